/*
 * Chooses a SensorCat1 handler by the sensor's detail type: types 1 to 99 get the MicroLAN
 * handler, and every other value, including 0 and negatives, gets the TypeNone handler. Both
 * getters return null here, so create yields a handler only when a subclass overrides them.
 */
package common;

import ixneNo.MicroLANContainer;

/**
 * センサカテゴリ1の抽象ファクトリ.<br>
 * MicroLANセンサ(1-Wire系、詳細種別100未満)とそれ以外(TypeNone)を振り分ける。
 * 派生ファクトリは各インスタンスを設定し、さらに細かい種別を先に判定する。
 */
public abstract class SensorCat1Factory {

	/**
	 * センサIDの詳細種別で処理クラスを取得する.
	 * @param microLANIDCh センサID
	 * @return 処理クラス(未設定ならnull)
	 */
	public SensorCat1 create(MicroLANContainer microLANIDCh) {
		int detailType = microLANIDCh.getSensorDetailType();
		if (0 < detailType && detailType < 100) {
			return getSensorCat1MicroLANInstance();
		}
		return getSensorCat1TypeNoneInstance();
	}

	/** MicroLANセンサの処理クラス(派生クラスが返す) */
	protected SensorCat1MicroLAN getSensorCat1MicroLANInstance() {
		return null;
	}

	/** 種別なしの処理クラス(派生クラスが返す) */
	protected SensorCat1TypeNone getSensorCat1TypeNoneInstance() {
		return null;
	}

	/** MicroLANセンサ */
	public interface SensorCat1MicroLAN extends SensorCat1 {}
	/** 種別なし */
	public interface SensorCat1TypeNone extends SensorCat1 {}
}
