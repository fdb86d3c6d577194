/*
 * Request parameters for TEST_DO: a four-slot array of output instructions where -1 means leave
 * that output alone. initialize() fills every slot with -1, and set() copies element by element
 * into this object's own array, so a clone never shares it.
 */
package commandMessage;

/**
 * TEST_DO コマンド要求パラメータ コンテナ
 */
public class TestDoReqParamContainer extends ReqParamContainer implements Cloneable
{
    /** DO1..DO4 の指示（0/1、-1 = 制御しない） */
    public int[] m_do = new int[4];

    /**
     * コンストラクタ
     */
    public TestDoReqParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        for (int i = 0; i < m_do.length; i++) {
            m_do[i] = -1;
        }
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(TestDoReqParamContainer container)
    {
        super.set(container);
        for (int i = 0; i < m_do.length; i++) {
            // The loop runs over this array's length, so the source array needs at least four
            // elements.
            m_do[i] = container.m_do[i];
        }
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            TestDoReqParamContainer myContainer = new TestDoReqParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
