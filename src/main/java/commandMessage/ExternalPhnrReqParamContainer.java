/*
 * Request holder for one integer control value, which starts at DEFAULT_CONTROL (0) and is
 * restored to it by initialize. set copies the value from another instance. clone builds a fresh
 * instance and copies only m_Control, so inherited request fields take the values a new instance
 * gets from its constructor.
 */
package commandMessage;

/**
 * コマンドリクエストパラメータ コンテナ
 */
public class ExternalPhnrReqParamContainer extends ReqParamContainer implements Cloneable  {

    public int m_Control;

    static final int DEFAULT_CONTROL = 0;

    /**
     * コンストラクタ
     */
    public ExternalPhnrReqParamContainer() {
        initialize();
    }
    
    /**
     * すべての値をクリアする。（生成時・クリア時に呼ばれる）
     */
    public void initialize() {
        m_Control = DEFAULT_CONTROL;
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param   container       自身のクラス
     */

    public void set(ExternalPhnrReqParamContainer container) {
        m_Control = container.m_Control;
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            ExternalPhnrReqParamContainer myContainer = 
                new ExternalPhnrReqParamContainer();
            myContainer.m_Control = m_Control;
            return myContainer;
        } 
        catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }

}
