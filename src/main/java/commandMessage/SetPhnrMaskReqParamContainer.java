/*
 * Request parameters for the SetPhnrMask command, holding a single integer mask that starts at 255
 * and is set back to 255 by initialize. set and clone copy that one value.
 */
package commandMessage;

/**
* tag名：SetPhnrMask
*/
public class SetPhnrMaskReqParamContainer extends ReqParamContainer implements Cloneable
{
  //--------------------------------------------------------
  // メンバ変数
  //--------------------------------------------------------
  public int m_mask = 255;

  //--------------------------------------------------------
  // 初期化
  //--------------------------------------------------------
  public void initialize()
  {
    m_mask = 255;
  }

  //--------------------------------------------------------
  // 同一化
  //--------------------------------------------------------
  public void set(SetPhnrMaskReqParamContainer container)
  {
    try {
      // A null argument ends as a RuntimeException that wraps the NullPointerException.
      m_mask = container.m_mask;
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
      // The mask is the only value copied, and whatever the new instance starts with is
      // overwritten.
      SetPhnrMaskReqParamContainer myContainer = new SetPhnrMaskReqParamContainer();
      myContainer.m_mask = this.m_mask;
      return myContainer;
    } catch(Exception e) {
      throw new InternalError(e.getMessage());
    }
  }
}
