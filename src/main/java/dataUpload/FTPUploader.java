/*
 * Uploads the files chosen by an upload-file list to one configured FTP server, then records the
 * outcome in the system log. setup() must run before upload(), because upload() reads the settings
 * it loads. upload() checks the server entry and builds the list through the nested subclass. It
 * then walks each directory container and each file: it logs in once and reuses that session,
 * changes directories and puts the file. The first open, login or put failure ends both loops, and
 * the session is closed and the result logged either way.
 */
package dataUpload;

import common.SystemLogManager;
import common.SystemSettingManager;
import common.Trace;

import systemSetting.DataUploadSettingContainer;

/**
 * FTPUploader
 */
public class FTPUploader {
	
    /** 設定を保持 */
    private DataUploadSettingContainer	m_setting;
    /** FTP サーバID */
    private	int						m_FTPID;
    /** システムログ */
    private SystemLogManager			m_log = SystemLogManager.getInstance();
    /** トレース */
    private Trace						m_trace = Trace.getInstance();

	/**
	 * コンストラクタ
	 * @param FTPID
	 */
	public FTPUploader(int FTPID) {
		super();
		// Index into the per-server setting arrays (address, user, password, mode, days); the
		// trace message shows it plus one, so index 0 appears as server1.
		m_FTPID = FTPID;
	}

	/**
	 * 初期化を行う
	 */
	public void setup() {
		// システム設定の取得
		m_setting = SystemSettingManager.getInstance().getDataUploadSetting();
	}
    
	/**
	 * ファイルアップロードを行う。
	 * @return
	 */
	public boolean upload() {
		boolean isSuccess = true;
		
        // FTPサービスの有効性チェック
        if (! m_setting.isServerValid(m_FTPID)) {
        	m_trace.out(2, getClass().getName(), 
        			new StringBuffer("FTP server").append(m_FTPID+1).append(" setting is invalid!").toString());
        	// An invalid entry returns before any connection is made and without writing the
        	// upload log.
        	return false;
        }
        
        // FTP（オブジェクト生成のみ）
        FTPClient ftp = new FTPClient(m_setting.m_FTPAddress[m_FTPID]);

        // 転送対象の取得
        FTPUploadFileList ufl = new FTPUploadFileList(this, m_setting.m_transDays[m_FTPID], true, m_setting);
        // The isSuccess test stops the outer loop after a failure, because each break below leaves
        // only the inner file loop.
        for (UploadFileIterator it = (UploadFileIterator)ufl.iterator(); it.hasNext() && isSuccess;) {
        	UploadFileContainer container = (UploadFileContainer)it.next();
        	
        	m_trace.out(1, getClass().getName()+"/upload",
        			new StringBuffer("アップロード開始 [ディレクトリ名:")
        			.append(container.m_directory).append("/")
        			.append(" ファイル数:").append(container.m_numOfFile)
        			.append("]").toString());
        	for (int i = 0; i < container.m_numOfFile; i++) {
        		
                m_trace.out(1, getClass().getName(),"FTP Upload start. file name > "
                		+container.m_files[i].getName());
                
                // ログイン済みかチェック
                boolean isLogin = ftp.isLogin();
                m_trace.out(1, getClass().getName(), "ログイン済み？ > " + String.valueOf(isLogin));
                // Login happens only when no session is open, so one connection serves every file
                // after the first, and the transfer mode is set once per login.
                if (! isLogin) {
                    // ログイン
                    if (ftp.open() == false) {
                        m_trace.out(3, getClass().getName(), "FTP Open Error");
                        isSuccess = false;
                        break;
                    }
                    m_trace.out(1, getClass().getName(), "FTP Open OK");
                    if (ftp.user(
                    		m_setting.m_userName[m_FTPID],
                    		m_setting.m_password[m_FTPID]) == false) {
                    	m_trace.out(3, getClass().getName(), "FTP User auth Error");
                        isSuccess = false;
                        // The session is closed here on failure, and bye() is called again after
                        // the loops.
                        ftp.bye();
                        break;
                    }
                    m_trace.out(1, getClass().getName(), "FTP Login OK");
                    ftp.setTransferMode(m_setting.m_FTPMode[m_FTPID], 2121);
                }
                
                // ホームディレクトリの変更
                ftp.changeHomeDirectory();

                // カレントディレクトリの変更
                ftp.changeCurrentDirectory();
                
                // ファイル転送
                if (ftp.put(
                        container.m_directory,
                        System.getProperty("file.separator"),
                        container.m_files[i]) == false) {
                	m_trace.out(3, getClass().getName(), 
                			new StringBuffer("FTP Put Error [file:")
                			.append(container.m_files[i]).append("]")
                			.toString());
                    isSuccess = false;
                    ftp.bye();
                    break;
                }
                m_trace.out(1, getClass().getName(), "FTP Put OK");
                
                // Each successful put is followed by a 200 ms pause; an interrupt only prints the
                // stack trace and the upload goes on.
                try {
                	// アップロードした後に 200m秒のスリープ
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        	}
        }
        
        // ログアウト
        ftp.bye();

        // ログへ出力
        m_log.addDataUploadLog(m_FTPID, m_setting, isSuccess);

        // True only if the server entry was valid and every open, login and put succeeded; with no
        // files to send it stays true.
        return isSuccess;
	}
	
    /**
     * 転送対象リストを作成・保持するクラス。
     * baseDate = 基準日（デフォルトでは当日システム日付）
     */
	private static class FTPUploadFileList extends UploadFileList {

		/** アップローダー */
		final FTPUploader	m_uploader;

		/**
		 * The three-argument base constructor fills the list during construction, and m_uploader
		 * is assigned only afterwards, so setupFileList cannot use it.
		 */
		protected FTPUploadFileList(
				FTPUploader uploader,
				int days, 
				boolean isIncludeToday,
				DataUploadSettingContainer setting) {
			super(days, isIncludeToday, setting);
			m_uploader =uploader;
		}

		/**
		 * ファイルリストを作成
		 */
		protected void setupFileList() {
			// Uses the settings-driven variant, so the FTP list holds demand, daily and data
			// directories according to the flags in the settings instead of all of them.
			setupFileList2();
		}
	}
}
