/*
 * Keeps one process-wide table of fixed thread numbers (0 to 33), each paired with a property
 * entry and with the context built from that entry. The private constructor fills the property
 * table once. createContext hands a thread's property entry to ThreadContextFactory and stores the
 * resulting context at the same index. getContext finds a context by number or by label, and
 * getCurrentContext looks up the calling thread's name as a label. Server numbers 5–14 share the
 * entry at 5, and mail client numbers 19–23 share the entry at 19, with m_ID overwritten on each
 * call.
 */
package common;

public class ThreadContextManager {
	
	//スレッドコンテキストリスト
	//インデックスはスレッドNo　
	private ThreadContext m_threadContextList[]
	                                          = new ThreadContext[NUM_OF_THREAD];

	//スレッドプロパティーリスト
	//インデックスはスレッドNo　
	private ThreadPropertyContainer m_threadPropertyList[]
                                          = new ThreadPropertyContainer[NUM_OF_THREAD];

	//スレッドコンテキストファクトリ
	private ThreadContextFactory m_threadContextFactory = null;
	
	//トレースライタ
	private Trace m_trace = null;

	//スレッドNo
	public static final int THREAD_NO_SYSTEM_MANAGER	= 0;

	public static final int THREAD_NO_MEASUREMENT		= 1;
	
	public static final int THREAD_NO_MEASUREMENT_FILE	= 2;

	public static final int THREAD_NO_DEMAND_FILE		= 3;

	public static final int THREAD_NO_LISTENER			= 4;

	public static final int THREAD_NO_SERVER			= 5;

	/**
	 * Numbers from THREAD_NO_SERVER up to THREAD_NO_SERVER + MAX_SERVER_THREAD - 1 (5 to 14) are
	 * all server threads, which is why the next number is 15.
	 */
	public static final int MAX_SERVER_THREAD			= 10;

	public static final int THREAD_NO_DAILY_REPORT		= 15;

	public static final int THREAD_NO_TIMER				= 16;
	
	public static final int THREAD_NO_PORT_CONTROL		= 17;
	
	public static final int THREAD_NO_ALARM_MAIL_SENDER	= 18;
	
	public static final int THREAD_NO_MAIL_CLINET		= 19;

	/**
	 * Numbers 19 to 23 (THREAD_NO_MAIL_CLINET plus MAX_MAIL_THREAD, exclusive) are mail client
	 * threads, so the next number is 24.
	 */
	public static final int MAX_MAIL_THREAD				= 5;

	public static final int THREAD_NO_PHN_CONTROL       = 24;

	public static final int THREAD_NO_FTP_UPLOADER      = 25;

	public static final int THREAD_NO_FILE_ERASER       = 26;
	
	public static final int THREAD_NO_NETWORK_SETTING	= 27;
	
	public static final int THREAD_NO_UDP_IP			= 28;
	
	public static final int THREAD_NO_EXTERNAL_PROCESS	= 29;

	public static final int THREAD_NO_SYSTEM_SYNCRONIZE = 30;
	
	public static final int THREAD_NO_POST              = 31;	
	
	public static final int THREAD_NO_PHNR_CONTROL    = 32;
	
	public static final int THREAD_NO_SEG_CONTROL    = 33;	

	/**
	 * Sizes both tables, so every thread number must be below 34; a new number needs this raised
	 * and a matching entry in initializeThreadPropertys, or createContext passes a null entry to
	 * the factory.
	 */
	public static final int NUM_OF_THREAD				= 34;

	//スレッドラベル
	private static final String LABEL_SYSTEM_MANAGER	= new String("SYSTEM_MANAGER   ");
	/**
	 * Each label is padded with trailing spaces to one width of 17 characters.
	 */
	private static final String LABEL_MEASUREMENT		= new String("MEASUREMENT      ");
	private static final String LABEL_MEASUREMENT_FILE	= new String("MEASUREMENT_FILE ");
	private static final String LABEL_DEMAND_FILE		= new String("DEMAND_FILE      ");
	private static final String LABEL_LISTENER			= new String("LISTENER         ");
	private static final String LABEL_SERVER			= new String("SERVER           ");
	private static final String LABEL_DAILY_REPORT		= new String("DAILY_REPORT     ");
	private static final String LABEL_TIMER				= new String("TIMER            ");
	private static final String LABEL_PORT_CONTROL		= new String("PORT_CONTROL     ");
	private static final String LABEL_ALARM_MAIL_SENDER	= new String("ALARMMAIL_SENDER ");
	private static final String LABEL_MAIL_CLIENT		= new String("MAIL_CLIENT      ");
	private static final String LABEL_PHN_CONTROL		= new String("PHN_CONTROL      ");
	private static final String LABEL_PHNR_CONTROL		= new String("PHNR_CONTROL     ");
	private static final String LABEL_FTP_UPLOADER		= new String("FTP_UPLOADER     ");
	private static final String LABEL_FILE_ERASER		= new String("FILE_ERASER      ");
	private static final String LABEL_NETWORK_SETTING	= new String("NETWORK_SETTING  ");
	private static final String LABEL_UDP_IP			= new String("UDP_IP           ");
	private static final String LABEL_EXTERNAL_PROCESS	= new String("EXTERNAL_PROCESS ");
	private static final String LABEL_SYSTEM_SYNCRONIZE	= new String("SYSTEM_SYNC      ");
	private static final String LABEL_POST				= new String("POST             ");
	private static final String LABEL_SEG_CONTROL		= new String("SEG_CONTROL      ");
	
	
	//終了レベル
	private static final int EXIT_LV_SYSTEM_MANAGER	        = 8;
	/**
	 * Values here are 2, 4, 6 or 8 and are passed unchanged as the third argument of each property
	 * entry.
	 */
	private static final int EXIT_LV_MEASUREMENT            = 2;
	private static final int EXIT_LV_MEASUREMENT_FILE       = 4;
	private static final int EXIT_LV_DEMAND_FILE            = 4;
	private static final int EXIT_LV_LISTENER               = 4;
	private static final int EXIT_LV_SERVER       	        = 2;
	private static final int EXIT_LV_DAILY_REPORT           = 4;
	private static final int EXIT_LV_TIMER                  = 8;
	private static final int EXIT_LV_PORT_CONTROL           = 2;
	private static final int EXIT_LV_ALARM_MAIL_SENDER      = 2;
	private static final int EXIT_LV_MAIL_CLIENT            = 2;
	private static final int EXIT_LV_PHN_CONTROL            = 2;
	private static final int EXIT_LV_FTP_UPLOADER	        = 2;
	private static final int EXIT_LV_FILE_ERASER            = 4;
	private static final int EXIT_LV_NETWORK_SETTING        = 2;
	private static final int EXIT_LV_UDP_IP			        = 2;
	private static final int EXIT_LV_EXTERNAL_PROCESS		= 4;
	private static final int EXIT_LV_SYSTEM_SYNCRONIZE		= 6;
	private static final int EXIT_LV_POST		            = 2;
	private static final int EXIT_LV_SEG_CONTROL		    = 2;
	
	//終了タイムアウトチェック有効フラグ
	private static final boolean IS_BLOCK_SYSTEM_MANAGER		= false;
	private static final boolean IS_BLOCK_MEASUREMENT           = true;
	private static final boolean IS_BLOCK_MEASUREMENT_FILE      = true;
	private static final boolean IS_BLOCK_DEMAND_FILE           = true;
	private static final boolean IS_BLOCK_LISTENER              = false;
	private static final boolean IS_BLOCK_SERVER       	        = false;
	private static final boolean IS_BLOCK_DAILY_REPORT          = true;
	private static final boolean IS_BLOCK_TIMER                 = false;
	private static final boolean IS_BLOCK_PORT_CONTROL          = false;
	private static final boolean IS_BLOCK_ALARM_MAIL_SENDER     = true;
	private static final boolean IS_BLOCK_MAIL_CLIENT           = false;
	private static final boolean IS_BLOCK_PHN_CONTROL           = true;
	private static final boolean IS_BLOCK_FTP_UPLOADER	        = true;
	private static final boolean IS_BLOCK_FILE_ERASER           = true;
	private static final boolean IS_BLOCK_NETWORK_SETTING       = true;
	private static final boolean IS_BLOCK_UDP_IP			    = false;
	private static final boolean IS_BLOCK_EXTERNAL_PROCESS	    = true;
	private static final boolean IS_BLOCK_SYSTEM_SYNCRONIZE	    = true;
	private static final boolean IS_BLOCK_POST				    = true;
	private static final boolean IS_BLOCK_SEG_CONTROL		    = true;
	
	//クラスメンバ
	private static final ThreadContextManager m_instance 
	                                = new ThreadContextManager();	
	
	/**
	 * コンストラクタ
	 */
	private ThreadContextManager(){
		// Runs once, while the class initializes m_instance; the label strings are built with new
		// String, so they are not compile-time constants and are set only because m_instance is
		// declared after them. Moving m_instance above the labels would store null labels.
		m_trace = Trace.getInstance();
		m_threadContextFactory = new ThreadContextFactory();
		// The property table must be filled before any createContext call, which reads it by
		// index.
		initializeThreadPropertys ();
	}

	/**
	 * インスタンス取得
	 * 外部提供
	 * @return　自身
	 */
	public static ThreadContextManager getInstance(){
		// Created eagerly during class initialization, so every caller shares this one instance.
		return m_instance;
	}
	
	/**
	 * スレッドのコンテキスト作成
	 * 外部提供
	 * 作成後スレッド管理の配列にコンテキストをセットする
	 * @param 引数0 スレッドNo
	 * @return　コンテキスト
	 */
	public synchronized ThreadContext createContext(int threadNo){

		// Only the creation of the segment control thread is traced; other numbers pass silently.
		if (threadNo == THREAD_NO_SEG_CONTROL) {
			m_trace.out(Trace.LVL_RUN,
					getClass().getName() + " createContext ",
					"THREAD_NO_SEG_CONTROL");
		}

		ThreadContext context = null;
		//サーバスレッドは共通のプロパティにスレッドNoを設定して使用する
		if ((THREAD_NO_SERVER  <= threadNo) 
				&& (threadNo < (THREAD_NO_SERVER + MAX_SERVER_THREAD))){
			
			// Sets m_ID on the one shared server entry before building, e.g. createContext(7) sets
			// entry 5's m_ID to 7. A later call for 8 changes the same object, and the method lock
			// keeps the set and the create from interleaving.
			m_threadPropertyList [THREAD_NO_SERVER].m_ID = threadNo;
			context = m_threadContextFactory.create (
					                m_threadPropertyList [THREAD_NO_SERVER]); 
		} else if ((THREAD_NO_MAIL_CLINET <= threadNo) && (threadNo < (THREAD_NO_MAIL_CLINET + MAX_MAIL_THREAD))){
			// Same shared-entry scheme for mail clients, e.g. createContext(21) sets entry 19's
			// m_ID to 21 before the factory call.
			m_threadPropertyList [THREAD_NO_MAIL_CLINET].m_ID = threadNo;
			context = m_threadContextFactory.create (m_threadPropertyList [THREAD_NO_MAIL_CLINET]);
		} else {
			
			// A number outside 0–33 throws ArrayIndexOutOfBoundsException here, whereas getContext
			// returns null for it.
			context = m_threadContextFactory.create (
																m_threadPropertyList [threadNo]); 
		}
		// Stored even when null, so a failed create clears any earlier context for this number,
		// and a second create replaces the first.
		m_threadContextList[threadNo] = context;
		// A null result is only traced; the caller still receives null.
		if (context == null) {
			m_trace.out(Trace.LVL_RUN,
					getClass().getName() + " createContext ", "return null");
		}
		
		return context;
	}
	
	/**
	 * コンテキスト取得
	 * 外部提供
	 * スレッドのコンテキストを取得する
	 * @param 引数0 スレッドNo
	 * @return　コンテキスト
	 */
	public synchronized ThreadContext getContext(int threadNo){
		// Out-of-range numbers return null with a trace; in-range numbers whose context was never
		// created also return null, with no trace.
		if (threadNo < 0 || threadNo >= NUM_OF_THREAD){
			m_trace.out(Trace.LVL_RUN,
					getClass().getName() + " " + "getContext","return null");
			return null;
		}
		return m_threadContextList[threadNo];
	}
	
	/**
	 * コンテキスト取得
	 * 外部提供
	 * スレッドのコンテキストを取得する
	 * @param 引数0 スレッドラベル
	 * @return　コンテキスト
	 */
	public synchronized ThreadContext getContext(String threadLabel){
			
		// Scans in index order and returns the first context whose label matches by equals, so if
		// several contexts report the same label the lowest index wins; no match gives null.
		for (int longIndex = 0; longIndex < NUM_OF_THREAD; longIndex++){
			ThreadContext context 
			     = m_threadContextList[longIndex];
			if (context != null){
				if (context.getThreadLabel ().equals (threadLabel)){
					return context;
				} 
			}
		}
		
		return null;
	}
	
	
	/**
	 * コンテキスト取得
	 * 外部提供
	 * 実行中のスレッドのコンテキストを取得する
	 * @return　コンテキスト
	 */
	public synchronized ThreadContext getCurrentContext(){
		// Works only if the running thread's name equals its context's label; any other thread
		// gets null. The nested synchronized call is allowed because Java monitors are reentrant.
		Thread th = Thread.currentThread ();
		
		return getContext (th.getName());
		
	}
	
	/**
	 * スレッドのプロパティを全て設定する
	 */
	private void initializeThreadPropertys (){
		
		// Fills each index with its own number, label, exit level and flag; indices 6–14 and 20–23
		// stay null because createContext routes them to the shared entries.
		m_threadPropertyList [THREAD_NO_SYSTEM_MANAGER] 
		                      = 
	        new ThreadPropertyContainer (
	             THREAD_NO_SYSTEM_MANAGER, LABEL_SYSTEM_MANAGER, 
	             EXIT_LV_SYSTEM_MANAGER, IS_BLOCK_SYSTEM_MANAGER);
		m_threadPropertyList [THREAD_NO_MEASUREMENT] 
		                      = 
	        new ThreadPropertyContainer (
	             THREAD_NO_MEASUREMENT, LABEL_MEASUREMENT, 
	             EXIT_LV_MEASUREMENT, IS_BLOCK_MEASUREMENT);
		
		m_threadPropertyList [THREAD_NO_MEASUREMENT_FILE] 
			                  = new ThreadPropertyContainer (
		   THREAD_NO_MEASUREMENT_FILE, LABEL_MEASUREMENT_FILE, 
		   EXIT_LV_MEASUREMENT_FILE, IS_BLOCK_MEASUREMENT_FILE);
		
		m_threadPropertyList [THREAD_NO_DEMAND_FILE] 
			                  = new ThreadPropertyContainer (
		   THREAD_NO_DEMAND_FILE, LABEL_DEMAND_FILE, 
		   EXIT_LV_DEMAND_FILE, IS_BLOCK_DEMAND_FILE);

		m_threadPropertyList [THREAD_NO_LISTENER] 
			                  = new ThreadPropertyContainer (
		   THREAD_NO_LISTENER, LABEL_LISTENER, EXIT_LV_LISTENER, IS_BLOCK_LISTENER);

		
		// The server, mail client and UDP entries pass an extra false as a fifth argument; all
		// other entries use the four-argument constructor.
		m_threadPropertyList [THREAD_NO_SERVER] 
			                  = new ThreadPropertyContainer (THREAD_NO_SERVER, 
					 LABEL_SERVER, EXIT_LV_SERVER, IS_BLOCK_SERVER, false);

		
		m_threadPropertyList [THREAD_NO_DAILY_REPORT] 
		                      = 
			new ThreadPropertyContainer (THREAD_NO_DAILY_REPORT, 
					LABEL_DAILY_REPORT, EXIT_LV_DAILY_REPORT, IS_BLOCK_DAILY_REPORT);
		 
	    m_threadPropertyList [THREAD_NO_TIMER] 
		                      = new ThreadPropertyContainer (
	   THREAD_NO_TIMER, LABEL_TIMER, EXIT_LV_TIMER, IS_BLOCK_TIMER);
	    
	    m_threadPropertyList [THREAD_NO_PORT_CONTROL] 
	                          = new ThreadPropertyContainer (
	   THREAD_NO_PORT_CONTROL, LABEL_PORT_CONTROL, EXIT_LV_PORT_CONTROL, IS_BLOCK_PORT_CONTROL);
			
		m_threadPropertyList [THREAD_NO_ALARM_MAIL_SENDER] 
		                      = new ThreadPropertyContainer (
	   THREAD_NO_ALARM_MAIL_SENDER, LABEL_ALARM_MAIL_SENDER, EXIT_LV_ALARM_MAIL_SENDER, IS_BLOCK_ALARM_MAIL_SENDER);
		
		m_threadPropertyList [THREAD_NO_MAIL_CLINET] 
		                      = new ThreadPropertyContainer (
	   THREAD_NO_MAIL_CLINET, LABEL_MAIL_CLIENT, EXIT_LV_MAIL_CLIENT, IS_BLOCK_MAIL_CLIENT, false);
		
		m_threadPropertyList [THREAD_NO_PHN_CONTROL] 
		                      = new ThreadPropertyContainer (
	   THREAD_NO_PHN_CONTROL, LABEL_PHN_CONTROL, EXIT_LV_PHN_CONTROL, IS_BLOCK_PHN_CONTROL);
	    
	    // This entry reuses the PHN_CONTROL exit level and flag, since no separate constants exist
	    // for it.
	    m_threadPropertyList [THREAD_NO_PHNR_CONTROL] 
	                          = new ThreadPropertyContainer (
	   THREAD_NO_PHNR_CONTROL, LABEL_PHNR_CONTROL, EXIT_LV_PHN_CONTROL, IS_BLOCK_PHN_CONTROL);
	    
	    
		m_threadPropertyList [THREAD_NO_FTP_UPLOADER] 
		                      = new ThreadPropertyContainer (
	   THREAD_NO_FTP_UPLOADER, LABEL_FTP_UPLOADER, EXIT_LV_FTP_UPLOADER, IS_BLOCK_FTP_UPLOADER);
		
		m_threadPropertyList [THREAD_NO_FILE_ERASER] 
		                      = new ThreadPropertyContainer (
	   THREAD_NO_FILE_ERASER, LABEL_FILE_ERASER, EXIT_LV_FILE_ERASER, IS_BLOCK_FILE_ERASER);
		
		m_threadPropertyList [THREAD_NO_NETWORK_SETTING] 
		                      = new ThreadPropertyContainer (
	   THREAD_NO_NETWORK_SETTING, LABEL_NETWORK_SETTING, EXIT_LV_NETWORK_SETTING, IS_BLOCK_NETWORK_SETTING);
		
		m_threadPropertyList [THREAD_NO_UDP_IP] 
		                      = new ThreadPropertyContainer (
	   THREAD_NO_UDP_IP, LABEL_UDP_IP, EXIT_LV_UDP_IP, IS_BLOCK_UDP_IP, false);
		
		m_threadPropertyList [THREAD_NO_EXTERNAL_PROCESS] 
		                      = new ThreadPropertyContainer (
	   THREAD_NO_EXTERNAL_PROCESS, LABEL_EXTERNAL_PROCESS, EXIT_LV_EXTERNAL_PROCESS, IS_BLOCK_EXTERNAL_PROCESS);
		
	    m_threadPropertyList [THREAD_NO_SYSTEM_SYNCRONIZE] 
	                          = new ThreadPropertyContainer (
	   THREAD_NO_SYSTEM_SYNCRONIZE, LABEL_SYSTEM_SYNCRONIZE, EXIT_LV_SYSTEM_SYNCRONIZE, IS_BLOCK_SYSTEM_SYNCRONIZE);
		
		m_threadPropertyList [THREAD_NO_POST] 
		                      = new ThreadPropertyContainer (
	   THREAD_NO_POST, LABEL_POST, EXIT_LV_POST, IS_BLOCK_POST);
		
		// Index 33 is the last slot, NUM_OF_THREAD - 1.
		m_threadPropertyList [THREAD_NO_SEG_CONTROL] 
		                      = new ThreadPropertyContainer (
	   THREAD_NO_SEG_CONTROL, LABEL_SEG_CONTROL, EXIT_LV_SEG_CONTROL, IS_BLOCK_SEG_CONTROL);		
	}
	
	
}
