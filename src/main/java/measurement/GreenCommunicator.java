/*
 * Reads analog values from a driver whose TCP address and port are taken from SystemBehavior, and
 * returns them through getAiData. Each call runs the one shared get_value command object. That
 * command sends the channel number in decimal as the leaf, parses the val= reply with
 * parseKeyVal2, and leaves the result in m_retVal, which is then returned.
 */
package measurement;

import common.SystemBehavior;

import java.io.IOException;

import ixneNo.MicroLANContainer;

/**
 * <p>グリーンセンサ(電流、詳細種別711、ID末尾G0)のドライバと通信するクラス。</p>
 * <p>接続先はecoweb.ini [DRIVER_COMM] GreenDriverIpAddress/GreenDriverTcpPortNo(既定127.0.0.1:1161)、
 * センサ設定の通信ドライバアドレスがあればそちらを使う。有効化はstart.ini [DRIVER] green=1。</p>
 */
public class GreenCommunicator extends DriverCommunicator3 implements AIDriverCommunicator {

	/** get_valueコマンド */
	protected GetValueDrvCmdGreen m_getValueDrvCmd = new GetValueDrvCmdGreen();

	public GreenCommunicator() {
		super();
	}

	public void setDrvTcpipAddInfo_ini() {
		getDrvCommContext().m_toIpAddress = SystemBehavior.getInstance().getGreenDriverIpAddress();
		getDrvCommContext().m_toTcpPortNo = SystemBehavior.getInstance().getGreenDriverTcpPortNo();
	}

	public boolean isDriverEnabled() {
		return SystemBehavior.getInstance().getGreenDriverEnable();
	}

	/**
	 * 指定センサの電流値を取得する。
	 * @throws GreenCommunicatorException 計測失敗(コードは元の失敗のもの)
	 */
	public synchronized double getAiData(MicroLANContainer microLANIDCh) throws IOException {
		// The method is synchronized because one command object is shared and keeps its result in
		// m_retVal until the return below.
		try {
			m_getValueDrvCmd.execute(microLANIDCh);
		} catch (GreenCommunicatorException e) {
			throw e;
		} catch (DriverCommandBaseException e) {
			// Other coded failures are re-raised as GreenCommunicatorException with the same code,
			// message and stack trace; I/O errors without a code pass through unchanged.
			GreenCommunicatorException ge = new GreenCommunicatorException(e.getCode(), e.getMessage());
			ge.setStackTrace(e.getStackTrace());
			throw ge;
		}
		return m_getValueDrvCmd.m_retVal;
	}

	protected String getProtocolOfCmdMsg() {
		return MicroLANContainer.ID_TAIL_GREEN_C;
	}

	/**
	 * get_value(protocol=G0&node=..&leaf=..&toq=G0_ch)
	 */
	protected class GetValueDrvCmdGreen extends GetValueDrvCmdTemplateDC3_2 {
		protected String convToLeafIDFrom(MicroLANContainer microLANIDCh) {
			return Integer.toString(microLANIDCh.m_channel);
		}

		protected double parseKeyVal(String readTxt) throws DriverCommandBaseException {
			return parseKeyVal2(readTxt);
		}

		protected void parseOtherKeys(MicroLANContainer microLANIDCh, String[] retcommands) {
		}
	}
}
