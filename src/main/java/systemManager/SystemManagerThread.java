/*
 * Program entry point and system manager thread. main initializes SystemBehavior, selects the
 * include implementation, and makes up to three attempts to power the MicroLAN. It then reads the
 * DIP switches to choose a factory reset, a measurement file erase or a network reset. After that
 * it routes trace output to the console and a file, starts the thread, and adds a start log entry.
 * The thread starts a SystemMonitor and passes each received message to it until the monitor
 * returns false or a forced exit is flagged; it then stops the monitor and trace and exits the
 * JVM. Static fields hold the behavior, the GPIO wrapper and the reset flag shared by main and the
 * inner include classes.
 */
package systemManager;

import common.AlarmEventManager;
import common.BasicThread;
import common.DIPSwitchChecker;
import common.FileEraser;
import common.GPIOWrapper;
import common.IncImpFactoryTemplate;
import common.MessageContainer;
import common.SystemBehavior;
import common.SystemLogManager;
import common.SystemSettingManager;
import common.Trace;
import common.TraceConsoleWriter;
import common.TraceFileWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import systemSetting.NetworkSettingContainer;
import systemSetting.PasswordSettingContainer;
import systemSetting.StartIniFileOperator;

/**システムマネージャースレッド
 *
 */
public class SystemManagerThread  extends BasicThread
{
    /**メッセージを処理するクラスメンバ*/
	private SystemMonitor m_systemMonitor;

	/**シスコンオブジェクト*/
	private static SystemBehavior m_behavior;
	
    /**GPIO操作オブジェクト*/
	private static GPIOWrapper m_wrapper;

	/**システム再設定完了フラグ*/
	private static boolean m_bDoneResetSystem = false;
	
	/**
	 * SmtIncImpFactory is an inner class, so it is created through the thread instance made in
	 * main. initialize_ph2 must run before getAndCast.
	 */
	protected static SmtIncImpFactory m_incFcInstance;

    /**
     * スレッド初期化処理
     * Systemmonitorの作成とスタート。
     *
     * @return 成功時true、失敗時false。
     */
    protected boolean initializeThread()
    {
        // Returns false when an exception was caught here.
        try
        {
            // The DIP switches are read again here, so the running mode comes from their state
            // when the thread initializes. AlarmEventManager is initialized before the monitor
            // starts.
            DIPSwitchChecker dipChecker=new DIPSwitchChecker();
            dipChecker.getDIPSwitchStatus();

            //シンコンのモード設定
            SystemBehavior behavior = SystemBehavior.getInstance();
            behavior.setRunningMode(dipChecker.getRunningMode());

            AlarmEventManager.getInstance().initialize();

            //システムモニター開始
            m_systemMonitor = new SystemMonitor();
            m_systemMonitor.start();
        }
        catch(Exception e)
        {
            m_trace.out(3,this.getClass().getName(),e);
            return false;
        }
        return true;
    }

    /**
     * スレッド終了処理
     * システム監視停止
     */
    protected void terminateThread()
    {
        //システムモニター停止
        if(m_systemMonitor != null)
        {
            m_systemMonitor.terminate();
        }

        m_trace.out(1,this.getClass().getName(), "System End");

		//Traceデバイスの開放
		m_trace.stop();

        // Exiting the JVM also ends every other thread, so this call comes last, after the monitor
        // and the trace are stopped.
        System.exit(0);
    }

    /**
     * スレッドメイン処理</br>
     * メッセージを受け取り、システムを監視。
     */
    public void run()
    {
        // Starting at 20 means the first idle sleep raises the count to 21 and triggers a
        // collection. After that a collection runs every 21 idle sleeps, about every 10.5 seconds
        // with no messages.
        int gccount = 20;
        m_myContext.setRunStatus(3);

        try
        {
            while(true)
            {
                //強制終了時
                synchronized(m_lock)
                {
                    // The exit flag is read under m_lock before each receive, so a forced exit
                    // takes effect within one sleep interval.
                    if(m_isExit == true)
                    {
                        m_trace.out(2,this.getClass().getName(), "Thread Force Exit");
                        break;
                    }
                }

                // A null result means no message is waiting, and the loop then sleeps 500 ms
                // instead of polling continuously.
                MessageContainer mc = m_myContext.receiveMessage();

                //Messageが入っていた場合
                if(mc != null)
                {
                    //MessageをSystemMonitorへ
                    //falseが戻った場合はシステム停止
                    if(m_systemMonitor.execute(mc)==false)
                    {
                        m_trace.out(1,this.getClass().getName(),"System Stop OK");
                        break;
                    }
                }
                else
                {
                    try
                    {
                        //メッセージの無い場合は、0.5s sleep
                        sleep(500);
                        gccount++;
                        if(gccount > 20){
                        	System.gc();
                        	gccount = 0;
                        }
                    }
                    catch(InterruptedException e)
                    {
                        m_trace.out(3,this.getClass().getName(),
                                    new StringBuffer().append("sleep exception ").append(e.toString()).toString());
                    }
                }
            }
        }
        //メイン処理中に例外発生
        catch(Exception e)
        {
        	// Any exception ends the loop. It is logged, and terminate then runs just as after a
        	// normal stop.
        	m_systemLogManager.addErrorLog(this.getClass().getName(), "run", e);
            m_trace.out(3,this.getClass().getName(),"Thread Run Exception");
            m_trace.out(3,this.getClass().getName(),e);
        }

        //終了処理
        terminate();
    }


    /**計測ファイル削除
     * ＜計測ファイル＞
     * ・稼働中ログ
     * ・稼働日ログ
     * データログ詳細
     * データログ明細
     * エラーデータログ
     * データログヘッダー
     */
    private static void eraseMeasureMentFile()
    {
    	// Only slots 1 to 6 of the 18-slot array are filled, and the loop skips every null slot,
    	// including slot 0. Only the direct children of each directory are passed to the eraser,
    	// with SLEEPTIME 1.
    	long SLEEPTIME = 1;

    	FileEraser eraser = new FileEraser();
    	//システム設定関係以外全部ファイルを入れる
    	File[] targetDirectory = new File[18];

    	try {
    		SystemBehavior sys = SystemBehavior.getInstance();

    		//計測ファイルのディレクトリパス取得
    		targetDirectory[1] = new File(sys.getDirectory(SystemBehavior.DEMAND_FILE_DIRECTORY));
    		targetDirectory[2] = new File(sys.getDirectory(SystemBehavior.MESUREMENT_DATA_DIRECTORY));
    		targetDirectory[3] = new File(sys.getDirectory(SystemBehavior.MAINTENANCE_LOG_DIRECTORY));
    		targetDirectory[4] = new File(sys.getDirectory(SystemBehavior.DAILY_FILE_DIRECTORY));
    		targetDirectory[5] = new File(sys.getDirectory(SystemBehavior.WORST_FILE_DIRECTORY));
    		targetDirectory[6] = new File(sys.getDirectory(SystemBehavior.PI_MANAGEMENT_DIRECTORY));

    		for(int i=0; i<18; i++){

    			if(targetDirectory[i]!= null){

    				//ディレクトリからファイルパスを取得
    				File[] targetFile = targetDirectory[i].listFiles();
    				// listFiles returns null when the path is missing or is not a directory, so
    				// that directory is skipped.
    				if(targetFile == null){
    					continue;
    				}

    				for(int j =0; j<targetFile.length; j++){
    					//削除実行
    					eraser.erase(targetFile[j], SLEEPTIME);
    				}

    			}
    		}

    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    /**
     * 設定ファイル削除
     * ＜設定ファイル＞
     * ・基本設定
     * ・アラーム設定
     * ・装置設定
     * ・グループ
     */
    private static void eraseSettingFile(){
     	long SLEEPTIME = 10;

     	FileEraser eraser = new FileEraser();
    	File targetDirectory;

    	try {
    		targetDirectory = new File((SystemBehavior.getInstance()).getDirectory(SystemBehavior.SETTING_FILE_DIRECTORY));
    		// The settings directory itself is passed to the eraser, not its listed children as in
    		// eraseMeasureMentFile.
    		eraser.erase(targetDirectory, SLEEPTIME);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    /**
     *  ネットワーク設定の初期化
     */
    private static void initialNetwork()
    {
        // Newly initialized network and password containers replace the stored settings. main
        // reinitializes SystemBehavior right after this call.
        SystemSettingManager m_systemSettingManaget= SystemSettingManager.getInstance();

        NetworkSettingContainer tmpNet=new NetworkSettingContainer();
        tmpNet.initialize();

        PasswordSettingContainer tmpPass=new PasswordSettingContainer();
        tmpPass.initialize();

        //ネットワーク情報を設定する
        m_systemSettingManaget.setNetworkSetting(tmpNet);
        //BASIC認証パスワードを設定する。
        m_systemSettingManaget.setPasswordSetting(tmpPass);
    }

    /**
     * 初期設定ファイルを設定フォルダへコピーし、
     * ecoweb.ini を親フォルダへコピーします。
     */
	private static void copyInitialSettingFile(){

        try{

        	//本体側の設定テンプレートファイルを取得
        	File targetDirectory = new File((SystemBehavior.getInstance()).getDirectory(SystemBehavior.INITIAL_SETTING_DIRECTORY));
        	// If the initial settings directory is missing, listFiles returns null. The loop below
        	// then throws, the copy stops, and the catch only prints a stack trace.
        	File[] files = targetDirectory.listFiles();

        	//コピー先フォルダ
            File destinationDirectory = new File((SystemBehavior.getInstance()).getDirectory(SystemBehavior.SETTING_FILE_DIRECTORY));

            //注意 ecoweb.iniのみ別途処理する。

        	if(destinationDirectory.exists()==false)
        	{
        		// mkdir creates only the last path element, so the parent of the settings
        		// directory must already exist.
        		destinationDirectory.mkdir();
        	}
            for(int i=0;i < files.length;i++){
            	String FileName = files[i].getName();

            	// getDirectory(SystemBehavior.SETTING_FILE_DIRECTORY) is joined without a separator, so it must end with one.
            	File destinationFile = new File((SystemBehavior.getInstance()).getDirectory(SystemBehavior.SETTING_FILE_DIRECTORY)+FileName);
            	//ecoweb.ini以外をコピーする
            	if(FileName.equals("ecoweb.ini") == false){
               		 copyFile(files[i],destinationFile);
            	}

            }

            //ecoweb.iniのコピー
            String directory = new File(".").getAbsoluteFile().getParent();
    		// For ecoweb.ini the source is the copy in the initial settings directory, and the
    		// target is ecoweb.ini in the parent of the working directory. copyFile takes the
    		// source first.
    		File ecoSettingFile = new File(directory + System.getProperty("file.separator", "/") + "ecoweb.ini");

    		File destEcoSettingFile = new File((SystemBehavior.getInstance()).getDirectory(SystemBehavior.INITIAL_SETTING_DIRECTORY)
    				 + System.getProperty("file.separator", "/") + "ecoweb.ini");
    		copyFile(destEcoSettingFile, ecoSettingFile);

         }catch(Exception e){
             e.printStackTrace();
         }

	}

	/**ファイルコピー
	 *
	 * @param from ファイル
	 * @param to ファイル
	 * @return コピー成功時TRUE 失敗時FALSE
	 */
    private static boolean copyFile(File from, File to){

		boolean retResult = true;

		BufferedOutputStream out = null;
		BufferedInputStream in   = null;

		try {
			in  = new BufferedInputStream( new FileInputStream(from) );
			out = new BufferedOutputStream( new FileOutputStream(to) );

			byte[] buff = new byte[4096];
			int    len = 0;
			// With a non-empty buffer, read returns -1 at end of stream and at least one byte
			// otherwise. Each pass therefore writes exactly what was read, in chunks of up to 4096
			// bytes.
			while( (len = in.read(buff, 0, buff.length)) >= 0 ) {
			    out.write(buff, 0, len);
			}
		} catch(Exception e) {
			// Any failure, including a missing source, only yields false. Errors while closing are
			// ignored.
			retResult = false;
		}finally{
		    if( in  != null ) { try { in.close();  }catch(IOException e) { } }
		    if( out != null ) { try { out.close(); }catch(IOException e) { } }
		}
    	return retResult;
    }

	/*
	 * 設定削除関係
	 */
    private static void eraseAllFile(){
    	//計測ファイル
    	eraseMeasureMentFile();
    	//設定ファイル
    	eraseSettingFile();
    }


	/**
	 * エントリポイント
	 *
	 * @param args 起動引数
	 */
	public static void main(String[] args)
	{
        //システム設定の初期化
        m_behavior = SystemBehavior.getInstance();
        m_behavior.m_args = args;
        m_behavior.initialize();

        //****************処理インクルードファイル読み込み*****************//
        //クラスファイルの選択
    	SystemManagerThread thread = new SystemManagerThread();
        // The factory needs this thread object as its enclosing instance, and the same object is
        // started later.
        m_incFcInstance = thread.new SmtIncImpFactory();
        //処理型の初期化
        m_incFcInstance.initialize_ph2();
        //************************EOAインクルード処理**********************
    	//GPIOラッパー生成
        m_wrapper = new GPIOWrapper();

        //電源投入時のLED点灯
        m_wrapper.setLedControl(1, true);

        //microLAN電源供給
        for(int i=0; i<3; i++){//3回電源供給を試みる。

        	//MicroLANリセットする
        	m_wrapper.setMicroLANStatus(2, 0);

        	// Any result other than -1 counts as success. After a failure the LAN is reset and
        	// powered off with a 100 ms pause before the next attempt. After three failures,
        	// startup continues anyway.
        	if(-1 != m_wrapper.setMicroLANStatus(0, 1)){
        		System.out.println("Supply Electricity - > MicroLAN");
        		break;
        	}else{

        		//Micro電源OFF(再度入れるため)
        		m_wrapper.setMicroLANStatus(2, 0);

        		m_wrapper.setMicroLANStatus(0, 0);

        		System.out.println("Filed To Supply Electricity - > Reset MicroLAN");

        		//確実に電源が落ちる時間を開ける
            	try {
    				Thread.sleep(100);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
        	}
		}

        //システムスタート日時の記録
        SystemBehavior.getInstance().setStartDate(new Date());


        //スイッチ処理
        DIPSwitchChecker dipChecker=new DIPSwitchChecker();
        dipChecker.getDIPSwitchStatus();

        //デバッグモード
        m_behavior.setDebugMode(dipChecker.isDebugMode());
    	if(dipChecker.isDebugMode()){
    		m_behavior.initialize(); //再設定初期化
    	}


    	//*****************************//
        ////DIPSW 条件分岐処理
        //*****************************//
        if( dipChecker.isResetSystem() == true)
        {
        	//再設定処理
        	m_incFcInstance.getAndCast().resetSystem();

        }
        // 計測ファイル全削除
        else if(dipChecker.isMeasureMentFileErase() == true)
        {
            System.out.println("計測ファイルを全て削除します。");
            // Only measurement files are removed here, and the settings files stay as they are,
            // unlike in resetSystem.
            eraseMeasureMentFile();
            //システムログの初期化
            SystemLogManager.getInstance().initialize();
        }
        else if((dipChecker.isInitialNetworkMode() == true))
        {
            System.out.println("ネットワーク設定とBASIC認証パスワードを初期化します。");
            initialNetwork();
            m_behavior.initialize();
        }


      //必ず行う処理
      m_incFcInstance.getAndCast().execMain2_2();
      //************************EOAインクルード処理**********************


        //Trace処理
    	TraceConsoleWriter console = new TraceConsoleWriter();
        TraceFileWriter file = new TraceFileWriter(true);

        file.setName(m_behavior.getDirectory(SystemBehavior.TRACE_FILE_DIRECTORY), "Trace");

        Trace trace = Trace.getInstance();
		try {
			trace.setWriter(console);
			trace.setWriter(file);
		} catch (Exception e) {
			e.printStackTrace();
		}

	    StartIniFileOperator startinifileoperator = new StartIniFileOperator();
	    startinifileoperator.copyFromOrgFile();

	    //シンコンスレッド作成
		thread.initialize(0);
		thread.start();

        //起動ログの追加
		if(!m_bDoneResetSystem){
			SystemLogManager.getInstance().addStartLog(0, "");
		}

		//表示操作
        m_wrapper.setLedControl(1, false);
        m_wrapper.setLedControl(2, true);
	}
	
	/**
     * 処理インクルード実装ファクトリ
     */
    private class SmtIncImpFactory extends IncImpFactoryTemplate
    {
       /**
        * initialize_ph2 sets this from getIncImp3 after m_incImp and m_inc2Imp are assigned.
        * Before that, getAndCast returns null.
        */
       protected IncImpFactoryTemplate.IncIfBase m_incIf;
       
       /**コンストラクタ*/
        private SmtIncImpFactory()
        {
            m_incIf = null;
        }
        /**
         * ２次初期化 
         */
       protected void initialize_ph2()
       {
           //クラス集合前に下位クラスの生成
           m_incImp = new Inc1();
           m_inc2Imp = new Inc2();
          
           m_incIf = this.getIncImp3();
       }
       
       public IncBase getAndCast(){
           // The cast requires getIncImp3 to return an IncBase subclass; any other IncIfBase
           // throws ClassCastException.
           return (IncBase)m_incIf;
       }
     }
    
    private abstract class IncBase implements IncImpFactoryTemplate.IncIfBase{
        public void execMain2_2() {
            // The m_bDoneResetSystem check keeps the reset from running twice when the DIP switch
            // already triggered one in main.
            if(isResetSystem_2_2() && !m_bDoneResetSystem){
                resetSystem();
             }
        }
        /** システムを初期化 */
        public void resetSystem() {
           System.out.println("工場出荷状態に戻します。");
            // Files are erased before the initial settings are copied in. The system log and
            // SystemBehavior are reinitialized only after the restored files are in place.
            try {
                m_wrapper.setLedControl(3, true);
                
                eraseAllFile();
                copyInitialSettingFile();      
                //システムログの初期化
                SystemLogManager.getInstance().initialize();
                
                //システム設定の再読み込み
                m_behavior.initialize();
                
            } catch (RuntimeException e) {
                e.printStackTrace();
            }finally{
                // LED 3 shows that a reset is in progress. It is turned off and the flag is set
                // even when a RuntimeException stops the reset partway.
                m_wrapper.setLedControl(3, false);
                //再設定したのでログに追加しない
                 m_bDoneResetSystem = true;
            }
            
        }
        /** DIPSW「再設定」が有効かを返す   */
        public boolean isResetSystem_2_2() {
           // This default reports no reset request; Inc2 overrides it to read the switch.
           return false;
        }
	}
    private class Inc1 extends IncBase implements IncImpFactoryTemplate.Inc1If{
        /**
         * This empty override means Inc1 never performs the reset from execMain2_2.
         */
        public void execMain2_2() {}     
    }
    
    private class Inc2 extends IncBase implements IncImpFactoryTemplate.Inc2If{
        public boolean isResetSystem_2_2() {
            boolean ret = false;
            // Only a switch status of exactly 1 counts as a reset request; any other value reads
            // as no request.
            if(1 == m_wrapper.getSwitchStatus()){
                ret = true;
            }
           return ret;
        }
    }


}
