/*
 * Response holder for one onoff string, which initialize clears to null after the parent's reset.
 */
package commandMessage;

public class GetPwOutResParamContainer extends ResParamContainer
{
    public GetPwOutResParamContainer()
    {
	initialize();
    }

    public void initialize()
    {
	super.initialize();
        m_onoff        = null;
    }

    public String           m_onoff;            // onoff
}
