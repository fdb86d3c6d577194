/*
 * Collects files or directories under a root whose names start with a prefix. It can optionally
 * recurse, and optionally keep only entries last modified more than a given number of days ago.
 * Results come back in sorted, depth-first order, with each directory listed before its contents.
 */
package common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * ディレクトリ以下のファイル検索。
 */
public class FileSearch {

	/** 種別: ファイル */
	private static final int TYPE_FILE = 1;
	/** 種別: ディレクトリ */
	private static final int TYPE_DIRECTORY = 2;

	/**
	 * Declared long, so the product period * DAY_MILLIS is computed in long and does not overflow.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * 名前が startWith で始まるファイルを、サブディレクトリも含めて探す。
	 */
	public File[] listFiles(String directory, String startWith) {
		return listFiles(directory, startWith, TYPE_FILE, true, 0);
	}

	/**
	 * 名前が startWith で始まるものを探す。親は子より前に並ぶ。
	 * @param directory 探すディレクトリ
	 * @param startWith 名前の先頭文字列
	 * @param type 1:ファイル 2:ディレクトリ 3:両方
	 * @param isRecursive サブディレクトリも探すか
	 * @param period 0より大きければ、最終更新がその日数より前のものだけ
	 * @return 見つかったもの(ディレクトリが無ければ空)
	 */
	public File[] listFiles(String directory, String startWith, int type, boolean isRecursive, int period) {
		List<File> result = new ArrayList<File>();
		// With no period the limit is Long.MAX_VALUE, so the age test passes for every entry.
		long limit = (period > 0) ? System.currentTimeMillis() - period * DAY_MILLIS : Long.MAX_VALUE;
		search(new File(directory), startWith == null ? "" : startWith, type, isRecursive, limit, result);
		return result.toArray(new File[result.size()]);
	}

	private void search(File dir, String startWith, int type, boolean isRecursive, long limit, List<File> result) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// Sorting gives a repeatable, name-ordered result regardless of the order the file system
		// lists entries in.
		java.util.Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			boolean isDir = files[i].isDirectory();
			int kind = isDir ? TYPE_DIRECTORY : TYPE_FILE;
			// type is used as a bit mask: 3 has both bit 1 and bit 2 set, so files and directories
			// both match.
			if ((type & kind) != 0 && files[i].getName().startsWith(startWith)
					&& files[i].lastModified() < limit) {
				result.add(files[i]);
			}
			if (isDir && isRecursive) {
				search(files[i], startWith, type, isRecursive, limit, result);
			}
		}
	}
}
