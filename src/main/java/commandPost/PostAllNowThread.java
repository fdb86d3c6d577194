/*
 * Builds one POST_ALLNOW query string from the stored sensor measurement records and sends it
 * through CommandURL to the URL given at construction. run calls makeMessageStrPostAllNow, which
 * walks the measurement list. For each record, makeMessageStrMeasurementDataPost renders ten
 * history entries, and getMeasurementFormatValue formats each value by sensor type. The reply sets
 * or clears the m_error flag on the CommandPostWorker from getInstance(), so an outage writes one
 * error log when it starts and one restore log when it ends.
 */
package commandPost;

import common.MeasurementDataManager;
import common.IxneNoManager;
import common.StringConvertUtility;
import common.SystemBehavior;
import common.SystemLogManager;
import common.Trace;
import common.UtilityFacade;

import java.net.URL;

import measurementData.SensorMeasurementData;

import ixneNo.IxneNoContainer;

/**
 * POST_ALLNOWコマンドをConnectServerに送信するスレッド。 <br>
 */
public class PostAllNowThread implements Runnable {
	/**
	 * ConnectServerに接続するURL。
	 */
	private URL m_cmdURL;

	/**
	 * Traceオブジェクト。
	 */
	private Trace m_trace;

	/**
	 * CommandPostWorkerオブジェクト。
	 */
	private CommandPostWorker m_comworker;

	/**
	 * SystemLogManagerオブジェクト。
	 */
	private SystemLogManager m_systemLogManager;

	/**
	 * コンストラクタ。 <br>
	 * 
	 * @param cmdURL ConnectServerに接続するURL
	 */
	PostAllNowThread(URL cmdURL) {
		m_trace = Trace.getInstance();
		m_comworker = CommandPostWorker.getInstance();
		m_systemLogManager = SystemLogManager.getInstance();

		m_cmdURL = cmdURL;
	}

	/**
	 * POST_ALLNOWコマンドを作成して送信し、結果をシステムログに記録する。 <br>
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		System.out.println("Thread PostAllNowThread Start..");
		String command = "";
		try {
			command = makeMessageStrPostAllNow();
		}
		catch (Exception e1) {
			m_trace.out(1, getClass().getName()
					+ "PostAllNowThread make message Error = ", e1);
			e1.printStackTrace();
			// When building the message throws, nothing is sent and m_error is left as it was, so
			// a build failure never writes an HTTP error or restore log.
			return;
		}
		CommandURL cmdurl = new CommandURL(m_cmdURL);
		try {
			cmdurl.SendCommand(command);
			String responsecode = cmdurl.GetLastResponseCode();
			// Success means "result=OK" appears anywhere in the reply; a restore log is written
			// only when an earlier failure had set m_error above zero.
			if (responsecode.indexOf("result=OK") >= 0) {
				if (m_comworker.m_error > 0) {
					m_systemLogManager.addHttpPostRestoreLog(m_cmdURL
							.toString());
					m_comworker.m_error = 0;
				}
				return;
			}

			// The first failure after a success moves m_error from 0 to 1 with one error log;
			// later failures while it is 1 only reach the trace.
			if (m_comworker.m_error == 0) {
				m_systemLogManager.addHttpPostErrorLog(m_cmdURL.toString(),
						responsecode);
				m_comworker.m_error = 1;
			}

			m_trace.out(1, getClass().getName(),
					"PostAllNowThread HTTP Error Code = " + responsecode);
		}
		catch (Exception e) {
			
				// An exception from SendCommand or GetLastResponseCode takes the same flag path,
				// logging an empty response code.
				if (m_comworker.m_error == 0) {
					m_systemLogManager.addHttpPostErrorLog(
							m_cmdURL.toString(), "");
					m_comworker.m_error = 1;
				}
			
				m_trace.out(1, getClass().getName()
					+ "PostAllNowThread HTTP Error = ", e);
			e.printStackTrace();
		}

	}

	/************************************************************
	 * コマンド作成/POST_ALLNOWコマンド
	 ***********************************************************/
	/**
	 * コマンドPOST_ALLNOWのメッセージ文字列作成。<br>
	 * 
	 * @return String メッセージ文字列
	 */
	public String makeMessageStrPostAllNow() throws Exception {
		MeasurementDataManager dataManager = MeasurementDataManager
				.getInstance();
		StringBuffer strBuff = new StringBuffer();

		strBuff.append("?cmd=");
		strBuff.append("POST_ALLNOW");
		strBuff.append("&mac=");
		strBuff.append(SystemBehavior.getInstance().getMacAddress());

		// all data read
		SensorMeasurementData measurementData[] = dataManager
				.getSensorMesurementDataList();
		for (int i = 0; i < measurementData.length; i++) {
			// The first record with an empty m_dataID ends the scan, so records placed after a
			// blank one are never sent.
			if ("".equals(measurementData[i].m_dataID)) {
				break;
			}

			String strTemp = makeMessageStrMeasurementDataPost(measurementData[i]);
			if (!strTemp.equals("")) {
				strBuff.append(strTemp);
			}

		}
		m_trace.out(1, getClass().getName() + " "
				+ "makeMessageStrPostAllNow", strBuff.toString());

		return strBuff.toString();
	}

	/************************************************************
	 * コマンド作成/POSTコマンド
	 ***********************************************************/
	/**
	 * コマンドPOSTのメッセージ文字列作成。<br>
	 * 
	 * @param measurementData
	 *            送る計測データ情報
	 * @return String メッセージ文字列
	 */
	private String makeMessageStrMeasurementDataPost(
			SensorMeasurementData measurementData) throws Exception {

		if ("".equals(measurementData.m_dataID)) {
			return "";
		}
		StringConvertUtility strUtil = new StringConvertUtility();
		StringBuffer strBuff = new StringBuffer();

		strBuff.append("&num=");
		strBuff.append(measurementData.m_dataID);
		// Exactly ten history slots are read, so m_history must hold at least ten entries; a
		// shorter array throws and run then sends nothing. Slot 3, for example, yields
		// "#date3=...#time3=...#val3=...".
		for (int i = 0; i < 10; i++) {
			strBuff.append("#date").append(i).append("=");
			strBuff.append(strUtil.convertDateToStr(0,
					measurementData.m_history[i].m_time));
			strBuff.append("#time").append(i).append("=");
			strBuff.append(strUtil.convertDateToStr(1,
					measurementData.m_history[i].m_time));
			strBuff.append("#val").append(i).append("=");
			// A slot flagged as error keeps its "#valN=" key with an empty value.
			if (!measurementData.m_history[i].m_isError) {
				strBuff.append(getMeasurementFormatValue(
						measurementData.m_dataID,
						measurementData.m_history[i].m_value));
			}

		}
		m_trace.out(0, getClass().getName() + " "
				+ "makeMessageStrMeasurementDataPost", strBuff.toString());

		return strBuff.toString();
	}

	/**
	 * 測定値をセンサ種別に従ってフォーマットする。 <br>
	 * 
	 * @param dataID
	 *            リクエスト送信時のキー値文字列
	 * @param value
	 *            実測データ. 値
	 * @return フォーマットされた測定値文字列
	 */
	private String getMeasurementFormatValue(String dataID, double value) {
		StringBuffer strBuff = new StringBuffer();
		int sensorType = -1;
		// err check
		if (Double.NEGATIVE_INFINITY == value) {
			return "";
		}

		IxneNoContainer info;
		try {
			info = IxneNoManager.getInstance().getIxneNo(
					dataID);
			if (info == null) {
				return "";
			}
			sensorType = info.m_sensorType;

			switch (sensorType) {
			case 1:
			case 2:
				strBuff.append(UtilityFacade.getOutputString(value));
				break;
			// Type 3 collapses the value to a flag: exactly 0.0 gives "0" and any other value,
			// such as 2.5, gives "1".
			case 3:
				strBuff
						.append(0.0 == value ? 0
								: 1);
				break;

			default:
				strBuff.append(value);

			}
		}
		catch (Exception e) {
			m_trace.out(3, getClass().getName(), e);
		}

		return strBuff.toString();
	}

}
