/*
 * Request holder for SET_MAIL that carries a mail-send settings object, which is null once
 * cleared. set copies only the reference, so containers joined by set share the settings. clone
 * follows set with a clone of the settings, so the copy owns its own.
 */
package commandMessage;

import systemSetting.MailSendSettingContainer;

/**
 * SET_MAIL コマンド要求パラメータ コンテナ
 */
public class SetMailReqParamContainer extends ReqParamContainer implements Cloneable
{
    /** 変更後のメール送信設定（現在値の複製に変更を加える） */
    public MailSendSettingContainer m_mailSendSetting;

    /**
     * コンストラクタ
     */
    public SetMailReqParamContainer()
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
        m_mailSendSetting = null;
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(SetMailReqParamContainer container)
    {
        super.set(container);
        m_mailSendSetting = container.m_mailSendSetting;
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            SetMailReqParamContainer myContainer = new SetMailReqParamContainer();
            myContainer.set(this);
            // This replaces the reference shared by set with a separate clone.
            if (m_mailSendSetting != null) myContainer.m_mailSendSetting = (MailSendSettingContainer)m_mailSendSetting.clone();
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
