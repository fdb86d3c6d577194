/*
 * Collects the files to upload, grouped into one container per directory, and hands the containers
 * out one at a time. Construction calls initialize(), which fixes the base date and day count and
 * then calls the overridable setupFileList() to scan directories. Each scan applies the date
 * filter and recurses into subdirectories. The three-argument constructor stores the upload
 * settings first, so the settings-driven setupFileList2() can read them during construction. A
 * shared read position makes the list single-pass.
 */
package dataUpload;

import common.SystemBehavior;
import common.Trace;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import systemSetting.DataUploadSettingContainer;

/**
 * UploadFileList
 */
public class UploadFileList implements Aggregate {

	private static final String	DAILY_DAILY_FILE_DIRECTORY = "daily";
	private static final String	DAILY_DEMAND_FILE_DIRECTORY = "demand";
	
    /** 設定 */
    private DataUploadSettingContainer	m_setting;
    /** 転送対象ファイルリストの取り出し位置 */
    private	int			m_fileMapIndex = 0;
    /** 転送対象日数 */
    private	int			m_days = 0;
    /** 転送条件の基準日 */
    private	Date		m_baseDate = null;
    /** 転送対象ファイルリスト */
    private	List		m_fileContainerList = null;
    /** システムビヘイビア */
    private SystemBehavior	m_systemBehavior = SystemBehavior.getInstance();
    /** トレース */
    private Trace			m_trace = Trace.getInstance();
    
	public UploadFileList(int days, boolean isIncludeToday) {
        initialize(days, isIncludeToday);
	}
    
	/**
	 * 初期化処理
	 * コンストラクタもこのメソッドを呼び出し、初期化を実行
	 * @param days			転送対象となる日数
	 * @param isIncludeToday	当日をリストに含めるか？
	 */
	public void initialize(int days, boolean isIncludeToday) {

		// A zero or negative day count leaves the container list null, so isFinish() is true and
		// getNextUploadDirectory() returns null at once.
		if (days <= 0) {
			m_trace.out(2, getClass().getName(), 
					"日数異常のため、リスト作成を行わない [days:"+days+"]");
			return;
		}
        m_days = days;
        
		// 基準時間を作成
		Calendar cal = Calendar.getInstance();
		// 基準日
        if (! isIncludeToday) {
        	// Excluding today moves the base date back one day; the time of day stays the current
        	// time.
        	cal.add(Calendar.DATE, -1);	// 当日を含めないなら、１日前の時間を設定
        }
		m_baseDate = cal.getTime();
		
        // Created before the scan because makeFileNameList adds containers to it.
        m_fileContainerList = new ArrayList();
        
        setupFileList();
	}

	/**
	 * コンストラクタ
	 * @param days			転送対象となる日数
	 * @param isIncludeToday	当日をリストに含めるか？
	 */
	public UploadFileList(int days, boolean isIncludeToday, DataUploadSettingContainer setting) {
		m_setting = setting;
        initialize(days, isIncludeToday);
	}

	/* (非 Javadoc)
	 * @see dataUpload.Aggregate#iterator()
	 */
	public Iterator iterator() {
		return new UploadFileIterator(this);
	}

    public boolean isFinish() {
        boolean isFinish = true;
        
        if (m_fileContainerList != null && (m_fileMapIndex < m_fileContainerList.size())) {
            isFinish = false;
        }
        return isFinish;
    }
    
    public UploadFileContainer getNextUploadDirectory() {
        UploadFileContainer fileContainer = null;
        if (m_fileContainerList != null && m_fileMapIndex < m_fileContainerList.size()) {
            // The post-increment advances the shared read position, so each container is handed
            // out once.
            fileContainer = (UploadFileContainer)m_fileContainerList.get(m_fileMapIndex++);
        }
        return fileContainer;
    }	
    
    /**
     * 転送対象ファイルリストを作成する
     */
    protected void setupFileList() {
    	// Scans all three source directories without reading any settings; this is the variant
    	// used when no settings are given.
    	setupDemandFileList();
    	setupDailyFileList();
    	setupDataFileList();
    }
    
    /**
     * 転送対象ファイルリストを作成する
     */
    protected void setupFileList2() {
    	
    	// 需要集計表の転送
    	if (1 == m_setting.m_demand) {
    		// Each directory is scanned only when its flag equals exactly 1; any other value skips
    		// it.
    		setupDemandFileList();
    	}

       	// 日次データの転送 
    	setupDailyFileList2();
    	
    	//  配送データの即日作成
    	if (1 == m_setting.m_data) {
    		setupDataFileList();
    	}
    }
    
    private void setupDemandFileList() {
    	// 需要集計表(　３：デマンドデータディレクトリ/)ファイル
    	File dir = new File(m_systemBehavior.getDirectory(SystemBehavior.DEMAND_FILE_DIRECTORY));
    	makeFileNameList(dir);
    }
    
    private void setupDailyFileList() {
    	// 日次集計(　６：日次ファイルディレクトリ/)ファイル
    	File dir = new File(m_systemBehavior.getDirectory(SystemBehavior.DAILY_FILE_DIRECTORY));
    	makeFileNameList(dir);
    }
    
    private void setupDailyFileList2() {
    	// 日次集計(　６：日次ファイルディレクトリ/daily/あるいはdemand)ファイル
    	if (1 == m_setting.m_day_daily) {
    		// The subdirectory name is appended without a separator, so the daily-file directory
    		// string must already end with one.
    		File dir = new File(
    				new StringBuffer(String.valueOf(m_systemBehavior.getDirectory(SystemBehavior.DAILY_FILE_DIRECTORY)))
    					.append(DAILY_DAILY_FILE_DIRECTORY).toString());
    		makeFileNameList(dir);
    	}

    	if (1 == m_setting.m_day_demand) {
    		File dir = new File(
    				new StringBuffer(String.valueOf(m_systemBehavior.getDirectory(SystemBehavior.DAILY_FILE_DIRECTORY)))
    					.append(DAILY_DEMAND_FILE_DIRECTORY).toString());
    		makeFileNameList(dir);
    	}
    }
    
    private void setupDataFileList() {
    	// 配送データ（　４：配送日誌ディレクトリ/）ファイル
    	File dir = new File(m_systemBehavior.getDirectory(SystemBehavior.MESUREMENT_DATA_DIRECTORY));
    	makeFileNameList(dir);
    }
    
    private void makeFileNameList(File file) {
    	
        File[] fileArray = null;
        List fileList = new ArrayList();
        
        m_trace.out(1, getClass().getName()+"/makeFileNameList",
        		"File Name : "+file.getPath());
		
		if (file.exists()) {

			// ファイル
			fileArray = file.listFiles(
					new UploadFilenameFilter(m_baseDate, m_days));

			// Subdirectories are scanned before this directory's container is added, so containers
			// for deeper directories come before their parent's.
			for (int i=0; i < fileArray.length; i++) {
				
				if (fileArray[i].isFile()) {
					fileList.add(fileArray[i]);
				} else if (fileArray[i].isDirectory()) {
					makeFileNameList(new File(fileArray[i].getPath()));
				}
			}

			int size = fileList.size();
			// A directory with no matching files adds no container; only the direct files of a
			// directory go into its container.
			if (size > 0) {
				
				UploadFileContainer container = new UploadFileContainer();
				container.m_numOfFile = size;
				// The directory comes from the first file's parent; all files here share it, since
				// they came from one listFiles call.
				container.m_directory = ((File)(fileList.get(0))).getParent();
				
				// 相対ディレクトリ名の設定
				// 例）u:\data\YYYYMMDD\の場合、u:\を削除し、YYYYMMDD\の相対ディレクトリのリスト
				if (2 < container.m_directory.length()) {
					String dirPath = m_systemBehavior.getDirectory(SystemBehavior.HTML_FILE_DIRECTORY);
					// Not below dir 1: only the root ("/") is dropped.
					if (! container.m_directory.startsWith(dirPath)) {
						// Example: with HTML directory "/www/", "/www/daily" becomes "daily";
						// "/other/daily" loses only the leading separator and becomes
						// "other/daily".
						dirPath = container.m_directory.startsWith(File.separator) ? File.separator : "";
					}
					m_trace.out(0, getClass().getName()+"/makeFileNameList",
							"ディレクトリ名 > "+container.m_directory+" <substring:"+dirPath+">");
					container.m_directory = container.m_directory.substring(dirPath.length());
					m_trace.out(1, getClass().getName()+"/makeFileNameList",
							"---> "+container.m_directory);
				}
				
				container.m_files = new File[size];
				
				for (int i = 0; i < size; i++) {
					container.m_files[i] = (File)fileList.get(i);
					m_trace.out(0, getClass().getName()+"/makeFileNameList",
							"---> "+container.m_files[i].getName());
				}
				m_fileContainerList.add(container);
				// A 500 ms pause follows each container added.
				try {
					// 500m秒のスリープ
                        Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
		}
    }
}
