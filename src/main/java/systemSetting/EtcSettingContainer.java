package systemSetting;

/**
* <p>
* 3号館のその他設定用コンテナクラス
* </p>
* *
* <p>
* 親ウインドウにSystemSettingDialogを持ち、扱うデータ形式は以下の通り
* </p>
* ・EcoWeb3アカウント名 ・EcoWeb3テーブルID
*/
public class EtcSettingContainer implements Cloneable {


    // ------------
    // public定数
    // ------------

    /** デフォルトのEcoWeb3アカウント名 */
    public static final String DEFAULT_NAME = "エコ.Web";


    // ------------
    // public変数
    // ------------

    /** 自動デマンドで使用するEcoWeb3アカウント名 */
    public String m_ecoWeb3Name;

    /** 自動デマンドで使用するEcoWeb3テーブルID */
    public String m_ecoWeb3ID;


    /**
     * <p>
     * デフォルトコンストラクタ
     * </p>
     */
    public EtcSettingContainer() {

		initialize();
    }


    /**
     * <p>
     * コンテナの初期化 アカウント名はデフォルト名
     * </p>
     */
    public void initialize() {

		// Only the account name is set here. m_ecoWeb3ID stays null after construction.
		m_ecoWeb3Name = DEFAULT_NAME;
    }


    /**
     * <p>
     * 受け取ったコンテナの内容を自身のコンテナにコピー
     * </p> 
     * * 
     * <p>
     * コンテナの内容の一括設定が可能
     * </p>
     * @param container EtcSettingContainerを指定
     */
    public void set(final EtcSettingContainer container) {

		// The account name and the table ID are copied.
		m_ecoWeb3Name = container.m_ecoWeb3Name;
		m_ecoWeb3ID = container.m_ecoWeb3ID;

    }


    /**
     * <p>
     * Clone処理
     * </p> 
     * * 
     * <p>
     * EtcSettingContainerのコンテナインスタンスをコピーします
     * </p>
     * @return オブジェクトの参照
     */
    public Object clone() {

		try {
		    // The copy comes from the constructor and the name and table ID are assigned.
		    EtcSettingContainer myContainer = new EtcSettingContainer();
			myContainer.m_ecoWeb3Name = m_ecoWeb3Name;
			myContainer.m_ecoWeb3ID = m_ecoWeb3ID;

	    
		    return (Object)myContainer;
		
		} catch (Exception e) {
		    throw new InternalError(e.getMessage());
		}
    }
}
