/*
 * Holds the response parameters for DEL_GROUP, with nothing beyond the ResParamContainer fields.
 * initialize() and set() only defer to the parent. clone() builds a new instance of this class and
 * copies into it through set().
 */
package commandMessage;

/**
 * DEL_GROUP コマンド応答パラメータ コンテナ（結果とエラーメッセージのみ）
 */
public class DelGroupResParamContainer extends ResParamContainer implements Cloneable
{
    /**
     * コンストラクタ
     */
    public DelGroupResParamContainer()
    {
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
    public void set(DelGroupResParamContainer container)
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
            DelGroupResParamContainer myContainer = new DelGroupResParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            // A failure while copying is rethrown as InternalError, so clone() declares no checked
            // exception.
            throw new InternalError(e.getMessage());
        }
    }
}
