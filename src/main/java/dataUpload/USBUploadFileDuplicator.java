/*
 * Rebuilds the USB staging directory from the current upload files without leaving it
 * half-written. The constructor makes sure the staging directory exists and derives a sibling work
 * directory with the suffix added. duplicateFile() empties the work directory and copies each
 * listed file into it under its relative directory. It then deletes the staging directory and
 * renames the work directory onto it. Copy failures are traced and reported in the result but do
 * not stop the run.
 */
package dataUpload;

import common.SystemBehavior;
import common.SystemSettingManager;
import common.Trace;
import common.UtilityFacade;

import java.io.File;

import systemSetting.USBTransferSettingContainer;

/**
  * ＵＳＢ用にファイルをコピーするクラス
  * 1.一時的にコピーし、コピーが終わった段階で正式なデータとする
  * 2.一時コピーには"_tmp"をつける。
 */
public class USBUploadFileDuplicator {

    /** トレース */
    private Trace               m_trace = Trace.getInstance();
    /** システムビヘイビア */
    private SystemBehavior      m_systemBehavior = SystemBehavior.getInstance();
    
    /** 一時ディレクトリ名に付ける文字 */
    private final static String TMP_DIRECTORY_SUFFIX = "_tmp";
    
    /** 編集用の作業ディレクトリ */
    private String m_tmpTargetDirectory = null;
    /** USBのディレクトリ */
    private String m_targetDirectory = null;
	
    public USBUploadFileDuplicator() {
        m_targetDirectory = m_systemBehavior.getDirectory(SystemBehavior.USB_TMP_DIRECTORY);
        createDirectory(m_targetDirectory);

        // 一時ディレクトリ名の作成
        StringBuffer strBuf = new StringBuffer(m_targetDirectory);
        // Inserts the suffix before the last character, which assumes the path ends with a
        // separator: "/usb/" becomes "/usb_tmp/".
        strBuf.insert(strBuf.length() - 1, TMP_DIRECTORY_SUFFIX).toString();
        m_tmpTargetDirectory = strBuf.toString();
    }
    
    /**
     * USBにファイルをコピーを行うメイン処理。編集用のデータを使ってコピーするため、
     * 処理終了後は正式なデータとして新しく置き換えられる
     * @return
     */
    public boolean duplicateFile() {
    	boolean isSuccess = true;
    	// 一時ディレクトリの削除
        deleteAll(m_tmpTargetDirectory);
        
        USBTransferSettingContainer setting = 
        	SystemSettingManager.getInstance().getUSBTransferSetting();
        
        // ファイルリスト取得、コピー
        UploadFileList ufl = new UploadFileList(setting.m_transDays, false);
        for (UploadFileIterator it = (UploadFileIterator)ufl.iterator(); it.hasNext();) {
        	UploadFileContainer container = (UploadFileContainer)it.next();
        	
        	m_trace.out(1, getClass().getName()+"/duplicateFile",
        			new StringBuffer("コピー開始 [ディレクトリ名:")
        			.append(container.m_directory).append("/")
        			.append(" ファイル数:").append(container.m_numOfFile)
        			.append("]").toString());
        
        	// 転送対象ディレクトリの作成
        	String tmpTargetDir = getTargetDirectory(container);
        	
        	// ファイルのコピー
        	for (int i = 0; i < container.m_numOfFile; i++) {
    			m_trace.out(0, getClass().getName(),
    					"USB file name > "+container.m_files[i].getName());
            	// 対象ファイルの名前
        		StringBuffer strBuf = new StringBuffer(tmpTargetDir);
        		strBuf.append(container.m_files[i].getName());
        		String targetFile = strBuf.toString();
        		
            	// A failed copy is traced and makes the result false. The loop goes on.
            	if (! UtilityFacade.copyFile(container.m_files[i].getPath(), targetFile)) {
            		m_trace.out(3, getClass().getName()+"/duplicateFile", "コピー失敗");
            		isSuccess = false;
            	}
            	
                // Each file, copied or not, is followed by a 500 ms pause.
                try {
                	// 500m秒のスリープ
    				Thread.sleep(500);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
        	}
        }
    	
        // USB用ディレクトリのクリアと移行
        deleteAll(m_targetDirectory);
        // USB用ディレクトリとrename
        File tmp = new File(m_tmpTargetDirectory);
        if (tmp.exists()) {
        	File target = new File(m_targetDirectory);
        	if (! tmp.renameTo(target)) {
        		m_trace.out(3, getClass().getName()+"/duplicateFile", "リネーム失敗");
        		isSuccess = false;
        	}
        } else {
        	// When nothing was copied no work directory exists, so an empty staging directory is
        	// created instead.
        	createDirectory(m_targetDirectory);
        }
        
    	return isSuccess;
    }
    
    /**
     * 一時ディレクトリにデータを作成するディレクトリ名を作成する
     * @param uploadFiles
     * @return
     */
    private String getTargetDirectory(UploadFileContainer uploadFiles) {
	    // Example: work directory "/usb_tmp/" and container directory "daily" give
	    // "/usb_tmp/daily/", and the caller appends the file name.
	    StringBuffer strBuf = new StringBuffer();
		strBuf.append(m_tmpTargetDirectory);
		strBuf.append(uploadFiles.m_directory);
		strBuf.append(System.getProperty("file.separator"));
		return strBuf.toString();
    }
    
    private boolean deleteAll(String root) {
        return deleteAll(new File(root));
    }
    
    /**
     * 引数に指定されたファイル又はディレクトリを全て削除
     * @param root
     * @return
     */
    private boolean deleteAll(File root) {
        // Returns false only for null or a missing path; once it goes on, it returns true whether
        // or not the deletes succeeded.
        if (root == null || (! root.exists())) return false;
        if (! root.isFile()) {
            // 子孫のファイル・ディレクトリを削除
            File[] list = root.listFiles();
            for (int i = 0; i < list.length; i++) {
                deleteAll(list[i]);
            }
            // 自分自身を削除
            if (root.exists()) {
                if (!root.delete()) {
                    // A path that cannot be deleted now is scheduled for deletion when the JVM
                    // exits.
                    root.deleteOnExit();
                }
            }
        } else {
            // 自分自身を削除
            if (root.exists()) {
                if (!root.delete()) {
                    root.deleteOnExit();
                }
            }
        }
        // Every call sleeps 500 ms, recursive ones included: a directory holding three files costs
        // four calls, about two seconds.
        try {
        	// 500msのスリープ
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
        return true;
    }

    private boolean createDirectory(String dirName) {
        boolean isCreate = true;
        
        String path = dirName;
        File targetDir = new File(path);
        // True if the path is already a directory; otherwise the mkdirs result, which is false
        // when, for example, a plain file occupies the path.
        if (!(targetDir.exists() && targetDir.isDirectory())) {
            isCreate = targetDir.mkdirs();
        }
    	return isCreate;
    }
    
}
