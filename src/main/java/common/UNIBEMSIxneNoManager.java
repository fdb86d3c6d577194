/*
 * Holds the sensor settings and the alarm group settings in one eagerly created shared instance.
 * Callers get copies of single entries or of the sensor list, and can push threshold changes that
 * are written back to the group settings file. Every public instance method is synchronized on
 * that instance, so reads and updates do not interleave. Until initialize loads both files, the
 * manager holds 32 empty sensor entries and an empty group list.
 */
package common;

import java.util.ArrayList;
import java.util.List;

import ixneNo.UNIBEMSIxneNoContainer;
import ixneNo.UNIBEMSIxneNoFileOperator;

import systemSetting.UNIBEMSGroupSettingContainer;
import systemSetting.UNIBEMSGroupSettingFileOperator;

/**
 * センサー設定とグループ設定情報のマネージャ.
 */
public class UNIBEMSIxneNoManager
{
	/**
	 * 最大センサー数.
	 */
	public static final int UNIBEMS_MAX_NUM_OF_SENSOR = 32;

	/**
	 * 最大警報グループ数.
	 */
	public static final int UNIBEMS_MAX_NUM_OF_GROUP = 19;

	/**
	 * 自分自身のインスタンス(シングルトン).
	 */
	private static UNIBEMSIxneNoManager m_instance = new UNIBEMSIxneNoManager();	

	/**
	 * センサー設定ファイルのオペレータ.
	 */
	private UNIBEMSIxneNoFileOperator m_sensorFileOperator = null;

	/**
	 * グループ設定ファイルのオペレータ.
	 */
	private UNIBEMSGroupSettingFileOperator m_groupSettingFileOperator = null;

	/**
	 * トレースクラス.
	 */
	private Trace m_trace;

	/**
	 * センサー設定情報.
	 */
	private UNIBEMSIxneNoContainer[] m_sensorSettings;
	
	/**
	 * 警報グループ設定情報リスト.
	 */
	private List m_groupSettingList;

	/**
	 * 自分自身のコンストラクタ.
	 */
	private UNIBEMSIxneNoManager()
	{
		m_trace = Trace.getInstance();
		// Every slot gets an empty container so the lookups, which check every slot up to the
		// constant, find no null slot before initialize runs.
		m_sensorSettings = new UNIBEMSIxneNoContainer[UNIBEMS_MAX_NUM_OF_SENSOR];
		m_groupSettingList = new ArrayList();
		m_sensorFileOperator = new UNIBEMSIxneNoFileOperator();
		// 最大センサー数分配列生成 
		for(int i=0; i<UNIBEMS_MAX_NUM_OF_SENSOR; i++)
		{
			m_sensorSettings[i] = new UNIBEMSIxneNoContainer();
		}
		m_groupSettingFileOperator = new UNIBEMSGroupSettingFileOperator();
	}

	/**
	 * m_instanceを返す
	 *
	 * @return UNIBEMSIxneNoManager このクラスのインスタンス
	 */
	public static UNIBEMSIxneNoManager getInstance()
	{
		return m_instance;
	}

	/**
	 * 初期化.
	 * センサー設定・グループ情報を保持する。
	 */
	public synchronized void initialize()
	{
		// Both fields are replaced with whatever the file operators return. The ID lookups check
		// slots 0 to 31 by the constant and not by the array length, so the array read here must
		// hold at least 32 entries.
		m_sensorSettings = m_sensorFileOperator.readFile();
		m_groupSettingList = m_groupSettingFileOperator.readFile();
	}

	/**
	 * センサー設定情報をリストで返す
	 *
	 * 格納されているセンサー設定情報の複製をリストとして返す
	 * @return 格納されているセンサー設定情報のリスト
	 */
	public synchronized List getIxneNoList()
	{
		// Each entry is cloned, so callers can change the returned objects without touching the
		// held settings.
		ArrayList ixneNoList = new ArrayList();
		for(int i=0;i<m_sensorSettings.length;i++)
		{
			UNIBEMSIxneNoContainer sensor = m_sensorSettings[i];
			ixneNoList.add((UNIBEMSIxneNoContainer)sensor.clone());
		}
		return ixneNoList;
	}

	/**
	 * センサー設定情報を取得する.
	 *
	 * 引数をセンサーデータIDとした、センサー設定情報を返す
	 * @param dataID センサーデータID
	 * @return 指定されたセンサーデータID のセンサー設定情報
	 */
	public synchronized UNIBEMSIxneNoContainer getIxneNoByDataID(String dataID)
	{
		UNIBEMSIxneNoContainer retSetting = null;

		// The loop stops at the first slot whose data ID matches and returns a clone of it, or
		// null if no slot matches.
		for(int i=0; i<UNIBEMS_MAX_NUM_OF_SENSOR; i++)
		{
			if(m_sensorSettings[i].m_dataID.equals(dataID))
			{
				retSetting = (UNIBEMSIxneNoContainer)m_sensorSettings[i].clone();
				break;
			}
		}
		return retSetting;
	}

	/**
	 * センサー設定情報を取得する.
	 *
	 * 引数をチャンネルIDとした、センサー設定情報を返す
	 * @param chID 引数としてゲットするID
	 * @return 指定されたID の設定情報
	 */
	public synchronized UNIBEMSIxneNoContainer getIxneNoByChID(String chID)
	{
		UNIBEMSIxneNoContainer retSetting = null;

		// Same search as the data ID lookup, but matched on the channel ID.
		for(int i=0; i<UNIBEMS_MAX_NUM_OF_SENSOR; i++)
		{
			if(m_sensorSettings[i].m_chID.equals(chID))
			{
				retSetting = (UNIBEMSIxneNoContainer)m_sensorSettings[i].clone();
				break;
			}
		}
		return retSetting;
	}

	/**
	 * グループ設定情報を取得する.
	 * 引数をグループ番号とした、グループ設定情報を返す
	 *
	 * @param id 引数としてゲットするID
	 * @return 指定されたID の設定情報
	 */
	public synchronized UNIBEMSGroupSettingContainer getGroupSetting(int id)
	{
		// Groups are matched by their numeric ID, and the first match is returned as a clone; null
		// means no group has that ID.
		for(int i=0;i<m_groupSettingList.size();i++)
		{
			UNIBEMSGroupSettingContainer group = (UNIBEMSGroupSettingContainer)m_groupSettingList.get(i);
			if(group.m_ID == id)
			{
				return (UNIBEMSGroupSettingContainer)group.clone();
			}
		}
		return null;
	}
	
	/**
	 * グループ設定情報リストを返す.
	 *
	 * @return グループ設定情報リスト
	 */
	public synchronized List getGroupSettingList()
	{
		// Unlike the other getters, this returns the held list itself, not a copy, so a caller's
		// changes reach the shared state outside the lock.
		return m_groupSettingList;
	}

	/**
	 * 閾値設定情報を更新する.
	 *
	 * @param groups 内部に保持している同ID のグループ設定情報を更新するグループ設定一覧
	 * @return true:成功/false:失敗
	 */
	public synchronized boolean updateThresholdSetting(List groups)
	{
		boolean ret = true;
		boolean isSetThreshold = false;
		// A null argument returns false with nothing logged.
		if (groups == null)
		{
			return false;
		}

		try
		{
			for(int i=0;i<groups.size();i++)
			{
				// For each incoming group, held groups with the same ID are scanned, and null
				// entries in the held list are skipped.
				UNIBEMSGroupSettingContainer updateGroup = (UNIBEMSGroupSettingContainer)groups.get(i);
				for(int j=0;j<m_groupSettingList.size();j++)
				{
					UNIBEMSGroupSettingContainer group = (UNIBEMSGroupSettingContainer)m_groupSettingList.get(j);
					if (group == null) continue;
					//同じグループIDの更新
					if(group.m_ID == updateGroup.m_ID)
					{
						// The loop stops only when the group reports a change; if no held group
						// with that ID reports one, the scan goes on through the rest of the list.
						if(group.updateThresholdSetting(updateGroup))
						{
							m_trace.out(1, this.getClass().getName(),
									"閾値情報更新あり > グループID："+group.m_ID);
							isSetThreshold = true;
							break;
						}
					}
				}
			}
			// 変更があればファイル更新
			if (isSetThreshold)
			{
				// The file is written once per call, and only when at least one group changed, so
				// an update that changes nothing leaves the file as it is.
				m_trace.out(1, this.getClass().getName(), "グループファイル更新");
				m_groupSettingFileOperator.writeFile(m_groupSettingList);
			}
			else
			{
				m_trace.out(1, this.getClass().getName(), "閾値に変更がないため、グループファイル更新なし");
			}
		}
		catch(Exception e)
		{
			// Any exception, such as a failed write, makes the method return false. Changes
			// already applied to the held groups stay in memory.
			m_trace.out(3, this.getClass().getName(), e);
			ret = false;
		}
		return ret;
	}
}
