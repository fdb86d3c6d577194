/*
 * Response parameter container for the post command with no fields of its own. The constructor
 * runs initialize, which only delegates to ResParamContainer.initialize, and clone returns a newly
 * built instance.
 */
package commandMessage;

/**
* tag名：post
*/
public class PostResParamContainer extends ResParamContainer implements Cloneable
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
  public void set(PostResParamContainer container)
  {
  }

  //--------------------------------------------------------
  // クローン
  //--------------------------------------------------------
  public Object clone()
  {
    try {
      PostResParamContainer myContainer = new PostResParamContainer();
      // set has an empty body in this class, so this call changes neither object, and the returned
      // copy holds only what its constructor set up.
      this.set(myContainer);
      return myContainer;
    } catch(Exception e) {
      throw new InternalError(e.getMessage());
    }
  }

  //--------------------------------------------------------
  // コンストラクタ
  //--------------------------------------------------------
  public PostResParamContainer()
  {
    initialize();
  }
}
