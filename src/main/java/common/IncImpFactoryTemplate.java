/*
 * Chooses the hardware-control object for the generation that SystemBehavior reports, and
 * subclasses decide how each generation's instance is obtained. Construction runs initialize_ph1,
 * which fetches Trace and SystemLogManager and then clears both cached instances. initialize_ph2
 * fills those caches, and the base getInc1Instance and getInc2Instance return them. Failures in
 * phase 1 are logged and not thrown.
 */
package common;

public class IncImpFactoryTemplate {
    // IncImpオブジェクト（３世代用）
    protected Inc1If m_incImp = null;
    // IncImpオブジェクト（４世代用）
    protected Inc2If m_inc2Imp = null;

    // Traceインスタンス
    protected Trace m_trace = null;
    // SystemLog 管理クラス(incレイヤ)
    private SystemLogManager m_systemLogManager = null;

    protected int m_type;

    // コンストラクタ
    protected IncImpFactoryTemplate() {
        // This is a virtual call from the constructor, so any subclass override of the
        // initialize_ph1 steps runs before the subclass's own field initializers.
        initialize_ph1();
    }

    /**
     * 初期処理の第1段階を実行する 依存の無い初期化処理を行う
     */
    protected void initialize_ph1() {
        // The inner catch covers failures while logging, for example m_systemLogManager still
        // being null when initialize_ph1_1_2 has not completed.
        try {
            // trace取得
            m_trace = Trace.getInstance();
            // 初期処理の第１・２段階の処理を実行する
            initialize_ph1_1_2();
            // 初期処理の第２段階目の処理を実行する
            initialize_ph1_2();
        } catch (RuntimeException e) {
            // 再度try-catchを実施しているのは例外をログとして吐き出すときに
            // 例外が発生することを考慮するため。
            try {
                // 障害ログに出力
                m_trace.out(3, getClass().getName(), e);
                // システムログに出力
                m_systemLogManager.addErrorLog(getClass().getName(), "initialize_ph1", e);
            } catch (RuntimeException e1) {
                // 何もしない
                // 最後の砦なこの例外は握りつぶす
            }
        }
    }

    /**
     * 初期処理の第１段階第２段面の一部を実行する
     */
    protected void initialize_ph1_1_2() {
        // SystemLog 管理クラスのインスタンスを取得する
        m_systemLogManager = SystemLogManager.getInstance();
    }

    /**
     * 初期処理の第２段階を実行する 依存の無い初期化処理を行う
     */
    protected void initialize_ph1_2() {
        m_incImp = null;
        m_inc2Imp = null;
    }

    protected void initialize_ph2() {
        // IncImpを生成
        m_incImp = new IncImp();
        // Inc2Impを生成
        m_inc2Imp = new Inc2Imp();
    }

    /**
     * IncIfBase型のIncImpオブジェクトを取得
     */
    public IncIfBase getIncImp3() {
        // The type is read again on every call and stored in the shared m_type, so the generation
        // can change between calls.
        m_type = SystemBehavior.getInstance().getiNCType();
        IncIfBase ret;
        // Type 2 selects generation two. Type 1 and any other value, for example 0 or 3, fall back
        // to generation one.
        switch (m_type) {
        case 1: // １世代
            ret = getInc1Instance();
            break;
        case 2: // ４世代
            ret = getInc2Instance();
            break;

        default:
            ret = getInc1Instance();
            break;
        }
        return ret;
    }

    // 世代ごとに呼ばれる
    protected Inc1If getInc1Instance() {
        return m_incImp;
    }

    // 世代ごとに呼ばれる
    protected Inc2If getInc2Instance() {
        return m_inc2Imp;
    }

    // コントロールインターフェースのベース
    public interface IncIfBase {
    }

    // ３世代インターフェース
    public interface Inc1If extends IncIfBase {
    }

    // ４世代インターフェース
    public interface Inc2If extends IncIfBase {
    }
}
