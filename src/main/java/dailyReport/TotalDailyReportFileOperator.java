/*
 * Reads and writes one MS932 CSV per day. writeFile rebuilds the whole file from a DailyData
 * array: a header line, then one row per entry that has a data ID, written through a temp file.
 * readFile loads period values, cumulative kWh and time back into matching entries and fills empty
 * slots for unknown IDs. Subclasses change the directory, prefix and value format through the
 * three protected hooks. Both methods refuse a null or epoch-0 period start.
 */
package dailyReport;

import common.SystemBehavior;
import common.SystemLogManager;
import common.Trace;
import common.UtilityFacade;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import measurementData.DailyData;

/**
 * 総合日報ファイルの読み書きを行うクラス<br>
 * 日報ディレクトリ/daily/yyyyMM/daily_yyyyMMdd.csv (MS932)。1行1センサ:
 * <pre>
 * データID,名称,センサ種別,センサ詳細種別,単位,デマンド対象(0/1),他系統(0/1),00:00～23:30 の48コマ,積算電力量,目安時刻
 * </pre>
 * 値の無いコマは空にする。先頭が「;」の行は見出し。
 */
public class TotalDailyReportFileOperator {

	private static final String ENCODING = "MS932";
	private static final String ITEM_SEPARATOR = ",";
	private static final String LINE_SEPARATOR = "\n";
	private static final String TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";
	/** 48コマの前の項目数 */
	private static final int HEAD_ITEMS = 7;
	private static final int PERIOD_COUNT = 48;

	protected Trace m_trace = Trace.getInstance();
	protected SystemLogManager m_systemLogManager = SystemLogManager.getInstance();

	/** 日報ディレクトリ下のサブディレクトリ */
	protected String getSubDirectory() {
		return "daily";
	}

	/** ファイル名の接頭辞 */
	protected String getFilePrefix() {
		return "daily_";
	}

	/** コマの値の出力形式 */
	protected String formatValue(double val) {
		return UtilityFacade.getOutputString(val);
	}

	/**
	 * 指定日の日報ファイル
	 * @param date 日報の日(時限開始時刻)
	 */
	public File getFile(Date date) {
		// The configured directory is concatenated directly, so it must end with a separator. The
		// month folder and file date come from the same period start, for example
		// daily/yyyyMM/daily_yyyyMMdd.csv.
		return new File(SystemBehavior.getInstance().getDirectory(SystemBehavior.DAILY_FILE_DIRECTORY) + getSubDirectory() + "/"
				+ new SimpleDateFormat("yyyyMM").format(date) + "/"
				+ getFilePrefix() + new SimpleDateFormat("yyyyMMdd").format(date) + ".csv");
	}

	/**
	 * 日報ファイルを読み込み、データIDが同じ要素にコマの値・積算電力量・目安時刻を戻す。
	 * リストに無いデータIDの行は、データIDの空いた要素に行の内容ごと入れる。
	 * @param list 日報データリスト
	 * @param periodStart 現在時限の開始時刻(この日のファイルを読む)
	 * @return 読み込めた場合はtrue
	 */
	public boolean readFile(DailyData[] list, Date periodStart) {
		// Epoch 0 is the marker DailyReportThread uses when no period start is known.
		if (null == periodStart || 0L == periodStart.getTime()) {
			return false;
		}
		File file = getFile(periodStart);
		if (!file.exists()) {
			m_trace.out(1, getClass().getName() + "/readFile", "日報ファイルなし:" + file.getPath());
			return false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file), ENCODING));
			String line;
			while ((line = br.readLine()) != null) {
				// Skips blank lines and the header line written with a leading semicolon.
				if ("".equals(line.trim()) || line.trim().startsWith(";")) {
					continue;
				}
				// Limit -1 keeps trailing empty fields, so a row ending in an empty time column
				// still has 57 fields.
				String[] item = line.split(ITEM_SEPARATOR, -1);
				if (item.length < HEAD_ITEMS + PERIOD_COUNT + 2 || "".equals(item[0])) {
					m_trace.out(2, getClass().getName() + "/readFile", "不正な行を無視:" + line);
					continue;
				}
				DailyData daily = findEntry(list, item[0]);
				// Null means the ID is not in the list and no empty slot is left, so the row is
				// dropped.
				if (null == daily) {
					continue;
				}
				try {
					// Only an empty slot takes the descriptive columns, after initialize() clears
					// it; a matched entry keeps its own name, type and flags.
					if ("".equals(daily.m_dataID)) {
						daily.initialize();
						daily.m_dataID = item[0];
						daily.m_name = item[1];
						daily.m_sensorType = Integer.parseInt(item[2]);
						daily.m_sensorDetailType = Integer.parseInt(item[3]);
						daily.m_unit = item[4];
						daily.m_isDemandTarget = "1".equals(item[5]);
						daily.m_isOtherLine = "1".equals(item[6]);
					}
					for (int i = 0; i < PERIOD_COUNT; i++) {
						String val = item[HEAD_ITEMS + i].trim();
						// Empty cells leave the value and valid flag untouched, while non-empty
						// cells overwrite what is in memory.
						if (!"".equals(val)) {
							daily.m_periodVal[i] = Double.parseDouble(val);
							daily.m_isValid[i] = true;
						}
					}
					String kwh = item[HEAD_ITEMS + PERIOD_COUNT].trim();
					if (!"".equals(kwh)) {
						daily.m_nowKWh = Double.parseDouble(kwh);
					}
					String time = item[HEAD_ITEMS + PERIOD_COUNT + 1].trim();
					if (!"".equals(time)) {
						daily.m_time.setTime(sdf.parse(time).getTime());
					}
				} catch (Exception e) {
					m_trace.out(2, getClass().getName() + "/readFile", "不正な値を含む行:" + line);
				}
			}
			// True once the file is read through, even if some rows were skipped.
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
	 * 日報ファイルを書く(データIDのある要素を並び順に1行ずつ)。
	 * @param list 日報データリスト
	 * @param periodStart 現在時限の開始時刻(この日のファイルに書く)
	 * @return 書き込めた場合はtrue
	 */
	public boolean writeFile(DailyData[] list, Date periodStart) {
		if (null == periodStart || 0L == periodStart.getTime()) {
			m_trace.out(2, getClass().getName() + "/writeFile", "時刻未設定のため日報を書かない");
			return false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
		StringBuffer sb = new StringBuffer(";DATAID,NAME,TYPE,DETAIL,UNIT,DEMAND,OTHERLINE");
		for (int i = 0; i < PERIOD_COUNT; i++) {
			// Labels are built from hour i/2, zero-padded below 10, plus :00 for even i and :30
			// for odd i. For example, i=19 gives 09:30 and i=47 gives 23:30.
			sb.append(ITEM_SEPARATOR).append((i / 2 < 10) ? "0" : "").append(i / 2).append((i % 2 == 0) ? ":00" : ":30");
		}
		sb.append(ITEM_SEPARATOR).append("NOWKWH").append(ITEM_SEPARATOR).append("TIME").append(LINE_SEPARATOR);
		for (int n = 0; n < list.length; n++) {
			DailyData daily = list[n];
			// Entries without an ID are omitted, so readFile puts rows with unknown IDs into empty
			// slots.
			if (null == daily || "".equals(daily.m_dataID)) {
				continue;
			}
			sb.append(daily.m_dataID).append(ITEM_SEPARATOR);
			sb.append(daily.m_name).append(ITEM_SEPARATOR);
			sb.append(daily.m_sensorType).append(ITEM_SEPARATOR);
			sb.append(daily.m_sensorDetailType).append(ITEM_SEPARATOR);
			sb.append(daily.m_unit).append(ITEM_SEPARATOR);
			sb.append(daily.m_isDemandTarget ? 1 : 0).append(ITEM_SEPARATOR);
			sb.append(daily.m_isOtherLine ? 1 : 0);
			for (int i = 0; i < PERIOD_COUNT; i++) {
				sb.append(ITEM_SEPARATOR);
				// An invalid period is written as an empty cell, which readFile treats as no
				// value, so validity survives a round trip.
				if (daily.m_isValid[i]) {
					sb.append(formatValue(daily.m_periodVal[i]));
				}
			}
			// kWh comes from checkAndGetNowKWh for this period start and always uses
			// getOutputString, not the subclass's formatValue.
			sb.append(ITEM_SEPARATOR).append(UtilityFacade.getOutputString(daily.checkAndGetNowKWh(periodStart)));
			// An epoch-0 time is written as an empty cell, which readFile leaves unset.
			sb.append(ITEM_SEPARATOR).append((0L == daily.m_time.getTime()) ? "" : sdf.format(daily.m_time));
			sb.append(LINE_SEPARATOR);
		}
		try {
			// The whole file is built in memory first. A write failure is logged and returns
			// false.
			UtilityFacade.writeFileViaTemp(getFile(periodStart), sb.toString());
			return true;
		} catch (Exception e) {
			m_systemLogManager.addErrorLog(getClass().getName(), "writeFile", e);
			m_trace.out(3, getClass().getName(), e);
			return false;
		}
	}

	/** データIDが同じ要素、無ければデータIDの空いた最初の要素 */
	private DailyData findEntry(DailyData[] list, String dataID) {
		DailyData empty = null;
		for (int i = 0; i < list.length; i++) {
			// An exact ID match wins even after an empty slot. For example, with [empty, "A"] and
			// ID "A", the second element is returned.
			if (dataID.equals(list[i].m_dataID)) {
				return list[i];
			}
			if (null == empty && "".equals(list[i].m_dataID)) {
				empty = list[i];
			}
		}
		return empty;
	}
}
