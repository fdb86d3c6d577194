/*
 * Holds the alarm mail settings as public fields. The constructor fills defaults through
 * initialize, and set copies every field from another instance. clone builds a fresh instance and
 * copies into it, so the clone has its own recipient array holding the same strings.
 */
package systemSetting;

/**
 * 警報メールの送信設定。
 */
public class MailSendSettingContainer implements Cloneable {

    /** 送信先の数 */
    private static final int MAX_SEND_TO = 5;
    /** SMTPポートのデフォルト */
    private static final int DEFAULT_SMTP_PORT = 25;

    /** 送信先 */
    public String[] m_sendTo = new String[MAX_SEND_TO];
    /** SMTPサーバ */
    public String m_SMTPAddress;
    /** SMTPポート */
    public int m_SMTPPort;
    /** SMTP認証を行うか */
    public boolean m_needAuthenticate;
    /** 認証ユーザ */
    public String m_userName;
    /** 認証パスワード */
    public String m_password;
    /** 送信元 */
    public String m_from;

    public MailSendSettingContainer() {
        initialize();
    }

    /**
     * 初期化
     */
    public void initialize() {
        for (int i = 0; i < MAX_SEND_TO; i++) {
            m_sendTo[i] = "";
        }
        m_SMTPAddress = "";
        // The port defaults to 25 and authentication stays off until it is enabled.
        m_SMTPPort = DEFAULT_SMTP_PORT;
        m_needAuthenticate = false;
        m_userName = "";
        m_password = "";
        m_from = "";
    }

    /**
     * 設定をsetする(送信先は自分の配列へ値をコピー)
     */
    public void set(MailSendSettingContainer container) {
        // Exactly five recipient slots are copied. The source's m_sendTo must have at least five
        // elements, or ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < MAX_SEND_TO; i++) {
            m_sendTo[i] = container.m_sendTo[i];
        }
        m_SMTPAddress = container.m_SMTPAddress;
        m_SMTPPort = container.m_SMTPPort;
        m_needAuthenticate = container.m_needAuthenticate;
        m_userName = container.m_userName;
        m_password = container.m_password;
        m_from = container.m_from;
    }

    /**
     * クローン作成
     */
    public Object clone() {
        // Building through the constructor gives the clone its own array before set fills it,
        // whereas Object.clone would share the array.
        MailSendSettingContainer myContainer = new MailSendSettingContainer();
        myContainer.set(this);
        return myContainer;
    }
}
