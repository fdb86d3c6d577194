/*
 * Runs a message loop that writes the current demand record files into the demand directory. A
 * write request builds the record text through DemandRecordBuilder and writes nowdemand.txt and
 * the mask file; at minute 30 it also writes the file for the period. A reset request rewrites
 * only the first two files. m_lastData keeps the previous snapshot, so a minute-30 request that
 * arrives after the period has already rolled over can still produce the finished period's file. A
 * status change to a level at or above the exit level, other than level 1, ends the loop.
 */
package demandFile;

import common.BasicThread;
import common.MessageContainer;
import common.SystemBehavior;
import common.UtilityFacade;

import demand.PeriodDemandData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * デマンドファイル書き込みスレッド(スレッド3)<br>
 * DemandDataManager からの要求で、デマンドディレクトリに次のファイルを書く。
 * <pre>
 *  20(分, 途切れフラグ) : nowdemand.txt、nowdemand_mask.txt、時限の最後(30分目)には
 *                          yyyyMM/yyyyMMdd/demandyyyyMMddHHmm.txt(時限開始時刻)
 *  21                   : デマンド監視再起動後の nowdemand.txt、nowdemand_mask.txt
 * </pre>
 * nowdemand_mask.txt は予測値を表示してよいかを示す(MASK=1 はマスク時間内・準備中・時限途切れ)。
 */
public class DemandFileThread extends BasicThread {

	public static final String NOW_DEMAND_FILE = "nowdemand.txt";
	public static final String NOW_DEMAND_MASK_FILE = "nowdemand_mask.txt";
	private static final String LINE_SEPARATOR = "\n";

	private DemandRecordBuilder m_builder = new DemandRecordBuilder();
	/** 前回書き込み時の時限データ(時限切り替わり後に届いた30分目の要求で使う) */
	private PeriodDemandData m_lastData;

	protected boolean initializeThread() {
		m_lastData = null;
		return true;
	}

	protected void terminateThread() {
		m_trace.out(1, getClass().getName(), "[EXIT_DEMAND_FILE_THREAD]");
	}

	public void run() {
		int status = m_systemBehavior.getSystemRunLevel();
		m_myContext.setRunStatus(3);
		try {
			while (true) {
				MessageContainer message = m_myContext.receiveMessage();
				synchronized (m_lock) {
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
						if (status != 1 && m_myContext.getExitLevel() <= status) {
							isExitThread = true;
						}
					}
					break;
				case MessageContainer.MSG_DEMAND_FILE_WRITE:
					// m_detail is the minute within the period, and any nonzero m_detail2 marks
					// the first request after a break.
					writeDemandFiles(message.m_detail, 0 != message.m_detail2);
					break;
				case MessageContainer.MSG_DEMAND_FILE_RESET:
					writeResetFiles();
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
			// terminate runs on every exit path, including the forced-exit return and exceptions.
			terminate();
		}
	}

	/**
	 * 毎分の書き込み要求(20)
	 * @param minute 時限内の分(1～30)
	 * @param isBreak 時限が途切れた後の最初の要求ならtrue
	 */
	public void writeDemandFiles(int minute, boolean isBreak) {
		try {
			PeriodDemandData data = m_builder.getRecords();
			if (30 == minute) {
				// A zero current date means the snapshot was already reset for a new period. The
				// finished period must then come from m_lastData, and only if its start time
				// differs from the new one.
				if (0 != data.m_currentData.m_date.getTime()) {
					writePeriodFile(data);
				} else if ((m_lastData != null) && (0 != m_lastData.m_currentData.m_date.getTime())
						&& (m_lastData.m_startTime.getTime() != data.m_startTime.getTime())) {
					// 要求を受ける前に時限が更新済み(今の値は初期化済み)なら、前回の時限データに
					// 30分目の値(新時限の0分目に引き継がれている)を足して書く
					m_lastData.m_minuteKWh[30].set(data.m_minuteKWh[0]);
					writePeriodFile(m_lastData);
				}
			}
			writeFile(NOW_DEMAND_FILE, m_builder.makeRecordText(data));
			writeFile(NOW_DEMAND_MASK_FILE, makeMaskText(data, minute, isBreak));
			m_lastData = data;
		} catch (Exception e) {
			m_systemLogManager.addErrorLog(getClass().getName(), "writeDemandFiles", e);
			m_trace.out(3, getClass().getName(), e);
		}
	}

	/**
	 * デマンド監視再起動時の書き込み要求(21)
	 */
	public void writeResetFiles() {
		try {
			PeriodDemandData data = m_builder.getRecords();
			writeFile(NOW_DEMAND_FILE, m_builder.makeRecordText(data));
			writeFile(NOW_DEMAND_MASK_FILE, makeMaskText(data, 0, true));
			// Cleared so that a later minute-30 request cannot complete a period recorded before
			// the restart.
			m_lastData = null;
		} catch (Exception e) {
			m_systemLogManager.addErrorLog(getClass().getName(), "writeResetFiles", e);
			m_trace.out(3, getClass().getName(), e);
		}
	}

	/**
	 * 時限のデマンドファイル名(デマンドディレクトリからの相対パス)
	 * DemandDataManager が最大デマンドに記録する名前と同じ。
	 * @param startTime 時限開始時刻
	 */
	public static String getPeriodFileName(Date startTime) {
		// Example: a period starting at 10:30 is written under its month folder, then its day
		// folder, as demand followed by the twelve-digit start stamp ending in 1030, plus .txt.
		return new SimpleDateFormat("yyyyMM").format(startTime) + "/"
				+ new SimpleDateFormat("yyyyMMdd").format(startTime) + "/"
				+ "demand" + new SimpleDateFormat("yyyyMMddHHmm").format(startTime) + ".txt";
	}

	private void writePeriodFile(PeriodDemandData data) {
		if (0 == data.m_startTime.getTime()) {
			m_trace.out(2, getClass().getName(), "時限開始時刻未設定のため、デマンドファイルを書かない");
			return;
		}
		writeFile(getPeriodFileName(data.m_startTime), m_builder.makeRecordText(data));
	}

	private String makeMaskText(PeriodDemandData data, int minute, boolean isBreak) {
		int maskTime = m_systemBehavior.getMaskTime();
		// Example with a mask time of 5: minute 3 is masked. Minute 6 is unmasked if the period
		// has started, the level is above zero and there was no break. Minute 0, as used for a
		// reset, is never masked by the time test alone.
		boolean isMask = isBreak
				|| (0 == data.m_startTime.getTime())
				|| (data.m_currentData.m_nowLv <= 0)
				|| (0 < minute && minute <= maskTime);
		StringBuffer sb = new StringBuffer();
		sb.append("MASK=").append(isMask ? 1 : 0).append(LINE_SEPARATOR);
		sb.append("MINUTE=").append(minute).append(LINE_SEPARATOR);
		sb.append("MASKTIME=").append(maskTime).append(LINE_SEPARATOR);
		sb.append("BREAK=").append(isBreak ? 1 : 0).append(LINE_SEPARATOR);
		return sb.toString();
	}

	private void writeFile(String relativeName, String text) {
		// The directory string and the relative name are joined without adding a separator.
		File file = new File(m_systemBehavior.getDirectory(SystemBehavior.DEMAND_FILE_DIRECTORY) + relativeName);
		UtilityFacade.writeFileViaTemp(file, text);
		m_trace.out(1, getClass().getName() + "/writeFile", file.getPath());
	}
}
