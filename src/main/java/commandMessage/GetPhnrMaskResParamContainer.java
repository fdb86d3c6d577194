/*
 * Response holder for a single mask value, which starts at 255 both in the field initializer and
 * in initialize. set copies the value from another instance, and clone constructs a new instance
 * and copies it in.
 */
package commandMessage;

/**
 * コマンドレスポンスパラメータ コンテナ
 */
public class GetPhnrMaskResParamContainer extends ResParamContainer implements Cloneable {
    /** ePHNRマスク値 */
    public int m_phnrMask = 255;

    public GetPhnrMaskResParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時・クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        // Restores the same 255 that the field declaration gives, so a cleared object matches a
        // newly built one.
        m_phnrMask = 255;
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param   container      自身のクラス
     */
    public void set(GetPhnrMaskResParamContainer container) {
        try {
            // A null container causes a NullPointerException here, which is rethrown as a
            // RuntimeException.
            m_phnrMask = container.m_phnrMask;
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
            GetPhnrMaskResParamContainer myContainer = 
                new GetPhnrMaskResParamContainer();
            myContainer.set(this);
            myContainer.m_phnrMask = m_phnrMask;
            return myContainer;
        } 
        catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
