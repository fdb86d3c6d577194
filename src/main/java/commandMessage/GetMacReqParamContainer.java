/*
 * Holds the request parameters for GET_MAC, with no fields beyond ReqParamContainer. initialize()
 * and set() only defer to the parent. clone() builds a new instance of this type and copies into
 * it through set(), so the copy has the same class.
 */
package commandMessage;

/**
 * GET_MAC コマンド要求パラメータ コンテナ（固有のパラメータなし）
 */
public class GetMacReqParamContainer extends ReqParamContainer implements Cloneable
{
    /**
     * コンストラクタ
     */
    public GetMacReqParamContainer()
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
    public void set(GetMacReqParamContainer container)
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
            GetMacReqParamContainer myContainer = new GetMacReqParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            // A failure while copying surfaces as InternalError rather than a checked exception.
            throw new InternalError(e.getMessage());
        }
    }
}
