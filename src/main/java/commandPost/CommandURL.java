/*
 * Sends text or binary commands to one server URL, given at construction, by HTTP POST and returns
 * what the server answers. SendCommand(String) and httpPost URL-encode the text in MS932 and join
 * the reply lines with CRLF. SendCommandSplit builds on SendCommand(String): it splits the reply
 * at a delimiter and checks its cmd= and result= fields. SendCommand(byte[]) posts raw bytes and
 * returns the status line, while the body is only read into a bounded buffer for tracing.
 * postCSVFile uploads a CSV file as one multipart part with Basic auth, writing the body through
 * csvOutput. The send methods share m_LastResponseCode, which GetLastResponseCode reads after a
 * call.
 */
package commandPost;

import common.StringConverter;
import common.SystemBehavior;
import common.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import java.util.Base64;

public class CommandURL {
	/**
	 * Target of every POST. When it is null, each send method returns null without sending
	 * anything.
	 */
	private URL myCodebase = null;
	private String cmdkey ;
	private String Delimiter ;
	/**
	 * The text sends and the binary send set this to "" first. It then holds the first reply line
	 * (text sends), the status line (binary send), or the exception message on failure.
	 * postCSVFile only sets it when it fails.
	 */
	private String m_LastResponseCode ;
	private Trace m_trace = Trace.getInstance();
	/**
	 * Joined directly onto the settings directory path in getTrustManagerAllowLoadCerts, so that
	 * path must already end with a separator.
	 */
	private final static String UNIBEMS_AUTH_KEY_FILE = "unibems.jks";  // SSL認証用キーストアファイル名

	// constructor
	CommandURL(URL codebase) {
		myCodebase = codebase;
	}

	//---------------------------------------------------------------------
	// メソッド名：	SendCommandSplit
	// 機能		：	指定されたコマンドをCGIに渡す。
	//				CGIの戻り値をパースする。
	// 入力		：	String command 送信する文字列
	//				String cmdkey コマンドのType
	//				String delimiter 戻り値の区切り文字
	// 出力		：	CGIの戻り値
	// 
	//---------------------------------------------------------------------
	String[] SendCommandSplit(String command, String cmdkey,
		String delimiter) throws CommandURLException {
		String res = null;
		String[] resArg = null;
		String rescmd = null;
		StringConverter strConv = new StringConverter();
		
		//Validation
		if (command == null) return null;
		if (cmdkey == null) return null;
		if (delimiter == null) return null;

		try {
			// A null reply means no line could be read or the request failed; the cause is then in
			// GetLastResponseCode.
			res = SendCommand(command);

			//if server is not responded, res == null 
			if ( res == null) {
				return null;
			}
			
			//returnで帰ってきた文字列を区切る
			resArg = strConv.splitString(res, delimiter);

			// Every token is checked, and a field counts only when its name starts at offset 0 or
			// 1 of the token. An empty cmdkey skips the cmd= check. Example: with cmdkey "get",
			// the token "cmd=GET" passes because the compare ignores case, while "cmd=SET" throws
			// code 1.
			int index = -1;
			for (int i=0; i < resArg.length; i++){
				//cmdkeyのcheck
				if (cmdkey.length() > 0) {
					index = resArg[i].indexOf("cmd=");
					if (index == 0 || index == 1) {
						rescmd = resArg[i].substring(index+4);
						if (!rescmd.equalsIgnoreCase(cmdkey)) {
							System.out.println("cmdkey="+cmdkey+" reskey=" + rescmd);
							throw new CommandURLException(1,
									"cmd key isn't matched.: " + resArg[i]);
						}
					}
				}

				//resultのcheck
				index = resArg[i].indexOf("result=");	
				// The whole token from "result=" onward must equal "result=NG", ignoring case, so
				// "result=NG2" does not count as a failure. On NG, the first msg= token anywhere
				// in the reply becomes the message. Example: ["cmd=GET","result=NG","msg=busy"]
				// throws CommandURLException(2,"busy"), and with no msg= token the message is "No
				// Message".
				if (index == 0 || index == 1) {
					rescmd = resArg[i].substring(index);
					if (rescmd.equalsIgnoreCase("result=NG")) {
						//CGIから返されたエラーメッセージを取得
						String msg = "No Message";
						for (int j=0; j < resArg.length; j++){
							index = resArg[j].indexOf("msg=");
							if (index == 0 || index == 1) {
								msg = resArg[j].substring(index+4);
								break;
							}
						}
						throw new CommandURLException(2, msg);
					}
				}
			}

		} catch (CommandURLException e) {
			//cmd key is not matched | server return NG
			throw e; 
		}
		catch (Exception e) {
			// Other failures, such as one from splitString, are only printed. The method then
			// returns resArg, which stays null if the split itself failed.
			e.printStackTrace();
		}
		return resArg;
	}

	
	//---------------------------------------------------------------------
	// メソッド名：	SendCommand
	// 機能		：	CGIに文字列を渡して、結果を受け取る。
	// 入力		：	String command 送信する文字列
	// 出力		：	CGIからの返信文字列
	//---------------------------------------------------------------------
	String SendCommand(String command) {
		String line = null;
		String Response = null; 
		OutputStream os = null;
		InputStream in = null;

		m_LastResponseCode = "";
		String encodedcommand = "";
		try {
			// If MS932 were unsupported, the body would stay the empty string and still be posted.
			encodedcommand = URLEncoder.encode(command,"MS932");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		BufferedWriter bufWriter = null;
		BufferedReader bufReader = null;
		
		try {
			m_trace.out(1, getClass().getName() + "Http Post to " + myCodebase.toString(), encodedcommand);
			
			if (myCodebase != null){
				URL url = myCodebase;
				URLConnection uc = url.openConnection();
				// Enabling output makes getOutputStream usable; on an HTTP connection this also
				// turns the request into a POST.
				uc.setDoOutput(true);
				uc.setRequestProperty("User-Agent","EcoWeb");
				uc.setRequestProperty ("Accept-Language", "ja");
				os = uc.getOutputStream();

				bufWriter = new BufferedWriter(new OutputStreamWriter(os));
				bufWriter.write(encodedcommand);
				// Closing the writer ends the body before getInputStream sends the request and
				// waits for the reply. The finally block closes it again.
				bufWriter.close();
				
				// 入力ストリームを取得
				in = uc.getInputStream();
				
				// 入力ストリーム文字列バッファに読み込む
				if (in != null) {
					m_trace.out(1, getClass().getName() + "Http Post to " + myCodebase.toString(), "getInputStream in = " + in.toString());

					bufReader = new BufferedReader(new InputStreamReader(in));
					// Only the first line becomes m_LastResponseCode, and later lines are joined
					// with CRLF. Example: a reply "OK\nA\nB" returns "OK\r\nA\r\nB" and sets the
					// last code to "OK".
					line = bufReader.readLine();
						
					if (line!=null) {
						Response = line.toString();
						
						m_LastResponseCode = Response;
						
						m_trace.out(1, getClass().getName() + "Http Post to " + myCodebase.toString(), "response = " + line.toString());
					}
					
					while ((line = bufReader.readLine()) != null){
						m_trace.out(1, getClass().getName() + "Http Post to " + myCodebase.toString(), "response = " + line.toString());
						Response = Response + "\r\n" + line; //区切りはCRLF
					}
					
				} else {
					m_trace.out(1, getClass().getName() + "Http Post to " + myCodebase.toString(), "returned null");
				}	

			} else {
				System.out.println("CommandURL.SendCommand Can't OpenURL");
			}	

		} catch (Exception e) {
			// Whatever was read before the failure is still returned, and the exception message
			// replaces the last response code.
			m_trace.out(3, getClass().getName() + "SendCommand HTTP Error = ", e);
			m_LastResponseCode = e.getMessage();
			e.printStackTrace();
		}  finally{
			// Each stream is closed in its own try, so a failing close cannot skip the closes
			// after it.
			if(bufWriter != null){
				try {
					bufWriter.close();
					bufWriter = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(os != null){
				try {
					os.close();
					os = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(bufReader != null){
				try {
					bufReader.close();
					bufReader = null;
				} catch (IOException e) {
				}
			}
			if(in != null){
				try {
					in.close();
					in = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return Response; 
	}
	
	//---------------------------------------------------------------------
	// メソッド名：	GetLastResponseCode
	// 機能		：	SendCommandの最後のレスポンスを取得する
	// 入力		：	なし
	// 出力		：	最後のレスポンス
	//---------------------------------------------------------------------
	public String GetLastResponseCode()
	{
		return m_LastResponseCode;
	}
	
	//---------------------------------------------------------------------
	// メソッド名:	SendCommand 
	// 機能		:	バイナリデータを送信する
	// 引数		:	送信バイナリデータ byte[] byteBody
	// 戻り値	:	String レスポンスのステータス行
	//---------------------------------------------------------------------
	String SendCommand(byte[] byteBody) {
		String Response = null; 
		OutputStream os = null;
		InputStream in = null;
		boolean bFindBody = false;

		byte[] byteResponse = null;
		int byteResponseIndex = 0;

		//----- SendCommand -----
		m_LastResponseCode = "";
		// A null body returns null after clearing the last code, without opening a connection.
		if (byteBody == null) return Response;		

		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;
		
		try {
			if (myCodebase != null){
				URL url = myCodebase;
				URLConnection uc = url.openConnection();
				uc.setDoOutput(true);
				uc.setRequestProperty("User-Agent","EcoWeb");
				uc.setRequestProperty ("Pragma", "no-cache");
				uc.setRequestProperty ("Cache-Control", "no-cache");
				// The declared length comes straight from the array, so it matches the bytes
				// written below.
				uc.setRequestProperty("Content-Length", String.valueOf(byteBody.length));
				os = uc.getOutputStream();

				bos = new BufferedOutputStream(os);
				bos.write(byteBody);
				// The stream is only flushed here and stays open until the finally block;
				// getInputStream then sends the request.
				bos.flush();
				
				// 入力ストリームを取得
				in = uc.getInputStream();
				
				// 入力ストリーム文字列バッファに読み込む
				if (in != null) {
					//ResponseHeaderでresponse codeを取得
					Response= uc.getHeaderField(null);
					m_LastResponseCode = Response;
					m_trace.out(1, getClass().getName() + "Seg Post to " + myCodebase.toString(), "Response Code = " + Response);
					
					//ResponseHeaderでservletサイズを取得
					int length = uc.getContentLength();
					m_trace.out(1, getClass().getName() + "Seg Post to " + myCodebase.toString(), "Response Content-Length = " + String.valueOf(length));

					// A missing Content-Length reads as -1, so the buffer falls back to 256 bytes.
					if(length < 1){				
						length = 256;
					}			
					byteResponse = new byte[length];

					bis = new BufferedInputStream(in);
					byte buf[] = new byte[254];
					int size = 0;
					StringBuffer sbHex = new StringBuffer();
		
					//----- 受信 -----
					while ((size = bis.read(buf)) != -1){
						try{
							//サイズチェック
							if(byteResponse.length - byteResponseIndex < size){
								break;
							}	
							System.arraycopy(buf,  0, byteResponse, byteResponseIndex, size);
							byteResponseIndex = byteResponseIndex + size;
						}catch(RuntimeException e){
							e.printStackTrace();
						}

						for(int i=0; i<size; i++){
							// Masking keeps each byte in the range 0 to 255, so -1 prints as "ff",
							// not "ffffffff". There is no zero padding, so 0x0A prints as "a".
							sbHex.append(Integer.toHexString(buf[i] & 0xFF)).append(" ");
						}
					}
					
					m_trace.out(1, this.getClass().getName(), "Seg Received bin = \r\n" + sbHex.toString());
				} else {
					m_trace.out(1, getClass().getName() + "Seg Post to " + myCodebase.toString(), "returned null");
				}
			} else {
				System.out.println("CommandURL.SendCommand Can't OpenURL");
			}
		} catch (Exception e) {
			m_trace.out(3, getClass().getName() + "SendCommand HTTP Error = ", e);
			m_LastResponseCode = e.getMessage();
			e.printStackTrace();
		} finally {
			if(bos != null){
				try {
					bos.close();
					bos = null;
				} catch (IOException e) {
					e.printStackTrace();
				}			
			}		
			if(os != null){
				try {
					os.close();
					os = null;
				} catch (IOException e) {
					e.printStackTrace();
				}			
			}				
			if(in != null){
				try {
					in.close();
					in = null;
				} catch (IOException e) { 
				}			
			}		
			if(bis != null){
				try {
					bis.close();
					bis = null;
				} catch (IOException e) {
					e.printStackTrace();
				}					
			}
		}
			
		return Response;
	}
	
	/**
	 * Follows the same steps as SendCommand(String): MS932 URL encoding, the same headers, the
	 * first line stored in m_LastResponseCode, lines joined with CRLF, and the same error handling
	 * and closing.
	 */
	String httpPost(String command) {

		String line = null;
		String Response = null; 
		OutputStream os = null;
		InputStream in = null;

		m_LastResponseCode = "";
		String encodedcommand = "";
		try {
			encodedcommand = URLEncoder.encode(command,"MS932");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		BufferedWriter bufWriter = null;
		BufferedReader bufReader = null;
		
		try {
			m_trace.out(1, getClass().getName() + "Http Post to " + myCodebase.toString(), encodedcommand);
			
			if (myCodebase != null){
				URL url = myCodebase;
				URLConnection uc = url.openConnection();
				uc.setDoOutput(true);
				uc.setRequestProperty("User-Agent","EcoWeb");
				uc.setRequestProperty ("Accept-Language", "ja");
				os = uc.getOutputStream();

				bufWriter = new BufferedWriter(new OutputStreamWriter(os));
				bufWriter.write(encodedcommand);
				bufWriter.close();
				
				// 入力ストリームを取得
				in = uc.getInputStream();
				
				// 入力ストリーム文字列バッファに読み込む
				if (in != null) {
					m_trace.out(1, getClass().getName() + "Http Post to " + myCodebase.toString(), "getInputStream in = " + in.toString());

					bufReader = new BufferedReader(new InputStreamReader(in));
					line = bufReader.readLine();
						
					if (line!=null) {
						Response = line.toString();
						
						m_LastResponseCode = Response;
						
						m_trace.out(1, getClass().getName() + "Http Post to " + myCodebase.toString(), "response = " + line.toString());
					}
					
					while ((line = bufReader.readLine()) != null){
						m_trace.out(1, getClass().getName() + "Http Post to " + myCodebase.toString(), "response = " + line.toString());
						Response = Response + "\r\n" + line; //区切りはCRLF
					}
					
				} else {
					m_trace.out(1, getClass().getName() + "Http Post to " + myCodebase.toString(), "returned null");
				}	

			} else {
				System.out.println("CommandURL.SendCommand Can't OpenURL");
			}	

		} catch (Exception e) {
			m_trace.out(3, getClass().getName() + "SendCommand HTTP Error = ", e);
			m_LastResponseCode = e.getMessage();
			e.printStackTrace();
		}  finally{
			if(bufWriter != null){
				try {
					bufWriter.close();
					bufWriter = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(os != null){
				try {
					os.close();
					os = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(bufReader != null){
				try {
					bufReader.close();
					bufReader = null;
				} catch (IOException e) {
				}
			}
			if(in != null){
				try {
					in.close();
					in = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return Response; 
	}

	/**
	 * CSVファイルをPOSTする
	 * 
	 * 指定したCSVファイル(File)をボディ、ヘッダ付きPOSTリクエストし、戻り値を返す。
	 * リクエストのペイロードの形式について: リクエストヘッダの "Content-Type" は "multipart/form-data" となり、
	 * その後に "boundary" として引数 boundary の文字列を区切りとする (例: Content-Type: multipart/form-data;charset=UTF-8;boundary=abcd1234)
	 * リクエストボディのパラメータ名 "csvFile" は固定ですので、サーバ側でリクエストを受けるプログラムを作成する場合、この名前を考慮してください。
	 * 
	 * リクエストヘッダの "Authorization" でBASIC認証を行う。
	 * URLが "https" で始まるとき、SSL接続の証明書とホスト名の検証はプラットフォーム標準の設定で行う。
	 * 
	 * CSVファイルはMS932として読み込み、UTF-8で送信する。
	 * 
	 * 本メソッド使用中のエラーはトレースに出力される。
	 * 
	 * @param csvFile アップロード対象のCSVファイル
	 * @param boundary POSTするマルチパートデータの境界（boundary文字列）
	 * @param user アクセス対象に対するBASIC認証のユーザ名
	 * @param password アクセス対象に対するBASIC認証のパスワード
	 * @param keystorePassword 未使用
	 * @return アクセス対象の戻り値、取れない場合はnullを返す
	 */
	public String postCSVFile(File csvFile, String boundary, String user ,String password, String keystorePassword) {
		String line = null;
		// Every line, including the last, gets a trailing CRLF, unlike the text sends, which put
		// CRLF only between lines.
		StringBuffer response = new StringBuffer();
		OutputStream os = null;
		InputStream in = null;
		
		// 渡されたデータが妥当かチェック
		if ( csvFile == null ) {
			m_trace.out(1, getClass().getName(), "CSVファイルPOST > ファイル指定がnull");
			return null;
		}
		
		m_trace.out(1, getClass().getName(), "CSVファイルPOST > file:" + csvFile.getAbsolutePath());
		
		BufferedWriter bufWriter = null;
		BufferedReader bufReader = null;
		
		try {
			m_trace.out(1, getClass().getName(), "Http Post to " + myCodebase.toString());
			
			if (myCodebase != null){
				URL url = myCodebase;
				URLConnection uc = url.openConnection();
				// BASIC認証
				String userPassword = user + ":" + password;
				// Credentials are joined as user:password and Base64-encoded from the platform
				// default charset. A null user or password is sent as the text "null".
				uc.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(userPassword.getBytes()));
				// SSL
				if ( url.toString().startsWith("https") ) {
					// The cast depends on this check, since only an https URL yields an
					// HttpsURLConnection.
					ignoreValidateCertification((HttpsURLConnection)uc);
				} else {
					m_trace.out(1, getClass().getName(), "httpsが指定されなかったため、SSL認証を行わない");
				}
				uc.setDoOutput(true);
				uc.setRequestProperty("User-Agent","EcoWeb");
				uc.setRequestProperty ("Content-Type","multipart/form-data;charset=UTF-8;boundary=" + boundary);
				// Every request property has to be set before connect(), because a connected
				// URLConnection rejects further properties with IllegalStateException. csvOutput
				// then writes the whole body, and getInputStream sends it and reads the reply.
				uc.connect();
				os = uc.getOutputStream();
				csvOutput(boundary, os, csvFile);
				// 入力ストリームを取得
				in = uc.getInputStream();
				
				// 入力ストリーム文字列バッファに読み込む
				if (in != null) {
					m_trace.out(1, getClass().getName() + "Http Post to " + myCodebase.toString(), "getInputStream in = " + in.toString());
					bufReader = new BufferedReader(new InputStreamReader(in));
						
					while ((line = bufReader.readLine()) != null){
						m_trace.out(1, getClass().getName() + "Http Post to " + myCodebase.toString(), "response = " + line);
						// 区切りはCRLFへ
						response.append(line).append("\r\n");
					}
					
				} else {
					m_trace.out(1, getClass().getName() + "Http Post to " + myCodebase.toString(), "returned null");
				}	

			} else {
				System.out.println("CommandURL.SendCommand Can't OpenURL");
			}	

		} catch (Exception e) {
			m_trace.out(3, getClass().getName() + "SendCommand HTTP Error = ", e);
			// Only the trace records this failure; no stack trace is printed. Any lines read
			// before it are still returned.
			m_LastResponseCode = e.getMessage();
		}  finally{
			if(bufWriter != null){
				try {
					bufWriter.close();
					bufWriter = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(os != null){
				try {
					os.close();
					os = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(bufReader != null){
				try {
					bufReader.close();
					bufReader = null;
				} catch (IOException e) {
				}
			}
			if(in != null){
				try {
					in.close();
					in = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The buffer is never null, so only its length decides the result. An empty reply body, or
		// a failure before any line was read, returns null.
		if ( response != null && response.length() > 0 ) {
			return response.toString();
		} else {
			return null;
		}
	}

	/**
	 * SSL接続における相手サーバの証明書検証をプラットフォーム標準で行う設定を施す。
	 *
	 * 引数のHttpsURLConnectionに、標準のソケットファクトリと、
	 * 標準のHostnameVerifierをセットする。
	 *
	 * 設定の有効範囲はこのHttpsURLConnectionインスタンス内のみ。JVMデフォルトへの反映や、
	 * HttpsURLConnectionのstaticなdefaultへの反映は行わない。
	 *
	 * @param httpsconnection 新しい設定を行う対象となるHttpsURLConnectionオブジェクト
	 * @throws NoSuchAlgorithmException
	 * @throws KeyManagementException
	 * 
	 */
	private static void ignoreValidateCertification(HttpsURLConnection httpsconnection) throws NoSuchAlgorithmException, KeyManagementException {
		// 標準の証明書検証
		httpsconnection.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
		// 標準のホスト名検証
		httpsconnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
		// Both values are read from the class-wide defaults at the time of the call. A later
		// change to those defaults does not reach this connection.
		return;
	}

	/**
	 * 自前JavaKeyStoreから証明書を読み込み、SSL接続認証設定を施す。
	 *
	 * JavaKeyStore形式で信頼する証明書を読み込み、バリデーション設定を作成する
	 *
	 * NOTE:現在は未使用
	 *
	 * @return 認証用設定(TrustManagerオブジェクト配列)
	 * @throws KeyManagementException
	 */
	@SuppressWarnings("unused")
	private TrustManager[] getTrustManagerAllowLoadCerts() throws KeyManagementException {
		// Loads a JKS keystore from the settings directory and builds trust managers from it. Each
		// checked failure is traced and rethrown as a KeyManagementException whose message names
		// only the cause type.
		String directory = SystemBehavior.getInstance().getDirectory(SystemBehavior.SETTING_FILE_DIRECTORY);
		String storeFile = directory + UNIBEMS_AUTH_KEY_FILE;
		String storePass = "testtest";
		TrustManager[] tm = null;
		try {
			KeyStore ks = KeyStore.getInstance("JKS");
			ks.load(new FileInputStream(storeFile), storePass.toCharArray());
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
			tmf.init(ks);
			tm = tmf.getTrustManagers();
		} catch (KeyStoreException e) {
			m_trace.out(3, getClass().getName(), e);
			throw new KeyManagementException("SSL:KeyStoreException");
		} catch (NoSuchAlgorithmException e) {
			m_trace.out(3, getClass().getName(), e);
			throw new KeyManagementException("SSL:NoSuchAlgorithmException");
		} catch (CertificateException e) {
			m_trace.out(3, getClass().getName(), e);
			throw new KeyManagementException("SSL:CertificateException");
		} catch (FileNotFoundException e) {
			m_trace.out(3, getClass().getName(), e);
			throw new KeyManagementException("SSL:FileNotFoundException");
		} catch (IOException e) {
			m_trace.out(3, getClass().getName(), e);
			throw new KeyManagementException("SSL:IOException");
		}
		return tm;
	}

	/**
	 * 指定したCSVファイルをMS932として読み込み、UTF-8でOutputStreamに書き込む。
	 * 
	 * 先頭にboundaryとマルチパートのヘッダを、最後にboundaryと文字列 "--" を付加して出力する。
	 * 送信した各行はlevel1でトレースに出力される。
	 * OutputStreamの送信は呼び出し側で行うため、本メソッドでの送信は行わない
	 * 
	 * OutputStreamがすでにcloseされているときは例外。
	 * 
	 * @param boundary OutputStreamへ付加する区切り文字列
	 * @param out アップロードストリームを出力するOutputStream
	 * @param file 送信対象のファイル
	 * @throws Exception 
	 */
	private void csvOutput(String boundary, OutputStream out, File file) throws Exception {
		// Writes one multipart part. Example with boundary "abcd" and file a.csv: "--abcd\r\n",
		// the Content-Disposition line with filename "a.csv", a Content-Type line and a blank
		// line, then each CSV line followed by CRLF, and finally "--abcd--". The last line's CRLF
		// serves as the line break before the closing boundary.
		String charset = "UTF-8";
		m_trace.out(1, getClass().getName(), "CSVファイル部分送信開始");
		out.write(("--" + boundary + "\r\n").getBytes(charset));
		out.write("Content-Disposition: form-data; name=\"csvFile\"; filename=\"".getBytes(charset));
		out.write(file.getName().getBytes(charset));
		out.write("\"\r\n".getBytes(charset));
		out.write("Content-Type: application/vnd.ms-excel\r\n\r\n".getBytes(charset));
		FileInputStream fis = new FileInputStream(file);
		InputStreamReader in = new InputStreamReader(fis, "MS932"); 
		BufferedReader reader = new BufferedReader(in);
		try {
			String line;
			// readLine strips the original line ends, so every line is sent with CRLF. Characters
			// are decoded from MS932 and re-encoded as UTF-8.
			while ((line = reader.readLine()) != null) {
				out.write(line.getBytes(charset));
				out.write("\r\n".getBytes(charset));
				out.flush();
				m_trace.out(1, getClass().getName(), "送信 >> " + line);
			}
			reader.close();
			out.write(("--" + boundary + "--").getBytes(charset));
		} catch (Exception e) {
			// Rethrowing hands the failure to postCSVFile's catch, while finally still closes the
			// reader.
			throw e;
		} finally {
			if(reader != null){
				try {
					reader.close();
					reader = null;
				} catch (IOException e) {
					m_trace.out(3, getClass().getName(), e);
				}
			}
		}
		m_trace.out(1, getClass().getName(), "CSVファイル部分送信完了");
	}

	/**
	 * メインメソッド(Test用)
	 * @param args_ 未使用
	 */
	public static void main(String[] args_) {
		
		// Test entry point: posts a sample CSV file to a fixed URL and prints the reply, or null
		// when nothing came back.
		String target = "https://upload.example/";
		String user = "administrator";
		String password = "PASSWORD_PLACEHOLDER";
		String keystorePass = "testtest";
		String boundary = "11111bouboubouboubou";
		
			URL url;
			try {
				url = new URL(target);
				CommandURL cmdURL = new CommandURL(url);
				File csvFile = new File("C:/Project/sample/ecoweb4mod/EcoWeb3Main_v1.20.00/web/etc/unibems_point.csv");
				// リクエスト送信
				System.out.println(cmdURL.postCSVFile(csvFile,boundary,user,password,keystorePass));
			} catch (MalformedURLException e) {
				// Only a malformed URL is caught here; postCSVFile reports its own failures
				// through the trace and a null return.
				e.printStackTrace();
			}
			
		return;
	}
}
