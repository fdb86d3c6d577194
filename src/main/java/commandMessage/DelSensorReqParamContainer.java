/*
 * Holds the request parameters for DEL_SENSOR. These are a MicroLAN sensor identifier, two flags
 * that record whether a sensor ID and a channel were given, and the channel text. initialize()
 * resets the MicroLAN object in place and clears the flags and the channel. set() copies field by
 * field, and clone() builds a new instance through set().
 */
package commandMessage;

import ixneNo.MicroLANContainer;

/**
 * DEL_SENSOR コマンド要求パラメータ コンテナ
 */
public class DelSensorReqParamContainer extends ReqParamContainer implements Cloneable
{
    /** 削除するセンサのMicroLANID（val、チャンネルは仮に1） */
    public MicroLANContainer m_microLAN = new MicroLANContainer();
    /** val（センサID）指定あり */
    public boolean m_needParamExist_SensorId;
    /** ch 指定あり（空文字でも指定ありとする） */
    public boolean m_needParamExist_Ch;
    /** ch の値（"" = 全チャンネル） */
    public String m_strChannel;

    /**
     * コンストラクタ
     */
    public DelSensorReqParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        // The MicroLAN object is created once per instance and reset in place, never replaced.
        m_microLAN.initialize();
        m_needParamExist_SensorId = false;
        m_needParamExist_Ch = false;
        m_strChannel = "";
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(DelSensorReqParamContainer container)
    {
        super.set(container);
        // Copies into this instance's own MicroLAN object instead of taking the source's
        // reference, so the two containers do not share it.
        m_microLAN.set(container.m_microLAN);
        m_needParamExist_SensorId = container.m_needParamExist_SensorId;
        m_needParamExist_Ch = container.m_needParamExist_Ch;
        // The channel string reference is shared with the source; the flags are what tell an empty
        // channel from an absent one.
        m_strChannel = container.m_strChannel;
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            DelSensorReqParamContainer myContainer = new DelSensorReqParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            // Any exception thrown while copying comes out as InternalError.
            throw new InternalError(e.getMessage());
        }
    }
}
