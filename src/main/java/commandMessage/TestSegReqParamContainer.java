/*
 * Carries the parameters of a segment request: a target IP, a device ID and an on/off value in
 * m_Control, where CONTROL_OFF is 0 and CONTROL_ON is 1. initialize resets them to empty strings
 * and 0, set copies them from another container, and clone returns a new container with equal
 * values.
 */
package commandMessage;

public class TestSegReqParamContainer
    extends ReqParamContainer
    implements Cloneable
{
    public String   m_ip;
    public String   m_deviceID;
    public int      m_Control;
    final static int CONTROL_OFF=0;
    final static int CONTROL_ON=1;

    public TestSegReqParamContainer()
    {
        initialize ();
    }

    public void initialize ()
    {
        m_ip = "";
        m_deviceID = "";
        m_Control=0;
    }

    public void set (TestSegReqParamContainer container)
    {
        m_ip = container.m_ip;
        m_deviceID = container.m_deviceID;
        m_Control = container.m_Control;
    }

    public Object clone ()
    {
        try {
            // The constructor resets the new instance before the three fields are overwritten, and
            // the two string references are shared rather than copied.
            TestSegReqParamContainer myContainer = new TestSegReqParamContainer();
            myContainer.m_ip = m_ip;
            myContainer.m_deviceID = m_deviceID;
            myContainer.m_Control = m_Control;
            return myContainer;
        }
        catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
