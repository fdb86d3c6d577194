/*
 * Adapts the generation-one JNI binding to IncIf. Nearly every call is forwarded unchanged to inc,
 * which is an IncJniEco created only when SystemBehavior reports a target machine. The jumper,
 * over-current and reset-switch reads return 0 without calling the binding. LED requests pass
 * through IncImpBase.IncJniLedContrl, which translates the id with m_ledIdConvtbl before
 * ledContrlForGeneration calls the native LED control.
 */
package common;

import java.util.Hashtable;

/**
 * INC-1デバイスコントロールクラス
 */
public class IncImp extends IncImpBase implements IncImpFactoryTemplate.Inc1If {

    // JNIECOインスタンス
    public Inc1JniEcoIf inc = null;

    // プロパティID-内部表現のハッシュテーブル
    // キー：引数で渡された値（Integer型）　値：内部表現（Integer型）
    public static final Hashtable m_ledIdConvtbl = new Hashtable(4, 1);
    static {
        // Each of the ids 1 to 4 maps to itself, so translation only filters. An id such as 5 is
        // absent, so IncImpBase traces it and returns 0 without calling the driver.
        m_ledIdConvtbl.put(new Integer(1), new Integer(1));// 緑
        m_ledIdConvtbl.put(new Integer(2), new Integer(2));// 青
        m_ledIdConvtbl.put(new Integer(3), new Integer(3));// 赤
        m_ledIdConvtbl.put(new Integer(4), new Integer(4));// 黄
    }

    public IncImp() {
        // テストモードと切り離すための動作
        // システム動作クラスからターゲットマシンかどうかの判定結果を取得する
        boolean targetMachineFlag = SystemBehavior.getInstance().isTargetMachine();
        if (targetMachineFlag) {
            // Off target, inc stays null, and every forwarding method below depends on it being
            // set.
            inc = new IncJniEco();
        }
    }

    // 1Wireセンサ用ドライバからのデータの読み込み（INC2は未実装）
    public int IncJni1w(String operation, int bit, int val) {
        // Forwards straight to IncJniEco, which calls the native gpio_1w on a fresh instance.
        return inc.IncJni1w(operation, bit, val);
    }

    // バッテリーチェック（INC2は未実装）
    public int IncJniBattChk(String operation, int bit, int val) {
        return inc.IncJniBattChk(operation, bit, val);
    }

    // バッテリー低電圧監視の読み込み（INC2は未実装）
    public int IncJniBattLow(String operation, int bit, int val) {
        return inc.IncJniBattLow(operation, bit, val);
    }

    // バッテリー中電圧監視の読み込み（INC2は未実装）
    public int IncJniBattMid(String operation, int bit, int val) {
        return inc.IncJniBattMid(operation, bit, val);
    }

    // DIポートコントロール（読み込み、割り込み）
    public int IncJniDiContrl(int port, int operation) {
        return inc.IncJniDiContrl(port, operation);
    }

    // GPIO入力
    public int IncJniIn(String operation, int bit, int val) {
        return inc.IncJniIn(operation, bit, val);
    }

    // DIP SWの読み込み
    public int IncJniDip(String operation, int bit, int val) {
        return inc.IncJniDip(operation, bit, val);
    }

    // DOポートコントロール（読み込み、書き込み）
    public int IncJniDoContrl(int port, int operation, int status) {
        return inc.IncJniDoContrl(port, operation, status);
    }

    // GPIO出力
    public int IncJniOut(String operation, int bit, int val) {
        return inc.IncJniOut(operation, bit, val);
    }

    // ＪＭＰセンサ（INC-1未実装）
    // TODO: 何時も戻り値は0になっているのだが・・・。
    public int IncJniJp(String operation, int bit, int val) {
        return 0;
    }

    // 電源異常センサ（INC-1未実装）
    // TODO: 何時も戻り値は0になっているのだが・・・。
    public int IncJniOverc(String operation, int bit, int val) {
        return 0;
    }

    // プッシュＳＷ
    public int IncJniSwitch(String operation, int bit, int val) {
        return inc.IncJniSwitch(operation, bit, val);
    }

    // リセットＳＷ（INC-1未実装）
    // TODO: 何時も戻り値は0になっているのだが・・・。
    public int IncJniSwRst(String operation, int bit, int val) {
        return 0;
    }

    // WDT制御(使用世代ごとの展開)->世代ごとのIF実装内で独自実装
    public int IncJniWdt(String operation, int bit, int val) {
        // Reaches the native gpio_wdt through IncJniEco, so the result is whatever the library
        // returns.
        return inc.IncJniWdt(operation, bit, val);
    }

    public int IncJniWdtContrl(int operation) {
        return inc.IncJniWdtContrl(operation);
    }

    /**
     * LED Idのコンバートテーブルを取得する
     * 
     * @return m_ledIdConvtbl(３世代用LEDIDコンバートテーブル)を返す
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
        // The id has already been translated by IncImpBase.IncJniLedContrl, which with this
        // identity table leaves it unchanged.
        return inc.IncJniLedContrl(id, option, interval);
    }

    public String getEncoding() {
        // Generation one reports SJIS, while Inc2Imp reports MS932.
        return "SJIS";
    }
}
