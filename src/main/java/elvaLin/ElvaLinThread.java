/*
 * Serves request messages from other threads by sending comma-separated text commands to an
 * external process and reporting the outcome back to the requester. run creates the
 * ExternalProcessCommunicator, then loops on the thread context's queue: run-level change messages
 * may end the loop, and external-process-control messages are dispatched on m_detail to one
 * handler each. Handlers share m_response and m_responseThreadID, which run resets and sets before
 * every dispatch. Most handlers judge the reply with isFailRetuen, copy accepted values into
 * SystemSettingManager, and send m_response to the requester's context. A failure is logged inside
 * the handler and the loop carries on.
 */
package elvaLin;

import common.BasicThread;
import common.GPIOWrapper;
import common.MessageContainer;
import common.StringConverter;
import common.SystemSettingManager;
import common.ThreadContext;

import java.text.SimpleDateFormat;
import java.util.Date;

import systemSetting.NetworkSettingContainer;
import systemSetting.PasswordSettingContainer;

/**
 * 外部プロセスアクセスクラス<br>
 * <br>
 * 外部プロセスに依頼を発行するスレッドクラス。
 * 外部プロセスとの通信に使用するExternalProcessCommunicatorはスレッド実行開始時に生成する。
 */
public class ElvaLinThread extends BasicThread{
	
	// 定数定義
	public static final int PROCESS_SUCCESS = 1;	// 処理結果OK
	/**
	 * Handlers write the literals 1 and 0 into m_response.m_detail2 rather than these constants,
	 * but the values match.
	 */
	public static final int PROCESS_NG = 0;			// 処理結果NG
	
	// 依頼種別 Start <------------------------------------
	public static final int TYPE_REBOOT_SYSTEM	   = 0;		// OSの再起動
	/**
	 * Each type is compared with message.m_detail in run's inner switch; any other value falls to
	 * an empty default and gets no reply.
	 */
	public static final int TYPE_GET_MAC_ADDR      = 1;    // MACアドレスの取得
	public static final int TYPE_SET_NETWORK	   = 2;		// ネットワークの設定
	public static final int TYPE_REBOOT_JETTY      = 3;    // JETTYの再起動
	public static final int TYPE_CLOCK_SYNC		   = 4;    // 時刻同期(クライアントより時刻を取る)
	public static final int TYPE_NTP_SYNC          = 5;    // 時刻同期(NTPサーバより時刻を取る)
	public static final int TYPE_ADJUST_TIME       = 6;    // 時刻設定
	public static final int TYPE_SET_MTU		   = 7;		// MTU設定
	public static final int TYPE_SET_CMD_PORT	   = 8;		// コマンド送信ポート設定
	public static final int TYPE_SET_PASSWORD	   = 9;		// BASIC認証用パスワード設定
	/**
	 * Handled by doNtpSync(true), which sends NTP_TEST instead of NTP_SYNC and otherwise replies
	 * the same way.
	 */
	public static final int TYPE_NTP_TEST		   = 10;    // NTP接続確認
	// 依頼種別 End   ----------------------------------------
	
	// フォーマット定義 Start <--------------------------------	
	private static final String RESPONSE_DATE_FORMAT = "MMddHHmmyyyy.ss";	// 日時のレスポンスフォーマット
	
	// 子スレッドからのレスポンス送信先スレッドID
	private int m_responseThreadID;
	
	// ネットワーク設定メッセージパラメータのオフセット -------------->
	private static final int NET_SETTING_IP_ADDRESS 	= 0;		// IPアドレス １
	/**
	 * These offsets index the reply fields after setNetwork has cut off the leading command word.
	 * They follow the same order in which setNetwork appends fields to its command, so both lists
	 * must change together.
	 */
	private static final int NET_SETTING_SUBNET_MASK 	= 1;		// サブネットマスク ２
	private static final int NET_SETTING_DEFAULT_GATEWAY= 2;		// デフォルトゲートウェイ ３
	private static final int NET_SETTING_DNS_SERVER 	= 3;		// DNSサーバ ４
	
	/**
	 * Offsets 4 to 6 are parsed as integers in setupSetting; a port of -1 leaves the stored port
	 * unchanged.
	 */
	private static final int NET_SETTING_MTU 			= 4;		// MTU ５
	private static final int NET_SETTING_WEB_PORT 		= 5;		// Webサーバポート ６
	private static final int NET_SETTING_COMMAND_PORT	= 6;		// コマンドポート ７
	
	private static final int NET_SETTING_PROXY_ADDR		= 7;		// プロキシアドレス ８
	private static final int NET_SETTING_PROXY_USER_NAME= 8;		// プロキシユーザ名 ９
	private static final int NET_SETTING_PROXY_PORT		= 9;		// プロキシポート １０
	private static final int NET_SETTING_PROXY_PASSWORD	= 10;	// プロキシパスワード １１
	
	/**
	 * The DHCP field is true only when it is exactly "1".
	 */
	private static final int NET_SETTING_USE_DHCP		= 11;	// DHCP使用 １２
	private static final int NET_SETTING_HOST_NAME		= 12;	// ホスト名 １３
	private static final int NET_SETTING_DOMAIN_NAME	= 13;	// ドメイン名 １４
	/**
	 * The two password offsets are not read by setupSetting; setNetwork reads them itself and
	 * stores them in the password setting.
	 */
	private static final int NET_SETTING_ADMIN_PASSWORD	= 14;	// 管理者パスワード １５
	private static final int NET_SETTING_GUEST_PASSWORD	= 15;	// ゲストパスワード １６
	private static final int NET_SETTING_CONNECT_TIMEOUT= 16;	// 接続タイムアウト １７
	private static final int NET_SETTING_READ_TIMEOUT	= 17;	// 接受信タイムアウト １８
	// <--------------
	// ネットワーク設定応答のパラメータ数
	private static final int NET_COMMAND_LEN 			= 18;
	// メッセージの切り出し用
	private StringConverter m_converter = new StringConverter();

	// レスポンス返信用メッセージコンテナ
	private MessageContainer m_response = new MessageContainer();
	// <------------------------------------ Format End
	
	// 子スレッドアクセス用
	private ExternalProcessCommunicator m_processCommunicator;
	
	/**
	 * 設定メッセージのサイズ制限超過時のエラーコード
	 */
	private static final int SETNETWORK_COMMAND_SIZE_OVER_ERROR = 901 - 519;

	/**
	 * スレッド初期化処理<br>
	 */
	public boolean initializeThread(){
		// Clears the shared response container; always reports success.
		m_response.initialize();
		return true;
	}
	
	/**
	 * スレッド終了時処理<br>
	 */
	public void terminateThread(){
		// 必要とする場合は処理を記述すること。
	}
	
	/**
	 * スレッド実行本体。<br>
	 */
	public void run(){
			
			// 外部プロセスとの通信用オブジェクトを生成
			m_processCommunicator = new ExternalProcessCommunicator( m_systemBehavior.getExternalProcessPort() );
		
			// Handlers catch their own exceptions, so this catch mainly ends the loop on errors
			// from receiving, the status check or dispatch; terminate still runs afterwards.
			try{			
				// スレッドのステータスを更新
				m_myContext.setRunStatus(3);				
				// The starting run level; later status messages are compared against it so that a
				// repeated level is ignored.
				int status = m_systemBehavior.getSystemRunLevel();
				
				// スレッド停止要求判定
				boolean isExitThread = false;

				// 自スレッドのコンテキストからのメッセージを収集する。
				while( true ){
					
					// 受信メッセージを取得
					MessageContainer message = m_myContext.receiveMessage();

					// スレッドの強制停止要求判定
					synchronized( m_lock ){
						// The stop flag is read under m_lock after each receive, so a forced stop
						// takes effect only once receiveMessage returns, and any message just
						// received is dropped.
						if( m_isExit ){
							m_trace.out( 2, getClass().toString(), "\u30b9\u30ec\u30c3\u30c9\u5f37\u5236\u505c\u6b62" );
							// Leaves the loop without handling the pending message and goes
							// straight to terminate.
							break;
						}
					}
					
					// メッセージが取れなかった場合、繰り返す
					if( message == null ) continue;
					
					// メッセージ種別毎の処理
					switch( message.m_messageType ){
						// 実行レベル変更の場合
						case MessageContainer.MSG_SYSTEMSTATUS_CHANGE:
							// New run level carried in m_detail; the value is acted on only when
							// it differs from the current one.
							int newStatus = message.m_detail;
							if( newStatus != status ){
								status = newStatus;

								// Level 1 never stops this thread, whatever the exit level.
								if (status == 1) { // 実行レベル1では停止しない
								} else {
									// Stops once the level reaches the context's exit level: with
									// an exit level of 3, a new level of 2 keeps running, while 3
									// or 4 ends the loop after this message.
									if( m_myContext.getExitLevel() <= status ){
										isExitThread = true;
									}
								}
							}
							// The exit flag is checked after the switch, so the loop ends only
							// once this message has been fully handled.
							break;
							
						// 依頼の場合
						case MessageContainer.MSG_EXTERNAL_PROCESS_CONTROL:
							// 依頼を行うスレッドのスレッドContextIDを退避
							m_trace.out( 1, getClass().getName(), "request message type > " + message.m_detail );
							// The response is reset before every request so that values such as
							// m_byte or m_detail3 from an earlier request are not sent again.
							m_response.initialize();
							// The reply is typed as a finish notice and echoes the request type in
							// m_detail, so the requester can tell which request finished.
							m_response.m_messageType = MessageContainer.MSG_EXTERNAL_PROCESS_FINISH; 
							m_response.m_detail = message.m_detail;
							// In a request, m_detail2 carries the requester's context ID; in the
							// reply, handlers reuse m_detail2 for the result (1 or 0).
							m_responseThreadID = message.m_detail2;
							switch( message.m_detail ){
								case TYPE_REBOOT_SYSTEM:
									// Reboot, MAC address and Jetty restart send no reply to the
									// requester.
									doRebootSystem();
									break;
								case TYPE_GET_MAC_ADDR:
									getMacAddress();
									break;
								case TYPE_SET_NETWORK:
									setNetwork();
									break;
								case TYPE_REBOOT_JETTY:
									doRebootJetty();
									break;
								case TYPE_CLOCK_SYNC:
									doClockSync();
									break;
								case TYPE_NTP_SYNC:
									doNtpSync();
									break;
								case TYPE_ADJUST_TIME:
									// The request's m_date is the time to set.
									doAdjustTime( message.m_date );
									break;
								case TYPE_SET_MTU:
									setMTU();
									break;
								case TYPE_SET_CMD_PORT:
									setCmdPort();
									break;
								case TYPE_SET_PASSWORD:
									setPassword();
									break;
								case TYPE_NTP_TEST:
									doNtpSync( true );
									break;
								// Unknown request types are ignored and get no reply.
								default:
							}
							break;
						
						// Any other message type is received and discarded.
						default:
							// 他のメッセージは取得しても何もしない。
					}
					
					// スレッド停止要求判定
					if( isExitThread ) break;
				}
				
		}catch( Exception e ){
			// The exception is traced and added to the error log; the thread then stops through
			// terminate.
			m_trace.out( 3, getClass().toString(), "\u30b9\u30ec\u30c3\u30c9\u5b9f\u884c\u7570\u5e38 " + e.toString() );
			m_systemLogManager.addErrorLog( getClass().getName(), "run", e );
		}
		
		// 終了処理
		terminate();
		
	}
	
	/**
	 * システムリブートを外部プロセスに要求する。
	 */
	private void doRebootSystem(){
		// The reply text is not checked; failures are only traced and logged.
		try{
			@SuppressWarnings("unused")
			String retString = m_processCommunicator.sendCommand( "REBOOT_SYSTEM" );
		}catch( Exception e ){
			m_trace.out( 3, getClass().getName(), e );
			m_systemLogManager.addErrorLog( getClass().getName(), "doRebootSystem", e );
		}
	}

	/**
	 * MACアドレス取得要求。<br>
	 * 
	 */
	private void getMacAddress(){
		try{
			// A reply with no comma, or nothing after the first comma, is rejected by
			// isFailRetuen, and the stored MAC address is left as it was.
			String mac = m_processCommunicator.sendCommand( "GET_MAC_ADDR" );
			// 外部プロセスからの返ってきた場合のみMACアドレスを設定する。
			if( !isFailRetuen( mac )){
				// The MAC address is whatever follows the first comma.
				mac = mac.substring(mac.indexOf(",") + 1);
				// For a reply "CMD,value", the stored address is "value".
				m_systemBehavior.setMacAddress( mac );
				m_trace.out( 1, getClass().getName(), "Set MAC Address > " + mac );
			}
		}catch( Exception e ){
			m_trace.out( 3, getClass().getName(), e );
			m_systemLogManager.addErrorLog( getClass().getName(), "getMacAddress", e );
		}
	}

	/**
	 * ネットワーク設定要求。
	 */
	private void setNetwork(){
		// LED 4 is switched on here and off in the finally block, so it stays lit for the whole
		// network-setting request whatever the outcome.
		GPIOWrapper wrapper = new GPIOWrapper();
		String command = "";
		try{
			wrapper.setLedControl( 4, true );
			
			// The command is built from the temporary settings, the values waiting to be applied,
			// not the committed ones.
			NetworkSettingContainer setting = SystemSettingManager.getInstance().getTempNetworkSetting();
			PasswordSettingContainer passSetting = SystemSettingManager.getInstance().getTempPasswordSetting();
		
			// A port of -1 is sent as an empty field, for example ",,"; setupSetting likewise
			// ignores a returned -1.
			String webPort = (-1 == setting.m_webPortNo) ? "" : Integer.toString(setting.m_webPortNo);
			String cmdPort = ( -1 == setting.m_commandPortNo ) ? "" : Integer.toString(setting.m_commandPortNo);
			
			// 子スレッドへの通知メッセージ成型
			StringBuffer sBuf = new StringBuffer();
			// Eighteen fields follow the command word, in the order given by the NET_SETTING_
			// offsets, which are used to read the reply.
			sBuf.append("SET_NETWORK")							// コマンド
				.append(",").append(setting.m_IPAddress)		// IPアドレス
				.append(",").append(setting.m_subnetMask)		// サブネットマスク
				.append(",").append(setting.m_defaultGateway)	// デフォルトゲートウェイ
				.append(",").append(setting.m_DNSServer)		// DNSサーバ
				.append(",").append(setting.m_MTU)				// MTU値
				.append(",").append(webPort)					// Webサーバポート
				.append(",").append(cmdPort)					// コマンドポート
				.append(",").append(setting.m_proxyAddress)		// プロキシアドレス
				.append(",").append(setting.m_proxyUserName)	// プロキシユーザ名
				.append(",").append(setting.m_proxyPort)		// プロキシポート
				.append(",").append(setting.m_proxyPassword)	// プロキシパスワード
				.append(",").append(setting.m_useDHCP ? "1" : "0")	// DHCP使用有無
				.append(",").append(setting.m_hostName)			// ホスト名
				.append(",").append(setting.m_domain)			// ドメイン名
				.append(",").append(passSetting.m_adminPassword)		// 管理者パスワード
				.append(",").append(passSetting.m_guestPassword) 		// ゲストパスワード
				.append(",").append(setting.m_connectTimeout)	// 接続タイムアウト
				.append(",").append(setting.m_readTimeout);		// 接受信タイムアウト
			
			command = sBuf.toString();
			// Runs before anything is sent, so an oversized command never reaches the external
			// process and no setting is changed.
			checkSetNetworkMessageSize(command);
			// 応答待ちタイムアウトを設定
			m_processCommunicator.setTimeout(60000);
			m_trace.out( 1, getClass().getName() + "/setNetwork ", "\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u8a2d\u5b9a\u306e\u305f\u3081\u5fdc\u7b54\u53d7\u4ed8\u6642\u9593\u309260000\u30df\u30ea\u79d2\u306b\u8a2d\u5b9a");

			// 子スレッドへネットワーク設定依頼
			String response;
			try{
				// The reply carries the passwords, which is why only its length is traced.
				response = m_processCommunicator.sendCommand( command );
			}finally{
				// 応答待ちタイムアウトを戻す
				m_processCommunicator.setTimeout(30000);
			}
			// 応答にはパスワードが含まれるため長さのみ出力
			m_trace.out( 1, getClass().getName() + "/setNetwork", "response length -> " + (response == null ? 0 : response.length()) );
			
			// On failure the result is 0, but the code below still applies the timeouts and proxy
			// from the temporary setting and sends the reply.
			if( isFailRetuen( response )){
				m_trace.out( 2, getClass().getName(), "Network setting is fail!");
				m_response.m_detail2 = 0;
				
			} else {
				SystemSettingManager settingMgr = SystemSettingManager.getInstance();
				// Cuts off the command word, then splits the remaining 18 fields. For example,
				// "SET_NETWORK,a,b,..." becomes ["a", "b", ...].
				String tmp = response.substring(response.indexOf(",") + 1);
				String[] resStrs = m_converter.splitString(tmp, ",");
				// The temporary container is cleared and refilled from setupSetting's result,
				// which is the committed setting updated with the reply's fields; setupSetting
				// returns null if the field count is not 18.
				setting.initialize();
				setting.set(setupSetting(resStrs));
				m_trace.out( 1, getClass().getName(), "setting.set() -> \u5185\u90e8\u30b3\u30f3\u30c6\u30ca\u306b\u683c\u7d0d");
				// Commits the refilled container as the current network setting.
				settingMgr.setNetworkSetting(setting);
				// The temporary password container is cleared and reused as the value to commit.
				passSetting.initialize();
				// The password fields are read straight from the reply. With fewer than 16 fields
				// this indexing throws, and the general catch below logs it and reports failure to
				// the requester.
				passSetting.m_adminPassword = resStrs[NET_SETTING_ADMIN_PASSWORD];					// 管理者パスワード
				// Offset 15 is the guest password.
				passSetting.m_guestPassword = resStrs[NET_SETTING_GUEST_PASSWORD]; 					// ゲストパスワード
				settingMgr.setPasswordSetting(passSetting);
				m_trace.out( 1, getClass().getName(), "SystemSettingManager.getInstance().setNetworkSetting(setting) -> \u30de\u30cd\u30fc\u30b8\u30e3\u306b\u8a2d\u5b9a");
				
				// The reply payload is the command this thread sent, not the external process's
				// reply.
				m_response.m_byte = sBuf.toString().getBytes();
				// Success is reported only after both network and password settings are committed.
				m_response.m_detail2 = 1;
				
				m_trace.out( 1, getClass().getName(), "setting.set() -> \u5185\u90e8\u30b7\u30b9\u30c6\u30e0\u8a2d\u5b9a\u306b\u53cd\u6620\u5b8c\u4e86");
			}
			
			// java.lang.String sun.net.client.defaultConnectTimeout Sets the default connect timeout for clients of sun.net.NetworkClient
			// java.lang.String sun.net.client.defaultReadTimeout Sets the default read timeout for clients of sun.net.NetworkClient.
			
			try{
				// 接続タイムアウトを設定
				System.setProperty("sun.net.client.defaultConnectTimeout",String.valueOf(setting.m_connectTimeout));
				// 接受信タイムアウトを設定
				System.setProperty("sun.net.client.defaultReadTimeout",String.valueOf(setting.m_readTimeout));
				
				// java.lang.String sun.net.http.retryPost 
				// Controls whether retries are done for POST requests
				System.setProperty("sun.net.http.retryPost","false");
				// The trace shows the timeouts just set, in milliseconds.
				m_trace.out( 1, getClass().getName(), "setNetwork() \u63a5\u7d9a\u30bf\u30a4\u30e0\u30a2\u30a6\u30c8\u3092"+String.valueOf(setting.m_connectTimeout)+"ms\u306b\u30bb\u30c3\u30c8");
				// Read timeout as set in the system property above.
				m_trace.out( 1, getClass().getName(), "setNetwork() \u53d7\u4fe1\u30bf\u30a4\u30e0\u30a2\u30a6\u30c8\u3092"+String.valueOf(setting.m_readTimeout)+"ms\u306b\u30bb\u30c3\u30c8");
			} catch (RuntimeException e1) {
				// Failing to set the timeout properties is only traced and printed; the result
				// already placed in m_response stays as it is.
				m_trace.out(3, getClass().getName() + "System.setProperty timeout", e1);
				// The stack trace also goes to standard error.
				e1.printStackTrace();
			}
			
			
			//設定値をjava.lang.System.propertiesの各値に設定
			try{
				// A non-empty proxy address enables the proxy properties. If m_proxyAddress were
				// null, length() would throw a NullPointerException, which the RuntimeException
				// catch below logs.
				if (setting.m_proxyAddress.length() > 0){
					//プロキシありの場合
					System.setProperty("proxySet", "true");
					// Host, port, user and password all come from the same setting container used
					// for the timeouts.
					System.setProperty("proxyHost", setting.m_proxyAddress);
					System.setProperty("proxyPort",String.valueOf(setting.m_proxyPort));
					System.setProperty("proxyUser",String.valueOf(setting.m_proxyUserName));
					// String.valueOf turns a null password into the text "null" rather than
					// throwing.
					System.setProperty("proxyPassword",String.valueOf(setting.m_proxyPassword));
					// Traced once the proxy properties are all set.
					m_trace.out( 1, getClass().getName() + "/setNetwork", "\u30d7\u30ed\u30ad\u30b7\u3092\u6709\u52b9\u306b\u8a2d\u5b9a");
				}else{
					//プロキシなしの場合
					System.setProperty("proxySet", "false");
					// Only proxySet is changed; any proxyHost or proxyPort set earlier is left in
					// place.
					m_trace.out( 1, getClass().getName() + "/setNetwork", "\u30d7\u30ed\u30ad\u30b7\u3092\u7121\u52b9\u306b\u8a2d\u5b9a");
				}
			}catch(RuntimeException e){
				// Proxy property failures are logged but still followed by the reply below.
				m_trace.out( 3, getClass().getName() + "System.setProperty proxy", e );
				// Printed to standard error as well.
				e.printStackTrace();
			}
			
			// 依頼元スレッドへ処理が終了したことを通知
			sendSetNetworkResponse();
		} catch (SetNetworkMessageSizeException e) {
			// Size overflow: the result is 0, m_detail3 carries the size error code, and m_byte
			// carries only the command word, so the requester learns why nothing was applied.
			m_response.m_detail2 = 0;
			m_response.m_detail3 = SETNETWORK_COMMAND_SIZE_OVER_ERROR;
			m_response.m_byte = "SET_NETWORK,".getBytes();
			// 依頼元スレッドへ処理が終了したことを通知
			sendSetNetworkResponse();
			// The exception's fixed message is traced.
			m_trace.out(3, getClass().getName()+"/setNetwork", SetNetworkMessageSizeException.m_message1);
			m_systemLogManager.addErrorLog( getClass().getName(), "setNetwork", e );			
		} catch (Exception e) {
			m_trace.out( 3, getClass().getName(), "\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u306e\u8a2d\u5b9a\u53cd\u6620\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002" );
			m_trace.out( 3, getClass().getName()+"setNetwork", e );
			m_systemLogManager.addErrorLog( getClass().getName(), "setNetwork", e );
			// Any other failure, including a short reply, reports result 0. The reply itself is
			// sent inside its own try, so an error while notifying is only traced.
			m_response.m_detail2 = 0;
			try{
				// 依頼元スレッドへ処理が終了したことを通知
				sendSetNetworkResponse();
			}catch( Exception e2 ){
				m_trace.out( 3, getClass().getName()+"setNetwork", e2 );
			}
		}finally{
			// Runs on every path, so LED 4 never stays lit after this method.
			wrapper.setLedControl( 4, false );
		}
	}

	/**
	 * 依頼元スレッドへ処理が終了したことを通知する。
	 */
	private void sendSetNetworkResponse() {
			// An ID of zero or less means no requester was given, and the reply is skipped without
			// a trace.
			if( m_responseThreadID > 0 ){
				m_trace.out( 1, getClass().getName(), "\u5fdc\u7b54\u30e1\u30c3\u30bb\u30fc\u30b8\u9001\u4fe1 \u30b9\u30ec\u30c3\u30c9ID -> " + m_responseThreadID );
				// The requester's context is looked up by the ID saved in run.
				ThreadContext syncContext = m_threadContextManager.getContext( m_responseThreadID );
				syncContext.sendMessage( m_response );
			}
	}

	/**
	 * 外部プロセスに送信可能なメッセージサイズのMAXを超えていないかをチェックする。
	 * @param command 送信メッセージ文字列
	 * @throws SetNetworkMessageSizeException 送信メッセージサイズがMAXを超えた場合の例外
	 */	
	private void checkSetNetworkMessageSize(String command) throws SetNetworkMessageSizeException {
		// The limit is in bytes from String.getBytes, which uses the platform's default charset,
		// so multi-byte characters count more than once: a 513-byte command throws, while exactly
		// 512 passes.
		final int SETNETWORK_MESSAGE_SIZE_MAX = 512;
		// 外部プロセスに送信可能なメッセージサイズのMAXを超えた場合
		if(SETNETWORK_MESSAGE_SIZE_MAX < command.getBytes().length){
			// Caught in setNetwork, which builds the size-error reply.
			throw new SetNetworkMessageSizeException(this);
		}
	}
	
	/**
	 * 例外（設定メッセージのサイズ制限をオーバーしたため実行不可）
	 */
	private static class SetNetworkMessageSizeException extends Exception {
		/**
		 * The constant message below is also used directly in setNetwork's trace.
		 */
		private static final long serialVersionUID = 1L; 
		public static final String m_message1 = "\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u8a2d\u5b9a\u8981\u6c42\u30e1\u30c3\u30bb\u30fc\u30b8\u30b5\u30a4\u30ba\u5236\u9650\u3092\u30aa\u30fc\u30d0\u30fc\u3057\u305f\u305f\u3081\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u8a2d\u5b9a\u5909\u66f4\u306f\u5b9f\u884c\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002";
		final ElvaLinThread owner;
		public SetNetworkMessageSizeException(ElvaLinThread thread) {
			super(m_message1);
			owner = thread;
		}	
	}
	
	/**
	 * JETTYの再起動要求。
	 */
	private void doRebootJetty(){
		// Like doRebootSystem, the reply is ignored and the requester is not notified.
		try{
			@SuppressWarnings("unused")
			String retString = m_processCommunicator.sendCommand( "REBOOT_JETTY" );
		}catch( Exception e ){
			m_trace.out( 3, getClass().getName(), e );
			m_systemLogManager.addErrorLog( getClass().getName(), "doRebootJetty", e );
		}
	}

	/**
	 * 時刻同期要求
	 */
	private void doClockSync(){
		// On success the payload is the whole reply, command word included.
		try{
			String retString = m_processCommunicator.sendCommand( "CLOCK_SYNC" );
			if( isFailRetuen( retString )){
				m_trace.out( 2, getClass().getName(), "doClockSync is fail!");
				m_response.m_detail2 = 0;
			} else {
				// Bytes use the platform default charset.
				m_response.m_byte = retString.getBytes();
				m_response.m_detail2 = 1;
			}
			// The reply is sent for both results; a missing requester ID skips it silently.
			if( m_responseThreadID > 0 ){
				ThreadContext syncContext = m_threadContextManager.getContext( m_responseThreadID );
				syncContext.sendMessage( m_response );
			}
		}catch( Exception e ){
			m_trace.out( 3, getClass().getName(), e );
			m_systemLogManager.addErrorLog( getClass().getName(), "doClockSync", e );
		}
	}
	
	/**
	 * NTP時刻同期要求
	 */
	private void doNtpSync(){
		// The plain NTP request is the non-test form.
		doNtpSync(false);
	}

	/**
	 * NTP時刻同期要求
	 * @param btest 時刻テストフラグ
	 */
	private void doNtpSync(boolean btest){
		try{
			// The server comes from the committed time-sync setting and is sent after a comma.
			String server = SystemSettingManager.getInstance().getTimeSyncSetting().m_NTPAddress;
			if (server.equals("")){
				//無設定ならブランク
				server = "";
			}
			String retString = "";
			// The flag only chooses the command word; reply checking and notification are the same
			// for both.
			if (btest){
				retString = m_processCommunicator.sendCommand( "NTP_TEST," + server );
			}else{
				retString = m_processCommunicator.sendCommand( "NTP_SYNC," + server );
			}

			if( isFailRetuen( retString )){
				m_trace.out( 2, getClass().getName(), "NTP sync is fail!");
				m_response.m_detail2 = 0;
			} else {
				// On success the payload is the full reply text.
				m_response.m_byte = retString.getBytes();
				m_response.m_detail2 = 1;
			}
			if( m_responseThreadID > 0 ){
				ThreadContext syncContext = m_threadContextManager.getContext( m_responseThreadID );
				syncContext.sendMessage( m_response );
			}
			// Traced after the requester has been notified.
			m_trace.out( 1, getClass().getName(), "doNtpSync retString = " + retString );

		}catch( Exception e ){
			m_trace.out( 3, getClass().getName(), e );
			m_systemLogManager.addErrorLog( getClass().getName(), "doNtpSync", e );
		}
	}

	/**
	 * 時刻合わせ要求
	 */
	private void doAdjustTime( Date date ){
		// The date is sent as month, day, hour, minute, four-digit year, then a dot and seconds,
		// formatted in the JVM's default time zone.
		try{
			// 子スレッドへの通知メッセージ成型
			SimpleDateFormat dateFormat = new SimpleDateFormat( RESPONSE_DATE_FORMAT );
			// A new formatter is built per call, so no SimpleDateFormat instance is shared between
			// threads.
			StringBuffer reqMessage = new StringBuffer("ADJUST_TIME");
			reqMessage.append(",");
			reqMessage.append( dateFormat.format( date ));
			
			// 子スレッドへ時刻設定依頼
			String retString = m_processCommunicator.sendCommand( reqMessage.toString());
			// Same result and reply handling as the other time handlers.
			if( isFailRetuen( retString )){
				m_trace.out( 2, getClass().getName(), "doAdjustTime setting is fail!");
				m_response.m_detail2 = 0;
			} else {
				m_response.m_byte = retString.getBytes();
				m_response.m_detail2 = 1;
			}
			if( m_responseThreadID > 0 ){
				ThreadContext syncContext = m_threadContextManager.getContext( m_responseThreadID );
				syncContext.sendMessage( m_response );
			}
		}catch( Exception e ){
			m_trace.out( 3, getClass().getName(), e );
			m_systemLogManager.addErrorLog( getClass().getName(), "doAdjustTime", e );
		}
	}

	/**
	 * MTUの変更要求
	 */
	private void setMTU(){
		try{
			// The MTU to apply is taken from the temporary setting.
			int MTU = SystemSettingManager.getInstance().getTempNetworkSetting().m_MTU;
			// 子スレッドへの通知メッセージ成型
			StringBuffer sBuf = new StringBuffer("SET_MTU").append(",").append( MTU );
			
			// 子スレッドへMTU設定依頼
			String response = m_processCommunicator.sendCommand( sBuf.toString());
			// On failure, the committed setting is not changed.
			if( isFailRetuen( response )){
				m_trace.out( 2, getClass().getName(), " MTU setting is fail!");
				m_response.m_detail2 = 0;
			} else {
				// 現在設定値取得して、MTU値のみ入替えて反映
				NetworkSettingContainer setting = SystemSettingManager.getInstance().getNetworkSetting();
				setting.m_MTU = MTU;
				SystemSettingManager.getInstance().setNetworkSetting( setting );
				
				// No payload is set, so m_byte stays empty from the reset in run.
				m_response.m_detail2 = 1;
			}
			
			if( m_responseThreadID > 0 ){
				ThreadContext syncContext = m_threadContextManager.getContext( m_responseThreadID );
				syncContext.sendMessage( m_response );
			}
			
		}catch( Exception e ){
			m_trace.out( 3, getClass().getName(), e );
			m_systemLogManager.addErrorLog( getClass().getName(), "setMTU", e );
		}
	}

	/**
	 * コマンド送信ポートの変更要求
	 */
	private void setCmdPort(){
		try{
			// 現在設定値取得
			int webPort = SystemSettingManager.getInstance().getNetworkSetting().m_webPortNo;
			// コマンドポートは一時設定値を取得
			int cmdPort = SystemSettingManager.getInstance().getTempNetworkSetting().m_commandPortNo;
			
			// 子スレッドへの通知メッセージ成型
			StringBuffer sBuf = new StringBuffer("SET_CMD_PORT");
			// Web port comes from the committed setting, and the command port from the temporary
			// one; both are sent so the external process gets the pair.
			sBuf.append(",").append( webPort );
			sBuf.append(",").append( cmdPort );
				
			// 子スレッドへコマンドポート設定依頼
			String response = m_processCommunicator.sendCommand( sBuf.toString());
			
			m_trace.out( 1, getClass().getName(), "\u30b3\u30de\u30f3\u30c9\u30dd\u30fc\u30c8\u8a2d\u5b9a\uff1aresponse -> " + response );
			if( isFailRetuen( response )){
				m_trace.out( 2, getClass().getName(), " command port setting is fail!");
				m_response.m_detail2 = 0;
			} else {
				// 現在設定値取得して、コマンドポート値のみ入替えて反映
				NetworkSettingContainer setting = SystemSettingManager.getInstance().getNetworkSetting();
				// Only the command port changes in the committed setting.
				setting.m_commandPortNo = cmdPort;
				SystemSettingManager.getInstance().setNetworkSetting( setting );
				
				m_response.m_detail2 = 1;
				// The trace prints the literal text rather than the port number.
				m_trace.out( 1, getClass().getName(), "\u30b3\u30de\u30f3\u30c9\u30dd\u30fc\u30c8\u306e\u66f4\u65b0 portNo -> cmdPort" );
			}
			
			if( m_responseThreadID > 0 ){
				ThreadContext syncContext = m_threadContextManager.getContext( m_responseThreadID );
				syncContext.sendMessage( m_response );
			}else{
				// Unlike the other handlers, a missing requester ID is traced here.
				m_trace.out( 3, getClass().getName(), "\u901a\u77e5\u5148\u304c\u672a\u8a2d\u5b9a\u306e\u305f\u3081\u5b8c\u4e86\u3092\u901a\u77e5\u3057\u306a\u3044\u3002" );
			}
			
		}catch( Exception e ){
			m_trace.out( 3, getClass().getName(), e );
			m_systemLogManager.addErrorLog( getClass().getName(), "setCmdPort", e );
		}
	}

	/**
	 * BASIC認証用パスワード変更要求
	 */
	private void setPassword(){
		try{
			// パスワードは一時設定値を使用
			String adminPass = SystemSettingManager.getInstance().getTempPasswordSetting().m_adminPassword;
			String guestPass = SystemSettingManager.getInstance().getTempPasswordSetting().m_guestPassword;
			
			// 子スレッドへの通知メッセージ成型
			StringBuffer sBuf = new StringBuffer("SET_PASSWORD");
			sBuf.append(",").append( adminPass );
			sBuf.append(",").append( guestPass );
			
			// 子スレッドへパスワード設定依頼
			String response = m_processCommunicator.sendCommand( sBuf.toString());
			if( isFailRetuen( response )){
				m_trace.out( 2, getClass().getName(), "BASIC auth password setting is fail!");
				m_response.m_detail2 = 0;
			} else {
				// The committed password setting gets both new values at once.
				PasswordSettingContainer setting = SystemSettingManager.getInstance().getPasswordSetting();
				setting.m_adminPassword = adminPass;
				setting.m_guestPassword = guestPass;
				SystemSettingManager.getInstance().setPasswordSetting( setting );
				
				m_response.m_detail2 = 1;
			}
			if( m_responseThreadID > 0 ){
				ThreadContext syncContext = m_threadContextManager.getContext( m_responseThreadID );
				syncContext.sendMessage( m_response );
			}
		}catch( Exception e ){
			// Only fixed text is traced here; the exception itself goes to the error log.
			m_trace.out( 3, getClass().getName(), "BASIC\u8a8d\u8a3c\u30d1\u30b9\u30ef\u30fc\u30c9\u306e\u8a2d\u5b9a\u53cd\u6620\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002" );
			m_systemLogManager.addErrorLog( getClass().getName(), "setPassword", e );
		}
	}

	/**
	 * 設定失敗か応答で判定する。
	 * 応答文字列をコマンドと応答メッセージに分割し、応答メッセージが空の場合、失敗とする。
	 * @param response 外部プロセスからの返信メッセージ
	 * @return	 boolean  true:失敗	false:成功
	 */
	private boolean isFailRetuen(String response) {
		// 応答にはパスワードが含まれる場合があるため長さのみ出力
		m_trace.out( 1, getClass().getName()+"/isFailReturn", "\u691c\u8a3c\u6587\u5b57\u5217\u9577:" + (response == null ? 0 : response.length()) );
		// An empty or null reply is a failure.
		if( response == null || response.equals("")) return true;
		int pos = response.indexOf(",");
		// A reply without a comma is a failure, for example "SET_MTU".
		if( -1 == pos ) return true;
		// Fails when nothing follows the first comma after trimming: "SET_MTU,OK" has its comma at
		// index 7, and substring(8) is "OK", so it passes; "SET_MTU, " trims to "SET_MTU," and
		// substring(8) is empty, so it fails.
		if( response.trim().substring(pos+1).equals("")) return true;
		return false;
	}

	/**
	 * 外部プロセスの応答パラメータから現在のネットワーク設定を更新する。
	 * パラメータ数が一致しない場合はnullを返す。
	 */
	private NetworkSettingContainer setupSetting(String[] settingStr){
		// Stays null when the field count is wrong; the caller passes this result straight to
		// set().
		NetworkSettingContainer setting = null;
		
			try{
				// パラメータ数が一致しない場合は設定しない
				if( NET_COMMAND_LEN != settingStr.length ){
					// A wrong field count is traced with the count received.
					m_trace.out( 2, getClass().getName(), "settingStr.length -> " + settingStr.length );
					return setting;
				}
				// Starts from the committed setting, so any field that fails to parse keeps its
				// current value.
				setting = SystemSettingManager.getInstance().getNetworkSetting();
				// IPアドレス
				try{ setting.m_IPAddress = settingStr[NET_SETTING_IP_ADDRESS];
				}	catch(Exception e){ m_trace.out( 2, getClass().getName(), "IP\u30a2\u30c9\u30ec\u30b9\u306e\u8a2d\u5b9a\u5931\u6557 -> " + settingStr[NET_SETTING_IP_ADDRESS] ); }
				// サブネットマスク
				try{ setting.m_subnetMask = settingStr[NET_SETTING_SUBNET_MASK]; 
				} catch( Exception e ){ m_trace.out( 2, getClass().getName(), "\u30b5\u30d6\u30cd\u30c3\u30c8\u306e\u8a2d\u5b9a\u5931\u6557 -> " + settingStr[NET_SETTING_SUBNET_MASK] ); }
				// デフォルトゲートウェイ
				try{ setting.m_defaultGateway = settingStr[NET_SETTING_DEFAULT_GATEWAY];
				} catch( Exception e ){ m_trace.out( 2, getClass().getName(), "\u30c7\u30d5\u30a9\u30eb\u30c8\u30b2\u30fc\u30c8\u30a6\u30a7\u30a4\u306e\u8a2d\u5b9a\u5931\u6557 -> " + settingStr[NET_SETTING_DEFAULT_GATEWAY] ); }
				// DNSサーバ
				try{ setting.m_DNSServer = settingStr[NET_SETTING_DNS_SERVER];
				} catch( Exception e ){ m_trace.out( 2, getClass().getName(), "DNS\u30b5\u30fc\u30d0\u306e\u8a2d\u5b9a\u5931\u6557 -> " + settingStr[NET_SETTING_DNS_SERVER] ); }
				// MTU値
				try{ setting.m_MTU = Integer.parseInt(settingStr[NET_SETTING_MTU]);
				} catch( Exception e ){ m_trace.out( 2, getClass().getName(), "MTU\u5024\u306e\u8a2d\u5b9a\u5931\u6557 -> " + settingStr[NET_SETTING_MTU] ); }
				// Webサーバポート
				try{ int webPort = Integer.parseInt(settingStr[NET_SETTING_WEB_PORT]);
					 // A returned -1 leaves the stored web port unchanged, matching setNetwork
					 // sending -1 as an empty field.
					 if(-1 != webPort){ setting.m_webPortNo = webPort; } 
				} catch( Exception e ){ m_trace.out( 2, getClass().getName(), "Web\u30b5\u30fc\u30d0\u30dd\u30fc\u30c8\u306e\u8a2d\u5b9a\u5931\u6557 -> " + settingStr[NET_SETTING_WEB_PORT] ); }
				// コマンドポート
				try{ int commandPort = Integer.parseInt(settingStr[NET_SETTING_COMMAND_PORT]);
					 // A returned -1 or an unparsable value keeps the existing command port.
					 if(-1 != commandPort){ setting.m_commandPortNo = commandPort; } 
				} catch( Exception e ){ m_trace.out( 2, getClass().getName(), "\u30b3\u30de\u30f3\u30c9\u901a\u4fe1\u30dd\u30fc\u30c8\u306e\u8a2d\u5b9a\u5931\u6557 -> " + settingStr[NET_SETTING_COMMAND_PORT] ); }
				
				// プロキシサーバアドレス
				try{ setting.m_proxyAddress = settingStr[NET_SETTING_PROXY_ADDR];
				}	catch(Exception e){ m_trace.out( 2, getClass().getName(), "\u30d7\u30ed\u30ad\u30b7\u30b5\u30fc\u30d0\u30a2\u30c9\u30ec\u30b9\u306e\u8a2d\u5b9a\u5931\u6557 -> " + settingStr[NET_SETTING_PROXY_ADDR] ); }
				// プロキシユーザ名
				try{ setting.m_proxyUserName = settingStr[NET_SETTING_PROXY_USER_NAME];
				}	catch(Exception e){ m_trace.out( 2, getClass().getName(), "\u30d7\u30ed\u30ad\u30b7\u30e6\u30fc\u30b6\u540d\u306e\u8a2d\u5b9a\u5931\u6557 -> " + settingStr[NET_SETTING_PROXY_USER_NAME] ); }
				// プロキシポート番号
				try{ setting.m_proxyPort = Integer.parseInt(settingStr[NET_SETTING_PROXY_PORT]);
				}	catch(Exception e){ m_trace.out( 2, getClass().getName(), "\u30d7\u30ed\u30ad\u30b7\u30dd\u30fc\u30c8\u756a\u53f7\u306e\u8a2d\u5b9a\u5931\u6557 -> " + settingStr[NET_SETTING_PROXY_PORT] ); }
				// プロキシパスワード
				try{ setting.m_proxyPassword= settingStr[NET_SETTING_PROXY_PASSWORD];
				}	catch(Exception e){ m_trace.out( 2, getClass().getName(), "\u30d7\u30ed\u30ad\u30b7\u30d1\u30b9\u30ef\u30fc\u30c9\u306e\u8a2d\u5b9a\u5931\u6557 -> " + settingStr[NET_SETTING_PROXY_PASSWORD] ); }
				
				// DHCP使用有無
				try{
					// Any value other than "1", including an empty field, turns DHCP off.
					setting.m_useDHCP = settingStr[NET_SETTING_USE_DHCP].equals("1");
				}	catch(Exception e ){ m_trace.out( 2, getClass().getName(), "DHCP\u4f7f\u7528\u6709\u7121\u306e\u8a2d\u5b9a\u5931\u6557 -> " + settingStr[NET_SETTING_USE_DHCP] ); }
				// ホスト名
				try{ setting.m_hostName = settingStr[NET_SETTING_HOST_NAME]; 
				}	catch( Exception e ){ m_trace.out( 2, getClass().getName(), "\u30db\u30b9\u30c8\u540d\u306e\u8a2d\u5b9a\u5931\u6557 -> " + settingStr[NET_SETTING_HOST_NAME] ); }
				// ドメイン名
				try{ setting.m_domain = settingStr[NET_SETTING_DOMAIN_NAME];
				} catch( Exception e ){ m_trace.out( 2, getClass().getName(), "\u30c9\u30e1\u30a4\u30f3\u540d\u306e\u8a2d\u5b9a\u5931\u6557 -> " + settingStr[NET_SETTING_DOMAIN_NAME] ); }
				// 接続タイムアウト
				try{
					// A non-numeric value throws NumberFormatException, which is traced, and the
					// old timeout is kept.
					setting.m_connectTimeout = Integer.parseInt(settingStr[NET_SETTING_CONNECT_TIMEOUT]);
				}	catch( Exception e ){ m_trace.out( 2, getClass().getName(), "\u63a5\u7d9a\u30bf\u30a4\u30e0\u30a2\u30a6\u30c8\u306e\u8a2d\u5b9a\u5931\u6557 -> " + settingStr[NET_SETTING_CONNECT_TIMEOUT] ); }
				// 接受信タイムアウト
				try{
					setting.m_readTimeout = Integer.parseInt(settingStr[NET_SETTING_READ_TIMEOUT]);
				}	catch( Exception e ){ m_trace.out( 2, getClass().getName(), "\u63a5\u53d7\u4fe1\u30bf\u30a4\u30e0\u30a2\u30a6\u30c8\u306e\u8a2d\u5b9a\u5931\u6557 -> " + settingStr[NET_SETTING_READ_TIMEOUT] ); }
				
			}catch( Exception e ){
				// Reached only by errors outside the per-field try blocks, such as getting the
				// settings manager; whatever was filled in so far is returned.
				m_trace.out( 3, getClass().getName(), e );
				m_systemLogManager.addErrorLog( getClass().getName(), "setupSetting", e );
			}
		// Either null or the committed setting with the reply's fields applied.
		return setting;
	}

}
