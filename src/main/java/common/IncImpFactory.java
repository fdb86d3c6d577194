/*
 * Singleton that IncEcoImp asks for a hardware-control object on every request. getIncImp defers
 * to the template's type switch, and the overridden getInc1Instance and getInc2Instance build a
 * new IncImp or Inc2Imp on every call, so no control object is kept between calls.
 */
package common;

/**
 * Eager singleton. Its construction runs the template's phase 1, which clears its cached
 * instances.
 */
public class IncImpFactory extends IncImpFactoryTemplate {
    // class instance
    private static IncImpFactory m_instance = new IncImpFactory();
    // INCコントロールインターフェース
    protected static IncIfBase m_incIf = null;

    // コンストラクタ
    private IncImpFactory() {
    }

    // インスタンス取得
    public static IncImpFactory getInstance() {
        return m_instance;
    }

    /**
     * IncIf型のIncImpオブジェクトを取得
     */
    public IncIf getIncImp() {
        return createIncImp();
    }

    /**
     * IncIf型のIncImpオブジェクトを取得
     */
    public IncIf getIncImp2() {
        if (m_incIf == null) {
            return null;
        }
        return (IncIf) m_incIf;
    }

    /**
     * IncImpBase型のIncImpオブジェクトを取得
     */
    public IncImpBase getAndCastIncImp() {
        // Both IncImp and Inc2Imp extend IncImpBase, so the cast holds for either generation.
        return (IncImpBase) getIncImp();
    }

    /**
     * IncImpBase型のIncImpオブジェクトを取得
     */
    public IncImpBase getAndCastIncImp2() {
        return (IncImpBase) getIncImp2();
    }

    public IncIf createIncImp() {
        return (IncIf) getIncImp3();
    }

    protected Inc1If getInc1Instance() {
        // A new object is built on every call instead of returning the template's cached m_incImp,
        // so each call repeats the target-machine check in the constructor.
        return (Inc1If) new IncImp();
    }

    protected Inc2If getInc2Instance() {
        return (Inc2If) new Inc2Imp();
    }
}
