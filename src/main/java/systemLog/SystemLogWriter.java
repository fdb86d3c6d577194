/*
 * Base class for system log writers: each subclass implements write for an array of log items, and
 * can use readFile and writeFile to load and store text files. readFile decodes with the MS932
 * encoding and returns the file's lines in order. writeFile hands the text to
 * UtilityFacade.writeFileViaTemp and then traces that the write finished. When reading fails, the
 * error goes both to the SystemLogManager error log and to the trace at level 3.
 */
package systemLog;

import common.SystemLogManager;
import common.Trace;
import common.UtilityFacade;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public abstract class SystemLogWriter {

	protected Trace m_trace;
	private SystemLogManager m_systemLogManager;
	private static final String DEFAULT_ENCODING = "MS932";

	public SystemLogWriter(){

		m_trace = Trace.getInstance();
	}

	/** The manager is fetched on use: this writer is built while SystemLogManager is still being created. */
	private void addErrorLog(String method, Exception e){
		if(m_systemLogManager == null){
			m_systemLogManager = SystemLogManager.getInstance();
		}
		if(m_systemLogManager != null){
			m_systemLogManager.addErrorLog(getClass().getName(), method, e);
		}
	}
	public abstract void write(LogItemContainer[] logItems);

	/**
	 * Returns one String per line with the line terminators removed, and an empty file gives an
	 * empty list. Any failure, such as a missing file, is logged and rethrown wrapped in a
	 * RuntimeException, so a caller never receives a partial list.
	 */
	public List readFile(File file){
		BufferedReader br = null;

		List readData = new ArrayList();

		try{
			br = new BufferedReader(
					new InputStreamReader(
							new FileInputStream(file), DEFAULT_ENCODING));

			String line = null;
			while ((line = br.readLine()) != null) {
				readData.add(line);
			}
			return readData;

		}catch(Exception e){
			addErrorLog("readFile", e);
			m_trace.out(3, getClass().getName(), e);
			throw new RuntimeException(e);
		}finally{
			if(br != null){
				try {
					br.close();
				} catch (IOException e) {
					addErrorLog("writeFile", e);
					m_trace.out(3, getClass().getName(), e);
				}
			}

		}
	}//read


	protected void writeFile(File file, String outData){
		UtilityFacade.writeFileViaTemp(file, outData);

		m_trace.out(1, getClass().getName() + "::writeFile", "ファイル書き込み完了 [file: " + file.getName() + "]");
	}//write

    private boolean createDirectory(String dirName){
        //ディレクトリが存在しない場合は、作成する。
        boolean isCreate = true;
        String path = dirName;
        File targetDir = new File(path);
        // mkdirs is tried only when the path is missing or is not a directory. An existing
        // directory returns true without any call.
        if (!targetDir.exists() || !targetDir.isDirectory()){
            isCreate = targetDir.mkdirs(); // 複数のディレクトリが一度に作成可能
        }
        return isCreate;
    }

}
