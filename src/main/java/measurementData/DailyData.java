/*
 * Holds one sensor's daily record: descriptive fields (name, data ID, type codes, unit, demand and
 * line flags) plus 48 half-hour values with per-slot validity flags, a current cumulative value
 * and a reference time. Double.NEGATIVE_INFINITY marks an unset value and a time of 0 marks an
 * unset time; initialize and dataInitialize both put the data into that empty state. set and clone
 * copy every field by value, the arrays element by element and the Date through setTime, so no
 * array or Date is shared between copies. checkAndGetNowKWh returns the cumulative value only when
 * the stored time falls on the report's day.
 */
package measurementData;

import common.Trace;
import common.UtilityFacade;

import java.util.Date;

//*****************************************************************************
// 概要：daily計測値データを保持するコンテナクラス
//*****************************************************************************
public class DailyData implements Cloneable {
    /**
     * Starting in the empty state matters to clone, which builds a fresh object and then
     * overwrites each field.
     */
    public DailyData() {
        initialize();
    }

    //*****************************************************************************
    //  処理名 ：initialize()
    // 機能概要：初期化処理
    //*****************************************************************************
    public void initialize() {
        m_name = "";
        m_dataID = "";
        m_sensorType = 0;
        m_unit = "";
		// Each slot is marked both empty and invalid, so it reads as unmeasured until both its
		// value and its flag are set.
		for(int ii=0; ii<m_periodVal.length; ii++)
		{
			m_periodVal[ii] = Double.NEGATIVE_INFINITY;
			m_isValid[ii]= false;
		}
		m_nowKWh = Double.NEGATIVE_INFINITY;
		m_isDemandTarget = false;
        m_isOtherLine = true;
        m_time.setTime(0);
        m_sensorDetailType = 0;
    }

    //*****************************************************************************
    //  処理名 ：dataInitialize()
    // 機能概要：データのみ初期化処理
    //*****************************************************************************
	public void dataInitialize()
	{
		// Unlike initialize, this resets only the measured data; name, ID, type codes, unit and
		// the demand and line flags survive, so the same sensor record can be refilled.
		for(int ii=0; ii<m_periodVal.length; ii++)
		{
			m_periodVal[ii] = Double.NEGATIVE_INFINITY;
			m_isValid[ii] = false;
		}
		m_nowKWh = Double.NEGATIVE_INFINITY;
		m_time.setTime(0);
	}

    //*****************************************************************************
    //  処理名 ：set()
    // 機能概要：データをセットする
    //*****************************************************************************
    public void set(DailyData a_container) {
        try {
            m_name         = a_container.m_name;
            m_dataID       = a_container.m_dataID;
            m_sensorType   = a_container.m_sensorType;
            m_unit         = a_container.m_unit;
			// The loop runs to this object's array length, so source arrays shorter than that
			// raise an index exception that is caught below.
			for(int ii=0; ii<m_periodVal.length; ii++)
			{
				m_periodVal[ii] = a_container.m_periodVal[ii];
				m_isValid[ii]= a_container.m_isValid[ii];
			}
			m_nowKWh = a_container.m_nowKWh;
			m_isDemandTarget = a_container.m_isDemandTarget;
            m_isOtherLine = a_container.m_isOtherLine; 
			// Copying the millisecond value keeps this object's own Date, so later changes to the
			// source's time do not show up here.
			m_time.setTime(a_container.m_time.getTime());
            m_sensorDetailType = a_container.m_sensorDetailType;
        }
        catch(Exception e) {
            // Only the message is kept, not the original exception as cause; a null a_container
            // also ends here.
            throw new RuntimeException(e.getMessage());
        }
    }

    //*****************************************************************************
    //  処理名 ：clone()
    // 機能概要：同じ値を持つ別のコンテナを作成して返す。
    //*****************************************************************************
    public Object clone() {
        try {
            // The new object gets its own arrays and Date from the constructor, so filling them
            // makes the copy independent of this one.
            DailyData myContainer = new DailyData();
            myContainer.m_name         = m_name;
            myContainer.m_dataID       = m_dataID;
            myContainer.m_sensorType   = m_sensorType;
            myContainer.m_unit         = m_unit;
			for(int ii=0; ii<m_periodVal.length; ii++)
			{
				myContainer.m_periodVal[ii] = m_periodVal[ii];
				myContainer.m_isValid[ii]= m_isValid[ii];
			}
			myContainer.m_nowKWh = m_nowKWh;
			myContainer.m_isDemandTarget = m_isDemandTarget;
            myContainer.m_isOtherLine = m_isOtherLine; 
			myContainer.m_time.setTime(m_time.getTime());
            myContainer.m_sensorDetailType = m_sensorDetailType;
            return myContainer;
        }
        catch(Exception e) {
            // Any failure surfaces as an InternalError carrying only the original message.
            throw new InternalError(e.getMessage());
        }
    }


	// センサ名
    public String m_name;

	// フェーズ
	public String m_dataID;

	// センサータイプ
	public int m_sensorType;

	// センサー詳細タイプ
	public int m_sensorDetailType;

	// 単位
	public String m_unit;

	// 30分区切りの計測データ
	public double m_periodVal[] = new double[48];
	/**
	 * Parallel to m_periodVal: slot i is true when m_periodVal[i] holds a usable value; 48 slots
	 * of 30 minutes cover one day.
	 */
	public boolean m_isValid[] = new boolean[48];

	// 現在値（積算系のみ。他は使わない）
	public double m_nowKWh; 

	 //需要対象
	public boolean m_isDemandTarget;

	// 他系統か
	public boolean m_isOtherLine;

	// 目安時間(output用)
	public Date m_time = new Date();

	//***************************************************************************
	//  処理名 ：checkAndGetNowKWh()
	//  機能概要：現在積算電力取得
	//***************************************************************************
	public double checkAndGetNowKWh(Date reportdate)
	{
		double ret = 0.0;
		// The value is returned only when m_time and reportdate fall on the same day per
		// UtilityFacade.isSameDay; otherwise the caller gets the same NEGATIVE_INFINITY sentinel
		// that marks an unset value, and a trace line is written.
		if(!UtilityFacade.isSameDay(m_time, reportdate, false)) {
	        ret = Double.NEGATIVE_INFINITY;
			Trace.getInstance().out(1, this.getClass().getName()+"/checkAndGetNowKWh", "チェックNG");
		} else {
			ret = m_nowKWh;
		}
		return(ret);
	}
};
