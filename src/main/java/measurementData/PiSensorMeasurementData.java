/*
 * Adds three things to the base sensor record: the day's first reading, one reading per minute for
 * the 31 slots of a period, and the day's kWh total, which starts at negative infinity. initialize
 * and resetMeasurementData clear these after the base class does. set copies them after the base
 * set, which pushes history. clone instead uses copyBase, which copies the base fields listed
 * there, history included, without pushing; AiSensorMeasurementData.clone uses copyBase too.
 */
package measurementData;

/**
 * PI(電力量)センサの計測値.<br>
 * 基底の値に加えて、当日最初の計測値、時限内の分ごとの計測値(時限の分 0～30)、当日の積算電力量を持つ。
 */
public class PiSensorMeasurementData extends SensorMeasurementData {

	/** 分ごとの計測値の数(時限の分 0～30) */
	public static final int NUM_OF_MINUTE_DATA = 31;

	/** 当日最初の計測値 */
	public MeasurementData m_todayFirstData = new MeasurementData();
	/** 時限内の分ごとの計測値。添字は時限の分(0 = 時限開始時の値) */
	public MeasurementData[] m_minuteData = new MeasurementData[NUM_OF_MINUTE_DATA];
	/** 当日の積算電力量[kWh] */
	public double m_nowKWh;

	public PiSensorMeasurementData() {
		super();
		for (int i = 0; i < m_minuteData.length; i++) {
			// Each slot gets its own object, so later set calls copy into distinct instances
			// instead of one shared instance.
			m_minuteData[i] = new MeasurementData();
		}
		m_nowKWh = Double.NEGATIVE_INFINITY;
	}

	public void initialize() {
		super.initialize();
		initializePiData();
	}

	public void resetMeasurementData() {
		super.resetMeasurementData();
		initializePiData();
	}

	private void initializePiData() {
		m_todayFirstData.initialize();
		for (int i = 0; i < m_minuteData.length; i++) {
			m_minuteData[i].initialize();
		}
		m_nowKWh = Double.NEGATIVE_INFINITY;
	}

	/**
	 * 値をコピーする。基底のset()と同じく、containerの現在値を履歴に積む。
	 */
	public void set(PiSensorMeasurementData container) {
		super.set(container);
		setPiData(container);
	}

	private void setPiData(PiSensorMeasurementData container) {
		m_todayFirstData.set(container.m_todayFirstData);
		for (int i = 0; i < m_minuteData.length; i++) {
			m_minuteData[i].set(container.m_minuteData[i]);
		}
		m_nowKWh = container.m_nowKWh;
	}

	/**
	 * 深いコピー。履歴・現在値などのオブジェクトを一切共有しない(履歴は積まずにそのまま写す)。
	 */
	public Object clone() {
		PiSensorMeasurementData myContainer = new PiSensorMeasurementData();
		copyBase(this, myContainer);
		myContainer.setPiData(this);
		return myContainer;
	}

	/**
	 * 基底の値を履歴ごと写す(set()と違い、履歴に積まない)。
	 */
	static void copyBase(SensorMeasurementData from, SensorMeasurementData to) {
		// The ID is an immutable String, so it is assigned directly; the MeasurementData fields
		// below are copied value by value into the target's own objects.
		to.m_dataID = from.m_dataID;
		to.m_current.set(from.m_current);
		to.m_previous.set(from.m_previous);
		to.m_periodFirstData.set(from.m_periodFirstData);
		to.m_sensorType = from.m_sensorType;
		to.m_sensorDetailType = from.m_sensorDetailType;
		to.m_consecutiveErrorCount = from.m_consecutiveErrorCount;
		to.m_responseData.set(from.m_responseData);
		to.m_hasTimestamp = from.m_hasTimestamp;
		to.m_needMeasumentFileUpdate = from.m_needMeasumentFileUpdate;
		// Copied as milliseconds into the target's own Date, so a later change to one object's
		// time does not affect the other.
		to.m_measumentFileUpdateTime.setTime(from.m_measumentFileUpdateTime.getTime());
		// Loops over the target's history length, so the source history must be at least that
		// long.
		for (int i = 0; i < to.m_history.length; i++) {
			to.m_history[i].set(from.m_history[i]);
		}
		// Replaces the target's options rather than merging them: the list is cleared, then the
		// source's elements are added by reference.
		to.m_options.clear();
		to.m_options.addAll(from.m_options);
	}
}
