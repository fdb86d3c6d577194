/*
 * Request for TEST_NTP carrying no parameters beyond those of ReqParamContainer, so each method
 * here simply forwards to the parent.
 */
package commandMessage;

/**
 * TEST_NTP コマンド要求パラメータ コンテナ（固有のパラメータなし）
 */
public class TestNTPReqParamContainer extends ReqParamContainer implements Cloneable
{
    /**
     * コンストラクタ
     */
    public TestNTPReqParamContainer()
    {
        // Each new instance starts in the state a later initialize() call restores.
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
    public void set(TestNTPReqParamContainer container)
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
            TestNTPReqParamContainer myContainer = new TestNTPReqParamContainer();
            // Copies the inherited request fields into the new instance.
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
