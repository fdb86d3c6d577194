/*
 * Request holder with no values: initialize and set do nothing, and clone just returns a new
 * instance.
 */
package commandMessage;

/**
 * コマンドリクエストパラメータ コンテナ
 */
public class GetPhnrOutReqParamContainer extends ReqParamContainer implements Cloneable  {

    /**
     * すべての値をクリアする。（生成時・クリア時に呼ばれる）
     */
    public void initialize()
    {
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param   container       自身のクラス
     */
    public void set(GetPhnrOutReqParamContainer container)
    {
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            GetPhnrOutReqParamContainer myContainer = 
                new GetPhnrOutReqParamContainer();
            return myContainer;
        } 
        catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
