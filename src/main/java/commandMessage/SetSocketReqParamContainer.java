/*
 * Request parameters for SET_SOCKET: the inherited request fields plus one port number, which
 * initialize() resets to 0 and set() copies by value.
 */
package commandMessage;

/**
 * SET_SOCKET コマンド要求パラメータ コンテナ
 */
public class SetSocketReqParamContainer extends ReqParamContainer implements Cloneable
{
    /** コマンド通信用ポート番号 */
    public int m_socket;

    /**
     * コンストラクタ
     */
    public SetSocketReqParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        // Zero is the cleared value, so a new request carries port 0 until a caller assigns one.
        m_socket = 0;
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(SetSocketReqParamContainer container)
    {
        super.set(container);
        m_socket = container.m_socket;
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            SetSocketReqParamContainer myContainer = new SetSocketReqParamContainer();
            // A plain int copy, so the clone shares no state through this field.
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
