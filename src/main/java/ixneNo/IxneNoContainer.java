/*
 * Holds one sensor channel's settings as public fields, along with named default values and
 * integer codes for sensor types, detail types and input modes. A new container starts from
 * initialize. setDefaultValue then reads the detail code from the nested MicroLANContainer and
 * fills in type-specific names, units, graph maximum, validity flag and addresses, so the ID in
 * m_microLANIDCh must be set before it is called. set and clone copy every field from another
 * container. The static predicates group detail codes into families and decide which optional
 * settings (address, other-line flag, demand monitoring, control) apply to a code. The container
 * validates nothing itself, and its sensor limits come from the SystemBehavior singleton.
 */
package ixneNo;

import common.SystemBehavior;

/**
 * センサ設定用のコンテナクラス<br>
 * 当クラスはデータを保持するだけで、コンテナの値の正当性は外部からのインスタンスから確認する。<br>
 * 使用できる値は以下の様に分類される。<br>
 * (1)センサタイプ<br>
 * 入力値に何を用いるか(デジタル値(以下DI),パルス(以下PI)、アナログ値(以下AI)などを選択する。<br>
 * (a)DI<br>
 * 入力値は'ON','OFF'の２種類だけを持つ。<br>
 * (b)PI<br>
 * パルスのカウント方法を指定する。
 * (c)AI<br>
 * アナログ値のモニタリング方法を指定する。
 */
public class IxneNoContainer implements Cloneable{

	/** デフォルトのセンサ名 */
	public static final String DEFAULT_NAME = "";
	/** デフォルトの有効／無効 */
	public static final boolean DEFAULT_ENABLE = false;
	/** WSSを利用する場合のデフォルトの有効／無効 */
	public static final boolean DEFAULT_ENABLE_WSS = false;
	
	/**
	 * This is the only enable default here that is true, which matches setDefaultValue turning
	 * m_isValid on for SENSOR_DETAIL_TYPE_MEWTOCOL.
	 */
	public static final boolean DEFAULT_ENABLE_MEWTOCOL = true;
	/** AGTプログラム・MEWTOCOL AI 通信の場合のデフォルトの有効／無効 */
	public static final boolean DEFAULT_ENABLE_MEWTOCOL_AI = false;
	
	/** KK1で、Kwhセンサだけ有効／無効 */
	public static final boolean DEFAULT_ENABLE_KK1_KWH = false;

	/** デフォルトの乗率 */
	public static final double DEFAULT_RATE = 1.0;
	/** デフォルトのセンサ1項目名 */
	public static final String DEFAULT_VAL_NAME1 = "";
	/** デフォルトのセンサ1項目名(AI) */
	public static final String DEFAULT_VAL_NAME1_AI = "アナログ値";
	/** デフォルトのセンサ1項目名(HYGRO) */
	public static final String DEFAULT_VAL_NAME1_HYGRO = "湿度";
	/** デフォルトのセンサ1項目名(THERMO) */
	public static final String DEFAULT_VAL_NAME1_THERMO = "温度";
	/** デフォルトのセンサ1項目名(PI) */
	public static final String DEFAULT_VAL_NAME1_PI = "電力量";
	/** デフォルトのセンサ1項目名(DI) */
	public static final String DEFAULT_VAL_NAME1_DI = "状態";
	/** デフォルトのセンサ1項目名(MEWTOCOL VOLTAGE) */
	public static final String DEFAULT_VAL_NAME1_VOLTAGE = "電圧";
	/** デフォルトのセンサ1項目名(MEWTOCOL 3RNRS VOLTAGE) */
	public static final String DEFAULT_VAL_NAME1_VOLTAGE_3RNRS = "電圧RN(RS)";
	/** デフォルトのセンサ1項目名(MEWTOCOL 3RTTR VOLTAGE) */
	public static final String DEFAULT_VAL_NAME1_VOLTAGE_3RTTR = "電圧RT(TR)";
	/** デフォルトのセンサ1項目名(MEWTOCOL 3TNST VOLTAGE) */
	public static final String DEFAULT_VAL_NAME1_VOLTAGE_3TNST = "電圧TN(ST)";
	/** デフォルトのセンサ1項目名(MEWTOCOL CURRENT) */
	public static final String DEFAULT_VAL_NAME1_CURRENT = "電流";
	/** デフォルトのセンサ1項目名(MEWTOCOL CURRENT R) */
	public static final String DEFAULT_VAL_NAME1_CURRENT_R = "電流R";
	/** デフォルトのセンサ1項目名(MEWTOCOL CURRENT S) */
	public static final String DEFAULT_VAL_NAME1_CURRENT_S = "電流S";
	/** デフォルトのセンサ1項目名(MEWTOCOL CURRENT T) */
	public static final String DEFAULT_VAL_NAME1_CURRENT_T = "電流T";
	/** デフォルトのセンサ1項目名(MEWTOCOL POWERFACTOR) */
	public static final String DEFAULT_VAL_NAME1_POWERFACTOR = "力率";
	/** デフォルトのセンサ1項目名(MEWTOCOL POWER) */
	public static final String DEFAULT_VAL_NAME1_MEWTOCOL_IP = "瞬時電力";
	/** デフォルトのセンサ1項目名(MicroTurtle POWER EP) */
	public static final String DEFAULT_VAL_NAME1_MICROTURTLE_EP = "有効電力";
	/** デフォルトのセンサ1項目名(MicroTurtle POWER AP) */
	public static final String DEFAULT_VAL_NAME1_MICROTURTLE_AP = "皮相電力";
	/** デフォルトのセンサ1項目名(MicroTurtle ) */
	public static final String DEFAULT_VAL_NAME1_MICROTURTLE_PF = "力率";
	/** デフォルトのセンサ1項目名(MicroTurtle ) */
	public static final String DEFAULT_VAL_NAME1_MICROTURTLE_C = "電流";
	/** デフォルトのセンサ1項目名(MicroTurtle ) */
	public static final String DEFAULT_VAL_NAME1_MICROTURTLE_V = "電圧";
	/** デフォルトのセンサ1項目名(MicroTurtle ) */
	public static final String DEFAULT_VAL_NAME1_MICROTURTLE_AI = "アナログ値";
	/** デフォルトのセンサ1項目名(MicroTurtle ) */
	public static final String DEFAULT_VAL_NAME1_MICROTURTLE_THERMO = "温度";
	/** デフォルトのセンサ1項目名(KK1 POWER IP) */
	public static final String DEFAULT_VAL_NAME1_KK1_IP = "瞬時電力";
	/** デフォルトのセンサ1項目名(KK1 POWER PF) */
	public static final String DEFAULT_VAL_NAME1_KK1_PF = "力率";
	/** デフォルトのセンサ1項目名(KK1 ) */
	public static final String DEFAULT_VAL_NAME1_KK1_V = "電圧";
	/** デフォルトのセンサ1項目名(KK1 ) */
	public static final String DEFAULT_VAL_NAME1_KK1_V1 = "電圧1";
	/** デフォルトのセンサ1項目名(KK1 ) */
	public static final String DEFAULT_VAL_NAME1_KK1_V3 = "電圧2";
	/** デフォルトのセンサ1項目名(KK1 ) */
	public static final String DEFAULT_VAL_NAME1_KK1_C = "電流";
	/** デフォルトのセンサ1項目名(KK1 ) */
	public static final String DEFAULT_VAL_NAME1_KK1_C1 = "電流1";
	/** デフォルトのセンサ1項目名(KK1 ) */
	public static final String DEFAULT_VAL_NAME1_KK1_C3 = "電流2";
	/** デフォルトのセンサ1項目名(Plugwise Power P) */
	public static final String DEFAULT_VAL_NAME1_PW_P_KWH = "瞬時電力";
	/** デフォルトのセンサ1項目名(Green CT C) */
	public static final String DEFAULT_VAL_NAME1_GREEN_C = "電流";
	
	/** デフォルトのセンサ2項目名 */
	public static final String DEFAULT_VAL_NAME2 = "";
	/** デフォルトのセンサ2項目名(PI) */
	public static final String DEFAULT_VAL_NAME2_PI = "電力";

	/** デフォルトセンサ単位1 */
	public static final String DEFAULT_UNIT1 = "";
	/** デフォルトセンサ単位1(AI) */
	public static final String DEFAULT_UNIT1_AI = "%";
	/** デフォルトセンサ単位1(HYGRO) */
	public static final String DEFAULT_UNIT1_HYGRO = "%";
	/** デフォルトセンサ単位1(THERMO) */
	public static final String DEFAULT_UNIT1_THERMO = "℃";
	/** デフォルトセンサ単位1(PI) */
	public static final String DEFAULT_UNIT1_PI = "kWh";
	/** デフォルトセンサ単位1(MEWTOCOL VOLTAGE) */
	public static final String DEFAULT_UNIT1_VOLTAGE = "V";
	/** デフォルトセンサ単位1(MEWTOCOL CURRENT) */
	public static final String DEFAULT_UNIT1_CURRENT = "A";
	/** デフォルトセンサ単位1(MEWTOCOL POWERFACTOR) */
	public static final String DEFAULT_UNIT1_POWERFACTOR = "%";
	/** デフォルトセンサ単位1(MicroTurtle POWER EP) */
	public static final String DEFAULT_UNIT1_EP = "kW";
	/** デフォルトセンサ単位1(MicroTurtle POWER AP) */
	public static final String DEFAULT_UNIT1_AP = "kVA";
	/** デフォルトセンサ単位1(MEWTOCOL POWER) */
	public static final String DEFAULT_UNIT1_IP = "kW";
	/** デフォルトセンサ単位2 */
	public static final String DEFAULT_UNIT2 = "";
	/** デフォルトセンサ単位2(PI) */
	public static final String DEFAULT_UNIT2_PI = "kW";
	/** デフォルトセンサ単位1(P) */
	public static final String DEFAULT_UNIT1_P = "W";

	/** デフォルトのセンサチャンネルモード<br> モードは以下の通り数値が割り当てられる<br> (i)パルスチャンネル<br> 0:パルスカウント 1:単位パルス量<br> (ii)アナログチャンネル<br> 0:0.0V～5.0V 1:1.0V～5.0V 2:0.0mA～20.0mA 3:4.0mA～20.0mA 4:0.0V～10.0V<br> (iii)湿度センサチャンネル<br> 0:通常 */
	public static final int DEFAULT_MODE = 0;

	/** デフォルトの100%の時の値 */
	public static final double DEFAULT_MAX = 0;
	/** デフォルトの100%の時の値（AI用）*/
	public static final double DEFAULT_MAX_AI = 100;
	/** デフォルトの0%の時の値 */
	public static final double DEFAULT_MIN = 0;
	
	/** デフォルトの第１しきい値 */
	public static final int DEFAULT_THRESHOLD1 = 0;
	/** デフォルトの第２しきい値 */
	public static final int DEFAULT_THRESHOLD2 = 0;

	/** デフォルトのON表示文字列 */
	public static final String DEFAULT_ON_NAME = "ON";
	/** デフォルトのOFF表示文字列 */
	public static final String DEFAULT_OFF_NAME = "OFF";

	/** デフォルトのソート順 */
	public static final int DEFAULT_SORT = -1;

	/** デフォルトのグラフの縦軸の最小値 */
	public static final int DEFAULT_SCALE_MIN = 0;
	/** デフォルトのグラフの縦軸の最大値 */
	public static final double DEFAULT_SCALE_MAX = 0;
	/** デフォルトのグラフの縦軸の最大値 (AI) */
	public static final double DEFAULT_SCALE_MAX_AI = 100;
	/** デフォルトのグラフの縦軸の最大値 (HYGRO) */
	public static final double DEFAULT_SCALE_MAX_HYGRO = 100;
	/** デフォルトのグラフの縦軸の最大値 (THERMO) */
	public static final double DEFAULT_SCALE_MAX_THERMO = 50;
	/** デフォルトのグラフの縦軸の最大値 (PI) */
	public static final double DEFAULT_SCALE_MAX_PI = 500;
	/** デフォルトのグラフの縦軸の最大値 (VOLTAGE) */
	public static final double DEFAULT_SCALE_MAX_VOLTAGE = 200;
	/** デフォルトのグラフの縦軸の最大値 (CURRENT) */
	public static final double DEFAULT_SCALE_MAX_CURRENT = 50;
	/** デフォルトのグラフの縦軸の最大値 (POWERFACTOR) */
	public static final double DEFAULT_SCALE_MAX_POWERFACTOR = 100;
	/** デフォルトのグラフの縦軸の最大値 (EP) */
	public static final double DEFAULT_SCALE_MAX_EP = 500;
	/** デフォルトのグラフの縦軸の最大値 (AP) */
	public static final double DEFAULT_SCALE_MAX_AP = 500;
	/** デフォルトのグラフの縦軸の最大値 (IP) */
	public static final double DEFAULT_SCALE_MAX_IP = 500;
	/** デフォルトのグラフの縦軸の最大値 (P) */
	public static final double DEFAULT_SCALE_MAX_P = 1000;

	/** デフォルトの他系統フラグ */
	public static final boolean DEFAULT_ANOTHER = false;

	/** デフォルトのデマンド監視有無 */
	public static final boolean DEFAULT_DEMAND = false;

	/** デフォルトセンサアドレス */
	public static final String DEFAULT_SENSOR_ADDRESS = "";
	/** デフォルトセンサアドレス(MicroTurtle) */
	public static final String DEFAULT_SENSOR_ADDRESS_MICROTURTLE = "192.168.0.4";
	/** デフォルトセンサアドレス(KK1) */
	public static final String DEFAULT_SENSOR_ADDRESS_KK1 = "";
	/** デフォルトセンサアドレス2(Plugwise) */
	public static final String DEFAULT2_SENSOR_ADDRESS = "192.168.0.4";
	
	/** デフォルトセンサポート(mUDIC) */
	public static final String DEFAULT_NODE_MUDIC_UDP_PORT = "6001";
	/** デフォルトセンサアドレス(mUDIC) */
	public static final String DEFAULT_SENSOR_ADDRESS_MUDIC = "192.168.2.17" + ":" + DEFAULT_NODE_MUDIC_UDP_PORT;
	
	/** デフォルトコマンドドライバアドレス */
	public static final String DEFAULT_COMMDRV_ADDRESS = "";
	/** デフォルトコマンドドライバアドレス(MicroTurtle) */
	public static final String DEFAULT_COMMDRV_ADDRESS_MICROTURTLE = "127.0.0.1";
	/** デフォルトコマンドドライバアドレス2(Plugwise) */
	public static final String DEFAULT2_COMMDRV_ADDRESS = "127.0.0.1";
	/** デフォルトコマンドドライバアドレス(KK1) */
	public static final String DEFAULT_COMMDRV_ADDRESS_KK1 = "127.0.0.1";

	/** デフォルト制御 */
	public static final int DEFAULT_CONTROL = 0;

	/** センサタイプ無効 */
	public static final int SENSOR_TYPE_NONE = 0;
	/** センサタイプ PI */
	public static final int SENSOR_TYPE_PI = 1;
	/** センサタイプ AI */
	public static final int SENSOR_TYPE_AI = 2;
	/** センサタイプ DI */
	public static final int SENSOR_TYPE_DI = 3;

	/** センサタイプ2 AI 01 */
	public static final int SENSOR_TYPE2_AI_01 = 11;
	/** センサタイプ2 AI 02 */
	public static final int SENSOR_TYPE2_AI_02 = 12;

	/**
	 * Labels are indexed by the SENSOR_TYPE_* codes, so the four entries must stay in code order:
	 * SENSOR_TYPE_NONE (0) gives "INVALID" and SENSOR_TYPE_DI (3) gives "DI". Any code outside 0
	 * to 3, such as SENSOR_TYPE2_AI_01 (11), is out of bounds for this array.
	 */
	public static final String[] SENSOR_TYPE_STRING ={
		"INVALID", 
		"PI", 
		"AI" ,
		"DI"
	};

	/** センサ詳細タイプ AI  */
	public static final int SENSOR_DETAIL_TYPE_AI = 20;
	/** センサ詳細タイプ THERMO */
	public static final int SENSOR_DETAIL_TYPE_THERMO = 21;
	/** センサ詳細タイプ HYGRO */
	public static final int SENSOR_DETAIL_TYPE_HYGRO = 22;

	/** AI計測レンジ 0.0V ～ 5.0V */
	public static final int AI_INPUT_MODE_0V_5V = 0;
	/** AI計測レンジ 1.0V ～ 5.0V */
	public static final int AI_INPUT_MODE_1V_5V = 1;	
    /** AI計測レンジ 0.0mA ～ 20.0mA */
	public static final int AI_INPUT_MODE_0MA_20MA = 2;	
    /** AI計測レンジ 4.0mA ～ 20.0mA */
	public static final int AI_INPUT_MODE_4MA_20MA = 3;
    /** AI計測レンジ 0.0V ～ 10.0V */
	public static final int AI_INPUT_MODE_0V_10V = 4;

	
	/** センサ詳細タイプ MEWTOCOL  */
	public static final int SENSOR_DETAIL_TYPE_MEWTOCOL = 110;
	/** センサ詳細タイプ MEWTOCOL VOLTAGE */
	public static final int SENSOR_DETAIL_TYPE_MEWTOCOL_V = 111;
	/** センサ詳細タイプ MEWTOCOL 3RNRS VOLTAGE */
	public static final int SENSOR_DETAIL_TYPE_MEWTOCOL_V_3RNRS = 112;
	/** センサ詳細タイプ MEWTOCOL 3RTTR VOLTAGE */
	public static final int SENSOR_DETAIL_TYPE_MEWTOCOL_V_3RTTR = 113;
	/** センサ詳細タイプ MEWTOCOL 3TNST VOLTAGE */
	public static final int SENSOR_DETAIL_TYPE_MEWTOCOL_V_3TNST = 114;
	/** センサ詳細タイプ MEWTOCOL CURRENT */
	public static final int SENSOR_DETAIL_TYPE_MEWTOCOL_C = 115;
	/** センサ詳細タイプ MEWTOCOL CURRENT R */
	public static final int SENSOR_DETAIL_TYPE_MEWTOCOL_C_R = 116;
	/** センサ詳細タイプ MEWTOCOL CURRENT S */
	public static final int SENSOR_DETAIL_TYPE_MEWTOCOL_C_S = 117;
	/** センサ詳細タイプ MEWTOCOL CURRENT T */
	public static final int SENSOR_DETAIL_TYPE_MEWTOCOL_C_T = 118;
	/** センサ詳細タイプ MEWTOCOL POWER IP */
	public static final int SENSOR_DETAIL_TYPE_MEWTOCOL_IP = 119;
	/** センサ詳細タイプ MEWTOCOL POWERFACTOR */
	public static final int SENSOR_DETAIL_TYPE_MEWTOCOL_PF = 120;
	/** センサ詳細タイプ MEWTOCOL PULSE */
	public static final int SENSOR_DETAIL_TYPE_MEWTOCOL_PL = 121;

	/** MEWTOCOL の入力モード 単相 */
	public static final int MEWTOCOL_INPUT_MODE_TANSOU = 1;
	/** MEWTOCOL の入力モード 三相 */
	public static final int MEWTOCOL_INPUT_MODE_SANSOU = 3;

	/** センサ詳細タイプ WSS */
	public static final int SENSOR_DETAIL_TYPE_WSS_THERMO = 210;
	/**
	 * Detail codes 210 to 213 are each handled in setDefaultValue beside their plain counterparts:
	 * pulse with the PI group, and thermo, hygro and AI with their own cases.
	 */
	public static final int SENSOR_DETAIL_TYPE_WSS_HYGRO = 211;
	public static final int SENSOR_DETAIL_TYPE_WSS_PULSE = 212;
	public static final int SENSOR_DETAIL_TYPE_WSS_AI = 213;

	/** センサ詳細タイプ KK1 */
	public static final int SENSOR_DETAIL_TYPE_KK1_KWH = 310;
	/**
	 * Codes 310 through 318 are exactly the set isKK1 accepts: 310 to 312 are listed singly, 313
	 * to 315 come through isKK1Vsensor and 316 to 318 through isKK1Csensor.
	 */
	public static final int SENSOR_DETAIL_TYPE_KK1_IP = 311;
	public static final int SENSOR_DETAIL_TYPE_KK1_PF = 312;
	public static final int SENSOR_DETAIL_TYPE_KK1_V = 313;
	public static final int SENSOR_DETAIL_TYPE_KK1_V1 = 314;
	public static final int SENSOR_DETAIL_TYPE_KK1_V3 = 315;
	public static final int SENSOR_DETAIL_TYPE_KK1_C = 316;
	public static final int SENSOR_DETAIL_TYPE_KK1_C1 = 317;
	public static final int SENSOR_DETAIL_TYPE_KK1_C3 = 318;
	
	/** センサ詳細タイプ MicroTurtle */
	public static final int SENSOR_DETAIL_TYPE_MICROTURTLE_KWH = 410;
	/**
	 * Codes 410 through 418 are each listed in isMicroTurtle. setDefaultValue uses that check to
	 * assign this family's sensor and command-driver address defaults before its switch.
	 */
	public static final int SENSOR_DETAIL_TYPE_MICROTURTLE_EP = 411;
	public static final int SENSOR_DETAIL_TYPE_MICROTURTLE_AP = 412;
	public static final int SENSOR_DETAIL_TYPE_MICROTURTLE_PF = 413;
	public static final int SENSOR_DETAIL_TYPE_MICROTURTLE_C = 414;
	public static final int SENSOR_DETAIL_TYPE_MICROTURTLE_V = 415;
	public static final int SENSOR_DETAIL_TYPE_MICROTURTLE_AI = 416;
	public static final int SENSOR_DETAIL_TYPE_MICROTURTLE_THERMO = 417;
	public static final int SENSOR_DETAIL_TYPE_MICROTURTLE_PULSE = 418;
	/** センサ詳細タイプ Plugwise */
	public static final int SENSOR_DETAIL_TYPE_PW_P_KWH = 511;
	/** センサ詳細タイプ mUDIC */
	public static final int SENSOR_DETAIL_TYPE_MUDIC_DI = 611;
	/**
	 * Codes 611 to 613 are the set isMudic accepts. In setDefaultValue, 611 becomes a DI channel,
	 * 612 an AI channel and 613 a PI channel.
	 */
	public static final int SENSOR_DETAIL_TYPE_MUDIC_AI = 612;
	public static final int SENSOR_DETAIL_TYPE_MUDIC_PC = 613;
	
	/** センサ詳細タイプ Green CT */
	public static final int SENSOR_DETAIL_TYPE_GREEN_C = 711;

	/** GREEN CT の入力モード 80A */
	public static final int GREEN_INPUT_MODE_80A = 3;

	/** GREEN CT の入力モード 130A */
	public static final int GREEN_INPUT_MODE_130A = 1;

	
	/** 電力量単位 */
	public static final String UNIT_NAME_KWH = new String("kWh");
	
	/** 制御の対象にならない */
	public static final int CONTROL_FALSE = 0;
	/** ディマンド制御の対象 */
	public static final int CONTROL_DANGER = 1;
	/** 緊急制御の対象 */
	public static final int CONTROL_EMERGENCY = 2;
	
	/** センサ数の上限 */
	public static int getMaxSensorCount() {
		// The limit is read from the SystemBehavior singleton on every call, so it follows
		// whatever that object holds at the time rather than a value fixed in this class.
		return SystemBehavior.getInstance().getMaxSensorCount();
	}
	/** 有効センサ数の上限 */
	public static int getMaxValidSensorCount() {
		// Like getMaxSensorCount, this value is fetched on each call and not cached here.
		return SystemBehavior.getInstance().getMaxValidSensorCount();
	}
	/** CH数の上限 */
	public static int getMaxChannelCount() {
		// The result is eight channels per sensor times the valid-sensor limit; for example, a
		// limit of 16 gives 128. MAX_NUM_OF_CHANNEL_PER_SENSOR is declared below, but as a
		// compile-time constant it is usable here.
		return getMaxValidSensorCount() * MAX_NUM_OF_CHANNEL_PER_SENSOR;
	}
	
	/** センサ1台あたりのCH数 */
	private static final int MAX_NUM_OF_CHANNEL_PER_SENSOR = 8;
	
	/*** 設定データ ***/

	/** センサタイプ */
	public int m_sensorType;

	/** MicroLANIDCh */
	public MicroLANContainer m_microLANIDCh = new MicroLANContainer();

	/** dataID */
	public String m_dataID;

	/** センサ名 */
	public String m_name;

	/** 有効／無効 */
	public boolean m_isValid;

	/** 乗率 */
	public double m_multiplyingFactor;

	/** センサ第１項目名 */
	public String m_measurementNameA;

	/** センサ第２項目名(項目が１つの場合は文字列ゼロ文字。null値にしない) */
	public String m_measurementNameB;

	/** 単位１  */
	public String m_unitName1;

	/** 単位２(項目が一つの時は文字列ゼロ文字。null値にしない。)*/
	public String m_unitName2;

	/** センサチャンネルモード(このパラメータがどのような意味を表すかは、センサによって異なる)  */
	public int m_inputMode;

	/** 100%の時の値 */
	public double m_100PercentVal;
	/** 0%の時の値 */
	public double m_0PercentVal;

	/** 第1しきい値 */
	public double m_thresholdA;
	/** 第2しきい値 */
	public double m_thresholdB;

	/** 表示される時のON表示 */
	public String m_OnDisplay;
	/** 表示される時のOFF表示 */
	public String m_OffDisplay;

	/** 表示順番(0,1,2・・・) */
	public int m_displayOrder;

	/** グラフ縦軸最小 */
	public double m_scaleMin;
	/** グラフ縦軸最大 */
	public double m_scaleMax;

	/** 他系統フラグ */
	public boolean m_isOtherLine;

	/** センサ一覧でのデマンド欄でチェックされるかどうか */
	public boolean m_isDemandMonitor;

	/** センサアドレス */
	public String m_sensorAddress;

	/** コマンドドライバアドレス */
	public String m_commDrvAddress;

	/** 制御種別 */
	public int m_control;

	/** コンテナのイニシャライズ */
	public void initialize(){
		// Every field is put back to its class default, and the nested channel ID is reset in
		// place rather than replaced, so other holders of the m_microLANIDCh reference keep the
		// same object. Type-specific defaults, such as the AI 100% value, are not applied here;
		// setDefaultValue adds them afterwards.
		m_sensorType = SENSOR_TYPE_NONE;
		m_microLANIDCh.initialize();
		m_dataID = DEFAULT_NAME;
		m_name = DEFAULT_NAME;
		m_isValid = DEFAULT_ENABLE;
		m_multiplyingFactor = DEFAULT_RATE;
		m_measurementNameA = DEFAULT_VAL_NAME1;
		m_measurementNameB = DEFAULT_VAL_NAME2;
		m_unitName1 = DEFAULT_UNIT1;
		m_unitName2 = DEFAULT_UNIT2;
		m_inputMode = DEFAULT_MODE;
		// DEFAULT_MAX is 0. Only the SENSOR_DETAIL_TYPE_AI and WSS AI branches of setDefaultValue
		// raise it to DEFAULT_MAX_AI (100).
		m_100PercentVal = DEFAULT_MAX;
		m_0PercentVal = DEFAULT_MIN;
		// The threshold defaults are int constants widened into double fields, so 0 becomes 0.0.
		m_thresholdA = DEFAULT_THRESHOLD1;
		m_thresholdB = DEFAULT_THRESHOLD2;
		m_OnDisplay = DEFAULT_ON_NAME;
		m_OffDisplay = DEFAULT_OFF_NAME;
		// DEFAULT_SORT is -1, which lies below the 0,1,2 sequence the field's comment gives for
		// display order.
		m_displayOrder = DEFAULT_SORT;
		m_scaleMin = DEFAULT_SCALE_MIN;
		m_scaleMax = DEFAULT_SCALE_MAX;
		m_isOtherLine = DEFAULT_ANOTHER;
		m_isDemandMonitor = DEFAULT_DEMAND;
		// Both addresses start from the generic defaults; setDefaultValue swaps in per-family
		// values for the families that have them.
		m_sensorAddress = DEFAULT_SENSOR_ADDRESS;
		m_commDrvAddress = DEFAULT_COMMDRV_ADDRESS;
		m_control = DEFAULT_CONTROL;
	}
	/** コンストラクタ */
	public IxneNoContainer() {
		// Running initialize here means a fresh container holds no null strings, so
		// m_measurementNameB and m_unitName2 meet their non-null rule from the start.
		initialize();
	}
	/** コンテナの値のコピー
	 * @param container	コピー元のコンテナ
	 */
	public void set(IxneNoContainer container){
		// This is a field-by-field copy from a source that must not be null. Strings are shared by
		// reference, which is harmless because they are immutable, and primitives are copied by
		// value.
		m_sensorType = container.m_sensorType;
		// The nested ID is copied through MicroLANContainer.set into this container's own object
		// instead of taking the source's reference, so the two containers keep separate
		// MicroLANContainer instances.
		m_microLANIDCh.set(container.m_microLANIDCh);
		m_dataID = container.m_dataID;
		m_name = container.m_name;
		m_isValid = container.m_isValid;
		m_multiplyingFactor = container.m_multiplyingFactor;
		m_measurementNameA = container.m_measurementNameA;
		m_measurementNameB = container.m_measurementNameB;
		m_unitName1 = container.m_unitName1;
		m_unitName2 = container.m_unitName2;
		m_inputMode = container.m_inputMode;
		m_100PercentVal = container.m_100PercentVal;
		m_0PercentVal = container.m_0PercentVal;
		m_thresholdA = container.m_thresholdA;
		m_thresholdB = container.m_thresholdB;
		m_OnDisplay = container.m_OnDisplay;
		m_OffDisplay = container.m_OffDisplay;
		m_displayOrder= container.m_displayOrder;
		m_scaleMax = container.m_scaleMax;
		m_scaleMin = container.m_scaleMin;
		m_isOtherLine = container.m_isOtherLine;
		m_isDemandMonitor = container.m_isDemandMonitor;
		m_sensorAddress = container.m_sensorAddress;
		m_commDrvAddress = container.m_commDrvAddress;
		m_control = container.m_control;
	}
	/** コンテナのセンサタイプを与えて、自動的に初期値を入れる
	 */
	public void setDefaultValue(){
		// IDが空の場合は何もしない
		if( m_microLANIDCh.toString().equals( "" ) ) return;
		
		// The display name is overwritten with the channel ID string, so any name set earlier is
		// lost.
		m_name = m_microLANIDCh.toString();
		// The detail code is read once here and reused for the family checks before the switch,
		// the default branch and the final hasEnableDefault2 call.
		int typeDetail = m_microLANIDCh.getSensorDetailType();
		
		// KK1用初期値設定
		if( isKK1( typeDetail ) ) {
			// Family-wide addresses are set before the switch. The isPlugwise, isMudic and isGreen
			// blocks in the default branch set their own addresses later, and none of their codes
			// is an isKK1 or isMicroTurtle code, so the two stages never overwrite each other.
			m_sensorAddress = DEFAULT_SENSOR_ADDRESS_KK1;
			m_commDrvAddress = DEFAULT_COMMDRV_ADDRESS_KK1;
		}
		// マイクロタートル用初期値設定
		else if( isMicroTurtle( typeDetail ) ) {
			m_sensorAddress = DEFAULT_SENSOR_ADDRESS_MICROTURTLE;
			m_commDrvAddress = DEFAULT_COMMDRV_ADDRESS_MICROTURTLE;
		}
		// Each case assigns only the fields that differ for its code, and every field it leaves
		// alone keeps its current value; calling initialize first gives a predictable result. For
		// example, SENSOR_DETAIL_TYPE_THERMO (21) sets the name, unit, a graph maximum of 50 and
		// type AI, but leaves m_inputMode and m_isValid unchanged.
		switch(m_microLANIDCh.getSensorDetailType()){
		//--- ＰＩ
		case SENSOR_DETAIL_TYPE_WSS_PULSE:
		// SENSOR_TYPE_PI is a type code (1) used here as a detail-code label, so a channel whose
		// detail code is 1 is also set up as a pulse input.
		case SENSOR_TYPE_PI:
		case SENSOR_DETAIL_TYPE_MEWTOCOL_PL:
		case SENSOR_DETAIL_TYPE_KK1_KWH:
		case SENSOR_DETAIL_TYPE_MICROTURTLE_KWH:
		case SENSOR_DETAIL_TYPE_MICROTURTLE_PULSE:
		case SENSOR_DETAIL_TYPE_MEWTOCOL:
			m_measurementNameA = DEFAULT_VAL_NAME1_PI;
			m_measurementNameB = DEFAULT_VAL_NAME2_PI;
			
			m_unitName1 = DEFAULT_UNIT1_PI;
			m_unitName2 = DEFAULT_UNIT2_PI;

			m_scaleMax = DEFAULT_SCALE_MAX_PI;
			
			// Every code in this group, including 310, 410 and 418, ends as SENSOR_TYPE_PI with
			// two measurements whose units are kWh and kW and a graph maximum of 500.
			m_sensorType = SENSOR_TYPE_PI;
			// Only code 110 is switched on and only code 310 is switched off. The other codes in
			// this group keep their current m_isValid, which is false after initialize.
			if(m_microLANIDCh.getSensorDetailType() == SENSOR_DETAIL_TYPE_MEWTOCOL){
				// MEWTOCOLポートの電力量計測センサは有効が規定値
				m_isValid = true;
			}
			if(m_microLANIDCh.getSensorDetailType() == SENSOR_DETAIL_TYPE_KK1_KWH){
				m_isValid = false;
			}
			break;
		//--- ＤＩ
		case SENSOR_TYPE_DI:
			m_measurementNameA = DEFAULT_VAL_NAME1_DI;
			m_sensorType = SENSOR_TYPE_DI;
			break;
		//--- ＡＩ
		case SENSOR_DETAIL_TYPE_WSS_AI:
		case SENSOR_DETAIL_TYPE_AI:
			m_measurementNameA = DEFAULT_VAL_NAME1_AI;
			m_unitName1 = DEFAULT_UNIT1_AI;

			// Analog inputs default to input mode 3, the 4mA to 20mA range, with the 100% value at
			// 100. m_0PercentVal is not touched, so after initialize the range is 0 to 100,
			// matching the graph maximum of 100.
			m_inputMode = AI_INPUT_MODE_4MA_20MA;
			m_100PercentVal = DEFAULT_MAX_AI;
			m_scaleMax = DEFAULT_SCALE_MAX_AI;
			m_sensorType = SENSOR_TYPE_AI;
			break;
		case SENSOR_DETAIL_TYPE_WSS_THERMO:
		case SENSOR_DETAIL_TYPE_THERMO:
			m_measurementNameA = DEFAULT_VAL_NAME1_THERMO;
			m_unitName1 = DEFAULT_UNIT1_THERMO;

			m_scaleMax = DEFAULT_SCALE_MAX_THERMO;
			m_sensorType = SENSOR_TYPE_AI;
			// Only code 210 is forced off here; code 21 keeps its current m_isValid.
			if(m_microLANIDCh.getSensorDetailType() == SENSOR_DETAIL_TYPE_WSS_THERMO){
				// WSSポートの温度計測センサはNoUseが規定値
				m_isValid = false;
			}
			break;
		case SENSOR_DETAIL_TYPE_WSS_HYGRO:
		case SENSOR_DETAIL_TYPE_HYGRO:
			m_measurementNameA = DEFAULT_VAL_NAME1_HYGRO;
			m_unitName1 = DEFAULT_UNIT1_HYGRO;

			m_scaleMax = DEFAULT_SCALE_MAX_HYGRO;
			m_sensorType = SENSOR_TYPE_AI;
			// As with temperature, code 22 keeps its current m_isValid and only code 211 is forced
			// off.
			if(m_microLANIDCh.getSensorDetailType() == SENSOR_DETAIL_TYPE_WSS_HYGRO){
				// WSSポートの湿度計測センサはNoUseが規定値
				m_isValid = false;
			}
			break;
			
		//--- MEWTOCOL
		// 電圧
		case SENSOR_DETAIL_TYPE_MEWTOCOL_V:
		case SENSOR_DETAIL_TYPE_MEWTOCOL_V_3RNRS:
		case SENSOR_DETAIL_TYPE_MEWTOCOL_V_3RTTR:
		case SENSOR_DETAIL_TYPE_MEWTOCOL_V_3TNST:
			m_unitName1 = DEFAULT_UNIT1_VOLTAGE;

			m_scaleMax = DEFAULT_SCALE_MAX_VOLTAGE;
			m_sensorType = SENSOR_TYPE_AI;
			
			// MEWTOCOLポートの電圧計測センサはNoUseが規定値
			m_isValid = false;

			// This nested switch picks the measurement name. Code 111 gets the plain voltage name
			// directly, while 112 to 114 first receive MEWTOCOL_INPUT_MODE_SANSOU and then a name
			// from a further switch. For example, 113 ends with m_inputMode 3 and
			// DEFAULT_VAL_NAME1_VOLTAGE_3RTTR.
			switch(m_microLANIDCh.getSensorDetailType()){
			//--- 単相２線式計測
			case SENSOR_DETAIL_TYPE_MEWTOCOL_V:
				m_measurementNameA = DEFAULT_VAL_NAME1_VOLTAGE;
				break;
			//--- 単相3線式計測
			case SENSOR_DETAIL_TYPE_MEWTOCOL_V_3RNRS:
			case SENSOR_DETAIL_TYPE_MEWTOCOL_V_3RTTR:
			case SENSOR_DETAIL_TYPE_MEWTOCOL_V_3TNST:
				// Code 111 does not pass through this assignment, so its m_inputMode stays as it
				// was (0 after initialize).
				m_inputMode = MEWTOCOL_INPUT_MODE_SANSOU;

				switch(m_microLANIDCh.getSensorDetailType()){

				//--- 単相２線式計測
				case SENSOR_DETAIL_TYPE_MEWTOCOL_V:
					m_measurementNameA = DEFAULT_VAL_NAME1_VOLTAGE;
					break;
				//--- RN(RS)計測
				case SENSOR_DETAIL_TYPE_MEWTOCOL_V_3RNRS:
					m_measurementNameA = DEFAULT_VAL_NAME1_VOLTAGE_3RNRS;
					break;
				//--- RT(TR)計測
				case SENSOR_DETAIL_TYPE_MEWTOCOL_V_3RTTR:
					m_measurementNameA = DEFAULT_VAL_NAME1_VOLTAGE_3RTTR;
					break;
				//--- TN(ST)計測
				case SENSOR_DETAIL_TYPE_MEWTOCOL_V_3TNST:
					m_measurementNameA = DEFAULT_VAL_NAME1_VOLTAGE_3TNST;
					break;
				}

				break;
			}
			break;
		// 電流
		case SENSOR_DETAIL_TYPE_MEWTOCOL_C:
		case SENSOR_DETAIL_TYPE_MEWTOCOL_C_R:
		case SENSOR_DETAIL_TYPE_MEWTOCOL_C_S:
		case SENSOR_DETAIL_TYPE_MEWTOCOL_C_T:
			m_unitName1 = DEFAULT_UNIT1_CURRENT;

			m_scaleMax = DEFAULT_SCALE_MAX_CURRENT;
			m_sensorType = SENSOR_TYPE_AI;
			
			// MEWTOCOLポートの電流計測センサはNoUseが規定値
			m_isValid = false;

			// Current codes 115 to 118 map one to one onto the plain, R, S and T names, and
			// m_inputMode is left unchanged for all of them.
			switch(m_microLANIDCh.getSensorDetailType()){
			case SENSOR_DETAIL_TYPE_MEWTOCOL_C:
				m_measurementNameA = DEFAULT_VAL_NAME1_CURRENT;
				break;
			case SENSOR_DETAIL_TYPE_MEWTOCOL_C_R:
				m_measurementNameA = DEFAULT_VAL_NAME1_CURRENT_R;
				break;
			case SENSOR_DETAIL_TYPE_MEWTOCOL_C_S:
				m_measurementNameA = DEFAULT_VAL_NAME1_CURRENT_S;
				break;
			case SENSOR_DETAIL_TYPE_MEWTOCOL_C_T:
				m_measurementNameA = DEFAULT_VAL_NAME1_CURRENT_T;
				break;
			}
			break;
		// 瞬時電力
		case SENSOR_DETAIL_TYPE_MEWTOCOL_IP:
			// Code 119 gets unit kW and graph maximum 500, the same two constants the code 311
			// case below uses.
			m_measurementNameA = DEFAULT_VAL_NAME1_MEWTOCOL_IP;
			m_unitName1 = DEFAULT_UNIT1_IP;

			m_scaleMax = DEFAULT_SCALE_MAX_IP;
			m_sensorType = SENSOR_TYPE_AI;
			
			// MEWTOCOLポートの瞬時電力計測センサはNoUseが規定値
			m_isValid = false;
			break;
		// 力率
		case SENSOR_DETAIL_TYPE_MEWTOCOL_PF:
			m_measurementNameA = DEFAULT_VAL_NAME1_POWERFACTOR;
			m_unitName1 = DEFAULT_UNIT1_POWERFACTOR;

			m_scaleMax = DEFAULT_SCALE_MAX_POWERFACTOR;
			m_sensorType = SENSOR_TYPE_AI;
			
			// MEWTOCOLポートの力率計測センサはNoUseが規定値
			m_isValid = false;
			break;
		//--- KK1
		// 瞬時電力
		case SENSOR_DETAIL_TYPE_KK1_IP:
			// This case reuses DEFAULT_UNIT1_IP and DEFAULT_SCALE_MAX_IP, and its addresses were
			// already set by the isKK1 block before the switch.
			m_measurementNameA = DEFAULT_VAL_NAME1_KK1_IP;
			m_unitName1 = DEFAULT_UNIT1_IP;
			m_scaleMax = DEFAULT_SCALE_MAX_IP;
			m_sensorType = SENSOR_TYPE_AI;
			
			// KK1の計測センサはNoUseが規定値
			m_isValid = false;
			break;
		// 力率
		case SENSOR_DETAIL_TYPE_KK1_PF:
			m_measurementNameA = DEFAULT_VAL_NAME1_KK1_PF;
			m_unitName1 = DEFAULT_UNIT1_POWERFACTOR;
			m_scaleMax = DEFAULT_SCALE_MAX_POWERFACTOR;
			m_sensorType = SENSOR_TYPE_AI;
			
			// KK1の計測センサはNoUseが規定値
			m_isValid = false;
			break;
		//--- MicroTurtle
		// 有効電力
		case SENSOR_DETAIL_TYPE_MICROTURTLE_EP:
			// Codes 411 to 417 each get one measurement, type AI and m_isValid false. Their
			// addresses come from the isMicroTurtle block above the switch, not from these cases.
			m_measurementNameA = DEFAULT_VAL_NAME1_MICROTURTLE_EP;
			m_unitName1 = DEFAULT_UNIT1_EP;

			m_scaleMax = DEFAULT_SCALE_MAX_EP;
			m_sensorType = SENSOR_TYPE_AI;
			
			// MicroTurtleポートの計測センサはNoUseが規定値
			m_isValid = false;
			break;
		// 皮相電力
		case SENSOR_DETAIL_TYPE_MICROTURTLE_AP:
			m_measurementNameA = DEFAULT_VAL_NAME1_MICROTURTLE_AP;
			m_unitName1 = DEFAULT_UNIT1_AP;

			m_scaleMax = DEFAULT_SCALE_MAX_AP;
			m_sensorType = SENSOR_TYPE_AI;
			
			// MicroTurtleポートの計測センサはNoUseが規定値
			m_isValid = false;
			break;
		// 力率
		case SENSOR_DETAIL_TYPE_MICROTURTLE_PF:
			m_measurementNameA = DEFAULT_VAL_NAME1_MICROTURTLE_PF;
			m_unitName1 = DEFAULT_UNIT1_POWERFACTOR;

			m_scaleMax = DEFAULT_SCALE_MAX_POWERFACTOR;
			m_sensorType = SENSOR_TYPE_AI;
			
			// MicroTurtleポートの計測センサはNoUseが規定値
			m_isValid = false;
			break;
		// 電流
		case SENSOR_DETAIL_TYPE_MICROTURTLE_C:
			m_measurementNameA = DEFAULT_VAL_NAME1_MICROTURTLE_C;
			m_unitName1 = DEFAULT_UNIT1_CURRENT;

			m_scaleMax = DEFAULT_SCALE_MAX_CURRENT;
			m_sensorType = SENSOR_TYPE_AI;
			
			// MicroTurtleポートの計測センサはNoUseが規定値
			m_isValid = false;
			break;
		// 電圧
		case SENSOR_DETAIL_TYPE_MICROTURTLE_V:
			m_measurementNameA = DEFAULT_VAL_NAME1_MICROTURTLE_V;
			m_unitName1 = DEFAULT_UNIT1_VOLTAGE;

			m_scaleMax = DEFAULT_SCALE_MAX_VOLTAGE;
			m_sensorType = SENSOR_TYPE_AI;
			
			// MicroTurtleポートの計測センサはNoUseが規定値
			m_isValid = false;
			break;
		// アナログ値
		case SENSOR_DETAIL_TYPE_MICROTURTLE_AI:
			// Unlike the SENSOR_DETAIL_TYPE_AI case, this one sets neither m_inputMode nor
			// m_100PercentVal, so both keep their current values.
			m_measurementNameA = DEFAULT_VAL_NAME1_MICROTURTLE_AI;
			m_unitName1 = DEFAULT_UNIT1_AI;

			m_scaleMax = DEFAULT_SCALE_MAX_AI;
			m_sensorType = SENSOR_TYPE_AI;
			
			// MicroTurtleポートの計測センサはNoUseが規定値
			m_isValid = false;
			break;
		// 温度
		case SENSOR_DETAIL_TYPE_MICROTURTLE_THERMO:
			m_measurementNameA = DEFAULT_VAL_NAME1_MICROTURTLE_THERMO;
			m_unitName1 = DEFAULT_UNIT1_THERMO;

			m_scaleMax = DEFAULT_SCALE_MAX_THERMO;
			m_sensorType = SENSOR_TYPE_AI;
			
			// MicroTurtleポートの計測センサはNoUseが規定値
			m_isValid = false;
			break;
		// Codes without a case land here and are tried in turn against the isKK1Vsensor,
		// isKK1Csensor, isPlugwise, isMudic and isGreen families. Each matching block ends with
		// break, which leaves the whole switch, so at most one block applies. A code that matches
		// none changes nothing beyond m_name and any family addresses set earlier.
		default:
			// Example: code 315 passes isKK1Vsensor, and isKK1 has already set its addresses. This
			// block then gives it unit V, graph maximum 200, type AI, m_isValid false and the name
			// DEFAULT_VAL_NAME1_KK1_V3.
			if( isKK1Vsensor( typeDetail ) ){
				m_unitName1 = DEFAULT_UNIT1_VOLTAGE;
				m_scaleMax = DEFAULT_SCALE_MAX_VOLTAGE;
				m_sensorType = SENSOR_TYPE_AI;
				
				// KK1の計測センサはNoUseが規定値
				m_isValid = false;
				switch(typeDetail){
				case SENSOR_DETAIL_TYPE_KK1_V1:
					m_measurementNameA = DEFAULT_VAL_NAME1_KK1_V1;
					break;
				case SENSOR_DETAIL_TYPE_KK1_V3:
					m_measurementNameA = DEFAULT_VAL_NAME1_KK1_V3;
					break;
				case SENSOR_DETAIL_TYPE_KK1_V:
					m_measurementNameA = DEFAULT_VAL_NAME1_KK1_V;
					break;
				}
				// This break exits the outer switch, so the current check below is never reached
				// for a voltage code.
				break;
			}
			if( isKK1Csensor( typeDetail ) ){
				m_unitName1 = DEFAULT_UNIT1_CURRENT;
				m_scaleMax = DEFAULT_SCALE_MAX_CURRENT;
				m_sensorType = SENSOR_TYPE_AI;
				
				// KK1の計測センサはNoUseが規定値
				m_isValid = false;
				// Codes 316, 317 and 318 map to the plain, first and second current names, all
				// with unit A and graph maximum 50.
				switch(typeDetail){
				case SENSOR_DETAIL_TYPE_KK1_C1:
					m_measurementNameA = DEFAULT_VAL_NAME1_KK1_C1;
					break;
				case SENSOR_DETAIL_TYPE_KK1_C3:
					m_measurementNameA = DEFAULT_VAL_NAME1_KK1_C3;
					break;
				case SENSOR_DETAIL_TYPE_KK1_C:
					m_measurementNameA = DEFAULT_VAL_NAME1_KK1_C;
					break;
				}
				break;
			}
			//プラグワイズPlugwise計測
			if( isPlugwise( typeDetail ) ){
				// Plugwiseの場合は NoUse が規定値
				m_isValid = false;
				// These address defaults replace whatever was in place; no earlier step assigns
				// addresses for code 511.
				m_sensorAddress = DEFAULT2_SENSOR_ADDRESS;
				m_commDrvAddress = DEFAULT2_COMMDRV_ADDRESS;
				switch( typeDetail ){
				case SENSOR_DETAIL_TYPE_PW_P_KWH:					//消費電力[W]
					m_sensorType = SENSOR_TYPE_AI;
					m_measurementNameA = DEFAULT_VAL_NAME1_PW_P_KWH;
					m_unitName1 = DEFAULT_UNIT1_P;

					m_scaleMax = DEFAULT_SCALE_MAX_P;
					// The other-line flag is turned on, matching hasOtherLine, which reports true
					// for code 511.
					m_isOtherLine = true;
					break;
				}
				break;
			}
			if( isMudic( typeDetail ) ){
				// mUDICの場合は NoUse が規定値
				m_isValid = false;
				// センサアドレス
				m_sensorAddress = DEFAULT_SENSOR_ADDRESS_MUDIC;
				// コマンドドライバアドレス
				m_commDrvAddress = DEFAULT_COMMDRV_ADDRESS_MICROTURTLE;
				// Example: code 613 becomes SENSOR_TYPE_PI with the same two names and kWh/kW
				// units as the pulse group above, while 611 gets only the DI name and type.
				switch(typeDetail){
				case SENSOR_DETAIL_TYPE_MUDIC_DI:
					m_measurementNameA = DEFAULT_VAL_NAME1_DI;
					m_sensorType = SENSOR_TYPE_DI;
					break;
				case SENSOR_DETAIL_TYPE_MUDIC_AI:
					m_measurementNameA = DEFAULT_VAL_NAME1_AI;
					m_unitName1 = DEFAULT_UNIT1_AI;
					
					m_scaleMax = DEFAULT_SCALE_MAX_AI;
					m_sensorType = SENSOR_TYPE_AI;
					break;
				case SENSOR_DETAIL_TYPE_MUDIC_PC:
					m_measurementNameA = DEFAULT_VAL_NAME1_PI;
					m_measurementNameB = DEFAULT_VAL_NAME2_PI;
					
					m_unitName1 = DEFAULT_UNIT1_PI;
					m_unitName2 = DEFAULT_UNIT2_PI;
					
					m_scaleMax = DEFAULT_SCALE_MAX_PI;
					m_sensorType = SENSOR_TYPE_PI;
					break;
				}
				break;
			}
			if( isGreen( typeDetail ) ){
				//有効は強制的にfalse
				m_isValid = false;
				//センサアドレスは無し
				m_sensorAddress = DEFAULT_SENSOR_ADDRESS;
				//ドライブ側はローカルホスト固定
				m_commDrvAddress = DEFAULT_COMMDRV_ADDRESS_MICROTURTLE;
				//タイプ
				switch( typeDetail ){
				// Code 711 gets unit A, a graph maximum of 50.0 (equal to
				// DEFAULT_SCALE_MAX_CURRENT) and m_inputMode GREEN_INPUT_MODE_80A, which is 3; the
				// 130A mode would be 1.
				case SENSOR_DETAIL_TYPE_GREEN_C:							//電流
					m_measurementNameA = DEFAULT_VAL_NAME1_GREEN_C;
					m_unitName1 = DEFAULT_UNIT1_CURRENT;
					//MAX
					m_scaleMax = 50.0;
					//AI
					m_sensorType = SENSOR_TYPE_AI;
					//入力モードは80A
					m_inputMode = GREEN_INPUT_MODE_80A;
					break;
				}
				break;
			}
			break;
		}
		
		// This runs after the switch, so a true result would override any per-type m_isValid
		// chosen above. The type argument is passed as 0, and only typeDetail varies.
		if( hasEnableDefault2(0, typeDetail) ){
			//有効にする。
			m_isValid = true;
		}
	}

	/** このコンテナがKWhのセンサであるか<br>計測単位がkWでも、タイプがPIではないセンサはPI扱いとしない
	 * @return  true : kWhセンサ false : kWhセンサではない
	 */
	public boolean isKWhSensor() {
		// Both conditions are needed: SENSOR_TYPE_PI and a kW-like first unit. A PI channel with
		// unit "kWh" gives true. Code 119 after setDefaultValue gives false, because it is AI even
		// though its unit contains kW.
		if(SENSOR_TYPE_PI != m_sensorType) return false;
		else return compareKW(m_unitName1);
	}

	/** このコンテナがKWhのセンサであるか<br>Plugwiseの電力センサもtrueとする
	 * @return  true : kWhセンサ false : kWhセンサではない
	 */
	public boolean isKWhSensor2() {
		// Code 511 counts as kWh regardless of m_sensorType, which setDefaultValue sets to AI with
		// unit W. Every other code is decided by isKWhSensor.
		boolean ret = true;
		if(SENSOR_DETAIL_TYPE_PW_P_KWH == m_microLANIDCh.getSensorDetailType()){
			ret = true;
		}else{
			ret = isKWhSensor();
		}
		return ret;
	}

	/**
	 * 単位文字列に「kW」(全角含む)が含まれるかを判定する
	 * @param unit 単位文字列
	 * @return true kWを含む false 含まない
	 */
	private boolean compareKW(String unit) {
		// Each string lists its letter in half-width and full-width forms, lower and upper case,
		// so "KW", "ｋＷ" and "kwh" all match.
		final String k_str = "kKｋＫ";
		final String w_str = "wWｗＷ";
		boolean result = false;
		if(null == unit) return result;

		boolean isKOk = false;
		// The loop scans one character at a time for a k-letter immediately followed by a
		// w-letter, and null or empty input gives false. Trace for "kVA": k sets isKOk, V is not a
		// w so isKOk resets, A is not a k, and the result is false.
		for(int i = 0; i < unit.length(); ++i) {
			String sub = unit.substring(i, i + 1); // 1字ずつ取り出し

			if(isKOk == false) { // kが未だ
				isKOk = (k_str.indexOf(sub) >= 0); // kか？
			} else { // kの次で、wあるか？
				// result is assigned only on the character right after a k, so a lone "W" never
				// makes it true.
				result = (w_str.indexOf(sub) >= 0);
				if(result) {
					break;
				} else {
					// After a failed pair the flag is cleared and the loop moves on, so the
					// character that broke the pair is not itself tested as a k.
					isKOk = false;
				}
			}
		}
		return result;
	}

	/** コンテナの複製
	 * @return  複製したコンテナのオブジェクト
	 */
	public Object clone() {
		try {
			// Built through the constructor, not super.clone, so the result is always a plain
			// IxneNoContainer, even when called on a subclass. The field list must match
			// set and initialize.
			IxneNoContainer myContainer = new IxneNoContainer();
			myContainer.m_sensorType = m_sensorType;
			// As in set, the copy gets its own MicroLANContainer made by the constructor and
			// filled through set, so changing the clone's ID object does not touch the original.
			myContainer.m_microLANIDCh.set(m_microLANIDCh);
			myContainer.m_dataID = m_dataID;
			myContainer.m_name = m_name;
			myContainer.m_isValid = m_isValid;
			myContainer.m_multiplyingFactor = m_multiplyingFactor;
			myContainer.m_measurementNameA = m_measurementNameA;
			myContainer.m_measurementNameB = m_measurementNameB;
			myContainer.m_unitName1 = m_unitName1;
			myContainer.m_unitName2 = m_unitName2;
			myContainer.m_inputMode = m_inputMode;
			myContainer.m_100PercentVal = m_100PercentVal;
			myContainer.m_0PercentVal = m_0PercentVal;
			myContainer.m_thresholdA = m_thresholdA;
			myContainer.m_thresholdB = m_thresholdB;
			myContainer.m_OnDisplay = m_OnDisplay;
			myContainer.m_OffDisplay = m_OffDisplay;
			myContainer.m_displayOrder= m_displayOrder;
			myContainer.m_scaleMax = m_scaleMax;
			myContainer.m_scaleMin = m_scaleMin;
			myContainer.m_isOtherLine = m_isOtherLine;
			myContainer.m_isDemandMonitor = m_isDemandMonitor;
			myContainer.m_sensorAddress = m_sensorAddress;
			myContainer.m_commDrvAddress = m_commDrvAddress;
			myContainer.m_control = m_control;
			return myContainer;
		} catch (Exception e) {
			// Any exception during copying is rethrown as InternalError, an unchecked Error, so
			// callers of clone need no catch block.
			throw new InternalError(e.getMessage());
		}
	}
	/**
	 * This is true for codes 112, 113 and 114, the voltage codes for which setDefaultValue sets
	 * MEWTOCOL_INPUT_MODE_SANSOU.
	 */
	public static boolean isMewtocolV3sensor( int typeDetail ) {
		boolean ret = false;

		if( SENSOR_DETAIL_TYPE_MEWTOCOL_V_3RNRS == typeDetail 
			|| SENSOR_DETAIL_TYPE_MEWTOCOL_V_3RTTR == typeDetail
			|| SENSOR_DETAIL_TYPE_MEWTOCOL_V_3TNST == typeDetail
		){
			ret = true;
		}
		return ret;
	}
	/**
	 * Adding code 111 to the three above means this covers 111 through 114.
	 */
	public static boolean isMewtocolVsensor( int typeDetail ) {
		boolean ret = false;

		if( SENSOR_DETAIL_TYPE_MEWTOCOL_V == typeDetail
			|| IxneNoContainer.isMewtocolV3sensor( typeDetail )
		){
			ret = true;
		}
		return ret;
	}
	/**
	 * Together with isMewtocolVsensor and isMewtocolCsensor, this accepts every code from 110 to
	 * 121 and nothing else.
	 */
	public static boolean isMewtocol( int typeDetail ) {
		boolean ret = false;

		if( SENSOR_DETAIL_TYPE_MEWTOCOL == typeDetail
				|| IxneNoContainer.isMewtocolVsensor( typeDetail )
				|| IxneNoContainer.isMewtocolCsensor( typeDetail )
				|| SENSOR_DETAIL_TYPE_MEWTOCOL_PF == typeDetail 
				|| SENSOR_DETAIL_TYPE_MEWTOCOL_IP == typeDetail
				|| SENSOR_DETAIL_TYPE_MEWTOCOL_PL == typeDetail ) {
				ret = true;
			}
		return ret;
	}
	/**
	 * This is true for 115 through 118, the codes the current branch of setDefaultValue handles.
	 */
	public static boolean isMewtocolCsensor( int typeDetail ) {
		boolean ret = false;
		if( SENSOR_DETAIL_TYPE_MEWTOCOL_C == typeDetail
				|| SENSOR_DETAIL_TYPE_MEWTOCOL_C_R == typeDetail
				|| SENSOR_DETAIL_TYPE_MEWTOCOL_C_S == typeDetail
				|| SENSOR_DETAIL_TYPE_MEWTOCOL_C_T == typeDetail
			) {
				ret = true;
		}
		return ret;
	}
	/**
	 * This accepts 410 through 418. setDefaultValue uses it to pick address defaults, and
	 * hasSensorAddress includes it.
	 */
	public static boolean isMicroTurtle( int typeDetail ) {
		boolean ret = false;
		if( SENSOR_DETAIL_TYPE_MICROTURTLE_KWH == typeDetail 
		||	SENSOR_DETAIL_TYPE_MICROTURTLE_EP == typeDetail
		||	SENSOR_DETAIL_TYPE_MICROTURTLE_AP == typeDetail
		||	SENSOR_DETAIL_TYPE_MICROTURTLE_PF == typeDetail
		||	SENSOR_DETAIL_TYPE_MICROTURTLE_C == typeDetail
		||	SENSOR_DETAIL_TYPE_MICROTURTLE_V == typeDetail
		||	SENSOR_DETAIL_TYPE_MICROTURTLE_AI == typeDetail
		||	SENSOR_DETAIL_TYPE_MICROTURTLE_THERMO == typeDetail
		||	SENSOR_DETAIL_TYPE_MICROTURTLE_PULSE == typeDetail ){
			ret = true;
		}
		return ret;
	}
	/**
	 * Only 314 and 315 pass; isKK1Vsensor adds 313.
	 */
	public static boolean isKK1V3sensor( int typeDetail ) {
		boolean ret = false;
		if( SENSOR_DETAIL_TYPE_KK1_V1 == typeDetail
		||	SENSOR_DETAIL_TYPE_KK1_V3 == typeDetail
		){
			ret = true;
		}
		return ret;
	}
	/**
	 * True for 313, 314 and 315, which setDefaultValue handles in its default branch with unit V.
	 */
	public static boolean isKK1Vsensor( int typeDetail ) {
		boolean ret = false;
		if( SENSOR_DETAIL_TYPE_KK1_V == typeDetail 
		||	isKK1V3sensor( typeDetail )
		){
			ret = true;
		}
		return ret;
	}
	/**
	 * This covers every code from 310 through 318: three listed singly, 313 to 315 through
	 * isKK1Vsensor and 316 to 318 through isKK1Csensor.
	 */
	public static boolean isKK1( int typeDetail ) {
		boolean ret = false;
		if( SENSOR_DETAIL_TYPE_KK1_KWH == typeDetail 
		|| 	SENSOR_DETAIL_TYPE_KK1_IP == typeDetail 
		|| 	SENSOR_DETAIL_TYPE_KK1_PF == typeDetail 
		|| 	isKK1Vsensor( typeDetail )
		|| 	isKK1Csensor( typeDetail )
		){
			ret = true;
		}
		return ret;
	}
	/**
	 * True for 316, 317 and 318, which setDefaultValue handles in its default branch with unit A.
	 */
	public static boolean isKK1Csensor( int typeDetail ) {
		boolean ret = false;
		if( SENSOR_DETAIL_TYPE_KK1_C == typeDetail
		||	SENSOR_DETAIL_TYPE_KK1_C1 == typeDetail
		||	SENSOR_DETAIL_TYPE_KK1_C3 == typeDetail
		){
			ret = true;
		}
		return ret;
	}
	/**
	 * Only code 511 passes.
	 */
	public static boolean isPlugwise( int typeDetail ) {
		boolean ret = false;
		if( SENSOR_DETAIL_TYPE_PW_P_KWH == typeDetail ){
			ret = true;
		}
		return ret;
	}
	/**
	 * Only codes 611, 612 and 613 pass.
	 */
	public static boolean isMudic( int typeDetail ) {
		boolean ret = false;
		if( SENSOR_DETAIL_TYPE_MUDIC_DI == typeDetail 
		||	SENSOR_DETAIL_TYPE_MUDIC_AI == typeDetail 
		||	SENSOR_DETAIL_TYPE_MUDIC_PC == typeDetail 
		){
			ret = true;
		}
		return ret;
	}
	/**
	 * Only code 711 passes.
	 */
	public static boolean isGreen( int typeDetail ) {
		boolean ret = false;
		if( SENSOR_DETAIL_TYPE_GREEN_C == typeDetail ){
			ret = true;
		}
		return ret;
	}
	/**
	 * This is true for isPlugwise, isMicroTurtle and isMudic codes. isKK1 and isGreen codes return
	 * false, even though setDefaultValue assigns addresses for them.
	 */
	public static boolean hasSensorAddress( int typeDetail ) {
		boolean ret = false;
		if( IxneNoContainer.isPlugwise( typeDetail ) 
			|| IxneNoContainer.isMicroTurtle( typeDetail )
			|| isMudic(typeDetail)
		){
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Either condition alone gives true: a type of SENSOR_TYPE_PI, or detail code 511.
	 * setDefaultValue turns the flag on only for 511.
	 */
	public static boolean hasOtherLine( int type, int typeDetail ) {
		boolean ret = false;
		if( SENSOR_TYPE_PI == type ){
			ret = true;
		}
		if( SENSOR_DETAIL_TYPE_PW_P_KWH == typeDetail ){
			ret = true;
		}
		return ret;
	}
	/**
	 * This is true only for SENSOR_TYPE_PI; typeDetail does not change the answer.
	 */
	public static boolean hasDemandMonitor( int type, int typeDetail ) {
		boolean ret = false;
		if( SENSOR_TYPE_PI == type ){
			ret = true;
		}
		return ret;
	}
	
	/**
	 * This returns false for any input, so the final check in setDefaultValue leaves m_isValid as
	 * the switch set it.
	 */
	public static boolean hasEnableDefault2( int type, int typeDetail ) {
		return false;
	}
	/**
	 * Only code 511 returns true. The related field m_control defaults to CONTROL_FALSE (0).
	 */
	public static boolean hasControl( int type, int typeDetail ) {
		boolean ret = false;

		if( SENSOR_DETAIL_TYPE_PW_P_KWH == typeDetail ){
			ret = true;
		}
		return ret;
	}
	/**
	 * SensorIDChPostfixで設定値をセット
	 */
	public void set( MicroLANContainer.SensorIDCHPostfix sensorIDCHPostfix ){
		// Nothing changes when the postfix reports itself invalid. Otherwise only a non-null
		// address is copied, and every other field, including m_commDrvAddress, is left as it was.
		// A null argument throws NullPointerException.
		if( !sensorIDCHPostfix.isValid() ) return;

		if( sensorIDCHPostfix.m_sensorAddress != null ) m_sensorAddress = sensorIDCHPostfix.m_sensorAddress;
	}
}
