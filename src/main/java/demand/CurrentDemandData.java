/*
 * Holds one demand reading as a mutable record: its time, the demand value, the level, the power
 * figures, an error flag and the control level. initialize() puts it into an invalid state with
 * time 0, numeric values at negative infinity and the error flag set. set() and clone() copy every
 * field. They copy the date by its millisecond value, so each object keeps its own Date instance.
 */
package demand;

import java.util.Date;

/** 現在のデマンドデータクラス */
public class CurrentDemandData implements Cloneable {
	/**
	 * Allocated once in the constructor; initialize(), set() and clone() only call setTime on it,
	 * so anyone holding this reference sees those changes.
	 */
	public Date		m_date;

	/** 現在のデマンド値 */
	public double		m_nowDemand;
	/** 現在のデマンドレベル(予測レベル) */
	public int			m_nowLv;

	public double		m_nowKW;
	public double		m_nowKWh;
	public double		m_nowVal;
	/** エラーの場合はtrue */
	public boolean		m_isError;

	/** 抑制対象ごとの制御レベル */
	public int		m_controlLevel;


	/** CurrentDemandData */
	public CurrentDemandData() {
		m_date = new Date(0);

		initialize();
	}

	/** 初期化 */
	public void initialize() {
		m_date.setTime(0);

		// Negative infinity marks "no valid value yet", so a freshly initialized record cannot be
		// mistaken for a real reading.
		m_nowDemand				= Double.NEGATIVE_INFINITY;
		m_nowLv					= 0;
		m_nowKW					= Double.NEGATIVE_INFINITY;
		m_nowKWh				= Double.NEGATIVE_INFINITY;
		m_nowVal				= Double.NEGATIVE_INFINITY;
		// Starts as an error; DemandMonitor clears it only after a valid measurement arrives.
		m_isError				= true;

		m_controlLevel			= 0;
	}

	public void set(CurrentDemandData container) {
		m_date.setTime(container.m_date.getTime());

		m_nowDemand				= container.m_nowDemand;
		m_nowLv					= container.m_nowLv;
		m_nowKW					= container.m_nowKW;
		m_nowKWh				= container.m_nowKWh;
		m_nowVal				= container.m_nowVal;
		m_isError				= container.m_isError;

		m_controlLevel			= container.m_controlLevel;
	}	
	
	/** クローンを生成する */
	public Object clone() {
		try {
			// The constructor's initialize() values are all overwritten below, so the clone
			// matches this object field for field.
			CurrentDemandData myContainer = new CurrentDemandData();
			
			myContainer.m_date.setTime(this.m_date.getTime());

			myContainer.m_nowDemand		= this.m_nowDemand;
			myContainer.m_nowLv			= this.m_nowLv;
			myContainer.m_nowKW			= this.m_nowKW;
			myContainer.m_nowKWh		= this.m_nowKWh;
			myContainer.m_nowVal		= this.m_nowVal;
			myContainer.m_isError		= this.m_isError;

			myContainer.m_controlLevel	= this.m_controlLevel;

			return myContainer;
		}
		catch(Exception e) {
			throw new InternalError(e.getMessage());
		}
	}

}
