/*
 * Request parameters for the SetHttpPost command, wrapping one HttpPostSettingContainer.
 * initialize and set delegate to that setting object, and set copies into the existing member and
 * wraps any failure in a RuntimeException. clone gives the copy a clone of the member instead of
 * sharing it.
 */
package commandMessage;

import systemSetting.HttpPostSettingContainer;

/**
* tag名：SetHttpPost
*/
public class SetHttpPostReqParamContainer extends ReqParamContainer implements Cloneable
{
  //--------------------------------------------------------
  // メンバ変数
  //--------------------------------------------------------
  public HttpPostSettingContainer m_httpPostSetting = new HttpPostSettingContainer();

  //--------------------------------------------------------
  // 初期化
  //--------------------------------------------------------
  public void initialize()
  {
    m_httpPostSetting.initialize();
  }

  //--------------------------------------------------------
  // 同一化
  //--------------------------------------------------------
  public void set(SetHttpPostReqParamContainer container)
  {
    try {
      // The member object itself is kept, and a null argument fails here and is rethrown as a
      // RuntimeException.
      m_httpPostSetting.set(container.m_httpPostSetting);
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
      SetHttpPostReqParamContainer myContainer = new SetHttpPostReqParamContainer();
      // Replaces the member built by the field initializer. A failure in the member's clone or in
      // the cast becomes an InternalError that carries only the message.
      myContainer.m_httpPostSetting = (HttpPostSettingContainer)this.m_httpPostSetting.clone();
      return myContainer;
    } catch(Exception e) {
      throw new InternalError(e.getMessage());
    }
  }
}
