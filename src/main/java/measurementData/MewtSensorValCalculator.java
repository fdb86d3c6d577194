package measurementData;

/**
 * MEWTOCOL 積算電力量(詳細種別110)のカウンタ差分.<br>
 * ドライバ値は 32bit カウンタの 1/100 (未設定値 42949672.95 = (2^32-1)/100) なので、
 * 2^32/100 で一周する。
 */
public class MewtSensorValCalculator implements SubSensorValCalculator {

	/** カウンタ一周の値 */
	public static final double COUNTER_MODULO = 42949672.96;

	public double getCounterDiff(MeasurementData base, MeasurementData target) {
		double diff = base.m_value - target.m_value;
		if (diff >= 0) {
			return diff;
		}
		// 半周以上戻った → 上限を越えて0から数え直した
		if (diff < -COUNTER_MODULO / 2) {
			return diff + COUNTER_MODULO;
		}
		// 少しだけ戻った → メータのリセット。リセット後の積算分がbaseの値
		return base.m_value;
	}
}
