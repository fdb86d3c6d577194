package systemSetting;

/**
 * Holds up to MAX_TARGETCOUNT (32) target entries. Each entry maps to one CSV column in
 * targetvalues.csv.
 */
public class TargetValuesSettingContainer implements Cloneable {
    /**
     * 目標値の最大組み合わせ数
     */
    public static final int MAX_TARGETCOUNT = 32;

    /**
     * 目標値コンテナの配列
     */
    public TargetValueContainer[] m_targetValues;

    /**
     * コンストラクタ
     */
    public TargetValuesSettingContainer() {
        initialize();
    }

    /**
     * 目標値設定を初期化する
     */
    public void initialize() {
        // After initialization all 32 slots hold a non-null entry, so callers can index any slot
        // without a null check.
        m_targetValues = new TargetValueContainer[MAX_TARGETCOUNT];
        for (int i = 0; i < MAX_TARGETCOUNT; i++) {
            m_targetValues[i] = new TargetValueContainer();
        }
    }

    /**
     * 目標値要素の追加を行う
     *
     * @param container TargetValueContainerのデータコンテナ
     * @param index     指定した配列番号
     */
    public void addElemnt(TargetValueContainer container, int index) {
        // index must be from 0 to 31. Values are copied into the existing entry, so the caller's
        // container is not kept.
        m_targetValues[index].m_groupNo = container.m_groupNo;
        m_targetValues[index].m_iconNo = container.m_iconNo;
        m_targetValues[index].m_targetTotal = container.m_targetTotal;
        for (int i = 0; i < m_targetValues[index].m_targetvalue.length; i++) {
            m_targetValues[index].m_targetvalue[i] = container.m_targetvalue[i];
        }
    }

    /**
     * 目標値配列のクローンを返す
     *
     * @return TargetValuesSettingContainerのクローン
     */
    public Object clone() {
        try {
            TargetValuesSettingContainer ret = null;
            // The clone gets its own m_targetValues array and entries, with the values copied from
            // the original.
            ret = (TargetValuesSettingContainer) super.clone();
            ret.initialize();
            for (int i = 0; i < MAX_TARGETCOUNT; i++) {
                ret.addElemnt(m_targetValues[i], i);
            }
            return ret;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }

    /**
     * 目標値配列の値のセット
     *
     * @param container TargetValuesSettingContainerのコンテナ
     */
    public void set(TargetValuesSettingContainer container) {
        for (int i = 0; i < m_targetValues.length; i++) {
            // Each entry is replaced by a clone of the source's entry, with its own m_targetvalue
            // array.
            m_targetValues[i] = (TargetValueContainer) container.m_targetValues[i].clone();
        }
    }
}
