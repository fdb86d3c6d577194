/*
 * Waits for write requests and appends one line per updated sensor to a daily text file. run reads
 * the thread's message queue and exits on the force-exit flag or on a status change at or above
 * its exit level. On each file-write message it walks MeasurementDataManager's sensor list. Each
 * sensor that has a pending update and a known setting gets its latest reading appended, and the
 * manager is then told the update was handled.
 */
package measurement;

import common.BasicThread;
import common.IxneNoManager;
import common.MeasurementDataManager;
import common.MessageContainer;
import common.SystemBehavior;
import common.ThreadContext;
import common.UtilityFacade;

import ixneNo.IxneNoContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import measurementData.MeasurementData;
import measurementData.SensorMeasurementData;

/**
 * 計測ファイルスレッド(スレッドNo 2).<br>
 * 10: 新しい計測値のあるセンサごとに、計測データディレクトリの
 *     &lt;dataID&gt;/&lt;yyyyMM&gt;/&lt;dataID&gt;_&lt;種別&gt;_&lt;yyyyMMdd&gt;.txt へ1行(「yyyy/MM/dd HH:mm:ss,値」)追記する。
 */
public class MeasurementFileThread extends BasicThread {

	private static final String TXT_EXTENSION = ".txt";

	protected boolean initializeThread() {
		return true;
	}

	public void run() {
		try {
			m_myContext.setRunStatus(ThreadContext.RUN_STATUS_RUN);
			while (true) {
				MessageContainer message = m_myContext.receiveMessage();
				synchronized (m_lock) {
					if (m_isExit) {
						m_trace.out(2, getClass().getName(), "Thread Force Exit");
						return;
					}
				}
				// A null message carries no request, so the loop just waits again.
				if (message == null) {
					continue;
				}
				String dataDir = m_systemBehavior.getDirectory(SystemBehavior.MESUREMENT_DATA_DIRECTORY);
				switch (message.m_messageType) {
				case MessageContainer.MSG_SYSTEMSTATUS_CHANGE:
					// Status 1 never stops the thread; any other status at or above the exit level
					// ends run, and finally calls terminate.
					if (1 != message.m_detail && m_myContext.getExitLevel() <= message.m_detail) {
						return;
					}
					break;
				case MessageContainer.MSG_MEASUREMENT_FILE_WRITE:
					writeUpdatedSensors(dataDir);
					break;
				default:
					break;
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
	 * 新しい計測値のある全センサの計測ファイルに追記する.
	 * @return 書いたセンサ数
	 */
	int writeUpdatedSensors(String dataDir) {
		MeasurementDataManager manager = MeasurementDataManager.getInstance();
		SensorMeasurementData[] list = manager.getSensorMesurementDataList();
		int count = 0;
		for (int i = 0; i < list.length; i++) {
			// Sensors with no data ID or no pending update are skipped. A sensor whose setting is
			// missing is skipped before the clear call, so it stays pending.
			if ("".equals(list[i].m_dataID) || !list[i].m_needMeasumentFileUpdate) {
				continue;
			}
			IxneNoContainer setting = IxneNoManager.getInstance().getIxneNo(list[i].m_dataID);
			if (setting == null) {
				continue;
			}
			if (writeMeasurementFile(dataDir, list[i], setting)) {
				count++;
			}
			// Called whether or not the write succeeded, passing the update time read in this
			// pass.
			manager.clearMeasurementFileUpdate(list[i].m_dataID, list[i].m_measumentFileUpdateTime);
		}
		return count;
	}

	/**
	 * センサ1件の最新値を計測ファイルに追記する.
	 * @param dataDir 計測データディレクトリ(末尾は区切り文字)
	 * @return 書けたらtrue
	 */
	boolean writeMeasurementFile(String dataDir, SensorMeasurementData data, IxneNoContainer setting) {
		MeasurementData current = data.m_current;
		File file = getMeasurementFile(dataDir, data.m_dataID, setting.m_microLANIDCh.getSensorTypeString(), current.m_time);
		StringBuilder line = new StringBuilder();
		line.append(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(current.m_time)).append(',');
		// A failed reading or the NEGATIVE_INFINITY marker leaves the value empty, so the line
		// ends in a bare comma. Sensor type 3 is written as 0 for zero and as 1 for any other
		// value.
		if (!current.m_isError && Double.NEGATIVE_INFINITY != current.m_value) {
			if (3 == setting.m_sensorType) {
				line.append(0.0 == current.m_value ? 0 : 1);
			} else {
				line.append(UtilityFacade.getOutputString(current.m_value));
			}
		}
		line.append('\n');
		try {
			// mkdirs creates the dataID and month folders on first use. The writer appends in
			// MS932 encoding and is closed by try-with-resources.
			file.getParentFile().mkdirs();
			try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "MS932")) {
				writer.write(line.toString());
			}
			return true;
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), e);
			if (m_systemLogManager != null) {
				m_systemLogManager.addErrorLog(getClass().getName(), "writeMeasurementFile", e);
			}
			return false;
		}
	}

	/** &lt;dataDir&gt;&lt;dataID&gt;/&lt;yyyyMM&gt;/&lt;dataID&gt;_&lt;種別&gt;_&lt;yyyyMMdd&gt;.txt */
	static File getMeasurementFile(String dataDir, String dataID, String typeTail, Date time) {
		// dataDir is concatenated directly, so it must end with a separator. The month folder and
		// the day in the name both come from the reading's time, not from the write time.
		return new File(dataDir + dataID + File.separator + new SimpleDateFormat("yyyyMM").format(time)
				+ File.separator + dataID + "_" + typeTail + "_" + new SimpleDateFormat("yyyyMMdd").format(time) + TXT_EXTENSION);
	}
}
