/*
 * Holds the response parameters for GET_PASSA: one string on top of the ResParamContainer fields.
 * initialize() sets it to an empty string, and set() copies the parent fields and then the string
 * reference. clone() builds a fresh instance and copies into it through set(), so the copy has the
 * same type.
 */
package commandMessage;

/**
 * GET_PASSA コマンド応答パラメータ コンテナ
 */
public class GetPasswordAdminResParamContainer extends ResParamContainer implements Cloneable
{
    /** 管理者パスワード */
    public String m_password;

    /**
     * コンストラクタ
     */
    public GetPasswordAdminResParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        m_password = "";
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(GetPasswordAdminResParamContainer container)
    {
        super.set(container);
        m_password = container.m_password;
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            GetPasswordAdminResParamContainer myContainer = new GetPasswordAdminResParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            // Any exception thrown while building the copy comes out as InternalError rather than
            // a checked exception.
            throw new InternalError(e.getMessage());
        }
    }
}
