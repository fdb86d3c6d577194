/*
 * Request holder for SET_SENSOR that holds an array of channel containers. initialize allocates a
 * new array and fills every slot with an empty container. set allocates another array of the
 * source's length and clones each element into it, and clone fills a new instance through set.
 */
package commandMessage;

import ixneNo.IxneNoContainer;

/**
 * SET_SENSOR コマンド要求パラメータ コンテナ
 */
public class SetSensorReqParamContainer extends ReqParamContainer implements Cloneable
{
    /**
     * 変更するセンサ設定。id が出るたびに次の要素へ進む。
     * コンバータは要素を置き換える前に m_microLANIDCh を使うので、全要素を空のコンテナで埋めておく。
     * 要素数はパーサの上限と同じ IxneNoContainer.getMaxChannelCount()。
     */
    public IxneNoContainer[] m_ixneno;

    /**
     * コンストラクタ
     */
    public SetSensorReqParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        // A new array is allocated on every reset, so an array handed out earlier is not cleared
        // by a later initialize.
        m_ixneno = new IxneNoContainer[IxneNoContainer.getMaxChannelCount()];
        for (int i = 0; i < m_ixneno.length; i++) {
            m_ixneno[i] = new IxneNoContainer();
        }
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(SetSensorReqParamContainer container)
    {
        super.set(container);
        // The length follows the source array rather than getMaxChannelCount, and every slot
        // receives a clone of the matching source element instead of the same reference.
        m_ixneno = new IxneNoContainer[container.m_ixneno.length];
        for (int i = 0; i < m_ixneno.length; i++) {
            m_ixneno[i] = (IxneNoContainer)container.m_ixneno[i].clone();
        }
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            // The constructor allocates a full array, which set then replaces with one sized to
            // the source.
            SetSensorReqParamContainer myContainer = new SetSensorReqParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
