/*
 * Adapts the generation-two JNI binding to the IncIf calls. Most methods forward to inc2, often
 * under the binding's own method names, while the one-wire, battery and watchdog calls return
 * fixed values without touching the hardware. LED requests arrive through
 * IncImpBase.IncJniLedContrl, which looks the caller's id up in m_ledIdConvtbl and then calls
 * ledContrlForGeneration here. The binding is only created on a target machine, so off target inc2
 * stays null while the delegating methods still call it. The static tables are filled once at
 * class load and shared by all instances.
 */
package common;

import java.util.Hashtable;

public class Inc2Imp extends IncImpBase implements IncImpFactoryTemplate.Inc2If {

    // プロパティID-内部表現のハッシュテーブル
    // キー：引数で渡された値（Integer型）　値：内部表現（String型）
    public static final Hashtable m_idToNameConvtbl = new Hashtable(3, 1);
    // 内部表現-プロパティID値のハッシュテーブル
    // キー：内部表現（String型） ：値：引数で渡された値（Integer型）
    public static final Hashtable m_nameToIdConvtbl = new Hashtable(3, 1);
    // プロパティID-内部表現のハッシュテーブル(スイッチ用)
    // キー：引数で渡された値（Integer型）　値：内部表現（String型）
    public static final Hashtable m_switchIdToNameConvtbl = new Hashtable(3, 1);
    // プロパティID-内部表現のハッシュテーブル(LED用)
    // キー：引数で渡された値（Integer型）　値：INCJNI対応のid（Integer型）
    public static final Hashtable m_ledIdConvtbl = new Hashtable(4, 1);
    static {
        // m_nameToIdConvtbl is the inverse of this table, so a change to one needs the same change in
        // the other.
        m_idToNameConvtbl.put(new Integer(0), "stop");
        m_idToNameConvtbl.put(new Integer(1), "start");

        m_nameToIdConvtbl.put("stop", new Integer(0));
        m_nameToIdConvtbl.put("start", new Integer(1));

        // The numbering here differs from m_idToNameConvtbl: 1 is start and 2 is stop.
        m_switchIdToNameConvtbl.put(new Integer(1), "start");
        m_switchIdToNameConvtbl.put(new Integer(2), "stop");

        // Maps the caller's LED id to the id the generation-two driver expects, for example caller
        // id 2 becomes driver id 0. An id outside 1 to 4 is absent, so IncImpBase traces it and
        // returns 0 without reaching the driver.
        m_ledIdConvtbl.put(new Integer(1), new Integer(1));// 緑
        m_ledIdConvtbl.put(new Integer(2), new Integer(0));// 青
        m_ledIdConvtbl.put(new Integer(3), new Integer(3));// 赤
        m_ledIdConvtbl.put(new Integer(4), new Integer(2));// 黄
    }

    protected static final SystemLogManager m_systemLogManager = SystemLogManager.getInstance();
    // JNIECOインスタンス
    public Inc2JniEcoIf inc2 = null;

    public Inc2Imp() {
        // テストモードと切り離すための動作
        // システム動作クラスからターゲットマシンかどうかの判定結果を取得する
        boolean targetMachineFlag = SystemBehavior.getInstance().isTargetMachine();
        // The binding is created only when SystemBehavior reports a target machine; otherwise inc2
        // keeps its null default.
        if (targetMachineFlag) {
            inc2 = new inc2.IncJniEco();
        }
    }

    // 1Wireセンサ用ドライバからのデータの読み込み（INC2は未実装）
    public int IncJni1w(String operation, int bit, int val) {
        // Returns 0 for every input and never calls inc2.
        return 0;
    }

    // バッテリーチェック（INC2は未実装）
    public int IncJniBattChk(String operation, int bit, int val) {
        return 0;
    }

    // バッテリー低電圧監視の読み込み（INC2は未実装）
    public int IncJniBattLow(String operation, int bit, int val) {
        // Returns a fixed 1 for every operation, and the mid-voltage read below does the same,
        // without reading any hardware.
        return 1;
    }

    // バッテリー中電圧監視の読み込み（INC2は未実装）
    public int IncJniBattMid(String operation, int bit, int val) {
        return 1;
    }

    // DIポートコントロール（読み込み、割り込み）
    public int IncJniDiContrl(int port, int operation) {
        return inc2.IncJniDiContrl(port, operation);
    }

    // DIポートの入力
    public int IncJniIn(String operation, int bit, int val) {
        // IncIf's GPIO input call maps to the binding's IncJniDin, and the DIP and output calls
        // below map to IncJniDipsw and IncJniDout in the same way.
        return inc2.IncJniDin(operation, bit, val);
    }

    // DIP SWの読み込み
    public int IncJniDip(String operation, int bit, int val) {
        return inc2.IncJniDipsw(operation, bit, val);
    }

    // DOポートコントロール（読み込み、書き込み）
    public int IncJniDoContrl(int port, int operation, int status) {
        return inc2.IncJniDoContrl(port, operation, status);
    }

    // DOポートの出力
    public int IncJniOut(String operation, int bit, int val) {
        return inc2.IncJniDout(operation, bit, val);
    }

    // JPの読み込み
    public int IncJniJp(String operation, int bit, int val) {
        return inc2.IncJniJp(operation, bit, val);
    }

    /**
     * LED Idのコンバートテーブルを取得する
     * 
     * @return m_ledIdConvtbl(４世代用LEDIDコンバートテーブル)を返す
     */
    public Hashtable getLedIdConvtbl() {
        return m_ledIdConvtbl;
    }

    /**
     * 世代別のＬＥＤコントロールを呼び出す
     * 
     * @param id,option,interval　世代に合わせて調整されたＬＥＤ引数
     * @return 世代ごとの戻り値
     */
    protected int ledContrlForGeneration(int id, String option, int interval) {
        // The id here has already been translated through m_ledIdConvtbl by
        // IncImpBase.IncJniLedContrl, so it is the driver's numbering and not the caller's.
        return inc2.IncJniLedContrl(id, option, interval);
    }

    // 電源異常センサ

    public int IncJniOverc(String operation, int bit, int val) {
        return inc2.IncJniOverc(operation, bit, val);
    };
    // プッシュＳＷ
    public int IncJniSwitch(String operation, int bit, int val) {
        // IncIf's switch read is served by the binding's push-switch call.
        return inc2.IncJniPushsw(operation, bit, val);
    }

    // リセットＳＷ
    public int IncJniSwRst(String operation, int bit, int val) {
        return inc2.IncJniSwRst(operation, bit, val);
    }

    // WDT制御(INC2は未実装)
    public int IncJniWdt(String operation, int bit, int val) {
        // Both watchdog calls return -1 for every input, and neither reaches inc2.
        return -1;
    }

    public int IncJniWdtContrl(int operation) {
        return -1;
    }

    public String getEncoding() {
        // Generation two reports MS932, while IncImp reports SJIS.
        return "MS932";
    }
}
