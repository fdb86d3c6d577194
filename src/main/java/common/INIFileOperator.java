/*
 * Reads and writes key=value entries grouped under [SECTION] headings in MS932 text files. Every
 * get and set reads the whole file into a list of lines under one lock shared by all instances,
 * then finds the section and key by line index. A set writes the edited lines to a .tmp file,
 * which then replaces the target. A missing file reads as empty, so gets return the caller's
 * default. Sets create the directory, file, section or key as needed, and throw RuntimeException
 * on I/O failure.
 */
package common;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * INIファイル(MS932)の読み書き。
 * <pre>
 * [SECTION]
 * key=value
 * </pre>
 * 行頭が ';' または '#' の行は注釈。キーと値の前後の空白は無視する。
 * 書き込みは読み込み→変更→一時ファイル→置換で行い、ファイルやセクションが無ければ作る。
 */
public class INIFileOperator {

	/**
	 * Charset name used for both reading and writing.
	 */
	private static final String DEFAULT_ENCODING = "MS932";

	/**
	 * Lines are always written with LF, whatever line endings the file had when it was read.
	 */
	private static final String LINE_SEPARATOR = "\n";

	/** 読み書きの排他(全インスタンス共通) */
	private static final Object s_lock = new Object();

	private Trace m_trace = Trace.getInstance();

	/**
	 * 1件の設定項目。
	 */
	public static class IniProperty {
		public String m_section;
		public String m_key;
		public String m_val;

		public IniProperty(String section, String key, String val) {
			m_section = section;
			m_key = key;
			m_val = val;
		}
	}

	/**
	 * 文字列の値を取得する。
	 * @return 値。ファイル・セクション・キーが無ければ def
	 */
	public String getProperty(String file, String section, String key, String def) {
		synchronized (s_lock) {
			List<String> lines = readLines(file);
			int idx = findKey(lines, section, key);
			if (idx < 0) {
				return def;
			}
			String line = lines.get(idx);
			// The value is everything after the first '=', trimmed. For "key = a=b " the value is
			// "a=b".
			return line.substring(line.indexOf('=') + 1).trim();
		}
	}

	/**
	 * 整数の値を取得する。
	 * @return 値。無い、または整数でなければ def
	 */
	public int getProperty(String file, String section, String key, int def) {
		// Passing null as the default lets a missing key be told apart from an empty value. "key="
		// gives "", which fails parseInt, so def is returned and a trace is written.
		String val = getProperty(file, section, key, null);
		if (val == null) {
			return def;
		}
		try {
			return Integer.parseInt(val);
		} catch (NumberFormatException e) {
			m_trace.out(2, getClass().getName(), "not a number [" + section + "]" + key + "=" + val);
			return def;
		}
	}

	/**
	 * 実数の値を取得する。
	 * @return 値。無い、または数値でなければ def
	 */
	public double getProperty(String file, String section, String key, double def) {
		String val = getProperty(file, section, key, null);
		if (val == null) {
			return def;
		}
		try {
			return Double.parseDouble(val);
		} catch (NumberFormatException e) {
			m_trace.out(2, getClass().getName(), "not a number [" + section + "]" + key + "=" + val);
			return def;
		}
	}

	/**
	 * 値を書き込む。ファイル・セクション・キーが無ければ追加する。
	 * @throws RuntimeException 読み書きに失敗したとき
	 */
	public void setProperty(String file, String section, String key, String val) {
		synchronized (s_lock) {
			// The strict read throws on an I/O error, so a partly read file is never written back
			// over the original.
			List<String> lines = readLines(file, true);
			// A null value is stored as an empty value, "key=".
			String newLine = key + "=" + (val == null ? "" : val);
			int idx = findKey(lines, section, key);
			if (idx >= 0) {
				lines.set(idx, newLine);
			} else {
				int sec = findSection(lines, section);
				if (sec < 0) {
					// A missing section is appended at the end of the file, followed by the new
					// key.
					lines.add("[" + section + "]");
					lines.add(newLine);
				} else {
					// セクションの最後の項目の後ろへ(後続の空行の前)
					int end = sectionEnd(lines, sec);
					// Example: header at index 0, keys at 1 and 2, a blank line at 3, the next
					// header at 4. sectionEnd gives 4, the loop backs up to 3, and the key is
					// inserted at index 3, before the blank line.
					while (end > sec + 1 && lines.get(end - 1).trim().length() == 0) {
						end--;
					}
					lines.add(end, newLine);
				}
			}
			writeLines(file, lines);
		}
	}

	/**
	 * 整数の値を書き込む。
	 */
	public void setProperty(String file, String section, String key, int val) {
		setProperty(file, section, key, Integer.toString(val));
	}

	private List<String> readLines(String file) {
		return readLines(file, false);
	}

	private List<String> readLines(String file, boolean strict) {
		List<String> lines = new ArrayList<String>();
		File f = new File(file);
		// A missing path, or a path that is a directory, reads as no lines. setProperty then
		// builds the file from scratch.
		if (!f.isFile()) {
			return lines;
		}
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(f), DEFAULT_ENCODING));
			String line;
			while ((line = br.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			// In non-strict mode, the lines read before the error are still returned.
			m_trace.out(3, getClass().getName(), e);
			if (strict) {
				throw new RuntimeException(e);
			}
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		return lines;
	}

	private void writeLines(String file, List<String> lines) {
		File target = new File(file).getAbsoluteFile();
		File dir = target.getParentFile();
		// Missing parent directories are created first. If that fails, the error is thrown before
		// any file is touched.
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			throw new RuntimeException("cannot create directory " + dir);
		}
		File tmp = new File(dir, target.getName() + ".tmp");
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmp), DEFAULT_ENCODING));
			for (int i = 0; i < lines.size(); i++) {
				bw.write(lines.get(i));
				bw.write(LINE_SEPARATOR);
			}
			// Closing flushes the data before the move. Setting bw to null keeps the finally block
			// from closing it again.
			bw.close();
			bw = null;
			// The target is replaced only after the temporary file is fully written. On an I/O
			// error the temporary file is deleted and the old target stays as it was.
			Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			tmp.delete();
			throw new RuntimeException(e);
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** セクション見出しの行番号、無ければ -1 */
	private int findSection(List<String> lines, String section) {
		String head = "[" + section + "]";
		for (int i = 0; i < lines.size(); i++) {
			// Headings are compared after trimming, and the first match wins.
			if (lines.get(i).trim().equals(head)) {
				return i;
			}
		}
		return -1;
	}

	/** セクションの次の見出し(またはファイル末)の行番号 */
	private int sectionEnd(List<String> lines, int sec) {
		int i = sec + 1;
		// A section ends at the next line that starts with '[' after trimming, or at the end of
		// the file.
		while (i < lines.size() && !lines.get(i).trim().startsWith("[")) {
			i++;
		}
		return i;
	}

	/** キーの行番号、無ければ -1 */
	private int findKey(List<String> lines, String section, String key) {
		int sec = findSection(lines, section);
		if (sec < 0) {
			return -1;
		}
		int end = sectionEnd(lines, sec);
		for (int i = sec + 1; i < end; i++) {
			String line = lines.get(i);
			String trimmed = line.trim();
			// Comment lines are skipped even if they contain '='.
			if (trimmed.startsWith(";") || trimmed.startsWith("#")) {
				continue;
			}
			int eq = line.indexOf('=');
			// eq > 0 skips lines that start with '='. Keys are compared after trimming and are
			// case-sensitive.
			if (eq > 0 && line.substring(0, eq).trim().equals(key)) {
				return i;
			}
		}
		return -1;
	}
}
