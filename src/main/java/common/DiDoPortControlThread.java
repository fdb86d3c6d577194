/*
 * Runs a polling thread that drives four digital outputs and watches four digital inputs through
 * GPIOWrapper, following the system run level. Each pass checks the exit flag and run level, then
 * takes at most one queued message and turns it into a per-port request array in which -1 means
 * leave the port alone, and only the other entries are written to the outputs. It then reads the
 * inputs, acts on reported changes on DI1 and DI4, and counts consecutive pressed readings of a
 * push switch. The IncBase variant picked by the nested factory decides whether a long press
 * resets network and password settings and notifies the external process thread. Previous input
 * states and the press counter are the state carried from one pass to the next.
 */
package common;

import systemSetting.NetworkSettingContainer;
import systemSetting.PasswordSettingContainer;

/**
 * DI/DO ポート制御スレッドクラス(DiDoPortControlThread Class)
 * This class is the thread.<br>
 */
public class DiDoPortControlThread extends BasicThread {

    /** ポートエラー(PORT_ERROR)  */
    private static final int PORT_ERROR = -1;

    /** ステータス設定OK  */
    private static final int STATUS_SET_OK = 0;

    /** ステータス設定NG */
    private static final int STATUS_SET_NG = -1;

    /** 変化ステータス取得 */
    private static final int GET_CHANGE_STATUS = 2;

    /** ステータス制御 */
    private static final int CONTROL_STATUS = 1;

    /** ステータスクリア  */
    private static final int CLEAR_STATUS = 1;

    /** 状態変化なし */
    private static final int NO_CHANGE_STATUS = 0;

    /** 状態変化あり */
    private static final int CHANGE_STATUS = 1;

    /** 一つ前のDI制御状態 */
    private int[] m_beforeDIPortStatus = new int[4];

    /** アラームイベント管理クラス */
    private AlarmEventManager m_alarmEventManager = AlarmEventManager.getInstance();

    /** システムログ管理クラス */
    private SystemLogManager m_systemLogManager = SystemLogManager.getInstance();

    /** GPIOラッパークラス */
    private GPIOWrapper m_gpioWrapper;
    /**
     * Count of consecutive passes on which getSwitchStatus returned 1; a reading of 0 or a
     * triggered reset clears it, and any other reading leaves it unchanged.
     */
    private int m_pushSwOnCnt;
    /**
     * Press count at which IncBase.initNetworkSetting acts; when the message queue is empty each
     * pass sleeps 500 ms, so 20 such passes take at least ten seconds.
     */
    private static final int PUSHSWONCNT_THRESHOLD = 20;

    /**
     * コンストラクター
     */
    public DiDoPortControlThread() {
        m_gpioWrapper = new GPIOWrapper();
        // m_incFcInstance is a field initializer, so it already exists when this body runs;
        // initialize_ph2 creates the inner Inc1 and Inc2 objects, which need this outer instance,
        // and sets the object that run later obtains through getAndCast.
        m_incFcInstance.initialize_ph2();
    }

    /**
     *  コンテナ初期化処理<br>
     *  init container
     *  @return コンテナ初期化結果(true：成功、false：失敗)
     */
    @Override
    protected boolean initializeThread() {
        // Zeroes the previous-state table, so the first reported change on each DI is handled as a
        // change from OFF.
        for (int i = 0; i < 4; i++) {
            m_beforeDIPortStatus[i] = 0;
        }
        return true;        // success
    }

    /**
     * 終了処理<br>
     * terminate
     */
    @Override
    protected void terminateThread() {
        // Only writes a trace line; if that trace throws, the handler traces a failure message
        // instead.
        try {
            // 終了メッセージ出力
            m_trace.out(1, getClass().getName(), "[EXIT_PORT_CONTROL_THREAD]");
        } catch (Exception e) {
            // 失敗ログ
            m_trace.out(3, getClass().getName(), "[FAILE_PORT_CONTROL_THREAD_END]");
        }
    }

    /**
     * スレッド処理<br>
     * run thread
     */
    @Override
    public void run() {
        // Any exception from a pass is traced and logged below, and finally calls terminate on
        // every way out, including the two returns on exit levels and the break on the exit flag.
        try {
            // スレッドステータス更新
            m_myContext.setRunStatus(3);
            // システム状態取得
            int status = m_systemBehavior.getSystemRunLevel();

            // 強制終了指示があるまで無限ループ
            while (true) {
                // 強制終了指示がある場合
                synchronized (m_lock) {
                    // The flag is read under m_lock so a value set by another thread holding the
                    // same lock is seen here; it is checked once per pass, so a stop request may
                    // wait out a 500 ms sleep.
                    if (m_isExit == true) {
                        // トレース
                        m_trace.out(2, getClass().getName(), "Thread Force Exit");
                        break;
                    }
                }
                // システム状態取得
                int newStatus = m_systemBehavior.getSystemRunLevel();
                // 前回状態からの変更
                if (newStatus != status) {
                    // Only a change from the level read before the loop is handled, so a level
                    // that is already 1 when run starts does not switch the outputs off.
                    status = newStatus;
                    // 初回起動時
                    if (status == 1) {
                        // トレース
                        m_trace.out(1, getClass().getName(), "DOポート初期化実施");

                        // DO全OFF
                        int[] portStat = new int[4];
                        for (int i = 0; i < portStat.length; i++) {
                            portStat[i] = 0;
                        }
                        // All four entries are 0, not -1, so changeDOPortStatus writes OFF to
                        // every port and adds a system log entry.
                        changeDOPortStatus(portStat);
                        // その他の状態に変わった
                    } else {
                        // A level equal to the exit level ends the thread with a level-1 trace,
                        // and a level above it ends the thread with a level-2 trace; any other
                        // level below the exit level keeps the loop going.
                        if (m_myContext.getExitLevel() == status) {
                            // トレース
                            m_trace.out(1, getClass().getName(), "スレッド停止");

                            // スレッド終了
                            return;

                        // 強制停止
                        } else if (m_myContext.getExitLevel() < status) {
                            // トレース
                            m_trace.out(2, getClass().getName(), "スレッド強制停止");

                            // スレッド終了
                            return;
                        }
                    }
                }

                // 状態が稼働状態では無い
                if (status < 1) {
                    // Below level 1 the pass stops here, so messages, DI changes and the push
                    // switch are not looked at; both the normal path and the interrupt handler
                    // continue to the next pass.
                    try {
                        // 待ち合わせ
                        sleep(500L);
                        continue;
                    } catch (InterruptedException e) {
                        // ログ出力
                        m_systemLogManager.addErrorLog(getClass().getName(), "run", e);
                        // 例外ログを出力
                        m_trace.out(3,
                                    getClass().getName(),
                                    "sleep Exception " + e.toString());
                        continue;
                    }
                }

                // メッセージを取得するまで以下を繰り返す
                MessageContainer message = m_myContext.receiveMessage();
                // At most one message is handled per pass, and a pass that handled one does not
                // sleep, so queued messages are taken one per pass without delay.
                if (null != message) {
                    // The current output states are read first because each request builder
                    // compares against them to decide what to write.
                    int[] nowPortStatus = getDOPortStatus();
                    int[] updatePortStatus = new int[4];
                    // DO_Port制御
                    switch (message.m_messageType) {

                        // アラーム状態更新
                        case MessageContainer.MSG_CHANGE_ALARM_STATUS:
                            // m_detail is an int, so this picks the alarm-pattern overload, which
                            // maps pattern codes 1 to 7 to fixed port requests.
                            updatePortStatus = getUpdateAlarmDOPort(nowPortStatus, message.m_detail);
                            changeDOPortStatus(updatePortStatus);
                            break;

                        // DO状態通知(Controller)
                        case MessageContainer.MSG_CHANGE_PORT_COMMAND:
                            // m_byte is a byte array, so this picks the overload that requests
                            // only the ports whose commanded value differs from the current one.
                            updatePortStatus = getUpdateAlarmDOPort(nowPortStatus, message.m_byte);
                            changeDOPortStatus(updatePortStatus);
                            break;
                        default:
                        // 不正なIDがないので処理をしない
                    }
                } else {
                    // 見つからない場合は500ms Sleep
                    try {
                        // 待ち合わせ
                        sleep(500L);
                    } catch (InterruptedException e) {
                        // ログ出力
                        m_systemLogManager.addErrorLog(getClass().getName(), "run", e);
                        // 例外ログを出力
                        m_trace.out(3,
                                    getClass().getName(),
                                    "sleep Eexception " + e.toString());
                    }
                }
                // DIポート状態(ON/OFF)制御
                controlDIPortStatus();
                // checkPushSw updates the counter before initNetworkSetting compares it with the
                // threshold, so the pass that reaches 20 triggers the reset at once.
                IncBase inc = m_incFcInstance.getAndCast();
                checkPushSw();
                inc.initNetworkSetting();
            }
        } catch (Exception e) {
            // Catching here ends the loop, so one failing pass stops the thread after the
            // exception is traced and logged.
            m_trace.out(3, getClass().getName(), e);
            // システムログに書き出す。
            m_systemLogManager.addErrorLog(getClass().getName(), "run", e);
        } finally {
            terminate();
        }
    }

    /**
     * DO制御ポート状態変更処理<br>
     * Change DO port change status
     * @param  portStatus    ポート状態
     * @return 結果(true : 成功, false : 失敗)
     */
    private boolean changeDOPortStatus(int[] portStatus) {

        // Nothing sets this to false, so the method returns true even when a port write fails;
        // failures show only in the trace.
        boolean retResult = true;
        boolean isChanged = false;
        // トレース
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("SetPortStatus -> ");

        for (int i = 0; i < portStatus.length; i++) {
            // -1 marks a port to leave alone; any other value, including ones other than 0 and 1,
            // is passed to setDOPortStatus.
            if (-1 != portStatus[i]) {
                isChanged = true;
                // A failed write is traced but does not stop the remaining ports or the alarm
                // status update.
                if (PORT_ERROR == m_gpioWrapper.setDOPortStatus(i, portStatus[i])) {
                    // トレース
                    m_trace.out(3, getClass().getName() + "/changeDOPortStatus",
                                "DOポート" + (i + 1) + "の制御に失敗しました。");
                }
            }
            strBuff.append("DO");
            strBuff.append(i + 1);
            strBuff.append("=");
            // Example: {-1, 0, 1, -1} yields "SetPortStatus -> DO1=* DO2=OFF DO3=ON DO4=* "; a
            // value outside -1 to 1 prints nothing after the equals sign.
            switch (portStatus[i]) {
                case -1 :
                    strBuff.append("*");
                    strBuff.append(" ");
                    break;
                case 0:
                    strBuff.append("OFF");
                    strBuff.append(" ");
                    break;
                case 1:
                    strBuff.append("ON");
                    strBuff.append(" ");
                    break;
                default:
            }
        }
        // The whole request, including -1 entries, is stored on the alarm status, while the system
        // log entry is added only if at least one port was written.
        m_alarmEventManager.getAlarmStatus().setDoPortStatus(portStatus);
        if (isChanged) {
            m_systemLogManager.addSystemLog(m_alarmEventManager.getAlarmStatus());
        }
        // トレース
        m_trace.out(
            1, getClass().getName() + "/changeDOPortStatus",
            strBuff.toString());

        return retResult;
    }

    /**
     * DOポート状態取得処理<br>
     * Get DO port status
     * @return ポート状態(0：OFF、1：ON、-1：エラー)
     */
    private int[] getDOPortStatus() {

        // トレース
        StringBuffer strBuff = new StringBuffer();

        int[] portStatus = new int[4];

        for (int i = 0; i < portStatus.length; i++) {
            portStatus[i] = m_gpioWrapper.getDOPortStatus(i);
            strBuff.append("DO");
            strBuff.append(i + 1);
            strBuff.append("=");
            switch (portStatus[i]) {
                // A PORT_ERROR read prints ERR; any value other than -1, 0 or 1 prints nothing
                // after the equals sign.
                case PORT_ERROR:
                    strBuff.append("ERR");
                    strBuff.append(" ");
                    break;
                case 0:
                    strBuff.append("OFF");
                    strBuff.append(" ");
                    break;
                case 1:
                    strBuff.append("ON");
                    strBuff.append(" ");
                    break;
                default:
            }
        }
        // トレース
        m_trace.out(1, getClass().getName() + "/getDOPortStatus", strBuff.toString());
        return portStatus;
    }

    /**
     * DIポート状態(ON/OFF)制御処理<br>
     * Control DI port status
     */
    private void controlDIPortStatus() {

        int[] nowPortStatus = new int[4];
        int isChange = PORT_ERROR;

        try {
            // DIポート数分処理
            for (int i = 0; i < 4; i++) {
                // DI状態取得
                nowPortStatus[i] = m_gpioWrapper.getDIPortStatus(i);

                // 状態変化通知取得
                isChange = m_gpioWrapper.getChangeDIStatus(i);
                // A failed read only traces an error and keeps the stored previous state, so the
                // next good read is compared with the last good one.
                if (PORT_ERROR != nowPortStatus[i]) {
                    // Only the change flag from GPIOWrapper triggers actions; a reading that
                    // differs from the stored previous state without that flag just updates the
                    // stored state.
                    if (CHANGE_STATUS == isChange) {
                        // ポートステータスクリア
                        m_gpioWrapper.clearDIPortStatus(i);
                        // トレース
                        m_trace.out(1, getClass().getName(),
                                    new StringBuffer("DI Status Changed -> No:").append(i + 1)
                                        .toString());
                        // Coming from OFF, a change on DI1 acts whatever the new reading and DI1
                        // is then stored as ON; e.g. previous 0, change flagged, reading 0 still
                        // resets capacity over and stores 1, so the next flagged change with
                        // reading 0 only stores 0 without acting.
                        if (0 == m_beforeDIPortStatus[i]) {
                            if (0 == i) {
                                nowPortStatus[0] = 1;
                                // デマンド管理クラスを取得する。
                                DemandDataManager manager =
                                    DemandDataManager.getInstance();
                                // 上限電力超えの解除を通知を行う。
                                manager.resetCapacityOver();
                                // トレースログ
                                m_trace.out(
                                    1,
                                    getClass().getName(),
                                    "Cancel Capacity Over");
                            } else if (3 == i) {
                                // ネットワーク設定ユーティリティ起動指示送信
                                sendStartNetworkUtility();
                                // トレースログ
                                m_trace.out(
                                    1,
                                    getClass().getName(),
                                    "NetWorkSettingUtility Accept Start");
                            }
                        } else if (1 == m_beforeDIPortStatus[i]) {
                            // Coming from ON, a change read as 0 takes no action, while a change
                            // read as 1 runs the same DI1 or DI4 action as the OFF branch.
                            if (nowPortStatus[i] == 0) {
                                nowPortStatus[0] = 0;
                            } else if (1 == nowPortStatus[i]) {
                                if (0 == i) {
                                    // デマンド管理クラスを取得する。
                                    DemandDataManager manager =
                                        DemandDataManager.getInstance();
                                    // 上限電力超えの解除を通知を行う。
                                    manager.resetCapacityOver();
                                    // トレースログ
                                    m_trace.out(
                                        1,
                                        getClass().getName(),
                                        "Cancel Capacity Over");
                                } else if (3 == i) {
                                    // ネットワーク設定ユーティリティ起動指示送信
                                    sendStartNetworkUtility();
                                    // トレースログ
                                    m_trace.out(
                                        1,
                                        getClass().getName(),
                                        "NetWorkSettingUtility Accept Start");
                                }
                            }
                        }
                    }
                    // Stored after every good read, whether or not a change was flagged; for DI1
                    // this may be the value forced to 1 above.
                    m_beforeDIPortStatus[i] = nowPortStatus[i];
                } else {
                    m_trace.out(3, getClass().getName(),
                                new StringBuffer("Error DI Port -> No:")
                                    .append(i + 1).toString());
                }
            }
        } catch (Exception e) {
            // An exception on any port ends the scan for this pass, so later ports wait for the
            // next pass.
            m_trace.out(3, getClass().getName(), e);
        }
    }

    /**
     * ネットワーク設定ユーティリティ起動指示送信<br>
     * Send Start Network Setting Utility
     */
    private void sendStartNetworkUtility() {
        // Looks up the network setting thread's context and queues a message with only the
        // activation type set here.
        ThreadContext NetworkUtilContext =
            m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_NETWORK_SETTING);
        MessageContainer message = new MessageContainer();
        message.m_messageType = MessageContainer.MSG_NETWORK_SETTING_UTIL_ACTIVATE;

        NetworkUtilContext.sendMessage(message);
    }

    /**
     * DOポート状態(OFF/ON)制御処理<br>
     * @param nowPortStatus 現在DOポート状態
     * @param alarmStatus アラーム発生パターン
     * @return DO制御要求状態
     */
    private int[] getUpdateAlarmDOPort(int[] nowPortStatus, int alarmStatus) {

        int[] retPortStatus  = new int[4];

        // 全ポートを制御なしで初期化
        for (int i = 0; i < nowPortStatus.length; i++) {
            // Every port starts at -1, so ports a pattern does not name, and pattern codes outside
            // 1 to 7, produce no writes.
            retPortStatus[i] = -1;
        }

        // STATUS_SET_OK (0) writes OFF and STATUS_SET_NG (-1) leaves the port alone, so each case
        // writes only where the port is not already in its target state; e.g. pattern 2 with
        // current {0, 0, 1, 0} gives {-1, 1, 0, -1}, turning DO2 on and DO3 off, while current {0,
        // 1, 0, 0} gives all -1.
        switch (alarmStatus) {
            // ACF正常ステータス
            case 1 :
                // OVR_DO(DO2:Normal) 現在のステータスを確認して正常(off)になる
                if (1 == nowPortStatus[1]) {
                    retPortStatus[1] = STATUS_SET_OK;
                } else {
                    retPortStatus[1] = STATUS_SET_NG;
                }
                // CNVFLT_DO(DO3:Normal) 現在のステータスを確認して正常(off)になる。
                if (1 == nowPortStatus[2]) {
                    retPortStatus[2] = STATUS_SET_OK;
                } else {
                    retPortStatus[2] = STATUS_SET_NG;
                }
                break;
            // ACF異常ステータス
            case 2 :
                // OVR_DO(DO2:Alarm) 現在のステータスを確認して異常(on)になる
                if (0 == nowPortStatus[1]) {
                    retPortStatus[1] = 1;
                } else {
                    retPortStatus[1] = STATUS_SET_NG;
                }
                // CNVFLT_DO(DO3:Normal) 現在のステータスを確認して正常(off)になる。
                if (1 == nowPortStatus[2]) {
                    retPortStatus[2] = STATUS_SET_OK;
                } else {
                    retPortStatus[2] = STATUS_SET_NG;
                }
                break;
            // ACFエラーステータス
            case 3 :
                // OVR_DO(DO2:Alarm) 現在のステータスを確認して異常(on)になる
                if (0 == nowPortStatus[1]) {
                    retPortStatus[1] = 1;
                } else {
                    retPortStatus[1] = STATUS_SET_NG;
                }
                // CNVFLT_DO(DO3:Alarm) 現在のステータスを確認して異常(on)になる
                if (0 == nowPortStatus[2]) {
                    retPortStatus[2] = 1;
                } else {
                    retPortStatus[2] = STATUS_SET_NG;
                }
                break;
            // DCLINKステータス
            case 4 :
                // DO2～DO4 SYS_DO(DO4)の現在のステータスを確認して異常(on)になる
                if (0 == nowPortStatus[3]) {
                    retPortStatus[1] = 1;
                    retPortStatus[2] = 1;
                    retPortStatus[3] = 1;
                } else {
                    retPortStatus[1] = STATUS_SET_NG;
                    retPortStatus[2] = STATUS_SET_NG;
                    retPortStatus[3] = STATUS_SET_NG;
                }
                break;
            // System異常ステータス
            case 5 :
                // SYS_DO(DO4) 現在のステータスを確認して正常(off)になる
                if (1 == nowPortStatus[3]) {
                    retPortStatus[3] = STATUS_SET_OK;
                } else {
                    retPortStatus[3] = STATUS_SET_NG;
                }
                break;
            // System異常ステータス
            case 6 :
                // DO1 現在のステータスを確認してoffになる
                if (1 == nowPortStatus[0]) {
                    retPortStatus[0] = STATUS_SET_OK;
                } else {
                    retPortStatus[0] = STATUS_SET_NG;
                }
                break;
            // System異常ステータス
            case 7 :
                // DO1 現在のステータスを確認してonになる
                if (0 == nowPortStatus[0]) {
                    retPortStatus[0] = 1;
                } else {
                    retPortStatus[0] = STATUS_SET_NG;
                }
                break;
            default:
        }
        return retPortStatus;
    }

    /* アラーム・異常コード、DO状態更新 */
    private int[] getUpdateAlarmDOPort(int[] nowPortStatus, byte[] receivePortStatus) {
        // 戻り値用
        int[] retPortStatus = new int[4];
        // 現在のDOポート状態をもとに更新メッセージのチェックを行う。
        for (int i = 0; i < nowPortStatus.length; i++) {
            // The byte is widened to int for the comparison; receivePortStatus must have at least
            // as many entries as nowPortStatus, or the index exception reaches run's outer
            // handler. Example: current {0, 1, 0, 1} and received {0, 0, 1, 1} give {-1, 0, 1,
            // -1}.
            if (nowPortStatus[i] == receivePortStatus[i]) {
                // 変化なし
                retPortStatus[i] = -1;
            } else {
                // 変化あり
                retPortStatus[i] = receivePortStatus[i];
            }
        }
        return retPortStatus;
    }
    /**
     * Called once per running pass after DI polling; a reading of 1 extends the run of presses and
     * a reading of 0 ends it.
     */
    private void checkPushSw() {
        /* Check Push SW */
        int sts = m_gpioWrapper.getSwitchStatus();
        if (1 == sts) {
            m_pushSwOnCnt++;
        } else if (0 == sts) {
            m_pushSwOnCnt = 0;
        }
    }
    /**
     * Builds fresh network and password containers, each set up by its own initialize call, and
     * passes the same two objects to both the active and the temporary setters of
     * SystemSettingManager.
     */
    private void initialNetwork() {
        SystemSettingManager m_systemSettingManaget = SystemSettingManager.getInstance();
        NetworkSettingContainer tmpNet = new NetworkSettingContainer();
        tmpNet.initialize();
        PasswordSettingContainer tmpPass = new PasswordSettingContainer();
        tmpPass.initialize();
        m_systemSettingManaget.setNetworkSetting(tmpNet);
        m_systemSettingManaget.setPasswordSetting(tmpPass);
        m_systemSettingManaget.setTempNetworkSetting(tmpNet);
        m_systemSettingManaget.setTempPasswordSetting(tmpPass);
    }

    /**
     * Static nested, so it keeps an explicit owner reference to create the inner Inc1 and Inc2
     * objects, which need an outer DiDoPortControlThread.
     */
    private static class DpctIncImpFactory extends IncImpFactoryTemplate {
        final DiDoPortControlThread owner;
        protected IncImpFactoryTemplate.IncIfBase m_incIf;

        private DpctIncImpFactory(DiDoPortControlThread thread) {
            owner = thread;
            m_incIf = null;
        }

        /**
         * m_incImp and m_inc2Imp are assigned before getIncImp3 runs; its result is what
         * getAndCast hands to run.
         */
        protected void initialize_ph2() {
            m_incImp = owner.new Inc1();
            m_inc2Imp = owner.new Inc2();
            m_incIf = getIncImp3();
        }

        public IncBase getAndCast() {
            // The cast holds only if getIncImp3 returned an IncBase object, as Inc1 and Inc2 both
            // are.
            return (IncBase) m_incIf;
        }
    }

    /**
     * Shared base of Inc1 and Inc2; as an inner class it reads and resets the outer thread's press
     * counter directly.
     */
    private abstract class IncBase implements IncImpFactoryTemplate.IncIfBase {
        protected void initNetworkSetting() {
            if (DiDoPortControlThread.PUSHSWONCNT_THRESHOLD > m_pushSwOnCnt) {
                return;
            }
            // The counter is cleared before the reset, so a held switch needs another 20 pressed
            // passes to trigger again; initialNetwork sits outside the try, so an exception there
            // reaches run's handler rather than the trace below.
            m_pushSwOnCnt = 0;
            initialNetwork();
            try {
                // ネットワーク設定メッセージ作成
                MessageContainer messageSetNetwork = new MessageContainer();

                messageSetNetwork.m_messageType = MessageContainer.MSG_EXTERNAL_PROCESS_CONTROL;
                messageSetNetwork.m_detail = 2;
                // 送信先スレッドのコンテキストを取得する
                ThreadContext externalContext =
                    m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_EXTERNAL_PROCESS);
                // メッセージを送信する
                externalContext.sendMessage(messageSetNetwork);
                // トレース
                m_trace.out(1, getClass().getName(), "ネットワーク設定の初期化を行う。");
            } catch (Exception e) {
                // トレース
                m_trace.out(3, getClass().getName(), e);
            }
        }
    }

    /**
     * Overrides initNetworkSetting with an empty body, so with this variant a long press never
     * resets settings and the counter keeps rising.
     */
    private class Inc1 extends IncBase implements IncImpFactoryTemplate.Inc1If {
        private Inc1() {
        }

        public void initNetworkSetting() {
            // no impl
        }
    }

    /**
     * Adds nothing to IncBase, so this variant keeps the threshold check and the settings reset.
     */
    private class Inc2 extends IncBase implements IncImpFactoryTemplate.Inc2If {
        private Inc2() {
        }
    }

    /**
     * Built as a field initializer so it exists before the constructor body calls initialize_ph2;
     * at construction the factory only stores the reference to this thread.
     */
    protected DpctIncImpFactory m_incFcInstance = new DpctIncImpFactory(this);
}
// end of file
