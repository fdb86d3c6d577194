package commandMessage;
import common.IxneNoManager;
import common.StringConvertUtility;
import common.Trace;
import common.UNIBEMSPHNRControlManager;

/**
 * 〈ファイル概要〉
 * コマンドメッセージクラスとコマンドメッセージ文字列との相互変換機能を提供するクラスです。
 *
 */
public class CommandMessageConverter {
	
	private IxneNoManager m_ixneNoManager;
	private Trace m_trace = Trace.getInstance();
	StringConvertUtility stringConvet = new StringConvertUtility();

	
	/**
	 * Handles one key per call. "source" and "target" may arrive in either order, and the pair is
	 * checked once both have been seen. An empty value is ignored and leaves its flag unset.
	 */
	private void setCommandParameterSwitchDataID(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal) throws Exception{
		SwitchDataIDReqParamContainer switchDataIDReqParam = (SwitchDataIDReqParamContainer)commandParameter.m_requestParam;
		
		//キーの種類ごとに処理を分ける。
		if ( keyAndVal.m_key.equals("source") ){
			if ( keyAndVal.m_val.length() > 0 ){
				switchDataIDReqParam.m_sourceExist = true;
				switchDataIDReqParam.m_source.initialize(keyAndVal.m_val);

				//引継ぎ元のセンサ種別が不明ならエラー
				if ( switchDataIDReqParam.m_source.getSensorDetailType() == 0 ){
					throw new IllegalArgumentException("MicroLANID末尾のセンサ種別が不明です。");
				}

				//引継ぎ元センサの存在確認
				String id = m_ixneNoManager.getDataID(switchDataIDReqParam.m_source);
				// An empty data ID from the settings manager means no configured sensor matches
				// this MicroLANID_CH.
				if ( id.equals("") ){
					throw new RuntimeException("該当するMicroLANID_CHのセンサが存在しません。");
				}
			}
		}else if( keyAndVal.m_key.equals("target") ){
			if ( keyAndVal.m_val.length() > 0 ){
				switchDataIDReqParam.m_targetExist = true;
				switchDataIDReqParam.m_target.initialize(keyAndVal.m_val);

				//引継ぎ先のセンサ種別が不明ならエラー
				if ( switchDataIDReqParam.m_target.getSensorDetailType() == 0 ){
					throw new IllegalArgumentException("MicroLANID末尾のセンサ種別が不明です。");
				}

				//引継ぎ先センサの存在確認
				String id = m_ixneNoManager.getDataID(switchDataIDReqParam.m_target);
				if ( id.equals("") ){
					throw new RuntimeException("該当するMicroLANID_CHのセンサが存在しません。");
				}
			}
		}

		//データIDの入れ替えに必要なコマンドパラメータが入力された場合のみ、データIDを入れ替えコマンドを実行する。
		if ( switchDataIDReqParam.m_sourceExist && switchDataIDReqParam.m_targetExist ){
			//引継ぎ元と引継ぎ先のセンサ種別が異なればエラー。
			if ( switchDataIDReqParam.m_source.getSensorType() != switchDataIDReqParam.m_target.getSensorType() ){
				// This check runs again on every later key once both are set, so it compares
				// whichever source and target were given last.
				throw new RuntimeException("引き継ぎ元と引き継ぎ先のセンサ種別が異なります。");	
			}
			switchDataIDReqParam.m_needParamExist = true;
		}
	}

	private int setCommandParameterControl_PHN_R(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal, int subParamCount) throws Exception{
		ControlPHN_RReqParamContainer ControlPHN_RReqParam = (ControlPHN_RReqParamContainer)commandParameter.m_requestParam;

		//キーの種類ごとに処理を分ける。
		if ( keyAndVal.m_key.equals("id") ){
			if ( keyAndVal.m_val.length() > 0 ){
				int maxCount = Math.min(ControlPHN_RReqParam.m_id.length, ControlPHN_RReqParam.m_val.length);
				// The counter is the index of the last entry filled, so the new entry goes at
				// subParamCount + 1. With maxCount 4 and subParamCount 3, 4 >= 4 throws, so at
				// most four entries (indices 0-3) are accepted. The limit is the shorter array, so
				// both arrays stay in range.
				if ( subParamCount + 1 >= maxCount ){
					throw new IllegalArgumentException("値の制限:" + maxCount + "件まで");
				}
				subParamCount++;
				// The id is stored and the counter advanced before the range check, so a rejected
				// id stays in the array. Integer.parseInt throws NumberFormatException, a subclass
				// of IllegalArgumentException, for non-numeric text.
				ControlPHN_RReqParam.m_id[subParamCount] = Integer.parseInt(keyAndVal.m_val);
				//値の範囲チェック。0以下か5以上ならエラー
				if ( ControlPHN_RReqParam.m_id[subParamCount] < 1 || ControlPHN_RReqParam.m_id[subParamCount] > 4 ){
					throw new IllegalArgumentException("値の制限:1-4");
				}
			}
		}else if( keyAndVal.m_key.equals("val") ){
			if ( keyAndVal.m_val.length() > 0 ){
				// A "val" key fills the entry opened by the latest "id" key, so each id must come
				// before its val.
				ControlPHN_RReqParam.m_val[subParamCount] = UNIBEMSPHNRControlManager.getStatusValue(keyAndVal.m_val);
				//値の範囲チェック。0ならエラー
				if ( ControlPHN_RReqParam.m_val[subParamCount] == 0 ){
					throw new IllegalArgumentException("値の制限:ON/OFF");
				}
			}
		}
		
		//必要なコマンドパラメータが入力された場合のみ、制御用のコマンドを実行する。
		if ( ControlPHN_RReqParam.m_id[subParamCount] != -1 && ControlPHN_RReqParam.m_val[subParamCount] != 0 ){
			ControlPHN_RReqParam.m_needParamExist = true;
		}
		
		return subParamCount;
	}

	private int setCommandParameterSetUnibemsThreshold(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal, int subParamCount) throws Exception{
		SetUNIBEMSThresholdReqParamContainer SetUNIBEMSThresholdReqParam = (SetUNIBEMSThresholdReqParamContainer)commandParameter.m_requestParam;

		//キーの種類ごとに処理を分ける。
		if ( keyAndVal.m_key.equals("group") ){
			if ( keyAndVal.m_val.length() > 0 ){
				// The limit is the shortest of the four parallel arrays, so every index written
				// below stays in range for all of them.
				int maxCount = Math.min(Math.min(SetUNIBEMSThresholdReqParam.m_group.length, SetUNIBEMSThresholdReqParam.m_level.length),
										Math.min(SetUNIBEMSThresholdReqParam.m_threshold.length, SetUNIBEMSThresholdReqParam.m_point.length));
				if ( subParamCount + 1 >= maxCount ){
					throw new IllegalArgumentException("値の制限:" + maxCount + "件まで");
				}
				subParamCount++;
				int id = Integer.parseInt(keyAndVal.m_val);
				//値の範囲チェック。0以下か7以上ならエラー
				if ( id < 1 || id > 6 ){
					throw new IllegalArgumentException("値の制限:1-6");
				}
				SetUNIBEMSThresholdReqParam.m_group[subParamCount] = id;
			}else{
				throw new IllegalArgumentException("値の制限:省略不可");
			}
		}else if( keyAndVal.m_key.equals("level") ){
			if ( keyAndVal.m_val.length() > 0 ){
				int level = Integer.parseInt(keyAndVal.m_val);
				//値の範囲チェック。0以下か4以上ならエラー
				if ( level < 1 || level > 3 ){
					throw new IllegalArgumentException("値の制限:1-3");
				}
				SetUNIBEMSThresholdReqParam.m_level[subParamCount] = level;
			}else{
				throw new IllegalArgumentException("値の制限:省略不可");
			}
		}else if( keyAndVal.m_key.equals("value") ){
			
			//入力値チェック
			// (小数点以下1桁)
			String[] s = keyAndVal.m_val.split("\\.");
			// Allow at most one fractional digit. "12.3" splits into ["12","3"] and passes, while
			// "12.34" has a second part of length 2 and is rejected. Text without a dot yields one
			// part and skips the check.
			if (2 <= s.length && 1 < s[1].length()) {
				// The integer and fraction parts are traced before the value is rejected.
				m_trace.out(1, getClass().getName(), new StringBuffer("str:").append(s[0]).append(" / ").append(s[1]).toString());
				throw new IllegalArgumentException("値の制限:小数部1桁まで");
			}
			
			// Double.parseDouble throws NumberFormatException for text that is not a number.
			double threshold = Double.parseDouble(keyAndVal.m_val);
			if ( keyAndVal.m_val.length() > 0 ){
				//値の範囲チェック。0未満か9999999.9より大きければエラー
				if ( threshold >= 0.0 && threshold <= 9999999.9 ){
					SetUNIBEMSThresholdReqParam.m_threshold[subParamCount] = threshold;
				}else{
					throw new IllegalArgumentException("値の制限:0.0-9999999.9");
				}
			}else{
				throw new IllegalArgumentException("値の制限:省略不可");
			}
		}else if( keyAndVal.m_key.equals("point") ){
			if ( keyAndVal.m_val.length() > 0 ){
				int point = Integer.parseInt(keyAndVal.m_val);
				//値の範囲チェック。0以下か5以上ならエラー
				if ( point < 1 || point > 4 ){
					throw new IllegalArgumentException("値の制限:1-4");
				}
				SetUNIBEMSThresholdReqParam.m_point[subParamCount] = point;
			}else{
				//pointが省略された時は省略を示す値を設定する
				SetUNIBEMSThresholdReqParam.m_point[subParamCount] = -9999;
			}
		}
		
		//必要なコマンドパラメータが入力された場合のみ、一括閾値設定コマンドを実行する。
		if ( SetUNIBEMSThresholdReqParam.m_group[subParamCount] != -1 && 
			 SetUNIBEMSThresholdReqParam.m_level[subParamCount] != -1 &&
			 SetUNIBEMSThresholdReqParam.m_threshold[subParamCount] != Double.NEGATIVE_INFINITY ){
			SetUNIBEMSThresholdReqParam.m_needParamExist = true;
		}

		return subParamCount;
	}
	
	private int setCommandParameterSetDemandTable(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal, int subParamCount) throws Exception{
		SetDemandTableReqParamContainer SetDemandTableReqParam = (SetDemandTableReqParamContainer)commandParameter.m_requestParam;
		SetDemandTableReqParamContainer.SetDemandTable_TimeSpanDemandLevelSettingContainer cont = null;
		// A negative counter means no "time" key has been seen yet, so there is no current entry.
		if(0 <= subParamCount){
			cont = SetDemandTableReqParam.m_demandLevelSettings[subParamCount];
		}

		//キーの種類ごとに処理を分ける。
		if ( keyAndVal.m_key.equals("time") ){
			// Each "time" key opens the next entry. With an array of length 3 and subParamCount 2,
			// 3 >= 3 throws, so no more "time" keys are accepted than the array holds.
			if ( subParamCount + 1 >= SetDemandTableReqParam.m_demandLevelSettings.length ){
				throw new IllegalArgumentException("値の制限:" + SetDemandTableReqParam.m_demandLevelSettings.length + "件まで");
			}
			subParamCount++;
			cont = SetDemandTableReqParam.m_demandLevelSettings[subParamCount];
			cont.setTimeSpanID(keyAndVal.m_val);
		}else if( keyAndVal.m_key.equals("Lv2") ){
				cont.setLevel2(keyAndVal.m_val);
		}else if( keyAndVal.m_key.equals("Lv3") ){
				cont.setLevel3(keyAndVal.m_val);
		}else if( keyAndVal.m_key.equals("Lv4") ){
				cont.setLevel4(keyAndVal.m_val);
		}
		
		return subParamCount;
	}
	
	private void setCommandParameterGetPwOut(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal) throws Exception{
		GetPwOutReqParamContainer GetPwOutReqParam = (GetPwOutReqParamContainer)commandParameter.m_requestParam;
		
		//キーの種類ごとに処理を分ける。
		if ( keyAndVal.m_key.equals("id") ){
			// The id must be exactly 18 characters. Unlike most other keys, an empty value is
			// rejected rather than ignored.
			if ( keyAndVal.m_val.length() == 18 ){
				GetPwOutReqParam.m_needParamExist_id = true;
				GetPwOutReqParam.m_microLANIDCh.initialize(keyAndVal.m_val);
			}else{
				throw new IllegalArgumentException("値の制限:18文字");
			}
		}
		
		//必要なコマンドパラメータが入力された場合のみ、コマンドを実行する。
		if (GetPwOutReqParam.m_needParamExist_id ){
			GetPwOutReqParam.m_needParamExist = true;
		}
	}
	
	private void setCommandParameterSetPwOut(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal) throws Exception{
		SetPwOutReqParamContainer SetPwOutReqParam = (SetPwOutReqParamContainer)commandParameter.m_requestParam;
		
		//キーの種類ごとに処理を分ける。
		if ( keyAndVal.m_key.equals("id") ){
			if ( keyAndVal.m_val.length() == 18 ){
				SetPwOutReqParam.m_needParamExist_id = true;
				SetPwOutReqParam.m_microLANIDCh.initialize(keyAndVal.m_val);
			}else{
				throw new IllegalArgumentException("値の制限:18文字");
			}
		}else if( keyAndVal.m_key.equals("val") ){
			// Only the exact strings "0" and "1" are accepted, and empty text is rejected.
			if ( keyAndVal.m_val.equals("0") || keyAndVal.m_val.equals("1")){
				SetPwOutReqParam.m_needParamExist_val = true;
				SetPwOutReqParam.m_val = keyAndVal.m_val;
			}else{
				throw new IllegalArgumentException("値の制限:0-1");
			}
		}else if ( keyAndVal.m_key.equals("realtime") ){
			// An empty realtime value is ignored and leaves m_realtime as it was. Realtime is not
			// needed for the command to run.
			if (keyAndVal.m_val.length() != 0) {
				if ( keyAndVal.m_val.equals("0") || keyAndVal.m_val.equals("1")){
				SetPwOutReqParam.m_realtime = keyAndVal.m_val;
				}else {
					throw new IllegalArgumentException("値の制限:0-1");
				}
			}
		}

		
		//必要なコマンドパラメータが入力された場合のみ、コマンドを実行する。
		if ( SetPwOutReqParam.m_needParamExist_id && SetPwOutReqParam.m_needParamExist_val ){
			SetPwOutReqParam.m_needParamExist = true;
		}
	}

	/**
	 * Builds the reply for commands whose response holds only the result and, on failure, the
	 * error message.
	 */
	private String makeMessageStr(CommandParameterContainer commandParameter) throws Exception{
		StringBuffer strBuff = new StringBuffer();

		//コマンドパラメータ種別名
		strBuff.append("?cmd=");
		strBuff.append(commandParameter.m_type);
		
		//実行結果
		strBuff.append("&result=");
		strBuff.append(stringConvet.convertBooleanToStr(commandParameter.m_responseParam.m_result));

		//実行失敗時のエラーメッセージ
		if ( ! commandParameter.m_responseParam.m_result ){
			strBuff.append("&msg=");
			strBuff.append(commandParameter.m_responseParam.m_errorMessage);
		}

		m_trace.out(1,
					new StringBuffer().append(getClass().getName()).append(" ").append("makeMessageStr").toString(),
					strBuff.toString());
		
		return strBuff.toString();
	}

	private String makeMessageStrGetAllNow(CommandParameterContainer commandParameter) throws Exception{
		GetAllNowResParamContainer getAllNowResParam = (GetAllNowResParamContainer)commandParameter.m_responseParam;
		StringBuffer strBuff = new StringBuffer();

		//コマンドパラメータ種別名
		strBuff.append("?cmd=");
		strBuff.append(commandParameter.m_type);
		
		//実行結果
		strBuff.append("&result=");
		strBuff.append(stringConvet.convertBooleanToStr(commandParameter.m_responseParam.m_result));

		//実行成功時のデータ。配列を使い切らないため、途中で空データが出現したら生成処理を抜けるようにする。
		if ( commandParameter.m_responseParam.m_result ){
			// Unused slots at the end of the array have an empty data ID. The loop stops at the
			// first one, so a filled entry after a gap is not emitted.
			for ( int i=0; i<getAllNowResParam.m_measurementDataRes.length; i++ ){
				if( "".equals(getAllNowResParam.m_measurementDataRes[i].m_dataID) ){
					break;
				}
				String strTemp = makeMessageStrMeasurementDataRes(getAllNowResParam.m_measurementDataRes[i]);
				// An entry that produces no text adds nothing to the message.
				if ( !strTemp.equals("") ){
					strBuff.append(strTemp);
				}
			}
		}else{ //実行失敗時のエラーメッセージ
			strBuff.append("&msg=");
			strBuff.append(getAllNowResParam.m_errorMessage);
		}

		m_trace.out(1,
					new StringBuffer().append(getClass().getName()).append(" ").append("makeMessageStrGetAllNow").toString(),
					strBuff.toString());

		return strBuff.toString();
	}

	private String makeMessageStrGetBattery(CommandParameterContainer commandParameter) throws Exception{
		StringBuffer strBuff = new StringBuffer();
		GetBatteryResParamContainer getBatteryResParam = (GetBatteryResParamContainer)commandParameter.m_responseParam;


		//コマンドパラメータ種別名
		strBuff.append("?cmd=");
		strBuff.append(commandParameter.m_type);


		//実行結果
		strBuff.append("&result=");
		strBuff.append(stringConvet.convertBooleanToStr(getBatteryResParam.m_result));

		
		if ( getBatteryResParam.m_result ){
			//実行成功時データ
			strBuff.append("&val=");
			strBuff.append(Integer.toString(getBatteryResParam.m_battery));
		}else{
			//実行失敗時のエラーメッセージ
			strBuff.append("&msg=");
			strBuff.append(getBatteryResParam.m_errorMessage);
		}

		m_trace.out(1,
					new StringBuffer().append(getClass().getName()).append(" ").append("makeMessageStrGetBattery").toString(),
					strBuff.toString());

		return strBuff.toString();
	}

	private String makeMessageStrGetDiStatus(CommandParameterContainer commandParameter) throws Exception{
		StringBuffer strBuff = new StringBuffer();
		GetDiStatusResParamContainer getDiStatusResParam = (GetDiStatusResParamContainer)commandParameter.m_responseParam;


		//コマンドパラメータ種別名
		strBuff.append("?cmd=");
		strBuff.append(commandParameter.m_type);


		//実行結果
		strBuff.append("&result=");
		strBuff.append(stringConvet.convertBooleanToStr(getDiStatusResParam.m_result));

		
		if ( getDiStatusResParam.m_result ){
			//実行成功時データ
			for ( int i=0; i<4; i++ ){
				strBuff.append("&level");
				strBuff.append(Integer.toString(i+1)+"=");
				strBuff.append(Integer.toString(getDiStatusResParam.m_portStatus[i]));
				strBuff.append("&change");
				strBuff.append(Integer.toString(i+1)+"=");
				strBuff.append(Integer.toString(getDiStatusResParam.m_portChange[i]));
			}
		}else{
			//実行失敗時のエラーメッセージ
			strBuff.append("&msg=");
			strBuff.append(getDiStatusResParam.m_errorMessage);
		}
		
		m_trace.out(1,
					new StringBuffer().append(getClass().getName()).append(" ").append("makeMessageStrGetDiStatus").toString(),
					strBuff.toString());

		return strBuff.toString();
	}

	private String makeMessageStrGetDoStatus(CommandParameterContainer commandParameter) throws Exception{
		StringBuffer strBuff = new StringBuffer();
		GetDoStatusResParamContainer getDoStatusResParam = (GetDoStatusResParamContainer)commandParameter.m_responseParam;


		//コマンドパラメータ種別名
		strBuff.append("?cmd=");
		strBuff.append(commandParameter.m_type);


		//実行結果
		strBuff.append("&result=");
		strBuff.append(stringConvet.convertBooleanToStr(getDoStatusResParam.m_result));

		
		if ( getDoStatusResParam.m_result ){
			//実行成功時データ
			for ( int i=0; i<4; i++ ){
				// Four outputs are written as "&do1=" to "&do4=", so m_portStatus needs at least
				// four elements.
				strBuff.append("&do");
				strBuff.append(Integer.toString(i+1)+"=");
				strBuff.append(Integer.toString(getDoStatusResParam.m_portStatus[i]));
			}
		}else{
			//実行失敗時のエラーメッセージ
			strBuff.append("&msg=");
			strBuff.append(getDoStatusResParam.m_errorMessage);
		}
		
		m_trace.out(1,
					new StringBuffer().append(getClass().getName()).append(" ").append("makeMessageStrGetDoStatus").toString(),
					strBuff.toString());

		return strBuff.toString();
	}

	private String makeMessageStrGetPwOut(CommandParameterContainer commandParameter) throws Exception{
		StringBuffer strBuff = new StringBuffer();
		GetPwOutResParamContainer getPwOutResParam = (GetPwOutResParamContainer)commandParameter.m_responseParam;

		//コマンドパラメータ種別名
		strBuff.append("?cmd=");
		strBuff.append(commandParameter.m_type);


		//実行結果(&なし)
		strBuff.append("&result=");
		// On success the result field carries m_onoff itself, not the converted boolean the other
		// commands use. On failure the literal "NG" is written.
		if ( getPwOutResParam.m_result ){
			//実行成功時データ
			strBuff.append(getPwOutResParam.m_onoff);
		}else{
			strBuff.append("NG");
			//実行失敗時のエラーメッセージ
			strBuff.append("&msg=");
			strBuff.append(getPwOutResParam.m_errorMessage);
		}
		
		m_trace.out(1,
					new StringBuffer().append(getClass().getName()).append(" ").append("makeMessageStrGetPwOut").toString(),
					strBuff.toString());

		return strBuff.toString();
	}

	private String makeMessageStrGetMac(CommandParameterContainer commandParameter) throws Exception{
		GetMacResParamContainer getMacResParam = (GetMacResParamContainer)commandParameter.m_responseParam;
		StringBuffer strBuff = new StringBuffer();

		//コマンドパラメータ種別名
		strBuff.append("?cmd=");
		strBuff.append(commandParameter.m_type);
		
		//実行結果
		strBuff.append("&result=");
		strBuff.append(stringConvet.convertBooleanToStr(commandParameter.m_responseParam.m_result));

		if ( getMacResParam.m_result ){

			//実行成功時データ
			strBuff.append("&val=");
			strBuff.append(getMacResParam.m_address);

		}else{ //実行失敗時のエラーメッセージ
			strBuff.append("&msg=");
			strBuff.append(getMacResParam.m_errorMessage);
		}

		m_trace.out(1,
					new StringBuffer().append(getClass().getName()).append(" ").append("makeMessageStrGetMac").toString(),
					strBuff.toString());

		return strBuff.toString();
	}

	private String makeMessageStrGetMTU(CommandParameterContainer commandParameter) throws Exception{
		GetMTUResParamContainer getMTUResParam = (GetMTUResParamContainer)commandParameter.m_responseParam;
		StringBuffer strBuff = new StringBuffer();

		//コマンドパラメータ種別名
		strBuff.append("?cmd=");
		strBuff.append(commandParameter.m_type);
		
		//実行結果
		strBuff.append("&result=");
		strBuff.append(stringConvet.convertBooleanToStr(commandParameter.m_responseParam.m_result));

		if ( getMTUResParam.m_result ){

			//実行成功時データ
			strBuff.append("&val=");
			strBuff.append(getMTUResParam.m_MTU);

		}else{ //実行失敗時のエラーメッセージ
			strBuff.append("&msg=");
			strBuff.append(getMTUResParam.m_errorMessage);
		}

		m_trace.out(1,
					new StringBuffer().append(getClass().getName()).append(" ").append("makeMessageStrGetMTU").toString(),
					strBuff.toString());

		return strBuff.toString();
	}

	private String makeMessageStrGetSocket(CommandParameterContainer commandParameter) throws Exception{
		GetSocketResParamContainer getSocketResParam = (GetSocketResParamContainer)commandParameter.m_responseParam;
		StringBuffer strBuff = new StringBuffer();

		//コマンドパラメータ種別名
		strBuff.append("?cmd=");
		strBuff.append(commandParameter.m_type);
		
		//実行結果
		strBuff.append("&result=");
		strBuff.append(stringConvet.convertBooleanToStr(commandParameter.m_responseParam.m_result));

		if ( getSocketResParam.m_result ){

			//実行成功時データ
			strBuff.append("&val=");
			strBuff.append(getSocketResParam.m_port);

		}else{ //実行失敗時のエラーメッセージ
			strBuff.append("&msg=");
			strBuff.append(getSocketResParam.m_errorMessage);
		}

		m_trace.out(1,
					new StringBuffer().append(getClass().getName()).append(" ").append("makeMessageStrGetSocket").toString(),
					strBuff.toString());

		return strBuff.toString();
	}

	private String makeMessageStrGetPasswordAdmin(CommandParameterContainer commandParameter) throws Exception{
		GetPasswordAdminResParamContainer getPasswordAdminResParam = (GetPasswordAdminResParamContainer)commandParameter.m_responseParam;
		StringBuffer strBuff = new StringBuffer();
		//トレース出力時にパスワードを伏せるための位置
		int passwordPos = -1;

		//コマンドパラメータ種別名
		strBuff.append("?cmd=");
		strBuff.append(commandParameter.m_type);
		
		//実行結果
		strBuff.append("&result=");
		strBuff.append(stringConvet.convertBooleanToStr(commandParameter.m_responseParam.m_result));

		if ( getPasswordAdminResParam.m_result ){

			//実行成功時データ
			strBuff.append("&val=");
			// Remember where the password starts so the trace below prints everything up to
			// "&val=" followed by "****". The returned string still carries the real password. On
			// failure the position stays -1 and the whole string is traced.
			passwordPos = strBuff.length();
			strBuff.append(getPasswordAdminResParam.m_password);

		}else{ //実行失敗時のエラーメッセージ
			strBuff.append("&msg=");
			strBuff.append(getPasswordAdminResParam.m_errorMessage);
		}

		m_trace.out(1,
					new StringBuffer().append(getClass().getName()).append(" ").append("makeMessageStrGetPasswordAdmin").toString(),
					passwordPos >= 0 ? strBuff.substring(0, passwordPos) + "****" : strBuff.toString());

		return strBuff.toString();
	}

}
