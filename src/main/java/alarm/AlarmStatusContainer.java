/*
 * Holds four alarm-control states: the alarm, network patrol light and sensor states as plain ints
 * with unsynchronized accessors, and the DO-port states as an array. That array is copied on every
 * get and set under the object lock, so a caller never holds the stored array.
 */
package alarm;

/**
 * 警報制御状態（アラーム状態、パトライト状態、センサー状態、DOポート状態）を保持するクラス
 */
public class AlarmStatusContainer
{
	/** DOポート数 */
	private static final int NUM_OF_DO_PORT = 4;

	/** アラーム状態 */
	private int m_alarmStatus = 0;
	/** ネットワークパトライト状態 */
	private int m_phnStatus = 0;
	/** センサー状態 */
	private int m_sensorStatus = 0;
	/** DOポート状態（0:OFF 1:ON -1:変更なし） */
	private int[] m_doPortStatus = new int[NUM_OF_DO_PORT];

	public int getAlarmStatus()
	{
		return m_alarmStatus;
	}

	public void setAlarmStatus(int alarmStatus)
	{
		m_alarmStatus = alarmStatus;
	}

	public int getPhnStatus()
	{
		return m_phnStatus;
	}

	public void setPhnStatus(int phnStatus)
	{
		m_phnStatus = phnStatus;
	}

	public int getSensorStatus()
	{
		return m_sensorStatus;
	}

	public void setSensorStatus(int sensorStatus)
	{
		m_sensorStatus = sensorStatus;
	}

	/**
	 * DOポート状態を返す（コピー）
	 * @return DOポート状態
	 */
	public synchronized int[] getDoPortStatus()
	{
		return m_doPortStatus.clone();
	}

	/**
	 * DOポート状態を設定する（コピーして保持）
	 * @param doPortStatus DOポート状態
	 */
	public synchronized void setDoPortStatus(int[] doPortStatus)
	{
		// A null argument is ignored, and the previous port states stay in place.
		if (doPortStatus != null)
		{
			m_doPortStatus = doPortStatus.clone();
		}
	}
}
