/*
 * Holds one log row. The two-argument constructor stamps the current time, while the empty
 * constructor leaves every field null.
 */
package systemLog;

import java.util.Date;

/**
 * システムログの1行: 種別、日時、内容。
 */
public class LogItemContainer {

    /** 種別 */
    public String m_type;
    /** 日時 */
    public Date m_date;
    /** 内容 */
    public String m_log;

    public LogItemContainer() {
    }

    /**
     * 日時は現在。
     */
    public LogItemContainer(String type, String log) {
        m_type = type;
        m_date = new Date();
        m_log = log;
    }
}
