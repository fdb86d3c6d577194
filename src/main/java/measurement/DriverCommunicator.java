/*
 * Sends one line of text to a driver over a new TCP connection on each call and reads one line
 * back. It also wraps the driver commands searchROM, get_hwaddr, rescan and set in small template
 * objects. Each template asks isDriverEnabled first. When the driver is enabled, it sets the
 * shared m_timeout and m_connectTimeout to its own values, runs the command and restores the old
 * values in a finally block. Otherwise it only writes a trace line. RetryTemplate repeats a
 * command every five seconds after a connect failure, until a per-command number of seconds has
 * passed since the first attempt.
 */
package measurement;

import common.IxneNoManager;
import common.SystemBehavior;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Date;

import ixneNo.MicroLANContainer;

/**
 * <p>ドライバとの通信を担当するコンポーネントです。</p>
 * <p>主な仕事はTCPソケットのオープンやクローズを行う。</p>
 * <p>文字列を1件送信し、文字列を1件受信します。</p>
*/
public abstract class DriverCommunicator extends DriverCommandBase2
implements DriverCommunicatorIF {
    /** コネクションタイムアウトのデフォルト値（msec）。 */
    public static final int CONNECTTIMEOUT_DEFAULT = 1400;

    /** ドライバコンポーネントにつながるＩＰアドレス */
    protected String m_toIpAddress = "";
    /** ドライバコンポーネントにつながるTCPポート番号 */
    protected String m_toTcpPortNo = "";

    // コマンド送信のたびに生成し、送受信後にクローズする
    private  Socket m_socket = null;
    /**
	 * ソケットタイムアウト（msec）。
	*/
    protected int m_timeout = 3000;

    /** コマンド送信用ストリーム */
    private BufferedWriter m_out = null;

    /** ソケットコネクションタイムアウト（msec）。 */
    protected int m_connectTimeout = CONNECTTIMEOUT_DEFAULT;

    /**
     * カテゴリ１センサ判定フィーチャーコンフィグ
    */
    protected  MeasurementSensorCat2FeatureConfigFactory.MeasurementSensorCat1
    m_sensorFC = MeasurementSensorCat2FeatureConfigFactory.getInstance().
    createAndCast(SystemBehavior.getInstance().m_sensorFC);

    /** searchROMコマンドの具象クラスインスタンスを保持する。 */
    protected SearchROMDrvCmd m_seachROMDrvcmd = new SearchROMDrvCmd(this);
    /** gethwaddrコマンドの具象クラスインスタンスを保持する。 */
    protected GetHwaddrDrvCmd m_gethwaddrDrvcmd = new GetHwaddrDrvCmd(this);

    /**
     * コンストラクタ。タイムスタンプを初期化する。
     */
    public DriverCommunicator() {
        // Instance field initializers run before this body, including m_dataTimeStamp (declared
        // further down) and the two command objects, so the Date already exists and is only reset
        // to epoch 0 here.
        m_dataTimeStamp.setTime(0L);
    }

   public void initialize2() {
       // Delegates to the inherited setEco3MacAddrPartofSensorID; nothing else is set up here.
       setEco3MacAddrPartofSensorID();
   }

   /**
	* <p>センサ設定を取得する。</p>
	*/
    public void setDrvTcpipAddInfo_SensrStngMng(MicroLANContainer IDCh) {
       // Looks up the setting for the given channel through the IxneNoManager singleton; this
       // method does not keep or use the returned value.
       IxneNoManager.getInstance().getIxneNo(IDCh);
    }
    /**
     * <p>IPアドレスとポート番号の初期値をセットする。</p>
     */
    public abstract void  setDrvTcpipAddInfo_ini();

   /**
    * <p>ドライバとTCP通信するメソッドです。</p>
    * @param command ドライバに対するコマンド
    * @return ドライバからのレスポンス
    * @throws IOException ソケットエラーが発生した場合。
    */
   protected synchronized String SendCommand(String command) throws
       IOException {
       // The command is traced before the port is validated, so a command that fails on a bad port
       // is still logged.
       m_trace.out(1, getClass().getName(), command);
       String ret = null;
       int port;
       try {
           // The port is kept as a string; a non-numeric or empty value such as "80a" or "" turns
           // into an IOException here instead of a NumberFormatException.
           port = Integer.parseInt(getToTcpPortNo());
       }
       catch (NumberFormatException ex1) {
           throw new IOException("TCPポート番号が不正です。");
       }

       try {
           // The finally block below nulls m_socket on every exit, so each call reaches this point
           // with no socket and opens a new connection.
           if (m_socket == null) {
               m_socket = new Socket();
               try {
                  // The connect is bounded by m_connectTimeout milliseconds, which a running
                  // command template may have switched to its own value.
                  m_socket.connect(new InetSocketAddress(this.getToIpAddress(),
                            port), m_connectTimeout);
               } catch (SocketTimeoutException e) {
                   // RetryTemplate treats code 10001 as a retryable connect timeout, so changing
                   // this code would stop those retries.
                   throw new DriverCommunicatorException( 10001, "ソケットconnectでタイムアウト");
               }
               catch( IllegalArgumentException e)
               {
                   // InetSocketAddress rejects a null host or a port outside 0 to 65535; for
                   // example, the port string "70000" parses but fails here.
                   throw new IOException( "宛先(IPアドレス、TCPポート番号)が不正です。");
               }
               // The read timeout is set after connect, so readLine in ReceiveFromServer gives up
               // with SocketTimeoutException after m_timeout milliseconds without data.
               m_socket.setSoTimeout(m_timeout);
           }
           SendToServer(m_socket, command);
           // Only the first response line is returned; a peer that closes before sending a line
           // ending yields null, which is traced and returned as is.
           ret = ReceiveFromServer(m_socket);
           m_trace.out(1, getClass().getName(), ret);
       }
       finally {
           // Closing the writer also closes the socket's output stream and with it the socket;
           // each field is nulled in its own finally, so a failing close still leaves no state for
           // the next call.
           if (m_out != null) {
               try {
                   m_out.close();
               }
               catch (IOException e) {
                   e.printStackTrace();
               }
               finally{
            	   m_out = null;
               }
           }

    	   // The socket is still closed explicitly because SendToServer may never have run, for
    	   // example after a failed connect, which leaves m_out null.
    	   if (m_socket != null)
    	   {
               try {
                   m_socket.close();
               }
               catch (IOException e) {
                   e.printStackTrace();
               }
               finally{
            	   m_socket = null;
               }
    	   }
       }
       return ret;
   }

   /**
    * ドライバにTCP送信するメソッドです。
    * @param server TCPのソケット。
    * @param txData 送信データ
    * @throws IOException
    */
   protected void SendToServer(Socket server, String txData) throws IOException {
       OutputStream sockOutStream;
       sockOutStream = server.getOutputStream();
       // The writer uses the platform default charset and is kept in m_out so that the finally
       // block in SendCommand can close it.
       m_out = new BufferedWriter(new OutputStreamWriter(sockOutStream));
       m_out.write(txData);
       // newLine writes the platform line separator, and flush pushes the buffered command out
       // before the response is awaited.
       m_out.newLine();
       m_out.flush();
   }

   /**
    * <p>ドライバからの応答を受信するメソッドです。</p>
    * @param server ドライバに接続されたTCPソケット。
    * @return ドライバからの応答
    * @throws IOException IOエラーが発生した場合。
    */
   protected  String ReceiveFromServer(Socket server) throws IOException {
       String ret = null;
       InputStream sockInStream;

       sockInStream = server.getInputStream();

       // The platform default charset is used here too; the reader is not closed here, since
       // closing the socket in SendCommand releases it.
       InputStreamReader inStream = new InputStreamReader(sockInStream);
       BufferedReader in = new BufferedReader(inStream);

       // Blocks until a line ends, the stream ends (giving null) or the socket timeout set in
       // SendCommand expires.
       ret = in.readLine();
       return ret;
   }

   /**
    * searchROMコマンドのSockTimeOutを取得するための抽象メソッド
    */
   protected abstract int getSearchROMCommandSockTimeOut();

   /**
    * searchROMコマンドのconnectTimeOutを取得する抽象メソッド
    */
   protected abstract int getSearchROMCommandSockConnectTimeOut();
   
   /**
    * <p>繋がっているすべてのセンサーIDを取得します。</p>
    * @throws IOException IOエラーが発生した場合。
    */
   public String[] searchROM() throws IOException {
	   
	   // When the driver is disabled, only a trace line is written and m_ret keeps its previous
	   // value, which is null before the first enabled run.
	   m_seachROMDrvcmd.drvCommMethod();
	   return m_seachROMDrvcmd.m_ret;
   }

   /**
	* <p>指定インタフェースのハードウェアアドレスを取得する。</p>
	* @param argIf 取得対象のインタフェース
	*/
   public String get_hwaddr(String argIf) throws IOException {

	   // The interface name goes through a field of the command object, so it must be assigned
	   // before drvCommMethod reaches drvCommMethod_l2_2.
	   m_gethwaddrDrvcmd.m_argIf = argIf;
	   m_gethwaddrDrvcmd.drvCommMethod();
	   return m_gethwaddrDrvcmd.m_ret;
   }

   /**
    * get_hwaddrコマンドのSockTimeOutを取得するための抽象メソッド
    */
   protected abstract int getGetHwaddrCommandSockTimeOut();

   /**
    * get_hwaddrコマンドのconnectTimeOutを取得する抽象メソッド
    */
   protected abstract int getGetHwaddrCommandSockConnectTimeOut();

	protected int getRescanCommandSockTimeOut()
	{
		// The value is in milliseconds, the same unit as m_timeout, which it replaces while a
		// rescan runs.
		return 2000;
	}

	protected int getRescanCommandSockConnectTimeOut()
	{
		return 4000;
	}
	
	public void rescan( String argNode ) throws IOException
	{
		RescanDrvCmd rescancmd;
		rescancmd = getRescanDrvCmd();
		// The base getRescanDrvCmd returns null, so rescan fails with code 40 unless a subclass
		// supplies a command object.
		if (rescancmd == null)
		{
			throw new DriverCommandBaseException( 40, "getRescanDrvCmd/空実装のメソッドがコールされました" );			
		}
		// The node goes through a field of the command object and is read later in
		// RescanDrvCmd.drvCommMethod_l2_2.
		rescancmd.m_argNode = argNode;
		rescancmd.drvCommMethod();
	}
	
	protected RescanDrvCmd getRescanDrvCmd()
	{
		// Returns null in this class; a subclass must override it with a RescanDrvCmd for rescan
		// to work.
		return null;
	}
	
	public int getMaxScanExecutionTime()
	{
		// Adds both rescan timeouts and both scan-sensor searchROM timeouts; with this class's
		// defaults that is 2000 + 4000 + 0 + 0 = 6000.
		return
		getRescanCommandSockTimeOut() + getRescanCommandSockConnectTimeOut() +
		getSearchROMSocktimeoutOnScanSensorCmd() + getSearchROMConnecttimeoutOnScanSensorCmd();
	}

	/**
	 * スキャンコマンド実行前にメソッドコールする
	 */
	public void prepareSearchROMCommandForScanSensorCmd()
	{

	}
   /**
    * <p>コマンドテンプレートクラスです。</p>
    */
   protected abstract class DrvCmdTemplate {
       /**
        * Used only to name a class in trace output.
        */
       protected Object m_drvComm;
       /**
        * コンストラクタ
        */
       protected DrvCmdTemplate(Object drvComm) {
           m_drvComm = drvComm;
       }

       protected void drvCommMethod() throws IOException {
           // The concrete commands forward this check to the outer communicator, except SetDrvCmd,
           // which always returns true.
           if (!isDriverEnabled()) {
               drvCommMethod_l2_1();
           } else {
               int timeout_old = 0;
               int connectTimeout_old = 0;
               // コマンドごとのタイムアウトに一時的に切り替え、実行後に元へ戻す
               timeout_old = DriverCommunicator.this.m_timeout;
               connectTimeout_old = DriverCommunicator.this.m_connectTimeout;
               try {
            	   DriverCommunicator.this.m_timeout = getSockTimeOut();
            	   DriverCommunicator.this.m_connectTimeout = getConnectTimeOut();
                   drvCommMethod_l2_2();
               } finally {
            	   DriverCommunicator.this.m_timeout = timeout_old;
            	   DriverCommunicator.this.m_connectTimeout = connectTimeout_old;
               }
           }
       }

       /**
        * コマンド名を取得する。
        */
       protected abstract String getCmdName();
       /**
        * SockTimeOutを取得する。
        */
       protected abstract int getSockTimeOut();
       /**
        * ConnectTimeOutを取得する。
        */
       protected abstract int getConnectTimeOut();

       /**
        * <p>ドライバコンポーネントが無い場合に呼び出されるメソッドです。</p>
        * @throws IOException
        */
       protected void drvCommMethod_l2_1() throws IOException {
           // Writes a trace line and throws nothing, so the caller goes on with whatever result
           // field the command already holds.
           DriverCommunicator.this.m_trace.out(1, this.m_drvComm.getClass().getName(),
                            "ドライバが使用できないため" + this.getCmdName() +
                            "の実行をスキップしました。");
       }

       /**
        * <p>ドライバコンポーネントがある場合に呼び出されるメソッドです。</p>
        * @throws IOException
        */
       protected abstract void drvCommMethod_l2_2() throws IOException;
       /**
        * ドライバコンポーネントがあるかチェックします。
        * @return 使用できる場合true
        */
       protected abstract boolean isDriverEnabled();
   }


   /**
    * searchROMコマンドの具象クラスです。
    */
   protected class SearchROMDrvCmd extends DrvCmdTemplate {
       /**
        * Holds the result of the last enabled run; DriverCommunicator.searchROM reads it.
        */
       protected String[] m_ret;
       
       protected SearchROMDrvCmd(Object drvComm){
           super(drvComm);
       }

       protected String getCmdName() {
           return "SearchROM";
       }

       public void drvCommMethod_l2_2() throws IOException {
           // Calls the superclass searchROM directly, bypassing the override in this class, which
           // would lead back into this command.
           m_ret = DriverCommunicator.super.searchROM();
       }

       public boolean isDriverEnabled() {
           return DriverCommunicator.this.isDriverEnabled();
       }
       
       /**
		 * defaultTimeOutを取得する
		 */
		protected int getSockTimeOut()
		{
			return DriverCommunicator.this.getSearchROMCommandSockTimeOut();
		}

		/**
		 * ConnectTimeOutを取得する
		 */
		protected int getConnectTimeOut()
		{
			return DriverCommunicator.this.getSearchROMCommandSockConnectTimeOut();
		}
   }

   /**
    * gethwaddrコマンドの具象クラスです。
    */
protected class GetHwaddrDrvCmd extends
    DrvCmdTemplate {
    /**
     * Interface name that get_hwaddr assigns before each run.
     */
    protected String m_argIf;

    protected String m_ret;

    protected GetHwaddrDrvCmd(Object drvComm) {
	    super(drvComm);
    }

    protected String getCmdName() {
	    return "get_hwaddr";
    }

    public void drvCommMethod_l2_2() throws IOException {
	    // Calls the superclass get_hwaddr, not this class's override, which would route back into
	    // this command.
	    m_ret = DriverCommunicator.super.get_hwaddr(m_argIf);
    }

    public boolean isDriverEnabled() {
	    return DriverCommunicator.this.isDriverEnabled();
    }

    /**
     * defaultTimeOutを取得する
     */
    protected int getSockTimeOut() {
	    return DriverCommunicator.this.getGetHwaddrCommandSockTimeOut();
    }

    /**
     * ConnectTimeOutを取得する
     */
    protected int getConnectTimeOut() {
	    return DriverCommunicator.this.getGetHwaddrCommandSockConnectTimeOut();
    }
}

   public boolean hasDataTimeStamp()
   {
   	// Returns false in this class, while getDataTimeStamp still returns the Date that the
   	// constructor set to epoch 0.
   	return false;
   }

   /**
    * <p>センサデータのタイムスタンプを返す。</p>
    */
   protected Date m_dataTimeStamp = new Date();

   public Date getDataTimeStamp() {
      return m_dataTimeStamp;
   }

   /**
    * SendCommand reads its destination through these getters, so a subclass that overrides them,
    * as DriverCommunicator3 does, changes where commands go.
    */
   protected  String getToIpAddress() {
      return m_toIpAddress;
   }

   protected String getToTcpPortNo() {
      return m_toTcpPortNo;
   }

   /**
    * retryExecutionTimeのゲッター抽象メソッド
    */
   protected interface RetryTemplateIF {
      /**
	   * retryExecutionTimeのゲッター抽象メソッド
	   */
      public int getRetryTotalTime();
   }
   
   /**
    * リトライ計算のためのテンプレート
    */
   
   protected abstract class RetryTemplate implements RetryTemplateIF
   {
	   protected Object m_drvComm;
	   
	   protected RetryTemplate(Object drvComm) 
	   {
		   m_drvComm = drvComm;
		   
	   }
	   
	   protected void drvCommMethod() throws IOException
	   {
		   IOException passEx = null;
		   boolean flgRetry = false;
		  
		   // Captured once before the loop, so the retry window is measured from the first attempt
		   // and not from each failure.
		   Date now = new Date();
		   
		   while( true )
		   {
		   try
		   {
			   // A successful attempt returns at once; an exception not caught below propagates
			   // without any retry.
			   drvCommMethod_l1();
		   	   return;
		   }
		   catch( ConnectException ex )
		   {
			   // A ConnectException, such as a refused connection, is kept as the exception to
			   // rethrow and marked for retry.
			   passEx = ex;
			   flgRetry = true;
		   }
		   // 接続タイムアウトのみリトライし、それ以外はそのまま投げる
		   catch ( DriverCommandBaseException ex)
		   {
			   switch(ex.getCode())
			   {
			   // 10001 is the connect-timeout code thrown by SendCommand; any other code is
			   // rethrown immediately.
			   case 10001:	//--------ソケットconnectでタイムアウト
				   passEx = ex;
				   flgRetry = true;
				   break;
			   default  :
				   throw ex;
			   }
		   }
			   
		   if (flgRetry)
		   {
			   Date currentTime = new Date();
			   Calendar retryEndTime = Calendar.getInstance();
			   retryEndTime.setTime(now);
			   
			   // The value is in seconds; for example, with 12 an attempt that fails 10 s after
			   // the start leads to a sleep and another try, while one failing at 13 s is
			   // rethrown.
			   int retrysec = getRetryTotalTime();
			   
			   m_trace.out(1, m_drvComm.getClass().getName(), 
					   "" + getCmdName() + "のリトライ時間は " + retrysec + " 秒" );
			   
			   // リトライ時間（秒）を加算
			   retryEndTime.add( Calendar.SECOND, retrysec );

			   // 指定秒が過ぎたらもう諦めてエラーを放る
			   if ( currentTime.compareTo( retryEndTime.getTime() ) > 0 )
			   {
				   // The last caught failure is rethrown, not a new exception, so callers see the
				   // original code or ConnectException.
				   throw passEx;
			   }
			   
			   // ５秒休んで再チャレンジ
			   try {
				   // The pause is not shortened to fit the remaining window, so the final attempt
				   // can start up to five seconds after the window ends.
				   Thread.sleep(5000);
			   } catch (InterruptedException e) {
				   // Restores the interrupt flag and gives up with the last connection failure
				   // instead of the InterruptedException.
				   Thread.currentThread().interrupt();
				   throw passEx;
			   }

			   m_trace.out(1, m_drvComm.getClass().getName(), 
					   "" + getCmdName() + "再試行" );

		    }
		   }
		   }
	   
        /**
         * 実際のメインロジック呼び出し
         */
	   protected abstract void drvCommMethod_l1() throws IOException; 
	   
	   /**
	    * トレース出力のためのcmdName
	    */
	   protected abstract String getCmdName();
   }
   
   /** リトライSearchROMDrv */
   protected abstract class RetrySearchROMDrvCmd extends SearchROMDrvCmd
   implements RetryTemplateIF  {

       /** リトライのためのテンプレートの実装 */
       protected RetrySearchROMDrvCmdTemplate m_retrySearchROMDrvCmdTemplate;
       
      /**
       * コンストラクタ
       */
      protected RetrySearchROMDrvCmd(Object drvComm) {
         super(drvComm);
         // The retry template gets the same drvComm, so its trace lines name the same class.
         m_retrySearchROMDrvCmdTemplate = new RetrySearchROMDrvCmdTemplate(drvComm);
      }
      
      /**
       * Goes through RetryTemplate, whose drvCommMethod_l1 calls back into super_drvCommMethod, so
       * every attempt passes through the normal timeout switch in DrvCmdTemplate.
       */
      protected void drvCommMethod() throws IOException
      {
    	  // テンプレートに委譲
    	  m_retrySearchROMDrvCmdTemplate.drvCommMethod();
      }
      
      /**
       * スーパークラスのdrvCommMethodを呼び出し
       */
      protected void super_drvCommMethod() throws IOException
      {
    	  // Gives the inner template access to DrvCmdTemplate.drvCommMethod, which it cannot reach
    	  // through super itself.
    	  super.drvCommMethod();
      }

      /**
       * リトライのためのテンプレートの実装
       */
      protected class RetrySearchROMDrvCmdTemplate extends RetryTemplate
      {
    	  protected RetrySearchROMDrvCmdTemplate( Object drvComm )
    	  {
    		  super(drvComm);
    	  }

    	  protected void drvCommMethod_l1() throws IOException
    	  {
    		  RetrySearchROMDrvCmd.this.super_drvCommMethod();
    	  }
    	  
    	  protected String getCmdName()
    	  {
    		  return RetrySearchROMDrvCmd.this.getCmdName();
    	  }
    	  
    	  public  int getRetryTotalTime() {
    		  // The retry time comes from the concrete subclass of RetrySearchROMDrvCmd, which
    		  // must implement getRetryTotalTime from RetryTemplateIF.
    		  return RetrySearchROMDrvCmd.this.getRetryTotalTime();
    	   }
      }
   }
   
	/**
    * リスキャンコマンドの具象クラスです。
    */
	protected class RescanDrvCmd extends
    DrvCmdTemplate {
    protected String m_argNode;

    protected String m_ret;

    protected RescanDrvCmd(Object drvComm) 
    {
	    super(drvComm);
    }

    protected String getCmdName() {
	    return "rescan";
    }

    public void drvCommMethod_l2_2() throws IOException {
	    // Runs the superclass rescan with a 2000 ms socket timeout and a 4000 ms connect timeout,
	    // unless a subclass overrides those getters.
	    DriverCommunicator.super.rescan(m_argNode);
    }

    public boolean isDriverEnabled() {
	    return DriverCommunicator.this.isDriverEnabled();
    }

    /**
     * defaultTimeOutを取得する
     */
    protected int getSockTimeOut() {
	    return DriverCommunicator.this.getRescanCommandSockTimeOut();
    }

    /**
     * ConnectTimeOutを取得する
     */
    protected int getConnectTimeOut() {
	    return DriverCommunicator.this.getRescanCommandSockConnectTimeOut();
    }
}

    /**
     * SearchROMのConnectTimeOutを設定する。既定では何もしない。
     */
    public void setSearchROMCommandSockConnectTimeOut(int timeout) {
    }

    /**
     * SearchROMのTimeOutを設定する。既定では何もしない。
     */
    public void setSearchROMCommandSockTimeOut(int timeout) {
    }

    /**
     * センサスキャンだけに適用するcmdのsocketTimeout
     */
    public int getSearchROMSocktimeoutOnScanSensorCmd() {
	    // Zero by default, so scan-sensor searchROM time adds nothing to getMaxScanExecutionTime.
	    return 0;
    }

    /**
     * センサスキャンだけに適用するcmdのconnectTimeout
     */
    public int getSearchROMConnecttimeoutOnScanSensorCmd() {
	    return 0;
    }

    /**
     * センサスキャンコマンドのInterface値
     */
    public String get_ScanSensorCmd_DefaultAddr() {
	    // null here, meaning this class supplies no default interface value for the sensor scan.
	    return null;
    }

    /**
     * <p>setコマンドのテンプレートクラスです。</p>
     */
protected abstract class SetDrvCmd
    extends DrvCmdTemplate {
    protected String m_argId;

    protected String m_ret;

    protected String m_itemKeyName;

    protected String m_value;

    public String m_mode;

    protected SetDrvCmd(Object drvComm) {
        super(drvComm);
    }

    protected String getCmdName() {
	    return "set";
    }

    protected void drvCommMethod_l2_2() throws IOException {
        // For example, id "A1", key "interval", value "60" and mode "m" build
        // cmd=set&id=A1&interval=60&mode=m, which is then sent through SendCommandSplit with & as
        // the separator.
        StringBuffer command = new StringBuffer(new StringBuffer("cmd=").append(this.getCmdName()).toString());
        buildCmdParam(command);
        SendCommandSplit(command.toString(), getCmdName(), "&");
    }

    protected void buildCmdParam(StringBuffer a_cmd) throws
    		DriverCommandBaseException {
    	    try {
    	    	    String mode;
    	        // A null id, key or value is appended as the text null by StringBuffer rather than
    	        // failing.
    	        a_cmd.append(new StringBuffer("&id=").append(this.getArgId()).toString());
    	        a_cmd.append(new StringBuffer("&").append(this.m_itemKeyName).toString());
    	        a_cmd.append(new StringBuffer("=").append(this.getValue()).toString());
    	        mode = this.getMode();
    	        // The mode parameter is optional and left out entirely when getMode returns null.
    	        if (mode != null) {
    	            a_cmd.append("&mode=");
    	            a_cmd.append(mode);
    	        }
    	    }
    	    catch (RuntimeException e) {
    	        // A runtime failure while building is wrapped as code 10 and keeps the original
    	        // stack trace, so callers see only DriverCommandBaseException.
    	        DriverCommandBaseException ce =
    	                new DriverCommandBaseException(10,
    	                                               new StringBuffer("set") .append("コマンド送信失敗( ").append(e.getMessage()) .append(" )").toString());
    	        ce.setStackTrace(e.getStackTrace());
    	        throw ce;
    	    }
    	}
    protected boolean isDriverEnabled() {
	    // Always true, so a set command never takes the skip path and always runs with its own
	    // timeouts.
	    return true;
    }

    protected String getArgId() throws DriverCommandBaseException {
	    return this.m_argId;
    }

    protected String getValue() {
	    return this.m_value;
    }

    protected String getMode() {
	    return this.m_mode;
    }
}
   }
