/*
 * Holds one time span's ID and its three demand level thresholds (Lv2, Lv3, Lv4), each with a flag
 * that only its setter turns on. The static width of 30 minutes divides the day into the fixed set
 * of spans that the file operator keys its tables by.
 */
package systemSetting;

public class TimeSpanDemandLevelSettingContainer
	implements Cloneable
{
	// 時間帯デマンド監視レベル設定の個数取得
	public static int getMaxTimeSpanCount()
	{
		// 1440 minutes in a day divided by the 30-minute width gives 48 spans; a width that did
		// not divide 1440 evenly would silently drop the remainder.
		return 1440 / getTimeSpanWidth();
	}

	public static int getTimeSpanWidth()
	{
		return 30;
	}

	public TimeSpanDemandLevelSettingContainer()
	{
		this.initialize();
	}

	// 値を初期化する
	public void initialize()
	{
		// An empty ID marks the container as unassigned, which is exactly what isValid tests.
		this.m_timeSpanID = "";
		this.m_level2 = 350.0;
		this.m_level3 = 450.0;
		this.m_level4 = 500.0;
		this.m_isValidLv2 = false;
		this.m_isValidLv3 = false;
		this.m_isValidLv4 = false;
	}

	// 設定が有効かどうかを返す
	public boolean isValid()
	{
		boolean ret = true;
		if( "".equals( this.m_timeSpanID ) )
		{
			ret = false;
		}

		return ret;
	}

	// 設定が有効かどうかを返す2
	public boolean isValid2()
	{
		// True only when the ID is non-empty and all three level flags are set; e.g. ID "D0000"
		// with only setLevel2 and setLevel3 called returns false.
		boolean ret = true;
		if( !this.isValid() )
		{
			ret = false;
		}
		else if( !this.isValidLv2() )
		{
			ret = false;
		}
		else if( !this.isValidLv3() )
		{
			ret = false;
		}
		else if( !this.isValidLv4() )
		{
			ret = false;
		}
		return ret;
	}

	// Lv2が有効かどうかを返す
	public boolean isValidLv2()
	{
		return this.m_isValidLv2;
	}

	// Lv3が有効かどうかを返す
	public boolean isValidLv3()
	{
		return this.m_isValidLv3;
	}

	// Lv4が有効かどうかを返す
	public boolean isValidLv4()
	{
		return this.m_isValidLv4;
	}

	// Lv2を設定する
	public void setLevel2( double arg )
	{
		// Unlike a direct write to m_level2, this also sets the flag that isValid2 checks.
		this.m_level2 = arg;
		this.m_isValidLv2 = true;
	}

	// Lv3を設定する
	public void setLevel3( double arg )
	{
		this.m_level3 = arg;
		this.m_isValidLv3 = true;
	}

	// Lv4を設定する
	public void setLevel4( double arg )
	{
		this.m_level4 = arg;
		this.m_isValidLv4 = true;
	}

	// 自分に指定のコンテナを設定する。
	public void set( TimeSpanDemandLevelSettingContainer arg )
	{
		this.m_timeSpanID = arg.m_timeSpanID;
		this.m_level2 = arg.m_level2;
		this.m_level3 = arg.m_level3;
		this.m_level4 = arg.m_level4;
		this.m_isValidLv2 = arg.m_isValidLv2;
		this.m_isValidLv3 = arg.m_isValidLv3;
		this.m_isValidLv4 = arg.m_isValidLv4;
	}

	// 自分のコピーを作成して返す。
	public Object clone()
	{
		try
		{
			TimeSpanDemandLevelSettingContainer ret = null;
			// Object.clone copies each field; the ID String is shared, which is harmless because
			// Strings are immutable.
			ret = (TimeSpanDemandLevelSettingContainer)super.clone();
			return ret;
		}
		catch( Exception e )
		{
			throw new InternalError( e.getMessage() );
		}
	}

	// 変数
	public String m_timeSpanID; // 時間帯ID
	public double m_level2; // レベル2
	public double m_level3; // レベル3
	public double m_level4; // レベル4

	public boolean m_isValidLv2;
	public boolean m_isValidLv3;
	public boolean m_isValidLv4;

	public final static String DEFAULT_TIMESPANID = "";

	public final static String INVALID_TIMESPANID = "";

}
