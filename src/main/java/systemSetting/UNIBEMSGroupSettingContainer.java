/*
 * Describes one group of up to 32 data IDs, with an ID, a name, and three thresholds (H, HH, HHH),
 * each paired with a control target at the same index. initialize resets everything to unset
 * markers. set and clone copy all values element by element into the receiver's own arrays.
 * updateThresholdSetting merges only thresholds and control targets and reports whether anything
 * changed.
 */
package systemSetting;

public class UNIBEMSGroupSettingContainer
	implements Cloneable
{
	// 設定データの類似関係グループID
	public int     m_ID;
	// 設定データの類似関係グループ名
	public String  m_name;
	// UNIBEMSグループに属するデータのIDリスト
	public String[] m_dataID;
	// 各種閾値
	public double[]  m_threshold;
	/**
	 * Parallel to m_threshold: index THRESHOLD_H, THRESHOLD_HH or THRESHOLD_HHH selects both a
	 * threshold and its target.
	 */
	public int[]     m_controlTarget;

	public static final int INVALID_GROUP_ID = -1;
	public final static String DEFAULT_NAME       = "";

	// グループに含める最大数
	private static final int MAX_BELONG_SENSOR = 32;

	// 閾値インデックス
	public static final int THRESHOLD_H    = 0;		// H閾値
	public static final int THRESHOLD_HH   = 1;		// HH閾値
	public static final int THRESHOLD_HHH  = 2;		// HHH閾値
	// 閾値名称
	public static final String THRESHOLD_STR[] =
									{"H","HH","HHH"};

	public static final int NUM_OF_THRESHOLD = 3;

	//コンストラクタ
	public UNIBEMSGroupSettingContainer()
	{
		m_dataID = new String[MAX_BELONG_SENSOR];
		m_threshold = new double[NUM_OF_THRESHOLD];
		m_controlTarget = new int[NUM_OF_THRESHOLD];
		initialize();
	}

	public void initialize()
	{
		// -1 matches INVALID_GROUP_ID.
		m_ID   = -1;
		m_name = DEFAULT_NAME;
		for( int i = 0; i < MAX_BELONG_SENSOR; i++ )
		{
			m_dataID[i] = "";
		}
		for( int j = 0 ; j < NUM_OF_THRESHOLD ;j++ )
		{
			// Negative infinity marks a threshold as unset.
			m_threshold[j] = Double.NEGATIVE_INFINITY;	// 閾値
			m_controlTarget[j] = -1;
														// 当グループに対応する制御対象機器
		}
	}

	public void set( final UNIBEMSGroupSettingContainer container )
	{
		this.m_ID   = container.m_ID;
		this.m_name = container.m_name;
		for( int i = 0; i < MAX_BELONG_SENSOR; i++ )
		{
			// Elements are copied into this object's own arrays rather than sharing references;
			// the source arrays must hold at least 32 IDs and 3 thresholds.
			m_dataID[i] = container.m_dataID[i];
		}
		for( int j = 0 ; j < NUM_OF_THRESHOLD ; j++ )
		{
			this.m_threshold[j] = container.m_threshold[j];
			this.m_controlTarget[j] = container.m_controlTarget[j];
		}
	}

	// 閾値のみを更新する
	// @return true : 閾値が一つでも更新された場合
	//         false: 閾値に変化なし
	public boolean updateThresholdSetting( final UNIBEMSGroupSettingContainer container )
	{
		boolean isChanged = false;
		for( int i = 0; i < NUM_OF_THRESHOLD; i++ )
		{
			// Any difference is copied; because NaN != NaN, a NaN threshold always counts as a
			// change.
			if( this.m_threshold[i] != container.m_threshold[i] )
			{
				this.m_threshold[i] = container.m_threshold[i];
				isChanged = true;
			}

			// -1: 未選択, -9999: 制御不可機器
			if( ( this.m_controlTarget[i] != container.m_controlTarget[i] )
					&&
					( container.m_controlTarget[i] != -1 )
					&&
					!( ( this.m_controlTarget[i] == -1 )
							&&
							( container.m_controlTarget[i] == -9999 ) )
			  )
			{
				// A target is merged only if it differs, is not -1, and is not -9999 arriving onto
				// -1. An incoming -9999 is stored as -1. E.g. 5 with incoming -9999 becomes -1
				// (changed); -1 with incoming -9999 stays; incoming -1 is ignored.
				if( container.m_controlTarget[i] == -9999 )
				{
					this.m_controlTarget[i] = -1;
				}
				else
				{
					this.m_controlTarget[i] = container.m_controlTarget[i];
				}
				isChanged = true;
			}
		}
		return isChanged;
	}
	// 属するセンサの最大数を取得
	public static int getMaxBelongSensor()
	{
		return MAX_BELONG_SENSOR;
	}

	public Object clone()
	{
		try
		{
			// A new instance is built instead of calling super.clone, so the copy gets its own
			// arrays instead of sharing the original's.
			UNIBEMSGroupSettingContainer myContainer = new UNIBEMSGroupSettingContainer();
			myContainer.m_ID   = this.m_ID;
			myContainer.m_name = this.m_name;
			for( int i = 0; i < MAX_BELONG_SENSOR; i++ )
			{
				myContainer.m_dataID[i] = this.m_dataID[i];
			}
			for( int j = 0 ; j < NUM_OF_THRESHOLD ; j++ )
			{
				myContainer.m_threshold[j] = this.m_threshold[j];
				myContainer.m_controlTarget[j] = this.m_controlTarget[j];
			}
			return myContainer;
		}
		catch( final Exception e )
		{
			throw new InternalError( e.getMessage() );
		}
	}


}
