/*
 * Keeps the newest fifty entries of each of thirteen log kinds in memory and rewrites the matching
 * HTML file after each addition. The settings overloads compare a before object with an after
 * object, escape the changed text and pass a bracketed summary to addSystemLog(int, String). That
 * method, like the other typed adders, takes a label and a MessageFormat pattern from sections of
 * message.ini, calls checkIndex to make room, stores a LogItemContainer and calls writeLog. At
 * start-up, initialize makes sure message.ini exists, empties every buffer and reloads each one by
 * parsing its HTML file in readLog. One shared instance is built when the class loads. The start
 * log picks its message section through an inner factory, which initialize must set up before
 * addStartLog runs.
 */
package common;

import alarm.AlarmStatusContainer;

import commandMessage.ScanSensorReqParamContainer;

import java.io.File;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import ixneNo.MicroLANContainer;
import ixneNo.IxneNoContainer;

import systemLog.HtmlLogWriter;
import systemLog.LogItemContainer;
import systemLog.SystemLogWriter;

import systemSetting.DataUploadSettingContainer;
import systemSetting.DemandSettingContainer;
import systemSetting.EtcSettingContainer;
import systemSetting.GroupSettingContainer;
import systemSetting.HttpPostSettingContainer;
import systemSetting.MailSendSettingContainer;
import systemSetting.NetworkPatliteSettingContainer;
import systemSetting.NetworkSettingContainer;
import systemSetting.TimeSyncSettingContainer;
import systemSetting.USBTransferSettingContainer;

/**
 * システムログ管理。<br>
 * ログ種別毎のログはMLBに内部保持され、
 * 追加の度に種別に対応したHTMLファイルへ保存されます。<br>
 * 		ログ種別：<br>
 * 			デマンドログ<br>
 * 			システムログ<br>
 * 			エラーログ<br>
 * 			メール送信ログ<br>
 * 			時刻修正ログ<br>
 * 			MicroLAN通信エラーログ<br>
 * 			データ転送ログ<br>
 * 			ポスト通信ログ<br>
 * 			SEG通信ログ<br>
 */
public class SystemLogManager
{
	/** 日時に関する情報出力用フォーマット */
	private DateFormat m_df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	/** メッセージ設定ファイル */
	private String m_msgFile;
	
	/** デマンドログ用MLB */
	private LogItemContainer[] m_demandLog;
	/** システムログ用MLB */
	private LogItemContainer[] m_systemLog;
	/** エラーログ用MLB */
	private LogItemContainer[] m_errorLog;
	/** メール送信ログ用MLB */
	private LogItemContainer[] m_mailLog;
	/** 時刻修正ログ用MLB */
	private LogItemContainer[] m_timeSettingLog;
	/** MicroLAN通信エラーログ用MLB */
	private LogItemContainer[] m_microLANErrorLog;
	/** データ転送ログログ用MLB */
	private LogItemContainer[] m_dataUploadLog;
	/** 起動ログログ用MLB */
	private LogItemContainer[] m_startLog;
	/** IPパトライト制御ログ用MLB */
	private LogItemContainer[] m_phnLog;
	/** ポスト通信ログログ用MLB */
	private LogItemContainer[] m_postLog;
	/** SEG通信ログログ用MLB */
	private LogItemContainer[] m_segLog;
	/** UNIBEMS連携ログログ用MLB */
	private LogItemContainer[] m_UNIBEMSLog;
	/** PHN-R操作ログ用MLB */
	private LogItemContainer[] m_UNIBEMS_PHNRHistryLog;

	/** デマンドログ用最新インデックス */
	private int m_demandNo;
	/** システムログ用最新インデックス */
	private int m_systemNo;
	/** エラーログ用最新インデックス */
	private int m_errorNo;
	/** メール送信ログ用最新インデックス */
	private int m_mailNo;
	/** 時刻修正ログ用最新インデックス */
	private int m_timeSettingNo;
	/** MicroLAN通信エラーログ用最新インデックス */
	private int m_microLANErrorNo;
	/** データ転送ログログ用最新インデックス */
	private int m_dataUploadNo;
	/** 起動ログログ用最新インデックス */
	private int m_startNo;
	/** IPパトライト制御ログ用最新インデックス */
	private int m_phnNo;
	/** ポスト通信ログログ用最新インデックス */
	private int m_postNo;
	/** SEG通信ログログ用最新インデックス */
	private int m_segNo;
	/** UNIBEMS連携ログ用最新インデックス */
	private int m_UNIBEMSNo;
	/** UNIBEMS_PHN-R操作ログ用最新インデックス */
	private int m_UNIBEMS_PHNRHistryNo;
	
	
	/** ログ出力制御用 */
	private SystemLogWriter m_systemLogWriter;

	/** ログ種別：デマンドログ */
	public static final int LOG_DEMAND = 1;
	/** ログ種別：システムログ */
	public static final int LOG_SYSTEM = 2;	
	/** ログ種別：エラーログ */
	public static final int LOG_ERROR = 3;		
	/** ログ種別：メール送信ログ */
	public static final int LOG_MAIL = 4;
	/** ログ種別：時刻修正ログ */
	public static final int LOG_TIME_SETTING = 5;
	/** ログ種別：MicroLAN通信エラーログ */
	public static final int LOG_MICRO_LAN_ERROR = 6;
	/** ログ種別：データ転送ログログ */
	public static final int LOG_DATA_UPLOAD = 7;
	/** ログ種別：起動ログログ */
	public static final int LOG_START = 8;
	/** ログ種別：IPパトライト制御ログログ */
	public static final int LOG_PHN = 9;
	/** ログ種別：ポスト通信ログログ */
	public static final int LOG_POST = 10;
	/** ログ種別：SEG通信ログ */
	public static final int LOG_SEG = 11;
	/** ログ種別：UNIBEMS連携ログログ */
	public static final int LOG_UNIBEMS = 12;
	/** ログ種別：PHN-R操作ログログ */
	public static final int LOG_UNIBEMS_PHNR_HISTORY = 13;

	/** デマンドログ種別：危険レベル発報 */
	public static final int DEMAND_LOG_TYPE_DANGER = 0;
	/** デマンドログ種別：緊急レベル発報 */
	public static final int DEMAND_LOG_TYPE_URGENT = 1;
	/** デマンドログ種別：上書きによるデマンド目標値変更 */
	public static final int DEMAND_LOG_TYPE_SET = 2;
	/** デマンドログ種別：デマンド目標値変更による警報解除 */
	public static final int DEMAND_LOG_TYPE_RELEASE = -1;
	
	/** システムログ種別：システム起動 */
	public static final int SYSTEM_LOG_TYPE_START_SYSTEM = 0;
	/** システムログ種別：デマンド設定変更 */
	public static final int SYSTEM_LOG_TYPE_DEMAND_SETTING = 1;	
	/** システムログ種別：FTP設定変更 */
	public static final int SYSTEM_LOG_TYPE_FTP_SETTING = 2;	
	/** システムログ種別：グループ設定変更 */
	public static final int SYSTEM_LOG_TYPE_GROUP_SETTING= 3;	
	/** システムログ種別：メール設定変更 */
	public static final int SYSTEM_LOG_TYPE_MAIL_SETTING = 4;
	/** システムログ種別：MTU設定変更 */
	public static final int SYSTEM_LOG_TYPE_MTU_SETTING= 5;	
	/** システムログ種別：ネットワーク設定変更 */
	public static final int SYSTEM_LOG_TYPE_NETWORK_SETTING= 6;	
	/** システムログ種別：センサ設定変更 */
	public static final int SYSTEM_LOG_TYPE_SENSOR_SETTING = 7;	
	/** システムログ種別：センサ設定削除 */
	public static final int SYSTEM_LOG_TYPE_DELETE_SENSOR = 8;		
	/** システムログ種別：コマンド通信ポート設定変更 */
	public static final int SYSTEM_LOG_TYPE_COMMAND_PORT = 9;	
	/** システムログ種別：システム設定 */
	public static final int SYSTEM_LOG_TYPE_SYSTEM_SETTING  = 10;	
	/** システムログ種別：IPパトライト設定変更 */
	public static final int SYSTEM_LOG_TYPE_PHN_SETTING = 11;
	/** システムログ種別：ウォッチドッグ監視開始 */
	public static final int SYSTEM_LOG_TYPE_WDT_START = 12;
	/** システムログ種別：ウォッチドッグ監視停止 */
	public static final int SYSTEM_LOG_TYPE_WDT_STOP = 13;
	/** システムログ種別：DO制御 */
	public static final int SYSTEM_LOG_TYPE_DO_OPERATE = 14;
	/** システムログ種別：センサスキャン受付 */
	public static final int SYSTEM_LOG_TYPE_SCAN_SENSOR_RECEPTION = 15;
	/** システムログ種別：センサスキャン完了 */
	public static final int SYSTEM_LOG_TYPE_SCAN_SENSOR_COMPLETION = 16;
	/** システムログ種別：センサスキャン失敗(受付数制限超過) */
	public static final int SYSTEM_LOG_TYPE_SCAN_SENSOR_FAILURE_LIMIT_EXCEEDED = 17;
	/** システムログ種別：センサスキャン失敗(typeキー値無効) */
	public static final int SYSTEM_LOG_TYPE_SCAN_SENSOR_FAILURE_INVALID_TYPE = 18;
	/** システムログ種別：時間帯別デマンド監視レベル設定変更 */
	public static final int SYSTEM_LOG_TYPE_DEMAND_LEVEL_TABLE_SETTING = 19;
	/** システムログ種別：ポスト通信設定変更 */
	public static final int SYSTEM_LOG_TYPE_POST_SETTING = 20;
	/** システムログ種別：センサ制御 */
	public static final int SYSTEM_LOG_TYPE_SENSOR_SET_COMMAND = 21;

	/** エラーログ種別：エラーログ */
	public static final int ERROR_LOG_TYPE_ERROR = 0;

	/** メール送信ログ種別：メール送信 */
	public static final int MAIL_LOG_TYPE_SEND = 0;

	/** 時刻修正ログ種別：NTP時刻修正エラー */
	public static final int TIME_SETTING_LOG_TYPE_NTP_ERR = -1;
	/** 時刻修正ログ種別：NTP時刻修正 */
	public static final int TIME_SETTING_LOG_TYPE_NTP = 0;
	/** 時刻修正ログ種別：時刻設定（コマンド通信） */
	public static final int TIME_SETTING_LOG_TYPE_USER = 1;

	/** MicroLAN通信エラーログ種別 */	
	public static final int MICRO_LAN_LOG_TYPE_COMM_ERROR = 0;

	/** データ転送ログログ種別：FTP転送（成功） */
	public static final int DATA_TRANS_LOG_TYPE_FTP_OK = 0;
	/** データ転送ログログ種別：FTP転送（失敗） */
	public static final int DATA_TRANS_LOG_TYPE_FTP_NG = 1;
	/** データ転送ログログ種別：USB転送（成功） */
	public static final int DATA_TRANS_LOG_TYPE_USB_OK = 2;
	/** データ転送ログログ種別：USB転送（失敗） */
	public static final int DATA_TRANS_LOG_TYPE_USB_NG = 3;



	/** UNIBEMSログ種別：UNIBEMS通信（成功） */
	public static final int UNIBEMS_LOG_TYPE_POST_OK = 0;
	/** UNIBEMSログ種別：UNIBEMS通信（失敗） */
	public static final int UNIBEMS_LOG_TYPE_POST_NG = 1;
	/** UNIBEMSログ種別：UNIBEMS PHN-R制御（成功） */
	public static final int UNIBEMS_LOG_TYPE_PHNR_OK = 3;
	/** UNIBEMSログ種別：UNIBEMS PHN-R制御（失敗） */
	public static final int UNIBEMS_LOG_TYPE_PHNR_NG = 4;

	/** UNIBEMS PHN-R操作ログ種別：UNIBEMS PHN-R操作ログ */
	public static final int UNIBEMS_PHNR_HISTORY_LOG_TYPE_OK = 0;

	/** ログリスト：最大出力件数 */
	private static final int MAX_LOG_LINES = 50;
	/** メッセージファイルセクション：デマンドログ */
	private static final String MESSAGE_SECTION_DEMAND = "DEMAND";
	/** メッセージファイルセクション：システムログ */
	private static final String MESSAGE_SECTION_SYSTEM = "SYSTEM";
	/** メッセージファイルセクション：エラーログ */
	private static final String MESSAGE_SECTION_ERROR = "ERROR";
	/** メッセージファイルセクション：メール送信 */
	private static final String MESSAGE_SECTION_MAIL = "MAIL";
	/** メッセージファイルセクション：時刻修正 */
	private static final String MESSAGE_SECTION_TIME = "TIME";	
	/** メッセージファイルセクション：MicroLAN通信エラー */
	private static final String MESSAGE_SECTION_MICRO = "MICRO";
	/** メッセージファイルセクション：データ転送 */
	private static final String MESSAGE_SECTION_UPLOAD = "UPLOAD";
	/** メッセージファイルセクション：エントリ種別_種別 */
	private static final String MESSAGE_SECTION_EXT_TYPE = "_TYPE";
	/** メッセージファイルセクション：エントリ種別_メッセージ */
	private static final String MESSAGE_SECTION_EXT_MESSAGE = "_MESSAGE";
	/** メッセージファイルセクション：INC2システムログ */
	public static final String MESSAGE_SECTION_INC2_SYSTEM = "INC2_SYSTEM";
	/** メッセージファイルセクション：ポスト通信 */
	private static final String MESSAGE_SECTION_POST = "POST";
	/** メッセージファイルセクション：SEG通信 */
	private static final String MESSAGE_SECTION_SEG = "SEG";
	/** メッセージファイルセクション：UNIBEMS通信 */
	private static final String MESSAGE_SECTION_UNIBEMS = "UNIBEMS";
	/** メッセージファイルセクション：UNIBEMS PHN-R操作ログ */
	private static final String MESSAGE_SECTION_UNIBEMS_PHNR_HISTORY = "UNIBEMS_PHNR_HISTORY";

	/** ログリスト種別：デマンド警報ログ */
	private static final String LOG_TITLE_DEMAND = "デマンド警報ログ";
	/** ログリスト種別：システムログ */
	private static final String LOG_TITLE_SYSTEM = "システムログ";
	/** ログリスト種別：エラーログ */
	private static final String LOG_TITLE_ERROR = "エラーログ";
	/** ログリスト種別：メール送信ログ */
	private static final String LOG_TITLE_MAIL = "メール送信ログ";
	/** ログリスト種別：時刻修正ログ */
	private static final String LOG_TITLE_TIME = "時刻修正ログ";	
	/** ログリスト種別：MicroLANエラーログ */
	private static final String LOG_TITLE_MICRO = "MicroLAN通信エラーログ";
	/** ログリスト種別：データ転送ログ */
	private static final String LOG_TITLE_UPLOAD = "データ転送ログ";
	/** ログリスト種別：起動ログ */
	private static final String LOG_TITLE_START = "システム起動ログ";
	/** ログリスト種別：IPパトライト制御ログ */
	private static final String LOG_TITLE_PHN = "IPパトライト制御ログ";
	/** ログリスト種別：ポスト通信ログ */
	private static final String LOG_TITLE_POST = "ポスト通信ログ";
	/** ログリスト種別：SEG通信ログ */
	private static final String LOG_TITLE_SEG = "SEG通信ログ";
	/** ログリスト種別：UNIBEMS連携ログ */
	private static final String LOG_TITLE_UNIBEMS = "UNIBEMS連携ログ";
	/** ログリスト種別：UNIBEMS PHNR操作ログ */
	private static final String LOG_TITLE_UNIBEMS_PHNR_HISTORY = "UNIBEMS PHN-R操作ログ";

	/** メッセージ設定ファイル名 */
	private static final String MESSAGE_SETTING_FILE_NAME = "message.ini";
	
	/** トレースユーティリティクラス */
	private Trace m_trace = Trace.getInstance();
	
	/** インスタンス */
	private static SystemLogManager m_instance = new SystemLogManager();

	
	
	/**
	 * 初期化。
	 */
	public SystemLogManager()
	{
		// Instance field initializers run before this body, including m_incFcInstance, which is
		// declared near the end of the class, so initialize can already call initialize_ph2 on it.
		// Because m_instance is created in a static initializer, an exception that escapes
		// initialize here surfaces as an error when the class is first loaded.
		initialize();
	}
		
	/**
	 * 初期化
	 */
	public void initialize()
	{

		// The message file sits in the setting directory reported by SystemBehavior.
		// checkFileExist must run before any add method, because getType and getMessage hand this
		// path to INIFileOperator for every entry.
		m_msgFile = new StringBuffer().append(SystemBehavior.getInstance().getDirectory(SystemBehavior.SETTING_FILE_DIRECTORY)
				).append(MESSAGE_SETTING_FILE_NAME).toString();
		// Only creates the file when it is missing. An existing message.ini is never overwritten,
		// so its contents take priority over the built-in defaults.
		checkFileExist(m_msgFile);

		// 最新データ格納インデックス初期化
		m_demandNo = -1;
		// -1 marks an empty buffer: checkIndex returns it unchanged and the add method's increment
		// turns it into slot 0. The indexes must be reset before readLog, because addLog
		// increments them once for each restored row.
		m_systemNo = -1;
		m_errorNo = -1;
		m_mailNo = -1;
		m_timeSettingNo = -1;
		m_microLANErrorNo = -1;
		m_dataUploadNo = -1;
		m_startNo = -1;
		m_phnNo = -1;
		m_postNo = -1;
		m_segNo = -1;
		m_UNIBEMSNo = -1;
		m_UNIBEMS_PHNRHistryNo = -1;
		
		// MLB生成
		m_demandLog = new LogItemContainer[MAX_LOG_LINES];
		// Each buffer has MAX_LOG_LINES slots. Through checkIndex, the newest entry goes at most
		// into the last slot, index 49, and older entries are shifted down to make room.
		m_systemLog = new LogItemContainer[MAX_LOG_LINES];
		m_errorLog = new LogItemContainer[MAX_LOG_LINES];
		m_mailLog = new LogItemContainer[MAX_LOG_LINES];	
		m_timeSettingLog = new LogItemContainer[MAX_LOG_LINES];
		m_microLANErrorLog = new LogItemContainer[MAX_LOG_LINES];	
		m_dataUploadLog = new LogItemContainer[MAX_LOG_LINES];
		m_startLog = new LogItemContainer[MAX_LOG_LINES];
		m_phnLog = new LogItemContainer[MAX_LOG_LINES];
		m_postLog = new LogItemContainer[MAX_LOG_LINES];
		m_segLog = new LogItemContainer[MAX_LOG_LINES];
		m_UNIBEMSLog = new LogItemContainer[MAX_LOG_LINES];
		m_UNIBEMS_PHNRHistryLog = new LogItemContainer[MAX_LOG_LINES];

		// 出力制御の生成
		m_systemLogWriter = new HtmlLogWriter();
		
		// 保持ログを出力ファイルから復旧
		try {
			// readLog needs the writer created just above, both to read an existing file and,
			// through writeLog, to create a missing one. Each log type has its own try, so a
			// RuntimeException from one file, such as one wrapped by writeLog, is printed and the
			// remaining types still load.
			readLog(LOG_DEMAND);
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		
		try {
			readLog(LOG_SYSTEM);
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		try {
			readLog(LOG_ERROR);
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		try {
			readLog(LOG_MAIL);
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		try {
			readLog(LOG_TIME_SETTING);
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		try {
			readLog(LOG_MICRO_LAN_ERROR);
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		try {
			readLog(LOG_DATA_UPLOAD);
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		try {
			readLog(LOG_START);
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		try {
			readLog(LOG_PHN);
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		try {
			readLog(LOG_POST);
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		try {
			readLog(LOG_SEG);
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		try {
			readLog(LOG_UNIBEMS);
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		try {
			readLog(LOG_UNIBEMS_PHNR_HISTORY);
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		// Runs last, so the factory's Inc1 and Inc2 exist before addStartLog asks for the system
		// section. Until this call, getAndCast returns null.
		m_incFcInstance.initialize_ph2();
	}
	
	/**
	 * SystemLogManagerのインスタンスを取得します。
	 * @return インスタンス
	 */
	public static SystemLogManager getInstance()
	{
		// Returns the instance built when the class was loaded. The constructor is public, so
		// other instances can be made, and each one has its own buffers and indexes.
		return m_instance;
	}


	
	/**
	 * デマンド警報ログを追加します。
	 * @param level 警報レベル
	 * @param nowKWh 現在値（kW）
	 * @param settingKWh 設定値（kW）
	 */
	public void addDemandLog(int level, double nowKWh, double settingKWh)
	{
		try {
			// checkIndex runs before the index moves forward. With 50 entries stored (index 49),
			// it shifts the buffer and returns 48, and the increment below puts the new entry in
			// slot 49. With fewer entries it returns the index unchanged, for example -1 then
			// becomes slot 0.
			m_demandNo = checkIndex(m_demandNo, m_demandLog);
			
			// Both values are turned into text by UtilityFacade.getOutputString and fill {0} and
			// {1} of the DEMAND_MESSAGE pattern stored under the key level. The label comes from
			// DEMAND_TYPE under the same key. A missing pattern gives an empty message.
			String msg = MessageFormat.format(getMessage(MESSAGE_SECTION_DEMAND, level),
					new Object[] {UtilityFacade.getOutputString(nowKWh), UtilityFacade.getOutputString(settingKWh)});
			// ログ追加
			m_demandNo++;
			m_demandLog[m_demandNo]= new LogItemContainer(getType(MESSAGE_SECTION_DEMAND, level), msg);

			// 出力
			writeLog(LOG_DEMAND);
		}
		catch (Exception e) {
			// Every failure, including a RuntimeException rethrown by writeLog, is only traced at
			// level 3. The caller gets no sign that the entry was not written.
			m_trace.out(3,
					this.getClass().getName(),
					"デマンドログの出力に失敗しました。");
		}
	}

	/**
	 * デマンド警報ログを追加します。
	 * @param level 警報レベル
	 */
	public void addDemandLog(int level)
	{
		try {
			m_demandNo = checkIndex(m_demandNo, m_demandLog);

			// ログ追加
			m_demandNo++;
			// Same path as the three-argument form, but the pattern is stored without
			// MessageFormat, so any {0} or {1} in it stays in the log as literal text.
			m_demandLog[m_demandNo]= new LogItemContainer(getType(MESSAGE_SECTION_DEMAND, level), getMessage(MESSAGE_SECTION_DEMAND, level));
			
			// 出力
			writeLog(LOG_DEMAND);
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"デマンドログの出力に失敗しました。");
		}
	}
	
	/**
	 * システムログを追加します。<br>
	 * デマンド設定の変更ログを保存します。
	 * @param before 前の設定
	 * @param after 後の設定
	 */	
	public void addSystemLog(DemandSettingContainer before, DemandSettingContainer after)
	{
		StringConverter converter = new StringConverter();
		StringBuffer sb = new StringBuffer();
		
		try {
			// If either side is null, nothing is compared and nothing is logged. Each field that
			// differs adds a bracketed before→after pair; for example, a level-two change from 80
			// to 90 adds [Lv2:80→90].
			if (before != null && after != null) {
				// Only the data ID is compared as text and escaped. The other fields are compared
				// with != and appended as their values. A null before.m_dataID throws here, and
				// the catch below only traces it.
				if (!before.m_dataID.equals(after.m_dataID)) {
					sb.append("[ID:").append(escapeHtml(before.m_dataID)).append("→").append(escapeHtml(after.m_dataID)).append("]");
				}

				if (before.m_level2 != after.m_level2) {
					sb.append("[Lv2:").append(before.m_level2).append("→").append(after.m_level2).append("]");
				}
				if (before.m_level3 != after.m_level3) {
					sb.append("[Lv3:").append(before.m_level3).append("→").append(after.m_level3).append("]");
				}
				if (before.m_level4 != after.m_level4) {
					sb.append("[Lv4:").append(before.m_level4).append("→").append(after.m_level4).append("]");
				}
				if (before.m_timespan != after.m_timespan) {
					sb.append("[TimeSpan:").append(before.m_timespan).append("→").append(after.m_timespan).append("]");
				}
				if (before.m_alarmCtrlMode != after.m_alarmCtrlMode) {
					sb.append("[Mode:").append(before.m_alarmCtrlMode).append("→").append(after.m_alarmCtrlMode).append("]");
				}
				if (before.m_judgeMode != after.m_judgeMode) {
					sb.append("[Judge:").append(before.m_judgeMode).append("→").append(after.m_judgeMode).append("]");
				}
				
				// デマンド設定 種類
				if (sb.length() > 0) {
					// Nothing is logged when no field differs. Otherwise the joined pairs fill {0}
					// of SYSTEM_MESSAGE 1 in a single entry.
					addSystemLog(SYSTEM_LOG_TYPE_DEMAND_SETTING, sb.toString());
				}
			}
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"システムログの出力に失敗しました。");
		}
	}
	
	/**
	 * システムログを追加します。<br>
	 * FTP設定の変更ログを保存します。
	 * @param before 前の設定
	 * @param after 後の設定
	 */	
	public void addSystemLog(DataUploadSettingContainer before, DataUploadSettingContainer after)
	{
		StringBuffer log = new StringBuffer();
		
		try {
			if (before != null && after != null) {
					// The loop runs over before's FTP slots and reads after's arrays at the same
					// index. after.m_FTPAddress, m_transDays and m_interval must therefore be at
					// least as long as before's; a shorter one throws, and the catch drops the
					// whole entry.
					for (int i = 0; i < before.m_FTPAddress.length; i++) {
						StringBuffer sb = new StringBuffer();
						sb.append("【FTP").append(i + 1).append("】");
						// A null before address is not compared, so a change from null to an
						// address is not reported. The after address is escaped even when it is
						// null and appears as the text null.
						if (before.m_FTPAddress[i] != null
								&& !before.m_FTPAddress[i].equals(after.m_FTPAddress[i]))
							{
							sb.append("[IP:").append(escapeHtml(before.m_FTPAddress[i]))
								.append("→").append(escapeHtml(after.m_FTPAddress[i])).append("]");
						}
						if (before.m_transDays[i] != after.m_transDays[i]) {
							sb.append("[day:").append(before.m_transDays[i])
								.append("→").append(after.m_transDays[i]).append("]");
						}
						if (before.m_interval[i] != after.m_interval[i]) {
							sb.append("[interval:").append(before.m_interval[i])
								.append("→").append(after.m_interval[i]).append("]");
						}
						// For a one-digit slot number the header 【FTP1】 is six characters, so a
						// length over 6 means at least one difference was appended. Slots with no
						// change add nothing. For example, slot 2 with transfer days going from 7
						// to 14 contributes 【FTP2】[day:7→14].
						if (sb.length() > 6) {
							log.append(sb.toString());
						}
					}

				// Settings outside the per-slot arrays come after all slot pieces, as plain
				// [name:before→after] pairs with no slot header.
				if (before.m_data != after.m_data) {
					log.append("[data:").append(before.m_data)
						.append("→").append(after.m_data).append("]");
				}
				if (before.m_day_demand != after.m_day_demand) {
					log.append("[day_demand:").append(before.m_day_demand)
						.append("→").append(after.m_day_demand).append("]");
				}
				if (before.m_day_daily != after.m_day_daily) {
					log.append("[day_daily:").append(before.m_day_daily)
						.append("→").append(after.m_day_daily).append("]");
				}
				if (before.m_demand != after.m_demand) {
					log.append("[demand:").append(before.m_demand)
						.append("→").append(after.m_demand).append("]");
				}
				
				// FTP設定 種類
				if (log.length() > 0) {
					// Logged as one SYSTEM_MESSAGE 2 entry, and only when the slots or the fields
					// below them produced text.
					addSystemLog(SYSTEM_LOG_TYPE_FTP_SETTING, log.toString());
				}
			}
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"システムログの出力に失敗しました。");
		}
	}
	
	/**
	 * システムログを追加します。<br>
	 * HTTPPost設定の変更ログを保存します。
	 * @param before 前の設定
	 * @param after 後の設定
	 */	
	public void addSystemLog(HttpPostSettingContainer before, HttpPostSettingContainer after)
	{
		StringBuffer log = new StringBuffer();
		
		try {
			if (before != null && after != null) {
					// Loops over before's address slots and reads after.m_HTTPAddress at the same
					// index, so after's array must be at least as long. A null before address is
					// skipped.
					for (int i = 0; i < before.m_HTTPAddress.length; i++) {
						StringBuffer sb = new StringBuffer();
						sb.append("【POST").append(i + 1).append("】");
						if (before.m_HTTPAddress[i] != null
								&& !before.m_HTTPAddress[i].equals(after.m_HTTPAddress[i])) {
							sb.append("[address:").append(escapeHtml(before.m_HTTPAddress[i]))
								.append("→").append(escapeHtml(after.m_HTTPAddress[i])).append("]");
						}
						// The header 【POST1】 is seven characters, hence the test for more than 7:
						// a slot contributes only when its address changed, for example
						// 【POST1】[address:old→new].
						if (sb.length() > 7) {
							log.append(sb.toString());
						}
					}

				// The two post flags are compared with != after the slots. Everything collected
				// goes into one SYSTEM_MESSAGE 20 entry.
				if (before.m_postallnow != after.m_postallnow) {
					log.append("[post_allnow:").append(before.m_postallnow)
					.append("→").append(after.m_postallnow).append("]");
				}
				if (before.m_postdemand != after.m_postdemand) {
					log.append("[post_demand:").append(before.m_postdemand)
					.append("→").append(after.m_postdemand).append("]");
				}	
				// POST設定 種類
				if (log.length() > 0) {
					addSystemLog(SYSTEM_LOG_TYPE_POST_SETTING, log.toString());
				}
			}
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"システムログの出力に失敗しました。");
		}
	}
	
	/**
	 * システムログを追加します。<br>
	 * グループ設定の変更ログを保存します。
	 * @param container グループID
	 */	
	public void addSystemLog(GroupSettingContainer[] container)
	{

		try {
			// A null array logs nothing. IDs are listed in array order, without sorting, and a
			// repeated ID is listed again each time it occurs.
			if (container != null) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0;i < container.length; i++) {
					if (container[i] != null && -1 != container[i].m_ID) {
						sb.append(container[i].m_ID).append(",");
					}
				}
				// グループ設定
				if (sb.length() > 0) {
					// Cuts the trailing comma, so IDs 1 and 3 give 1,3, which the template wraps
					// in the GroupID label. Null slots and
					// ID -1 are left out, and if none remain nothing is logged.
					String msg = new StringBuffer()
					.append(sb.substring(0, sb.length() - 1)).toString();
				
					addSystemLog(SYSTEM_LOG_TYPE_GROUP_SETTING, msg);
				}
			}
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"システムログの出力に失敗しました。");
		}
	}

	
	/**
	 * システムログを追加します。<br>
	 * メール送信設定の変更ログを保存します。
	 * @param before 前のエントリ
	 * @param after 後のエントリ
	 */
	public void addSystemLog(MailSendSettingContainer before, MailSendSettingContainer after)
	{
		StringBuffer sb = new StringBuffer();
		
		try {
			if (before != null && after != null) {
				 // Loop bounds come from before.m_sendTo, and after.m_sendTo is read at the same
				 // index, so it must be at least as long. Null before addresses are not compared.
				 for (int i = 0; i < before.m_sendTo.length; i++) {
					 if (before.m_sendTo[i] != null
							 && !before.m_sendTo[i].equals(after.m_sendTo[i])) {
						 // Each changed address begins with a </BR> tag, so every change starts on
						 // its own line in the HTML page. For example, a change to the first
						 // address gives </BR>[mail1:old→new]. Both addresses are escaped.
						 sb.append("</BR>[mail").append(i + 1).append(":")
							.append(escapeHtml(before.m_sendTo[i]))
							.append("→").append(escapeHtml(after.m_sendTo[i])).append("]");
					}
				}
				// メール設定 種類
				if (sb.length() > 0) {
					addSystemLog(SYSTEM_LOG_TYPE_MAIL_SETTING, sb.toString());
				}
			}
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"システムログの出力に失敗しました。");
		}
	}
	
	/**
	 * システムログを追加します。<br>
	 * ネットワーク設定変更時のログを保存します。
	 * @param before 設定変更前
	 * @param after 設定変更後
	 */
	public void addSystemLog(NetworkSettingContainer before, NetworkSettingContainer after)
	{
		StringBuffer sb = new StringBuffer();
		
		try {
			if (before != null && after != null) {
				// MTU設定の変更ログ
				if (before.m_MTU != after.m_MTU) {
					// MTU and command-port changes are each written straight away as separate
					// entries, SYSTEM_MESSAGE 5 and 9. One call can therefore add up to three
					// entries. sb is replaced after each one, so a later entry does not repeat
					// earlier text.
					sb.append("[MTU:").append(before.m_MTU).append("→").append(after.m_MTU).append("]");
					addSystemLog(SYSTEM_LOG_TYPE_MTU_SETTING, sb.toString());
				}
				
				// コマンド通信ポート設定の変更ログ
				sb = new StringBuffer();
				if (before.m_commandPortNo != after.m_commandPortNo) {
					sb.append("[port:").append(before.m_commandPortNo).append("→").append(after.m_commandPortNo).append("]");
					addSystemLog(SYSTEM_LOG_TYPE_COMMAND_PORT, sb.toString());
				}
				sb = new StringBuffer();
				// IP address, subnet mask, DNS server and web port changes are gathered into one
				// SYSTEM_MESSAGE 6 entry. Null before strings are not compared, and the strings
				// are escaped because they come from settings input.
				if (before.m_IPAddress != null
						&& !before.m_IPAddress.equals(after.m_IPAddress)) {
					sb.append("[IP:").append(escapeHtml(before.m_IPAddress)).append("→").append(escapeHtml(after.m_IPAddress)).append("]");
				}
				if (before.m_subnetMask != null
						&& !before.m_subnetMask.equals(after.m_subnetMask)) {
					sb.append("[mask:").append(escapeHtml(before.m_subnetMask)).append("→").append(escapeHtml(after.m_subnetMask)).append("]");
				}
				if (before.m_DNSServer != null
						&& !before.m_DNSServer.equals(after.m_DNSServer)) {
					sb.append("[DNS:").append(escapeHtml(before.m_DNSServer)).append("→").append(escapeHtml(after.m_DNSServer)).append("]");
				}
				if (before.m_webPortNo != after.m_webPortNo) {
					sb.append("[http port:").append(before.m_webPortNo).append("→").append(after.m_webPortNo).append("]");
				}			
				// ネットワーク 種類
				if (sb.length() > 0) {
					addSystemLog(SYSTEM_LOG_TYPE_NETWORK_SETTING, sb.toString());
				}
			}
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"システムログの出力に失敗しました。");
		}
	}

	
	/**
	 * システムログを追加します。<br>
	 * センサ設定のログを保存します。
	 * @param before 前のエントリ
	 * @param after 後のエントリ
	 */
	public void addSystemLog(IxneNoContainer before, IxneNoContainer after)
	{
		StringBuffer sb = new StringBuffer();
		
		try {
			if (before != null && after != null) {
				StringConverter converter = new StringConverter();

				// sb already holds [ID: at this point, so the length check below always passes,
				// and an entry is written whenever both objects are given, whether anything
				// changed or not. For example, IDs A→B on channels c and d give
				// [ID:A(MicroLANID_CH:c)→B(MicroLANID_CH:d)].
				sb.append("[ID:");
				if (!"".equals(before.m_dataID)) {
					sb.append(escapeHtml(before.m_dataID));
				} else {
					sb.append("");
				}
				sb.append("(").append("MicroLANID_CH:").append(escapeHtml(before.m_microLANIDCh)).append(")")
					.append("→")
					.append(escapeHtml(after.m_dataID)).append("(").append("MicroLANID_CH:")
					.append(escapeHtml(after.m_microLANIDCh)).append(")")
					.append("]");
					
			// センサ設定 変更
			if (sb.length() > 0) {
				addSystemLog(SYSTEM_LOG_TYPE_SENSOR_SETTING, sb.toString());
			}
			}
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"システムログの出力に失敗しました。");
		}
	}

	/**
	 * システムログを追加します。<br>
	 * センサ設定のログを保存します。
	 * @param before 前のエントリ
	 * @param after 後のエントリ
	 */
	public void addSystemLog(IxneNoContainer[] before, IxneNoContainer[] after)
	{
		StringBuffer sb = new StringBuffer();
		
		try {
			// A null side or arrays of different lengths log nothing. Pairs are matched by index,
			// so a sensor that moves to another slot is reported as an ID change at both slots.
			if (before != null && after != null && before.length == after.length) {
				StringConverter converter = new StringConverter();
				 for (int i = 0; i < before.length; i++) {
					 // Only data-ID changes are reported, each with both channels for context. A
					 // channel change under the same ID adds nothing. Pairs where either element
					 // is null are skipped.
					 if (before[i] != null && after[i] != null
						 && !before[i].m_dataID.equals(after[i].m_dataID))
					 {
							sb.append("[ID:")
								.append(escapeHtml(before[i].m_dataID))
								.append("(").append("MicroLANID_CH:").append(escapeHtml(before[i].m_microLANIDCh)).append(")")
								.append("→")
								.append(escapeHtml(after[i].m_dataID)).append("(").append("MicroLANID_CH:")
								.append(escapeHtml(after[i].m_microLANIDCh)).append(")")
								.append("]");
					}
				}
				// センサ設定 変更
				if (sb.length() > 0) {
					addSystemLog(SYSTEM_LOG_TYPE_SENSOR_SETTING, sb.toString());
				}
			}
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"システムログの出力に失敗しました。");
		}
	}
	
	/**
	 * システムログを追加します。<br>
	 * センサ削除のログを保存します。
	 * @param container 削除されたセンサの情報
	 */
	public void addSystemLog(IxneNoContainer container)
	{
		StringBuffer sb = new StringBuffer();
		
		try {
			if (container != null) {
			
				StringConverter converter = new StringConverter();
				
				// Written whenever container is non-null, as SYSTEM_MESSAGE 8. For example, ID A
				// on channel c gives [ID:A][MicroLANID_CH:c].
				sb.append("[ID:").append(escapeHtml(container.m_dataID)).append("]");
				sb.append("[MicroLANID_CH:").append(escapeHtml(container.m_microLANIDCh)).append("]");
					
				// センサ 削除
				addSystemLog(SYSTEM_LOG_TYPE_DELETE_SENSOR, sb.toString());
			}
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"システムログの出力に失敗しました。");
		}
	}

	/**
	 * システムログを追加します。<br>
	 * システム名称変更のログを保存します。
	 * @param before 前のエントリ
	 * @param after 後のエントリ
	 */		
	public void addSystemLog(EtcSettingContainer before, EtcSettingContainer after)
	{
		StringBuffer sb = new StringBuffer();
		
		try {
			if (before != null && after != null) {
				// Only the system name is compared, and a null before name is skipped. A change is
				// logged as SYSTEM_MESSAGE 10, for example [name:old→new].
				if (before.m_ecoWeb3Name != null
						&& !before.m_ecoWeb3Name.equals(after.m_ecoWeb3Name)) {
						sb.append("[name:").append(escapeHtml(before.m_ecoWeb3Name)).append("→").append(escapeHtml(after.m_ecoWeb3Name)).append("]");
						addSystemLog(SYSTEM_LOG_TYPE_SYSTEM_SETTING, sb.toString());
				}
			}
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"システムログの出力に失敗しました。");
		}
	}
	
	/**
	 * システムログを追加します。<br>
	 * システム設定のログを保存します。
	 * @param before 前のエントリ
	 * @param after 後のエントリ
	 */
	public void addSystemLog(String before, String after)
	{
		StringBuffer sb = new StringBuffer();
		
		try {
			if (before != null && after != null) {
					// Both texts are escaped and joined as before→after with no brackets. The
					// result fills {0} of SYSTEM_MESSAGE 10.
					sb.append(escapeHtml(before)).append("→").append(escapeHtml(after));
					addSystemLog(SYSTEM_LOG_TYPE_SYSTEM_SETTING, sb.toString());
			}
			// This level-1 trace runs even when either side is null. In that case no entry is
			// added and the trace shows only the prefix addSystemLog.
			m_trace.out(1,
					this.getClass().getName(),
					new StringBuffer("addSystemLog ").append(sb.toString()).toString());
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"システムログの出力に失敗しました。");
		}
	}		

	/**
	 * システムログを追加します。<br>
	 * 時刻同期設定のログを保存します。
	 * @param before 前のエントリ
	 * @param after 後のエントリ
	 */		
	public void addSystemLog(TimeSyncSettingContainer before, TimeSyncSettingContainer after)
	{
		StringBuffer sb = new StringBuffer();
		
		try {
			if (before != null && after != null) {
				// Only the NTP address is compared, with a null before address skipped. A change
				// is logged under the same type 10 as name changes, so the [NTP IP:...] label is
				// what tells them apart.
				if (before.m_NTPAddress != null
						&& !before.m_NTPAddress.equals(after.m_NTPAddress)) {
					sb.append("[NTP IP:").append(escapeHtml(before.m_NTPAddress)).append("→").append(escapeHtml(after.m_NTPAddress)).append("]");
					addSystemLog(SYSTEM_LOG_TYPE_SYSTEM_SETTING, sb.toString());
				}
			}
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"システムログの出力に失敗しました。");
		}
	}	

	/**
	 * システムログを追加します。<br>
	 * USB転送設定のログを保存します。
	 * @param before 前のエントリ
	 * @param after 後のエントリ
	 */		
	public void addSystemLog(USBTransferSettingContainer before, USBTransferSettingContainer after)
	{
		StringBuffer sb = new StringBuffer();
		
		try {
			if (before != null && after != null) {
				// USB transfer days are compared with != and also logged under SYSTEM_MESSAGE 10,
				// with the [USB day:...] label marking the entry.
				if (before.m_transDays != after.m_transDays) {
					sb.append("[USB day:").append(before.m_transDays).append("→").append(after.m_transDays).append("]");
					addSystemLog(SYSTEM_LOG_TYPE_SYSTEM_SETTING, sb.toString());
				}
			}
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"システムログの出力に失敗しました。");
		}
	}
	
	/**
	 * システムログを追加します。<br>
	 * ネットワークパトライト設定のログを保存します。
	 * @param before 前のエントリ
	 * @param after 後のエントリ
	 */
	public void addSystemLog(NetworkPatliteSettingContainer before, NetworkPatliteSettingContainer after)
	{
		StringBuffer sb = new StringBuffer();
		
		try {
			if (before != null && after != null) {
				// m_controlCommand is read at indexes 0 to 11 on both sides, so each array needs
				// at least twelve values. The values are handled in four groups of three, labelled
				// n, d, s and w. A group is reported in full when any one of its three values
				// differs; for example, 1,2,3 changing to 1,2,4 gives [n1-3:1,2,3→1,2,4].
				if (before.m_controlCommand[0] != after.m_controlCommand[0]
					|| before.m_controlCommand[1] != after.m_controlCommand[1]
					|| before.m_controlCommand[2] != after.m_controlCommand[2]) {
				 
					sb.append("[n1-3:").append(before.m_controlCommand[0]).append(",")
					.append(before.m_controlCommand[1]).append(",").append(before.m_controlCommand[2])
					.append("→").append(after.m_controlCommand[0]).append(",")
					.append(after.m_controlCommand[1]).append(",").append(after.m_controlCommand[2])
					.append("]");
				}
				if (before.m_controlCommand[3] != after.m_controlCommand[3]
					|| before.m_controlCommand[4] != after.m_controlCommand[4]
					|| before.m_controlCommand[5] != after.m_controlCommand[5]) {
					
					sb.append("[d1-3:").append(before.m_controlCommand[3]).append(",")
					.append(before.m_controlCommand[4]).append(",").append(before.m_controlCommand[5])
					.append("→").append(after.m_controlCommand[3]).append(",")
					.append(after.m_controlCommand[4]).append(",").append(after.m_controlCommand[5])
					.append("]");
				}
				if (before.m_controlCommand[6] != after.m_controlCommand[6]
					|| before.m_controlCommand[7] != after.m_controlCommand[7]
					|| before.m_controlCommand[8] != after.m_controlCommand[8]) {

					sb.append("[s1-3:").append(before.m_controlCommand[6])
					.append(",").append(before.m_controlCommand[7])
					.append(",").append(before.m_controlCommand[8])
					.append("→").append(after.m_controlCommand[6])
					.append(",").append(after.m_controlCommand[7])
					.append(",").append(after.m_controlCommand[8])
					.append("]");
				}
				if (before.m_controlCommand[9] != after.m_controlCommand[9]
					|| before.m_controlCommand[10] != after.m_controlCommand[10]
					|| before.m_controlCommand[11] != after.m_controlCommand[11]) {
					sb.append("[w1-3:").append(before.m_controlCommand[9])
					.append(",").append(before.m_controlCommand[10])
					.append(",").append(before.m_controlCommand[11])
					.append("→").append(after.m_controlCommand[9])
					.append(",").append(after.m_controlCommand[10])
					.append(",").append(after.m_controlCommand[11])
					.append("]");
				}

				// ネットワークパトライト設定 種類
				if (sb.length() > 0) {
					// All changed groups are collected into one SYSTEM_MESSAGE 11 entry. When no
					// group differs, nothing is logged.
					addSystemLog(SYSTEM_LOG_TYPE_PHN_SETTING, sb.toString());
				}
			}
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"システムログの出力に失敗しました。");
		}
	}

	/**
	 * システムログを追加します。<br>
	 * ウォッチドックタイマー監視停止のログを保存します。
	 * @param wdtStatus true：開始 false：停止
	 */	
	public void addSystemLog(boolean wdtStatus)
	{
		try {
			// Only a stop is logged, as SYSTEM_MESSAGE 13 with a null addMessage, so the pattern
			// is stored as read. Passing true writes nothing, and SYSTEM_LOG_TYPE_WDT_START is not
			// used here.
			if (!wdtStatus) {
			addSystemLog(SYSTEM_LOG_TYPE_WDT_STOP, null);
			}
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"システムログの出力に失敗しました。");
		}
	}

	/**
	 * システムログを追加します。<br>
	 * DO制御の状態変更のログを保存します。
	 * @param alarm1 DOポートの状態
	 */	
	public void addSystemLog(AlarmStatusContainer alarm1)
	{
		StringBuffer sb = new StringBuffer();
		
		try {
			if (alarm1 != null) {
				// Port states are joined with commas, and the bracket is closed after the last
				// one; for example, {1,0,0,1} gives [DO1-4:1,0,0,1]. The DO1-4 label is fixed,
				// whatever the array length. Logged as SYSTEM_MESSAGE 14.
				int[] portStatus = alarm1.getDoPortStatus();
				 sb.append("[DO1-4:");
				 for (int i = 0; i < portStatus.length; i++) {
					sb.append(portStatus[i]);
					if (i < portStatus.length - 1) {
						sb.append(",");
					}
					else {
						sb.append("]");
					}
				}
				addSystemLog(SYSTEM_LOG_TYPE_DO_OPERATE, sb.toString());
			}
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"システムログの出力に失敗しました。");
		}
	}

	/**
	 * システムログを追加します。<br>
	 * センサスキャンログを保存します。
	 * @param req 状態変更後のセンサスキャンリクエストパラメータ
	 * @param type 種別
	 */	
	public void addSystemLog(ScanSensorReqParamContainer req, int type)
	{
		StringBuffer sb = new StringBuffer();
		
		try {
			if (req != null ) {

				// m_type and m_id are escaped into bracketed fields, and a null value appears as
				// the text null. The result detail is added only when m_logmsg is non-null.
				sb.append("[通信種別:").append(escapeHtml(req.m_type)).append("]");
				sb.append("[アドレス:").append(escapeHtml(req.m_id)).append("]");
				if(req.m_logmsg != null) {
					sb.append("[結果詳細:").append(escapeHtml(req.m_logmsg)).append("]");
				}
				// type goes straight to addSystemLog(int, String), so the caller chooses the entry
				// kind, typically one of the sensor-scan constants 15 to 18.
				addSystemLog(type, sb.toString());

			}
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"システムログの出力に失敗しました。");
		}
	}

	/**
	 * システムログを追加します。<br>
	 * センサ制御コマンドログを保存します。
	 * @param id センサID
	 * @param item 制御項目
	 * @param val 設定値
	 */	
	public void addSystemLogSensorSetCommand(String id, String item, String val)
	{
		StringBuffer sb = new StringBuffer();

		try {
			// Builds [ID:id][item:val], with all three values escaped and null appearing as the
			// text null. The result is logged as SYSTEM_MESSAGE 21.
			sb.append("[ID:").append(escapeHtml(id)).append("]");
			sb.append(new StringBuffer("[").append(escapeHtml(item)).append(":").toString()).append(escapeHtml(val)).append("]");

			addSystemLog(SYSTEM_LOG_TYPE_SENSOR_SET_COMMAND, sb.toString());
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"システムログの出力に失敗しました。");
		}
	}
	
	/**
	 * システムログを追加します。
	 * @param level 動作モード
	 * @param addMessage 追加文字列
	 */
	public void addSystemLog(int level, String addMessage)
	{
		try {
			// Every system-log overload above ends here, so this is the only place that touches
			// m_systemLog apart from restoring it at start-up.
			m_systemNo = checkIndex(m_systemNo, m_systemLog);
			
			// ログ追加
			m_systemNo++;
			String msg = null;
			// addMessage is used as a MessageFormat argument and is not escaped here, so callers
			// pass text they have already escaped, as the overloads above do. With null, the
			// pattern is kept unformatted, and a {0} in it stays as literal text.
			if (addMessage == null) {
				msg = getMessage(MESSAGE_SECTION_SYSTEM, level);
			}
			else {
				msg = MessageFormat.format(getMessage(MESSAGE_SECTION_SYSTEM, level), new Object[] {addMessage});
			}
			// The label from SYSTEM_TYPE and the text go into the slot prepared by checkIndex.
			// writeLog then rewrites the whole system-log file from the buffer.
			m_systemLog[m_systemNo]= new LogItemContainer(getType(MESSAGE_SECTION_SYSTEM, level), msg);

			// 出力
			writeLog(LOG_SYSTEM);
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"システムログの出力に失敗しました。");
		}
	}
	
	/**
	 * 起動ログを追加します。
	 * @param level 動作モード
	 * @param addMessage 追加文字列
	 */
	public void addStartLog(int level, String addMessage)
	{
		try {
			// 実装クラスによってメッセージのセクションを切り替える
			String sectionsystem = m_incFcInstance.getAndCast().getSectionSystem();
			m_startNo = checkIndex(m_startNo, m_startLog);
			
			// ログ追加
			m_startNo++;
			String msg = null;
			if (addMessage == null) {
				msg = getMessage(sectionsystem, level);
				// Without addMessage, the pattern is stored as read, followed by a fixed version
				// tag in brackets. String.valueOf turns a null pattern into the text null instead
				// of failing.
				msg = new StringBuffer(String.valueOf(msg)).append(" [Version ").append("1.11.04").append("]").toString();
			}
			else {
				// With addMessage, the pattern is formatted with it as {0}, and addMessage is then
				// appended after the formatted text, before the version tag. Unlike the other
				// adders, nothing here is escaped.
				msg = MessageFormat.format(getMessage(sectionsystem, level), addMessage);
				msg = new StringBuffer(String.valueOf(msg)).append(addMessage)
					.append(" [Version ").append("1.11.04").append("]").toString();
			}
			// The label always comes from SYSTEM_TYPE, even when the message came from
			// INC2_SYSTEM; the default file has no INC2_SYSTEM_TYPE section.
			m_startLog[m_startNo]= new LogItemContainer(getType(MESSAGE_SECTION_SYSTEM, level), msg);

			// 出力
			writeLog(LOG_START);
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"起動ログの出力に失敗しました。");
		}
	}

	/**
	 * IPパトライト制御ログを追加します。
	 * @param header ログ種別
	 * @param addMessage 追加文字列
	 */
	public void addPhnLog(String header, String addMessage)
	{
		try {
			// A null message returns before checkIndex, so nothing is shifted or written. header
			// becomes the label directly, and neither value is escaped or looked up in
			// message.ini.
			if(addMessage == null) {
				return;
			}
			m_phnNo = checkIndex(m_phnNo, m_phnLog);
			
			// ログ追加
			m_phnNo++;
			String msg = null;
			m_phnLog[m_phnNo]= new LogItemContainer(header, addMessage);

			// 出力
			writeLog(LOG_PHN);
		}
		catch (Exception e) {
			// Unlike the other adders, this trace includes the exception text.
			m_trace.out(3,
					this.getClass().getName(),
					new StringBuffer("IPパトライト制御ログの出力に失敗しました。").append(e).toString());
		}
	}

	/**
	 * システムログを追加します。<br>
	 * エラーログを保存します。
	 * @param site 発生箇所
	 * @param e 例外
	 */
	public void addErrorLog(String site, Exception e)
	{
		// A null exception logs nothing. With a site, the text is the site, で, the exception's
		// toString and が発生しました; the whole text is escaped later by addErrorLog(int, String).
		if (e != null) {
			if (site != null) {
				addErrorLog(ERROR_LOG_TYPE_ERROR,
							new StringBuffer(site).append("で").append(e.toString()).append("が発生しました").toString());
			}
			else {
				addErrorLog(ERROR_LOG_TYPE_ERROR, e.toString());
			}
		}
	}

	/**
	 * システムログを追加します。<br>
	 * エラーログを保存します。
	 * @param className 発生クラス名
	 * @param methodName 発生メソッド名
	 * @param e 例外
	 */
	public void addErrorLog(String className, String methodName, Exception e)
	{
		if (e != null) {
			if (className != null && methodName != null) {
				// Class and method are joined with a slash, for example Foo/run, and passed on as
				// the site. If either is null, only the exception text is logged.
				addErrorLog(new StringBuffer(className).append("/").append(methodName).toString(), e);
			}
			else {
				addErrorLog(ERROR_LOG_TYPE_ERROR, e.toString());
			}
		}
	}
	
	/**
	 * システムログを追加します。<br>
	 * エラーログを保存します。
	 * @param level 動作モード
	 * @param desc 追加文字列
	 */
	public void addErrorLog(int level, String desc)
	{		
		try {
			m_errorNo = checkIndex(m_errorNo, m_errorLog);
			
			// ログ追加
			m_errorNo++;
			// desc is escaped and fills {0} of ERROR_MESSAGE for the given key. The default
			// pattern ends with a newline, which stays in the stored text.
			m_errorLog[m_errorNo]= 
				new LogItemContainer(getType(MESSAGE_SECTION_ERROR, level),
						MessageFormat.format(getMessage(MESSAGE_SECTION_ERROR, level), new Object[] {escapeHtml(desc)}));
					
			// 出力
			writeLog(LOG_ERROR);
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"エラーログの出力に失敗しました。");
		}
		
	}
	
	/**
	 * メール送信ログを追加します。
	 * @param setting メール送信設定
	 */
	public void addMailLog(MailSendSettingContainer setting)
	{
		
		try {
			if (setting != null && setting.m_sendTo != null) {
				String sendTo = "";
				// Non-null, non-empty addresses are joined with commas in array order; for
				// example, {a, "", b} gives a,b. If none are left, nothing is logged.
				for (int i = 0; i < setting.m_sendTo.length; i++) {
					if (setting.m_sendTo[i] != null
							&& !"".equals(setting.m_sendTo[i])) {
						// 送信先
						sendTo = new StringBuffer(sendTo).append(setting.m_sendTo[i]).append(",").toString();
					}
				}
				if (sendTo.length() > 0) {
					// Removes the trailing comma added after the last address.
					sendTo = sendTo.substring(0, sendTo.length() - 1);
	
					// ログ出力
					addMailLog(MAIL_LOG_TYPE_SEND, sendTo);
				}
			}
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"メール送信ログの出力に失敗しました。");
		}
	}

	
	/**
	 * メール送信ログを追加します。
	 * @param level 動作モード
	 * @param mailTo 送信先
	 */
	public void addMailLog(int level, String mailTo)
	{		
		try {
			m_mailNo = checkIndex(m_mailNo, m_mailLog);
			
			// ログ追加
			m_mailNo++;
			// The whole joined list is escaped as one string and fills {0} of MAIL_MESSAGE for the
			// key level.
			m_mailLog[m_mailNo]= new LogItemContainer(getType(MESSAGE_SECTION_MAIL, level),
					MessageFormat.format(getMessage(MESSAGE_SECTION_MAIL, level), new Object[] {escapeHtml(mailTo)}));
			
			// 出力
			writeLog(LOG_MAIL);
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"メール送信ログの出力に失敗しました。");
		}
	}

	/**
	 * 時刻修正ログを追加します。
	 * @param level 動作モード
	 * @param before 修正前の時刻
	 * @param after 修正後の時刻
	 */
	public void addTimeSettingLog(int level, Date before, Date after)
	{		
		try {
			m_timeSettingNo = checkIndex(m_timeSettingNo, m_timeSettingLog);
			
			// Both times are turned into text with m_df, in the yyyy/MM/dd HH:mm:ss form, before
			// MessageFormat runs. The pattern then receives ready strings for {0} and {1} instead
			// of Date objects.
			String beforeTime = m_df.format(before);
			String afterTime = m_df.format(after);
						
			// ログ追加
			m_timeSettingNo++;
			m_timeSettingLog[m_timeSettingNo]= new LogItemContainer(getType(MESSAGE_SECTION_TIME, level),
					MessageFormat.format(getMessage(MESSAGE_SECTION_TIME, level), new Object[] {beforeTime, afterTime}));
			
			// 出力
			writeLog(LOG_TIME_SETTING);
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"時刻修正ログの出力に失敗しました。");
		}
	}
	
	/**
	 * 時刻修正エラーログを追加します。
	 * @param level 動作モード
	 * @param serverAddr NTPサーバアドレス
	 */
	public void addTimeSettingErrLog(int level, String serverAddr)
	{
		// An empty server address is replaced by a fixed "not set" label, and that label is
		// escaped and shown in the message.
		if (serverAddr.equals("")) {
			serverAddr = "未設定";
		}
		
		try {
			m_timeSettingNo = checkIndex(m_timeSettingNo, m_timeSettingLog);
			
			// ログ追加
			m_timeSettingNo++;
			// Uses the same buffer and file as addTimeSettingLog. The default pattern for key -1
			// has one placeholder, which takes the server address.
			m_timeSettingLog[m_timeSettingNo] =
					new LogItemContainer(getType(MESSAGE_SECTION_TIME, level),
							MessageFormat.format(getMessage(MESSAGE_SECTION_TIME, level), new Object[] {escapeHtml(serverAddr)}));
			
			// 出力
			writeLog(LOG_TIME_SETTING);
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"時刻修正ログの出力に失敗しました。");
		}
	}
	
	/**
	 * MicroLANエラーログを追加します。
	 * @param microLANIDCh MicroLANエラー発生ID
	 */
	public void addMicoroLANErrorLog(MicroLANContainer microLANIDCh)
	{		
		try {
			// The container's toString is what identifies the sensor in the message. The entry is
			// always written with key 0.
			if (microLANIDCh != null) {
				// ログ追加
				addMicoroLANErrorLog(MICRO_LAN_LOG_TYPE_COMM_ERROR, microLANIDCh.toString());
			}
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"MicroLAN通信エラーログの出力に失敗しました。");
		}
	}

	/**
	 * MicroLANエラーログを追加します。
	 * @param level 動作モード
	 * @param microLANIDCh MicroLANエラー発生ID
	 */
	public void addMicoroLANErrorLog(int level, String microLANIDCh)
	{		
		try {
			m_microLANErrorNo = checkIndex(m_microLANErrorNo, m_microLANErrorLog);
			
			// ログ追加
			m_microLANErrorNo++;
			// The formatted MICRO_MESSAGE is placed after a fixed sensor-ID prefix, so the stored
			// text begins with that prefix and then the escaped ID.
			m_microLANErrorLog[m_microLANErrorNo]= new LogItemContainer(getType(MESSAGE_SECTION_MICRO, level),
					new StringBuffer("センサーID ").append(MessageFormat.format(getMessage(MESSAGE_SECTION_MICRO, level), new Object[] {escapeHtml(microLANIDCh)})).toString());
			
			// 出力
			writeLog(LOG_MICRO_LAN_ERROR);
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"MicroLAN通信エラーログの出力に失敗しました。");
		}
	}
	
	/**
	 * MicroLAN通信復旧ログを追加します。
	 * @param microLANIDCh 復旧したID
	 */
	public void addMicoroLANRestoreLog(String microLANIDCh)
	{
		try {
			m_microLANErrorNo = checkIndex(m_microLANErrorNo, m_microLANErrorLog);
			
			// ログ追加
			m_microLANErrorNo++;
			// The restore, sensor-count and scan-failure entries share this buffer and file with
			// the error entries, but use fixed labels and texts instead of message.ini.
			m_microLANErrorLog[m_microLANErrorNo]= new LogItemContainer("通信エラー復旧",
					new StringBuffer(escapeHtml(microLANIDCh)).append("との通信が復旧しました。").toString());
			
			// 出力
			writeLog(LOG_MICRO_LAN_ERROR);
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"MicroLAN通信エラーログの出力に失敗しました。");
		}
	}
	
	/**
	 * MicroLAN登録数オーバーログを追加します。
	 */
	public void addMicroLANSearchOver(int maxSensorCount)
	{
		try {
			m_microLANErrorNo = checkIndex(m_microLANErrorNo, m_microLANErrorLog);

			// ログ追加
			m_microLANErrorNo++;
			// maxSensorCount is written in decimal into a fixed sentence; for example, 32 gives
			// センサー接続数が32台を超えています。
			m_microLANErrorLog[m_microLANErrorNo]= new LogItemContainer("センサー登録",
					new StringBuffer("センサー接続数が").append(String.valueOf(maxSensorCount)).append("台を超えています。").toString());

			// 出力
			writeLog(LOG_MICRO_LAN_ERROR);
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"MicroLAN通信エラーログの出力に失敗しました。");
		}
	}

	/**
	 * センサスキャン失敗時のログを追加します。
	 */
	public void addScanSensorError(ScanSensorReqParamContainer data)
	{
		try {
			m_microLANErrorNo = checkIndex(m_microLANErrorNo, m_microLANErrorLog);

			// ログ追加
			m_microLANErrorNo++;
			// data must be non-null. Its type and id are escaped into bracketed fields after a
			// fixed failure sentence.
			m_microLANErrorLog[m_microLANErrorNo]= new LogItemContainer("センサーの検索",
					new StringBuffer("センサーのスキャンに失敗しました。[センサ種別:").append(escapeHtml(data.m_type))
					.append("][アドレス:").append(escapeHtml(data.m_id)).append("]").toString());

			// 出力
			writeLog(LOG_MICRO_LAN_ERROR);
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"MicroLAN通信エラーログの出力に失敗しました。");
		}
	}

	/**
	 * HTTPポスト失敗時のログを追加します。
	 */
	public void addHttpPostErrorLog(String posturl, String message)
	{
		try {
			m_postNo = checkIndex(m_postNo, m_postLog);

			// ログ追加
			m_postNo++;
			// Key 0 is the failure entry. The literal texts are passed to getProperty as fallbacks
			// and match the defaults written by setDefaultSettingMessage. The URL fills {0} and
			// the response text fills {1}, both escaped.
			m_postLog[m_postNo] =
					new LogItemContainer(getType(MESSAGE_SECTION_POST, 0, "ポスト通信（失敗）"),
								MessageFormat.format(getMessage(MESSAGE_SECTION_POST, 0, "【失敗】{0}へのポスト通信に失敗しました。【HTTPレスポンス】{1}"),
										escapeHtml(posturl), escapeHtml(message)));			// 出力
			writeLog(LOG_POST);
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"ポスト通信エラーログの出力に失敗しました。");
		}
	}

	/**
	 * HTTPポスト復旧時のログを追加します。
	 */
	public void addHttpPostRestoreLog(String posturl)
	{
		try {
			m_postNo = checkIndex(m_postNo, m_postLog);
			
			// ログ追加
			m_postNo++;
			// Key 1 is the restore entry, with only the escaped URL in {0}.
			m_postLog[m_postNo] = 
					new LogItemContainer(getType(MESSAGE_SECTION_POST, 1, "ポスト通信（成功）"),
							MessageFormat.format(getMessage(MESSAGE_SECTION_POST, 1, "【成功】{0}へのポスト通信が復旧しました。"), escapeHtml(posturl)));
			
			// 出力
			writeLog(LOG_POST);
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"ポスト通信エラーログの出力に失敗しました。");
		}
	}

	/**
	 * SEG通信エラーログを追加します。
	 */
	public void addSegErrorLog(String posturl, String message)
	{
		try {
			m_segNo = checkIndex(m_segNo, m_segLog);

			// ログ追加
			m_segNo++;
			// Unless message.ini defines SEG_TYPE and SEG_MESSAGE, these entries depend on the
			// fallback texts passed here; the default file has no SEG sections.
			m_segLog[m_segNo] =
					new LogItemContainer(getType(MESSAGE_SECTION_SEG, 0, "SEG通信（失敗）"),
							MessageFormat.format(getMessage(MESSAGE_SECTION_SEG, 0, "【失敗】{0}へのSEG通信に失敗しました。【HTTPレスポンス】{1}"),
									escapeHtml(posturl), escapeHtml(message)));			// 出力

			writeLog(LOG_SEG);
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"SEG通信ログの出力に失敗しました。");
		}
	}
	
	/**
	 * SEG復旧ログを追加します。
	 */
	public void addSegRestoreLog(String posturl)
	{
		try {
			m_segNo = checkIndex(m_segNo, m_segLog);
			
			// ログ追加
			m_segNo++;
			m_segLog[m_segNo] = 
					new LogItemContainer(getType(MESSAGE_SECTION_SEG, 1, "SEG通信（成功）"),
							MessageFormat.format(getMessage(MESSAGE_SECTION_SEG, 1, "【成功】{0}へのSEG通信が復旧しました。"), escapeHtml(posturl)));
			
			// 出力
			writeLog(LOG_SEG);
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"SEG通信ログの出力に失敗しました。");
		}
	}

	/**
	 * SEG制御ログを追加します。
	 */
	public void addSegControlLog(String posturl)
	{
		try {
			m_segNo = checkIndex(m_segNo, m_segLog);

			// ログ追加
			m_segNo++;
			// Shares key 1 with addSegRestoreLog, so a SEG_MESSAGE entry for key 1 in message.ini
			// would give both methods the same text. Only their fallback texts differ.
			m_segLog[m_segNo] =
				new LogItemContainer(getType(MESSAGE_SECTION_SEG, 1, "SEG通信（成功）"),
						MessageFormat.format(getMessage(MESSAGE_SECTION_SEG, 1, "【成功】{0}へのSEG通信を実行しました。"), escapeHtml(posturl)));
			// 出力
			writeLog(LOG_SEG);
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"SEG通信ログの出力に失敗しました。");
		}
	}

	/**
	 * UNIBEMSエラーログを追加します。
	 */
	public void addUNIBEMSErrorLog(String posturl, String message)
	{
		try {
			m_UNIBEMSNo = checkIndex(m_UNIBEMSNo, m_UNIBEMSLog);

			// ログ追加
			m_UNIBEMSNo++;
			// Here failure is key 1 and success is key 0, the reverse of the POST and SEG adders,
			// which matches UNIBEMS_TYPE in the default file.
			m_UNIBEMSLog[m_UNIBEMSNo] =
				new LogItemContainer(getType(MESSAGE_SECTION_UNIBEMS, 1, "UNIBEMS通信（失敗）"),
						MessageFormat.format(getMessage(MESSAGE_SECTION_UNIBEMS, 1, "【失敗】{0}との通信に失敗しました。【HTTPレスポンス】{1}"),
								escapeHtml(posturl), escapeHtml(message)));			// 出力

			writeLog(LOG_UNIBEMS);
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"UNIBEMS通信ログの出力に失敗しました。");
		}
	}
	
	/**
	 * UNIBEMS復旧ログを追加します。
	 */
	public void addUNIBEMSRestoreLog(String posturl)
	{
		try {
			m_UNIBEMSNo = checkIndex(m_UNIBEMSNo, m_UNIBEMSLog);
			
			// ログ追加
			m_UNIBEMSNo++;
			m_UNIBEMSLog[m_UNIBEMSNo] =
					new LogItemContainer(getType(MESSAGE_SECTION_UNIBEMS, 0, "UNIBEMS通信（成功）"),
							MessageFormat.format(getMessage(MESSAGE_SECTION_UNIBEMS, 0, "【成功】{0}との通信が復旧しました。"), escapeHtml(posturl)));
			
			// 出力
			writeLog(LOG_UNIBEMS);
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"UNIBEMS通信ログの出力に失敗しました。");
		}
	}

	/**
	 * UNIBEMS PHN-R制御ログを追加します。
	 */
	public void addUNIBEMSControlLog(boolean isError)
	{
		try {
			m_UNIBEMSNo = checkIndex(m_UNIBEMSNo, m_UNIBEMSLog);
			
			// ログ追加
			m_UNIBEMSNo++;
			// PHN-R control uses key 3 for failure and key 2 for success. These texts have no
			// placeholders, so getMessage's result is stored without MessageFormat.
			if ( isError ) {
				m_UNIBEMSLog[m_UNIBEMSNo] =
						new LogItemContainer(getType(MESSAGE_SECTION_UNIBEMS, 3, "UNIBEMS PHN-R制御（失敗）"),
								getMessage(MESSAGE_SECTION_UNIBEMS, 3, "【失敗】PHN-Rの制御に失敗しました。"));
			} else {
				m_UNIBEMSLog[m_UNIBEMSNo] =
						new LogItemContainer(getType(MESSAGE_SECTION_UNIBEMS, 2, "UNIBEMS PHN-R制御（成功）"),
								getMessage(MESSAGE_SECTION_UNIBEMS, 2, "【成功】PHN-Rの制御が復旧しました。"));
			}
			// 出力
			writeLog(LOG_UNIBEMS);
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"UNIBEMS通信ログの出力に失敗しました。");
		}
	}
	
	/**
	 * UNIBEMS PHN-R操作履歴ログを追加します。
	 */
	public void addUNIBEMSPHNRHistoryLog(int[] status, int mode)
	{
		try {
			String modeStr = "";
			switch ( mode ) {
				case 0:
					modeStr = "AUTO";
					break;
				case 1:
					modeStr = "MANUAL";
					break;
				case 2:
					modeStr = "INIT";
					break;
				default:
					modeStr = "NONE";
					break;
			}
			// statStr has four slots, for {1} to {4}: 1 becomes OFF, 2 becomes ON and any other
			// value becomes --. For mode 1 and status {2,1,0,2}, the entry reads 【MANUAL】[ ON,
			// OFF, --, ON ]. A status array longer than four throws here, so nothing is stored; a
			// shorter one leaves null slots, which MessageFormat prints as null.
			String[] statStr = new String[4];
			for ( int i=0; i<status.length; i++ ) {
				switch( status[i] ) {
					case 1:
						statStr[i] = "OFF";
						break;
					case 2:
						statStr[i] = "ON";
						break;
					default:
						statStr[i] = "--";
						break;
				}
			}

			// checkIndex runs only after the strings are built, so a failure above leaves the
			// buffer and its index untouched.
			m_UNIBEMS_PHNRHistryNo = checkIndex(m_UNIBEMS_PHNRHistryNo, m_UNIBEMS_PHNRHistryLog);

			// ログ追加
			m_UNIBEMS_PHNRHistryNo++;
			m_UNIBEMS_PHNRHistryLog[m_UNIBEMS_PHNRHistryNo] =
					new LogItemContainer(getType(MESSAGE_SECTION_UNIBEMS_PHNR_HISTORY, 0, "UNIBEMS PHN-R制御"),
						MessageFormat.format(getMessage(MESSAGE_SECTION_UNIBEMS_PHNR_HISTORY, 0, "【{0}】[ {1}, {2}, {3}, {4} ]"),
							modeStr ,statStr[0], statStr[1], statStr[2], statStr[3]));
			writeLog(LOG_UNIBEMS_PHNR_HISTORY);
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"UNIBEMS PHN-R操作履歴ログの出力に失敗しました。");
		}
	}
	
	/**
	 * データ転送ログを追加します。
	 * @param FTPID 転送先
	 * @param setting 接続情報
	 * @param isSuccess true:成功 false:失敗
	 */
	public void addDataUploadLog(int FTPID, DataUploadSettingContainer setting, boolean isSuccess)
	{
		try {
			// FTPID indexes setting.m_FTPAddress directly, and an index outside the array throws
			// and is only traced. A null setting, array or address logs nothing.
			if (setting != null
					&& setting.m_FTPAddress != null
					&& setting.m_FTPAddress[FTPID] != null) {
				// 出力
				if (isSuccess) {
					// Success and failure map to UPLOAD keys 0 and 1, with the FTP address in {0}.
					addDataUploadLog(DATA_TRANS_LOG_TYPE_FTP_OK, setting.m_FTPAddress[FTPID]);
				} 
				else {
					addDataUploadLog(DATA_TRANS_LOG_TYPE_FTP_NG, setting.m_FTPAddress[FTPID]);					
				}
			}
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"MicroLAN通信エラーログの出力に失敗しました。");
		}
	}

	/**
	 * USB転送のデータ転送ログを追加します。
	 * @param isSuccess true:成功 false:失敗
	 */
	public void addDataUploadLog(boolean isSuccess)
	{
		// 出力
		if (isSuccess) {
			// USB results pass no address, so the UPLOAD pattern for key 2 or 3 is stored
			// unformatted.
			addDataUploadLog(DATA_TRANS_LOG_TYPE_USB_OK, null);
		}
		else {
			addDataUploadLog(DATA_TRANS_LOG_TYPE_USB_NG, null);
		}
	}
	
	/**
	 * データ転送ログを追加します。
	 * @param level ログ種別
	 * @param address 転送先（nullの場合は埋め込みなし）
	 */
	public void addDataUploadLog(int level, String address)
	{		
		try {
			m_dataUploadNo = checkIndex(m_dataUploadNo, m_dataUploadLog);
			// ログ追加
			m_dataUploadNo++;
			String msg = null;
			// A null address skips MessageFormat entirely, so the pattern's placeholders stay as
			// literal text. Otherwise the escaped address fills {0}.
			if (address == null) {
				msg = getMessage(MESSAGE_SECTION_UPLOAD, level);
			}
			else {
				msg = MessageFormat.format(getMessage(MESSAGE_SECTION_UPLOAD, level), new Object[] {escapeHtml(address)});
			}
			m_dataUploadLog[m_dataUploadNo] =
					new LogItemContainer(getType(MESSAGE_SECTION_UPLOAD, level), msg);
			
			// 出力
			writeLog(LOG_DATA_UPLOAD);
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"データ転送ログの出力に失敗しました。");
		}
	}
	
	/**
	 * USBバックアップのログを追加します。
	 * @param isSuccess true:成功 false:失敗
	 * @param dateString アクセス日時
	 */
	public void addUSBBuckupLog(boolean isSuccess, String dateString)
	{
		int level = -1;
		if (isSuccess) {
			level = DATA_TRANS_LOG_TYPE_USB_OK;
		}
		else {
			level = DATA_TRANS_LOG_TYPE_USB_NG;
		}
		
		// The access date string takes the place of the address and fills {0} of UPLOAD_MESSAGE 2
		// or 3. A null date leaves the pattern unformatted.
		addDataUploadLog(level, dateString);
	}
	
	/**
	 * ログ出力を行います。
	 * @param fileType ログ種別
	 */
	private void writeLog(int fileType)
	{
		try {
			// The writer is created in initialize before any log is read or added, so this return
			// only matters if that step has not run.
			if (m_systemLogWriter == null) {
				return;
			}
			
			// A new EtcSettingContainer supplies m_ecoWeb3Name, which is escaped and placed at the
			// start of each page title.
			EtcSettingContainer setting = new EtcSettingContainer();

			// パスとタイトルの設定
			((HtmlLogWriter)m_systemLogWriter).m_filename = SystemBehavior.getInstance().getLogFile(fileType);
			
			// All log types share one writer, so its m_filename and m_title fields must be set
			// before each write. The cast requires the writer to be an HtmlLogWriter, as
			// initialize makes it. The full 50-slot array is passed, including slots that are
			// still null when the buffer is not full.
			if (fileType == LOG_DEMAND) {
				((HtmlLogWriter)m_systemLogWriter).m_title = new StringBuffer(escapeHtml(setting.m_ecoWeb3Name)).append(" ").append(LOG_TITLE_DEMAND).toString();
				m_systemLogWriter.write(m_demandLog);
			} else if (fileType == LOG_SYSTEM) {
				((HtmlLogWriter)m_systemLogWriter).m_title = new StringBuffer(escapeHtml(setting.m_ecoWeb3Name)).append(" ").append(LOG_TITLE_SYSTEM).toString();
				m_systemLogWriter.write(m_systemLog);
			} else if (fileType == LOG_ERROR) {
				((HtmlLogWriter)m_systemLogWriter).m_title = new StringBuffer(escapeHtml(setting.m_ecoWeb3Name)).append(" ").append(LOG_TITLE_ERROR).toString();
				m_systemLogWriter.write(m_errorLog);
			} else if (fileType == LOG_MAIL) {
				((HtmlLogWriter)m_systemLogWriter).m_title = new StringBuffer(escapeHtml(setting.m_ecoWeb3Name)).append(" ").append(LOG_TITLE_MAIL).toString();
				m_systemLogWriter.write(m_mailLog);
			} else if (fileType == LOG_TIME_SETTING) {
				((HtmlLogWriter)m_systemLogWriter).m_title = new StringBuffer(escapeHtml(setting.m_ecoWeb3Name)).append(" ").append(LOG_TITLE_TIME).toString();
				m_systemLogWriter.write(m_timeSettingLog);
			} else if (fileType == LOG_MICRO_LAN_ERROR) {
				((HtmlLogWriter)m_systemLogWriter).m_title = new StringBuffer(escapeHtml(setting.m_ecoWeb3Name)).append(" ").append(LOG_TITLE_MICRO).toString();
				m_systemLogWriter.write(m_microLANErrorLog);
			} else if (fileType == LOG_DATA_UPLOAD) {
				((HtmlLogWriter)m_systemLogWriter).m_title = new StringBuffer(escapeHtml(setting.m_ecoWeb3Name)).append(" ").append(LOG_TITLE_UPLOAD).toString();
				m_systemLogWriter.write(m_dataUploadLog);
			} else if (fileType == LOG_START) {
				((HtmlLogWriter)m_systemLogWriter).m_title = new StringBuffer(escapeHtml(setting.m_ecoWeb3Name)).append(LOG_TITLE_START).toString();
				// The start-log title is the system name directly followed by LOG_TITLE_START,
				// with no space between them, unlike the other titles.
				m_systemLogWriter.write(m_startLog);
			} else if (fileType == LOG_PHN) {
				((HtmlLogWriter)m_systemLogWriter).m_title = new StringBuffer(escapeHtml(setting.m_ecoWeb3Name)).append(" ").append(LOG_TITLE_PHN).toString();
				m_systemLogWriter.write(m_phnLog);
			} else if (fileType == LOG_POST) {
				((HtmlLogWriter)m_systemLogWriter).m_title = new StringBuffer(escapeHtml(setting.m_ecoWeb3Name)).append(" ").append(LOG_TITLE_POST).toString();
				m_systemLogWriter.write(m_postLog);
			} else if (fileType == LOG_SEG) {
				((HtmlLogWriter)m_systemLogWriter).m_title = new StringBuffer(escapeHtml(setting.m_ecoWeb3Name)).append(" ").append(LOG_TITLE_SEG).toString();
				m_systemLogWriter.write(m_segLog);
			} else if (fileType == LOG_UNIBEMS) {
				((HtmlLogWriter)m_systemLogWriter).m_title = new StringBuffer(escapeHtml(setting.m_ecoWeb3Name)).append(" ").append(LOG_TITLE_UNIBEMS).toString();
				m_systemLogWriter.write(m_UNIBEMSLog);
			} else if (fileType == LOG_UNIBEMS_PHNR_HISTORY) {
				((HtmlLogWriter)m_systemLogWriter).m_title = new StringBuffer(escapeHtml(setting.m_ecoWeb3Name)).append(" ").append(LOG_TITLE_UNIBEMS_PHNR_HISTORY).toString();
				m_systemLogWriter.write(m_UNIBEMS_PHNRHistryLog);
			}
		}
		catch (Exception e) {
			// Failures are wrapped in a RuntimeException. The add methods catch and trace it, and
			// initialize catches it around each readLog.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * ログの追加を行います。
	 * @param fileType 種別
	 * @param type メッセージ種別
	 * @param date 時刻
	 * @param log ログ生文字列
	 */
	private void addLog(int fileType, String type, Date date, String log)
	{
		// Called only from readLog to restore a parsed row. It moves the chosen type's index
		// forward and fills a fresh LogItemContainer field by field, taking the date from the
		// file. It does not call checkIndex, so it relies on the file holding at most
		// MAX_LOG_LINES rows. An unknown fileType does nothing.
		if (fileType == LOG_DEMAND) {
			m_demandNo++;
			// メッセージタイプ
			m_demandLog[m_demandNo] = new LogItemContainer();
			m_demandLog[m_demandNo].m_type = type;
			// 時刻
			m_demandLog[m_demandNo].m_date = date;
			// 文字列
			m_demandLog[m_demandNo].m_log = log;
		} else if (fileType == LOG_SYSTEM) {
			m_systemNo++;
			// メッセージタイプ
			m_systemLog[m_systemNo] = new LogItemContainer();
			m_systemLog[m_systemNo].m_type = type;
			// 時刻
			m_systemLog[m_systemNo].m_date = date;
			// 文字列
			m_systemLog[m_systemNo].m_log = log;
		} else if (fileType == LOG_ERROR) {
			m_errorNo++;
			// メッセージタイプ
			m_errorLog[m_errorNo] = new LogItemContainer();
			m_errorLog[m_errorNo].m_type = type;
			// 時刻
			m_errorLog[m_errorNo].m_date = date;
			// 文字列
			m_errorLog[m_errorNo].m_log = log;
		} else if (fileType == LOG_MAIL) {
			m_mailNo++;
			// メッセージタイプ
			m_mailLog[m_mailNo] = new LogItemContainer();
			m_mailLog[m_mailNo].m_type = type;
			// 時刻
			m_mailLog[m_mailNo].m_date = date;
			// 文字列
			m_mailLog[m_mailNo].m_log = log;
		} else if (fileType == LOG_TIME_SETTING) {
			m_timeSettingNo++;
			// メッセージタイプ
			m_timeSettingLog[m_timeSettingNo] = new LogItemContainer();
			m_timeSettingLog[m_timeSettingNo].m_type = type;
			// 時刻
			m_timeSettingLog[m_timeSettingNo].m_date = date;
			// 文字列
			m_timeSettingLog[m_timeSettingNo].m_log = log;
		} else if (fileType == LOG_MICRO_LAN_ERROR) {
			m_microLANErrorNo++;
			// メッセージタイプ
			m_microLANErrorLog[m_microLANErrorNo] = new LogItemContainer();
			m_microLANErrorLog[m_microLANErrorNo].m_type = type;
			// 時刻
			m_microLANErrorLog[m_microLANErrorNo].m_date = date;
			// 文字列
			m_microLANErrorLog[m_microLANErrorNo].m_log = log;
		} else if (fileType == LOG_DATA_UPLOAD) {
			m_dataUploadNo++;
			// メッセージタイプ
			m_dataUploadLog[m_dataUploadNo] = new LogItemContainer();
			m_dataUploadLog[m_dataUploadNo].m_type = type;
			// 時刻
			m_dataUploadLog[m_dataUploadNo].m_date = date;
			// 文字列
			m_dataUploadLog[m_dataUploadNo].m_log = log;
		} else if (fileType == LOG_START) {
			m_startNo++;
			// メッセージタイプ
			m_startLog[m_startNo] = new LogItemContainer();
			m_startLog[m_startNo].m_type = type;
			// 時刻
			m_startLog[m_startNo].m_date = date;
			// 文字列
			m_startLog[m_startNo].m_log = log;
		} else if (fileType == LOG_PHN) {
			m_phnNo++;
			// メッセージタイプ
			m_phnLog[m_phnNo] = new LogItemContainer();
			m_phnLog[m_phnNo].m_type = type;
			// 時刻
			m_phnLog[m_phnNo].m_date = date;
			// 文字列
			m_phnLog[m_phnNo].m_log = log;
		} else if (fileType == LOG_POST) {
			m_postNo++;
			// メッセージタイプ
			m_postLog[m_postNo] = new LogItemContainer();
			m_postLog[m_postNo].m_type = type;
			// 時刻
			m_postLog[m_postNo].m_date = date;
			// 文字列
			m_postLog[m_postNo].m_log = log;
		} else if (fileType == LOG_SEG) {
			m_segNo++;
			// メッセージタイプ
			m_segLog[m_segNo] = new LogItemContainer();
			m_segLog[m_segNo].m_type = type;
			// 時刻
			m_segLog[m_segNo].m_date = date;
			// 文字列
			m_segLog[m_segNo].m_log = log;
		} else if (fileType == LOG_UNIBEMS) {
			m_UNIBEMSNo++;
			// メッセージタイプ
			m_UNIBEMSLog[m_UNIBEMSNo] = new LogItemContainer();
			m_UNIBEMSLog[m_UNIBEMSNo].m_type = type;
			// 時刻
			m_UNIBEMSLog[m_UNIBEMSNo].m_date = date;
			// 文字列
			m_UNIBEMSLog[m_UNIBEMSNo].m_log = log;
		} else if (fileType == LOG_UNIBEMS_PHNR_HISTORY) {
			m_UNIBEMS_PHNRHistryNo++;
			// メッセージタイプ
			m_UNIBEMS_PHNRHistryLog[m_UNIBEMS_PHNRHistryNo] = new LogItemContainer();
			m_UNIBEMS_PHNRHistryLog[m_UNIBEMS_PHNRHistryNo].m_type = type;
			// 時刻
			m_UNIBEMS_PHNRHistryLog[m_UNIBEMS_PHNRHistryNo].m_date = date;
			// 文字列
			m_UNIBEMS_PHNRHistryLog[m_UNIBEMS_PHNRHistryNo].m_log = log;
		}
	}
	
	/**
	 * ログ読み込みを行います。
	 * @param fileType ログ種別
	 */
	private void readLog(int fileType)
	{
		// The file name comes from SystemBehavior for the same fileType that writeLog uses, so
		// reading and writing work on one file.
		String fileName = SystemBehavior.getInstance().getLogFile(fileType);
		File file = new File(fileName);
		// A missing file is created by writing the still-empty buffer, and nothing is loaded.
		if (!file.exists()) {
			// ファイルが無い場合はファイル作成
			writeLog(fileType);
			return;
		}
		List data = m_systemLogWriter.readFile(file);

		// Only lines that begin with <tr> followed by this cell tag count as rows. The offsets
		// below assume the row shape <tr><td align="center">TYPE</td><td
		// align="center">DATE</td><td>LOG</td></tr>.
		String search = "<td align=\"center\">";
		int searchLen = search.length();
		for (int i = 0;data != null && i < data.size(); i++) {
			String line = (String)data.get(i);
			if (line != null && line.startsWith(new StringBuffer("<tr>").append(search).toString())) {
				int idx1 = line.indexOf(search);
				int idx2 = line.indexOf(search, idx1 + searchLen);
				int idx3 = line.indexOf("<td>", idx2 + searchLen);
				// The search tag is 19 characters long. Subtracting 5 drops the </td> after the
				// type and date, adding 4 skips the <td> before the log, and subtracting 10 drops
				// the </td></tr> after it.
				String type = line.substring(idx1 + searchLen, idx2 - 5);
				String Date = line.substring(idx2 + searchLen, idx3 - 5);
				String log = line.substring(idx3 + 4, line.length() - 10);

				try {
					// The date text must match m_df's yyyy/MM/dd HH:mm:ss form. A row that does
					// not parse is traced and skipped, and later rows still load. Rows are added
					// in file order, so the file's last row becomes the newest slot.
					addLog(fileType, type, m_df.parse(Date), log);
				}
				catch (ParseException pe) {
					m_trace.out(3,
							this.getClass().getName(),
							"システムログ取得処理に失敗しました。");					
				}
			}
		}
	}
	
	/**
	 * ログ種別の取得を行います。
	 * @param section セクション
	 * @param type メッセージ種別
	 * @return ログ種別
	 */
	private String getType(String section, int type)
	{
		String msg = "";
		try {
			// Reads the key type from the section named section plus _TYPE; for example, SYSTEM
			// and 6 read key 6 of SYSTEM_TYPE. A new INIFileOperator is made for each lookup. If
			// m_msgFile is null, or on any exception, the result is the empty string.
			if (m_msgFile != null) {
				INIFileOperator iniOp = new INIFileOperator();
				msg =  iniOp.getProperty(m_msgFile, 
					new StringBuffer(section).append(MESSAGE_SECTION_EXT_TYPE).toString(), String.valueOf(type), "");
			}
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"メッセージ種別取得処理に失敗しました。");
			msg = "";			
		}
		return msg;		
	}

	/**
	 * ログ種別の取得を行います。
	 * @param section セクション
	 * @param type メッセージ種別
	 * @param defaulttype 未設定時の値
	 * @return ログ種別
	 */
	private String getType(String section, int type, String defaulttype)
	{
		String msg = "";
		try {
			// Same lookup, with defaulttype passed to getProperty as its default. An exception
			// still yields the empty string, not defaulttype.
			if (m_msgFile != null) {
				INIFileOperator iniOp = new INIFileOperator();
				msg =  iniOp.getProperty(m_msgFile, 
					new StringBuffer(section).append(MESSAGE_SECTION_EXT_TYPE).toString(), String.valueOf(type), defaulttype);
			}
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"メッセージ種別取得処理に失敗しました。");
			msg = "";			
		}
		return msg;		
	}
	
	/**
	 * ログメッセージ取得を行います。
	 * @param section セクション
	 * @param type メッセージ種別
	 * @return ログメッセージ
	 */
	private String getMessage(String section, int type)
	{
		String msg = "";
		try {
			// Reads the MessageFormat pattern from the section named section plus _MESSAGE. An
			// empty result makes MessageFormat.format in the callers produce an empty message.
			if (m_msgFile != null) {
				INIFileOperator iniOp = new INIFileOperator();
				msg =  iniOp.getProperty(m_msgFile, 
					new StringBuffer(section).append(MESSAGE_SECTION_EXT_MESSAGE).toString(), String.valueOf(type), "");
			}
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"ログメッセージ取得処理に失敗しました。");
			msg = "";			
		}
		return msg;
	}

	/**
	 * ログメッセージ取得を行います。
	 * @param section セクション
	 * @param type メッセージ種別
	 * @param defaulttype 未設定時の値
	 * @return ログメッセージ
	 */
	private String getMessage(String section, int type, String defaulttype)
	{
		String msg = "";
		try {
			// Same lookup, with defaulttype passed to getProperty as its default. An exception
			// still yields the empty string, not the fallback pattern.
			if (m_msgFile != null) {
				INIFileOperator iniOp = new INIFileOperator();
				msg =  iniOp.getProperty(m_msgFile, 
					new StringBuffer(section).append(MESSAGE_SECTION_EXT_MESSAGE).toString(), String.valueOf(type), defaulttype);
			}	
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"ログメッセージ取得処理に失敗しました。");
			msg = "";					
		}
		return msg;
	}

	/**
	 * インデックスのチェックを行います。
	 * ログが制限数に達していた場合、古いログを削除します。
	 * @param idx インデックス
	 * @param container ログリスト
	 * @return ログインデックス
	 */
	private int checkIndex(int idx, LogItemContainer[] container)
	{
		int index = idx;
		try {
			// With idx 49 (50 entries), removeFirst shifts everything down one slot and 48 is
			// returned, so the caller's increment reuses slot 49. Below 49, the index is returned
			// unchanged. An exception is traced, and the index computed so far is still returned.
			if (index >= (MAX_LOG_LINES - 1)) {
				// 制限に達していた場合は一番古い情報を削除
				removeFirst(container);
				index = MAX_LOG_LINES - 2; 
			}
		}
		catch (Exception e) {
			m_trace.out(3, this.getClass().getName(), e);
		}
		return index;
	}
	
	/**
	 * 配列内の最初の内容を削除し、後ろの内容を一つずつ繰り上げます。
	 * @param container 配列
	 */
	private void removeFirst(LogItemContainer[] container)
	{
		try {
			if (container != null) {
				// Moves each entry one slot towards index 0, dropping slot 0, then puts a blank
				// LogItemContainer in the last slot, which the caller replaces with the new entry.
				// A null array is left alone.
				for (int i = 0;i < container.length - 1; i++) {
					container[i] = container[i + 1];
				}
				container[container.length - 1] = new LogItemContainer();
			}
		}
		catch (Exception e) {
			m_trace.out(3,
					this.getClass().getName(),
					"古いログの削除に失敗しました。");
		}
	}

	/**
	 * HTMLに埋め込む文字列の特殊文字を実体参照に変換します。
	 * @param value 値
	 * @return 変換後の文字列
	 */
	private static String escapeHtml(Object value)
	{
		// String.valueOf turns null into the text null. The five HTML special characters become
		// entity references, so a<b&c becomes a&lt;b&amp;c.
		String text = String.valueOf(value);
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	/**
	 * ファイルの存在チェック
	 * @param filename
	 */
	private void checkFileExist(String filename) {
		File file = new File(filename);

		// An existing message.ini is kept as it is, so the entries in setDefaultSettingMessage are
		// used only when both the file and its template are missing. A missing file is copied from
		// the initial setting directory when a template exists there.
		if (!file.exists()) {
			String org = new StringBuffer().append(
					SystemBehavior.getInstance().getDirectory(SystemBehavior.INITIAL_SETTING_DIRECTORY)).append(MESSAGE_SETTING_FILE_NAME).toString();

			File tmplatefile = new File (org);
			if (tmplatefile.exists()) {
				// テンプレートから取得
				UtilityFacade.copyFile(org, filename);
			}
			else {
				setDefaultSettingMessage(filename);
			}
		}
	}
	
	/**
	 * デフォルトメッセージの設定を行います。
	 * @param filename ファイル名
	 */
	private void setDefaultSettingMessage(String filename) {
		INIFileOperator operator = new INIFileOperator();
		// Each log family gets a section ending in _TYPE for the label column and one ending in
		// _MESSAGE for the MessageFormat pattern. Both are keyed by the decimal level the add
		// methods pass. {n} placeholders are filled from the argument arrays the adders build.
		operator.setProperty(filename, "DEMAND_TYPE", "2", "危険レベル発報");
		operator.setProperty(filename, "DEMAND_TYPE", "3", "緊急レベル発報");
		operator.setProperty(filename, "DEMAND_TYPE", "4", "容量オーバー発報");
		operator.setProperty(filename, "DEMAND_TYPE", "5", "容量オーバー解除");
		operator.setProperty(filename, "DEMAND_MESSAGE", "2", "【危険】 デマンド予測値が危険レベルを超過しました。 {0}kW / {1}kW");
		operator.setProperty(filename, "DEMAND_MESSAGE", "3", "【緊急】 デマンド予測値が緊急レベルを超過しました。 {0}kW / {1}kW");
		operator.setProperty(filename, "DEMAND_MESSAGE", "4", "【契約容量オーバー】 デマンド値が契約容量をオーバーしました。 {0}kW / {1}kW");
		operator.setProperty(filename, "DEMAND_MESSAGE", "5", "契約容量オーバーの警報を解除しました。");
		
		// The SYSTEM keys 0 to 21 match the SYSTEM_LOG_TYPE constants one for one, including the
		// sensor-scan results 15 to 18 that callers pass to
		// addSystemLog(ScanSensorReqParamContainer, int).
		operator.setProperty(filename, "SYSTEM_TYPE", "0", "システム起動");
		operator.setProperty(filename, "SYSTEM_TYPE", "1", "デマンド設定変更");
		operator.setProperty(filename, "SYSTEM_TYPE", "2", "FTP設定変更");
		operator.setProperty(filename, "SYSTEM_TYPE", "3", "グループ設定変更");
		operator.setProperty(filename, "SYSTEM_TYPE", "4", "メール設定変更");
		operator.setProperty(filename, "SYSTEM_TYPE", "5", "MTU設定変更");
		operator.setProperty(filename, "SYSTEM_TYPE", "6", "ネットワーク設定変更");
		operator.setProperty(filename, "SYSTEM_TYPE", "7", "センサ設定変更");
		operator.setProperty(filename, "SYSTEM_TYPE", "8", "センサ設定削除");
		operator.setProperty(filename, "SYSTEM_TYPE", "9", "コマンド通信ポート設定変更");
		operator.setProperty(filename, "SYSTEM_TYPE", "10", "システム設定変更");
		operator.setProperty(filename, "SYSTEM_TYPE", "11", "ネットワークパトライト設定変更");
		operator.setProperty(filename, "SYSTEM_TYPE", "12", "ウォッチドッグ監視開始");
		operator.setProperty(filename, "SYSTEM_TYPE", "13", "ウォッチドッグ監視停止");
		operator.setProperty(filename, "SYSTEM_TYPE", "14", "DO制御");
		operator.setProperty(filename, "SYSTEM_TYPE", "15", "センサスキャン受付");
		operator.setProperty(filename, "SYSTEM_TYPE", "16", "センサスキャン完了");
		operator.setProperty(filename, "SYSTEM_TYPE", "17", "センサスキャン失敗(受付数制限超過)");
		operator.setProperty(filename, "SYSTEM_TYPE", "18", "センサスキャン失敗(typeキー値無効)");
		operator.setProperty(filename, "SYSTEM_TYPE", "19", "時間帯別デマンド監視レベル設定変更");
		operator.setProperty(filename, "SYSTEM_TYPE", "20", "ポスト通信設定変更");
		operator.setProperty(filename, "SYSTEM_TYPE", "21", "センサ制御");

		operator.setProperty(filename, "SYSTEM_MESSAGE", "0", "エコ.Webが起動しました。");
		operator.setProperty(filename, "SYSTEM_MESSAGE", "1", "デマンド設定の内容が変更されました。{0}");
		operator.setProperty(filename, "SYSTEM_MESSAGE", "2", "FTP転送設定の内容が変更されました。{0}");
		operator.setProperty(filename, "SYSTEM_MESSAGE", "3", "グループ設定の内容が変更されました。[GroupID:{0}]");
		operator.setProperty(filename, "SYSTEM_MESSAGE", "4", "メール送信設定の内容が変更されました。{0}");
		operator.setProperty(filename, "SYSTEM_MESSAGE", "5", "ネットワークMTU設定の内容が変更されました。{0}");
		operator.setProperty(filename, "SYSTEM_MESSAGE", "6", "ネットワーク設定の内容が変更されました。{0}");
		operator.setProperty(filename, "SYSTEM_MESSAGE", "7", "センサ設定の内容が変更されました。{0}");
		operator.setProperty(filename, "SYSTEM_MESSAGE", "8", "センサを削除しました。 {0}");
		operator.setProperty(filename, "SYSTEM_MESSAGE", "9", "コマンド通信ポート設定の内容が変更されました。{0}");
		operator.setProperty(filename, "SYSTEM_MESSAGE", "10", "システム設定の内容が変更されました。{0}");
		operator.setProperty(filename, "SYSTEM_MESSAGE", "11", "ネットワークパトライト設定の内容が変更されました。{0}");
		operator.setProperty(filename, "SYSTEM_MESSAGE", "12", "ウォッチドッグタイマーの監視を開始しました。");
		operator.setProperty(filename, "SYSTEM_MESSAGE", "13", "ウォッチドッグタイマーの監視を停止しました。");
		operator.setProperty(filename, "SYSTEM_MESSAGE", "14", "DOポートの制御を行いました。{0}");
		operator.setProperty(filename, "SYSTEM_MESSAGE", "15", "センサスキャンコマンドを受付けました。{0}");
		operator.setProperty(filename, "SYSTEM_MESSAGE", "16", "センサスキャンコマンドが完了しました。{0}");
		operator.setProperty(filename, "SYSTEM_MESSAGE", "17", "受付数制限超過のためセンサスキャンコマンド受付に失敗しました。{0}");
		operator.setProperty(filename, "SYSTEM_MESSAGE", "18", "typeキー値無効のためセンサスキャンコマンド受付に失敗しました。{0}");
		operator.setProperty(filename, "SYSTEM_MESSAGE", "19", "時間帯別デマンド監視レベル設定の内容が変更されました。{0}");
		operator.setProperty(filename, "SYSTEM_MESSAGE", "20", "ポスト通信設定の内容が変更されました。{0}");
		operator.setProperty(filename, "SYSTEM_MESSAGE", "21", "センサの制御を行いました。{0}");
		
		operator.setProperty(filename, "ERROR_TYPE", "0", "例外発生");
		operator.setProperty(filename, "ERROR_MESSAGE", "0", "例外が発生しました。（{0}）\n");
		
		operator.setProperty(filename, "MAIL_TYPE", "0", "メール送信\n");
		operator.setProperty(filename, "MAIL_MESSAGE", "0", "{0}にメールを送信しました。\n");

		// TIME key -1 is the NTP failure entry, whose pattern has one placeholder for the server
		// address. Keys 0 and 1 take the before and after times in {0} and {1}.
		operator.setProperty(filename, "TIME_TYPE", "-1", "NTP時刻修正(失敗)");
		operator.setProperty(filename, "TIME_TYPE", "0", "NTP時刻修正");
		operator.setProperty(filename, "TIME_TYPE", "1", "時刻設定（コマンド通信）");
		operator.setProperty(filename, "TIME_MESSAGE", "-1", "NTPサーバに接続できませんでした。【アドレス】{0}");
		operator.setProperty(filename, "TIME_MESSAGE", "0", "NTPにより、時刻が修正されました。（{0} → {1}）");
		operator.setProperty(filename, "TIME_MESSAGE", "1", "ユーザーにより、時刻が修正されました。（{0} → {1}）");

		operator.setProperty(filename, "MICRO_TYPE", "0", "通信エラー");
		operator.setProperty(filename, "MICRO_MESSAGE", "0", "{0}との通信でエラーが発生しました。");
		
		// The UPLOAD keys match the DATA_TRANS_LOG_TYPE constants 0 to 3. The FTP patterns take
		// the address in {0}, and the USB patterns take the access date in {0}.
		operator.setProperty(filename, "UPLOAD_TYPE", "0", "FTP転送（成功）");
		operator.setProperty(filename, "UPLOAD_TYPE", "1", "FTP転送（失敗）");
		operator.setProperty(filename, "UPLOAD_TYPE", "2", "USB転送（成功）");
		operator.setProperty(filename, "UPLOAD_TYPE", "3", "USB転送（失敗）");
		operator.setProperty(filename, "UPLOAD_MESSAGE", "0", "【成功】 {0}へファイルを転送しました。");		
		operator.setProperty(filename, "UPLOAD_MESSAGE", "1", "【失敗】 {0}へのファイル転送に失敗しました。");			
		operator.setProperty(filename, "UPLOAD_MESSAGE", "2", "【成功】 USBメモリへファイルを転送しました。【アクセス日時】 {0}");		
		operator.setProperty(filename, "UPLOAD_MESSAGE", "3", "【失敗】 USBメモリへのファイル転送に失敗しました。【アクセス日時】 {0}");		

		// INC2_SYSTEM has only a message section, because addStartLog takes the label from
		// SYSTEM_TYPE whichever section supplies the text.
		operator.setProperty(filename, "INC2_SYSTEM_MESSAGE", "0", "エコ.WebIVシステムが起動しました。");		

		// The POST and UNIBEMS entries repeat the fallback texts passed by their add methods. No
		// SEG sections are written, so SEG entries use their fallbacks.
		operator.setProperty(filename, "POST_TYPE", "1", "ポスト通信（成功）");		
		operator.setProperty(filename, "POST_TYPE", "0", "ポスト通信（失敗）");		
		operator.setProperty(filename, "POST_MESSAGE", "0", "【失敗】{0}へのポスト通信に失敗しました。【HTTPレスポンス】{1}");		
		operator.setProperty(filename, "POST_MESSAGE", "1", "【成功】{0}へのポスト通信が復旧しました。");				

		operator.setProperty(filename, "UNIBEMS_TYPE", "0", "UNIBEMS通信（成功）");		
		operator.setProperty(filename, "UNIBEMS_TYPE", "1", "UNIBEMS通信（失敗）");		
		operator.setProperty(filename, "UNIBEMS_TYPE", "2", "UNIBEMS PHN-R制御（成功）");		
		operator.setProperty(filename, "UNIBEMS_TYPE", "3", "UNIBEMS PHN-R制御（失敗）");		
		operator.setProperty(filename, "UNIBEMS_MESSAGE", "0", "【成功】{0}との通信が復旧しました。");		
		operator.setProperty(filename, "UNIBEMS_MESSAGE", "1", "【失敗】{0}との通信に失敗しました。【HTTPレスポンス】{1}");		
		operator.setProperty(filename, "UNIBEMS_MESSAGE", "2", "【成功】PHN-Rの制御が復旧しました。");		
		operator.setProperty(filename, "UNIBEMS_MESSAGE", "3", "【失敗】PHN-Rの制御に失敗しました。");	
		// The PHN-R history pattern takes the mode name in {0} and the four output states in {1}
		// to {4}, as built by addUNIBEMSPHNRHistoryLog.
		operator.setProperty(filename, "UNIBEMS_PHNR_HISTORY_TYPE", "0", "UNIBEMS_PHN-R制御履歴");	
		operator.setProperty(filename, "UNIBEMS_PHNR_HISTORY_MESSAGE", "0", "【{0}】[ {1}, {2}, {3}, {4} ]");
	}

	/**
	 * 実装クラス切り替え用ファクトリ
	 */
	protected SlmIncImpFactory m_incFcInstance = new SlmIncImpFactory(this);

	/**
	 * Holds the two start-log section strategies. initialize_ph2 builds Inc1 and Inc2 as inner
	 * objects of the owning manager, and m_incIf takes the value returned by the base class's
	 * getIncImp3.
	 */
	private static class SlmIncImpFactory extends IncImpFactoryTemplate
	{
		protected IncImpFactoryTemplate.IncIfBase m_incIf;

		/**
		 * Needed because this nested class is static while Inc1 and Inc2 are inner classes, so
		 * they can only be created through a manager instance.
		 */
		final SystemLogManager owner;
		private SlmIncImpFactory (SystemLogManager owner)
		{
			this.owner = owner;
			m_incIf = null;
		}
		protected void initialize_ph2 ()
		{
			// owner.new creates the inner objects bound to the manager. m_incImp and m_inc2Imp are
			// fields inherited from IncImpFactoryTemplate, and getIncImp3 is read only after both
			// are set.
			m_incImp = owner.new Inc1();
			m_inc2Imp = owner.new Inc2();
			m_incIf = getIncImp3();
		}
		public IncBase getAndCast()
		{
			// Returns null until initialize_ph2 has run. The cast requires the chosen object to
			// extend IncBase.
			return (IncBase)m_incIf;
		}
	}

	/**
	 * The common type of the two strategies. getSectionSystem gives the message.ini section prefix
	 * that addStartLog looks up under SYSTEM_MESSAGE or INC2_SYSTEM_MESSAGE.
	 */
	private abstract class IncBase implements IncImpFactoryTemplate.IncIfBase
	{
		public abstract String getSectionSystem();
	}

	private class Inc1 extends IncBase implements IncImpFactoryTemplate.Inc1If
	{
		public String getSectionSystem()
		{
			// With this strategy, the start message comes from the SYSTEM_MESSAGE section, the
			// same one the system log uses.
			return MESSAGE_SECTION_SYSTEM;
		}
	}

	private class Inc2 extends IncBase implements IncImpFactoryTemplate.Inc2If
	{
		public String getSectionSystem()
		{
			// With this strategy, the start message comes from INC2_SYSTEM_MESSAGE, whose default
			// file holds only key 0.
			return MESSAGE_SECTION_INC2_SYSTEM;
		}
	}
}
