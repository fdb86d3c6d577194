/*
 * Computes the forward difference between two KK1 energy register readings, treating a drop as
 * either a register wrap or a meter reset.
 */
package measurementData;

/**
 * KK1 積算電力量(詳細種別310)のカウンタ差分.<br>
 * m_valDataFormatInfo が 3～6 のとき、電力量レジスタはその桁数で一周する(10^桁)。
 * -1(演算無し)や未設定のときは一周を扱わず、戻りはリセットとする。
 */
public class KK1kWhSensorValCalculator implements SubSensorValCalculator {

	public double getCounterDiff(MeasurementData base, MeasurementData target) {
		double diff = base.m_value - target.m_value;
		if (diff >= 0) {
			return diff;
		}
		// The new reading's format is used first; the old reading's format is used only when the
		// new one is not a digit format.
		int format = isDigitFormat(base.m_valDataFormatInfo) ? base.m_valDataFormatInfo : target.m_valDataFormatInfo;
		if (isDigitFormat(format)) {
			// For example, format 4 wraps at 10^4 = 10000, so an old value of 9995 and a new value
			// of 3 give -9992 + 10000 = 8.
			return diff + Math.pow(10, format);
		}
		// Without a digit format, a drop is taken as a reset, and the new reading itself is the
		// amount counted since then.
		return base.m_value;
	}

	private boolean isDigitFormat(int format) {
		return MeasurementData.KK1_KWHVAL_FORMAT_5 <= format && format <= MeasurementData.KK1_KWHVAL_FORMAT_2;
	}
}
