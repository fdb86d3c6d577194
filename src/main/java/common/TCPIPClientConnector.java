/*
 * Wraps one TCP socket, either opened by connect() to a set address and port or handed in already
 * connected, and offers several read and send forms over it. Text goes both ways in MS932;
 * received text passes through a BufferedReader cached per socket by getReader(), while byte reads
 * go straight to the socket's input stream. Address, port and timeout must be set before
 * connect(). Sends log and rethrow failures as RuntimeException, while reads report failures
 * through return values.
 */
package common;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * TCPIP client
 *
 */
public class TCPIPClientConnector extends TCPIPConnector implements Cloneable{
   /**
    * Size of each chunk read by the StringBuffer form of read.
    */
   private static final int MAX_DATA = 1024;
   private static final String CHAR_SETTING = "MS932";
   private Socket m_socket;
   /**
    * Stays empty for sockets passed to the constructor; getRemoteIpAddress then falls back to the
    * socket's peer address.
    */
   private String m_ipAddress;
   private int    m_port;

   /**
    * Used as the connect timeout in connect(); it starts at 0, which Socket.connect treats as
    * waiting without limit. The read methods take their own wait time.
    */
   private int m_receiveTimeOut;

   private Trace m_trace;
   private SystemLogManager m_systemLogManager;
   /**
    * Cached reader, paired with the socket it was built on in the next field; getReader rebuilds
    * it whenever m_socket is a different object.
    */
   private BufferedReader m_reader;
   private Socket m_readerSocket;
//--------------------------------------------------------------------------------------------------
   public TCPIPClientConnector() {
       m_trace = Trace.getInstance();
       m_systemLogManager = SystemLogManager.getInstance();
       initialize();
   }
   /**
    * コンストラクタ
    * @param clientSocket Socket
    */
   public TCPIPClientConnector(Socket clientSocket) {
      m_trace = Trace.getInstance();
      m_systemLogManager = SystemLogManager.getInstance();
      // initialize() runs before the socket is stored, so an accepted connection keeps an empty
      // address and port 0.
      initialize();
      m_socket = clientSocket;
   }


    /**
     * 初期化
     */
    public void initialize() {
      m_ipAddress = "";
      m_port = 0;
    }


   /**
    * 接続を行う
    */
   public boolean connect(){
       boolean retResult = false;

       try {
           // A fresh Socket replaces any earlier one without closing it; because it is a new
           // object, getReader builds a new reader for it.
           m_socket = new Socket();

            try {
                m_socket.connect(new InetSocketAddress(m_ipAddress,m_port),m_receiveTimeOut);
                retResult = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            m_systemLogManager.addErrorLog(getClass().getName(),
                                           ("connect IP = " +
                                           m_ipAddress) , e);
            m_trace.out(3,getClass().getName(), "Failed To Connect");
        }
       return retResult;
   }
//--------------------------------------------------------------------------------------------------
   /**
    * 接続されているかどうかの判断
    * @return boolean
    */
   public boolean isConnected() {
      boolean isConnect = false;
      try {

         if (m_socket != null) {
            // Socket.isConnected reports whether the socket was ever connected, so it stays true
            // after the peer closes; it turns false here only after close() clears m_socket.
            isConnect = m_socket.isConnected();
         }
      }
      catch (Exception e) {
          m_systemLogManager.addErrorLog(getClass().getName(),
				  "isConnected", e) ;
          m_trace.out(3,getClass().getName(), e) ;
      }
      return isConnect;
   }
//--------------------------------------------------------------------------------------------------
   /**
    * Ip addressセット
    * @param address String
    */
   public void setIpAddress(String address) {
      m_ipAddress = address;
   }
//--------------------------------------------------------------------------------------------------
   /**
    * Port セット
    * @param port int
    */
   public void setPort(int port) {
      m_port = port;
   }
//--------------------------------------------------------------------------------------------------

    /**
     * ソケット受信待ち時間設定を行う
     * @param timeOut
     */
    public void setReceiveTimeOut(int timeOut){
        m_receiveTimeOut = timeOut;
    }
//--------------------------------------------------------------------------------------------------
    /**
     * Remote IP Address取得
     * @return String
     */
    public String getRemoteIpAddress(){
        String ipaddress = "";
        try {

            // An address set by setIpAddress wins even when the held socket came from the
            // constructor; only an empty address asks the socket for its peer.
            if(m_ipAddress.equals("")){
                     //Socketに接続しているIPAddressを取得する
                    ipaddress = m_socket.getInetAddress().getHostAddress();
            }
            else{
                 //m_ipAddressに設定されているIPAddressを取得する。
                 ipaddress = m_ipAddress;
            }
        }
        catch (Exception e) {
            m_systemLogManager.addErrorLog(getClass().getName(),
                    "getRemoteIpAddress", e) ;
            m_trace.out(3,getClass().getName(), e) ;
        }
        return ipaddress;
    }
//--------------------------------------------------------------------------------------------------
   /**
    * データの受信を行う、受信状態を返す（受信待ち時間は100ms固定）
    * @param receiveBuf byte[]
    * @param realSize 受信バイト数を realSize[0] に返す
    *
    * @return 0：正常、2:相手から終了きた、3:ソケットタイムアウト、4:その他エラー
    */
   public int read(int waitTime,byte[] receiveBuf, int hopeSize, int[] realSize){
        int status = -1;


      try {
          // The timeout is set on every call because another read form may have left a different
          // value on the same socket.
          m_socket.setSoTimeout(100);
			  InputStream inputStr = m_socket.getInputStream();

			  realSize[0] = inputStr.read(receiveBuf, 0, hopeSize);
          if (realSize[0] == -1) {
            status =  2;
		  }else{
                  status =  0;
          }

        } catch (SocketTimeoutException e){
            status = 3;
        } catch (IOException e){
            status =  2;
        } catch (Exception e) {
            status =  4;
            m_systemLogManager.addErrorLog(getClass().getName(),
                    "read", e);
             m_trace.out(3,getClass().getName(), e);
      }
        return status;
   }

    /**
     * データの受信を行う、受信バイト数を返す
     * @param receiveBuf byte[]
     * @return int
     */
    public int read(int waitTime,byte[] receiveBuf) throws Exception{
        int realSize = -1;

        try {
            // A waitTime of 0 blocks until data arrives; end of stream and any exception,
            // including a timeout, both give -1.
            m_socket.setSoTimeout(waitTime);
            InputStream inputStr = m_socket.getInputStream();
            realSize = inputStr.read(receiveBuf);

        } catch (Exception e) {
            realSize = -1;
        }

        return realSize;
   }
//--------------------------------------------------------------------------------------------------
    /**
     * データの受信を行う、受信文字数を返す
     * @param receiveBuf char[]
     * @return int
     */
    public int read(int waitTime,char[] receiveBuf) throws Exception{
        int realSize = -1;

        try {
            m_socket.setSoTimeout(waitTime);
            // Reads through the cached reader, so characters it buffered on an earlier call come
            // first; bytes it has read ahead are not seen by the byte read forms.
            BufferedReader inputStrReader = getReader();
            realSize = inputStrReader.read(receiveBuf);

        } catch (Exception e) {
            realSize = -1;
        }

        return realSize;
   }
    /**
     * データの受信を行う、受信文字数を返す
     * @param strBuff StringBuffer
     * @return int
     */
    public int read(int waitTime,StringBuffer strBuff) throws Exception{
        
        int readSize = 0;
        int startLength = strBuff.length();
        
        try {
             m_socket.setSoTimeout(waitTime);
            BufferedReader buffReader = getReader();
            char[] receiveBuff;
            boolean isRead;
            do{
                receiveBuff = new char[MAX_DATA];
                
                // At end of stream read returns -1 and the append below throws for the negative
                // length, so the catch returns -1; a timeout on the first pass returns 0.
                readSize = buffReader.read(receiveBuff);
                
                strBuff.append(receiveBuff , 0 , readSize);
                
                // Loops only while the reader says more can be read without blocking, so a message
                // that arrives in several pieces may need several calls.
                isRead = buffReader.ready();
                
            }while(isRead) ;
            
            if( -1 != readSize ){
                // The result counts only the chars appended by this call, not text held before it.
                // For example, 10 existing chars plus 5 received returns 5.
                readSize = strBuff.length() - startLength;
            }
          return readSize;  
        } catch (Exception e) {
           return readSize;
        }
    }

//--------------------------------------------------------------------------------------------------
   /**
    * パケット送信
    * @param data byte[]
    * @param length int
    */
   public void sendPacket(byte[] data,int length) {

      try {

         //Socket 出力ストリームの取得
         OutputStream outputStr = m_socket.getOutputStream();
         // Writes straight to the socket's output stream; any exception is logged and rethrown
         // unchecked.
         outputStr.write(data,0,length);
      }
      catch (Exception e) {
          m_systemLogManager.addErrorLog(getClass().getName(),
                                         "sendPacket", e);
          m_trace.out(3,getClass().getName(), "Error Send Data");
        throw new RuntimeException(e);

      }
   }
//--------------------------------------------------------------------------------------------------
    /**
    * パケット送信
    * @param data String
    */
   public void sendPacket(String data) {
       
      try {
          
         //Socket 出力ストリームの取得
         BufferedWriter buffWriter = new BufferedWriter(new OutputStreamWriter(m_socket.getOutputStream(),CHAR_SETTING));
         buffWriter.write(data);
         buffWriter.flush();
      }
       catch (Exception e) {
           m_systemLogManager.addErrorLog(getClass().getName(),
                                          "sendPacket", e);
           m_trace.out(3,getClass().getName(), "Error Send Data");
           throw new RuntimeException(e);
       }
   }
//--------------------------------------------------------------------------------------------------
   /**
    * ソケット閉じる
    */
   public void close() {
      try {
         // With no socket this throws NullPointerException, which the catch does not take, so it
         // reaches the caller after the finally block.
         m_socket.close();
      }
      catch (IOException e) {
         m_trace.out(3,getClass().getName(), e);
      }
      finally {
         // Cleared even when close fails, so later reads and sends fail until connect() makes a
         // new socket, and isConnected returns false.
         m_socket = null;
      }
   }

    private BufferedReader getReader() throws IOException {
        // Compared by identity, so a reader is reused only for the exact socket it wraps.
        if (m_reader == null || m_readerSocket != m_socket) {
            m_reader = new BufferedReader(new InputStreamReader(m_socket.getInputStream(),CHAR_SETTING));
            m_readerSocket = m_socket;
        }
        return m_reader;
    }

    public Object clone() {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }
}
