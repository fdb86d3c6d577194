/*
 * Request holder for SET_NETWORK that carries a network settings object, which is null once
 * cleared. set copies only the reference, so containers joined by set share the settings. clone
 * follows set with a clone of the settings, so the copy owns its own.
 */
package commandMessage;

import systemSetting.NetworkSettingContainer;

/**
 * SET_NETWORK コマンド要求パラメータ コンテナ
 */
public class SetNetworkReqParamContainer extends ReqParamContainer implements Cloneable
{
    /** 変更後のネットワーク設定（現在値の複製に変更を加える） */
    public NetworkSettingContainer m_networkSetting;

    /**
     * コンストラクタ
     */
    public SetNetworkReqParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        // Null means no settings are attached, and clone checks for null before copying.
        m_networkSetting = null;
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(SetNetworkReqParamContainer container)
    {
        super.set(container);
        m_networkSetting = container.m_networkSetting;
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            SetNetworkReqParamContainer myContainer = new SetNetworkReqParamContainer();
            myContainer.set(this);
            // This replaces the reference shared by set with a separate clone.
            if (m_networkSetting != null) myContainer.m_networkSetting = (NetworkSettingContainer)m_networkSetting.clone();
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
