/*
 * Talks to the MEWTOCOL driver at the IP address and TCP port read from SystemBehavior when the
 * object is built. It builds sensor ID_CH strings from node and leaf text, and it reads measured
 * values. A value request is "cmd=get_value" plus protocol, node, leaf and toq parameters. The toq
 * code is chosen from the sensor's detail type. The reply is split on "&", and its "val=" field is
 * parsed as a double, except that fixed sentinel strings raise error 20001. getAiData keeps its
 * sensor in a field for the length of the call, because checkStrVal reads the sensor type from
 * there.
 */
package measurement;

import common.IxneNoManager;
import common.SystemBehavior;

import java.io.IOException;
import java.text.DecimalFormat;

import ixneNo.MicroLANContainer;
import ixneNo.IxneNoContainer;

/**
 * MEWTOCOLドライバとの通信を行うクラスです。<br><br>
 */
public class MEWTOCOLCommunicator extends RetrySearchROMDrvComm
                                  implements KWhDriverCommunicator, AIDriverCommunicator{

    /**
     * This is the base for the channel part of an ID_CH. Integer.toString with radix 33 uses the
     * digits 0-9 and then a-w, which are upper-cased, so 32 becomes "W".
     */
    static final int SENSORID_CH_RADIX = 33;
    /**
     * The pattern pads the node number to eight digits, so 12 becomes "00000012". Numbers longer
     * than eight digits are printed in full.
     */
    protected DecimalFormat df_nodeid = new DecimalFormat("00000000");
    static final String MEWTDRVCMD_GETVAL_TOQ = "ipc";
    /**
     * These reply strings are compared for exact text equality with the "val=" value, and a match
     * raises error 20001. checkStrVal picks one of them by sensor type, while
     * getElectricEnergyData only checks the first.
     */
    static final String MEWTDRVCMD_GETVAL_FFFFFFFF = "42949672.95";
    static final String MEWTDRVCMD_GETVAL_FFFF = "65535";
    static final String MEWTDRVCMD_GETVAL_FFFFFFFF_2 = "429496729.5";
    String m_mewtDrvCmd_getvl_timeout = "3000";
    /**
     * This is the sensor type for the current step of convtoMicroLANIDCHStr, and
     * getSensorTypePartofSensorID returns it. After the loop it keeps the last type.
     */
    protected String m_SensorTypePartofSensorID;

	// ノード・リーフ部固有設定にw2が指定された場合は以下の値を設定する。
	protected static String[] m_SensorTypes =
			{ "F0", "F1", "F5", "F9", "FA", };

	// ノード・リーフ部固有設定にw3が指定された場合は以下の値を設定する。
	protected static String[] m_SensorTypes2 =
			{ "F0", "F2", "F3", "F4", "F6", "F7", "F8", "F9", "FA", };

	// ノード・リーフ部固有設定にpが指定された場合は以下の値を設定する。
	protected static String[] m_SensorTypes_pl =
			{ "FB", };


	// ノード・リーフ部固有設定が未指定またはその他の場合はF0〜FBの全てに要求を出す。
	protected static String[] m_SensorTypes3 =
			{ "F0", "F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "FA", "FB", };
	/**
	 * It separates node, leaf and postfix in strings such as "3_5_w2".
	 */
	protected static final String SEARCHROMCMD_DELIMITER = "_";

    protected IxneNoManager m_settingManager =
										IxneNoManager.getInstance();

    /**
     * The field is non-null only while getAiData runs. checkStrVal reads its detail type, so
     * calling checkStrVal or parseKeyVal2 outside getAiData throws a NullPointerException.
     */
    protected MicroLANContainer m_getAiData_microLANIDCh;

    protected RescanDrvCmd m_rescanDrvCmd;


    /**
     * インスタンスを構築します。<br>
     */
    public MEWTOCOLCommunicator(){
    	// The inherited address fields are set before RescanDrvCmd is created with this instance.
    	setDrvTcpipAddInfo_ini();
    	m_rescanDrvCmd = new RescanDrvCmd(this);
    }


	public void setDrvTcpipAddInfo_ini(){				// 接続先設定を読み込む
			m_toIpAddress = SystemBehavior.getInstance().getMewtocolDriverIpAddress();
			m_toTcpPortNo = SystemBehavior.getInstance().getMewtocolDriverTcpPortNo();
	}

    /**
     * ノード・リーフ部から取得可能なセンサ種別ごとに、ドライバに要求を出す
     * センサID_CHの組み合わせを返します。<br><br>
     * @param nodeLeaf = センサID部分(ノード、リーフ)
     * @throws DriverCommandBaseException 変換例外
     * @return センサID_CH
     */
    protected String[] convtoMicroLANIDCHStr(String nodeLeaf)
    							throws DriverCommandBaseException {
    	String [] sensortypes = getSensorTypesfrom(nodeLeaf);
    	String[] ret = new String[sensortypes.length];
    	int retIndex = 0;

		// The loop makes one ID_CH per sensor type allowed by the postfix. Before each inherited
		// conversion it sets the field that getSensorTypePartofSensorID returns, and it keeps only
		// element 0 of that conversion. For "3_5_w2" the result has five entries, for F0, F1, F5,
		// F9 and FA in that order.
		for(int i=0; i < sensortypes.length; i++){
			m_SensorTypePartofSensorID = sensortypes[i];
			ret[retIndex] = super.convtoMicroLANIDCHStr(nodeLeaf)[0];
			retIndex++;
	    }

		return ret;
    }


    /**
     * 指定MicroLANIDCHに対応する電力量計測データを取得します。<br><br>
     * @param microLANIDCh MICROLANIDCh
     * @throws IOException 通信例外
     * @return 積算電力量
     */
    public double getElectricEnergyData(MicroLANContainer microLANIDCh)
            									throws IOException{
        // The full request reads "cmd=get_value&protocol=F0&node=…&leaf=…&toq=…".
        StringBuffer command = new StringBuffer("cmd=get_value");
        command.append(buildGetvalueCmdParam(microLANIDCh));
        String[] retcommands = (String[])null;

        // A null result means no reply was received, and it becomes error 0.
        retcommands = SendCommandSplit(command.toString(), "get_value", "&");

        //読み込み失敗のチェック
        if(retcommands == null){
            throw new MEWTOCOLCommunicatorException(
                    0,
            		"計測コマンド応答受信失敗");
        }

        // Only the first "val=" element counts. The first sentinel gives 20001, text that
        // Double.parseDouble rejects gives 10, and a reply with no "val=" element also gives 10.
        for (int i = 0; i < retcommands.length; i++) {
			if(retcommands[i].startsWith("val=")){
				String strVal = retcommands[i].substring("val=".length());
				if(strVal.equals(MEWTDRVCMD_GETVAL_FFFFFFFF)){
					throw new MEWTOCOLCommunicatorException(
							20001,
									"回路が未設定または計測不可のため計測データなし");
				}
				double ret = 0;
				try{
					ret = Double.parseDouble(strVal);
				}catch(NumberFormatException e){
					e.printStackTrace();
					throw new MEWTOCOLCommunicatorException(
							10,
	                		"計測コマンド応答受信失敗(フォーマットエラー)");
				}
				return ret;
			}
		}
		throw new MEWTOCOLCommunicatorException(
                10,
        "計測コマンド応答受信失敗(フォーマットエラー)");
    }


	/**
	 * センサIDから計測要求メッセージのパラメータ部分を作成します。<br><br>
	 */
    protected String buildGetvalueCmdParam(MicroLANContainer microLANIDCh)
    										throws DriverCommandBaseException{
    	return buildGetvalueCmdParam2(microLANIDCh);
    }


	protected String getSearchROMCommandName(){
		return "get_leaves_ex";
	}

	protected String getSearchROMCommandResponseKeyName1(){
		return "val";
	}

	protected int getSearchROMCommandSockTimeOut(){
		return m_sensorFC.getSearchROMCommandSockTimeOut();
	}

	protected int getSearchROMCommandSockConnectTimeOut(){
		return m_sensorFC.getSearchROMCommandSockConnectTimeOut();
	}

	protected int getSearchROM_RetryTotalTime(){
		//リトライなし(1トライのみ)
		return 0;
	}

	/**
	 * Everything from the first "_" is removed and the rest is read as a decimal number. For
	 * "40_1" this gives 40 = 1×33 + 7, so "17". A non-numeric leaf throws NumberFormatException.
	 */
	protected String convtoChannelNoPartofSensorID_CHfrom(String LeafID)throws Exception{
		//10進数→33進数に変換
		int leafNo = Integer.parseInt(removeAdditionalInfoPartfrom(LeafID));
		return Integer.toString(leafNo, SENSORID_CH_RADIX).toUpperCase();
	}

	/**
	 * リーフ部分の追加情報部を取り除く。<br>
	 * 例: 0_1 -> 0
	 * @param LeafID = リーフ部文字列
	 * @return 追加情報を取り除いたリーフ部文字列
	 */
	protected String removeAdditionalInfoPartfrom(String LeafID){
		return m_stringConverter.splitString(LeafID, SEARCHROMCMD_DELIMITER)[0];
	}

	/**
	 * ノード・リーフ部文字列を区切り文字で分割
	 * @param nodeLeafPostfix = ノード・リーフ部文字列
	 * @return 分割した文字列の配列
	 */
	protected String[] splitNodeLeaf(String nodeLeafPostfix){
		return m_stringConverter.splitString(nodeLeafPostfix, SEARCHROMCMD_DELIMITER);
	}

	/**
	 * 指定ノード・リーフ部固有設定に合った取得可能センサ種別配列を取得する。
	 * @param nodeLeafPostfix = ノード・リーフ部固有設定
	 * @return 取得可能センサ種別配列
	 */
	protected String[] getSensorTypesfrom(String nodeLeafPostfix){
		// Only the third "_" part selects the list. "3_5_w2" gives five types, "w3" gives nine and
		// "p" gives only FB. A missing or unknown postfix gives all twelve types, F0 to FB. The
		// shared static array itself is returned, so a caller that changes it changes it for every
		// instance.
		String[] arNodeLeafPostfix = splitNodeLeaf(nodeLeafPostfix);
		if(arNodeLeafPostfix.length < 3){
			return m_SensorTypes3;
		}
		String postfix = arNodeLeafPostfix[2];
		String[] ret;
		if(postfix.equals("w2")){
			ret = m_SensorTypes;
		}else if(postfix.equals("w3")){
			ret = m_SensorTypes2;
		}else if(postfix.equals("p")){
			ret = m_SensorTypes_pl;
		}else{
			ret = m_SensorTypes3;
		}
		return ret;
	}

	protected String convtoNodeIDPartofSensorIDfrom(String NodeID)throws Exception{
		//10進数→10進数8桁0埋め
		int NodeNo = Integer.parseInt(NodeID);
		// "12" gives "00000012", and text that is not a number throws NumberFormatException.
		return df_nodeid.format(NodeNo);
	}


	protected String[] convtoNodeLeafArrayfrom(String nodeLeaf) throws Exception{
		String[] ret = new String[2];
		// The split is at the first "_" only, so "3_5_w2" gives "3" and "5_w2". With no "_",
		// indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
		int delimIndex = nodeLeaf.indexOf("_");
		ret[0] = nodeLeaf.substring(0, delimIndex);
		ret[1] = nodeLeaf.substring(delimIndex +1, nodeLeaf.length());
		return ret;
	}

	protected String getSensorTypePartofSensorID() throws Exception{

		return m_SensorTypePartofSensorID;
	}

	protected String removeZeroPad(String str) throws Exception{
		//0埋め8桁→数値文字列へ
		DecimalFormat df = new DecimalFormat("00000000");
		// DecimalFormat.parse reads the leading number, so "00000012" becomes "12". Text with no
		// leading number throws ParseException.
		return Integer.toString(df.parse(str).intValue());
	}


    /**
     * 指定センサ・Ch_IDに対応した計測値を取得します。<br><br>
     * @param microLANIDCh センサID
     * @throws IOException 通信例外
     * @return 計測値
     */
    public double getAiData(MicroLANContainer microLANIDCh)
    									throws IOException{
    	double ret = 0;
    	// The sensor is stored before the request and cleared in finally, even when the request
    	// throws, so checkStrVal can only see it during this call.
    	m_getAiData_microLANIDCh = microLANIDCh;
		try{
			ret = getValueCmd2(microLANIDCh);
		}finally{
	    	m_getAiData_microLANIDCh = null;
		}
		return ret;
    }


    protected String buildGetvalueCmdParam2(MicroLANContainer microLANIDCh)
    										throws DriverCommandBaseException{
    	StringBuffer commandparam = new StringBuffer("");

        String node = "";
        String leaf = "";
        String toq = "";
        // The protocol is always "F0" whatever the sensor type, and the leaf is the channel number
        // in decimal. This gives, for example, "&protocol=F0&node=N&leaf=3&toq=ipc".
        String protocol = "F0";

		node = getNodeIdPart(microLANIDCh);
		leaf = Integer.toString(microLANIDCh.m_channel);
        toq = getMewtocolTOQPart(microLANIDCh);

        commandparam.append("&protocol=").append(protocol);
        commandparam.append("&node=").append(node);
        commandparam.append("&leaf=").append(leaf);
        commandparam.append("&toq=").append(toq);

        return commandparam.toString();
    }


	/**
     * センサ種別に従いドライバへ通信するTOQ部を取得します。<br><br>
	 * @param microLANIDCh センサID
	 * @throws MEWTOCOLCommunicatorException
	 * @return TOQ部文字列
	 */
	private String getMewtocolTOQPart(MicroLANContainer microLANIDCh)
									throws MEWTOCOLCommunicatorException{
        String ret = "";
        // Each listed detail type maps to one fixed toq code, and any other type raises error 30.
        int sensortype = microLANIDCh.getSensorDetailType();
    	boolean tansou = false;
		switch(sensortype){
			case IxneNoContainer.SENSOR_DETAIL_TYPE_MEWTOCOL:
				ret = "ipc";
				break;
			case IxneNoContainer.SENSOR_DETAIL_TYPE_MEWTOCOL_V:
				ret = "v";
				break;
			case IxneNoContainer.SENSOR_DETAIL_TYPE_MEWTOCOL_V_3RNRS:
			case IxneNoContainer.SENSOR_DETAIL_TYPE_MEWTOCOL_V_3RTTR:
			case IxneNoContainer.SENSOR_DETAIL_TYPE_MEWTOCOL_V_3TNST:
				// 入力モードにより単相用/三相用のTOQを切り替える
				{
					// For these three types the registered setting decides the code. Input mode 1
					// gives vrn, vrt or vtn, and any other mode gives vrs, vtr or vst. A sensor
					// with no registered setting raises error 22.
					IxneNoContainer setting =
							m_settingManager.getIxneNo(microLANIDCh);
					if(setting == null){
						throw new MEWTOCOLCommunicatorException(
								22,
										"計測コマンド送信失敗(センサID_CH未登録)("
										+microLANIDCh.toString()+")");
					}
					if(1 == setting.m_inputMode){
						tansou = true;
					}
					switch(sensortype){
						case IxneNoContainer.SENSOR_DETAIL_TYPE_MEWTOCOL_V_3RNRS:
							if(tansou){
								ret = "vrn";
							}
							else{
								ret = "vrs";
							}
							break;
						case IxneNoContainer.SENSOR_DETAIL_TYPE_MEWTOCOL_V_3RTTR:
							if(tansou){
								ret = "vrt";
							}
							else{
								ret = "vtr";
							}
							break;
						case IxneNoContainer.SENSOR_DETAIL_TYPE_MEWTOCOL_V_3TNST:
							if(tansou){
								ret = "vtn";
							}
							else{
								ret = "vst";
							}
							break;
					}

				}

				break;
			case IxneNoContainer.SENSOR_DETAIL_TYPE_MEWTOCOL_C:
				ret = "c";
				break;
			case IxneNoContainer.SENSOR_DETAIL_TYPE_MEWTOCOL_C_R:
				ret = "cr";
				break;
			case IxneNoContainer.SENSOR_DETAIL_TYPE_MEWTOCOL_C_S:
				ret = "cs";
				break;
			case IxneNoContainer.SENSOR_DETAIL_TYPE_MEWTOCOL_C_T:
				ret = "ct";
				break;
			case IxneNoContainer.SENSOR_DETAIL_TYPE_MEWTOCOL_IP:
				ret = "ip";
				break;
			case IxneNoContainer.SENSOR_DETAIL_TYPE_MEWTOCOL_PF:
				ret = "pf";
				break;
			case IxneNoContainer.SENSOR_DETAIL_TYPE_MEWTOCOL_PL:
				ret = "pl";
				break;
			default:
				throw new MEWTOCOLCommunicatorException(
		30,
		"センサ種別不正のため計測コマンド要求メッセージ作成失敗(MicroLANID_CH="
										+microLANIDCh+")");
		}
		return ret;
	}

    protected double parseKeyVal2(String strVal)throws
    					DriverCommandBaseException{
        double ret = 0;
		// The sentinel check runs before parsing, so a sentinel string raises 20001 instead of
		// being returned as a number. Unparseable text gives 10.
		checkStrVal(strVal);
		try{
			ret = Double.parseDouble(strVal);
		}catch(NumberFormatException e){
			throw new MEWTOCOLCommunicatorException(
					10,
            "計測コマンド応答受信失敗(フォーマットエラー)");
		}
        return ret;
    }
    void checkStrVal(String strVal)throws MEWTOCOLCommunicatorException{
    	// The first test that matches picks the sentinel. C sensors use the first, detail type 120
    	// uses "65535" and V sensors use the last. Any other type skips the check.
    	int detailtype = m_getAiData_microLANIDCh.getSensorDetailType();
    	String circuitNotSetValStr = null;
    	if(IxneNoContainer.isMewtocolCsensor(detailtype)){
    		circuitNotSetValStr = MEWTDRVCMD_GETVAL_FFFFFFFF;
    	}else if(120 == detailtype){
    		circuitNotSetValStr = MEWTDRVCMD_GETVAL_FFFF;
    	}else if(IxneNoContainer.isMewtocolVsensor(detailtype)){
    		circuitNotSetValStr = MEWTDRVCMD_GETVAL_FFFFFFFF_2;
    	}else{
    		return;
    	}
        // The test is exact text equality, so a reply such as "65535.0" does not match and is
        // parsed as a number.
        if(strVal.equals(circuitNotSetValStr)){
	        throw new MEWTOCOLCommunicatorException(
	                20001,
	                        "回路が未設定または計測不可のため計測データなし");
        }
    }


    protected int getGethwaddrRetryTotalTime(){
    	return m_sensorFC.getGethwaddrRetryTotalTime();
    }

    protected int getGetHwaddrCommandSockConnectTimeOut(){
    	return m_sensorFC.getGetHwaddrCommandSockConnectTimeOut();
    }

    protected int getGetHwaddrCommandSockTimeOut(){
    	return m_sensorFC.getGetHwaddrCommandSockTimeOut();
    }


	public boolean isDriverEnabled(){
		// The flag is read from SystemBehavior on each call, not cached.
		return SystemBehavior.getInstance().getMewtocolDriverEnable();
	}


	protected RescanDrvCmd getRescanDrvCmd() {
		return m_rescanDrvCmd;
	}

	/**
	 * The rescan and scan-sensor timeouts are fixed here, unlike the search-ROM and
	 * hardware-address ones, which come from m_sensorFC.
	 */
	protected int getRescanCommandSockConnectTimeOut(){
		return 700;
	}
	protected int getRescanCommandSockTimeOut(){
		return 3600;
	}

	public int getSearchROMSocktimeoutOnScanSensorCmd(){
		return 700;
	}
	public int getSearchROMConnecttimeoutOnScanSensorCmd(){
		return 700;
	}
	public String get_ScanSensorCmd_DefaultAddr(){
		return "1";
	}
}
