/*
 * Runs sensor scan requests on one background daemon thread. A filled container from
 * m_freedatalist is passed to add_scanschedule. That method queues it in a bounded
 * SensorScanScheduler and starts the worker if none is alive. The worker takes requests one at a
 * time, runs execScan, and returns each container to m_freedatalist even when the scan throws, so
 * the pool of MAX_SCAN_REQUEST containers is recycled. execScan rescans, runs searchROM with a try
 * count from getScanTryCount, and writes the outcome to either the system log or the scan error
 * log.
 */
package measurement;

import common.SensorCommManager;
import common.SystemBehavior;
import common.SystemLogManager;
import common.Trace;

import java.io.IOException;
import java.util.LinkedList;

import commandMessage.ScanSensorReqParamContainer;
import ixneNo.IxneNoContainer;

/**
 * <p>センサスキャン(SCAN_SENSOR)を非同期に実行する。</p>
 * <p>要求ごとに、種別のドライバへrescan(アドレス省略時は既定値)とsearchROMを送り、
 * 見つかったセンサID_CHをシステムログ(センサスキャン完了)に、失敗はセンサ通信エラーログに残す。
 * センサカテゴリ02ではsearchROMを最大11回、m_maxexctime(msec)の範囲で再試行する。</p>
 */
public class SensorController {

	/** 同時に受け付けるスキャン要求の数 */
	public static final int MAX_SCAN_REQUEST = 5;

	private static final SensorController m_instance = new SensorController();

	/** 空きの要求コンテナ(CommandMessageFacadeがsynchronizedで取り出す) */
	public LinkedList m_freedatalist = new LinkedList();

	/** スキャン待ち行列 */
	protected SensorScanScheduler m_scheduler = new SensorScanScheduler(MAX_SCAN_REQUEST);

	protected Trace m_trace = Trace.getInstance();

	/** スキャン実行スレッド */
	protected Thread m_worker;

	private SensorController() {
		for (int i = 0; i < MAX_SCAN_REQUEST; i++) {
			// One container per allowed pending request, so the pool size matches the queue limit
			// of 5.
			m_freedatalist.add(new ScanSensorReqParamContainer());
		}
	}

	public static SensorController getInstance() {
		return m_instance;
	}

	/**
	 * スキャン要求を待ち行列に入れる。実行は別スレッド。
	 */
	public void add_scanschedule(ScanSensorReqParamContainer data) throws SensorScanScheduler.SensorScanSchedulerException {
		// A sixth pending request is rejected with SensorScanSchedulerException before any thread
		// is checked or started.
		m_scheduler.add(data);
		synchronized (this) {
			// A worker is started only when none exists or the previous one has ended; the lock
			// keeps two concurrent callers from both starting one.
			if (m_worker == null || !m_worker.isAlive()) {
				m_worker = new Thread(new Runnable() {
					public void run() {
						runScanLoop();
					}
				}, "SensorScan");
				// Daemon, so an idle scan loop does not keep the JVM running at shutdown.
				m_worker.setDaemon(true);
				m_worker.start();
			}
		}
	}

	/** 待ち行列を順に実行する。 */
	protected void runScanLoop() {
		while (true) {
			ScanSensorReqParamContainer data;
			try {
				// Waits up to 60 seconds; a null result just loops again, so the worker stays
				// alive while idle and returns only on interrupt.
				data = m_scheduler.next(60000);
			} catch (InterruptedException e) {
				return;
			}
			if (data == null) {
				continue;
			}
			try {
				// execScan handles IOException itself; a RuntimeException is traced here so that
				// one bad request does not end the worker.
				execScan(data);
			} catch (RuntimeException e) {
				m_trace.out(3, getClass().getName(), e);
			} finally {
				// Done in finally, under the same lock used when taking containers, so the
				// container returns to the pool after both success and failure.
				synchronized (m_freedatalist) {
					m_freedatalist.addLast(data);
				}
			}
		}
	}

	/**
	 * スキャン1件を実行してログに残す。
	 * @return 見つかったセンサID_CH(失敗はnull)
	 */
	protected String[] execScan(ScanSensorReqParamContainer data) {
		SystemLogManager logManager = SystemLogManager.getInstance();
		DriverCommunicatorIF comm = SensorCommManager.getInstance().getDriverCommunicator(data.m_microLAN);
		String[] ids = null;
		long start = System.currentTimeMillis();
		try {
			// Throwing inside the try sends the missing-driver case down the same error-log path
			// as a communication failure.
			if (comm == null) {
				throw new DriverCommandBaseException(30, "センサ種別に対応するドライバがありません(" + data.m_type + ")");
			}
			String addr = data.m_id;
			// A null or empty address falls back to the driver's default; if that is also null,
			// rescan is skipped and only searchROM runs.
			if (addr == null || addr.length() == 0) {
				addr = comm.get_ScanSensorCmd_DefaultAddr();
			}
			comm.prepareSearchROMCommandForScanSensorCmd();
			if (addr != null) {
				try {
					comm.rescan(addr);
				} catch (DriverCommandBaseException e) {
					// コード40: rescanを持たないドライバ。searchROMだけ行う。
					if (e.getCode() != 40) {
						throw e;
					}
				}
			}
			// With the category-02 retry setting, tries is 11. A failing searchROM is then retried
			// until the 11th failure or until m_maxexctime ms have passed since start, which
			// includes the rescan time. Otherwise tries is 1 and the first failure is thrown.
			int tries = getScanTryCount();
			for (int i = 1; ; i++) {
				try {
					ids = comm.searchROM();
					break;
				} catch (IOException e) {
					if (i >= tries || System.currentTimeMillis() - start >= data.m_maxexctime) {
						throw e;
					}
					m_trace.out(1, getClass().getName(), "searchROM再試行(" + i + "): " + e.getMessage());
				}
			}
			// A null result without an exception counts as an unusable driver and is logged as a
			// failure with code 0.
			if (ids == null) {
				throw new DriverCommandBaseException(0, "ドライバが使用できないためスキャンできません(" + data.m_type + ")");
			}
			// For example, IDs x and y give the message 検出数=2 x,y, with a space before the first
			// ID and commas after it.
			StringBuilder sb = new StringBuilder("検出数=").append(ids.length);
			for (int i = 0; i < ids.length; i++) {
				sb.append(i == 0 ? " " : ",").append(ids[i]);
			}
			data.m_logmsg = sb.toString();
			m_trace.out(1, getClass().getName(), "SCAN_SENSOR完了: " + data.m_logmsg);
			logManager.addSystemLog(data, SystemLogManager.SYSTEM_LOG_TYPE_SCAN_SENSOR_COMPLETION);
			// A result over the sensor limit is still logged as complete, plus a separate
			// search-over entry.
			if (ids.length > IxneNoContainer.getMaxSensorCount()) {
				logManager.addMicroLANSearchOver(IxneNoContainer.getMaxSensorCount());
			}
		} catch (IOException e) {
			// Null tells the caller the scan failed; the log message holds the exception's simple
			// class name and its text.
			ids = null;
			data.m_logmsg = e.getClass().getSimpleName() + ": " + e.getMessage();
			m_trace.out(2, getClass().getName(), "SCAN_SENSOR失敗: " + data.m_logmsg);
			logManager.addScanSensorError(data);
		}
		return ids;
	}

	/** searchROMの試行回数(センサカテゴリ02のリトライ指定があれば11回)。 */
	protected int getScanTryCount() {
		Object fc = SystemBehavior.getInstance().m_sensorFC;
		if (fc instanceof SystemBehavior.SystemBehaviorSensorCat2FC02
				&& ((SystemBehavior.SystemBehaviorSensorCat2FC) fc).m_bSensorScanNTimesRetry) {
			return SystemBehavior.SystemBehaviorSensorCat2FC02.SENSORSCANNTIMESRETRY_RETRYNUM;
		}
		return 1;
	}
}
