/*
 * Response holder for SWITCH_DATAID that adds no fields; initialize() and set() call only the
 * ResParamContainer versions, and clone() copies through set().
 */
package commandMessage;

/**
 * SWITCH_DATAID コマンド応答パラメータ コンテナ（結果とエラーメッセージのみ）
 */
public class SwitchDataIDResParamContainer extends ResParamContainer implements Cloneable
{
    /**
     * コンストラクタ
     */
    public SwitchDataIDResParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        // With no local fields, the parent's reset clears everything this object holds.
        super.initialize();
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(SwitchDataIDResParamContainer container)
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
            SwitchDataIDResParamContainer myContainer = new SwitchDataIDResParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            // Any failure leaves clone() as an unchecked InternalError carrying the message.
            throw new InternalError(e.getMessage());
        }
    }
}
