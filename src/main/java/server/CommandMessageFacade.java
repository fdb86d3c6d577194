/*
 * Turns one decoded command into action on the device. sendCommandMessage reads the command type
 * from a CommandParameterContainer and calls one private handler. The handler casts that
 * container's request and response parameters to the types for its command. It then reads or
 * changes settings through singleton managers, or passes the job to a worker thread in a
 * MessageContainer, and writes m_result and m_errorMessage into the response. Most handlers catch
 * their own exceptions, so sendCommandMessage returns false only when an exception escapes a
 * handler. Network, port, password, time and reboot requests go to the external process thread
 * through sendMessageToExProcess.
 */
package server;

import commandMessage.CommandParameterContainer;
import commandMessage.ControlPHN_RReqParamContainer;
import commandMessage.ControlPHN_RResParamContainer;
import commandMessage.DelDemandReqParamContainer;
import commandMessage.DelDemandResParamContainer;
import commandMessage.DelGroupReqParamContainer;
import commandMessage.DelGroupResParamContainer;
import commandMessage.DelSensorReqParamContainer;
import commandMessage.DelSensorResParamContainer;
import commandMessage.DelWorstReqParamContainer;
import commandMessage.DelWorstResParamContainer;
import commandMessage.ExternalPhnrReqParamContainer;
import commandMessage.ExternalPhnrResParamContainer;
import commandMessage.GetAllNowResParamContainer;
import commandMessage.GetBatteryResParamContainer;
import commandMessage.GetDiStatusResParamContainer;
import commandMessage.GetDoStatusResParamContainer;
import commandMessage.GetMTUResParamContainer;
import commandMessage.GetMacResParamContainer;
import commandMessage.GetPasswordAdminResParamContainer;
import commandMessage.GetPasswordGuestResParamContainer;
import commandMessage.GetPhnCmdResParamContainer;
import commandMessage.GetPhnrMaskResParamContainer;
import commandMessage.GetPhnrOutResParamContainer;
import commandMessage.GetPwOutReqParamContainer;
import commandMessage.GetPwOutResParamContainer;
import commandMessage.GetSensorNowReqParamContainer;
import commandMessage.GetSensorNowResParamContainer;
import commandMessage.GetSocketResParamContainer;
import commandMessage.GetStatusResParamContainer;
import commandMessage.GetTimeResParamContainer;
import commandMessage.GetVoltageResParamContainer;
import commandMessage.ResetEcoWebReqParamContainer;
import commandMessage.ResetEcoWebResParamContainer;
import commandMessage.ScanSensorReqParamContainer;
import commandMessage.ScanSensorResParamContainer;
import commandMessage.SetDemandReqParamContainer;
import commandMessage.SetDemandResParamContainer;
import commandMessage.SetDemandTableReqParamContainer;
import commandMessage.SetDemandTableResParamContainer;
import commandMessage.SetFTPUploadReqParamContainer;
import commandMessage.SetFTPUploadResParamContainer;
import commandMessage.SetGroupReqParamContainer;
import commandMessage.SetGroupResParamContainer;
import commandMessage.SetHttpPostReqParamContainer;
import commandMessage.SetHttpPostResParamContainer;
import commandMessage.SetMTUReqParamContainer;
import commandMessage.SetMTUResParamContainer;
import commandMessage.SetMailReqParamContainer;
import commandMessage.SetMailResParamContainer;
import commandMessage.SetNetworkReqParamContainer;
import commandMessage.SetNetworkResParamContainer;
import commandMessage.SetPhnCmdReqParamContainer;
import commandMessage.SetPhnCmdResParamContainer;
import commandMessage.SetPhnrMaskReqParamContainer;
import commandMessage.SetPhnrMaskResParamContainer;
import commandMessage.SetPwOutReqParamContainer;
import commandMessage.SetPwOutResParamContainer;
import commandMessage.SetSensorReqParamContainer;
import commandMessage.SetSensorResParamContainer;
import commandMessage.SetSocketReqParamContainer;
import commandMessage.SetSocketResParamContainer;
import commandMessage.SetStartIniReqParamContainer;
import commandMessage.SetSystemReqParamContainer;
import commandMessage.SetSystemResParamContainer;
import commandMessage.SetTargetValuesReqParamContainer;
import commandMessage.SetTargetValuesResParamContainer;
import commandMessage.SetTimeReqParamContainer;
import commandMessage.SetTimeResParamContainer;
import commandMessage.SetTimeoutReqParamContainer;
import commandMessage.SetTimeoutResParamContainer;
import commandMessage.SetUNIBEMSThresholdReqParamContainer;
import commandMessage.SetUNIBEMSThresholdResParamContainer;
import commandMessage.StartWdtReqParamContainer;
import commandMessage.StartWdtResParamContainer;
import commandMessage.StopDo4ReqParamContainer;
import commandMessage.StopDo4ResParamContainer;
import commandMessage.StopEcoWebResParamContainer;
import commandMessage.StopWdtReqParamContainer;
import commandMessage.StopWdtResParamContainer;
import commandMessage.SwitchDataIDReqParamContainer;
import commandMessage.SwitchDataIDResParamContainer;
import commandMessage.TestDoReqParamContainer;
import commandMessage.TestDoResParamContainer;
import commandMessage.TestFTPResParamContainer;
import commandMessage.TestMailResParamContainer;
import commandMessage.TestNTPReqParamContainer;
import commandMessage.TestNTPResParamContainer;
import commandMessage.TestPhnResParamContainer;
import commandMessage.TestPhnrReqParamContainer;
import commandMessage.TestPhnrResParamContainer;
import commandMessage.TestSegReqParamContainer;
import commandMessage.TestSegResParamContainer;

import common.AlarmEventManager;
import common.DemandDataManager;
import common.DemandLevelTableManager;
import common.GPIOWrapper;
import common.GroupSettingManager;
import common.MeasurementDataManager;
import common.MessageContainer;
import common.SensorCommManager;
import common.IxneNoManager;
import common.SystemBehavior;
import common.SystemLogManager;
import common.SystemSettingManager;
import common.TargetValuesSettingManager;
import common.ThreadContext;
import common.ThreadContextManager;
import common.Trace;
import common.UNIBEMSPHNRControlManager;
import common.UNIBEMSIxneNoManager;

import demandFile.WorstDemandFileOperator;

import elvaLin.ElvaLinThread;
import elvaLin.ExternalProcessCommunicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import measurement.PwCommunicator;
import measurement.SensorController;
import measurement.SensorScanScheduler;

import measurementData.SensorMeasurementData;

import systemSetting.EtcSettingContainer;
import systemSetting.NetworkDigitalOutSettingContainer;
import systemSetting.NetworkPatliteSettingContainer;
import systemSetting.NetworkSettingContainer;
import systemSetting.PasswordSettingContainer;
import systemSetting.StartIniFileOperator;
import systemSetting.TimeSyncSettingContainer;
import systemSetting.UNIBEMSGroupSettingContainer;

/**
 *コマンドメッセージファサード
 */
public class CommandMessageFacade {

	//==================================================================================
	//メンバ構造体

	static public class CommandMessageFacadeException extends Exception {
		/**
		 * Base type for the facade's own refusals. The constructors are protected, so instances
		 * can only be created from this class, from subclasses or from the server package.
		 * scanSensor relies on the two subclasses below to decide which system log type to write.
		 */
		protected CommandMessageFacadeException(String msg) {
			super(msg);
		}
		/**
		 * Exception is Serializable, so each class in this group declares a fixed id of 1.
		 */
		private static final long serialVersionUID = 1;
	}

	/**
	 * Thrown by scanSensor when SensorCommManager reports the driver for the requested m_microLAN
	 * as disabled. One static instance, m_invalidSensorTypeException, is thrown every time, so its
	 * stack trace is the one captured when the class was initialised, not the one from the failing
	 * call.
	 */
	static public class InvalidSensorTypeException extends CommandMessageFacadeException {
		protected InvalidSensorTypeException(String msg) {
			super(msg);
		}
		private static final long serialVersionUID = 1;
	}

	/**
	 * Thrown by scanSensor when the pool of free ScanSensorReqParamContainer objects in
	 * SensorController is empty. Like its sibling, a single static instance,
	 * m_scanQueueFullException, is reused for every refusal.
	 */
	static public class ScanQueueFullException extends CommandMessageFacadeException {
		protected ScanQueueFullException(String msg) {
			super(msg);
		}
		private static final long serialVersionUID = 1;
	}

	//==================================================================================
	//コンストラクタ
	public CommandMessageFacade() {

		//メンバ変数のインスタンス化と初期化
		m_systemLogManager = SystemLogManager.getInstance();
		// Every collaborator except GPIOWrapper and MessageContainer comes from a getInstance
		// call. All facades therefore share the managers' state, while each facade owns its own
		// GPIO wrapper and its own message container.
		m_trace = Trace.getInstance();
		m_systemBehavior = SystemBehavior.getInstance();
		m_threadContextManager = ThreadContextManager.getInstance();
		m_measurementDataManager = MeasurementDataManager.getInstance();
		m_demandDataManager = DemandDataManager.getInstance();
		m_systemSettingManager = SystemSettingManager.getInstance();
		m_ixneNoManager = IxneNoManager.getInstance();
		m_groupSettingManager = GroupSettingManager.getInstance();
		m_alarmEventManager = AlarmEventManager.getInstance();
		// A new GPIOWrapper per facade. getStatus, getBatteryLevel, getBatteryVoltage,
		// getDoStatus, getDiStatus and testDOPort-related reads all go through it.
		m_gpioWrapper = new GPIOWrapper();
		// This one container is reused by most handlers that message another thread. Each handler
		// assigns only the fields it needs, so any field it does not assign still holds whatever
		// an earlier command left there.
		m_messageContainer = new MessageContainer();
		m_cmfSc1Factory = CommandMessageFacadeSensorCat1Factory.getInstance();
		m_sensorController = SensorController.getInstance();
		m_sensorCommMng = SensorCommManager.getInstance();
		m_demandLevelManager = DemandLevelTableManager.getInstance();
		m_targetValuesSettingManager = TargetValuesSettingManager.getInstance();
	}

	/**
	 * Dispatches on m_intType and reports only whether the dispatch finished without an exception.
	 * It returns true when the handler recorded a failure in the response, and also for an unknown
	 * type, which hits the default branch and leaves the response untouched. False comes from an
	 * exception leaving the handler. Examples are the RuntimeException setStartIni rethrows, one
	 * from the CommandPostWorker calls, or one raised inside a handler's own catch block, such as
	 * a NullPointerException when a cast failed before responseContainer was assigned.
	 */
	public boolean sendCommandMessage(CommandParameterContainer commandParameter) {

		int commandType;
		boolean sendResult;

		//識別子取得
		commandType = commandParameter.m_intType;

		//ステータス戻り値初期化
		sendResult = true;

		try {
			switch (commandType) {
				case CommandParameterContainer.CMD_DEL_SENSOR:
					delSensor(commandParameter);
					break;
				case CommandParameterContainer.CMD_DEL_DEMAND:
					delMaxDemandRecord(commandParameter);
					break;
				case CommandParameterContainer.CMD_DEL_GROUP:
					delGroup(commandParameter);
					break;
				case CommandParameterContainer.CMD_DEL_WORST:
					delPiSensorWorstRecord(commandParameter);
					break;
				case CommandParameterContainer.CMD_GET_ALLNOW:
					getAllSensorNow(commandParameter);
					break;
				case CommandParameterContainer.CMD_GET_BATTERY:
					getBatteryLevel(commandParameter);
					break;
				case CommandParameterContainer.CMD_GET_MAC:
					getMacAddress(commandParameter);
					break;
				case CommandParameterContainer.CMD_GET_MTU:
					getMTU(commandParameter);
					break;
				case CommandParameterContainer.CMD_GET_SOCKET:
					getSocket(commandParameter);
					break;
				case CommandParameterContainer.CMD_GET_PASSA:
					getPasswordAdmin(commandParameter);
					break;
				case CommandParameterContainer.CMD_GET_PASSG:
					getPasswordGuest(commandParameter);
					break;
				case CommandParameterContainer.CMD_GET_PHNCMD:
					getPHNCommand(commandParameter);
					break;
				case CommandParameterContainer.CMD_GET_SENSORNOW:
					getSensorNow(commandParameter);
					break;
				case CommandParameterContainer.CMD_GET_STATUS:
					getStatus(commandParameter);
					break;
				case CommandParameterContainer.CMD_GET_TIME:
					getTime(commandParameter);
					break;
				case CommandParameterContainer.CMD_GET_VOLTAGE:
					getBatteryVoltage(commandParameter);
					break;
				case CommandParameterContainer.CMD_RESET_ECOWEB:
					resetEcoWeb(commandParameter);
					break;
				case CommandParameterContainer.CMD_SET_DEMAND:
					setDemand(commandParameter);
					break;
				case CommandParameterContainer.CMD_SET_FTPUPLOAD:
					setFTPUpload(commandParameter);
					break;
				case CommandParameterContainer.CMD_SET_GROUP:
					setGroup(commandParameter);
					break;
				case CommandParameterContainer.CMD_SET_MAIL:
					setMail(commandParameter);
					break;
				case CommandParameterContainer.CMD_SET_MTU:
					setMTU(commandParameter);
					break;
				case CommandParameterContainer.CMD_SET_NETWORK:
					setNetwork(commandParameter);
					break;
				case CommandParameterContainer.CMD_SET_SENSOR:
					setSensor(commandParameter);
					break;
				case CommandParameterContainer.CMD_SET_SOCKET:
					setSocket(commandParameter);
					break;
				case CommandParameterContainer.CMD_SET_SYSTEM:
					setSystem(commandParameter);
					break;
				case CommandParameterContainer.CMD_SET_PHNCMD:
					setPHNCommand(commandParameter);
					break;
				case CommandParameterContainer.CMD_SET_TIME:
					setTimer(commandParameter);
					break;
				case CommandParameterContainer.CMD_START_WDT:
					startWatchDogTimer(commandParameter);
					break;
				case CommandParameterContainer.CMD_STOP_DO4:
					stopCapacityOver(commandParameter);
					break;
				case CommandParameterContainer.CMD_STOP_ECOWEB:
					stopEcoWeb(commandParameter);
					break;
				case CommandParameterContainer.CMD_STOP_WDT:
					stopWatchDogTimer(commandParameter);
					break;
				case CommandParameterContainer.CMD_TEST_NTP:
					testNTP(commandParameter);
					break;
				case CommandParameterContainer.CMD_TEST_DO:
					testDOPort(commandParameter);
					break;
				case CommandParameterContainer.CMD_TEST_MAIL:
					sendTestMail(commandParameter);
					break;
				case CommandParameterContainer.CMD_TEST_PHN:
					testPHN(commandParameter);
					break;
				case CommandParameterContainer.CMD_TEST_FTP:
					testFTPUpload(commandParameter);
					break;
				case CommandParameterContainer.CMD_SWITCH_DATAID:
					switchDataID(commandParameter);
					break;
				case CommandParameterContainer.CMD_GET_DOSTATUS:
					getDoStatus(commandParameter);
					break;
				case CommandParameterContainer.CMD_SCAN_SENSOR:
					scanSensor(commandParameter);
					break;
				case CommandParameterContainer.CMD_SET_STARTINI:
					setStartIni(commandParameter);
					break;
				case CommandParameterContainer.CMD_SET_DEMANDTABLE:
					setDemandTable(commandParameter);
					break;
				// setDemandTable does not read the command type, so the plain and 24 variants run
				// identical code in this class.
				case CommandParameterContainer.CMD_SET_DEMANDTABLE24:
					setDemandTable(commandParameter);
					break;
				case CommandParameterContainer.CMD_SET_HTTPPOST:
					setHttpPost(commandParameter);
					break;
				case CommandParameterContainer.CMD_POST_ALLNOW:
					// The three post commands have no response handling of their own. They call
					// the CommandPostWorker singleton directly, and any exception they throw is
					// caught below and turns the return value to false.
					commandPost.CommandPostWorker.getInstance().PostAllNow();
					break;
				case CommandParameterContainer.CMD_POST_NOWDEMAND:
					commandPost.CommandPostWorker.getInstance().PostNowDemand();
					break;
				case CommandParameterContainer.CMD_POST_STATUS:
					commandPost.CommandPostWorker.getInstance().PostStatus();
					break;
				case CommandParameterContainer.CMD_SET_TIMEOUT:
					setTimeout(commandParameter);
					break;
				case CommandParameterContainer.CMD_GET_DISTATUS:
					getDiStatus(commandParameter);
					break;
				case CommandParameterContainer.CMD_SET_TARGETVALUES:
					setTargetValues(commandParameter);
					break;
				case CommandParameterContainer.CMD_SET_PHNRCMD:
					setPHNRCommand(commandParameter);
					break;
				case CommandParameterContainer.CMD_GET_PHNRCMD:
					getPHNRCommand(commandParameter);
					break;
				case CommandParameterContainer.CMD_TEST_SEG:
					// The dispatch is traced at level 1 here; testSeg itself traces the request's
					// IP, device ID and control value.
					m_trace.out(1, getClass().getName(), "CommandMessageFacade.SendCommandMessage() TEST_SEG");
					testSeg(commandParameter);
					break;
				case CommandParameterContainer.CMD_CONTROL_PHN_R:
					controlPHNR(commandParameter);
					break;
				case CommandParameterContainer.CMD_SET_UNIBEMS_THRESHOLD:
					setUNIBEMSThreshold(commandParameter);
					break;
				case CommandParameterContainer.CMD_GET_PWOUT:
					getPwOut(commandParameter);
					break;
				case CommandParameterContainer.CMD_SET_PWOUT:
					setPwOut(commandParameter);
					break;
				case CommandParameterContainer.CMD_TEST_PHNR:
					// Three command types share testPHNR, which reads m_intType again to choose
					// the message it sends to the PHN-R control thread.
					testPHNR(commandParameter);
					break;
				case CommandParameterContainer.CMD_TEST_PHNR_ON:
					testPHNR(commandParameter);
					break;
				case CommandParameterContainer.CMD_TEST_PHNR_OFF:
					testPHNR(commandParameter);
					break;
				case CommandParameterContainer.CMD_SET_PHNRMASK:
					setPHNRMask(commandParameter);
					break;
				case CommandParameterContainer.CMD_GET_PHNRMASK:
					getPHNRMask(commandParameter);
					break;
				case CommandParameterContainer.CMD_EXTERNAL_PHNR:
					externalPHNR(commandParameter);
					break;
				case CommandParameterContainer.CMD_GET_PHNROUT:
					getPHNROut(commandParameter);
					break;
				// Unknown types do nothing here and still return true, leaving the response as the
				// caller built it.
				default:
					break;
			}
		} catch (Exception e) {
			// Reached only for exceptions no handler kept for itself. The exception goes both to
			// the system error log and to a level 3 trace before the result becomes false.
			m_systemLogManager.addErrorLog(getClass().getName(), "sendCommandMessage", e);
			m_trace.out(3, getClass().getName(), e);
			sendResult = false;
		}

		return sendResult;
	}

	//全センサ計測値取得コマンド
	private void getAllSensorNow(CommandParameterContainer commandParameter) {

		// Copies every sensor's latest response data into the response array by position, so slot
		// index of m_measurementDataRes mirrors slot index of the manager's list. The response
		// array needs at least as many slots as the list has entries. Otherwise the loop throws
		// ArrayIndexOutOfBoundsException and the catch reports failure.
		GetAllNowResParamContainer responseContainer = null;

		try {
			//レスポンスに計測値のデータリストを設定
			responseContainer = (GetAllNowResParamContainer) commandParameter.m_responseParam;

			SensorMeasurementData measuermentData[] = m_measurementDataManager.getSensorMesurementDataList();
			int sizeNo = measuermentData.length;
			for (int index = 0; index < sizeNo; index++) {
				// set copies the response data. m_dataID is assigned separately because it is read
				// from the measurement object, not from its m_responseData.
				responseContainer.m_measurementDataRes[index].set(measuermentData[index].m_responseData);
				responseContainer.m_measurementDataRes[index].m_dataID = measuermentData[index].m_dataID;
			}

		} catch (Exception e) {
			//・応答データ作成
			responseContainer.m_result = false;
			// Entries copied before an exception stay in the response array, but m_result false
			// tells the caller not to trust them.
			responseContainer.m_errorMessage = "Failed To Get All SensorData";

			//・システムログ追加（エラーログ）
			m_systemLogManager.addErrorLog(getClass().getName(), "getAllSensorNow", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//センサ計測値取得コマンド
	private void getSensorNow(CommandParameterContainer commandParameter) {

		// Looks up one sensor by the request's data ID. A null from the manager, meaning no entry
		// for that ID, gives the same failure message as an exception, but no error log entry and
		// no trace.
		GetSensorNowReqParamContainer requestContainer = null;
		GetSensorNowResParamContainer responseContainer = null;

		try {
			//リクエストのデータIDからセンサ計測データを取り出す。
			requestContainer = (GetSensorNowReqParamContainer) commandParameter.m_requestParam;
			String dataID = requestContainer.m_dataID;
			SensorMeasurementData dataContainer = m_measurementDataManager.getSensorMesurementData(dataID);

			//レスポンスに計測値のデータリストを設定
			responseContainer = (GetSensorNowResParamContainer) commandParameter.m_responseParam;

			//取り出したセンサ計測値をレスポンスに設定
			if (dataContainer != null) {
				// m_result is set true only on this branch, after the lookup returned a
				// measurement.
				responseContainer.m_result = true;
				responseContainer.m_measurementDataRes.set(dataContainer.m_responseData);
				responseContainer.m_measurementDataRes.m_dataID = dataContainer.m_dataID;
			} else {
				//・応答データ作成（リクエストに該当する要素がmeasurementData内になかった場合）
				responseContainer.m_result = false;
				responseContainer.m_errorMessage = "センサ計測値の取得に失敗しました。";
			}
		} catch (Exception e) {
			//・応答データ作成
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "センサ計測値の取得に失敗しました。";

			//・システムログ追加（エラーログ）
			m_systemLogManager.addErrorLog(getClass().getName(), "getSensorNow", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//ステータス情報取得コマンド
	private void getStatus(CommandParameterContainer commandParameter) {

		// Builds a status snapshot: the current time, the battery value, the alarm demand level,
		// and three flags. Capacity over, sensor error and PHN error are each converted from a
		// boolean as true to 1 and false to 0.
		GetStatusResParamContainer responseContainer = null;

		try {
			//ステータス情報設定
			responseContainer = (GetStatusResParamContainer) commandParameter.m_responseParam;

			//・ステータスコード
			responseContainer.m_result = true;

			//・現在時刻
			responseContainer.m_time = new Date();

			//バッテリーレベル

			//INC-TYPE=1の場合のみバッテリーステータスを取得 
			if (SystemBehavior.getInstance().getiNCType() == 1) {
				// The battery is read from GPIO only when SystemBehavior reports INC type 1; any
				// other type stores -2 without touching the hardware. getBatteryLevel, by
				// contrast, reads the GPIO with no type check.
				responseContainer.m_bat = m_gpioWrapper.getBatteryStatus();
			} else {
				responseContainer.m_bat = -2;
			}

			//デマンドレベル
			responseContainer.m_demand = m_demandDataManager.getDemandLevelForAlarm();

			//契約容量オーバー
			responseContainer.m_over = m_demandDataManager.isCapacityOver() ? 1 : 0;

			//センサエラー
			responseContainer.m_sensor = m_measurementDataManager.hasErrorSensor() ? 1 : 0;

			//パトライトエラー
			responseContainer.m_phn = m_alarmEventManager.hasPhnError() ? 1 : 0;

		} catch (Exception e) {
			//・応答データ作成
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "ステータス情報の取得に失敗しました。";

			//・システムログ追加（エラーログ）
			m_systemLogManager.addErrorLog(getClass().getName(), "getStatus", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//プログラム停止		
	private void stopEcoWeb(CommandParameterContainer commandParameter) {

		// Requests shutdown by sending MSG_SYSTEMEND to the system manager thread. m_result is set
		// true before sending, and the handler returns as soon as sendMessage returns. Only the
		// message type of the shared container is assigned here.
		StopEcoWebResParamContainer responseContainer = null;

		try {
			//応答データ作成
			responseContainer = (StopEcoWebResParamContainer) commandParameter.m_responseParam;
			responseContainer.m_result = true;

			//メッセージコンテナ作成
			m_messageContainer.m_messageType = MessageContainer.MSG_SYSTEMEND;

			//メッセージ送信
			m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_SYSTEM_MANAGER).sendMessage(m_messageContainer);

		} catch (Exception e) {
			//・応答データ作成
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "プログラム停止に失敗しました。";

			//・システムログ追加（エラーログ）
			m_systemLogManager.addErrorLog(getClass().getName(), "stopEcoWeb", e);
		}
	}

	//センサ情報削除コマンド	
	private void delSensor(CommandParameterContainer commandParameter){
		
		// Deletion is delegated to a CommandMessageFacadeSensorCat1 that the factory picks from
		// the request's m_microLAN. m_result is set true first, so it stays true unless the
		// delegate or the factory throws.
		DelSensorResParamContainer responseContainer = null;
		DelSensorReqParamContainer requestContainer = null;
		
		try{
			//リクエストデータ取出し
			responseContainer = (DelSensorResParamContainer)commandParameter.m_responseParam; 
			requestContainer = (DelSensorReqParamContainer)commandParameter.m_requestParam; 

			//応答データ作成
			responseContainer.m_result = true;

			//センサ削除
			CommandMessageFacadeSensorCat1 cat1 = m_cmfSc1Factory.createAndCast(requestContainer.m_microLAN);
			// The whole commandParameter, response included, is passed on rather than just the
			// request.
			cat1.delSensor(commandParameter);
			
		}catch(Exception e){
			//-----------------------------------------------------------
			//応答データ作成
			//-----------------------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "センサ情報の削除に失敗しました。";
			
			//-----------------------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "delSensor", e);
            m_trace.out(3, getClass().getName(), e);
		}

	}

	//グループの削除
	private void delGroup(CommandParameterContainer commandParameter) {

		// Removes the group named by m_group through GroupSettingManager. What happens for an ID
		// that is not registered is up to that manager; only an exception from it marks the
		// response failed.
		DelGroupResParamContainer responseContainer = null;
		DelGroupReqParamContainer requestContainer = null;

		try {
			//リクエストデータ取出し
			responseContainer = (DelGroupResParamContainer) commandParameter.m_responseParam;
			requestContainer = (DelGroupReqParamContainer) commandParameter.m_requestParam;

			//応答データ作成
			responseContainer.m_result = true;

			this.m_groupSettingManager.deleteGroup(requestContainer.m_group);

		} catch (Exception e) {
			//-----------------------------------------------------------
			//応答データ作成
			//-----------------------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "グループの削除に失敗しました。";

			//-----------------------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "delGroup", e);
			m_trace.out(3, getClass().getName(), e);
		}
	}

	//MTU値の取得	
	private void getMTU(CommandParameterContainer commandParameter) {

		// Reads the MTU from the network setting held by SystemSettingManager, the same field
		// setMTU changes, rather than querying the interface.
		GetMTUResParamContainer responseContainer = null;

		try {
			//設定情報からMTU値を取得
			responseContainer = (GetMTUResParamContainer) commandParameter.m_responseParam;

			responseContainer.m_result = true;

			//set MTU
			NetworkSettingContainer networkSetting = m_systemSettingManager.getNetworkSetting();
			responseContainer.m_MTU = networkSetting.m_MTU;

		} catch (Exception e) {
			//・応答データ作成
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "ネットワークのMTU値を取得に失敗しました。";

			//・システムログ追加（エラーログ）
			m_systemLogManager.addErrorLog(getClass().getName(), "getMTU", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//コマンド通信用ポートの取得
	private void getSocket(CommandParameterContainer commandParameter) {

		// Returns m_commandPortNo from the stored network setting, the field setSocket writes.
		GetSocketResParamContainer responseContainer = null;

		try {
			//設定情報からSocket値を取得
			responseContainer = (GetSocketResParamContainer) commandParameter.m_responseParam;

			responseContainer.m_result = true;

			//set port
			NetworkSettingContainer networkSetting = m_systemSettingManager.getNetworkSetting();
			responseContainer.m_port = networkSetting.m_commandPortNo;

		} catch (Exception e) {
			//****************************************************************
			//応答パラメータ作成
			//****************************************************************
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "ネットワークのMTU値を取得に失敗しました。";

			//****************************************************************
			//システムログ追加（エラーログ）
			//****************************************************************
			m_systemLogManager.addErrorLog(getClass().getName(), "getSocket", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//管理者用パスワードの取得
	private void getPasswordAdmin(CommandParameterContainer commandParameter) {

		// Returns the admin password field of the stored password setting.
		GetPasswordAdminResParamContainer responseContainer = null;

		try {
			//設定情報からPassWordを取得
			responseContainer = (GetPasswordAdminResParamContainer) commandParameter.m_responseParam;

			responseContainer.m_result = true;

			//set PassWord
			PasswordSettingContainer passwordSetting = m_systemSettingManager.getPasswordSetting();
			responseContainer.m_password = passwordSetting.m_adminPassword;

		} catch (Exception e) {
			//****************************************************************
			//応答パラメータ作成
			//****************************************************************
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "管理者用パスワードを取得に失敗しました。";

			//****************************************************************
			//システムログ追加（エラーログ）
			//****************************************************************
			m_systemLogManager.addErrorLog(getClass().getName(), "getPasswordAdmin", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//ゲスト用パスワードの取得
	private void getPasswordGuest(CommandParameterContainer commandParameter) {

		// Returns the guest password field of the stored password setting; otherwise identical to
		// getPasswordAdmin.
		GetPasswordGuestResParamContainer responseContainer = null;

		try {
			//設定情報からPassWordを取得
			responseContainer = (GetPasswordGuestResParamContainer) commandParameter.m_responseParam;

			responseContainer.m_result = true;

			//set PassWord
			PasswordSettingContainer passwordSetting = m_systemSettingManager.getPasswordSetting();
			responseContainer.m_password = passwordSetting.m_guestPassword;

		} catch (Exception e) {
			//****************************************************************
			//応答パラメータ作成
			//****************************************************************
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "ゲスト用パスワードを取得に失敗しました。";

			//****************************************************************
			//システムログ追加（エラーログ）
			//****************************************************************
			m_systemLogManager.addErrorLog(getClass().getName(), "getPasswordGuest", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//時刻の取得
	private void getTime(CommandParameterContainer commandParameter) {

		// Writes the current system time into the response's existing m_time object.
		GetTimeResParamContainer responseContainer = null;

		try {
			//応答データ作成
			responseContainer = (GetTimeResParamContainer) commandParameter.m_responseParam;

			responseContainer.m_result = true;

			//システム時刻をセット
			Date now = new Date();
			// setTime updates the Date already in the response instead of replacing the reference,
			// so the container must arrive with a non-null m_time. A null m_time throws and is
			// reported as failure.
			responseContainer.m_time.setTime(now.getTime());

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "現在日時を取得に失敗しました。";

			//システムログ追加（エラーログ）
			m_systemLogManager.addErrorLog(getClass().getName(), "getTime", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//センサスキャン機能
	private void scanSensor(CommandParameterContainer commandParameter) {

		// Accepts a sensor scan request by taking a pre-allocated container from
		// SensorController's free list, filling it from the request and adding it to the scan
		// schedule. Success here means the request was added to the schedule. The inner try
		// classifies failures for the system log and rethrows them. Its finally returns an
		// unscheduled container to the free list. The outer catch turns every failure into one
		// response message.
		ScanSensorResParamContainer responseContainer = null;
		ScanSensorReqParamContainer requestContainer = null;
		// Tells the finally block whether the container now belongs to the scan schedule. It turns
		// true only after add_scanschedule returns normally.
		boolean bAdded = false;
		try {
			// Declared before the inner try so the finally block can see whether a container was
			// taken from the pool.
			ScanSensorReqParamContainer data = null;
			try {
				//-----------------------------------------------------------
				//リクエストデータ取出し、スキャンデータ取出し
				//-----------------------------------------------------------
				responseContainer = (ScanSensorResParamContainer) commandParameter.m_responseParam;
				requestContainer = (ScanSensorReqParamContainer) commandParameter.m_requestParam;

				//-----------------------------------------------------------
				//応答データ作成
				//-----------------------------------------------------------
				responseContainer.m_result = true;

				//-----------------------------------------------------------
				//スキャン機能有効/無効判断
				//-----------------------------------------------------------
				boolean bEnable = m_sensorCommMng.isDriverEnabled(requestContainer.m_microLAN);
				// A disabled driver is refused before any pool container is taken, so data is
				// still null and the finally block has nothing to give back.
				if (bEnable == false) throw m_invalidSensorTypeException;

				//-----------------------------------------------------------
				//リクエストデータ保持コンテナ取り出し
				//-----------------------------------------------------------
				synchronized(m_sensorController.m_freedatalist) {
					// The size check and removeFirst run under the list's own lock, so within this
					// class two scan commands cannot both take the last free container. An empty
					// list means every container is in use and the request is refused. Example:
					// with a pool of 3 and 3 scans still scheduled, a fourth request sees size 0
					// here.
					if (m_sensorController.m_freedatalist.size() == 0) throw m_scanQueueFullException;
					data = (ScanSensorReqParamContainer) m_sensorController.m_freedatalist.removeFirst();
					// Containers are recycled from earlier scans, so each one is initialised on
					// reuse before the new request is copied in.
					data.initialize();
				}
				// Filled outside the lock. Once removed from the free list, the container is
				// reachable only through this call until it is scheduled or returned.
				data.set(requestContainer);
				// The execution time limit is looked up from the driver for the same m_microLAN
				// and stored on this request's container.
				data.m_maxexctime = m_sensorCommMng.getMaxScanExecutionTime(requestContainer.m_microLAN);

				//-----------------------------------------------------------
				//センサスキャンスケジュールキューに追加
				//-----------------------------------------------------------
				try {
					// If add_scanschedule throws, bAdded stays false and the finally block puts
					// data back on the free list. The catch of SensorScanSchedulerException only
					// rethrows, so that exception lands in the generic branch below and is written
					// to the error log.
					m_sensorController.add_scanschedule(data);
					bAdded = true;
					m_trace.out(1, getClass().getName(), "SCAN_SENSOR受付完了");
					// The acceptance entry is written to the system log only after the container
					// is in the schedule.
					m_systemLogManager.addSystemLog(requestContainer, SystemLogManager.SYSTEM_LOG_TYPE_SCAN_SENSOR_RECEPTION);
				} catch (SensorScanScheduler.SensorScanSchedulerException e) {
					throw e;
				}

			} catch (InvalidSensorTypeException e) {
				// Each known refusal writes its own system log type and is rethrown so the outer
				// catch fills the response. Java requires these narrower catches to come before
				// catch (Exception).
				m_trace.out(1, getClass().getName(), "SCAN_SENSOR受付失敗(typeキー値が無効)");
				m_systemLogManager.addSystemLog(requestContainer, SystemLogManager.SYSTEM_LOG_TYPE_SCAN_SENSOR_FAILURE_INVALID_TYPE);
				throw e;
			} catch (ScanQueueFullException e) {
				m_trace.out(1, getClass().getName(), "受付数制限オーバーのためSCAN_SENSOR受付失敗");
				m_systemLogManager.addSystemLog(requestContainer, SystemLogManager.SYSTEM_LOG_TYPE_SCAN_SENSOR_FAILURE_LIMIT_EXCEEDED);
				throw e;
			} catch (Exception e) {
				//-----------------------------------------------------------
				//システムログ追加（エラーログ）
				//-----------------------------------------------------------
				m_systemLogManager.addErrorLog(getClass().getName(), "scanSensor", e);
				// Any other failure goes to the error log instead of a scan-specific system log
				// type. This includes the rethrown SensorScanSchedulerException and a failing set
				// or initialize.
				m_trace.out(3, getClass().getName(), e);
				throw e;
			} finally {
				//キューに追加できなかったコンテナは空きリストに戻す
				if (data != null && bAdded == false) {
					// Returns the container under the same lock used to take it. addLast and
					// removeFirst make the free list behave as a queue. data is null when the
					// refusal came before removeFirst, and nothing is returned then.
					synchronized(m_sensorController.m_freedatalist) {
						m_sensorController.m_freedatalist.addLast(data);
					}
				}
			}
		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			// All refusals share this message; the reason is recorded only in the system log, the
			// error log or the trace.
			responseContainer.m_errorMessage = "要求が受け付けられませんでした。";
		}
	}

	//デマンド設定コマンド
	private void setDemand(CommandParameterContainer commandParameter) {

		// Stores the demand, network light and digital output settings from one request and
		// resyncs the system sensor settings. Demand monitoring is restarted only when the
		// monitored data ID changed.
		SetDemandResParamContainer responseContainer = null;
		SetDemandReqParamContainer requestContainer = null;

		try {
			//リクエストデータ取出し
			responseContainer = (SetDemandResParamContainer) commandParameter.m_responseParam;
			requestContainer = (SetDemandReqParamContainer) commandParameter.m_requestParam;

			//応答データ作成
			responseContainer.m_result = true;

			//監視対象変更フラグ
			boolean isTargetChange = false;

			//対象系統名が変更されたのか確認
			if (!requestContainer.m_demandSetting.m_dataID.equals(m_systemSettingManager.getDemandSetting().m_dataID)) {
				// The comparison has to run before setDemandSetting stores the request, or the
				// stored side would already hold the new ID. Example: stored ID A, requested B
				// gives true and the monitor restarts; requesting A again does not restart it. A
				// null requested ID throws at equals and the response reports failure.
				isTargetChange = true;
				m_trace.out(2, this.getClass().getName() + "/setDemand", "デマンド監視対象が変更されました。");
			}

			//デマンド設定
			m_systemSettingManager.setDemandSetting(requestContainer.m_demandSetting);

			//ネットワークパトライト設定
			m_systemSettingManager.setNetworkPatliteSetting(requestContainer.m_netPatliteSetting);

			//デジタル出力設定
			m_systemSettingManager.setNetworkDigitalOutSetting(requestContainer.m_netDigitalOutSetting);

			//システム用センサ設定変更
			m_ixneNoManager.syncSystemSetting();

			//監視対象が変更された場合はデマンド監視を再起動
			if (isTargetChange) {

				//デマンド監視再起動
				m_demandDataManager.restartDemandMonitor();
			}

		} catch (Exception e) {
			//・応答データ作成
			responseContainer.m_result = false;
			// Settings stored before the exception stay stored; the response reports only that the
			// whole command failed.
			responseContainer.m_errorMessage = "デマンド設定に失敗しました。";

			//・システムログ追加（エラーログ）
			m_systemLogManager.addErrorLog(getClass().getName(), "setDemand", e);
			m_trace.out(3, getClass().getName(), e);
		}
	}

	//Flex周期テーブル設定コマンド	
	private void setDemandTable(CommandParameterContainer commandParameter) {

		// convertTimeSpanWidth runs on the request before its m_demandLevelSettings reach
		// DemandLevelTableManager, so the manager receives the table after conversion. Swapping
		// the two calls would hand over the unconverted values.
		SetDemandTableResParamContainer responseContainer = null;
		SetDemandTableReqParamContainer requestContainer = null;

		try {
			//****************************************************************
			//リクエストデータ取出し
			//****************************************************************
			responseContainer = (SetDemandTableResParamContainer) commandParameter.m_responseParam;
			requestContainer = (SetDemandTableReqParamContainer) commandParameter.m_requestParam;

			//****************************************************************
			//パラメータに応じたデマンド設定プロパティ処理
			//****************************************************************
			//応答データ作成
			responseContainer.m_result = true;

			//時間数変換
			requestContainer.convertTimeSpanWidth();

			//時間帯別デマンド閾値設定セット
			m_demandLevelManager.setTimeSpanDemandLevelSettingTable(requestContainer.m_demandLevelSettings);

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "時間帯別デマンド監視レベル設定に失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "setDemandTable", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//FTPアップロード設定コマンド	
	private void setFTPUpload(CommandParameterContainer commandParameter) {

		// Stores the upload setting first, and only then sends MSG_FTP_SETUP to the FTP uploader
		// thread, so the thread can find the new setting when it handles the message. If storing
		// throws, no message is sent.
		SetFTPUploadResParamContainer responseContainer = null;
		SetFTPUploadReqParamContainer requestContainer = null;

		try {
			//リクエストデータ取出し
			responseContainer = (SetFTPUploadResParamContainer) commandParameter.m_responseParam;
			requestContainer = (SetFTPUploadReqParamContainer) commandParameter.m_requestParam;

			//応答データ作成
			responseContainer.m_result = true;

			//設定情報の反映
			m_systemSettingManager.setDataUploadSetting(requestContainer.m_dataUploadSetting);

			//メッセージコンテナ作成
			m_messageContainer.m_messageType = MessageContainer.MSG_FTP_SETUP;

			//メッセージ送信
			m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_FTP_UPLOADER).sendMessage(m_messageContainer);

		} catch (Exception e) {
			//****************************************************************
			//応答パラメータ作成
			//****************************************************************
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "FTPアップロード設定に失敗しました。";

			//****************************************************************
			//システムログ追加（エラーログ）
			//****************************************************************
			m_systemLogManager.addErrorLog(getClass().getName(), "setFTPUpload", e);
			m_trace.out(3, getClass().getName(), e);
		}
	}

	//グループ設定
	private void setGroup(CommandParameterContainer commandParameter) {

		// Passes the whole group setting to GroupSettingManager. m_result is set true before the
		// call and flipped to false by the catch if the call throws.
		SetGroupResParamContainer responseContainer = null;
		SetGroupReqParamContainer requestContainer = null;

		try {
			//****************************************************************
			//リクエストデータ取出し
			//****************************************************************
			responseContainer = (SetGroupResParamContainer) commandParameter.m_responseParam;
			requestContainer = (SetGroupReqParamContainer) commandParameter.m_requestParam;

			//****************************************************************
			//パラメータに応じたデマンド設定プロパティ処理
			//****************************************************************
			//応答データ作成
			responseContainer.m_result = true;

			this.m_groupSettingManager.setGroupSetting(requestContainer.m_groupSetting);

		} catch (Exception e) {
			//****************************************************************
			//応答パラメータ作成
			//****************************************************************
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "グループ設定に失敗しました。";

			//****************************************************************
			//システムログ追加（エラーログ）
			//****************************************************************
			m_systemLogManager.addErrorLog(getClass().getName(), "setGroup", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//Mail設定コマンド
	private void setMail(CommandParameterContainer commandParameter) {

		// Stores the mail send setting; unlike setFTPUpload, no thread is notified here.
		SetMailResParamContainer responseContainer = null;
		SetMailReqParamContainer requestContainer = null;

		try {
			//****************************************************************
			//リクエストデータ取出し
			//****************************************************************
			responseContainer = (SetMailResParamContainer) commandParameter.m_responseParam;
			requestContainer = (SetMailReqParamContainer) commandParameter.m_requestParam;

			//****************************************************************
			//パラメータに応じたデマンド設定プロパティ処理
			//****************************************************************
			//応答データ作成
			responseContainer.m_result = true;

			//mail設定を反映
			m_systemSettingManager.setMailSendSetting(requestContainer.m_mailSendSetting);

		} catch (Exception e) {
			//****************************************************************
			//応答パラメータ作成
			//****************************************************************
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "メール設定に失敗しました。";

			//****************************************************************
			//システムログ追加（エラーログ）
			//****************************************************************
			m_systemLogManager.addErrorLog(getClass().getName(), "setMail", e);
			m_trace.out(3, getClass().getName(), e);
		}
	}

	//MTUの設定	
	private void setMTU(CommandParameterContainer commandParameter) {

		// Changes only m_MTU on the current network setting and stores the result as the temporary
		// network setting. It then asks the external process thread to apply it with TYPE_SET_MTU
		// and no reply thread. The response reports that the request was passed on, not that the
		// new MTU is in use.
		SetMTUResParamContainer responseContainer = null;
		SetMTUReqParamContainer requestContainer = null;

		try {
			//リクエストデータ取出し
			responseContainer = (SetMTUResParamContainer) commandParameter.m_responseParam;
			requestContainer = (SetMTUReqParamContainer) commandParameter.m_requestParam;

			//応答データ作成
			responseContainer.m_result = true;

			//ネットワーク設定変更
			NetworkSettingContainer tmp = m_systemSettingManager.getNetworkSetting();
			tmp.m_MTU = requestContainer.m_MTU;

			//設定情報の反映
			m_systemSettingManager.setTempNetworkSetting(tmp);

			//システムの再起動
			sendMessageToExProcess(ElvaLinThread.TYPE_SET_MTU);
			m_trace.out(1, getClass().getName(), "send message > set MTU");

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "MTU値設定に失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "setMTU", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//ネットワークの設定
	private void setNetwork(CommandParameterContainer commandParameter) {

		// Checks for an IP address clash through the external process before changing any setting.
		// The new address is sent as CHECK_IPDUPLICATE,<address>. Only the exact reply
		// CHECK_IPDUPLICATE,DUPLICATE rejects it; any other reply string lets the change go ahead.
		SetNetworkResParamContainer responseContainer = null;
		SetNetworkReqParamContainer requestContainer = null;

		try {
			//****************************************************************
			//リクエストデータ取出し
			//****************************************************************
			responseContainer = (SetNetworkResParamContainer) commandParameter.m_responseParam;
			requestContainer = (SetNetworkReqParamContainer) commandParameter.m_requestParam;

			//外部プロセスにIPアドレス重複確認要求
			m_trace.out(1, getClass().getName(), "設定前にIPアドレスの重複チェック");
			// A new communicator is created for every call, on the external process port
			// SystemBehavior reports.
			ExternalProcessCommunicator extpcom = new ExternalProcessCommunicator(this.m_systemBehavior.getExternalProcessPort(), 3);
			// A null reply would throw at res.equals below and be reported as a general network
			// setting failure.
			String res = extpcom.sendCommand("CHECK_IPDUPLICATE," + requestContainer.m_networkSetting.m_IPAddress);
			m_trace.out(1, getClass().getName(), "setNetwork to ExternalProcessCommunicator CHECK_IPDUPLICATE," + requestContainer.m_networkSetting.m_IPAddress);

			//****************************************************************
			//外部プロセスからの応答
			//****************************************************************
			m_trace.out(1, getClass().getName(), "responce from ExternalProcessCommunicator " + res);

			//外部プロセスからIPアドレス重複可否
			if (res.equals("CHECK_IPDUPLICATE,DUPLICATE")) {
				//****************************************************************
				//応答データ作成
				//****************************************************************
				responseContainer.m_result = false;
				responseContainer.m_errorMessage = "IPアドレスが重複しています。";
				m_trace.out(3, getClass().getName(), "IPアドレスが重複しています。" + requestContainer.m_networkSetting.m_IPAddress);

				// Returns with the duplicate message in the response and no setting changed. This
				// case writes only a level 3 trace, not the error log.
				return;
			}

			//****************************************************************
			//重複が無い場合は以下を実施・・・
			//****************************************************************
			//****************************************************************
			//応答データ作成
			//****************************************************************
			responseContainer.m_result = true;

			//****************************************************************
			//設定情報の反映
			//****************************************************************
			m_systemSettingManager.setTempNetworkSetting(requestContainer.m_networkSetting);
			// The current password setting is copied into the temporary password slot as well, so
			// both temporary settings are filled before TYPE_SET_NETWORK is sent.
			m_systemSettingManager.setTempPasswordSetting(m_systemSettingManager.getPasswordSetting());

			// Sent last, after both temporary settings are stored, with no reply thread.
			sendMessageToExProcess(ElvaLinThread.TYPE_SET_NETWORK);
			m_trace.out(1, getClass().getName(), "send message > set network");

		} catch (Exception e) {
			//****************************************************************
			//応答データ作成
			//****************************************************************
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "ネットワークの設定に失敗しました。";

			//****************************************************************
			//システムログ追加（エラーログ）
			//****************************************************************
			m_systemLogManager.addErrorLog(getClass().getName(), "setNetwork", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//センサ設定
	private void setSensor(CommandParameterContainer commandParameter) {

		// Refuses the change when IxneNoManager.checkEnableNo rejects the requested m_ixneno.
		SetSensorResParamContainer responseContainer = null;
		SetSensorReqParamContainer requestContainer = null;

		try {
			//****************************************************************
			//リクエストデータ取出し
			//****************************************************************
			responseContainer = (SetSensorResParamContainer) commandParameter.m_responseParam;
			requestContainer = (SetSensorReqParamContainer) commandParameter.m_requestParam;

			// The RuntimeException text goes only to the error log through the catch; the response
			// carries the general sensor setting message instead.
			if(this.m_ixneNoManager.checkEnableNo(requestContainer.m_ixneno) == false) {
				throw new RuntimeException("有効センサ数制限を確認して下さい。");
			}
			//****************************************************************
			//応答データ作成
			//****************************************************************
			responseContainer.m_result = true;

			// Reached only after the limit check passes, so a refused request changes no sensor
			// setting.
			this.m_ixneNoManager.setSensorSettings(requestContainer.m_ixneno);
			
		} catch (Exception e) {
			//****************************************************************
			//応答データ作成
			//****************************************************************
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "センサパラメータの設定に失敗しました。";

			//****************************************************************
			//システムログ追加（エラーログ）
			//****************************************************************
			m_systemLogManager.addErrorLog(getClass().getName(), "setSensor", e);
			m_trace.out(3, getClass().getName(), e);
		}
	}

	//コマンド通信用ポート設定	
	private void setSocket(CommandParameterContainer commandParameter) {

		// Same pattern as setMTU, but for m_commandPortNo. The current network setting is changed
		// in that one field, stored as temporary, and applied through TYPE_SET_CMD_PORT. getSocket
		// reads the same field.
		SetSocketResParamContainer responseContainer = null;
		SetSocketReqParamContainer requestContainer = null;

		try {
			//****************************************************************
			//リクエストデータ取出し
			//****************************************************************
			responseContainer = (SetSocketResParamContainer) commandParameter.m_responseParam;
			requestContainer = (SetSocketReqParamContainer) commandParameter.m_requestParam;

			//****************************************************************
			//応答データ作成
			//****************************************************************
			responseContainer.m_result = true;

			//****************************************************************
			//設定情報の反映
			//****************************************************************
			//・ネットワーク設定変更
			NetworkSettingContainer tmp = m_systemSettingManager.getNetworkSetting();
			tmp.m_commandPortNo = requestContainer.m_socket;

			//・設定情報の反映
			m_systemSettingManager.setTempNetworkSetting(tmp);

			//****************************************************************
			//システムの再起動
			//****************************************************************
			sendMessageToExProcess(ElvaLinThread.TYPE_SET_CMD_PORT);
			m_trace.out(1, getClass().getName(), "send message > set command port");

		} catch (Exception e) {
			//****************************************************************
			//応答データ作成
			//****************************************************************
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "コマンド通信用ポートの設定に失敗しました。";

			//****************************************************************
			//システムログ追加（エラーログ）
			//****************************************************************
			m_systemLogManager.addErrorLog(getClass().getName(), "setSocket", e);
			m_trace.out(3, getClass().getName(), e);
		}
	}

	//システムの設定
	//設定後システム再起動
	private void setSystem(CommandParameterContainer commandParameter) {

		// Applies several settings from one request: USB transfer days, the NTP address, the
		// system name and a temporary password setting. The FTP uploader thread is notified only
		// if the day count changed. Finally TYPE_SET_PASSWORD goes to the external process thread.
		SetSystemResParamContainer responseContainer = null;
		SetSystemReqParamContainer requestContainer = null;

		try {
			//****************************************************************
			//リクエストデータ取出し
			//****************************************************************
			responseContainer = (SetSystemResParamContainer) commandParameter.m_responseParam;
			requestContainer = (SetSystemReqParamContainer) commandParameter.m_requestParam;

			//****************************************************************
			//応答データ作成
			//****************************************************************
			responseContainer.m_result = true;

			//****************************************************************
			//初期化
			//****************************************************************
			TimeSyncSettingContainer timeSyncSetting = this.m_systemSettingManager.getTimeSyncSetting();
			// Both setting objects are fetched before anything is stored. Each has one field
			// changed below, and the rest of its fields are written back as fetched.
			EtcSettingContainer etcSetting = this.m_systemSettingManager.getEtcSetting();

			//転送日数が変更されたのか判定
			boolean isChangeUSBDays = false;
			// The old day count must be read before setUSBTransferSetting stores the new one.
			// Example: stored 7, requested 7 sends no message; requested 14 sends
			// MSG_USB_LIST_SETUP to the FTP uploader thread after the new setting is stored.
			if (this.m_systemSettingManager.getUSBTransferSetting().m_transDays != requestContainer.m_usbTransferSetting.m_transDays) {
				isChangeUSBDays = true;
			}

			//転送日設定変更
			this.m_systemSettingManager.setUSBTransferSetting(requestContainer.m_usbTransferSetting);

			//転送日数変更有り
			if (isChangeUSBDays) {
				//メッセージコンテナ作成
				m_messageContainer.m_messageType = MessageContainer.MSG_USB_LIST_SETUP;

				//メッセージ送信
				m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_FTP_UPLOADER).sendMessage(m_messageContainer);
			}

			//****************************************************************
			//設定情報の反映
			//****************************************************************
			//NTPサーバIPアドレス変更
			timeSyncSetting.m_NTPAddress = requestContainer.m_ntpIpAddress;
			// Only m_NTPAddress comes from the request; the rest of the time sync setting is
			// stored unchanged.
			this.m_systemSettingManager.setTimeSyncSetting(timeSyncSetting);

			//システム名称
			etcSetting.m_ecoWeb3Name = requestContainer.m_name;
			// Only m_ecoWeb3Name comes from the request; the other fields of the etc setting are
			// stored as fetched.
			this.m_systemSettingManager.setEtcSetting(etcSetting);

			//パスワード設定
			this.m_systemSettingManager.setTempPasswordSetting(requestContainer.m_passwordSetting);

			//****************************************************************
			//システムの再起動
			//****************************************************************
			sendMessageToExProcess(ElvaLinThread.TYPE_SET_PASSWORD);
			m_trace.out(1, getClass().getName(), "send message > set password");

		} catch (Exception e) {
			//****************************************************************
			//応答データ作成
			//****************************************************************
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "システム設定に失敗しました。";

			//****************************************************************
			//システムログ追加（エラーログ）
			//****************************************************************
			m_systemLogManager.addErrorLog(getClass().getName(), "setSystem", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	/**
	 * 起動設定をファイルに書き込む
	 * @param commandParameter
	 */
	private void setStartIni(CommandParameterContainer commandParameter) {

		// Unlike the other handlers, the cast and the file operator creation sit outside the try,
		// and only RuntimeException is caught. After marking the response failed it prints and
		// rethrows, so sendCommandMessage logs the error and returns false. The method declares no
		// checked exception, so neither file call can throw one.
		StartIniFileOperator iniFileOperator = new StartIniFileOperator();
		SetStartIniReqParamContainer startIniParam = (SetStartIniReqParamContainer) commandParameter.m_requestParam;

		m_trace.out(1, this.getClass().getName(), "setStartIni");

		try {
			// The ini properties are written first and copyFromOrgFile runs second; if the write
			// throws, the copy does not run.
			iniFileOperator.writeFileStartIni(startIniParam.m_IniProperty);

			iniFileOperator.copyFromOrgFile();

		} catch (RuntimeException e) {
			// The response is reached through the base type, so this works whatever concrete
			// response container the command carries.
			commandParameter.m_responseParam.m_result = false;
			commandParameter.m_responseParam.m_errorMessage = "起動設定の書き込みに失敗しました。";
			e.printStackTrace();
			throw e;
		}
	}

	//テストメール送信
	private void sendTestMail(CommandParameterContainer commandParameter) {

		// Asks the alarm mail sender thread for a mail through the shared container, with m_detail
		// set to 9. The response reports that the request was handed over, not that a mail was
		// delivered.
		TestMailResParamContainer responseContainer = null;

		try {
			//応答データ作成
			responseContainer = (TestMailResParamContainer) commandParameter.m_responseParam;

			responseContainer.m_result = true;

			//メッセージコンテナ作成
			m_messageContainer.m_messageType = MessageContainer.MSG_REQUEST_COMMAND_SEND_ALARM_MAIL;
			// m_detail keeps the value 9 in the shared container until another handler assigns it.
			m_messageContainer.m_detail = 9;

			//メッセージ送信
			m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_ALARM_MAIL_SENDER).sendMessage(m_messageContainer);

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "テストメールの送信に失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "sendTestMail", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//PHN制御コマンド設定	
	private void setPHNCommand(CommandParameterContainer commandParameter) {

		// Overwrites the 12 control commands of the stored network light setting with the
		// request's values and stores the setting. Here m_result becomes true only after
		// setNetworkPatliteSetting returns.
		SetPhnCmdResParamContainer responseContainer = null;
		SetPhnCmdReqParamContainer requestContainer = null;

		try {
			//-----------------------------------------------
			//リクエストデータ取出し
			//-----------------------------------------------
			responseContainer = (SetPhnCmdResParamContainer) commandParameter.m_responseParam;
			requestContainer = (SetPhnCmdReqParamContainer) commandParameter.m_requestParam;

			//-----------------------------------------------
			//ネットワークパトライト設定情報取得
			//-----------------------------------------------
			NetworkPatliteSettingContainer settingContainer = null;
			settingContainer = m_systemSettingManager.getNetworkPatliteSetting();

			//PHN 上書き設定
			for (int index = 0; index < 12; index++) {
				// The count is fixed at 12 on both sides. A request array shorter than 12 throws
				// after the earlier entries were copied into the fetched setting object. The catch
				// then reports failure and setNetworkPatliteSetting is not called.
				settingContainer.m_controlCommand[index] = requestContainer.m_phnCmdParam.m_controlCommand[index];
			}

			//リスト反映
			m_systemSettingManager.setNetworkPatliteSetting(settingContainer);

			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = true;

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "PHN制御コマンドの設定に失敗しました";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "setPHNCommand", e);
			m_trace.out(3, getClass().getName(), e);
		}
	}
	
	//PHN-R制御コマンド設定	
	private void setPHNRCommand(CommandParameterContainer commandParameter) {

		// Same flow for the digital output setting: 7 command entries plus the over and error
		// commands, all read from m_phnRCmdParam of the shared SetPhnCmd request type.
		SetPhnCmdResParamContainer responseContainer = null;
		SetPhnCmdReqParamContainer requestContainer = null;

		try {
			//-----------------------------------------------
			//リクエストデータ取出し
			//-----------------------------------------------
			responseContainer = (SetPhnCmdResParamContainer) commandParameter.m_responseParam;
			requestContainer = (SetPhnCmdReqParamContainer) commandParameter.m_requestParam;

			//-----------------------------------------------
			//デジタル出力設定情報取得
			//-----------------------------------------------
			NetworkDigitalOutSettingContainer settingDOContainer = null;
			settingDOContainer = m_systemSettingManager.getNetworkDigitalOutSetting();

			//PHN-R 上書き設定
			for (int index = 0; index < 7; index++) {
				// The count is fixed at 7; a shorter request array throws and the setting is not
				// stored.
				settingDOContainer.m_digitalOutCommand[index] = requestContainer.m_phnRCmdParam.m_controlCommand[index];
			}
			settingDOContainer.m_digitalOutCommandOver = requestContainer.m_phnRCmdParam.m_controlCommandOver;
			settingDOContainer.m_digitalOutCommandError = requestContainer.m_phnRCmdParam.m_controlCommandError;

			//リスト反映
			m_systemSettingManager.setNetworkDigitalOutSetting(settingDOContainer);

			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = true;

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "PHN-R制御コマンドの設定に失敗しました";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "setPHNRCommand", e);
			m_trace.out(3, getClass().getName(), e);
		}
	}
	
	//PHN-R制御マスク設定	
	private void setPHNRMask(CommandParameterContainer commandParameter) {

		// Replaces m_digitalOutCommandMask with the request's m_mask and stores the digital output
		// setting.
		SetPhnrMaskResParamContainer responseContainer = null;
		SetPhnrMaskReqParamContainer requestContainer = null;

		try {
			//-----------------------------------------------
			//リクエストデータ取出し
			//-----------------------------------------------
			responseContainer = (SetPhnrMaskResParamContainer) commandParameter.m_responseParam;
			requestContainer = (SetPhnrMaskReqParamContainer) commandParameter.m_requestParam;

			//-----------------------------------------------
			//デジタル出力設定情報取得
			//-----------------------------------------------
			NetworkDigitalOutSettingContainer settingDOContainer = null;
			settingDOContainer = m_systemSettingManager.getNetworkDigitalOutSetting();

			//PHN-R マスク 上書き設定
			settingDOContainer.m_digitalOutCommandMask = requestContainer.m_mask;

			// The new mask is traced at level 3, the level the handlers otherwise use for errors,
			// so it appears wherever errors are traced.
			m_trace.out(3, this.getClass().getName(),"setPHNRMask() PHN-R MASK = " + settingDOContainer.m_digitalOutCommandMask);
			
			//リスト反映
			m_systemSettingManager.setNetworkDigitalOutSetting(settingDOContainer);

			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = true;

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "PHN-R制御コマンドの設定に失敗しました";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "setPHNRMask", e);
			m_trace.out(3, getClass().getName(), e);
		}
	}
	
	//PHN制御コマンド取得
	private void getPHNCommand(CommandParameterContainer commandParameter) {

		// Mirrors setPHNCommand: copies the 12 stored control commands into the response's
		// m_phnCmdParam, setting m_result true only after the copy finishes.
		GetPhnCmdResParamContainer responseContainer = null;

		try {
			//-----------------------------------------------
			//リクエストデータ取出し
			//-----------------------------------------------
			responseContainer = (GetPhnCmdResParamContainer) commandParameter.m_responseParam;

			//-----------------------------------------------
			//ネットワークパトライト設定情報取得
			//-----------------------------------------------
			NetworkPatliteSettingContainer settingContainer = null;
			settingContainer = m_systemSettingManager.getNetworkPatliteSetting();

			//PHN 制御コマンド取得
			for (int index = 0; index < 12; index++) {
				responseContainer.m_phnCmdParam.m_controlCommand[index] = settingContainer.m_controlCommand[index];
			}

			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = true;

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "PHN制御コマンドの取得に失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "getPHNCommand", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//PHN-R制御コマンド取得
	private void getPHNRCommand(CommandParameterContainer commandParameter) {

		// Mirrors setPHNRCommand: the 7 stored digital output commands plus the error and over
		// commands go into m_phnRCmdParam of the shared GetPhnCmd response type.
		GetPhnCmdResParamContainer responseContainer = null;

		try {
			//-----------------------------------------------
			//リクエストデータ取出し
			//-----------------------------------------------
			responseContainer = (GetPhnCmdResParamContainer) commandParameter.m_responseParam;

			//-----------------------------------------------
			//デジタル出力設定情報取得
			//-----------------------------------------------
			NetworkDigitalOutSettingContainer settingContainer = null;
			settingContainer = m_systemSettingManager.getNetworkDigitalOutSetting();

			//PHN-R 制御コマンド取得
			for (int index = 0; index < 7; index++) {
				responseContainer.m_phnRCmdParam.m_controlCommand[index] = settingContainer.m_digitalOutCommand[index];
			}
			responseContainer.m_phnRCmdParam.m_controlCommandError = settingContainer.m_digitalOutCommandError;
			responseContainer.m_phnRCmdParam.m_controlCommandOver = settingContainer.m_digitalOutCommandOver;

			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = true;

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "PHN制御コマンドの取得に失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "getPHNCommand", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//PHN-R制御マスク取得
	private void getPHNRMask(CommandParameterContainer commandParameter) {

		// Reports the mask field that setPHNRMask stores, read from the current digital output
		// setting.
		GetPhnrMaskResParamContainer responseContainer = null;

		try {
			//-----------------------------------------------
			//リクエストデータ取出し
			//-----------------------------------------------
			responseContainer = (GetPhnrMaskResParamContainer) commandParameter.m_responseParam;

			responseContainer.m_result = true;

			//-----------------------------------------------
			//デジタル出力設定情報取得
			//-----------------------------------------------
			NetworkDigitalOutSettingContainer settingContainer = null;
			settingContainer = m_systemSettingManager.getNetworkDigitalOutSetting();

			//PHN-R マスク取得
			responseContainer.m_phnrMask = settingContainer.m_digitalOutCommandMask;

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "PHN-R制御ビットマスク設定の取得に失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "getPhnrMask", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//PHN-R制御状態取得
	private void getPHNROut(CommandParameterContainer commandParameter) {

		GetPhnrOutResParamContainer responseContainer = null;

		try {
			//-----------------------------------------------
			//リクエストデータ取出し
			//-----------------------------------------------
			responseContainer = (GetPhnrOutResParamContainer) commandParameter.m_responseParam;

			responseContainer.m_result = true;

			//-----------------------------------------------
			//デジタル出力設定情報取得
			//-----------------------------------------------
			NetworkDigitalOutSettingContainer settingContainer = null;
			// m_digitalOutLastStatus is read here and never written by this class; the value is
			// traced at level 1 after it is copied.
			settingContainer = m_systemSettingManager.getNetworkDigitalOutSetting();

			//PHN-R 最終出力状態取得
			responseContainer.m_phnrOut = settingContainer.m_digitalOutLastStatus;
			
			m_trace.out(1, this.getClass().getName(), "getPHNROut() settingContainer.m_digitalOutLastStatus = " + settingContainer.m_digitalOutLastStatus);
			
		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "PHN-R制御状態の取得に失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "getPhnrOut", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//パトライトテスト処理	
	private void testPHN(CommandParameterContainer commandParameter) {

		// Sends MSG_TEST_PATLITE_CONTROL to the PHN control thread; success means the message was
		// handed over.
		TestPhnResParamContainer responseContainer = null;

		try {
			//****************************************************************
			//応答データ作成
			//****************************************************************
			responseContainer = (TestPhnResParamContainer) commandParameter.m_responseParam;
			responseContainer.m_result = true;

			//****************************************************************
			//パトライトテスト実行
			//****************************************************************
			//メッセージコンテナ作成
			m_messageContainer.m_messageType = MessageContainer.MSG_TEST_PATLITE_CONTROL;

			//メッセージ送信
			m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_PHN_CONTROL).sendMessage(m_messageContainer);

		} catch (Exception e) {
			//****************************************************************
			//応答パラメータ作成
			//****************************************************************
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "ネットワークパトライトへのテストコマンド送信に失敗しました。";

			//****************************************************************
			//システムログ追加（エラーログ）
			//****************************************************************
			m_systemLogManager.addErrorLog(getClass().getName(), "testPHN", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//PHN-Rテスト処理	
	private void testPHNR(CommandParameterContainer commandParameter) {

		// Chooses the message from the original command type. CMD_TEST_PHNR carries the request's
		// m_Control in m_detail; the ON and OFF variants send only a message type.
		TestPhnrResParamContainer responseContainer = null;
		TestPhnrReqParamContainer requestContainer = null;

		try {
			//****************************************************************
			//応答データ作成
			//****************************************************************
			responseContainer = (TestPhnrResParamContainer) commandParameter.m_responseParam;
			requestContainer = (TestPhnrReqParamContainer) commandParameter.m_requestParam;
			
			responseContainer.m_result = true;

			//****************************************************************
			//PHN-Rテスト実行
			//****************************************************************
			int type = commandParameter.m_intType;
			
			// The type is read from commandParameter, not from the request container, so one
			// handler serves all three test commands.
			switch(type) {
			case CommandParameterContainer.CMD_TEST_PHNR:
				m_messageContainer.m_messageType = MessageContainer.MSG_TEST_PHNR_CONTROL;
				m_messageContainer.m_detail = requestContainer.m_Control;
				break;
			// The ON and OFF branches leave m_detail as the shared container last had it.
			case CommandParameterContainer.CMD_TEST_PHNR_ON:
				m_messageContainer.m_messageType = MessageContainer.MSG_TEST_PHNR_CONTROL_ON;
				break;
			// sendCommandMessage calls testPHNR only for the three test types, so this default
			// stands for CMD_TEST_PHNR_OFF.
			default:
				m_messageContainer.m_messageType = MessageContainer.MSG_TEST_PHNR_CONTROL_OFF;
				break;
			}

			//メッセージ送信
			m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_PHNR_CONTROL).sendMessage(m_messageContainer);

		} catch (Exception e) {
			//****************************************************************
			//応答パラメータ作成
			//****************************************************************
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "ネットワーク制御リレーへのテストコマンド送信に失敗しました。";

			//****************************************************************
			//システムログ追加（エラーログ）
			//****************************************************************
			m_systemLogManager.addErrorLog(getClass().getName(), "testPHN", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//PHN-R外部制御処理	
	private void externalPHNR(CommandParameterContainer commandParameter) {

		// Uses the same PHN-R control thread as testPHNR, but with MSG_EXTERNAL_PHNR_CONTROL.
		ExternalPhnrResParamContainer responseContainer = null;
		ExternalPhnrReqParamContainer requestContainer = null;

		try {
			//****************************************************************
			//応答データ作成
			//****************************************************************
			responseContainer = (ExternalPhnrResParamContainer) commandParameter.m_responseParam;
			requestContainer = (ExternalPhnrReqParamContainer) commandParameter.m_requestParam;
			
			responseContainer.m_result = true;

			//****************************************************************
			//PHN-R外部制御実行
			//****************************************************************
			
			m_messageContainer.m_messageType = MessageContainer.MSG_EXTERNAL_PHNR_CONTROL;
			// The request's m_Control goes through unchanged as m_detail.
			m_messageContainer.m_detail = requestContainer.m_Control;

			//メッセージ送信
			m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_PHNR_CONTROL).sendMessage(m_messageContainer);

		} catch (Exception e) {
			//****************************************************************
			//応答パラメータ作成
			//****************************************************************
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "ネットワーク制御リレーへのテストコマンド送信に失敗しました。";

			//****************************************************************
			//システムログ追加（エラーログ）
			//****************************************************************
			m_systemLogManager.addErrorLog(getClass().getName(), "testPHN", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}
	
	//ホームゲートウェイテスト処理	
	private void testSeg(CommandParameterContainer commandParameter) {

		// Passes an IP, a device ID and an on/off flag to the SEG control thread.
		TestSegResParamContainer responseContainer = null;
		TestSegReqParamContainer requestContainer = null;

		try {
			//****************************************************************
			//応答データ作成
			//****************************************************************
			responseContainer = (TestSegResParamContainer) commandParameter.m_responseParam;
			requestContainer = (TestSegReqParamContainer) commandParameter.m_requestParam;
			
			responseContainer.m_result = true;
			
			m_trace.out(1, getClass().getName(), "CommandMessageFacade.testSeg() requestContainer.m_ip = " + requestContainer.m_ip);
			m_trace.out(1, getClass().getName(), "CommandMessageFacade.testSeg() requestContainer.m_deviceID = " + requestContainer.m_deviceID);
			m_trace.out(1, getClass().getName(), "CommandMessageFacade.testSeg() requestContainer.m_Control = " + requestContainer.m_Control);

			//****************************************************************
			//ホームゲートウェイテスト実行
			//****************************************************************
			m_messageContainer.m_messageType = MessageContainer.MSG_TEST_SEG_CONTROL;
			m_messageContainer.m_detailStr1 = requestContainer.m_ip;
			m_messageContainer.m_detailStr2 = requestContainer.m_deviceID;
			// True only for m_Control 1. For example, 1 gives true, while 0 or 2 give false.
			m_messageContainer.m_boolean1 = ( requestContainer.m_Control == 1);
			
			// The context is checked explicitly instead of relying on the catch.
			ThreadContext threadcont = m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_SEG_CONTROL);

			// A null context means no SEG control thread is registered under that number. The
			// response is marked failed without an exception, so only a level 3 trace is written,
			// not the error log.
			if (threadcont == null ) {
				responseContainer.m_result = false;
				responseContainer.m_errorMessage = "ホームゲートウェイへのテストコマンド送信に失敗しました。";
				m_trace.out(3, getClass().getName(), "testSeg ThreadContext is returned null." );
			} else {
				//メッセージ送信
				threadcont.sendMessage(m_messageContainer);
			}
			

		} catch (Exception e) {
			//****************************************************************
			//応答パラメータ作成
			//****************************************************************
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "ホームゲートウェイへのテストコマンド送信に失敗しました。";

			//****************************************************************
			//システムログ追加（エラーログ）
			//****************************************************************
			m_systemLogManager.addErrorLog(getClass().getName(), "testSeg", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//HTTPポスト設定
	private void setHttpPost(CommandParameterContainer commandParameter) {

		// Stores the HTTP post setting, then notifies the post thread with MSG_POST_SETUP. The
		// order matches setFTPUpload, so the thread can read the stored setting when the message
		// arrives.
		SetHttpPostResParamContainer responseContainer = null;
		SetHttpPostReqParamContainer requestContainer = null;

		try {
			//****************************************************************
			//リクエストデータ取出し
			//****************************************************************
			responseContainer = (SetHttpPostResParamContainer) commandParameter.m_responseParam;
			requestContainer = (SetHttpPostReqParamContainer) commandParameter.m_requestParam;

			//****************************************************************
			//応答データ作成
			//****************************************************************
			responseContainer.m_result = true;

			//****************************************************************
			//設定情報の反映
			//****************************************************************
			//httpPost設定を反映
			m_systemSettingManager.setHttpPostSetting(requestContainer.m_httpPostSetting);

			//****************************************************************
			//設定変更メッセージ送信  
			//****************************************************************
			//メッセージコンテナ作成
			m_messageContainer.m_messageType = MessageContainer.MSG_POST_SETUP;

			//メッセージ送信
			m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_POST).sendMessage(m_messageContainer);

		} catch (Exception e) {
			//****************************************************************
			//応答パラメータ作成
			//****************************************************************
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "HTTPポスト設定に失敗しました。";

			//****************************************************************
			//システムログ追加（エラーログ）
			//****************************************************************
			m_systemLogManager.addErrorLog(getClass().getName(), "setHttpPost", e);
			m_trace.out(3, getClass().getName(), e);
		}
	}

	//デマンド記録の削除
	private void delMaxDemandRecord(CommandParameterContainer commandParameter) {

		// Deletes the worst demand entries selected by m_val from the DemandDataManager singleton,
		// the same instance held in m_demandDataManager.
		DelDemandResParamContainer responseContainer = null;
		DelDemandReqParamContainer requestContainer = null;

		try {
			//リクエストデータ取出し
			responseContainer = (DelDemandResParamContainer) commandParameter.m_responseParam;
			requestContainer = (DelDemandReqParamContainer) commandParameter.m_requestParam;

			responseContainer.m_result = true;

			//最大デマンド記録削除
			DemandDataManager manager = DemandDataManager.getInstance();
			manager.deleteWorstDemandData(requestContainer.m_val);

			//ワーストデマンドファイル更新

			WorstDemandFileOperator worstDemandFileOperator = new WorstDemandFileOperator();
			// The whole remaining list is written back, so the file follows the in-memory list. If
			// this write throws, the in-memory deletion has already happened and the response
			// still reports failure.
			worstDemandFileOperator.updateFile(manager.getWorstDemandDataList() );

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "最大デマンド記録の削除に失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "delMaxDemandRecord", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//PI系センサのワースト記録の削除
	private void delPiSensorWorstRecord(CommandParameterContainer commandParameter) {

		// Deletes the PI sensor worst record matched by the request's m_date, through the same
		// singleton held in m_measurementDataManager.
		DelWorstResParamContainer responseContainer = null;
		DelWorstReqParamContainer requestContainer = null;

		try {
			//****************************************************************
			//リクエスト・レスポンスパラメータ取得
			//****************************************************************
			responseContainer = (DelWorstResParamContainer) commandParameter.m_responseParam;
			requestContainer = (DelWorstReqParamContainer) commandParameter.m_requestParam;

			//****************************************************************
			//応答パラメータ処理
			//****************************************************************
			responseContainer.m_result = true;

			//****************************************************************
			//対象センサのワースト記録を削除
			//****************************************************************
			MeasurementDataManager manager = MeasurementDataManager.getInstance();
			manager.deletePiSensorWorstData(requestContainer.m_date);

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "PI系センサのワースト記録の削除に失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "delPiSensorWorstRecord", e);
			m_trace.out(3, getClass().getName(), e);
		}
	}

	//バッテリー残量の取得
	private void getBatteryLevel(CommandParameterContainer commandParameter) {

		// Reads the GPIO battery status with no INC type check, unlike getStatus.
		GetBatteryResParamContainer responseContainer = null;

		try {
			//応答データ作成
			responseContainer = (GetBatteryResParamContainer) commandParameter.m_responseParam;

			responseContainer.m_result = true;

			//バッテリー残量取得し、応答レスポンスのバッテリーレベルに設定
			responseContainer.m_battery = m_gpioWrapper.getBatteryStatus();

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "バッテリーの残量レベル取得に失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "getBatteryLevel", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//DOポートの制御状態取得
	private void getDoStatus(CommandParameterContainer commandParameter) {

		// Reads the four DO ports, indices 0 to 3, into m_portStatus.
		GetDoStatusResParamContainer responseContainer = null;

		try {
			//****************************************************************
			//応答データ作成
			//****************************************************************
			responseContainer = (GetDoStatusResParamContainer) commandParameter.m_responseParam;

			responseContainer.m_result = true;

			// The count is fixed at 4, so the response array needs at least four slots.
			for (int index = 0; index < 4; index++) {
				responseContainer.m_portStatus[index] = m_gpioWrapper.getDOPortStatus(index);
			}

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "DOポートの制御状態取得に失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "getDoStatus", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//DIポートの制御状態取得
	private void getDiStatus(CommandParameterContainer commandParameter) {

		// For each of the four DI ports, fills both the current state and the change state at the
		// same index.
		GetDiStatusResParamContainer responseContainer = null;

		try {
			//****************************************************************
			//応答データ作成
			//****************************************************************
			responseContainer = (GetDiStatusResParamContainer) commandParameter.m_responseParam;

			responseContainer.m_result = true;

			for (int index = 0; index < 4; index++) {
				responseContainer.m_portStatus[index] = m_gpioWrapper.getDIPortStatus(index);
				// Port index i in m_portStatus and m_portChange always refers to the same DI port.
				responseContainer.m_portChange[index] = m_gpioWrapper.getChangeDIStatus(index);
			}

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "DIポートの状態取得に失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "getDiStatus", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//MACアドレスの取得
	private void getMacAddress(CommandParameterContainer commandParameter) {

		// Asks SystemBehavior for the MAC address. m_result is set true only after the address was
		// assigned.
		GetMacResParamContainer responseContainer = null;

		try {
			//応答データ作成
			responseContainer = (GetMacResParamContainer) commandParameter.m_responseParam;

			responseContainer.m_address = m_systemBehavior.getMacAddress();
			responseContainer.m_result = true;

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "MACアドレスの取得に失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "getMacAddress", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//バッテリー電圧の取得
	private void getBatteryVoltage(CommandParameterContainer commandParameter) {

		// Turns battery checking on with setCheckBattery(1), reads getBatteryStatus, then turns it
		// off with setCheckBattery(0).
		GetVoltageResParamContainer responseContainer = null;

		try {
			//応答データ作成
			responseContainer = (GetVoltageResParamContainer) commandParameter.m_responseParam;

			responseContainer.m_result = true;

			//バッテリー電圧判断を実施
			m_gpioWrapper.setCheckBattery(1);
			// m_voltage holds the status read while checking was on, which is what separates this
			// command from getBatteryLevel.
			responseContainer.m_voltage = m_gpioWrapper.getBatteryStatus();
			m_gpioWrapper.setCheckBattery(0);

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "バッテリー電圧の取得に失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "getBatteryVoltage", e);
			m_trace.out(3, getClass().getName(), e);

		}
	}

	//エコ・WEB再起動
	private void resetEcoWeb(CommandParameterContainer commandParameter) {

		// Restarts the system in stages. It sets the reboot flag on SystemBehavior, sends
		// MSG_SYSTEMEND to the system manager thread, and then asks the external process thread
		// for TYPE_REBOOT_SYSTEM.
		ResetEcoWebResParamContainer responseContainer = null;
		ResetEcoWebReqParamContainer requestContainer = null;

		try {
			//応答データ作成
			responseContainer = (ResetEcoWebResParamContainer) commandParameter.m_responseParam;
			requestContainer = (ResetEcoWebReqParamContainer) commandParameter.m_requestParam;

			responseContainer.m_result = true;

			//****************************************************************
			//システムの再起動
			//****************************************************************
			m_systemBehavior.setIsRebootSystem(true);

			//メッセージコンテナ作成
			MessageContainer messageContainer = new MessageContainer();
			// A fresh MessageContainer is used here instead of m_messageContainer, so this end
			// message carries only the type set below and no fields from earlier commands. The
			// reboot flag was set just before.
			ThreadContextManager threadContextManager = ThreadContextManager.getInstance();
			messageContainer.m_messageType = MessageContainer.MSG_SYSTEMEND;

			//・メッセージ送信
			threadContextManager.getContext(ThreadContextManager.THREAD_NO_SYSTEM_MANAGER).sendMessage(messageContainer);

			m_trace.out(1, getClass().getName(), "エコ．WEBを再起動します。");

			// Sent after MSG_SYSTEMEND, naming THREAD_NO_SYSTEM_SYNCRONIZE as the thread that
			// receives the reply.
			sendMessageToExProcess(ElvaLinThread.TYPE_REBOOT_SYSTEM, ThreadContextManager.THREAD_NO_SYSTEM_SYNCRONIZE);
			m_trace.out(1, getClass().getName(), "send message > system reboot");

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "再起動に失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "resetEcoWeb", e);
			m_trace.out(3, getClass().getName(), e);
		}
	}

	//時計の設定	
	private void setTimer(CommandParameterContainer commandParameter) {

		// Does not set the clock itself. It sends TYPE_ADJUST_TIME with the request's m_date to
		// the external process thread, with replies going to the system synchronize thread.
		SetTimeResParamContainer responseContainer = null;
		SetTimeReqParamContainer requestContainer = null;

		try {
			//****************************************************************
			//リクエストデータ取出し
			//****************************************************************
			responseContainer = (SetTimeResParamContainer) commandParameter.m_responseParam;
			requestContainer = (SetTimeReqParamContainer) commandParameter.m_requestParam;

			//****************************************************************
			//応答データ作成
			//****************************************************************
			responseContainer.m_result = true;

			//****************************************************************
			//現在時刻の設定
			//****************************************************************
			sendMessageToExProcess(ElvaLinThread.TYPE_ADJUST_TIME, ThreadContextManager.THREAD_NO_SYSTEM_SYNCRONIZE, requestContainer.m_date);
			m_trace.out(1, getClass().getName(), "send message > set timer");

		} catch (Exception e) {
			//****************************************************************
			//応答パラメータ作成
			//****************************************************************
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "時計の設定に失敗しました。";

			//****************************************************************
			//システムログ追加（エラーログ）
			//****************************************************************
			m_systemLogManager.addErrorLog(getClass().getName(), "setTimer", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//時間帯別デマンド閾値設定コマンド	
	private void setTargetValues(CommandParameterContainer commandParameter) {

		// Hands the request's target values setting to TargetValuesSettingManager; nothing else
		// changes.
		SetTargetValuesResParamContainer responseContainer = null;
		SetTargetValuesReqParamContainer requestContainer = null;

		try {
			//****************************************************************
			//リクエストデータ取出し
			//****************************************************************
			responseContainer = (SetTargetValuesResParamContainer) commandParameter.m_responseParam;
			requestContainer = (SetTargetValuesReqParamContainer) commandParameter.m_requestParam;

			//****************************************************************
			//パラメータに応じたデマンド設定プロパティ処理
			//****************************************************************
			//応答データ作成
			responseContainer.m_result = true;

			//時間帯別デマンド閾値％設定セット
			m_targetValuesSettingManager.setTargetValuesSetting(requestContainer.m_targetValuesSetting);

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "時間帯別デマンド監視レベル設定に失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "setDemandTable", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	/**
	 * 制御対象と制御レベルから指定接点に制御を行う
	 * @param commandParameter
	 */
	private void controlPHNR(CommandParameterContainer commandParameter) {

		// Builds a four-contact state array from the request's parallel m_id and m_val arrays. The
		// array is sent with doControlUNIBEMSPHNR(status, 1).
		ControlPHN_RResParamContainer responseContainer = null;
		ControlPHN_RReqParamContainer requestContainer = null;

		try {
			//****************************************************************
			//リクエストデータ取出し
			//****************************************************************
			responseContainer = (ControlPHN_RResParamContainer) commandParameter.m_responseParam;
			requestContainer = (ControlPHN_RReqParamContainer) commandParameter.m_requestParam;

			//****************************************************************
			//パラメータに応じたデマンド設定プロパティ処理
			//****************************************************************
			//応答データ作成
			responseContainer.m_result = true;

			UNIBEMSPHNRControlManager manager = UNIBEMSPHNRControlManager.getInstance();

			// Every contact starts at 0, so contacts the request does not mention are sent as 0
			// rather than left out.
			int[] status = new int[4];
			for (int i = 0; i < status.length; i++) {
				status[i] = 0; // 消灯
			}

			for (int i = 0; i < requestContainer.m_id.length; i++) {
				// IDs are 1-based: ID 1 maps to index 0 and ID 4 to index 3. Any ID outside 1 to 4
				// is skipped, and a later entry for the same ID overwrites an earlier one.
				// Example: m_id {2,5,2} with m_val {1,1,3} gives status {0,3,0,0}. m_val must be
				// at least as long as m_id or the loop throws.
				int index = requestContainer.m_id[i] - 1;
				if (index < 0 || index >= 4) {
					continue;
				}
				status[index] = requestContainer.m_val[i];
			}
			// One call carries the state of all four contacts.
			manager.doControlUNIBEMSPHNR(status, 1);

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "時間帯別デマンド監視レベル設定に失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "setDemandTable", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	private void setUNIBEMSThreshold(CommandParameterContainer commandParameter) {
		// Applies threshold and control target changes from four parallel request arrays: m_group,
		// m_level, m_threshold and m_point. Entry i sets level m_level[i] of group m_group[i].
		// Each group is fetched once from UNIBEMSIxneNoManager and collected in updateList, which
		// is passed to updateThresholdSetting in one call.
		SetUNIBEMSThresholdResParamContainer responseContainer = null;
		SetUNIBEMSThresholdReqParamContainer requestContainer = null;

		try {
			//****************************************************************
			//リクエストデータ取出し
			//****************************************************************
			responseContainer = (SetUNIBEMSThresholdResParamContainer) commandParameter.m_responseParam;
			requestContainer = (SetUNIBEMSThresholdReqParamContainer) commandParameter.m_requestParam;

			//****************************************************************
			//パラメータに応じたデマンド設定プロパティ処理
			//****************************************************************
			//応答データ作成
			responseContainer.m_result = true;

			UNIBEMSIxneNoManager manager = UNIBEMSIxneNoManager.getInstance();

			// updateList holds each touched group once. The inner loop finds a group already
			// fetched by m_ID, so several entries for one group change the same container.
			List updateList = new ArrayList();
			for (int i = 0; i < requestContainer.m_group.length; i++) {
				UNIBEMSGroupSettingContainer group = null;
				for (int j = 0; j < updateList.size(); j++) {
					UNIBEMSGroupSettingContainer added = (UNIBEMSGroupSettingContainer) updateList.get(j);
					if (added.m_ID == requestContainer.m_group[i]) {
						group = added;
						break;
					}
				}
				if (group == null) {
					group = manager.getGroupSetting(requestContainer.m_group[i]);
					// Unregistered groups are skipped with a level 2 trace, and the remaining
					// entries still apply.
					if (group == null) {
						//未登録のグループはスキップする
						m_trace.out(2, this.getClass().getName(), "該当グループが登録されていません groupID：" + requestContainer.m_group[i]);
						continue;
					}
					updateList.add(group);
				}
				// Levels are 1-based. Example: m_group {5,5} with m_level {1,3} puts one container
				// for group 5 in updateList and sets its slots 0 and 2. A level of 0, or one
				// beyond the group's arrays, throws and ends the command before
				// updateThresholdSetting is called.
				int lvIndex = requestContainer.m_level[i] - 1;
				group.m_threshold[lvIndex] = requestContainer.m_threshold[i];
				group.m_controlTarget[lvIndex] = requestContainer.m_point[i];
			}

			// Called even when every group was skipped, in which case updateList is empty.
			manager.updateThresholdSetting(updateList);

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "時間帯別デマンド監視レベル設定に失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "setDemandTable", e);
			m_trace.out(3, getClass().getName(), e);
		}
	}

	//接続タイムアウトの設定	
	private void setTimeout(CommandParameterContainer commandParameter) {

		// Stores the read and connect timeouts in the network setting and applies them at once as
		// JVM-wide defaults through system properties. The trace shows the values are in
		// milliseconds.
		SetTimeoutResParamContainer responseContainer = null;
		SetTimeoutReqParamContainer requestContainer = null;

		try {
			//-----------------------------------------------
			//リクエストデータ取出し
			//-----------------------------------------------
			responseContainer = (SetTimeoutResParamContainer) commandParameter.m_responseParam;
			requestContainer = (SetTimeoutReqParamContainer) commandParameter.m_requestParam;

			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = true;

			//-----------------------------------------------
			//ネットワーク設定変更
			//-----------------------------------------------
			//現在の設定値取得
			SystemSettingManager settingMgr = SystemSettingManager.getInstance();
			NetworkSettingContainer setting = settingMgr.getNetworkSetting();

			//読み込みタイムアウト値設定
			setting.m_readTimeout = requestContainer.m_readTimeout;

			//接続タイムアウト値設定
			setting.m_connectTimeout = requestContainer.m_connectTimeout;

			// sun.net.client.defaultConnectTimeout and defaultReadTimeout set the JDK defaults for
			// later URL connections anywhere in this JVM, not only for one connection. The
			// properties are set before setNetworkSetting stores the values.
			System.setProperty("sun.net.client.defaultConnectTimeout", String.valueOf(setting.m_connectTimeout));
			System.setProperty("sun.net.client.defaultReadTimeout", String.valueOf(setting.m_readTimeout));
			// sun.net.http.retryPost false stops the JDK HTTP client from resending a POST on its
			// own after a failed attempt.
			System.setProperty("sun.net.http.retryPost", "false");

			m_trace.out(1, getClass().getName(), "setNetwork() 接続タイムアウトを" + String.valueOf(setting.m_connectTimeout) + "msにセット");
			m_trace.out(1, getClass().getName(), "setNetwork() 受信タイムアウトを" + String.valueOf(setting.m_readTimeout) + "msにセット");

			//-----------------------------------------------
			//設定情報の反映
			//-----------------------------------------------
			//変更値をセット

			settingMgr.setNetworkSetting(setting);

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "接続タイムアウトの設定に失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "setTimeout", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//WDT監視開始	
	private void startWatchDogTimer(CommandParameterContainer commandParameter) {

		// Sends MSG_WDT_OPERATE to the system synchronize thread with m_detail 0.
		// stopWatchDogTimer sends the same type with 1, so m_detail alone selects start or stop.
		StartWdtResParamContainer responseContainer = null;
		StartWdtReqParamContainer requestContainer = null;

		try {
			//****************************************************************
			//リクエストデータ取出し
			//****************************************************************
			responseContainer = (StartWdtResParamContainer) commandParameter.m_responseParam;
			requestContainer = (StartWdtReqParamContainer) commandParameter.m_requestParam;

			//****************************************************************
			//応答データ作成
			//****************************************************************
			responseContainer.m_result = true;

			//メッセージコンテナ作成
			m_messageContainer.m_messageType = MessageContainer.MSG_WDT_OPERATE;

			//開始か停止か
			m_messageContainer.m_detail = 0;

			//メッセージ送信
			m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_SYSTEM_SYNCRONIZE).sendMessage(m_messageContainer);

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "ウォッチドッグタイマー監視の開始に失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "startWatchDogTimer", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//契約容量オーバー警報停止
	private void stopCapacityOver(CommandParameterContainer commandParameter) {

		// Clears the capacity over state through DemandDataManager. getStatus reports that state
		// as m_over through isCapacityOver.
		StopDo4ResParamContainer responseContainer = null;
		StopDo4ReqParamContainer requestContainer = null;

		try {
			//****************************************************************
			//リクエストデータ取出し
			//****************************************************************
			responseContainer = (StopDo4ResParamContainer) commandParameter.m_responseParam;
			requestContainer = (StopDo4ReqParamContainer) commandParameter.m_requestParam;

			//****************************************************************
			//応答データ作成
			//****************************************************************
			responseContainer.m_result = true;

			DemandDataManager demandData = DemandDataManager.getInstance();
			demandData.resetCapacityOver();

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "デマンド契約容量オーバーの警報停止に失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "stopCapacityOver", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//WDT監視停止
	private void stopWatchDogTimer(CommandParameterContainer commandParameter) {

		// Counterpart of startWatchDogTimer: same message type and thread, with m_detail 1.
		StopWdtResParamContainer responseContainer = null;
		StopWdtReqParamContainer requestContainer = null;

		try {
			//****************************************************************
			//リクエストデータ取出し
			//****************************************************************
			responseContainer = (StopWdtResParamContainer) commandParameter.m_responseParam;
			requestContainer = (StopWdtReqParamContainer) commandParameter.m_requestParam;

			//****************************************************************
			//応答データ作成
			//****************************************************************
			responseContainer.m_result = true;

			//メッセージコンテナ作成
			m_messageContainer.m_messageType = MessageContainer.MSG_WDT_OPERATE;

			//開始か停止か
			m_messageContainer.m_detail = 1;

			//メッセージ送信
			m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_SYSTEM_SYNCRONIZE).sendMessage(m_messageContainer);

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "ウォッチドッグタイマー監視の停止に失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "stopWatchDogTimer", e);
			m_trace.out(3, getClass().getName(), e);
		}
	}

	//NTPサーバー通信テスト	
	private void testNTP(CommandParameterContainer commandParameter) {

		// Sends MSG_NTP_TEST to the system synchronize thread. No request field is copied into the
		// message.
		TestNTPResParamContainer responseContainer = null;
		TestNTPReqParamContainer requestContainer = null;

		try {
			//****************************************************************
			//リクエストデータ取出し
			//****************************************************************
			responseContainer = (TestNTPResParamContainer) commandParameter.m_responseParam;
			requestContainer = (TestNTPReqParamContainer) commandParameter.m_requestParam;

			//****************************************************************
			//応答データ作成
			//****************************************************************
			responseContainer.m_result = true;

			//メッセージコンテナ作成
			m_messageContainer.m_messageType = MessageContainer.MSG_NTP_TEST;

			//メッセージ送信
			m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_SYSTEM_SYNCRONIZE).sendMessage(m_messageContainer);

		} catch (Exception e) {
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "NTPサーバーとの時刻同期に失敗しました。";
			m_systemLogManager.addErrorLog(getClass().getName(), "testNTP", e);
			m_trace.out(3, getClass().getName(), e);
		}
	}

	// DOポートへの制御
	private void testDOPort(CommandParameterContainer commandParameter) {

		// Copies each requested DO value into m_byte of the shared container and sends
		// MSG_CHANGE_PORT_COMMAND to the port control thread.
		TestDoResParamContainer responseContainer = null;
		TestDoReqParamContainer requestContainer = null;

		try {
			//****************************************************************
			//リクエストデータ取出し
			//****************************************************************
			responseContainer = (TestDoResParamContainer) commandParameter.m_responseParam;
			requestContainer = (TestDoReqParamContainer) commandParameter.m_requestParam;

			//****************************************************************
			//応答データ作成
			//****************************************************************
			responseContainer.m_result = true;

			//****************************************************************
			//パラメータセット
			//****************************************************************
			//メッセージ種別セット
			m_messageContainer.m_messageType = MessageContainer.MSG_CHANGE_PORT_COMMAND;

			//DOの制御情報を連番にセット
			for (int index = 0; index < requestContainer.m_do.length; index++) {
				// The byte cast keeps the low 8 bits: 1 stays 1, 255 becomes -1 and 256 becomes 0.
				// Slots of m_byte past m_do.length keep values from earlier use of the shared
				// container. An m_do longer than m_byte throws.
				m_messageContainer.m_byte[index] = (byte) (requestContainer.m_do[index]);
			}

			//****************************************************************
			//メッセージ送信
			//****************************************************************
			m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_PORT_CONTROL).sendMessage(m_messageContainer);

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "DOポートの制御に失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "testDOPort", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//FTPサーバーへのアップロードテスト
	private void testFTPUpload(CommandParameterContainer commandParameter) {

		// Sends MSG_FTP_TEST_UPLOAD to the FTP uploader thread; success means the request reached
		// the thread, not that an upload worked.
		TestFTPResParamContainer responseContainer = null;

		try {
			//応答データ作成
			responseContainer = (TestFTPResParamContainer) commandParameter.m_responseParam;

			responseContainer.m_result = true;

			//-----------------------------
			//アップロードコマンド送信
			//-----------------------------
			m_messageContainer.m_messageType = MessageContainer.MSG_FTP_TEST_UPLOAD;

			//FTPアップロードスレッドへメッセージ送信
			m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_FTP_UPLOADER).sendMessage(m_messageContainer);

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "FTPサーバーへのアップロードに失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "testFTPUpload", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//データID同士引き継ぎコマンド	
	private void switchDataID(CommandParameterContainer commandParameter) {

		// Resets the measurement data of both the source and the target, then switches them in
		// IxneNoManager.
		SwitchDataIDReqParamContainer requestContainer = null;
		SwitchDataIDResParamContainer responseContainer = null;

		try {
			//****************************************************************
			//パラメータ取出し
			//****************************************************************
			requestContainer = (SwitchDataIDReqParamContainer) commandParameter.m_requestParam;
			responseContainer = (SwitchDataIDResParamContainer) commandParameter.m_responseParam;

			//****************************************************************
			//応答データ作成
			//****************************************************************
			responseContainer.m_result = true;

			// Both data IDs are looked up before switchDataID runs, so each reset hits the data
			// under the mapping that exists before the switch.
			m_measurementDataManager.resetMeasurementData(m_ixneNoManager.getDataID(requestContainer.m_source));
			m_measurementDataManager.resetMeasurementData(m_ixneNoManager.getDataID(requestContainer.m_target));

			// Runs only if both resets returned normally.
			m_ixneNoManager.switchDataID(requestContainer.m_source, requestContainer.m_target);

		} catch (Exception e) {
			//-----------------------------------------------
			//応答データ作成
			//-----------------------------------------------
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "データIDの引き継ぎに失敗しました。";

			//-----------------------------------------------
			//システムログ追加（エラーログ）
			//-----------------------------------------------
			m_systemLogManager.addErrorLog(getClass().getName(), "switchDataID", e);
			m_trace.out(3, getClass().getName(), e);
		}

	}

	//ON/OFF状態取得
	private void getPwOut(CommandParameterContainer commandParameter){
		
		// Creates a PwCommunicator for each call and reports the ON/OFF state for m_microLANIDCh.
		GetPwOutResParamContainer responseContainer = null;
		GetPwOutReqParamContainer requestContainer = null;
		
		try{
			
			responseContainer = (GetPwOutResParamContainer)commandParameter.m_responseParam;
			requestContainer = (GetPwOutReqParamContainer)commandParameter.m_requestParam;
			
			responseContainer.m_result = true;
			
			PwCommunicator pwcomm = new PwCommunicator();
			// The int state is returned as a decimal string, so a state of 1 becomes "1".
			responseContainer.m_onoff = Integer.toString(pwcomm.getPowerOnOffState(requestContainer.m_microLANIDCh));
			
		}catch(Exception e){
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "Stealthの状態が取得できませんでした。";
			
			m_systemLogManager.addErrorLog(this.getClass().getName(), "getPwOut", e);
			m_trace.out(3, getClass().getName(), e);
		}
	}
	
	//ON/OFF制御
	private void setPwOut(CommandParameterContainer commandParameter){

		// Sends control_power with m_val and m_realtime through a new PwCommunicator, then records
		// the command in the system log.
		SetPwOutResParamContainer responseContainer = null;
		SetPwOutReqParamContainer requestContainer = null;

		try {
			responseContainer = (SetPwOutResParamContainer) commandParameter.m_responseParam;
			requestContainer = (SetPwOutReqParamContainer) commandParameter.m_requestParam;

			responseContainer.m_result = true;

			PwCommunicator pwcomm = new PwCommunicator();
			// The log entry and the trace below are written only when execSetCmd returns without
			// throwing.
			pwcomm.execSetCmd(requestContainer.m_microLANIDCh.toString(), "control_power", requestContainer.m_val,
					requestContainer.m_realtime);
			//-------------------------------
			//センサ接点制御ログ記録
			//-------------------------------
			m_systemLogManager.addSystemLogSensorSetCommand(requestContainer.m_microLANIDCh.toString(), "PWOUT", requestContainer.m_val);
			
			m_trace.out(1, this.getClass().getName() + "/setPwOut", "ON/OFF制御コマンド実行完了: id=" + requestContainer.m_microLANIDCh.toString() + " val=" + requestContainer.m_val );
			
		} catch (Exception e) {
			responseContainer.m_result = false;
			responseContainer.m_errorMessage = "Stealthの制御に失敗しました。";

			m_systemLogManager.addErrorLog(this.getClass().getName(), "setPwOut", e);
			m_trace.out(3, getClass().getName(), e);
		}
	}

	//スレッド間通信用メッセージ送信
	private void sendMessageToExProcess(int type, int resThreadID, Date date) throws Exception {

		// Sends one request to the external process thread in a new MessageContainer, so these
		// requests never share fields with m_messageContainer or with each other.
		ThreadContextManager contextMgr = ThreadContextManager.getInstance();
		ThreadContext context = contextMgr.getContext(ThreadContextManager.THREAD_NO_EXTERNAL_PROCESS);

		//コンテナ作成
		MessageContainer container = new MessageContainer();
		// The external process control type, the subtype, the reply thread and a final 0 are set
		// together through setProperty.
		container.setProperty(MessageContainer.MSG_EXTERNAL_PROCESS_CONTROL, type, resThreadID, 0);

		if (date != null) {
			// The date is copied by value into the container's own m_date, so later changes to the
			// caller's Date do not reach the message. A null date leaves m_date as the new
			// container created it.
			container.m_date.setTime(date.getTime());
		}
		context.sendMessage(container);
	}

	//スレッド間通信用メッセージ送信
	private void sendMessageToExProcess(int type, int resThreadID) throws Exception {
		// For requests that name a reply thread but carry no date.
		sendMessageToExProcess(type, resThreadID, null);
	}

	//スレッド間通信用メッセージ送信
	private void sendMessageToExProcess(int type) throws Exception {
		// For requests with neither a reply thread nor a date; -1 is passed as resThreadID.
		sendMessageToExProcess(type, -1, null);
	}

	//==================================================================================
	//メンバ変数

	private SystemLogManager m_systemLogManager;
	private Trace m_trace;
	private SystemBehavior m_systemBehavior;
	private ThreadContextManager m_threadContextManager;
	private MeasurementDataManager m_measurementDataManager;
	private DemandDataManager m_demandDataManager;
	private SystemSettingManager m_systemSettingManager;
	private IxneNoManager m_ixneNoManager;
	private GroupSettingManager m_groupSettingManager;
	private AlarmEventManager m_alarmEventManager;
	/**
	 * Owned by this facade alone; see the constructor.
	 */
	private GPIOWrapper m_gpioWrapper;
	/**
	 * Shared by most handlers that message another thread, and never reset between commands.
	 */
	private MessageContainer m_messageContainer;
	/**
	 * Used by delSensor to get a handler for the request's m_microLAN.
	 */
	private CommandMessageFacadeSensorCat1Factory m_cmfSc1Factory;
	/**
	 * Holds m_freedatalist, the pool of scan request containers, and the scan schedule scanSensor
	 * adds to.
	 */
	private SensorController m_sensorController;
	/**
	 * Tells scanSensor whether a driver is enabled for an m_microLAN and how long its scan may
	 * run.
	 */
	private SensorCommManager m_sensorCommMng;
	/**
	 * Static prebuilt instances thrown by scanSensor on each refusal instead of new objects, so
	 * every facade throws the same objects.
	 */
	private static InvalidSensorTypeException m_invalidSensorTypeException = new InvalidSensorTypeException("センサ種別コード値無効");
	/**
	 * Declared as the base type but holding a ScanQueueFullException, which is what the catch in
	 * scanSensor matches.
	 */
	private static CommandMessageFacadeException m_scanQueueFullException = new ScanQueueFullException("センサスキャンスケジュールキューサイズ制限オーバー");
	/**
	 * Used only by setDemandTable.
	 */
	private DemandLevelTableManager m_demandLevelManager;

	/**
	 * Used only by setTargetValues.
	 */
	private TargetValuesSettingManager m_targetValuesSettingManager;

}
