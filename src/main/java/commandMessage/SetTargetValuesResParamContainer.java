/*
 * Response parameter container for the SetTargetValues command with no fields of its own. The
 * constructor runs initialize, which only delegates to ResParamContainer.initialize.
 */
package commandMessage;

/**
* tag名：SetTargetValues
*/
public class SetTargetValuesResParamContainer extends ResParamContainer
{
  //--------------------------------------------------------
  // 初期化
  //--------------------------------------------------------
  public void initialize()
  {
    super.initialize();
  }

  //--------------------------------------------------------
  // コンストラクタ
  //--------------------------------------------------------
  public SetTargetValuesResParamContainer()
  {
    initialize();
  }
}
