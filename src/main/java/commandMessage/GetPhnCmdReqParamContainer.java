/*
 * Holds request parameters that two commands share, with nothing beyond the ReqParamContainer
 * fields. initialize() and set() only call the parent. clone() builds a new instance of this class
 * and copies into it through set(), so the copy keeps the concrete type.
 */
package commandMessage;

/**
 * GET_PHNCMD / GET_PHNRCMD コマンド要求パラメータ コンテナ（固有のパラメータなし）
 */
public class GetPhnCmdReqParamContainer extends ReqParamContainer implements Cloneable
{
    /**
     * コンストラクタ
     */
    public GetPhnCmdReqParamContainer()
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
    public void set(GetPhnCmdReqParamContainer container)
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
            GetPhnCmdReqParamContainer myContainer = new GetPhnCmdReqParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            // A failure while copying comes out as InternalError, so clone() declares no checked
            // exception.
            throw new InternalError(e.getMessage());
        }
    }
}
