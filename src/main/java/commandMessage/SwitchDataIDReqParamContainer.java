/*
 * Request parameters for SWITCH_DATAID: a source and a target MicroLANContainer, each with a flag
 * telling whether it was given. The two containers are created with the object, initialize() and
 * set() reset and copy them in place without replacing the references, and clone() copies through
 * set().
 */
package commandMessage;

import ixneNo.MicroLANContainer;

/**
 * SWITCH_DATAID コマンド要求パラメータ コンテナ
 */
public class SwitchDataIDReqParamContainer extends ReqParamContainer implements Cloneable
{
    /** 引継ぎ元 MicroLANID_CH */
    public MicroLANContainer m_source = new MicroLANContainer();
    /** 引継ぎ先 MicroLANID_CH */
    public MicroLANContainer m_target = new MicroLANContainer();
    /** source 指定あり */
    public boolean m_sourceExist;
    /** target 指定あり */
    public boolean m_targetExist;

    /**
     * コンストラクタ
     */
    public SwitchDataIDReqParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        m_source.initialize();
        m_target.initialize();
        m_sourceExist = false;
        // Both flags start false, so a cleared request reports neither end as specified.
        m_targetExist = false;
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(SwitchDataIDReqParamContainer container)
    {
        super.set(container);
        // Copies into this object's own containers instead of taking the source's references.
        m_source.set(container.m_source);
        m_target.set(container.m_target);
        m_sourceExist = container.m_sourceExist;
        m_targetExist = container.m_targetExist;
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            SwitchDataIDReqParamContainer myContainer = new SwitchDataIDReqParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
