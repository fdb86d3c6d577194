package common;

import java.io.IOException;

/**
 * INCコントロールクラス
 */
public class IncEcoImp implements IncIf {
    /**
     * ＧＰＩＯ入力情報取得
     * 
     * @param operation
     *            動作 (“read”のみ)
     * @param bit
     *            ビット位置
     * @param val
     *            値 (readの場合使用しない)
     * @return ＧＰＩＯ入力値
     */
    public int IncJniIn(String operation, int bit, int val) {
        // Every method here looks up the implementation per call. getIncImp reads the INC type and
        // builds a new IncImp or Inc2Imp, so nothing is cached between calls. Off the target
        // machine their driver field is null, so delegating calls need a target machine.
        return IncImpFactory.getInstance().getIncImp().IncJniIn(operation, bit, val);
    }

    /**
     * ＧＰＩＯ出力情報取得／設定
     * 
     * @param operation
     *            動作 ("read" または "write")
     * @param bit
     *            ビット位置
     * @param val
     *            値 (readの場合使用しない)
     * @return ＧＰＩＯ出力値
     */
    public int IncJniOut(String operation, int bit, int val) {
        return IncImpFactory.getInstance().getIncImp().IncJniOut(operation, bit, val);
    }

    /**
     * １ｗｉｒｅセンサドライバからの情報取得／書き込み
     * 
     * @param operation
     *            動作 ("power", "read", "write" または “search”)
     * @param bit
     *            ビット位置 (powerの場合は２か５)
     * @param val
     *            値 ("power"または"write"の場合有効、"searchの場合は検索数")
     * @return "read"の場合 - 取得した値 / “search”の場合 - 発見したセンサ数 / その他 - 0 or -1
     */
    public int IncJni1w(String operation, int bit, int val) {
        // On INC2 this returns 0 without a driver call; IncJniBattChk does the same.
        return IncImpFactory.getInstance().getIncImp().IncJni1w(operation, bit, val);
    }

    /**
     * バッテリーチェック機構を動作させる
     * 
     * @param operation
     *            動作 ("start" または "stop")
     * @param bit
     *            ビット位置 (使用しない)
     * @param val
     *            値 (使用しない)
     * @return "start"の場合 - 現在値（）固定 ]/ その他 - 0 or -1
     */
    public int IncJniBattChk(String operation, int bit, int val) {
        return IncImpFactory.getInstance().getIncImp().IncJniBattChk(operation, bit, val);
    }

    /**
     * 低電圧監視機器からの状態取得
     * 
     * @param operation
     *            動作 ("read"のみ)
     * @param bit
     *            ビット位置 (使用しない)
     * @param val
     *            値 (使用しない)
     * @return "read"の場合 - 　現在値（）/ その他 - 0
     */
    public int IncJniBattLow(String operation, int bit, int val) {
        // On INC2 this and IncJniBattMid always return 1.
        return IncImpFactory.getInstance().getIncImp().IncJniBattLow(operation, bit, val);
    }

    /**
     * 中電圧監視機器からの状態取得
     * 
     * @param operation
     *            動作 ("read"のみ)
     * @param bit
     *            ビット位置 (使用しない)
     * @param val
     *            値 (使用しない)
     * @return "read"の場合 - 現在値（） / その他 - 0
     */
    public int IncJniBattMid(String operation, int bit, int val) {
        return IncImpFactory.getInstance().getIncImp().IncJniBattMid(operation, bit, val);
    }

    /**
     * DI機器コントロール
     * 
     * @param port
     *            ポート割り当て
     * @param operation
     *            動作
     *            IncControl.DICTRL_ENABLE・DICTRL_DISABLE・DICTRL_READ・DICTRL_INTERRUPT
     * @return -1:引数エラー,9:ＪＮＩエラー,現在値:該当ＤＨ配下がアクティブ
     */
    public int IncJniDiContrl(int port, int operation) {
        return IncImpFactory.getInstance().getIncImp().IncJniDiContrl(port, operation);
    }

    /**
     * DＩＰＳＷ割り込みを停止するかを指定
     * 
     * @param operation
     *            動作 ("read" または "write")
     * @param bit
     *            ビット位置 (使用しない)
     * @param val
     *            値 (使用しない)
     * @return "read"の場合 - 現在値（） / その他 - 0(無動作)
     */
    public int IncJniDip(String operation, int bit, int val) {
        // INC1 passes this to the driver's IncJniDip, INC2 to IncJniDipsw.
        return IncImpFactory.getInstance().getIncImp().IncJniDip(operation, bit, val);
    }

    /**
     * DO機器コントロール
     * 
     * @param port
     *            ポート割り当て
     * @param operation
     *            動作
     *            IncControl.DOCTRL_ENABLE・DOCTRL_DISABLE・DOCTRL_READ・DOCTRL_WRITE
     * @param status
     *            設定値
     * @return -1:引数エラー,9:ＪＮＩエラー,上記以外:該当ＤＨ配下がアクティブ,上記以外:該当ＤＨ配下固有のID
     */
    public int IncJniDoContrl(int port, int operation, int status) {
        return IncImpFactory.getInstance().getIncImp().IncJniDoContrl(port, operation, status);
    }

    /**
     * ＬＥＤ Ｉｄ の状態変更
     * 
     * @param id
     *            　ＬＥＤｉｄ
     * @param option
     *            オプション ("on", "off", "blink")
     * @param interval
     *            ブリンク間隔 （”blink”の場合、点滅間隔（秒単位）))
     * @return 1 - 正常, 0-エラー
     */
    public int IncJniLedContrl(int id, String option, int interval) {
        // IncImpBase translates the id per generation and returns 0 for an id outside 1 to 4
        // without calling the driver.
        return IncImpFactory.getInstance().getIncImp().IncJniLedContrl(id, option, interval);
    }

    /**
     * スイッチ状態の読み込み
     * 
     * @param operation
     *            動作 (“read”のみ)
     * @param bit
     *            ビット位置 (使用しない)
     * @param val
     *            値 (使用しない)
     * @return “read”の場合 - 現在のDIPスイッチ設定値 / その他- 0
     */
    public int IncJniSwitch(String operation, int bit, int val) {
        // INC1 passes this to the driver's IncJniSwitch, INC2 to IncJniPushsw.
        return IncImpFactory.getInstance().getIncImp().IncJniSwitch(operation, bit, val);
    }

    /**
     * リセットＳＷの値を取得する
     * 
     * @param operation
     *            動作 (使用しない)
     * @param bit
     *            ビット位置 (使用しない)
     * @param val
     *            値 (使用しない)
     * @return 常に0
     */
    public int IncJniSwRst(String operation, int bit, int val) {
        // Returns 0 for every generation without delegating, although Inc2Imp forwards IncJniSwRst
        // to its driver. IncJniJp and IncJniOverc below do the same.
        return 0;
    }

    /**
     * JMP SWの読み込み
     * 
     * @param operation
     *            動作 (使用しない)
     * @param bit
     *            ビット位置 (使用しない)
     * @param val
     *            値 (使用しない)
     * @return 常に0
     */
    public int IncJniJp(String operation, int bit, int val) {
        return 0;
    }

    /**
     * 過電流状態の読み込み
     * 
     * @param operation
     *            動作 (使用しない)
     * @param bit
     *            ビット位置 (使用しない)
     * @param val
     *            値 (使用しない)
     * @return 常に0
     */
    public int IncJniOverc(String operation, int bit, int val) {
        return 0;
    }

    /**
     * Watchdogの読み込み
     * 
     * @return Watchdogの読み込み時のデータ(未実装)
     * @throws IOException
     *             IOエラー発生時
     */
    public String IncRWdt() throws IOException {
        // Returns null, not data, and the two write methods below do nothing.
        return null;
    }

    /**
     * Watchdogに書き込む
     * 
     * @param val
     *            　書き込むデータ
     * @throws IOException
     *             IOエラー発生時
     */
    public void IncWWdt(String val) throws IOException {
        return;
    }

    /**
     * Watchdog Intervalを書き込む
     * 
     * @param val
     *            　書き込むデータ
     * @throws IOException
     *             IOエラー発生時
     */
    public void IncWWdtInterval(String val) throws IOException {
        return;
    }

    /**
     * WDT機器コントロール
     * 
     * @param operation
     *            動作、WDT.ENABL,WDT.DISABLE,WDT_KICKのいずれか
     * 
     * @return ０（成功）-1～-3（失敗）
     */
    public int IncJniWdt(String operation, int bit, int val) {

        // On INC2 both WDT methods return -1 for any operation; on INC1 they reach the driver.
        return IncImpFactory.getInstance().getIncImp().IncJniWdt(operation, bit, val);
    }

    /**
     * WDT機器コントロール
     * 
     * @param operation
     *            動作、WDT.ENABL,WDT.DISABLE,WDT_KICKのいずれか
     * 
     * @return ０（成功）-1～-3（失敗）
     */
    public int IncJniWdtContrl(int operation) {

        return IncImpFactory.getInstance().getIncImp().IncJniWdtContrl(operation);
    }
}
