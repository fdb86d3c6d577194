/*
 * Drives a networked light or digital-output device over TCP. A setTCPIPClientSetting overload
 * builds a connector from one address of a settings container, connect opens the link with
 * retries, sendControlCommand writes a command packet and waits for one reply per attempt, and
 * close drops the connector. Each reply goes through doReceive and checkReceiveDataKind: an ACK or
 * a status reply counts as success, and a status reply also stores the device state that
 * getNowStatus returns. The connector field is null until a setup call succeeds and again after
 * close, so the order setup, connect, send, close must be kept.
 */
package alarm;

import common.SystemLogManager;
import common.TCPIPClientConnector;
import common.Trace;

import java.io.IOException;
import java.net.SocketTimeoutException;

import systemSetting.NetworkDigitalOutSettingContainer;
import systemSetting.NetworkPatliteSettingContainer;

/**
 * <p>Title: NetworkPatliteController</p>
 * <p>Description: UNIBEMS PHNR パトライトのコントロールクラス</p>
 */
public class NetworkPatliteController
{
    /**
     * Size of the buffer that each doReceive call allocates for one reply.
     */
    private static final int   MAX_DATA = 1024;

    // 送信コマンド
    public static final byte COMMAND_SEND_INIT                  =  (byte)0;
    public static final byte COMMAND_SEND_ACTIVE                =  (byte)87;
    public static final byte COMMAND_SEND_POWERUSAGE            =  (byte)80;
    public static final byte COMMAND_SEND_DATE                  =  (byte)84;
    public static final byte COMMAND_GET_STATUS                 =  (byte)82;
    public static final byte COMMAND_TEST_PHN                   =  (byte)232;
    public static final byte COMMAND_TEST_PHNR                  =  (byte)255;

    // バザー鳴動タイプ
    public static final byte COMMAND_START_BUZZER_PI_PI         =  (byte)16;
    public static final byte COMMAND_START_BUZZER_PIPIPI        =  (byte)8;

    // Buzzer Sound Kind
    public static final int  BUZZER_TYPE_PI_PI                  =  1;
    public static final int  BUZZER_TYPE_PIPIPI                 =  2;


    private static final String COMMAND_ACK                     =  "ACK";
    private static final String COMMAND_NAK                     =  "NAK";
    /**
     * Results of checkReceiveDataKind; RESPONSE_KIND_NAK stands for any reply that is neither ACK
     * nor a status reply.
     */
    private static final int RESPONSE_KIND_GET_STATUS           =  1;
    private static final int RESPONSE_KIND_ACK                  =  0;
    private static final int RESPONSE_KIND_NAK                  =  -1;

    /**
     * Created by a setTCPIPClientSetting overload and set to null by close; connect,
     * sendControlCommand and doReceive all use it, so a setup call must come first.
     */
    private TCPIPClientConnector                  m_clientConnector;
    private Trace                                 m_trace;
    private SystemLogManager                      m_systemLogManager;
    private int                                   m_receiveTimeOut;
    /**
     * Retry limit shared by connect and sendControlCommand; both loops run from 0 through this
     * value inclusive, so the default 5 allows 6 attempts.
     */
    private int                                   m_retryCount;
    /**
     * Second byte of the latest status reply, kept across calls; it starts at 0 and changes only
     * when doReceive classifies a reply as a status reply.
     */
    private int                                   m_beforeAlarmStatus;


/**
 * <p>Description constractor</p>
 */
    public NetworkPatliteController()
    {
        m_trace                                   = Trace.getInstance();
        m_systemLogManager                        = SystemLogManager.getInstance();
        m_retryCount                              = 5;
        m_receiveTimeOut                          = 1000;
        m_beforeAlarmStatus                       = 0x00;
    }

/**
 * <p>Description 最後に受信した状態を返す</p>
 * @return int
 */
    public int getNowStatus()
    {
        return m_beforeAlarmStatus;
    }

/**
 * <p>Description TCP/IPクライアントのセットアップ</p>
 * @param  container NetworkPatliteSettingContainer
 * @param  index int  IPアドレス配列のインデックス
 * @return boolean
 */
    public boolean setTCPIPClientSetting(NetworkPatliteSettingContainer container, int index)
    {
        try
        {
            // An index at or past the end is rejected without logging. A negative index or a null
            // container throws instead, is logged by the catch, and also gives false.
            if(container.m_IPAddressArray.length <= index)
                return false;

            // Replaces any earlier connector object; closing an earlier connection is left to
            // close().
            m_clientConnector = new TCPIPClientConnector();
            m_clientConnector.setIpAddress(container.m_IPAddressArray[index]);
            m_clientConnector.setPort(container.m_portNo);
            m_clientConnector.setReceiveTimeOut(m_receiveTimeOut);
            return true;
        }
        catch (Exception e)
        {
            m_systemLogManager.addErrorLog(getClass().getName(),"setTCPIPClientSetting",e);
        }

        return false;
    }


/**
 * <p>Description TCP/IPクライアントのセットアップ</p>
 * @param  container NetworkDigitalOutSettingContainer
 * @param  index int  IPアドレス配列のインデックス
 * @return boolean
 */
    public boolean setTCPIPClientSetting(NetworkDigitalOutSettingContainer container, int index)
    {
        try
        {
            // Same steps as the NetworkPatliteSettingContainer overload, reading the address list
            // and port from a digital-output settings container.
            if(container.m_IPAddressArray.length <= index)
                return false;

            m_clientConnector = new TCPIPClientConnector();
            m_clientConnector.setIpAddress(container.m_IPAddressArray[index]);
            m_clientConnector.setPort(container.m_portNo);
            m_clientConnector.setReceiveTimeOut(m_receiveTimeOut);
            return true;
        }
        catch (Exception e)
        {
            m_systemLogManager.addErrorLog(getClass().getName(),"setTCPIPClientSetting",e);
        }

        return false;
    }


/**
 * <p>Description 接続処理</p>
 * @return boolean
 */
    public boolean connect()
    {
        boolean retResult = false;
        int retryCount = 0;

        try
        {
            // With the default limit of 5, a device that never accepts gets 6 connect calls before
            // false is returned; any exception, such as a null connector, ends the loop at once
            // and also gives false.
            while(retryCount <= m_retryCount)
            {
                if(!m_clientConnector.connect())
                {
                    m_trace.out(2, getClass().getName(), "Patlite Control Connect Retry -> " + retryCount);
                    retryCount++;
                    continue;
                }

                m_trace.out(1, getClass().getName(), "Succsessed Connect Patlite");
                retResult = true;
                break;
            }
        }
        catch(Exception e)
        {
            retResult = false;
            m_systemLogManager.addErrorLog(getClass().getName(),"connect",e);
            m_trace.out(3, getClass().getName(), "Error Connect Patlite");
        }

        return retResult;
    }



/**
 * <p>Description 送信処理</p>
 * @return boolean
 */
    public boolean sendControlCommand(byte[] sendData)
    {
        // NAK受信は失敗として扱う
        return sendControlCommand(sendData, false);
    }

/**
 * <p>Description 送信処理</p>
 * @return boolean
 */
    public boolean sendControlCommand(byte[] sendData, boolean nakEnable)
    {
        boolean retResult = false;

        // A link that is not connected fails at once with no retries, so connect must have
        // succeeded first.
        if(!m_clientConnector.isConnected())
            return retResult;

        int retryCount = 0;

        // Each pass resends the whole packet and waits for one reply. A failed reply check and an
        // exception each use up one attempt, so there are at most m_retryCount + 1 sends, 6 by
        // default.
        while(retryCount <= m_retryCount)
        {
            try
            {
                m_clientConnector.sendPacket(sendData, sendData.length);
                // nakEnable decides whether a reply classed as NAK still counts as delivered.
                if(!doReceive(nakEnable))
                {
                    m_trace.out(2, getClass().getName(), "Patlite Control Command SendRetry -> " + retryCount);
                    retryCount++;
                    continue;
                }
                else
                {
                    retResult = true;
                    m_trace.out(1, getClass().getName(), "Send Patlite Control -> ", sendData.length, sendData);
                    break;
                }
            }
            catch(Exception e)
            {
                m_trace.out(2, getClass().getName(), "Patlite Control Command SendRetry -> " + retryCount);
                retryCount++;
            }
        }

        // After 6 failed attempts retryCount is 6, which reaches the limit, so the overrun is
        // traced.
        if(retryCount >= m_retryCount)
            m_trace.out(3, getClass().getName(), "Send Control Command Retry Over");

        return retResult;
    }




/**
 * <p>Description ソケットクローズ処理</p>
 */
    public void close()
    {
        try
        {
            // After this the connector is gone, so a setup call is needed before connect can be
            // used again; an exception here is only logged.
            m_clientConnector.close();
            m_clientConnector = null;
        }
        catch(Exception e)
        {
            m_systemLogManager.addErrorLog(getClass().getName(),"close",e);
            m_trace.out(3, getClass().getName(), e);
        }
    }

/**
 * <p>Description 受信処理</p>
 * @return boolean
 */
    private boolean doReceive()
    {
        return doReceive(false);
    }

/**
 * <p>Description 受信処理</p>
 * @return boolean
 */
    private boolean doReceive(boolean nakEnable)
    {
        boolean result = false;
        int realSize = -1;
        // 0:正常 2:切断/IOエラー 3:タイムアウト 4:その他のエラー
        int status = -1;

        try
        {
            // A fresh zeroed buffer per call means every byte past realSize is 0, which matters
            // for the status byte read below.
            byte receiveBuff[] = new byte[MAX_DATA];
            try
            {
                // A realSize of -1 is taken as the peer having closed the stream, the same status
                // as an IOException.
                realSize = m_clientConnector.read(1000, receiveBuff);

                if(realSize == -1)
                    status = 2;
                else
                    status = 0;
            }
            catch(SocketTimeoutException ste1)
            {
                // A timeout is not written to the error log; it only fails this attempt so that
                // the caller's loop retries.
                status = 3;
            }
            catch(IOException ie1)
            {
                status = 2;
                m_systemLogManager.addErrorLog(getClass().getName(),"doReceive",ie1);
            }
            catch (Exception e)
            {
                status = 4;
                m_trace.out(3, getClass().getName(), e.getMessage());
            }

            // Only status 0 can produce true; every other status gives false.
            switch(status){
                case 0:
                    // Decoded with the platform default charset; a realSize of 0 gives an empty
                    // string, which checkReceiveDataKind reports as NAK.
                    String receiveData = new String(receiveBuff, 0, realSize);
                    int responseKind = checkReceiveDataKind(receiveData);
                    switch(responseKind){
                        case RESPONSE_KIND_ACK:
                            result = true;
                            break;
                        case RESPONSE_KIND_NAK:
                            // When nakEnable is true, any reply that is not ACK or a status reply
                            // is accepted, because checkReceiveDataKind maps all such replies to
                            // NAK.
                            result = nakEnable ? true : false;
                            break;
                        case RESPONSE_KIND_GET_STATUS:
                            // The byte after the leading command byte is the device state. A
                            // one-byte reply leaves it 0 from the fresh buffer, and a byte of 0x80
                            // or more is sign-extended to a negative int.
                            m_beforeAlarmStatus = receiveBuff[1];
                            result = true;
                            break;
                        default:
                            result = false;
                            break;
                    }

                    break;

                case 1:
                    result = false;
                    break;

                case 2:
                    result = false;
                    break;

                case 3:
                    result = false;
                    break;

                case 6:
                    result = false;
                    break;

                default:
                    result = false;
                    break;
            }
        }
        catch (Exception e)
        {
            m_trace.out(2, getClass().getName(), e.getMessage());
            result = false;
        }

        return result;
    }

/**
 * <p>Description 対象装置からの受信データを判別する</p>
 * <p>--------：RESPONSE_KIND_GET_STATUS　：　現在の状態取得の受信ステータス[82][__DecimalData__]
 * <p>ACK    ：RESPONSE_KIND_ACK          ：　対象装置からのACK（処理に成功した場合に送信されてくるデータ）
 * <p>上記以外：RESPONSE_KIND_NAK          ：　NAKを含むその他のデータ
 * @param    receiveData  String
 * @return int
 */
    private int checkReceiveDataKind(String receiveData)
    {
        // Starting from NAK means a decode failure or an empty reply is classed as NAK.
        int retResult = RESPONSE_KIND_NAK;
        byte[] byteData;

        try
        {
            // Only the first character is compared with the status command byte; an empty string
            // makes substring throw, and the catch then leaves NAK.
            byteData = receiveData.substring(0, 1).getBytes("UTF-8");

            if(byteData[0] == COMMAND_GET_STATUS)
                retResult = RESPONSE_KIND_GET_STATUS;
            else if(COMMAND_ACK.equals(receiveData))
                retResult = RESPONSE_KIND_ACK;
            else
                retResult = RESPONSE_KIND_NAK;
        }
        catch(Exception e)
        {
            m_systemLogManager.addErrorLog(getClass().getName(),"checkReceiveDataKind",e);
            m_trace.out(2, getClass().getName(), e.getMessage());
        }

        return retResult;
    }

}
