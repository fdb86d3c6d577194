/*
 * Decides which files and directories fall in an upload window of whole days that ends on a base
 * day. The constructor turns the base day and the day count into an inclusive millisecond range.
 * accept takes a date from the name, or the modification time, and isInTerm tests whether it
 * overlaps that range. Directories whose names are not dates are always accepted, so a recursive
 * walk keeps descending into them.
 */
package dataUpload;

import java.io.File;
import java.io.FileFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 転送対象ファイルの選別
 * 基準日を最終日とする days 日間（基準日-(days-1)日の0:00 〜 基準日の23:59:59.999）を転送対象とする。
 * ・ファイル: 名前の最後の8桁以上の数字列の先頭8桁(yyyyMMdd)の日付で判定
 *   (例 demand202401151030.txt, D1_kWh_20240115.txt, daily_20240115.csv)。
 *   日付が無いファイルは最終更新日時で判定。
 * ・ディレクトリ: 名前がyyyyMMddなら日付、yyyyMMなら月が期間と重なるか、それ以外（データID等）は常に対象（下位を検索するため）。
 */
public class UploadFilenameFilter implements FileFilter {

	/** 期間の開始（含む） */
	private long	m_from;
	/** 期間の終了（含む） */
	private long	m_to;

	/**
	 * コンストラクタ
	 * @param baseDate	基準日（期間の最終日）
	 * @param days		転送対象日数
	 */
	public UploadFilenameFilter(Date baseDate, int days) {
		// Example: a base day D at 10:30 with days=3 gives m_to = D 23:59:59.999 and m_from = D-2
		// 00:00. A day count of 0 or less counts as 1.
		Calendar cal = Calendar.getInstance();
		cal.setTime(baseDate);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.DATE, 1);
		m_to = cal.getTimeInMillis() - 1;
		cal.add(Calendar.DATE, -Math.max(days, 1));
		m_from = cal.getTimeInMillis();
	}

	/* (非 Javadoc)
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File file) {
		String name = file.getName();
		if (file.isDirectory()) {
			if (name.matches("\\d{8}")) {
				Date day = parse(name, "yyyyMMdd");
				// An eight-digit name that is not a real date under strict parsing is still
				// accepted, like any other non-date directory.
				return day == null || isInTerm(day.getTime(), day.getTime());
			}
			if (name.matches("\\d{6}")) {
				Date month = parse(name, "yyyyMM");
				if (month == null) {
					return true;
				}
				Calendar cal = Calendar.getInstance();
				cal.setTime(month);
				cal.add(Calendar.MONTH, 1);
				// A yyyyMM directory covers its whole month, from the first millisecond to one
				// millisecond before the next month, so it is kept if any day of that month is in
				// the window.
				return isInTerm(month.getTime(), cal.getTimeInMillis() - 1);
			}
			return true;
		}

		// 名前の最後の8桁以上の数字列
		Date day = null;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{8,}").matcher(name);
		// Only the last run of eight or more digits decides. If that run's first eight digits are
		// not a valid date, day becomes null and the modification time is used, even when an
		// earlier run was valid.
		while (m.find()) {
			day = parse(m.group().substring(0, 8), "yyyyMMdd");
		}
		if (day != null) {
			return isInTerm(day.getTime(), day.getTime());
		}
		long modified = file.lastModified();
		return isInTerm(modified, modified);
	}

	/**
	 * [start, end] が期間と重なるか
	 */
	private boolean isInTerm(long start, long end) {
		return start <= m_to && m_from <= end;
	}

	/**
	 * 日付の解析（不正ならnull）
	 */
	private Date parse(String text, String format) {
		SimpleDateFormat df = new SimpleDateFormat(format);
		df.setLenient(false);
		try {
			return df.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
