/*
 * Reads and writes comma-separated text files in MS932 encoding, one line at a time. A caller
 * opens a file with open(name, isRead), then uses hasNext and readLine in read mode or addLine in
 * write mode, and finishes with close. Reading skips blank lines and lines starting with ";",
 * splits the rest with StringConverter and copies the fields into the caller's array; integer
 * reading is built on string reading. Writing joins fields with commas and adds the configured
 * line separator. The mode from the latest open is kept in m_fileMode, and the read and write
 * methods throw RuntimeException when the mode does not match or the stream is not open.
 */
package common;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * CSVファイルのオペレータクラス
 */
public class CSVFileOperator {
	/**
	 * 処理対象のファイル名
	 */
	private String m_fileName;
	/**
	 * 処理対象のファイルのオープンモード
	 */
	private String m_fileMode;
	
	/**
	 * ファイル読み込み用のバッファ
	 */
	private BufferedReader m_br;
	/**
	 * ファイル書き込み用のバッファ
	 */
	private BufferedWriter m_bw;
	
	/**
	 * Reset to MS932 on every open.
	 */
	private String m_charset;
	
	private static final String ITEM_SEPARATOR = ",";
	/**
	 * 読み込み行の先頭に「;」がある場合はコメントとして無視する。
	 */
	private static final String LINE_COMMENT = ";";
	private static final String DEFAULT_ENCODING = "MS932";
	private static final String FILE_MODE_READ = "r";
	private static final String FILE_MODE_WRITE = "w";
	/**
	 * Passing false to FileOutputStream truncates an existing file instead of appending to it.
	 */
	private static final boolean FILE_MODE_WRITE_APPEND = false;
	
	private Trace m_trace = Trace.getInstance();
	
	/**
	 * ファイルへの行出力時に利用する改行コードを保持する。
	 */
	private String m_lineSeparator = "\n";
	
	private StringConverter m_strConverter = new StringConverter();
	
	/**
	 * ファイルをオープンする
	 * @param fileName 対象ファイル名
	 * @param isRead 行読み込みを行う場合はtrue、行書き込みを行う場合はfalse。
	 * @return ファイルのオープン結果
	 */
	public boolean open(String fileName, boolean isRead) {
		boolean isOpen = false;
		
		// m_fileMode follows the latest open call, so if both a reader and a writer are open, only
		// the methods of the later mode work.
		m_fileName = fileName;
		m_charset = DEFAULT_ENCODING;
		
		try{
			if (isRead) {
				m_fileMode = FILE_MODE_READ;
				if (m_br != null) {
					// This RuntimeException is not caught below and reaches the caller.
					throw new RuntimeException("ファイルが既にオープンされています。");
				}
				m_br = new BufferedReader(
						new InputStreamReader(
								new FileInputStream(m_fileName),
								m_charset
						)
				);
			} else {
				m_fileMode = FILE_MODE_WRITE;
				if (m_bw != null) {
					throw new RuntimeException("ファイルが既にオープンされています。");
				}
				m_bw = new BufferedWriter(
						new OutputStreamWriter(
								new FileOutputStream(m_fileName, FILE_MODE_WRITE_APPEND),
								m_charset
						)
				);
			}
			isOpen = true;
		} catch (UnsupportedEncodingException e) {
			m_trace.out(3, getClass().getName(), e.getMessage());
		} catch (FileNotFoundException e) {
			m_trace.out(3, getClass().getName(), e.getMessage());
		}
		
		return isOpen;
	}
	
	/**
	 * 対象ファイルに読み込み可能なデータが残っているか否かを確認する
	 * @return ファイルに次行が存在する場合はtrue、存在しない場合はfalse
	 */
	public boolean hasNext() {
		boolean hasNext = false;
		
		try {
			// ready() serves as the test for remaining data.
			if (FILE_MODE_READ.equals(m_fileMode) && m_br != null && m_br.ready()) {
				hasNext = true;
			}
		} catch (IOException e) {
			m_trace.out(3, getClass().getName(), e.getMessage());
		}
		return hasNext;
	}
	
	/**
	 * 行読み込み可能なCSVファイルから値を読み込む。
	 * 空行と「;」で始まる行は読み飛ばす。
	 * @param lineData 対象行のデータを保持するための文字配列(行の解析後に利用者が利用する変数を入力する。)
	 * @return 読み取ったデータの個数(データなしの場合は0)
	 * @throws RuntimeException ファイルをオープンせずに行読み込みを行おうとした場合。
	 */
	public int readLine(String[] lineData) {
		int idx = 0; 
		// Comparing with == works because m_fileMode is only ever assigned these constants.
		if (m_fileMode == FILE_MODE_READ && m_br != null) {
			try {
				if (lineData != null) {
					String line = "";
					// continue jumps to the hasNext() check, so skipped lines can end the loop;
					// for example, lines ";x", "" and "a,b" return 2 with "a" and "b", while a
					// file of only comments returns 0.
					do{
						line = m_br.readLine();
						if (line == null || "".equals(line.trim())
								|| line.trim().startsWith(";")) {
							continue;
						}
						String[] tmp = m_strConverter.splitString(line, ITEM_SEPARATOR);
						// Extra fields are dropped and array slots past the line's field count
						// keep their old values; "1,2,3" read into a two-slot array returns 2.
						for (int i = 0; i < tmp.length && i < lineData.length; i++,idx++) {
							lineData[i] = tmp[i];
						}
						break;
					} while(hasNext());
				}
			} catch (IOException e) {
				m_trace.out(3, getClass().getName(), e.getMessage());
			}
		} else {
			throw new RuntimeException("ファイルがオープンされていません。");
		}
		return idx;
	}
	
	/**
	 * 行読み込み可能なCSVファイルから値を読み込む。
	 * @param lineData 対象行のデータを保持するための文字配列(行の解析後に利用者が利用する変数を入力する。)
	 * @return 読み取ったデータの個数
	 * @throws RuntimeException ファイルをオープンせずに行読み込みを行おうとした場合。
	 */
	public int readLine(int[] lineData) {
		int idx = 0;
		if (lineData != null) {
			String[] lines = new String[lineData.length];
			idx = readLine(lines);
			for (int i = 0; lines != null && i < idx; i++) {
				try{
					// Parsing stops at an unparsable field, and only the fields before it are
					// counted in the returned total.
					lineData[i] = Integer.parseInt(lines[i]);
				} catch (NumberFormatException e) {
					m_trace.out(3, getClass().getName(), e.getMessage());
					// A line "5,x,7" leaves lineData[0]=5 and returns 1.
					idx = i;
					break;
				}
			}
		}
		return idx;
	}
	
	/**
	 * ファイルの次行に行書き込みを行う。
	 * @param lineData 書き込むデータの配列(左方向から詰めてあること。)
	 * @return 追加された行のデータ数(追加できなかった場合は0)
	 * @throws RuntimeException ファイルをオープンせずに行書き込みを行おうとした場合。
	 */
	public int addLine(String[] lineData) {
		if (m_fileMode == FILE_MODE_WRITE && m_bw != null) {
			int idx = 0;
			if (lineData != null && lineData.length > 0) {
				try {
					m_bw.write(createCSVRow(lineData));
					m_bw.write(getLineSeparator());
					// Each row is flushed so it reaches the file even without close; the
					// single-string addLine does not flush.
					m_bw.flush();
					// Counts fields, not characters; a null entry is written as the text "null" by
					// StringBuffer.append.
					idx = lineData.length;
				} catch (IOException e) {
					m_trace.out(3, getClass().getName(), e.getMessage());
				}
			}
			return idx;
		} else {
			throw new RuntimeException("ファイルがオープンされていません。");
		}
	}

	/**
	 * ファイルの次行に行書き込みを行う。
	 * @param lineData 書き込むデータ
	 * @return 書き込んだ文字数(追加できなかった場合は0)
	 * @throws RuntimeException ファイルをオープンせずに行書き込みを行おうとした場合。
	 */
	public int addLine(String lineData) {
		if (m_fileMode == FILE_MODE_WRITE && m_bw != null) {
			int len = 0;
			if (lineData != null) {
				try {
					m_bw.write(lineData);
					m_bw.write(getLineSeparator());
					// Returns the character count of the line, excluding the separator.
					len = lineData.length();
				} catch (IOException e) {
					m_trace.out(3, getClass().getName(), e.getMessage());
				}
			}
			return len;
		} else {
			throw new RuntimeException("ファイルがオープンされていません。");
		}
	}
	
	/**
	 * 対象ファイルに行書き込みを行う。
	 * @param lineData 書き込むデータの配列
	 * @return 実際に書き込んだデータ数
	 */
	public int addLine(int[] lineData) {
		int idx = 0;
		// A null or empty array returns 0 before any mode check, so no exception is thrown even
		// when no file is open.
		if (lineData == null || lineData.length <= 0) {
			return idx;
		}
		String[] tmp = new String[lineData.length];
		for (int i = 0; i < lineData.length; i++) {
			tmp[i] = String.valueOf(lineData[i]);
		}
		idx = addLine(tmp);
		return idx;
	}
	
	
	/**
	 * ファイルを閉じる
	 */
	public void close() {
		// A field is set to null only after its close succeeds, so after a failed close a later
		// open in that mode throws.
		if (m_br != null) {
			try {
				m_br.close();
				m_br = null;
			} catch (IOException e) {
				m_trace.out(3, getClass().getName(), e.getMessage());
			}
		}
		if (m_bw != null){
			try {
				m_bw.close();
				m_bw = null;
			} catch (IOException e) {
				m_trace.out(3, getClass().getName(), e.getMessage());
			}
		}
	}
	
	/**
	 * 引数のCSV列のデータからCSV形式の行データを生成する。
	 * @param data 書き込むデータの配列
	 * @return 書き込み用のデータ列。可変長項目+カンマ区切りとなっている。
	 */
	private String createCSVRow(String[] data) {
		StringBuffer strBuffer = new StringBuffer();
		String msg = "";
		for (int i = 0; i < data.length; i++) {
			strBuffer.append(data[i])
				.append(ITEM_SEPARATOR);
		}
		if (strBuffer.length() > 0) {
			// Drops the trailing comma, turning ["a","b"] into "a,b"; fields are not quoted, so a
			// field containing a comma reads back as two fields.
			msg = strBuffer.substring(0, strBuffer.length() - ITEM_SEPARATOR.length());
		}
		return msg;
	}
	

	/**
	 * ファイル書き込み時に利用する改行コードを設定する。
	 * @param arg 改行コード
	 * @see CSVFileOperator#getLineSeparator()
	 */
	public void setLineSeparator(String arg) {
		m_lineSeparator = arg;
	}
	
	/**
	 * ファイル書き込み時に利用する改行コードを取得する。
	 * @return 設定された改行コード
	 * @see CSVFileOperator#setLineSeparator(String)
	 */
	public String getLineSeparator() {
		return m_lineSeparator;
	}
}
