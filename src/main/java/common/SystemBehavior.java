/*
 * Holds the application's runtime configuration in one instance that is created when the class
 * initializes. It combines fixed constants (state codes, directory and log-file indexes, timer
 * slots, default paths) with per-install values. Those values are read from ecoweb.ini in the
 * working directory, and driver enable flags are read from an absolute start.ini path. A caller
 * assigns m_args and, if wanted, debug mode, then calls initialize. That runs initialize1_1 and
 * then SystemSettingManager's initialize. initialize1_1 fixes the INC type, creates ecoweb.ini if
 * it is absent, and runs the loaders in a set order. After that, threads read values through
 * getters, most of them synchronized, and a few public setters such as setSystemRunLevel,
 * setMacAddress and setIsRebootSystem change values later.
 */
package common;

import java.io.File;
import java.util.Date;

/**
 * アプリケーションの動作設定保持クラス<br>
 * static final値の保持や各オブジェクトのセッターゲッターが所属する<br>
 * Singleton
 */
public class SystemBehavior 
{
	/** システムのバージョン */
	public static final String SYSTEM_VERSION = "1.11.04";
	/**
	 * State codes run in sequence from 0 to 8: init, running, three stages of termination, then
	 * end. setSystemRunLevel stores any int without checking it against this range.
	 */
	public static final int STATE_INIT = 0;
	public static final int STATE_RUNNING = 1;
	/**
	 * Each termination stage pairs a normal code with a forced code one higher, so stage n uses 2n
	 * and 2n+1. For example, stage 2 gives STATE_TERMINATE_2 = 4 and STATE_FORCE_TERMINATE_2 = 5.
	 */
	public static final int STATE_TERMINATE_1 = 2;
	public static final int STATE_FORCE_TERMINATE_1 = 3;
	public static final int STATE_TERMINATE_2 = 4;
	public static final int STATE_FORCE_TERMINATE_2 = 5;
	public static final int STATE_TERMINATE_3 = 6;
	public static final int STATE_FORCE_TERMINATE_3 = 7;
	/**
	 * The highest state code, one past the third forced termination code.
	 */
	public static final int STATE_END = 8;
	
	
	/** ライン区切り */
	public static final String LINE_SEPARATE = "\n";
	/**
	 * Carriage return plus line feed: the two-character alternative to LINE_SEPARATE's single line
	 * feed.
	 */
	public static final String LINE_SEPARATE_CRLF = "\r\n";
	
	/*****		ファイル名	*****/
	/** システム設定ファイル */
	public static final String SYSTEM_SETTING_FILE_NAME = "ecoweb.ini";
	/**
	 * An absolute path, unlike ecoweb.ini, which initialize1_1 resolves against the working
	 * directory. It is stored unchanged as m_startIniFile, and the driver loaders read only their
	 * enable flags from it.
	 */
	public static final String DRIVER_SETTING_FILE_NAME = "/etc/appvendor/start.ini";
	
	/*****		デフォルトディレクトリ(INC2)	*****/
	/** INC2(ECOWeb3.0)Html Directory */
	public static final String DEFAULT_INC2_HTML_DIRECTORY = "./web/html/";
	/** INC2(ECOWeb3.0)Trace Directory */
	public static final String DEFAULT_INC2_TRACE_DIRECTORY = "./web/html/trace/";
	/** INC2(ECOWeb3.0)Setting Directory */
	public static final String DEFAULT_INC2_SETTING_DIRECTORY = "./web/html/etc/";
	/** INC2(ECOWeb3.0)Demand Direcotry */
	public static final String DEFAULT_INC2_DEMAND_DIRECTORY = "./web/html/demand/";
	/** INC2(ECOWeb3.0)Measurement(Data) Directory */
	public static final String DEFAULT_INC2_DATA_DIRECTORY = "./web/html/data/";
	/** INC2(ECOWeb3.0)Systemlog(Maintenace) Directory */
	public static final String DEFAULT_INC2_MAINTENANCE_DIRECTORY = "./web/html/log/";
	/** INC2(ECOWeb3.0)Daily Directory */
	public static final String DEFAULT_INC2_DAILY_DIRECTORY = "./web/html/day/";
	/** INC2(ECOWeb3.0)Worst Demand Directory */
	public static final String DEFAULT_INC2_WORST_DIRECTORY = "./web/html/demand/";
	/** INC2(ECOWeb3.0)Pi Management Directory */
	public static final String DEFAULT_INC2_PI_MANAGEMENT_DIRECTORY = "./web/html/pi/";
	/** INC2(ECOWeb3.0)Log Directory */
	public static final String DEFAULT_INC2_LOG_DIRECTORY = "./web/html/log/";
	/** INC2(ECOWeb3.0)Initial Setting Directory */
	public static final String DEFAULT_INC2_INITIAL_SETTING_DIRECTORY = "./web/html/default/";
	/**
	 * 以下、IncType切り替えなしで、どちらのものを使っても良いものに関してはINC1と同じ設定をおこなう
	 * ・メール送信関連
	 * ・FTP接続関連
	 * ・ネットワーク関連
	 * ・USB関連 
	 **/
	

	 /*****		デフォルトディレクトリ(INC1)	*****/
	/** INC1(ECOWeb2.0)Trace Default Directory */
	public static final String DEFAULT_TRACE_DIRECTORY = "./trace/";
	/** INC1(ECOWeb2.0)Html Default Directory */
	public static final String DEFAULT_HTML_DIRECTORY = "./web/";
	/** INC1(ECOWeb2.0)Setting Default Directory */
	public static final String DEFAULT_SETTING_DIRECTORY = "./web/etc/";
	/** INC1(ECOWeb2.0)Demand Default Direcotry */
	public static final String DEFAULT_DEMAND_DIRECTORY = "./web/demand/";
	/** INC1(ECOWeb2.0)Measurement(Data) Default Directory */
	public static final String DEFAULT_DATA_DIRECTORY = "./web/data/";
	/** INC1(ECOWeb2.0)Systemlog(Maintenace) Default Directory */
	public static final String DEFAULT_MAINTENANCE_DIRECTORY = "./web/log/";
	/** INC1(ECOWeb2.0)Daily Default Directory */
	public static final String DEFAULT_DAILY_DIRECTORY = "./web/day/";
	/** INC1(ECOWeb2.0)Worst Demand Default Directory */
	public static final String DEFAULT_WORST_DIRECTORY = "./web/demand/";
	/** INC1(ECOWeb2.0)Pi Amangement Default Directory */
	public static final String DEFAULT_PI_MANAGEMENT_DIRECTORY = "./web/pi/";
	/** INC1(ECOWeb2.0)log Default Directory */
	public static final String DEFAULT_LOG_DIRECTORY = "./web/log/";
	/** INC1(ECOWeb2.0)Initial Setting Default Directory */
	public static final String DEFAULT_INITIAL_SETTING_DIRECTORY = "./web/default/";
	/** ディレクトリ共通設定 */	
	public static final String DEFAULT_USB_BACKUP_DIRECTORY = "/home/appuser/";
	/** Jettyコンフィグファイルディレクトリ */
	public static final String DEFAULT_JETTY_CONFIG_DIRECTORY = "/home/ecoweb3/web/WebContent/WEB-INF/";
	/** ネットワーク設定ファイルディレクトリ */
	public static final String DEFALUT_NETWORK_CONFIG_DIRECTORY = "/etc/sysconfig/network-scripts/";
	/** USBマウント用テンポラリディレクトリ */
	public static final String DEFAULT_USB_TMP_DIRECTORY = "./tmp/usb/";
	/** テンポラリディレクトリ */
	public static final String DEFAULT_TMP_FILE_DIRECTORY = "./tmp/";
	/** UNIBEMSの設定、データファイルディレクトリ */
	public static final String DEFAULT_UNIBEMS_DATA_DIRECTORY = "./web/UNBIEMS/";
	
	
	/** 各タイマーデフォルト値 */
	/** スレッド立ち上げ確認デフォルト値(秒) */
	private static final int DEFAULT_THREAD_INITIALIZE_TIME = 60;
	/** スレッド停止デフォルト値(秒) */
	private static final int DEFAULT_THREAD_EXIT_TIME = 60;
	/** スレッド強制停止デフォルト値(秒) */
	private static final int DEFAULT_THREAD_FORCE_EXIT_TIME = 60;
	/** ヘルスチェックLogデフォルト値(秒) */
	private static final int DEFAULT_HEALTH_CHECK_TIME = 60;
	/** PHN buzzer実行時間(秒) */
	private static final int DEFAULT_PHN_BUZZER_TIME = 50;
 	/** 各タイアウトデフォルト値 */
	/** FTPタイムアウト値(ミリ秒) */
	private static final int DEFAULT_FTP_TIME_OUT = 10000;
	/** UDP通信タイムアウト値（ミリ秒） */
	private static final int DEFAULT_UDP_TIME_OUT = 30000;
	/** 各カウントデフォルト値 */
	/** 最大サーバ接続数デフォルト値(台) */
	private static final int DEFAULT_MAX_SERVER_CONNECT = 10;
	/** 最大SENSOR取り扱い数デフォルト値(個) */
	private static final int DEFAULT_MAX_SENSOR = 64;
	/** 最大有効化SENSOR取り扱い数デフォルト値(個) */
	private static final int DEFAULT_MAX_VALID_SENSOR = 32;
	/** Trace保存日数デフォルト値(日) */
	private static final int DEFAULT_TRACE_SAVE_DAYS = 10;
	/** デマンドマスク時間デフォルト値(分) */
	private static final int DEFAULT_MASK_TIME = 5;
	/** 連続エラー機器取得限界回数 */
	private static final int DEFAULT_CONSECUTIVE_ERROR_LIMIT = 3;
	/** 最大枝番数デフォルト値(枝) */
	private static final int DEFAULT_DEMAND_CGRADIENT_LV1 = 3;
	/** 最大枝番数デフォルト値(枝) */
	private static final int DEFAULT_DEMAND_CGRADIENT_LV2 = 2;
	/** ピーク電力計算デマンド傾斜変化量デフォルト値 */
	private static final int DEFAULT_CHANGE_DEMAND_GRADIENT = 21;
	/** ピーク秒デマンド出力最大数的に使用するデフォルト値 */
	public static final int DEFAULT_MAX_PEAK_DEMAND_DATA_COUNT = 5;
	/** デマンド走査グループ最大数デフォルト値(グループ) */
	private static final int DEFAULT_MAX_GROUP_COUNT = 32;
	/** グループ所属SENSOR最大数デフォルト値(個) */
	private static final int DEFAULT_MAX_BELONG_SENSOR = 8;
	/** 四捨五入位デフォルト値(桁) */
	private static final int DEFAULT_ROUND_OFF_SCALE = 2;
	/** データ計測準備秒デフォルト値 */
	private static final int DEFAULT_READY_SECOND = 55;
	/** データ計測秒デフォルト値 */
	private static final int DEFAULT_MEASUREMENT_SECOND = 0;
	/** LOGラインデフォルト値(行) */
	private static final int DEFAULT_MAX_LOG_LINES = 50;
	/** メール最大送信回数デフォルト値(回) */
	private static final int DEFAULT_MAX_MAIL_COUNT = 5;
	/** デマンド保存日数デフォルト値 */
	private static final int DEFAULT_DEMAND_SAVE_DAYS = 32;
	/** センサデータ保存月数デフォルト値 */
    private static final int DEFAULT_SENSOR_SAVE_MONTH = 25;
	/** 日報保存月数デフォルト値 */
    private static final int DEFAULT_DAILY_REPORT_SAVE_MONTH = 25;
	/** 日別デマンド保存月数デフォルト値 */
    private static final int DEFAULT_DAILY_DEMAND_SAVE_MONTH = 25;
	/** ファイル削除実行時刻デフォルト値 */
    private static final int DEFAULT_FILE_ERASE_RUN_HOUR = 1;
    /**
     * Together with DEFAULT_FILE_ERASE_RUN_HOUR these fallbacks give a file-erase time of 1:06:30.
     * setDefaultSettingMessage writes the same three values into a new file.
     */
    private static final int DEFAULT_FILE_ERASE_RUN_MINUITE = 6;
    private static final int DEFAULT_FILE_ERASE_RUN_SECOND = 30;
	/** POST用Log最新データ数デフォルト値 */
	public static final int POST_ALLNOW_HISTORY = 10;
	/** MEWTOCOLインターフェースドライバーIPアドレス(デフォルト値) */
	public static final String DEFAULT_DRIVER_COMM_MEWTOCOL_DRIVER_IPADDRESS = "127.0.0.1";
	/** MEWTOCOLインターフェースドライバーTCPPortNo(デフォルト値) */
	public static final String DEFAULT_DRIVER_COMM_MEWTOCOL_DRIVER_TCP_PORTNO = "1111";
	/** WSSインターフェースドライバーIPアドレス(デフォルト値) */
	public static final String DEFAULT_DRIVER_COMM_WSS_DRIVER_IPADDRESS = "127.0.0.1";
	/** WSSインターフェースドライバーTCPPortNo(デフォルト値) */
	public static final String DEFAULT_DRIVER_COMM_WSS_DRIVER_TCP_PORTNO = "1121";
	/** WSSのマスタノードに接続されるリーフノードの数(デフォルト値) */
	public static final int DEFAULT_DRIVER_COMM_WSS_NODE_LEAFNUM = 4;
	/** WSS観測点の観測タイムスタンプ差許容値最大値(デフォルト値)(分) */
	public static final int DEFAULT_MEASUREMENT_WSS_TIMESTAMP_MAXGAP = 120;
	/** KK1インターフェースドライバーIPアドレス(デフォルト値) */
	public static final String DEFAULT_DRIVER_COMM_KK1_DRIVER_IPADDRESS = "127.0.0.1";
	/** KK1インターフェースドライバーTCPPortNo(デフォルト値) */
	public static final String DEFAULT_DRIVER_COMM_KK1_DRIVER_TCP_PORTNO = "1131";
	/** microTURTLEインターフェースドライバーIPアドレス(デフォルト値) */
	public static final String DEFAULT_DRIVER_COMM_MICROTURTLE_DRIVER_IPADDRESS = "127.0.0.1";
	/** microTURTLEインターフェースドライバーTCPPortNo(デフォルト値) */
	public static final String DEFAULT_DRIVER_COMM_MICROTURTLE_DRIVER_TCP_PORTNO = "1112";
	/** PwインターフェースドライバーIPアドレス(デフォルト値) */
	public static final String DEFAULT_DRIVER_COMM_PW_DRIVER_IPADDRESS = "127.0.0.1";
	/** PwインターフェースドライバーTCPPortNo(デフォルト値) */
	public static final String DEFAULT_DRIVER_COMM_PW_DRIVER_TCP_PORTNO = "1141";
	/** MUD-ICインターフェースドライバーIPアドレス(デフォルト値) */
	public static final String DEFAULT_DRIVER_COMM_MUDIC_DRIVER_IPADDRESS = "127.0.0.1";
	/** MUD-ICインターフェースドライバーTCPPortNo(デフォルト値) */
	public static final String DEFAULT_DRIVER_COMM_MUDIC_DRIVER_TCP_PORTNO = "1151";
	/** MUD-ICインターフェースドライバー通信接続リトライtimeout(デフォルト値) */
	public static final int DEFAULT_DRIVER_COMM_MUDIC_DRIVER_COMM_CONNECT_TIMEOUT = 1400;
	/** MUD-ICインターフェースドライバー通信受信待ちtimeout(デフォルト値) */
	public static final int DEFAULT_DRIVER_COMM_MUDIC_DRIVER_COMM_READ_TIMEOUT = 3000;
	/** MUD-ICインターフェースドライバーセンサ接続timeout(デフォルト値) */
	public static final int DEFAULT_DRIVER_COMM_MUDIC_SENSORCOMM_TIMEOUT = 2000;
	/** グリーンコントローラインターフェースドライバーIPアドレス(デフォルト値) */
	public static final String DEFAULT_DRIVER_COMM_GREEN_DRIVER_IPADDRESS = "127.0.0.1";
	/** グリーンコントローラインターフェースドライバーTCPPortNo(デフォルト値) */
	public static final String DEFAULT_DRIVER_COMM_GREEN_DRIVER_TCP_PORTNO = "1161";
	/** INCTYPE デフォルト値:INC-1 */
	public static final int DEFAULT_INC_INCTYPE = 1;
	/** INC2側ネットワーク設定ファイルディレクトリ */
	public static final String DEFALUT_INC2_NETWORK_CONFIG_DIRECTORY = "./web/html/etc/";
	/** WebServerconfig */
	public static final String DEFAULT_WEBSERVERCONF = "/home/tomcat/conf/server.xml";
	/** WebServer再起動コマンド */
	public static final String DEFAULT_WEBSERVER_RESTART_CMD = "/etc/init.d/tomcat restart";
	
	/** 電動機デマンド日報四捨五入位デフォルト値(桁) */
	private static final int DEFAULT_DMDDYRPT_ROUND_OFF_SCALE = 5;
	
	/** PHN異常検出用データ取得間隔(分) */
	public static final int PERIOD_LENGTH = 30;											// 周期
	
	/** 計測データレコード間隔(秒) */
	public static final int MEASUREMENT_DATA_RECORD_INTERVAL = 10;						// 10秒間隔
	
	/** スキャンエラー時次回リトライ間隔（秒） */
	public static final int MEASUREMENT_RETRY_INTERVAL = 10;
	
	/** ネットワーク設定後、他WebClient に対する排他処理継続時間 */
	private static final int NETWORK_UTIL_ACTIVE_TIME = 20;
	
	
	/*****		TimerApp関係　(Timerクラスと参照関係が同じため、参照しやすく定数を置く)	*****/
	/** スレッド立上げ中ステータス(前要素) */
	public static final int TM_THREAD_INIT = 0;
	/** スレッド停止ステータス(後要素) */
	public static final int TM_THREAD_EXIT = 1;
	/** スレッド強制停止ステータス(後要素) */
	public static final int TM_THREAD_FORCE_EXIT = 2;
	/** ヘルスチェックLOGステータス(ローカル要素) */
	public static final int TM_HEALTH_CHECK = 3; 
	/** PHN buzzer実行ステータス(ローカル要素) */
	public static final int TM_PHN_BUZZER_EXIT = 4;
	/** コマンド受信用件ステータス(ローカル要素) */
	public static final int TM_COMMAND_RECEIVE = 5; 
	/** 最大TIMER数 */
	public static final int MAX_TIMER = 6;
	
	/** データ無し状態時デマンド測定データID */
	public static final String INVALID_DATA_ID = "";
	/** データ無し状態時測定値 */
	public static final double INVALID_VALUE = -1.0/0.0;
	
	/** 最大ピーク発生日数保持保存数 */
	private static final int NUM_OF_KEEP_WORST_DEMAND_DATE = 3;
	/*****		DIRECTORY関係(INDEX値にてDIRECTORYの種類を管理)	*****/
	/** Trace Directory TYPE */
	public static final int TRACE_FILE_DIRECTORY = 0;
	/** Html Directory TYPE */
	public static final int HTML_FILE_DIRECTORY = 1;
	/** Setting Directory TYPE */
	public static final int SETTING_FILE_DIRECTORY = 2;
	/** Demand Directory TYPE */
	public static final int DEMAND_FILE_DIRECTORY = 3;
	/** Measurement(Data) Directory TYPE */
	public static final int MESUREMENT_DATA_DIRECTORY = 4;
	/** Maintenace Directory TYPE */
	public static final int MAINTENANCE_LOG_DIRECTORY = 5;
	/** Daily Directory TYPE */
	public static final int DAILY_FILE_DIRECTORY = 6;
	/** Worst Demand Directory TYPE */
	public static final int WORST_FILE_DIRECTORY = 7;
	/** Pi Management Directory TYPE */
	public static final int PI_MANAGEMENT_DIRECTORY = 8;
	/** Log Directory TYPE */
	public static final int LOG_DIRECTORY = 9;
	/** Initial Setting Directory TYPE */
	public static final int INITIAL_SETTING_DIRECTORY = 10;
	/** USB Directory TYPE. USBファイルCOPY ON DEMAND にて使用 */
	public static final int USB_BACKUP_DIRECTORY = 11;
	/** Jettyコンフィグファイルディレクトリ */
	public static final int JETTY_CONFIG_DIRECTORY = 12;
	/** ネットワーク設定ファイルディレクトリ */
	public static final int NETWORK_CONFIG_DIRECTORY = 13;
	/** USBマウント用テンポラリディレクトリ */
	public static final int USB_TMP_DIRECTORY = 14;	
	/** テンポラリFileディレクトリ */
	public static final int TMP_FILE_DIRECTORY = 15;	
	/** INC2側ネットワーク設定ファイルディレクトリ */
	public static final int INC2_NETWORK_CONFIG_DIRECTORY = 16;
	/** UNIBEMSの設定・ステータスデータファイルディレクトリ */
	public static final int UNIBEMS_DATA_DIRECTORY = 17;
	/** 最大DIRECTORY数 */
	public static final int MAX_DIRECTORY = 18;
	
	/*****		LOGFILE関係(INDEX値にて種類を管理)	*****/
	/** デマンドLog */
	public static final int LOG_FILE_DEMANAD = 1;
	/** システムLog */
	public static final int LOG_FILE_SYSTEM = 2;
	/** エラーLog */		
	public static final int LOG_FILE_ERROR = 3;
	/** メールLog */	
	public static final int LOG_FILE_MAIL = 4;
	/** 時間補正Log */	
	public static final int LOG_FILE_TIME_SETTING = 5;
	/** マイクロランエラーLog */
	public static final int LOG_FILE_MICRO_LAN_ERROR = 6;
	/** データアップロードLog */
	public static final int LOG_FILE_DATA_UPLOAD = 7;
	/** スタートアップLog */
	public static final int LOG_FILE_START = 8;
	/** PHN LED点滅用Log **/
	public static final int LOG_FILE_PHN = 9;
	/** POST送信用Log(データ出力用リクエストが行われるたびに出力) **/
	public static final int LOG_FILE_POST = 10;
	/** SegController実行ファイルへのパス **/
	public static final int LOG_FILE_SEG = 11;
	/** UNIBEMS関するログファイルセット用インデックス **/
	public static final int LOG_FILE_UNIBEMS = 12;
	/** UNIBEMS関する各種ステータス一時保存ログファイルセット用インデックス */
	public static final int LOG_FILE_UNIBEMS_HISTORY = 13;
	/** USB制御関する各種ステータス一時保存ログファイルセット用インデックス */
	public static final int LOG_FILE_MICRO_LAN_ACCESS_INFO = 14;
	/** LOG FILE MAX */
	private static final int MAX_FILE = 15;
	
	/*****		NTP実行時刻(RunHour,RunMinutes,RunSecond) *****/
	private static final int NTP_RUN_HOUR = 1;
	/**
	 * Together with NTP_RUN_HOUR these give a fallback NTP time of 1:05:15, the same values
	 * setDefaultSettingMessage writes.
	 */
	private static final int NTP_RUN_MINUTE = 5;
	private static final int NTP_RUN_SECOND = 15;
	
	/*****		FTP実行間隔(m,s) *****/
	private static final int FTP_RUN_MINUTE = 5;
	/**
	 * Fallbacks for the FTP section's RunMinute, RunSecond and RunOffset keys, read by
	 * setFTPRunTime: minute 5, second 20, offset 10 seconds.
	 */
	private static final int FTP_RUN_SECOND = 20;
	private static final int FTP_RUN_OFFSET = 10;
	/** FTPリトライ回数 */
	public static final int FTP_RETRY_COUNT = 3;
	
	/*****		時刻同期処理実行時間(RunHour,RunMinutes,RunSecond) ***** */
	private static final int CLOCK_SYNC_RUN_MINUTE = 4;
	/**
	 * The clock-sync fallback is minute 4 and second 45. Unlike the NTP and file-erase times it
	 * has no hour part, and the CLOCK_SYNC section has only these two keys.
	 */
	private static final int CLOCK_SYNC_RUN_SECOND = 45;
	
	/*****		外部プロセスとの通信ポート ***** */
	/** 外部プロセスとの通信ポート */
	private static final int EXTERNAL_PROCESS_PORT = 10500;
	
	/***** 実行モード　*****/
	/** トライアルモード */
	public static final int RUNNING_TRIAL_MODE = 0;
	/** デモモード */
	public static final int RUNNING_DEMO_MODE = 1;
	/** 前回起動正常終了ステータス */
	public static final int RUNNING_NORMAL_MODE = 2;
	/** 初回ネットワーク設定ステータス */
	public static final int RUNNING_INITIALNETWORK_MODE = 3;
	
	/***** 外部プロセス起動時のパラメータ　*****/
	/** システムリブート */
	public static final String EX_PROCCESS_REBOOT_SYSTEM = "REBOOT_SYSTEM";;
	/** MACアドレス取得 */
	public static final String EX_PROCCESS_GET_MAC_ADDR = "GET_MAC_ADDR";
	/** ネットワーク設定 */
	public static final String EX_PROCCESS_SET_NETWORK = "SET_NETWORK";
	/** Jettyステータスリセット */
	public static final String EX_PROCCESS_REBOOT_JETTY = "REBOOT_JETTY";
	/** 時刻同期 */
	public static final String EX_PROCCESS_CLOCK_SYNC = "CLOCK_SYNC";
	/** NTPイベント */
	public static final String EX_PROCCESS_NTP_SYNC = "NTP_SYNC";
	/** NTPテスト */
	public static final String EX_PROCCESS_NTP_TEST = "NTP_TEST";
	/** 時刻合わせイベント */
	public static final String EX_PROCCESS_ADJUST_TIME = "ADJUST_TIME";
	/** MTU設定イベント */
	public static final String EX_PROCCESS_SET_MTU= "SET_MTU";
	/** コマンドポート設定アプリケーション */
	public static final String EX_PROCCESS_SET_CMD_PORT = "SET_CMD_PORT"; 
	/** ファイル属性変更プロセス起動イベント */
	public static final String EX_PROCCESS_SET_PASSWORD = "SET_PASSWORD";
	/** IP重複チェックイベント */
	public static final String EX_PROCCESS_CHECK_IPDUPLICATE = "CHECK_IPDUPLICATE";
	/** IP重複あり */
	public static final String IP_DUPLICATE = "DUPLICATE";
	/** IP重複なし */
	public static final String IP_UNDUPLICATE = "UNDUPLICATE";

	
	/** デマンド計測インターバルタイム(sec)*2 */
	public static final int MEASUREMENT_DELAY_MAXWAIT = 5;
	/** センサーリスト取得キュー最大数 */
	public static final int SCAN_SENSOR_QUEUE_MAX = 50;
	
	/** INCTYPE_INC1:ECOWeb２.0 */
	public static final int INC_INCTYPE_INC1 = 1;
	/** INCTYPE_INC2:ECOWeb３.0 */
	public static final int INC_INCTYPE_INC2 = 2;
	
	/** バッテリレス型センサのバッテリ残量情報 */
	public static final int BATTERY_LESS = -2;
	
	/** SELF instance */
	private static SystemBehavior m_instance = new SystemBehavior();
	/** 動作レベル */
	private int m_systemRunLevel;
	/** タイマー管理配列 */
	private int[] m_timer = new int[MAX_TIMER];
	/** Trace保存日数 */
	private int m_traceSaveDays;
	/** Trace Level */
	private int m_traceLevel;
	/** Trace 最大サイズ */
	// volatile: read without the lock by TraceFileWriter, which runs under the trace lock
	private volatile int m_traceMaxFileSize;
	/** Ini file operator */
	private INIFileOperator m_iniFileOperator;
	/** ディレクトリ管理配列 */
	private String[] m_directoryList = new String[MAX_DIRECTORY];
	/** LOGファイル管理配列 */
	private String[] m_logFileList = new String[MAX_FILE];
	/** 動作環境がTarget機器か否か */
	private boolean m_isTargetMachine;
	/** 最大サーバ接続数 */
	private int m_maxServerCount;
	/** 最大SENSOR取り扱い数 */
	private int m_maxSensorCount;
	/** 最大有効化SENSOR取り扱い数 */
	private int m_maxValidSensorCount;
	/** メール最大送信回数 */
	private int m_maxMailCount;
	/** デマンドマスク時間(分) */
	private int m_maskTime;
	/** 連続エラー機器取得限界回数 */
	private int m_consecutiveErrorLimit;
	/** デマンド傾斜(枝番號上昇値)Lv1 */
	private int m_demandGradientLv1;
	/** デマンド傾斜(枝番號上昇値)Lv2 */
	private int m_demandGradientLv2;
	/** ピーク電力計算デマンド傾斜変化量 */
	private int m_changeDemandGradient;
	/** 小数点四捨五入位 */
	private int m_roundOffScale;
	/** ピーク秒デマンド出力最大数 */
	private int m_maxOutputPeakDemandDataCount;
	/** 最大GROUP数 */
	private int m_maxGroupCount;
	/** ユニット所属SENSOR数 */
	private int m_maxBelongSensor;
	/** データ計測準備秒(秒以下切り捨て) */
	private int m_readySecond; 
	/** データ計測秒(秒以下切り捨て) */
	private int m_measurementSecond;
	/** デバッグモードか否か */
	private boolean m_isDebugMode;
	/** 現在の実行モード */
	private int m_runningMode;
	/** Trace instance */
	private Trace m_trace = Trace.getInstance();
	/** ini ファイルパス */
	private String m_iniFile;
	/** start.iniファイルパス */
	private String m_startIniFile;
	/** ピーク発生日数保持用保存数 */
	private int m_worstDemandDateCount;
	/** MacAddress */
	private String m_macAddress;
	/** FTP timeout値 */
	private int m_ftpTimeOut;
	/** FTP実行分周期 */
	private int m_FTPRunMinute;
	/** FTP実行秒周期 */
	private int m_FTPRunSecond;
	/** FTP実行秒差分 */
	private int m_FTPRunOffset;
	/** UDP通信タイムアウト値 */
	private int m_udpTimeOut;
	/** LOGラインデフォルト値(行) */
	private int m_maxLogLines;
	/** 外部プロセス：ネットワーク設定後、他WebClient に対する排他処理継続時間 */
	private int m_networkSettingUtilActiveTime;
	/** NTP実行時 */
	private int m_NTPRunHour;
	/** NTP実行分 */
	private int m_NTPRunMinute;
	/** NTP実行秒 */
	private int m_NTPRunSecond;
	/** Clock syncronize run time */
	private int m_clockSyncRunMinute;
	/**
	 * Second part of the clock-sync time, loaded together with m_clockSyncRunMinute by
	 * setClockSyncRunTime and returned by getClockSyncRunSecond.
	 */
	private int m_clockSyncRunSecond;
	/** Reboot system */
	private boolean m_isRebootSystem;
	/** デマンド保存日数 */
	private int m_demandSaveDays;
	/** 計測データ・日報保存月数 */
	private int m_sensorFileSaveMonth;
	/** 日報保存月数 */
	private int m_dailyReportSaveMonth;
	/** 日別デマンド保存月数 */
	private int m_dailyDemandSaveMonth;
	/** 外部プロセスとの通信ポート */
	private int m_externalProcessPort;
	/** ファイル削除実行時刻 */
	private int m_fileEraseRunHour;
	/**
	 * Minute and second of the daily erase time, paired with m_fileEraseRunHour. In ecoweb.ini the
	 * minute key is spelled RunMinuite, both where it is read and where it is written.
	 */
	private int m_fileEraseRunMinuite;
	private int m_fileEraseRunSecond;
	
	/** WDT(ウォッチドッグタイマー)有効値 */
	private boolean m_WdtEnable;
	/** MEWTOCOLインターフェースドライバーIPアドレス */
	private String m_mewtocolDriverIpAddress;
	/** MEWTOCOLインターフェースドライバーTCPPortNo */
	private String m_mewtocolDriverTcpPortNo;
	/** MEWTOCOLインターフェースドライバー有効値start.iniファイルから読み込んだもの */
	private boolean m_mewtocolDriverEnable;
	/** WSSインターフェースドライバーIPアドレス */
	private String m_wssDriverIpAddress;
	/** WSSインターフェースドライバーTCPPortNo */
	private String m_wssDriverTcpPortNo;
	/** WSSのマスタノードに接続されるリーフノードの数 */
	private int m_wssNodeLeafNum;
	/** WSSインターフェースドライバー有効値start.iniファイルから読み込んだもの */
	private boolean m_wssDriverEnable;
	/** KK1インターフェースドライバーIPアドレス */
	private String m_kk1DriverIpAddress;
	/** KK1インターフェースドライバーTCPPortNo */
	private String m_kk1DriverTcpPortNo;
	/** KK1インターフェースドライバー有効値start.iniファイルから読み込んだもの */
	private boolean m_kk1DriverEnable;
	/** MicroTURTLEインターフェースドライバーIPアドレス */
	private String m_microTURTLEDriverIpAddress;
	/** MicroTURTLEインターフェースドライバーTCPPortNo */
	private String m_microTURTLEDriverTcpPortNo;
	/** MicroTURTLEインターフェースドライバー有効値start.iniファイルから読み込んだもの */
	private boolean m_microTURTLEDriverEnable;
	/** Plugwiseインターフェースドライバー接続IPアドレス */
	private String m_pwDriverIpAddress;
	/** Plugwiseインターフェースドライバー接続TCPPortNo */
	private String m_pwDriverTcpPortNo;
	/** Plugwiseインターフェースドライバー有効値start.iniファイルから読み込んだもの */
	private boolean m_pwDriverEnable;
	/** MUD-ICインターフェースドライバー接続IPアドレス */
	private String m_mudicDriverIpAddress;
	/** MUD-ICインターフェースドライバー接続TCPPortNo */
	private String m_mudicDriverTcpPortNo;
	/** MUD-ICインターフェースドライバー有効値 */
	private boolean m_mudicDriverEnable;
	/** MUD-ICインターフェースドライバー接続リトライtimeout */
	private int m_mudicDriverCommConnectTimeout;
	/** MUD-ICインターフェースドライバー受信待ちtimeout */
	private int m_mudicDriverCommReadTimeout;
	/** MUD-ICインターフェースドライバーセンサ接続時timeout */
	private int m_mudicDriverSensorCommTimeout;
	/** GreenControllerインターフェースドライバー接続IPアドレス */
	private String m_greenDriverIpAddress;
	/** GreenControllerインターフェースドライバー接続TCPPortNo */
	private String m_greenDriverTcpPortNo;
	/** GreenControllerインターフェースドライバー有効値start.iniファイルから読み込んだもの */
	private boolean m_greenDriverEnable;
	/** iNCType */
	private int m_iNCType;
	/** コマンド引数 */
	public String[] m_args;
	/** WebServerconf */
	public String m_webServerConf;
	/** WebServerrestartcmd */
	public String m_webServerRestartCmd;
	/** 電動機デマンド日報四捨五入位 */
	private int m_dmdDyRptRoundOffScale;
	/** データ計測開始時間 */
	private Date m_startDate = new Date();
	
	/** TDM側センサコントロールUI切替 */
	/** センサカテゴリ１ */
	public SensorCat1 m_sensorFC = new SystemBehaviorSensorCat2FC02();
    
    /** センサカテゴリ２ 基底 */
    public static class SystemBehaviorSensorCat2FC implements SensorCat1 {
    	/** センサスキャン指定回数リトライ実施有無 */
    	public boolean m_bSensorScanNTimesRetry;
    	
    	/**
    	 * The constructor is private, so only SystemBehavior and its nested classes can create
    	 * instances. This base leaves m_bSensorScanNTimesRetry at the Java default of false until
    	 * a subclass constructor assigns it.
    	 */
    	private SystemBehaviorSensorCat2FC()
    	{
    	}
    }
    
    /** センサカテゴリ２０１ */
    public static class SystemBehaviorSensorCat2FC01 extends SystemBehaviorSensorCat2FC implements SensorCat2FeatureConfigFactory.SensorCat2FC01
    {
    	/**
    	 * Category 01 sets the scan retry flag to false explicitly. Nothing in this class builds
    	 * an instance of it.
    	 */
    	private SystemBehaviorSensorCat2FC01()
    	{
    		m_bSensorScanNTimesRetry	= false;
    	}
    }
    
    /** センサカテゴリ２０２ */
    public static class SystemBehaviorSensorCat2FC02 extends SystemBehaviorSensorCat2FC implements SensorCat2FeatureConfigFactory.SensorCat2FC02
    {
    	/** センサーNtimesスキャンのリトライ回数 */
    	public static final int SENSORSCANNTIMESRETRY_RETRYNUM = 11;
    	
    	/**
    	 * Category 02 switches the retry flag on. This is the variant m_sensorFC is built with, so
    	 * a SystemBehavior exposes retry as enabled, and this class also carries the retry count
    	 * constant of 11.
    	 */
    	private SystemBehaviorSensorCat2FC02()
    	{
    		m_bSensorScanNTimesRetry	= true;
    	}
    }
    
    
	 /**
	 * Constructor
	 */
	private SystemBehavior()
	{
		// nop 
	}
	
	/**
	 * インスタンス変数に値を設定する。
	 */
	public void initialize1_1()
	{	
		//動作モード設定(未定義ステータス)
		m_systemRunLevel = 0;
		//コンフィグファイル操作クラス設定
		m_iniFileOperator = new INIFileOperator();
		//ecoweb.iniのフルパス取得
		String directory =  new File(".").getAbsoluteFile().getParent();
		// new File(".").getAbsoluteFile() gives the working directory followed by the separator
		// and a dot, so getParent returns the working directory itself. For example, run from
		// /opt/app, this builds /opt/app/ecoweb.ini. The file.separator property falls back to "/"
		// only when it is unset.
		m_iniFile = directory + System.getProperty("file.separator","/") + SYSTEM_SETTING_FILE_NAME; 

		// パラメータ設定
		setiNCType();
		
		//コマンド引数をパース
		parseCmdLine(m_args);
			
		//start.iniファイルのフルパス取得
		m_startIniFile = DRIVER_SETTING_FILE_NAME;

		
		//ecoweb.iniファイルが無ければ、デフォルト値を生成する(起動時のみの処理)
		checkFileExist(m_iniFile);
		//インスタンス変数設定
		setDirectoryList();
		//各インスタンス変数設定
		setTimer();
		// setTrace runs before the loaders that emit trace lines, so their level-1 messages go out
		// under the level read from the file, or level 1 when debug mode was set beforehand.
		setTrace();
		// From here on, each loader reads its own section and key with an in-code fallback. Only
		// setLogFileList depends on an earlier loader, setDirectoryList, and the driver loaders
		// need m_startIniFile, which is assigned above.
		setServerThreadCount();
		// Loads both sensor maximums and also the number of worst-demand dates kept, which comes
		// from the PI section.
		setIxneNo();
		// Besides the two GROUP values, this also loads the peak-demand output count, and that
		// count comes from the DEMAND section, not from GROUP.
		setGroupSetting();
		// Loads the mask time, the consecutive error limit, both gradient levels and the gradient
		// change amount, all from the DEMAND section.
		setDemandSetting();
		// Loads the rounding scale and the ready and measurement seconds from MEASUREMENT. The
		// demand daily report rounding scale is loaded separately near the end of the sequence.
		setMeasurementSetting();
		setMaxLogLines();
		// This must follow setDirectoryList. Each log path is the LOG_DIRECTORY entry with a file
		// name appended, and called earlier, string concatenation would put the text null in front
		// of every name.
		setLogFileList();
		// Clamps the configured mail count to at most 5; see setMaxMailCount.
		setMaxMailCount();
		setNetworkSettingUtilTime();
		setNTPRunTime();
		setFTPRunTime();
		setClockSyncRunTime();
		setFTPTImeOut();
		setUDPTImeOut();
		// Loads the external process port from the EXTERNAL_PROCESS section, falling back to
		// 10500.
		setExternalProcessPort();
		// Loads the retention periods: demand files in days, and sensor files, daily reports and
		// daily demand in months.
		setMeasurementFileSaveDays();
		setFileEraseTime();
		setWdtEnable();
		// Each driver loader reads its address and port from ecoweb.ini but its enable flag from
		// start.ini, which is why m_startIniFile is assigned before checkFileExist and these
		// calls.
		setMewtocolDriverInfo();
		setWssDriverInfo();
		setKk1DriverInfo();
		setMicroTURTLEDriverInfo();
		setWebServerConf();
		setWebServerRestartCmd();
        // Reads only its own keys, so its place among the driver loaders makes no difference to
        // the loaded values.
        setPwDriverInfo();
		setDmdDyRptRoundOffScaleValue();
		setMudicDriverInfo();
		// The last loader. SystemSettingManager is initialized only after this method returns, and
		// only when the call comes through initialize.
		setGreenDriverInfo();
		
	}
	
	/**
	 * The full start-up entry point. This object's settings are loaded first, so anything
	 * SystemSettingManager reads from this object during its own initialize already holds file
	 * values.
	 */
	public void initialize() {
		initialize1_1();
		SystemSettingManager.getInstance().initialize();
	}
	
	/** コマンド引数をパース
	 * @param args コマンド引数
	 * */
	public void parseCmdLine( final String[] args)
	{
		// A null array, as when m_args was never assigned, leaves in place the INC type read from
		// ecoweb.ini.
		if( args == null ) {
			return;
		}
		// Every argument is checked, so the last -inc1 or -inc2 wins. For example, {"-inc2",
		// "-INC1"} ends with INC1 because the comparison ignores case. Other arguments are
		// skipped, and a null element throws NullPointerException.
		for( int nIdx = 0;  nIdx < args.length; ++nIdx ) {
			if( args[nIdx].equalsIgnoreCase("-inc1") ) {			// INCTYPE設定(INC1固定）
				m_iNCType = INC_INCTYPE_INC1;
			}
			else if( args[nIdx].equalsIgnoreCase("-inc2") ) {			// INCTYPE設定(INC2固定）
				m_iNCType = INC_INCTYPE_INC2;
			}
		}
	}
	
	
	
	/*********************************<pre>
	 * インスタンス取得
	 *</pre>
	 *@return インスタンス
	 *********************************/
	static public SystemBehavior getInstance()
	{
		
		// The instance exists from class initialization, so every call returns the same object.
		// Most settings stay at Java defaults (0, false or null) until initialize or initialize1_1
		// has run.
		return m_instance;
	}
	
	/*********************************<pre>
	 * システム再起動要求有無を返す。
	 *</pre>
	 *@return システム再起動要求有無
	 *********************************/
	public synchronized boolean isRebootSystem() 
	{
		return m_isRebootSystem;
	}
	
	/*********************************<pre>
	 * システム再起動要求有無をセットする。
	 *</pre>
	 *@param isReboot システム再起動要求有無
	 *********************************/
	public synchronized void setIsRebootSystem(boolean isReboot)
	{
		// This only stores the flag. Within this class only isRebootSystem reads it, and both use
		// the instance lock.
		m_isRebootSystem = isReboot;
	}
	
	/*********************************<pre>
	 * 動作環境がTarget機器か否かを返す。
	 *</pre>
	 *@return 動作環境がTarget機器か否か(true:Target, false:テスト環境)
	 *********************************/
	public synchronized boolean isTargetMachine()
	{
		// The answer is recomputed on every call from the platform separator. A "/" counts as the
		// target device, while any other separator, such as the backslash on Windows, counts as a
		// test environment. The field only caches the last answer.
		if( File.separator.equals("/") ) {
			m_isTargetMachine = true;
		}
		else {
			m_isTargetMachine = false;
		}
		return m_isTargetMachine;
	}
	
	/*********************************<pre>
	 * データ計測開始時間を返す。
	 *</pre>
	 *@return データ計測開始時間
	 *********************************/
	public synchronized Date getStartDate()
	{
		// Returns the stored Date reference itself. Until setStartDate is called, this is the
		// moment the singleton was constructed during class initialization.
		return m_startDate;
	}
	
	/*********************************<pre>
	 * 現在の動作モードを返す。
	 *</pre>
	 *@return 動作モード
	 *********************************/
	public synchronized int getSystemRunLevel()
	{
		return m_systemRunLevel;
	}
	
	/*********************************<pre>
	 * 動作モードを設定する。
	 *</pre>
	 *@param systemRunLevel 動作モード
	 *********************************/
	public synchronized void setSystemRunLevel(int systemRunLevel)
	{
		// The old level is logged before it is overwritten. For example, moving from STATE_RUNNING
		// to STATE_TERMINATE_1 traces "1 >> 2" after the prefix.
		m_trace.out(1, getClass().getName() + "/setRunningMode", 
				"動作レベル変更:" + m_systemRunLevel + " >> " + systemRunLevel);
		m_systemRunLevel = systemRunLevel;
	}
	
	/*********************************<pre>
	 * Timer動作確認設定値取得
	 *</pre>
	 *@param index 各タイマー配列index値(0~max)
	 *@return 各タイマー設定値(秒)
	 *********************************/
	public synchronized int getTimerValue(int index)
	{
		//引数範囲チェック
		if(index >= 0 && index < MAX_TIMER)
		{
			// Valid indexes are the TM_ constants 0 to 5; MAX_TIMER is the exclusive upper bound.
			return m_timer[index];
		}
		// An out-of-range index is traced at level 3 and yields 0, the same value a slot holds
		// when it was never loaded.
		m_trace.out(3, getClass().getName(), "getTimerValue is Index Over : index = " + index);
		return 0;
	}
	/*********************************<pre>
	 * Trace保存日数取得
	 *</pre>
	 *@return Trace保存日数
	 *********************************/
	public synchronized int getTraceSaveDays()
	{
		return m_traceSaveDays;
	}
	/*********************************<pre>
	 * Trace最大保存サイズ取得
	 *</pre>
	 *@return Trace最大保存サイズ設定値(byte)
	 *********************************/
	public int getTraceMaxFileSize()
	{
		// Holds the TRACE MaxFileSize value, whose fallback is 4194304 bytes, that is 4 × 1024 ×
		// 1024.
		return m_traceMaxFileSize;
	}
	/*********************************<pre>
	 * ディレクトリ名取得
	 *</pre> 
	 *@param directoryType ディレクトリ配列index
	 *@return ディレクトリ名
	 *********************************/
	public synchronized String getDirectory(int directoryType)
	{
		// Indexes 0 to 17 match the directory-type constants, and 18 or more returns an empty
		// string. A negative index throws ArrayIndexOutOfBoundsException, and before initialize
		// every slot is null.
		String directory = "";
		if(directoryType < MAX_DIRECTORY)
		{
			directory = m_directoryList[directoryType];
		}
		return directory;
	}
	/*********************************<pre>
	 * LOGファイル名取得
	 *</pre>
	 *@param 　fileType ファイル配列index 
	 *@return LOGファイル名(.htmlを含む)
	 *********************************/
	public synchronized String getLogFile(int fileType)
	{
		// setLogFileList never fills slot 0, so it returns null rather than an empty string.
		// Indices of MAX_FILE (15) and above return an empty string. A
		// negative index throws ArrayIndexOutOfBoundsException. Before initialize, every slot is
		// null.
		String file = "";
		if(fileType < MAX_FILE)
		{
			file = m_logFileList[fileType];
		}
		return file;
	}
	
	/*********************************<pre>
	 * 最大サーバ接続可能数設定値取得
	 *</pre>
	 *@return 最大サーバ接続可能数
	 *********************************/
	public synchronized int getMaxServerCount()
	{
		// Comes from SERVER MaxConnect, with a fallback of 10.
		return m_maxServerCount;
	}
	
	/*********************************<pre>
	 * 最大SENSOR取り扱い数設定値取得
	 *</pre>
	 *@return 最大SENSOR取り扱い数
	 *********************************/
	public synchronized int getMaxSensorCount()
	{
		// Comes from SENSOR MaxSensor, with a fallback of 64.
		return m_maxSensorCount;
	}
	
	/*********************************<pre>
	 * 最大有効化SENSOR取り扱い数設定値取得
	 *</pre>
	 *@return 最大有効化SENSOR取り扱い数
	 *********************************/
	public synchronized int getMaxValidSensorCount()
	{
		// Comes from SENSOR MaxValidSensor, with a fallback of 32.
		return m_maxValidSensorCount;
	}
	
	/*********************************<pre>
	 * デマンドマスク時間取得
	 *</pre>
	 *@return デマンドマスク時間(分)
	 *********************************/
	public synchronized int getMaskTime()
	{
		// Comes from DEMAND MaskTime, in minutes, with a fallback of 5.
		return m_maskTime;
	}
	/*********************************<pre>
	 * 保持ピーク発生日数の取得
	 *</pre>
	 *@return 保持保存するピーク発生日数
	 *********************************/
	public synchronized int getPIWorstDemandDateCount()
	{
		// Comes from the PI section key spelled WorstDemantDate, with a fallback of 3. It is
		// loaded by setIxneNo, and a generated file does not contain this key.
		return m_worstDemandDateCount;
	}
	/*********************************<pre>
	 * 連続エラー機器取得限界回数取得
	 *</pre>
	 *@return 連続エラー機器取得限界回数
	 *********************************/
	public synchronized int getConsecutiveErrorLimit()
	{
		// Comes from DEMAND ErrorRetry, with a fallback of 3.
		return m_consecutiveErrorLimit;
	}
	
	
	/*********************************<pre>
	 * デマンド傾斜(枝番號上昇値)Lv1取得
	 *</pre>
	 *@return デマンド傾斜(枝番號上昇値)Lv1
	 *********************************/
	public synchronized int getDemandGradientLv1()
	{
		// Comes from DEMAND DemandGradientLv1, with a fallback of 3.
		return m_demandGradientLv1;
	}
	
	/*********************************<pre>
	 * デマンド傾斜(枝番號上昇値)Lv2取得
	 *</pre>
	 *@return デマンド傾斜(枝番號上昇値)Lv2
	 *********************************/
	public synchronized int getDemandGradientLv2()
	{
		// Comes from DEMAND DemandGradientLv2, with a fallback of 2.
		return m_demandGradientLv2;
	}
	
	
	/*********************************<pre>
	 * ピーク電力計算デマンド傾斜変化量取得
	 *</pre>
	 *@return ピーク電力計算デマンド傾斜変化量
	 *********************************/
	public synchronized int getChangeDemandGradient()
	{
		// Comes from DEMAND ChangeDemandGradient, with a fallback of 21. setDefaultSettingMessage
		// never writes this key, so a generated file always leaves it to the fallback.
		return m_changeDemandGradient;
	}

	/*********************************<pre>
	 * 計測データ四捨五入値取得
	 *</pre>
	 *@return 計測データ四捨五入値(桁)
	 *********************************/
	public synchronized int getRoundOffScale()
	{
		// Comes from MEASUREMENT RoundOffScale, with a fallback of 2.
		return m_roundOffScale;
	}
	
	/*********************************<pre>
	 * グループ所属最大SENSOR数取得
	 *</pre>
	 *@return グループ所属最大SENSOR数
	 *********************************/
	public synchronized int getMaxBelongSensor()
	{
		// Comes from GROUP MaxBelongSensor, with a fallback of 8.
		return m_maxBelongSensor;
	}
	
	/*********************************<pre>
	 * グループ最大数取得
	 *</pre>
	 *@return 最大グループ数
	 *********************************/
	public synchronized int getMaxGroupCount()
	{
		
		// Comes from GROUP MaxGroup, with a fallback of 32.
		return m_maxGroupCount;
	}
	
	/*********************************<pre>
	 * 計測準備秒取得
	 *</pre>
	 *@return 計測準備秒
	 *********************************/
	public synchronized int getReadySecond()
	{
		// Comes from MEASUREMENT ReadySecond, with a fallback of 55.
		return m_readySecond;
	}
	
	/*********************************<pre>
	 * 計測秒取得
	 *</pre>
	 *@return 計測秒
	 *********************************/
	public synchronized int getMeasurementSecond()
	{
		// Comes from MEASUREMENT MeasurementSecond, with a fallback of 0.
		return m_measurementSecond;
	}
	
	/*********************************<pre>
	 * ピーク秒デマンド最大出力数的を取得
	 *</pre>
	 *@return ピーク秒デマンド最大出力数
	 *********************************/
	public synchronized int getMaxPeakDemandDataCount()
	{
		// Comes from DEMAND MaxPeakDemandDataCount. Its fallback is the public
		// DEFAULT_MAX_PEAK_DEMAND_DATA_COUNT of 5.
		return m_maxOutputPeakDemandDataCount;
	}
	
	/*********************************<pre>
	 * MacAddressを取得
	 *</pre>
	 *@return MacAddress
	 *********************************/
	public synchronized String getMacAddress()
	{
		// Never loaded from a file; it stays null until setMacAddress is called.
		return m_macAddress;
	}

	/*********************************<pre>
	 * MacAddressを格納
	 *</pre>
	 *@param macAddress MacAddress
	 *********************************/
	public synchronized void setMacAddress(String macAddress)
	{
		m_macAddress = macAddress;
	}
	
	/*********************************<pre>
	 * LOGラインデフォルト値(行)を取得
	 *</pre>
	 *@return LOGラインデフォルト値(行)
	 *********************************/
	public synchronized int getMaxLogLines()
	{
		// Comes from LOG MaxLogLines, with a fallback of 50. A generated file does not contain
		// this key.
		return m_maxLogLines;
	}

	/*********************************<pre>
	 * メール最大送信回数
	 *</pre>
	 *@return メール最大送信回数
	 *********************************/
	public synchronized int getMaxMailCount()
	{
		// After initialize this is never above 5, because setMaxMailCount clamps larger values.
		return m_maxMailCount;
	}
	
	/*********************************<pre>
	 * 外部プロセス：ネットワーク設定後、他WebClient に対する排他処理継続時間
	 *</pre>
	 *@return ネットワーク設定後、他WebClient に対する排他処理継続時間
	 *********************************/
	public synchronized int getNetworkSettingUtilActiveTime()
	{
		// Comes from NET_TOOL ActiveTime, with a fallback of 20.
		return m_networkSettingUtilActiveTime;
	}
	
	/** 
	 * NTP実行時間取得(時)
	 * @return NTP実行時間(時)
	 */
	public synchronized int getNTPRunHour()
	{
		// The hour part of the daily NTP time, with a fallback of 1.
		return m_NTPRunHour;
	}
	
	/** 
	 * NTP実行時間取得(分)
	 * @return NTP実行時間(分)
	 */
	public synchronized int getNTPRunMinute()
	{
		return m_NTPRunMinute;
	}
	
	/** 
	 * NTP実行時間取得(秒)
	 * @return NTP実行時間(秒)
	 */
	public synchronized int getNTPRunSecond()
	{
		return m_NTPRunSecond;
	}
	
	/** FTP実行分取得 **/
	public synchronized int getFTPRunMinute()
	{
		// FTP RunMinute, with a fallback of 5.
		return m_FTPRunMinute;
	}
	/** FTP実行秒取得 **/
	public synchronized int getFTPRunSecond()
	{
		return m_FTPRunSecond;
	}
	/** FTP実行秒差分取得 **/
	public synchronized int getFTPRunOffset()
	{
		// FTP RunOffset, in seconds, with a fallback of 10.
		return m_FTPRunOffset;
	}
	/**
	 * FTP Timeout値を取得する
	 * @return FTP Timeout値
	 */
	public synchronized int getFTPTImeOut()
	{
		// FTP TimeOut, with a fallback of 10000 milliseconds.
		return m_ftpTimeOut;
	}
	/**
	 * UDP通信タイムアウト値を取得する
	 * @return UDP通信タイムアウト値
	 */
	public synchronized int getUDPTImeOut()
	{
		// UDP TimeOut, with a fallback of 30000 milliseconds.
		return m_udpTimeOut;
	}
	
	/**
	 * This getter's name starts in lower case, unlike getClockSyncRunSecond. It returns CLOCK_SYNC
	 * RunMinute.
	 */
	public synchronized int getclockSyncRunMinute()
	{
		return m_clockSyncRunMinute;
	}
	
	/**
	 * Returns CLOCK_SYNC RunSecond, with a fallback of 45.
	 */
	public synchronized int getClockSyncRunSecond()
	{
		return m_clockSyncRunSecond;
	}
	
	/**
	 * デバッグモードか否かを設定する。
	 * @param isDebug デバッグモードか否か　(true:デバッグモード、false:非デバッグモード)
	 */
	public synchronized void setDebugMode(boolean isDebug)
	{
		// Must be called before initialize to affect tracing, because setTrace checks this flag
		// only once, while loading.
		m_isDebugMode = isDebug;
	}
	
	/**
	 * デバッグモードか否かを取得する。
	 * @return デバッグモードか否か　(true:デバッグモード、false:非デバッグモード)
	 */
	public synchronized boolean  getDebugMode()
	{
		return m_isDebugMode;
	}
	
	/**
	 * 実行モードを設定する。
	 * @param runningMode　実行モード
	 */
	public synchronized void  setRunningMode(int runningMode)
	{
		// Never loaded from a file. It stays 0, the value of RUNNING_TRIAL_MODE, until this setter
		// is called.
		m_runningMode = runningMode;
	}
	
	/**
	 * 実行モードを取得する。
	 * @return 実行モード　
	 */
	public synchronized int  getRunningMode()
	{
		return m_runningMode;
	}
	
	/**
	 * 外部プロセスとの通信ポートを取得する。
	 * @return 外部プロセスとの通信ポート
	 */
	public synchronized int getExternalProcessPort()
	{
		// Comes from EXTERNAL_PROCESS Port, with a fallback of 10500. A generated file does not
		// contain this key.
		return m_externalProcessPort;
	}
	
	/**
	 * デマンド保存日数
	 * @return デマンド保存日数
	 */
	public synchronized int getDemandFileSaveDays()
	{
		// Comes from MEASUREMENT_SAVE_TERM demandSaveDays, in days, with a fallback of 32.
		return m_demandSaveDays;
	}
	/**
	 * 計測データ・日報保存月数
	 * @return 計測データ保存月数
	 */
	public synchronized int getSensorFileSaveMonth() {
		// Read from the key spelled seosorFileSaveMonth, with a fallback of 25 months.
		return m_sensorFileSaveMonth;
	}
	/**
	 * 日報保存月数
	 * @return 日報データ保存月数
	 */
	public synchronized int getDailyReportSaveMonth() {
		return m_dailyReportSaveMonth;
	}
	/**
	 * 日別デマンド保存月数
	 * @return 日別デマンド保存月数
	 */
	public synchronized int getDailyDemandSaveMonth() {
		return m_dailyDemandSaveMonth;
	}
	/** ファイル削除実行時刻(時間) */
	public synchronized int getFileEraseRunHour()
	{
		// FILE_ERASE RunHour, with a fallback of 1.
		return m_fileEraseRunHour;
	}
	/**
	 * FILE_ERASE RunMinuite, with a fallback of 6; the spelling matches the key.
	 */
	public synchronized int getFileEraseRunMinuite()
	{
		return m_fileEraseRunMinuite;
	}
	/**
	 * FILE_ERASE RunSecond, with a fallback of 30.
	 */
	public synchronized int getFileEraseRunSecond()
	{
		return m_fileEraseRunSecond;
	}
	
	/** WDT(ウォッチドッグタイマー)有効値取得 */
	public synchronized boolean getWdtEnable()
	{
		// True only when WDT WdtEnable reads exactly "1".
		return m_WdtEnable;
	}
	/** MEWTOCOLインターフェースドライバーIPアドレス取得 */
	public synchronized String getMewtocolDriverIpAddress()
	{
		return m_mewtocolDriverIpAddress;
	}
	/** MEWTOCOLインターフェースドライバーTCPPortNo取得 */
	public synchronized String getMewtocolDriverTcpPortNo()
	{
		return m_mewtocolDriverTcpPortNo;
	}
	/** MEWTOCOLインターフェースドライバー有効値取得 */
	public synchronized boolean getMewtocolDriverEnable()
	{
		// Comes from the mewtocol key in start.ini's DRIVER section, not from ecoweb.ini.
		return m_mewtocolDriverEnable;
	}
	/** WSSインターフェースドライバーIPアドレス取得 */
	public synchronized String getWssDriverIpAddress()
	{
		return m_wssDriverIpAddress;
	}
	/** WSSインターフェースドライバーTCPPortNo取得 */
	public synchronized String getWssDriverTcpPortNo()
	{
		return m_wssDriverTcpPortNo;
	}
	/** WSSのマスタノードに接続されるリーフノードの数取得 */
	public synchronized int getWssNodeLeafNum()
	{
		// Comes from DRIVER_COMM WssNodeLeafNum, with a fallback of 4. A generated file does not
		// contain this key.
		return m_wssNodeLeafNum;
	}
	/** WSSインターフェースドライバー有効値取得 */
	public synchronized boolean getWssDriverEnable()
	{
		return m_wssDriverEnable;
	}
	/** KK1インターフェースドライバーIPアドレス取得 */
	public synchronized String getKk1DriverIpAddress()
	{
		return m_kk1DriverIpAddress;
	}
	/** KK1インターフェースドライバーTCPPortNo取得 */
	public synchronized String getKk1DriverTcpPortNo()
	{
		return m_kk1DriverTcpPortNo;
	}
	/** KK1インターフェースドライバー有効値取得 */
	public synchronized boolean getKk1DriverEnable()
	{
		// Comes from the start.ini key t2ms, not from a key named after KK1.
		return m_kk1DriverEnable;
	}
	/** MicroTURTLEインターフェースドライバーIPアドレス取得 */
	public synchronized String getMicroTURTLEDriverIpAddress()
	{
		return m_microTURTLEDriverIpAddress;
	}
	/** MicroTURTLEインターフェースドライバーTCPPortNo取得 */
	public synchronized String getMicroTURTLEDriverTcpPortNo()
	{
		return m_microTURTLEDriverTcpPortNo;
	}
	/** MicroTURTLEインターフェースドライバー有効値取得 */
	public synchronized boolean getMicroTURTLEDriverEnable()
	{
		// Comes from the start.ini key uturtle.
		return m_microTURTLEDriverEnable;
	}
	/** Plugwiseインターフェースドライバー接続IPアドレス取得 */
	public synchronized String getPwDriverIpAddress()
	{
		return m_pwDriverIpAddress;
	}
	/** Plugwiseインターフェースドライバー接続TCPPortNo取得 */
	public synchronized String getPwDriverTcpPortNo()
	{
		return m_pwDriverTcpPortNo;
	}
	/** Plugwiseインターフェースドライバー有効値取得 */
	public synchronized boolean getPwDriverEnable()
	{
		// Comes from the start.ini key pw.
		return m_pwDriverEnable;
	}
	/** MUD-ICインターフェースドライバー接続IPアドレス取得 */
	public synchronized String getMudicDriverIpAddress()
	{
		return m_mudicDriverIpAddress;
	}
	/** MUD-ICインターフェースドライバー接続TCPPortNo取得 */
	public synchronized String getMudicDriverTcpPortNo()
	{
		return m_mudicDriverTcpPortNo;
	}
	/** MUD-ICインターフェースドライバー有効値取得 */
	public synchronized boolean getMudicDriverEnable()
	{
		// Comes from the start.ini key mudic.
		return m_mudicDriverEnable;
	}
	/** MUD-ICインターフェースドライバー接続リトライtimeout取得 */
	public synchronized int getMudicDriverCommConnectTimeout()
	{
		return m_mudicDriverCommConnectTimeout;
	}
	/** MUD-ICインターフェースドライバー受信待ちtimeout取得 */
	public synchronized int getMudicDriverCommReadTimeout()
	{
		return m_mudicDriverCommReadTimeout;
	}
	/** MUD-ICインターフェースドライバーセンサ接続時timeout取得 */
	public synchronized int getMudicDriverSensorCommTimeout()
	{
		return m_mudicDriverSensorCommTimeout;
	}
	/** GreenControllerインターフェースドライバー接続IPアドレス取得 */
	public synchronized String getGreenDriverIpAddress()
	{
		return m_greenDriverIpAddress;
	}
	/** GreenControllerインターフェースドライバー接続TCPPortNo取得 */
	public synchronized String getGreenDriverTcpPortNo()
	{
		return m_greenDriverTcpPortNo;
	}
	/** GreenControllerインターフェースドライバー有効値取得 */
	public synchronized boolean getGreenDriverEnable()
	{
		// Comes from the start.ini key green.
		return m_greenDriverEnable;
	}
	
	/** INCTYPE取得 */
	public synchronized int  getiNCType()
	{
		// Returns 1 for INC1 and 2 for INC2 as set by the constants. The ini value is replaced by
		// any -inc1 or -inc2 argument.
		return m_iNCType;
	}
	/** WebServerconf */
	public synchronized String getWebServerConf() {
		// The field is also public, so it can be read or assigned directly as well as through this
		// getter.
		return m_webServerConf;
	}
	/** WebServerrestartcmd */
	public synchronized String getWebServerRestartCmd() {
		return m_webServerRestartCmd;
	}
	
	/** 電動機デマンド日報四捨五入位 */
	public synchronized int getDmdDyRptRoundOffScale()
	{
		// Comes from MEASUREMENT DmdDyRptRoundOffScale, with a fallback of 5.
		return m_dmdDyRptRoundOffScale;
	}
	
	
	 
	/*****		Private Method	*****/
	/** タイマー設定 */
	private void setTimer()
	{
		// Each TIMER key fills the slot named by its TM_ index. Only slots 0 to 4 are loaded, so
		// TM_COMMAND_RECEIVE (5) stays 0.
		m_timer[TM_THREAD_INIT] = m_iniFileOperator.getProperty(m_iniFile, "TIMER", "ThreadInitialize", DEFAULT_THREAD_INITIALIZE_TIME);
		m_timer[TM_THREAD_EXIT] = m_iniFileOperator.getProperty(m_iniFile, "TIMER", "ThreadExit", DEFAULT_THREAD_EXIT_TIME);
		m_timer[TM_THREAD_FORCE_EXIT] = m_iniFileOperator.getProperty(m_iniFile, "TIMER", "ThreadForceExit", DEFAULT_THREAD_FORCE_EXIT_TIME);
		m_timer[TM_HEALTH_CHECK] = m_iniFileOperator.getProperty(m_iniFile, "TIMER", "HealthCheck", DEFAULT_HEALTH_CHECK_TIME);
		 
		// PhnBuzzer falls back to 50 seconds.
		m_timer[TM_PHN_BUZZER_EXIT] = m_iniFileOperator.getProperty(m_iniFile, "TIMER", "PhnBuzzer", DEFAULT_PHN_BUZZER_TIME);
		// 設定値が60の場合はデフォルト値に置き換える
		if( m_timer[TM_PHN_BUZZER_EXIT] == 60 ) {
			// A value of exactly 60, which setDefaultSettingMessage writes, is replaced by 50. Any
			// other value, for example 45 or 61, is kept as read.
			m_timer[TM_PHN_BUZZER_EXIT] = DEFAULT_PHN_BUZZER_TIME;	// デフォルト値セットしなおし
		}
	}
	
	/**  Trace設定 */
	private void setTrace()
	{
		// The fallbacks are 10 days, level 1 and 4194304 bytes.
		m_traceSaveDays = m_iniFileOperator.getProperty(m_iniFile, "TRACE", "SaveDays", DEFAULT_TRACE_SAVE_DAYS);
		m_traceLevel = m_iniFileOperator.getProperty(m_iniFile, "TRACE", "Level", 1);	/** Trace Level */
		m_traceMaxFileSize = m_iniFileOperator.getProperty(m_iniFile, "TRACE", "MaxFileSize", 4194304);	/** Trace MaxFileSize */
		
		// Debug mode forces level 1 whatever the file says.
		if(m_isDebugMode) {
			m_traceLevel = 1;
		}
		// Hands the final level to the shared Trace instance. m_traceLevel itself has no getter.
		m_trace.setLevel(m_traceLevel);
	}
	
	/** ディレクトリ設定 */
	private void setDirectoryList()
	{
		// Any INC type other than 1, whether 2 or an unexpected number, takes the INC2 fallbacks
		// under ./web/html/.
		if(m_iNCType == INC_INCTYPE_INC1)
		{
			// The trace directory key lives in the TRACE section, unlike the other directory keys,
			// which are under DIRECTORY.
			m_directoryList[TRACE_FILE_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "TRACE", "Directory", DEFAULT_TRACE_DIRECTORY);
			m_directoryList[HTML_FILE_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "Html", DEFAULT_HTML_DIRECTORY);
			m_directoryList[SETTING_FILE_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "Setting", DEFAULT_SETTING_DIRECTORY);
			m_directoryList[DEMAND_FILE_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "Demand", DEFAULT_DEMAND_DIRECTORY);
			m_directoryList[MESUREMENT_DATA_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "Measurement", DEFAULT_DATA_DIRECTORY);
			m_directoryList[MAINTENANCE_LOG_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "Maintenance", DEFAULT_MAINTENANCE_DIRECTORY);
			m_directoryList[DAILY_FILE_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "Daily", DEFAULT_DAILY_DIRECTORY);
			m_directoryList[WORST_FILE_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "Worst", DEFAULT_WORST_DIRECTORY);
			m_directoryList[PI_MANAGEMENT_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "PiManagement", DEFAULT_PI_MANAGEMENT_DIRECTORY);
			// LOG_DIRECTORY reads the same Maintenance key as MAINTENANCE_LOG_DIRECTORY, so a
			// configured Maintenance path sets both slots. Only their fallback constants are
			// separate, and those hold equal values.
			m_directoryList[LOG_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "Maintenance", DEFAULT_LOG_DIRECTORY);
			m_directoryList[INITIAL_SETTING_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "Initial", DEFAULT_INITIAL_SETTING_DIRECTORY);
		}
		else
		{
			m_directoryList[TRACE_FILE_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "TRACE", "Directory", DEFAULT_INC2_TRACE_DIRECTORY);
			m_directoryList[HTML_FILE_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "Html", DEFAULT_INC2_HTML_DIRECTORY);
			m_directoryList[SETTING_FILE_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "Setting", DEFAULT_INC2_SETTING_DIRECTORY);
			m_directoryList[DEMAND_FILE_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "Demand", DEFAULT_INC2_DEMAND_DIRECTORY);
			m_directoryList[MESUREMENT_DATA_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "Measurement", DEFAULT_INC2_DATA_DIRECTORY);
			m_directoryList[MAINTENANCE_LOG_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "Maintenance", DEFAULT_INC2_MAINTENANCE_DIRECTORY);
			m_directoryList[DAILY_FILE_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "Daily", DEFAULT_INC2_DAILY_DIRECTORY);
			m_directoryList[WORST_FILE_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "Worst", DEFAULT_INC2_WORST_DIRECTORY);
			m_directoryList[PI_MANAGEMENT_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "PiManagement", DEFAULT_INC2_PI_MANAGEMENT_DIRECTORY);
			// As in the INC1 branch, LOG_DIRECTORY takes the Maintenance key's value.
			m_directoryList[LOG_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "Maintenance", DEFAULT_INC2_LOG_DIRECTORY);
			m_directoryList[INITIAL_SETTING_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "Initial", DEFAULT_INC2_INITIAL_SETTING_DIRECTORY);
		}
		
		// The remaining seven slots use one fallback whatever the INC type. With the eleven above,
		// they fill all 18 slots.
		m_directoryList[USB_BACKUP_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "USB", DEFAULT_USB_BACKUP_DIRECTORY);
		m_directoryList[JETTY_CONFIG_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "JettyConfig", DEFAULT_JETTY_CONFIG_DIRECTORY);
		m_directoryList[NETWORK_CONFIG_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "NetworkConfig", DEFALUT_NETWORK_CONFIG_DIRECTORY);
		m_directoryList[UNIBEMS_DATA_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile,"DIRECTORY", "UNIBEMSData", DEFAULT_UNIBEMS_DATA_DIRECTORY);
		m_directoryList[USB_TMP_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "USBTmp", DEFAULT_USB_TMP_DIRECTORY);
		m_directoryList[TMP_FILE_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "TmpFile", DEFAULT_TMP_FILE_DIRECTORY);
		m_directoryList[INC2_NETWORK_CONFIG_DIRECTORY] = m_iniFileOperator.getProperty(m_iniFile, "DIRECTORY", "Inc2NetworkConfig", DEFALUT_INC2_NETWORK_CONFIG_DIRECTORY);
	}

	
	/** LOGFILE設定	*/
	private void setLogFileList()
	{
		//デマンドLOGファイル名設定(log Directory名 + ファイル名(configファイルから読込))
		m_logFileList[LOG_FILE_DEMANAD] = (getDirectory(LOG_DIRECTORY)) +  //ディレクトリ名取得 
		m_iniFileOperator.getProperty(m_iniFile, "LOG", "DemandLog", "demandlog.html" );
		
		//システムLOGファイル名設定(log Directory名 + ファイル名(configファイルから読込))
		m_logFileList[LOG_FILE_SYSTEM] = (getDirectory(LOG_DIRECTORY)) +  //ディレクトリ名取得 
		m_iniFileOperator.getProperty(m_iniFile, "LOG", "SystemLog", "systemlog.html" );
		
		//エラーLOGファイル名を設定(log Directory名 + ファイル名(configファイルから読込))
		m_logFileList[LOG_FILE_ERROR] = (getDirectory(LOG_DIRECTORY)) +  //ディレクトリ名取得 
		m_iniFileOperator.getProperty(m_iniFile, "LOG", "ErrorLog", "errorlog.html" );
		
		//メールLOGファイル名を設定(log Directory名 + ファイル名(configファイルから読込))
		m_logFileList[LOG_FILE_MAIL] = (getDirectory(LOG_DIRECTORY)) +  //ディレクトリ名取得 
		m_iniFileOperator.getProperty(m_iniFile, "LOG", "MailLog", "maillog.html" );

		//時間補正LOGファイル名を設定(log Directory名 + ファイル名(configファイルから読込))
		m_logFileList[LOG_FILE_TIME_SETTING] = (getDirectory(LOG_DIRECTORY)) +  //ディレクトリ名取得 
		m_iniFileOperator.getProperty(m_iniFile, "LOG", "TimeLog", "timesynclog.html" );
		
		//マイクロランエラーLOGファイル名を設定(log Directory名 + ファイル名(configファイルから読込))
		m_logFileList[LOG_FILE_MICRO_LAN_ERROR] = (getDirectory(LOG_DIRECTORY)) +  //ディレクトリ名取得 
		m_iniFileOperator.getProperty(m_iniFile, "LOG", "SensorLog", "sensorerrorlog.html" );
		
		//データアップロードLOGファイル名を設定(log Directory名 + ファイル名(configファイルから読込))
		m_logFileList[LOG_FILE_DATA_UPLOAD] = (getDirectory(LOG_DIRECTORY)) +  //ディレクトリ名取得 
		m_iniFileOperator.getProperty(m_iniFile, "LOG", "UploadLog", "uploadlog.html" );

		//スタートアップLOGファイル保存先を設定(log Directory名 + ファイル名(configファイルから読込))
		m_logFileList[LOG_FILE_START] = (getDirectory(LOG_DIRECTORY)) +  //ディレクトリ名取得 
		m_iniFileOperator.getProperty(m_iniFile, "LOG", "StartLog", "startlog.html" );

		//USB制御関する各種ステータス一時保存ログファイルセット
		m_logFileList[LOG_FILE_MICRO_LAN_ACCESS_INFO] = (getDirectory(LOG_DIRECTORY)) +  //ディレクトリ名取得 
		m_iniFileOperator.getProperty(m_iniFile, "LOG", "AccessCount", "microlanaccessinfo.csv" );

		//PHNログファイル名を設定(log Directory名 + ファイル名(configファイルから読込))
		m_logFileList[LOG_FILE_PHN] = (getDirectory(LOG_DIRECTORY)) +  //ディレクトリ名取得 
		m_iniFileOperator.getProperty(m_iniFile, "LOG", "PhnLog", "phnlog.html" );

		//POSTログファイル名を設定(log Directory名 + ファイル名(configファイルから読込))
		m_logFileList[LOG_FILE_POST] = (getDirectory(LOG_DIRECTORY)) +  //ディレクトリ名取得 
		m_iniFileOperator.getProperty(m_iniFile, "LOG", "PostLog", "postlog.html" );

		//SEGログファイル名を設定(log Directory名 + ファイル名(configファイルから読込))
		m_logFileList[LOG_FILE_SEG] = (getDirectory(LOG_DIRECTORY)) +
		m_iniFileOperator.getProperty(m_iniFile, "LOG", "SegLog", "seglog.html" );
	
		//UNIBEMSエラーログ設定
		m_logFileList[LOG_FILE_UNIBEMS] = (getDirectory(LOG_DIRECTORY)) +
		m_iniFileOperator.getProperty(m_iniFile, "LOG", "UNIBEMSLog", "unibemslog.html" );
		
		//UNIBEMS履歴ログファイル名を設定
		m_logFileList[LOG_FILE_UNIBEMS_HISTORY ] = (getDirectory(LOG_DIRECTORY)) +
		m_iniFileOperator.getProperty(m_iniFile, "LOG", "UNIBEMSPHNRHistoryLog", "unibemshistorylog.html" );
		
		
	}
	
	
	/** ピーク発生日数の保持保存日数設定 */
	private void setPIWorstDemandDateCount()
	{
		// Reads the key spelled WorstDemantDate, with a fallback of 3, and traces nothing.
		m_worstDemandDateCount = m_iniFileOperator.getProperty(m_iniFile, "PI", "WorstDemantDate", NUM_OF_KEEP_WORST_DEMAND_DATE);
	}
	
	/** サーバスレッド設定 */
	private void setServerThreadCount()
	{
		m_maxServerCount = m_iniFileOperator.getProperty(m_iniFile, "SERVER", "MaxConnect", DEFAULT_MAX_SERVER_CONNECT);
		// The value is traced at level 1 right after it is read.
		m_trace.out(1, getClass().getName(), "MaxServerThreadCount = " + m_maxServerCount);
	}
	
	/** Start Date設定 */
	public synchronized void setStartDate(Date date)
	{
		// Replaces the Date stored at construction. A null date is stored, and then the trace call
		// throws NullPointerException when it calls toString.
		m_startDate = date;
		m_trace.out(1, getClass().getName(), "Start Date = " + date.toString());
	}
	
	/** SENSOR設定 */
	private void setIxneNo()
	{
		// The grouping only sets the order: sensor maximum, valid-sensor maximum, then
		// worst-demand date count.
		setMaxSensorCount();
		setMaxValidSensorCount();
		setPIWorstDemandDateCount();
	}
	
	/** DEMAND設定 */
	private void setDemandSetting()
	{
		// Runs the four DEMAND loaders in turn; each reads one or two keys and traces what it
		// read.
		setMaskTime();
		setConsecutiveErrorLimit();
		setDemandGradientLv();
		setChangeDemandGradient();

	}

	/** GROUP設定 */
	private void setGroupSetting()
	{
		// Runs the two GROUP loaders and then the peak-demand count loader, which reads from
		// DEMAND.
		setMaxGroupCount();
		setMaxBelongSensor();
		setMaxPeakDemandDataCount();
	}
	
	/** 計測設定 */
	private void setMeasurementSetting()
	{
		// Runs the three MEASUREMENT loaders in turn.
		setRoundOffScaleValue();
		setReadySecond();
		setMeasurementSecond();
	}
	
	/** 最大SENSOR取り扱い数設定 */
	private void setMaxSensorCount()
	{
		m_maxSensorCount = m_iniFileOperator.getProperty(m_iniFile, "SENSOR", "MaxSensor", DEFAULT_MAX_SENSOR);
		m_trace.out(1, getClass().getName(), "MaxSensorCount = " + m_maxSensorCount);
	}
	/** 最大有効化SENSOR取り扱い数設定 */
	private void setMaxValidSensorCount()
	{
		m_maxValidSensorCount = m_iniFileOperator.getProperty(m_iniFile, "SENSOR", "MaxValidSensor", DEFAULT_MAX_VALID_SENSOR);
		m_trace.out(1, getClass().getName(), "MaxValidSensorCount = " + m_maxValidSensorCount);
	}
	
	/** デマンドマスク時間設定 */
	private void setMaskTime()
	{
		m_maskTime = m_iniFileOperator.getProperty(m_iniFile, "DEMAND", "MaskTime", DEFAULT_MASK_TIME);
		m_trace.out(1, getClass().getName(), "MaskTime = " + m_maskTime);
	}

	/** 連続エラー機器取得限界回数設定 */
	private void setConsecutiveErrorLimit()
	{
		m_consecutiveErrorLimit = m_iniFileOperator.getProperty(m_iniFile, "DEMAND", "ErrorRetry", DEFAULT_CONSECUTIVE_ERROR_LIMIT);
		m_trace.out(1, getClass().getName(), "ConsecutiveErrorLimit = " + m_consecutiveErrorLimit);
	}
	
	
	/** デマンド傾斜(枝番號上昇値) */
	private void setDemandGradientLv()
	{
		// Each level is traced right after it is read, which with the fallbacks gives
		// demandGradientLv1 = 3 and then demandGradientLv2 = 2.
		m_demandGradientLv1 = m_iniFileOperator.getProperty(m_iniFile, "DEMAND", "DemandGradientLv1", DEFAULT_DEMAND_CGRADIENT_LV1);
		m_trace.out(1, getClass().getName(), "demandGradientLv1 = " + m_demandGradientLv1);
		m_demandGradientLv2 = m_iniFileOperator.getProperty(m_iniFile, "DEMAND", "DemandGradientLv2", DEFAULT_DEMAND_CGRADIENT_LV2);
		m_trace.out(1, getClass().getName(), "demandGradientLv2 = " + m_demandGradientLv2);
	}	

	/** ピーク電力計算デマンド傾斜変化量設定 */
	private void setChangeDemandGradient() 
	{
		m_changeDemandGradient = m_iniFileOperator.getProperty(m_iniFile, "DEMAND", "ChangeDemandGradient", DEFAULT_CHANGE_DEMAND_GRADIENT);
		m_trace.out(1, getClass().getName(), "ChangeDemandGradient = " + m_changeDemandGradient);
	}	

	
	/** 計測データ四捨五入値設定 */
	private void setRoundOffScaleValue()
	{
		m_roundOffScale = m_iniFileOperator.getProperty(m_iniFile, "MEASUREMENT", "RoundOffScale", DEFAULT_ROUND_OFF_SCALE);
		m_trace.out(1, getClass().getName(), "RoundOffScale = " + m_roundOffScale);
	}
	
	/** 最大GROUP数設定  */
	private void setMaxGroupCount()
	{
		m_maxGroupCount = m_iniFileOperator.getProperty(m_iniFile, "GROUP", "MaxGroup", DEFAULT_MAX_GROUP_COUNT);
		m_trace.out(1, getClass().getName(), "MaxGroupCount = " + m_maxGroupCount);
	}
	
	/** ユニット(グループ)所属最大SENSOR数設定 */
	private void setMaxBelongSensor()
	{
		m_maxBelongSensor = m_iniFileOperator.getProperty(m_iniFile, "GROUP", "MaxBelongSensor", DEFAULT_MAX_BELONG_SENSOR);
		m_trace.out(1, getClass().getName(), "MaxBelongSensor = " + m_maxBelongSensor);
	}
	
	/**  計測準備秒設定 */
	private void setReadySecond()
	{
		m_readySecond = m_iniFileOperator.getProperty(m_iniFile, "MEASUREMENT", "ReadySecond", DEFAULT_READY_SECOND);
		m_trace.out(1, getClass().getName(), "ReadySecond = " + m_readySecond);
	}

	/**  計測秒設定 */
	private void setMeasurementSecond()
	{
		m_measurementSecond = m_iniFileOperator.getProperty(m_iniFile, "MEASUREMENT", "MeasurementSecond", DEFAULT_MEASUREMENT_SECOND);
		m_trace.out(1, getClass().getName(), "MeasurementSecond = " + m_measurementSecond);
	}
	
	/**   ピーク秒デマンド最大出力数設定 */
	private void setMaxPeakDemandDataCount()
	{
		m_maxOutputPeakDemandDataCount = m_iniFileOperator.getProperty(m_iniFile, "DEMAND", "MaxPeakDemandDataCount", DEFAULT_MAX_PEAK_DEMAND_DATA_COUNT);
		m_trace.out(1, getClass().getName(), "MaxPeakDemandDataCount = " + m_maxOutputPeakDemandDataCount);
	}
	
	/** 最大LOGライン数設定	 */
	private void setMaxLogLines()
	{
		m_maxLogLines = m_iniFileOperator.getProperty(m_iniFile, "LOG", "MaxLogLines", DEFAULT_MAX_LOG_LINES);
		m_trace.out(1, getClass().getName(), "MaxLogLines = " + m_maxLogLines);
	}	

	/** メール最大送信回数設定	 */
	private void setMaxMailCount()
	{
		// Values above 5 are clamped, so 8 becomes 5. Values of 5 or less, including 0 or a
		// negative number, are kept as read. Unlike its neighbours, this loader traces nothing.
		int count = m_iniFileOperator.getProperty(m_iniFile, "MAIL", "MaxMailCount", DEFAULT_MAX_MAIL_COUNT);
		if( count <= 5 ) {
			m_maxMailCount = count;
		}
		else {
			m_maxMailCount = 5;
		}
	}
	
	/** 外部プロセス：ネットワーク設定時から他WebClient に対する排他処理継続時間設定 */
	private void setNetworkSettingUtilTime()
	{
		// Loads the number of seconds the network tool stays exclusive, with a fallback of 20.
		m_networkSettingUtilActiveTime = m_iniFileOperator.getProperty(m_iniFile, "NET_TOOL", "ActiveTime", NETWORK_UTIL_ACTIVE_TIME);
		m_trace.out(1, getClass().getName(), "ActiveTime = " + m_networkSettingUtilActiveTime);
	}
	/**
	 * Reads the daily NTP time as hour, minute and second, then traces it without zero padding, so
	 * the fallbacks show as 1:5:15.
	 */
	private void setNTPRunTime()
	{
		m_NTPRunHour = m_iniFileOperator.getProperty(m_iniFile, "NTP", "RunHour", NTP_RUN_HOUR);
		m_NTPRunMinute = m_iniFileOperator.getProperty(m_iniFile, "NTP", "RunMinute", NTP_RUN_MINUTE);
		m_NTPRunSecond = m_iniFileOperator.getProperty(m_iniFile, "NTP", "RunSecond", NTP_RUN_SECOND);

		m_trace.out(1, getClass().getName(), "NTP run time = " 
				+ m_NTPRunHour + ":" + m_NTPRunMinute + ":" + m_NTPRunSecond);
	}
	
	
	/**
	 * Loads the FTP minute, second and offset. With the fallbacks, the trace line shows 5分 20秒 +
	 * 差分 10秒.
	 */
	private void setFTPRunTime()
	{
		m_FTPRunMinute = m_iniFileOperator.getProperty(m_iniFile, "FTP", "RunMinute", FTP_RUN_MINUTE);
		m_FTPRunSecond = m_iniFileOperator.getProperty(m_iniFile, "FTP", "RunSecond", FTP_RUN_SECOND);
		m_FTPRunOffset = m_iniFileOperator.getProperty(m_iniFile, "FTP", "RunOffset", FTP_RUN_OFFSET);
		
		m_trace.out(1, getClass().getName(), "FTP run time = "
				+ m_FTPRunMinute + "分 " + m_FTPRunSecond + "秒 + 差分 " + m_FTPRunOffset + "秒");
	}
	
	/**
	 * Public and synchronized, unlike the private loaders, so it can be called again later to
	 * reread FTP TimeOut from ecoweb.ini under the instance lock.
	 */
	public synchronized void setFTPTImeOut()
	{
		m_ftpTimeOut = m_iniFileOperator.getProperty(m_iniFile, "FTP", "TimeOut", DEFAULT_FTP_TIME_OUT);
		m_trace.out(1, getClass().getName(), "FTP timeout = " + m_ftpTimeOut);
	}
	/**
	 * UDP通信タイムアウト値を設定する。
	 * UDP通信タイムアウト値
	 */
	public synchronized void setUDPTImeOut()
	{
		// Like setFTPTImeOut, this is public and synchronized, so UDP TimeOut can be reread after
		// initialize.
		m_udpTimeOut = m_iniFileOperator.getProperty(m_iniFile, "UDP", "TimeOut", DEFAULT_UDP_TIME_OUT);
		m_trace.out(1, getClass().getName(), "UDP timeout = " + m_udpTimeOut);
	}
	
	/**
	 * 時刻同期処理実行時間(RunHour,RunMinutes,RunSecond) 
	 */
	private void setClockSyncRunTime()
	{
		// Loads the clock-sync minute and second, then traces them as minute:second.
		m_clockSyncRunMinute = m_iniFileOperator.getProperty(m_iniFile, "CLOCK_SYNC", "RunMinute", CLOCK_SYNC_RUN_MINUTE);
		m_clockSyncRunSecond = m_iniFileOperator.getProperty(m_iniFile, "CLOCK_SYNC", "RunSecond", CLOCK_SYNC_RUN_SECOND);
		m_trace.out(1, getClass().getName(), "Clock syncronize run time = "
				+ m_clockSyncRunMinute + ":" + m_clockSyncRunSecond);
	}
	
	private void setExternalProcessPort()
	{
		// Unlike most loaders, this one does not trace the value it read.
		m_externalProcessPort = m_iniFileOperator.getProperty(m_iniFile, "EXTERNAL_PROCESS", "Port", EXTERNAL_PROCESS_PORT);
	}
	
	
	private void setMeasurementFileSaveDays()
	{
		// Demand retention is counted in days and the other three in months. The sensor key is
		// spelled seosorFileSaveMonth, both here and where a generated file writes it.
		m_demandSaveDays = m_iniFileOperator.getProperty(m_iniFile, "MEASUREMENT_SAVE_TERM", "demandSaveDays", DEFAULT_DEMAND_SAVE_DAYS);
		m_sensorFileSaveMonth = m_iniFileOperator.getProperty(m_iniFile, "MEASUREMENT_SAVE_TERM", "seosorFileSaveMonth", DEFAULT_SENSOR_SAVE_MONTH);
		m_dailyReportSaveMonth = m_iniFileOperator.getProperty(m_iniFile, "MEASUREMENT_SAVE_TERM", "dailyReportSaveMonth", DEFAULT_DAILY_REPORT_SAVE_MONTH);
		m_dailyDemandSaveMonth = m_iniFileOperator.getProperty(m_iniFile, "MEASUREMENT_SAVE_TERM", "dailyDemandSaveMonth", DEFAULT_DAILY_DEMAND_SAVE_MONTH);
    }
	
	
	private void setFileEraseTime()
	{
		// The minute key is spelled RunMinuite, matching setDefaultSettingMessage. Renaming it on
		// only one side would make this read fall back to 6.
		m_fileEraseRunHour = m_iniFileOperator.getProperty(m_iniFile, "FILE_ERASE", "RunHour", DEFAULT_FILE_ERASE_RUN_HOUR);
		m_fileEraseRunMinuite = m_iniFileOperator.getProperty(m_iniFile, "FILE_ERASE", "RunMinuite", DEFAULT_FILE_ERASE_RUN_MINUITE);
		m_fileEraseRunSecond = m_iniFileOperator.getProperty(m_iniFile, "FILE_ERASE", "RunSecond", DEFAULT_FILE_ERASE_RUN_SECOND);
	}
	
	/** WDT(ウォッチドッグタイマー)有効値取得設定 */
	private void setWdtEnable()
	{
		// Only the exact string "1" enables the watchdog, and "1" is also the fallback. Values
		// such as "0", "true" or " 1" disable it.
		m_WdtEnable = m_iniFileOperator.getProperty(m_iniFile, "WDT", "WdtEnable", "1" ).equals("1");
	}
	/** MEWTOCOLインターフェースドライバー接続設定 */
	private void setMewtocolDriverInfo()
	{
		// Address and port are kept as strings from ecoweb.ini DRIVER_COMM. Only the enable flag
		// below comes from start.ini.
		m_mewtocolDriverIpAddress = m_iniFileOperator.getProperty(m_iniFile, "DRIVER_COMM", "MewtocolDriverIpAddress", DEFAULT_DRIVER_COMM_MEWTOCOL_DRIVER_IPADDRESS);
		m_mewtocolDriverTcpPortNo = m_iniFileOperator.getProperty(m_iniFile, "DRIVER_COMM", "MewtocolDriverTcpPortNo", DEFAULT_DRIVER_COMM_MEWTOCOL_DRIVER_TCP_PORTNO);
		// The fallback is "0", and only an exact "1" turns the driver on.
		m_mewtocolDriverEnable =
			m_iniFileOperator.getProperty(m_startIniFile, "DRIVER", "mewtocol", "0" ).equals("1");
		m_trace.out(1, getClass().getName(), "BT Driver start.ini = " + String.valueOf(m_mewtocolDriverEnable));
	}
	/** WSSインターフェースドライバー接続設定 */
	private void setWssDriverInfo()
	{
		m_wssDriverIpAddress = m_iniFileOperator.getProperty(m_iniFile, "DRIVER_COMM", "WssDriverIpAddress", DEFAULT_DRIVER_COMM_WSS_DRIVER_IPADDRESS);
		m_wssDriverTcpPortNo = m_iniFileOperator.getProperty(m_iniFile, "DRIVER_COMM", "WssDriverTcpPortNo", DEFAULT_DRIVER_COMM_WSS_DRIVER_TCP_PORTNO);
		// The leaf count is the only int among the WSS driver settings.
		m_wssNodeLeafNum = m_iniFileOperator.getProperty(m_iniFile, "DRIVER_COMM", "WssNodeLeafNum", DEFAULT_DRIVER_COMM_WSS_NODE_LEAFNUM);
		m_wssDriverEnable =
			m_iniFileOperator.getProperty(m_startIniFile, "DRIVER", "wss", "0" ).equals("1");
		m_trace.out(1, getClass().getName(), "WSS Driver start.ini = " + String.valueOf(m_wssDriverEnable));
	}
	/** KK1インターフェースドライバー接続設定 */
	private void setKk1DriverInfo()
	{
		m_kk1DriverIpAddress = m_iniFileOperator.getProperty(m_iniFile, "DRIVER_COMM", "Kk1DriverIpAddress", DEFAULT_DRIVER_COMM_KK1_DRIVER_IPADDRESS);
		m_kk1DriverTcpPortNo = m_iniFileOperator.getProperty(m_iniFile, "DRIVER_COMM", "Kk1DriverTcpPortNo", DEFAULT_DRIVER_COMM_KK1_DRIVER_TCP_PORTNO);
		// In start.ini the enable key is t2ms, while the ecoweb.ini address keys use the Kk1
		// prefix.
		m_kk1DriverEnable =
			m_iniFileOperator.getProperty(m_startIniFile, "DRIVER", "t2ms",   "0" ).equals("1");
		m_trace.out(1, getClass().getName(), "KK1 Driver start.ini = " + String.valueOf(m_kk1DriverEnable));
	}
	/** MicroTURTLEインターフェースドライバー接続設定 */
	private void setMicroTURTLEDriverInfo()
	{
		m_microTURTLEDriverIpAddress = m_iniFileOperator.getProperty(m_iniFile, "DRIVER_COMM", "MicroTURTLEDriverIpAddress", DEFAULT_DRIVER_COMM_MICROTURTLE_DRIVER_IPADDRESS);
		m_microTURTLEDriverTcpPortNo = m_iniFileOperator.getProperty(m_iniFile, "DRIVER_COMM", "MicroTURTLEDriverTcpPortNo", DEFAULT_DRIVER_COMM_MICROTURTLE_DRIVER_TCP_PORTNO);
		// The start.ini enable key is uturtle.
		m_microTURTLEDriverEnable =
			m_iniFileOperator.getProperty(m_startIniFile, "DRIVER", "uturtle",   "0" ).equals("1");
		m_trace.out(1, getClass().getName(), "MicroTURTLE Driver start.ini = " + String.valueOf(m_microTURTLEDriverEnable));
	} 
	/** Plugwiseインターフェースドライバー接続設定 */
	private void setPwDriverInfo()
	{
		m_pwDriverIpAddress = m_iniFileOperator.getProperty(m_iniFile, "DRIVER_COMM", "PwDriverIpAddress", DEFAULT_DRIVER_COMM_PW_DRIVER_IPADDRESS);
		m_pwDriverTcpPortNo = m_iniFileOperator.getProperty(m_iniFile, "DRIVER_COMM", "PwDriverTcpPortNo", DEFAULT_DRIVER_COMM_PW_DRIVER_TCP_PORTNO);
		// The start.ini enable key is pw, with the same "1"-only rule.
		m_pwDriverEnable = m_iniFileOperator.getProperty(m_startIniFile, "DRIVER", "pw", "0" ).equals("1");
		m_trace.out(1, getClass().getName(), "Plugwise Driver start.ini = " + String.valueOf(m_pwDriverEnable));
	}
	/** MUD-ICインターフェースドライバー接続設定 */
	private void setMudicDriverInfo()
	{
		m_mudicDriverIpAddress = m_iniFileOperator.getProperty(m_iniFile, "DRIVER_COMM", "MudicDriverIpAddress", DEFAULT_DRIVER_COMM_MUDIC_DRIVER_IPADDRESS);
		m_mudicDriverTcpPortNo = m_iniFileOperator.getProperty(m_iniFile, "DRIVER_COMM", "MudicDriverTcpPortNo", DEFAULT_DRIVER_COMM_MUDIC_DRIVER_TCP_PORTNO);
		// The start.ini enable key is mudic.
		m_mudicDriverEnable =
			m_iniFileOperator.getProperty(m_startIniFile, "DRIVER", "mudic",   "0" ).equals("1");
		m_trace.out(1, getClass().getName(), "MUDIC Driver start.ini = " + String.valueOf(m_mudicDriverEnable));
		
		// Three MUD-IC timeouts follow the enable flag. All come from ecoweb.ini, with 1400, 3000
		// and 2000 as fallbacks.
		m_mudicDriverCommConnectTimeout = m_iniFileOperator.getProperty( m_iniFile, "DRIVER_COMM", "MudicDriverCommConnectTimeout", DEFAULT_DRIVER_COMM_MUDIC_DRIVER_COMM_CONNECT_TIMEOUT );
		m_mudicDriverCommReadTimeout    = m_iniFileOperator.getProperty( m_iniFile, "DRIVER_COMM", "MudicDriverCommReadTimeout",    DEFAULT_DRIVER_COMM_MUDIC_DRIVER_COMM_READ_TIMEOUT );
		m_mudicDriverSensorCommTimeout  = m_iniFileOperator.getProperty( m_iniFile, "DRIVER_COMM", "MudicDriverSensorCommTimeout",  DEFAULT_DRIVER_COMM_MUDIC_SENSORCOMM_TIMEOUT );
	}
	/** GreenControllerインターフェースドライバー接続設定 */
	private void setGreenDriverInfo()
	{
	m_greenDriverIpAddress = m_iniFileOperator.getProperty(m_iniFile, "DRIVER_COMM", "GreenDriverIpAddress", DEFAULT_DRIVER_COMM_GREEN_DRIVER_IPADDRESS);
	m_greenDriverTcpPortNo = m_iniFileOperator.getProperty(m_iniFile, "DRIVER_COMM", "GreenDriverTcpPortNo", DEFAULT_DRIVER_COMM_GREEN_DRIVER_TCP_PORTNO);
	// The start.ini enable key is green.
	m_greenDriverEnable =
		m_iniFileOperator.getProperty(m_startIniFile, "DRIVER", "green",   "0" ).equals("1");
	m_trace.out(1, getClass().getName(), "GREEN Driver start.ini = " + String.valueOf(m_greenDriverEnable));
	}
	/** INCTYPE設定 */
	private void setiNCType()
	{
		// Runs before parseCmdLine, so -inc1 or -inc2 replaces this value. It also runs before
		// checkFileExist, so the read happens before a missing ecoweb.ini is created.
		m_iNCType = m_iniFileOperator.getProperty(m_iniFile, "INC", "iNCType", DEFAULT_INC_INCTYPE);
	}

	/** WebServerconfig設定 */
	private void setWebServerConf() {
		// The fallback is the absolute path in DEFAULT_WEBSERVERCONF.
		m_webServerConf = m_iniFileOperator.getProperty(m_iniFile, "WEBSERVER", "WebServerConf", DEFAULT_WEBSERVERCONF);
	}
	
	/** WebServerrestartcmd設定 */
	private void setWebServerRestartCmd() {
		// The command is kept as a single string, with the DEFAULT_WEBSERVER_RESTART_CMD fallback.
		m_webServerRestartCmd = m_iniFileOperator.getProperty(m_iniFile, "WEBSERVER", "WebServerRestartCmd", DEFAULT_WEBSERVER_RESTART_CMD);
	}
	
	/** 電動機デマンド日報四捨五入位設定 */
	private void setDmdDyRptRoundOffScaleValue() {
		// The value is traced at level 1 after it is read.
		m_dmdDyRptRoundOffScale = m_iniFileOperator.getProperty(m_iniFile, "MEASUREMENT", "DmdDyRptRoundOffScale", DEFAULT_DMDDYRPT_ROUND_OFF_SCALE);
		m_trace.out(1, getClass().getName(), "DmdDyRptRoundOffScale = " + m_dmdDyRptRoundOffScale);
	}
	
	
	/** ecoweb.ini ←ファイルチェック */
	private void checkFileExist(String filename) {
		
		// Does nothing when ecoweb.ini already exists. Otherwise it creates the file from a
		// template copy or writes it key by key.
		File file = new File(filename);
		if (file.exists())
		{
			return;
		}
		
		// 固有のデフォルトディレクトリを決定
		String directory = null;
		// The INC type, already merged with the command-line flags, picks the folder that holds
		// the template: ./web/default/ for INC1 and ./web/html/default/ for INC2.
		if (getiNCType() == INC_INCTYPE_INC1) {
			directory = DEFAULT_INITIAL_SETTING_DIRECTORY;
		}
		else if (getiNCType() == INC_INCTYPE_INC2) {
			directory = DEFAULT_INC2_INITIAL_SETTING_DIRECTORY;
		}
		// configファイルのデフォルト値fileパスのセット
		String org = directory + SYSTEM_SETTING_FILE_NAME;
		// The template path is relative to the working directory, so for INC1 the lookup is
		// ./web/default/ecoweb.ini.
		File orgFile = new File(org);
		// デフォルトディレクトリにiniファイルが存在するならそのデフォルトファイルをコピー
		if( orgFile.exists() ) {
			// Copies the template onto the resolved ecoweb.ini path, so the loaders that follow
			// read the template's values.
			UtilityFacade.copyFile( org, filename );
		}
		// デフォルトiniファイルも存在しないなら、アプリケーション内のデフォルト値をセットして動作継続させる
		else {
			// With no template, the file is built from the literals written by
			// setDefaultSettingMessage. Keys it does not write are still read with the in-code
			// fallbacks.
			setDefaultSettingMessage(filename);
		}
	}
	
	/**
	 * Writes a new ecoweb.ini through its own INIFileOperator, using string literals that are
	 * separate from the DEFAULT_ constants. Where the two differ, the written value is what the
	 * loaders then find. For example, ThreadInitialize is 10 rather than 60, HealthCheck 1 rather
	 * than 60, Trace SaveDays 8 rather than 10, and Level 2 rather than 1.
	 */
	private void setDefaultSettingMessage(String filename) {
		INIFileOperator iniFileOperator = new INIFileOperator();
		
		/** 各タイマーデフォルト値 */
		/** スレッド立ち上げ確認デフォルト値(秒) */
		iniFileOperator.setProperty(filename, "TIMER", "ThreadInitialize", "10");
		/** スレッド停止デフォルト値(秒) */
		iniFileOperator.setProperty(filename, "TIMER", "ThreadExit", "10");
		/** スレッド強制停止デフォルト値(秒) */
		iniFileOperator.setProperty(filename, "TIMER", "ThreadForceExit", "10");
		/** ヘルスチェックLogデフォルト値(秒) */
		iniFileOperator.setProperty(filename, "TIMER", "HealthCheck", "1");
		/** PHN buzzer 実行制限時間デフォルト値(秒) */
		iniFileOperator.setProperty(filename, "TIMER", "PhnBuzzer", "60");

		/** Trace 保存日数 */
		iniFileOperator.setProperty(filename, "TRACE", "SaveDays", "8");
		/** Trace Directory デフォルト値 */
		if(getiNCType() == INC_INCTYPE_INC1) {
			// The trace directory follows the INC type the same way setDirectoryList does.
			iniFileOperator.setProperty(filename, "TRACE", "Directory", DEFAULT_TRACE_DIRECTORY);
		}
		else {
			iniFileOperator.setProperty(filename, "TRACE", "Directory", DEFAULT_INC2_TRACE_DIRECTORY);
		}
		/** Trace Level デフォルト値 */
		iniFileOperator.setProperty(filename, "TRACE", "Level", "2");
		/** Trace MaxFileSize デフォルト値 */
		iniFileOperator.setProperty(filename, "TRACE", "MaxFileSize", "4194304");
				
		/** ディレクトリ デフォルト値 */
		if(getiNCType() == INC_INCTYPE_INC1) {
			// Writes eight of the directory keys that depend on INC type; Initial is written
			// separately below.
			iniFileOperator.setProperty(filename, "DIRECTORY", "Html", DEFAULT_HTML_DIRECTORY);
			iniFileOperator.setProperty(filename, "DIRECTORY", "Setting", DEFAULT_SETTING_DIRECTORY);
			iniFileOperator.setProperty(filename, "DIRECTORY", "Demand", DEFAULT_DEMAND_DIRECTORY);
			iniFileOperator.setProperty(filename, "DIRECTORY", "Measurement", DEFAULT_DATA_DIRECTORY);
			iniFileOperator.setProperty(filename, "DIRECTORY", "Maintenance", DEFAULT_MAINTENANCE_DIRECTORY);
			iniFileOperator.setProperty(filename, "DIRECTORY", "Daily", DEFAULT_DAILY_DIRECTORY);
			iniFileOperator.setProperty(filename, "DIRECTORY", "Worst", DEFAULT_WORST_DIRECTORY);
			iniFileOperator.setProperty(filename, "DIRECTORY", "PiManagement", DEFAULT_PI_MANAGEMENT_DIRECTORY);
		}
		else {
			// The INC2 counterparts of the same eight keys, all under ./web/html/.
			iniFileOperator.setProperty(filename, "DIRECTORY", "Html", DEFAULT_INC2_HTML_DIRECTORY);
			iniFileOperator.setProperty(filename, "DIRECTORY", "Setting", DEFAULT_INC2_SETTING_DIRECTORY);
			iniFileOperator.setProperty(filename, "DIRECTORY", "Demand", DEFAULT_INC2_DEMAND_DIRECTORY);
			iniFileOperator.setProperty(filename, "DIRECTORY", "Measurement", DEFAULT_INC2_DATA_DIRECTORY);
			iniFileOperator.setProperty(filename, "DIRECTORY", "Maintenance", DEFAULT_INC2_MAINTENANCE_DIRECTORY);
			iniFileOperator.setProperty(filename, "DIRECTORY", "Daily", DEFAULT_INC2_DAILY_DIRECTORY);
			iniFileOperator.setProperty(filename, "DIRECTORY", "Worst", DEFAULT_INC2_WORST_DIRECTORY);
			iniFileOperator.setProperty(filename, "DIRECTORY", "PiManagement", DEFAULT_INC2_PI_MANAGEMENT_DIRECTORY);
		}

		// Shared directory keys, written with the same values for both INC types.
		iniFileOperator.setProperty(filename, "DIRECTORY", "USB", DEFAULT_USB_BACKUP_DIRECTORY);
		iniFileOperator.setProperty(filename, "DIRECTORY", "JettyConfig", DEFAULT_JETTY_CONFIG_DIRECTORY);
		iniFileOperator.setProperty(filename, "DIRECTORY", "NetworkConfig", DEFALUT_NETWORK_CONFIG_DIRECTORY);
		iniFileOperator.setProperty(filename, "DIRECTORY", "UNIBEMSData", DEFAULT_UNIBEMS_DATA_DIRECTORY);
		iniFileOperator.setProperty(filename, "DIRECTORY", "USBTmp", DEFAULT_USB_TMP_DIRECTORY);
		iniFileOperator.setProperty(filename, "DIRECTORY", "TmpFile", DEFAULT_TMP_FILE_DIRECTORY);

		if(getiNCType() == INC_INCTYPE_INC1) {
			// The initial-setting directory, INC1 variant; it is the folder checkFileExist
			// searches for a template.
			iniFileOperator.setProperty(filename, "DIRECTORY", "Initial", DEFAULT_INITIAL_SETTING_DIRECTORY);
		}
		else {
			iniFileOperator.setProperty(filename, "DIRECTORY", "Initial", DEFAULT_INC2_INITIAL_SETTING_DIRECTORY);
		}
		
		/** INC2側ネットワーク設定ファイルディレクトリ設定 */
		iniFileOperator.setProperty(filename, "DIRECTORY", "Inc2NetworkConfig", DEFALUT_INC2_NETWORK_CONFIG_DIRECTORY);
		
		/** 最大サーバ接続カウント デフォルト値 */
		iniFileOperator.setProperty(filename, "SERVER", "MaxConnect", "10");
		
		/** 最大SENSOR取り扱い数 デフォルト値 */
		iniFileOperator.setProperty(filename, "SENSOR", "MaxSensor", "64");
		/** 最大有効化SENSOR取り扱い数 デフォルト値 */
		iniFileOperator.setProperty(filename, "SENSOR", "MaxValidSensor", "32");

		/** 最大GROUP数 デフォルト値 */
		iniFileOperator.setProperty(filename, "GROUP", "MaxGroup", "32");
		/** 最大グループ所属データ数 デフォルト値 */
		iniFileOperator.setProperty(filename, "GROUP", "MaxBelongSensor", "8");
				
		/** デマンドマスク時間 デフォルト値(分) */
		iniFileOperator.setProperty(filename, "DEMAND", "MaskTime", "5");
		/** 連続エラー機器取得限界回数 デフォルト値 */
		iniFileOperator.setProperty(filename, "DEMAND", "ErrorRetry", "3");
		/** デマンド傾斜(枝番號上昇値) デフォルト値 */
		iniFileOperator.setProperty(filename, "DEMAND", "DemandGradientLv1", "3");
		// The two gradient levels are written as 3 and 2, which match the loader fallbacks.
		iniFileOperator.setProperty(filename, "DEMAND", "DemandGradientLv2", "2");
		/** ピーク秒デマンドデータ最大出力値 デフォルト値 */
		iniFileOperator.setProperty(filename, "DEMAND", "MaxPeakDemandDataCount", "5");

		/** 計測データ四捨五入小数点以下桁 デフォルト値 */
		iniFileOperator.setProperty(filename, "MEASUREMENT", "RoundOffScale", "2");
		/** 計測準備秒 デフォルト値 */
		iniFileOperator.setProperty(filename, "MEASUREMENT", "ReadySecond", "55");
		/** 計測秒 デフォルト値 */
		iniFileOperator.setProperty(filename, "MEASUREMENT", "MeasurementSecond", "0");
		/** 電動機デマンド日報四捨五入小数点以下桁 デフォルト値 */
		iniFileOperator.setProperty(filename, "MEASUREMENT", "DmdDyRptRoundOffScale", 5);
		
		/** ネットワーク用ツールのActive時間（排他対応） デフォルト値 */
		iniFileOperator.setProperty(filename, "NET_TOOL", "ActiveTime", "20");
		
		/** NTP実行時刻デフォルト値 */
		iniFileOperator.setProperty(filename, "NTP", "RunHour", "1");
		// Together with RunHour these give 1:05:15, matching the in-code NTP fallbacks.
		iniFileOperator.setProperty(filename, "NTP", "RunMinute", "5");
		iniFileOperator.setProperty(filename, "NTP", "RunSecond", "15");
		
		/** 時刻同期処理実行時間 デフォルト値 */
		iniFileOperator.setProperty(filename, "CLOCK_SYNC", "RunMinute", "4");
		// Writes the clock-sync time as 4:45; there is no hour key.
		iniFileOperator.setProperty(filename, "CLOCK_SYNC", "RunSecond", "45");
		
		/** FTPtimeOut デフォルト値 */
		iniFileOperator.setProperty(filename, "FTP", "TimeOut", "10000");
		/** FTP実行時刻デフォルト値 */
		iniFileOperator.setProperty(filename, "FTP", "RunMinute", "5");
		iniFileOperator.setProperty(filename, "FTP", "RunSecond", "15");
		iniFileOperator.setProperty(filename, "FTP", "RunOffset", "10");
		/** UDP通信timeOut デフォルト値 */
		iniFileOperator.setProperty(filename, "UDP", "TimeOut", "30000");
		
		/** ファイル削除実行時刻デフォルト値 */
		iniFileOperator.setProperty(filename, "FILE_ERASE", "RunHour", "1");
		// Spelled RunMinuite to match the key setFileEraseTime reads.
		iniFileOperator.setProperty(filename, "FILE_ERASE", "RunMinuite", "6");
		iniFileOperator.setProperty(filename, "FILE_ERASE", "RunSecond", "30");

		/** 計測データの保存日数 デフォルト値 */
		iniFileOperator.setProperty(filename, "MEASUREMENT_SAVE_TERM", "demandSaveDays", "32");
		// Spelled seosorFileSaveMonth to match setMeasurementFileSaveDays. A spelling changed on
		// only one side would leave the loader on its fallback.
		iniFileOperator.setProperty(filename, "MEASUREMENT_SAVE_TERM", "seosorFileSaveMonth", "25");
		iniFileOperator.setProperty(filename, "MEASUREMENT_SAVE_TERM", "dailyReportSaveMonth", "25");
		iniFileOperator.setProperty(filename, "MEASUREMENT_SAVE_TERM", "dailyDemandSaveMonth", "25");
		
		/** デマンドログファイル デフォルト値 */
		iniFileOperator.setProperty(filename, "LOG", "DemandLog", "demandlog.html");
		/** システムログファイル デフォルト値 */
		iniFileOperator.setProperty(filename, "LOG", "SystemLog", "systemlog.html");
		/** エラーログファイル デフォルト値 */
		iniFileOperator.setProperty(filename, "LOG", "ErrorLog", "errorlog.html");
		/** メールログファイル デフォルト値 */
		iniFileOperator.setProperty(filename, "LOG", "MailLog", "maillog.html");
		/** 時間補正ログファイル デフォルト値 */
		iniFileOperator.setProperty(filename, "LOG", "TimeLog", "timesynclog.html");
		/** マイクロランエラーログファイル デフォルト値 */
		iniFileOperator.setProperty(filename, "LOG", "SensorLog", "sensorerrorlog.html");
		/** アップロードエラーログファイル デフォルト値 */
		iniFileOperator.setProperty(filename, "LOG", "UploadLog", "uploadlog.html");
		/** スタートアップログファイル デフォルト値 */
		iniFileOperator.setProperty(filename, "LOG", "StartLog", "startlog.html");
	
		/** USB制御関する各種ステータス一時保存ログファイル デフォルト値 */
		iniFileOperator.setProperty(filename, "LOG", "AccessCount", "microlanaccessinfo.csv");
		
		/** MEWTOCOLインターフェースドライバー接続IPアドレス デフォルト値 */
		iniFileOperator.setProperty(filename, "DRIVER_COMM", "MewtocolDriverIpAddress", DEFAULT_DRIVER_COMM_MEWTOCOL_DRIVER_IPADDRESS);
		/** MEWTOCOLインターフェースドライバー接続TCPPortNo デフォルト値 */
		iniFileOperator.setProperty(filename, "DRIVER_COMM", "MewtocolDriverTcpPortNo", DEFAULT_DRIVER_COMM_MEWTOCOL_DRIVER_TCP_PORTNO);
		/** WSSインターフェースドライバー接続IPアドレス デフォルト値 */
		iniFileOperator.setProperty(filename, "DRIVER_COMM", "WssDriverIpAddress", DEFAULT_DRIVER_COMM_WSS_DRIVER_IPADDRESS);
		/** WSSインターフェースドライバー接続TCPPortNo デフォルト値 */
		iniFileOperator.setProperty(filename, "DRIVER_COMM", "WssDriverTcpPortNo", DEFAULT_DRIVER_COMM_WSS_DRIVER_TCP_PORTNO);
		/** KK1インターフェースドライバー接続IPアドレス デフォルト値 */
		iniFileOperator.setProperty(filename, "DRIVER_COMM", "Kk1DriverIpAddress", DEFAULT_DRIVER_COMM_KK1_DRIVER_IPADDRESS);
		/** KK1インターフェースドライバー接続TCPPortNo デフォルト値 */
		iniFileOperator.setProperty(filename, "DRIVER_COMM", "Kk1DriverTcpPortNo", DEFAULT_DRIVER_COMM_KK1_DRIVER_TCP_PORTNO);
		/** MicroTURTLEインターフェースドライバー接続IPアドレス デフォルト値 */
		iniFileOperator.setProperty(filename, "DRIVER_COMM", "MicroTURTLEDriverIpAddress", DEFAULT_DRIVER_COMM_MICROTURTLE_DRIVER_IPADDRESS);
		/** MicroTURTLEインターフェースドライバー接続TCPPortNo デフォルト値 */
		iniFileOperator.setProperty(filename, "DRIVER_COMM", "MicroTURTLEDriverTcpPortNo", DEFAULT_DRIVER_COMM_MICROTURTLE_DRIVER_TCP_PORTNO);
		/** Plugwiseインターフェースドライバー接続IPアドレス デフォルト値 */
		iniFileOperator.setProperty(filename, "DRIVER_COMM", "PwDriverIpAddress", DEFAULT_DRIVER_COMM_PW_DRIVER_IPADDRESS);
		/** Plugwiseインターフェースドライバー接続TCPPortNo デフォルト値 */
		iniFileOperator.setProperty(filename, "DRIVER_COMM", "PwDriverTcpPortNo", DEFAULT_DRIVER_COMM_PW_DRIVER_TCP_PORTNO);
		/** MUD-ICインターフェースドライバー接続IPアドレス デフォルト値 */
		iniFileOperator.setProperty(filename, "DRIVER_COMM", "MudicDriverIpAddress", DEFAULT_DRIVER_COMM_MUDIC_DRIVER_IPADDRESS);
		/** MUD-ICインターフェースドライバー接続TCPPortNo デフォルト値 */
		iniFileOperator.setProperty(filename, "DRIVER_COMM", "MudicDriverTcpPortNo", DEFAULT_DRIVER_COMM_MUDIC_DRIVER_TCP_PORTNO);
		
		/** MUD-ICインターフェースドライバー関連設定 デフォルト値 */
		iniFileOperator.setProperty( filename, "DRIVER_COMM", "MudicDriverCommConnectTimeout", DEFAULT_DRIVER_COMM_MUDIC_DRIVER_COMM_CONNECT_TIMEOUT );
		// The int constants are passed directly, like DmdDyRptRoundOffScale above, rather than as
		// string literals.
		iniFileOperator.setProperty( filename, "DRIVER_COMM", "MudicDriverCommReadTimeout",    DEFAULT_DRIVER_COMM_MUDIC_DRIVER_COMM_READ_TIMEOUT );
		iniFileOperator.setProperty( filename, "DRIVER_COMM", "MudicDriverSensorCommTimeout",  DEFAULT_DRIVER_COMM_MUDIC_SENSORCOMM_TIMEOUT );
		/** GreenControllerインターフェースドライバー接続IPアドレス デフォルト値 */
		iniFileOperator.setProperty(filename, "DRIVER_COMM", "GreenDriverIpAddress", DEFAULT_DRIVER_COMM_GREEN_DRIVER_IPADDRESS);
		/** GreenControllerインターフェースドライバー接続TCPPortNo デフォルト値 */
		iniFileOperator.setProperty(filename, "DRIVER_COMM", "GreenDriverTcpPortNo", DEFAULT_DRIVER_COMM_GREEN_DRIVER_TCP_PORTNO);
	
		/** WDT機能有効(1)/無効(その他)  デフォルト値は有効(True) */
		iniFileOperator.setProperty(filename, "WDT", "WdtEnable", "1");
		// INCTYPE設定
		iniFileOperator.setProperty(filename, "INC", "iNCType", Integer.toString( DEFAULT_INC_INCTYPE ));
		
		//WebServerconf
		iniFileOperator.setProperty(filename, "WEBSERVER", "WebServerConf", DEFAULT_WEBSERVERCONF);
		// The last key written. Keys this method never writes, such as LOG PhnLog, PostLog,
		// SegLog, the UNIBEMS logs, MaxLogLines, MAIL MaxMailCount, EXTERNAL_PROCESS Port and
		// WssNodeLeafNum, are absent from a generated file and rely on the in-code fallbacks.
		iniFileOperator.setProperty(filename, "WEBSERVER", "WebServerRestartCmd", DEFAULT_WEBSERVER_RESTART_CMD);
	}
}
