package measurementData;

/**
 * PIセンサのカウンタ差分計算(センサ詳細種別ごとの桁あふれ・リセットの扱い).
 */
public interface SubSensorValCalculator {
	/**
	 * @param base   新しい計測値
	 * @param target 古い計測値
	 * @return base - target のカウント差
	 */
	double getCounterDiff(MeasurementData base, MeasurementData target);
}
