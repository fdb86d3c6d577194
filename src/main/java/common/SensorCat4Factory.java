/*
 * Chooses a SensorCat1 handler from a measurement record's sensor type and timestamp flag. The
 * five handler fields are reset to null in the constructor and are meant to be filled by
 * subclasses, so create returns null for any combination left unset. PI and AI read their fields
 * directly, while DI goes through an overridable getter.
 */
package common;

import measurementData.SensorMeasurementData;

/**
 * 計測値データの種類(PI/AI/DI × タイムスタンプ有無)で処理クラスを振り分ける抽象ファクトリ.<br>
 * 各インスタンスは派生クラスが設定する(未設定ならcreateはnullを返す)。
 */
public abstract class SensorCat4Factory extends SensorCat1Factory {

	/** PI タイムスタンプ有り */
	protected SensorCat4PITimeStamp m_sensorCat4PITimeStamp;
	/** PI タイムスタンプ無し */
	protected SensorCat4PINoTimeStamp m_sensorCat4PINoTimeStamp;
	/** AI タイムスタンプ有り */
	protected SensorCat4AITimeStamp m_sensorCat4AITimeStamp;
	/** AI タイムスタンプ無し */
	protected SensorCat4AINoTimeStamp m_sensorCat4AINoTimeStamp;
	/** DI タイムスタンプ無し */
	protected SensorCat4DINoTimeStamp m_sensorCat4DINoTimeStamp;

	/**
	 * Every handler starts as null until a subclass assigns one.
	 */
	protected SensorCat4Factory() {
		initialize_ph1_2();
	}

	/**
	 * 各インスタンスを初期化する.
	 */
	protected void initialize_ph1_2() {
		m_sensorCat4PITimeStamp = null;
		m_sensorCat4PINoTimeStamp = null;
		m_sensorCat4AITimeStamp = null;
		m_sensorCat4AINoTimeStamp = null;
		m_sensorCat4DINoTimeStamp = null;
	}

	/**
	 * センサ種別(1:PI 2:AI 3:DI)とタイムスタンプ有無で処理クラスを取得する.
	 * @param sensordata 一設置点の計測値データ
	 * @return 処理クラス(該当なしはnull)
	 */
	public SensorCat1 create(SensorMeasurementData sensordata) {
		// 1 is PI, 2 is AI and 3 is DI; any other type returns null.
		switch (sensordata.m_sensorType) {
		case 1:
			return sensordata.m_hasTimestamp ? m_sensorCat4PITimeStamp : m_sensorCat4PINoTimeStamp;
		case 2:
			return sensordata.m_hasTimestamp ? m_sensorCat4AITimeStamp : m_sensorCat4AINoTimeStamp;
		case 3:
			// DI ignores m_hasTimestamp and goes through the getter, so a subclass can override
			// the choice.
			return getSensorCat4DINoTimeStampInstance();
		default:
			return null;
		}
	}

	/** DI タイムスタンプ無しの処理クラス */
	protected SensorCat4DINoTimeStamp getSensorCat4DINoTimeStampInstance() {
		return m_sensorCat4DINoTimeStamp;
	}

	/** PI タイムスタンプ有り */
	public interface SensorCat4PITimeStamp extends SensorCat1 {}
	/** PI タイムスタンプ無し */
	public interface SensorCat4PINoTimeStamp extends SensorCat1 {}
	/** AI タイムスタンプ有り */
	public interface SensorCat4AITimeStamp extends SensorCat1 {}
	/** AI タイムスタンプ無し */
	public interface SensorCat4AINoTimeStamp extends SensorCat1 {}
	/** DI タイムスタンプ無し */
	public interface SensorCat4DINoTimeStamp extends SensorCat1 {}
}
