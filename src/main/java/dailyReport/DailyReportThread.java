/*
 * Message-loop thread. On a daily-file-write request it writes the total and demand daily report
 * CSVs for the day of the current measurement period. It exits on forced stop, on an exception, or
 * when a status change reaches its exit level.
 */
package dailyReport;

import common.BasicThread;
import common.DailyDataManager;
import common.MeasurementDataManager;
import common.MessageContainer;

import java.util.Date;

/**
 * 日報ファイル書き込みスレッド(スレッド15)<br>
 * DailyDataManager からの要求(30)で、現在時限の日の総合日報とデマンド日報を書く。
 */
public class DailyReportThread extends BasicThread {

	private TotalDailyReportFileOperator m_totalOperator = new TotalDailyReportFileOperator();
	private DemandDailyReportFileOperator m_demandOperator = new DemandDailyReportFileOperator();

	protected boolean initializeThread() {
		return true;
	}

	protected void terminateThread() {
		m_trace.out(1, getClass().getName(), "[EXIT_DAILY_REPORT_THREAD]");
	}

	public void run() {
		// Captured before the loop so that only real status changes are acted on.
		int status = m_systemBehavior.getSystemRunLevel();
		m_myContext.setRunStatus(3);
		try {
			while (true) {
				MessageContainer message = m_myContext.receiveMessage();
				synchronized (m_lock) {
					// The forced-exit flag is checked after each receive, before any message is
					// handled.
					if (m_isExit) {
						m_trace.out(2, getClass().getName(), "Thread Force Exit");
						return;
					}
				}
				if (message == null) {
					continue;
				}
				boolean isExitThread = false;
				switch (message.m_messageType) {
				case MessageContainer.MSG_SYSTEMSTATUS_CHANGE:
					int newStatus = message.m_detail;
					if (newStatus != status) {
						status = newStatus;
						// Status 1 never ends the thread; any other new status at or above the
						// exit level does.
						if (status != 1 && m_myContext.getExitLevel() <= status) {
							isExitThread = true;
						}
					}
					break;
				case MessageContainer.MSG_DAILY_FILE_WRITE:
					writeDailyReports(getReportPeriodStart());
					break;
				default:
					break;
				}
				if (isExitThread) {
					return;
				}
			}
		} catch (Exception e) {
			m_systemLogManager.addErrorLog(getClass().getName(), "run", e);
			m_trace.out(3, getClass().getName(), e);
		} finally {
			// Runs on normal return, on forced exit and after a caught exception.
			terminate();
		}
	}

	/**
	 * 総合日報とデマンド日報を書く。
	 * @param periodStart 現在時限の開始時刻(この日の日報に書く)
	 */
	public void writeDailyReports(Date periodStart) {
		DailyDataManager manager = DailyDataManager.getInstance();
		// Both files get the same period start, so they land on the same day.
		m_totalOperator.writeFile(manager.getTotalDailyDataList(), periodStart);
		m_demandOperator.writeFile(manager.getDemandDailyDataList(), periodStart);
		m_trace.out(1, getClass().getName(), "日報書き込み:" + periodStart);
	}

	/** DailyDataManager が日報のコマを決めたのと同じ時限開始時刻 */
	Date getReportPeriodStart() {
		Date start = null;
		try {
			start = MeasurementDataManager.getInstance().m_sensorcat.getCurrentPeriodStartForSetDailyData();
		} catch (RuntimeException e) {
			m_trace.out(3, getClass().getName(), e);
		}
		// A missing start or a runtime exception yields epoch 0, which writeFile refuses without
		// writing. Otherwise a copy is returned, so later changes to the sensor's Date do not
		// affect it.
		return (null == start) ? new Date(0) : new Date(start.getTime());
	}
}
