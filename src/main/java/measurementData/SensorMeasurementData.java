package measurementData;

import java.util.Date;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * The purpose of this class is to manage the latest sebsor values and the historical values.
 */
public  abstract class SensorMeasurementData implements Cloneable{
	public String m_dataID;			// センサーのdataID

	/**
	 * Field initializers at the end of the class run before this body, so m_history is already
	 * allocated here. The overridable init call runs before any subclass field initializers.
	 */
	public SensorMeasurementData() {
		initResponseData_ph1_1();
		m_measumentFileUpdateTime = new Date(0);
		for(int i =0;i<10;i++) {
			m_history[i] = new MeasurementData();
		}
		m_options = new LinkedList<>();
	}

	protected void initResponseData_ph1_1() {
		m_responseData = new ResponseMeasurementData();
	}

	/**
	 * Full reset, including dataID and types. resetMeasurementData keeps those, the history, the
	 * options and m_hasTimestamp.
	 */
	public void initialize() {
		m_dataID = "";					// センサーのdataID
		m_current.initialize();			// current value.
		m_previous.initialize();			// value in previous period.
		m_periodFirstData.initialize();	// value at the beginning of the period.
		m_sensorType = 0;
		m_sensorDetailType = 0;
		m_consecutiveErrorCount = 0;
		m_responseData.initialize(); // response data.
		m_hasTimestamp = false;
		m_needMeasumentFileUpdate = false;
		m_measumentFileUpdateTime.setTime(0);
	
		for(int i =0;i<10;i++) {
			m_history[i].initialize();
		}
		m_options.clear();

	}
/**
	 * Resets the measurement values.
	 */
	public void resetMeasurementData() {
		m_current.initialize();		// current value.
		m_previous.initialize();		// value in previous period.
		m_periodFirstData.initialize(); 		// value at the beginning of the period.
		m_consecutiveErrorCount = 0;
		m_responseData.initialize();
		m_needMeasumentFileUpdate = false;
		m_measumentFileUpdateTime.setTime(0);
	}

	/**
	 * Allows the contents of measumentData to copied to another buffer
	 * @param container reference to the contents of SensormeasumentData
	 *
	 */
	public void set(SensorMeasurementData container) {
		// Each call also pushes container.m_current into the history. Any exception, including a
		// null container, surfaces as RuntimeException.
		try {
			this.m_dataID							 = container.m_dataID; // センサーのdataID
			this.m_current.set(container.m_current);
			this.m_previous.set(container.m_previous);
			this.m_periodFirstData.set(container.m_periodFirstData);
			this.m_sensorType								= container.m_sensorType;
			this.m_sensorDetailType						= container.m_sensorDetailType;
			this.m_consecutiveErrorCount					= container.m_consecutiveErrorCount;
			this.m_responseData.set(container.m_responseData);
			this.m_hasTimestamp							= container.m_hasTimestamp;
			this.m_needMeasumentFileUpdate				= container.m_needMeasumentFileUpdate;
			this.m_measumentFileUpdateTime.setTime(container.m_measumentFileUpdateTime.getTime());

			addHistory(container.m_current);
			m_options.clear();

			// The list is rebuilt, but its elements are the same objects as in the container.
			ListIterator itr = container.m_options.listIterator();

			while(itr.hasNext()) {
				m_options.add(itr.next());
			}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
	}

	/**
	 * Error samples never enter the history. Index 0 is the newest and the 10th oldest is dropped.
	 * A copy is stored, so no two slots share an object with each other or with the source.
	 */
	private void addHistory(MeasurementData container) {
		if(container.m_isError) {
			return;
		}

		try {
			// shift older entries back and put the newest at the front
			for(int i = 10-1;i>0;i--) {
				m_history[i] = m_history[i-1];
			}
			m_history[0] = (MeasurementData) container.clone();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Shallow: the clone shares m_current, m_history, m_options and the other objects with this
	 * instance.
	 */
	public Object clone(){
	    try{
	    	return super.clone();
	    }
	    catch(Exception e){
	    	throw new InternalError(e.getMessage());
	    }
	  }

	public MeasurementData m_current = new MeasurementData();
	public MeasurementData m_previous = new MeasurementData();
	public MeasurementData m_periodFirstData = new MeasurementData();

	public int m_sensorType;
	public int m_sensorDetailType;
	public int m_consecutiveErrorCount;	// number of consecutive error measurements
	public ResponseMeasurementData m_responseData; //	made of response str
	public boolean m_hasTimestamp; //	true :	has timestamp
	public boolean m_needMeasumentFileUpdate;	// true :	need update MeasumentFile
	public Date m_measumentFileUpdateTime;	// update time of MeasumentFile

	/**
	 * Size 10 must match the literal 10 in the constructor, initialize and addHistory.
	 */
	public MeasurementData[] m_history = new MeasurementData[10];
	public LinkedList m_options;
}
