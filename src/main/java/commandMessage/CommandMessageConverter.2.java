package commandMessage;

import common.GroupSettingManager;
import common.StringConvertUtility;

import ixneNo.MicroLANContainer;

import server.CommandMessageFacadeSensorCat1;
import server.CommandMessageFacadeSensorCat1Factory;

/**
 * Fills command-specific request containers from one key/value pair per call. Each setter casts
 * commandParameter.m_requestParam to its own container type, so a mismatched container throws
 * ClassCastException.
 */
public class CommandMessageConverter {
	private GroupSettingManager m_groupSettingManager;
	StringConvertUtility stringConvet = new StringConvertUtility();
	CommandMessageFacadeSensorCat1Factory m_cmfSc1Factory;
	
	
	private String createResponseErrMsg(String cmdParam) {
		String errMsg = "";
		if(cmdParam.equals("DEL_SENSOR")) {
			errMsg = "センサの削除";
		}
		else if(cmdParam.equals("DEL_DEMAND")) {
			errMsg = "最大デマンド記録の削除";
		}
		else if(cmdParam.equals("DEL_GROUP")) {
			errMsg = "グループの削除";
		}
		else if(cmdParam.equals("DEL_WORST")) {
			errMsg = "PI系センサのワースト記録の削除";
		}
		else if(cmdParam.equals("GET_SENSORNOW")) {
			errMsg = "センサ計測値の取得";
		}
		else if(cmdParam.equals("SET_DEMAND")) {
			errMsg = "デマンド設定";
		}
		else if(cmdParam.equals("SET_FTPUPLOAD")) {
			errMsg = "FTPアップロード設定";
		}
		else if(cmdParam.equals("SET_GROUP")) {
			errMsg = "グループ設定";
		}
		else if(cmdParam.equals("SET_MAIL")) {
			errMsg = "メール設定";
		}
		else if(cmdParam.equals("SET_MTU")) {
			errMsg = "MTU値設定";
		}
		else if(cmdParam.equals("SET_NETWORK")) {
			errMsg = "ネットワークの設定";
		}
		else if(cmdParam.equals("SET_SENSOR")) {
			errMsg = "センサパラメータの設定";
		}
		else if(cmdParam.equals("SET_SOCKET")) {
			errMsg = "コマンド通信用ポートの設定";
		}
		else if(cmdParam.equals("SET_SYSTEM")) {
			errMsg = "システム設定";
		}
		else if(cmdParam.equals("SET_PHNCMD")) {
			errMsg = "PHN制御コマンドの設定";
		}
		else if(cmdParam.equals("SET_TIME")) {
			errMsg = "時計の設定";
		}
		else if(cmdParam.equals("TEST_DO")) {
			errMsg = "DOポートの制御";
		}
		else if(cmdParam.equals("TEST_SEG")) {
			errMsg = "ホームゲートウェイのテスト制御";
		}
		else if(cmdParam.equals("SWITCH_DATAID")) {
			errMsg = "データIDの引き継ぎ";
		}
		else if(cmdParam.equals("SET_DEMANDTABLE") ||
				cmdParam.equals("SET_DEMANDTABLE24")) {
			errMsg = "時間帯別デマンド監視レベル設定";
		}
		else if(cmdParam.equals("CONTROL_PHN_R")) {
			errMsg = "制御指示の登録";
		}
		else if(cmdParam.equals("SET_UNIBEMS_THRESHOLD")) {
			errMsg = "閾値情報の登録";
		}
		else if(cmdParam.equals("GET_PWOUT")) {
			errMsg = "PlugwiseのON/OFF状態の取得";
		}
		else if(cmdParam.equals("SET_PWOUT")) {
			errMsg = "PlugwiseのON/OFF制御";
		}
		
		
		// Only the commands matched above get the failure suffix; SCAN_SENSOR gets its own whole
		// sentence, and any other command returns an empty string. A null cmdParam throws
		// NullPointerException at the first equals.
		if(errMsg.length() > 0) {
			errMsg = new StringBuffer(errMsg).append("に失敗しました。")
										.toString();
		}
		else if(cmdParam.equals("SCAN_SENSOR")) {
			errMsg = "要求が受け付けられませんでした。";
		}
		
		return errMsg;
	}
	
	/**
	 * For DEL_SENSOR, "val" supplies the MicroLAN ID and "ch" the channel. An empty "val" is
	 * ignored, while "ch" marks the channel as present even when empty.
	 */
	private void setCommandParameterDelSensor(
			CommandParameterContainer commandParameter, 
			KeyAndValContainer keyAndVal) throws Exception {
		DelSensorReqParamContainer delSensorReqParam = 
				(DelSensorReqParamContainer)commandParameter.m_requestParam;
		
		if(keyAndVal.m_key.equals("val")) {
			if(keyAndVal.m_val.length() > 0) {
				delSensorReqParam.m_needParamExist_SensorId = true;
				// The value carries no channel, so "_1" is appended to give initialize a full ID
				// with a channel. A zero sensor detail type from that ID is treated as an unknown
				// type and rejected.
				StringBuffer microLANIDChBuf = new StringBuffer(keyAndVal.m_val)
													.append("_1");//チャンネル1として仮の指定
				delSensorReqParam.m_microLAN.initialize(microLANIDChBuf.toString());
				
				if(delSensorReqParam.m_microLAN.getSensorDetailType() == 0) {
					throw new IllegalArgumentException("MicroLANID末尾のセンサ種別が不明です。");
				}
				
				CommandMessageFacadeSensorCat1 cat1 = 
						m_cmfSc1Factory.createAndCast(delSensorReqParam.m_microLAN);
				cat1.setCommandParameterDelSensor(commandParameter, keyAndVal);
			}
		}
		if(keyAndVal.m_key.equals("ch")) {
			delSensorReqParam.m_needParamExist_Ch = true;
			if(keyAndVal.m_val.length() > 0) {
				delSensorReqParam.m_strChannel = keyAndVal.m_val;
				if(MicroLANContainer.checkRange_Channel(keyAndVal.m_val) == false) {
					// The upper bound in the message is SENSORID_CH_RADIX-1 written in that radix
					// and upper-cased. With a radix of 16 it would read "F".
					throw new IllegalArgumentException("値の制限:1から"+
							Integer.toString(MicroLANContainer.SENSORID_CH_RADIX-1,
											MicroLANContainer.SENSORID_CH_RADIX)
											.toUpperCase()+"まで");
				}
			}
		}
		
		// This runs for every key, including "ch" and keys this method ignores. The facade is
		// chosen from m_microLAN as it stands at that moment, so it reflects only a "val" pair
		// handled earlier.
		CommandMessageFacadeSensorCat1 cat1 = 
				m_cmfSc1Factory.createAndCast(delSensorReqParam.m_microLAN);
		cat1.setNeedParamExist(commandParameter, keyAndVal);
	}
	
	private void setCommandParameterDelDemand(
			CommandParameterContainer commandParameter, 
			KeyAndValContainer keyAndVal) throws Exception {
		DelDemandReqParamContainer delDemandReqParam = 
				(DelDemandReqParamContainer)commandParameter.m_requestParam;
		
		if(keyAndVal.m_key.equals("val")) {
			if(keyAndVal.m_val.length() > 0) {
				delDemandReqParam.m_needParamExist = true;
				delDemandReqParam.m_val = Integer.parseInt(keyAndVal.m_val);
				if(delDemandReqParam.m_val < 0 || 
						delDemandReqParam.m_val > 12) {
					throw new IllegalArgumentException("値の制限:0-12");
				}
			}
		}
	}
	
	private void setCommandParameterDelGroup(
			CommandParameterContainer commandParameter, 
			KeyAndValContainer keyAndVal) throws Exception {
		DelGroupReqParamContainer delGroupReqParam = 
				(DelGroupReqParamContainer)commandParameter.m_requestParam;
		
		if(keyAndVal.m_key.equals("val")) {
			if(keyAndVal.m_val.length() > 0) {
				delGroupReqParam.m_needParamExist = true;
				delGroupReqParam.m_group = Integer.parseInt(keyAndVal.m_val);
				if(delGroupReqParam.m_group < 1 || 
						delGroupReqParam.m_group > 32) {
					throw new IllegalArgumentException("値の制限:1-32");
				}
				// The group number must pass the 1-32 range check and must also already exist in
				// the group settings.
				if(m_groupSettingManager.getGroupSetting(
						delGroupReqParam.m_group) == null) {
					throw new RuntimeException("該当グループが存在しません。");
				}
			}
		}
	}
	
	private void setCommandParameterDelWorst(
			CommandParameterContainer commandParameter, 
			KeyAndValContainer keyAndVal) throws Exception {
		DelWorstReqParamContainer delWorstReqParam = 
				(DelWorstReqParamContainer)commandParameter.m_requestParam;
		
		if(keyAndVal.m_key.equals("val")) {
			if(keyAndVal.m_val.length() > 0) {
				delWorstReqParam.m_needParamExist = true;
				delWorstReqParam.m_date = 
					stringConvet.convertStrToDate(keyAndVal.m_val);
				if(keyAndVal.m_val.length() != 8) {
					throw new IllegalArgumentException("日付の形式:YYYYMMDD");
				}
			}
		}
	}
	
	private void setCommandParameterGetSensorNow(
			CommandParameterContainer commandParameter, 
			KeyAndValContainer keyAndVal) throws Exception {
		GetSensorNowReqParamContainer getSensorNowReqParam = 
				(GetSensorNowReqParamContainer)commandParameter.m_requestParam;
		
		if(keyAndVal.m_key.equals("val")) {
			if(keyAndVal.m_val.length() > 0) {
				getSensorNowReqParam.m_needParamExist = true;
				getSensorNowReqParam.m_dataID = keyAndVal.m_val;
			}
			else {
				// Unlike the other commands, an empty data ID here is an error rather than being
				// skipped.
				throw new Exception("データIDが不正[空文字]");
			}
		}
	}
	
	private void setCommandParameterScanSensor(
			CommandParameterContainer commandParameter, 
			KeyAndValContainer keyAndVal) throws Exception {
		ScanSensorReqParamContainer scanSensorReqParam = 
				(ScanSensorReqParamContainer)commandParameter.m_requestParam;
		
		if(keyAndVal.m_key.equals("type")) {
			if(keyAndVal.m_val.length() > 0) {
				scanSensorReqParam.m_needParamExist_type = true;
				scanSensorReqParam.m_type = keyAndVal.m_val;
				
				StringBuffer microLANIDChBuf = new StringBuffer();
				// The fourteen zeros fill the MicroLAN ID part, so the type string lands after it
				// and before the channel. For a type "XY" the ID becomes "00000000000000XY_1".
				microLANIDChBuf.append("00000000000000");//MicroLANID部分を補完
				microLANIDChBuf.append(keyAndVal.m_val);
				microLANIDChBuf.append("_1");//チャンネル1として仮の指定
				scanSensorReqParam.m_microLAN.initialize(microLANIDChBuf.toString());
				
				if(scanSensorReqParam.m_microLAN.getSensorDetailType() == 0) {
					throw new IllegalArgumentException("typeキーが無効な値です。");
				}
			}
		}
		else if(keyAndVal.m_key.equals("addr")) {
			// addr must be non-empty and at most 50 characters, and it is stored before the length
			// check.
			if(keyAndVal.m_val.length() <= 0) {
				throw new IllegalArgumentException("値が空欄");
			}
			scanSensorReqParam.m_needParamExist_id = true;
			scanSensorReqParam.m_id = keyAndVal.m_val;
			if(scanSensorReqParam.m_id.length() > 50) {
				throw new IllegalArgumentException("値の制限:50文字まで");
			}
		}
		
		// Only a type marks the scan request as having its required parameter; an addr alone does
		// not. Because the flag lives in the container, it stays set once a type has been seen.
		if( scanSensorReqParam.m_needParamExist_type ) {
			scanSensorReqParam.m_needParamExist = true;
		}
		
	}
	
	private void setCommandParameterSetDemand(
			CommandParameterContainer commandParameter, 
			KeyAndValContainer keyAndVal) throws Exception {
		SetDemandReqParamContainer setDemandReqParam = 
				(SetDemandReqParamContainer)commandParameter.m_requestParam;
		
		// For SET_DEMAND, an empty value selects a default rather than failing. Non-empty numeric
		// values go through Integer.parseInt, so decimals or other text throw
		// NumberFormatException.
		if(keyAndVal.m_key.equals("datanum")) {
			if(keyAndVal.m_val.length() == 0) {
				setDemandReqParam.m_demandSetting.m_dataID = "";
			}
			else {
				setDemandReqParam.m_demandSetting.m_dataID = keyAndVal.m_val;
			}
		}
		// Empty level values default to 500 for lv4, 450 for lv3 and 350 for lv2.
		if(keyAndVal.m_key.equals("lv4")) {
			if(keyAndVal.m_val.length() == 0) {
				setDemandReqParam.m_demandSetting.m_level4 = 
					500.0;
			}
			else {
				setDemandReqParam.m_demandSetting.m_level4 = 
					Integer.parseInt(keyAndVal.m_val);
				if(setDemandReqParam.m_demandSetting.m_level4 < 0 || 
						setDemandReqParam.m_demandSetting.m_level4 > 99999)
				{
					throw new IllegalArgumentException("値の制限:0-99999");
				}
			}
		}
		if(keyAndVal.m_key.equals("lv3")) {
			if(keyAndVal.m_val.length() == 0) {
				setDemandReqParam.m_demandSetting.m_level3 = 
					450.0;
			}
			else {
				setDemandReqParam.m_demandSetting.m_level3 = 
					Integer.parseInt(keyAndVal.m_val);
				if(setDemandReqParam.m_demandSetting.m_level3 < 0 || 
						setDemandReqParam.m_demandSetting.m_level3 > 99999)
				{
					throw new IllegalArgumentException("値の制限:0-99999");
				}
			}
		}
		if(keyAndVal.m_key.equals("lv2")) {
			if(keyAndVal.m_val.length() == 0) {
				setDemandReqParam.m_demandSetting.m_level2 = 
					350.0;
			}
			else {
				setDemandReqParam.m_demandSetting.m_level2 = 
					Integer.parseInt(keyAndVal.m_val);
				if(setDemandReqParam.m_demandSetting.m_level2 < 0 || 
						setDemandReqParam.m_demandSetting.m_level2 > 99999)
				{
					throw new IllegalArgumentException("値の制限:0-99999");
				}
			}
		}
		if(keyAndVal.m_key.equals("timespan")) {
			if(keyAndVal.m_val.length() == 0) {
				setDemandReqParam.m_demandSetting.m_timespan = 0;
			}
			else {
				setDemandReqParam.m_demandSetting.m_timespan = 
					Integer.parseInt(keyAndVal.m_val);
				if(setDemandReqParam.m_demandSetting.m_timespan < 0 || 
						setDemandReqParam.m_demandSetting.m_timespan > 1)
				{
					throw new IllegalArgumentException("値の制限:0-1");
				}
			}
		}
		// An empty mode or judge value defaults to 1, and both accept only 1 or 2.
		if(keyAndVal.m_key.equals("mode")) {
			if(keyAndVal.m_val.length() == 0) {
				setDemandReqParam.m_demandSetting.m_alarmCtrlMode = 1;
			}
			else {
				setDemandReqParam.m_demandSetting.m_alarmCtrlMode = 
					Integer.parseInt(keyAndVal.m_val);
				if(setDemandReqParam.m_demandSetting.m_alarmCtrlMode < 1 || 
						setDemandReqParam.m_demandSetting.m_alarmCtrlMode > 2)
				{
					throw new IllegalArgumentException("値の制限:1-2");
				}
			}
		}
		if(keyAndVal.m_key.equals("judge")) {
			if(keyAndVal.m_val.length() == 0) {
				setDemandReqParam.m_demandSetting.m_judgeMode = 1;
			}
			else {
				setDemandReqParam.m_demandSetting.m_judgeMode = 
					Integer.parseInt(keyAndVal.m_val);
				if(setDemandReqParam.m_demandSetting.m_judgeMode < 1 || 
						setDemandReqParam.m_demandSetting.m_judgeMode > 2)
				{
					throw new IllegalArgumentException("値の制限:1-2");
				}
			}
		}
		// The IP address has no default; an empty value is stored as given, and the limit is 250
		// characters.
		if(keyAndVal.m_key.equals("phnip")) {
			setDemandReqParam.m_netPatliteSetting.setIPAddress(keyAndVal.m_val);
			if(setDemandReqParam.m_netPatliteSetting.getIPAddress().length() > 250) {
				throw new IllegalArgumentException("値の制限:250文字まで");
			}
		}
		// An empty port defaults to 10000 for both phnport and phnrport.
		if(keyAndVal.m_key.equals("phnport")) {
			if(keyAndVal.m_val.length() == 0) {
				setDemandReqParam.m_netPatliteSetting.m_portNo = 10000;
			}
			else {
				setDemandReqParam.m_netPatliteSetting.m_portNo = 
					Integer.parseInt(keyAndVal.m_val);
				if(setDemandReqParam.m_netPatliteSetting.m_portNo < 1 || 
						setDemandReqParam.m_netPatliteSetting.m_portNo > 99999)
				{
					throw new IllegalArgumentException("値の制限:0-99999");
				}
			}
		}
		
		if(keyAndVal.m_key.equals("phnrip")) {
			setDemandReqParam.m_netDigitalOutSetting.setIPAddress(keyAndVal.m_val);
			if(setDemandReqParam.m_netDigitalOutSetting.getIPAddress().length() > 250) {
				throw new IllegalArgumentException("値の制限:250文字まで");
			}
		}
		if(keyAndVal.m_key.equals("phnrport")) {
			if(keyAndVal.m_val.length() == 0) {
				setDemandReqParam.m_netDigitalOutSetting.m_portNo = 10000;
			}
			else {
				setDemandReqParam.m_netDigitalOutSetting.m_portNo = 
					Integer.parseInt(keyAndVal.m_val);
				if(setDemandReqParam.m_netDigitalOutSetting.m_portNo < 1 || 
						setDemandReqParam.m_netDigitalOutSetting.m_portNo > 99999)
				{
					throw new IllegalArgumentException("値の制限:0-99999");
				}
			}
		}
		
		// Empty buzzer types default to 2 for level 3 and 1 for level 2, and both accept 0 to 2.
		if(keyAndVal.m_key.equals("phnbuzzlv3")) {
			if(keyAndVal.m_val.length() == 0) {
				setDemandReqParam.m_netPatliteSetting.m_soundBuzzerTypeLv3 = 2;
			}
			else {
				setDemandReqParam.m_netPatliteSetting.m_soundBuzzerTypeLv3 = 
					Integer.parseInt(keyAndVal.m_val);
				if(setDemandReqParam.m_netPatliteSetting.m_soundBuzzerTypeLv3 < 0 || 
						setDemandReqParam.m_netPatliteSetting.m_soundBuzzerTypeLv3 > 2)
				{
					throw new IllegalArgumentException("値の制限:0-2");
				}
			}
		}
		if(keyAndVal.m_key.equals("phnbuzzlv2")) {
			if(keyAndVal.m_val.length() == 0) {
				setDemandReqParam.m_netPatliteSetting.m_soundBuzzerTypeLv2 = 1;
			}
			else {
				setDemandReqParam.m_netPatliteSetting.m_soundBuzzerTypeLv2 = 
					Integer.parseInt(keyAndVal.m_val);
				if(setDemandReqParam.m_netPatliteSetting.m_soundBuzzerTypeLv2 < 0 || 
						setDemandReqParam.m_netPatliteSetting.m_soundBuzzerTypeLv2 > 2)
				{
					throw new IllegalArgumentException("値の制限:0-2");
				}
			}
		}
	}
}
