/*
 * Translates between query-style command messages such as "?cmd=SET_MTU&val=1400" and
 * CommandParameterContainer objects that hold a typed request container and a typed response
 * container. Inbound, convertToParameter(String) resets the shared parser and reads the command
 * type. setParamContainer then creates the request/response pair, seeding several from the current
 * system settings. Next, every key/value pair goes through a per-type setter that checks it and
 * stores it. A failure there is not passed on: it becomes result=false plus a type-specific error
 * text, and only an unknown command is rethrown. Outbound, convertToMessage picks a builder by
 * type that writes "?cmd=TYPE&result=..." followed by either data fields or "&msg=". The one
 * parser field keeps the walk position between setMessage and the hasNext/next loop, so each parse
 * starts with initialize().
 */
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
import ixneNo.MicroLANContainer;
import server.CommandMessageFacadeSensorCat1;
import systemSetting.HttpPostSettingContainer;
import ixneNo.IxneNoContainer;
import common.INIFileOperator;
import common.TargetValuesSettingManager;
import systemSetting.NetworkPatliteSettingContainer;
import systemSetting.TargetValueContainer;
import systemSetting.TargetValuesSettingContainer;
import common.UNIBEMSPHNRControlManager;
import common.UtilityFacade;
import measurementData.ResponseMeasurementData;
import systemSetting.DataUploadSettingContainer;
import systemSetting.DemandSettingContainer;
import systemSetting.MailSendSettingContainer;
import systemSetting.NetworkDigitalOutSettingContainer;
import systemSetting.NetworkSettingContainer;
import systemSetting.PasswordSettingContainer;
import systemSetting.USBTransferSettingContainer;


/**
 * コマンドメッセージとコマンドパラメータコンテナの各種クラス間の変換を行うクラス。 メッセージの解析はCommandMessageParserで行い、
 * 設定値及び設定値名の格納はCommandParameterContainerで行う。
 */
public class CommandMessageConverter {
    /**
     * Error log sink that every catch block in this class writes to, alongside the trace.
     */
    private SystemLogManager m_systemLogManager;
    /**
     * One parser per converter; it keeps the position of the key/value walk between calls, which
     * is why setMessage and convertToParameter(String) call initialize() before loading a new
     * message.
     */
    private CommandMessageParser m_commandMessageParser;
    /**
     * Sensor registry: maps a MicroLANID_CH to its data ID and stored sensor settings for
     * SET_SENSOR and SWITCH_DATAID, and supplies the sensor type when measured values are
     * formatted.
     */
    private IxneNoManager m_ixneNoManager;
    private SystemSettingManager m_systemSettingManager;
    /**
     * Group registry; DEL_GROUP checks here that a group exists, and SET_GROUP works on the list
     * it returns.
     */
    private GroupSettingManager m_groupSettingManager;

    /**
     * Trace output; level 1 is used for message dumps and key/value details, level 3 for failures.
     */
    private Trace m_trace = Trace.getInstance();

    /**
     * Conversion helper for dates and booleans in both directions: parsing request values and
     * formatting response values.
     */
    StringConvertUtility stringConvet = new StringConvertUtility();
    /**
     * Factory that turns a MicroLAN container into a CommandMessageFacadeSensorCat1; DEL_SENSOR
     * hands part of its parsing to the object it returns.
     */
    CommandMessageFacadeSensorCat1Factory m_cmfSc1Factory;
    /**
     * String helper used for key matching (includeString, includesString), splitting, and
     * first-occurrence replacement in slot-numbered keys.
     */
    private StringConverter m_stringConverter = new StringConverter();

    /**
     * CommandMessageConverterの構築
     */
    public CommandMessageConverter() {
        // All singletons are fetched inside one try, so an exception leaves the fields after it
        // unset; the exception is traced and logged and construction still completes.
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
        // Stays empty when a builder throws, so callers then receive "" rather than a reply
        // message.
        String returnStr = "";

        try {
        	// Traces the requested type at level 3 before dispatch.
        	m_trace.out(3, getClass().getName(), new StringBuffer("convertToMessage() ").append(commandParameter.m_type).toString());
            // Types whose reply carries only cmd, result and, on failure, msg share
            // makeMessageStr; each type with data in its reply has its own builder in the chain
            // below.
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
                // Each data builder casts m_responseParam to its own response class; a container
                // built for another type makes that cast fail, and the ClassCastException branch
                // below logs it and leaves "".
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
                // A type no branch knows gets a fixed failure reply with an empty cmd value, so
                // the peer still receives a message in the usual shape.
                returnStr = "?cmd=&result=NG";
            }

        } catch (ClassCastException e) {
            // Raised when m_responseParam is not the response class the chosen builder casts to.
            m_trace.out(3, getClass().getName(), "クラスのキャストに失敗しました。");
            m_systemLogManager.addErrorLog(getClass().getName(), "convertToMessage", e);
        } catch (Exception e) {
            m_trace.out(3, getClass().getName(), e.getMessage());
            m_systemLogManager.addErrorLog(getClass().getName(), "convertToMessage", e);
        }
        return returnStr;
    }

    /**
     * メッセージ文字列をパーサーに設定し、解析結果のコマンド種別を返す。
     * 
     * @return コマンド種別。失敗した場合は空文字列
     */
    public String setMessage(String commandParameter) {
        // Stays "" when parsing throws, which is how callers of this method detect a failed parse.
        String returnStr = "";
        try {
            // Discards any position and pairs left from the previous message before the new one is
            // loaded.
            m_commandMessageParser.initialize();
            returnStr = m_commandMessageParser.setMessage(commandParameter);
        } catch (Exception e) {
            m_trace.out(3, getClass().getName(), e.getMessage());
            m_systemLogManager.addErrorLog(getClass().getName(), "setMessage", e);
        }
        m_trace.out(1, new StringBuffer(getClass().getName()).append(" ").append("setMessage").toString(),
                new StringBuffer("returnStr=").append(returnStr).toString());
        return returnStr;
    }

    /**
     * メッセージ文字列をコマンドパラメータコンテナに変換する。 コマンドパラメータコンテナの内容は、設定値、設定値名。 成否判定はコマンドパラメータコンテナの内容で行う。
     * 異常終了しても、その時点までの情報がセットされているはず。
     * その時点までに収集された情報を渡すため、処理を進めて、コマンドパラメータコンテナをそのまま戻す。
     * 
     * @param commandMessage
     *            メッセージ文字列
     * 
     * @return コマンドパラメータコンテナ
     */
    public CommandParameterContainer convertToParameter(String commandMessage)
            throws CmdMsgCvtSetParamContainerUnknownCommandException {
        // A fresh container per message; its request and response stay null until
        // setParamContainer fills them, and the catch block below tests for that.
        CommandParameterContainer container = new CommandParameterContainer();

        try {
            m_trace.out(1, new StringBuffer(getClass().getName()).append(" ").append("convertToParameter").toString(),
                    new StringBuffer("commandMessage=").append(commandMessage).toString());

            // 設定処理
            m_commandMessageParser.initialize();
            // setMessage returns the command type and positions the parser, so the key/value walk
            // in convertToParameter(container) reads this message's pairs.
            container.m_type = m_commandMessageParser.setMessage(commandMessage);
            // コマンドに応じて設定されたオブジェクトで、各々作成されたXXParamコンテナの生成処理
            setParamContainer(container);

            // メッセージを変換
            convertToParameter(container);
            // 必須パラメータが不足している場合はエラー応答を設定する
            if (container.m_requestParam.m_needParamExist == false) {
                // Helpers set m_needParamExist once their required keys arrive; false after the
                // walk means a required key was missing or empty, or a repeating command stopped
                // at an incomplete record.
                m_trace.out(1, getClass().getName(), "必須パラメータが設定されていません。");
                // createResponseErrMsg returns "" for types it does not list, such as GET_TIME, so
                // msg may be empty in the reply.
                container.m_responseParam.m_errorMessage = createResponseErrMsg(container.m_type);
                container.m_responseParam.m_result = false;
            }
        } catch (CmdMsgCvtSetParamContainerUnknownCommandException e) {
            // Unknown-command failures leave unchanged; the container carried by the exception
            // already has m_intType set to CMD_UNKNOWN by setParamContainer.
            throw e;
        } catch (Exception e) {
            // ステータス変数を変更し、トレース情報を出力する。
            m_trace.out(3, getClass().getName(), e.getMessage());
            // Checking errors from the per-type helpers arrive here wrapped in RuntimeException by
            // convertToParameter(container).
            m_systemLogManager.addErrorLog(getClass().getName(), "convertToParameter", e);
            // The container is returned with whatever values were stored before the failure.
            // setMessage fails before returning the type when a repeating command has more
            // records than allowed: take the type from the message and create its containers here.
            if (container.m_responseParam == null) {
                // Offset 5 skips "?cmd=", and the appended "&" guarantees indexOf finds an end.
                // Example: "?cmd=SET_GROUP&num=1" gives substring(5, 14) = "SET_GROUP", while
                // "?cmd=GET_TIME" with no pairs gives "GET_TIME". If this name is unknown,
                // setParamContainer throws from inside this catch block and that exception leaves
                // the method.
                container.m_type = commandMessage.substring(5, (commandMessage + "&").indexOf('&'));
                setParamContainer(container);
            }
            // Overwrites whatever a helper left in the response and marks the reply failed,
            // whichever stage threw.
            container.m_responseParam.m_errorMessage = createResponseErrMsg(container.m_type);
            container.m_responseParam.m_result = false;
        }

        // Returned even after a failure, with the values stored before the error still in the
        // request container.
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
        // Index of the open record for repeating commands (SET_GROUP, SET_SENSOR,
        // SET_TARGETVALUES, SET_DEMANDTABLE, CONTROL_PHN_R, SET_UNIBEMS_THRESHOLD); -1 means no
        // record has been opened yet. Each record-based helper returns the updated index, and it
        // is passed back in with the next pair.
        int subParamCount = -1; // 汎用ワーク（その２）
        KeyAndValContainer keyAndVal = null;
        boolean isReturn = false;

        try {
            // Pairs are read in message order; record-based helpers depend on this, because a
            // record's opening key must come before the keys that fill it.
            while (m_commandMessageParser.hasNext()) {
                keyAndVal = m_commandMessageParser.next();
                // A pair with a null value is skipped entirely, whereas an empty string reaches
                // the helper and usually selects a default.
                if (keyAndVal.m_val == null) {
                    continue;
                }
                // Dispatch by type. Parameterless types, and types with no helper such as
                // GET_DISTATUS, GET_DOSTATUS and the three POST_ types, leave the loop at their
                // first pair, so any keys they carry are ignored.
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
                    // Both demand-table variants share one helper, which casts the request to
                    // SetDemandTableReqParamContainer even though setParamContainer created a
                    // different request class for SET_DEMANDTABLE24.
                    subParamCount = setCommandParameterSetDemandTable(commandParameter, keyAndVal,subParamCount);
                } else if (commandParameter.m_type.equals("SET_FTPUPLOAD")) {
                	setCommandParameterSetFTPUpload(commandParameter, keyAndVal);
                } else if (commandParameter.m_type.equals("SET_GROUP")) {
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
                	// Remembers which record was open before this pair, so a change in the count
                	// shows that an "id" key has just opened a new record.
                	int nowSubParamCount = subParamCount;
                    subParamCount = setCommandParameterControl_PHN_R(commandParameter, keyAndVal, subParamCount);
                    // For every record after the first: if the count moved and the previous record
                    // never became complete, the walk stops with the flag false, which the caller
                    // turns into an error reply; if it was complete, the flag is cleared so the
                    // new record must complete in its turn. The helper only ever sets the flag to
                    // true, so the value read here still reflects the earlier record.
                    if (0 <= nowSubParamCount) {
                    	if(subParamCount != nowSubParamCount) {
			   		    	if (commandParameter.m_requestParam.m_needParamExist == false) {
			   	    		    m_trace.out(2, getClass().getName(), new StringBuffer("【ネットワークリレー制御指示】必須パラーメタ不足 (count ").append(nowSubParamCount).append(")").toString());
			   		    		break;
			   	    		} else {
			   	    			commandParameter.m_requestParam.m_needParamExist = false;
			   	    		}
			   	    	}
                    } else {
                    	// While no record was open before this pair, the flag is forced false, so
                    	// completeness is judged only by pairs from the first record onward.
                    	// Example, assuming the val texts map to nonzero codes:
                    	// id=1&val=ON&id=2&val=OFF ends with the flag true, while id=1&id=2 breaks
                    	// at the second id.
                    	commandParameter.m_requestParam.m_needParamExist = false;
                    }
                } else if (commandParameter.m_type.equals("SET_UNIBEMS_THRESHOLD")) {
                	// Same record-completion bookkeeping as CONTROL_PHN_R, with "group" as the key
                	// that opens a record and group, level and value as the fields a record must
                	// have.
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
                	// The three relay test variants share one request class and one helper; only
                	// the m_intType set by setParamContainer tells them apart.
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
		       	// Cleared after each pair, so the generic catch prints a key and value only when
		       	// the failure happened while that pair was being handled.
		       	keyAndVal = null;
            }
            
            
        } catch (NumberFormatException e) {
            // NumberFormatException is caught before IllegalArgumentException, its superclass, so
            // the number-format message is chosen for bad numbers.
            m_trace.out(3, getClass().getName(), e.getMessage());
            m_trace.out(1, new StringBuffer(getClass().getName()).append(" ").append("convertToParameter").toString(),
            		new StringBuffer("数値の形式が正しくありません。 引数=").append(keyAndVal.m_key).append(" 値=").append(keyAndVal.m_val).toString());
            m_systemLogManager.addErrorLog(getClass().getName(), "convertToParameter", e);
            
			// Rethrown wrapped, so convertToParameter(String) records the failure on the
			// container; the loop stops at the first bad pair and later pairs are not read.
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
        // Reached when the pairs run out or the loop breaks; a break on an incomplete record still
        // returns true, and the caller detects that case through m_needParamExist.
        isReturn=true;
        m_trace.out(1, new StringBuffer(getClass().getName()).append(" ").append("convertToParameter").toString(), new StringBuffer(" isReturn=").append(isReturn).toString());
        return isReturn;
    }
	
	
	/**
	 * Maps a command type to its failure sentence. Listed types get a task phrase with "に失敗しました。"
	 * appended; for example "SET_MTU" becomes "MTU値設定に失敗しました。". SCAN_SENSOR gets a fixed
	 * not-accepted sentence instead, and any other type, such as GET_TIME or RESET_ECOWEB, yields
	 * "".
	 */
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
		else if(cmdParam.equals("SET_TIMEOUT")) {
			errMsg = "接続タイムアウトの設定";
		}
		else if(cmdParam.equals("SET_TARGETVALUES")) {
			errMsg = "目標値の設定";
		}
		else if(cmdParam.equals("SET_HTTPPOST")) {
			errMsg = "HTTPポスト設定";
		}
		else if(cmdParam.equals("SET_PHNRCMD") || cmdParam.equals("SET_PHNRMASK")) {
			errMsg = "PHN-R制御コマンドの設定";
		}
		else if(cmdParam.startsWith("TEST_PHNR") || cmdParam.equals("EXTERNAL_PHNR")) {
			// startsWith covers TEST_PHNR, TEST_PHNR_ON and TEST_PHNR_OFF with one test.
			errMsg = "ネットワーク制御リレーへのテストコマンド送信";
		}
		
		
		if(errMsg.length() > 0) {
			errMsg = new StringBuffer(errMsg).append("に失敗しました。")
										.toString();
		}
		else if(cmdParam.equals("SCAN_SENSOR")) {
			// Tested only after the chain: SCAN_SENSOR is not in it, so its errMsg is still empty
			// here and no suffix is added.
			errMsg = "要求が受け付けられませんでした。";
		}
		
		return errMsg;
	}
	
	/**
	 * Handles "val" (the MicroLANID) and "ch" (the channel); after every pair, whatever its key,
	 * the object from the sensor factory re-evaluates whether the required parameters are present.
	 */
	private void setCommandParameterDelSensor(
			CommandParameterContainer commandParameter, 
			KeyAndValContainer keyAndVal) throws Exception {
		DelSensorReqParamContainer delSensorReqParam = 
				(DelSensorReqParamContainer)commandParameter.m_requestParam;
		
		if(keyAndVal.m_key.equals("val")) {
			if(keyAndVal.m_val.length() > 0) {
				delSensorReqParam.m_needParamExist_SensorId = true;
				// The ID arrives without a channel, so "_1" is appended to give initialize a
				// complete ID string; the channel the request uses comes from the "ch" key
				// instead.
				StringBuffer microLANIDChBuf = new StringBuffer(keyAndVal.m_val)
													.append("_1");//チャンネル1として仮の指定
				delSensorReqParam.m_microLAN.initialize(microLANIDChBuf.toString());
				
				// Detail type 0 means the type part at the end of the ID was not recognised.
				if(delSensorReqParam.m_microLAN.getSensorDetailType() == 0) {
					throw new IllegalArgumentException("MicroLANID末尾のセンサ種別が不明です。");
				}
				
				// The object chosen for this sensor's category continues the parse of the "val"
				// pair.
				CommandMessageFacadeSensorCat1 cat1 = 
						m_cmfSc1Factory.createAndCast(delSensorReqParam.m_microLAN);
				cat1.setCommandParameterDelSensor(commandParameter, keyAndVal);
			}
		}
		if(keyAndVal.m_key.equals("ch")) {
			// The channel counts as given even when empty, whereas "val" counts only when
			// non-empty.
			delSensorReqParam.m_needParamExist_Ch = true;
			if(keyAndVal.m_val.length() > 0) {
				delSensorReqParam.m_strChannel = keyAndVal.m_val;
				if(MicroLANContainer.checkRange_Channel(keyAndVal.m_val) == false) {
					// The limit in the message is the largest single digit of
					// MicroLANContainer.SENSORID_CH_RADIX, written in that radix in upper case.
					throw new IllegalArgumentException("値の制限:1から"+
							Integer.toString(MicroLANContainer.SENSORID_CH_RADIX-1,
											MicroLANContainer.SENSORID_CH_RADIX)
											.toUpperCase()+"まで");
				}
			}
		}
		
		// Runs for every pair, letting the sensor-category object update the overall
		// required-parameter flag once both parts have arrived.
		CommandMessageFacadeSensorCat1 cat1 = 
				m_cmfSc1Factory.createAndCast(delSensorReqParam.m_microLAN);
		cat1.setNeedParamExist(commandParameter, keyAndVal);
	}
	
	/**
	 * DEL_DEMAND takes one numeric "val" in 0..12; an empty value leaves the required flag false,
	 * so the request fails as missing.
	 */
	private void setCommandParameterDelDemand(
			CommandParameterContainer commandParameter, 
			KeyAndValContainer keyAndVal) throws Exception {
		DelDemandReqParamContainer delDemandReqParam = 
				(DelDemandReqParamContainer)commandParameter.m_requestParam;
		
		if(keyAndVal.m_key.equals("val")) {
			if(keyAndVal.m_val.length() > 0) {
				delDemandReqParam.m_needParamExist = true;
				// A non-numeric value throws NumberFormatException here, before the range check
				// runs.
				delDemandReqParam.m_val = Integer.parseInt(keyAndVal.m_val);
				if(delDemandReqParam.m_val < 0 || 
						delDemandReqParam.m_val > 12) {
					throw new IllegalArgumentException("値の制限:0-12");
				}
			}
		}
	}
	
	/**
	 * The group number must be 1..32 and must name a group that the group registry returns.
	 */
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
				if(m_groupSettingManager.getGroupSetting(
						delGroupReqParam.m_group) == null) {
					// Thrown as RuntimeException rather than IllegalArgumentException, so
					// convertToParameter logs it through its generic branch.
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
				// The value is parsed before its length is checked, so a value the converter
				// accepts but that is not exactly eight characters long is still rejected here;
				// both failures end as an error reply.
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
				// An explicit empty val is treated as an error here rather than as a missing
				// parameter; both paths end in the same error reply.
				throw new Exception("データIDが不正[空文字]");
			}
		}
	}
	
	/**
	 * "type" selects the sensor kind and is required; "addr" is optional, but when given it must
	 * be non-empty and at most 50 characters.
	 */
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
				// The type value is wrapped as fourteen zeros + type + "_1" so initialize receives
				// a full ID string; only the sensor type decoded from it is checked afterwards.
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
			if(keyAndVal.m_val.length() <= 0) {
				throw new IllegalArgumentException("値が空欄");
			}
			scanSensorReqParam.m_needParamExist_id = true;
			scanSensorReqParam.m_id = keyAndVal.m_val;
			if(scanSensorReqParam.m_id.length() > 50) {
				throw new IllegalArgumentException("値の制限:50文字まで");
			}
		}
		
		// Only "type" decides completeness, so a message carrying addr alone fails as missing.
		if( scanSensorReqParam.m_needParamExist_type ) {
			scanSensorReqParam.m_needParamExist = true;
		}
		
	}
	
	/**
	 * Works on clones of the current demand, patlite and digital-out settings made in
	 * setParamContainer. Keys absent from the message keep their current values, while keys that
	 * are present but empty reset to the defaults below.
	 */
	private void setCommandParameterSetDemand(
			CommandParameterContainer commandParameter, 
			KeyAndValContainer keyAndVal) throws Exception {
		SetDemandReqParamContainer setDemandReqParam = 
				(SetDemandReqParamContainer)commandParameter.m_requestParam;
		
		if(keyAndVal.m_key.equals("datanum")) {
			if(keyAndVal.m_val.length() == 0) {
				setDemandReqParam.m_demandSetting.m_dataID = "";
			}
			else {
				setDemandReqParam.m_demandSetting.m_dataID = keyAndVal.m_val;
			}
		}
		if(keyAndVal.m_key.equals("lv4")) {
			if(keyAndVal.m_val.length() == 0) {
				// Levels are parsed with Integer.parseInt into double fields, so "450" is stored
				// as 450.0 while "450.5" fails as a number-format error.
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
				// An empty timespan gives 0; explicit values must be 0 or 1.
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
		if(keyAndVal.m_key.equals("phnip")) {
			// setIPAddress receives the raw value, and the 250-character limit is checked on what
			// getIPAddress returns afterwards.
			setDemandReqParam.m_netPatliteSetting.setIPAddress(keyAndVal.m_val);
			if(setDemandReqParam.m_netPatliteSetting.getIPAddress().length() > 250) {
				throw new IllegalArgumentException("値の制限:250文字まで");
			}
		}
		if(keyAndVal.m_key.equals("phnport")) {
			if(keyAndVal.m_val.length() == 0) {
				// An empty port falls back to 10000; non-empty values must lie in 1..99999.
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
		
		if(keyAndVal.m_key.equals("phnbuzzlv3")) {
			if(keyAndVal.m_val.length() == 0) {
				// Buzzer defaults differ per level, 2 for level 3 and 1 for level 2; both accept
				// 0..2.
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


    /**
     * Slot-numbered keys (ip1, user2, pass1, mode2, day1, interval2, time1 and so on) address the
     * two upload destinations; data, day_demand, day_daily and demand have no slot and apply to
     * the whole upload setting.
     */
    private void setCommandParameterSetFTPUpload(CommandParameterContainer commandParameter , KeyAndValContainer keyAndVal) throws Exception{
        // The allowed slot digits are the pieces of "1-2" split on "-".
        String[] searchString = m_stringConverter.splitString("1-2", "-");
        SetFTPUploadReqParamContainer setFTPUploadReqParam = (SetFTPUploadReqParamContainer)commandParameter.m_requestParam;
        // strip the slot number (1 or 2) from the key to get its base name
        String tmp = "";
        tmp = m_stringConverter.replaceFirst(keyAndVal.m_key, "1", "");
        String keyStr;
        // If removing a "1" changed nothing, a "2" is removed instead, so at most one slot digit
        // is taken off the key.
        if(tmp.equals(keyAndVal.m_key)){
             keyStr = m_stringConverter.replaceFirst(tmp, "2", "");
        }
        else{
            keyStr = tmp;
        }
        // A base name shorter than the key means a digit was removed; the digit is then read at
        // the offset equal to the base name's length. Example: "user2" gives base "user",
        // substring(4,5) = "2", array index 1.
        if(keyAndVal.m_key.length() > keyStr.length()){
            if(keyStr.equals("ip") == true){
                String positionStr = keyAndVal.m_key.substring(2,3);
                if(m_stringConverter.includesString(positionStr,searchString) == true){
                    // Array index is the slot digit minus 1, so "ip1" writes m_FTPAddress[0].
                    setFTPUploadReqParam.m_dataUploadSetting.m_FTPAddress[Integer.parseInt(positionStr)-1] = keyAndVal.m_val;
                    if(setFTPUploadReqParam.m_dataUploadSetting.m_FTPAddress[Integer.parseInt(positionStr)-1].length() > 50) throw new IllegalArgumentException("値の制限:50文字まで");
                }
            }
            else if(keyStr.equals("pass") == true){
                String positionStr = keyAndVal.m_key.substring(4,5);
                if(m_stringConverter.includesString(positionStr,searchString) == true){
                    setFTPUploadReqParam.m_dataUploadSetting.m_password[Integer.parseInt(positionStr)-1] = keyAndVal.m_val;
                    if(setFTPUploadReqParam.m_dataUploadSetting.m_password[Integer.parseInt(positionStr)-1].length() > 50) throw new IllegalArgumentException("値の制限:50文字まで");
                }
            }
            else if(keyStr.equals("user") == true){
                String positionStr = keyAndVal.m_key.substring(4,5);
                if(m_stringConverter.includesString(positionStr,searchString) == true){
                    setFTPUploadReqParam.m_dataUploadSetting.m_userName[Integer.parseInt(positionStr)-1] = keyAndVal.m_val;
                    if(setFTPUploadReqParam.m_dataUploadSetting.m_userName[Integer.parseInt(positionStr)-1].length() > 50) throw new IllegalArgumentException("値の制限:50文字まで");
                }
            }
            else if(keyStr.equals("mode") == true){
                String positionStr = keyAndVal.m_key.substring(4,5);
                if(m_stringConverter.includesString(positionStr,searchString) == true){
                    if(keyAndVal.m_val.length() == 0) setFTPUploadReqParam.m_dataUploadSetting.m_FTPMode[Integer.parseInt(positionStr)-1] = 0;
                    else{
                        setFTPUploadReqParam.m_dataUploadSetting.m_FTPMode[Integer.parseInt(positionStr)-1] = Integer.parseInt(keyAndVal.m_val);
                        if(setFTPUploadReqParam.m_dataUploadSetting.m_FTPMode[Integer.parseInt(positionStr)-1] < 0 || setFTPUploadReqParam.m_dataUploadSetting.m_FTPMode[Integer.parseInt(positionStr)-1] > 1) throw new IllegalArgumentException("値の制限:0-1");
                    }
                }
            }
            else if(keyStr.equals("day") == true){
                String positionStr = keyAndVal.m_key.substring(3,4);
                if(m_stringConverter.includesString(positionStr,searchString) == true){
                    // An empty day count defaults to 3; explicit values must be 0..60.
                    if(keyAndVal.m_val.length() == 0) setFTPUploadReqParam.m_dataUploadSetting.m_transDays[Integer.parseInt(positionStr)-1] = 3;
                    else{
                        setFTPUploadReqParam.m_dataUploadSetting.m_transDays[Integer.parseInt(positionStr)-1] = Integer.parseInt(keyAndVal.m_val);
                        if(setFTPUploadReqParam.m_dataUploadSetting.m_transDays[Integer.parseInt(positionStr)-1] < 0 || setFTPUploadReqParam.m_dataUploadSetting.m_transDays[Integer.parseInt(positionStr)-1] > 60) throw new IllegalArgumentException("値の制限:0-60");
                    }
                }
            }
            else if(keyStr.equals("interval") == true){
                String positionStr = keyAndVal.m_key.substring(8,9);
                if(m_stringConverter.includesString(positionStr,searchString) == true){
                    // interval takes a letter and a number: h1..23, n1..30 or m1..28. A value
                    // starting with "t", or an empty value, is stored without checks, and any
                    // other form is rejected before storing. Example: "h6" is stored, "h24" is
                    // rejected.
                    if(keyAndVal.m_val.startsWith("h") == true){
                        int tmpVal = Integer.parseInt(keyAndVal.m_val.substring(1));
                        if(tmpVal < 1 || tmpVal > 23) throw new IllegalArgumentException("値の制限:h1-23、 n1-30、m1-28");
                    }
                    else if(keyAndVal.m_val.startsWith("n") == true){
                        int tmpVal = Integer.parseInt(keyAndVal.m_val.substring(1));
                        if(tmpVal < 1 || tmpVal > 30) throw new IllegalArgumentException("値の制限:h1-23、 n1-30、m1-28");
                    }
                    else if(keyAndVal.m_val.startsWith("m") == true){
                        int tmpVal = Integer.parseInt(keyAndVal.m_val.substring(1));
                        if(tmpVal < 1 || tmpVal > 28) throw new IllegalArgumentException("値の制限:h1-23、 n1-30、m1-28");
                    }
                    else if(keyAndVal.m_val.startsWith("t") == true){
                    }
                    else if(keyAndVal.m_val.length() == 0){
                    }
                    else throw new IllegalArgumentException("値の制限:h1-23、 n1-30、m1-28");
                    setFTPUploadReqParam.m_dataUploadSetting.m_interval[Integer.parseInt(positionStr)-1] = keyAndVal.m_val;
                }
            }
            else if(keyStr.equals("time") == true){
                String positionStr = keyAndVal.m_key.substring(4,5);
                if(m_stringConverter.includesString(positionStr,searchString) == true){
                    // An empty start time defaults to 1; explicit values must be 1..23.
                    if(keyAndVal.m_val.length() == 0)setFTPUploadReqParam.m_dataUploadSetting.m_startTime[Integer.parseInt(positionStr)-1] = 1;
                    else{
                        setFTPUploadReqParam.m_dataUploadSetting.m_startTime[Integer.parseInt(positionStr)-1] = Integer.parseInt(keyAndVal.m_val);
                        if(setFTPUploadReqParam.m_dataUploadSetting.m_startTime[Integer.parseInt(positionStr)-1] < 1 || setFTPUploadReqParam.m_dataUploadSetting.m_startTime[Integer.parseInt(positionStr)-1] > 23) throw new IllegalArgumentException("値の制限:1-23");
                    }
                }
            }
        }
        // Runs for every key after the slot branch but matches only the unslotted names; each flag
        // defaults to 1 when empty and must be 0 or 1.
        if(keyAndVal.m_key.equals("data")==true){
            int flag;
            if(keyAndVal.m_val.length() == 0) flag = 1;
            else{
                flag = Integer.parseInt(keyAndVal.m_val);
                if(flag < 0 || flag > 1) throw new IllegalArgumentException("値の制限:0-1");
            }
            setFTPUploadReqParam.m_dataUploadSetting.m_data = flag;
        }
        else if(keyAndVal.m_key.equals("day_demand")==true){
            int flag;
            if(keyAndVal.m_val.length() == 0) flag = 1;
            else{
                flag = Integer.parseInt(keyAndVal.m_val);
                if(flag < 0 || flag > 1) throw new IllegalArgumentException("値の制限:0-1");
            }
            setFTPUploadReqParam.m_dataUploadSetting.m_day_demand = flag;
        }
        else if(keyAndVal.m_key.equals("day_daily")==true){
            int flag;
            if(keyAndVal.m_val.length() == 0) flag = 1;
            else{
                flag = Integer.parseInt(keyAndVal.m_val);
                if(flag < 0 || flag > 1) throw new IllegalArgumentException("値の制限:0-1");
            }
            setFTPUploadReqParam.m_dataUploadSetting.m_day_daily = flag;
        }
        else if(keyAndVal.m_key.equals("demand")==true){
            int flag;
            if(keyAndVal.m_val.length() == 0) flag = 1;
            else{
                flag = Integer.parseInt(keyAndVal.m_val);
                if(flag < 0 || flag > 1) throw new IllegalArgumentException("値の制限:0-1");
            }
            setFTPUploadReqParam.m_dataUploadSetting.m_demand = flag;
        }
    }

    /**
     * Records open with "num"; name, max, min, unit1, unit2, id1..id8 and target write into the
     * record selected by the latest num, so each record's num must come first. The array is the
     * group list that setParamContainer took from the group registry.
     */
    private int setCommandParameterSetGroup(CommandParameterContainer commandParameter , KeyAndValContainer keyAndVal , int subParamCount)throws Exception{
        int endNo = 8;
        String[] searchString = new String[endNo];
        for(int i=0;i<endNo;i++){
            searchString[i]=Integer.toString(i+1);
        }
        SetGroupReqParamContainer setGroupReqParam = (SetGroupReqParamContainer)commandParameter.m_requestParam;
        if(keyAndVal.m_key.equals("num")==true){
            // The record index advances even when num is empty, but then the record gets no ID and
            // the required flag is not set by it.
            subParamCount++;
            if(keyAndVal.m_val.length() > 0){
                setGroupReqParam.m_needParamExist = true;
                setGroupReqParam.m_groupSetting[subParamCount].m_ID = Integer.parseInt(keyAndVal.m_val);
                if(setGroupReqParam.m_groupSetting[subParamCount].m_ID < 1 || setGroupReqParam.m_groupSetting[subParamCount].m_ID > 32) throw new IllegalArgumentException("値の制限:1-32");
            }
        }
        else if(keyAndVal.m_key.equals("name")==true){
            setGroupReqParam.m_groupSetting[subParamCount].m_name = keyAndVal.m_val;
            if(setGroupReqParam.m_groupSetting[subParamCount].m_name.length() > 50) throw new IllegalArgumentException("値の制限:50文字まで");
        }
        else if(keyAndVal.m_key.equals("max")==true){
            if(keyAndVal.m_val.length() == 0) setGroupReqParam.m_groupSetting[subParamCount].m_scaleMax = 0.0;
            else{
                setGroupReqParam.m_groupSetting[subParamCount].m_scaleMax = Double.parseDouble(keyAndVal.m_val);
                // Written as negated comparisons, so a parsed NaN fails both tests and is rejected
                // along with values outside -99999..99999.
                if((!(setGroupReqParam.m_groupSetting[subParamCount].m_scaleMax >=  -99999.0)) ||(!(setGroupReqParam.m_groupSetting[subParamCount].m_scaleMax <= 99999.0))) throw new IllegalArgumentException("値の制限:-99999 - 99999");
            }
        }
        else if(keyAndVal.m_key.equals("min")==true){
            if(keyAndVal.m_val.length() == 0) setGroupReqParam.m_groupSetting[subParamCount].m_scaleMin = 0.0;
            else{
                setGroupReqParam.m_groupSetting[subParamCount].m_scaleMin = Double.parseDouble(keyAndVal.m_val);
                if((!(setGroupReqParam.m_groupSetting[subParamCount].m_scaleMin >=  -99999.0)) ||(!(setGroupReqParam.m_groupSetting[subParamCount].m_scaleMin <= 99999.0))) throw new IllegalArgumentException("値の制限:-99999 - 99999");
            }
        }
        else if(keyAndVal.m_key.equals("unit1")==true){
            setGroupReqParam.m_groupSetting[subParamCount].m_unitName1 = keyAndVal.m_val;
            if(setGroupReqParam.m_groupSetting[subParamCount].m_unitName1.length() > 50) throw new IllegalArgumentException("値の制限:50文字まで");
        }
        else if(keyAndVal.m_key.equals("unit2")==true){
            setGroupReqParam.m_groupSetting[subParamCount].m_unitName2 = keyAndVal.m_val;
            if(setGroupReqParam.m_groupSetting[subParamCount].m_unitName2.length() > 50) throw new IllegalArgumentException("値の制限:50文字まで");
        }
        else if((m_stringConverter.includeString(keyAndVal.m_key ,"id") == true)&&
                (m_stringConverter.includesString(keyAndVal.m_key,searchString) == true)){
            // Reached for keys containing "id" and one of "1".."8"; the third character picks the
            // data-ID slot, so "id3" writes m_dataID[2].
            if(keyAndVal.m_val.length() == 0)setGroupReqParam.m_groupSetting[subParamCount].m_dataID[Integer.parseInt(keyAndVal.m_key.substring(2,3))-1] = "";
            else setGroupReqParam.m_groupSetting[subParamCount].m_dataID[Integer.parseInt(keyAndVal.m_key.substring(2,3))-1] = keyAndVal.m_val;
        }
        else if(keyAndVal.m_key.equals("target")==true){
            // Any value other than "0", including an empty one, sets target to true.
            setGroupReqParam.m_groupSetting[subParamCount].m_target = !keyAndVal.m_val.equals("0");
        }
        return 	subParamCount;
    }

    /**
     * Only slot 1 exists for the address (key ip1). The three post switches take 0 or 1, with 0
     * when empty. The status time takes hour 0..23 and minute 0..59, and the container's default
     * constants apply when a value is empty.
     */
    private void setCommandParameterSetHttpPost(CommandParameterContainer commandParameter , KeyAndValContainer keyAndVal) throws Exception{
        int endNo = 1;
        String[] searchString = new String[endNo];
        for(int i=0;i<endNo;i++){
            searchString[i]=Integer.toString(i+1);
            m_trace.out(1,this.getClass().getName()+" "+ "setCommandParameterSetHttpPost","searchString[" +i+ "] = "+searchString[i]);
        }
        SetHttpPostReqParamContainer setPostReqParam = (SetHttpPostReqParamContainer)commandParameter.m_requestParam;
        m_trace.out(1,this.getClass().getName()+" "+ "setCommandParameterSetHttpPost","keyAndVal.m_key = " +keyAndVal.m_key);
        // Matching goes through includeString and includesString, so the third character of the
        // matched key supplies the slot number.
        if((m_stringConverter.includeString(keyAndVal.m_key ,"ip") == true)&&
                (m_stringConverter.includesString(keyAndVal.m_key,searchString) == true)){
            String positionStr = keyAndVal.m_key.substring(2,3);
            setPostReqParam.m_httpPostSetting.m_HTTPAddress[Integer.parseInt(positionStr)-1] = keyAndVal.m_val;
            m_trace.out(1,this.getClass().getName()+" "+ "setCommandParameterSetHttpPost","setPostReqParam.m_httpPostSetting.m_HTTPAddress[" +(Integer.parseInt(positionStr)-1)+"] = "+keyAndVal.m_val);
            if(setPostReqParam.m_httpPostSetting.m_HTTPAddress[Integer.parseInt(positionStr)-1].length() > 50) throw new IllegalArgumentException("値の制限:50文字まで");
        }
        else if(keyAndVal.m_key.equals("allnow")==true){
            if(keyAndVal.m_val.length() == 0) setPostReqParam.m_httpPostSetting.m_postallnow = 0;
            else{
                setPostReqParam.m_httpPostSetting.m_postallnow = Integer.parseInt(keyAndVal.m_val);
            }
            m_trace.out(1,this.getClass().getName()+" "+ "setCommandParameterSetHttpPost","setPostReqParam.m_httpPostSetting.m_postallnow = "+ keyAndVal.m_val);
            // The value is stored before the range check, and a value outside 0..1 is then
            // rejected.
            if(setPostReqParam.m_httpPostSetting.m_postallnow > 1 || setPostReqParam.m_httpPostSetting.m_postallnow < 0) throw new IllegalArgumentException("値の制限:0または1");
        }
        else if(keyAndVal.m_key.equals("nowdemand")==true){
            if(keyAndVal.m_val.length() == 0) setPostReqParam.m_httpPostSetting.m_postdemand = 0;
            else{
                setPostReqParam.m_httpPostSetting.m_postdemand = Integer.parseInt(keyAndVal.m_val);
            }
            m_trace.out(1,this.getClass().getName()+" "+ "setCommandParameterSetHttpPost","setPostReqParam.m_httpPostSetting.m_postdemand = "+ keyAndVal.m_val);
            if(setPostReqParam.m_httpPostSetting.m_postdemand > 1 || setPostReqParam.m_httpPostSetting.m_postdemand < 0) throw new IllegalArgumentException("値の制限:0または1");
        }
        else if(keyAndVal.m_key.equals("status")==true){
            if(keyAndVal.m_val.length() == 0) setPostReqParam.m_httpPostSetting.m_poststatus = 0;
            else{
                setPostReqParam.m_httpPostSetting.m_poststatus = Integer.parseInt(keyAndVal.m_val);
            }
            m_trace.out(1,this.getClass().getName()+" "+ "setCommandParameterSetHttpPost","setPostReqParam.m_httpPostSetting.m_poststatus = "+ keyAndVal.m_val);
            if(setPostReqParam.m_httpPostSetting.m_poststatus > 1 || setPostReqParam.m_httpPostSetting.m_poststatus < 0) throw new IllegalArgumentException("値の制限:0または1");
        }
        else if(keyAndVal.m_key.equals("status_hour")==true){
            if(keyAndVal.m_val.length() == 0) setPostReqParam.m_httpPostSetting.m_poststatus_hour = HttpPostSettingContainer.DEFAULT_POST_HOUR;
            else{
                setPostReqParam.m_httpPostSetting.m_poststatus_hour = Integer.parseInt(keyAndVal.m_val);
            }
            m_trace.out(1,this.getClass().getName()+" "+ "setCommandParameterSetHttpPost","setPostReqParam.m_httpPostSetting.m_poststatus_hour = "+ keyAndVal.m_val);
            if(setPostReqParam.m_httpPostSetting.m_poststatus_hour > 23 || setPostReqParam.m_httpPostSetting.m_poststatus_hour < 0) throw new IllegalArgumentException("値の制限:0～23");
        }
        else if(keyAndVal.m_key.equals("status_min")==true){
            if(keyAndVal.m_val.length() == 0) setPostReqParam.m_httpPostSetting.m_poststatus_min = HttpPostSettingContainer.DEFAULT_POST_MINUTE;
            else{
                setPostReqParam.m_httpPostSetting.m_poststatus_min = Integer.parseInt(keyAndVal.m_val);
            }
            m_trace.out(1,this.getClass().getName()+" "+ "setCommandParameterSetHttpPost","setPostReqParam.m_httpPostSetting.m_poststatus_min = "+ keyAndVal.m_val);
            if(setPostReqParam.m_httpPostSetting.m_poststatus_min > 59 || setPostReqParam.m_httpPostSetting.m_poststatus_min < 0) throw new IllegalArgumentException("値の制限:0～59");
        }
    }


	/**
	 * メール設定のSetMailReqParamContainerを設定するメソッド
	 * @param commandParameter CommandParameterContainer
	 * @param keyAndVal キーと値を含む構造体
	 * @throws Exception
	 */
	private void setCommandParameterSetMail(CommandParameterContainer commandParameter
			, KeyAndValContainer keyAndVal) throws Exception {

		// Five recipient slots, matched as sendto1..sendto5.
		int endNo = 5;
		String[] searchString = new String[endNo];

		//1からMaxまでの文字列を作る
		for(int i = 0; i < endNo; i += 1) {
			searchString[i] = Integer.toString(i + 1);
		}

		SetMailReqParamContainer setMailReqParam =
			(SetMailReqParamContainer) commandParameter.m_requestParam;

		if (m_stringConverter.includeString(keyAndVal.m_key, "sendto") &&
			m_stringConverter.includesString(keyAndVal.m_key, searchString)) {

			// "sendto" is six characters long, so the slot digit is the seventh; "sendto3" writes
			// m_sendTo[2].
			String positionStr = keyAndVal.m_key.substring(6, 7);
			setMailReqParam.m_mailSendSetting.m_sendTo[Integer.parseInt(positionStr) - 1] = keyAndVal.m_val;
			if( setMailReqParam.m_mailSendSetting.m_sendTo[Integer.parseInt(positionStr) - 1].length() > 50){
				throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
            }
		}
		else if (keyAndVal.m_key.equals("ip")) {
			setMailReqParam.m_mailSendSetting.m_SMTPAddress = keyAndVal.m_val;
			if( setMailReqParam.m_mailSendSetting.m_SMTPAddress.length() > 50){
				throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
                                }
		}
                else if (keyAndVal.m_key.equals("port")) {
			if (keyAndVal.m_val.length() == 0){
				// An empty port falls back to 25; explicit values must be 1..99999.
				setMailReqParam.m_mailSendSetting.m_SMTPPort = 25;
			}
			else{
				setMailReqParam.m_mailSendSetting.m_SMTPPort = Integer.parseInt(keyAndVal.m_val);
				if( setMailReqParam.m_mailSendSetting.m_SMTPPort < 1 ||
                                    setMailReqParam.m_mailSendSetting.m_SMTPPort > 99999 ){
					throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:1-99999" );
                                }
			}
		}
		else if (keyAndVal.m_key.equals("mode")) {
			if (keyAndVal.m_val.length() == 0) {
                            setMailReqParam.m_mailSendSetting.m_needAuthenticate = false; //モードのデフォ値
			}
			else{

				// Only "0" and "1" reach convertStrToBoolean; an empty mode means no
				// authentication.
				if((keyAndVal.m_val.equals("0")) ||( keyAndVal.m_val.equals("1")) ) {
                                setMailReqParam.m_mailSendSetting.m_needAuthenticate =
                                    stringConvet.convertStrToBoolean(keyAndVal.m_val);
				}
				else { throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:0-1" ); }
			}
		}
		else if (keyAndVal.m_key.equals("user")) {
			setMailReqParam.m_mailSendSetting.m_userName = keyAndVal.m_val;
			if( setMailReqParam.m_mailSendSetting.m_userName.length() > 50 )
			{
				throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
                        }
		}
		else if (keyAndVal.m_key.equals("pass")) {
			setMailReqParam.m_mailSendSetting.m_password = keyAndVal.m_val;
			if( setMailReqParam.m_mailSendSetting.m_password.length() > 50 )
			{
				throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
                        }
		}
		else if (keyAndVal.m_key.equals("from")) {
			setMailReqParam.m_mailSendSetting.m_from = keyAndVal.m_val;
			if( setMailReqParam.m_mailSendSetting.m_from.length() > 50 )
			{
				throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
                        }
		}
	}


	/**
	 * 最大転送ユニット設定のSetMTUReqParamContainerを設定するメソッド
	 * @param commandParameter CommandParameterContainer
	 * @param keyAndVal キーと値を含む構造体
	 * @throws Exception
	 */
	private void setCommandParameterSetMTU(CommandParameterContainer commandParameter
			, KeyAndValContainer keyAndVal) throws Exception {
		SetMTUReqParamContainer setMtuReqParam =
			(SetMTUReqParamContainer) commandParameter.m_requestParam;

		if (keyAndVal.m_key.equals("val")) {
			// valが一つしか存在しない
			if (keyAndVal.m_val.length() == 0){
			// An empty val falls back to 1500; setParamContainer seeded m_MTU with the current
			// MTU, so a missing val keeps that value.
			setMtuReqParam.m_MTU = 1500;
			}
			else   {
				setMtuReqParam.m_MTU = Integer.parseInt(keyAndVal.m_val);
				if ( setMtuReqParam.m_MTU < 300 ||
													 setMtuReqParam.m_MTU > 1600){
					throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:300-1600" );
													 }
			}

		}
	}

	/**
	 * ネットワーク関連設定のSetNetworkReqParamContainerを設定するメソッド
	 * @param commandParameter CommandParameterContainer
	 * @param keyAndVal キーと値を含む構造体
	 * @throws Exception
	 */
	private void setCommandParameterSetNetwork(CommandParameterContainer commandParameter
			, KeyAndValContainer keyAndVal) throws Exception {

		SetNetworkReqParamContainer setNetworkReqParam =
			(SetNetworkReqParamContainer) commandParameter.m_requestParam;

		// SET_NETWORK works on a clone of the current network setting. Empty ip and mask fall back
		// to fixed defaults, while gw, dns and the proxy address, user and password store an empty
		// string as given.
		if (keyAndVal.m_key.equals("ip")) {
			if (keyAndVal.m_val.length() == 0){
			setNetworkReqParam.m_networkSetting.m_IPAddress = "192.168.0.3";
			}
			else   {
				setNetworkReqParam.m_networkSetting.m_IPAddress = keyAndVal.m_val;
				if( setNetworkReqParam.m_networkSetting.m_IPAddress.length() > 50 )
				{
					throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
				}
			}
		}
		if (keyAndVal.m_key.equals("mask")) {
			if (keyAndVal.m_val.length() == 0){
                            setNetworkReqParam.m_networkSetting.m_subnetMask = "255.255.255.0";
			}
			else   {
				setNetworkReqParam.m_networkSetting.m_subnetMask = keyAndVal.m_val;
				if( setNetworkReqParam.m_networkSetting.m_subnetMask.length() > 50 )
				{
					throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
                                }
			}
		}
		if (keyAndVal.m_key.equals("gw")) {
			setNetworkReqParam.m_networkSetting.m_defaultGateway =
                            keyAndVal.m_val;
			if( setNetworkReqParam.m_networkSetting.m_defaultGateway.length() > 50 )
			{
				throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
                        }
		}
		if (keyAndVal.m_key.equals("dns")) {
			setNetworkReqParam.m_networkSetting.m_DNSServer = keyAndVal.m_val;
			if( setNetworkReqParam.m_networkSetting.m_DNSServer.length() > 50 )
			{
				throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
                        }
		}
		if (keyAndVal.m_key.equals("mtu")) {
			if (keyAndVal.m_val.length() == 0){
                            setNetworkReqParam.m_networkSetting.m_MTU = 1500;
			}
			else   {
				setNetworkReqParam.m_networkSetting.m_MTU = Integer.parseInt(keyAndVal.m_val);
				if ( setNetworkReqParam.m_networkSetting.m_MTU < 300 ||
					 setNetworkReqParam.m_networkSetting.m_MTU > 1600){
					throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:300-1600" );
                                }
			}

		}
		if (keyAndVal.m_key.equals("httpport")) {
			if (keyAndVal.m_val.length() == 0){
				setNetworkReqParam.m_networkSetting.m_webPortNo = 80;
			}
			else   {
				setNetworkReqParam.m_networkSetting.m_webPortNo = Integer.parseInt(keyAndVal.m_val);
				if( setNetworkReqParam.m_networkSetting.m_webPortNo < 1 ||
                                    setNetworkReqParam.m_networkSetting.m_webPortNo > 99999 ){
					throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:1-99999" );
                                }
			}
		}
		if (keyAndVal.m_key.equals("cmdport")) {
			if (keyAndVal.m_val.length() == 0){
                            // An empty command port falls back to 5963, the same default
                            // SET_SOCKET uses.
                            setNetworkReqParam.m_networkSetting.m_commandPortNo = 5963;
			}
			else   {
                            setNetworkReqParam.m_networkSetting.m_commandPortNo = Integer.parseInt(keyAndVal.m_val);
                            if( setNetworkReqParam.m_networkSetting.m_commandPortNo < 1 ||
                                setNetworkReqParam.m_networkSetting.m_commandPortNo > 99999 ){
                                throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:1-99999" );
                            }
			}
		}

		if (keyAndVal.m_key.equals("pxyip")) {
			setNetworkReqParam.m_networkSetting.m_proxyAddress = keyAndVal.m_val;
			if( setNetworkReqParam.m_networkSetting.m_proxyAddress.length() > 50 )
			{
				throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
                        }
		}
		if (keyAndVal.m_key.equals("pxyport")) {
			if (keyAndVal.m_val.length() == 0){
                            setNetworkReqParam.m_networkSetting.m_proxyPort = 3128;
			}
			else   {
                            setNetworkReqParam.m_networkSetting.m_proxyPort = Integer.parseInt(keyAndVal.m_val);
                            if( setNetworkReqParam.m_networkSetting.m_proxyPort < 1 ||
                                setNetworkReqParam.m_networkSetting.m_proxyPort > 99999 ){
                                throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:1-99999" );
                            }
			}
		}
		if (keyAndVal.m_key.equals("pxyuser")) {
			setNetworkReqParam.m_networkSetting.m_proxyUserName = keyAndVal.m_val;
			if( setNetworkReqParam.m_networkSetting.m_proxyUserName.length() > 50 )
			{
				throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
                        }
		}
		if (keyAndVal.m_key.equals("pxypass")) {
			setNetworkReqParam.m_networkSetting.m_proxyPassword = keyAndVal.m_val;
			if( setNetworkReqParam.m_networkSetting.m_proxyPassword.length() > 50 )
			{
				throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
                        }
		}
		if (keyAndVal.m_key.equals("dhcp")) {
			// Only "1" enables DHCP; any other value, including an empty one, disables it.
			if (keyAndVal.m_val.equals( "1")) {
				setNetworkReqParam.m_networkSetting.m_useDHCP = true;
                        }
			else{
				setNetworkReqParam.m_networkSetting.m_useDHCP = false;
                        }
		}

		if (keyAndVal.m_key.equals("connecttimeout")) {
	        m_trace.out(1, this.getClass().getName() +
	             " " + "setCommandParameterSetNetwork", "key = connecttimeout val = " + keyAndVal.m_val);
			if (keyAndVal.m_val.length() == 0){
			    // Timeouts default to 10000 (connect) and 5000 (read) when empty, the same as
			    // SET_TIMEOUT; explicit values must be 1..99999.
			    setNetworkReqParam.m_networkSetting.m_connectTimeout = 10000;
			}
			else   {
				setNetworkReqParam.m_networkSetting.m_connectTimeout = Integer.parseInt(keyAndVal.m_val);
				if( setNetworkReqParam.m_networkSetting.m_connectTimeout < 1 ||
                    setNetworkReqParam.m_networkSetting.m_connectTimeout > 99999 ){
					throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:1-99999" );
                }
			}
		}
		
		if (keyAndVal.m_key.equals("readtimeout")) {
	        m_trace.out(1, this.getClass().getName() +
	                " " + "setCommandParameterSetNetwork", "key = readtimeout val = " + keyAndVal.m_val);
			if (keyAndVal.m_val.length() == 0){
				setNetworkReqParam.m_networkSetting.m_readTimeout = 5000;
			}
			else   {
				setNetworkReqParam.m_networkSetting.m_readTimeout = Integer.parseInt(keyAndVal.m_val);
				if( setNetworkReqParam.m_networkSetting.m_readTimeout < 1 ||
				    setNetworkReqParam.m_networkSetting.m_readTimeout > 99999 ){
					throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:1-99999" );
		        }
		    }
		}
	}

	/**
	 * 電話番号マスク設定のSetPhnrMaskReqParamContainerを設定するメソッド
	 * @param commandParameter CommandParameterContainer
	 * @param keyAndVal キーと値を含む構造体
	 * @throws Exception
	 */
	private void setCommandParameterSetPhnrMask(CommandParameterContainer commandParameter
			, KeyAndValContainer keyAndVal) throws Exception {
		SetPhnrMaskReqParamContainer setPhnrMaskReqParam =
			(SetPhnrMaskReqParamContainer) commandParameter.m_requestParam;

		if (keyAndVal.m_key.equals("val")) {
			// valが一つしか存在しない
			if (keyAndVal.m_val.length() == 0){
                            // An empty val falls back to 255; explicit values must be 0..255. The
                            // request was seeded with the current mask, so a missing val keeps it.
                            setPhnrMaskReqParam.m_mask = 255;
			}
			else   {
                            setPhnrMaskReqParam.m_mask = Integer.parseInt(keyAndVal.m_val);
                            if ( setPhnrMaskReqParam.m_mask < 0 ||
                                setPhnrMaskReqParam.m_mask > 255){
                                throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:0-255" );
                            }
			}
		}
	}


    /**
     * Records open with "id", a MicroLANID_CH whose sensor must already be registered; later keys
     * edit the sensor settings loaded for that ID into m_ixneno[subParamCount].
     */
    private int setCommandParameterSetSensor(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal, int subParamCount) throws Exception {
        SetSensorReqParamContainer setSensorReqParam = (SetSensorReqParamContainer)commandParameter.m_requestParam;

        if (keyAndVal.m_key.equals("id")) {
            // The record index advances even for an empty id, but then the slot is not loaded and
            // this record does not set the required flag.
            subParamCount++;
            if (0 < keyAndVal.m_val.length()) {
                setSensorReqParam.m_needParamExist = true;
                setSensorReqParam.m_ixneno[subParamCount].m_microLANIDCh.initialize(keyAndVal.m_val);
                if(setSensorReqParam.m_ixneno[subParamCount].m_microLANIDCh.getSensorDetailType()==0) {
                    throw new IllegalArgumentException("MicroLANID末尾のセンサ種別が不明です。");
                }
                
                // The data-ID lookup and the settings fetch run together under a lock on the
                // registry object, so code that synchronizes on it cannot interleave between them.
                synchronized(m_ixneNoManager) {
                    // ＩＤ取得
                    String id = m_ixneNoManager.getDataID(setSensorReqParam.m_ixneno[subParamCount].m_microLANIDCh);
                    // An empty data ID means the MicroLANID_CH is not registered. Otherwise the
                    // slot is replaced by the container getIxneNo returns, later keys write into
                    // that object, and the sensor type is then read from that container's
                    // m_microLANIDCh.
                    if (id.equals("")) {
                        throw new RuntimeException("該当するMicroLANID_CHのセンサが存在しません。");
                    }
                    // センサ設定取得
                    setSensorReqParam.m_ixneno[subParamCount] = m_ixneNoManager.getIxneNo(id);
                }
                
                // センサ種別は指定されたMicroLANID_CHのものに変更
                setSensorReqParam.m_ixneno[subParamCount].m_sensorType = setSensorReqParam.m_ixneno[subParamCount].m_microLANIDCh.getSensorType();
            }
        } else if (keyAndVal.m_key.equals("num")) {
            // num cannot change a sensor's data ID: a non-empty value must equal the stored ID,
            // and an empty value clears it.
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_dataID = "";
            } else if (!keyAndVal.m_val.equals(setSensorReqParam.m_ixneno[subParamCount].m_dataID)) {
                throw new RuntimeException("データIDが異なります。");
            }
        } else if (keyAndVal.m_key.equals("name")) {
            if (keyAndVal.m_val.length() == 0) {
                // An empty name defaults to the MicroLANID_CH string of the record.
                setSensorReqParam.m_ixneno[subParamCount].m_name = setSensorReqParam.m_ixneno[subParamCount].m_microLANIDCh.toString();
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_name = keyAndVal.m_val;
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_name.length() <= 50)) {
                    throw new IllegalArgumentException("値の制限:50文字まで");
                }
            }
        } else if (keyAndVal.m_key.equals("enable")) {
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_isValid = false;
            } else {
                if (!(keyAndVal.m_val.equals("0") || keyAndVal.m_val.equals("1"))) {
                    throw new IllegalArgumentException("値の制限:0-1");
                }

                setSensorReqParam.m_ixneno[subParamCount].m_isValid = stringConvet.convertStrToBoolean(keyAndVal.m_val);
            }
        } else if (keyAndVal.m_key.equals("rate")) {
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_multiplyingFactor = 1.0;
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_multiplyingFactor = Double.parseDouble(keyAndVal.m_val);
                // The negated form rejects NaN as well as factors outside 0..1000.0.
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_multiplyingFactor >= 0.0
                        && setSensorReqParam.m_ixneno[subParamCount].m_multiplyingFactor <= 1000.0)) {
                    throw new IllegalArgumentException("値の制限:0-1000.0");
                }
            }
        } else if (keyAndVal.m_key.equals("valname1")) {
            setSensorReqParam.m_ixneno[subParamCount].m_measurementNameA = keyAndVal.m_val;
            if (!(setSensorReqParam.m_ixneno[subParamCount].m_measurementNameA.length() <= 50)) {
                throw new IllegalArgumentException("値の制限:50文字まで");
            }
        } else if (keyAndVal.m_key.equals("valname2")) {
            setSensorReqParam.m_ixneno[subParamCount].m_measurementNameB = keyAndVal.m_val;
            if (!(setSensorReqParam.m_ixneno[subParamCount].m_measurementNameB.length() <= 50)) {
                throw new IllegalArgumentException("値の制限:50文字まで");
            }
        } else if (keyAndVal.m_key.equals("unit1")) {
            setSensorReqParam.m_ixneno[subParamCount].m_unitName1 = keyAndVal.m_val;
            if (!(setSensorReqParam.m_ixneno[subParamCount].m_unitName1.length() <= 50)) {
                throw new IllegalArgumentException("値の制限:50文字まで");
            }
        } else if (keyAndVal.m_key.equals("unit2")) {
            setSensorReqParam.m_ixneno[subParamCount].m_unitName2 = keyAndVal.m_val;
            if (!(setSensorReqParam.m_ixneno[subParamCount].m_unitName2.length() <= 50)) {
                throw new IllegalArgumentException("値の制限:50文字まで");
            }
        } else if (keyAndVal.m_key.equals("mode")) {
            if (keyAndVal.m_val.length() == 0) {
                // Defaults depend on the sensor type: type 2 gets input mode 3 (and 100.0 for an
                // empty max), other types get 0 (and 0.0).
                if( 2 == setSensorReqParam.m_ixneno[subParamCount].m_sensorType ){
                    setSensorReqParam.m_ixneno[subParamCount].m_inputMode = 3;
                }else{
                    setSensorReqParam.m_ixneno[subParamCount].m_inputMode = 0;
                }
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_inputMode = Integer.parseInt(keyAndVal.m_val);
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_inputMode >= 0
                        && setSensorReqParam.m_ixneno[subParamCount].m_inputMode <= 4)) {
                    throw new IllegalArgumentException("値の制限:0-4");
                }
            }
        } else if (keyAndVal.m_key.equals("max")) {
            if (keyAndVal.m_val.length() == 0) {
                if( 2 == setSensorReqParam.m_ixneno[subParamCount].m_sensorType ){
                    setSensorReqParam.m_ixneno[subParamCount].m_100PercentVal = 100.0;
                }else{
                    setSensorReqParam.m_ixneno[subParamCount].m_100PercentVal = 0.0;
                }
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_100PercentVal = Double.parseDouble(keyAndVal.m_val);
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_100PercentVal >= -99999.0
                        && setSensorReqParam.m_ixneno[subParamCount].m_100PercentVal <= 99999.0)) {
                    throw new IllegalArgumentException("値の制限:-99999 - 99999");
                }
            }
        } else if (keyAndVal.m_key.equals("min")) {
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_0PercentVal =0.0;
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_0PercentVal = Double.parseDouble(keyAndVal.m_val);
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_0PercentVal >= -99999.0
                        && setSensorReqParam.m_ixneno[subParamCount].m_0PercentVal <= 99999.0)) {
                    throw new IllegalArgumentException("値の制限:-99999 - 99999");
                }
            }
        } else if (keyAndVal.m_key.equals("threshold1")) {
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_thresholdA = 0.0;
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_thresholdA = Double.parseDouble(keyAndVal.m_val);
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_thresholdA >= -99999.0
                        && setSensorReqParam.m_ixneno[subParamCount].m_thresholdA <= 99999.0)) {
                    throw new IllegalArgumentException("値の制限:-99999 - 99999");
                }
            }
        } else if (keyAndVal.m_key.equals("threshold2")) {
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_thresholdB = 0.0;
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_thresholdB = Double.parseDouble(keyAndVal.m_val);
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_thresholdB >= -99999.0
                        && setSensorReqParam.m_ixneno[subParamCount].m_thresholdB <= 99999.0)) {
                    throw new IllegalArgumentException("値の制限:-99999 - 99999");
                }
            }
        } else if (keyAndVal.m_key.equals("onname")) {
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_OnDisplay = "ON";
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_OnDisplay = keyAndVal.m_val;
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_OnDisplay.length() <= 50)) {
                    throw new IllegalArgumentException("値の制限:50文字まで");
                }
            }
        } else if (keyAndVal.m_key.equals("offname")) {
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_OffDisplay = "OFF";
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_OffDisplay = keyAndVal.m_val;
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_OffDisplay.length() <= 50)) {
                    throw new IllegalArgumentException("値の制限:50文字まで");
                }
            }
        } else if (keyAndVal.m_key.equals("sort")) {
            if (keyAndVal.m_val.length() == 0) {
                // An empty sort gives -1, while explicit values must be 1..99999, so -1 comes only
                // from the empty case.
                setSensorReqParam.m_ixneno[subParamCount].m_displayOrder = -1;
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_displayOrder = Integer.parseInt(keyAndVal.m_val);
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_displayOrder >= 1
                        && setSensorReqParam.m_ixneno[subParamCount].m_displayOrder <= 99999)) {
                    throw new IllegalArgumentException("値の制限:1 - 99999");
                }
            }
        } else if (keyAndVal.m_key.equals("scalemin")) {
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_scaleMin = 0.0;
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_scaleMin = Double.parseDouble(keyAndVal.m_val);
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_scaleMin >= -99999.0
                        && setSensorReqParam.m_ixneno[subParamCount].m_scaleMin <= 99999.0)) {
                    throw new IllegalArgumentException("値の制限:-99999 - 99999");
                }
            }
        } else if (keyAndVal.m_key.equals("scalemax")) {
            if (keyAndVal.m_val.length() == 0) {
                // 既定の目盛り上限はセンサ詳細種別で決まる
                double max = 0.0;
                // An empty scalemax takes its default from the detail type: 1 gives 500.0, 20 and
                // 22 give 100.0, 21 gives 50.0, and any other type gives 0.0.
                switch (setSensorReqParam.m_ixneno[subParamCount].m_microLANIDCh.getSensorDetailType()) {
                case 1:
                    max = 500.0;
                    break;
                case 20:
                    max = 100.0;
                    break;
                case 21:
                    max = 50.0;
                    break;
                case 22:
                    max = 100.0;
                    break;
                default:
                    break;
                }
                setSensorReqParam.m_ixneno[subParamCount].m_scaleMax = max;
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_scaleMax = Double.parseDouble(keyAndVal.m_val);
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_scaleMax >= -99999.0
                        && setSensorReqParam.m_ixneno[subParamCount].m_scaleMax <= 99999.0)) {
                    throw new IllegalArgumentException("値の制限:-99999 - 99999");
                }
            }
        } else if (keyAndVal.m_key.equals("another")) {
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_isOtherLine = false;
            } else {
                if (!(keyAndVal.m_val.equals("0") || keyAndVal.m_val.equals("1"))) {
                    throw new IllegalArgumentException("値の制限:0-1");
                }
                setSensorReqParam.m_ixneno[subParamCount].m_isOtherLine = stringConvet.convertStrToBoolean(keyAndVal.m_val);
            }
        } else if (keyAndVal.m_key.equals("demand")) {
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_isDemandMonitor = false;
            } else {
                if (!(keyAndVal.m_val.equals("0") || keyAndVal.m_val.equals("1"))) {
                    throw new IllegalArgumentException("値の制限:0-1");
                }
                setSensorReqParam.m_ixneno[subParamCount].m_isDemandMonitor = stringConvet.convertStrToBoolean(keyAndVal.m_val);
            }
        } else if (keyAndVal.m_key.equals("addr")) {
            int typeDetail = setSensorReqParam.m_ixneno[subParamCount].m_microLANIDCh.getSensorDetailType();
            // The address is stored only for detail types that hasSensorAddress accepts; for other
            // types the key is ignored, whatever its length.
            if( IxneNoContainer.hasSensorAddress(typeDetail) ){
                if (keyAndVal.m_val.length() == 0) {
                    setSensorReqParam.m_ixneno[subParamCount].m_sensorAddress = "192.168.0.4";
                } else {
                    setSensorReqParam.m_ixneno[subParamCount].m_sensorAddress = keyAndVal.m_val;
                    if (!(setSensorReqParam.m_ixneno[subParamCount].m_sensorAddress.length() <= 50)) {
                        throw new IllegalArgumentException("値の制限:50文字まで");
                    }
                }
            }
        } else if (keyAndVal.m_key.equals("driverip")) {
            if (keyAndVal.m_val.length() == 0) {
                // An empty driver address defaults to the loopback address.
                setSensorReqParam.m_ixneno[subParamCount].m_commDrvAddress = "127.0.0.1";
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_commDrvAddress = keyAndVal.m_val;
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_commDrvAddress.length() <= 50)) {
                    throw new IllegalArgumentException("値の制限:50文字まで");
                }
            }
        } else if (keyAndVal.m_key.equals("control")) {
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_control = 0;
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_control = Integer.parseInt(keyAndVal.m_val);
                // control accepts 0..2, with 0 when empty.
                if (!(0 <= setSensorReqParam.m_ixneno[subParamCount].m_control && setSensorReqParam.m_ixneno[subParamCount].m_control <= 2)) {
                    throw new IllegalArgumentException("値の制限:0-2");
                }
            }
        }

        return subParamCount;
    }

    private void setCommandParameterSetSocket(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal) throws Exception {
        SetSocketReqParamContainer setSocketReqParam = (SetSocketReqParamContainer)commandParameter.m_requestParam;

        if (keyAndVal.m_key.equals("val")) {
            if (keyAndVal.m_val.length() == 0) {
                // An empty val falls back to 5963; setParamContainer seeded m_socket with the
                // current command port, so a missing val keeps that port.
                setSocketReqParam.m_socket = 5963;
            } else {
                setSocketReqParam.m_socket = Integer.parseInt(keyAndVal.m_val);
                if (!(setSocketReqParam.m_socket >= 1
                        && setSocketReqParam.m_socket <= 99999)) {
                    throw new IllegalArgumentException("値の制限:1-99999");
                }
            }
        }
    }

    /**
     * Starts from the current system name and NTP address and from clones of the password and USB
     * settings; the string keys accept empty values as given and are capped at 50 characters.
     */
    private void setCommandParameterSetSystem(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal) throws Exception {
        SetSystemReqParamContainer setSystemReqParam = (SetSystemReqParamContainer)commandParameter.m_requestParam;

        if (keyAndVal.m_key.equals("name")) {
            setSystemReqParam.m_name = keyAndVal.m_val;
            if (!(setSystemReqParam.m_name.length() <= 50)) {
                throw new IllegalArgumentException("値の制限:50文字まで");
            }
        }

        if (keyAndVal.m_key.equals("passguest")) {
            setSystemReqParam.m_passwordSetting.m_guestPassword = keyAndVal.m_val;
            if (!(setSystemReqParam.m_passwordSetting.m_guestPassword.length() <= 50)) {
                throw new IllegalArgumentException("値の制限:50文字まで");
            }
        }

        if (keyAndVal.m_key.equals("passadmin")) {
            setSystemReqParam.m_passwordSetting.m_adminPassword = keyAndVal.m_val;
            if (!(setSystemReqParam.m_passwordSetting.m_adminPassword.length() <= 50)) {
                throw new IllegalArgumentException("値の制限:50文字まで");
            }
        }

        if (keyAndVal.m_key.equals("ntp")) {
            setSystemReqParam.m_ntpIpAddress = keyAndVal.m_val;
            if(!(setSystemReqParam.m_ntpIpAddress.length() <= 50)) {
                throw new IllegalArgumentException("値の制限:50文字まで");
            }
        }

        if (keyAndVal.m_key.equals("usbday")) {
            if (keyAndVal.m_val.length() == 0) {
                // An empty usbday falls back to 40; explicit values must be 1..60.
                setSystemReqParam.m_usbTransferSetting.m_transDays = 40;
            } else {
                setSystemReqParam.m_usbTransferSetting.m_transDays = Integer.parseInt(keyAndVal.m_val);
                if (!(setSystemReqParam.m_usbTransferSetting.m_transDays >= 1
                        && setSystemReqParam.m_usbTransferSetting.m_transDays <= 60)) {
                    throw new IllegalArgumentException("値の制限:1-60");
                }
            }
        }

        if (keyAndVal.m_key.equals("usbkey")) {
            setSystemReqParam.m_usbTransferSetting.m_authKey = keyAndVal.m_val;
            if (!(setSystemReqParam.m_usbTransferSetting.m_authKey.length() <= 50)) {
                throw new IllegalArgumentException("値の制限:50文字まで");
            }
        }
    }

    /** トレース */

    /** 文字列操作ユーティリティ */

    /**
     * 引数の情報を基に、コマンド実施要求に渡すパラメータを作成する。
     * @param commandParameter コマンドパラメータ
     * @param keyAndVal 任意キーと値を入れるコンテナ
     *
     */

    private void setCommandParameterSetPhnCmd(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal) throws Exception {

        // m_controlCommand is the array object setParamContainer took from the patlite setting, so
        // each store lands in that array. Example: "s2" maps to index 7 and "w3" to index 11.
        SetPhnCmdReqParamContainer setPhnCmdReqParam = (SetPhnCmdReqParamContainer) commandParameter.m_requestParam;
        // キー n1～w3 を制御コマンド配列の0～11に設定する(値なしは既定値)
        if (keyAndVal.m_key.equals("n1")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[0] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[0];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[0] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[0] < 0 || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[0] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
        if (keyAndVal.m_key.equals("n2")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[1] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[1];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[1] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[1] < 0 || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[1] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
        if (keyAndVal.m_key.equals("n3")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[2] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[2];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[2] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[2] < 0 || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[2] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
        if (keyAndVal.m_key.equals("d1")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[3] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[3];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[3] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[3] < 0 || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[3] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
        if (keyAndVal.m_key.equals("d2")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[4] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[4];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[4] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[4] < 0 || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[4] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
        if (keyAndVal.m_key.equals("d3")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[5] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[5];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[5] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[5] < 0 || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[5] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
        if (keyAndVal.m_key.equals("s1")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[6] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[6];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[6] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[6] < 0 || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[6] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
        if (keyAndVal.m_key.equals("s2")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[7] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[7];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[7] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[7] < 0 || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[7] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
        if (keyAndVal.m_key.equals("s3")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[8] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[8];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[8] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[8] < 0 || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[8] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
        if (keyAndVal.m_key.equals("w1")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[9] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[9];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[9] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[9] < 0 || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[9] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
        if (keyAndVal.m_key.equals("w2")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[10] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[10];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[10] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[10] < 0
                        || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[10] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
        if (keyAndVal.m_key.equals("w3")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[11] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[11];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[11] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[11] < 0
                        || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[11] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
    }

    /**
     * Every failure here (a bad number or a too-short key) is written to the trace at level 3. A
     * too-short key or an empty value just leaves that entry unchanged, while a non-numeric value
     * is rethrown to the caller. Values are not range-checked here.
     */
    private void setCommandParameterSetPhnRCmd(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal)
            throws Exception {
        // Uses the same request class as SET_PHNCMD but fills its m_phnRCmdParam, which
        // setParamContainer seeded with the current digital-out commands.
        SetPhnCmdReqParamContainer setPhnCmdReqParam = (SetPhnCmdReqParamContainer) commandParameter.m_requestParam;
        try {
            if (keyAndVal.m_key.startsWith("lv")) {
                // lvN : レベルNの制御コマンド
                int level = -1;
                try {
                    // Only the third character of the key is read, so "lv3" selects index 3 and
                    // "lv12" selects index 1; a non-digit leaves level at -1, and the pair changes
                    // nothing.
                    level = Integer.parseInt(keyAndVal.m_key.substring(2, 3));
                } catch (NumberFormatException nfe) {
                    // 何もしない
                }
                // Indices 0..6 are stored; "lv7" to "lv9" change nothing.
                if (level > -1 && level < 7) {
                    setPhnCmdReqParam.m_phnRCmdParam.m_controlCommand[level] = Integer.parseInt(keyAndVal.m_val);
                }

            } else if (keyAndVal.m_key.equals("over")) {
                setPhnCmdReqParam.m_phnRCmdParam.m_controlCommandOver = Integer.parseInt(keyAndVal.m_val);
            } else if (keyAndVal.m_key.equals("error")) {
                setPhnCmdReqParam.m_phnRCmdParam.m_controlCommandError = Integer.parseInt(keyAndVal.m_val);
            }
        } catch (Exception e) {
            m_trace.out(3, this.getClass().getName(), "keyAndVal.m_key = " + keyAndVal.m_key);
            m_trace.out(3, this.getClass().getName(), e);
            if (e instanceof NumberFormatException && keyAndVal.m_val.length() > 0) {
                throw e;
            }
        }
    }

    /**
     * Records are chosen by "num", counted from 1; group, total, icon and the D time keys then
     * edit that record's container. A num places the target-values manager's current container for
     * that index into the request.
     */
    private int setCommandParameterSetTargetvaluesCmd(CommandParameterContainer commandParameter,
            KeyAndValContainer keyAndVal, int subParamCount) throws Exception {
        int num = -1;// 数値のキーの為取り出した数値
        SetTargetValuesReqParamContainer setTargetValuesReqParam = (SetTargetValuesReqParamContainer) commandParameter.m_requestParam;
        TargetValuesSettingContainer targetValuesSetting = TargetValuesSettingManager.getInstance()
                .getTargetValuesSetting();
        // val(連想配列)用変数定義
        TargetValueContainer cont = null;
        // 処理中の目標値コンテナを取得
        if (subParamCount > -1) {
            // Before any num has been seen, edits go into a new container that this method never
            // stores.
            cont = setTargetValuesReqParam.m_targetValuesSetting.m_targetValues[subParamCount];
        } else {
            cont = new TargetValueContainer();
        }

        // m_numが数値の場合それをindexとして利用する それ以外なら動的パラメータ
        if (keyAndVal.m_key.equals("num")) {
            // 数値のキーを取り出す
            num = Integer.valueOf(keyAndVal.m_val).intValue() - 1;
            // numが存在するなら
            if (num > -1) {
                // num "3" selects index 2, while num "0" gives -1 and changes nothing. The slot
                // read from the request here is replaced on the next line by the manager's
                // container, which is written back into the request at the end of this call.
                cont = setTargetValuesReqParam.m_targetValuesSetting.m_targetValues[num];
                subParamCount = num;
                // 一度cont初期化
                cont = targetValuesSetting.m_targetValues[num];
            }
        } else if (keyAndVal.m_key.equals("group")) {
            // An empty or non-numeric value throws NumberFormatException, which convertToParameter
            // turns into an error reply.
            cont.m_groupNo = Integer.valueOf(keyAndVal.m_val);
        } else if (keyAndVal.m_key.equals("total")) {
            // Total設定で設定する目標値の数
            cont.m_targetTotal = Integer.valueOf(keyAndVal.m_val).intValue();
        } else if (keyAndVal.m_key.equals("icon")) {
            cont.m_iconNo = Integer.valueOf(keyAndVal.m_val);
        } else if (keyAndVal.m_key.equals("D9999")) {
            // D9999 writes one value into every time slot; because the value is the same in each
            // pass, a non-numeric one stops at the first slot and nothing is stored.
            for (int i = 0; i < TargetValueContainer.Timekey.length; i++) {
                try {
                    cont.m_targetvalue[i] = Double.valueOf(keyAndVal.m_val);
                } catch (NumberFormatException ex) {
                    // 実際の数値以外が入ってくることがある
                    break;
                }
            }
        } else if (keyAndVal.m_key.startsWith("D")) {
            for (int i = 0; i < TargetValueContainer.Timekey.length; i++) {
                // Other D keys are matched by exact name against TargetValueContainer.Timekey; a
                // non-numeric value leaves that slot unchanged without an error.
                if (keyAndVal.m_key.equals(TargetValueContainer.Timekey[i])) {
                    try {
                        cont.m_targetvalue[i] = Double.valueOf(keyAndVal.m_val);
                        break;
                    } catch (NumberFormatException ex) {
                        // 実際の数値以外が入ってくることがある
                        break;
                    }
                }
            }
        }
        // Only a num pair stores a container into the request; later pairs change that stored
        // object directly.
        if (num > -1) {
            setTargetValuesReqParam.m_targetValuesSetting.m_targetValues[num] = cont;
        }
        return subParamCount;
    }

    private void setCommandParameterSetTime(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal)
            throws Exception {
        SetTimeReqParamContainer setTimeReqParam = (SetTimeReqParamContainer) commandParameter.m_requestParam;
        // An empty val leaves the required flag false, so a missing time is reported as an error.
        if (keyAndVal.m_key.equals("val") && keyAndVal.m_val.length() > 0) {
            setTimeReqParam.m_needParamExist = true;
            setTimeReqParam.m_date = stringConvet.convertStrToDate(keyAndVal.m_val);
            // "YYYYMMDD_HHNNSS" is 15 characters; the value is parsed first and its length checked
            // afterwards.
            if (keyAndVal.m_val.length() != "YYYYMMDD_HHNNSS".length()) {
                throw new IllegalArgumentException("日付の形式:" + "YYYYMMDD_HHNNSS");
            }
        }

    }

    private void setCommandParameterSetTimeout(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal)
            throws Exception {
        SetTimeoutReqParamContainer setTimeoutReqParam = (SetTimeoutReqParamContainer) commandParameter.m_requestParam;
        if (keyAndVal.m_key.equals("connecttimeout")) {
            m_trace.out(1, this.getClass().getName() + " " + "setCommandParameterSetTimeout",
                    "key = connecttimeout val = " + keyAndVal.m_val);
            if (keyAndVal.m_val.length() == 0) {
                // Defaults are 10000 for connect and 5000 for read when empty; explicit values
                // must be 1..99999.
                setTimeoutReqParam.m_connectTimeout = 10000;
            } else {
                setTimeoutReqParam.m_connectTimeout = Integer.parseInt(keyAndVal.m_val);
                if (setTimeoutReqParam.m_connectTimeout < 1 || setTimeoutReqParam.m_connectTimeout > 99999) {
                    throw new IllegalArgumentException("値の制限:1-99999");
                }
            }
        }
        if (keyAndVal.m_key.equals("readtimeout")) {
            m_trace.out(1, this.getClass().getName() + " " + "setCommandParameterSetTimeout",
                    "key = readtimeout val = " + keyAndVal.m_val);
            if (keyAndVal.m_val.length() == 0) {
                setTimeoutReqParam.m_readTimeout = 5000;
            } else {
                setTimeoutReqParam.m_readTimeout = Integer.parseInt(keyAndVal.m_val);
                if (setTimeoutReqParam.m_readTimeout < 1 || setTimeoutReqParam.m_readTimeout > 99999) {
                    throw new IllegalArgumentException("値の制限:1-99999");
                }
            }
        }
    }

    private void setCommandParameterSetStartIni(CommandParameterContainer commandParameter,
            KeyAndValContainer keyAndVal) throws Exception {
        SetStartIniReqParamContainer setStartIniReqParam = (SetStartIniReqParamContainer) commandParameter.m_requestParam;
        m_trace.out(1, this.getClass().getName(),
                "setCommandParameterSetStartIni " + keyAndVal.m_key + "=" + keyAndVal.m_val);
        // A pair with an empty key or value is skipped. SET_STARTINI is created with the required
        // flag already true, so a message with no usable pair still passes the required-parameter
        // check.
        if (keyAndVal.m_key.equals("") || keyAndVal.m_val.equals("")) {
            // keyまたは値が未入力の場合は無視
        } else {
            // Each pair becomes a property with an empty section name; repeated keys are passed to
            // addProperty as they arrive.
            setStartIniReqParam.addProperty(new INIFileOperator.IniProperty("", keyAndVal.m_key, keyAndVal.m_val));
        }
    }

    private void setCommandParameterTestDo(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal)
            throws Exception {
        TestDoReqParamContainer testDoReqParam = (TestDoReqParamContainer) commandParameter.m_requestParam;
        int endNo = 4;
        String searchString[] = new String[endNo];
        for (int i = 0; i < endNo; i++) {
            searchString[i] = Integer.toString(i + 1);
        }
        // Keys do1..do4; the third character is the port number, so "do2" writes m_do[1].
        if ((m_stringConverter.includeString(keyAndVal.m_key, "do")
                && m_stringConverter.includesString(keyAndVal.m_key, searchString))) {
            //数値のキーを取り出す
            int doNum = Integer.parseInt(keyAndVal.m_key.substring(2,3));
            // An empty value leaves that output untouched instead of setting a default.
            if(keyAndVal.m_val.equals("")){
                m_trace.out(1, this.getClass().getName(), "値指定なしのため、DO" + doNum + "は制御しない");
            } else {
                testDoReqParam.m_do[doNum-1] = Integer.parseInt(keyAndVal.m_val);
                if (testDoReqParam.m_do[doNum-1] < 0 || testDoReqParam.m_do[doNum-1] > 1) {
                    throw new IllegalArgumentException("値の制限:0-1");
                }
            }
        }
    }

    private void setCommandParameterTestSeg(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal)
            throws Exception {
        TestSegReqParamContainer testSegReqParam = (TestSegReqParamContainer) commandParameter.m_requestParam;
        if (keyAndVal.m_key.equals("ip")) {
            testSegReqParam.m_ip = keyAndVal.m_val;
        } else if (keyAndVal.m_key.equals("deviceid")) {
            testSegReqParam.m_deviceID = keyAndVal.m_val;
        } else if (keyAndVal.m_key.equals("control")) {
            // A non-number is reported as IllegalArgumentException with an integer hint; the
            // out-of-range exception thrown inside the try is not a NumberFormatException, so it
            // passes through unchanged.
            try {
                int tmpctrl = Integer.parseInt(keyAndVal.m_val);
                if (tmpctrl < 0 || tmpctrl > 1) {
                    throw new IllegalArgumentException("値の制限:0-1");
                } else {
                    testSegReqParam.m_Control = tmpctrl;
                }
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("値の制限:整数(0-1)");
            }
        }
    }

    private void setCommandParameterTestPhnr(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal)
            throws Exception {
        TestPhnrReqParamContainer testPhnrReqParam = (TestPhnrReqParamContainer) commandParameter.m_requestParam;
        if (keyAndVal.m_key.equals("control")) {
            try {
                int tmpctrl = Integer.parseInt(keyAndVal.m_val);
                if (tmpctrl < 0 || tmpctrl > 1) {
                    throw new IllegalArgumentException("値の制限:0-1");
                } else {
                    testPhnrReqParam.m_Control = tmpctrl;
                }
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("値の制限:整数(0-1)");
            }
        }
    }


    private void setCommandParameterExternalPhnr(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal)
            throws Exception {
        ExternalPhnrReqParamContainer externalPhnrReqParam = (ExternalPhnrReqParamContainer) commandParameter.m_requestParam;
        if (keyAndVal.m_key.equals("val")) {
            try {
                int tmpctrl = Integer.parseInt(keyAndVal.m_val);
                // Accepts 0..255; a non-number is reported with the same integer hint pattern as
                // TEST_SEG and TEST_PHNR.
                if (tmpctrl < 0 || tmpctrl > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                } else {
                    externalPhnrReqParam.m_Control = tmpctrl;
                }
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("値の制限:整数(0-255)");
            }
        }
    }
	

	
	/**
	 * source and target are MicroLANID_CH values that must decode and be registered; once both
	 * have been seen, the request is complete only if their sensor types match.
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
				// The type comparison runs after every pair once both IDs are known, so later
				// pairs repeat it on the same two IDs.
				throw new RuntimeException("引き継ぎ元と引き継ぎ先のセンサ種別が異なります。");	
			}
			switchDataIDReqParam.m_needParamExist = true;
		}
	}

	/**
	 * Each "id" opens a new record and "val" fills the open one; the required flag is set once the
	 * open record has an id other than -1 and a val other than 0.
	 */
	private int setCommandParameterControl_PHN_R(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal, int subParamCount) throws Exception{
		ControlPHN_RReqParamContainer ControlPHN_RReqParam = (ControlPHN_RReqParamContainer)commandParameter.m_requestParam;

		//キーの種類ごとに処理を分ける。
		if ( keyAndVal.m_key.equals("id") ){
			if ( keyAndVal.m_val.length() > 0 ){
				// The record limit is the shorter of the two arrays, tested on subParamCount + 1
				// before the increment: with both arrays of length n, ids fill records 0..n-1 and
				// the next id is rejected.
				int maxCount = Math.min(ControlPHN_RReqParam.m_id.length, ControlPHN_RReqParam.m_val.length);
				if ( subParamCount + 1 >= maxCount ){
					throw new IllegalArgumentException("値の制限:" + maxCount + "件まで");
				}
				subParamCount++;
				ControlPHN_RReqParam.m_id[subParamCount] = Integer.parseInt(keyAndVal.m_val);
				//値の範囲チェック。0以下か5以上ならエラー
				if ( ControlPHN_RReqParam.m_id[subParamCount] < 1 || ControlPHN_RReqParam.m_id[subParamCount] > 4 ){
					throw new IllegalArgumentException("値の制限:1-4");
				}
			}
		}else if( keyAndVal.m_key.equals("val") ){
			if ( keyAndVal.m_val.length() > 0 ){
				// getStatusValue maps the text to a status code; 0 counts as an unrecognised
				// value.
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

	/**
	 * "group" opens a record and must be 1..6; level (1..3) and value (0.0..9999999.9 with at most
	 * one decimal) are needed for completeness, while point (1..4) is optional and -9999 marks it
	 * as omitted.
	 */
	private int setCommandParameterSetUnibemsThreshold(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal, int subParamCount) throws Exception{
		SetUNIBEMSThresholdReqParamContainer SetUNIBEMSThresholdReqParam = (SetUNIBEMSThresholdReqParamContainer)commandParameter.m_requestParam;

		//キーの種類ごとに処理を分ける。
		if ( keyAndVal.m_key.equals("group") ){
			if ( keyAndVal.m_val.length() > 0 ){
				// The record limit is the shortest of the four arrays.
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
			// Splitting on "." rejects more than one decimal digit: "12.34" fails, "12.3" passes,
			// and "12." passes because split drops the trailing empty part.
			if (2 <= s.length && 1 < s[1].length()) {
				m_trace.out(1, getClass().getName(), new StringBuffer("str:").append(s[0]).append(" / ").append(s[1]).toString());
				throw new IllegalArgumentException("値の制限:小数部1桁まで");
			}
			
			// Parsed before the empty check, so an empty value fails here as a number-format
			// error.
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
			// The flag is set once the open record has group, level and a threshold other than
			// NEGATIVE_INFINITY; point plays no part.
			SetUNIBEMSThresholdReqParam.m_needParamExist = true;
		}

		return subParamCount;
	}
	
	/**
	 * "time" opens a record and passes its value to setTimeSpanID; Lv2, Lv3 and Lv4 go to setters
	 * on the open record, so they need a preceding time key. Their values are checked by those
	 * setters, not here.
	 */
	private int setCommandParameterSetDemandTable(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal, int subParamCount) throws Exception{
		SetDemandTableReqParamContainer SetDemandTableReqParam = (SetDemandTableReqParamContainer)commandParameter.m_requestParam;
		SetDemandTableReqParamContainer.SetDemandTable_TimeSpanDemandLevelSettingContainer cont = null;
		if(0 <= subParamCount){
			cont = SetDemandTableReqParam.m_demandLevelSettings[subParamCount];
		}

		//キーの種類ごとに処理を分ける。
		if ( keyAndVal.m_key.equals("time") ){
			// With an array of length n, time keys fill records 0..n-1 and the next one is
			// rejected with the count in the message.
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
			// The id must be exactly 18 characters, checked before initialize decodes it.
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
	
	/**
	 * Complete only when both id and val have been given; realtime is optional, and an empty
	 * realtime is ignored.
	 */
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
			if ( keyAndVal.m_val.equals("0") || keyAndVal.m_val.equals("1")){
				SetPwOutReqParam.m_needParamExist_val = true;
				SetPwOutReqParam.m_val = keyAndVal.m_val;
			}else{
				throw new IllegalArgumentException("値の制限:0-1");
			}
		}else if ( keyAndVal.m_key.equals("realtime") ){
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
	 * Builds "?cmd=TYPE&result=R" and, when the result is false, "&msg=TEXT", where R comes from
	 * convertBooleanToStr. Example: a failed SET_MTU gives "?cmd=SET_MTU&result=" + R +
	 * "&msg=MTU値設定に失敗しました。".
	 */
	private String makeMessageStr(CommandParameterContainer commandParameter) throws Exception{
		StringBuffer strBuff = new StringBuffer();

		//コマンドパラメータ種別名
		strBuff.append("?cmd=");
		strBuff.append(commandParameter.m_type);
		
		//実行結果
		strBuff.append("&result=");
		// Reads m_result through the base response type, so this builder works for every command
		// routed to it.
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

	/**
	 * On success, writes one "&num=" block per measurement entry and stops at the first entry with
	 * an empty data ID, so entries must be filled from the front.
	 */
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
			for ( int i=0; i<getAllNowResParam.m_measurementDataRes.length; i++ ){
				if( "".equals(getAllNowResParam.m_measurementDataRes[i].m_dataID) ){
					break;
				}
				String strTemp = makeMessageStrMeasurementDataRes(getAllNowResParam.m_measurementDataRes[i]);
				// A block can still come back empty, because makeMessageStrMeasurementDataRes also
				// returns "" for an empty data ID.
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
			// The battery value is written as a plain decimal integer.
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

		
		// On success, writes the four DI ports in order as level1=..&change1=.. through
		// level4/change4.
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
				// Four DO ports, written as do1..do4 in port order.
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
		// The result field carries m_onoff itself on success instead of a converted boolean, and a
		// failure writes "NG" literally.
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
			// Remembers where the password starts so the trace line can replace it with "****";
			// the returned string keeps the real value.
			passwordPos = strBuff.length();
			strBuff.append(getPasswordAdminResParam.m_password);

		}else{ //実行失敗時のエラーメッセージ
			strBuff.append("&msg=");
			strBuff.append(getPasswordAdminResParam.m_errorMessage);
		}

		// passwordPos stays -1 on failure, and then the whole message, including msg, is traced.
		m_trace.out(1,
					new StringBuffer().append(getClass().getName()).append(" ").append("makeMessageStrGetPasswordAdmin").toString(),
					passwordPos >= 0 ? strBuff.substring(0, passwordPos) + "****" : strBuff.toString());

		return strBuff.toString();
	}

	
	

	
    private String makeMessageStrGetPasswordGuest(CommandParameterContainer commandParameter) throws Exception{
    	
    	GetPasswordGuestResParamContainer getPasswordGuestResParam = (GetPasswordGuestResParamContainer)commandParameter.m_responseParam;
        
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("?cmd=");
        strBuff.append(commandParameter.m_type);

        strBuff.append("&result=");
        strBuff.append(stringConvet.convertBooleanToStr(getPasswordGuestResParam.m_result));
        
        if(getPasswordGuestResParam.m_result){
            strBuff.append("&val=");
            strBuff.append(getPasswordGuestResParam.m_password);
        }else{
        	strBuff.append("&msg=");
            strBuff.append(getPasswordGuestResParam.m_errorMessage);
        }
        
        m_trace.out(1, this.getClass().getName() + " " + "makeMessageStrGetPasswordGuest",strBuff.toString());
        
        return strBuff.toString();
    }


    private String makeMessageStrGetPhnCmd(CommandParameterContainer commandParameter) throws Exception{
    	
    	GetPhnCmdResParamContainer getPhnCmdResParam = (GetPhnCmdResParamContainer)commandParameter.m_responseParam;
        
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("?cmd=");
        strBuff.append(commandParameter.m_type);

        strBuff.append("&result=");
        strBuff.append(stringConvet.convertBooleanToStr(getPhnCmdResParam.m_result));
        
        // Keys and order match those read by setCommandParameterSetPhnCmd, n1 to w3 for indices
        // 0..11.
        if(getPhnCmdResParam.m_result){
            strBuff.append("&n1=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[0]);
        	strBuff.append("&n2=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[1]);
        	strBuff.append("&n3=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[2]);
        	strBuff.append("&d1=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[3]);
        	strBuff.append("&d2=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[4]);
        	strBuff.append("&d3=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[5]);
        	strBuff.append("&s1=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[6]);
        	strBuff.append("&s2=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[7]);
        	strBuff.append("&s3=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[8]);
        	strBuff.append("&w1=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[9]);
        	strBuff.append("&w2=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[10]);
        	strBuff.append("&w3=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[11]);
        }else{
        	strBuff.append("&msg=");
            strBuff.append(getPhnCmdResParam.m_errorMessage);
        }
        
        m_trace.out(1, this.getClass().getName() + " " + "makeMessageStrGetPhnCmd",strBuff.toString());
        
        return strBuff.toString();
    }


    private String makeMessageStrGetPhnRCmd(CommandParameterContainer commandParameter) throws Exception{
    	
    	GetPhnCmdResParamContainer getPhnCmdResParam = (GetPhnCmdResParamContainer)commandParameter.m_responseParam;
        
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("?cmd=");
        strBuff.append(commandParameter.m_type);

        strBuff.append("&result=");
        strBuff.append(stringConvet.convertBooleanToStr(getPhnCmdResParam.m_result));
        
        // lv0..lv6, over and error are the same keys SET_PHNRCMD reads, so the values in this
        // reply can be sent back in a request.
        if(getPhnCmdResParam.m_result){
            strBuff.append("&lv0=");
            strBuff.append(getPhnCmdResParam.m_phnRCmdParam.m_controlCommand[0]);
        	strBuff.append("&lv1=");
            strBuff.append(getPhnCmdResParam.m_phnRCmdParam.m_controlCommand[1]);
        	strBuff.append("&lv2=");
            strBuff.append(getPhnCmdResParam.m_phnRCmdParam.m_controlCommand[2]);
        	strBuff.append("&lv3=");
            strBuff.append(getPhnCmdResParam.m_phnRCmdParam.m_controlCommand[3]);
        	strBuff.append("&lv4=");
            strBuff.append(getPhnCmdResParam.m_phnRCmdParam.m_controlCommand[4]);
        	strBuff.append("&lv5=");
            strBuff.append(getPhnCmdResParam.m_phnRCmdParam.m_controlCommand[5]);
        	strBuff.append("&lv6=");
            strBuff.append(getPhnCmdResParam.m_phnRCmdParam.m_controlCommand[6]);
        	strBuff.append("&over=");
            strBuff.append(getPhnCmdResParam.m_phnRCmdParam.m_controlCommandOver);
        	strBuff.append("&error=");
            strBuff.append(getPhnCmdResParam.m_phnRCmdParam.m_controlCommandError);
        }else{
        	strBuff.append("&msg=");
            strBuff.append(getPhnCmdResParam.m_errorMessage);
        }
        
        m_trace.out(1, this.getClass().getName() + " " + "makeMessageStrGetPhnRCmd",strBuff.toString());
        
        return strBuff.toString();
    }


    private String makeMessageStrGetPhnRMask(CommandParameterContainer commandParameter) throws Exception{
    	
    	GetPhnrMaskResParamContainer getPhnrMaskResParam = (GetPhnrMaskResParamContainer)commandParameter.m_responseParam;
        
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("?cmd=");
        strBuff.append(commandParameter.m_type);

        strBuff.append("&result=");
        strBuff.append(stringConvet.convertBooleanToStr(getPhnrMaskResParam.m_result));
        
        if(getPhnrMaskResParam.m_result){
            strBuff.append("&val=");
            strBuff.append(getPhnrMaskResParam.m_phnrMask);
        }else{
        	strBuff.append("&msg=");
            strBuff.append(getPhnrMaskResParam.m_errorMessage);
        }
        
        m_trace.out(1, this.getClass().getName() + " " + "makeMessageStrGetPhnRMask",strBuff.toString());
        
        return strBuff.toString();
    }


    private String makeMessageStrGetPhnROut(CommandParameterContainer commandParameter) throws Exception{
    	
    	GetPhnrOutResParamContainer getPhnrOutResParam = (GetPhnrOutResParamContainer)commandParameter.m_responseParam;
        
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("?cmd=");
        strBuff.append(commandParameter.m_type);

        strBuff.append("&result=");
        strBuff.append(stringConvet.convertBooleanToStr(getPhnrOutResParam.m_result));
        
        if(getPhnrOutResParam.m_result){
            strBuff.append("&val=");
            strBuff.append(getPhnrOutResParam.m_phnrOut);
        }else{
        	strBuff.append("&msg=");
            strBuff.append(getPhnrOutResParam.m_errorMessage);
        }
        
        m_trace.out(1, this.getClass().getName() + " " + "makeMessageStrGetPhnROut",strBuff.toString());
        
        return strBuff.toString();
    }


    private String makeMessageStrGetSensorNow(CommandParameterContainer commandParameter) throws Exception{
    	
    	GetSensorNowResParamContainer getSensorNowResParam = (GetSensorNowResParamContainer)commandParameter.m_responseParam;
        
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("?cmd=");
        strBuff.append(commandParameter.m_type);

        strBuff.append("&result=");
        strBuff.append(stringConvet.convertBooleanToStr(getSensorNowResParam.m_result));
        
        // Writes one "&num=" block for the single entry; an empty data ID produces no block.
        if(getSensorNowResParam.m_result){
        	strBuff.append(makeMessageStrMeasurementDataRes(getSensorNowResParam.m_measurementDataRes));
        }else{
        	strBuff.append("&msg=");
            strBuff.append(getSensorNowResParam.m_errorMessage);
        }
        
        m_trace.out(1, this.getClass().getName() + " " + "makeMessageStrGetSensorNow",strBuff.toString());
        
        return strBuff.toString();
    }


    private String makeMessageStrGetStatus(CommandParameterContainer commandParameter) throws Exception{
    	
    	GetStatusResParamContainer getStatusResParam = (GetStatusResParamContainer)commandParameter.m_responseParam;
        
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("?cmd=");
        strBuff.append(commandParameter.m_type);

        strBuff.append("&result=");
        strBuff.append(stringConvet.convertBooleanToStr(getStatusResParam.m_result));
        
        if(getStatusResParam.m_result){
        	strBuff.append("&time=");
        	// Format code 2 of convertDateToStr is also used by GET_TIME, so both replies write
        	// the time the same way.
        	strBuff.append(stringConvet.convertDateToStr(2 ,getStatusResParam.m_time));
        	strBuff.append("&bat=");
        	strBuff.append(getStatusResParam.m_bat);
        	strBuff.append("&demand=");
        	strBuff.append(getStatusResParam.m_demand);
        	strBuff.append("&over=");
            strBuff.append(getStatusResParam.m_over);
        	strBuff.append("&sensor=");
            strBuff.append(getStatusResParam.m_sensor);
        	strBuff.append("&phn=");
            strBuff.append(getStatusResParam.m_phn);
        }else{
        	strBuff.append("&msg=");
            strBuff.append(getStatusResParam.m_errorMessage);
        }

        m_trace.out(1, this.getClass().getName() + " " + "makeMessageStrGetStatus",strBuff.toString());
        
        return strBuff.toString();
    }


    private String makeMessageStrGetTime(CommandParameterContainer commandParameter) throws Exception{
    	
    	GetTimeResParamContainer getTimeResParam = (GetTimeResParamContainer)commandParameter.m_responseParam;
        
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("?cmd=");
        strBuff.append(commandParameter.m_type);

        strBuff.append("&result=");
        strBuff.append(stringConvet.convertBooleanToStr(getTimeResParam.m_result));
        
        if(getTimeResParam.m_result){
            strBuff.append("&val=");
            strBuff.append(stringConvet.convertDateToStr(2 ,getTimeResParam.m_time));
        }else{
        	strBuff.append("&msg=");
            strBuff.append(getTimeResParam.m_errorMessage);
        }
        
        
        m_trace.out(1, this.getClass().getName() + " " + "makeMessageStrGetTime",strBuff.toString());
        
        return strBuff.toString();
    }


    private String makeMessageStrGetVoltage(CommandParameterContainer commandParameter) throws Exception{
    	
    	GetVoltageResParamContainer getVoltageResParam = (GetVoltageResParamContainer)commandParameter.m_responseParam;
        
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("?cmd=");
        strBuff.append(commandParameter.m_type);

        strBuff.append("&result=");
        strBuff.append(stringConvet.convertBooleanToStr(getVoltageResParam.m_result));
        
        if(getVoltageResParam.m_result){
            strBuff.append("&val=");
            strBuff.append(getVoltageResParam.m_voltage);
        }else{
        	strBuff.append("&msg=");
            strBuff.append(getVoltageResParam.m_errorMessage);
        }
        

        m_trace.out(1, this.getClass().getName() + " " + "makeMessageStrGetVoltage",strBuff.toString());
        
        return strBuff.toString();
    }


    /**
     * Writes one entry as "&num=ID" followed by '#'-separated fields under the keys date0, time0
     * and val0 for the current reading and date1, time1 and val1 for the previous one; the format
     * codes 0 and 1 are passed to convertDateToStr.
     */
    private String makeMessageStrMeasurementDataRes(ResponseMeasurementData measurementDataRes) throws Exception{
    	
    	if("".equals(measurementDataRes.m_dataID)){
    		return("");
    	}
    	
        StringBuffer strBuff = new StringBuffer("&num=");
        strBuff.append(measurementDataRes.m_dataID);
        strBuff.append("#date0=");
        strBuff.append(stringConvet.convertDateToStr(0 ,measurementDataRes.m_current.m_time));
        strBuff.append("#time0=");
        strBuff.append(stringConvet.convertDateToStr(1 ,measurementDataRes.m_current.m_time));
        strBuff.append("#val0=");
        // When the reading is marked as an error, the value is left empty but the key is still
        // written.
        if(!measurementDataRes.m_current.m_isError){
        	strBuff.append(getMeasurementFormatValue(measurementDataRes.m_dataID, measurementDataRes.m_current.m_value));
        }
        strBuff.append("#date1=");
        strBuff.append(stringConvet.convertDateToStr(0 ,measurementDataRes.m_previous.m_time));
        strBuff.append("#time1=");
        strBuff.append(stringConvet.convertDateToStr(1 ,measurementDataRes.m_previous.m_time));
        strBuff.append("#val1=");
        if(!measurementDataRes.m_previous.m_isError){
        	strBuff.append(getMeasurementFormatValue(measurementDataRes.m_dataID, measurementDataRes.m_previous.m_value));
        }
        
        m_trace.out(1, this.getClass().getName() + " " + "makeMessageStrMeasurementDataRes",strBuff.toString());
        
        return strBuff.toString();
	}
    /**
     * Formats one value using the sensor type stored for dataID: NEGATIVE_INFINITY or an
     * unregistered data ID gives "", types 1 and 2 go through UtilityFacade.getOutputString, type
     * 3 becomes 0 or 1, and any other type uses Java's double text, so 12.5 becomes "12.5".
     */
    private String getMeasurementFormatValue(String dataID, double value){
    	StringBuffer strBuff = new StringBuffer();
    	int sensorType = -1;
    	if(Double.NEGATIVE_INFINITY == value) return "";
        try{
	      	IxneNoContainer setting = m_ixneNoManager.getIxneNo(dataID);
	      	if(setting == null){
	      		return "";
	      	}
	     	sensorType = setting.m_sensorType;
	       	switch(sensorType){
	        	case 1:
	        	case 2:
	        		strBuff.append(UtilityFacade.getOutputString(value));
	        	    break;
	        	// Any nonzero reading, even 0.01, is written as 1; only exactly 0.0 gives 0.
	        	case 3:
	        		// type 3 is reported as 0 or 1
	        		strBuff.append(0.0==value?0:1);
	 	          	break;
	 	        default:
	        		strBuff.append(value);
	 	           	break;
	       	}
        }catch(Exception e){
 	   		// A lookup or formatting failure is traced, and whatever was appended so far, normally
 	   		// nothing, is returned.
 	   		m_trace.out(3,this.getClass().getName(),e);
        }
        return strBuff.toString();

	}


	
	// コマンドのタイプからそれぞれのパラメータクラスを生成するメソッド
	private void setParamContainer( CommandParameterContainer container ) 
		throws CmdMsgCvtSetParamContainerUnknownCommandException
	{
		// 各々 intType を設定したうえで各々の req/res パラムコンテナを作る
		// DEL_SENSOR
		if( container.m_type.equals("DEL_SENSOR") )
		{
			// Each branch sets m_intType and creates a fresh request/response pair; a type with no
			// branch throws after setting CMD_UNKNOWN. Branches that set m_needParamExist to false
			// rely on their helpers to set it; branches that leave it alone keep whatever the
			// request class starts with.
			container.m_intType = CommandParameterContainer.CMD_DEL_SENSOR;
			container.m_requestParam = new DelSensorReqParamContainer();
			container.m_requestParam.m_needParamExist = false ;
			container.m_responseParam = new DelSensorResParamContainer();
		}
		// DEL_DEMAND
		else if( container.m_type.equals("DEL_DEMAND") )
		{
			container.m_intType = CommandParameterContainer.CMD_DEL_DEMAND;
			container.m_requestParam = new DelDemandReqParamContainer();
			container.m_requestParam.m_needParamExist = false ;
			container.m_responseParam = new DelDemandResParamContainer();
		}
		// DEL_GROUP
		else if( container.m_type.equals("DEL_GROUP") )
		{
			container.m_intType = CommandParameterContainer.CMD_DEL_GROUP;
			container.m_requestParam = new DelGroupReqParamContainer();
			container.m_requestParam.m_needParamExist = false ;
			container.m_responseParam = new DelGroupResParamContainer();
		}
		// DEL_WORST
		else if( container.m_type.equals("DEL_WORST") )
		{
			container.m_intType = CommandParameterContainer.CMD_DEL_WORST;
			container.m_requestParam = new DelWorstReqParamContainer();
			container.m_requestParam.m_needParamExist = false ;
			container.m_responseParam = new DelWorstResParamContainer();
		}
		// GET_SENSORNOW
		else if( container.m_type.equals("GET_SENSORNOW") )
		{
			container.m_intType = CommandParameterContainer.CMD_GET_SENSORNOW; 
			container.m_requestParam = new GetSensorNowReqParamContainer();
			container.m_requestParam.m_needParamExist = false ;
			container.m_responseParam = new GetSensorNowResParamContainer();
		}
		// SCAN_SENSOR
		else if( container.m_type.equals("SCAN_SENSOR") )
		{
			container.m_intType = CommandParameterContainer.CMD_SCAN_SENSOR; 
			container.m_requestParam = new ScanSensorReqParamContainer();
			container.m_requestParam.m_needParamExist = false ;
			container.m_responseParam = new ScanSensorResParamContainer();
		}
		// SET_DEMAND
		else if( container.m_type.equals("SET_DEMAND") )
		{
			container.m_intType = CommandParameterContainer.CMD_SET_DEMAND; 
			// Seeding from the current settings is what makes keys missing from a SET_DEMAND
			// message keep their present values in the helper.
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
			container.m_intType = CommandParameterContainer.CMD_SET_DEMANDTABLE;
			// Neither this branch nor setCommandParameterSetDemandTable sets the required flag, so
			// the required-parameter check sees the request class's initial value.
			container.m_requestParam = new SetDemandTableReqParamContainer();
			container.m_responseParam = new SetDemandTableResParamContainer();
		}
		// SET_DEMANDTABLE24
		else if( container.m_type.equals("SET_DEMANDTABLE24") )
		{
			container.m_intType = CommandParameterContainer.CMD_SET_DEMANDTABLE24;
			container.m_requestParam = new SetDemandTable24ReqParamContainer();
			container.m_responseParam = new SetDemandTableResParamContainer();
		}
		// SET_FTPUPLOAD
		else if( container.m_type.equals("SET_FTPUPLOAD") )
		{
			container.m_intType = CommandParameterContainer.CMD_SET_FTPUPLOAD;
			container.m_requestParam = new SetFTPUploadReqParamContainer();
			// 仕様依存
			// 元のインスタンスに対して変更をかけないため、cloneメソッドを使用
			((SetFTPUploadReqParamContainer)container.m_requestParam).m_dataUploadSetting = (DataUploadSettingContainer)m_systemSettingManager.getDataUploadSetting().clone();
			container.m_responseParam = new SetFTPUploadResParamContainer();
		}
		// SET_GROUP
		else if( container.m_type.equals("SET_GROUP") )
		{
			container.m_intType = CommandParameterContainer.CMD_SET_GROUP;
			// The request's m_groupSetting is then set to the list object returned by
			// getGroupSettingList, and setCommandParameterSetGroup writes its records into that
			// list.
			container.m_requestParam = new SetGroupReqParamContainer();
			container.m_requestParam.m_needParamExist = false;
			// 仕様依存
			((SetGroupReqParamContainer)container.m_requestParam).m_groupSetting = m_groupSettingManager.getGroupSettingList();
			container.m_responseParam = new SetGroupResParamContainer();
		}
		// SET_HTTPPOST
		else if( container.m_type.equals("SET_HTTPPOST") )
		{
			container.m_intType = CommandParameterContainer.CMD_SET_HTTPPOST;
			container.m_requestParam = new SetHttpPostReqParamContainer();
			// 仕様依存
			// 元のインスタンスに対して変更をかけるようにcloneは行わない
			((SetHttpPostReqParamContainer)container.m_requestParam).m_httpPostSetting = m_systemSettingManager.getHttpPostSetting(); 
			container.m_responseParam = new SetHttpPostResParamContainer();
		}
		// SET_MAIL
		else if( container.m_type.equals("SET_MAIL") )
		{
			container.m_intType = CommandParameterContainer.CMD_SET_MAIL;
			container.m_requestParam = new SetMailReqParamContainer();
			// 仕様依存
			// 元のインスタンスに対して変更をかけないため、cloneメソッドを使用
			((SetMailReqParamContainer)container.m_requestParam).m_mailSendSetting = (MailSendSettingContainer)m_systemSettingManager.getMailSendSetting().clone();
			container.m_responseParam = new SetMailResParamContainer();
		}
		// SET_MTU
		else if( container.m_type.equals("SET_MTU") )
		{
			container.m_intType = CommandParameterContainer.CMD_SET_MTU;
			// Only the MTU number is copied into the request, so SET_MTU works on an int and not
			// on the network setting object.
			container.m_requestParam = new SetMTUReqParamContainer();
			// 仕様依存
			((SetMTUReqParamContainer)container.m_requestParam).m_MTU = m_systemSettingManager.getNetworkSetting().m_MTU;
			container.m_responseParam = new SetMTUResParamContainer();
		}
		// SET_NETWORK
		else if( container.m_type.equals("SET_NETWORK") )
		{
			container.m_intType = CommandParameterContainer.CMD_SET_NETWORK;
			container.m_requestParam = new SetNetworkReqParamContainer();
			// 仕様依存
			// 元のインスタンスに対して変更をかけないため、cloneメソッドを使用
			((SetNetworkReqParamContainer)container.m_requestParam).m_networkSetting = (NetworkSettingContainer)m_systemSettingManager.getNetworkSetting().clone();
			container.m_responseParam = new SetNetworkResParamContainer();
		}
		// SET_SENSOR
		else if( container.m_type.equals("SET_SENSOR") )
		{
			container.m_intType = CommandParameterContainer.CMD_SET_SENSOR;
			container.m_requestParam = new SetSensorReqParamContainer();
			container.m_requestParam.m_needParamExist = false;
			container.m_responseParam = new SetSensorResParamContainer();
		}
		// SET_SOCKET
		else if( container.m_type.equals("SET_SOCKET") )
		{
			container.m_intType = CommandParameterContainer.CMD_SET_SOCKET;
			// Only the command port number is copied into the request.
			container.m_requestParam = new SetSocketReqParamContainer();
			// 仕様依存
			((SetSocketReqParamContainer)container.m_requestParam).m_socket = m_systemSettingManager.getNetworkSetting().m_commandPortNo;
			container.m_responseParam = new SetSocketResParamContainer();
		}
		// SET_SYSTEM
		else if( container.m_type.equals("SET_SYSTEM") )
		{
			container.m_intType = CommandParameterContainer.CMD_SET_SYSTEM;
			// The name and NTP address are copied as strings; the password and USB settings are
			// cloned objects.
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
			container.m_intType = CommandParameterContainer.CMD_SET_PHNCMD;
			// The request receives the patlite setting's command array by reference, so the
			// request and that setting object share one array.
			container.m_requestParam = new SetPhnCmdReqParamContainer();
			// 仕様依存
			((SetPhnCmdReqParamContainer)container.m_requestParam).m_phnCmdParam.m_controlCommand = m_systemSettingManager.getNetworkPatliteSetting().m_controlCommand;
			container.m_responseParam = new SetPhnCmdResParamContainer();
		}
		//SET_PHNRCMD
		else if( container.m_type.equals("SET_PHNRCMD") )
		{
			// SET_PHNRCMD reuses SetPhnCmdReqParamContainer and fills its m_phnRCmdParam rather
			// than m_phnCmdParam.
			container.m_intType = CommandParameterContainer.CMD_SET_PHNRCMD;
			container.m_requestParam = new SetPhnCmdReqParamContainer();
			// 仕様依存
			NetworkDigitalOutSettingContainer digitalOut = m_systemSettingManager.getNetworkDigitalOutSetting();
			((SetPhnCmdReqParamContainer)container.m_requestParam).m_phnRCmdParam.m_controlCommand = digitalOut.m_digitalOutCommand;
			// over / error not given in the request keep their current values
			((SetPhnCmdReqParamContainer)container.m_requestParam).m_phnRCmdParam.m_controlCommandOver = digitalOut.m_digitalOutCommandOver;
			((SetPhnCmdReqParamContainer)container.m_requestParam).m_phnRCmdParam.m_controlCommandError = digitalOut.m_digitalOutCommandError;
			container.m_responseParam = new SetPhnCmdResParamContainer();
		}
		//SET_PHNRMASK
		else if( container.m_type.equals("SET_PHNRMASK") )
		{
			container.m_intType = CommandParameterContainer.CMD_SET_PHNRMASK;
			// The current digital-out mask seeds the request, so a missing val keeps it.
			container.m_requestParam = new SetPhnrMaskReqParamContainer();
			// 仕様依存
			((SetPhnrMaskReqParamContainer)container.m_requestParam).m_mask = m_systemSettingManager.getNetworkDigitalOutSetting().m_digitalOutCommandMask;
			container.m_responseParam = new SetPhnrMaskResParamContainer();
		}
		// SET_TIME
		else if( container.m_type.equals("SET_TIME") )
		{
			container.m_intType = CommandParameterContainer.CMD_SET_TIME;
			container.m_requestParam = new SetTimeReqParamContainer();
			container.m_requestParam.m_needParamExist = false;
			container.m_responseParam = new SetTimeResParamContainer();
		}
		// SET_TIMEOUT
		else if( container.m_type.equals("SET_TIMEOUT") )
		{
			container.m_intType = CommandParameterContainer.CMD_SET_TIMEOUT;
			container.m_requestParam = new SetTimeoutReqParamContainer();
			container.m_responseParam = new SetTimeoutResParamContainer();
		}
		// SET_STARTINI
		else if( container.m_type.equals("SET_STARTINI") )
		{
			container.m_intType = CommandParameterContainer.CMD_SET_STARTINI;
			container.m_requestParam = new SetStartIniReqParamContainer();
			// The required flag starts true, since SET_STARTINI has no required key and its helper
			// never clears it.
			container.m_requestParam.m_needParamExist = true ;
			container.m_responseParam = new SetStartIniResParamContainer();
		}
		// GET_ALLNOW
		else if( container.m_type.equals("GET_ALLNOW") )
		{
			container.m_intType = CommandParameterContainer.CMD_GET_ALLNOW;
			container.m_requestParam = new GetAllNowReqParamContainer();
			container.m_responseParam = new GetAllNowResParamContainer();
		}
		// GET_BATTERY
		else if( container.m_type.equals("GET_BATTERY") )
		{
			container.m_intType = CommandParameterContainer.CMD_GET_BATTERY; 
			container.m_requestParam = new GetBatteryReqParamContainer();
			container.m_responseParam = new GetBatteryResParamContainer();
		}
		// GET_DISTATUS
		else if( container.m_type.equals("GET_DISTATUS") )
		{
			container.m_intType = CommandParameterContainer.CMD_GET_DISTATUS;
			container.m_requestParam = new GetDiStatusReqParamContainer();
			container.m_responseParam = new GetDiStatusResParamContainer();
		}
		// GET_DOSTATUS
		else if( container.m_type.equals("GET_DOSTATUS") )
		{
			container.m_intType = CommandParameterContainer.CMD_GET_DOSTATUS;
			container.m_requestParam = new GetDoStatusReqParamContainer();
			container.m_responseParam = new GetDoStatusResParamContainer();
		}
		// GET_MAC
		else if( container.m_type.equals("GET_MAC") )
		{
			container.m_intType = CommandParameterContainer.CMD_GET_MAC;
			container.m_requestParam = new GetMacReqParamContainer();
			container.m_responseParam = new GetMacResParamContainer();
		}
		// GET_MTU
		else if( container.m_type.equals("GET_MTU") )
		{
			container.m_intType = CommandParameterContainer.CMD_GET_MTU;
			container.m_requestParam = new GetMTUReqParamContainer();
			container.m_responseParam = new GetMTUResParamContainer();
		}
		// GET_SOCKET
		else if( container.m_type.equals("GET_SOCKET") )
		{
			container.m_intType = CommandParameterContainer.CMD_GET_SOCKET;
			container.m_requestParam = new GetSocketReqParamContainer();
			container.m_responseParam = new GetSocketResParamContainer();
		}
		// GET_PASSA
		else if( container.m_type.equals("GET_PASSA") )
		{
			container.m_intType = CommandParameterContainer.CMD_GET_PASSA;
			container.m_requestParam = new GetPasswordAdminReqParamContainer();
			container.m_responseParam = new GetPasswordAdminResParamContainer();
		}
		// GET_PASSG
		else if( container.m_type.equals("GET_PASSG") )
		{
			container.m_intType = CommandParameterContainer.CMD_GET_PASSG;
			container.m_requestParam = new GetPasswordGuestReqParamContainer();
			container.m_responseParam = new GetPasswordGuestResParamContainer();
		}
		// GET_PHNCMD
		else if( container.m_type.equals("GET_PHNCMD") )
		{
			container.m_intType = CommandParameterContainer.CMD_GET_PHNCMD;
			container.m_requestParam = new GetPhnCmdReqParamContainer();
			container.m_responseParam = new GetPhnCmdResParamContainer();
		}
		//GET_PHNRCMD
		else if( container.m_type.equals("GET_PHNRCMD") )
		{
			container.m_intType = CommandParameterContainer.CMD_GET_PHNRCMD;
			// GET_PHNRCMD reuses the PHN command request and response classes;
			// makeMessageStrGetPhnRCmd reads m_phnRCmdParam from that response.
			container.m_requestParam = new GetPhnCmdReqParamContainer();
			container.m_responseParam = new GetPhnCmdResParamContainer();
		}
		//GET_PHNRMASK
		else if( container.m_type.equals("GET_PHNRMASK") )
		{
			container.m_intType = CommandParameterContainer.CMD_GET_PHNRMASK;
			container.m_requestParam = new GetPhnrMaskReqParamContainer();
			container.m_responseParam = new GetPhnrMaskResParamContainer();
		}
		//GET_PHNROUT
		else if( container.m_type.equals("GET_PHNROUT") )
		{
			container.m_intType = CommandParameterContainer.CMD_GET_PHNROUT;
			container.m_requestParam = new GetPhnrOutReqParamContainer();
			container.m_responseParam = new GetPhnrOutResParamContainer();
		}
		// GET_STATUS
		else if( container.m_type.equals("GET_STATUS") )
		{
			container.m_intType = CommandParameterContainer.CMD_GET_STATUS;
			container.m_requestParam = new GetStatusReqParamContainer();
			container.m_responseParam = new GetStatusResParamContainer();
		}
		// GET_TIME
		else if( container.m_type.equals("GET_TIME") )
		{
			container.m_intType = CommandParameterContainer.CMD_GET_TIME;
			container.m_requestParam = new GetTimeReqParamContainer();
			container.m_responseParam = new GetTimeResParamContainer();
		}
		// GET_VOLTAGE
		else if( container.m_type.equals("GET_VOLTAGE") )
		{
			container.m_intType = CommandParameterContainer.CMD_GET_VOLTAGE;
			container.m_requestParam = new GetVoltageReqParamContainer();
			container.m_responseParam = new GetVoltageResParamContainer();
		}
		// RESET_ECOWEB
		else if( container.m_type.equals("RESET_ECOWEB") )
		{
			container.m_intType = CommandParameterContainer.CMD_RESET_ECOWEB;
			container.m_requestParam = new ResetEcoWebReqParamContainer();
			container.m_responseParam = new ResetEcoWebResParamContainer();
		}
		// START_WDT
		else if( container.m_type.equals("START_WDT") )
		{
			container.m_intType = CommandParameterContainer.CMD_START_WDT;
			container.m_requestParam = new StartWdtReqParamContainer();
			container.m_responseParam = new StartWdtResParamContainer();
		}
		// STOP_DO4
		else if( container.m_type.equals("STOP_DO4") )
		{
			container.m_intType = CommandParameterContainer.CMD_STOP_DO4;
			container.m_requestParam = new StopDo4ReqParamContainer();
			container.m_responseParam = new StopDo4ResParamContainer();
		}
		// STOP_ECOWEB
		else if( container.m_type.equals("STOP_ECOWEB") )
		{
			container.m_intType = CommandParameterContainer.CMD_STOP_ECOWEB;
			container.m_requestParam = new StopEcoWebReqParamContainer();
			container.m_responseParam = new StopEcoWebResParamContainer();
		}
		// STOP_WDT
		else if( container.m_type.equals("STOP_WDT") )
		{
			container.m_intType = CommandParameterContainer.CMD_STOP_WDT;
			container.m_requestParam = new StopWdtReqParamContainer();
			container.m_responseParam = new StopWdtResParamContainer();
		}
		// TEST_NTP
		else if( container.m_type.equals("TEST_NTP") )
		{
			container.m_intType = CommandParameterContainer.CMD_TEST_NTP;
			container.m_requestParam = new TestNTPReqParamContainer();
			container.m_responseParam = new TestNTPResParamContainer();
		}
		// TEST_DO
		else if( container.m_type.equals("TEST_DO") )
		{
			container.m_intType = CommandParameterContainer.CMD_TEST_DO;
			container.m_requestParam = new TestDoReqParamContainer();
			container.m_responseParam = new TestDoResParamContainer();
		}
		// TEST_MAIL
		else if( container.m_type.equals("TEST_MAIL") )
		{
			container.m_intType = CommandParameterContainer.CMD_TEST_MAIL;
			container.m_requestParam = new TestMailReqParamContainer();
			container.m_responseParam = new TestMailResParamContainer();
		}
		// TEST_PHN
		else if( container.m_type.equals("TEST_PHN") )
		{
			container.m_intType = CommandParameterContainer.CMD_TEST_PHN;
			container.m_requestParam = new TestPhnReqParamContainer();
			container.m_responseParam = new TestPhnResParamContainer();
		}
		//TEST_PHNR
		else if( container.m_type.equals("TEST_PHNR") )
		{
			container.m_intType = CommandParameterContainer.CMD_TEST_PHNR;
			container.m_requestParam = new TestPhnrReqParamContainer();
			container.m_responseParam = new TestPhnrResParamContainer();
		}
		//TEST_PHNR_ON
		else if( container.m_type.equals("TEST_PHNR_ON") )
		{
			container.m_intType = CommandParameterContainer.CMD_TEST_PHNR_ON;
			// The three relay test types share request and response classes and differ only in
			// m_intType.
			container.m_requestParam = new TestPhnrReqParamContainer();
			container.m_responseParam = new TestPhnrResParamContainer();
		}
		//TEST_PHNR_OFF
		else if( container.m_type.equals("TEST_PHNR_OFF") )
		{
			container.m_intType = CommandParameterContainer.CMD_TEST_PHNR_OFF;
			container.m_requestParam = new TestPhnrReqParamContainer();
			container.m_responseParam = new TestPhnrResParamContainer();
		}
		//EXTERNAL_PHNR
		else if( container.m_type.equals("EXTERNAL_PHNR") )
		{
			container.m_intType = CommandParameterContainer.CMD_EXTERNAL_PHNR;
			container.m_requestParam = new ExternalPhnrReqParamContainer();
			container.m_responseParam = new ExternalPhnrResParamContainer();
		}
		// TEST_FTP
		else if( container.m_type.equals("TEST_FTP") )
		{
			container.m_intType = CommandParameterContainer.CMD_TEST_FTP;
			container.m_requestParam = new TestFTPReqParamContainer();
			container.m_responseParam = new TestFTPResParamContainer();
		}
		// SWITCH_DATAID
		else if( container.m_type.equals("SWITCH_DATAID") )
		{
			container.m_intType = CommandParameterContainer.CMD_SWITCH_DATAID; 
			container.m_requestParam = new SwitchDataIDReqParamContainer();
			container.m_requestParam.m_needParamExist = false ;
			container.m_responseParam = new SwitchDataIDResParamContainer();
		}
		// POST_ALLNOW
		else if( container.m_type.equals("POST_ALLNOW") )
		{
			container.m_intType = CommandParameterContainer.CMD_POST_ALLNOW;
			// The three POST_ types share classes, take no keys, and are answered with the plain
			// reply from makeMessageStr.
			container.m_requestParam = new PostReqParamContainer();
			container.m_responseParam = new PostResParamContainer();
		}
		// POST_NOWDEMAND
		else if( container.m_type.equals("POST_NOWDEMAND") )
		{
			container.m_intType = CommandParameterContainer.CMD_POST_NOWDEMAND;
			container.m_requestParam = new PostReqParamContainer();
			container.m_responseParam = new PostResParamContainer();
		}
		// POST_STATUS
		else if( container.m_type.equals("POST_STATUS") )
		{
			container.m_intType = CommandParameterContainer.CMD_POST_STATUS;
			container.m_requestParam = new PostReqParamContainer();
			container.m_responseParam = new PostResParamContainer();
		}
		// SET_TARGETVALUES
		else if( container.m_type.equals("SET_TARGETVALUES") )
		{
			// The required flag is not set here, and setCommandParameterSetTargetvaluesCmd never
			// sets it either.
			container.m_intType = CommandParameterContainer.CMD_SET_TARGETVALUES;
			container.m_requestParam = new SetTargetValuesReqParamContainer();
			container.m_responseParam = new SetTargetValuesResParamContainer();
		}
		//TEST_SEG
		else if( container.m_type.equals("TEST_SEG") )
		{
			container.m_intType = CommandParameterContainer.CMD_TEST_SEG;
			container.m_requestParam = new TestSegReqParamContainer();
			container.m_responseParam = new TestSegResParamContainer();
		}
		//CONTROL_PHN_R
		else if( container.m_type.equals("CONTROL_PHN_R") )
		{
			container.m_intType = CommandParameterContainer.CMD_CONTROL_PHN_R;
			container.m_requestParam = new ControlPHN_RReqParamContainer();
			container.m_responseParam = new ControlPHN_RResParamContainer();
		}
		//SET_UNIBEMS_THRESHOLD
		else if( container.m_type.equals("SET_UNIBEMS_THRESHOLD") )
		{
			container.m_intType = CommandParameterContainer.CMD_SET_UNIBEMS_THRESHOLD;
			container.m_requestParam = new SetUNIBEMSThresholdReqParamContainer();
			container.m_responseParam = new SetUNIBEMSThresholdResParamContainer();
		}
		//GET_PWOUT
		else if( container.m_type.equals("GET_PWOUT") )
		{
			container.m_intType = CommandParameterContainer.CMD_GET_PWOUT;
			container.m_requestParam = new GetPwOutReqParamContainer();
			container.m_requestParam.m_needParamExist = false;
			container.m_responseParam = new GetPwOutResParamContainer();
		}
		//SET_PWOUT
		else if( container.m_type.equals("SET_PWOUT") )
		{
			container.m_intType = CommandParameterContainer.CMD_SET_PWOUT;
			container.m_requestParam = new SetPwOutReqParamContainer();
			container.m_requestParam.m_needParamExist = false;
			container.m_responseParam = new SetPwOutResParamContainer();
		}
		else
		{
			// 不明なコマンド
			container.m_intType = CommandParameterContainer.CMD_UNKNOWN;
			// The container travels with the exception so a handler can still build a reply;
			// convertToParameter(String) rethrows this exception unchanged.
			throw new CmdMsgCvtSetParamContainerUnknownCommandException( "不明なコマンド要求を受信しました。", container );
		}
	}
}
