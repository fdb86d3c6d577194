/*
 * Holds the USB transfer settings: the number of days to transfer and an authentication key.
 * initialize resets both, set copies both, and clone builds a new instance through set.
 */
package systemSetting;

/**
 * USBへのデータ転送の設定。
 */
public class USBTransferSettingContainer implements Cloneable {

    /** 転送日数のデフォルト */
    private static final int DEFAULT_TRANS_DAYS = 40;

    /** 転送日数 */
    public int m_transDays;
    /** 認証キー */
    public String m_authKey;

    public USBTransferSettingContainer() {
        initialize();
    }

    /**
     * 初期化
     */
    public void initialize() {
        // Defaults are 40 days and an empty key.
        m_transDays = DEFAULT_TRANS_DAYS;
        m_authKey = "";
    }

    /**
     * 設定をsetする
     */
    public void set(USBTransferSettingContainer container) {
        m_transDays = container.m_transDays;
        m_authKey = container.m_authKey;
    }

    /**
     * クローン作成
     */
    public Object clone() {
        USBTransferSettingContainer myContainer = new USBTransferSettingContainer();
        myContainer.set(this);
        return myContainer;
    }
}
