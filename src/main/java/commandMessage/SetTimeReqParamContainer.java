/*
 * Request parameters for SET_TIME holding one Date, null after initialize(); set() shares the
 * source's Date object, and clone() then gives its copy a separate Date from Date.clone().
 */
package commandMessage;

import java.util.Date;

/**
 * SET_TIME コマンド要求パラメータ コンテナ
 */
public class SetTimeReqParamContainer extends ReqParamContainer implements Cloneable
{
    /** 設定する日時（YYYYMMDD_HHNNSS） */
    public Date m_date;

    /**
     * コンストラクタ
     */
    public SetTimeReqParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        m_date = null;
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(SetTimeReqParamContainer container)
    {
        super.set(container);
        // Shares the same mutable Date, so changing it through one container changes it for both.
        m_date = container.m_date;
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            SetTimeReqParamContainer myContainer = new SetTimeReqParamContainer();
            myContainer.set(this);
            // Skipped when no date is set, because clone() on null would throw.
            if (m_date != null) myContainer.m_date = (Date)m_date.clone();
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
