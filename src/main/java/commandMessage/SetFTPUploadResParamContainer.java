/*
 * Response holder that adds nothing to the base class. initialize, set and clone only handle the
 * inherited result flag and error message.
 */
package commandMessage;

/**
 * SET_FTPUPLOAD コマンド応答パラメータ コンテナ（結果とエラーメッセージのみ）
 */
public class SetFTPUploadResParamContainer extends ResParamContainer implements Cloneable
{
    /**
     * コンストラクタ
     */
    public SetFTPUploadResParamContainer()
    {
        // The base constructor does not reset fields, so this call does it.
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
    public void set(SetFTPUploadResParamContainer container)
    {
        super.set(container);
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            // clone builds a fresh instance and copies through set, and any exception is turned
            // into an InternalError.
            SetFTPUploadResParamContainer myContainer = new SetFTPUploadResParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
