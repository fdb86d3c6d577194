package common;

/**
 * GPIOラッパークラス
 * <p>
 * ボードの入出力（LED、MicroLAN電源、プッシュSW、DIPSW、バッテリー、DO/DIポート）を
 * IncIf 経由で操作する。IncEcoImp は呼び出し毎に現在のINC種別の IncIf
 * （IncImp / Inc2Imp）を取得するので、INC種別の変更も次の呼び出しから反映される。
 * ボードへの呼び出しは一つずつ行う（IncJniEco の synchronized は呼び出し毎の新しい
 * インスタンスに掛かるため、排他にならない）。
 */
public class GPIOWrapper {
    /** ポートエラー */
    public static final int PORT_ERROR = -1;

    /** DO制御 動作：有効 */
    public static final int DOCTRL_ENABLE = 0;
    /** DO制御 動作：無効 */
    public static final int DOCTRL_DISABLE = 1;
    /** DO制御 動作：読込 */
    public static final int DOCTRL_READ = 2;
    /** DO制御 動作：書込 */
    public static final int DOCTRL_WRITE = 3;

    /** DI制御 動作：有効（変化通知のクリア） */
    public static final int DICTRL_ENABLE = 0;
    /** DI制御 動作：無効 */
    public static final int DICTRL_DISABLE = 1;
    /** DI制御 動作：読込 */
    public static final int DICTRL_READ = 2;
    /** DI制御 動作：変化通知（割込み）読込 */
    public static final int DICTRL_INTERRUPT = 3;

    /** MicroLAN操作：電源供給 */
    public static final int MICROLAN_POWER = 0;
    /** MicroLAN操作：リセット */
    public static final int MICROLAN_RESET = 2;
    /** MicroLAN 電源供給ライン（IncJni1w "power" のビット位置） */
    private static final int MICROLAN_POWER_BIT = 2;
    /** MicroLAN リセットライン（IncJni1w "power" のビット位置） */
    private static final int MICROLAN_RESET_BIT = 5;

    /** ボードアクセスの排他用 */
    private static final Object m_boardLock = new Object();

    /** インスタンス */
    private static GPIOWrapper m_instance = null;

    /** Traceインスタンス */
    private Trace m_trace = Trace.getInstance();

    /** INCコントロールインターフェース */
    private IncIf m_inc = new IncEcoImp();

    /**
     * コンストラクタ
     */
    public GPIOWrapper() {
    }

    /**
     * インスタンス取得
     * @return インスタンス
     */
    public static synchronized GPIOWrapper getInstance() {
        if (m_instance == null) {
            m_instance = new GPIOWrapper();
        }
        return m_instance;
    }

    /**
     * LEDの点灯／消灯
     * @param id LED id (1:緑 2:青 3:赤 4:黄)
     * @param on true:点灯 false:消灯
     */
    public void setLedControl(int id, boolean on) {
        int ret;
        synchronized (m_boardLock) {
            ret = m_inc.IncJniLedContrl(id, on ? "on" : "off", 0);
        }
        if (ret != 1) {
            m_trace.out(3, getClass().getName() + "/setLedControl",
                        "LED" + id + (on ? " on" : " off") + " failed");
        }
    }

    /**
     * MicroLANの電源供給／リセット
     * @param operation MICROLAN_POWER(0):電源供給 MICROLAN_RESET(2):リセット
     * @param val 1:ON 0:OFF
     * @return 0:成功 -1:失敗
     */
    public int setMicroLANStatus(int operation, int val) {
        int bit;
        if (operation == MICROLAN_POWER) {
            bit = MICROLAN_POWER_BIT;
        } else if (operation == MICROLAN_RESET) {
            bit = MICROLAN_RESET_BIT;
        } else {
            return -1;
        }
        synchronized (m_boardLock) {
            return (m_inc.IncJni1w("power", bit, val) == -1) ? -1 : 0;
        }
    }

    /**
     * プッシュSWの状態取得
     * @return 1:押されている 0:押されていない -1:エラー
     */
    public int getSwitchStatus() {
        synchronized (m_boardLock) {
            return toBit(m_inc.IncJniSwitch("read", 0, 0));
        }
    }

    /**
     * DIPスイッチの状態取得
     * @param index スイッチ番号(0～)
     * @return 1:ON 0:OFF -1:エラー
     */
    public int getDIPSwitchStatus(int index) {
        synchronized (m_boardLock) {
            return toBit(m_inc.IncJniDip("read", index, 0));
        }
    }

    /**
     * バッテリー状態取得
     * @return 2:中電圧以上 1:低電圧以上 0:低電圧未満 -1:エラー
     */
    public int getBatteryStatus() {
        int low;
        int mid;
        synchronized (m_boardLock) {
            low = toBit(m_inc.IncJniBattLow("read", 0, 0));
            mid = toBit(m_inc.IncJniBattMid("read", 0, 0));
        }
        if (low == -1 || mid == -1) {
            return -1;
        }
        if (mid == 1) {
            return 2;
        }
        return low;
    }

    /**
     * バッテリーチェック機構の開始／停止
     * @param on 1:開始 それ以外:停止
     */
    public void setCheckBattery(int on) {
        synchronized (m_boardLock) {
            m_inc.IncJniBattChk((on == 1) ? "start" : "stop", 0, 0);
        }
    }

    /**
     * DOポートの状態取得
     * @param port ポート番号(0～3)
     * @return 1:ON 0:OFF PORT_ERROR:エラー
     */
    public int getDOPortStatus(int port) {
        synchronized (m_boardLock) {
            return toBit(m_inc.IncJniDoContrl(port, DOCTRL_READ, 0));
        }
    }

    /**
     * DOポートの状態設定
     * @param port ポート番号(0～3)
     * @param status 1:ON 0:OFF
     * @return 0:成功 PORT_ERROR:エラー
     */
    public int setDOPortStatus(int port, int status) {
        int ret;
        synchronized (m_boardLock) {
            ret = m_inc.IncJniDoContrl(port, DOCTRL_WRITE, status);
        }
        // -1:引数エラー 9:JNIエラー
        return (ret == -1 || ret == 9) ? PORT_ERROR : 0;
    }

    /**
     * DIポートの状態取得
     * @param port ポート番号(0～3)
     * @return 1:ON 0:OFF PORT_ERROR:エラー
     */
    public int getDIPortStatus(int port) {
        synchronized (m_boardLock) {
            return toBit(m_inc.IncJniDiContrl(port, DICTRL_READ));
        }
    }

    /**
     * DIポートの状態変化通知取得
     * @param port ポート番号(0～3)
     * @return 1:変化あり 0:変化なし PORT_ERROR:エラー
     */
    public int getChangeDIStatus(int port) {
        synchronized (m_boardLock) {
            return toBit(m_inc.IncJniDiContrl(port, DICTRL_INTERRUPT));
        }
    }

    /**
     * DIポートの状態変化通知クリア
     * @param port ポート番号(0～3)
     */
    public void clearDIPortStatus(int port) {
        synchronized (m_boardLock) {
            m_inc.IncJniDiContrl(port, DICTRL_ENABLE);
        }
    }

    /** 0/1 以外（-1:引数エラー、9:JNIエラー等）はエラー(-1)とする */
    private static int toBit(int val) {
        return (val == 0 || val == 1) ? val : PORT_ERROR;
    }
}
