/*
 * Request parameters for the controller-command setting command. It pairs a twelve-value command
 * block (PhnCmdParamContainer) with a seven-value digital-output block plus over, error and mask
 * values (PhnRCmdParamContainer). initialize, set and clone delegate to both parts in the same
 * order, and clone gives the copy its own clones of both parts.
 */
package commandMessage;

/**
* 制御器コマンド設定コマンド要求パラメータコンテナクラス
*/
public class SetPhnCmdReqParamContainer extends ReqParamContainer implements Cloneable
{
  //--------------------------------------------------------
  // メンバ変数
  //--------------------------------------------------------
  public PhnCmdParamContainer m_phnCmdParam = new PhnCmdParamContainer();
  public PhnRCmdParamContainer m_phnRCmdParam = new PhnRCmdParamContainer();

  //--------------------------------------------------------
  // 初期化
  //--------------------------------------------------------
  public void initialize()
  {
    m_phnCmdParam.initialize();
    m_phnRCmdParam.initialize();
  }

  //--------------------------------------------------------
  // 同一化
  //--------------------------------------------------------
  public void set(SetPhnCmdReqParamContainer container)
  {
    try {
      // If the first copy succeeds and the second fails, the first part keeps its new values, and
      // the failure surfaces as a RuntimeException.
      m_phnCmdParam.set(container.m_phnCmdParam);
      m_phnRCmdParam.set(container.m_phnRCmdParam);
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
		SetPhnCmdReqParamContainer myContainer = new SetPhnCmdReqParamContainer();
		// Replaces the parts built by the field initializers, so the copy's arrays are separate
		// from this object's arrays.
		myContainer.m_phnCmdParam = (PhnCmdParamContainer)this.m_phnCmdParam.clone();
		myContainer.m_phnRCmdParam = (PhnRCmdParamContainer)this.m_phnRCmdParam.clone();
		return myContainer;
	} catch(Exception e) {
	  throw new InternalError(e.getMessage());
	}
  }
}
