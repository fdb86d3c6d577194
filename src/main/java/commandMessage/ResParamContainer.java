package commandMessage;

/**
 * コマンド応答パラメータ コンテナの基底クラス。
 * 各コマンドの応答パラメータ コンテナはこのクラスを継承する。
 */
public class ResParamContainer implements Cloneable
{
    /**
     * 実行結果（true = OK）。結果を設定しないコマンド（POST_*、成功時の SET_STARTINI）はこの初期値で応答する。
     */
    public boolean m_result = true;
    /** 失敗時のエラーメッセージ（応答の msg=） */
    public String m_errorMessage = "";

    /**
     * すべての値をクリアする。
     * 派生クラスのフィールド初期化前に呼ばれないよう、ここのコンストラクタからは呼ばない。
     */
    public void initialize()
    {
        m_result = true;
        m_errorMessage = "";
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   コピー元
     */
    public void set(ResParamContainer container)
    {
        m_result = container.m_result;
        m_errorMessage = container.m_errorMessage;
    }

    /**
     * このオブジェクトのコピーを返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }
}
