/*
 * Holds up to four id/value pairs for a request. An id of -1 marks an unused slot, and each value
 * starts at 0. set copies the pairs element by element, and clone gives the copy its own arrays.
 */
package commandMessage;

public class ControlPHN_RReqParamContainer extends ReqParamContainer implements Cloneable {
    public static final int MAX_NUM_OF_ID = 4;
    public int[] m_id = new int[MAX_NUM_OF_ID];
    public int[] m_val = new int[MAX_NUM_OF_ID];

    public ControlPHN_RReqParamContainer() {
        initialize();
    }
    
    public void initialize() {
        for (int i=0; i<MAX_NUM_OF_ID; i++) {
            m_id[i] = -1;
            m_val[i] = 0;
        }
    }
    /**
     * Loops over the source's array length, so a source array longer than four throws, and the
     * exception is rethrown as a RuntimeException.
     */
    public void set(ControlPHN_RReqParamContainer container) {    		
        try {
            for (int i=0; i < container.m_id.length; i++) {
                m_id[i] = container.m_id[i];
                m_val[i] = container.m_val[i];
            }
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Object clone() {
        ControlPHN_RReqParamContainer obj;
        try {
            obj = (ControlPHN_RReqParamContainer)super.clone();
            // The arrays are cloned so that the copy does not share m_id and m_val with this
            // object.
            obj.m_id = m_id.clone();
            obj.m_val = m_val.clone();
        } 
        catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
        return obj;
    }
}
