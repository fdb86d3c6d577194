/*
 * Response holder for the GET_SENSORNOW command that adds one nested measurement object to the
 * base result flag and error message. The constructor clears everything through initialize, set
 * copies from another instance, and clone fills a new instance through set.
 */
package commandMessage;

import measurementData.ResponseMeasurementData;

/**
 * GET_SENSORNOW コマンド応答パラメータ コンテナ
 */
public class GetSensorNowResParamContainer extends ResParamContainer implements Cloneable
{
    /** センサ計測値 */
    public ResponseMeasurementData m_measurementDataRes = new ResponseMeasurementData();

    /**
     * コンストラクタ
     */
    public GetSensorNowResParamContainer()
    {
        // The base class never calls initialize from its own constructor, so each subclass
        // constructor must make this call to reach a cleared state.
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        m_measurementDataRes.initialize();
        // The identifier is forced to an empty string after the nested reset, so a cleared
        // response always carries "" here.
        m_measurementDataRes.m_dataID = "";
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(GetSensorNowResParamContainer container)
    {
        super.set(container);
        m_measurementDataRes.set(container.m_measurementDataRes);
        // The identifier is copied explicitly after the nested set so it matches the source.
        m_measurementDataRes.m_dataID = container.m_measurementDataRes.m_dataID;
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            GetSensorNowResParamContainer myContainer = new GetSensorNowResParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
