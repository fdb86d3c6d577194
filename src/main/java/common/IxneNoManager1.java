package common;

import ixneNo.IxneNoContainer;

/**
 * センサ設定マネージャの補助型.
 */
public class IxneNoManager1 {

	/** センサ設定一覧の絞り込み条件 */
	public interface IxneNoListFilterIF {
		/** @return 一覧に含めるならtrue */
		boolean exec(IxneNoContainer cont);
	}
}
