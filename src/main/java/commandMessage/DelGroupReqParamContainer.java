/*
 * Holds the request parameters for DEL_GROUP: one int, m_group, on top of the ReqParamContainer
 * fields. initialize() sets it to 0, and set() copies the parent fields and then the group number.
 * clone() makes a fresh instance and fills it through set().
 */
package commandMessage;

/**
 * DEL_GROUP コマンド要求パラメータ コンテナ
 */
public class DelGroupReqParamContainer extends ReqParamContainer implements Cloneable
{
    /** 削除するグループ番号（1-32） */
    public int m_group;

    /**
     * コンストラクタ
     */
    public DelGroupReqParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        m_group = 0;
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(DelGroupReqParamContainer container)
    {
        super.set(container);
        m_group = container.m_group;
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            DelGroupReqParamContainer myContainer = new DelGroupReqParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            // Any exception thrown while building the copy comes out as InternalError, so callers
            // need no checked-exception handling.
            throw new InternalError(e.getMessage());
        }
    }
}
