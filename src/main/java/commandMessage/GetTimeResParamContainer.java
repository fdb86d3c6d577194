/*
 * Response holder for GET_TIME with one Date that this class creates once and only changes in
 * place. initialize stamps the Date with the current clock, and set copies the source's
 * millisecond value into it.
 */
package commandMessage;

import java.util.Date;

/**
 * GET_TIME コマンド応答パラメータ コンテナ
 */
public class GetTimeResParamContainer extends ResParamContainer implements Cloneable
{
    /** 現在時刻（setTimeで上書きされるため常に非null） */
    public Date m_time = new Date();

    /**
     * コンストラクタ
     */
    public GetTimeResParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        // Mutating the existing Date instead of assigning a new one keeps the same object for the
        // container's whole life.
        m_time.setTime(System.currentTimeMillis());
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(GetTimeResParamContainer container)
    {
        super.set(container);
        // Copying the millisecond value rather than the reference keeps each container's Date
        // separate, so clone needs no extra Date copy.
        m_time.setTime(container.m_time.getTime());
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            GetTimeResParamContainer myContainer = new GetTimeResParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
