/*
 * Request holder for SET_GROUP that carries an array of group settings. set copies only the array
 * reference. clone rebuilds the array at the same length and clones each non-null entry, so a
 * clone shares neither the array nor its filled elements with the source.
 */
package commandMessage;

import systemSetting.GroupSettingContainer;

/**
 * SET_GROUP コマンド要求パラメータ コンテナ
 */
public class SetGroupReqParamContainer extends ReqParamContainer implements Cloneable
{
    /** 変更後のグループ設定一覧 */
    public GroupSettingContainer[] m_groupSetting;

    /**
     * コンストラクタ
     */
    public SetGroupReqParamContainer()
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
    public void set(SetGroupReqParamContainer container)
    {
        super.set(container);
        m_groupSetting = container.m_groupSetting;
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            SetGroupReqParamContainer myContainer = new SetGroupReqParamContainer();
            myContainer.set(this);
            if (m_groupSetting != null) {
                // A new array is needed because set left the copy pointing at this object's array.
                myContainer.m_groupSetting = new GroupSettingContainer[m_groupSetting.length];
                for (int i = 0; i < m_groupSetting.length; i++) {
                    // Null slots stay null, so a source of length 3 with a gap at index 1 yields a
                    // clone with the same gap.
                    if (m_groupSetting[i] != null) myContainer.m_groupSetting[i] = (GroupSettingContainer)m_groupSetting[i].clone();
                }
            }
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
