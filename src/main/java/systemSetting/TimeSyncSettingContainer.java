/*
 * Holds the NTP server address, which is empty after initialize. set copies it, and clone returns
 * a new instance carrying the same address.
 */
package systemSetting;

/**
 * 時刻同期(NTP)の設定。
 */
public class TimeSyncSettingContainer implements Cloneable {

    /** NTPサーバ */
    public String m_NTPAddress;

    public TimeSyncSettingContainer() {
        initialize();
    }

    /**
     * 初期化
     */
    public void initialize() {
        m_NTPAddress = "";
    }

    /**
     * 設定をsetする
     */
    public void set(TimeSyncSettingContainer container) {
        m_NTPAddress = container.m_NTPAddress;
    }

    /**
     * クローン作成
     */
    public Object clone() {
        TimeSyncSettingContainer myContainer = new TimeSyncSettingContainer();
        myContainer.set(this);
        return myContainer;
    }
}
