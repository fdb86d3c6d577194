package measurementData;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Counter wrap of the MEWTOCOL and KK1 kWh counters, and the deep copy of PI data. */
class SensorValRulesTest {

	private static MeasurementData val(double v, int format) {
		MeasurementData d = new MeasurementData();
		d.m_value = v;
		d.m_valDataFormatInfo = format;
		return d;
	}

	@Test
	void mewtocolCounterWrapsAt2Pow32Hundredths() {
		MewtSensorValCalculator calc = new MewtSensorValCalculator();
		assertEquals(5.0, calc.getCounterDiff(val(105, 100), val(100, 100)), 1e-6);
		// 42949672.90 -> 0.10 passes the top of the counter: 0.06 + 0.10
		assertEquals(0.16, calc.getCounterDiff(val(0.10, 100), val(42949672.90, 100)), 1e-6);
		// a small step back is a meter reset: the count since the reset
		assertEquals(3.0, calc.getCounterDiff(val(3, 100), val(500, 100)), 1e-6);
	}

	@Test
	void kk1CounterWrapsAtItsDigitCount() {
		KK1kWhSensorValCalculator calc = new KK1kWhSensorValCalculator();
		assertEquals(20.0, calc.getCounterDiff(val(10, 5), val(99990, 5)), 1e-6);
		assertEquals(2.0, calc.getCounterDiff(val(1, 3), val(999, 3)), 1e-6);
		// no digit format: a step back is a reset
		assertEquals(7.0, calc.getCounterDiff(val(7, MeasurementData.KK1_KWHVAL_FORMAT_1), val(50, -1)), 1e-6);
	}

	@Test
	void piCloneSharesNoObjectsAndHistorySlotsStayDistinct() {
		PiSensorMeasurementData pi = new PiSensorMeasurementData();
		pi.initialize();
		pi.m_dataID = "D1";
		PiSensorMeasurementData source = new PiSensorMeasurementData();
		source.initialize();
		source.m_dataID = "D1";
		for (int i = 1; i <= 3; i++) {
			source.m_current.m_value = i;           // the same source object reused every minute
			source.m_current.m_time.setTime(i * 60000L);
			pi.set(source);
		}
		assertEquals(3.0, pi.m_history[0].m_value);
		assertEquals(2.0, pi.m_history[1].m_value);
		assertEquals(1.0, pi.m_history[2].m_value);

		pi.m_minuteData[5].m_value = 55;
		pi.m_todayFirstData.m_value = 1;
		pi.m_nowKWh = 12.5;
		PiSensorMeasurementData copy = (PiSensorMeasurementData) pi.clone();
		copy.m_history[1].set(copy.m_history[0]);
		copy.m_minuteData[5].m_value = 0;
		copy.m_current.m_value = -1;
		assertEquals(2.0, pi.m_history[1].m_value);
		assertEquals(55.0, pi.m_minuteData[5].m_value);
		assertEquals(3.0, pi.m_current.m_value);
		assertEquals(12.5, copy.m_nowKWh);
		assertEquals(1.0, copy.m_todayFirstData.m_value);
		assertEquals("D1", copy.m_dataID);
	}
}
