/*
 * Runs the per-minute measurement cycle. run reads its message queue, tracks the system status and
 * detects wall-clock jumps; when the scheduled second arrives in status 1, it calls
 * measurePerMinute. That loop takes data IDs from MeasurementScheduler and measures each through
 * the wrapper chosen by sensor detail type. Each result is stored in MeasurementDataManager and
 * the daily data, and the loop stops at the next scheduled time, leaving the rest for the next
 * loop. Afterwards it feeds demand monitoring, ends the daily and UNIBEMS step and asks the file
 * thread to write.
 */
package measurement;

import common.BasicThread;
import common.DailyDataManager;
import common.DemandDataManager;
import common.DemandLevelTableManager;
import common.IxneNoManager;
import common.MeasurementDataManager;
import common.MessageContainer;
import common.SystemLogManager;
import common.ThreadContext;
import common.ThreadContextManager;
import common.UNIBEMSIxneNoManager;
import common.UtilityFacade;

import demand.DemandMonitor;
import demand.PeriodDemandData;

import ixneNo.IxneNoContainer;
import ixneNo.MicroLANContainer;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import measurementData.MeasurementData;
import measurementData.PeakLoadDemandData;
import measurementData.PiSensorMeasurementData;
import measurementData.PiSensorValCalculator;
import measurementData.SensorMeasurementData;
import measurementData.UNIBEMSMeasurementDataCalculator;

/**
 * 計測スレッド(スレッドNo 1).<br>
 * 毎分、計測秒(ecoweb.ini [MEASUREMENT]MeasurementSecond)に、計測順(MeasurementScheduler)に従って
 * センサをドライバで計測し、値をMeasurementDataManagerへ渡す。デマンド監視・日報・UNIBEMS集計を
 * 進め、計測ファイルスレッド(2)に書き込みを要求する。次の計測時刻までに終わらなかった残りは、
 * 次の分に(デマンド監視センサを先に計測し直してから)続けて計測する。
 */
public class MeasurementThread extends BasicThread {

	/** 時刻修正とみなすずれ(ミリ秒) */
	private static final long CLOCK_CHANGE_MSEC = 10000;

	private MeasurementScheduler m_scheduler;
	private MeasurementDataManager m_dataManager;
	private IxneNoManager m_settingManager;
	private DemandDataManager m_demandDataManager;
	private DailyDataManager m_dailyDataManager;
	private DemandMonitor m_demandMonitor;
	private UNIBEMSMeasurementDataCalculator m_unibemsCalculator;

	/** ドライバ通信ラッパー */
	private DriverCommWrapperBase4 m_mewtocolWrapper;
	private DriverCommWrapperBase4 m_greenWrapper;
	private DriverCommWrapperBase4 m_pwWrapper;

	/** 前回の計測ループが途中で終わったか(残りを繰り越す) */
	private boolean m_hasCarryOverList = false;
	/** 壁時計とモノトニック時計の差(時刻修正の検出用) */
	private long m_clockOffset;

	public MeasurementThread() {
	}

	/**
	 * 設定・計測値・デマンド・日報のマネージャを初期化し、ドライバラッパーを作る.
	 */
	protected boolean initializeThread() {
		try {
			m_settingManager = IxneNoManager.getInstance();
			m_settingManager.initialize();
			UNIBEMSIxneNoManager.getInstance().initialize();
			m_dataManager = MeasurementDataManager.getInstance();
			m_dataManager.initialize();
			DemandLevelTableManager.getInstance().initialize();
			m_demandDataManager = DemandDataManager.getInstance();
			m_demandDataManager.initialize();
			m_dailyDataManager = DailyDataManager.getInstance();
			m_dailyDataManager.initialize();
			prepare();
			return true;
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), e);
			m_systemLogManager.addErrorLog(getClass().getName(), "initializeThread", e);
			return false;
		}
	}

	/**
	 * 計測に使う部品を作る(設定の読み込みは済んでいること).
	 */
	void prepare() {
		m_systemLogManager = SystemLogManager.getInstance();
		m_settingManager = IxneNoManager.getInstance();
		m_dataManager = MeasurementDataManager.getInstance();
		m_demandDataManager = DemandDataManager.getInstance();
		m_dailyDataManager = DailyDataManager.getInstance();
		m_scheduler = new MeasurementScheduler();
		m_demandMonitor = new DemandMonitor();
		m_unibemsCalculator = new UNIBEMSMeasurementDataCalculator();
		m_mewtocolWrapper = new MewtocolWrapper();
		m_mewtocolWrapper.initialize();
		m_greenWrapper = new GreenWrapper();
		m_greenWrapper.initialize();
		m_pwWrapper = new PwWrapper();
		m_pwWrapper.initialize();
		// Baseline for checkClockChange: wall time minus monotonic time stays constant while the
		// clock runs normally, so a change in it means the clock was set.
		m_clockOffset = System.currentTimeMillis() - System.nanoTime() / 1000000L;
	}

	public void run() {
		try {
			m_myContext.setRunStatus(ThreadContext.RUN_STATUS_RUN);
			int status = m_systemBehavior.getSystemRunLevel();
			long next = getNextMeasurementTime(System.currentTimeMillis());
			while (true) {
				MessageContainer message = m_myContext.receiveMessage();
				synchronized (m_lock) {
					if (m_isExit) {
						m_trace.out(2, getClass().getName(), "Thread Force Exit");
						return;
					}
				}
				if (message != null && MessageContainer.MSG_SYSTEMSTATUS_CHANGE == message.m_messageType) {
					status = message.m_detail;
					// Status 1 is the measuring state and never ends the loop; any other status at
					// or above the exit level breaks out, and finally calls terminate.
					if (1 != status && m_myContext.getExitLevel() <= status) {
						break;
					}
				}
				// After a clock jump the old target no longer matches wall time, so it is
				// recomputed from the corrected clock.
				if (checkClockChange()) {
					next = getNextMeasurementTime(System.currentTimeMillis());
				}
				long now = System.currentTimeMillis();
				if (now >= next) {
					// 計測は運用状態(1)のときだけ
					if (1 == status) {
						measurePerMinute(new Date(now));
					}
					// Recomputed from the time after measuring, so if a loop overruns past further
					// measurement seconds, those minutes are skipped rather than run back to back.
					next = getNextMeasurementTime(System.currentTimeMillis());
				}
			}
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), e);
			m_systemLogManager.addErrorLog(getClass().getName(), "run", e);
		} finally {
			terminate();
		}
	}

	/**
	 * 1分ぶんの計測ループ.
	 * @param loopStart ループ開始時刻(計測時刻)
	 */
	void measurePerMinute(Date loopStart) {
		// The flag left by the previous loop tells the scheduler and the daily data manager
		// whether this loop resumes a carried-over list.
		m_scheduler.setOrder(!m_hasCarryOverList);
		m_dailyDataManager.onPerMinuteMeasurementLoopStart(m_hasCarryOverList);
		renewDemandPeriod();

		String demandTarget = m_demandDataManager.getDemandSetting().m_dataID;
		SensorMeasurementData demandData = null;
		// Example with measurement second 10: a loop starting at 10:00:10 gets the deadline
		// 10:01:10, and any IDs still unread then stay in the scheduler.
		long deadline = getNextMeasurementTime(loopStart.getTime());
		while (m_scheduler.hasNext()) {
			if (System.currentTimeMillis() >= deadline) {
				m_trace.out(2, getClass().getName(), "計測が次の計測時刻までに終わらないため、残りを次回へ繰り越す");
				break;
			}
			String dataID = m_scheduler.next();
			if ("".equals(dataID)) {
				continue;
			}
			SensorMeasurementData data = measureSensor(dataID, loopStart);
			if (data == null) {
				continue;
			}
			// The demand target's result is kept so the monitor below runs only when that sensor
			// was measured in this loop.
			if (dataID.equals(demandTarget)) {
				demandData = data;
			}
			// Failed readings are still stored by measureSensor but are not added to the daily
			// data.
			if (!data.m_current.m_isError) {
				m_dailyDataManager.setDailyData(data);
			}
		}
		m_hasCarryOverList = m_scheduler.hasNext();

		// デマンド監視(対象センサを計測したときだけ)
		if (demandData instanceof PiSensorMeasurementData) {
			// Only a PI result is passed on, together with the period kW of the other same-line
			// kWh sensors.
			m_demandMonitor.setData((PiSensorMeasurementData) demandData, getPeakLoadDemandData(demandTarget));
		}

		Date end = new Date();
		// True when the loop ended in a later minute than it started, for example started at
		// 10:00:10 and finished at 10:01:02.
		boolean isCarryOver = UtilityFacade.compareDateMinute(end, loopStart) != 0;
		m_dailyDataManager.onMeasurementLoopFinished2(isCarryOver);
		m_unibemsCalculator.calcData(end, isCarryOver);

		// 計測ファイル書き込み要求
		ThreadContext fileContext = m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_MEASUREMENT_FILE);
		if (fileContext != null) {
			MessageContainer message = new MessageContainer();
			message.m_messageType = MessageContainer.MSG_MEASUREMENT_FILE_WRITE;
			message.m_date.setTime(loopStart.getTime());
			fileContext.sendMessage(message);
		}
	}

	/**
	 * センサ1件を計測して計測値マネージャへ渡す.<br>
	 * ドライバが応答しないセンサはエラーとし、異常になった最初の回にセンサ異常ログへ書く。
	 * @return 反映後の計測値(設定の無いセンサはnull)
	 */
	SensorMeasurementData measureSensor(String dataID, Date loopStart) {
		IxneNoContainer setting = m_settingManager.getIxneNo(dataID);
		if (setting == null) {
			return null;
		}
		MicroLANContainer id = setting.m_microLANIDCh;
		MeasurementData reading = new MeasurementData();
		// Chosen by sensor detail type; a type with no wrapper is traced and recorded as a failed
		// reading.
		DriverCommWrapperBase3 wrapper = getWrapper(id.getSensorDetailType());
		boolean isSuccess = false;
		boolean hasTimestamp = false;
		try {
			if (wrapper == null) {
				m_trace.out(2, getClass().getName(), "計測ドライバがないセンサ [ID_CH:" + id + "]");
			} else {
				isSuccess = wrapper.getMeasurementVal(id, reading);
				DriverCommunicatorIF comm = wrapper.getDrvCommunicator();
				// Tells the manager whether the timestamp came from the driver, which holds only
				// for a success from a communicator that supplies one.
				hasTimestamp = isSuccess && comm != null && comm.hasDataTimeStamp();
			}
		} catch (IOException e) {
			// Driver errors are traced at level 2 and other runtime errors at level 3. Neither
			// stops the loop, and both leave isSuccess false.
			m_trace.out(2, getClass().getName(), "計測失敗 [dataID:" + dataID + " ID_CH:" + id + "] " + e.getMessage());
		} catch (RuntimeException e) {
			m_trace.out(3, getClass().getName(), e);
		}
		// Any failure, including a missing wrapper, becomes an error reading with value
		// NEGATIVE_INFINITY, which the file thread writes as an empty value. A time of 0 is
		// replaced by now.
		if (!isSuccess) {
			reading.m_isError = true;
			reading.m_value = Double.NEGATIVE_INFINITY;
			if (0 == reading.m_time.getTime()) {
				reading.m_time = new Date();
			}
		}
		// 計測分を過ぎて読んだ値は前の分の値として扱う
		reading.m_isCarryOver = UtilityFacade.compareDateMinute(reading.m_time, loopStart) > 0;

		// The previous state is read before the new reading is stored, so the logs fire only on a
		// change. A healthy sensor that fails logs an error once, and the first good reading after
		// failures logs a restore. Nothing is logged if either lookup gives null.
		SensorMeasurementData before = m_dataManager.getSensorMesurementData(dataID);
		SensorMeasurementData data = m_dataManager.setMeasurementData(dataID, reading, hasTimestamp);
		if (data != null && before != null) {
			if (reading.m_isError && !before.m_current.m_isError) {
				m_systemLogManager.addMicoroLANErrorLog(id);
			} else if (!reading.m_isError && before.m_current.m_isError) {
				m_systemLogManager.addMicoroLANRestoreLog(id.toString());
			}
		}
		return data;
	}

	/**
	 * センサの詳細種別に合うドライバ通信ラッパー(無ければnull).
	 */
	protected DriverCommWrapperBase3 getWrapper(int sensorDetailType) {
		if (IxneNoContainer.isMewtocol(sensorDetailType)) {
			return m_mewtocolWrapper;
		} else if (IxneNoContainer.isGreen(sensorDetailType)) {
			return m_greenWrapper;
		} else if (IxneNoContainer.isPlugwise(sensorDetailType)) {
			return m_pwWrapper;
		}
		return null;
	}

	/**
	 * 前回のデマンドデータが時限の最後(30分目)なら、デマンドの時限を次へ進める.
	 */
	private void renewDemandPeriod() {
		PeriodDemandData period = m_demandDataManager.getCurrentDemandData();
		Date last = period.m_currentData.m_date;
		// A zero date or start time means there is no data yet. The period is renewed before
		// measuring only when the last stored minute is the 30th of its period.
		if (0 != last.getTime() && 0 != period.m_startTime.getTime()
				&& 30 == UtilityFacade.getPeriodMinute(last)) {
			m_demandDataManager.renewPeriodDemandData();
		}
	}

	/**
	 * デマンド監視対象以外の、同じ系統の電力量センサの時限デマンド上位.
	 */
	private PeakLoadDemandData getPeakLoadDemandData(String demandTarget) {
		// Holds up to the configured maximum count. It leaves out the demand target, non-PI
		// entries, sensors without settings, non-kWh sensors and sensors on another line.
		PeakLoadDemandData peak = new PeakLoadDemandData(m_systemBehavior.getMaxPeakDemandDataCount());
		SensorMeasurementData[] list = m_dataManager.getSensorMesurementDataList();
		for (int i = 0; i < list.length; i++) {
			if (!(list[i] instanceof PiSensorMeasurementData) || list[i].m_dataID.equals(demandTarget)) {
				continue;
			}
			IxneNoContainer setting = m_settingManager.getIxneNo(list[i].m_dataID);
			if (setting == null || !setting.isKWhSensor2() || setting.m_isOtherLine) {
				continue;
			}
			peak.set(list[i].m_dataID, new PiSensorValCalculator((PiSensorMeasurementData) list[i]).getPeriodKW());
		}
		return peak;
	}

	/**
	 * 壁時計がモノトニック時計からずれたら時刻修正とみなしてデマンド監視に知らせる.
	 * @return 時刻修正があればtrue
	 */
	private boolean checkClockChange() {
		long offset = System.currentTimeMillis() - System.nanoTime() / 1000000L;
		long diff = offset - m_clockOffset;
		// Drift under 10 seconds is ignored. Example: setting the clock forward 60 s raises the
		// offset by 60000 ms, so the baseline moves and the demand monitor gets 60 seconds.
		if (Math.abs(diff) < CLOCK_CHANGE_MSEC) {
			return false;
		}
		m_clockOffset = offset;
		m_trace.out(2, getClass().getName(), "時刻修正を検出 差分(秒) = " + diff / 1000);
		m_demandMonitor.changeTime((int) (diff / 1000));
		return true;
	}

	/**
	 * 指定時刻より後の計測時刻(毎分の計測秒).
	 */
	private long getNextMeasurementTime(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		// The configured second is clamped to 0..59. With second 10, the time 10:00:05 gives
		// 10:00:10, while 10:00:10 itself or 10:00:30 gives 10:01:10, because a result that is not
		// strictly later moves to the next minute.
		cal.set(Calendar.SECOND, Math.max(0, Math.min(59, m_systemBehavior.getMeasurementSecond())));
		cal.set(Calendar.MILLISECOND, 0);
		if (cal.getTimeInMillis() <= time) {
			cal.add(Calendar.MINUTE, 1);
		}
		return cal.getTimeInMillis();
	}

	/**
	 * MEWTOCOLセンサの通信ラッパー(電力量とAI).
	 */
	protected static class MewtocolWrapper extends DriverCommWrapperBase4 {
		private MEWTOCOLCommunicator m_communicator = null;

		/**
		 * One MEWTOCOLCommunicator serves both the kWh and the AI path. Until initialize runs,
		 * every getter returns null and measurement returns false with a no-interface trace.
		 */
		public void initialize() {
			m_communicator = new MEWTOCOLCommunicator();
		}
		public DriverCommunicatorIF getDrvCommunicator() {
			return m_communicator;
		}
		protected KWhDriverCommunicator getKWhDrvCommunicator() {
			return m_communicator;
		}
		protected AIDriverCommunicator getAIDrvCommunicator() {
			return m_communicator;
		}
		protected DIDriverCommunicator getDIDrvCommunicator() {
			return null;
		}
		protected String traceOut_getSensorName2() {
			return "MEWTOCOL";
		}
	}

	/**
	 * プラグ型スマートメータの通信ラッパー(瞬時電力をAIとして読む).
	 */
	protected static class PwWrapper extends DriverCommWrapperBase4 {
		private PwCommunicator m_communicator = null;

		public void initialize() {
			m_communicator = new PwCommunicator();
		}
		public DriverCommunicatorIF getDrvCommunicator() {
			return m_communicator;
		}
		protected KWhDriverCommunicator getKWhDrvCommunicator() {
			// There is no kWh interface, so a type 1 sensor on this wrapper is traced as not
			// measurable and fails.
			return null;
		}
		protected AIDriverCommunicator getAIDrvCommunicator() {
			return m_communicator;
		}
		protected DIDriverCommunicator getDIDrvCommunicator() {
			return null;
		}
		protected String traceOut_getSensorName2() {
			return "Pw";
		}
	}
}
