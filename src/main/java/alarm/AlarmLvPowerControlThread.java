/*
 * Runs one alarm-driven power-control pass on its own thread. The caller assigns m_controlKind and
 * m_alarmStatus, then starts the thread, and run passes both to doControl. doControl loads the
 * sensor settings that pass the validity filter and keeps those whose ID/CH the controller
 * handles, then calls doControl2 for each one. doControl2 reads the current on/off state, works
 * out the wanted state from the alarm status and the setting's control kind, and sends a set
 * command only when the two differ. A failure on one setting is traced and the loop moves on.
 */
package alarm;

import common.IxneNoManager;
import common.SystemLogManager;
import common.Trace;

import java.io.IOException;

import ixneNo.MicroLANContainer;
import ixneNo.IxneNoContainer;

/**
 * <p>タイトル: AlarmLvPowerControlThread.java</p>
 */
public class AlarmLvPowerControlThread extends Thread
{
	/** 制御種別=電源の制御 */
	public static final int CONTROL_POWER = 1;
	
	/** 制御時用ステータス：電源ON */
	public static final String CONTROL_POWER_ON = "1";
	/** 制御時用ステータス：電源OFF */
	public static final String CONTROL_POWER_OFF = "0";
	/** 制御時用ステータス：不明（内部的に） */
	public static final String CONTROL_POWER_UNKNOWN = "-2";

	/** 論理アラーム用制御機材管理オブジェクト */
	protected AlarmLvPowerController m_alarmLvPowerController = null;
	
	/** システムログ管理オブジェクト */
	protected SystemLogManager m_systemLogManager = SystemLogManager.getInstance();

	/** センサ設定管理クラス */
	protected IxneNoManager m_settingManager = IxneNoManager.getInstance();
	
	/** 制御種別 */
	public int m_controlKind;
	/** 現状のアラームステータス */
	public int m_alarmStatus;

	/** 制御情報 */
	protected IxneNoContainer[] m_settings = null;
	/** センサ設定リスト取得条件 */
	protected static ValidIxneNoFilter m_validFilter =
		new ValidIxneNoFilter();

	
	/** トレースオブジェクト */
	protected Trace m_trace = Trace.getInstance();

	/**
	 * コンストラクタ
	 */
	public AlarmLvPowerControlThread()
	{
		m_alarmLvPowerController = new AlarmLvPowerController();
	}

	/**
	 * メイン処理
	 */
	public void run()
	{
		try
		{
			m_trace.out(1,
				this.getClass().getName() + "/run", "start");

			// Both fields are read only here, so they must be set before start(); a control kind
			// left at 0 reaches the default branch, which doControl logs itself, and its boolean
			// result is not used.
			doControl(m_controlKind, m_alarmStatus);
		}
		catch(Exception e)
		{
			m_systemLogManager.addErrorLog(this.getClass().getName(), "run", e);
			m_trace.out(3,
				this.getClass().getName() + "/run",
				e);
		}
		finally
		{
			m_trace.out( 1,
				this.getClass().getName() + "/run", "end");
		}
	}

	/**
	 * 制御
	 */
	private boolean doControl(int controlKind, int alarmStatus)
	{
		boolean retResult = true;
		try
		{
			switch( controlKind )
			{
			case CONTROL_POWER:
				// The list is fetched again on every pass and replaces the previous array held in
				// m_settings.
				m_settings = m_settingManager.getIxneNoList(m_validFilter);
				for(int i=0; i<m_settings.length; i++)
				{
					IxneNoContainer setting = m_settings[i];
					// Iteration ends at the first null entry, so no setting after it is processed.
					if( null==setting ) break;
					// This inner try keeps an exception on one setting from stopping the remaining
					// ones.
					try
					{
						if( m_alarmLvPowerController.hasImplementFor(setting.m_microLANIDCh) )
							doControl2( setting, alarmStatus );
					}
					catch( Exception e )
					{
						m_trace.out( 3,
							this.getClass().getName() + "/doControl",
							"ID_CH=" + setting.m_microLANIDCh.toString()
							+ "  : " + e.getClass().getName() );
						m_trace.out( 3,
							this.getClass().getName() + "/doControl", e);
					}
				}
				break;
			default:
				// The exception is caught just below, so an unknown kind makes the method return
				// false instead of propagating.
				throw new RuntimeException("範囲外の制御種別");
			}
		}
		catch(Exception e)
		{
			retResult = false;
			m_systemLogManager.addErrorLog(
				this.getClass().getName(), "doControl", e);
			m_trace.out(3,
				this.getClass().getName() + "/doControl",
				e.getClass().getName() + ":" + e.getMessage());
		}
		return retResult;
	}
	
	/**
	 * 制御対処のアラームが発生したか判定
	 */
	public static boolean needToExecute( int alarmStatus )
	{
		// Only alarm statuses 1 to 4 need control; any other value, for example 8, gives false.
		boolean ret = false;
		switch( alarmStatus )
		{
			case 1:
			case 2:
			case 3:
			case 4:
				ret = true;
				break;
			default:
				ret = false;
				break;
		}
		return ret;
	}
	
	/**
	 * フィルタ：有効なセンサ設定のみを対象にする。
	 */
	protected static class ValidIxneNoFilter
		implements IxneNoManager.IxneNoListFilterIF
	{
		public boolean exec( IxneNoContainer cont )
		{
			// Only settings flagged valid are returned by the manager's list query.
			return cont.m_isValid;
		}
	}
	

	/**
	 * 実際の制御処理
	 * @param setting センサ設定
	 * @param alarmStatus 現在のアラームステータス
	 * 
	 * 内容は、
	 *   現在の状態を取得する、
	 *   制御すべき状態を求める、
	 *   その制御すべき状態と現在の状態が異なる場合、
	 *   実制御を行う。
	 */
	private void doControl2( IxneNoContainer setting, int alarmStatus )
	{
		// 制御種別の取得
		int control = setting.m_control; 
		// Only control kinds 1 and 2 are handled; 0 or 3, for example, returns without reading or
		// setting anything.
		if( 1>control || 2<control ) 
			return;
		
		// IDCHの取得
		MicroLANContainer microLANIDCh = setting.m_microLANIDCh;
		String idch = microLANIDCh.toString();
		
		// 現在の電源ステータスの取得
		String nowStatus = CONTROL_POWER_UNKNOWN;
		String newStatus = null;
		try
		{
			// The int state becomes a string so it can be compared with CONTROL_POWER_ON/OFF; a
			// reading of 1 gives "1", which equals CONTROL_POWER_ON.
			nowStatus = Integer.toString( m_alarmLvPowerController.getPowerOnOffState(microLANIDCh) );
		}
		catch (IOException e)
		{
			m_trace.out( 1, this.getClass().getName() + "/doControl2",
				"getPowerOnOffState err: id=" + idch );
			// "-2" never equals "0" or "1", so a failed read always leads to a set command for a
			// mapped status.
			nowStatus = CONTROL_POWER_UNKNOWN;
		}

		// アラームステータスからの制御すべき状態の取得
		switch( alarmStatus )
		{
			case 1:
				newStatus = CONTROL_POWER_ON;
				break;
			case 2:
				// Status 2 depends on the control kind: kind 1 gives OFF and kind 2 gives ON;
				// statuses 3 and 4 give OFF for both kinds.
				if( 1 == control )
					newStatus = CONTROL_POWER_OFF;
				else
					newStatus = CONTROL_POWER_ON;
				break;
			case 3:
				newStatus = CONTROL_POWER_OFF;
				break;
			case 4:
				newStatus = CONTROL_POWER_OFF;
				break;
			// newStatus stays null here, so the method returns below without sending anything.
			default:
				m_trace.out( 2, this.getClass().getName() + "/doControl2",
					"範囲外:alarmStatus=" + alarmStatus );
				break;
		}

		// 制御すべき状態が存在しない場合
		if( null==newStatus )
			return;
				
		// 制御すべき状態が現在の状態と同じの場合
		if( newStatus.equals(nowStatus) )
			return;
				
		// 電源on offの実制御
		try
		{
			// The command is addressed by the ID/CH string with the key "control_power"; an
			// IOException is only traced and is not retried.
			m_alarmLvPowerController.execSetCmd(
				idch, "control_power", newStatus, null );
			m_trace.out(
				1,
				this.getClass().getName() + "/doControl2",
				"execSetCmd完了: id=" + idch + " val=" + newStatus );
		}
		catch (IOException e)
		{
			m_trace.out(
				3,
				this.getClass().getName() + "/doControl2",
				"execSetCmd err: id=" + idch
				+ " val=" + newStatus
				+ "  :" + e.getClass().getName()
				+ ":" + e.getMessage() );
		}
	}
}
