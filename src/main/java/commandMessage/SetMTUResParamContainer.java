/*
 * Response holder that adds nothing to the base class. initialize, set and clone only handle the
 * inherited result flag and error message.
 */
package commandMessage;

/**
 * SET_MTU コマンド応答パラメータ コンテナ（結果とエラーメッセージのみ）
 */
public class SetMTUResParamContainer extends ResParamContainer implements Cloneable
{
    /**
     * コンストラクタ
     */
    public SetMTUResParamContainer()
    {
        // The base constructor does not initialize, so this call must.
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
    public void set(SetMTUResParamContainer container)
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
            SetMTUResParamContainer myContainer = new SetMTUResParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
