/*
 * Reads DIP switch states through GPIOWrapper into an int array and decodes the on/off pattern
 * into a running mode and into debug, initial-network, system-reset and measurement-file-erase
 * decisions. Every public method delegates to m_inc, an IncBase taken from the nested factory,
 * which builds one Inc1 and one Inc2 instance. Inc1 decodes four switches through the private ...2
 * methods. Inc2 uses five switches and answers most questions with fixed values. Call
 * getDIPSwitchStatus before the queries, because the decoding reads m_dipStatus, which otherwise
 * still holds the array's initial zeros.
 */
package common;

/**
 * DIPスイッチのステータスを判定するクラスです。
 */
public class DIPSwitchChecker {
	/**
	 * Switch count reported by Inc1; Inc2 reports five instead.
	 */
	private static final int SWITCH_COUNT = 4;

	private GPIOWrapper	m_GPIOWrapper;
	/**
	 * One entry per switch, sized from the chosen implementation's count: 1 means on and 0 off,
	 * and the running-mode check treats -1 as a read error.
	 */
	private int[]	m_dipStatus;
	/**
	 * システムのふるまい判定
	 */
	private SystemBehavior	m_systemBehavior = SystemBehavior.getInstance();

	/**
	 * debugログ
	 */
	private Trace m_trace = Trace.getInstance();


	/**
	 * Five-switch pattern that Inc2 compares against to decide a system reset: only the first
	 * switch is on.
	 */
	protected static final int[] DIPSTS10000 = {1,0,0,0,0};

	protected IncBase m_inc;

	/**
	 * m_incFcInstance is a field initializer, so it already exists when this body runs.
	 * initialize_ph2 must come before getAndCast, because it creates the Inc1 and Inc2 instances
	 * the factory chooses from.
	 */
	public DIPSwitchChecker() {
		this.m_GPIOWrapper = new GPIOWrapper();
		m_incFcInstance.initialize_ph2();
		m_inc = m_incFcInstance.getAndCast();

		// The array length follows the chosen implementation, 4 for Inc1 and 5 for Inc2, so the
		// decode methods can index fixed positions within it.
		this.m_dipStatus = new  int[m_inc.getSwitchCount()];
	}

	/**
	 * 全DIPスイッチステータスを取得します。
	 * <p>
	 * @return なし
	 */
	public void getDIPSwitchStatus() {
		// Both implementations reach getDIPSwitchStatus2 through IncBase, so this call refreshes
		// m_dipStatus.
		this.m_inc.getDIPSwitchStatus();
	}

	/**
	 * 全DIPスイッチステータスを取得します。
	 * <p>
	 * @return なし
	 */
	private void getDIPSwitchStatus2() {
		try {
			int switchcount = m_inc.getSwitchCount();
			for (int i = 0; i < switchcount; i++) {
				m_dipStatus[i] = m_GPIOWrapper.getDIPSwitchStatus(i);
			}
		} catch (Exception e) {
			// Any exception ends the loop and is only logged at level 3, so switches after the
			// failing one keep their previous values (zeros on the first read).
			this.m_trace.out(3, getClass().getName(), e);
		}
	}

	/**
	 * DEBUGモードか否か判定します。
	 * <p>
	 * @return true : DEBUGモード
	 * 		   false : DEBUGモードでない
	 */
	public boolean isDebugMode() {
		return this.m_inc.isDebugMode();
	}

	/**
	 * DEBUGモードか否か判定します(版種別別)。
	 * <p>
	 * @return true : DEBUGモード
	 * 		   false : DEBUGモードでない
	 */
	private boolean isDebugMode2() {
		boolean isDebug = false;
		// Only the first switch decides debug mode; the other switches are ignored.
		if(1 == this.m_dipStatus[0]) {
			isDebug = true;
		}
		return isDebug;
	}
	/**
	 * 初期ネットワークモードか否か判定します。
	 * <p>
	 * @return true : 初期ネットワークモード
	 * 		   false : 初期ネットワークモードでない
	 */
	public boolean isInitialNetworkMode() {
		return this.m_inc.isInitialNetworkMode();
	}

	/**
	 * 初期ネットワークモードか否か判定します（版種別別）。
	 * <p>
	 * @return true : 初期ネットワークモード
	 * 		   false : 初期ネットワークモードでない
	 */
	private boolean isInitialNetworkMode2() {
		boolean isInitialNetworkMode = false;
		// Needs exactly the pattern 0,0,0,1 on the first four switches: {0,0,0,1} gives true,
		// while {1,0,0,1} gives false.
		if (this.m_dipStatus[0] == 0
			&& this.m_dipStatus[1] == 0
			&& this.m_dipStatus[2] == 0
			&& 1 == this.m_dipStatus[3]) {
			isInitialNetworkMode = true;
		}

		this.m_trace.out(1, getClass().getName(), " isInitialNetworkMode() = " + String.valueOf(isInitialNetworkMode));

		return isInitialNetworkMode;
	}

	/**
	 * 動作モードの取得します。
	 * <p>
	 * @return 動作モード
	 */
	public int getRunningMode()
	{
		return this.m_inc.getRunningMode();
	}
	/**
	 * 動作モードの取得します（版種別別）。
	 * <p>
	 * @return 動作モード
	 */
	private int getRunningMode2_1() {
		// Defaults to normal mode (2) and changes only when a switch read error is found.
		int retMode = 2;

	     StringBuffer strBuff = new StringBuffer();
	     strBuff.append("getRuningMode:");
	     for(int i = 0; i < this.m_dipStatus.length; i++) {
	    	 strBuff.append(m_dipStatus[i]);
	     }
	     System.out.println(strBuff.toString());

		for(int i = 0; i < this.m_dipStatus.length; i++) {
	    	 // A -1 in any position marks a failed read; the first one found selects demo mode (1)
	    	 // and ends the scan.
	    	 if(-1 == this.m_dipStatus[i]) {
	    		 retMode = 1;
	    		 this.m_trace.out(1, this.getClass().getName()
							     , "DIPスイッチ読み取りエラーのため、デモモードで起動します。");
	    		 break;
	    	 }
	     }

		return retMode;
	}
	private int getRunningMode2() {
		// Priority order: a read error wins, then switch 1, then switch 3, otherwise normal mode.
		int retMode = getRunningMode2_1();

		if (1 == retMode) {
			// 何もしない
		} else if (1 == this.m_dipStatus[1]) {
			// With switch 1 on, only switch 2 off selects demo mode; {0,1,1,0} keeps the 2 from
			// getRunningMode2_1 and logs nothing.
			if( 0 == this.m_dipStatus[2]) {
				retMode = 1;
				this.m_trace.out(1, this.getClass().getName()
							     , "デモモードで起動します。");
			}
		} else if (1 == this.m_dipStatus[3]) {
			// Reached only with switch 1 off; switch 3 on then selects network-setting
			// initialization mode 3, e.g. {0,0,0,1}.
			retMode = 3;
			this.m_trace.out(1, this.getClass().getName()
									 , "ネットワーク設定初期化モードで起動します。");
		} else {
			// 通常モードで起動
			retMode = 2;
			this.m_trace.out(1, this.getClass().getName()
									 , "通常モードで起動します。");
		}
		System.out.println("runMode -> " + retMode);

		return retMode;
	}

	/**
	 * システムをリセットするかどうかを判定します。
	 * <p>
	 * @return true : システムをリセットする
	 * 		   false : システムをリセットしない
	 */
	public boolean isResetSystem() {
		return this.m_inc.isResetSystem();
	}
	/**
	 * システムをリセットするかどうかを判定します(版種別別)。
	 * <p>
	 * @return true : システムをリセットする
	 * 		   false : システムをリセットしない
	 */
	private boolean isResetSystem2() {
		boolean retResult = false;

     StringBuffer strBuff = new StringBuffer();
     strBuff.append("isResetSystem:");
     for(int i = 0; i < this.m_dipStatus.length; i++) {
    	 strBuff.append(m_dipStatus[i]);
     }
     System.out.println(strBuff.toString());

		// Switches 1, 2 and 3 all on request a reset regardless of switch 0, so {0,1,1,1} and
		// {1,1,1,1} both give true.
		if (1 == this.m_dipStatus[1] && 1 == this.m_dipStatus[2] && 1 == this.m_dipStatus[3]) {
			retResult = true;
		}
		return retResult;
	}

	/**
	 * 計測ファイルをクリアするかどうかを判定します。
	 * <p>
	 * @return true : クリアする
	 * 		   false : クリアしない
	 */
	public boolean isMeasureMentFileErase() {
		return this.m_inc.isMeasureMentFileErase();
	}
	/**
	 * 計測ファイルをクリアするかどうかを判定します(版種別別)。
	 * <p>
	 * @return true : クリアする
	 * 		   false : クリアしない
	 */
	private boolean isMeasureMentFileErase2() {
		boolean retResult = false;

		// 2bitテスト
		if (1 == this.m_dipStatus[1] && 1 == this.m_dipStatus[2]) {
			// Switches 1 and 2 on are enough, so every pattern that makes isResetSystem2 return
			// true also passes this check.
			retResult = true;
		}
		return retResult;
	}

	/**
	 * Created during field initialization with a reference to this instance, because the inner
	 * Inc1 and Inc2 objects need an enclosing DIPSwitchChecker.
	 */
	protected DscIncImpFactory m_incFcInstance = new DscIncImpFactory(this);

	// 版種別ごとの判定実装を生成するファクトリ
	protected static class DscIncImpFactory extends IncImpFactoryTemplate {
		/**
		 * Holds the implementation picked in initialize_ph2 and stays null until then, so calling
		 * getAndCast earlier returns null.
		 */
		protected IncImpFactoryTemplate.IncIfBase m_incIf;
		final DIPSwitchChecker outer;

		protected DscIncImpFactory(DIPSwitchChecker outer) {
			this.outer = outer;
			m_incIf = null;
		}
		protected void initialize_ph2() {
			// Inc1 and Inc2 are inner classes, so they are created through outer, which binds them
			// to this checker's m_dipStatus and trace.
			this.m_incImp = this.outer.new Inc1();
			this.m_inc2Imp = this.outer.new Inc2();
			this.m_incIf = getIncImp3();
		}
		public IncBase getAndCast() {
			// The cast relies on the chosen implementation extending IncBase, which both Inc1 and
			// Inc2 do.
			return (IncBase)m_incIf;
		}
	}



/**
 * Supplies the shared status read and the array comparison, and leaves the mode decisions and the
 * switch count to its subclasses.
 */
abstract protected class IncBase implements IncImpFactoryTemplate.IncIfBase {
	/**
	 * 全DIPスイッチステータスを取得します。
	 * <p>
	 * @return なし
	 */
	public void getDIPSwitchStatus() {
		DIPSwitchChecker.this.getDIPSwitchStatus2();
	}

	public abstract boolean isMeasureMentFileErase();
	public abstract int getRunningMode();
	public abstract boolean isInitialNetworkMode();
	public abstract boolean isDebugMode();
	public abstract boolean isResetSystem();
	public abstract int getSwitchCount();

	/**
	 * DIPスイッチのステータスが等しいか否か判定します。
	 * <p>
	 * @return true : 等しい
	 * 		   false : 等しくない
	 */
	public boolean dipStatus_equals(int[] arg0, int[] arg1) {
		boolean ret = false;
		ret = true;
		// Compares only the first getSwitchCount() entries, so both arrays must be at least that
		// long; extra entries are ignored, and the first mismatch returns false.
		int switchcount = getSwitchCount();
		for (int i = 0; i < switchcount; i++) {
			if (arg0[i] != arg1[i]) return false;
		}
		return ret;
	}


}
/**
 * Four-switch decoder that hands every decision to the enclosing class's private ...2 methods.
 */
protected class Inc1 extends IncBase implements IncImpFactoryTemplate.Inc1If {
		public int getRunningMode() {
		return DIPSwitchChecker.this.getRunningMode2();
	}

	/**
	 * DEBUGモードか否か判定します(版種別別)。
	 * <p>
	 * @return true : DEBUGモード
	 * 		   false : DEBUGモードでない
	 */
	public boolean isDebugMode() {
		return DIPSwitchChecker.this.isDebugMode2();
	}

	/**
	 * 初期ネットワークモードか否か判定します（版種別別）。
	 * <p>
	 * @return true : 初期ネットワークモード
	 * 		   false : 初期ネットワークモードでない
	 */
	public boolean isInitialNetworkMode() {
		return DIPSwitchChecker.this.isInitialNetworkMode2();
	}

	/**
	 * 計測ファイルをクリアするかどうかを判定します(版種別別)。
	 * <p>
	 * @return true : クリアする
	 * 		   false : クリアしない
	 */
	public boolean isMeasureMentFileErase() {
		return DIPSwitchChecker.this.isMeasureMentFileErase2();
	}

	/**
	 * リセットダイヤルによる設定初期化をするかどうかを判定します(版種別別)。
	 * <p>
	 * @return true : 初期化する
	 * 		   false : 初期化しない
	 */
	public boolean isResetSystem() {
		return DIPSwitchChecker.this.isResetSystem2();
	}

	/**
	 * DIPSWITCHの数
	 */
		public int getSwitchCount() {
		return SWITCH_COUNT;	// 4;
	}
}
/**
 * Five-switch decoder that always reports normal mode and returns false for debug, initial-network
 * and file-erase; only its reset check reads the switches.
 */
protected class Inc2 extends IncBase implements IncImpFactoryTemplate.Inc2If {
	/**
	 * 動作モードの取得します（版種別別）。
	 * <p>
	 * @return 動作モード
	 */
	public int getRunningMode() {
		DIPSwitchChecker.this.m_trace.out(1, getClass().getName(), "通常モードで起動します。");
		return 2;
	}

	/**
	 * DEBUGモードか否か判定します(版種別別)。
	 * <p>
	 * @return true : DEBUGモード
	 * 		   false : DEBUGモードでない
	 */
	public boolean isDebugMode() {
		return false;
	}

	/**
	 * 初期ネットワークモードか否か判定します（版種別別）。
	 * <p>
	 * @return true : 初期ネットワークモード
	 * 		   false : 初期ネットワークモードでない
	 */
	public boolean isInitialNetworkMode() {
		return false;
	}

	/**
	 * 計測ファイルをクリアするかどうかを判定します(版種別別)。
	 * <p>
	 * @return true : クリアする
	 * 		   false : クリアしない
	 */
	public boolean isMeasureMentFileErase() {
		return false;
	}

	/**
	 * リセットダイヤルによる設定初期化をするかどうかを判定します(版種別別)。
	 * <p>
	 * @return true : 初期化する
	 * 		   false : 初期化しない
	 */
	public boolean isResetSystem() {
		boolean retResult = false;

		StringBuffer strBuff = new StringBuffer();
		strBuff.append("isResetSystem:");
		for(int i = 0; i < DIPSwitchChecker.this.m_dipStatus.length; i++) {
			strBuff.append(DIPSwitchChecker.this.m_dipStatus[i]);
		}
		System.out.println(strBuff.toString());

		// DSCは5bit
		if (dipStatus_equals(DIPSwitchChecker.this.m_dipStatus, DIPSTS10000)) {
			retResult = true;
		}
		return retResult;
	}

	/**
	 * DIPSWITCHの数
	 */
	public int getSwitchCount() {
		return 5;
	}
}
}
