/*
 * Request holder with nothing to hold: initialize and set do nothing, and clone simply returns a
 * new instance.
 */
package commandMessage;

/**
 * get_distatusコマンドのリクエストパラメータ コンテナ。
 * このコマンドのリクエストパラメータはなし。
 */
public class GetDiStatusReqParamContainer extends ReqParamContainer implements Cloneable {

    /**
     * すべての値をクリアする。（生成時、初期化時に呼ばれる）
     */
    public void initialize()
    {
    }

    /**
     * 指定された値をこのコンテナに設定する。
     * @param   container このコンテナに設定する値
     */
    public void set(GetDiStatusReqParamContainer container)
    {
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            // No state is copied, since a new instance is identical to any other.
            GetDiStatusReqParamContainer myContainer = 
                new GetDiStatusReqParamContainer();
            return myContainer;
        }
        catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
