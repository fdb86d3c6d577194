/*
 * Measures one sensor through the communicators a subclass supplies, and fills a MeasurementData
 * with its time, value, error flag and timestamp. getMeasurementVal stamps the time and delegates
 * to getMeasurementVal_l3, which picks the kWh or AI communicator by sensor type. It then sets the
 * error flag and the timestamp and writes an end trace. The sensor being measured is kept in
 * m_microLANIDCh so the trace helpers can add a (PI) or (AI) suffix.
 */
package measurement;

import common.Trace;

import java.io.IOException;
import java.util.Date;

import measurementData.MeasurementData;

import ixneNo.MicroLANContainer;

/**
 * <p>ドライバ通信ラッパーの基底クラス。センサ1件を計測してMeasurementDataに入れる。</p>
 * <p>PI(種別1)は電力量インタフェース、AI(種別2)はAIインタフェースで取得する。</p>
 */
public abstract class DriverCommWrapperBase3 {
	/** Trace */
	protected Trace m_trace = Trace.getInstance();

	/** 計測中のセンサ */
	protected MicroLANContainer m_microLANIDCh = new MicroLANContainer();

	/**
	 * 初期化。通信コンポーネントを作る。
	 */
	public void initialize() {
	}

	/** 通信コンポーネント */
	public abstract DriverCommunicatorIF getDrvCommunicator();

	/** 電力量計測の通信コンポーネント(無ければnull) */
	protected abstract KWhDriverCommunicator getKWhDrvCommunicator();

	/** AI計測の通信コンポーネント(無ければnull) */
	protected abstract AIDriverCommunicator getAIDrvCommunicator();

	/** トレース用のドライバ名 */
	protected abstract String traceOut_getSensorName2();

	/**
	 * センサ1件を計測する。
	 * <p>m_timeは計測時刻、m_isErrorは失敗のときtrue、m_timeStampはドライバのタイムスタンプ
	 * (無ければ計測時刻)。通信失敗のときはm_isErrorを立ててから例外を投げる。</p>
	 * @param microLANIDCh 計測対象センサ
	 * @param data 計測データ(結果を入れる)
	 * @return 計測できればtrue
	 * @throws IOException 計測コマンド失敗(コードはDriverCommandBaseException)
	 */
	public boolean getMeasurementVal(MicroLANContainer microLANIDCh, MeasurementData data) throws IOException {
		// Stored first because traceOut_getSensorName reads the sensor type from this field,
		// including in the failure trace below.
		m_microLANIDCh = microLANIDCh;
		data.m_time = new Date();
		boolean isSuccess = false;
		try {
			isSuccess = getMeasurementVal_l3(microLANIDCh, data);
		} catch (IOException e) {
			// The error flag is set before rethrowing, so a caller that catches the exception
			// still holds a reading marked as failed; m_timeStamp is left unset on this path.
			data.m_isError = true;
			m_trace.out(2, getClass().getName(),
					traceOut_getSensorName() + " 計測失敗 [ID_CH:" + microLANIDCh + "] " + e.getMessage());
			throw e;
		}
		data.m_isError = !isSuccess;
		DriverCommunicatorIF comm = getDrvCommunicator();
		// The driver's timestamp is used only for a successful reading from a communicator that
		// reports one; otherwise the timestamp equals the measurement time. Both are wrapped in
		// new Date objects.
		if (isSuccess && comm != null && comm.hasDataTimeStamp()) {
			data.m_timeStamp = new Date(comm.getDataTimeStamp().getTime());
		} else {
			data.m_timeStamp = new Date(data.m_time.getTime());
		}
		traceOut_getMeasurementVal_end(data);
		return isSuccess;
	}

	/**
	 * レイヤー3計測1件取得。種別1は電力量、種別2はAI。
	 */
	protected boolean getMeasurementVal_l3(MicroLANContainer microLANIDCh, MeasurementData data) throws IOException {
		// Type 1 uses the kWh communicator and type 2 the AI one. A null communicator or any other
		// type falls through to the trace and returns false without touching m_value.
		switch (microLANIDCh.getSensorType()) {
		case 1:
			KWhDriverCommunicator kwh = getKWhDrvCommunicator();
			if (kwh == null) {
				break;
			}
			data.m_value = kwh.getElectricEnergyData(microLANIDCh);
			return true;
		case 2:
			AIDriverCommunicator ai = getAIDrvCommunicator();
			if (ai == null) {
				break;
			}
			data.m_value = ai.getAiData(microLANIDCh);
			return true;
		default:
			break;
		}
		m_trace.out(2, getClass().getName(),
				"Can't measure! Not found measurement interface [ID_CH:" + microLANIDCh + "]");
		return false;
	}

	/**
	 * トレース用のセンサ名。
	 */
	protected String traceOut_getSensorName() {
		String name = traceOut_getSensorName2();
		switch (m_microLANIDCh.getSensorType()) {
		case 1:
			return name + "(PI)";
		case 2:
			return name + "(AI)";
		default:
			return name;
		}
	}

	/**
	 * 計測終了時のトレース。
	 */
	protected void traceOut_getMeasurementVal_end(MeasurementData measurementdata) {
		m_trace.out(1, getClass().getName(),
				traceOut_getSensorName() + " [ID_CH:" + m_microLANIDCh + "] value = " + measurementdata.m_value);
	}
}
