/*
 * Reads and writes the monthly peak demand file, one comma-separated row per month index. readFile
 * resets every entry and then fills only the rows it can parse; updateFile rewrites the whole file
 * from the array. An unrecorded month is written as its index followed by three empty fields,
 * which readFile skips because the period field is empty, so a write followed by a read gives back
 * the same array. Writes from all instances are serialized on one static lock.
 */
package demandFile;

import common.SystemBehavior;
import common.SystemLogManager;
import common.Trace;
import common.UtilityFacade;

import demand.WorstDemandData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;

/**
 * 月毎の最大デマンドファイル(worstdemand.txt)の読み書きを行うクラス<br>
 * 1行1月分(0:今月～12:12ヶ月前)、「番号,最大デマンド[kW],時限開始(yyyy/MM/dd HH:mm),デマンドファイル」。
 * 未記録の月は番号以外を空にする。文字コードはMS932。
 */
public class WorstDemandFileOperator {

	/** ファイル名 */
	public static final String WORST_DEMAND_FILE_NAME = "worstdemand.txt";
	private static final String ENCODING = "MS932";
	private static final String ITEM_SEPARATOR = ",";
	private static final String LINE_SEPARATOR = "\n";
	/**
	 * The title starts with a semicolon, so readFile treats it as a comment line.
	 */
	private static final String TITLE = ";NO,DEMAND,PERIOD,FILE";
	private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm";
	/** 書き込みは一時ファイル経由のため、同時に1つだけ行う */
	private static final Object WRITE_LOCK = new Object();

	private Trace m_trace = Trace.getInstance();
	private SystemLogManager m_systemLogManager = SystemLogManager.getInstance();

	/** 最大デマンドファイル */
	public File getFile() {
		return new File(SystemBehavior.getInstance().getDirectory(SystemBehavior.WORST_FILE_DIRECTORY) + WORST_DEMAND_FILE_NAME);
	}

	/**
	 * ファイルを読み込む。ファイルが無い、または読めない行の月は未記録のままとする。
	 * @param list 読み込み先(全要素を初期化してから設定する)
	 * @return 読み込めた場合はtrue
	 */
	public boolean readFile(WorstDemandData[] list) {
		// The reset comes first, so a missing file or bad rows leave those months unrecorded
		// rather than holding stale values.
		for (int i = 0; i < list.length; i++) {
			list[i].initialize();
		}
		File file = getFile();
		if (!file.exists()) {
			m_trace.out(1, getClass().getName() + "/readFile", "最大デマンドファイルなし:" + file.getPath());
			return false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file), ENCODING));
			String line;
			while ((line = br.readLine()) != null) {
				if ("".equals(line.trim()) || line.trim().startsWith(";")) {
					continue;
				}
				// The -1 limit keeps trailing empty fields, so 3,,, splits into four items instead
				// of one.
				String[] item = line.split(ITEM_SEPARATOR, -1);
				try {
					int no = Integer.parseInt(item[0].trim());
					if (no < 0 || list.length <= no || item.length < 4 || "".equals(item[2].trim())) {
						continue;
					}
					// Each row is parsed into a temporary object, so a row that fails midway
					// leaves list[no] untouched. A later row with the same index overwrites an
					// earlier one.
					WorstDemandData data = new WorstDemandData();
					data.m_demandVal = Double.parseDouble(item[1].trim());
					data.m_updateTime.setTime(sdf.parse(item[2].trim()).getTime());
					data.m_fileName = item[3].trim();
					list[no].set(data);
				} catch (Exception e) {
					m_trace.out(2, getClass().getName() + "/readFile", "不正な行を無視:" + line);
				}
			}
			// Returns true even when some rows were ignored.
			return true;
		} catch (Exception e) {
			m_systemLogManager.addErrorLog(getClass().getName(), "readFile", e);
			m_trace.out(3, getClass().getName(), e);
			return false;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					m_trace.out(3, getClass().getName(), e);
				}
			}
		}
	}

	/**
	 * ファイルを書き換える。
	 * @param list 月毎の最大デマンド
	 * @return 書き込めた場合はtrue
	 */
	public boolean updateFile(WorstDemandData[] list) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		StringBuffer sb = new StringBuffer(TITLE).append(LINE_SEPARATOR);
		for (int i = 0; i < list.length; i++) {
			sb.append(i).append(ITEM_SEPARATOR);
			// Example: an unrecorded month 4 is written as 4,,, while a recorded one is written as
			// index, value, period and file.
			if (0L != list[i].m_updateTime.getTime()) {
				sb.append(UtilityFacade.getOutputString(list[i].m_demandVal)).append(ITEM_SEPARATOR);
				sb.append(sdf.format(list[i].m_updateTime)).append(ITEM_SEPARATOR);
				sb.append(list[i].m_fileName);
			} else {
				sb.append(ITEM_SEPARATOR).append(ITEM_SEPARATOR);
			}
			sb.append(LINE_SEPARATOR);
		}
		try {
			synchronized (WRITE_LOCK) {
				UtilityFacade.writeFileViaTemp(getFile(), sb.toString());
			}
			m_trace.out(1, getClass().getName() + "/updateFile", "最大デマンドファイル更新");
			return true;
		} catch (Exception e) {
			m_systemLogManager.addErrorLog(getClass().getName(), "updateFile", e);
			m_trace.out(3, getClass().getName(), e);
			return false;
		}
	}
}
