/*
 * Prunes stored data files when a status message moves the run level to 1, or when a startup erase
 * message (type 160) arrives. Each run removes expired demand text files, data-ID folders that no
 * longer appear in the sensor settings, old per-sensor monthly files, and two kinds of daily
 * report CSVs. The passes run one after another on one shared MeasurementFileEraser; each pass
 * re-initializes it and sets its own extension, retention, name prefix, kind and protected names.
 * Before demand files are erased, worst-demand entries older than the keep period are reset, and
 * the worst-demand file names plus three fixed names are protected. When the clock's year reads
 * 2000, nothing is erased and, on NC type 2, LED 3 is switched on instead.
 */
package common;

import demand.WorstDemandData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ixneNo.IxneNoContainer;

import systemManager.RunSystemState;

/**
 *  計測データファイルの削除機能
 *
 */
public class FileEraserThread extends BasicThread
{
	/**
	 * Shared by the demand, sensor and daily passes; each of them calls initialize() and then sets
	 * its own options, so the passes must not run concurrently.
	 */
	MeasurementFileEraser m_measurementFileEraser = new MeasurementFileEraser();	//	計測データファイル削除機能クラス　
	SystemBehavior m_systemBehavior; 												//  システム動作クラス
	private SystemLogManager m_systemLogManager = SystemLogManager.getInstance();

    private static final String TXT_EXTENSION = ".txt";								// テキスト形式
    private static final String CSV_EXTENSION = ".csv";								// CSV形式

    private static final String DEMAND_FILE_START = "demand";						// 電力デマンドファイルの先頭文字

    private static final String DAILY_FILE_START = "daily_";						// 総合日報ファイルの先頭文字
    private static final String DEMAND_DAILY_FILE_START = "demand_";				// 電力デマンド日報ファイルの先頭文字
    private static final String DAILY_FILE_DIRECTORY = "daily";						// 総合日報ファイルディレクトリ
    private static final String DEMAND_DAILY_FILE_DIRECTORY = "demand";				// 電力デマンド日報ファイルディレクトリ

    /**
     * Pause taken after each file, folder or demand entry handled, so a large tree takes roughly
     * 0.5 s per item.
     */
    private static final int SLEEPTIME = 500;										// 処理間の待ち時間(ms)

	/**
	 * Number of calendar months a worst-demand entry is kept; deleteOldDemandDeta resets an entry
	 * only when the month difference is greater than this, so 13 months resets it and 12 keeps it.
	 */
	private static final int DEMAND_DATA_KEEP = 12;									// デマンド状態を最高値に保持する期間
    private DemandDataManager m_demandDataManager;									// デマンドマネージャクラス

	private static final int APEND_PROHIBITION_FILE = 3;							// 最大デマンドファイルに追加する削除禁止ファイル数

    private MeasurementDataManager m_mesurementDataManager;							// 計測データマネージャー
    private IxneNoManager m_ixneNoManager;							// 計測センサの設定情報マネージャー

    private StringConverter m_stringConverter;										// 文字列変換クラス


	/**
	* コンストラクタ
	* BasicThreadクラスのコンストラクタを呼び出します。
	*/
	public FileEraserThread()
	{
		m_systemBehavior = SystemBehavior.getInstance();
		m_demandDataManager = DemandDataManager.getInstance();							// デマンドマネージャー
		m_mesurementDataManager = MeasurementDataManager.getInstance();					// 計測データマネージャークラス
       	m_ixneNoManager = IxneNoManager.getInstance();					// 計測設定クラス

       	m_stringConverter = new StringConverter();		// 文字列分解クラス
	}

	/**
	 * スレッドの初期化
	 *
	 * @return true:pass  false:error
	 */
	protected boolean initializeThread()
	{
		return true;
	}

	/**
	 *  計測データファイル削除スレッドの処理
	 */
	public void run()
	{
		try
		{
			m_myContext.setRunStatus(3);
			// Starting from the current run level means a first status message carrying that same
			// level causes no erase and no exit.
			int status = m_systemBehavior.getSystemRunLevel(); 				// システム動作レベル
			boolean isExitThread = false;

			while (true)
			{
				// A null message is skipped only after the exit flag below has been checked, so a
				// force exit is still noticed while no messages arrive.
				MessageContainer message = m_myContext.receiveMessage();		// 他スレッドからのメッセージを読む
				synchronized(m_lock)
				{
					// Checked under m_lock before the message is handled, so a force exit drops
					// the message that was just received.
					if(m_isExit)							// スレッド強制終了
					{
						m_trace.out(2, getClass().getName(), "Thread Force Exit");
						return ;
					}
				}

				if(message == null)							// メッセージが存在しない
				{
					continue;
				}

				switch(message.m_messageType)				// メッセージタイプを調べる
				{
				//----------------------------------------------------
				//	状態更新
				//----------------------------------------------------
				case 0:
					int newStatus = message.m_detail; 		// 新しい状態を取り出す

					// Only a change of level acts; repeating the current level does nothing.
					if(newStatus != status)
					{
						status = newStatus;
						// Both branches end in break, which leaves the switch before the
						// exit-level check below, so moving to level 1 never ends the thread.
						if(status == 1)		// RunLevel1の時はファイル削除を行う
						{
							Calendar cal =  Calendar.getInstance();
							// A year of 2000 is treated as a clock that has not been set;
							// retention is measured against the current date, so erasing is
							// skipped rather than run against that date.
							if(2000 != cal.get(Calendar.YEAR)){		// 時間設定がされていない時は実行しない
								// The demand pass runs first; an exception from it, from
								// eraseDailyFile or from eraseDemandDailyFile propagates to the
								// outer catch and ends the thread, while eraseSensorFile handles
								// its own errors.
								eraseDemandFile();					// デマンドデータのファイルを削除する
								eraseInvalidSensorFile();			// 設定ファイルに存在しないﾃﾞｨﾚｸﾄﾘ削除
								eraseSensorFile();					// 設定されたディレクトリファイル内のデータの削除(計測データファイル)
								eraseDailyFile();					// 総合日報データファイルの削除
								eraseDemandDailyFile();				// デマンド日報データファイルの削除

								break;
							}else{
								// 時間未設定の場合はLEDで通知する(NCタイプ2)
								if(SystemBehavior.getInstance().getiNCType() == 2){
									GPIOWrapper gpio = new GPIOWrapper();
									gpio.setLedControl(3, true);
								}
								break;
							}
						}
						//----------------------------------------------------
						//	スレッドの終了
						//----------------------------------------------------
						if(m_myContext.getExitLevel() == status)
						{
							isExitThread = true;
						}else if (m_myContext.getExitLevel() < status)
						{
							isExitThread = true;
						}
					}
					break;
				//----------------------------------------------------
				//	起動時のファイル削除命令
				//----------------------------------------------------
				case 160:
					// Same erase sequence as run level 1, but it runs without any level change and
					// never sets the exit flag.
					try{
						Calendar cal =  Calendar.getInstance();
						if(2000 != cal.get(Calendar.YEAR)){		// 時間設定がされていない時は実行しない
							eraseDemandFile();					// デマンドデータのファイルを削除する
							eraseInvalidSensorFile();			// 設定ファイルに存在しないﾃﾞｨﾚｸﾄﾘ削除
							eraseSensorFile();					// 設定されたディレクトリファイル内のデータの削除(計測データファイル)
							eraseDailyFile();					// 総合日報データファイルの削除
							eraseDemandDailyFile();				// デマンド日報データファイルの削除
						}else{
							// 時間未設定の場合はLEDで通知する(NCタイプ2)
							if(SystemBehavior.getInstance().getiNCType() == 2){
								GPIOWrapper gpio = new GPIOWrapper();
								gpio.setLedControl(3, true);
							}
						}
					}finally{
						//起動ゲートのカウントダウン
						if(RunSystemState.UsbListSetupStratGate != null)
						{
							// The gate is counted down here whether the erase succeeds or throws,
							// and it is counted down again in run's finally when the thread ends.
							RunSystemState.UsbListSetupStratGate.countDown();
						}
					}

					break;
				}
				//----------------------------------------------------
				//	スレッドの終了
				//----------------------------------------------------
				if(isExitThread)
				{
					// Leaving the loop runs the finally block below, which releases the gate and
					// terminates the thread.
					break;
				}
			} // while(true)
		}catch (Exception e)
		{
			// Reached when an erase pass throws; the error is logged and traced, and the thread
			// then ends through finally.
			m_systemLogManager.addErrorLog(this.getClass().getName(), "run", e);
			m_trace.out(3, getClass().getName(), e.getMessage());
		}finally{
			//相互の起動待ちの解除
			if(RunSystemState.UsbListSetupStratGate != null)
			{
				// Runs on every exit path, including the force-exit return inside the loop, so a
				// thread waiting on the gate is released even if this thread stops early.
				RunSystemState.UsbListSetupStratGate.countDown();
			}
			terminate();
		}
	}

	/**
	 *  デマンドファイルを削除する。
	 *　削除禁止ファイルは、最大デマンドファイル、最大デマンドファイル修正ログファイル（動作中ファイル）とその他最大デマンドデータで使用されているファイル
	 * @throws Exception
	 */
	private void eraseDemandFile() throws Exception
	{
		m_trace.out(1, getClass().getName(), "デマンドファイル削除開始");

		m_measurementFileEraser.initialize(); 				// 計測データファイル削除機能クラス初期化

		// deleteOldDemandDeta resets entries of this array in place, and the protection list is
		// then built from the same entries.
		WorstDemandData[] worstDemandData = m_demandDataManager.getWorstDemandDataList();	// 最大デマンドの値を取得

		deleteOldDemandDeta(worstDemandData);				// 保持期間を超えたデマンドデータを初期化する

		String[] fileName = makeProhibitionList(worstDemandData);	// ファイル削除禁止ファイルリストの作成

		m_measurementFileEraser.setNonEraseFile(fileName); 					// 削除禁止設定

		// A failed directory setting is only traced; the pass still goes on to the search and
		// erase steps.
		boolean isSetDirectory = m_measurementFileEraser.setDirectory(
														m_systemBehavior.getDirectory(SystemBehavior.DEMAND_FILE_DIRECTORY));	// ルートディレクトリのセット

		if(!isSetDirectory){
			m_trace.out(2,getClass().getName()+"/eraseDemandFile","ディレクトリの設定に失敗しました");
		}

		m_measurementFileEraser.setExtension(TXT_EXTENSION); 				// 対象計測ファイルの拡張子を設定

		m_measurementFileEraser.setSaveDays(m_systemBehavior.getDemandFileSaveDays()); 		// ファイルの保持日数を設定

		m_measurementFileEraser.setStartWith(DEMAND_FILE_START);				// 対象ファイル名先頭の文字列を設定

		// Kind 0 is used by this demand pass; the sensor, daily and demand-daily passes use 1, 2
		// and 3.
		m_measurementFileEraser.setKind(0);								// 種別設定

		/******************************
		　"demand2"で始まるファイルの削除
		******************************/
		File[] files = new FileSearch().listFiles(m_systemBehavior.getDirectory(SystemBehavior.DEMAND_FILE_DIRECTORY), "demand2");

		// For each match, the eraser is pointed at that file's own folder and name before erase(),
		// so the retention, prefix and protection settings above decide whether it goes; the
		// directory is left set to the last file's parent.
		if(files != null){
			for(int i = 0; i < files.length; i++){
				try {
					Thread.sleep(SLEEPTIME);	//指定時間処理を停止
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				m_trace.out(0, getClass().getName(), files[i].getName());
				m_measurementFileEraser.setDirectory(files[i].getParent());
				m_measurementFileEraser.setFileName(files[i].getName());
				m_measurementFileEraser.erase();
			}
		}

		/******************************
		　不要なディレクトリの削除
		　ファイルが1つもないディレクトリは削除する
		******************************/
		files = new FileSearch().listFiles(m_systemBehavior.getDirectory(SystemBehavior.DEMAND_FILE_DIRECTORY), "2", 3, true, 0);

		if(files != null){
			for(int i = files.length - 1; i >= 0; i--){
				try {
					Thread.sleep(SLEEPTIME);	//指定時間処理を停止
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				m_trace.out(1, getClass().getName() + " 不要なディレクトリの削除", files[i].getName());
				// listFiles() is null for a plain file, so only folders with no entries are
				// removed; the result of delete() is ignored.
				if(files[i].listFiles() != null && files[i].listFiles().length == 0 ){
					m_trace.out(1, getClass().getName() + " 削除しました", files[i].getName());
					files[i].delete();
				}
			}
		}
	}

	/**
	 *  設定ファイルと存在しないデータIDのディレクトリを削除する。
	 */
	private void eraseInvalidSensorFile()
	{
		// Every entry directly under the measurement root is treated as a data-ID folder named by
		// its ID.
		File[] files = new File(m_systemBehavior.getDirectory(SystemBehavior.MESUREMENT_DATA_DIRECTORY)).listFiles();	// データルートディレクトリを指定
		if(files == null)
		{
			return;
		}

		for(int i = 0; i < files.length; i++)	// データID用ディレクトリの読み込み開始
		{
			boolean isValid = false;
			try
			{
				String dataID = files[i].getName();
				// An empty name cannot match a sensor setting, so it stays invalid and is erased
				// below.
				if("".equals(dataID))	// ディレクトリ名が空の場合
				{
					m_trace.out(2,getClass().getName()+"/eraseInvalidSensorFile","ディレクトリ名不正:"+files[i].getName());
				}else
				{
					// A null lookup or an exception from it leaves isValid false, so that entry is
					// handed to FileEraser.
					if(m_ixneNoManager.getIxneNo(dataID) != null)	// センサ設定情報に存在する
					{
						isValid = true;
					}
				}
			}catch(Exception e)
			{
				m_trace.out(2,getClass().getName()+"/eraseInvalidSensorFile","ディレクトリ名不正:"+files[i].getName());
			}
			if(!isValid)
			{
				m_trace.out(1,getClass().getName()+"/eraseInvalidSensorFile","ディレクトリを削除します > "+files[i].getName());
				FileEraser eraser = new FileEraser();
				eraser.erase(files[i]);
			}
			// The pause follows every entry, whether it was erased or kept.
			try {
				Thread.sleep(SLEEPTIME);	//指定時間処理を停止
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 *  計測ファイルを削除する。
	 *
	 */
	private void eraseSensorFile(){
		m_trace.out(1, getClass().getName(), "センサ個別ファイル削除開始");
		// The two buffers collect comma-terminated protected file names and protected folders.
		StringBuffer strFileName = null;
		StringBuffer strDirectory = null;
		StringConverter convert = new StringConverter();	// 文字列分解クラス
		try
		{
			m_measurementFileEraser.initialize(); 				// 計測データファイル削除機能クラス初期化

			// 削除禁止対象となるファイル名とディレクトリ名を取得する。
			IxneNoContainer[] ixneNoContainer = m_ixneNoManager.getIxneNoList();
			Date[] worstDate = null;			// 最大値を計測した日を入れる
			strFileName = new StringBuffer();	// 削除禁止対象ファイル名
			strDirectory = new StringBuffer();	// 削除禁止対象ディレクトリ名

			// Each sensor with a non-empty data ID adds one file name and one folder per recorded
			// worst date.
			for(int i = 0; i < ixneNoContainer.length; i++)		// すべてのセンサに対して該当するファイルが無いか調べる
			{
				if( !"".equals(ixneNoContainer[i].m_dataID )	){	// センサ名称が入力されている
					worstDate = m_mesurementDataManager.getPiSensorWorstDate(ixneNoContainer[i].m_dataID);	// 対象センサの最大値を計測した日を取得
					for(int j = 0; j < worstDate.length; j++){
						// A time of 0 marks a slot with no recorded maximum, so nothing is
						// protected for it.
						if(0 == worstDate[j].getTime()){	//最大値を計測していない場合は処理しない

						}else{
							SimpleDateFormat fileFormat = new SimpleDateFormat("yyyyMMdd");
							SimpleDateFormat dirFormat = new SimpleDateFormat("yyyyMM");

							strFileName.append(ixneNoContainer[i].m_dataID);
							strFileName.append("_");
							strFileName.append(ixneNoContainer[i].m_microLANIDCh.getSensorTypeString());
							strFileName.append("_");
							strFileName.append(fileFormat.format(worstDate[j]));
							strFileName.append(TXT_EXTENSION);
							strFileName.append(",");

							// The folder entry is wrapped in separators, e.g. "/A1/<yyyyMM>/" for
							// data ID A1 on a system whose separator is "/".
							strDirectory.append(System.getProperty("file.separator"));
							strDirectory.append(ixneNoContainer[i].m_dataID);
							strDirectory.append(System.getProperty("file.separator"));
							strDirectory.append(dirFormat.format(worstDate[j]));
							strDirectory.append(System.getProperty("file.separator"));
							strDirectory.append(",");

							try {
								Thread.sleep(SLEEPTIME);	//指定時間処理を停止
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			String[] fileName = null;
			String[] directoryName = null;

			// Both lists end with a trailing comma, which this substring trims, so
			// "<dataID>_<type>_yyyyMMdd.txt," becomes one entry.
			if(strFileName.length() == 0){	// 最大値を計測したセンサが無い場合は保持対象なし
				// Empty arrays rather than null are passed when no sensor has a recorded maximum.
				fileName = new String[0];
				directoryName = new String[0];
			}else{
				// Both buffers grew together by one entry per accepted date, so the file and
				// folder arrays line up by index.
				fileName = convert.splitString(strFileName.toString().substring(0,strFileName.toString().length()-1),",");	// ','区切りの文字列をファイル名の配列に変換する。
				directoryName = convert.splitString(strDirectory.toString().substring(0,strDirectory.toString().length()-1),",");	// ','区切りの文字列をディレクトリ名の配列に変換する。
			}

			m_measurementFileEraser.setNonEraseFile(fileName); 				// 保持対象ファイル名を指定

			m_measurementFileEraser.setNonEraseFolder(directoryName); 				// 保持対象ディレクトリを指定

            // Files are erased per data-ID folder, then per month folder inside it.
            File[] dataIdDirFiles = new File(m_systemBehavior.getDirectory(SystemBehavior.MESUREMENT_DATA_DIRECTORY)).listFiles();	// 計測データルートディレクトリを指定

            if(dataIdDirFiles != null){
            	m_measurementFileEraser.setExtension(TXT_EXTENSION); 				// 対象計測ファイルの拡張子を設定

        		// This pass keeps files by month count rather than the day count used by the
        		// demand pass.
        		m_measurementFileEraser.setSaveMonth(m_systemBehavior.getSensorFileSaveMonth()); // ファイルの保持する月数を設定

        		m_measurementFileEraser.setKind(1);					// 種別設定

            	// データID用ディレクトリの読み込み開始
        		for(int dataIdDirCount = 0; dataIdDirCount < dataIdDirFiles.length; dataIdDirCount++)
        		{
        			File[] dayDirFiles = new File(dataIdDirFiles[dataIdDirCount].getPath()).listFiles();	// データID用ディレクトリ
        			File[] files;	// ファイル

        			// The last path segment is the data-ID folder name, e.g. A1 for a path ending
        			// in A1, and it becomes the required file-name prefix.
        			String[] str = convert.splitString(dataIdDirFiles[dataIdDirCount].getPath(),System.getProperty("file.separator"));
        			m_measurementFileEraser.setStartWith(str[str.length-1]);	// 対象ファイル名先頭の文字列を設定

        			if(dayDirFiles != null){
            			// データ格納用フォルダの削除開始
        				for(int dayDirCount = 0; dayDirCount < dayDirFiles.length; dayDirCount++)
        				{
        					str = convert.splitString(dayDirFiles[dayDirCount].getPath(), System.getProperty("file.separator"));
        					// The month folder's own name is passed as the folder month for the
        					// retention check.
        					m_measurementFileEraser.setFolderMonth(str[str.length-1]);

        					files = new File(dayDirFiles[dayDirCount].getPath()).listFiles();	// 月単位のフォルダ
        					if(files != null){
	        					// Reset for every month folder, because the eraser matches names
	        					// inside the currently set directory.
	        					boolean isSetDirectory = m_measurementFileEraser.setDirectory(dayDirFiles[dayDirCount].getPath());	// ルートディレクトリのセット

	        					if(!isSetDirectory){
	        						m_trace.out(2,getClass().getName()+"/eraseDemandFile","ディレクトリの設定に失敗しました");
	        					}
	            				// ファイルの削除開始
	            				for(int fileCount = 0; fileCount < files.length; fileCount++){ 					// 余分なファイルの削除開始
	            					// Every file is handed to erase(); the eraser decides from the
	            					// prefix, extension, months and protected names whether it is
	            					// removed.
	            					m_measurementFileEraser.setFileName(files[fileCount].getName()); 		// ファイル削除

	            					m_measurementFileEraser.erase(); 								// ファイル削除

                					try {
            							Thread.sleep(SLEEPTIME);	//指定時間処理を停止
            						} catch (InterruptedException e) {
            							e.printStackTrace();
            						}

	            				}

	            				// フォルダの削除
	            				m_measurementFileEraser.setFileName("");
	            				m_measurementFileEraser.erase();
        					}
        				}
        			}
        			// 空になったディレクトリを削除する
        			if(dataIdDirFiles[dataIdDirCount].listFiles() != null && dataIdDirFiles[dataIdDirCount].listFiles().length == 0){
                    	// A data-ID folder emptied by the erases above is removed; a failed delete
                    	// is only traced.
                    	if(dataIdDirFiles[dataIdDirCount].delete() == false){
                    		m_trace.out(2, getClass().getName(), dataIdDirFiles[dataIdDirCount].getName() + "フォルダの削除に失敗しました。");
                    	}
                    }
        		}
            }
		}
		catch (Exception e)
		{
			// Exceptions are traced and swallowed here, so the daily and demand-daily passes still
			// run after a failure in this pass.
			m_trace.out(3, getClass().getName(), e);
		}
	}

	/**
	 *  総合日報の計測ログファイルの削除を行う。
	 * @throws Exception
	 */
	private void eraseDailyFile() throws Exception{
		m_trace.out(1, getClass().getName(), "総合日報ファイル削除開始");

		StringConverter convert = new StringConverter();	// 文字列分解クラス

		m_measurementFileEraser.initialize(); 			// 計測データファイル削除機能クラス初期化

		m_measurementFileEraser.setExtension(CSV_EXTENSION); 				// 対象計測ファイルの拡張子を設定

		m_measurementFileEraser.setSaveMonth(m_systemBehavior.getDailyReportSaveMonth()); 		// ファイルの保持する月数を設定

		m_measurementFileEraser.setKind(2);										// 種別設定

		m_measurementFileEraser.setStartWith(DAILY_FILE_START);

		// No separator is inserted here, so getDirectory(SystemBehavior.DAILY_FILE_DIRECTORY) must end with one for this to name the
		// daily folder.
		File[] dayDirFiles = new File(m_systemBehavior.getDirectory(SystemBehavior.DAILY_FILE_DIRECTORY)+DAILY_FILE_DIRECTORY).listFiles();
		// The traced path is built the same way as the listing above, so it shows the exact folder
		// that was searched.
		m_trace.out(1, getClass().getName(), "総合日報フォルダ:" + m_systemBehavior.getDirectory(SystemBehavior.DAILY_FILE_DIRECTORY) + DAILY_FILE_DIRECTORY);
        if(dayDirFiles != null)
        {
			// This first loop only traces each month folder name and pauses; the erasing happens
			// in the second loop.
			for(int i = 0; i < dayDirFiles.length; i++){
				try {
					m_trace.out(1, getClass().getName(), "総合日報ファイル：" + dayDirFiles[i].getName());
					Thread.sleep(SLEEPTIME);	//指定時間処理を停止
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// データ格納用フォルダの削除開始
			for(int dayDirCount = 0; dayDirCount < dayDirFiles.length; dayDirCount++)
			{
				// The last path segment, the month folder's name, is used as the folder month for
				// the retention check.
				String[] str = convert.splitString(dayDirFiles[dayDirCount].getPath(), System.getProperty("file.separator"));
				m_measurementFileEraser.setFolderMonth(str[str.length-1]);

				File[] files = new File(dayDirFiles[dayDirCount].getPath()).listFiles();	// 月単位のフォルダ
				if(files != null){
					// The directory is reset for each month folder so that file names are resolved
					// inside it.
					boolean isSetDirectory = m_measurementFileEraser.setDirectory(dayDirFiles[dayDirCount].getPath());	// ルートディレクトリのセット

					if(!isSetDirectory){
						m_trace.out(2,getClass().getName()+"/eraseDemandFile","ディレクトリの設定に失敗しました");
					}
    				// ファイルの削除開始
    				for(int fileCount = 0; fileCount < files.length; fileCount++){ 					// 余分なファイルの削除開始
    					m_measurementFileEraser.setFileName(files[fileCount].getName()); 		// ファイル削除

    					m_measurementFileEraser.erase(); 								// ファイル削除

    					try {
							Thread.sleep(SLEEPTIME);	//指定時間処理を停止
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

    				}
				}
				// 空になったディレクトリを削除する
    			if(dayDirFiles[dayDirCount].listFiles() != null && dayDirFiles[dayDirCount].listFiles().length == 0){
                	// A month folder left empty is removed; if it still has files, listFiles() is
                	// non-empty and it stays.
                	if(dayDirFiles[dayDirCount].delete() == false){
                		m_trace.out(2, getClass().getName(), dayDirFiles[dayDirCount].getName() + "フォルダの削除に失敗しました。");
                	}
                }
        		}

            }
	}

	/**
	 *  電力デマンド日報の計測ログファイルの削除を行う。
	 * @throws Exception
	 */
	private void eraseDemandDailyFile() throws Exception{
		m_trace.out(1, getClass().getName(), "電力デマンド日報ファイル削除開始");

		StringConverter convert = new StringConverter();	// 文字列分解クラス

		m_measurementFileEraser.initialize(); 			// 計測データファイル削除機能クラス初期化

		m_measurementFileEraser.setExtension(CSV_EXTENSION); 				// 対象計測ファイルの拡張子を設定

		m_measurementFileEraser.setSaveMonth(m_systemBehavior.getDailyDemandSaveMonth()); 		// ファイルの保持する月数を設定

		m_measurementFileEraser.setKind(3);										// 種別設定

		m_measurementFileEraser.setStartWith(DEMAND_DAILY_FILE_START);

		// Same layout as the daily pass, but under the demand subfolder with the demand_ prefix;
		// the folder name is likewise appended without a separator.
		File[] dayDirFiles = new File(m_systemBehavior.getDirectory(SystemBehavior.DAILY_FILE_DIRECTORY)+DEMAND_DAILY_FILE_DIRECTORY).listFiles();
		m_trace.out(1, getClass().getName(), "電力デマンド日報フォルダ:" + m_systemBehavior.getDirectory(SystemBehavior.DAILY_FILE_DIRECTORY) + DEMAND_DAILY_FILE_DIRECTORY);
        if(dayDirFiles != null)
        {
			for(int i = 0; i < dayDirFiles.length; i++){
				try {
					m_trace.out(1, getClass().getName(), "電力デマンド日報ファイル：" + dayDirFiles[i].getName());
					Thread.sleep(SLEEPTIME);	//指定時間処理を停止
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// データ格納用フォルダの削除開始
			for(int dayDirCount = 0; dayDirCount < dayDirFiles.length; dayDirCount++)
			{
				String[] str = convert.splitString(dayDirFiles[dayDirCount].getPath(), System.getProperty("file.separator"));
				// The last path segment, the month folder's name, is used as the folder month for
				// the retention check.
				m_measurementFileEraser.setFolderMonth(str[str.length-1]);

				File[] files = new File(dayDirFiles[dayDirCount].getPath()).listFiles();	// 月単位のフォルダ
				if(files != null){
					// The directory is reset for each month folder so that file names are resolved
					// inside it.
					boolean isSetDirectory = m_measurementFileEraser.setDirectory(dayDirFiles[dayDirCount].getPath());	// ルートディレクトリのセット

					if(!isSetDirectory){
						m_trace.out(2,getClass().getName()+"/eraseDemandFile","ディレクトリの設定に失敗しました");
					}
    				// ファイルの削除開始
    				for(int fileCount = 0; fileCount < files.length; fileCount++){ 					// 余分なファイルの削除開始
    					m_measurementFileEraser.setFileName(files[fileCount].getName()); 		// ファイル削除

    					m_measurementFileEraser.erase(); 								// ファイル削除

    					try {
							Thread.sleep(SLEEPTIME);	//指定時間処理を停止
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

    				}
				}
				// 空になったディレクトリを削除する
    			if(dayDirFiles[dayDirCount].listFiles() != null && dayDirFiles[dayDirCount].listFiles().length == 0){
                	// A month folder left empty is removed; a failed delete is only traced.
                	if(dayDirFiles[dayDirCount].delete() == false){
                		m_trace.out(2, getClass().getName(), dayDirFiles[dayDirCount].getName() + "フォルダの削除に失敗しました。");
                	}
                }
        		}

            }
	}

	/**
	 *  最大デマンド保持期間以上経過しているデマンドデータを初期化する
	 */
	private void deleteOldDemandDeta(WorstDemandData[] worstDemandData) throws Exception
	{
		Date baseDay = new Date();	// 現在時刻を取得
		int count = 0;				// 現在時刻とのカレンダ月の差
		for(int i = 0; i < worstDemandData.length; i++)
		{
			// Calendar-month difference between now and the entry's update time; an entry updated
			// 13 months ago is reset, one updated 12 months ago is kept.
			count = m_measurementFileEraser.differenceMonth(baseDay,worstDemandData[i].m_updateTime); 	// 現在時刻との差をカレンダ月で取得
			if(DEMAND_DATA_KEEP < count)	// デマンド状態を保持する月数を超えたデータは初期化する
			{
				worstDemandData[i].initialize();
			}
			try {
				// The pause is taken for every entry, reset or not, so many entries slow the
				// demand pass.
				Thread.sleep(SLEEPTIME);	//指定時間処理を停止
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 最大デマンドデータのファイルとデマンド関連ファイルの削除禁止ファイルリストを作成する。
	 *
	 * @param worstDemandData - 最大デマンドデータ
	 * @return ファイル禁止リスト
	 */
	private String[] makeProhibitionList(WorstDemandData[] worstDemandData)
	{
		// Example: 2 worst-demand entries give 5 slots, with indices 0 and 1 for their files and 2
		// to 4 for the fixed names; an empty array still gives the three fixed names.
		int ct = worstDemandData.length + 3;		// 削除禁止ファイルの数(デマンドファイル本数+3本)

		String[] fileName = new String[ct];			// 削除禁止ファイルリスト

		for (int i = 0; i < worstDemandData.length; ++i)
		{
			// Keeps only the part after the last "/", so "dir/f.txt" becomes "f.txt"; with no "/",
			// lastIndexOf returns -1 and the whole name is kept.
			fileName[i] = new StringBuffer(worstDemandData[i].m_fileName).substring(worstDemandData[i].m_fileName.lastIndexOf("/") + 1);

		}
		// The last three slots are filled by position from the end, so they never overlap the
		// worst-demand names at the start.
		fileName[fileName.length-3] = "nowdemand.txt";
		fileName[fileName.length-2] = "nowdemand_mask.txt";
		fileName[fileName.length-1] = "worstdemand.txt";

		return fileName;
	}
}
