/*
 * Holds the response parameters for GET_MAC: one address string on top of the ResParamContainer
 * fields. initialize() sets the address to an empty string, and set() copies the parent fields and
 * then the string reference. clone() creates a fresh instance and fills it through set().
 */
package commandMessage;

/**
 * GET_MAC コマンド応答パラメータ コンテナ
 */
public class GetMacResParamContainer extends ResParamContainer implements Cloneable
{
    /** MACアドレス */
    public String m_address;

    /**
     * コンストラクタ
     */
    public GetMacResParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        m_address = "";
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(GetMacResParamContainer container)
    {
        super.set(container);
        m_address = container.m_address;
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            GetMacResParamContainer myContainer = new GetMacResParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            // Any exception thrown while copying comes out as InternalError, so callers handle no
            // checked exception.
            throw new InternalError(e.getMessage());
        }
    }
}
