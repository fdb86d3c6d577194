/*
 * Holds everything for one demand period: the current reading, worst demand, level settings for
 * the period, per-minute kWh slots, peak load data and the start time. initialize, set and clone
 * reuse the members allocated in the constructor and copy values into them. setStartTime and
 * setCursettings both go through setCurrentLevelSettings. That method uses m_timespanfilter to
 * choose between copying the given setting and applying the time-span settings for the current
 * half-hour slot. m_timespanfilter is not created here, so it must be assigned before those
 * methods or initialize2 are called.
 */
package demand;

import common.DemandDataManager;
import common.SystemBehavior;

import java.util.Calendar;
import java.util.Date;

import measurementData.MeasurementData;
import measurementData.PeakLoadDemandData;

import systemSetting.DemandSettingContainer;

/** 時限のデマンドデータクラス */
public class PeriodDemandData implements Cloneable {
	private static final int PERIOD_DEMAND_DATA_NUM = 31;

	public CurrentDemandData		m_currentData;
	public WorstDemandData		m_worstDemand;
	public CurrentDemandSettingContainer		m_cursettings;

	public MeasurementData[]	m_minuteKWh;

	/** ピーク負荷デマンド値 */
	public PeakLoadDemandData	m_peakLoadDemand;

	public Date					m_startTime;

	/** PeriodDemandData */
	public PeriodDemandData() {
		m_currentData	= new CurrentDemandData();
		m_worstDemand	= new WorstDemandData();
		// The settings container keeps a reference back to this period object.
		m_cursettings	= new CurrentDemandSettingContainer(this);
		m_minuteKWh	= new MeasurementData[PERIOD_DEMAND_DATA_NUM+1];
		for(int i=0; i<PERIOD_DEMAND_DATA_NUM+1; ++i) {
			m_minuteKWh[i]	= new MeasurementData();
		}
		// The peak-load capacity is read from SystemBehavior once, at construction.
		m_peakLoadDemand	= new PeakLoadDemandData(SystemBehavior.getInstance().getMaxPeakDemandDataCount());
		m_startTime		= new Date(0);

		initialize();
	}

	/** 初期化 */
	public void initialize() {
		m_currentData.initialize();
		m_worstDemand.initialize();
		m_cursettings.initialize();
		for(int i=0; i<PERIOD_DEMAND_DATA_NUM; ++i) {
			m_minuteKWh[i].initialize();
		}
		m_peakLoadDemand.initialize();
		m_startTime.setTime(0);

		// Clears the flag so a later setCurrentLevelSettings call applies its one-minute shift.
		m_bPeriodStart = false;
	}

	/** 初期化 */
	public void initialize2(DemandSettingContainer demandsetting) {

		initialize();
		// Resets everything, then applies the given setting for the current wall-clock time.
		setCursettings(demandsetting, new Date());
	}

	/** コピーする */
	public void set(PeriodDemandData container) {
		try {
			m_currentData.set(container.m_currentData);
			m_worstDemand.set(container.m_worstDemand);
			m_cursettings.set(container.m_cursettings);
			for(int i=0; i<PERIOD_DEMAND_DATA_NUM; ++i) {
				m_minuteKWh[i].set(container.m_minuteKWh[i]);
			}
			m_peakLoadDemand.set(container.m_peakLoadDemand);
			m_startTime.setTime(container.m_startTime.getTime());
		}
		catch(Exception e) {
			// Any failure during the copy surfaces as an unchecked exception, so callers cannot
			// ignore it.
			throw new RuntimeException(e);
		}
	}

	/** クローンを生成する */
	public Object clone() {
		try {
			// A fresh instance allocates its own members, so the copies below share no mutable
			// objects with this one.
			PeriodDemandData myContainer = new PeriodDemandData();

			myContainer.m_currentData.set(m_currentData);
			myContainer.m_worstDemand.set(m_worstDemand);
			myContainer.m_cursettings.set(m_cursettings);
			for(int i=0; i<PERIOD_DEMAND_DATA_NUM; ++i) {
				myContainer.m_minuteKWh[i].set(m_minuteKWh[i]);
			}
			myContainer.m_peakLoadDemand.set(m_peakLoadDemand);
			myContainer.m_startTime.setTime(m_startTime.getTime());
			return myContainer;

		}
		catch(Exception e) {
			throw new InternalError(e.getMessage());
		}
	}

	/**
	 * 開始時刻を設定し、その時刻に応じたデマンドレベルごとの設定値を適用する。
	 **/
	public void setStartTime(long startTime) {
		m_startTime.setTime(startTime);

		Date startDate;
		// A start time of 0 falls back to the current time and keeps the one-minute shift. Any
		// other start time is used as-is with no shift.
		if (0L == startTime)
			startDate = new Date();
		else {
			// 開始時刻設定時は分補正をしない。それ以外の場合は補正する。
			m_bPeriodStart = true;
			startDate = m_startTime;
		}
		try{
			setCurrentLevelSettings(null, startDate);
		}finally{
			// The flag is cleared even if applying settings throws, so the no-shift mode never
			// leaks into later calls.
			m_bPeriodStart = false;
		}
	}
	// setStartTime で開始時刻を設定する際、分補正を行わないためのフラグ
	public boolean m_bPeriodStart = false;

	/**
	 * デマンド：有効時間帯の情報を用いて、現在のレベルごとの設定値を更新する
	 * @param demandsetting
	 * @param atime
	 */
	public void setCurrentLevelSettings(DemandSettingContainer demandsetting, Date atime) {

			boolean	bEnable = false;

			// 時刻による切り替えの可能性を判断する
			m_timespanfilter.initialize2();
			m_timespanfilter.m_demandsetting = demandsetting;
			m_timespanfilter.m_cursettings = this.m_cursettings;
			bEnable = m_timespanfilter.isTimeSpanEnable();

			if (false == bEnable) {

				// 引数で渡ってきているデマンド設定の値をデマンド設定基準値へコピーする。
				if (demandsetting != null)
					this.m_cursettings.set2(demandsetting);

			} else {

				// Time spans need a reference time; without one, nothing is applied.
				if (atime == null)
					return;

				Date adapttime;

				// 自身が分補正を行うか否かを判定する
				int min;
				if ( this.m_bPeriodStart )
					min = 0;
				else
					// １分前の時刻で時限を判定する
					min = -1;

				Calendar cal = Calendar.getInstance(); 
				cal.setTime(atime);
				cal.add(Calendar.MINUTE, min);
				int minute = cal.get(Calendar.MINUTE);
				// With the shift, 10:30:20 becomes 10:29:20 and rounds down to 10:00. With the
				// period-start flag, 10:30:00 stays in the 10:30 slot.
				cal.set(Calendar.MINUTE, (minute / 30) * 30);	// 0分または30分に丸める
				cal.set( Calendar.SECOND, 0 );
				cal.set( Calendar.MILLISECOND, 0 );
				adapttime = cal.getTime();

				m_timespanfilter.initialize2();
				m_timespanfilter.m_currenttime = adapttime;
				m_timespanfilter.m_demandsetting = demandsetting;
				m_timespanfilter.m_cursettings = this.m_cursettings;
				m_timespanfilter.applyTimespanToDemandLevelSetting();
			}
	}
	// 有効時間帯フィルタ
	public DemandDataManager.TimespanFilter	m_timespanfilter;

	/**
	 * デマンド設定：設定のセット
	 * @param demandsetting
	 * @param atime
	 */
	public void setCursettings( DemandSettingContainer demandsetting, Date atime ) {

		// ・デマンド設定基準値の情報を（引数：デマンド設定をコピーし）更新する
		this.m_cursettings.set3(demandsetting);

			// ・自身を更新する
		setCurrentLevelSettings(demandsetting, atime);
	}

	/**
	 * デマンド設定：共有用コンテナ
	 */
	public static class CurrentDemandSettingContainer extends DemandSettingContainer {

		/**
		 * The owner is passed on to clones, so a cloned container refers to the same period
		 * object.
		 */
		final PeriodDemandData owner;

		public CurrentDemandSettingContainer(PeriodDemandData data) {
			owner = data;
		}

		/** コピーする */
		public void set(CurrentDemandSettingContainer container) {
			super.set(container);
		}

		/** クローンを生成する */
		public Object clone() {
			try {
				CurrentDemandSettingContainer myContainer = new CurrentDemandSettingContainer(owner);
				myContainer.set(this);

				return myContainer;
			}
			catch(Exception e) {
				throw new InternalError(e.getMessage());
			}
		}
	}

}
