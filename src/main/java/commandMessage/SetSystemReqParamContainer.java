/*
 * Request parameters for SET_SYSTEM: a name, an NTP server address and two settings objects, all
 * null after initialize(). set() copies the four as references, so both containers then point at
 * the same settings objects; clone() calls set() and then swaps each non-null settings object for
 * the result of its own clone().
 */
package commandMessage;

import systemSetting.PasswordSettingContainer;
import systemSetting.USBTransferSettingContainer;

/**
 * SET_SYSTEM コマンド要求パラメータ コンテナ
 */
public class SetSystemReqParamContainer extends ReqParamContainer implements Cloneable
{
    /** システム名 */
    public String m_name;
    /** パスワード設定（現在値の複製に変更を加える） */
    public PasswordSettingContainer m_passwordSetting;
    /** NTPサーバアドレス */
    public String m_ntpIpAddress;
    /** USB転送設定（現在値の複製に変更を加える） */
    public USBTransferSettingContainer m_usbTransferSetting;

    /**
     * コンストラクタ
     */
    public SetSystemReqParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        m_name = null;
        m_passwordSetting = null;
        m_ntpIpAddress = null;
        m_usbTransferSetting = null;
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(SetSystemReqParamContainer container)
    {
        super.set(container);
        m_name = container.m_name;
        // Reference copy only, so after set() a change made through either container's settings
        // object shows in both.
        m_passwordSetting = container.m_passwordSetting;
        m_ntpIpAddress = container.m_ntpIpAddress;
        m_usbTransferSetting = container.m_usbTransferSetting;
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            SetSystemReqParamContainer myContainer = new SetSystemReqParamContainer();
            myContainer.set(this);
            // The null checks let a cleared request be cloned; calling clone() on null would throw
            // and end up as InternalError.
            if (m_passwordSetting != null) myContainer.m_passwordSetting = (PasswordSettingContainer)m_passwordSetting.clone();
            if (m_usbTransferSetting != null) myContainer.m_usbTransferSetting = (USBTransferSettingContainer)m_usbTransferSetting.clone();
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
