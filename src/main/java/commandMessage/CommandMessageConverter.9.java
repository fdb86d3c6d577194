package commandMessage;

import common.GroupSettingManager;
import common.SystemSettingManager;

import systemSetting.DataUploadSettingContainer;
import systemSetting.DemandSettingContainer;
import systemSetting.MailSendSettingContainer;
import systemSetting.NetworkDigitalOutSettingContainer;
import systemSetting.NetworkPatliteSettingContainer;
import systemSetting.NetworkSettingContainer;
import systemSetting.PasswordSettingContainer;
import systemSetting.USBTransferSettingContainer;

/**
 * Maps a command's type string to its numeric type code and a fresh request/response parameter
 * pair. setParamContainer calls equals on container.m_type, so a null type throws
 * NullPointerException before the unknown-command path is reached. Matching is exact and
 * case-sensitive, and every string appears once, so the order of the branches does not change the
 * result.
 */
public class CommandMessageConverter
{
	/**
	 * Both managers must be non-null before setParamContainer handles any branch that reads
	 * settings (SET_DEMAND, SET_FTPUPLOAD, SET_GROUP, SET_HTTPPOST, SET_MAIL, SET_MTU,
	 * SET_NETWORK, SET_SOCKET, SET_SYSTEM, SET_PHNCMD, SET_PHNRCMD, SET_PHNRMASK). Otherwise those
	 * branches throw NullPointerException.
	 */
	private SystemSettingManager m_systemSettingManager;
	private GroupSettingManager m_groupSettingManager;
	
	// コマンドのタイプからそれぞれのパラメータクラスを生成するメソッド
	private void setParamContainer( CommandParameterContainer container ) 
		throws CmdMsgCvtSetParamContainerUnknownCommandException
	{
		// 各々 intType を設定したうえで各々の req/res パラムコンテナを作る
		// DEL_SENSOR
		if( container.m_type.equals("DEL_SENSOR") )
		{
			// The m_intType codes are not in branch order, but each of the 60 commands has a
			// distinct code. 99 is kept for unknown commands. Any new code must not collide with
			// these values.
			container.m_intType = 0;
			container.m_requestParam = new DelSensorReqParamContainer();
			// m_needParamExist is set only after the request object is built, so each assignment
			// overrides the constructor's value. Branches that never set it keep whatever that
			// default is.
			container.m_requestParam.m_needParamExist = false ;
			container.m_responseParam = new DelSensorResParamContainer();
		}
		// DEL_DEMAND
		else if( container.m_type.equals("DEL_DEMAND") )
		{
			container.m_intType = 1;
			container.m_requestParam = new DelDemandReqParamContainer();
			container.m_requestParam.m_needParamExist = false ;
			container.m_responseParam = new DelDemandResParamContainer();
		}
		// DEL_GROUP
		else if( container.m_type.equals("DEL_GROUP") )
		{
			container.m_intType = 2;
			container.m_requestParam = new DelGroupReqParamContainer();
			container.m_requestParam.m_needParamExist = false ;
			container.m_responseParam = new DelGroupResParamContainer();
		}
		// DEL_WORST
		else if( container.m_type.equals("DEL_WORST") )
		{
			container.m_intType = 3;
			container.m_requestParam = new DelWorstReqParamContainer();
			container.m_requestParam.m_needParamExist = false ;
			container.m_responseParam = new DelWorstResParamContainer();
		}
		// GET_SENSORNOW
		else if( container.m_type.equals("GET_SENSORNOW") )
		{
			container.m_intType = 12; 
			container.m_requestParam = new GetSensorNowReqParamContainer();
			container.m_requestParam.m_needParamExist = false ;
			container.m_responseParam = new GetSensorNowResParamContainer();
		}
		// SCAN_SENSOR
		else if( container.m_type.equals("SCAN_SENSOR") )
		{
			container.m_intType = 39; 
			container.m_requestParam = new ScanSensorReqParamContainer();
			container.m_requestParam.m_needParamExist = false ;
			container.m_responseParam = new ScanSensorResParamContainer();
		}
		// SET_DEMAND
		else if( container.m_type.equals("SET_DEMAND") )
		{
			container.m_intType = 17; 
			container.m_requestParam = new SetDemandReqParamContainer();
			// 仕様依存
			// 元のインスタンスに対して変更をかけないため、cloneメソッドを使用
			((SetDemandReqParamContainer)container.m_requestParam).m_demandSetting = (DemandSettingContainer)m_systemSettingManager.getDemandSetting().clone();
			((SetDemandReqParamContainer)container.m_requestParam).m_netPatliteSetting = (NetworkPatliteSettingContainer)m_systemSettingManager.getNetworkPatliteSetting().clone();
			((SetDemandReqParamContainer)container.m_requestParam).m_netDigitalOutSetting = (NetworkDigitalOutSettingContainer)m_systemSettingManager.getNetworkDigitalOutSetting().clone();
			container.m_responseParam = new SetDemandResParamContainer();
		}
		// SET_DEMANDTABLE
		else if( container.m_type.equals("SET_DEMANDTABLE") )
		{
			// The demand table commands take no settings from the managers, so their request
			// params stay as constructed until filled elsewhere.
			container.m_intType = 41;
			container.m_requestParam = new SetDemandTableReqParamContainer();
			container.m_responseParam = new SetDemandTableResParamContainer();
		}
		// SET_DEMANDTABLE24
		else if( container.m_type.equals("SET_DEMANDTABLE24") )
		{
			container.m_intType = 42;
			container.m_requestParam = new SetDemandTable24ReqParamContainer();
			// SET_DEMANDTABLE24 has its own request class but reuses the SET_DEMANDTABLE response
			// class. A response handler cannot tell these two commands apart by class and must use
			// m_intType 42 versus 41.
			container.m_responseParam = new SetDemandTableResParamContainer();
		}
		// SET_FTPUPLOAD
		else if( container.m_type.equals("SET_FTPUPLOAD") )
		{
			container.m_intType = 18;
			container.m_requestParam = new SetFTPUploadReqParamContainer();
			// 仕様依存
			// 元のインスタンスに対して変更をかけないため、cloneメソッドを使用
			((SetFTPUploadReqParamContainer)container.m_requestParam).m_dataUploadSetting = (DataUploadSettingContainer)m_systemSettingManager.getDataUploadSetting().clone();
			container.m_responseParam = new SetFTPUploadResParamContainer();
		}
		// SET_GROUP
		else if( container.m_type.equals("SET_GROUP") )
		{
			container.m_intType = 19;
			container.m_requestParam = new SetGroupReqParamContainer();
			container.m_requestParam.m_needParamExist = false;
			// 仕様依存
			((SetGroupReqParamContainer)container.m_requestParam).m_groupSetting = m_groupSettingManager.getGroupSettingList();
			container.m_responseParam = new SetGroupResParamContainer();
		}
		// SET_HTTPPOST
		else if( container.m_type.equals("SET_HTTPPOST") )
		{
			container.m_intType = 43;
			container.m_requestParam = new SetHttpPostReqParamContainer();
			// 仕様依存
			// 元のインスタンスに対して変更をかけるようにcloneは行わない
			((SetHttpPostReqParamContainer)container.m_requestParam).m_httpPostSetting = m_systemSettingManager.getHttpPostSetting(); 
			container.m_responseParam = new SetHttpPostResParamContainer();
		}
		// SET_MAIL
		else if( container.m_type.equals("SET_MAIL") )
		{
			container.m_intType = 20;
			container.m_requestParam = new SetMailReqParamContainer();
			// 仕様依存
			// 元のインスタンスに対して変更をかけないため、cloneメソッドを使用
			((SetMailReqParamContainer)container.m_requestParam).m_mailSendSetting = (MailSendSettingContainer)m_systemSettingManager.getMailSendSetting().clone();
			container.m_responseParam = new SetMailResParamContainer();
		}
		// SET_MTU
		else if( container.m_type.equals("SET_MTU") )
		{
			container.m_intType = 21;
			container.m_requestParam = new SetMTUReqParamContainer();
			// 仕様依存
			((SetMTUReqParamContainer)container.m_requestParam).m_MTU = m_systemSettingManager.getNetworkSetting().m_MTU;
			container.m_responseParam = new SetMTUResParamContainer();
		}
		// SET_NETWORK
		else if( container.m_type.equals("SET_NETWORK") )
		{
			container.m_intType = 22;
			container.m_requestParam = new SetNetworkReqParamContainer();
			// 仕様依存
			// 元のインスタンスに対して変更をかけないため、cloneメソッドを使用
			((SetNetworkReqParamContainer)container.m_requestParam).m_networkSetting = (NetworkSettingContainer)m_systemSettingManager.getNetworkSetting().clone();
			container.m_responseParam = new SetNetworkResParamContainer();
		}
		// SET_SENSOR
		else if( container.m_type.equals("SET_SENSOR") )
		{
			container.m_intType = 23;
			container.m_requestParam = new SetSensorReqParamContainer();
			container.m_requestParam.m_needParamExist = false;
			container.m_responseParam = new SetSensorResParamContainer();
		}
		// SET_SOCKET
		else if( container.m_type.equals("SET_SOCKET") )
		{
			container.m_intType = 24;
			container.m_requestParam = new SetSocketReqParamContainer();
			// 仕様依存
			((SetSocketReqParamContainer)container.m_requestParam).m_socket = m_systemSettingManager.getNetworkSetting().m_commandPortNo;
			container.m_responseParam = new SetSocketResParamContainer();
		}
		// SET_SYSTEM
		else if( container.m_type.equals("SET_SYSTEM") )
		{
			container.m_intType = 25;
			container.m_requestParam = new SetSystemReqParamContainer();
			// 仕様依存
			((SetSystemReqParamContainer)container.m_requestParam).m_name = m_systemSettingManager.getEtcSetting().m_ecoWeb3Name;
			// 元のインスタンスに対して変更をかけないため、cloneメソッドを使用
			((SetSystemReqParamContainer)container.m_requestParam).m_passwordSetting = (PasswordSettingContainer)m_systemSettingManager.getPasswordSetting().clone();
			((SetSystemReqParamContainer)container.m_requestParam).m_ntpIpAddress = m_systemSettingManager.getTimeSyncSetting().m_NTPAddress;
			((SetSystemReqParamContainer)container.m_requestParam).m_usbTransferSetting = (USBTransferSettingContainer)m_systemSettingManager.getUSBTransferSetting().clone();
			container.m_responseParam = new SetSystemResParamContainer();
		}
		// SET_PHNCMD
		else if( container.m_type.equals("SET_PHNCMD") )
		{
			container.m_intType = 26;
			container.m_requestParam = new SetPhnCmdReqParamContainer();
			// 仕様依存
			((SetPhnCmdReqParamContainer)container.m_requestParam).m_phnCmdParam.m_controlCommand = m_systemSettingManager.getNetworkPatliteSetting().m_controlCommand;
			container.m_responseParam = new SetPhnCmdResParamContainer();
		}
		//SET_PHNRCMD
		else if( container.m_type.equals("SET_PHNRCMD") )
		{
			container.m_intType = 50;
			// SET_PHNRCMD reuses the SET_PHNCMD request and response classes, but fills
			// m_phnRCmdParam instead of m_phnCmdParam. Only m_intType 50 versus 26 tells the two
			// commands apart. Both branches need the sub-param object to already exist after
			// construction, or the assignment throws NullPointerException.
			container.m_requestParam = new SetPhnCmdReqParamContainer();
			// 仕様依存
			((SetPhnCmdReqParamContainer)container.m_requestParam).m_phnRCmdParam.m_controlCommand = m_systemSettingManager.getNetworkDigitalOutSetting().m_digitalOutCommand;
			container.m_responseParam = new SetPhnCmdResParamContainer();
		}
		//SET_PHNRMASK
		else if( container.m_type.equals("SET_PHNRMASK") )
		{
			container.m_intType = 60;
			container.m_requestParam = new SetPhnrMaskReqParamContainer();
			// 仕様依存
			((SetPhnrMaskReqParamContainer)container.m_requestParam).m_mask = m_systemSettingManager.getNetworkDigitalOutSetting().m_digitalOutCommandMask;
			container.m_responseParam = new SetPhnrMaskResParamContainer();
		}
		// SET_TIME
		else if( container.m_type.equals("SET_TIME") )
		{
			container.m_intType = 27;
			container.m_requestParam = new SetTimeReqParamContainer();
			container.m_requestParam.m_needParamExist = false;
			container.m_responseParam = new SetTimeResParamContainer();
		}
		// SET_TIMEOUT
		else if( container.m_type.equals("SET_TIMEOUT") )
		{
			container.m_intType = 47;
			container.m_requestParam = new SetTimeoutReqParamContainer();
			container.m_responseParam = new SetTimeoutResParamContainer();
		}
		// SET_STARTINI
		else if( container.m_type.equals("SET_STARTINI") )
		{
			container.m_intType = 40;
			container.m_requestParam = new SetStartIniReqParamContainer();
			// SET_STARTINI is the only branch that sets the flag to true explicitly, rather than
			// leaving the constructor's value.
			container.m_requestParam.m_needParamExist = true ;
			container.m_responseParam = new SetStartIniResParamContainer();
		}
		// GET_ALLNOW
		else if( container.m_type.equals("GET_ALLNOW") )
		{
			container.m_intType = 4;
			container.m_requestParam = new GetAllNowReqParamContainer();
			container.m_responseParam = new GetAllNowResParamContainer();
		}
		// GET_BATTERY
		else if( container.m_type.equals("GET_BATTERY") )
		{
			container.m_intType = 5; 
			container.m_requestParam = new GetBatteryReqParamContainer();
			container.m_responseParam = new GetBatteryResParamContainer();
		}
		// GET_DISTATUS
		else if( container.m_type.equals("GET_DISTATUS") )
		{
			container.m_intType = 48;
			container.m_requestParam = new GetDiStatusReqParamContainer();
			container.m_responseParam = new GetDiStatusResParamContainer();
		}
		// GET_DOSTATUS
		else if( container.m_type.equals("GET_DOSTATUS") )
		{
			container.m_intType = 38;
			container.m_requestParam = new GetDoStatusReqParamContainer();
			container.m_responseParam = new GetDoStatusResParamContainer();
		}
		// GET_MAC
		else if( container.m_type.equals("GET_MAC") )
		{
			container.m_intType = 6;
			container.m_requestParam = new GetMacReqParamContainer();
			container.m_responseParam = new GetMacResParamContainer();
		}
		// GET_MTU
		else if( container.m_type.equals("GET_MTU") )
		{
			container.m_intType = 7;
			container.m_requestParam = new GetMTUReqParamContainer();
			container.m_responseParam = new GetMTUResParamContainer();
		}
		// GET_SOCKET
		else if( container.m_type.equals("GET_SOCKET") )
		{
			container.m_intType = 8;
			container.m_requestParam = new GetSocketReqParamContainer();
			container.m_responseParam = new GetSocketResParamContainer();
		}
		// GET_PASSA
		else if( container.m_type.equals("GET_PASSA") )
		{
			container.m_intType = 9;
			container.m_requestParam = new GetPasswordAdminReqParamContainer();
			container.m_responseParam = new GetPasswordAdminResParamContainer();
		}
		// GET_PASSG
		else if( container.m_type.equals("GET_PASSG") )
		{
			container.m_intType = 10;
			container.m_requestParam = new GetPasswordGuestReqParamContainer();
			container.m_responseParam = new GetPasswordGuestResParamContainer();
		}
		// GET_PHNCMD
		else if( container.m_type.equals("GET_PHNCMD") )
		{
			container.m_intType = 11;
			container.m_requestParam = new GetPhnCmdReqParamContainer();
			container.m_responseParam = new GetPhnCmdResParamContainer();
		}
		//GET_PHNRCMD
		else if( container.m_type.equals("GET_PHNRCMD") )
		{
			// GET_PHNRCMD shares the GET_PHNCMD containers, so code that handles them must branch
			// on m_intType 51 versus 11, not on the container class.
			container.m_intType = 51;
			container.m_requestParam = new GetPhnCmdReqParamContainer();
			container.m_responseParam = new GetPhnCmdResParamContainer();
		}
		//GET_PHNRMASK
		else if( container.m_type.equals("GET_PHNRMASK") )
		{
			container.m_intType = 61;
			// GET_PHNRMASK (61) pairs with SET_PHNRMASK (60) by code, but each has its own
			// container classes.
			container.m_requestParam = new GetPhnrMaskReqParamContainer();
			container.m_responseParam = new GetPhnrMaskResParamContainer();
		}
		//GET_PHNROUT
		else if( container.m_type.equals("GET_PHNROUT") )
		{
			container.m_intType = 63;
			container.m_requestParam = new GetPhnrOutReqParamContainer();
			container.m_responseParam = new GetPhnrOutResParamContainer();
		}
		// GET_STATUS
		else if( container.m_type.equals("GET_STATUS") )
		{
			container.m_intType = 13;
			container.m_requestParam = new GetStatusReqParamContainer();
			container.m_responseParam = new GetStatusResParamContainer();
		}
		// GET_TIME
		else if( container.m_type.equals("GET_TIME") )
		{
			container.m_intType = 14;
			container.m_requestParam = new GetTimeReqParamContainer();
			container.m_responseParam = new GetTimeResParamContainer();
		}
		// GET_VOLTAGE
		else if( container.m_type.equals("GET_VOLTAGE") )
		{
			container.m_intType = 15;
			container.m_requestParam = new GetVoltageReqParamContainer();
			container.m_responseParam = new GetVoltageResParamContainer();
		}
		// RESET_ECOWEB
		else if( container.m_type.equals("RESET_ECOWEB") )
		{
			container.m_intType = 16;
			container.m_requestParam = new ResetEcoWebReqParamContainer();
			container.m_responseParam = new ResetEcoWebResParamContainer();
		}
		// START_WDT
		else if( container.m_type.equals("START_WDT") )
		{
			container.m_intType = 28;
			container.m_requestParam = new StartWdtReqParamContainer();
			container.m_responseParam = new StartWdtResParamContainer();
		}
		// STOP_DO4
		else if( container.m_type.equals("STOP_DO4") )
		{
			container.m_intType = 29;
			container.m_requestParam = new StopDo4ReqParamContainer();
			container.m_responseParam = new StopDo4ResParamContainer();
		}
		// STOP_ECOWEB
		else if( container.m_type.equals("STOP_ECOWEB") )
		{
			container.m_intType = 30;
			container.m_requestParam = new StopEcoWebReqParamContainer();
			container.m_responseParam = new StopEcoWebResParamContainer();
		}
		// STOP_WDT
		else if( container.m_type.equals("STOP_WDT") )
		{
			container.m_intType = 31;
			container.m_requestParam = new StopWdtReqParamContainer();
			container.m_responseParam = new StopWdtResParamContainer();
		}
		// TEST_NTP
		else if( container.m_type.equals("TEST_NTP") )
		{
			container.m_intType = 32;
			container.m_requestParam = new TestNTPReqParamContainer();
			container.m_responseParam = new TestNTPResParamContainer();
		}
		// TEST_DO
		else if( container.m_type.equals("TEST_DO") )
		{
			container.m_intType = 33;
			container.m_requestParam = new TestDoReqParamContainer();
			container.m_responseParam = new TestDoResParamContainer();
		}
		// TEST_MAIL
		else if( container.m_type.equals("TEST_MAIL") )
		{
			container.m_intType = 34;
			container.m_requestParam = new TestMailReqParamContainer();
			container.m_responseParam = new TestMailResParamContainer();
		}
		// TEST_PHN
		else if( container.m_type.equals("TEST_PHN") )
		{
			container.m_intType = 35;
			container.m_requestParam = new TestPhnReqParamContainer();
			container.m_responseParam = new TestPhnResParamContainer();
		}
		//TEST_PHNR
		else if( container.m_type.equals("TEST_PHNR") )
		{
			container.m_intType = 57;
			container.m_requestParam = new TestPhnrReqParamContainer();
			container.m_responseParam = new TestPhnrResParamContainer();
		}
		//TEST_PHNR_ON
		else if( container.m_type.equals("TEST_PHNR_ON") )
		{
			container.m_intType = 58;
			// TEST_PHNR, TEST_PHNR_ON and TEST_PHNR_OFF build identical container pairs and differ
			// only in m_intType, 57, 58 and 59.
			container.m_requestParam = new TestPhnrReqParamContainer();
			container.m_responseParam = new TestPhnrResParamContainer();
		}
		//TEST_PHNR_OFF
		else if( container.m_type.equals("TEST_PHNR_OFF") )
		{
			container.m_intType = 59;
			container.m_requestParam = new TestPhnrReqParamContainer();
			container.m_responseParam = new TestPhnrResParamContainer();
		}
		//EXTERNAL_PHNR
		else if( container.m_type.equals("EXTERNAL_PHNR") )
		{
			container.m_intType = 62;
			container.m_requestParam = new ExternalPhnrReqParamContainer();
			container.m_responseParam = new ExternalPhnrResParamContainer();
		}
		// TEST_FTP
		else if( container.m_type.equals("TEST_FTP") )
		{
			container.m_intType = 36;
			container.m_requestParam = new TestFTPReqParamContainer();
			container.m_responseParam = new TestFTPResParamContainer();
		}
		// SWITCH_DATAID
		else if( container.m_type.equals("SWITCH_DATAID") )
		{
			container.m_intType = 37; 
			container.m_requestParam = new SwitchDataIDReqParamContainer();
			container.m_requestParam.m_needParamExist = false ;
			container.m_responseParam = new SwitchDataIDResParamContainer();
		}
		// POST_ALLNOW
		else if( container.m_type.equals("POST_ALLNOW") )
		{
			container.m_intType = 44;
			// POST_ALLNOW, POST_NOWDEMAND and POST_STATUS all use the same Post containers and are
			// told apart only by m_intType, 44, 45 and 46.
			container.m_requestParam = new PostReqParamContainer();
			container.m_responseParam = new PostResParamContainer();
		}
		// POST_NOWDEMAND
		else if( container.m_type.equals("POST_NOWDEMAND") )
		{
			container.m_intType = 45;
			container.m_requestParam = new PostReqParamContainer();
			container.m_responseParam = new PostResParamContainer();
		}
		// POST_STATUS
		else if( container.m_type.equals("POST_STATUS") )
		{
			container.m_intType = 46;
			container.m_requestParam = new PostReqParamContainer();
			container.m_responseParam = new PostResParamContainer();
		}
		// SET_TARGETVALUES
		else if( container.m_type.equals("SET_TARGETVALUES") )
		{
			container.m_intType = 49;
			container.m_requestParam = new SetTargetValuesReqParamContainer();
			container.m_responseParam = new SetTargetValuesResParamContainer();
		}
		//TEST_SEG
		else if( container.m_type.equals("TEST_SEG") )
		{
			container.m_intType = 52;
			container.m_requestParam = new TestSegReqParamContainer();
			container.m_responseParam = new TestSegResParamContainer();
		}
		//CONTROL_PHN_R
		else if( container.m_type.equals("CONTROL_PHN_R") )
		{
			container.m_intType = 53;
			container.m_requestParam = new ControlPHN_RReqParamContainer();
			container.m_responseParam = new ControlPHN_RResParamContainer();
		}
		//SET_UNIBEMS_THRESHOLD
		else if( container.m_type.equals("SET_UNIBEMS_THRESHOLD") )
		{
			container.m_intType = 54;
			container.m_requestParam = new SetUNIBEMSThresholdReqParamContainer();
			container.m_responseParam = new SetUNIBEMSThresholdResParamContainer();
		}
		//GET_PWOUT
		else if( container.m_type.equals("GET_PWOUT") )
		{
			container.m_intType = 55;
			container.m_requestParam = new GetPwOutReqParamContainer();
			container.m_requestParam.m_needParamExist = false;
			container.m_responseParam = new GetPwOutResParamContainer();
		}
		//SET_PWOUT
		else if( container.m_type.equals("SET_PWOUT") )
		{
			container.m_intType = 56;
			container.m_requestParam = new SetPwOutReqParamContainer();
			container.m_requestParam.m_needParamExist = false;
			container.m_responseParam = new SetPwOutResParamContainer();
		}
		else
		{
			// 不明なコマンド
			container.m_intType = 99;
			// m_intType is set to 99 before the throw, and the container itself goes into the
			// exception, so a caller catching it still gets the received m_type plus a type code
			// no known command uses. The request and response params are not replaced here, so
			// they keep whatever the container held on entry.
			throw new CmdMsgCvtSetParamContainerUnknownCommandException( "不明なコマンド要求を受信しました。", container );
		}
	}
}
