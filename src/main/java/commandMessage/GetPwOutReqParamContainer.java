/*
 * Request holder with a MicroLANContainer and a flag recording whether an id parameter was given.
 * initialize resets both after the parent's own reset.
 */
package commandMessage;

import ixneNo.MicroLANContainer;

public class GetPwOutReqParamContainer extends ReqParamContainer
{
    public GetPwOutReqParamContainer()
    {
        initialize();
    }

    public void initialize()
    {
        super.initialize();
        m_needParamExist_id    = false;
        m_microLANIDCh.initialize();
    }

    public MicroLANContainer m_microLANIDCh = new MicroLANContainer();
    public boolean      m_needParamExist_id;   // id
}
