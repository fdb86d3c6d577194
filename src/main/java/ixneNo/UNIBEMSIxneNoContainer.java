/*
 * Holds the three text fields of one sensor row (channel ID, data ID and name), all starting as
 * empty strings; set and clone copy the three references field by field.
 */
package ixneNo;

/**
 * UNIBEMS用センサ設定値の１センサ分を保持するためのクラス<br>
 */
public class UNIBEMSIxneNoContainer implements Cloneable {
	/**
	 * センサ名の初期値
	 */
	public static final String DEFAULT_NAME = "";
  /**
   * チャンネルID
   */
  public String m_chID;  
  /**
   * データID
   */
  public String m_dataID;

	/**
	 * センサ名
	 */
	public String m_name;

	/**
	 * コンストラクタ
	 */
	public UNIBEMSIxneNoContainer() {
		initialize();
	}

	/**
	 * このクラスのインスタンスを初期化します。
	 */
	public void initialize() {
    m_chID = "";
    m_dataID = "";
		m_name = "";
	}

	/**
	 * クラスのデータを設定する。
	 * @param container 値を継承する
	 */
	public void set(UNIBEMSIxneNoContainer container) {
    // All three fields come from the argument; a null argument throws NullPointerException.
    m_chID = container.m_chID;
    m_dataID = container.m_dataID;
		m_name = container.m_name;
	}

	/**
	 * このクラスのレプリカを作って返します。
	 */
	public Object clone()
	{
		try
		{
			UNIBEMSIxneNoContainer myContainer = new UNIBEMSIxneNoContainer();
      myContainer.m_chID = m_chID;
      myContainer.m_dataID = m_dataID;
			myContainer.m_name = m_name;

			return( myContainer );
		}
		catch( Exception e )
		{
			throw( new InternalError( e.getMessage() ) );
		}
	}
}
