/*
 * Response holder with no fields of its own, whose initialize only runs the parent's reset. set
 * has an empty body, and clone returns a freshly constructed instance, so a copy carries no state
 * from this object.
 */
package commandMessage;

/**
 * コマンドレスポンスパラメータ コンテナ
 */
public class ExternalPhnrResParamContainer extends ResParamContainer implements Cloneable {

    /**
     * コンストラクタ
     */
    public ExternalPhnrResParamContainer() {
        initialize();
    }
    
    /**
     * すべての値をクリアする。（生成時・クリア時に呼ばれる）
     */
    public void initialize() {
        super.initialize();
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param   container       自身のクラス
     */

    public void set(ExternalPhnrResParamContainer container) {
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            // The set call below copies nothing because its body is empty, so the copy keeps its
            // constructor state.
            ExternalPhnrResParamContainer myContainer = 
                new ExternalPhnrResParamContainer();
            set(myContainer);
            return myContainer;
        } 
        catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }

}
