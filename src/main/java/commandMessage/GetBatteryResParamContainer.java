/*
 * Holds the response parameters for GET_BATTERY: one int battery state on top of the
 * ResParamContainer fields. initialize() sets it to 0, and set() copies the parent fields and then
 * the state. clone() makes a fresh instance and fills it through set().
 */
package commandMessage;

/**
 * GET_BATTERY コマンド応答パラメータ コンテナ
 */
public class GetBatteryResParamContainer extends ResParamContainer implements Cloneable
{
    /** バッテリー状態 */
    public int m_battery;

    /**
     * コンストラクタ
     */
    public GetBatteryResParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        m_battery = 0;
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(GetBatteryResParamContainer container)
    {
        super.set(container);
        m_battery = container.m_battery;
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            GetBatteryResParamContainer myContainer = new GetBatteryResParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            // Any exception thrown while building the copy comes out as InternalError, so clone()
            // declares no checked exception.
            throw new InternalError(e.getMessage());
        }
    }
}
