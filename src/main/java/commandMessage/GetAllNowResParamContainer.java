/*
 * Holds the response parameters for GET_ALLNOW: an array of measurement entries sized to the
 * larger of the sensor and channel limits. initialize() allocates the array anew and fills each
 * slot with an initialized entry whose data ID is empty. set() builds a new array with the
 * source's length and a new entry for each slot, and clone() copies through set().
 */
package commandMessage;

import ixneNo.IxneNoContainer;
import measurementData.ResponseMeasurementData;

/**
 * GET_ALLNOW コマンド応答パラメータ コンテナ
 */
public class GetAllNowResParamContainer extends ResParamContainer implements Cloneable
{
    /**
     * 全センサの計測値。ファサードが先頭から詰めて上書きし、コンバータは最初の空のデータIDで止まる。
     * そのため全要素を空（データID ""）のコンテナで埋め、計測データ一覧より短くならない大きさにする。
     */
    public ResponseMeasurementData[] m_measurementDataRes;

    /**
     * コンストラクタ
     */
    public GetAllNowResParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        // Sized to whichever limit is larger; for example, a sensor limit of 8 and a channel limit
        // of 16 give 16 slots.
        int size = Math.max(IxneNoContainer.getMaxSensorCount(), IxneNoContainer.getMaxChannelCount());
        m_measurementDataRes = new ResponseMeasurementData[size];
        for (int i = 0; i < size; i++) {
            m_measurementDataRes[i] = new ResponseMeasurementData();
            m_measurementDataRes[i].initialize();
            // An empty data ID marks a slot as unused, so every slot starts out empty.
            m_measurementDataRes[i].m_dataID = "";
        }
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(GetAllNowResParamContainer container)
    {
        super.set(container);
        // A new array is built with the source's length, not the current limits, so the copy has
        // the same number of slots and shares no entry objects with the source.
        m_measurementDataRes = new ResponseMeasurementData[container.m_measurementDataRes.length];
        for (int i = 0; i < m_measurementDataRes.length; i++) {
            m_measurementDataRes[i] = new ResponseMeasurementData();
            m_measurementDataRes[i].set(container.m_measurementDataRes[i]);
            // The data ID is assigned explicitly after set(), so each copied entry carries the
            // source entry's ID.
            m_measurementDataRes[i].m_dataID = container.m_measurementDataRes[i].m_dataID;
        }
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            GetAllNowResParamContainer myContainer = new GetAllNowResParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            // Any exception thrown while copying comes out as InternalError.
            throw new InternalError(e.getMessage());
        }
    }
}
