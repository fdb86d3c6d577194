/*
 * Holds the response parameters for GET_DOSTATUS: a fixed four-element int array of port states on
 * top of the ResParamContainer fields. initialize() zeroes it in place, set() copies it element by
 * element, and clone() builds a new instance through set().
 */
package commandMessage;

/**
 * GET_DOSTATUS コマンド応答パラメータ コンテナ
 */
public class GetDoStatusResParamContainer extends ResParamContainer implements Cloneable
{
    /** DO1..DO4 のポート状態 */
    public int[] m_portStatus = new int[4];

    /**
     * コンストラクタ
     */
    public GetDoStatusResParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        // The array is allocated once per instance and cleared in place, so its length stays 4.
        for (int i = 0; i < m_portStatus.length; i++) {
            m_portStatus[i] = 0;
        }
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(GetDoStatusResParamContainer container)
    {
        super.set(container);
        // Copies values into this instance's own array rather than taking the source's array; the
        // loop uses this array's length, 4.
        for (int i = 0; i < m_portStatus.length; i++) {
            m_portStatus[i] = container.m_portStatus[i];
        }
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            GetDoStatusResParamContainer myContainer = new GetDoStatusResParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            // Any exception thrown while copying is rethrown as InternalError.
            throw new InternalError(e.getMessage());
        }
    }
}
