/*
 * Computes an AI sensor's period average from the sum and count stored in its record.
 */
package measurementData;

import common.UtilityFacade;

/**
 * AIセンサの値計算.
 */
public class AiSensorValCalculator {

	private AiSensorMeasurementData m_aiData;

	public AiSensorValCalculator(AiSensorMeasurementData aiData) {
		m_aiData = aiData;
	}

	/**
	 * 時限内の正常値の平均.
	 * @return 平均値。正常値が無い、または現在値が時限外のときは Double.NEGATIVE_INFINITY
	 */
	public double getPeriodAverage() {
		if (null == m_aiData || m_aiData.m_periodCount <= 0) {
			return Double.NEGATIVE_INFINITY;
		}
		// A positive count is not enough: when isIncludedPeriod rejects the current time against
		// the period's first value, the stored sum is not used.
		if (!UtilityFacade.isIncludedPeriod(m_aiData.m_periodFirstData.m_time, m_aiData.m_current.m_time,
				m_aiData.m_current.m_isCarryOver)) {
			return Double.NEGATIVE_INFINITY;
		}
		// For example, a sum of 30.0 over 3 values gives 10.0.
		return m_aiData.m_periodSum / m_aiData.m_periodCount;
	}
}
