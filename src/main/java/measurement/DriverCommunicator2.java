/*
 * Fixes the node_leaf_postfix layout for drivers whose leaf carries a single channel: three
 * underscore-separated items, with the postfix at index 2. Each leaf gets one
 * LeafSensorChannelInfo built from getProtocolOfCmdMsg, whatever the postfix says. The searchROM
 * and get_hwaddr socket timeouts are read from m_sensorFC.
 */
package measurement;

/**
 * <p>DriverCommandBase3の機能をそのまま引き継ぐ中間クラス。</p>
 * <p>DriverCommunicator3はここからgetProtocolOfCmdMsgとGetValueDrvCmdTemplateを受け継ぐ。</p>
 * <p>1リーフ1チャンネル(ID末尾 = getProtocolOfCmdMsg)の機種に共通の、node_leaf_postfix形式と
 * 通信タイムアウト(センサ種別毎の設定)をここで与える。</p>
 */
public abstract class DriverCommunicator2 extends DriverCommandBase3 {

	protected String[] splitNodeLeaf(String nodeLeafPostfix) {
		return m_stringConverter.splitString(nodeLeafPostfix, "_");
	}

	/** node_leaf_postfixの項目数 */
	protected int getNodeLeafPostfixFormat_ItemNum() {
		return 3;
	}

	protected int getPostfixIndex() {
		return 2;
	}

	/** 1リーフ1チャンネルのみ */
	protected LeafSensorChannelInfo[] getDefaultMemberChannelList() {
		return new LeafSensorChannelInfo[] { new LeafSensorChannelInfo(getProtocolOfCmdMsg()) };
	}

	/**
	 * The postfix is ignored; every leaf maps to the default one-channel list.
	 */
	protected LeafSensorChannelInfo[] getMemberChannelListfromPostfix(String postfix) {
		return getDefaultMemberChannelList();
	}

	protected int getSearchROMCommandSockTimeOut() {
		return m_sensorFC.getSearchROMCommandSockTimeOut();
	}

	protected int getSearchROMCommandSockConnectTimeOut() {
		return m_sensorFC.getSearchROMCommandSockConnectTimeOut();
	}

	protected int getGetHwaddrCommandSockTimeOut() {
		return m_sensorFC.getGetHwaddrCommandSockTimeOut();
	}

	protected int getGetHwaddrCommandSockConnectTimeOut() {
		return m_sensorFC.getGetHwaddrCommandSockConnectTimeOut();
	}
}
