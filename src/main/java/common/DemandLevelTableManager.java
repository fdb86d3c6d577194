/*
 * Keeps the single shared table of per-time-span demand level settings, loaded and saved through a
 * TimeSpanDemandLevelSettingFileOperator. initialize loads the file and must run before the
 * lookups. Readers receive clones of stored entries, while the batch setter updates or adds
 * entries in place, saves once and records a system log entry. Reads and batch writes synchronize
 * on this instance, and the batch write also holds the DemandDataManager lock.
 */
package common;

import commandMessage.SetDemandTableReqParamContainer;

import java.util.LinkedHashMap;

import systemSetting.TimeSpanDemandLevelSettingContainer;
import systemSetting.TimeSpanDemandLevelSettingFileOperator;

public class DemandLevelTableManager {
	/**
	 * Eagerly created singleton; getInstance always returns this object.
	 */
	private static DemandLevelTableManager m_instance = new DemandLevelTableManager();
	private TimeSpanDemandLevelSettingFileOperator m_timeSpanDemandLevelSettingFileOperator = new TimeSpanDemandLevelSettingFileOperator();
	private SystemLogManager m_systemLogManager = SystemLogManager.getInstance();
	private Trace m_trace = Trace.getInstance();

	private DemandLevelTableManager() {
	}
	public static DemandLevelTableManager getInstance() {
		return m_instance;
	}

	public synchronized void initialize() {
		m_timeSpanDemandLevelSettingFileOperator.loadFile2();
	}

	private LinkedHashMap getTimeSpanDemandLevelSettingTable() {
		// Returns the operator's own table, so entries fetched here are the stored objects
		// themselves.
		return m_timeSpanDemandLevelSettingFileOperator.m_lastTimeSpanDemandLevelSettingTable;
	}
	public synchronized TimeSpanDemandLevelSettingContainer getTimeSpanDemandLevelSettingBy(String timeSpanID) {
		TimeSpanDemandLevelSettingContainer timeSpanDemandLevelSettingContainer = (TimeSpanDemandLevelSettingContainer)getTimeSpanDemandLevelSettingTable().get(timeSpanID);
		// Callers get a clone, or null for an unknown ID, so changing the result does not alter
		// the stored table.
		if (timeSpanDemandLevelSettingContainer != null) timeSpanDemandLevelSettingContainer = (TimeSpanDemandLevelSettingContainer)timeSpanDemandLevelSettingContainer.clone();
		return timeSpanDemandLevelSettingContainer;
	}

	public synchronized boolean isUnknownSpanError() {
		return m_timeSpanDemandLevelSettingFileOperator.m_bUnknownSpanError;
	}

	public synchronized boolean isSpanError(String timeSpanID) {
		// Expects timeSpanID to have an entry in the operator's info map; the result is that
		// entry's m_bErr flag.
		TimeSpanDemandLevelSettingFileOperator.TimeSpanDemandLevelSettingInfo timeSpanDemandLevelSettingInfo = (TimeSpanDemandLevelSettingFileOperator.TimeSpanDemandLevelSettingInfo)m_timeSpanDemandLevelSettingFileOperator.m_timeSpanDemandLevelSettingInfo.get(timeSpanID);
		return timeSpanDemandLevelSettingInfo.m_bErr;
	}

	public void setTimeSpanDemandLevelSettingTable(SetDemandTableReqParamContainer.SetDemandTable_TimeSpanDemandLevelSettingContainer[] settingArray) {
		DemandDataManager demandDataManager = DemandDataManager.getInstance();
		// Locks DemandDataManager first and this instance second; other code that takes both locks
		// should use the same order so the two cannot wait on each other.
		synchronized (demandDataManager) {
			synchronized (this) {
				for (int i=0; i<settingArray.length; i++) {
					setTimeSpanDemandLevelSettingTable(settingArray[i]);
				}
				// Saves once after all entries are applied, not once per entry.
				m_timeSpanDemandLevelSettingFileOperator.save();

				m_trace.out(1, this.getClass().getName(), "時間帯別デマンド監視レベル設定更新 完了");
				m_systemLogManager.addSystemLog(SystemLogManager.SYSTEM_LOG_TYPE_DEMAND_LEVEL_TABLE_SETTING, "");
			}
		}
	}

	public void setTimeSpanDemandLevelSettingTable(SetDemandTableReqParamContainer.SetDemandTable_TimeSpanDemandLevelSettingContainer timeSpanDemandLevelSettingContainer) {
		// An existing ID is updated in place. This overload does not save; only the array overload
		// writes the file.
		TimeSpanDemandLevelSettingContainer toContainer = (TimeSpanDemandLevelSettingContainer)getTimeSpanDemandLevelSettingTable().get(timeSpanDemandLevelSettingContainer.m_timeSpanID);

		if (toContainer != null) {
			toContainer.set(timeSpanDemandLevelSettingContainer);
			m_trace.out(1, this.getClass().getName(), "時間帯別デマンド監視レベル設定更新 timeSpan:" + timeSpanDemandLevelSettingContainer.m_timeSpanID);
		} else {
			// An unknown ID is added only when isValid2() accepts it; otherwise it is dropped with
			// no trace output.
			if (timeSpanDemandLevelSettingContainer.isValid2()) {
				m_timeSpanDemandLevelSettingFileOperator.addTimeSpanDemandLevelSetting(timeSpanDemandLevelSettingContainer);
				m_trace.out(1, this.getClass().getName(), "時間帯別デマンド監視レベル設定追加 timeSpan:" + timeSpanDemandLevelSettingContainer.m_timeSpanID);
			}
		}
	}

}
