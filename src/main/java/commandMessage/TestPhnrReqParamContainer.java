/*
 * Request parameters for the TestPhnr command with one control value, either CONTROL_OFF (0) or
 * CONTROL_ON (1). The constructor calls initialize, which sets the value to CONTROL_ON, and set
 * and clone copy the value as it is.
 */
package commandMessage;

public class TestPhnrReqParamContainer extends ReqParamContainer  implements Cloneable
{
	//--------------------------------------------------------
	// メンバ変数
	//--------------------------------------------------------
	public int    m_Control;
	static final int    CONTROL_OFF  = 0;
	static final int    CONTROL_ON   = 1;

	//--------------------------------------------------------
	// 初期化
	//--------------------------------------------------------
	public void initialize()
	{
		m_Control = CONTROL_ON;
	}

	//--------------------------------------------------------
	// 同一化
	//--------------------------------------------------------
  	public void set(TestPhnrReqParamContainer container)
  	{
		// The value is copied without checking that it is 0 or 1. Because this set has no try
		// block, a null argument throws NullPointerException directly.
		m_Control = container.m_Control;
  	}

  	//--------------------------------------------------------
  	// クローン
  	//--------------------------------------------------------
  	public Object clone()
  	{
    	try {
      		// The constructor sets CONTROL_ON first, and the value is then overwritten from this
      		// object.
      		TestPhnrReqParamContainer myContainer = new TestPhnrReqParamContainer();
	  		myContainer.m_Control = this.m_Control;
	  		return myContainer;
    	} catch(Exception e) {
      		throw new InternalError(e.getMessage());
    	}
  	}

	//--------------------------------------------------------
	// コンストラクタ
	//--------------------------------------------------------
	public TestPhnrReqParamContainer()
	{
  		initialize();
	}
}
