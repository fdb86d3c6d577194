package commandMessage;

import common.GroupSettingManager;
import common.IxneNoManager;
import common.StringConvertUtility;
import common.StringConverter;
import common.SystemLogManager;
import common.SystemSettingManager;
import common.Trace;

import java.net.UnknownHostException;
import server.CommandMessageFacadeSensorCat1Factory;

/**
 * コマンドメッセージとコマンドパラメータコンテナの各種クラス間の変換を行うクラス。 メッセージの解析はCommandMessageParserで行い、
 * 設定値及び設定値名の格納はCommandParameterContainerで行う。
 */
public class CommandMessageConverter {
    private SystemLogManager m_systemLogManager;
    private CommandMessageParser m_commandMessageParser;
    private IxneNoManager m_ixneNoManager;
    private SystemSettingManager m_systemSettingManager;
    private GroupSettingManager m_groupSettingManager;

    private Trace m_trace = Trace.getInstance();

    StringConvertUtility stringConvet = new StringConvertUtility();
    CommandMessageFacadeSensorCat1Factory m_cmfSc1Factory;
    private StringConverter m_stringConverter = new StringConverter();

    /**
     * CommandMessageConverterの構築
     */
    public CommandMessageConverter() {
        // A failure here is logged, not rethrown. The object is still built, and every manager
        // assigned after the failing call stays null.
        try {
            m_systemLogManager = SystemLogManager.getInstance();
            m_ixneNoManager = IxneNoManager.getInstance();
            m_commandMessageParser = new CommandMessageParser();
            m_systemSettingManager = SystemSettingManager.getInstance();
            m_groupSettingManager = GroupSettingManager.getInstance();

			m_cmfSc1Factory = CommandMessageFacadeSensorCat1Factory.getInstance();

        } catch (Exception e) {
            m_trace.out(3, getClass().getName(), e.getMessage());
            m_systemLogManager.addErrorLog(getClass().getName(), "CommandMessageConverter", e);
        }
    }

    /**
     * コマンドパラメータコンテナをメッセージ文字列に変換する。 成否判定はメッセージ文字列の中身で行う。 異常終了した場合も、処理を進めて、メッセージ文字列を生成する。
     * 
     * @param commandParameter
     *            コマンドパラメータコンテナ
     * 
     * @return メッセージ文字列
     */
    public String convertToMessage(CommandParameterContainer commandParameter) {
        String returnStr = "";

        try {
        	// A null container or null m_type throws here and is handled by the generic catch, so
        	// the method then returns the empty string.
        	m_trace.out(3, getClass().getName(), new StringBuffer("convertToMessage() ").append(commandParameter.m_type).toString());
            // Types listed here are serialized by the shared builder; GET_ types that need their
            // own layout have separate builders below. A type missing from every branch falls
            // through to the NG response.
            if (commandParameter.m_type.equals("DEL_SENSOR")
                    || commandParameter.m_type.equals("DEL_DEMAND")
                    || commandParameter.m_type.equals("DEL_GROUP")
                    || commandParameter.m_type.equals("DEL_WORST")
                    || commandParameter.m_type.equals("RESET_ECOWEB")                    
                    || commandParameter.m_type.equals("SCAN_SENSOR")                
                    || commandParameter.m_type.equals("SET_DEMAND")                
                    || commandParameter.m_type.equals("SET_DEMANDTABLE")                    
                    || commandParameter.m_type.equals("SET_DEMANDTABLE24")                    
                    || commandParameter.m_type.equals("SET_FTPUPLOAD")                    
                    || commandParameter.m_type.equals("SET_GROUP")                    
                    || commandParameter.m_type.equals("SET_HTTPPOST")                    
                    || commandParameter.m_type.equals("SET_MAIL")                    
                    || commandParameter.m_type.equals("SET_MTU")                    
                    || commandParameter.m_type.equals("SET_NETWORK")                    
                    || commandParameter.m_type.equals("SET_SENSOR")
                    || commandParameter.m_type.equals("SET_SOCKET")                    
                    || commandParameter.m_type.equals("SET_SYSTEM")                    
                    || commandParameter.m_type.equals("SET_PHNCMD")                    
                    || commandParameter.m_type.equals("SET_PHNRCMD")                    
                    || commandParameter.m_type.equals("SET_PHNRMASK")       
                    || commandParameter.m_type.equals("SET_TIME")                    
                    || commandParameter.m_type.equals("SET_STARTINI")                    
                    || commandParameter.m_type.equals("START_WDT")
                    || commandParameter.m_type.equals("STOP_DO4")
                    || commandParameter.m_type.equals("STOP_ECOWEB")
                    || commandParameter.m_type.equals("STOP_WDT")
                    || commandParameter.m_type.equals("TEST_NTP")
                    || commandParameter.m_type.equals("TEST_DO")
                    || commandParameter.m_type.equals("TEST_MAIL")                    
                    || commandParameter.m_type.equals("TEST_PHN")                    
                    || commandParameter.m_type.equals("TEST_PHNR")                    
                    || commandParameter.m_type.equals("TEST_PHNR_ON")                    
                    || commandParameter.m_type.equals("TEST_PHNR_OFF")                    
                    || commandParameter.m_type.equals("EXTERNAL_PHNR")
                    || commandParameter.m_type.equals("TEST_FTP")
                    || commandParameter.m_type.equals("TEST_SEG")
                    || commandParameter.m_type.equals("SWITCH_DATAID")
                    || commandParameter.m_type.equals("POST_ALLNOW")                    
                    || commandParameter.m_type.equals("POST_NOWDEMAND")                    
                    || commandParameter.m_type.equals("POST_STATUS")                    
                    || commandParameter.m_type.equals("SET_TIMEOUT")
                    || commandParameter.m_type.equals("SET_TARGETVALUES")
                    || commandParameter.m_type.equals("CONTROL_PHN_R")                    
                	|| commandParameter.m_type.equals("SET_UNIBEMS_THRESHOLD")                    
                    || commandParameter.m_type.equals("SET_PWOUT")) {
                returnStr = makeMessageStr(commandParameter);
            } else if (commandParameter.m_type.equals("GET_ALLNOW")) {
                returnStr = makeMessageStrGetAllNow(commandParameter);
            } else if (commandParameter.m_type.equals("GET_BATTERY")) {
                returnStr = makeMessageStrGetBattery(commandParameter);
            } else if (commandParameter.m_type.equals("GET_DISTATUS")) {
                returnStr = makeMessageStrGetDiStatus(commandParameter);
            } else if (commandParameter.m_type.equals("GET_DOSTATUS")) {
                returnStr = makeMessageStrGetDoStatus(commandParameter);
            } else if (commandParameter.m_type.equals("GET_MAC")) {
                returnStr = makeMessageStrGetMac(commandParameter);
            } else if (commandParameter.m_type.equals("GET_MTU")) {
                returnStr = makeMessageStrGetMTU(commandParameter);
            } else if (commandParameter.m_type.equals("GET_SOCKET")) {
                returnStr = makeMessageStrGetSocket(commandParameter);
            } else if (commandParameter.m_type.equals("GET_PASSA")) {
                returnStr = makeMessageStrGetPasswordAdmin(commandParameter);
            } else if (commandParameter.m_type.equals("GET_PASSG")) {
                returnStr = makeMessageStrGetPasswordGuest(commandParameter);
            } else if (commandParameter.m_type.equals("GET_PHNCMD")) {
                returnStr = makeMessageStrGetPhnCmd(commandParameter);
            } else if (commandParameter.m_type.equals("GET_PHNRCMD")) {
                returnStr = makeMessageStrGetPhnRCmd(commandParameter);
            } else if (commandParameter.m_type.equals("GET_PHNRMASK")) {
                returnStr = makeMessageStrGetPhnRMask(commandParameter);
            } else if (commandParameter.m_type.equals("GET_PHNROUT")) {
                returnStr = makeMessageStrGetPhnROut(commandParameter);
            } else if (commandParameter.m_type.equals("GET_SENSORNOW")) {
                returnStr = makeMessageStrGetSensorNow(commandParameter);
            } else if (commandParameter.m_type.equals("GET_STATUS")) {
                returnStr = makeMessageStrGetStatus(commandParameter);
            } else if (commandParameter.m_type.equals("GET_TIME")) {
                returnStr = makeMessageStrGetTime(commandParameter);
            } else if (commandParameter.m_type.equals("GET_VOLTAGE")) {
                returnStr = makeMessageStrGetVoltage(commandParameter);
            } else if (commandParameter.m_type.equals("GET_PWOUT")) {
                returnStr = makeMessageStrGetPwOut(commandParameter);
            } else {
                // An unknown type still produces a response string, with an empty cmd and result
                // NG.
                returnStr = "?cmd=&result=NG";
            }

        } catch (ClassCastException e) {
            m_trace.out(3, getClass().getName(), "クラスのキャストに失敗しました。");
            m_systemLogManager.addErrorLog(getClass().getName(), "convertToMessage", e);
        } catch (Exception e) {
            m_trace.out(3, getClass().getName(), e.getMessage());
            m_systemLogManager.addErrorLog(getClass().getName(), "convertToMessage", e);
        }
        // The empty string means an exception occurred, which callers can tell apart from the NG
        // string for an unknown type.
        return returnStr;
    }

    /**
     * メッセージ文字列をパーサーに設定し、解析結果のコマンド種別を返す。
     * 
     * @return コマンド種別。失敗した場合は空文字列
     */
    public String setMessage(String commandParameter) {
        String returnStr = "";
        try {
            // Reset so keys from a previous message are not mixed into this one.
            m_commandMessageParser.initialize();
            returnStr = m_commandMessageParser.setMessage(commandParameter);
        } catch (Exception e) {
            m_trace.out(3, getClass().getName(), e.getMessage());
            m_systemLogManager.addErrorLog(getClass().getName(), "setMessage", e);
        }
        // Traced even on failure, in which case returnStr is the empty string.
        m_trace.out(1, new StringBuffer(getClass().getName()).append(" ").append("setMessage").toString(),
                new StringBuffer("returnStr=").append(returnStr).toString());
        return returnStr;
    }

    /**
     * メッセージ文字列をコマンドパラメータコンテナに変換する。 コマンドパラメータコンテナの内容は、設定値、設定値名。 成否判定はコマンドパラメータコンテナの内容で行う。
     * 異常終了しても、その時点までの情報がセットされているはず。
     * その時点までに収集された情報を渡すため、処理を進めて、コマンドパラメータコンテナをそのまま戻す。
     * 
     * @param commandMessage1
     *            メッセージ文字列
     * 
     * @return コマンドパラメータコンテナ
     */
    public CommandParameterContainer convertToParameter(String commandMessage1)
            throws CmdMsgCvtSetParamContainerUnknownCommandException {
        CommandParameterContainer container = new CommandParameterContainer();

        try {
            m_trace.out(1, new StringBuffer(getClass().getName()).append(" ").append("convertToParameter").toString(),
                    new StringBuffer("commandMessage=").append(commandMessage1).toString());

            // 設定処理
            m_commandMessageParser.initialize();
            container.m_type = m_commandMessageParser.setMessage(commandMessage1);
            // コマンドに応じて設定されたオブジェクトで、各々作成されたXXParamコンテナの生成処理
            setParamContainer(container);

            // メッセージを変換
            convertToParameter(container);
            // 必須パラメータが不足している場合はエラー応答を設定する
            if (container.m_requestParam.m_needParamExist == false) {
                m_trace.out(1, getClass().getName(), "必須パラメータが設定されていません。");
                container.m_responseParam.m_errorMessage = createResponseErrMsg(container.m_type);
                container.m_responseParam.m_result = false;
            }
        } catch (CmdMsgCvtSetParamContainerUnknownCommandException e) {
            // Rethrown ahead of the generic handler so an unknown command reaches the caller as an
            // exception, not as an error response.
            throw e;
        } catch (Exception e) {
            // ステータス変数を変更し、トレース情報を出力する。
            m_trace.out(3, getClass().getName(), e.getMessage());
            m_systemLogManager.addErrorLog(getClass().getName(), "convertToParameter", e);
            // m_type may be unset if setMessage itself failed. The container is returned with
            // whatever values were stored before the failure.
            container.m_responseParam.m_errorMessage = createResponseErrMsg(container.m_type);
            container.m_responseParam.m_result = false;
        }

        return container;
    }

    /**
     * CommandParameterContainerへ文字列を登録していくメインのメソッド。 KeyAndValをコマンド種別で振り分け、下請けメソッドで登録していく。
     * 
     * @param commandParameter
     *            コマンドパラメータコンテナのベースオブジェクト
     * 
     * @return 登録処理が終了した場合true
     */
    public boolean convertToParameter(CommandParameterContainer commandParameter) {
        // -1 means no sub-parameter group has been opened yet. Helpers for repeated groups take
        // the current value and return the updated one, so it carries across loop iterations.
        int subParamCount = -1; // 汎用ワーク（その２）
        KeyAndValContainer keyAndVal = null;
        boolean isReturn = false;

        try {
            while (m_commandMessageParser.hasNext()) {
                keyAndVal = m_commandMessageParser.next();
                // Keys without a value are skipped before dispatch. They neither fill a parameter
                // nor move subParamCount.
                if (keyAndVal.m_val == null) {
                    continue;
                }
                if (commandParameter.m_type.equals("DEL_SENSOR")) {
                    setCommandParameterDelSensor(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("DEL_DEMAND")) {
                	setCommandParameterDelDemand(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("DEL_GROUP")) {
                	setCommandParameterDelGroup(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("DEL_WORST")) {
                	setCommandParameterDelWorst(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("GET_SENSORNOW")) {
                    setCommandParameterGetSensorNow(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("SCAN_SENSOR")) {
                    setCommandParameterScanSensor(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("SET_DEMAND")) {
                	setCommandParameterSetDemand(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("SET_DEMANDTABLE")
                		|| commandParameter.m_type.equals("SET_DEMANDTABLE24")) {
                    // Both demand-table variants share one helper and the same sub-parameter
                    // counter.
                    subParamCount = setCommandParameterSetDemandTable(commandParameter, keyAndVal,subParamCount);
                } else if (commandParameter.m_type.equals("SET_FTPUPLOAD")) {
                	setCommandParameterSetFTPUpload(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("SET_GROUP")) {
                    // SET_GROUP, SET_SENSOR and SET_TARGETVALUES also fill repeated groups and
                    // carry subParamCount. Unlike the two types below, they do no per-group
                    // required check here.
                    subParamCount = setCommandParameterSetGroup(commandParameter, keyAndVal, subParamCount);
                } else if (commandParameter.m_type.equals("SET_HTTPPOST")) {
                	setCommandParameterSetHttpPost(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("SET_MAIL")) {
                	setCommandParameterSetMail(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("SET_MTU")) {
                	setCommandParameterSetMTU(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("SET_NETWORK")) {
                	setCommandParameterSetNetwork(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("SET_SENSOR")) {
                    subParamCount = setCommandParameterSetSensor(commandParameter, keyAndVal,subParamCount);
                } else if (commandParameter.m_type.equals("SET_SOCKET")) {
                	setCommandParameterSetSocket(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("SET_SYSTEM")) {
                	setCommandParameterSetSystem(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("SET_PHNCMD")) {
                	setCommandParameterSetPhnCmd(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("SET_PHNRCMD")) {
                    setCommandParameterSetPhnRCmd(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("SET_TARGETVALUES")) {
                    subParamCount = setCommandParameterSetTargetvaluesCmd(commandParameter, keyAndVal,subParamCount);
                } else if (commandParameter.m_type.equals("SET_TIME")) {
                    setCommandParameterSetTime(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("SET_TIMEOUT")) {
                    setCommandParameterSetTimeout(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("SET_STARTINI")) {
                    setCommandParameterSetStartIni(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("TEST_DO")) {
                    setCommandParameterTestDo(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("TEST_SEG")) {
                    setCommandParameterTestSeg(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("SWITCH_DATAID")) {
                    setCommandParameterSwitchDataID(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("CONTROL_PHN_R")) {
                	// The helper returns the index of the sub-parameter group it is filling. A
                	// change from the saved value means a new group has started. The
                	// required-parameter flag is therefore kept per group: it is reset to false
                	// when a group begins, and the helper is expected to set it back to true.
                	int nowSubParamCount = subParamCount;
                    subParamCount = setCommandParameterControl_PHN_R(commandParameter, keyAndVal, subParamCount);
                    if (0 <= nowSubParamCount) {
                    	if(subParamCount != nowSubParamCount) {
			   		    	// A group that ends with the flag still false stops parsing at once.
			   		    	// The flag stays false, so convertToParameter(String) turns the
			   		    	// message into an error response. The last group is never checked
			   		    	// inside this loop; the caller's check after the loop covers it.
			   		    	if (commandParameter.m_requestParam.m_needParamExist == false) {
			   	    		    m_trace.out(2, getClass().getName(), new StringBuffer("【ネットワークリレー制御指示】必須パラーメタ不足 (count ").append(nowSubParamCount).append(")").toString());
			   		    		break;
			   	    		} else {
			   	    			commandParameter.m_requestParam.m_needParamExist = false;
			   	    		}
			   	    	}
                    } else {
                    	// A negative count before the call means no group had started, so the
                    	// first key always begins with the flag false.
                    	commandParameter.m_requestParam.m_needParamExist = false;
                    }
                } else if (commandParameter.m_type.equals("SET_UNIBEMS_THRESHOLD")) {
                	// Same per-group required-parameter rule as CONTROL_PHN_R above. Keep both
                	// blocks in step if the rule changes.
                	int nowSubParamCount = subParamCount;
                    subParamCount = setCommandParameterSetUnibemsThreshold(commandParameter, keyAndVal, subParamCount);
                    if (0 <= nowSubParamCount) {
	                    if(subParamCount != nowSubParamCount) {
				   		    if (commandParameter.m_requestParam.m_needParamExist == false) {
				   	    		    m_trace.out(2, getClass().getName(), new StringBuffer("【閾値情報登録】必須パラーメタ不足 (count ").append(nowSubParamCount).append(")").toString());
				   		    		break;
				   	    		} else {
				   	    			commandParameter.m_requestParam.m_needParamExist = false;
				   	    		}
	                    	}
	                } else {
	                	commandParameter.m_requestParam.m_needParamExist = false;
	                }
                } else if (commandParameter.m_type.equals("GET_PWOUT")) {
                    setCommandParameterGetPwOut(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("SET_PWOUT")) {
                    setCommandParameterSetPwOut(commandParameter, keyAndVal);
                } else if ((commandParameter.m_type.equals("TEST_PHNR")) || 
                		   (commandParameter.m_type.equals("TEST_PHNR_ON")) || 
                		   (commandParameter.m_type.equals("TEST_PHNR_OFF"))) {
                	// The three TEST_PHNR variants take the same parameters and share one helper.
                	setCommandParameterTestPhnr(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("EXTERNAL_PHNR")) {
                	setCommandParameterExternalPhnr(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("SET_PHNRMASK")) {
                	setCommandParameterSetPhnrMask(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("GET_ALLNOW")
                		|| commandParameter.m_type.equals("GET_BATTERY")
                		|| commandParameter.m_type.equals("GET_MAC")
                		|| commandParameter.m_type.equals("GET_MTU")
                		|| commandParameter.m_type.equals("GET_SOCKET")
                		|| commandParameter.m_type.equals("GET_PASSA")
                		|| commandParameter.m_type.equals("GET_PASSG")
                		|| commandParameter.m_type.equals("GET_PHNCMD")
                		|| commandParameter.m_type.equals("GET_PHNRCMD")
                		|| commandParameter.m_type.equals("GET_PHNRMASK")
                		|| commandParameter.m_type.equals("GET_PHNROUT")
                		|| commandParameter.m_type.equals("GET_STATUS")
                		|| commandParameter.m_type.equals("GET_TIME")
                		|| commandParameter.m_type.equals("GET_VOLTAGE")
                		|| commandParameter.m_type.equals("RESET_ECOWEB")                    
                		|| commandParameter.m_type.equals("START_WDT")
                		|| commandParameter.m_type.equals("STOP_DO4")
                		|| commandParameter.m_type.equals("STOP_ECOWEB")
                		|| commandParameter.m_type.equals("STOP_WDT")
                		|| commandParameter.m_type.equals("TEST_NTP")
                		|| commandParameter.m_type.equals("TEST_MAIL")                    
                		|| commandParameter.m_type.equals("TEST_PHN")                    
                		|| commandParameter.m_type.equals("TEST_FTP")			){
                	// パラメータを持たないコマンドは解析を終了する
                	break;
                }else{
                	// 上記以外のコマンドも解析を終了する
                	break;
                }
		       	// Cleared so the generic handler logs a key only when that key's own processing
		       	// failed. If hasNext() or next() throws on the following pass, keyAndVal is still
		       	// null, and the null check below skips the log line.
		       	keyAndVal = null;
            }
            
            
        } catch (NumberFormatException e) {
            m_trace.out(3, getClass().getName(), e.getMessage());
            m_trace.out(1, new StringBuffer(getClass().getName()).append(" ").append("convertToParameter").toString(),
            		new StringBuffer("数値の形式が正しくありません。 引数=").append(keyAndVal.m_key).append(" 値=").append(keyAndVal.m_val).toString());
            m_systemLogManager.addErrorLog(getClass().getName(), "convertToParameter", e);
            
			// Every failure is rethrown as a RuntimeException. The caller's generic handler then
			// turns it into an error response, and the values set so far stay in the container.
			throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            m_trace.out(3, getClass().getName(), e.getMessage());
            m_trace.out(1, new StringBuffer(getClass().getName()).append(" ").append("convertToParameter").toString(), 
            		new StringBuffer(" 引数=").append(keyAndVal.m_key).append(" 値=").append(keyAndVal.m_val).toString());
            m_systemLogManager.addErrorLog(getClass().getName(), "convertToParameter", e);
            throw new RuntimeException(e);
        } catch (UnknownHostException e) {
            m_trace.out(3, getClass().getName(), e.getMessage());
            m_trace.out(1, new StringBuffer(getClass().getName()).append(" ").append("convertToParameter").toString(),
            		new StringBuffer("IPアドレスの形式が正しくありません。 引数=").append(keyAndVal.m_key).append(" 値=").append(keyAndVal.m_val).toString());
            m_systemLogManager.addErrorLog(getClass().getName(), "convertToParameter", e);
			throw new RuntimeException(e);
        } catch (Exception e) {
            m_trace.out(3, getClass().getName(), e.getMessage());
            if ( keyAndVal != null ) {
                m_trace.out(1, new StringBuffer(getClass().getName()).append(" ").append("convertToParameter").toString(),
                		new StringBuffer(" 引数=").append(keyAndVal.m_key).append(" 値=").append(keyAndVal.m_val).toString());
            }
            m_systemLogManager.addErrorLog(getClass().getName(), "convertToParameter", e);
            throw new RuntimeException(e);
        }
        // This method never returns false. It either returns true after the loop ends or throws.
        isReturn=true;
        m_trace.out(1, new StringBuffer(getClass().getName()).append(" ").append("convertToParameter").toString(), new StringBuffer(" isReturn=").append(isReturn).toString());
        return isReturn;
    }
}
