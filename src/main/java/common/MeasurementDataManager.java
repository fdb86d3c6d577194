/*
 * Keeps one measurement record per sensor slot in measurement order, behind a lazily created
 * singleton whose synchronized methods serialize every access to the list and the peak-day table.
 * syncOrder has to run before setMeasurementData, because a reading for a data ID that is not in
 * the current list is dropped and null comes back. Each reading is applied to a clone of the
 * stored record, and the clone is copied back into the stored object at the end; callers only ever
 * receive clones. For PI sensors, a reading where getPeriodMinute reports 30 feeds the period
 * demand into a per-sensor peak-day table. initialize loads that table from piworst.csv, and the
 * file is rewritten whenever the table changes.
 */
package common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import ixneNo.IxneNoContainer;

import measurementData.AiSensorMeasurementData;
import measurementData.MeasurementData;
import measurementData.PiSensorMeasurementData;
import measurementData.PiSensorValCalculator;
import measurementData.SensorMeasurementData;

/**
 * センサごとの計測値(最新値・前回値・時限/当日の先頭値・履歴)のマネージャ.<br>
 * 計測スレッドが計測順に同期させ(syncOrder)、計測値を1件ずつ渡す(setMeasurementData)。
 * 外へはコピーを渡す。PIセンサの「最大デマンド発生日」(ピーク日)も保持する。
 * 自身は計測順の同期のロックとしても使われる。
 */
public class MeasurementDataManager {

	/** インスタンス(最初のgetInstanceで生成) */
	private static MeasurementDataManager m_instance = null;

	/** ピーク日ファイル名(PI管理ディレクトリ) */
	private static final String PI_WORST_FILENAME = "piworst.csv";

	/** 最後に計測値を受けたセンサのカテゴリ情報(日報の時限・当日開始時刻) */
	public MDMSensorCat1 m_sensorcat = new MDMSensorCat1();

	private Trace m_trace = Trace.getInstance();
	/** 計測順のセンサ計測値(未使用は空のデータID) */
	private SensorMeasurementData[] m_dataList = new SensorMeasurementData[0];
	/** PIセンサのピーク日 データID → ピーク日一覧 */
	private Map<String, PiWorstData> m_piWorst = new LinkedHashMap<String, PiWorstData>();

	/**
	 * Private, so getInstance is the only way to obtain the shared manager.
	 */
	private MeasurementDataManager() {
	}

	/**
	 * Synchronized on the class, so concurrent first calls still create just one instance.
	 */
	public static synchronized MeasurementDataManager getInstance() {
		if (m_instance == null) {
			m_instance = new MeasurementDataManager();
		}
		return m_instance;
	}

	/**
	 * 初期化。PIセンサのピーク日ファイルを読む。
	 */
	public synchronized void initialize() {
		// Cleared first, so calling initialize again replaces the table rather than merging into
		// it.
		m_piWorst.clear();
		File file = getPiWorstFile();
		// If the PI directory is unset or the file is absent, the table stays empty.
		if (file == null || !file.exists()) {
			return;
		}
		// The file is read as MS932, the same encoding writePiWorstFile uses.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "MS932"))) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			String line;
			while ((line = reader.readLine()) != null) {
				String[] item = line.split(",");
				// Expected row form is dataID,yyyy/MM/dd,kW; rows with fewer than three fields are
				// skipped.
				if (item.length < 3) {
					continue;
				}
				// Each row goes through update, so rows are re-sorted, capped at
				// getWorstDateCount, and for a repeated date only the larger kW is kept.
				getPiWorst(item[0]).update(format.parse(item[1]), Double.parseDouble(item[2]));
			}
		} catch (Exception e) {
			// A parse failure stops reading the rest of the file, but rows already loaded stay in
			// the table.
			m_trace.out(3, getClass().getName(), e);
			SystemLogManager.getInstance().addErrorLog(getClass().getName(), "initialize", e);
		}
	}

	/**
	 * 計測順に計測値リストを合わせる。同じデータIDのデータは引き継ぎ、新しいセンサは空のデータを作る。
	 * @param order 計測順のデータID
	 * @param numOfSensor センサ数
	 */
	public synchronized void syncOrder(String[] order, int numOfSensor) {
		IxneNoManager settingManager = IxneNoManager.getInstance();
		// Size is the larger of the two counts, and slots beyond either bound get an empty ID; for
		// example, order of length 3 with numOfSensor 5 gives 5 slots, the last two empty.
		SensorMeasurementData[] newList = new SensorMeasurementData[Math.max(order.length, numOfSensor)];
		for (int i = 0; i < newList.length; i++) {
			String dataID = (i < numOfSensor && i < order.length) ? order[i] : "";
			// An ID with no setting gets type 0 and is later stored with an empty ID.
			IxneNoContainer setting = "".equals(dataID) ? null : settingManager.getIxneNo(dataID);
			int type = (setting == null) ? 0 : setting.m_sensorType;
			// The lookup runs against the old list, which lets an existing record be carried over
			// to its new position.
			int index = indexOf(dataID);
			SensorMeasurementData data = (index >= 0) ? m_dataList[index] : null;
			// A record is rebuilt when none exists, when its sensor type changed, or when its
			// class does not match the type (PI only for type 1); an empty ID always gets a fresh
			// record.
			if (data == null || data.m_sensorType != type || (1 == type) != (data instanceof PiSensorMeasurementData)) {
				data = (1 == type) ? new PiSensorMeasurementData() : new AiSensorMeasurementData();
				data.initialize();
				// Unknown IDs are stored as "", so indexOf can never find them later.
				data.m_dataID = (setting == null) ? "" : dataID;
				data.m_sensorType = type;
				data.m_sensorDetailType = (setting == null) ? 0 : setting.m_microLANIDCh.getSensorDetailType();
				data.m_responseData.m_dataID = data.m_dataID;
			}
			newList[i] = data;
		}
		// Swapping in the whole array drops the records of IDs that are no longer in the order.
		m_dataList = newList;
	}

	/**
	 * センサ1件の計測値を反映する.<br>
	 * 正常値なら時限・当日の先頭値、分ごとの値(PI)、時限の合計(AI)を進める。
	 * 誤り値は連続エラー数を数える。どちらも最新値・前回値・応答値・履歴を更新する。
	 * @param dataID データID
	 * @param reading 計測値
	 * @param hasTimestamp ドライバの計測値にタイムスタンプがあるか
	 * @return 反映後のコピー(未登録のデータIDはnull)
	 */
	public synchronized SensorMeasurementData setMeasurementData(String dataID, MeasurementData reading, boolean hasTimestamp) {
		// Only IDs placed by syncOrder are accepted.
		int index = indexOf(dataID);
		if (index < 0) {
			return null;
		}
		SensorMeasurementData stored = m_dataList[index];
		// Changes go to a clone, so the stored record is touched only by the final set.
		SensorMeasurementData work = (SensorMeasurementData) stored.clone();
		MeasurementData r = (MeasurementData) reading.clone();
		// Snapshot of the last reading, taken before m_current is overwritten; it is used to
		// choose period and day heads.
		MeasurementData prev = (MeasurementData) work.m_current.clone();
		work.m_hasTimestamp = hasTimestamp;

		// An error reading only bumps the counter and skips the period and day bookkeeping, but it
		// still becomes the current value.
		if (r.m_isError) {
			work.m_consecutiveErrorCount++;
		} else {
			work.m_consecutiveErrorCount = 0;
			// 時限の切り替わり: 前回値が時限境界(00/30分)の値ならそれを新しい時限の先頭にする
			boolean isNewPeriod = !work.m_periodFirstData.isValid()
					|| !UtilityFacade.isIncludedPeriod(work.m_periodFirstData.m_time, r.m_time, r.m_isCarryOver);
			MeasurementData first = r;
			// On a period change, a previous reading at period minute 30 that isIncludedPeriod
			// places in the new period becomes its head instead of the new reading; for example, a
			// 10:30 reading followed by 10:31.
			if (isNewPeriod && prev.isValid()
					&& 30 == UtilityFacade.getPeriodMinute(prev.m_time, prev.m_isCarryOver)
					&& UtilityFacade.isIncludedPeriod(prev.m_time, r.m_time, r.m_isCarryOver)) {
				first = prev;
			}
			if (isNewPeriod) {
				work.m_periodFirstData.set(first);
			}
			if (work instanceof PiSensorMeasurementData) {
				PiSensorMeasurementData pi = (PiSensorMeasurementData) work;
				if (isNewPeriod) {
					// All minute slots are cleared at a new period, and then slot 0 receives the
					// head.
					for (int i = 0; i < pi.m_minuteData.length; i++) {
						pi.m_minuteData[i].initialize();
					}
					pi.m_minuteData[0].set(first);
				}
				// getPeriodMinute can return 30, so m_minuteData needs at least 31 slots.
				pi.m_minuteData[UtilityFacade.getPeriodMinute(r.m_time, r.m_isCarryOver)].set(r);
				// 日の切り替わり: 前回値が同じ日の00:00の値ならそれを当日の先頭にする
				if (!pi.m_todayFirstData.isValid() || !UtilityFacade.isSameDay(pi.m_todayFirstData.m_time, r.m_time, true)) {
					// The previous reading counts as the day head when it falls within the first
					// 60000 ms after midnight of the new reading's day; for example, prev at
					// 00:00:20 and r at 00:05.
					boolean prevIsHeadOfDay = prev.isValid()
							&& UtilityFacade.getHeadOfDay(r.m_time).getTime() <= prev.m_time.getTime()
							&& prev.m_time.getTime() < UtilityFacade.getHeadOfDay(r.m_time).getTime() + 60000;
					pi.m_todayFirstData.set(prevIsHeadOfDay ? prev : r);
				}
			} else if (work instanceof AiSensorMeasurementData) {
				AiSensorMeasurementData ai = (AiSensorMeasurementData) work;
				if (isNewPeriod) {
					// Sum and count restart with each period, and every good reading is added to
					// them.
					ai.m_periodSum = 0;
					ai.m_periodCount = 0;
				}
				ai.m_periodSum += r.m_value;
				ai.m_periodCount++;
			}
		}
		// previous must take the old current before current is replaced.
		work.m_previous.set(work.m_current);
		work.m_current.set(r);

		// 応答値: PIは当日の積算電力量、それ以外は計測値
		MeasurementData response = (MeasurementData) r.clone();
		if (work instanceof PiSensorMeasurementData) {
			PiSensorMeasurementData pi = (PiSensorMeasurementData) work;
			// The category is overwritten for every sensor, so it always reflects the most recent
			// call.
			m_sensorcat.setCurrent(pi);
			// kWh is recomputed only for good readings of configured IDs; otherwise m_nowKWh keeps
			// its old value.
			if (!r.m_isError && IxneNoManager.getInstance().getIxneNo(dataID) != null) {
				PiSensorValCalculator calc = new PiSensorValCalculator(pi);
				pi.m_nowKWh = calc.getNowKWh();
				// At period minute 30 the period's demand is recorded under the period start time.
				if (30 == UtilityFacade.getPeriodMinute(r.m_time, r.m_isCarryOver)) {
					updatePiWorst(dataID, pi.m_periodFirstData.m_time, calc.getPeriodKW());
				}
			}
			// For PI the response carries the day's kWh, and an error reading is answered with
			// NEGATIVE_INFINITY.
			response.m_value = r.m_isError ? Double.NEGATIVE_INFINITY : pi.m_nowKWh;
		} else {
			m_sensorcat.setCurrent(work);
		}
		work.m_responseData.m_dataID = dataID;
		work.m_responseData.update(response);
		// The time stored here is what clearMeasurementFileUpdate compares against.
		work.m_needMeasumentFileUpdate = true;
		work.m_measumentFileUpdateTime.setTime(r.m_time.getTime());

		// The copy goes into the stored object in place, so the instance held in m_dataList stays
		// the same; the cast follows the stored object's class.
		if (stored instanceof PiSensorMeasurementData) {
			((PiSensorMeasurementData) stored).set((PiSensorMeasurementData) work);
		} else {
			((AiSensorMeasurementData) stored).set((AiSensorMeasurementData) work);
		}
		return (SensorMeasurementData) stored.clone();
	}

	/**
	 * 計測ファイルへの書き込みが済んだことを記録する(その後に計測値が来ていなければフラグを下ろす).
	 */
	public synchronized void clearMeasurementFileUpdate(String dataID, Date updateTime) {
		int index = indexOf(dataID);
		// The flag is cleared only when the written time equals the latest reading's time, so a
		// reading that arrives after the write keeps it set.
		if (index >= 0 && m_dataList[index].m_measumentFileUpdateTime.getTime() == updateTime.getTime()) {
			m_dataList[index].m_needMeasumentFileUpdate = false;
		}
	}

	/**
	 * データIDの計測値のコピー.
	 * @return 該当なしはnull
	 */
	public synchronized SensorMeasurementData getSensorMesurementData(String dataID) {
		int index = indexOf(dataID);
		return (index < 0) ? null : (SensorMeasurementData) m_dataList[index].clone();
	}

	/**
	 * 計測順の全計測値のコピー(センサのあるものが先に詰まり、残りはデータIDが"").
	 */
	public synchronized SensorMeasurementData[] getSensorMesurementDataList() {
		SensorMeasurementData[] list = new SensorMeasurementData[m_dataList.length];
		for (int i = 0; i < m_dataList.length; i++) {
			list[i] = (SensorMeasurementData) m_dataList[i].clone();
		}
		return list;
	}

	/**
	 * 最新値がエラーのセンサがあるか.
	 */
	public synchronized boolean hasErrorSensor() {
		for (int i = 0; i < m_dataList.length; i++) {
			// Empty slots are ignored even if their current value is marked as an error.
			if (!"".equals(m_dataList[i].m_dataID) && m_dataList[i].m_current.m_isError) {
				return true;
			}
		}
		return false;
	}

	/**
	 * データIDの計測値をリセットする(データIDの引き継ぎ時).
	 */
	public synchronized void resetMeasurementData(String dataID) {
		int index = indexOf(dataID);
		if (index >= 0) {
			m_dataList[index].resetMeasurementData();
		}
	}

	/**
	 * 指定日のピーク日記録を全PIセンサから削除する.
	 */
	public synchronized void deletePiSensorWorstData(Date date) {
		boolean isChanged = false;
		for (PiWorstData worst : m_piWorst.values()) {
			// Uses a non-short-circuit |= so every sensor is visited, and the file is written at
			// most once.
			isChanged |= worst.delete(date);
		}
		if (isChanged) {
			writePiWorstFile();
		}
	}

	/**
	 * PIセンサのピーク日(保持日数分。未記録は時刻0).
	 */
	public synchronized Date[] getPiSensorWorstDate(String dataID) {
		PiWorstData worst = m_piWorst.get(dataID);
		// Length comes from the current setting, not the table; for example, a count of 3 with two
		// dates recorded gives a third Date(0).
		Date[] dates = new Date[getWorstDateCount()];
		for (int i = 0; i < dates.length; i++) {
			dates[i] = new Date((worst != null && i < worst.m_num) ? worst.m_date[i].getTime() : 0);
		}
		return dates;
	}

	// ---------------------------------------------------------------- private

	private int indexOf(String dataID) {
		// An empty ID never matches, which keeps empty slots unreachable.
		if (dataID == null || "".equals(dataID)) {
			return -1;
		}
		for (int i = 0; i < m_dataList.length; i++) {
			if (dataID.equals(m_dataList[i].m_dataID)) {
				return i;
			}
		}
		return -1;
	}

	private static int getWorstDateCount() {
		int count = SystemBehavior.getInstance().getPIWorstDemandDateCount();
		// Falls back to 3 when the setting is zero or negative.
		return (count > 0) ? count : 3;
	}

	private PiWorstData getPiWorst(String dataID) {
		PiWorstData worst = m_piWorst.get(dataID);
		if (worst == null) {
			// Capacity is fixed when the entry is created, and a later change to the setting does
			// not resize it.
			worst = new PiWorstData(getWorstDateCount());
			m_piWorst.put(dataID, worst);
		}
		return worst;
	}

	/** 時限のデマンド[kW]でピーク日を更新する */
	private void updatePiWorst(String dataID, Date periodStart, double periodKW) {
		// Skips NEGATIVE_INFINITY, NaN and a zero period start.
		if (Double.NEGATIVE_INFINITY == periodKW || Double.isNaN(periodKW) || 0 == periodStart.getTime()) {
			return;
		}
		// The file is rewritten only when the table actually changed.
		if (getPiWorst(dataID).update(periodStart, periodKW)) {
			m_trace.out(1, getClass().getName(), "ピーク日更新 [dataID:" + dataID + " kW:" + periodKW + "]");
			writePiWorstFile();
		}
	}

	private File getPiWorstFile() {
		String dir = SystemBehavior.getInstance().getDirectory(SystemBehavior.PI_MANAGEMENT_DIRECTORY);
		// The directory string is joined directly to the name, so it needs a trailing separator.
		return (dir == null) ? null : new File(dir + PI_WORST_FILENAME);
	}

	private void writePiWorstFile() {
		File file = getPiWorstFile();
		if (file == null) {
			return;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		StringBuilder sb = new StringBuilder();
		// LinkedHashMap keeps sensors in insertion order, and each sensor's rows come out in
		// descending kW.
		for (Map.Entry<String, PiWorstData> e : m_piWorst.entrySet()) {
			PiWorstData worst = e.getValue();
			for (int i = 0; i < worst.m_num; i++) {
				sb.append(e.getKey()).append(',').append(format.format(worst.m_date[i])).append(',')
						.append(worst.m_kW[i]).append('\n');
			}
		}
		try {
			File dir = file.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			// Files.write replaces the whole file with the current table.
			java.nio.file.Files.write(file.toPath(), sb.toString().getBytes("MS932"));
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), e);
			SystemLogManager.getInstance().addErrorLog(getClass().getName(), "writePiWorstFile", e);
		}
	}

	/**
	 * PIセンサ1件のピーク日(大きい順、日付は重複しない).
	 */
	private static class PiWorstData {
		/**
		 * Parallel arrays; only the first m_num entries are used, and they are kept in descending
		 * kW order.
		 */
		Date[] m_date;
		double[] m_kW;
		int m_num;

		PiWorstData(int count) {
			m_date = new Date[count];
			m_kW = new double[count];
		}

		/** @return 変更があればtrue */
		boolean update(Date time, double kW) {
			// Normalizing to the start of the day keeps at most one entry per date.
			Date day = UtilityFacade.getHeadOfDay(time);
			int pos = -1;
			for (int i = 0; i < m_num; i++) {
				if (m_date[i].getTime() == day.getTime()) {
					// For an existing date, a kW that is not larger leaves the table unchanged.
					if (kW <= m_kW[i]) {
						return false;
					}
					pos = i;
				}
			}
			// A new date is appended while there is room; when full, it replaces the smallest
			// entry only if larger. For example, 50,40,30 plus 35 becomes 50,40,35.
			if (pos < 0) {
				if (m_num < m_date.length) {
					pos = m_num++;
				} else if (kW > m_kW[m_num - 1]) {
					pos = m_num - 1;
				} else {
					return false;
				}
			}
			m_date[pos] = day;
			m_kW[pos] = kW;
			// 大きい順に並べ直す
			for (int i = pos; i > 0 && m_kW[i - 1] < m_kW[i]; i--) {
				Date d = m_date[i]; m_date[i] = m_date[i - 1]; m_date[i - 1] = d;
				double v = m_kW[i]; m_kW[i] = m_kW[i - 1]; m_kW[i - 1] = v;
			}
			return true;
		}

		/** @return 削除があればtrue */
		boolean delete(Date date) {
			long day = UtilityFacade.getHeadOfDay(date).getTime();
			int n = 0;
			// Compacts in place and keeps the remaining entries in their order.
			for (int i = 0; i < m_num; i++) {
				if (m_date[i].getTime() != day) {
					m_date[n] = m_date[i];
					m_kW[n] = m_kW[i];
					n++;
				}
			}
			boolean isChanged = (n != m_num);
			m_num = n;
			return isChanged;
		}
	}

	/**
	 * 最後に計測値を受けたセンサのカテゴリ情報.<br>
	 * 日報はこのセンサの時限(00/30分の値は終わる時限に入れる)と当日開始時刻を使う。
	 */
	public static class MDMSensorCat1 implements SensorCat1 {
		/** 当日最初の計測値の時刻(PIセンサ) */
		public Date m_todayFirstData_time_copy = new Date(0);
		/** 最新値の属する時限の開始時刻 */
		private Date m_currentPeriodStart = new Date(0);

		/**
		 * Package-private; only the manager's setMeasurementData feeds it.
		 */
		synchronized void setCurrent(SensorMeasurementData data) {
			MeasurementData current = data.m_current;
			if (data instanceof PiSensorMeasurementData) {
				// Only PI records update the day start, so an AI record leaves the last PI value.
				m_todayFirstData_time_copy.setTime(((PiSensorMeasurementData) data).m_todayFirstData.m_time.getTime());
			}
			// Time 0 means no reading yet, and it is reported as period start 0.
			if (0 == current.m_time.getTime()) {
				m_currentPeriodStart.setTime(0);
				return;
			}
			Calendar cal = Calendar.getInstance();
			cal.setTime(current.m_time);
			// 00分・30分の値は終わる時限のもの。繰り越し値はさらに1分前とみなす。
			cal.add(Calendar.MINUTE, current.m_isCarryOver ? -2 : -1);
			cal.set(Calendar.MINUTE, (cal.get(Calendar.MINUTE) / 30) * 30);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			m_currentPeriodStart.setTime(cal.getTimeInMillis());
		}

		/** 日報に入れる時限の開始時刻(未計測は時刻0) */
		public synchronized Date getCurrentPeriodStartForSetDailyData() {
			return new Date(m_currentPeriodStart.getTime());
		}

		/** 最新値と当日最初の値が同じ日(翌日00:00を含む)か */
		public boolean checkDataOnGetNowKWh(PiSensorMeasurementData data) {
			// True only when the day's first reading is not later than the current one and
			// isSameDay holds with its flag set.
			return data.m_todayFirstData.m_time.getTime() <= data.m_current.m_time.getTime()
					&& UtilityFacade.isSameDay(data.m_todayFirstData.m_time, data.m_current.m_time, true);
		}
	}
}
