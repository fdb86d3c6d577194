package commandMessage;

/**
 * コマンドレスポンスパラメータ コンテナ
 */
public class GetPhnCmdResParamContainer extends ResParamContainer implements Cloneable {
    /** PHNコマンド パラメータコンテナ */
    public PhnCmdParamContainer m_phnCmdParam = new PhnCmdParamContainer();
    /** PHNRコマンド パラメータコンテナ */
    public PhnRCmdParamContainer m_phnRCmdParam = new PhnRCmdParamContainer();
    
    /**
     * コンストラクタ
     */
    public GetPhnCmdResParamContainer()
    {
        initialize();	
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        // Both parameter containers are reset.
        m_phnCmdParam.initialize();
        m_phnRCmdParam.initialize();
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(GetPhnCmdResParamContainer container)
    {
        try{
            // Copies of the parameter containers are assigned, so the two objects do not share them.
            m_phnCmdParam = (PhnCmdParamContainer)container.m_phnCmdParam.clone();
            m_phnRCmdParam = (PhnRCmdParamContainer)container.m_phnRCmdParam.clone();
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try{
            GetPhnCmdResParamContainer myContainer = 
                            new GetPhnCmdResParamContainer();
            // set copies the parameter containers, so the copy does not share them with this
            // object.
            myContainer.set(this);
            return myContainer;
        }
        catch(Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
