/*
 * Keeps a descending top-N list of period demand values and their data IDs in two parallel arrays,
 * whose length is fixed at construction. Inserting shifts lower entries down and drops the
 * smallest one when the list is full. Empty slots hold an empty ID and negative infinity.
 */
package measurementData;

/**
 * ピーク負荷デマンドデータ<br>
 * 時限のデマンド[kW]が大きい順に、上位 maxCount 件のセンサを保持する。
 */
public class PeakLoadDemandData implements Cloneable {

	/** 保持しているデータ数(0～m_dataID.length) */
	public int			m_dataNum;
	/** データID(大きい順) */
	public String[]		m_dataID;
	/** 時限のデマンド値[kW](大きい順) */
	public double[]		m_periodkW;

	/**
	 * @param maxCount 保持する最大件数
	 */
	public PeakLoadDemandData(int maxCount) {
		// A negative maxCount gives zero capacity, and every later set call then returns without
		// storing.
		m_dataID = new String[Math.max(0, maxCount)];
		m_periodkW = new double[m_dataID.length];
		initialize();
	}

	/** 初期化 */
	public void initialize() {
		m_dataNum = 0;
		for (int i = 0; i < m_dataID.length; i++) {
			m_dataID[i] = "";
			m_periodkW[i] = Double.NEGATIVE_INFINITY;
		}
	}

	/**
	 * センサの時限デマンドを加える。上位に入らない値と無効値は捨てる。
	 * @param dataID データID
	 * @param periodkW 時限のデマンド値[kW]
	 */
	public void set(String dataID, double periodkW) {
		if (Double.NEGATIVE_INFINITY == periodkW || Double.isNaN(periodkW)) {
			return;
		}
		// 挿入位置(同値は先着を上位とする)
		int pos = 0;
		// For example, with capacity 3 holding 9, 7, 5, adding 7 passes both 9 and 7 because ties
		// go below, so pos is 2. The 5 is overwritten and the list becomes 9, 7, 7.
		while (pos < m_dataNum && m_periodkW[pos] >= periodkW) {
			pos++;
		}
		// In a full list, a value no larger than every held entry reaches pos equal to the
		// capacity and is discarded.
		if (pos >= m_dataID.length) {
			return;
		}
		// When the list is full, last is the final slot, so the smallest entry is overwritten
		// instead of being shifted past the end.
		int last = Math.min(m_dataNum, m_dataID.length - 1);
		for (int i = last; i > pos; i--) {
			m_dataID[i] = m_dataID[i - 1];
			m_periodkW[i] = m_periodkW[i - 1];
		}
		m_dataID[pos] = dataID;
		m_periodkW[pos] = periodkW;
		if (m_dataNum < m_dataID.length) {
			m_dataNum++;
		}
	}

	/** コピーする(件数は自身の容量まで) */
	public void set(PeakLoadDemandData container) {
		initialize();
		// Copying from a larger container truncates the list to this capacity and keeps the top
		// entries.
		m_dataNum = Math.min(container.m_dataNum, m_dataID.length);
		for (int i = 0; i < m_dataNum; i++) {
			m_dataID[i] = container.m_dataID[i];
			m_periodkW[i] = container.m_periodkW[i];
		}
	}

	/** クローンを生成する */
	public Object clone() {
		PeakLoadDemandData myContainer = new PeakLoadDemandData(m_dataID.length);
		myContainer.set(this);
		return myContainer;
	}
}
