/*
 * Message-loop thread that reacts to run-level changes, settings changes, test requests, timeouts
 * and UNIBEMS post requests by delegating to the CommandPostWorker singleton. Each pass blocks in
 * receiveMessage, then checks the exit flag under m_lock before looking at the message, so a
 * forced stop is honoured even when the message is null. Only the thread whose context ID is
 * THREAD_NO_POST posts status on reaching run level 1 and starts the periodic timer; later
 * settings changes restart that timer and post again. The loop ends once the run level reaches or
 * passes the context's exit level, and terminate() runs after the loop whether it ended normally
 * or through an exception.
 */
package commandPost;

import common.BasicThread;
import common.MessageContainer;
import common.SystemLogManager;
import common.SystemSettingManager;
import common.ThreadContextManager;
import common.TimerManager;

import systemSetting.HttpPostSettingContainer;

/**
 *
 * ステータス情報などを上位へPOST送信するスレッドクラスです。
 *
 */
public class PostThread extends BasicThread
{
    private SystemLogManager     m_systemLogManager = SystemLogManager.getInstance();
    private SystemSettingManager m_systemSettingManager = SystemSettingManager.getInstance();
    private TimerManager         m_timer = TimerManager.getInstance();
    private CommandPostWorker    m_postWorker = CommandPostWorker.getInstance();

    @Override
    protected boolean initializeThread()
    {
        return true;
    }

    /**
     * スレッド実行処理です
     *
     */
    public void run()
    {
        try
        {
            MessageContainer internalMessage = null;
            // 自分自身のステータス初期化
            m_myContext.setRunStatus(3);

            // Starting from the current run level means a change message carrying that same level
            // is ignored, so the startup post happens only on a real transition.
            int status = m_systemBehavior.getSystemRunLevel();
            boolean isExitThread = false;

            while (true)
            {
                // 新しいイベントを待つ
                internalMessage = m_myContext.receiveMessage();
                synchronized (m_lock)
                {
                    // exit状態？
                    if (m_isExit)
                    {
                        m_trace.out(2, getClass().getName(), "スレッド強制停止");
                        break;
                    }
                }

                // メッセージがnullであれば再び待つ
                if (null == internalMessage)
                {
                    continue;
                }

                switch (internalMessage.m_messageType)
                {
                // システムメッセージ
                    case MessageContainer.MSG_SYSTEMSTATUS_CHANGE:
                        int newStatus = internalMessage.m_detail;
                        // 状態が変わったの?
                        if (newStatus != status)
                        {
                            status = newStatus;
                            // 起動状態? (SEG_CONTROL(33)の同じクラスは起動時POST・定期タイマーを持たない)
                            if (1 == status && ThreadContextManager.THREAD_NO_POST == m_myContext.getProperty().m_ID)
                            {
                                m_trace.out(1, getClass().getName(), "ステータス情報 起動時POST送信開始");
                                m_postWorker.PostStatus();
                             // タイマー設定
                                HttpPostSettingContainer setting = m_systemSettingManager.getHttpPostSetting();
                                // Settings are read fresh from the settings manager here, so the
                                // schedule follows the most recently stored hour and minute
                                // values.
                                setupTimer(setting);
                                
                            }
                            // 状態と実行レベルが一致しているか？
                            else if (m_myContext.getExitLevel() == status)
                            {
                                // The equal and greater cases both set the flag; the loop stops
                                // only after the switch finishes, not at this point.
                                isExitThread = true;
                            }
                            else if (m_myContext.getExitLevel() < status)
                            {
                                isExitThread = true;
                            }
                        }
                        break;
                   // ***********************************************************************************
                   // 設定変更
                   // ***********************************************************************************
                   case MessageContainer.MSG_POST_SETUP:
                    {
                     // タイマー再設定
                        m_trace.out(1, getClass().getName(), "POST 設定変更処理");
                        // The timer is replaced before the immediate post starts, so the new
                        // schedule is in place regardless of how that post turns out.
                        setupTimer(m_systemSettingManager.getHttpPostSetting());
                     m_trace.out(1, getClass().getName(), "ステータス情報 設定変更のためPOST送信開始");
                        m_postWorker.PostStatus();
                    }
                    break;
                    
                    // SEG向けテストPOST送信
                    case MessageContainer.MSG_TEST_SEG_CONTROL:
                    {
                        m_trace.out(1, getClass().getName(), "ステータス情報 SEGへのテスト送信開始");
                        // The message's two detail strings and its boolean are passed straight
                        // through; their meaning is defined by PostSeg.
                        m_postWorker.PostSeg(internalMessage.m_detailStr1, internalMessage.m_detailStr2, internalMessage.m_boolean1);
                    }
                    break;

                    case MessageContainer.MSG_UNIBEMS_POST_USAGE:
                        m_trace.out(1, getClass().getName(), "UNIBEMS向け電力使用量送信 HTTPS POST処理開始");
                        // Both UNIBEMS cases hand the whole message to the worker and differ only
                        // in the API path used for the request.
                        m_postWorker.postToUNIBEMS(internalMessage, "/bems-api/energy/");
                        break;
                    case MessageContainer.MSG_UNIBEMS_POST_CONTROL_STAT:
                        m_trace.out(1, getClass().getName(), "UNIBEMS向け電力制御ステータス送信 HTTPS POST処理開始");
                        m_postWorker.postToUNIBEMS(internalMessage, "/bems-api/controlHistory/");
                        break;
                    // ***********************************************************************************
                    // 定期的なステータス情報の送信
                    // ***********************************************************************************
                    case MessageContainer.MSG_TIMEOUT:
                        m_trace.out(1, getClass().getName(), "ステータス情報 定期POST送信開始");
                        // Each timeout message triggers exactly one status post.
                        m_postWorker.PostStatus();
                        break;
                        
                // その他のメッセージ
                    default:
                        // 何もしない
                        break;
                }
                // スレッド終了?
                if (isExitThread)
                {
                    break;
                }
            }
        }
        catch (Exception e)
        {
            // スレッドエラー
            m_systemLogManager.addErrorLog(getClass().getName(), "run", e);
            // An exception anywhere in the loop ends the thread for good; it is logged and traced,
            // and terminate() below still runs.
            m_trace.out(3,getClass().getName(), "スレッド実行異常 "+e.toString());
            m_trace.out(3,getClass().getName(), e);
        }

        terminate();
    }

    /**
     * スレッド終了処理です
     */
    protected void terminateThread()
    {
        // 何もしない
    }
    
    /**
     * 送信スケジュール設定を行う
     * @param setting
     */
    private void setupTimer(HttpPostSettingContainer setting)
    {
        // Deleting timer 0 first makes a repeated call replace the schedule instead of adding a
        // second one; timer 0 is the only timer this class touches.
        m_timer.deleteTimer(0);
        // Hour and minute come from the stored settings, while the seconds value is always the
        // class constant DEFAULT_POST_SECOND.
        m_timer.setTimer(0,
                         setting.m_poststatus_hour,
                         setting.m_poststatus_min,
                         HttpPostSettingContainer.DEFAULT_POST_SECOND,
                         true);
        m_trace.out(1, getClass().getName() + "/setupTimer", "POST通信 定期タイマー設定");
    }
}
