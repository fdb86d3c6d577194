/*
 * Writes trace lines, encoded as MS932, to files named by TraceFileNameGenerator. setName must be
 * called first, to set the directory and prefix and open the first file. write opens a new file
 * when the generator reports a name change, drops lines once the file exceeds the configured size,
 * and reopens a file on any exception. stop closes the stream.
 */
package common;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class TraceFileWriter extends TraceWriter {

	public static final String LINE_SEPARATOR 
	= System.getProperty("line.separator");

	private TraceFileNameGenerator m_generator = new TraceFileNameGenerator();
	
	private BufferedWriter m_streamWriter;
	
	private boolean appender;

	private static final String DEFAULT_ENCODING = "MS932";
	
	private SystemBehavior m_systemBehavior = SystemBehavior.getInstance();
    
   
	public TraceFileWriter(){
		this.appender = false;
	}

	
	/**
	 * With true, files are opened in append mode; the no-argument constructor truncates them.
	 */
	public TraceFileWriter(boolean appender) {
		this.appender = appender;
	}
	
	public void setName(String dir, String startWith){
		
	    //ディレクトリ存在しない場合に作成する
		File targetDir = new File(dir);
    	if (targetDir.exists() == false || targetDir.isDirectory() == false) {
    		targetDir.mkdirs();
    	}
		m_generator.setDirectory(dir);
		m_generator.setStartWith(startWith);
		
		//生成
		createNewFile();
	}
	
	public void close() throws IOException{
		if (m_streamWriter != null){
			m_streamWriter.close();
		}
	}
	
	protected void write(String log){
		try {
			// Checked before every line, so a name change takes effect on the next write.
			if (m_generator.isChangeName()){
				createNewFile();
			}
			
			File file = new File(m_generator.getFileName());
			
			int maxfilesize = m_systemBehavior.getTraceMaxFileSize();
			
			//最大サイズを超えている場合は出力しない
			if (maxfilesize < file.length()) {
				// For example, with a limit of 1000 and a 1001-byte file, lines are dropped until
				// the generator changes the name.
				return;
			}
			
			// Null until a file has been opened, so lines written earlier are silently dropped.
			if (m_streamWriter != null) {
				m_streamWriter.write (log);
				m_streamWriter.write (LINE_SEPARATOR);
				m_streamWriter.flush();
			}
		} catch (Exception e) {
			// The line that failed is lost; only later lines go to the new file.
			createNewFile();
		} 
	}
	
	private void createNewFile(){
		try {
			// The previous stream is closed before the next name is generated and opened.
			close();
			m_generator.generator();
			m_streamWriter = new BufferedWriter (new OutputStreamWriter(
					new FileOutputStream(m_generator.getFileName(), appender), DEFAULT_ENCODING));
			m_streamWriter.flush();
		} catch (IOException e) {
		}
	}
	
	public void stop(){
		try {
			close();
		} catch (IOException e) {
		}
	}
}
