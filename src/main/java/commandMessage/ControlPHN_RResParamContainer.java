/*
 * Response holder with no values of its own beyond m_errorMessage, which initialize clears to the
 * empty string. set copies nothing, so only clone, through super.clone, carries state over to a
 * new object.
 */
package commandMessage;

/**
 * コマンドレスポンスパラメータ コンテナ
 */
public class ControlPHN_RResParamContainer extends ResParamContainer implements Cloneable {
    /**
     * コンストラクタ
     */
    public ControlPHN_RResParamContainer() {
        initialize();
    }
    /**
     * すべての値をクリアする。（生成時・クリア時に呼ばれる）
     */
    public void initialize() {
        m_errorMessage = "";
    }
    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(ControlPHN_RResParamContainer container) 
    {
    }
    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        ControlPHN_RResParamContainer obj;
        try {
            obj = (ControlPHN_RResParamContainer)super.clone();
        } 
        catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
        return obj;
    }
}
