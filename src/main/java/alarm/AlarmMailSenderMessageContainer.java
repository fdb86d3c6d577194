/*
 * Alarm-mail message that carries comma-separated data IDs and a demand setting. getMailBody casts
 * its MessageContainer to this type to read m_curDemandSetting, and clone gives the copy its own
 * clone of that setting.
 */
package alarm;

import common.MessageContainer;

import demand.PeriodDemandData;

/**
 * <p>タイトル: AlarmMailSenderMessageContainer.java</p>
 */
public class AlarmMailSenderMessageContainer extends MessageContainer
{

	/**データID */
	public String m_dataIDList;
	
	/** デマンド設定情報(コピーされたものとする) */
	public PeriodDemandData.CurrentDemandSettingContainer m_curDemandSetting;

	/**
	 * コンストラクタ
	 */
	public AlarmMailSenderMessageContainer()
	{
		// Calling initialize here means a new instance starts with an empty ID list and no demand
		// setting.
		initialize();
	}
	
	/**
	 * 初期化
	 */
	public void initialize()
	{
		super.initialize();
		m_dataIDList = "";
		m_curDemandSetting = null;
	}
	
	/*
	 * @see java.lang.Object#clone()
	 */
	public Object clone()
	{
		AlarmMailSenderMessageContainer ret = null;
		// The shallow copy from clone2 would hold the same demand-setting reference, so a non-null
		// setting is replaced below with a clone of its own.
		ret = (AlarmMailSenderMessageContainer)clone2();
		if( null!=m_curDemandSetting )
			ret.m_curDemandSetting = (PeriodDemandData.CurrentDemandSettingContainer)m_curDemandSetting.clone();
		return ret;
	}

}
