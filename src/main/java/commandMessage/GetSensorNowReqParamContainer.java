/*
 * Holds the request parameters for GET_SENSORNOW: one data ID string on top of the
 * ReqParamContainer fields. initialize() sets the ID to an empty string, and set() copies the
 * parent fields and then the ID reference. clone() creates a fresh instance and fills it through
 * set(), so the copy has the same type.
 */
package commandMessage;

/**
 * GET_SENSORNOW コマンド要求パラメータ コンテナ
 */
public class GetSensorNowReqParamContainer extends ReqParamContainer implements Cloneable
{
    /** 計測値を取得するデータID */
    public String m_dataID;

    /**
     * コンストラクタ
     */
    public GetSensorNowReqParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        m_dataID = "";
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(GetSensorNowReqParamContainer container)
    {
        super.set(container);
        m_dataID = container.m_dataID;
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            GetSensorNowReqParamContainer myContainer = new GetSensorNowReqParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            // Any exception thrown while building the copy is rethrown as InternalError rather
            // than a checked exception.
            throw new InternalError(e.getMessage());
        }
    }
}
