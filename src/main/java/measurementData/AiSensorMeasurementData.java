/*
 * Adds a running sum and count of the valid values in the current period to the base sensor
 * record; AiSensorValCalculator divides them to get the period average. initialize,
 * resetMeasurementData, set and clone each clear or carry these two fields along with the base
 * state.
 */
package measurementData;

/**
 * AI(平均値)センサの計測値. DIセンサもこの形で保持する.<br>
 * 時限平均のため、時限内の正常値の合計と件数を持つ。
 */
public class AiSensorMeasurementData extends SensorMeasurementData {

	/** 時限内の正常値の合計 */
	public double m_periodSum;
	/** 時限内の正常値の件数 */
	public int m_periodCount;

	public AiSensorMeasurementData() {
		super();
	}

	public void initialize() {
		super.initialize();
		m_periodSum = 0;
		m_periodCount = 0;
	}

	public void resetMeasurementData() {
		super.resetMeasurementData();
		m_periodSum = 0;
		m_periodCount = 0;
	}

	/**
	 * 値をコピーする。基底のset()と同じく、containerの現在値を履歴に積む。
	 */
	public void set(AiSensorMeasurementData container) {
		super.set(container);
		m_periodSum = container.m_periodSum;
		m_periodCount = container.m_periodCount;
	}

	/** 深いコピー */
	public Object clone() {
		AiSensorMeasurementData myContainer = new AiSensorMeasurementData();
		// Uses the shared base-copy helper, so the clone copies the history as it is instead of
		// pushing onto it as set() does.
		PiSensorMeasurementData.copyBase(this, myContainer);
		myContainer.m_periodSum = m_periodSum;
		myContainer.m_periodCount = m_periodCount;
		return myContainer;
	}
}
