/*
 * Request parameter container for the post command with no fields of its own. initialize and set
 * have empty bodies, and clone returns a freshly constructed instance.
 */
package commandMessage;

/**
* tag名：post
*/
public class PostReqParamContainer extends ReqParamContainer implements Cloneable
{
  //--------------------------------------------------------
  // 初期化
  //--------------------------------------------------------
  public void initialize()
  {
  }

  //--------------------------------------------------------
  // 同一化
  //--------------------------------------------------------
  public void set(PostReqParamContainer container)
  {
  }

  //--------------------------------------------------------
  // クローン
  //--------------------------------------------------------
  public Object clone()
  {
    try {
      // Only a new instance is built, and no value is copied from this object, inherited fields
      // included.
      PostReqParamContainer myContainer = new PostReqParamContainer();
      return myContainer;
    } catch(Exception e) {
      throw new InternalError(e.getMessage());
    }
  }
}
