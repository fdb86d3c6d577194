package measurementData;

import java.util.Date;

/**
 * DIセンサ1件の状態(DIドライバの読み取り結果).
 */
public class DiSensorConditionData {
	/** 入力状態(ON:true) */
	public boolean m_value;
	/** 前回読み取りから変化があったか */
	public boolean m_isChanged;
	/** 最終の計測レベル */
	public boolean m_level;
	/** 立ち上がりアクティビティ未実行 */
	public boolean m_1stActivityCleared;
	/** 読み取り時刻 */
	public Date m_Date = new Date();
}
