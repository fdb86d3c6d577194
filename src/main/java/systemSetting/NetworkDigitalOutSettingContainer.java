/*
 * Holds the settings for a networked digital output. These are the receiver IP addresses, a port,
 * one output pattern for each level 0 to 6, patterns for over-target and error, a mask, and the
 * last pattern output. The receiver addresses are kept both as the raw semicolon-separated string
 * and as the split array. setIPAddress updates the two together, so initialize, set and clone all
 * go through it. set and clone copy every other field from another instance, copying the command
 * array element by element.
 */
package systemSetting;

import common.StringConverter;

public class NetworkDigitalOutSettingContainer implements Cloneable {
    /**
     * デフォルトIPアドレス
     */
    public static final String DEFAULT_IP = "";
    /**
     * デフォルトポート
     */
    public static final int DEFAULT_PORT = 10000;

    /**
     * デフォルトパターン値（０アラーム）
     */
    public static final int DEFAULT_PHN_R_LEVEL0 = 0;
    /**
     * デフォルトパターン値（アンテナレベル１）
     */
    public static final int DEFAULT_PHN_R_LEVEL1 = 2;
    /**
     * デフォルトパターン値（アンテナレベル２）
     */
    public static final int DEFAULT_PHN_R_LEVEL2 = 6;
    /**
     * デフォルトパターン値（アンテナレベル３）
     */
    public static final int DEFAULT_PHN_R_LEVEL3 = 14;
    /**
     * デフォルトパターン値（アンテナレベル４）
     */
    public static final int DEFAULT_PHN_R_LEVEL4 = 30;
    /**
     * デフォルトパターン値（アンテナレベル５）
     */
    public static final int DEFAULT_PHN_R_LEVEL5 = 62;
    /**
     * デフォルトパターン値（アンテナレベル６）
     */
    public static final int DEFAULT_PHN_R_LEVEL6 = 126;

    /**
     * デフォルトパターン値（アラーム７）
     */
    public static final int DEFAULT_PHN_R_OVER = 128;
    /**
     * デフォルトパターン値（エラー）
     */
    public static final int DEFAULT_PHN_R_ERROR = 1;
    /**
     * パターンレベル数
     */
    public static final int PHN_R_LEVELCOUNT = 7;
    /**
     * patternマスク値
     */
    public static final int DEFAULT_PHN_R_MASK = 255;

    /**
     * Default pattern per level, filled by the static block below: level n has bits 1 to n set, so
     * level 3 is 14 = binary 1110 and level 6 is 126 = binary 1111110, while the over-target value
     * 128 uses bit 7 and the error value 1 uses bit 0, all inside the 8-bit mask 255.
     */
    public static final int[] DEFAULT_DO_COMMAND = new int[PHN_R_LEVELCOUNT];

    /**
     * Created by its field initializer before the constructor body runs, so it is already set when
     * the constructor's initialize call reaches setIPAddress.
     */
    private StringConverter m_stringConverter = new StringConverter();

    /**
     * コマンド配列
     */
    public int[] m_digitalOutCommand = new int[PHN_R_LEVELCOUNT];

    /**
     * Raw receiver string; m_IPAddressArray holds the same text split on ';'. It is private, so
     * outside code reads it through getIPAddress.
     */
    private String m_IPAddress;
    public String[] m_IPAddressArray;
    /**
     * ポート番号
     */
    public int m_portNo;

    /**
     * 目標値超過時の出力値
     */
    public int m_digitalOutCommandOver = DEFAULT_PHN_R_OVER;

    /**
     * エラー時の出力値
     */
    public int m_digitalOutCommandError = DEFAULT_PHN_R_ERROR;

    /**
     * コマンド マスク値
     */
    public int m_digitalOutCommandMask = DEFAULT_PHN_R_MASK;

    /**
     * 最終出力値
     */
    public int m_digitalOutLastStatus = 0;

    /**
     * デフォルトコマンド配列の初期化
     */
    static {
        DEFAULT_DO_COMMAND[0] = DEFAULT_PHN_R_LEVEL0;
        DEFAULT_DO_COMMAND[1] = DEFAULT_PHN_R_LEVEL1;
        DEFAULT_DO_COMMAND[2] = DEFAULT_PHN_R_LEVEL2;
        DEFAULT_DO_COMMAND[3] = DEFAULT_PHN_R_LEVEL3;
        DEFAULT_DO_COMMAND[4] = DEFAULT_PHN_R_LEVEL4;
        DEFAULT_DO_COMMAND[5] = DEFAULT_PHN_R_LEVEL5;
        DEFAULT_DO_COMMAND[6] = DEFAULT_PHN_R_LEVEL6;

    }

    public NetworkDigitalOutSettingContainer() {
        initialize();
    }

    /**
     * 初期化
     */
    public void initialize() {
        setIPAddress(DEFAULT_IP);
        this.m_portNo = DEFAULT_PORT;
        this.m_digitalOutCommandOver = DEFAULT_PHN_R_OVER;
        // Copies the defaults element by element instead of sharing DEFAULT_DO_COMMAND, so editing
        // this instance's commands leaves the static defaults intact.
        for (int i = 0; i < PHN_R_LEVELCOUNT; i++) {
            m_digitalOutCommand[i] = DEFAULT_DO_COMMAND[i];
        }
        m_digitalOutCommandError = DEFAULT_PHN_R_ERROR;
        m_digitalOutCommandMask = DEFAULT_PHN_R_MASK;
        m_digitalOutLastStatus = 0;

    }

    /**
     * 受信先IP設定
     * @param strIP 受信先IP
     * @return 成功状態を示すフラグ
     */
    public boolean setIPAddress(String strIP) {
        // The raw string is stored before splitting, so if splitString throws a RuntimeException
        // the method returns false with m_IPAddress already updated while m_IPAddressArray still
        // holds the previous split.
        m_IPAddress = strIP;
        try {
            m_IPAddressArray = m_stringConverter.splitString(strIP, ";");
        } catch (RuntimeException e){
            e.printStackTrace();
            return false;
        }
        return true;

    }

    /***
     * 受信先IP取り出す
     * @return 受信先IP
     */
    public String getIPAddress() {
        return m_IPAddress;
    }


    /**
     * 設定をsetする
     * @param container NetworkDigitalOutSettingContainerのデータコンテナ
     */
    public void set(NetworkDigitalOutSettingContainer container) {
        // Copies the raw string and lets setIPAddress rebuild m_IPAddressArray here, rather than
        // copying the source's array field.
        setIPAddress(container.m_IPAddress);
        m_portNo = container.m_portNo;
        m_digitalOutCommandOver = container.m_digitalOutCommandOver;
        for (int i = 0; i < PHN_R_LEVELCOUNT; i++) {
            m_digitalOutCommand[i] = container.m_digitalOutCommand[i];
        }
        m_digitalOutCommandError = container.m_digitalOutCommandError;
        m_digitalOutCommandMask = container.m_digitalOutCommandMask;
        m_digitalOutLastStatus = container.m_digitalOutLastStatus;
    }


    /**
     * クローン作成
     * @return NetworkDigitalOutSettingContainerのクローン
     */
    public Object clone() {
        try {
            // Starts from a freshly initialized instance instead of Object.clone, so the command
            // array is never shared; the catch turns any exception into InternalError.
            NetworkDigitalOutSettingContainer myContainer = new NetworkDigitalOutSettingContainer();
            myContainer.setIPAddress( m_IPAddress );
            myContainer.m_portNo = m_portNo;
            myContainer.m_digitalOutCommandOver = m_digitalOutCommandOver;
            for( int i = 0; i < PHN_R_LEVELCOUNT; i++ ) {
                myContainer.m_digitalOutCommand[i] = m_digitalOutCommand[i];
            }
            myContainer.m_digitalOutCommandError = m_digitalOutCommandError;
            myContainer.m_digitalOutCommandMask = m_digitalOutCommandMask;
            myContainer.m_digitalOutLastStatus = m_digitalOutLastStatus;
            return myContainer;
        }
        catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }

}
