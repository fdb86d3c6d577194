/*
 * Runs a message-driven worker thread that turns alarm, diagnostic and PHN-R requests into
 * two-byte TCP commands for networked digital-output units. run blocks on the thread context's
 * queue and dispatches on message type. Alarm and test requests go to doControl, which visits
 * every configured address. PHN-R requests go to doControlUNIBEMSPHNR, which visits up to four
 * channels. Both paths reuse the single controller object, point it at one device at a time, read
 * the unit's current byte with 'R', then write a merged byte with 'W'. initializeThread must run
 * first, since it caches the PHN-R enable flag and loads the channel settings.
 */
package alarm;

import common.AlarmEventManager;
import common.BasicThread;
import common.MessageContainer;
import common.SystemLogManager;
import common.SystemSettingManager;
import common.TimerManager;
import common.Trace;
import common.UNIBEMSPHNRControlManager;

import java.util.Date;

import systemSetting.NetworkDigitalOutSettingContainer;
import systemSetting.NetworkPatliteSettingContainer;

// ****************************************************************************
// *              ﾈｯﾄﾜｰｸ下ﾃﾞｼﾞﾀﾙ出力制御用スレッド
// ****************************************************************************

public class NetworkDigitalOutControlThread extends BasicThread {
//  制御指令
	private static final int CONTROL_STOP_BUZZER = 0;
	private static final int CONTROL_STATUS = 1;
	/**
	 * Besides selecting a test write, the value 2 is reused in the PHN-R path: an opStatus entry
	 * equal to it selects the channel's ON pattern, and a pattern entry equal to it means keep the
	 * current bit.
	 */
	private static final int CONTROL_TEST = 2;
	private static final int CONTROL_INIT = 3;
	private static final int CONTROL_TEST_ON = 4;
	private static final int CONTROL_TEST_OFF = 5;
	/**
	 * External control inverts the mask rule of the other kinds: masked bits keep the unit's
	 * current state, and only unmasked bits come from the request.
	 */
	private static final int CONTROL_EXTERNAL = 6;
// 	NetWorkパトライト制御オブジェクト
	private NetworkPatliteController m_netWorkPatliteController = null;
//	システム設定管理オブジェクト
	private SystemSettingManager m_systemSettingManager = SystemSettingManager.getInstance();
//	アラーム／イベント管理オブジェクト
	private AlarmEventManager m_alarmEventManager = AlarmEventManager.getInstance();
	// システムログマネージャオブジェクト
	private SystemLogManager m_systemLogManager = SystemLogManager.getInstance();
//  PHN-R制御用マネージャ
	UNIBEMSPHNRControlManager m_PHNControlmanager = UNIBEMSPHNRControlManager.getInstance();
//	タイマーマネージャ
	private TimerManager m_timerManager = TimerManager.getInstance();
	// トレースオブジェクト
	private Trace m_trace = Trace.getInstance();
//  制御機能あり/なし
	private boolean m_isUNBIEMSEnabled = false;


	// --------------------------------------------------------------------------------------------------------------------------
	// ＜＜＜＜　メソッド　＞＞＞＞
	// --------------------------------------------------------------------------------------------------------------------------
	public NetworkDigitalOutControlThread() {
		// Builds its own controller when none is supplied.
		m_netWorkPatliteController = new NetworkPatliteController();
	}

	/**
	 * Uses a caller-supplied controller; every device connection made by this thread goes through
	 * it.
	 */
	public NetworkDigitalOutControlThread( NetworkPatliteController netWorkPatliteCtr ) {
		m_netWorkPatliteController = netWorkPatliteCtr;

	}

   	//  初期化処理のオーバーライド
	protected boolean initializeThread() {
 		// Read once at start-up. Messages 0 and 103 test this cached copy, so a later setting
 		// change is not seen here until initializeThread runs again.
 		m_isUNBIEMSEnabled = m_systemSettingManager.getUNIBEMSHttpsPostSetting().m_isEnabled;
		// PHN-R channel settings (unibems_output.csv) are read here; nothing else loads them.
		m_PHNControlmanager.initialize();
		return true;
	}

    //  終了処理のオーバーライド
	protected void terminateThread() {

	  	return;
	}

	public void run() {
		int messageType;

	  	m_myContext.setRunStatus( 3 );
	  	// Last known run level, kept so that message 0 only acts when the level actually changes.
	  	int status = m_systemBehavior.getSystemRunLevel();
	  	int newStatus = -1;

		boolean isExitThread = false;
		try
		{
	  		m_trace.out(1,getClass().getName().toString(),"ネットワークDOスレッド開始");
		  	while( true ) {

		  		// メッセージ受信まで待機
		  		MessageContainer message = m_myContext.receiveMessage();
	    		// The forced-stop flag is checked after every wake-up, including one that returns
	    		// a null message, so a stop request takes effect as soon as receiveMessage
	    		// returns.
	    		synchronized( m_lock )
	    		{
		  			// 強制停止フラグON
		  			if( m_isExit ) {
		  				m_trace.out(2,getClass().getName().toString(),"スレッド強制停止");
		  				break;
		  			}
	   			}
		  		// A null message only sends the loop back to waiting.
		  		if( message == null ) {
		  			continue; //常駐用のブロック
		  		}
				else {
			  		m_trace.out(1,getClass().getName().toString(),new StringBuffer("メッセージ受信：")
		  				.append(String.valueOf(message.m_messageType))
		  				.append(" 契約オーバー：")
		  				.append(String.valueOf( message.m_boolean1))
		  				.append(" エラー：")
		  				.append(String.valueOf( message.m_boolean2)).toString());
			  		messageType = message.m_messageType;

			  		boolean sendResult = true;

			    	switch( messageType ) {		  		//メッセージタイプで分岐
		  				case 0:   	//システムレベル変更通知
		  					newStatus = message.m_detail;
		  					// A repeated notice of the same level is ignored. Only a change to
		  					// level 1 triggers the PHN-R reset, and only when the link is enabled.
		  					if( newStatus != status ) {
		  						status = newStatus;
		  						if( status == 1 ) {
		  							m_trace.out(1,getClass().getName(),"ネットワークリレー初期化");
								  	if( m_isUNBIEMSEnabled ) {
								  		UNIBEMSPHNRControlManager phnrManager = UNIBEMSPHNRControlManager.getInstance();
								  		phnrManager.doControlUNIBEMSPHNR( null, 2);
								  	}
								  	else {
								  		m_trace.out(2,getClass().getName(),"UNBIEMS非対応");
									}
		  						}

		  					}
		  					break;

			    		case 102:    //ネットワーク下パトライト制御要求
			    			m_trace.out(1,getClass().getName().toString(),"ネットワークDO制御メッセージ受信");
							// m_detail is the alarm level, used as the index into the configured
							// command table; the two flags add the over and error bits in
							// makeSendData.
							doControl( CONTROL_STATUS, message.m_detail, message.m_boolean1, message.m_boolean2);
			    			break;
			    		case 103:    //UNIBEMS PHN-R制御要求
			    			m_trace.out(1,getClass().getName().toString(),"UNIBEMS PHN-R制御メッセージ受信");
						  	if( !m_isUNBIEMSEnabled ) {
								m_trace.out(2,getClass().getName().toString(),"UNIBEMS 連携非対応");
								break;
						  	}

							// One entry per PHN-R channel. Each byte is widened as a signed value,
							// and an entry of 0 leaves that channel untouched.
							int[] opStatus = new int[4];
							//▼値のコピー
							for( int i = 0; i < opStatus.length; i++ ) {
								opStatus[i] = message.m_byte[i];
							}
							//▲値のコピー

							int opType = message.m_detail;
							// 2 = 初期制御
							if( 2 != opType ) {
								if( !m_PHNControlmanager.isPHNRInitialized() ) {
									int[] initStat = m_PHNControlmanager.getPHNRCurrStatus();
									boolean retStat = doControlUNIBEMSPHNR(CONTROL_STATUS, initStat);
									m_PHNControlmanager.finishNetworkOutControl( initStat, 2, retStat, new Date() );
									if( !retStat ) {
										m_trace.out(2,getClass().getName().toString(),"初期制御失敗 → 初期化未完了(次回接続時に再試行)");
										break;
									}
									else {
										m_trace.out(2,getClass().getName().toString(),"初期制御完了");
										m_PHNControlmanager.setPHNRInitFlg( true );
										if( !m_PHNControlmanager.isNeedControl( opStatus, opType ) ) {
											m_trace.out(2,getClass().getName().toString(),"制御不要");
											break;
										}
									}
								}
							}

							// Sends the requested status. An explicit initial request (type 2)
							// that succeeds also sets the init flag, and the outcome is passed to
							// finishNetworkOutControl with the current time.
							boolean retStat = doControlUNIBEMSPHNR(CONTROL_STATUS, opStatus);
							if( 2 == opType &&  retStat ) {
								m_trace.out(2,getClass().getName().toString(),"初期制御完了");
								m_PHNControlmanager.setPHNRInitFlg( true );
							}
							m_PHNControlmanager.finishNetworkOutControl( opStatus, opType, retStat, new Date() );
							break;
			    		case 104:    //ネットワークDO診断（全KEEP_ON）指令
			    			// All-on test: controlLevel is not read for this kind, so the byte is
			    			// 0xFF before masking.
			    			doControl( CONTROL_TEST_ON, 1, false, false);
			    			break;
			    		case 105:    //ネットワークDO診断（全KEEP_OFF）指令
			    			// All-off test: the byte is 0x00 before masking.
			    			doControl( CONTROL_TEST_OFF, 0, false, false);
			    			break;
			    		case 106:    //ネットワークDO診断（切替指定）指令
			    			// An m_detail of 0 writes all bits off, and any other value writes all
			    			// bits on, before masking.
			    			doControl( CONTROL_TEST, message.m_detail, false, false);
			    			break;
			    		case 107:    //ネットワークDO（外部PHN使用）制御指令
			    			// m_detail is written as the raw output byte, merged under the
			    			// inverted mask.
			    			doControl( CONTROL_EXTERNAL, message.m_detail, false, false);
			    			break;
			    		default:
			    			break; 	//定義外の指令に何もしない
			    	}
		    	}

			  	if( isExitThread ) {			// スレッド終了？
				  	break;
			  	}
	  		}
	  		m_trace.out(1,getClass().getName().toString(),"ネットワークDOスレッド終了");
		}
		catch (Exception e) {
        	// Any exception ends the loop for good; the finally block still calls terminate.
        	m_systemLogManager.addErrorLog( this.getClass().getName(), "run", e);
			m_trace.out(3,getClass().getName(),e);
		}
		finally {
	  		terminate();
		}

		return;
	}
  // --------------------------------------------------------------------------------------------------------------------------
 // 		処理名　：　パトライトの制御実施処理
 // 		機能　：パトライトの制御実施を行う
 // --------------------------------------------------------------------------------------------------------------------------
	private boolean doControl( int controlKind, int controlLevel, boolean isCarryover, boolean isError)
	{
		// Sends the same command to every configured address in turn. One failing unit does not
		// stop the others, but it makes the whole call return false. With an empty address list
		// nothing is sent, and the call returns true.
		NetworkDigitalOutSettingContainer container;
		boolean retResult = true;
		container = m_systemSettingManager.getNetworkDigitalOutSetting();
		for ( int ipindex = 0; ipindex < container.m_IPAddressArray.length ; ipindex++ ) {
			try {
				// The shared controller is pointed at address ipindex before each connect, and the
				// finally block closes it whatever happens.
				m_netWorkPatliteController.setTCPIPClientSetting( container, ipindex );
				if( m_netWorkPatliteController.connect() ) {
					byte[] sendData = new byte[2];
					switch (controlKind) {
					  case CONTROL_STATUS:
					case CONTROL_TEST:
					case CONTROL_TEST_ON:
					case CONTROL_TEST_OFF:
						// The 'R' read must succeed first, because getNowStatus supplies the bits
						// that the mask keeps.
						byte[] getStatusCommand= { 'R' };
						if ( m_netWorkPatliteController.sendControlCommand( getStatusCommand ) ) {
							sendData[0] = 'W';
							if( controlKind == CONTROL_TEST_ON ) {
								sendData[1] = (byte)0xFF;

							} else if( controlKind == CONTROL_TEST_OFF ) {
								sendData[1] = (byte)0x00;

							} else if( controlKind == CONTROL_TEST) {
								if( controlLevel == 0) {
									sendData[1] = (byte)0x00;
								} else {
									sendData[1] = (byte)0xFF;
								}

							} else {
								// Alarm status: the byte comes from the level's command plus the
								// over and error bits.
								sendData[1] = makeSendData(controlLevel, isCarryover, isError);
							}
							// マスク外の桁は現在状態を保存
							byte nowstatus = (byte)m_netWorkPatliteController.getNowStatus();
							// Mask bits take the new value, and the others keep the unit's state.
							// Example with mask 0x0F, current 0xA5 and new 0xFF: 0xA0 | 0x0F gives
							// 0xAF.
							byte nowfiltered = (byte)(nowstatus & ~(byte)container.m_digitalOutCommandMask);
							byte sendfiltered = (byte)(sendData[1] & (byte)container.m_digitalOutCommandMask);
							sendData[1] = (byte)(nowfiltered | sendfiltered);
							if( sendData != null ) {

								// パトライト制御コマンドの送信を行う
								if( m_netWorkPatliteController.sendControlCommand( sendData ) ) {
									// Stored as 0 to 255. With several addresses, the value from
									// the last unit written successfully is the one that remains.
									m_systemSettingManager.setNetworkDigitalOutLastStatus( sendData[1] & 0xFF );
								}
								else {
									retResult = false;
									m_trace.out(3, getClass().getName(), "Failed Send Control Command");
								}
							}
						}
						else
						{
							retResult = false;
							m_trace.out(3, getClass().getName(), "Failed Get Now Status");
						}
						break;
					case CONTROL_EXTERNAL:
						getStatusCommand= new byte[]{ 'R' };
						if ( m_netWorkPatliteController.sendControlCommand( getStatusCommand ) ) {
							sendData[0] = 'W';
							sendData[1] = (byte)controlLevel;
							// 制御桁以外を保存
							byte nowstatus = (byte)m_netWorkPatliteController.getNowStatus();
							// Inverse merge: mask 0x0F, current 0xA5 and requested 0x30 give 0x05
							// | 0x30 = 0x35.
							byte nowfiltered = (byte)(nowstatus & (byte)container.m_digitalOutCommandMask);
							byte sendfiltered = (byte)(sendData[1] &  ~(byte)container.m_digitalOutCommandMask );
							sendData[1] = (byte)(nowfiltered | sendfiltered);
							if( sendData != null ) {
								// パトライト制御コマンドの送信を行う
								if( m_netWorkPatliteController.sendControlCommand( sendData ) ) {
									m_systemSettingManager.setNetworkDigitalOutLastStatus( sendData[1] & 0xFF );
								}
								else {
									retResult = false;
									m_trace.out(3, getClass().getName(), "Failed Send Control Command");
								}
							}
						}
						else
						{
							retResult = false;
							m_trace.out(3, getClass().getName(), "Failed Get Now Status");
						}
						break;
					}
				}
				else {
					retResult = false;
					m_trace.out(3, getClass().getName(), "Failed To Connect Patlite");
				}
			} catch (Exception e) {
				// An exception, including a bad alarm-level index in makeSendData, counts as a
				// failure for this unit only, and the loop moves on to the next address.
				retResult = false;
				m_systemLogManager.addErrorLog( this.getClass().getName(), "doControl", e);
				m_trace.out(3, getClass().getName(), "Failed To Patlite Control");
			}
			finally {
				m_netWorkPatliteController.close();
			}
		}
		// The error count rises by one per failed call, not per failed unit, and any fully
		// successful call clears it.
		if( ! retResult) {
			m_alarmEventManager.AddPHNControlErrCount();
		}
		else {
			m_alarmEventManager.ClearPHNControlErrCount();
		}
		return retResult;
	}

	// --------------------------------------------------------------------------------------------------------------------------
// 		処理名　：　PHN-Rの制御実施処理
// 		機能　：UNIBEMS PHN-Rの制御実施を行う
// --------------------------------------------------------------------------------------------------------------------------
	private synchronized boolean doControlUNIBEMSPHNR( int controlKind, int[] opStatus)
	{
		// Serialised on this object. Walks channels 1 to 4 one at a time over the shared
		// controller. A skipped channel is not a failure, while a failed connect, read or write
		// makes the result false without stopping later channels. An exception stops the remaining
		// channels.
		NetworkPatliteSettingContainer container = null;
		boolean retResult = true;
		m_trace.out(1, getClass().getName(), "PHN-R制御開始");

		// Anything but a four-entry array is refused before any connection is made.
		if( null == opStatus
			|| 4 != opStatus.length ) {
			m_trace.out(2, getClass().getName(), "制御ステータス配列エラー");
			return false;
		}

		try {
			container = new NetworkPatliteSettingContainer();
			UNIBEMSPHNRSettingContainer phnSetting;
			for( int chn = 0; chn < 4; chn++ ) {
				// Status 0 means keep, so the channel is not contacted.
				if( opStatus[chn] == 0 ) {
					m_trace.out(1, getClass().getName(), new StringBuffer("[CH ").append(chn+1).append(" ] KEEP").toString() );
					continue;
				}
				phnSetting = m_PHNControlmanager.getSetting(chn + 1);
				// The container is reused across channels, so the address and port are overwritten
				// before the empty-address check.
				container.m_IPAddressArray[0] = phnSetting.m_IPAddress;
				container.m_portNo = phnSetting.m_port;

				if( null == phnSetting.m_IPAddress
					|| 0 == phnSetting.m_IPAddress.length() ) {
					m_trace.out(1, getClass().getName(), new StringBuffer("[CH").append(chn+1).append("] is not set IP address -> KEEP").toString() );
					continue;
				}

				m_netWorkPatliteController.setTCPIPClientSetting( container, 0 );
				if( m_netWorkPatliteController.connect() ) {
					m_trace.out(1, getClass().getName(), new StringBuffer("[CH").append(chn+1).append("] connected.").toString() );
					byte[] sendData = new byte[2];
					// Both callers pass CONTROL_STATUS, the only kind this switch handles.
					switch (controlKind) {
						  case CONTROL_STATUS:
							byte[] getStatusCommand= { 'R' };
							// On a failed read the connection is closed and the channel gets no
							// write.
							if( ! m_netWorkPatliteController.sendControlCommand( getStatusCommand ) ) {
								retResult = false;
								m_trace.out(3, getClass().getName(), new StringBuffer("[CH").append(chn+1).append("] get status fail!").toString() );
								m_netWorkPatliteController.close();
								break;
							}
							// Masked to 0 to 255 so the signed byte from the unit becomes a plain
							// bit pattern.
							int now = m_netWorkPatliteController.getNowStatus() & 0x000000FF;
							m_trace.out(1, getClass().getName(), new StringBuffer("現在状態[CH").append(chn+1).append("] ").append(Integer.toString(now,16)).toString() );
							// Status 2 (CONTROL_TEST) picks the channel's ON pattern, and any
							// other non-zero status picks its OFF pattern. KEEP positions in the
							// pattern take the current bit.
							sendData[0] = 'W';
							// KEEP指定のビットは現在状態を維持
							sendData[1] = makeUNIBEMSSendData(now, (opStatus[chn] == CONTROL_TEST ? phnSetting.m_patternON : phnSetting.m_patternOFF) );
							m_trace.out(1, getClass().getName(), new StringBuffer("[CH").append(chn+1).append("] ").append("current:").append(m_netWorkPatliteController.getNowStatus()).append(" / control:").append(sendData[1]).toString() );
							if( ! m_netWorkPatliteController.sendControlCommand( sendData ) ) {
								retResult = false;
								m_trace.out(3, getClass().getName(), new StringBuffer("[CH").append(chn+1).append("] send command fail!").toString() );
							}
							// Closed after each channel; a 200 ms pause then follows before the
							// next channel is contacted.
							m_netWorkPatliteController.close();
							break;
					}
					//▼コントローラ用Wait
					sleep(200);
					//▲コントローラ用Wait
				}
				else {
					retResult = false;
					m_trace.out(3, getClass().getName(), "Failed To Connect UNIBEMS PHN-R");
				}
			}
		} catch (Exception e) {
			retResult = false;
			m_systemLogManager.addErrorLog( this.getClass().getName(), "doControlUNIBEMSPHNR", e);
			m_trace.out(3, getClass().getName(), "Failed To UNIBEMS PHN-R Control");
			// Closes whatever connection was open when the exception was raised.
			m_netWorkPatliteController.close();
		}
		return retResult;
	}

    /********************************************************************************/
    // 処理:  現状態へ制御情報を反映して送信データCreate
    // 引数： nowState = 現在状態(1Byte)
    // 引数： controlPattern = 制御情報配列(bit単位の状態 KEEP_OFF=0,KEEP_ON=1,KEEP=2)
    // 戻値： 現在状態へ制御を適用したデータ(KEEPしない部分を反映)
    /********************************************************************************/
	private byte makeUNIBEMSSendData( int nowState, int[] controlPattern ) {
		// Converts the current byte to one entry per bit through the manager's string forms,
		// overlays the pattern, and converts back. Entries of 2 copy the current bit, and 0 or 1
		// are taken as given. For example, pattern [1,2,0] over current [0,1,1] gives [1,1,0]. The
		// result length follows controlPattern.
		UNIBEMSPHNRControlManager mng = UNIBEMSPHNRControlManager.getInstance();
		int[] now = mng.getControlPatternArray( mng.getBitPatternStr( nowState ) );
		int[] send = new int[controlPattern.length];
		for( int i = 0; i < send.length; i++ ) {
			if( CONTROL_TEST == controlPattern[i] ) {
				send[i] = now[i];
			}
			else {
				send[i] = controlPattern[i];
			}
		}
		return  (byte)mng.getBitPatternVal( mng.getControlPatternStr( send ) );
	}

	// --------------------------------------------------------------------------------------------------------------------------
 // 		処理名　：　制御コマンドの取得処理
 // 		機能　：パトライトの制御コマンドの生成を行う
 // --------------------------------------------------------------------------------------------------------------------------
	private byte makeSendData(int alarmlevel, boolean isCarryover, boolean isError)
	{
		// ORs the configured command for the level with the over and error bits as flagged.
		// Example: command 0x01, over 0x10 and error 0x20 with both flags set gives 0x31.
		// alarmlevel must be a valid index into m_digitalOutCommand.
		byte byteData = 0;
		NetworkDigitalOutSettingContainer container;
		container = m_systemSettingManager.getNetworkDigitalOutSetting();
	    if( isCarryover  ) {
			if ( isError ) {
				byteData = (byte)((byte)container.m_digitalOutCommand[alarmlevel] | (byte)container.m_digitalOutCommandOver | (byte)container.m_digitalOutCommandError);
			} else {
				byteData = (byte)((byte)container.m_digitalOutCommand[alarmlevel] | (byte)container.m_digitalOutCommandOver);
			}

		} else {
			if ( isError ) {
				byteData = (byte)((byte)container.m_digitalOutCommand[alarmlevel] | (byte)container.m_digitalOutCommandError);
			} else {
				byteData = (byte)container.m_digitalOutCommand[alarmlevel];
			}

		}
		m_trace.out( 1, getClass().getName().toString() + "/" + "makeSendData", new StringBuffer("制御レベル：").append(String.valueOf(alarmlevel) ).append(" 契約オーバー：").append(String.valueOf(isCarryover) ).toString());
		m_trace.out( 1, getClass().getName().toString() + "/" + "makeSendData", new StringBuffer("制御コマンド：").append(String.valueOf(byteData)).toString());
	    return byteData;
	}

	private byte getStopBuzzerCommand(byte nowData)
	{
		// Clears bits 0x10 and 0x08 and keeps the rest; for example, 0x1F becomes 0x0F and then
		// 0x07.
		byte sendData = 0;
	  	sendData = (byte)(nowData & (byte)0xEF);
	  	sendData = (byte)(sendData & (byte)0xF7);
		return sendData;
	}

	private byte getStartBuzzerCommand(byte nowData,int buzzerType)
	{
		// Type 1 sets bit 0x10, type 2 sets bit 0x08, and any other type returns the input
		// unchanged; for example, 0x01 with type 2 gives 0x09.
		byte sendData = 0;
	    switch( buzzerType ) {
	    	case 1:
	    		sendData = (byte)(nowData | (byte)0x10);
	    		m_trace.out( 1, getClass().getName(), "Create BuzzerLv2 Command");
	    		break;
	    	case 2:
	    		sendData = (byte)(nowData | (byte)0x08);
	    		m_trace.out( 1, getClass().getName(), "Create BuzzerLv3 Command");
	    		break;
	    	default:
	    		sendData = nowData;
	    		break;
	    }
	    return sendData;
	}

	// --------------------------------------------------------------------------------------------------------------------------
 //		処理名　：　タイマー設定処理
 //		機能　：　指定のタイマーを設定する
 // --------------------------------------------------------------------------------------------------------------------------
	private void setTimer(int timerID) {
		// Deleting first means the timer restarts from the value m_systemBehavior gives for this
		// ID.
		deleteTimer(timerID);
		m_timerManager.setTimer( timerID, m_systemBehavior.getTimerValue(timerID) );
		m_trace.out(1,getClass().getName(),new StringBuffer("[TIMER_SETTING] -> TimerID:#").append(Integer.toString(timerID)).toString());

	}

	// --------------------------------------------------------------------------------------------------------------------------
 // 		処理名　：　タイマー削除処理
 // 		機能　：　指定のタイマーを削除する
 // --------------------------------------------------------------------------------------------------------------------------
	private void deleteTimer(int timerID) {
		// Also called by setTimer before every start, so each start is logged as a delete followed
		// by a setting.
		m_timerManager.deleteTimer(timerID);
		m_trace.out(1,getClass().getName(),new StringBuffer("[TIMER_DELETE] -> TimerID:#").append(Integer.toString(timerID)).toString());
	}
}
