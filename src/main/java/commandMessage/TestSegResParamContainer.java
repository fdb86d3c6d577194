/*
 * Response counterpart of the segment request container with no fields of its own: initialize only
 * runs the base class reset, and clone hands back a newly constructed, freshly initialized
 * instance.
 */
package commandMessage;

public class TestSegResParamContainer
    extends ResParamContainer
    implements Cloneable
{
    public TestSegResParamContainer()
    {
        initialize();
    }

    public void initialize ()
    {
        super.initialize();
    }

    public void set (TestSegResParamContainer container)
    {
    }

    public Object clone ()
    {
        try {
            TestSegResParamContainer myContainer = new TestSegResParamContainer();
            set (myContainer);
            return myContainer;
        }
        catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
