/*
 * Holds the request parameters for DEL_DEMAND: one int, m_val, on top of the ReqParamContainer
 * fields. The constructor and initialize() set it to 0, and set() copies the parent fields before
 * m_val. clone() builds a fresh instance and fills it through set().
 */
package commandMessage;

/**
 * DEL_DEMAND コマンド要求パラメータ コンテナ
 */
public class DelDemandReqParamContainer extends ReqParamContainer implements Cloneable
{
    /** 削除する最大デマンド記録（0-12） */
    public int m_val;

    /**
     * コンストラクタ
     */
    public DelDemandReqParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        m_val = 0;
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(DelDemandReqParamContainer container)
    {
        super.set(container);
        m_val = container.m_val;
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            DelDemandReqParamContainer myContainer = new DelDemandReqParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            // Any exception thrown while building the copy comes out as InternalError, so clone()
            // declares no checked exception.
            throw new InternalError(e.getMessage());
        }
    }
}
