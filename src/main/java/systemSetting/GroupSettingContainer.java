/*
 * Holds one group: an ID, a name, scale min and max, two unit names, a target flag and a
 * fixed-size array of sensor data IDs. The array size is taken once from SystemBehavior when the
 * class is loaded, and every container uses that size. initialize marks the group as unused by
 * setting m_ID to INVALID_GROUP_ID (-1). set and clone copy the array element by element, so two
 * containers never share one array.
 */
package systemSetting;

import common.SystemBehavior;

/**
* <p>
* グループを保持するためのクラス
* </p>
*/
public class GroupSettingContainer implements Cloneable {


    // ------------
    // public定数
    // ------------

	/** デフォルトのグループ名 */
    public static final String DEFAULT_NAME = "";

	/** 旧カレンダーUIの最小目盛り */
	public static final double DEFAULT_SCALE_MIN = 0;

	/** 旧カレンダーUIの最大目盛り */
	public static final double DEFAULT_SCALE_MAX = 0;

	/** 単位1 */
	public static final String DEFAULT_UNIT_NAME1 = "";

	/** 単位2 */
	public static final String DEFAULT_UNIT_NAME2 = "";

    // ------------
    // public変数
    // ------------


	/** 添え字 : グループＩＤ */
	public int m_ID;

	/** 添え字 : グループ名 */
	public String m_name;

	/** 所属するセンサーのＩＤ */
	public String[] m_dataID;

	/** 添え字 : グループＭＩＮ */
	public double m_scaleMin;

	/** 添え字 : グループＭＡＸ */
	public double m_scaleMax;

	/** 添え字 : グループ単位１ */
	public String m_unitName1;

	/** 添え字 : グループ単位２ */
	public String m_unitName2;
	
	/** 添え字 : ターゲットフラグ */
	public boolean m_target;

	// ------------
    // public定数
    // ------------

	/** 無効なグループＩＤ　番兵 */
	public static final int INVALID_GROUP_ID = -1;

    // ------------
    // private定数
    // ------------

	/** 最大所属センサー数 */
	private static final int MAX_BELONG_SENSOR = SystemBehavior.getInstance().getMaxBelongSensor();

    /**
     * <p>
     * デフォルトコンストラクタ
     * </p>
     */
    public GroupSettingContainer() {

		// The array must be allocated before initialize runs, because initialize fills every index
		// with an empty string.
		m_dataID = new String[MAX_BELONG_SENSOR];

		initialize();
    }


    /**
     * <p>
     * コンテナの初期化
     * </p>
     */
    public void initialize() {

		// With ID -1 the group counts as empty; GroupSettingFileOperator.writeFile leaves such
		// groups out of the file.
		m_ID = INVALID_GROUP_ID;
		m_name = DEFAULT_NAME;

		for (int i = 0; i < MAX_BELONG_SENSOR; i++) {
			m_dataID[i] = "";
		}

		m_scaleMin = DEFAULT_SCALE_MIN;
		m_scaleMax = DEFAULT_SCALE_MAX;
		m_unitName1 = DEFAULT_UNIT_NAME1;
		m_unitName2 = DEFAULT_UNIT_NAME2;
		// Groups are targets by default; a file row has to hold "0" in its target column to turn
		// this off.
		m_target = true;
	}


    /**
     * <p>
     * 受け取ったコンテナの内容を自身のコンテナにコピー
     * </p> 
     * * 
     * <p>
     * コンテナの内容の一括設定が可能
     * </p>
     * @param container GroupSettingContainerを指定
     */
    public void set(final GroupSettingContainer container) {

		m_ID = container.m_ID;
		m_name = container.m_name;

		// The source array must have at least MAX_BELONG_SENSOR entries. Copying into this
		// container's own array keeps the two containers independent.
		for (int i = 0; i < MAX_BELONG_SENSOR; i++) {
			m_dataID[i] = container.m_dataID[i];
		}

		m_scaleMin = container.m_scaleMin;
		m_scaleMax = container.m_scaleMax;
		m_unitName1 = container.m_unitName1;
		m_unitName2 = container.m_unitName2;
		m_target = container.m_target;
    }


    public static int getMaxBelongSensor() {

		// Gives the sensor-slot count that every container's m_dataID array is sized to.
		return MAX_BELONG_SENSOR;
    }


    /**
     * <p>
     * Clone処理
     * </p> 
     * * 
     * <p>
     * GroupSettingContainerのコンテナインスタンスをコピーします
     * </p>
     * @return オブジェクトの参照
     */
    public Object clone() {

		try {

		    // The constructor allocates a fresh m_dataID array, so the clone never refers to this
		    // container's array.
		    GroupSettingContainer myContainer = new GroupSettingContainer();

			
		    // グループフィールドのコピー
		    myContainer.m_ID = m_ID;
		    myContainer.m_name = m_name;
		    
		    for (int i = 0; i < MAX_BELONG_SENSOR; i++) {

				myContainer.m_dataID[i] = m_dataID[i];

			}

			myContainer.m_scaleMin = m_scaleMin;
			myContainer.m_scaleMax = m_scaleMax;
			myContainer.m_unitName1 = m_unitName1;
			myContainer.m_unitName2 = m_unitName2;
			myContainer.m_target = m_target;
		    return (Object)myContainer;
		
		} catch (Exception e) {
		    throw new InternalError(e.getMessage());
		}
    }
}
