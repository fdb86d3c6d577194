package systemSetting;

/**
* <p>
* 3号館のデマンド設定用コンテナクラス
* </p>
* *
* <p>
* 親ウインドウにDemandSettingDialogを持ちデータ形式は以下の通り
* </p>
* <p>
* ・取り込み対象データID ・デマンドレベル閾値（レベル2-4） ・解除モード ・時限内の判定方法
* </p>
*/
public class DemandSettingContainer implements Cloneable {


    // ------------
    // public定数
    // ------------

    /** リアルタイムモードの設定(1) */
    public static final int REALTIME_MODE = 1;

    /** ラッチモードの設定(2) */
    public static final int LATCH_MODE = 2;

    /** 判定OFFの設定(0) */
    public static final int OFF = 0;

    /** 判定ONの設定(1) */
    public static final int ON = 1;

    /** デフォルトデマンドレベル4の閾値(500) */
    public static final double DEFAULT_LEVEL4 = 500.0;

    /** デフォルトデマンドレベル3の閾値(450) */
    public static final double DEFAULT_LEVEL3 = 450.0;

    /** デフォルトデマンドレベル2の閾値(350) */
    public static final double DEFAULT_LEVEL2 = 350.0;

    /** デフォルトデマンド発報モード(1:リアルモード) */
    public static final int DEFAULT_MODE = 1;

    /** デフォルトデマンド時限判定フラグ(OFF) */
    public static final int DEFAULT_TIMESPAN = 0;


    // ------------
    // public変数
    // ------------

    /** 取り込みを行うデマンド系データの登録ID **/
    public String m_dataID;

    /** デマンドレベルの設定閾値 **/
    public double m_level2;

    /**
     * No ordering of m_level2, m_level3 and m_level4 is enforced here. The defaults rise 350 < 450
     * < 500.
     */
    public double m_level3;

    public double m_level4;

    /** デマンド時限内の判定設定フラグ (デフォルトはOFF） **/
    public int m_timespan;

    /** デマンドアラーム解除モードの設定定数(REALTIME_MODE：リアルタイムモード LATCH_MODE：ラッチモード) **/
    public int m_alarmCtrlMode;

    /** 各アラーム発報時のデマンド値の評価に使用するデータの選択 **/
    public int m_judgeMode;


    /**
     * <p>
     * デフォルトコンストラクタ
     * </p>
     */
    public DemandSettingContainer() {
		initialize();
    }


    /**
     * <p>
     * コンテナの初期化 データIDは空文字列、各デマンドレベル閾値はデフォルト定数の値で設定 発報モードはリアルタイムモード
     * </p>
     */
    public void initialize() {

		m_dataID = "";
		m_level2 = DEFAULT_LEVEL2;
		m_level3 = DEFAULT_LEVEL3;
		m_level4 = DEFAULT_LEVEL4;
		m_timespan = DEFAULT_TIMESPAN;
		m_alarmCtrlMode = DEFAULT_MODE;
		// The judge mode starts at the same value (1) as the alarm release mode.
		m_judgeMode = DEFAULT_MODE;
    }


    /**
     * <p>
     * 受け取ったコンテナの内容を自身のコンテナにコピー
     * </p> 
     * * 
     * <p>
     * コンテナの内容の一括設定が可能
     * </p>
     * @param container DemandSettingContainerを指定
     */
    public void set(final DemandSettingContainer container) {

		// set2() copies the thresholds and set3() copies the data ID and the mode fields. Together
		// they cover every field, so a new field needs adding to one of them and to clone().
		set2(container);
		set3(container);
    }


    /**
     * <p>
     * 受け取ったコンテナの閾値情報を自身のコンテナにコピー
     * </p> 
     * * 
     * <p>
     * コンテナのデマンドレベル閾値情報の一括設定が可能
     * </p>
     * @param container DemandSettingContainerを指定
     */
    public void set2(final DemandSettingContainer container) {

    	m_level2 = container.m_level2;
    	m_level3 = container.m_level3;
    	m_level4 = container.m_level4;
    }


    /**
     * <p>
     * 受け取ったコンテナのモード設定情報を自身のコンテナにコピー
     * </p> 
     * * 
     * <p>
     * デマンドアラーム発報・解除モード設定情報の一括設定が可能
     * </p>
     * @param container DemandSettingContainerを指定
     */
    public void set3(final DemandSettingContainer container) {

    	m_dataID = container.m_dataID;
    	m_alarmCtrlMode = container.m_alarmCtrlMode;
    	m_judgeMode = container.m_judgeMode;
    	m_timespan = container.m_timespan;


    }


    /**
     * <p>
     * Clone処理
     * </p> 
     * * 
     * <p>
     * DemandSettingContainerのコンテナインスタンスをコピーします
     * </p>
     * @return オブジェクトの参照
     */
    public Object clone() {

		try {
		    // The copy is a fresh instance built through the constructor. All fields are
		    // primitives or Strings, so nothing mutable is shared with the original.
		    DemandSettingContainer myContainer = new DemandSettingContainer();
			myContainer.m_dataID = m_dataID;
			myContainer.m_level2 = m_level2;
		    myContainer.m_level3 = m_level3;
		    myContainer.m_level4 = m_level4;
		    myContainer.m_alarmCtrlMode = m_alarmCtrlMode;
			myContainer.m_judgeMode = m_judgeMode;
			myContainer.m_timespan = m_timespan;

	
		    return (Object)myContainer;
		
		} catch (Exception e) {
		    throw new InternalError(e.getMessage());
		}
    }
}
