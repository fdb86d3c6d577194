/*
 * Sends one CSV file to a UNIBEMS HTTPS endpoint and then files it away. run takes the file path
 * from a clone of the request message and posts the file as multipart data, using the boundary and
 * credentials from its own settings container. It parses the CRLF-separated "Status=", "Data=" and
 * "Errormsg=" reply, and only status "OK" counts as success. Failed attempts are retried up to
 * m_retryTimes more times, with a sleep between them. Errors and recovery are logged once per
 * change through the m_UNIBEMSError flag shared on the CommandPostWorker singleton. Once posting
 * has been tried, the file is moved into a day-of-month subdirectory of its own folder, whether
 * the post succeeded or not.
 */
package commandPost;

import common.MessageContainer;
import common.SystemLogManager;
import common.Trace;
import common.UtilityFacade;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import systemSetting.UNIBEMSHttpsPostSettingContainer;

public class PostUNIBEMSThread implements Runnable {

    /// 対象URL
    private URL               m_cmdURL;
    /// トレースオブジェクト
    private Trace             m_trace = Trace.getInstance();
    /// POSTワーカー
    private CommandPostWorker m_comworker = CommandPostWorker.getInstance();
    /// システムログマネージャ
    private SystemLogManager  m_systemLogManager = SystemLogManager.getInstance();
    /// コマンド名
    protected String                    m_commandName = "";
    private MessageContainer            m_requestMessage = null;
    
    private UNIBEMSHttpsPostSettingContainer m_setting = 
            new UNIBEMSHttpsPostSettingContainer();
    /**
     * Counts retries made so far in this run; the first attempt is not counted.
     */
    private int m_retryCount = 0;

    private static final String PARAMETER_STATUS = "Status";
    private static final String PARAMETER_DATA = "Data";
    private static final String PARAMETER_ERROR_MESSAGE = "Errormsg";
    
    public static final String STATUS_OK = "OK";
    public static final String STATUS_NG = "NG";

    /**
     * コンストラクタです。
     * @param cmdURL
     * @param msg
     * @param setting
     */
    public PostUNIBEMSThread(URL cmdURL, MessageContainer msg, UNIBEMSHttpsPostSettingContainer setting) {
        m_cmdURL = cmdURL;
        // The message is cloned so that the thread works from its own object rather than the
        // caller's reference.
        m_requestMessage = (MessageContainer) msg.clone();
        m_setting.set(setting);
    }

    /**
     * スレッド実行メソッドです。
     */
    @SuppressWarnings({
            "unused", "null"
    })
    public void run() {
        m_trace.out(1, getClass().getName(),
                "Thread " + getClass().getName() + " start");
        boolean isSuccess = false;
        String responseStr = "";
        File csvFile = null;
        // メッセージを取得して、CSVファイル特定
        try {
            // Both supported message types carry the CSV path in m_detailStr1; any other type
            // leaves csvFile null, and the check below stops the run.
            switch (m_requestMessage.m_messageType) {
                case MessageContainer.MSG_UNIBEMS_POST_USAGE:
                    csvFile = new File(m_requestMessage.m_detailStr1);
                    break;
                case MessageContainer.MSG_UNIBEMS_POST_CONTROL_STAT:
                    csvFile = new File(m_requestMessage.m_detailStr1);
                    break;
                default:
                    // 要求メッセージ種別不明
                    m_trace.out(2, getClass().getName(),
                            "要求メッセージ種別不明 > " + m_requestMessage.m_messageType);
                    break;
            }
        } catch (Exception e) {
            // 例外発生時は送信しない
            m_trace.out(2, getClass().getName(), "エラー発生によりメッセージ送信不可");
            m_trace.out(3, getClass().getName(), e);
            return;
        }
        // ファイルが生成されているかを確認
        if (csvFile == null || ! csvFile.isFile()) {
            // 要求用のCSVファイルが作成されなかったため、メッセージ送信不可
            m_trace.out(2, getClass().getName(), "要求用のCSVファイルが作成されなかったため、メッセージ送信不可");
            // A missing or non-regular file ends the run without posting, logging or moving
            // anything.
            return;
        }

        // One CommandURL is reused for every retry of this file.
        CommandURL cmdurl = new CommandURL(m_cmdURL);

        // リトライ回数までループ
        while (true) {
            try {
                // メッセージを送信する
                responseStr = cmdurl.postCSVFile(csvFile,
                        m_setting.m_boundary,
                        m_setting.m_user,
                        m_setting.m_password,
                        m_setting.m_keystorePass);

                // レスポンスは処理可能か判定
                if(responseStr == null){
                    // nullが返された場合はエラー処理
                    doErrorHandling(cmdurl.GetLastResponseCode());
                }
                else{
                    // A reply that cannot be parsed is only traced: it does not set the shared
                    // error flag, but the attempt still counts as failed and is retried.
                    UNIBEMSMessageContainer resContainer = getMessageContainer(responseStr);
                    // レスポンスのステータスがOKの場合のみ成功
                    if (resContainer == null) {
                        // レスポンス有りだが、メッセージ解析エラー
                        m_trace.out(2, getClass().getName(),
                                "レスポンスエラー（メッセージ解析エラー）発生： " + responseStr);
                    } else if (!"OK".equals(resContainer.m_status)) {
                        // レスポンスエラー
                        m_trace.out(2, getClass().getName(),
                                "レスポンスエラー発生：" + resContainer.toString());

                        // The status check is case-sensitive, so "ok" counts as an error even
                        // though the key name is matched case-insensitively during parsing; the
                        // logged detail is toString with all three fields.
                        doErrorHandling(resContainer.toString());
                    } else {
                        // 応答OK
                        m_trace.out(1, getClass().getName(), "レスポンスOK");
                        // 処理成功
                        isSuccess = true;
                        // 前回送信時にエラーがあった場合は、復帰処理
                        if (0 < m_comworker.m_UNIBEMSError) {
                            m_systemLogManager.addUNIBEMSRestoreLog(m_cmdURL.toString());
                            m_comworker.m_UNIBEMSError = 0;
                        }
                    }
                }

            } catch (Exception e) {
                // Exceptions from the post count as a failed attempt and are retried; the
                // exception message becomes the logged detail.
                doErrorHandling(e.getMessage());
                m_trace.out(1, getClass().getName() + " HTTP Error = ",
                        e);
            }
            
            // 送信成功である場合は、これ以上処理は不要であるため、ループを抜ける
            if(isSuccess){
                break;
            }
            
            // リトライオーバー時はループを抜ける
            if(m_setting.m_retryTimes <= m_retryCount){
                // Example: with m_retryTimes 2, the first two failures raise the counter to 1 and
                // then 2, and the third failure meets 2 <= 2 and ends the loop, giving three
                // attempts in all; with 0 only one attempt is made.
                m_trace.out(2, getClass().getName(), "リトライオーバー発生");
                break;
            }
            
            // リトライ処理
            m_retryCount++;
            // インターバル時間のスリープ
            try{
                // The interval setting is in seconds and is converted to milliseconds for sleep.
                Thread.sleep(m_setting.m_retryInterval*1000);
                m_trace.out(1, getClass().getName(), "リトライ" + m_retryCount +"回目実施");
            }
            catch(InterruptedException e){
                m_trace.out(3, getClass().getName(), e);
                // An interruption stops further retries, but the file is still moved below.
                break;
            }
            
        }// リトライループ体

        // 処理が終了したファイルをディレクトリ移動する
        moveFileToDateDirectory(csvFile);
    }

    /**
     * エラー処理
     * @param message エラー内容
     */
    private void doErrorHandling(String message) {
        // ログファイルにも記録
        // 前回送信時にエラーがあった場合は何もしない
        if (0 == m_comworker.m_UNIBEMSError) {
            // ログファイルへの記録の実施
            m_systemLogManager.addUNIBEMSErrorLog(m_cmdURL.toString(), message);
            // The flag stays 1 until a successful response resets it, so consecutive failures,
            // even across separate runs, produce a single log entry.
            m_comworker.m_UNIBEMSError = 1;
        }
    }


    /**
     * CSVファイルを正しい場所へ移動する処理です
     * @param source 移動するファイル
     */
    private void moveFileToDateDirectory(File source) {
        // ファイル移動
        m_trace.out(1, getClass().getName(),
                "CSVファイル移動：" + source.getAbsolutePath());

        // ファイル名から日付取得
        Date sourceDate = getFileDate(source.getName());

        // 日付解析失敗の場合
        if (sourceDate == null) {
            // If the name does not end in a parsable timestamp, the file stays where it is.
            m_trace.out(2, getClass().getName(), "【moveDirectory】ファイル名解析失敗");
            return;
        }

        // Calendar型へ変換
        Calendar sourceCal = Calendar.getInstance();
        sourceCal.setTime(sourceDate);

        // 日付をパスに変換
        SimpleDateFormat sdf = new SimpleDateFormat("/dd");
        // The "/dd" pattern yields a path such as "<parent>/05" for a file stamped on the fifth
        // day, so files cycle through at most 31 day folders.
        String targetPath = source.getParent() + sdf.format(sourceCal.getTime());
        File targetDir = new File(targetPath);

        // 対象のディレクトリか判定
        File[] files = targetDir.listFiles();
        // The first listed file stands for the whole directory; if its stamp falls in a different
        // month or year, the folder holds an earlier cycle's files and is deleted before reuse.
        if (files != null && files.length > 0) {
            // ディレクトリ内のファイルから日時を取得
            String name = files[0].getName();
            Calendar targetCal = Calendar.getInstance();
            targetCal.setTime(getFileDate(name));

            // 年月が違う場合は、ディレクトリ削除
            if (targetCal.get(Calendar.MONTH) != sourceCal.get(Calendar.MONTH)
                    || targetCal.get(Calendar.YEAR) != sourceCal.get(Calendar.YEAR)) {
                //ディレクトリ削除
                common.UtilityFacade.deleteDirectory(targetPath);
            }
        }

        // ディレクトリがなければ生成
        common.UtilityFacade.createDirectory(targetPath);
        // ファイル移動
        common.UtilityFacade.copyFile(source.getAbsolutePath(), targetPath + "/" + source.getName());
        // 元ファイル削除
        source.delete();
    }

    /**
     * CSVファイル名から、日付を作成します。<br>
     * 解析に失敗した場合は、null値を返します。
     * @param fileName 解析するファイル名称
     * @return 解析した日付、失敗時null
     */
    private Date getFileDate(String fileName) {
        // Example: for a 24-character name ending in twelve digits and ".csv", the substring
        // starts at index 8 (24 - 16), and its first twelve characters are parsed as yyMMddHHmmss;
        // a name shorter than 16 characters throws and yields null.
        try {
            // 日付のみ取得
            String tmp = fileName.substring(fileName.length() - "yyMMddHHmmss.csv".length());
            // 残りを切り分け
            String dateStr = tmp.substring(0, "yyMMddHHmmss".length());
            // 作成
            SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
            return df.parse(dateStr);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 受信したメッセージを解析します。<br>
     * メッセージの解析ができない場合は、null値を返します。
     * @param message 受信メッセージ
     * @return 紐付け後のMessageContainer、エラー時null
     */
    private UNIBEMSMessageContainer getMessageContainer(String message) {
        // Fields default to empty strings, so missing Data or Errormsg lines leave "" rather than
        // null.
        UNIBEMSMessageContainer msgContainer = new UNIBEMSMessageContainer();

        m_trace.out(1, getClass().getName(),
                "受信メッセージ：" + message);

        // 受信メッセージを切り分け
        String[] lines = message.split("\r\n");

        // 解析のため、try-catch
        try {
            // Statusの取得
            String[] stat = lines[0].split("=");
            // 項目に値が存在するか判定
            if (2 > stat.length || !stat[0].trim().equalsIgnoreCase(PARAMETER_STATUS)) {
                return null;
            }
            // デコード
            msgContainer.m_status = URLDecoder.decode(stat[1], "UTF-8");

            // Data and Errormsg are read by position from the second and third lines, and a wrong
            // key there is ignored rather than rejected. For example, "Status=NG\r\nErrormsg=x"
            // leaves both fields "" because Errormsg sits on the second line.
            if(1 < lines.length){
                // Dataの取得
                String[] dat = lines[1].split("=");
                
                //項目に値が存在するか判定
                if(2 <= dat.length && dat[0].trim().equalsIgnoreCase(PARAMETER_DATA)){
                    // デコード
                    msgContainer.m_data = URLDecoder.decode(dat[1], "UTF-8");
                }
            }
            // エラーメッセージが存在しない場合もあるため、値が存在する場合のみ取得
            if (2 < lines.length) {
                // ERRORMESSAGEの取得
                String[] err = lines[2].split("=");
                // ERRORMESSAGEに値が存在するか判定
                if (2 <= err.length && err[0].trim().equalsIgnoreCase(PARAMETER_ERROR_MESSAGE)) {
                    // デコード
                    msgContainer.m_errorMessage = URLDecoder.decode(err[1], "UTF-8");
                }
            }
            // リターンを作成
            return msgContainer;

        } catch (UnsupportedEncodingException e) {
            // デコーディングエラーが発生した場合は、そのままコマンドエラーとして処理
            m_trace.out(3, getClass().getName(), e);
            // Malformed percent escapes make URLDecoder throw IllegalArgumentException, which is
            // not caught here; it reaches the catch in run and counts as a failed attempt.
            return null;
        }
    }

    /**
     * UNIBEMS用POSTメッセージの制御を行う内部クラスです。<br>
     */
    private class UNIBEMSMessageContainer implements Cloneable {
        /// ステータス
        public String m_status       = "";
        /// 補足情報内容
        public String m_data         = "";
        /// エラーメセージ
        public String m_errorMessage = "";

        /**
         * クローンを返します。
         */
        protected Object clone() {
            UNIBEMSMessageContainer ret = null;
            try {
                // Object.clone makes a shallow copy; the String fields are shared, which needs no
                // deeper copy because String is immutable.
                ret = (UNIBEMSMessageContainer) super.clone();
            } catch (CloneNotSupportedException e) {
                ret = null;
            }
            return ret;
        }

        /**
         * メンバの一覧を取得します
         */
        public String toString() {
            // Used as the detail text in the trace and error log when the reply status is not OK.
            StringBuffer sb = new StringBuffer();
            sb.append("Status：").append(m_status);
            sb.append(" / Data：").append(m_data);
            sb.append(" / Errormsg：").append(m_errorMessage);
            return sb.toString();
        }
    }
}
