/*
 * Response holder for TEST_DO with no fields of its own, so initialize(), set() and clone() all
 * work only on the inherited ResParamContainer state.
 */
package commandMessage;

/**
 * TEST_DO コマンド応答パラメータ コンテナ（結果とエラーメッセージのみ）
 */
public class TestDoResParamContainer extends ResParamContainer implements Cloneable
{
    /**
     * コンストラクタ
     */
    public TestDoResParamContainer()
    {
        // New instances start in the cleared state that initialize() restores.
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
    public void set(TestDoResParamContainer container)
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
            TestDoResParamContainer myContainer = new TestDoResParamContainer();
            // Copies the inherited fields into the new instance.
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
