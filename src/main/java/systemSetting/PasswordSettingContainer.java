/*
 * Holds the guest and administrator passwords for BASIC authentication. initialize restores the
 * built-in defaults, set copies both fields, and clone builds a new instance through set.
 */
package systemSetting;

/**
 * BASIC認証のパスワード設定。
 */
public class PasswordSettingContainer implements Cloneable {

    /** ゲストパスワードのデフォルト */
    private static final String DEFAULT_GUEST_PASSWORD = "";
    /** 管理者パスワードのデフォルト */
    private static final String DEFAULT_ADMIN_PASSWORD = "eco";

    /** ゲストパスワード */
    public String m_guestPassword;
    /** 管理者パスワード */
    public String m_adminPassword;

    public PasswordSettingContainer() {
        initialize();
    }

    /**
     * 初期化
     */
    public void initialize() {
        m_guestPassword = DEFAULT_GUEST_PASSWORD;
        m_adminPassword = DEFAULT_ADMIN_PASSWORD;
    }

    /**
     * 設定をsetする
     */
    public void set(PasswordSettingContainer container) {
        m_guestPassword = container.m_guestPassword;
        m_adminPassword = container.m_adminPassword;
    }

    /**
     * クローン作成
     */
    public Object clone() {
        // The clone is a new object holding the same two strings. Reassigning a field on one copy
        // does not affect the other.
        PasswordSettingContainer myContainer = new PasswordSettingContainer();
        myContainer.set(this);
        return myContainer;
    }
}
