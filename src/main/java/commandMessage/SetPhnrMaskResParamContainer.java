/*
 * Response parameter container for the SetPhnrMask command with no fields of its own. The
 * constructor runs initialize, which delegates to ResParamContainer.initialize, and clone returns
 * a newly constructed instance.
 */
package commandMessage;

/**
* tag名：SetPhnrMask
*/
public class SetPhnrMaskResParamContainer extends ResParamContainer implements Cloneable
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
  public void set(SetPhnrMaskResParamContainer container)
  {
  }

  //--------------------------------------------------------
  // クローン
  //--------------------------------------------------------
  public Object clone()
  {
    try {
      SetPhnrMaskResParamContainer myContainer = new SetPhnrMaskResParamContainer();
      // set has an empty body in this class, so this call changes neither object, and the copy
      // holds only its constructor state.
      this.set(myContainer);
      return myContainer;
    } catch(Exception e) {
      throw new InternalError(e.getMessage());
    }
  }

  //--------------------------------------------------------
  // コンストラクタ
  //--------------------------------------------------------
  public SetPhnrMaskResParamContainer()
  {
    initialize();
  }
}
