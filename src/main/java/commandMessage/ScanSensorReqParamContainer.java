/*
 * Request holder for SCAN_SENSOR. It carries the type and address strings with their presence
 * flags, a nested MicroLAN identifier object, an execution time limit and an optional log message.
 * initialize returns every field to its empty value, set copies the fields one by one, and clone
 * fills a new instance through set.
 */
package commandMessage;

import ixneNo.MicroLANContainer;

/**
 * SCAN_SENSOR コマンド要求パラメータ コンテナ。
 * SensorControllerの空きリスト（m_freedatalist）でスキャン要求の保持にも使われる。
 */
public class ScanSensorReqParamContainer extends ReqParamContainer implements Cloneable
{
    /** 通信種別（type） */
    public String m_type;
    /** アドレス（addr、50文字まで） */
    public String m_id;
    /** typeから作るMicroLANID（"00000000000000"+type+"_1"） */
    public MicroLANContainer m_microLAN = new MicroLANContainer();
    /** type 指定あり */
    public boolean m_needParamExist_type;
    /** addr 指定あり */
    public boolean m_needParamExist_id;
    /** スキャンの最大実行時間（SensorCommManager.getMaxScanExecutionTime） */
    public int m_maxexctime;
    /** スキャン結果の詳細（ログ用、null = なし） */
    public String m_logmsg;

    /**
     * コンストラクタ
     */
    public ScanSensorReqParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        m_type = "";
        m_id = "";
        // The nested object is reset in place rather than replaced, so the container keeps the
        // instance created by the field initializer.
        m_microLAN.initialize();
        // Both presence flags start false, so a field counts as given only after the parser sets
        // its flag.
        m_needParamExist_type = false;
        m_needParamExist_id = false;
        m_maxexctime = 0;
        m_logmsg = null;
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(ScanSensorReqParamContainer container)
    {
        super.set(container);
        m_type = container.m_type;
        m_id = container.m_id;
        // The nested identifier is filled through its own set rather than by sharing the
        // reference, so copy and source keep separate MicroLAN container instances.
        m_microLAN.set(container.m_microLAN);
        m_needParamExist_type = container.m_needParamExist_type;
        m_needParamExist_id = container.m_needParamExist_id;
        m_maxexctime = container.m_maxexctime;
        m_logmsg = container.m_logmsg;
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            ScanSensorReqParamContainer myContainer = new ScanSensorReqParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
