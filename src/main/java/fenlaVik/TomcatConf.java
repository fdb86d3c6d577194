/*
 * Rewrites the port of the first Connector line in a Tomcat server.xml. writePort asks getEncoding
 * for the charset named in the XML declaration, copies the file line by line into a sibling .tmp
 * file in that charset, rewrites only the first line holding the connector port prefix, and then
 * renames the temp file over the original. seekSymbolEnd is the scanner both methods use to skip
 * runs of allowed characters. Failures are only traced, and show up as RETCODE_WRITE_NOT_UPDATED
 * or the UTF-8 default.
 */
package fenlaVik;

import common.Trace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Apache Tomcatのconfファイル編集機能.
 * 
 * Connectorのポートを設定する。
 */
public class TomcatConf {
	/**
	 * エンコーディング名として認める文字セット.
	 * 
	 * conf/server.xmlの<?xml宣言行のencoding=の値として読み取る文字を列挙する。
	 * 
	 * <code>
	 * 	<?xml version="1.0" encoding="Shift_JIS"?>
	 * 	<?xml version="1.0" encoding='UTF-16'?>    ダブルクォートではなくシングルクォート
	 * 	<?xml version="1.0" encoding="utf-8"?>     小文字を含む
	 * 	<?xml version='1.0' encoding='utf-8'?>
	 * </code>
	 */
	private static String charsetName = "abcdefghijklmnopqrstuwxyzABCDEFGHIJKLMNOPQRSTUWXYZ0123456789-.:_";
	
	private static Trace m_trace = Trace.getInstance();
	
	/**
	 * 戻り値
	 *   tomcat/conf/server.xmlを書き込んだ.
	 */
	public static final int RETCODE_WRITE_UPDATED = 4;
	/**
	 * 戻り値
	 *   tomcat/conf/server.xmlは書き込まなかった（書き込んでない）.
	 */
	public static final int RETCODE_WRITE_NOT_UPDATED = 8;
	
	/**
	 * apache tomcat/conf/server.xmlファイル記載内容修正.
	 * 
	 * ファイルのエンコーディングで読み込み、最初のConnectorのポートを置き換える。
	 * 
	 * @param target_file  ファイルパス
	 * @param port         ポート番号
	 * @return             書き込み時(ポートに変更あり)RETCODE_WRITE_UPDATED、
	 * 　　　　　　　　　　　書き込みなし・失敗時RETCODE_WRITE_NOT_UPDATED
	 */
	public static int writePort(String target_file, String port) {
		// 書き込み失敗
		int retcode = RETCODE_WRITE_NOT_UPDATED;
		// The copy is written beside the target so that renameTo stays within one directory; on
		// the normal paths it is either renamed over the target or deleted.
		String	tmp_file = target_file + ".tmp";
		BufferedReader	inBuffer = null;
		BufferedWriter	outBuffer = null;
		String line = "";
		String write_port = port;
		try{
			// The encoding is resolved first and used for both reading and writing, so the
			// rewritten file keeps the charset its declaration names.
			String encoding = getEncoding(target_file);
			FileInputStream inStream = new FileInputStream(target_file);
			InputStreamReader inFile;
			// An unknown charset name makes this constructor throw UnsupportedEncodingException;
			// the raw stream is closed here because inBuffer is still null and the finally block
			// would not reach it.
			try {
				inFile = new InputStreamReader(inStream, encoding);
			} catch (IOException e) {
				inStream.close();
				throw e;
			}
			inBuffer = new BufferedReader(inFile);
			OutputStreamWriter outFile = new OutputStreamWriter(new FileOutputStream(tmp_file), encoding);
			outBuffer = new BufferedWriter(outFile);
			boolean bDone = false;
			while ((line = inBuffer.readLine()) != null){
				int connectorIdx = line.indexOf("<Connector port=");
				// Only the first matching line is changed; later connector lines are copied as
				// they are.
				if (0 <= connectorIdx && false == bDone){
					int portStart;
					int portEnd;
					// Example: for the line     <Connector port="8080" protocol="HTTP/1.1" the
					// prefix starts at 4, scanning from 20 skips the quote and gives portStart 21,
					// the digit scan stops at the closing quote so portEnd is 25, and currentPort
					// is 8080.
					portStart = seekSymbolEnd(line,
							connectorIdx + "<Connector port=".length(),
							" \"");
					portEnd = seekSymbolEnd(line, portStart, "0123456789");
					if (0 > portEnd){
						portEnd = line.length();
					}
					String currentPort = line.substring(portStart, portEnd);
					m_trace.out(1,
							TomcatConf.class.getName() + "/writePort",
							"curr setting > " + currentPort + " / new setting > " + port);
					// Leaving the loop here keeps bDone false, so the partial temp copy is deleted
					// below and the original file is not touched.
					if (currentPort.equals(port)){
						// 既にportが設定されている. 書き換え不要.
						break;
					}
					// ポートを付け替えて、後ろの部分はそのまま.
					portEnd = seekSymbolEnd(line, portEnd, "\"");
					if (0 > portEnd){
						portEnd = line.length();
					}
					outBuffer.write("    <Connector port=\"" + write_port + "\"" + line.substring(portEnd));
					bDone = true;
				}
				else{
					outBuffer.write(line);
				}
				outBuffer.newLine();
			}
			outBuffer.flush();
			inBuffer.close();
			outBuffer.close();
			File src_file = new File(tmp_file);
			File cp_file = new File(target_file);
			// Only a file whose connector was rewritten replaces the target; if renameTo fails,
			// the temp copy is removed and the original remains.
			if (bDone){
				if (src_file.renameTo(cp_file)){
					// 書き込み成功
					retcode = RETCODE_WRITE_UPDATED;
				}
				else{
					src_file.delete();
				}
			}
			else{
				// 適合すべきデータが存在しなかった, 書き込みやめ.
				src_file.delete();
				// 書き込み失敗
			}
		} catch (FileNotFoundException e) {
			// traceのみ出力してこのまま走行
			m_trace.out(3, TomcatConf.class.getName()+ "/writePort", e.getMessage());
		} catch (IOException e) {
			// traceのみ出力してこのまま走行
			m_trace.out(3, TomcatConf.class.getName()+ "/writePort", e.getMessage());
		} finally {
			// Closing a stream that the try already closed has no effect; these calls matter when
			// an exception skipped the earlier close calls.
			try {
				if (null != inBuffer){
					inBuffer.close();
				}
				if (null != outBuffer) {
					outBuffer.close();
				}
			} catch (IOException e) {
				// traceのみ出力してこのまま走行
				m_trace.out(3, TomcatConf.class.getName()+ "/writePort", e.getMessage());
			}
		}
		return retcode;
	}

	/**
	 * Returns the index of the first character at or after idx that is not in chars, or -1 when
	 * all remaining characters are in the set or idx is at or past the end; for example, on 80"
	 * from 0 with digits it returns 2.
	 */
	private static int seekSymbolEnd(String text, int idx, String chars) {
		int ret = -1 ;
		for (int i = idx; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (-1 == chars.indexOf(ch))  {
				// 集合に含まれない文字が見つかった.
				ret = i;
				break;
			}
		}
		return ret;
	}

	/**
	 * server.xmlからエンコーディング情報を読み込み.
	 * 
	 * @param target_file  ファイルパス
	 * 
	 * @return エンコーディング名（指定がなければUTF-8）
	 */
	public static String getEncoding(String target_file) {
		String ret = "UTF-8";
		BufferedReader	inBuffer = null;
		String line = "";
		try {
			// No charset is given, because the file's own encoding is not known yet, so the
			// platform default is used for this pass.
			InputStreamReader inFile = new InputStreamReader(new FileInputStream(target_file));
			inBuffer = new BufferedReader(inFile);
			boolean bDone = false;
			while ((line = inBuffer.readLine()) != null){
				if (bDone){
					continue;
				}
				int xmlDeclIdx = line.indexOf("<?xml version=");
				if (0 > xmlDeclIdx){
					// no decl xml.
					continue;
				}
				int encodingIdx = line.indexOf("encoding=");
				if (0 <= encodingIdx){
					// 引用符の後からエンコーディング名を切り出す.
					encodingIdx = seekSymbolEnd(line, encodingIdx + "encoding=".length(), " '\"");
					int encodingEnd = seekSymbolEnd(line, encodingIdx, charsetName);
					ret = line.substring(encodingIdx, encodingEnd);
				}
				// Only the first line containing an XML declaration is inspected, whether or not
				// it carries an encoding.
				break;
			}
			inBuffer.close();
		} catch (FileNotFoundException e) {
			// traceのみ出力してこのまま走行
			m_trace.out(3, TomcatConf.class.getName()+ "/writePort", e.getMessage());
		} catch (IOException e) {
			// traceのみ出力してこのまま走行
			m_trace.out(3, TomcatConf.class.getName()+ "/writePort", e.getMessage());
		} finally {
			try {
				if (null != inBuffer){
					inBuffer.close();
				}
			} catch (IOException e) {
				// traceのみ出力してこのまま走行
				m_trace.out(3, TomcatConf.class.getName()+ "/writePort", e.getMessage());
			}
		}
		return ret;
	}
}
