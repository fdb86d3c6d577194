/*
 * Builds a status report as a query string of key=value pairs and sends it once to the configured
 * URL. It then updates the error flag shared on the CommandPostWorker singleton. The report
 * gathers the MAC address, the current and start times, the network address and port, a fixed
 * version, type, battery, demand level, and capacity-over and phone-error flags from several
 * singletons. Because the flag is shared, a run of failures logs one error entry and the next
 * success logs one restore entry across every instance of this thread.
 */
package commandPost;

import common.AlarmEventManager;
import common.DemandDataManager;
import common.GPIOWrapper;
import common.SystemBehavior;
import common.SystemLogManager;
import common.SystemSettingManager;
import common.Trace;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PostStatusThread implements Runnable
{
    /**
     * Destination of the status post, fixed at construction; its text is also what the error and
     * restore log entries record.
     */
    URL       m_cmdURL;
    Trace      m_trace = Trace.getInstance();
    private CommandPostWorker m_comworker = CommandPostWorker.getInstance();
    private SystemLogManager  m_systemLogManager = SystemLogManager.getInstance();
    
    private static final String PERIOD_DATE_FORMAT = "yyyy/MM/dd HH:mm";
    private static final String DATE_FORMAT        = "yyyy/MM/dd HH:mm:ss";
    private static final String KWH_DATE_FORMAT    = "HH:mm:ss";
    private static final String KEY_VAL_SEPARATE = "=";
    private static final String VAL_SEPARATE     = ",";
    
    /**
     * コンストラクタです。
     * @param cmdURL
     */
    PostStatusThread( URL cmdURL )
    {
        m_cmdURL = cmdURL;
    }

    /**
     * スレッド実行メソッドです。
     */
    public void run()
    {
        System.out.println("Thread PostStatusThread Start..");
        String command = "";
        try
        {
            // If building the message throws, nothing is sent.
            command = makeMessageStrPostStatus();
        }
        catch(Exception e1)
        {
            // A build failure returns before any connection is made and leaves the shared error
            // flag untouched.
            m_trace.out(1, getClass().getName() + "PostStatusThread make message Error = ", e1);
            e1.printStackTrace();
            return;
        }
        
        // A fresh CommandURL is created for this single send; the thread makes no retry.
        CommandURL cmdurl = new CommandURL( m_cmdURL );
        try
        {
             cmdurl.SendCommand(command);
             
             String responsecode = cmdurl.GetLastResponseCode();
             // Success is judged by a substring match on the last response code text, so any reply
             // containing "result=OK" anywhere counts, whatever else it holds.
             if( 0 <= responsecode.indexOf("result=OK") )
             {
                 // The flag is nonzero only after a logged failure, so a restore entry is written
                 // once per recovery, not on every successful post.
                 if( 0 < m_comworker.m_error )
                 {
                     m_systemLogManager.addHttpPostRestoreLog(m_cmdURL.toString());
                     m_comworker.m_error = 0;
                 }
             }
             else
             {
                 // Logging only when the flag is zero keeps repeated failures from filling the
                 // log; the trace line below still records every failure.
                 if( 0 == m_comworker.m_error )
                 {
                     m_systemLogManager.addHttpPostErrorLog(m_cmdURL.toString(), responsecode);
                     m_comworker.m_error = 1;
                 }
                 m_trace.out(1,getClass().getName(), "PostNowDemandThread HTTP Error Code = " + responsecode );
             }
        }
        catch(Exception e)
        {
            // A thrown send error follows the same one-entry rule, with an empty detail because
            // there is no response code to report.
            if( 0 == m_comworker.m_error )
            {
                m_systemLogManager.addHttpPostErrorLog(m_cmdURL.toString(), "");
                m_comworker.m_error = 1;
            }
            m_trace.out(1, getClass().getName() + "PostNowDemandThread HTTP Error = ", e );
            e.printStackTrace();

        }
    }
    
    /**
     * 状態POSTで送信するメッセージを作成する
     */
    private String makeMessageStrPostStatus() {
        SystemSettingManager sysSetting = SystemSettingManager.getInstance();
        StringBuffer sb = new StringBuffer();
        Date tmpDate;
        // New formatters are made on each call because SimpleDateFormat is not thread-safe and
        // several of these threads may run at once.
        SimpleDateFormat sdfDate    = new SimpleDateFormat(DATE_FORMAT);
        SimpleDateFormat sdfPeriod  = new SimpleDateFormat(PERIOD_DATE_FORMAT);
        // コマンド
        String strCmd = "?cmd="+"POST_STATUS";
        // The string starts with "?" so it can serve directly as the URL query part; every later
        // field is appended as "&key=value".
        sb.append(strCmd);
        //MACアドレス
        String strMac = "&mac=" + SystemBehavior.getInstance().getMacAddress();
        sb.append(strMac);
        // 現在時刻
        tmpDate = new Date();
        // The current time is formatted to the second, while the start time below is formatted
        // only to the minute.
        sb.append("&").append("date").append(KEY_VAL_SEPARATE)
              .append(sdfDate.format(tmpDate));
        // 開始時刻
        tmpDate = SystemBehavior.getInstance().getStartDate();
        sb.append("&").append("start").append(KEY_VAL_SEPARATE)
              .append(sdfPeriod.format(tmpDate)); 
        // IPアドレス
        sb.append("&").append("ip").append(KEY_VAL_SEPARATE)
              .append(sysSetting.getNetworkSetting().m_IPAddress);
        // portNo
        sb.append("&").append("port").append(KEY_VAL_SEPARATE)
              .append(sysSetting.getNetworkSetting().m_webPortNo);
        // version
        sb.append("&").append("ver").append(KEY_VAL_SEPARATE)
              .append("1.11.04");
        // incType
        sb.append("&").append("inctype").append(KEY_VAL_SEPARATE)
              .append(SystemBehavior.getInstance().getiNCType());
        // battery
        sb.append("&").append("battery").append(KEY_VAL_SEPARATE)
              .append(GPIOWrapper.getInstance().getBatteryStatus());
        // demandlv
        sb.append("&").append("demandlv").append(KEY_VAL_SEPARATE)
              .append(DemandDataManager.getInstance().getDemandLevelForAlarm());
        // demandover
        sb.append("&").append("demandover").append(KEY_VAL_SEPARATE)
              .append(DemandDataManager.getInstance().isCapacityOver() ? 1 : 0);
        // phnconnect
        sb.append("&").append("phnconnect").append(KEY_VAL_SEPARATE)
              .append(AlarmEventManager.getInstance().hasPhnError() ? 1 : 0);

        // The full message is traced before returning; boolean fields such as demandover and
        // phnconnect appear as 1 or 0, not true or false.
        m_trace.out(1, getClass().getName() + "/makeMessageStrPostStatus()", sb.toString());
        return sb.toString();
    }
}
