/*
 * Response parameter container for the TestPhnr command with no fields of its own. The constructor
 * runs initialize, which delegates to ResParamContainer.initialize, and clone returns a newly
 * constructed instance.
 */
package commandMessage;

public class TestPhnrResParamContainer extends ResParamContainer  implements Cloneable
{
	//--------------------------------------------------------
	// 初期化
	//--------------------------------------------------------
	public void initialize()
	{
		super.initialize();
	}

	//--------------------------------------------------------
	// 同一化
	//--------------------------------------------------------
  	public void set(TestPhnrResParamContainer container)
  	{
  	}

  	//--------------------------------------------------------
  	// クローン
  	//--------------------------------------------------------
  	public Object clone()
  	{
    	try {
			TestPhnrResParamContainer myContainer = new TestPhnrResParamContainer();
			// set has an empty body in this class, so this call changes neither object, and the
			// copy holds only its constructor state.
			this.set(myContainer);
			return myContainer;
    	} catch(Exception e) {
      		throw new InternalError(e.getMessage());
    	}
  	}

	//--------------------------------------------------------
	// コンストラクタ
	//--------------------------------------------------------
	public TestPhnrResParamContainer()
	{
  		initialize();
	}
}
