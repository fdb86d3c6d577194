/*
 * Carries one event: an int message type chosen from the MSG_ constants, plus general-purpose int,
 * double, string, boolean, date and 512-byte buffer fields whose meaning depends on that type. The
 * setProperty overloads fill the type with either ints or strings and leave the other fields as
 * they were. initialize clears every field in place, so an instance can be reused. clone and
 * clone2 both give a copy that shares no Date or buffer with the original. clone builds a new
 * MessageContainer, while clone2 keeps the runtime class through Object.clone.
 */
package common;

import java.util.Date;

/**
 * イベント共用クラス
 */
public class MessageContainer implements Cloneable
 {
 	/** システムステータス変更*/
	static final public int MSG_SYSTEMSTATUS_CHANGE = 0;

	/** 測定値ファイル書き込み*/
	static final public int MSG_MEASUREMENT_FILE_WRITE = 10;
	/** 測定値ファイル削除*/
	static final public int MSG_MEASUREMENT_FILE_DELETE = 11;
	/** 測定値ファイルコピー*/
	static final public int MSG_MEASUREMENT_FILE_COPY = 12;

	/** デマンドファイル書き込み*/
	static final public int MSG_DEMAND_FILE_WRITE = 20;
	/** デマンドファイルリセット*/
	static final public int MSG_DEMAND_FILE_RESET = 21;

	/** 積算ファイル書き込み*/
	static final public int MSG_DAILY_FILE_WRITE = 30;

	/** システム終了*/
	static final public int MSG_SYSTEMEND = 40;

	/** スレッド終了のレスポンス*/
	static final public int MSG_RESPONSE_EXIT_SERVER_THREAD = 50;
	/** スレッド終了のリクエスト*/
	static final public int MSG_REQUEST_EXIT_SERVER_THREAD = 60;

	/** アラーム状態（停電・接続解放）変更*/
	static final public int MSG_CHANGE_ALARM_STATUS = 70;
	/** 喚起ポート送信コマンド*/
	static final public int MSG_CHANGE_PORT_COMMAND = 71;

	/** アラームメール発信*/
	static final public int MSG_SEND_ALARM_MAIL = 80;
	/** アラームメール送信状態変更*/
	static final public int MSG_REQUEST_COMMAND_SEND_ALARM_MAIL = 81;
	/** アラームメールスレッドの終了*/
	static final public int MSG_REQUEST_EXIT_ALARM_MAIL_THREAD = 82;

	/** メールクライアントスレッド終了のリクエスト*/
	static final public int MSG_REQUEST_EXIT_MAIL_CLIENT_THREAD = 90;
	/** メールクライアントスレッド終了のレスポンス*/
	static final public int MSG_RESPONSE_EXIT_MAIL_CLIENT_THREAD = 91;

	/** パトライト発信*/
	static final public int MSG_SEND_PATLITE_CONTROL = 100;
	/** パトライトテスト発信*/
	static final public int MSG_TEST_PATLITE_CONTROL = 101;
	/** 非常電話制御発信*/
	static final public int MSG_SEND_PHNR_CONTROL = 102;
	/** unibemsを経由したワイヤレス非常電話制御*/
	static final public int MSG_SEND_UNIBEMS_PHNR_CONTROL = 103;
	/** 非常電話テスト制御(ON方向の制御)*/
	static final public int MSG_TEST_PHNR_CONTROL_ON = 104;
	/** 非常電話テスト制御(OFF方向の制御)*/
	static final public int MSG_TEST_PHNR_CONTROL_OFF = 105;
	/** 非常電話テスト制御*/
	static final public int MSG_TEST_PHNR_CONTROL = 106;
	/** 非常電話制御発信(外部入力による)*/
	static final public int MSG_EXTERNAL_PHNR_CONTROL = 107;


	/** FTPテストアップロード*/
	static final public int MSG_FTP_TEST_UPLOAD = 110;
	/** FTP設定変更を通知*/
	static final public int MSG_FTP_SETUP = 111;
	/** USBの接続・取り外しを通知*/
	static final public int MSG_USB_LIST_SETUP = 112;
	/** 30分毎のFTP転送イベント*/
	static final public int MSG_FTP_HALFHOURUPLOAD = 113;

	/** UniBEMS/MediaSvポスト設定変更を通知*/
	static final public int MSG_POST_SETUP = 114;

	/** 通信負荷軽減制御の設定*/
	static final public int MSG_TEST_SEG_CONTROL = 115;

	/** Unibemsポスト時刻・ステータスの更新*/
	static final public int MSG_UNIBEMS_POST_USAGE = 116;

	/** Unibemsポスト制御ステータスの表示・ログのみ */
	static final public int MSG_UNIBEMS_POST_CONTROL_STAT = 117;

	/** ネットワーク設定変更ウィンドウをactivate*/
	static final public int MSG_NETWORK_SETTING_UTIL_ACTIVATE = 120;
	/** UDPでIPアドレスを受信した*/
	static final public int MSG_UDP_IP_RECEIVED = 121;
	/** UDPを終了する*/
	static final public int MSG_UDP_IP_TERMINATE = 122;
	/** UDPスレッドが終了した*/
	static final public int MSG_UDP_IP_FINISH_TERMINATE = 123;

	/** execを用いた外部プロセス制御（startstop.sh）*/
	static final public int MSG_EXTERNAL_PROCESS_CONTROL = 130;
	/** execを用いた外部プロセス制御（startstop.sh）終了メッセージ*/
	static final public int MSG_EXTERNAL_PROCESS_FINISH = 131;

	/** NTP同期開始*/
	static final public int MSG_NTP_SYNC = 140;
	/** NTP同期終了レスポンス*/
	static final public int MSG_NTP_SYNC_END = 141;
	/** NTP設定による時刻修正*/
	static final public int MSG_ADJUST_TIME = 142;
	/** NTP設定による時刻修正(終了レスポンス)*/
	static final public int MSG_ADJUST_TIME_END = 143;
	/** MediaSV時刻の校正*/
	static final public int MSG_CLOCK_SYNC = 144;
	/** MediaSV時刻の校正(終了レスポンス)*/
	static final public int MSG_CLOCK_SYNC_END = 145;
	/** NTPサーバ接続テスト */
	static final public int MSG_NTP_TEST = 146;

	/** time out */
	static final public int MSG_TIMEOUT = 999;

	/* Watch Dog Timer操作 */
	static final public int MSG_WDT_OPERATE = 150;

	/* ファイル消去 */
	static final public int MSG_FILE_ERASE = 160;

	/** 無線測定計算処理のイベント発行イベントの発行 */
	static final public int MSG_UNIBEMS_CALC_MEASUREMENT_DATA = 170;


	/** イベント種類*/
	public int m_messageType;
	/** 汎用int値*/
	public int m_detail;
	/** 汎用int値（sub）*/
	public int m_detail2;
	/** 汎用int値（sub）*/
	public int m_detail3;
	/** 汎用double値*/
	public double m_detail4;
	/** 汎用文字列1*/
	public String m_detailStr1;
	/** 汎用文字列2*/
	public String m_detailStr2;
	/** 汎用boolean1*/
	public boolean m_boolean1;
	/** 汎用boolean2*/
	public boolean m_boolean2;
	/** 汎用時刻*/
	public Date m_date = new Date();
	/** 汎用バッファ*/
	public byte[] m_byte = new byte[BYTE_LENGTH];
	/** 汎用バッファの長さ*/
	static final public int BYTE_LENGTH = 512;


	/**
	 * コンストラクタ
	 */
	public MessageContainer(){
		// Brings the freshly allocated Date and buffer to their cleared values, so a new container
		// looks the same as a reinitialized one.
		initialize();
	}

	/**
	 * インスタンス初期化
	 */
	public void initialize(){
		m_messageType = 0;
		m_detail = 0;
		m_detail2 = 0;
		m_detail3 = 0;
		m_detail4 = 0;
		// The existing Date and buffer are changed rather than replaced, so any holder of a
		// reference to them also sees the reset. Time 0 is the epoch.
		m_date.setTime(0);
		for(int i = 0; i < m_byte.length; i++)
			m_byte[i] = 0;
		// Strings become empty rather than null, so readers can call methods on them after
		// initialize.
		m_detailStr1 = "";
		m_detailStr2 = "";
		m_boolean1 = false;
		m_boolean2 = false;
	}

	/**
	 * clone method
	 *
	 * @return MessageContainer Containerのclone
	 */
	public Object clone(){

		try{
			// The constructor gives the copy its own Date and 512-byte buffer, and the values are
			// copied into them below. The result is always exactly a MessageContainer, even when
			// called on a subclass.
			MessageContainer myContainer = new MessageContainer();
			myContainer.m_messageType = m_messageType;
			myContainer.m_detail = m_detail;
			myContainer.m_detail2 = m_detail2;
			myContainer.m_detail3 = m_detail3;
			myContainer.m_detail4 = m_detail4;
			myContainer.m_date.setTime(m_date.getTime());
			for(int i = 0; i < m_byte.length; i++)
				myContainer.m_byte[i] = m_byte[i];

			// Strings are shared by reference, which is enough because Java strings are immutable.
			myContainer.m_detailStr1 = m_detailStr1;
			myContainer.m_detailStr2 = m_detailStr2;
			myContainer.m_boolean1 = m_boolean1;
			myContainer.m_boolean2 = m_boolean2;

			return myContainer;

		}catch(Exception e){
			// Nothing in the try block declares a checked exception, so this only converts an
			// unexpected runtime failure, keeping just its message.
			throw new InternalError(e.getMessage());
		}
	}

	/**
	 * プロパティ設定 java 5.0以降を使用する場合は可変長引数を使えばカバーできる
	 *
	 * @param messageType
	 *            int イベント種類
	 * @param detail
	 *            int 汎用int値1
	 */
	public void setProperty(int messageType, int detail){
		// Also zeroes detail2 and detail3, so values from an earlier message do not survive this
		// call.
		setProperty(messageType, detail, 0, 0);
	}

	/**
	 * プロパティ設定 java 5.0以降を使用する場合は可変長引数を使えばカバーできる
	 *
	 * @param messageType
	 *            int イベント種類
	 * @param detail
	 *            int 汎用int値1
	 * @param detail2
	 *            int 汎用int値2
	 * @param detail3
	 *            int 汎用int値3
	 */
	public void setProperty(int messageType, int detail, int detail2, int detail3){
		// Only the type and the three int details change; the strings, double, booleans, date and
		// buffer keep their earlier values.
		m_messageType = messageType;
		m_detail = detail;
		m_detail2 = detail2;
		m_detail3 = detail3;
	}

	/**
	 * プロパティ設定 java 5.0以降を使用する場合は可変長引数を使えばカバーできる
	 *
	 * @param messageType
	 *            int イベント種類
	 * @param detailStr1
	 *            String 汎用String値1
	 * @param detailStr2
	 *            String 汎用String値2
	 */
	public void setProperty(int messageType, String detailStr1, String detailStr2){
		// Int details are left untouched, so a reused container may still hold numbers from a
		// previous message unless initialize was called.
		m_messageType = messageType;
		m_detailStr1 = detailStr1;
		m_detailStr2 = detailStr2;
	}

	/**
	 * プロパティ設定 java 5.0以降を使用する場合は可変長引数を使えばカバーできる
	 *
	 * @param messageType
	 *            int イベント種類
	 * @param datailStr1
	 *            String 汎用String値1
	 */
	public void setProperty(int messageType, String datailStr1){
		// detailStr2 is cleared to an empty string.
		setProperty(messageType, datailStr1, "");
	}

	/**
	 * カスタムクローンメソッド
	 * 浅いコピーの後、時刻とバッファを複製する
	 */
	protected Object clone2() {
		MessageContainer ret = null;

		try {
			// Object.clone copies every field shallowly and keeps the runtime class, so subclass
			// fields come along too. The class implements Cloneable, so the catch exists for the
			// compiler and yields null if ever reached.
			ret = (MessageContainer)super.clone();
			// Without these two copies the clone would share the Date and buffer with the
			// original, and writing to one would change the other.
			ret.m_date = (Date)m_date.clone();
			ret.m_byte = m_byte.clone();
		} catch (CloneNotSupportedException e) {
			ret = null;
		}

		return ret;
	}
}
