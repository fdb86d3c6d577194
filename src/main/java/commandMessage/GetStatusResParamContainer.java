/*
 * Response holder for GET_STATUS that holds the current time plus five integer status codes on top
 * of the base result and message. set copies every field, including the Date reference itself.
 * clone then gives the copy its own Date object.
 */
package commandMessage;

import java.util.Date;

/**
 * GET_STATUS コマンド応答パラメータ コンテナ
 */
public class GetStatusResParamContainer extends ResParamContainer implements Cloneable
{
    /** 現在時刻 */
    public Date m_time = new Date();
    /** バッテリー状態（-2 = 対象外） */
    public int m_bat;
    /** デマンドレベル */
    public int m_demand;
    /** 契約容量オーバー（1 = あり） */
    public int m_over;
    /** センサエラー（1 = あり） */
    public int m_sensor;
    /** パトライトエラー（1 = あり） */
    public int m_phn;

    /**
     * コンストラクタ
     */
    public GetStatusResParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        // A new Date is created here rather than resetting the old one, because set may have left
        // this field pointing at another container's Date.
        m_time = new Date();
        m_bat = 0;
        m_demand = 0;
        m_over = 0;
        m_sensor = 0;
        m_phn = 0;
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(GetStatusResParamContainer container)
    {
        super.set(container);
        m_time = container.m_time;
        m_bat = container.m_bat;
        m_demand = container.m_demand;
        m_over = container.m_over;
        m_sensor = container.m_sensor;
        m_phn = container.m_phn;
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            GetStatusResParamContainer myContainer = new GetStatusResParamContainer();
            myContainer.set(this);
            // set shares the source's Date, so the clone swaps in a copy. Changing one container's
            // time afterwards leaves the other's unchanged.
            if (m_time != null) myContainer.m_time = (Date)m_time.clone();
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
