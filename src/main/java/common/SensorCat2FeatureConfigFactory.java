package common;

/**
 * センサカテゴリ2(機能構成)のインタフェース群.<br>
 * SystemBehavior.m_sensorFC がどちらを実装するかで、センサスキャンのリトライ有無などが決まる。
 */
public class SensorCat2FeatureConfigFactory {

	/** 機能構成01(スキャンのN回リトライ無し) */
	public interface SensorCat2FC01 extends SensorCat1 {}
	/** 機能構成02(スキャンのN回リトライ有り) */
	public interface SensorCat2FC02 extends SensorCat1 {}
}
