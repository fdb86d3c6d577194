/*
 * Keeps the control state of four PHN-R network relay channels in memory, stores it in a CSV
 * settings file, and decides when relay commands must be sent. A request enters through
 * doControlUNIBEMSPHNR or doDefaultControlUNIBEMSPHNR, passes through isNeedControl, and reaches
 * sendControlMessage, which posts a message to the PHN-R control thread. When the operation ends,
 * finishNetworkOutControl updates each channel's mode and current state, rewrites the settings
 * file, builds a status CSV and posts its path to the HTTP thread. The m_PHNRSetting array is the
 * state all these paths share; initialize loads it from disk and clears both flags.
 */
package common;

import alarm.UNIBEMSPHNRSettingContainer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import systemSetting.UNIBEMSHttpsPostSettingContainer;

/**
 * UNIBEMS PHN-R関連管理クラス
 * 
 */
public class UNIBEMSPHNRControlManager {
	// 制御状態定数
	public static final int STATUS_KEEP = 0;           // 状態維持用
	/**
	 * OFF and ON are 1 and 2, so 0 stays free to mean "leave this channel unchanged";
	 * getStatusValue maps any unknown string to that keep value.
	 */
	public static final int STATUS_OFF = 1;
	public static final int STATUS_ON = 2;

	/**
	 * These strings are the form states take in the settings file and the status CSV.
	 */
	public static final String STATUS_OFF_STR = "OFF";
	public static final String STATUS_ON_STR = "ON";

	// 状態モード
	public static final int MODE_AUTO = 0;
	/**
	 * getModeValue turns any unrecognised mode string into MODE_INIT, and writeSettingFile leaves
	 * channels in that mode out of the file.
	 */
	public static final int MODE_MANUAL = 1;
	public static final int MODE_INIT = 2;           // 制御情報なし・初期制御

	public static final int CONTROL_PATTERN_OFF = 0;
	public static final int CONTROL_PATTERN_ON = 1;
	public static final int CONTROL_PATTERN_NONE = 2;
	/**
	 * Pattern arrays hold this many elements, one decimal digit each.
	 */
	public static final int SETTING_PATTERN_LEN = 8;

	public static final String MODE_AUTO_STR = "AUTO";
	public static final String MODE_MANUAL_STR = "MANUAL";
	public static final String MODE_INIT_STR = "INIT";

	public static final int PHN_R_DEFAULT_PORT = 10000;     // PHN-R デフォルトポート番号

	// 制御指令アウトプットCSVファイル要素位置
	private static final int CSV_POSITION_NO = 0;
	/**
	 * Column order of a settings row; writeSettingFile fills the same positions with literal
	 * indexes 0 to 7 and must stay in step with these.
	 */
	private static final int CSV_POSITION_IP_ADDRESS = 1;
	private static final int CSV_POSITION_PORT = 2;
	private static final int CSV_POSITION_BIT_PATTERN_ON = 3;
	private static final int CSV_POSITION_BIT_PATTERN_OFF = 4;
	private static final int CSV_POSITION_DEFAULT_STATUS = 5;
	private static final int CSV_POSITION_CURRENT_STATUS = 6;
	private static final int CSV_POSITION_MODE = 7;
	private static final int NUM_OF_TARGET_CSV_ELEMENTS = 8;    // CSVロード時の対象要素数
	
	//PHNRチャンネル数
	public static final int UNIBEMS_PHNR_SETTING_CH_NUM = 4;
	
	//無効値
	public static final int[] UNIBEMS_PHNR_INVALID_SETTING = {0xff,0xff,0xff,0xff,0xff,0xff,0xff,0xff};
	public static final int   UNIBEMS_PHNR_INVALID_CH      = -1;
	public static final int   UNIBEMS_PHNR_NO_TARGET_CH    = -9999;

	/**
	 * Shared instance returned by getInstance, created when the class is loaded.
	 */
	private static UNIBEMSPHNRControlManager m_instance = new UNIBEMSPHNRControlManager();

	private ThreadContextManager m_threadContextManager = ThreadContextManager.getInstance();
	private SystemLogManager m_systemLogManager = SystemLogManager.getInstance();
	private Trace m_trace = Trace.getInstance();
	private SystemBehavior m_systemBehavior = SystemBehavior.getInstance();
	private CSVFileOperator m_csvfileoperator = new CSVFileOperator();
	/**
	 * Index 0 holds channel No 1; the No column of the settings file is 1-based.
	 */
	private UNIBEMSPHNRSettingContainer[] m_PHNRSetting = new UNIBEMSPHNRSettingContainer[UNIBEMS_PHNR_SETTING_CH_NUM]; // PHN-R制御状態の設定値
	private static final String m_fileName = "unibems_output.csv"; // UNIBEMS制御設定情報ファイル
	/**
	 * Resolved once, when the instance is built.
	 */
	private String m_csvDirectory = SystemBehavior.getInstance().getDirectory(SystemBehavior.UNIBEMS_DATA_DIRECTORY); // 送信用CSVフォルダ
	/**
	 * Records whether the last relay operation failed, so the control log gets an entry only when
	 * the outcome switches between failure and success.
	 */
	private boolean m_errorFlag = false; //エラーフラグ
	/**
	 * While false, isNeedControl sends automatic requests without comparing them to the stored
	 * states; it is set only through setPHNRInitFlg or cleared by initialize.
	 */
	private boolean m_PHNRInitFlag = false; //PHNR制御状態初期化フラグ

	/**
	 * コンストラクタ
	 *
	 */
	public UNIBEMSPHNRControlManager() {
		//インスタンス生成
		for( int i=0;i<m_PHNRSetting.length;i++ ){
			// Containers are created up front, so every index is non-null even if initialize is
			// never called or the settings file cannot be read.
			m_PHNRSetting[i] = new UNIBEMSPHNRSettingContainer();
		}
	}

	/**
	 * PHN-R制御設定読込を実施します
	 * 
	 */
	public synchronized void initialize() {
		//UNIBEMSPHNRコンテナ読み込み
		readSettingFile();
		//エラーフラグOFF
		m_errorFlag = false;
		//PHNR初期化済フラグオフ
		m_PHNRInitFlag = false;
	}

	/**
	 * インスタンスを取得します
	 * 
	 * @return UNIBEMSPHNRControlManager インスタンス
	 */
	public static UNIBEMSPHNRControlManager getInstance() {
		return m_instance;
	}

	/**
	 * PHN-R制御を依頼します
	 * 
	 * @param status  制御指令状態
	 * @param mode    発令理由
	 */
	public void doControlUNIBEMSPHNR(int[] status, int mode) {
		// isNeedControl may overwrite entries of status with STATUS_KEEP, so sendControlMessage
		// receives the filtered array.
		boolean isSend = isNeedControl(status, mode);
		if (isSend == true) {
		  sendControlMessage(status, mode);
		}
	}

	/**
	 * PHN-Rデフォルト制御を依頼します
	 *
	 * 条件：「制御モードがAUTO」かつ「現在状態がデフォルト状態と異なる」場合、制御実施
	 *
	 */
	public void doDefaultControlUNIBEMSPHNR() {
		int[] status = new int[m_PHNRSetting.length];
		int mode = MODE_AUTO;
		boolean isStatChanged = false;
		
		m_trace.out(1, 
			this.getClass().getName(),"PHN-R初期値制御");
		
		//初期値制御判断
		for( int i=0;i<status.length;i++ ){
			// Channels default to KEEP, so MANUAL channels and AUTO channels already at their
			// default are left alone.
			status[i] = STATUS_KEEP;
			//初期値制御対象か判断
			if( MODE_AUTO == m_PHNRSetting[i].m_mode ){
				if( m_PHNRSetting[i].m_currentState != m_PHNRSetting[i].m_defaultState ){
					// Example: an AUTO channel with current ON and default OFF gets status OFF
					// (1); a MANUAL channel in the same state stays KEEP.
					status[i] = m_PHNRSetting[i].m_defaultState;
					isStatChanged = true;
				}
			}
		}
		// The command is sent directly with MODE_AUTO and does not pass through isNeedControl.
		if( isStatChanged ){
			//制御実施
			sendControlMessage(status, mode);
		}
		else{
			m_trace.out(1, 
				this.getClass().getName(),"全チャンネル初期状態と変換なし");
		}
	}

	/**
	 * PHN-Rネットワークリレー制御完了時の後処理
	 *
	 * @param status    PHN-R状態
	 * @param mode      制御モード
	 * @param isSuccess 制御成否
	 * @param opDate     操作日時
	 */
	public void finishNetworkOutControl(int[] status, int mode, boolean isSuccess, Date opDate) {
		m_trace.out(1, this.getClass().getName(), "ネットワークリレー制御完了処理");
		String csvFilePath = "";

		if( isSuccess ){
			// PHN-R状態遷移更新
			for (int i=0; i<status.length; i++) {
				// KEEP channels neither change mode nor change state.
				if (status[i] == STATUS_KEEP) {
					m_trace.out(1, this.getClass().getName(), "KEEPのため処理なし (CH：" + (i+1) + ")");
					continue;
				}
				
				// 制御状態としてMANUAL時：初期制御状態との比較により、制御モードを遷移させる
				if (MODE_MANUAL == mode) {
					// 初期制御状態の比較
					if (status[i] == m_PHNRSetting[i].m_defaultState) {
						// 一致する場合【自動】に遷移
						m_trace.out(1, this.getClass().getName(), "[手動] 初期制御状態と同一のため【自動】に遷移 (CH：" + (i+1) + ")");
						// A manual command that returns a channel to its default hands it back to
						// AUTO, so later default control covers it again. Example: with default
						// OFF, a manual OFF sets AUTO and a manual ON sets MANUAL. For AUTO and
						// INIT requests the channel mode is not touched.
						m_PHNRSetting[i].m_mode = MODE_AUTO;
					}
					else {
						// 一致しない場合【手動】に遷移
						m_trace.out(1, this.getClass().getName(), "[手動] 初期制御状態と異なるため【手動】に遷移 (CH：" + (i+1) + ")");
						m_PHNRSetting[i].m_mode = MODE_MANUAL;
					}
				}
				// 現在の制御状態更新
				if (status[i] != m_PHNRSetting[i].m_currentState) {
					m_trace.out(1, this.getClass().getName(), "状態遷移 (CH：" + (i+1) + ") " 
					        + getStatusString(m_PHNRSetting[i].m_currentState) + " -> " + getStatusString(status[i]));
					m_PHNRSetting[i].m_currentState = status[i];
				}
			}
			// The settings are saved before the status CSV is built; a failed save does not stop
			// the rest of the step.
			writeSettingFile();

			// 制御CSV作成
			File csv = makeControlStatCSVFile(status, mode, opDate);
			// The result is null when no channel changed or the CSV could not be written, and the
			// HTTP message then carries an empty path.
			if (csv != null) {
				csvFilePath = csv.getAbsolutePath();
			}

			// 履歴ログ追加
			m_systemLogManager.addUNIBEMSPHNRHistoryLog(status, mode);
			
			// Only a switch from failure back to success is logged, not every success.
			if( true == m_errorFlag ){
				//操作失敗状態がクリアされたため、履歴ログに状態変換を記録
				m_errorFlag = false;
				m_systemLogManager.addUNIBEMSControlLog(m_errorFlag);
			}
		}
		else {
			// 状態変化なし
			m_trace.out(2, this.getClass().getName(), "PHN-R操作失敗");

			// Only the first failure of a run is logged; repeated failures add nothing.
			if( false == m_errorFlag ){
				// 操作失敗状態に変換したため、履歴ログに状態変換を記録
				m_errorFlag = true;
				m_systemLogManager.addUNIBEMSControlLog(m_errorFlag);
			}
		}
		// 完了HTTP通信依頼
		sendHttpMessage(isSuccess, csvFilePath);
	}

	/**
	 * PHN-R設定を取得します
	 *
	 * @param no  設定対象となるNo
	 * @return UNIBEMSPHNRSettingContainer PHN-R制御設定情報
	 */
	public synchronized UNIBEMSPHNRSettingContainer getSetting(int no){
		// The No is 1-based; an out-of-range No returns null.
		UNIBEMSPHNRSettingContainer setting = null;
		int index = no - 1;
		if( (0 <= index ) && (m_PHNRSetting.length > index) ){
			// Returns a clone, not the stored container.
			setting = (UNIBEMSPHNRSettingContainer)m_PHNRSetting[index].clone();
		}
		else{
			m_trace.out(3, this.getClass().getName(), "該当設定なし [no：" + no + "]");
		}

		return setting;
	}

	/**
	 * PHN-R制御要否チェックを行います
	 * 
	 * 条件：「発令理由がMODE_INITまたはMODE_MANUAL」または「制御指令状態とPHN-R現在制御状態の一致なし(KEEP・手動モードのチャンネルは除く)」の場合、制御実施
	 *
	 * @param status  制御指令状態
	 * @param mode    発令理由
	 * @return 制御要否
	 */
	public boolean isNeedControl(int[] status, int mode) {
		boolean isNeed;

		m_trace.out(1, this.getClass().getName(), "isNeedControl() 制御要否チェック");
		//初期制御・手動時
		if( (MODE_INIT == mode) || (MODE_MANUAL == mode) ){
			m_trace.out(1, this.getClass().getName(), 
				"要操作 (" + getModeString(mode) + ")");
			isNeed = true;
		}
		//自動時
		else{
			//PHNRコンテナ未取得状態
			if( false == m_PHNRInitFlag  ){
				m_trace.out(1, this.getClass().getName(), 
					"（未初期化のため）要操作 (" + getModeString(mode) + ")");
				isNeed = true;
			}
			//操作要否確認
			else{
				isNeed = false;
				// Filters the caller's array in place; status must not have more entries than
				// there are channels. Example: status {ON,KEEP,OFF,ON}, channel 1 currently ON,
				// channel 3 MANUAL, channel 4 currently OFF: the result is true and status becomes
				// {KEEP,KEEP,KEEP,ON}.
				for( int i=0;i<status.length;i++ ){
					//状態維持
					if( STATUS_KEEP == status[i] ){
						m_trace.out(1, this.getClass().getName(), 
							"チャンネル[" + (i+1) + "] 状態保持");
					}
					//手動時操作なし
					else if( MODE_MANUAL == m_PHNRSetting[i].m_mode ){
						m_trace.out(1, this.getClass().getName(), 
							"チャンネル[" + (i+1) + "] 手動モードのため操作なし -> KEEP");
						status[i] = STATUS_KEEP;
					}
					//現在状態と入力状態不一致
					else if( status[i] != m_PHNRSetting[i].m_currentState ){
						m_trace.out(1, this.getClass().getName(), 
							"チャンネル[" + (i+1) + "] -> 要操作");
						isNeed = true;
					}
					else{
						m_trace.out(1, this.getClass().getName(), 
							"チャンネル[" + (i+1) + "]  -> KEEP");
						status[i] = STATUS_KEEP;
					}
				}
				if( !isNeed ){
					m_trace.out(1, this.getClass().getName(), 
						"全ポート操作の必要なし");
				}
			}
		}

		return isNeed;
	}

	/**
	 * PHN-R設定ファイル読込
	 * 
	 */
	private void readSettingFile() {
		String[] strData = null;
		int index = 0;
		// The settings file is read from the settings directory; writeSettingFile writes it
		// through the temporary directory.
		String unibems_target = m_systemBehavior.getDirectory(SystemBehavior.SETTING_FILE_DIRECTORY) + m_fileName;

		m_trace.out(1, this.getClass().getName(), "設定ファイル読み出し");
		try {
			m_csvfileoperator.open(unibems_target, true);
			strData = new String[NUM_OF_TARGET_CSV_ELEMENTS];
			
			//初期化
			for( int i=0;i<m_PHNRSetting.length;i++ ){
				// Every channel is reset first, so a channel with no valid row keeps the
				// container's initial values.
				m_PHNRSetting[i].initialize();
			}

			while (m_csvfileoperator.hasNext() == true) {
				// ファイル1行読み込み
				if (m_csvfileoperator.readLine(strData) == 0) {
					continue;
				}

				//No(index)読み込み
				try{
					// A non-numeric No skips only that row.
					index = Integer.parseInt( strData[CSV_POSITION_NO].trim() ) - 1;
				} catch(NumberFormatException ne) {
					m_trace.out(2, this.getClass().getName(), "Noの記述が範囲外 >> " + strData[CSV_POSITION_NO].trim());
					continue;
				}
				
				//index確認
				if( (0 <= index) && (m_PHNRSetting.length > index) ){

					//　PHN-R設定内容記述
					m_PHNRSetting[index].m_IPAddress        = strData[CSV_POSITION_IP_ADDRESS].trim();
					// A non-numeric port is not caught here. It reaches the outer catch, which
					// stops reading the remaining rows, and the channels read before it keep their
					// values.
					m_PHNRSetting[index].m_port             = Integer.parseInt( strData[CSV_POSITION_PORT].trim() );
					m_PHNRSetting[index].m_patternON        = getControlPatternArray( strData[CSV_POSITION_BIT_PATTERN_ON].trim() );
					m_PHNRSetting[index].m_patternOFF       = getControlPatternArray( strData[CSV_POSITION_BIT_PATTERN_OFF].trim() );
					m_PHNRSetting[index].m_defaultState     = getStatusValue( strData[CSV_POSITION_DEFAULT_STATUS].trim() );
					m_PHNRSetting[index].m_currentState     = getStatusValue( strData[CSV_POSITION_CURRENT_STATUS].trim() );
					m_PHNRSetting[index].m_mode             = getModeValue( strData[CSV_POSITION_MODE].trim() );
				}
				else{
					m_trace.out(2, this.getClass().getName(), "Noの記述が範囲外 >> " + index);
				}
			}
		}
		catch (Exception e) {
			m_systemLogManager.addErrorLog(this.getClass().getName(), "readSettingFile", e);
			m_trace.out(3, this.getClass().getName(), e.getMessage());
		}
		finally {
			m_csvfileoperator.close();
		}
	}

	/**
	 * PHN-R設定ファイル保存
	 * 
	 * @return boolean  処理結果
	 */
	private boolean writeSettingFile() {
		//結果
		boolean result = true;

		m_trace.out(1, this.getClass().getName(), "設定ファイル書き込み");

		//データ書き込み
		String[] strData = new String[NUM_OF_TARGET_CSV_ELEMENTS];
		// The content goes to a temporary file first, so the settings file is replaced only after
		// all rows have been written.
		File tmpFile = new File(m_systemBehavior.getDirectory(SystemBehavior.TMP_FILE_DIRECTORY) + m_fileName);

		try {
			m_csvfileoperator.open(tmpFile.getAbsolutePath(), false);
			//ヘッダ書き込み
			m_csvfileoperator.addLine(";No,IPアドレス,ポート,制御パターンON,制御パターンOFF,制御初期状態,制御状態,動作モード");
			
			for( int i=0;i<m_PHNRSetting.length;i++ ){
				//データ無効の場合は出力しない
				if( m_PHNRSetting[i].m_mode == MODE_INIT ){
					m_trace.out(1, this.getClass().getName(), "チャンネル[" + i + "] 設定なし");
					continue;
				}
				strData[0] = Integer.toString( i+1 );
				strData[1] = m_PHNRSetting[i].m_IPAddress;
				strData[2] = Integer.toString(m_PHNRSetting[i].m_port);
				strData[3] = getControlPatternStr(m_PHNRSetting[i].m_patternON);
				strData[4] = getControlPatternStr(m_PHNRSetting[i].m_patternOFF);
				strData[5] = getStatusString(m_PHNRSetting[i].m_defaultState);
				strData[6] = getStatusString( m_PHNRSetting[i].m_currentState );
				strData[7] = getModeString(m_PHNRSetting[i].m_mode);
			
				m_csvfileoperator.addLine(strData);
			}
		}
		catch (Exception e) {
			m_systemLogManager.addErrorLog(this.getClass().getName(), "readSettingFile", e);
			m_trace.out(3, this.getClass().getName(), e.getMessage());
			// A write error returns false and leaves the existing settings file as it was.
			return false;
		}
		finally {
			m_csvfileoperator.close();
		}
		
		//ファイルリネーム　ターゲットマシン以外では既存ファイルを削除して再試行
		File target = new File(m_systemBehavior.getDirectory(SystemBehavior.SETTING_FILE_DIRECTORY) + m_fileName);
		UtilityFacade.createDirectory(target.getParent());
		result = tmpFile.renameTo(target);
		if (result == false) {
			// If the rename fails and this is not the target machine, the existing file is deleted
			// and the rename tried once more.
			if( m_systemBehavior.isTargetMachine() != true ){
				target.delete();
				result = tmpFile.renameTo(target);
			}
			if (result == false) {
				m_systemLogManager.addErrorLog(this.getClass().getName(), "writeFile", new Exception("リネームに失敗"));
				m_trace.out(3, this.getClass().getName(), "リネームに失敗");
				// A rename that still fails is logged, and the method still returns true; it
				// returns false only when writing the temporary file fails.
				result = true;
			}
		} 
		

		return result;
	}


	/**
	 * パターン文字列からビットパターン制御値を取得します
	 * 
	 * @param pattern 制御指令
	 * @return int 制御指令値
	 */
	public int getBitPatternVal(String pattern) {
		// Parses a binary string; the length check only traces, and parsing still runs. Example:
		// "00000101" gives 5, and an unparseable string gives -1.
		int val = -1;
		if ((pattern == null)
				|| (pattern.length() <= 0)
				|| (8 < pattern.length())) {
			m_trace.out(2, this.getClass().getName(), "1 書式エラー ＞ " + pattern);
		}

		try {
			val = Integer.parseInt(pattern, 2);
		} catch (NumberFormatException e) {
			m_trace.out(2, this.getClass().getName(), "2 書式エラー ＞ " + pattern);
		}
		m_trace.out(1, this.getClass().getName(), "getBitPatternVal() pattern:" + pattern + " / val:" + val);

		return val;
	}

	/**
	 * ビットパターン制御値をパターン文字列を取得します
	 * 
	 * @param val 制御指令値
	 * @return String パターン文字列
	 */
	public String getBitPatternStr(int val) {
		String pattern = "";

		// Example: 5 gives "101", padded to "00000101". Values outside 0 to 255 give an empty
		// string.
		if ((val >= 0) && (255 >= val)) {
			pattern = Integer.toBinaryString(val);
			StringBuffer buf = new StringBuffer();
			// ０詰め
			for (int i = 0; i < 8 - pattern.length(); i++) {
				buf.append("0");
			}
			buf.append(pattern);
			m_trace.out(1, this.getClass().getName(), "getBitPatternStr() val:" + val + " / str:" + buf.toString());
			pattern = buf.toString();
		}

		return pattern;
	}

	/**
	 * 制御パターン文字列を整数配列に変換します
	 * 
	 * @param pattern 制御パターン文字列
	 * @return int[] 制御パターン整数配列
	 */
	public int[] getControlPatternArray(String pattern) {
		// Splits a decimal number into digits, right-aligned. Example: "101" gives
		// {0,0,0,0,0,1,0,1}. A bad length gives null, and a non-numeric string leaves the array
		// all zeros because parseInt throws before the loop.
		int[] array = new int[SETTING_PATTERN_LEN];
		if (    (pattern == null)
				|| (pattern.length() <= 0)
				|| (SETTING_PATTERN_LEN < pattern.length())) {
			m_trace.out(2, this.getClass().getName(), "3 書式エラー ＞ " + pattern);
			array = null;
		}
		else{
			try {
				int val = Integer.parseInt(pattern);
				for (int i = SETTING_PATTERN_LEN-1; i >= 0; i--) {
					array[i] = val % 10;
					val /= 10;
				}
			} catch (NumberFormatException e) {
				m_trace.out(2, this.getClass().getName(), "4 書式エラー ＞ " + pattern);
			}
			m_trace.out(1, this.getClass().getName(), 
				"getControlPatternArray() pattern:" + pattern + " / array:" + 
				array[0] + array[1] + array[2] + array[3] + array[4] + array[5] + array[6] + array[7] );
		}
		return array;
	}

	/**
	 * 制御パターン値をパターン文字列を取得します
	 * 
	 * @param array 制御パターン配列
	 * @return String パターン文字列
	 */
	public String getControlPatternStr(int[] array) {
		// Inverse of getControlPatternArray: {0,0,0,0,0,1,0,1} builds 101, padded to "00000101".
		// The trace reads indexes 0 to 7, so a non-empty array needs at least eight elements.
		String pattern = "";
		
		if( (array == null) || (array.length == 0) ){
			m_trace.out(2, this.getClass().getName(), "書式エラー");
		}
		else{
			int val = 0;
			for( int i=0;i<array.length;i++ ){
				val = val * 10 + array[i];
			}
			pattern = Integer.toString(val);
			StringBuffer buf = new StringBuffer();
			// ０詰め
			for (int i = 0; i < SETTING_PATTERN_LEN - pattern.length(); i++) {
				buf.append("0");
			}
			buf.append(pattern);
			pattern = buf.toString();
			m_trace.out(1, this.getClass().getName(), "getControlPatternStr() array:" + 
				array[0] + array[1] + array[2] + array[3] + array[4] + array[5] + array[6] + array[7] +
				" / str:" + pattern);
		}

		return pattern;
	}

	/**
	 * 制御モードの文字列を該当値に変換します
	 * 
	 * @param str 制御モード(文字列)
	 * @return int 制御モード
	 */
	public static int getModeValue(String str) {
		// Null or unknown strings give MODE_INIT.
		int modeVal = MODE_INIT;
		if( MODE_AUTO_STR.equals(str) ){
			modeVal = MODE_AUTO;
		}
		else if( MODE_MANUAL_STR.equals(str) ){
			modeVal = MODE_MANUAL;
		}
		return modeVal;
	}

	/**
	 * 制御モードを文字列に変換します
	 * 
	 * @param mode 制御モード
	 * @return String 制御モード(文字列)
	 */
	public static String getModeString(int mode) {
		// MODE_INIT and any unknown value give an empty string.
		String modeStr = "";
		switch( mode ){
			case MODE_AUTO:
				modeStr = MODE_AUTO_STR;
				break;
			case MODE_MANUAL:
				modeStr = MODE_MANUAL_STR;
				break;
			default :
				break;
		}
		return modeStr;
	}

	/**
	 * 動作状態の文字列を該当値に変換します
	 * 
	 * @param str 動作状態(文字列)
	 * @return int 動作状態
	 */
	public static int getStatusValue(String str) {
		// Null or unknown strings give STATUS_KEEP.
		int statusVal = STATUS_KEEP;
		if( STATUS_ON_STR.equals(str) ){
			statusVal = STATUS_ON;
		}
		else if( STATUS_OFF_STR.equals(str) ){
			statusVal = STATUS_OFF;
		}
		return statusVal;
	}

	/**
	 * 動作状態を文字列に変換します
	 * 
	 * @param stat 動作状態
	 * @return String 動作状態(文字列)
	 */
	public static String getStatusString(int stat) {
		// STATUS_KEEP and any unknown value give an empty string.
		String statStr = "";
		switch (stat) {
			case STATUS_OFF:
				statStr = STATUS_OFF_STR;
				break;
			case STATUS_ON:
				statStr = STATUS_ON_STR;
				break;
			default :
				break;
		}
		return statStr;
	}

	/**
	 * 動作状態を真偽値に変換します
	 * 
	 * 基本、状態がONのときtrueを返す。
	 * 
	 * @param str 動作状態(文字列)
	 * @return 動作状態(真偽値)
	 */
	public static boolean getStatusBool(String str) {
		// Only an exact "ON" gives true, and null gives false.
		return STATUS_ON_STR.equals(str);
	}

	/**
	 * 動作状態を文字列に変換します
	 * 
	 * 基本、状態がONのときtrueを得ることを前提とする。
	 * 
	 * @param statBool 動作状態(真偽値)
	 * @return String 動作状態(文字列)
	 */
	public static String getStatusString(boolean statBool) {
		return statBool ? STATUS_ON_STR : STATUS_OFF_STR;
	}


	/**
	 * PHN-R操作スレッドにメッセージを送付します
	 * 
	 * @param status 制御指令状態
	 * @param mode 制御モード
	 */
	private void sendControlMessage(int[] status, int mode) {
		// PHN-R操作スレッド
		ThreadContext thread = m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_PHNR_CONTROL);
		MessageContainer message = new MessageContainer();
		// PHN-R操作要求
		message.m_messageType = MessageContainer.MSG_SEND_UNIBEMS_PHNR_CONTROL;
		// The mode travels in m_detail with the message.
		message.m_detail = mode;
		
		// 初期値制御時はCurrentStateを使用
		if(MODE_INIT == mode) {
		    for(int i=0; i<m_PHNRSetting.length; i++){
		        // For INIT the stored current states are sent and the status argument is ignored,
		        // so every channel is driven back to its recorded state.
		        message.m_byte[i] = (byte)m_PHNRSetting[i].m_currentState;
		    }
		}
		else {
		    for( int i=0;i<m_PHNRSetting.length;i++ ){
	            // The loop runs over every channel, so status needs at least as many entries as
	            // there are channels. Together with the rule in isNeedControl, that means exactly
	            // four entries for AUTO requests.
	            message.m_byte[i] = (byte)status[i];
	        }
		}

		m_trace.out(1, this.getClass().getName(), "PHN-R操作スレッドにメッセージ送付");
		thread.sendMessage(message);
	}
	
	/**
	 * HTTP通信スレッドにメッセージを送付します
	 * 
	 * @param isSuccess 制御成否
	 * @param csvPath 送信するCSVファイルパス
	 */
	private void sendHttpMessage(boolean isSuccess, String csvPath) {
          // Failed operations are not reported over HTTP.
          if (isSuccess == false) return;
		// HTTP通信スレッド
		ThreadContext thread = m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_POST);
		MessageContainer message = new MessageContainer();
		// HTTP送信要求
		message.m_messageType = MessageContainer.MSG_UNIBEMS_POST_CONTROL_STAT;
		message.m_detailStr1 = csvPath;

		m_trace.out(1, this.getClass().getName(), "HTTP通信スレッドにメッセージ送付");
		thread.sendMessage(message);
	}
	
	/**
	 * 電力制御ステータス送信用CSV作成
	 * 操作対象がない場合、nullを返却
	 * 
	 * @param status PHN-R状態
	 * @param mode 制御モード
	 * @param opDate 操作日時
	 * 
	 * @return 作成したCSVファイル
	 */
	private File makeControlStatCSVFile(int[] status, int mode, Date opDate) {
		m_trace.out(1, this.getClass().getName(), "電力制御ステータス送信用CSV作成");
		// The file name takes the operation time to the second, for example toko_h_ followed by
		// yyMMddHHmmss.
		SimpleDateFormat nameFormat = new SimpleDateFormat("yyMMddHHmmss");
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// 送信用CSVフォルダ
		UtilityFacade.createDirectory(m_csvDirectory);
		File csv = new File(m_csvDirectory + "toko_h_" + nameFormat.format(opDate) + ".csv");
		// CSV共通情報
		UNIBEMSHttpsPostSettingContainer setting = 
			SystemSettingManager.getInstance().getUNIBEMSHttpsPostSetting();
		// CSVデータ
		CSVFileOperator csvOp = new CSVFileOperator();
		// Columns: operation time, SNC ID from the HTTPS post settings, channel No, ON/OFF, mode.
		String[] data = new String[5];
		int line = 0;
		
		//初期制御の場合は記録はMANUALとする
		if( MODE_INIT == mode ){
			m_trace.out(1, this.getClass().getName(), "[初期制御] CSVへの記録はMANUALとする");
			// Only the local copy is changed; the caller's mode is not affected.
			mode = MODE_MANUAL;
		}
		
		
		try {
			csvOp.open(csv.getAbsolutePath(), false);
			// The loop uses the channel count constant, so status must have at least four entries.
			for (int i=0; i<UNIBEMS_PHNR_SETTING_CH_NUM; i++) {
				// KEEPデータは無視
				if (status[i] == STATUS_KEEP) {
					continue;
				}
				data[0] = dataFormat.format(opDate);
				data[1] = setting.m_SNC_ID;
				data[2] = Integer.toString( i+1 );
				data[3] = getStatusString(status[i]);
				data[4] = getModeString(mode);
				csvOp.addLine(data);
				line++;
			}
		}
		catch(Exception e) {
			m_trace.out(3, this.getClass().getName(), e);
			// A write error returns null, so the caller sends an empty path.
			return null;
		}
		finally {
			csvOp.close();
		}

		// With no non-KEEP channel there is nothing to report, and null is returned.
		if (line == 0) {
			m_trace.out(1, this.getClass().getName(), "操作対象なし");
			csv = null;
		}
		return csv;
	}

	/**
	 * PHNRの現在状態を取得
	 *
	 * @return PHNRの現在状態
	 */
	public int[] getPHNRCurrStatus() {
		// Returns a new array, so callers cannot change the stored states through it.
		int[] stat = new int[m_PHNRSetting.length];
		for (int i=0; i<stat.length; i++) {
			stat[i] = m_PHNRSetting[i].m_currentState;
		}
		return stat;
	}

	/**
	 * PHNR制御情報コンテナ初期化済みか取得
	 */
	public boolean isPHNRInitialized() {
		return m_PHNRInitFlag;
	}

	/**
	 * PHNR制御情報コンテナ 初期化フラグ設定
	 */
	public void setPHNRInitFlg(boolean flg) {
	    // Setting true makes automatic requests compare against the stored current states in
	    // isNeedControl.
	    m_PHNRInitFlag = flg;
	}
}
