/*
 * Holds the HTTPS POST sending settings, with public fields that start from the DEFAULT_ constants
 * via initialize. set copies every field from another container, and clone builds a fresh instance
 * and fills it through set. isValid checks only that the server address is non-empty.
 */
package systemSetting;

import common.Trace;

/**
 * UNIBEMS向けHttpsPost送信設定情報を保持するクラス
 */
public class UNIBEMSHttpsPostSettingContainer implements Cloneable {
	
    public static final int OFF = 0;
    public static final int ON = 1;

	public static final int DEFAULT_ENABLED = OFF;
	public static final String DEFAULT_ADDRESS = "http://www.energy-api.example";
	public static final int DEFAULT_PORT = 443;
	public static final String DEFAULT_USER = "";
	public static final String DEFAULT_PASSWORD = "";
	public static final String DEFAULT_KEYSTORE_PASS = "";
	public static final String DEFAULT_SNC_ID = "";
	public static final String DEFAULT_MAKER_TYPE = "t"; // メーカーコード
	public static final int DEFAULT_RETRY_TIMES = 3;
	public static final int DEFAULT_RETRY_INTERVAL = 30;
	public static final String DEFAULT_BOUNDARY_STRING = "ecowebcsvdata";
	public static final String POST_TARGET_USAGE = "/bems-api/energy/";
	public static final String POST_TARGET_CONTROL_STAT = "/bems-api/controlHistory/";	
	
	public boolean m_isEnabled = false;
	public String m_address = "";
	public int m_HTTPSPort = 0;
	public String m_user = "";
	public String m_password = "";
	public String m_keystorePass = "";
	public String m_SNC_ID = "";
	public String m_makerType = "";
	public int m_retryTimes = 0;
	public int m_retryInterval = 0;
	public String m_boundary = "";
	
	/**
	 * Used only by isServerValid to trace an empty address.
	 */
	private Trace m_trace;

    /**
     * デフォルトのコンストラクタ
     */
    public UNIBEMSHttpsPostSettingContainer(){
    	m_trace = Trace.getInstance();
    	// initialize overwrites the field initializers, so a new container starts disabled with
    	// the default address, port, retry values and boundary.
    	initialize();
    }
    
    /**
     * Resets every setting field to its default; m_trace is left as is.
     */
    public void initialize(){
    	m_isEnabled         = false;
    	m_address		    = UNIBEMSHttpsPostSettingContainer.DEFAULT_ADDRESS;
    	m_HTTPSPort		    = UNIBEMSHttpsPostSettingContainer.DEFAULT_PORT;
    	m_user		        = UNIBEMSHttpsPostSettingContainer.DEFAULT_USER;
    	m_password          = UNIBEMSHttpsPostSettingContainer.DEFAULT_PASSWORD;
    	m_keystorePass      = UNIBEMSHttpsPostSettingContainer.DEFAULT_KEYSTORE_PASS;
    	m_SNC_ID            = UNIBEMSHttpsPostSettingContainer.DEFAULT_SNC_ID;
    	m_makerType         = UNIBEMSHttpsPostSettingContainer.DEFAULT_MAKER_TYPE;
    	m_retryTimes        = UNIBEMSHttpsPostSettingContainer.DEFAULT_RETRY_TIMES;
    	m_retryInterval     = UNIBEMSHttpsPostSettingContainer.DEFAULT_RETRY_INTERVAL;
    	m_boundary          = UNIBEMSHttpsPostSettingContainer.DEFAULT_BOUNDARY_STRING;
    }
    
    /**
     * Copies field by field; String fields share references, which is safe because strings are
     * immutable. A null argument throws NullPointerException.
     */
    public void set(UNIBEMSHttpsPostSettingContainer container) {
        m_isEnabled         = container.m_isEnabled;
        m_address           = container.m_address;
        m_HTTPSPort         = container.m_HTTPSPort;
        m_user              = container.m_user;
        m_password          = container.m_password;
        m_keystorePass      = container.m_keystorePass;
        m_SNC_ID            = container.m_SNC_ID;
        m_makerType         = container.m_makerType;
        m_retryTimes        = container.m_retryTimes;
        m_retryInterval     = container.m_retryInterval;
        m_boundary          = container.m_boundary;
    }
    
    /**
     * Only the exact empty string is rejected; an address made only of spaces passes, and a null
     * address would throw NullPointerException.
     */
    public boolean isServerValid(){
        /** サーバ名が空の場合はエラー */
        if(m_address.equals("")){
            m_trace.out(2, new StringBuffer(getClass().getName()).append("[isValid]").toString(),
                    new StringBuffer("HTTP Server address is invalid > ").append(m_address).toString());
            return false;
        }
        return true;
    }
    
    /**
     * Currently equivalent to isServerValid; the port and retry fields are not checked.
     */
    public boolean isValid(){
        /** サーバが正しくない場合はエラー */
        if(!isServerValid()){
            return false;
        }

        return true;
    }
    
    /**
     * Builds the copy through the constructor and set instead of super.clone, so the copy gets its
     * own Trace from getInstance; any failure is rethrown as InternalError.
     */
    public Object clone(){
        try {
            UNIBEMSHttpsPostSettingContainer myContainer = new UNIBEMSHttpsPostSettingContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
