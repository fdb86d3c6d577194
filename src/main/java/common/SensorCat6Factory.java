/*
 * Extends the SensorMeasurementData dispatch with the PW_P_KWH detail type, choosing the PI or AI
 * time-stamped today-value handler by the runtime class of the data. Every other type is passed up
 * the factory chain. The two fields are cleared in initialize_ph1_2 after the parents' fields and
 * are read through the protected getters.
 */
package common;

import ixneNo.IxneNoContainer;

import measurementData.PiSensorMeasurementData;
import measurementData.SensorMeasurementData;

/**
 * 時刻付き当日値センサ用のインスタンスを返す抽象ファクトリクラス.<br />
 * 該当しない種別はSensorCat5Factory以下の上位ファクトリに委ねる。<br />
 */
public abstract class SensorCat6Factory extends SensorCat5Factory
 {

	/** PI_TIMESTAMP種別 */
	protected SensorCat6PITmStmpToday m_sensorCat6PTmTdy;
	/** AI_TIMESTAMP種別 */
	protected SensorCat6AITmStmpToday m_sensorCat6ATmTdy;

	/**
	 * 各インスタンスを初期化する.
	 */
	protected void initialize_ph1_2(){
		super.initialize_ph1_2();

		m_sensorCat6PTmTdy = null;
		m_sensorCat6ATmTdy = null;
	}



	/**
	 * SensorDetailTypeに応じて、計測値データを処理するクラスを取得する
	 *
	 * @param sensordata	一設置点の計測値データ
	 * @return	計測値データを処理するクラス
	 */
	public SensorCat1 create(SensorMeasurementData sensordata){
		SensorCat1 ret = null;

		switch(sensordata.m_sensorDetailType){
			case IxneNoContainer.SENSOR_DETAIL_TYPE_PW_P_KWH:	//	時刻付き当日値
				// Any data that is not a PiSensorMeasurementData, including other subclasses, gets
				// the AI handler.
				if(sensordata instanceof PiSensorMeasurementData){
					ret = getSensorCat6PTmTdyInstance();
				}else{
					ret = getSensorCat6ATmTdyInstance();		// AI型
				}
				break;
			default:
				// 上位ファクトリに委ねる
				ret = super.create(sensordata);
				break;
		}

		return ret;
	}

	/**
	 * Null after initialize_ph1_2 unless a subclass sets the field or overrides this getter.
	 */
	protected SensorCat6PITmStmpToday getSensorCat6PTmTdyInstance(){
		return m_sensorCat6PTmTdy;
	}
	protected SensorCat6AITmStmpToday getSensorCat6ATmTdyInstance(){
		return m_sensorCat6ATmTdy;
	}




	/** PI時刻付き当日値 */
	public interface SensorCat6PITmStmpToday extends SensorCat4PITimeStamp {}
	/** AI時刻付き当日値 */
	public interface SensorCat6AITmStmpToday extends SensorCat4AITimeStamp  {}






}
