/*
 * Reads a status file named usb_backup in the configured directory, turns its first line into one
 * USB backup entry in the system log, and then deletes the file. A line counts as a success when
 * it contains "OK". The line's leading characters, as many as the date format string is long, are
 * passed on as the date. writeLog is synchronized and does nothing when the file is absent.
 */
package systemLog;

import common.SystemLogManager;
import common.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class USBStatusWatcher {
	/**ファイル文字コード*/
	private static final String DEFAULT_ENCODING = "MS932";
	/**ファイル拡張*/
	private static final String FILE_EXTENSION = ".txt";
	/**ファイル名*/
	private static final String DEFAULT_FILE_NAME = "usb_backup";
	/**日付フォーマット*/
	private static final String DEFAULT_DATE_FORMAT = "yy/mm/dd HH:MM:SS";
	/**リードカウント*/
	private static final int READ_RETRY = 3;

	private String m_directory;
	private Trace m_trace;
	private SystemLogManager m_systemLogManager;

	public USBStatusWatcher(){

		m_directory = "";
		m_trace = Trace.getInstance();
		m_systemLogManager = SystemLogManager.getInstance();
	}

	public void setDirectory(String directory){
		m_directory	= directory;
	}
/**
 * USBのステータスファイルの内容を読みシステムログに反映する。
 */
	public synchronized void writeLog(){
		// The directory and the file name are joined without a separator, so setDirectory needs a
		// path that ends with one. The default empty string resolves to the working directory.
		File fileInfo = new File(m_directory + DEFAULT_FILE_NAME);
		BufferedReader buffReader = null;

		try{
			if(fileInfo.exists()){

				m_trace.out(1,this.getClass().getName(),"USBバックアップログ出力開始");

				try{
				buffReader = new BufferedReader(
						new InputStreamReader(
						new FileInputStream(fileInfo), DEFAULT_ENCODING));
				}catch(Exception e){
					m_trace.out(3,this.getClass().getName(),"ファイルが既にオープンされています。");
				}

				if(buffReader != null){

					// readLine returns null at end of file, and the loop breaks after the first
					// line it gets, so at most one line is ever logged.
					for(int i=0; i < READ_RETRY; i++){

						String line;

						if((line = buffReader.readLine()) != null){
							boolean isSuccess = false;

							if(-1 != line.indexOf("OK")){
								isSuccess = true;
							}

							// The format string is 17 characters long, so a 17-character date
							// prefix is taken. A shorter line throws
							// StringIndexOutOfBoundsException, which the outer catch traces, and
							// the file is still deleted.
							String dateString = line.substring(0,DEFAULT_DATE_FORMAT.length());

							m_trace.out(1,
								this.getClass().getName(),
								"USB動作ログに出力。");
							m_systemLogManager.addUSBBuckupLog(isSuccess,dateString);

							buffReader.close();
							buffReader = null;

							break;
						}
					}//for

				}//if

			}
		}catch(Exception e){
			m_trace.out(3, this.getClass().getName(), e);

		}finally{
			try{
				if(buffReader != null){
					buffReader.close();
				}
				// The file is deleted whether or not a line was logged, so each status file is
				// reported at most once.
				if(fileInfo.exists()){
					fileInfo.delete();
				}
			}catch(Exception e){
				m_trace.out(3, this.getClass().getName(), e);

			}

		}//finally




	}

}
