/*
 * Fans one alarm event out to several worker threads and external controls, and keeps a count of
 * consecutive PHN control failures. Each alarmControl overload ends in the nine-argument version.
 * That version posts messages, in a fixed order, to the port control, alarm mail, PHN and network
 * DO thread contexts from ThreadContextManager, then runs the POST segment call and the
 * power-control thread. The five-argument overload reads the current demand data to supply the DO
 * control level, carryover flag, error flag and usage percentage. initialize must run before
 * setAlarmStatus or getAlarmStatus, because it creates the status container they share.
 */
package common;

import alarm.AlarmLvPowerControlThread;
import alarm.AlarmMailFormatSetting;
import alarm.AlarmMailSenderMessageContainer;
import alarm.AlarmStatusContainer;

import commandPost.CommandPostWorker;

import systemSetting.NetworkDigitalOutSettingContainer;
import systemSetting.NetworkPatliteSettingContainer;

public class AlarmEventManager {
	public final static int KEEP_STATUS=-1;
	public final static int STATUS_OFF=0;
	public final static int STATUS_ON=1;

	/**
	 * KEEP_ALARM_STATUS is the changeStatus sent with the PHN error mail, which does not come from
	 * a status change.
	 */
	public final static int KEEP_ALARM_STATUS=-1;
	public final static int DOWN_ALARM_STATUS=0;
	public final static int UP_ALARM_STATUS= 1;
	
	/**
	 * Codes passed as alarmStatus. postSegControl takes the range NOW_LV_DANGER to CAPACITY_OVER,
	 * so their numeric order matters. Renumbering changes which events trigger the POST segment call.
	 */
	public final static int NOW_LV_INVALID = -1;
	public final static int NOW_LV_NORMAL = 1;
	public final static int NOW_LV_DANGER = 2;
	public final static int NOW_LV_EMERGENCY = 3;
	public final static int CAPACITY_OVER = 4;
	public final static int CANCEL_CAPACITY_OVER = 5;
	public final static int SENSOR_NORMAL_STATUS = 6;
	public final static int SENSOR_ERROR_STATUS = 7;
	public final static int SENSOR_ERROR_MAIL = 8;
	public final static int SEND_MAIL_TEST = 9;
	/**
	 * Raised only from AddPHNControlErrCount, on the third consecutive PHN failure.
	 */
	public final static int SEND_MAIL_PHNERROR = 10;

	/**
	 * Created eagerly, but m_alarmStatusContainer stays null until initialize is called.
	 */
	private static AlarmEventManager m_instance = new AlarmEventManager();
	private ThreadContextManager m_threadContextManager = ThreadContextManager.getInstance();
	private AlarmStatusContainer m_alarmStatusContainer;
	/**
	 * Stays within 0 to 100 because AddPHNControlErrCount stops at 100 and ClearPHNControlErrCount
	 * resets it to 0.
	 */
	private int m_PHNControlErrCount = 0; //PHN制御エラーの連続回数

	private SystemLogManager m_systemLogManager = SystemLogManager.getInstance();

	private CommandPostWorker m_CommandPostWorker = CommandPostWorker.getInstance();
	private	SystemSettingManager m_SystemSettingManager = SystemSettingManager.getInstance();
	private Trace m_trace = Trace.getInstance();
	
	/**
	 * 初期化する
	 */
	synchronized public void initialize(){
		// A reference returned by getAlarmStatus before a repeated initialize keeps pointing at
		// the replaced container.
		m_alarmStatusContainer = new AlarmStatusContainer();
		
		// The mail format settings are initialized here but not kept in a field.
		AlarmMailFormatSetting alarmMailFormatSetting = new AlarmMailFormatSetting();
		alarmMailFormatSetting.initialize();

	}

	/**
	 * オブジェクトを返す。
	 * @return
	 */
	public static AlarmEventManager getInstance(){
		return m_instance;
	}
	
	/**
	 * 警報制御状態を設定する。
	 * @param container
	 */
	synchronized public void setAlarmStatus(AlarmStatusContainer container){
		// Copies the four values into the existing container instead of replacing it, so
		// references already obtained from getAlarmStatus see the new values.
		m_alarmStatusContainer.setAlarmStatus(container.getAlarmStatus());
		m_alarmStatusContainer.setDoPortStatus(container.getDoPortStatus());
		m_alarmStatusContainer.setPhnStatus(container.getPhnStatus());
		m_alarmStatusContainer.setSensorStatus(container.getSensorStatus());
	}
	
	/**
	 * 現在の警報制御状態を返す。
	 * @return
	 */
	synchronized public AlarmStatusContainer getAlarmStatus(){
		// Returns the live internal container rather than a copy, so changes made by callers alter
		// the shared state.
		return m_alarmStatusContainer;
	}
	
	/**
	 * 警報制御のメッセージをTaskに送信する。
	 */
	public void alarmControl(int alarmStatus,String dataID){
		// Passes value 0 and changeStatus -1, the same number as KEEP_ALARM_STATUS.
		alarmControl(alarmStatus,dataID,0,-1);
	}
	
	/**
	 * 警報制御のメッセージをTaskに送信する。
	 * @param alarmStatus
	 * @param value
	 * @param changeStatus
	 * @param msglst メッセージのコンテナリスト
	 */
	public void alarmControl(int alarmStatus,double value,int changeStatus,MessageContainerList msglst){
		String dataID = "";
		alarmControl(alarmStatus,dataID,value,changeStatus,msglst);
	}
	
	/**
	 * 警報制御のメッセージをTaskに送信する。
	 * @param alarmStatus
	 * @param value
	 * @param changeStatus
	 */
	public void alarmControl(int alarmStatus,double value,int changeStatus){
		// A null list makes sendAlarmMessage build a new mail container.
		alarmControl(alarmStatus,value,changeStatus,null);
	}
	
	/**
	 * 警報制御のメッセージをTaskに送信する。
	 * @param alarmStatus
	 * @param dataID
	 * @param value
	 * @param changeStatus
	 * @param msglst メッセージのコンテナリスト
	 */
	public void alarmControl(int
			alarmStatus,String dataID, double value, int changeStatus,
			MessageContainerList msglst, int controlLevel, boolean isCarryover,
			boolean isError,int powerusage) {
		// The steps run in order, and one exception ends them all: if sendAlarmMessage throws, the
		// PHN, DO, POST and power-control steps are skipped and the exception is only traced.
		try {

			//パトライト接点制御
			sendAlarmControlMessage(alarmStatus);
			
			//警報メール送信
			sendAlarmMessage(alarmStatus, changeStatus, dataID, value, msglst);

			//IPパトライト制御
			sendPHNControlMessage(alarmStatus, changeStatus,powerusage);

			//ネットワークDO制御
			sendPHNRControlMessage(controlLevel,isCarryover,isError);
			// POST連動
			m_trace.out(3, getClass().getName(),
					"alarmControl() postSegControl");
			// The boolean result is ignored, since postSegControl catches and traces its own
			// RuntimeException.
			postSegControl(alarmStatus,changeStatus);
			//省エネ連動
			alarmControlForAlarmLvPowerControl(alarmStatus);


		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), e);
		}
	}
	
	/**
	 * 警報制御のメッセージをTaskに送信する。
	 * @param alarmStatus
	 * @param value
	 * @param dataID 
	 * @param changeStatus
	 * @param msglst メッセージのコンテナリスト
	 */
	public void alarmControl(int alarmStatus, String dataID, double value,
			int changeStatus, MessageContainerList msglst) {
		
		DemandDataManager demandmgr = DemandDataManager.getInstance();
		int usage = -1;
		// Usage is the current demand as a percentage of level 4, truncated by the int cast; for
		// example a demand of 450 against a level 4 of 500 gives 90.
		usage = (int)(100*demandmgr.getCurrentDemandData().m_currentData.m_nowDemand/
				demandmgr.getCurrentDemandData().m_cursettings.m_level4);
		
		m_trace.out(
				1,
				getClass().getName()+" alarmControl() ",
				"制御レベル：" + demandmgr.getCurrentDemandData()
						.m_currentData.m_controlLevel
						+"契約オーバー："+String.valueOf(demandmgr.isCapacityOver())
						+"エラー："+String.valueOf(demandmgr.getCurrentDemandData().m_currentData.m_isError)
						+"電気の使用率："+String.valueOf(usage)
						);

		// The control level, carryover and error flag go to the DO message, and usage goes to the
		// PHN message.
		alarmControl(alarmStatus, dataID, value, changeStatus, msglst,
				demandmgr.getCurrentDemandData().m_currentData.m_controlLevel,
				demandmgr.isCapacityOver(),
				demandmgr.getCurrentDemandData().m_currentData.m_isError,
				usage);
	}
	
	/**
	 * 警報制御のメッセージをTaskに送信する。
	 * @param alarmStatus
	 * @param dataID
	 * @param value
	 * @param changeStatus
	 */
	public void alarmControl(int alarmStatus, String dataID, double value,
			int changeStatus) {
		alarmControl(alarmStatus, dataID, value, changeStatus, null);
	}
	
	/**
	 * 警報制御のメッセージを送信する。
	 * @param alarmStatus
	 */
	private void sendAlarmControlMessage(int alarmStatus){
		// The port control thread receives only the alarm status, in m_detail.
		ThreadContext portControlContext = m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_PORT_CONTROL);
		MessageContainer message = new MessageContainer();
		message.m_messageType = MessageContainer.MSG_CHANGE_ALARM_STATUS;
		message.m_detail = alarmStatus;
		portControlContext.sendMessage(message);
	}
	
	/**
	 * 警報制御のメッセージをTask(Email)に送信する。
	 * @param alarmStatus
	 * @param changeStatus
	 * @param dataID
	 * @param value
	 * @param messagelist メッセージのコンテナリスト
	 */
	private void sendAlarmMessage(int alarmStatus,int changeStatus,String dataID,double value,MessageContainerList messagelist){
		ThreadContext alarmMailSenderContext = m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_ALARM_MAIL_SENDER);
		
		AlarmMailSenderMessageContainer message;
		// With a list, the caller's prefilled mail container is reused: the fields set below
		// overwrite its own, and any other fields the caller filled are sent along.
		if(messagelist == null){
			message = new AlarmMailSenderMessageContainer();
		}else{
			message = messagelist.m_alarmMailMessage;
		}
		
		message.m_messageType = MessageContainer.MSG_SEND_ALARM_MAIL;
		message.m_detail = alarmStatus;
		message.m_detail2 = changeStatus;
		message.m_dataIDList = dataID;
		message.m_detail4 = value;
		alarmMailSenderContext.sendMessage(message);
	}
	
	/**
	 * 警報制御のメッセージをTask(Email)に送信する。
	 * @param alarmStatus
	 * @param changeStatus
	 * @param dataID
	 * @param value
	 */
	private void sendAlarmMessage(int alarmStatus, int changeStatus, String dataID, double value) {
		sendAlarmMessage(alarmStatus, changeStatus, dataID, value, null);
	}
	
	/**
	 * ネットワークＤＯ制御
	 * 
	 * @param controlLevel
	 * @param isCarryover
	 * @param isError
	 */
	private void sendPHNRControlMessage(int controlLevel, boolean isCarryover,
			boolean isError) {

		SystemSettingManager m_SystemSettingManager = SystemSettingManager.getInstance();
		NetworkDigitalOutSettingContainer settingcontainer = m_SystemSettingManager.getNetworkDigitalOutSetting();
		isError = false;	//エラーは常にfalseとして送る
		// An empty IP address means network DO is not configured, so no message is sent; unlike
		// the PHN path, the error counter is not touched.
		if(settingcontainer.getIPAddress().equals("")){
			m_trace.out(1, getClass().getName()+"sendPHNRControlMessage","ネットワークDOの設定がされていないため、制御を行なわない");
			return;
		}
		ThreadContext netWorkPatliteContext = m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_PHNR_CONTROL);
		MessageContainer message = new MessageContainer();
		message.m_messageType = MessageContainer.MSG_SEND_PHNR_CONTROL;
		message.m_detail = controlLevel;
		message.m_boolean1 = isCarryover;
		message.m_boolean2 = isError;
		m_trace.out(1, getClass().getName()+"sendPHNRControlMessage",
				"ネットワークDOへの制御メッセージ発行 制御レベル：" + controlLevel
		+" 契約オーバー："+String.valueOf(isCarryover)
		+" エラー："+String.valueOf(isError)
				);
		netWorkPatliteContext.sendMessage(message);
	}
	
	/**
	 * IPパトライト制御のメッセージをTaskに送信する。
	 * @param alarmStatus
	 */
	private void sendPHNControlMessage(int alarmStatus,int changeStatus){
		// Sends -1 as the usage percentage.
		sendPHNControlMessage(alarmStatus,changeStatus,-1);
	}
	
	private void sendPHNControlMessage(int alarmStatus, int changeStatus,int powerusage) {
		SystemSettingManager m_SystemSettingManager = SystemSettingManager.getInstance();
		NetworkPatliteSettingContainer settingcontainer = m_SystemSettingManager.getNetworkPatliteSetting();
		
		// An empty IP address disables PHN control; the counter is cleared, so hasPhnError turns
		// false, and a recovery log is written if failures had been counted.
		if(settingcontainer.getIPAddress().equals("")){
			ClearPHNControlErrCount();
			m_trace.out(1, getClass().getName()+"sendPHNControlMessage","ネットワークパトライトの設定がされていないため、制御を行なわない");
			return;
		}
		ThreadContext netWorkPatliteContext = m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_PHN_CONTROL);
		MessageContainer message = new MessageContainer();
		message.m_messageType = MessageContainer.MSG_SEND_PATLITE_CONTROL;
		message.m_detail = alarmStatus;
		message.m_detail2 = changeStatus;
		// Usage percentage computed in the five-argument alarmControl, or -1.
		message.m_detail3 = powerusage;
		
		netWorkPatliteContext.sendMessage(message);
	}

	/**
	 * PHNエラー情報
	 * @return
	 */
	public boolean hasPhnError() {
		boolean hasError = false;
		//3回以上続けて失敗した場合にエラーとする
		if(m_PHNControlErrCount > 2){
			hasError = true;
		}
		return hasError;
	}	
	/**
	 * PHNエラーカウンタのクリア
	 */
	public void ClearPHNControlErrCount() {
		// The recovery log is written only when failures were counted, so repeated clears log
		// nothing.
		if(m_PHNControlErrCount > 0 ){
			//エラー復旧ログ
			m_systemLogManager.addPhnLog("IPパトライト制御復旧","IPパトライトの制御が復旧しました");
		}
		m_PHNControlErrCount = 0;
	}
	/**
	 * PHNエラーのカウントアップ
	 */
	public void AddPHNControlErrCount() {
		// The cap at 100 means counts 1 and 3 are each reached once per failure run, so the error
		// log and the mail happen once until the counter is cleared.
		if(m_PHNControlErrCount < 100){
			m_PHNControlErrCount ++;
		}
		if(m_PHNControlErrCount ==1){
			//エラー発生ログ
			m_systemLogManager.addPhnLog("IPパトライト制御エラー","IPパトライトの制御に失敗しました");
		}
		
		// The mail goes through the mail sender thread with an empty dataID and value 0; an
		// exception is traced so counting is not affected.
		if(m_PHNControlErrCount == 3){
			try{
				//メール送信
				sendAlarmMessage(AlarmEventManager.SEND_MAIL_PHNERROR,
						AlarmEventManager.KEEP_ALARM_STATUS,
						"" , 0);
			}catch (Exception e) {
				m_trace.out(
						3,
						getClass().getName(),
						e
				);
			}
		}
	}

	/**
	 * アラーム制御用コンテナ
	 *
	 */
	public class MessageContainerList{		
		/**
		 * alarmMailSenderContext
		 */
		public AlarmMailSenderMessageContainer m_alarmMailMessage = new AlarmMailSenderMessageContainer();
		
		/**
		 * 初期化する
		 */
		public void initialize(){
			m_alarmMailMessage.initialize();
		}
	}

	/// <summary>
	/// POST Seg Control
	/// </summary>
	/// <param name="alarmStatus"></param>
	/// <param name="changeStatus"></param>
	private boolean postSegControl(int alarmStatus, int changeStatus) {
		// Traces the status and the first segment address and POST segment setting before deciding
		// whether to call.
		m_trace.out(
				1,
				getClass().getName(),
				"POST Seg Control alarmStatus = "+String.valueOf(alarmStatus)
				);
		m_trace.out(
				1,
				getClass().getName(),
				"POST Seg Control Setting SegIP = "+m_SystemSettingManager.getPostSegSetting().m_SegAddress[0]
				);
		m_trace.out(
				1,
				getClass().getName(),
				"POST Seg Control Setting Seg = "+m_SystemSettingManager.getPostSegSetting().m_postSeg
				);
		
        boolean isSuccessPostSegControl = false;
        try {
            // Only the alarm levels 2 to 4 qualify; a cancellation, a sensor state or a mail does
            // not. True is returned even when no POST call is made.
            if (alarmStatus >= AlarmEventManager.NOW_LV_DANGER && alarmStatus <= AlarmEventManager.CAPACITY_OVER) {
            	m_CommandPostWorker.PostSeg(false);
            }
            isSuccessPostSegControl = true;
        } catch (RuntimeException e) {
			m_trace.out(
					3,
					getClass().getName()+"postSegControl()",
					e
			);
            e.printStackTrace();
        }
        return isSuccessPostSegControl;
    }

	/// <summary>
	/// アラーム状態に応じて省エネ制御を実行する。
	/// </summary>
	/// <param name="alarmStatus"></param>
	/// <returns>true:処理できた、false:処理できなかった</returns>
	private boolean alarmControlForAlarmLvPowerControl(int alarmStatus) {
		boolean ret = true;
		try {
			// Whether this status needs power control is decided by
			// AlarmLvPowerControlThread.needToExecute.
			boolean needToExecute = AlarmLvPowerControlThread.needToExecute(alarmStatus);
			if (needToExecute) {
				// 実行する
				AlarmLvPowerControlThread plugwiseControlThread = new AlarmLvPowerControlThread();
				plugwiseControlThread.m_controlKind = 1;
				plugwiseControlThread.m_alarmStatus = alarmStatus;
				plugwiseControlThread.start();
			}
		} catch (RuntimeException e) {
	        // The failure goes to both the system error log and the trace, and false is returned;
	        // alarmControl ignores this result.
	        SystemLogManager systemLogManager = SystemLogManager.getInstance();
			systemLogManager.addErrorLog(
					getClass().getName(),
					"alarmControlForAlarmLvPowerControl",
					e
			);
			m_trace.out(
					3,
					getClass().getName()+"/alarmControlForAlarmLvPowerControl",
					e
			);
			ret = false;
		}
		return ret;
	}
	
}
