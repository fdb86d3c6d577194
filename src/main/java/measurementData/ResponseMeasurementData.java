/*
 * Holds the current and previous values sent in GET_ALLNOW / GET_SENSORNOW replies; set, update
 * and clone all copy values into this object's own two MeasurementData instances.
 */
package measurementData;

/**
 * GET_ALLNOW / GET_SENSORNOW で応答する「現在値・前回値」を保持するコンテナ.
 */
public class ResponseMeasurementData implements Cloneable {

	/** センサのデータID */
	public String m_dataID;
	/** 現在値 */
	public MeasurementData m_current = new MeasurementData();
	/** 前回値 */
	public MeasurementData m_previous = new MeasurementData();

	public ResponseMeasurementData() {
		initialize();
	}

	/** 初期化 */
	public void initialize() {
		m_dataID = "";
		m_current.initialize();
		m_previous.initialize();
	}

	/** 値のコピー(オブジェクトは共有しない) */
	public void set(ResponseMeasurementData container) {
		m_dataID = container.m_dataID;
		m_current.set(container.m_current);
		m_previous.set(container.m_previous);
	}

	/** 新しい応答値を入れる。それまでの現在値が前回値になる。 */
	public void update(MeasurementData current) {
		// The order matters: saving current into previous first keeps the old value. For example,
		// with current A, update(B) leaves previous A and current B; with the two lines swapped,
		// both would be B.
		m_previous.set(m_current);
		m_current.set(current);
	}

	public Object clone() {
		ResponseMeasurementData myContainer = new ResponseMeasurementData();
		myContainer.set(this);
		return myContainer;
	}
}
