package measurementData;

import common.MeasurementDataManager;
import common.IxneNoManager;
import common.Trace;
import common.UtilityFacade;

/**
*  The purpose of this class is to calculate value of PI sensor.
* Input : PimeasurementData
 * Output : PI sensor's value.
 */
public class PiSensorValCalculator {

	private PiSensorMeasurementData m_piData;
	private double m_multiplyingFactor;
	private Trace m_trace = Trace.getInstance();
	/**
	 * 2^32. Used only by the fallback in getCounterDiff, which runs only while valSubCalculator is
	 * null.
	 */
	private static final double PI_COUNT_MAX_VAL = 4294967296.0;
	public SubSensorValCalculator valSubCalculator = null;

	//singleton
	private MeasurementDataManager m_measurementDataManager = MeasurementDataManager.getInstance();

	/**
	 * valSubCalculator stays null and m_multiplyingFactor stays 0 until setData accepts data, so
	 * every kWh or kW result is 0 until then.
	 */
	public PiSensorValCalculator() {
		m_piData = new PiSensorMeasurementData();
		m_multiplyingFactor = 0;
	}
	public PiSensorValCalculator(PiSensorMeasurementData piData) {
		m_piData = new PiSensorMeasurementData();
		m_multiplyingFactor = 0;
		setData(piData);
	}
	/**
	 * Returns false and leaves all state unchanged for any type other than 1. On success the
	 * factory always supplies a calculator, so the fallback in getCounterDiff is no longer used.
	 */
	public boolean setData(PiSensorMeasurementData piData) {
		// only PI sensors (type 1) are accepted
		if (1 != piData.m_sensorType) {
			return false;
		}
		// The factor is looked up by dataID before the copy. It converts counter counts to kWh.
		m_multiplyingFactor = IxneNoManager.getInstance().getIxneNo(piData.m_dataID).m_multiplyingFactor;
		m_piData.set(piData);
		valSubCalculator = SubSensorValCalculatorFactory.getInstance().create(piData);
		return true;
	}
	/**
	 * Calculate kWh value.
	 * @return If calculate is normally, then return kWh Value.
	 * 				   else, return INVALID.
	 */
	public double getPeriodKWh() {
		// Double.NEGATIVE_INFINITY is the INVALID result of every kWh/kW getter here.
		if(null == m_piData) {
			return Double.NEGATIVE_INFINITY;
		}
		if(m_piData.m_periodFirstData.isValid() == false || m_piData.m_current.isValid() == false) {
			m_trace.out(1,getClass().getName(),"<<Period kWh>> invalid data. return Invalid val");
			return Double.NEGATIVE_INFINITY;
		}
		if(UtilityFacade.isIncludedPeriod(m_piData.m_periodFirstData.m_time, m_piData.m_current.m_time, m_piData.m_current.m_isCarryOver) == false){
			m_trace.out(1,getClass().getName(),"<<Period kWh>> current is not include period. return Invalid val");
			return Double.NEGATIVE_INFINITY;
		}
		double diff = getCounterDiff(m_piData.m_current,m_piData.m_periodFirstData);
		return diff * m_multiplyingFactor;
	}

	/**
	 * Calculate now kWh value.
	 * @return If calculate is normally, then return kWh Value.
	 * 				   else, return INVALID.
	 */
	public double getNowKWh(){
		if(null == m_piData) {
			return Double.NEGATIVE_INFINITY;
		}
		if(m_piData.m_todayFirstData.isValid() == false || m_piData.m_current.isValid() == false) {
			m_trace.out(1,getClass().getName(),"<<Now kWh>> invalid data. return Invalid val");
			return Double.NEGATIVE_INFINITY;
		}
		// Checking that current and the day's first sample belong to the same day is left to the
		// sensor category.
		if(m_measurementDataManager.m_sensorcat.checkDataOnGetNowKWh(m_piData) == false ) {
			m_trace.out(1,getClass().getName(),"<<Now kWh>> current and day first is other date . return Invalid val");
			return Double.NEGATIVE_INFINITY;
		}
		m_trace.out(3,"getNowKWh()",""+ m_piData.m_current.m_time + " m_piData.m_current = " + m_piData.m_current.m_value + ", m_piData.m_todayFirstData = " + m_piData.m_todayFirstData.m_value);
		double diff = getCounterDiff(m_piData.m_current,m_piData.m_todayFirstData);
		m_trace.out(3,"getNowKWh()","diff = " + diff);
		return diff* m_multiplyingFactor;
	}

	/**
	 * Calculate kWh from the specified minute history entry up to now.
	 * @param target  elapsed time from now.(m_minuteData subscript)
	 * @return If calculate is normally, then return kWh Value.
	 * 				   else, return INVALID.
	 */

	public double getDiffKWh(int target) {
		if(null == m_piData) {
			return Double.NEGATIVE_INFINITY;
		}
		// Accepts indices 0 to 30 inclusive.
		if(target < 0 || 30 < target) {
			return Double.NEGATIVE_INFINITY;
		}
		if(m_piData.m_minuteData[target].isValid() == false || m_piData.m_current.isValid() == false) {
			m_trace.out(1,getClass().getName(),"<<getDiffKWh>> invalid data.");
			return Double.NEGATIVE_INFINITY;
		}
		if(UtilityFacade.isIncludedPeriod(m_piData.m_periodFirstData.m_time, m_piData.m_current.m_time, m_piData.m_current.m_isCarryOver) == false){
			m_trace.out(1,getClass().getName(),"<<getDiffKWh>> current is not include period.");
			return Double.NEGATIVE_INFINITY;
		}
		// Both ends must lie in the current period, and target must not be later than current.
		// Otherwise the counter difference would not cover a forward interval.
		if(UtilityFacade.isIncludedPeriod(m_piData.m_periodFirstData.m_time, m_piData.m_minuteData[target].m_time, m_piData.m_minuteData[target].m_isCarryOver) == false){
			m_trace.out(1,getClass().getName(),"<<getDiffKWh>> target is not include period.");
			return Double.NEGATIVE_INFINITY;
		}
		if(m_piData.m_current.m_time.getTime() < m_piData.m_minuteData[target].m_time.getTime()) {
			m_trace.out(1,getClass().getName(),"<<getDiffKWh>> target is after than current.");
			return Double.NEGATIVE_INFINITY;
		}
		double diff = getCounterDiff(m_piData.m_current,m_piData.m_minuteData[target]);
		return diff * m_multiplyingFactor;
	}

	// kWh between two samples, scaled to the given number of minutes; a negative min returns the raw difference
	public double getDiffKWh(MeasurementData base, MeasurementData target, int min) {
		// Validity here is judged only by the INVALID marker, not by isValid().
		if(base.m_value == Double.NEGATIVE_INFINITY || target.m_value == Double.NEGATIVE_INFINITY) {
			return Double.NEGATIVE_INFINITY;
		}
		double diffKwh = getCounterDiff(base,target) * m_multiplyingFactor;
		if( min < 0 ) {
			return diffKwh;
		}
		// Rate per minute times min. Example: 2 kWh over 600000 ms with min 30 gives 2 / 600000 *
		// 30 * 60000 = 6.
		double diffMsec = (double)base.m_time.getTime() - (double)target.m_time.getTime();
		if( 0 == diffMsec ) {
			return Double.NEGATIVE_INFINITY;
		}
		return diffKwh / diffMsec * min * 60.0 * 1000.0;
	}
	/**
	 * Calculate now value from two  measurement data.
	 * @return If calculate is normally, then return Value.
	 * 				   else, return INVALID.
	 */
	public double getNowKW() {
		if(null == m_piData) {
			return 0;
		}
		m_trace.out(1,getClass().getName(),"<<getNowKW>> [cuur:" + m_piData.m_current.m_value + " / prev:"+ m_piData.m_previous.m_value +"]");
		if(m_piData.m_previous.isValid() == false || m_piData.m_current.isValid() == false) {
			m_trace.out(1,getClass().getName(),"<<now KWh>> invalid data.");
			return Double.NEGATIVE_INFINITY;
		}
		return getDiffKW(m_piData.m_current, m_piData.m_previous);
	}

	/**
	 * Calculate kW value from two measurement data.
	 * @return If calculate is normally, then return Value.
	 * 				   else, return INVALID.
	 */
	public double getPeriodKW() {
		if(null == m_piData) {
			return 0;
		}
		if(m_piData.m_periodFirstData.isValid() == false || m_piData.m_current.isValid() == false) {
			m_trace.out(1,getClass().getName(),"<<Period kWh>> invalid data.");
			return Double.NEGATIVE_INFINITY;
		}
		return getDiffKW(m_piData.m_current,m_piData.m_periodFirstData);
	}
/**
	 * Calculate value from two measurement data.
	 * @return If calculate is normally, then return Value.
	 * 				   else, return INVALID.
	 */
	private double getDiffKW(MeasurementData base,MeasurementData target) {
		// Integer division truncates to whole seconds, so samples less than a second apart give 0
		// and return 0.0 instead of dividing.
		long diffSec = (base.m_time.getTime() - target.m_time.getTime()) / 1000L;
		if( 0 == diffSec )
		{
			m_trace.out(1,getClass().getName(),"<<getDiffKW>> base & target are same time. return 0.0");
			return 0.0;
		}
		double diffVal = getCounterDiff(base,target);
		// Example: 5 counts * factor 0.1 over 1800 s gives 0.5 / 1800 * 3600 = 1.0 kW.
		return (diffVal * m_multiplyingFactor / (double)diffSec * 3600.0 );
	}

	private double getCounterDiff(MeasurementData base,MeasurementData target) {
		if( valSubCalculator != null) {
			return valSubCalculator.getCounterDiff(base, target);
		}else {
			double diff = base.m_value - target.m_value;
			// counter wrapped around
			if(diff<0) {
				diff = diff + PI_COUNT_MAX_VAL + 1 ;
			}
			return diff;
		}
	}
}
