/*
 * Request for STOP_ECOWEB with no parameters of its own; all its state is inherited from
 * ReqParamContainer, and each method here forwards to the parent.
 */
package commandMessage;

/**
 * STOP_ECOWEB コマンド要求パラメータ コンテナ（固有のパラメータなし）
 */
public class StopEcoWebReqParamContainer extends ReqParamContainer implements Cloneable
{
    /**
     * コンストラクタ
     */
    public StopEcoWebReqParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        // No local fields, so the parent's reset is all that is needed.
        super.initialize();
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(StopEcoWebReqParamContainer container)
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
            StopEcoWebReqParamContainer myContainer = new StopEcoWebReqParamContainer();
            // The fresh instance receives the inherited fields through set().
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
