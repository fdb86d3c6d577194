/*
 * Request parameters for the SetTimeout command: a read timeout and a connect timeout in
 * milliseconds, defaulting to 5000 and 10000. The constructor calls initialize to apply those
 * defaults. set copies both values from another container, and clone builds a new instance and
 * overwrites both values.
 */
package commandMessage;

/**
* tag名：SetTimeout
*/
public class SetTimeoutReqParamContainer extends ReqParamContainer implements Cloneable
{
  //--------------------------------------------------------
  // メンバ変数
  //--------------------------------------------------------
  public int m_readTimeout;
  public int m_connectTimeout;

  //--------------------------------------------------------
  // 初期化
  //--------------------------------------------------------
  public void initialize()
  {
    m_readTimeout = 5000;     // デフォルト：5000msec (5sec)
    m_connectTimeout = 10000; // デフォルト：10000msec (10sec)
  }

  //--------------------------------------------------------
  // 同一化
  //--------------------------------------------------------
  public void set(SetTimeoutReqParamContainer container)
  {
	try {
      // Values are copied as given, zero and negatives included. A null argument ends as a
      // RuntimeException that wraps the NullPointerException.
      m_readTimeout   = container.m_readTimeout;
      m_connectTimeout= container.m_connectTimeout;
	} catch(Exception e) {
	  throw new RuntimeException(e);
	}
  }

  //--------------------------------------------------------
  // クローン
  //--------------------------------------------------------
  public Object clone()
  {
    try {
      // The constructor applies the defaults first, and both values are then overwritten from this
      // object.
      SetTimeoutReqParamContainer myContainer = new SetTimeoutReqParamContainer();
      myContainer.m_readTimeout    = this.m_readTimeout;
      myContainer.m_connectTimeout = this.m_connectTimeout;
      return myContainer;
    } catch(Exception e) {
      throw new InternalError(e.getMessage());
    }
  }

  //--------------------------------------------------------
  // コンストラクタ
  //--------------------------------------------------------
  public SetTimeoutReqParamContainer()
  {
    initialize();
  }
}
