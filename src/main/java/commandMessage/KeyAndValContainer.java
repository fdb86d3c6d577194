package commandMessage;

/**
 * コマンドメッセージの KEY=VAL の組。CommandMessageParser が作る。
 */
public class KeyAndValContainer
{
    /** キー */
    public String m_key;
    /** 値（"=" が無いときは ""） */
    public String m_val;
}
