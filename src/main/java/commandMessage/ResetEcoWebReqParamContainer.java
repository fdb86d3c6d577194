/*
 * Request holder for a command with no parameters of its own. Its state is only the base flag, so
 * initialize, set and clone do nothing beyond forwarding to the base class.
 */
package commandMessage;

/**
 * RESET_ECOWEB コマンド要求パラメータ コンテナ（固有のパラメータなし）
 */
public class ResetEcoWebReqParamContainer extends ReqParamContainer implements Cloneable
{
    /**
     * コンストラクタ
     */
    public ResetEcoWebReqParamContainer()
    {
        // The base constructor does not reset fields, so this call sets m_needParamExist to true.
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(ResetEcoWebReqParamContainer container)
    {
        super.set(container);
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            // clone builds a fresh instance and copies through set, rethrowing any failure as
            // InternalError.
            ResetEcoWebReqParamContainer myContainer = new ResetEcoWebReqParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
