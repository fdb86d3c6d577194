package commandMessage;

/**
 * コマンド要求パラメータ コンテナの基底クラス。
 * 各コマンドの要求パラメータ コンテナはこのクラスを継承する。
 */
public class ReqParamContainer implements Cloneable
{
    /**
     * 必須パラメータが揃っているか（false のときコンバータはエラー応答を作る）。
     * 初期化子で true にしておく：initialize() で super.initialize() を呼ばない派生クラスや、
     * setParamContainer で false にされないコマンド（パラメータなしの GET_* など）はこの値のまま通る。
     */
    public boolean m_needParamExist = true;

    /**
     * すべての値をクリアする。
     * 派生クラスのフィールド初期化前に呼ばれないよう、ここのコンストラクタからは呼ばない。
     */
    public void initialize()
    {
        m_needParamExist = true;
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   コピー元
     */
    public void set(ReqParamContainer container)
    {
        m_needParamExist = container.m_needParamExist;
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
