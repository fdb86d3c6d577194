/*
 * Response holder for GET_VOLTAGE that adds an integer voltage state to the base result and error
 * message. initialize zeroes it, set copies it, and clone fills a new instance through set.
 */
package commandMessage;

/**
 * GET_VOLTAGE コマンド応答パラメータ コンテナ
 */
public class GetVoltageResParamContainer extends ResParamContainer implements Cloneable
{
    /** バッテリー電圧状態 */
    public int m_voltage;

    /**
     * コンストラクタ
     */
    public GetVoltageResParamContainer()
    {
        // The base class leaves the reset to subclasses, so this call sets the cleared state.
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        m_voltage = 0;
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(GetVoltageResParamContainer container)
    {
        super.set(container);
        m_voltage = container.m_voltage;
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            GetVoltageResParamContainer myContainer = new GetVoltageResParamContainer();
            // The voltage is a primitive, so the copy produced by set is independent of this
            // object.
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
