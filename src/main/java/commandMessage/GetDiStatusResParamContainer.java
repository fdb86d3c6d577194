/*
 * Response holder for four status values and four change values, presumably one per port.
 * initialize allocates fresh four-element arrays for both. set copies the elements into the arrays
 * this object already owns, and clone builds a new instance and copies into its own arrays.
 */
package commandMessage;

/**
 * get_distatusコマンドのレスポンスパラメータ コンテナ。
 */

public class GetDiStatusResParamContainer extends ResParamContainer implements Cloneable {


    public int m_portStatus[];
    public int m_portChange[];

    /**
     * コンストラクタ
     */
    public GetDiStatusResParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        // Each call allocates new arrays, so a reference taken to the old arrays no longer
        // reflects this object afterwards.
        m_portStatus = new int[4];
        m_portChange = new int[4];
    }

    /**
     * 指定された値をこのコンテナに設定する。
     * @param container このコンテナにコピーする値
     */
    public void set(GetDiStatusResParamContainer container) 
    {
        try {
            // The count is fixed at four, so a source with shorter arrays throws, and the
            // exception is rethrown as a RuntimeException.
            for (int i=0; i<4; i++){
                m_portStatus[i] = container.m_portStatus[i];
                m_portChange[i] = container.m_portChange[i];
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Object clone()
    {
        try {
            // The new instance allocates its own arrays in its constructor, so no array is shared
            // with this object.
            GetDiStatusResParamContainer myContainer = new GetDiStatusResParamContainer();
            myContainer.set(this);
            for (int i=0; i<4; i++){
                myContainer.m_portStatus[i] = m_portStatus[i];
                myContainer.m_portChange[i] = m_portChange[i];
            }
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());	
        }
    }
}
