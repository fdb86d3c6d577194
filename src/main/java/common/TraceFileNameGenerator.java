/*
 * Builds a per-day trace file path from the directory, prefix, today's yyyyMMdd date and .txt. It
 * also tells the caller when the date has changed, so generator() should be called again.
 */
package common;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * トレースファイル名を作る。1日1ファイル: &lt;ディレクトリ&gt;&lt;先頭文字列&gt;yyyyMMdd.txt
 */
public class TraceFileNameGenerator {

	private static final String EXTENSION = ".txt";

	private String m_directory = "";

	private String m_startWith = "";

	/** 現在のファイル名 */
	private String m_fileName;

	/** 現在のファイル名の日付部分 */
	private String m_date;

	public void setDirectory(String directory) {
		m_directory = directory;
	}

	public void setStartWith(String startWith) {
		m_startWith = startWith;
	}

	/**
	 * 今日の日付でファイル名を作る。
	 */
	public void generator() {
		m_date = today();
		// new File joins directory and name with the platform separator, so the directory needs no
		// trailing separator.
		m_fileName = new File(m_directory, m_startWith + m_date + EXTENSION).getPath();
	}

	public String getFileName() {
		return m_fileName;
	}

	/**
	 * 日付が変わった(またはまだ作っていない)ので名前を作り直す必要があるか。
	 */
	public boolean isChangeName() {
		// True before the first generator() call, because m_date is still null.
		return m_date == null || !m_date.equals(today());
	}

	private String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
}
