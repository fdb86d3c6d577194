/*
 * Request holder for SET_FTPUPLOAD that carries a data-upload settings object, which is null once
 * cleared. set copies only the reference, so two containers joined by set share one settings
 * object. clone follows set with a clone of the settings, so the copy owns its own.
 */
package commandMessage;

import systemSetting.DataUploadSettingContainer;

/**
 * SET_FTPUPLOAD コマンド要求パラメータ コンテナ
 */
public class SetFTPUploadReqParamContainer extends ReqParamContainer implements Cloneable
{
    /** 変更後のデータアップロード設定（現在値の複製に変更を加える） */
    public DataUploadSettingContainer m_dataUploadSetting;

    /**
     * コンストラクタ
     */
    public SetFTPUploadReqParamContainer()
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
        m_dataUploadSetting = null;
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(SetFTPUploadReqParamContainer container)
    {
        super.set(container);
        m_dataUploadSetting = container.m_dataUploadSetting;
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            SetFTPUploadReqParamContainer myContainer = new SetFTPUploadReqParamContainer();
            myContainer.set(this);
            // This replaces the reference that set shared with a separate clone of the settings.
            if (m_dataUploadSetting != null) myContainer.m_dataUploadSetting = (DataUploadSettingContainer)m_dataUploadSetting.clone();
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
