/*
 * Response holder for SET_SENSOR that declares no fields, so initialize() and set() only call the
 * ResParamContainer versions and all of its state is inherited.
 */
package commandMessage;

/**
 * SET_SENSOR コマンド応答パラメータ コンテナ（結果とエラーメッセージのみ）
 */
public class SetSensorResParamContainer extends ResParamContainer implements Cloneable
{
    /**
     * コンストラクタ
     */
    public SetSensorResParamContainer()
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
    public void set(SetSensorResParamContainer container)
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
            SetSensorResParamContainer myContainer = new SetSensorResParamContainer();
            // The copy is made by the constructor plus set(), not Object.clone(), so it carries
            // exactly what the parent's set() transfers.
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
