/*
 * A checked exception that carries its message and the parameter container built for a command
 * that was not recognised. A handler can therefore still read that container after catching the
 * exception.
 */
package commandMessage;

/**
 * 不明なコマンドを受信したとき CommandMessageConverter が投げる例外。
 * 受信したコマンド名（m_type）と m_intType = 99 を持つコンテナを保持する。
 */
public class CmdMsgCvtSetParamContainerUnknownCommandException extends Exception
{
    private static final long serialVersionUID = 1;

    /** 不明なコマンドのコンテナ */
    private final CommandParameterContainer m_container;

    public CmdMsgCvtSetParamContainerUnknownCommandException(String msg, CommandParameterContainer container)
    {
        super(msg);
        m_container = container;
    }

    /**
     * @return 不明なコマンドのコンテナ
     */
    public CommandParameterContainer getContainer()
    {
        return m_container;
    }
}
