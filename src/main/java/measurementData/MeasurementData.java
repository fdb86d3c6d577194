/*
 * Holds the latest measurement of one point: a numeric value, level and change flags, measurement
 * time, timestamp, error, carry-over and interpolation flags, a kWh averaging format code, and a
 * list m_data2 of further MeasurementData objects. NEGATIVE_INFINITY and a time of 0 mark the
 * empty state that initialize restores and isValid rejects. set and clone copy scalars and Date
 * values by value and copy m_data2 by cloning each element, so nested entries are deep copies. The
 * constructor has to create both Date objects before calling initialize, which only resets their
 * time.
 */
package measurementData;

import java.util.Date;
import java.util.LinkedList;
import java.util.ListIterator;

//*****************************************************************************
// 概要：最終計測値保持データを保持するコンテナクラス
//*****************************************************************************
public class MeasurementData implements Cloneable {

	/*******************************************************************************
	*							    定数
	*******************************************************************************/
	// 演算無し
	public static final int KK1_KWHVAL_FORMAT_1 = -1;

	// 6回
	public static final int KK1_KWHVAL_FORMAT_2 = 6;

	// 5回
	public static final int KK1_KWHVAL_FORMAT_3 = 5;

	// 4回
	public static final int KK1_KWHVAL_FORMAT_4 = 4;

	// 3回
	public static final int KK1_KWHVAL_FORMAT_5 = 3;

	// 初期値
	public static final int KK1_KWHVAL_FORMAT_INIT = 100;

    /**
     * initialize calls setTime on m_time and m_timeStamp, so they must exist first or it would
     * throw NullPointerException; m_data2 already exists through its field initializer.
     */
    public MeasurementData() {
		m_time = new Date();
		m_timeStamp = new Date();

        initialize();
    }

    //*****************************************************************************
    //  処理名 ：initialize()
    // 機能概要：初期化処理
    //*****************************************************************************
    public void initialize() {
        // Resets the scalars and both times but leaves m_data2 as it is; only set replaces the
        // list contents.
        m_value                = Double.NEGATIVE_INFINITY;
 	    m_level				   = false;
		m_changed              = false;
		m_1stActivityCleared = false;
		m_time.setTime(0);
        m_isError              = false;
		m_isCarryOver = false;
		// KK1_KWHVAL_FORMAT_INIT (100) equals none of the averaging codes -1, 3, 4, 5 or 6, so it
		// shows no format has been recorded yet.
		m_valDataFormatInfo = KK1_KWHVAL_FORMAT_INIT;
								     
		m_timeStamp.setTime(0);

		m_isInterpolationError = false;
    }

    //*****************************************************************************
    //  処理名 ：isValid()
    // 機能概要：返信値が有効か否かのチェック
	//			: 初期値、まだ計測されていない、エラー、は　false
    //*****************************************************************************
    public boolean isValid() {

		boolean ret = false;

		// Any one of the sentinel value, a zero time or the error flag makes the result false; for
		// example m_value 12.5 with m_time 0 is invalid. Carry-over and interpolation error flags
		// are not consulted.
		if( (Double.NEGATIVE_INFINITY == m_value ) ||
			( 0 == m_time.getTime() ) ||
			(m_isError) ) {
			ret = false;
		}
		else ret = true;

		return ret;
    }

    //*****************************************************************************
    //  処理名 ：set()
    // 機能概要：データをセットする
    //*****************************************************************************
    public void set(MeasurementData a_container) {

        try {
            m_value                = a_container.m_value;
			m_level				   = a_container.m_level;
			m_changed              = a_container.m_changed;
			m_1stActivityCleared = a_container.m_1stActivityCleared;
			m_time.setTime(a_container.m_time.getTime());
            m_isError              = a_container.m_isError;
			m_isCarryOver = a_container.m_isCarryOver;
			m_valDataFormatInfo = a_container.m_valDataFormatInfo;
			m_timeStamp.setTime(a_container.m_timeStamp.getTime());
			m_isInterpolationError = a_container.m_isInterpolationError;

			//追加分のデータリストの初期化
			m_data2.clear();

			//追加分
			ListIterator itr = a_container.m_data2.listIterator();
			while(itr.hasNext())
			{
				// The cast expects every element to be a MeasurementData; any other object throws
				// ClassCastException, wrapped below.
				MeasurementData data = (MeasurementData)itr.next();
				m_data2.add( data.clone() );
			}
        }
        catch(Exception e) {
            // Unlike clone, the original exception is kept as the cause.
            throw new RuntimeException(e);
        }
    }

    //*****************************************************************************
    //  処理名 ：clone()
    // 機能概要：同じ値を持つ別のコンテナを作成して返す。
    //*****************************************************************************
    public Object clone() {
		
        try {
            // Starts from the constructor's empty state with its own Dates and empty list, then
            // overwrites each field.
            MeasurementData myContainer = new MeasurementData();
            myContainer.m_value                = m_value;
			myContainer.m_level				   = m_level;
			myContainer.m_changed              = m_changed;
			myContainer.m_1stActivityCleared = m_1stActivityCleared;
			myContainer.m_time.setTime(m_time.getTime());
            myContainer.m_isError              = m_isError;
			myContainer.m_isCarryOver = m_isCarryOver;
			myContainer.m_valDataFormatInfo = m_valDataFormatInfo;
			myContainer.m_timeStamp.setTime(m_timeStamp.getTime());
			myContainer.m_isInterpolationError = m_isInterpolationError;
							      						
			//追加分
			ListIterator itr = m_data2.listIterator();
			while(itr.hasNext())
			{
				MeasurementData data = (MeasurementData)itr.next();
				// Nested elements are cloned recursively, so the copy shares no MeasurementData
				// with this object.
				myContainer.m_data2.add( data.clone() );
			}

			return myContainer;
        }
        catch(Exception e) {
            throw new InternalError(e.getMessage());
        }
    }

	// 実数値
    public double m_value;

	public boolean m_level;									//最終の計測レベル
	public boolean m_changed;			 					//LONGN変化有り
	public boolean m_1stActivityCleared;					//LONGNまだアセンディングアクティビティ実行して無い
    public Date m_time;										//計測時刻

	
	public boolean m_isError;		// Error フラグ

	/* 前値繰り越しフラグ */
	public boolean m_isCarryOver;

	/* 実データフォーマット格納＜kWh用＞
		-1:演算無し
		6: 6回平均
		5: 5回平均
		4: 4回平均
		3: 3回平均
		デフォルトはKK1_KWHVAL_FORMAT_INIT
	*/
	public int m_valDataFormatInfo;

	/* タイムスタンプ */
	public Date m_timeStamp;


	public boolean m_isInterpolationError;	// 補間エラーフラグ

	//検針値
	public LinkedList m_data2 = new LinkedList();

};
