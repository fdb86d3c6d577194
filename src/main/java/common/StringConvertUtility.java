package common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文字列と boolean / 日付の変換。
 * 日付の文字列は YYYYMMDD と YYYYMMDD_HHNNSS。
 */
public class StringConvertUtility {

	/** 日付 */
	private static final int FORMAT_DATE = 0;
	/** 時刻 */
	private static final int FORMAT_TIME = 1;
	/** 日付_時刻 */
	private static final int FORMAT_DATE_TIME = 2;

	private static final String[] PATTERNS = { "yyyyMMdd", "HHmmss", "yyyyMMdd_HHmmss" };

	/**
	 * "1" を true、それ以外を false とする。
	 */
	public boolean convertStrToBoolean(String str) {
		return str != null && str.trim().equals("1");
	}

	/**
	 * 応答の結果文字列: true → "OK"、false → "NG"。
	 */
	public String convertBooleanToStr(boolean value) {
		return value ? "OK" : "NG";
	}

	/**
	 * 設定ファイル用: true → "1"、false → "0"。
	 */
	public String convertBooleanToStr1Or0(boolean value) {
		return value ? "1" : "0";
	}

	/**
	 * YYYYMMDD または YYYYMMDD_HHNNSS を日付にする。
	 * @throws IllegalArgumentException 形式に合わないとき
	 */
	public Date convertStrToDate(String str) {
		String pattern = null;
		if (str != null && str.length() == PATTERNS[FORMAT_DATE].length()) {
			pattern = PATTERNS[FORMAT_DATE];
		} else if (str != null && str.length() == PATTERNS[FORMAT_DATE_TIME].length()) {
			pattern = PATTERNS[FORMAT_DATE_TIME];
		}
		if (pattern == null || !str.matches("[0-9]{8}(_[0-9]{6})?")) {
			throw new IllegalArgumentException("日付の形式:YYYYMMDD/YYYYMMDD_HHNNSS [" + str + "]");
		}
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		df.setLenient(false);
		try {
			return df.parse(str);
		} catch (ParseException e) {
			throw new IllegalArgumentException("日付の形式:YYYYMMDD/YYYYMMDD_HHNNSS [" + str + "]");
		}
	}

	/**
	 * 日付を文字列にする。
	 * @param format 0:YYYYMMDD 1:HHNNSS 2:YYYYMMDD_HHNNSS
	 * @param date 日付(null なら "")
	 */
	public String convertDateToStr(int format, Date date) {
		if (format < 0 || format >= PATTERNS.length) {
			throw new IllegalArgumentException("format:" + format);
		}
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(PATTERNS[format]).format(date);
	}
}
