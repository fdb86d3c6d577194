/*
 * Deletes a configured file, or a whole directory tree, when its name carries a yyyyMMdd date
 * older than a retention window. Callers set the directory, name, extension, prefix and day count,
 * then call erase(). isErase() strips the extension and prefix, checks the eight-digit date
 * strictly, and compares it with midnight today minus the save days. Deletion goes children first
 * and logs each success or failure through Trace.
 */
package common;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * ファイル消去。
 * ディレクトリとファイル名を設定して erase() を呼ぶと、isErase() が許したときだけ消す。
 * ファイル名が "" ならディレクトリそのもの(中身ごと)が対象になる。
 * 基本の判定は「名前の日付(先頭文字列の後の yyyyMMdd)が保存日数より古い」。
 */
public class FileEraser {

	/** 先頭文字列の任意指定 */
	private static final String ANY = "*";

	/**
	 * Number of characters in a yyyyMMdd date.
	 */
	private static final int DATE_LENGTH = 8;

	private Trace m_trace = Trace.getInstance();

	private String m_directory;
	private String m_fileName;
	private String m_extension;
	private String m_startWith;
	private int m_saveDays;
	private int m_saveMonth;

	public FileEraser() {
		initialize();
	}

	/**
	 * 設定を初期状態に戻す。
	 */
	public void initialize() {
		m_directory = null;
		m_fileName = "";
		m_extension = "";
		m_startWith = "";
		m_saveDays = 0;
		m_saveMonth = 0;
	}

	/**
	 * 対象ディレクトリを設定する。
	 * @return ディレクトリとして存在するか
	 */
	public boolean setDirectory(String directory) {
		m_directory = directory;
		return directory != null && new File(directory).isDirectory();
	}

	protected String getDirectory() {
		return m_directory;
	}

	public void setFileName(String fileName) {
		m_fileName = (fileName == null) ? "" : fileName;
	}

	public String getFileName() {
		return m_fileName;
	}

	public void setExtension(String extension) {
		m_extension = (extension == null) ? "" : extension;
	}

	public String getExtension() {
		return m_extension;
	}

	public void setStartWith(String startWith) {
		m_startWith = (startWith == null) ? "" : startWith;
	}

	public String getStartWith() {
		return m_startWith;
	}

	public void setSaveDays(int saveDays) {
		m_saveDays = saveDays;
	}

	public void setSaveMonth(int saveMonth) {
		m_saveMonth = saveMonth;
	}

	public int getSaveMonth() {
		return m_saveMonth;
	}

	/**
	 * 設定したファイル(ファイル名が "" ならディレクトリ)を、消してよければ消す。
	 */
	public void erase() {
		if (m_directory == null) {
			return;
		}
		// With an empty file name the directory itself is the target, so the directory's own name
		// must fit the prefix, date and extension pattern before anything is deleted.
		File target = "".equals(m_fileName) ? new File(m_directory) : new File(m_directory, m_fileName);
		if (target.exists() && isErase(target)) {
			erase(target);
		}
	}

	/**
	 * ファイル、またはディレクトリを中身ごと消す。
	 */
	public void erase(File file) {
		erase(file, 0);
	}

	/**
	 * ファイル、またはディレクトリを中身ごと消す。1件消すごとに sleepTime ミリ秒待つ。
	 */
	public void erase(File file, long sleepTime) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			// listFiles() returns null on an I/O error; the loop guard treats that as having no
			// children.
			File[] children = file.listFiles();
			for (int i = 0; children != null && i < children.length; i++) {
				erase(children[i], sleepTime);
			}
		}
		// Children are removed before their parent because File.delete() fails on a directory that
		// is not empty.
		if (file.delete()) {
			m_trace.out(0, getClass().getName() + "/erase", "deleted " + file.getPath());
		} else {
			m_trace.out(2, getClass().getName() + "/erase", "delete failed " + file.getPath());
		}
		if (sleepTime > 0) {
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				// Restoring the interrupt flag makes every later Thread.sleep in this recursion
				// throw at once. The remaining entries are then still deleted, but without pauses.
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * 消してよいか。名前が 先頭文字列 + yyyyMMdd… + 拡張子 で、
	 * その日付が今日から保存日数より前のとき true。形の合わない名前は消さない。
	 */
	protected boolean isErase(File file) {
		String name = file.getName();
		if (m_extension.length() > 0) {
			if (!name.endsWith(m_extension)) {
				return false;
			}
			name = name.substring(0, name.length() - m_extension.length());
		}
		// With "*", every leading non-digit is skipped. For a name of "log_" followed by eight
		// digits and ".txt" (with extension ".txt"), only the eight digits remain.
		if (ANY.equals(m_startWith)) {
			int i = 0;
			while (i < name.length() && !Character.isDigit(name.charAt(i))) {
				i++;
			}
			name = name.substring(i);
		} else {
			if (!name.startsWith(m_startWith)) {
				return false;
			}
			name = name.substring(m_startWith.length());
		}
		// The name is kept when fewer than eight characters remain after the prefix, or when the
		// first eight are not a real calendar date.
		if (name.length() < DATE_LENGTH || !isDate(name.substring(0, DATE_LENGTH))) {
			return false;
		}
		try {
			// isDate() has already checked the date strictly, so this default parser only converts
			// it.
			Date fileDate = new SimpleDateFormat("yyyyMMdd").parse(name.substring(0, DATE_LENGTH));
			Calendar limit = Calendar.getInstance();
			limit.set(Calendar.HOUR_OF_DAY, 0);
			limit.set(Calendar.MINUTE, 0);
			limit.set(Calendar.SECOND, 0);
			limit.set(Calendar.MILLISECOND, 0);
			// With 7 save days the limit is midnight seven days ago. A file dated exactly that day
			// is not before the limit and is kept; a file dated one day earlier is deleted. With 0
			// days, anything dated before today is deleted.
			limit.add(Calendar.DATE, -m_saveDays);
			return fileDate.before(limit.getTime());
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * yyyyMMdd として正しい日付か。
	 */
	protected boolean isDate(String date) {
		// The digit check rejects any other character before parsing. setLenient(false) then
		// rejects values such as month 13 or day 32.
		if (date == null || date.length() != DATE_LENGTH || !date.matches("[0-9]+")) {
			return false;
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		df.setLenient(false);
		try {
			df.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * 暦月の差(date1 の年月 - date2 の年月)。日は見ない。
	 * @param date1 "yyyy/MM/dd"
	 * @param date2 "yyyy/MM/dd"
	 * @throws IllegalArgumentException 形式に合わないとき
	 */
	public int differenceMonth(String date1, String date2) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		df.setLenient(false);
		try {
			// Both strings use the same strict format. A ParseException is rethrown as
			// IllegalArgumentException with the same message.
			return differenceMonth(df.parse(date1), df.parse(date2));
		} catch (ParseException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/**
	 * 暦月の差(date1 の年月 - date2 の年月)。日は見ない。
	 */
	public int differenceMonth(Date date1, Date date2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		// Example: March minus November of the previous year gives 1*12 + (2 - 10) = 4.
		// Calendar.MONTH is zero-based, but only the difference matters here.
		return (c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR)) * 12
				+ (c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH));
	}
}
