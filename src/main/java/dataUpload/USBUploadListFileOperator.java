/*
 * Writes the USB list file, a one-line text naming the contents of the USB staging directory. The
 * constructor fixes the file's path under the USB backup directory. update() builds the line and
 * writes it through a temporary file, and any runtime failure becomes a false result.
 */
package dataUpload;

import common.SystemBehavior;
import common.SystemLogManager;
import common.Trace;
import common.UtilityFacade;

import java.io.File;

public class USBUploadListFileOperator {

    /** USBのデータリストファイル */
    private File m_USBTargetListFile;
    
    /** システムログ */
    private SystemLogManager    m_log = SystemLogManager.getInstance();
    /** トレース */
    private Trace               m_trace = Trace.getInstance();
    /** システムビヘイビア */
    private SystemBehavior      m_systemBehavior = SystemBehavior.getInstance();
    
    /** ＵＳＢデータファイルのエンコード */
    private static final String DEFAULT_ENCODING = "MS932";
    
    /** USBデータファイルのDirectory名 */
    private static final String USB_DATA_DIRECTORY = "data";
    
    /** USBの対象ファイル */
    private static final String USB_DATA_FILE_NAME = "list";
    
    
    public USBUploadListFileOperator() {
        // ＵＳＢの対象リストファイルを作成
        String sep = System.getProperty("file.separator", "/");
    	StringBuffer sb = new StringBuffer();
    	// With backup directory "/backup/" and separator "/", the path is "/backup/data/list"; the
    	// backup directory string must end with a separator.
    	sb.append(m_systemBehavior.getDirectory(SystemBehavior.USB_BACKUP_DIRECTORY))
	    	.append(USB_DATA_DIRECTORY).append(sep)
	    	.append(USB_DATA_FILE_NAME);
    	String fileName = sb.toString();
    	m_USBTargetListFile = new File(fileName);
    	
    	m_trace.out(1, getClass().getName(),
    			"USB対象ファイルリスト名 > "+fileName);
    }

    /**
     * USBのリストファイルの更新を行う
     * @return
     */
    public boolean update() {
        boolean isSuccess = true;
        
        //  ＵＳＢ対象リストファイルを作成
        StringBuffer strBuf = new StringBuffer();
        File usbDir = new File(m_systemBehavior.getDirectory(SystemBehavior.USB_TMP_DIRECTORY));
        strBuf.append(usbDir.getAbsolutePath()).append(System.getProperty("file.separator"))
            .append("*");

        // A RuntimeException from the write itself is logged inside writeFile and gives false.
        try {
            writeFile(strBuf.toString());
        } catch (RuntimeException e) {
            isSuccess = false;
        }
        
    	return isSuccess;
    }
    
    private void writeFile(String outData) {
        try {
            UtilityFacade.writeFileViaTemp(m_USBTargetListFile, outData);
        } catch (RuntimeException e) {
            m_log.addErrorLog(getClass().getName(), "writeFile", e);
            // The exception is rethrown unchanged, so callers other than update() still see it.
            throw e;
        }
    }
    
    private boolean createDirectory(String dirName) {
    	boolean isCreate = true;
    	
        String path = dirName;
        File targetDir = new File(path);
        // True when the path is already a directory, otherwise the mkdirs result.
        if (!(targetDir.exists() && targetDir.isDirectory())) {
            isCreate = targetDir.mkdirs();
        }
    	return isCreate;
    }
}
