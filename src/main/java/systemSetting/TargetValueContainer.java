/*
 * Holds one target-value series: a group number, an icon number, one target per half-hour slot of
 * the day and a running-total target. Slot index d matches Timekey[d], so for example Timekey[3] =
 * "D0130" addresses m_targetvalue[3].
 */
package systemSetting;

public class TargetValueContainer implements Cloneable {
    // static data members
    public static final double DEFAULT_VALUE = 500;
    public static final double DEFAULT_TOTAL = 5000;
    public static final double INVALID_VALUE = -1;
    public static final int INVALID_NO = -1;
    public static final String ALLROUND_KEY = "D9999";
    //時間のキーワード
    public static final String[] Timekey = {
            "D0000", "D0030", "D0100", "D0130", "D0200", "D0230",
            "D0300", "D0330", "D0400", "D0430", "D0500", "D0530",
            "D0600", "D0630", "D0700", "D0730", "D0800", "D0830",
            "D0900", "D0930", "D1000", "D1030", "D1100", "D1130",
            "D1200", "D1230", "D1300", "D1330", "D1400", "D1430",
            "D1500", "D1530", "D1600", "D1630", "D1700", "D1730",
            "D1800", "D1830", "D1900", "D1930", "D2000", "D2030",
            "D2100", "D2130", "D2200", "D2230", "D2300", "D2330",};


    /**
     * 時系列方向ブロックデータ
     */
    public int m_groupNo;
    public int m_iconNo;
    /**
     * initialize allocates 48 slots, one per Timekey entry, with unset slots holding
     * INVALID_VALUE.
     */
    public double[] m_targetvalue;
    public double m_targetTotal;  //累計

    public TargetValueContainer() {
        initialize();
    }

    /**
     * 初期化
     */
    public void initialize() {
        m_groupNo = INVALID_NO;
        m_iconNo = INVALID_NO;
        // A new array is allocated on each call, so a reference taken to the old array no longer
        // sees this object's slots.
        m_targetvalue = new double[48];
        m_targetTotal = DEFAULT_TOTAL;
        for (int i = 0; i < m_targetvalue.length; i++) {
            m_targetvalue[i] = INVALID_VALUE;
        }
    }


    /**
     * 値をセットする
     *
     * @param container TargetValueContainerのコンテナ
     */
    public void set(TargetValueContainer container) {
        m_groupNo = container.m_groupNo;
        m_iconNo = container.m_iconNo;
        m_targetTotal = container.m_targetTotal;
        // Loops over this object's array length, so the source must have at least that many slots;
        // group, icon and total are copied even when the group is INVALID_NO.
        for (int i = 0; i < m_targetvalue.length; i++) {
            m_targetvalue[i] = container.m_targetvalue[i];
        }
    }

    /**
     * クローン作成
     *
     * @return TargetValueContainerのクローン
     */
    public Object clone() {
        try {
            TargetValueContainer ret = null;
            // The clone gets its own copy of the m_targetvalue array,
            // so writing a slot in one is not visible in the other.
            ret = (TargetValueContainer) super.clone();
            ret.m_targetvalue = m_targetvalue.clone();
            return ret;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
