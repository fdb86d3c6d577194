/*
 * Holds the upload settings for two servers, one slot per index in parallel arrays (address,
 * on/off mode, day count, interval string, start hour, user name, password), plus four on/off data
 * flags that both servers share. The constructor allocates the arrays and fills them with defaults
 * through initialize. set and clone copy each slot one by one, so two containers never share an
 * array. The interval string is a one-letter prefix followed by a number, which getIntervalType
 * and getInterval split apart. isValid uses isServerValid and those two parsers to check one
 * server's slot together with the shared flags; it logs the first bad field and returns false.
 */
package systemSetting;

import common.Trace;

/**
* <p>
* 3号館のFTP送信、Webサーバーへのデータ送信設定用コンテナクラス
* </p>
* <p>
* 選択されたサーバーに対して設定した日数間隔でデータを
* 送信（demand,data）
* </p>
* *
* <p>
* 親ウインドウにEtcSystemSettingDialogを持ち、扱うデータ形式は以下の通り ・サーバーアドレス ・転送モード(0：OFF、1：ON）
* ・転送日数(1-60) ・転送間隔 (h@：転送間隔を＠時間、n@：＠日間隔で転送、m@：毎月＠日に転送、t：30分毎に転送) ・転送開始時間
* ・FTP接続用ユーザー名 ・FTP接続用パスワード
* </p>
*/
public class DataUploadSettingContainer implements Cloneable {


    // ------------
    // public定数
    // ------------
    /** OFF(転送モードで使う) */
    public static final int OFF = 0;

    /** ON(転送モードで使う） */
    public static final int ON = 1;

    /** デフォルトIPアドレス */
    public static final String DEFAULT_IP = "";

    /** デフォルトパスワード */
    public static final String DEFAULT_PASS = "";

    /** デフォルトユーザー名 */
    public static final String DEFAULT_USER = "";

    /** デフォルト転送モード */
    public static final int DEFAULT_MODE = 0;

    /** デフォルト転送日数(3) */
    public static final int DEFAULT_DAY = 3;

    /** デフォルト転送間隔 (1日ごと) */
    public static final String DEFAULT_INTERVAL = "n1";

    /** デフォルト送信時刻（時間）(1:00) */
    public static final int DEFAULT_TIME = 1;

    /** デフォルトジャーナルデータ送信設定 On */
    public static final int DEFAULT_DATA = 1;

    /** デフォルト日報送信設定 On */
    public static final int DEFAULT_DAY_DEMAND = 1;

    /** デフォルト日別データ設定 On */
    public static final int DEFAULT_DAY_DAILY = 1;

    /** デフォルトデマンド設定  On */
    public static final int DEFAULT_DEMAND = 1;

    /** サーバー数 */
    public static final int NUM_OF_SERVER = 2;

    /**
	 * <p>
	 * 時間単位でのデータアップロード
	 * </p>
	 */
    public static final int INTERVAL_TYPE_HOUR = 0;

    /**
	 * <p>
	 * 日数間隔でのデータアップロード
	 * </p>
	 */
    public static final int INTERVAL_TYPE_DAY = 1;

    /**
	 * <p>
	 * 毎月指定した日にデータアップロード
	 * </p>
	 */
    public static final int INTERVAL_TYPE_DAY_OF_MONTH = 2;

    /**
	 * <p>
	 * 30分毎のデータアップロード
	 * </p>
	 */
    public static final int INTERVAL_TYPE_HALFHOUR = 3;

    /**
	 * <p>
	 * 該当する時間タイプなし
	 * </p>
	 */
    public static final int INTERVAL_TYPE_INVALID = -1;

    /**
	 * <p>
	 * 時間単位でのデータアップロードを示す文字列型 hで「時間に１回」の意
	 * </p>
	 */
    public static final char INTERVAL_PREHOUR = 'h';

    /**
	 * <p>
	 * 日数単位でのデータアップロードを示す文字列型 nで「n日間隔」の意
	 * </p>
	 */
    public static final char INTERVAL_PREDAY = 'n';

    /**
	 * <p>
	 * 毎月指定した日にデータアップロードを示す文字列型 mで「毎月指定日に一回」の意
	 * </p>
	 */
    public static final char INTERVAL_PREDAY_OF_MONTH = 'm';

    /**
	 * <p>
	 * 30分単位でのデータアップロードを示す文字列型 tで「30分間隔」の意
	 * </p>
	 */
    public static final char INTERVAL_PREHALFHOUR = 't';

    // ------------
    // public変数
    // ------------

    /** FTPサーバーIPアドレス (m_FTPAddress[0]：第1サーバー m_FTPAddress[1]：第2サーバー) */
    public String[] m_FTPAddress;

    /** FTPサーバー転送モード*/
    public int[] m_FTPMode;

    /** FTPサーバー転送日数*/
    public int[] m_transDays;

    /** FTPサーバー転送間隔*/
    public String[] m_interval;

    /** FTPサーバー開始時間*/
    public int[] m_startTime;

    /** FTPサーバーユーザー名*/
    public String[] m_userName;

    /** FTPサーバーパスワード*/
    public String[] m_password;

    /** ジャーナルデータ送信のON/OFF **/
    public int m_data;

    /** 日報送信のON/OFF **/
    public int m_day_demand;

    /** 日別データ送信のON/OFF **/
    public int m_day_daily;

    /** デマンド送信のON/OFF **/
    public int m_demand;


    // ------------
    // private変数
    // ------------

	private Trace m_trace = Trace.getInstance();


	/**
     * <p>
     * デフォルトコンストラクタ
     * </p>
     */
    public DataUploadSettingContainer() {
		// Every array must exist, with NUM_OF_SERVER (2) slots, before initialize runs, because
		// initialize writes into each index without allocating.
		m_FTPAddress = new String[NUM_OF_SERVER];
		m_FTPMode = new int[NUM_OF_SERVER];
		m_transDays = new int[NUM_OF_SERVER];
		m_interval = new String[NUM_OF_SERVER];
		m_startTime = new int[NUM_OF_SERVER];
		m_userName = new String[NUM_OF_SERVER];
		m_password = new String[NUM_OF_SERVER];
		initialize();
    }


    /**
     * <p>
     * コンテナの初期化 接続用パラメータは空文字、転送モードはOFF
     * </p>
     */
    public void initialize() {
		// Every server slot gets the same defaults: an empty address, mode OFF, 3 days, interval
		// "n1" (every day), start hour 1 and an empty user name and password; each of the four
		// shared data flags is set to 1.
		for (int i = 0; i < NUM_OF_SERVER; i++) {
			m_FTPAddress[i] = DEFAULT_IP;
			m_FTPMode[i] = DEFAULT_MODE;
			m_transDays[i] = DEFAULT_DAY;
			m_interval[i] = DEFAULT_INTERVAL;
			m_startTime[i] = DEFAULT_TIME;
			m_userName[i] = DEFAULT_USER;
			m_password[i] = DEFAULT_PASS;
		}
		m_data = DEFAULT_DATA;
		m_day_demand = DEFAULT_DAY_DEMAND;
		m_day_daily = DEFAULT_DAY_DAILY;
		m_demand = DEFAULT_DEMAND;
    }


    /**
     * <p>
     * 受け取ったコンテナの内容を自身のコンテナにコピー
     * </p> 
     * * 
     * <p>
     * コンテナの内容の一括設定が可能
     * </p>
     * @param container DataUploadSettingContainerを指定
     */
    public void set(final DataUploadSettingContainer container) {
		// Copies values into this container's own arrays rather than taking the source's arrays,
		// so later edits to either container do not show in the other. The source must have at
		// least NUM_OF_SERVER entries in each array.
		for (int i = 0; i < NUM_OF_SERVER; i++) {
			m_FTPAddress[i] = container.m_FTPAddress[i];
			m_FTPMode[i] = container.m_FTPMode[i];
			m_transDays[i] = container.m_transDays[i];
			m_interval[i] = container.m_interval[i];
			m_startTime[i] = container.m_startTime[i];
			m_userName[i] = container.m_userName[i];
			m_password[i] = container.m_password[i];
		}
		m_data = container.m_data;
		m_day_demand = container.m_day_demand;
		m_day_daily = container.m_day_daily;
		m_demand = container.m_demand;
    }


    /**
     * <p>
     * FTP送信の時間タイプを取得
     * </p> 
     * * 
     * <p>
     * 転送間隔の先頭文字に合わせたINTで値を返す
     * </p>
     * @param serverID 第2サーバーの場合1を指定、第1サーバーの場合0を指定
     * @return 返却値 int:INTERVAL_TYPE_HOUR(0)：タイプが時間（h）の場合 INTERVAL_TYPE_DAY_OF_MONTH(2)：タイプが日付（m）の場合
     *         ・タイプが日数（n）の場合INTERVAL_TYPE_DAY(1) ・タイプが30分（t）の場合INTERVAL_TYPE_HALFHOUR(3)
     *         ・該当しない場合INTERVAL_TYPE_INVALID(-1)
     */
    public int getIntervalType(int serverID) {

		// The result depends only on the first character of the interval string. For example "h6"
		// gives INTERVAL_TYPE_HOUR (0), "m15" gives INTERVAL_TYPE_DAY_OF_MONTH (2), "t" gives
		// INTERVAL_TYPE_HALFHOUR (3) and "x3" falls to the default branch and stays
		// INTERVAL_TYPE_INVALID (-1).
		int type = INTERVAL_TYPE_INVALID;

		// An empty string has no first character, so it returns INVALID here, before charAt is
		// called.
		if (m_interval[serverID].length() < 1) {
		    return type;
		}

		char prefix = m_interval[serverID].charAt(0);
		switch (prefix) {
		    case INTERVAL_PREHOUR :
		    	type = INTERVAL_TYPE_HOUR;
		    	break;
		    case INTERVAL_PREDAY :
		        type = INTERVAL_TYPE_DAY;
		        break;
		    case INTERVAL_PREDAY_OF_MONTH :
		        type = INTERVAL_TYPE_DAY_OF_MONTH;
		        break;
		    case INTERVAL_PREHALFHOUR :
		        type = INTERVAL_TYPE_HALFHOUR;
		        break;
		    default :
		        break;
		}
		return type;
    }


    /**
     * <p>
     * FTP送信の間隔を上記のフォーマットに合わせて取得
     * </p> 
     * 
     * <p>
     * 転送間隔の先頭文字以降の数値をINTで返す
     * </p>
     * 
     * @param serverID 第2サーバーの場合1を指定、第1サーバーの場合0を指定
     * @return 返却値 h：＠時間、n：＠日、m：＠日 に合わせたINT型の値（t、または不正な場合は0）
     */
    public int getInterval(int serverID) {

		// Zero is the value returned for every case that has no usable number, and isValid relies
		// on that to reject such intervals.
		int time = 0;

		// A bare "t" carries no number, so it returns 0 without parsing.
		if (m_interval[serverID].equals(String.valueOf(INTERVAL_PREHALFHOUR))) {
			return time;
		}
		if (m_interval[serverID].length() < 1) {
		    return time;
		}

		try {
		    // The number after the prefix is parsed, whatever the prefix letter: "n7" gives 7 and
		    // "m15" gives 15. "h" alone leaves an empty substring, and "nX" leaves one that is not
		    // a number; both throw, are logged below, and return 0.
		    time = Integer.parseInt(m_interval[serverID].substring(1));
		} catch (Exception e) {
			m_trace.out(2, getClass().getName() + "[getInterval]", "FTP interval is invalid > " + m_interval[serverID]);
		}
		return time;
    }


	/**
	 * <p>
	 * サーバーアドレスと転送モードの確認
	 * </p>
	 * @param serverID 第2サーバーの場合1を指定、第1サーバーの場合0を指定
	 * @return 返却値 true：正しい値の場合 false：不正な値の場合
	 */
	public boolean isServerValid(int serverID) {

		// FTP IPアドレスの確認
		if (m_FTPAddress[serverID].equals(DEFAULT_IP)) {
			// An empty address counts as not configured, because DEFAULT_IP is the empty string.
			m_trace.out(2, getClass().getName() + "[isValid]", "FTP Server address is invalid > " + m_FTPAddress[serverID]);
			return false;
		}
		// FTP転送モードの確認
		if (m_FTPMode[serverID] < OFF || 1 < m_FTPMode[serverID]) {
			// Only OFF (0) and ON (1) are accepted as the transfer mode.
			m_trace.out(2, getClass().getName() + "[isValid]", "FTP mode is invalid > " + m_FTPMode[serverID]);
			return false;
		}
		return true;
	}

    /**
     * <p>
     * DataUploadSettingContainerの各フィールド情報の確認
     * </p> 
     * 
     * <p>
     * ・サーバーアドレス（空文字はだめ） ・転送モード(0：OFF、1：ON）
     * ・転送間隔(h@,n@,m@,t) ・転送開始時間(1-23) ・転送日数(1-60)
     * ・各データ送信のON/OFF
     * </p>
     * 
     * @param serverID 第2サーバーの場合1を指定、第1サーバーの場合0を指定
     * @return 返却値 true：上記項目が全て正しい値の限り false：上記項目が一項目でも不正な値の場合
     */
    public boolean isValid(int serverID) {

        // FTP IPアドレスの確認
        if (!isServerValid(serverID)) {
			// The address and mode checks run first, so a server with no address is rejected
			// before its interval or times are looked at.
			return false;
		}

		// FTP転送間隔の確認
		if (INTERVAL_TYPE_INVALID == getIntervalType(serverID)) {
		    m_trace.out(2, getClass().getName() + "[isValid]", "FTP interval is invalid > " + m_interval[serverID]);
		    return false;
		}


		// ＠が０の場合は無限ループを避けるためfalseを返す。
		// 　ただし30分毎送信("t")は＠を持たないため対象外とする。
		if ((getInterval(serverID) == 0) && (INTERVAL_TYPE_HALFHOUR != getIntervalType(serverID))) {
			// Intervals such as "n0", "h" and "nX" all make getInterval return 0, so they are
			// rejected here. "t" also returns 0 but is let through, because the half-hour type
			// needs no number.
			m_trace.out(2, getClass().getName() + "[isValid]", "FTP interval is invalid > " + m_interval[serverID]);
			return false;
		}

		// FTP開始時間の確認
        if (m_startTime[serverID] <= 0 || 23 < m_startTime[serverID]) {
            // The accepted start hour is 1 to 23, so the default of 1 passes and hour 0 is
            // rejected.
            m_trace.out(2, getClass().getName() + "[isValid]", "FTP start time is invalid > " + m_startTime[serverID]);
            return false;
        }

        // FTP転送期間の確認
		if (m_transDays[serverID] < 1 || 60 < m_transDays[serverID]) {
			// The accepted day count is 1 to 60; the default of 3 is inside that range.
			m_trace.out(2, getClass().getName() + "[isValid]", "FTP transfer days is invalid > " + m_transDays[serverID]);
			return false;
		}
        
		// This flag and the three below are shared by both servers, so a bad value makes isValid
		// fail whichever serverID is passed.
		if (m_data < OFF || 1 < m_data) {
			m_trace.out(2, getClass().getName() + "[isValid]", "FTP data is invalid > " + m_data);
			return false;
		}

		if (m_day_demand < OFF || 1 < m_day_demand) {
			m_trace.out(2, getClass().getName() + "[isValid]", "FTP day_demand is invalid > " + m_day_demand);
			return false;
		}

		if (m_day_daily < OFF || 1 < m_day_daily) {
			m_trace.out(2, getClass().getName() + "[isValid]", "FTP day_daily is invalid > " + m_day_daily);
			return false;
		}

		if (m_demand < OFF || 1 < m_demand) {
			m_trace.out(2, getClass().getName() + "[isValid]", "FTP demand is invalid > " + m_demand);
			return false;
		}

		return true;
    }


    /**
     * <p>
     * Clone処理
     * </p> 
     * * 
     * <p>
     * DataUploadSettingContainerのコンテナインスタンスをコピーします
     * </p>
     * @return オブジェクトの参照
     */
    public Object clone() {
		// The copy is built through the constructor, so it gets fresh arrays, and the values are
		// then assigned one slot at a time. The clone and the original share no array; the String
		// elements they hold are immutable, so sharing those is harmless.
		try {
			DataUploadSettingContainer myContainer = new DataUploadSettingContainer();
			for (int i = 0; i < NUM_OF_SERVER; i++) {
				myContainer.m_FTPAddress[i] = m_FTPAddress[i];
				myContainer.m_FTPMode[i] = m_FTPMode[i];
				myContainer.m_transDays[i] = m_transDays[i];
				myContainer.m_interval[i] = m_interval[i];
				myContainer.m_startTime[i] = m_startTime[i];
				myContainer.m_userName[i] = m_userName[i];
				myContainer.m_password[i] = m_password[i];
			}
			myContainer.m_data = m_data;
			myContainer.m_day_demand = m_day_demand;
			myContainer.m_day_daily = m_day_daily;
			myContainer.m_demand = m_demand;
			return (Object) myContainer;
		} catch (Exception e) {
			throw new InternalError(e.getMessage());
	    }
    }

}
