/*
 * Adds handling for sensor type 3 on top of DriverCommWrapperBase3. For that type, the layer-3
 * measurement is read through a DIDriverCommunicator obtained from getDIDrvCommunicator and copied
 * into MeasurementData, and the trace name gets a DI suffix. Every other type is handed to the
 * superclass.
 */
package measurement;

import java.io.IOException;

import measurementData.DiSensorConditionData;
import measurementData.MeasurementData;

import ixneNo.MicroLANContainer;

/**
 * ドライバ通信ラッパーの基底クラス.
 */
abstract public class DriverCommWrapperBase4 extends DriverCommWrapperBase3 {
	
	/**
	 * レイヤー3計測1件取得.
	 * 
	 * @param microLANIDCh  計測対象となるセンサー情報オブジェクト
	 * @param data          計測データ
	 * 
	 * @return              計測できればtrue,そうでなければfalseを戻す
	 * 
	 * @throws IOException  センサ計測コマンド失敗
	 */
	protected boolean getMeasurementVal_l3(
			MicroLANContainer microLANIDCh,
			MeasurementData data) throws IOException{
		boolean isSuccess = false;
		switch (microLANIDCh.getSensorType()) {
		// DIセンサ
		case 3:
			DIDriverCommunicator didrvCommunicator = getDIDrvCommunicator();
			if (null != didrvCommunicator){
				DiSensorConditionData condition = new DiSensorConditionData();
				isSuccess = didrvCommunicator.getDiData(microLANIDCh, condition);
				// The boolean state becomes 1.0 or 0.0. The fields are copied whatever getDiData
				// returned, so only isSuccess tells whether they came from a successful read.
				data.m_value = condition.m_value ? 1.0 : 0.0;
				data.m_changed = condition.m_isChanged;
				data.m_level = condition.m_level;
				data.m_1stActivityCleared = condition.m_1stActivityCleared;
				data.m_time = condition.m_Date;
			}
			else{
				// When there is no communicator, the data object is left untouched and false is
				// returned.
				m_trace.out(2,
						getClass().getName(),
						"Can't measure! Not found DI measurement interface [ID_CH:" +
						microLANIDCh.toString() +
						"]");
				isSuccess = false;
			}
			break;
		default:
			isSuccess = super.getMeasurementVal_l3(microLANIDCh, data);
			break;
		}
		return isSuccess;
	}

	/**
	 * DI計測送信オブジェクトを取得.
	 */
	abstract protected DIDriverCommunicator getDIDrvCommunicator(); 
	
	/**
	 * トレース用のセンサータイプ文字列取得.
	 * 
	 * @return センサタイプ文字列
	 */
	protected String traceOut_getSensorName(){
		String sensorname = traceOut_getSensorName2();
		switch (m_microLANIDCh.getSensorType()) {
		// DIセンサ
		case 3:
			sensorname += "(DI)";
			break;
		default:
			// Other types take the superclass name outright and discard the value from
			// traceOut_getSensorName2.
			sensorname = super.traceOut_getSensorName();
			break;
		}
		return sensorname;
	}
	
}
