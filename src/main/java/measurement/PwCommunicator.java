/*
 * Reads power data from the plug-type meter driver and switches the meter's power. getAiData and
 * getPowerOnOffState both run the one shared get_value command object. Its parser fills the
 * reading, the timestamp and m_powerOnOff, and the getter then reads those results back. Both
 * getters are synchronized, so another caller cannot re-run the shared command between the parse
 * and the read. Power control goes through execSetCmd, which fills a fresh command from
 * getSetDrvCmd and sends it; getSetDrvCmd can be overridden to supply another set command type.
 */
package measurement;

import common.SystemBehavior;

import java.io.IOException;

import ixneNo.MicroLANContainer;

/**
 * <p>プラグ型スマートメータ(詳細種別511、ID末尾P0)のドライバと通信するクラス。</p>
 * <p>get_valueの応答は val=瞬時電力(W)、time=計測時刻、control_power=電源状態(1:ON 0:OFF)。
 * 電源のON/OFFは cmd=set&id=ID_CH&control_power=値[&mode=..] で指示する。</p>
 * <p>接続先はecoweb.ini [DRIVER_COMM] PwDriverIpAddress/PwDriverTcpPortNo(既定127.0.0.1:1141)、
 * センサ設定の通信ドライバアドレスがあればそちらを使う。有効化はstart.ini [DRIVER] pw=1。</p>
 */
public class PwCommunicator extends DriverCommunicator3 implements AIDriverCommunicator {

	/** 電源状態のキー */
	public static final String KEY_CONTROL_POWER = "control_power";

	/** 直近のget_valueで読んだ電源状態(読めなければ-1) */
	protected int m_powerOnOff = -1;

	/** get_valueコマンド */
	protected GetValueDrvCmdPw m_getValueDrvCmd = new GetValueDrvCmdPw();

	public PwCommunicator() {
		super();
	}

	public void setDrvTcpipAddInfo_ini() {
		getDrvCommContext().m_toIpAddress = SystemBehavior.getInstance().getPwDriverIpAddress();
		getDrvCommContext().m_toTcpPortNo = SystemBehavior.getInstance().getPwDriverTcpPortNo();
	}

	public boolean isDriverEnabled() {
		return SystemBehavior.getInstance().getPwDriverEnable();
	}

	public boolean hasDataTimeStamp() {
		return true;
	}

	/**
	 * 指定センサの瞬時電力を取得する。タイムスタンプはgetDataTimeStampで返す。
	 */
	public synchronized double getAiData(MicroLANContainer microLANIDCh) throws IOException {
		// execute fills m_retVal, and through parseOtherKeys the timestamp and m_powerOnOff, so
		// the value read on the next line belongs to this call's reply.
		m_getValueDrvCmd.execute(microLANIDCh);
		return m_getValueDrvCmd.m_retVal;
	}

	/**
	 * 指定センサの電源状態を取得する。
	 * @return 1:ON 0:OFF
	 * @throws IOException 取得失敗(電源状態が応答に無ければコード10)
	 */
	public synchronized int getPowerOnOffState(MicroLANContainer microLANIDCh) throws IOException {
		m_getValueDrvCmd.execute(microLANIDCh);
		// A missing control_power key leaves -1 and fails here with code 10, the same code
		// parseOtherKeys uses when the value is not an integer.
		if (m_powerOnOff < 0) {
			throw new DriverCommandBaseException(10, "電源状態取得失敗(フォーマットエラー)(" + microLANIDCh + ")");
		}
		return m_powerOnOff;
	}

	/**
	 * setコマンドを送る。
	 * @param id センサID_CH
	 * @param key 項目名(control_power)
	 * @param val 値
	 * @param mode モード(nullなら付けない)
	 */
	public void execSetCmd(String id, String key, String val, String mode) throws IOException {
		// A new command object on each call, so the id, key, value and mode set below never carry
		// over from an earlier call.
		SetDrvCmdPwBase cmd = getSetDrvCmd(this);
		cmd.m_argId = id;
		cmd.m_itemKeyName = key;
		cmd.m_value = val;
		cmd.m_mode = mode;
		cmd.drvCommMethod();
	}

	/**
	 * setコマンドのインスタンスを返す。
	 */
	protected SetDrvCmdPwBase getSetDrvCmd(Object drvComm) {
		return new SetDrvCmdPw(drvComm);
	}

	protected String getProtocolOfCmdMsg() {
		return MicroLANContainer.ID_TAIL_PW_P_KWH;
	}

	/**
	 * get_value(protocol=P0&node=..&leaf=..&toq=P0_ch)。time=は必須、control_power=は任意。
	 */
	protected class GetValueDrvCmdPw extends GetValueDrvCmdTemplateDC3_2 {
		protected String convToLeafIDFrom(MicroLANContainer microLANIDCh) {
			// The leaf ID is only the channel number; for example, channel 3 gives leaf 3.
			return Integer.toString(microLANIDCh.m_channel);
		}

		protected double parseKeyVal(String readTxt) throws DriverCommandBaseException {
			return parseKeyVal2(readTxt);
		}

		protected void parseOtherKeys(MicroLANContainer microLANIDCh, String[] retcommands)
				throws DriverCommandBaseException {
			GetValueTimeStampKeyParser parser = new GetValueTimeStampKeyParser();
			parser.execute(microLANIDCh, retcommands);
			// setTime copies the milliseconds into the existing timestamp object instead of
			// replacing the reference.
			m_dataTimeStamp.setTime(parser.m_datatime.getTime());
			// Reset before the lookup, so a reply without control_power leaves -1, which
			// getPowerOnOffState treats as a failure rather than reusing an older state.
			m_powerOnOff = -1;
			String onoff = findKeyValue(retcommands, KEY_CONTROL_POWER);
			if (onoff != null) {
				try {
					// trim accepts surrounding spaces; for example, " 1" parses as 1, while "on"
					// throws and is reported with code 10.
					m_powerOnOff = Integer.parseInt(onoff.trim());
				} catch (NumberFormatException e) {
					throw new DriverCommandBaseException(10, "電源状態取得失敗(フォーマットエラー)( " + onoff + " )");
				}
			}
		}
	}

	/**
	 * 電源制御setコマンドの基底。センサ設定の通信先に送る。
	 */
	protected abstract class SetDrvCmdPwBase extends SetDrvCmdDC3 {
		protected SetDrvCmdPwBase(Object drvComm) {
			super(drvComm);
		}

		protected MicroLANContainer getMicroLANIDCh() {
			MicroLANContainer idch = new MicroLANContainer();
			// The target sensor is rebuilt from the ID_CH string, so this only gives a meaningful
			// result after execSetCmd has set m_argId.
			idch.initialize(m_argId);
			return idch;
		}
	}

	/**
	 * 既定のsetコマンド。タイムアウトは本クラスの値。
	 */
	protected class SetDrvCmdPw extends SetDrvCmdPwBase {
		protected SetDrvCmdPw(Object drvComm) {
			super(drvComm);
		}

		protected int getConnectTimeOut() {
			// Reads the enclosing communicator's timeout fields when called, so changes to them
			// apply to set commands sent later.
			return PwCommunicator.this.m_connectTimeout;
		}

		protected int getSockTimeOut() {
			return PwCommunicator.this.m_timeout;
		}
	}
}
