/*
 * Request holder for SET_MTU that carries one integer MTU value, which is zero when cleared. set
 * copies the value, and clone fills a new instance through set.
 */
package commandMessage;

/**
 * SET_MTU コマンド要求パラメータ コンテナ
 */
public class SetMTUReqParamContainer extends ReqParamContainer implements Cloneable
{
    /** MTU値 */
    public int m_MTU;

    /**
     * コンストラクタ
     */
    public SetMTUReqParamContainer()
    {
        // The base class leaves initialization to subclasses, so this call clears both the flag
        // and the MTU.
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        m_MTU = 0;
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(SetMTUReqParamContainer container)
    {
        super.set(container);
        m_MTU = container.m_MTU;
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            SetMTUReqParamContainer myContainer = new SetMTUReqParamContainer();
            // The MTU is a primitive, so the copy shares nothing with this object.
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
