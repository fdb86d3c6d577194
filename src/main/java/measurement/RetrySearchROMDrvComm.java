/*
 * Replaces the base communicator's searchROM and get_hwaddr commands with retrying versions, each
 * taking its total retry time in seconds from an abstract method a subclass implements. The
 * searchROM version gets its retry logic from RetrySearchROMDrvCmd. The get_hwaddr version sends
 * drvCommMethod through an anonymous RetryTemplate, whose single attempt calls back into the
 * ordinary get_hwaddr logic.
 */
package measurement;

import java.io.IOException;

/**
 * <p>searchROMとget_hwaddrを、接続失敗(ConnectException / コード10001)のとき
 * 指定秒数まで5秒おきに再試行するドライバ通信クラス。</p>
 */
public abstract class RetrySearchROMDrvComm extends DriverCommunicator {

	/**
	 * コンストラクタ。searchROMとget_hwaddrのコマンドをリトライ付きのものに差し替える。
	 */
	public RetrySearchROMDrvComm() {
		// These assignments run after the superclass constructor, so they replace any commands set
		// up there.
		m_seachROMDrvcmd = new RetrySearchROMDrvCmdImpl(this);
		m_gethwaddrDrvcmd = new RetryGetHwaddrDrvCmd(this);
	}

	/**
	 * searchROMのリトライ合計時間(秒)。
	 */
	protected abstract int getSearchROM_RetryTotalTime();

	/**
	 * get_hwaddrのリトライ合計時間(秒)。
	 */
	protected abstract int getGethwaddrRetryTotalTime();

	/**
	 * リトライ付きsearchROMコマンド。
	 */
	protected class RetrySearchROMDrvCmdImpl extends RetrySearchROMDrvCmd {
		protected RetrySearchROMDrvCmdImpl(Object drvComm) {
			super(drvComm);
		}

		public int getRetryTotalTime() {
			return getSearchROM_RetryTotalTime();
		}
	}

	/**
	 * リトライ付きget_hwaddrコマンド。
	 */
	protected class RetryGetHwaddrDrvCmd extends GetHwaddrDrvCmd {
		protected RetryTemplate m_retryTemplate;

		protected RetryGetHwaddrDrvCmd(Object drvComm) {
			super(drvComm);
			m_retryTemplate = new RetryTemplate(drvComm) {
				protected void drvCommMethod_l1() throws IOException {
					// Must go through super_drvCommMethod; calling drvCommMethod here would
					// re-enter the template and recurse without end.
					RetryGetHwaddrDrvCmd.this.super_drvCommMethod();
				}

				protected String getCmdName() {
					return RetryGetHwaddrDrvCmd.this.getCmdName();
				}

				public int getRetryTotalTime() {
					return getGethwaddrRetryTotalTime();
				}
			};
		}

		/** テンプレートに委譲する。 */
		protected void drvCommMethod() throws IOException {
			m_retryTemplate.drvCommMethod();
		}

		/** スーパークラスのdrvCommMethodを呼ぶ。 */
		protected void super_drvCommMethod() throws IOException {
			super.drvCommMethod();
		}
	}
}
