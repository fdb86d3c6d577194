/*
 * Picks the counter-difference calculator for a PI sensor from its detail sensor type, and holds
 * the calculators the picker can return. Each returned calculator turns two samples into a count
 * difference, handling a counter that dropped between them either as a reset to zero or as a wrap
 * past a modulo. The inner calculators are not static, so they read the singleton's rounding
 * tolerance.
 */
package measurementData;

import common.SystemBehavior;

import ixneNo.IxneNoContainer;

/**
 *     Creates the counter difference calculator for a PI sensor<br>
 *      by its detail sensor type.
 */
public class SubSensorValCalculatorFactory {
	private static SubSensorValCalculatorFactory m_instance = new SubSensorValCalculatorFactory();
	private int m_figures=SystemBehavior.getInstance().getRoundOffScale();
	/**
	 * Tolerance for rounding noise, derived from the round-off scale; it relies on m_figures being
	 * initialized on the line above. For a scale of 2 it is 0.01 × 0.75 = 0.0075.
	 */
	private double m_round_half = Math.pow(10,-m_figures)*0.75;

	/*
	 * 電力量パルス出力　積算モジュラ定数
	 */
	public static final double SENSOR_DETAIL_TYPE_MICROTURTLE_KWH_COUNTERMODULO 	= 1E6;
	//MewTolCol
	public static final double SENSOR_DETAIL_TYPE_MEWTOCOL_PL_COUNTERMODULO 	= 1E8;
	//M-udic
	public static final double SENSOR_DETAIL_TYPE_MUDIC_PC_COUNTERMODULO 	= 256*256;

	/*
	 * 計測値差分で、カウンタがモジュラ境界値に達して０リセットされたと判定するための境界値。
	 */
	public static final double SENSOR_DETAIL_TYPE_MUDIC_PC_RETURNZERODIFF	= -35000;

	public static SubSensorValCalculatorFactory getInstance() {
		return m_instance;
	}
	SubSensorValCalculator create(PiSensorMeasurementData piData) {
		return create(piData.m_sensorDetailType);
	}

	SubSensorValCalculator create(int sensorDetailType) {
		SubSensorValCalculator valSubCalculator = null;
		//詳細センサタイプで処理を切り分ける。
		switch (sensorDetailType) {
			case IxneNoContainer.SENSOR_DETAIL_TYPE_MEWTOCOL:
				valSubCalculator = new MewtSensorValCalculator();
				break;

			/*
			 * 電力量パルス出力　積算モジュラ定数
			 */
			case IxneNoContainer.SENSOR_DETAIL_TYPE_MICROTURTLE_KWH:
			case IxneNoContainer.SENSOR_DETAIL_TYPE_MICROTURTLE_PULSE:
				valSubCalculator = new SubSensorValCalculatorModulo(SENSOR_DETAIL_TYPE_MICROTURTLE_KWH_COUNTERMODULO);
				break;

			/*
			 * 電力量パルス出力　積算モジュラ定数
			 */
			case IxneNoContainer.SENSOR_DETAIL_TYPE_MEWTOCOL_PL:
				valSubCalculator = new SubSensorValCalculatorModulo(SENSOR_DETAIL_TYPE_MEWTOCOL_PL_COUNTERMODULO);
				break;

			case IxneNoContainer.SENSOR_DETAIL_TYPE_KK1_KWH:
				valSubCalculator = new KK1kWhSensorValCalculator();
				break;
			/*
			 * M-udicPC
			 */
				case IxneNoContainer.SENSOR_DETAIL_TYPE_MUDIC_PC:
					// M-udic PC uses a 65536 modulo and a −35000 wrap threshold; for example, base
					// 100 and target 65000 give −64900, which becomes 636.
					valSubCalculator = new SubSensorValCalculatorModulo(SENSOR_DETAIL_TYPE_MUDIC_PC_RETURNZERODIFF, SENSOR_DETAIL_TYPE_MUDIC_PC_COUNTERMODULO);
					break;
				default:
					// Any detail type not listed above falls back to the reset calculator.
					valSubCalculator = new SubSensorValCalculatorReset();
		}
		return valSubCalculator;
	}
	/*
	 * Default calculator: a clearly negative difference means the counter was reset.
	 */
	protected class SubSensorValCalculatorReset implements SubSensorValCalculator  {
		public double getCounterDiff(MeasurementData base,MeasurementData target) {
			double diff = base.m_value - target.m_value;
			// Only a drop larger than the rounding tolerance counts as a reset, and the new value
			// is then taken as counted from zero. With tolerance 0.0075, base 3.0 and target 150.0
			// return 3.0, while a −0.005 difference is returned unchanged.
			if(diff < -m_round_half) {
				diff = base.m_value;
			}
			return diff;
		}
	}

	/*
	 *	サブセンサー共通作成クラス
	 */
	protected abstract class SubSensorValCalculatorModuloBase implements SubSensorValCalculator {
		protected SubSensorValCalculatorModuloBase(double counterModulo) {
			m_counterModulo = counterModulo;
		}

		protected double getCounterModulo() {
			return m_counterModulo;
		}
		protected double m_counterModulo;
	}
	/*
	 * Modulo counter: adds the modulo when the difference falls below the wrap threshold.
	 */
	protected class SubSensorValCalculatorModulo extends SubSensorValCalculatorModuloBase {
		protected SubSensorValCalculatorModulo(double returnZeroDiff, double counterModulo) {
			super(counterModulo);
			m_returnZeroDiff = returnZeroDiff;
		}
		protected SubSensorValCalculatorModulo(double counterModulo) {
			super(counterModulo);
			m_returnZeroDiff = DEFAULT_RETURNZERODIFF;
		}

		public double getCounterDiff(MeasurementData base,MeasurementData target) {
			double diff = base.m_value - target.m_value;
			// Only a drop below the threshold counts as a wrap. With the default −100000 and a 1E6
			// modulo, base 50 and target 999950 give −999900 + 1E6 = 100, while a difference of
			// −500 stays negative.
			if(diff < getReturnZeroDiff()) {
				diff += getCounterModulo();
			}
			return diff;
		}
		protected static final double DEFAULT_RETURNZERODIFF 	= -100000;
		protected double getReturnZeroDiff() {
			return m_returnZeroDiff;
		}
		protected double m_returnZeroDiff;
	}
}
