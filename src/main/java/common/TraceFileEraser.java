/*
 * Runs FileEraser's erase() on each regular file directly in the configured directory, then resets
 * the file name to empty.
 */
package common;

import java.io.File;

/**
 * トレースファイルの消去。ディレクトリ内で名前の日付が保存日数より古いファイルを消す。
 */
public class TraceFileEraser extends FileEraser {

	/**
	 * 設定したディレクトリのファイルを1件ずつ判定して消す。
	 */
	public void eraseFile() {
		if (getDirectory() == null) {
			return;
		}
		File[] files = new File(getDirectory()).listFiles();
		// Subdirectories are skipped; a null listing ends the loop at once.
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isFile()) {
				setFileName(files[i].getName());
				erase();
			}
		}
		setFileName("");
	}
}
