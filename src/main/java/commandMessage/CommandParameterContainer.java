package commandMessage;

/**
 * Holds one command: its name, its numeric code, and its request and response parameters. The CMD_
 * codes run from 0 to 63 without gaps; CMD_UNKNOWN is 99, outside that range.
 */
public class CommandParameterContainer implements Cloneable {   	
    /** コマンド TYPE : DEL_SENSOR */ public static final int CMD_DEL_SENSOR  		    = 0;		
    /** コマンド TYPE : DEL_DEMAND  */ public static final int CMD_DEL_DEMAND			= 1;		
    /** コマンド TYPE : DEL_GROUP */ public static final int CMD_DEL_GROUP	                = 2;		
    /** コマンド TYPE : DEL_WORST */ public static final int CMD_DEL_WORST			    = 3;		
    /** コマンド TYPE : GET_ALLNOW */ public static final int CMD_GET_ALLNOW			    = 4;		
    /** コマンド TYPE : GET_BATTERY */ public static final int CMD_GET_BATTERY			= 5;		
    /** コマンド TYPE : GET_MAC */ public static final int CMD_GET_MAC				= 6;		
    /** コマンド TYPE : GET_MTU */ public static final int CMD_GET_MTU				    = 7;		
    /** コマンド TYPE : GET_SOCKET */ public static final int CMD_GET_SOCKET			    = 8;		
    /** コマンド TYPE : GET_PASSA */ public static final int CMD_GET_PASSA 				= 9;		
    /** コマンド TYPE : GET_PASSG */ public static final int CMD_GET_PASSG 				= 10; 	   
    /** コマンド TYPE : GET_PHNCMD */ public static final int CMD_GET_PHNCMD 				= 11; 	   
    /** コマンド TYPE : GET_SENSORNOW */ public static final int CMD_GET_SENSORNOW		    = 12;		
    /** コマンド TYPE : GET_STATUS */ public static final int CMD_GET_STATUS				= 13; 	  
    /** コマンド TYPE : GET_TIME */ public static final int CMD_GET_TIME 				= 14; 	   
    /** コマンド TYPE : GET_VOLTAGE */ public static final int CMD_GET_VOLTAGE			    = 15;		
    /** コマンド TYPE : RESET_ECOWEB */ public static final int CMD_RESET_ECOWEB			= 16;		
    /** コマンド TYPE : SET_DEMAND */ public static final int CMD_SET_DEMAND 				= 17; 	    
    /** コマンド TYPE : SET_FTPUPLOAD */ public static final int CMD_SET_FTPUPLOAD			= 18;		
    /** コマンド TYPE : SET_GROUP */ public static final int CMD_SET_GROUP			    = 19;		
    /** コマンド TYPE : SET_MAIL */ public static final int CMD_SET_MAIL			    = 20;		
    /** コマンド TYPE : SET_MTU */ public static final int CMD_SET_MTU			    = 21;		
    /** コマンド TYPE : SET_NETWORK */ public static final int CMD_SET_NETWORK			= 22;		
    /** コマンド TYPE : SET_SENSOR */ public static final int CMD_SET_SENSOR			= 23;		
    /** コマンド TYPE : SET_SOCKET */ public static final int CMD_SET_SOCKET			= 24;		
    /** コマンド TYPE : SET_SYSTEM */ public static final int CMD_SET_SYSTEM			= 25;
    /** コマンド TYPE : SET_PHNCMD */ public static final int CMD_SET_PHNCMD			= 26;
    /** コマンド TYPE : SET_TIME */ public static final int CMD_SET_TIME 				= 27; 	   
    /** コマンド TYPE : START_WDT */ public static final int CMD_START_WDT				= 28;		
    /** コマンド TYPE : STOP_DO4 */ public static final int CMD_STOP_DO4 				= 29; 	   
    /** コマンド TYPE : STOP_ECOWEB */ public static final int CMD_STOP_ECOWEB 			= 30; 	   
    /** コマンド TYPE : STOP_WDT */ public static final int CMD_STOP_WDT 				= 31;              
    /** コマンド TYPE : TEST_NTP */ public static final int CMD_TEST_NTP 				= 32; 		   
    /** コマンド TYPE : TEST_DO */ public static final int CMD_TEST_DO 				= 33; 		   
    /** コマンド TYPE : TEST_MAIL */ public static final int CMD_TEST_MAIL 				= 34; 	   
    /** コマンド TYPE : TEST_PHN */ public static final int CMD_TEST_PHN 				= 35; 		   
    /** コマンド TYPE : TEST_FTP */ public static final int CMD_TEST_FTP 				= 36; 		   
    /** コマンド TYPE : SWITCH_DATAID */ public static final int CMD_SWITCH_DATAID 			= 37; 	   
    /** コマンド TYPE : GET_DOSTATUS */ public static final int CMD_GET_DOSTATUS 			= 38; 	   
    /** コマンド TYPE : SCAN_SENSOR */ public static final int CMD_SCAN_SENSOR 			= 39; 		   
    /** コマンド TYPE : SET_STARTINI */ public static final int CMD_SET_STARTINI 			= 40; 	   
    /** コマンド TYPE : SET_DEMANDTABLE */ public static final int CMD_SET_DEMANDTABLE		= 41;		
    /** コマンド TYPE : SET_DEMANDTABLE24 */ public static final int CMD_SET_DEMANDTABLE24		= 42;		
    /** コマンド TYPE : SET_HTTPPOST */ public static final int CMD_SET_HTTPPOST			= 43;		
    /** コマンド TYPE : POST_ALLNOW */ public static final int CMD_POST_ALLNOW			= 44;		
    /** コマンド TYPE : POST_NOWDEMAND */ public static final int CMD_POST_NOWDEMAND		= 45;		
    /** コマンド TYPE : POST_STATUS */ public static final int CMD_POST_STATUS				= 46; 	   
    /** コマンド TYPE : SET_TIMEOUT */ public static final int CMD_SET_TIMEOUT                            = 47;              
    /** コマンド TYPE : GET_DISTATUS */ public static final int CMD_GET_DISTATUS                          = 48;              
    /** コマンド TYPE : SET_TARGETVALUES */ public static final int CMD_SET_TARGETVALUES			    = 49;		
    /** コマンド TYPE : SET_PHNRCMD */ public static final int CMD_SET_PHNRCMD			    = 50;
    /** コマンド TYPE : GET_PHNRCMD */ public static final int CMD_GET_PHNRCMD			    = 51;
    /** コマンド TYPE : TEST_SEG */ public static final int CMD_TEST_SEG			            = 52;
    /** コマンド TYPE : CONTROL_PHN_R */ public static final int CMD_CONTROL_PHN_R			        = 53;
    /** コマンド TYPE : SET_UNIBEMS_THRESHOLD */ public static final int CMD_SET_UNIBEMS_THRESHOLD            = 54;
    /** コマンド TYPE : GET_PWOUT */ public static final int CMD_GET_PWOUT                        = 55;
    /** コマンド TYPE : SET_PWOUT */ public static final int CMD_SET_PWOUT                        = 56;
    /** コマンド TYPE : TEST_PHNR */ public static final int CMD_TEST_PHNR                        = 57;
    /** コマンド TYPE : TEST_PHNR_ON */ public static final int CMD_TEST_PHNR_ON                   = 58;
    /** コマンド TYPE : TEST_PHNR_OFF */ public static final int CMD_TEST_PHNR_OFF                  = 59;
    /** コマンド TYPE : SET_PHNRMASK */ public static final int CMD_SET_PHNRMASK                   = 60;
    /** コマンド TYPE : GET_PHNRMASK */ public static final int CMD_GET_PHNRMASK                   = 61;
    /** コマンド TYPE : EXTERNAL_PHNR */ public static final int CMD_EXTERNAL_PHNR                  = 62;
    /** コマンド TYPE : GET_PHNROUT */ public static final int CMD_GET_PHNROUT                    = 63;
    /** コマンド TYPE : UNKNOWN */ public static final int CMD_UNKNOWN       			= 99;

    /**
     * "" and -1 mean no command is set; initialize restores both.
     */
    public String m_type = "";
    public int m_intType = -1;
    /**
     * Not created here, so they stay null until assigned. set dereferences both.
     */
    public ReqParamContainer m_requestParam;
    public ResParamContainer m_responseParam;
    /**
     * Clears only the name and code; the parameter containers and their contents are left as they
     * are.
     */
    public void initialize() {
        m_type = "";
        m_intType = -1;
    }

    /**
     * Copies into the containers this object already holds instead of assigning the argument's
     * references. Any exception, including one from a null container, is rethrown as
     * RuntimeException.
     */
    public void set(CommandParameterContainer container) {
        try {
        m_type = container.m_type;
        m_intType = container.m_intType;
        m_requestParam.m_needParamExist = true;
        m_requestParam.set(container.m_requestParam);
        m_responseParam.set(container.m_responseParam);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    public Object clone()
    {
        try {
            CommandParameterContainer myContainer = new CommandParameterContainer();
            myContainer.m_type = m_type;
            myContainer.m_intType = m_intType;
            myContainer.m_requestParam = (ReqParamContainer)m_requestParam.clone();
            myContainer.m_responseParam = (ResParamContainer)m_responseParam.clone();
            return myContainer;
        } 
        catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
