/*
 * Response holder for a single output value that starts at 0 and is reset to 0 by initialize. set
 * copies the value from another instance, and clone builds a new instance and copies it in through
 * set.
 */
package commandMessage;

/**
 * コマンドレスポンスパラメータ コンテナ
 */
public class GetPhnrOutResParamContainer extends ResParamContainer implements Cloneable {
    /** ePHNR出力値 */
    public int m_phnrOut = 0;

    public GetPhnrOutResParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時・クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        m_phnrOut = 0;
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param   container      自身のクラス
     */
    public void set(GetPhnrOutResParamContainer container) {
        try {
            // A null container causes a NullPointerException here, which is rethrown as a
            // RuntimeException.
            m_phnrOut = container.m_phnrOut;
        }
        catch(Exception e) 
        {
           throw new RuntimeException(e);
        }
    }
    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            GetPhnrOutResParamContainer myContainer = 
                new GetPhnrOutResParamContainer();
            myContainer.set(this);
            myContainer.m_phnrOut = m_phnrOut;
            return myContainer;
        } 
        catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
