/*
 * Response holder for GET_SOCKET that adds a command port number to the base result and error
 * message. initialize zeroes the port, set copies it, and clone fills a new instance through set.
 */
package commandMessage;

/**
 * GET_SOCKET コマンド応答パラメータ コンテナ
 */
public class GetSocketResParamContainer extends ResParamContainer implements Cloneable
{
    /** コマンド通信用ポート番号 */
    public int m_port;

    /**
     * コンストラクタ
     */
    public GetSocketResParamContainer()
    {
        // Needed because the base class does not reset its fields from its own constructor.
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        m_port = 0;
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(GetSocketResParamContainer container)
    {
        super.set(container);
        m_port = container.m_port;
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            GetSocketResParamContainer myContainer = new GetSocketResParamContainer();
            // The port is a primitive, so the copy made by set shares no state with this object.
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
