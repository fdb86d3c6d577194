package common;

/**
 * INCコントロールインターフェース
 */
public interface IncIf extends IncImpFactoryTemplate.IncIfBase {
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
    public int IncJniIn(String operation, int bit, int val);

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
    public int IncJniOut(String operation, int bit, int val);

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
    public int IncJni1w(String operation, int bit, int val);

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
    public int IncJniBattChk(String operation, int bit, int val);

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
    public int IncJniBattLow(String operation, int bit, int val);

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
    public int IncJniBattMid(String operation, int bit, int val);

    /**
     * ＤＩ機器コントロール
     * 
     * @param port
     *            ポート割り当て
     * @param operation
     *            動作 IncControl.DICTRL_ENABLE・DICTRL_DISABLE・DICTRL_READ・DICTRL_INTERRUPT
     * @return -1:引数エラー,9:ＪＮＩエラー,現在値:該当ＤＨ配下がアクティブ
     */
    public int IncJniDiContrl(int port, int operation);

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
    public int IncJniDip(String operation, int bit, int val);

    /**
     * ＤＯ機器コントロール
     * 
     * @param port
     *            ポート割り当て
     * @param operation
     *            動作 IncControl.DOCTRL_ENABLE・DOCTRL_DISABLE・DOCTRL_READ・DOCTRL_WRITE
     * @param status
     *            設定値
     * @return -1:引数エラー,9:ＪＮＩエラー,上記以外:該当ＤＨ配下がアクティブ,上記以外:該当ＤＨ配下固有のID
     */
    public int IncJniDoContrl(int port, int operation, int status);

    /**
     * ＬＥＤの状態変更
     * 
     * @param id
     *            　ＬＥＤｉｄ
     * @param option
     *            オプション ("on", "off", "blink")
     * @param interval
     *            ブリンク間隔 （”blink”の場合、点滅間隔（秒単位）)
     * @return 1 - 正常, 0-エラー
     */
    public int IncJniLedContrl(int id, String option, int interval);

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
    public int IncJniSwitch(String operation, int bit, int val);

    /**
     * リセットＳＷの値を取得する
     * 
     * @param operation
     *            動作 ("status")
     * @param bit
     *            ビット位置 (using for checking the number of times the judgement has maintained)
     * @param val
     *            値 (使用しない)
     * @return "status"の場合 RESETボタンがリリースされている(0)
     *         RESTボタンが押されている(1)のどちらかの値が返る
     */
    public int IncJniSwRst(String operation, int bit, int val);

    /**
     * ＪＭＰの読み込み
     * 
     * @param operation
     *            動作 (“read”のみ)
     * @param bit
     *            ビット位置 (使用しない)
     * @param val
     *            値 (使用しない)
     * @return “read”の場合 - 　現在のＪＭＰ設定値 （）/ その他 - 0
     */
    public int IncJniJp(String operation, int bit, int val);

    /**
     * 過電流状態の読み込み
     * 
     * @param operation
     *            動作 (“read”のみ)
     * @param bit
     *            ビット位置 (using for checking the number of times the judgement has maintained)
     * @param val
     *            値 (使用しない)
     * @return "read"で且つ 「リニアメント」か「リニアＵＰＳ」の場合 - なし 1, あり 0 / その他 - 0
     */
    public int IncJniOverc(String operation, int bit, int val);

    /**
     * ＷＤＴ機器コントロール
     * 
     * @param operation
     *            WDT_ENABLE：WDT監視開始 WDT_DISABLE：WDT監視停止 WDT_KICK：WDTキック
     * @param bit
     *            未使用
     * @param val
     *            未使用
     * @return 0:処理正常 -1:引数不正 その他:JNIから呼び出した下位のインタフェースの戻り値に準じる
     */
    public int IncJniWdt(String operation, int bit, int val);

    /**
     * ＷＤＴ機器コントロール
     * 
     * @param operation
     *            WDT_ENABLE：WDT監視開始 WDT_DISABLE：WDT監視停止 WDT_KICK：WDTキック
     * 
     * @return 0:処理正常 -1:引数不正
     */
    public int IncJniWdtContrl(int operation);
}
