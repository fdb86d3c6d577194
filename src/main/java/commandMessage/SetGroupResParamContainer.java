/*
 * Response holder that adds nothing to the base class. initialize, set and clone only handle the
 * inherited result flag and error message.
 */
package commandMessage;

/**
 * SET_GROUP コマンド応答パラメータ コンテナ（結果とエラーメッセージのみ）
 */
public class SetGroupResParamContainer extends ResParamContainer implements Cloneable
{
    /**
     * コンストラクタ
     */
    public SetGroupResParamContainer()
    {
        // Needed because the base class does not call initialize itself.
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
    public void set(SetGroupResParamContainer container)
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
            // A new instance is filled through set, and any exception becomes an InternalError.
            SetGroupResParamContainer myContainer = new SetGroupResParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
