/*
 * Request parameters for the SetTargetValues command, wrapping one TargetValuesSettingContainer
 * and a RANGECHECK bound of D2330. set copies the other container's settings into the existing
 * member and wraps failures in a RuntimeException. clone starts from the parent clone and then
 * gives the copy its own clone of the settings. initialize has an empty body.
 */
package commandMessage;

import systemSetting.TargetValuesSettingContainer;

/**
* tag名：SetTargetValues
*/
public class SetTargetValuesReqParamContainer extends ReqParamContainer implements Cloneable
{
  //--------------------------------------------------------
  // メンバ変数
  //--------------------------------------------------------
  public TargetValuesSettingContainer m_targetValuesSetting = new TargetValuesSettingContainer();
  public static final String RANGECHECK = "D2330";

  //--------------------------------------------------------
  // 初期化
  //--------------------------------------------------------
  public void initialize()
  {
  }

  //--------------------------------------------------------
  // 同一化
  //--------------------------------------------------------
  public void set(SetTargetValuesReqParamContainer container)
  {
    try {
      // The member object is kept and asked to take the source's values, and a null argument ends
      // as a RuntimeException.
      m_targetValuesSetting.set(container.m_targetValuesSetting);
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
      SetTargetValuesReqParamContainer myContainer = (SetTargetValuesReqParamContainer)super.clone();
      // Whatever settings reference the parent clone left is replaced with a clone of this
      // object's settings. A failed cast or clone becomes an InternalError that holds only the
      // message.
      myContainer.m_targetValuesSetting = (TargetValuesSettingContainer)this.m_targetValuesSetting.clone();
      return myContainer;
    } catch(Exception e) {
      throw new InternalError(e.getMessage());
    }
  }
}
