/*
 * Power communicator for alarm control. It accepts only sensors of detail type 511, and it
 * supplies a driver command whose connect and socket timeouts are read from this controller's
 * fields.
 */
package alarm;

import measurement.PwCommunicator;

import ixneNo.MicroLANContainer;

/**
 * <p>タイトル: AlarmLvPowerController.java</p>
 */
public class AlarmLvPowerController
	extends PwCommunicator
{
	/**
	 * Returns the alarm-specific command subclass, so commands built through it take their
	 * timeouts from this controller.
	 */
	protected SetDrvCmdPwBase getSetDrvCmd( Object drvComm )
	{
		return new SetDrvCmdAlmPwCtr(drvComm);
	}
	/**
	 * コンストラクタ
	 */
	public AlarmLvPowerController()
	{
		super();
	}

	/**
	 * アラーム用の電源コントローラを指定idで実装しているか判定。
	 * @param idch センサのIDCH
	 * @return true=実装している、false:実装していない
	 * 
	 * 本メソッド内では指定されたIDCHのセンサ種別が
	 * アラーム用のもので実装しているかを判定してる。
	 */
	public boolean hasImplementFor( MicroLANContainer idch )
	{
		boolean ret = false;
		// 機器詳細種別
		int detailtype = idch.getSensorDetailType();
		// Detail type 511 is the only value that counts as implemented; every other type returns
		// false.
		if( 511 == detailtype )
			ret = true;
		
		return ret;
	}

	protected class SetDrvCmdAlmPwCtr extends SetDrvCmdPwBase
	{
		protected SetDrvCmdAlmPwCtr( Object drvComm )
		{
			super(drvComm);
			
		}
		protected int getConnectTimeOut()
		{
			// Both getters read the enclosing instance's fields on each call, so any change to
			// those fields applies to later commands.
			return AlarmLvPowerController.this.m_connectTimeout;
		}
		protected int getSockTimeOut()
		{
			return AlarmLvPowerController.this.m_timeout;
		}
	}

}
