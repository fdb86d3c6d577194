/*
 * Builds alarm mail subject and body text from sections of mailsetting.ini in the settings
 * directory. initialize should run first: it makes sure the file exists, copying it from the
 * initial-setting directory or writing default sections. Each alarm status maps to one section
 * name, and a status with no section yields an empty subject and body. Status 8 adds a block for
 * each sensor. Statuses 2 to 4 add the time, the measured demand and the contract level. Any
 * exception is logged and the text built so far is returned.
 */
package alarm;

import common.INIFileOperator;
import common.MessageContainer;
import common.IxneNoManager;
import common.StringConverter;
import common.SystemBehavior;
import common.SystemLogManager;
import common.SystemSettingManager;
import common.Trace;
import common.UtilityFacade;

import demand.PeriodDemandData;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import ixneNo.IxneNoContainer;

/**
 * <p>title: 現在のアラームステータスをもとにメール本体を設定する</p>
 */
public class AlarmMailFormatSetting
{
	// 変数宣言 //
	/** システムログ管理オブジェクト */
	private SystemLogManager m_systemLogManager = SystemLogManager.getInstance();
	
	/** ファイル名（定数) */
	private static final String SETTING_FILENAME  = "mailsetting.ini";

	/** ファイル名 */
	private String m_iniFile = SETTING_FILENAME;
	
	/** INIファイル操作クラス */
	private INIFileOperator m_iniFileOperator = new INIFileOperator();
	
	/** トレースオブジェクト */
	private Trace m_trace = Trace.getInstance();

	/**
	 * コンストラクタ
	 */
	public AlarmMailFormatSetting()
	{
		// The directory string is joined straight to the file name; no separator is added here.
		m_iniFile = SystemBehavior.getInstance().getDirectory(SystemBehavior.SETTING_FILE_DIRECTORY) + SETTING_FILENAME;
	}

	/**
	 * 初期化処理
	 */
	public void initialize()
	{
		// Only checks and creates the file; the actual reads happen later in each getter call.
		checkFileExist(m_iniFile);
	}
	
	/**
	 * アラームに見合ったメールタイトルを取得する
	 * @param alarmStatus アラームステータス
	 * @return String メールタイトル
	 */
	public String getMailSubject(int alarmStatus)
	{
		StringBuffer strBuff = new StringBuffer();
		String sectionName = "";
		try
		{
			// セクション名を取得
			sectionName = getSectionName(alarmStatus);
			// An unmapped status skips the file read and returns an empty string.
			if (!sectionName.equals(""))
			{
				strBuff.append(m_iniFileOperator.getProperty(m_iniFile, sectionName, "subject", ""));
			}
		}
		catch (Exception e)
		{
			m_systemLogManager.addErrorLog(this.getClass().getName(), "getMailSubject", e);
			m_trace.out(3, this.getClass().getName(), e);
		}
		return strBuff.toString();
	}
	
	/**
	 * アラームに見合ったメール本文を取得する
	 * @param alarmStatus アラームステータス
	 * @param dataID データID
	 * @param value 実測値
	 * @param message MessageContainer
	 * @return String メール本文
	 */
	public String getMailBody(
			int alarmStatus, String dataID, double value, MessageContainer message)
	{
		StringBuffer strBuff = new StringBuffer();
		String sectionName = "";
		try
		{
			// セクション名を取得
			sectionName = getSectionName(alarmStatus);

			if (!sectionName.equals(""))
			{
				// The timestamp pattern is year/month/day with 24-hour hours, minutes and seconds,
				// taken at the moment the text is built.
				DateFormat df  = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				strBuff.append(m_iniFileOperator.getProperty(m_iniFile, sectionName, "body", ""));
				strBuff.append("\r\n");
				// For sensor errors, dataID is a comma-separated list; "A,B" yields two blocks,
				// each with the time, the sensor's name (or "不明" if no setting is found) and the
				// ID.
				if (alarmStatus == 8)
				{
					// センサー異常
					StringConverter converter = new StringConverter();
					IxneNoManager sensorManager = IxneNoManager.getInstance();
					String[] dataIdList = converter.splitString(dataID, ",");
					
					for (int i=0;i<dataIdList.length;i++)
					{
						// 日時
						strBuff.append("\r\n");
						strBuff.append("日時：");
						strBuff.append(df.format(new Date()));
						strBuff.append("\r\n");
						// センサー名称
						strBuff.append("センサー名称：");
						String strSensor = "";
						IxneNoContainer setting= sensorManager.getIxneNo(dataIdList[i]);
						if (setting == null) strSensor = "不明";
						else strSensor = setting.m_name;
						
						strBuff.append(strSensor);
						strBuff.append(" / ID：");
						strBuff.append(dataIdList[i]);
						strBuff.append("\r\n");
					}
				}
				else if (alarmStatus != 9
						&& alarmStatus != 10)
				{
					// Only statuses 2, 3 and 4 reach this point, since 9 and 10 are excluded and
					// every other status has no section; the optional body2 line is added only
					// when present, and the defaults set it only for the capacity-over section.
					String line2 = m_iniFileOperator.getProperty(m_iniFile, sectionName, "body2", "");
					if(! line2.equals("") ){
						strBuff.append(line2);
						strBuff.append("\n");
					}
					
					// その他
					strBuff.append("\r\n");
					// 日時
					strBuff.append("日時：");
					strBuff.append(df.format(new Date()));
					strBuff.append("\r\n");
					// デマンド実測値
					strBuff.append(UtilityFacade.getOutputString(value));
					strBuff.append(" kW/");
					// message must be an AlarmMailSenderMessageContainer with a non-null demand
					// setting. Otherwise the exception is caught and the text built so far is
					// returned.
					PeriodDemandData.CurrentDemandSettingContainer curDemandSetting =
						((AlarmMailSenderMessageContainer)message).m_curDemandSetting;
					// 契約容量
					strBuff.append(UtilityFacade.getOutputString(curDemandSetting.m_level4));
					strBuff.append(" kW");
				}
			}
		}
		catch (Exception e)
		{
			m_systemLogManager.addErrorLog(this.getClass().getName(), "getMailBody", e);
			m_trace.out(3, this.getClass().getName(), e);
		}
		
		return strBuff.toString();
	}

	/**
	 * アラームに見合ったセクションを取得する
	 * @param alarmStatus アラームステータス
	 * @return String セクション名
	 */
    private String getSectionName(int alarmStatus)
    {
		// セクション名を取得
		String sectionName = "";
		// Status 1 and every value not listed here map to no section, so no mail text is produced
		// for them.
		switch (alarmStatus)
		{
		case 9:
			sectionName = "MAIL_TEST";
			break;
		case 2:
			sectionName = "MAIL_DENGER";
			break;
		case 3:
			sectionName = "MAIL_EMERGENCY";
			break;
		case 4:
			sectionName = "MAIL_CAPACITY_OVER";
			break;
		case 8:
			sectionName = "MAIL_SENSOR_ERROR";
			break;
		case 10:
			sectionName = "MAIL_PHN_ERROR";
			break;
		default:
			break;
		}
        return sectionName;
    }
    
	/**
	 * アラームステータスに見合った閾値を取得する
	 * @param alarmStatus アラームステータス
	 * @return double 閾値
	 */
    private double getThreshold(int alarmStatus)
    {
    	// Levels 2 to 4 of the system demand setting are used for statuses 2 to 4; any other
    	// status gives 0.0.
    	double retVal = 0.0;
		switch (alarmStatus)
		{
		case 2:
			retVal = SystemSettingManager.getInstance().getDemandSetting().m_level2;
			break;
		case 3:
			retVal = SystemSettingManager.getInstance().getDemandSetting().m_level3;
			break;
		case 4:
			retVal = SystemSettingManager.getInstance().getDemandSetting().m_level4;
			break;
		default:
			break;
		}
        return retVal;
    }
	// ファイル存在チェック
	private void checkFileExist(String filename)
	{
		File file = new File(filename);
		// An existing file is never replaced; a missing one is first copied from the
		// initial-setting directory, and only if that is also missing are the defaults written.
		if (!file.exists())
		{
			// 別の格納先にファイルがあればコピーする
			String org = SystemBehavior.getInstance().getDirectory(SystemBehavior.INITIAL_SETTING_DIRECTORY) + SETTING_FILENAME;
			if(new File(org).exists()) {
				UtilityFacade.copyFile(org,filename);
			} else {
				// 存在しなければ初期ファイル生成
				setDefaultSettingMessage(filename);
			}
		}
	}
	
	// 初期メッセージ作成
	private void setDefaultSettingMessage(String filename)
	{
		// Writes a subject and a body for each of the six sections used by getSectionName, plus
		// body2 for the capacity-over section.
		INIFileOperator operator = new INIFileOperator();
		operator.setProperty(filename, "MAIL_TEST", "subject", "test");
		operator.setProperty(filename, "MAIL_TEST", "body", "エコ.Webよりテストメールを送信します。");
		operator.setProperty(filename, "MAIL_DENGER", "subject", "デマンド予測 危険レベル");
		operator.setProperty(filename, "MAIL_DENGER", "body", "デマンド予測が危険レベルをオーバーしています。");
		operator.setProperty(filename, "MAIL_EMERGENCY", "subject", "デマンド予測 緊急レベル");
		operator.setProperty(filename, "MAIL_EMERGENCY", "body", "デマンド予測が緊急レベルをオーバーしています。");
		operator.setProperty(filename, "MAIL_CAPACITY_OVER", "subject", "デマンド予測 契約容量オーバー");
		operator.setProperty(filename, "MAIL_CAPACITY_OVER", "body", "デマンド実測値が契約容量をオーバーしました。");
		operator.setProperty(filename, "MAIL_CAPACITY_OVER", "body2", "確認してください。");
		operator.setProperty(filename, "MAIL_SENSOR_ERROR", "subject", "センサー異常");
		operator.setProperty(filename, "MAIL_SENSOR_ERROR", "body", "センサーの計測ができません。確認してください。");
		operator.setProperty(filename, "MAIL_PHN_ERROR", "subject", "ネットワークパトライトの制御異常");
		operator.setProperty(filename, "MAIL_PHN_ERROR", "body", "ネットワークパトライトの制御ができません。確認してください。");
	}
}
