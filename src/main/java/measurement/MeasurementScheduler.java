/*
 * Steps through the sensors to measure in a set order. setOrder fills m_measurementOrder from
 * IxneNoManager and passes the same order to MeasurementDataManager, and then callers loop with
 * hasNext and next. m_next is the read position, m_lastSensor is the end of the pass and
 * m_numOfSensor counts the sensors still to measure. resetIndex rewinds to the start and recounts
 * from the array.
 */
package measurement;

import common.GPIOWrapper;
import common.MeasurementDataManager;
import common.IxneNoManager;
import common.SystemBehavior;
import common.Trace;

import java.util.Calendar;

import ixneNo.IxneNoContainer;

public class MeasurementScheduler {

	private IxneNoManager m_settingManager;
	private MeasurementDataManager m_dataManager;
	/**
	 * The array is sized by getMaxValidSensorCount and starts with every slot "". resetIndex
	 * treats the first "" as the end of the list.
	 */
	private String[] m_measurementOrder;
	private int m_next;
	private int m_numOfSensor;
	/**
	 * This is the end index for hasNext. It changes only on an update or on the cancelled-clock
	 * path, so carry-over passes keep the old end.
	 */
	private int m_lastSensor;
	private Trace m_trace;
	private GPIOWrapper gpio;

	public MeasurementScheduler(){
		m_settingManager = IxneNoManager.getInstance();
		m_dataManager = MeasurementDataManager.getInstance();
		m_measurementOrder = new String[IxneNoContainer.getMaxValidSensorCount()];
		m_numOfSensor = 0;
		m_next = 0;
		m_trace = Trace.getInstance();
		gpio = new GPIOWrapper();

		for(int i=0; i < m_measurementOrder.length; i++) {
			m_measurementOrder[i] = "";
		}
	}


	/**	<b>計測順の登録</b><br>
	 *	<u>説明<br></u>
	 *	・計測するセンサの順番を決定する。<br>
	 *	<u>引数<br></u>
	 *	needUpdate ：[input]計測順を見直す場合true<br>
	 *	<u>戻り値<br></u>
	 *	int ：[output]計測対象センサ数
	 */
	public int setOrder(boolean needUpdate){
		Calendar cal = Calendar.getInstance();
		// 時計が初期化状態(2000年)の場合
		if(2000 == cal.get(Calendar.YEAR) && SystemBehavior.getInstance().getiNCType() == 1) {
			m_lastSensor = 0;
			m_next = 0;
			m_numOfSensor = 0;
			m_trace.out(1, getClass().getName(), "Now Year is 2000. Clock is Initialized. Measurement Cansel.");
			return m_numOfSensor;
		}
		else if(SystemBehavior.getInstance().getiNCType() == 2){
			if(2000 == cal.get(Calendar.YEAR)){
				gpio.setLedControl(3, true);
			}
			else{
				gpio.setLedControl(3, false);
			}
		}

		if(needUpdate){
			//計測順の再定義と同期
			synchronized (m_dataManager) {
				synchronized (m_settingManager) {
					m_numOfSensor = m_settingManager.getMeasurementOrder(m_measurementOrder);
					m_trace.out(1, getClass().getName(),
							"update measurement order [measure num:"
							+ m_numOfSensor + "]");
					m_dataManager.syncOrder(m_measurementOrder, m_numOfSensor);
				}
			}
			//再登録までの全センサを計測
			m_lastSensor = m_numOfSensor;
			m_next = 0;
		}
		else{
			// With m_next at 5 and a demand-monitor sensor first, slot 4 is overwritten with that
			// sensor and m_next becomes 4. The next call to next then returns that sensor again
			// before it continues with slot 5, and m_lastSensor stays as it was.
			if( (m_next > 0)
			 && (m_settingManager.isDemandMonitor(m_measurementOrder[0])) ){
				//先頭のデマンド監視センサを次に再計測するよう、m_nextを戻して先頭値を設定する。
				m_next--;
				m_measurementOrder[m_next] = m_measurementOrder[0];
				m_numOfSensor++;
			}
			m_trace.out(1, getClass().getName(),
					 "carryover list [measure num:" + m_numOfSensor + "]");
		}
		return m_numOfSensor;
	}

	public boolean hasNext(){
		boolean hasNext = false;
		if(m_next < m_lastSensor){
			hasNext = true;
		}
		return hasNext;
	}

	public String next(){
		// There is no bounds check, so callers test hasNext first; past the array's end this
		// throws ArrayIndexOutOfBoundsException.
		String nextID = m_measurementOrder[m_next];
		m_next++;
		m_numOfSensor--;
		return nextID;
	}

	public void resetIndex(){
		m_next = 0;
		// The count is the number of IDs before the first empty slot, so "a","b","" gives 2, or
		// the full length if no slot is empty. m_lastSensor is not changed.
		m_numOfSensor = m_measurementOrder.length;
		for (int i=0;i< m_measurementOrder.length; i++){
			if("".equals(m_measurementOrder[i])){
				m_numOfSensor = i;
				break;
			}
		}
	}
}
