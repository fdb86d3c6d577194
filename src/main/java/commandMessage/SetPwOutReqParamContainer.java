/*
 * Request parameters for the SetPwOut command, extending the GetPwOut request with a value string,
 * a realtime string and a flag for whether the value parameter is needed. initialize resets the
 * inherited state first and then clears these three.
 */
package commandMessage;

/**
* tag名：SetPwOut
*/

public class SetPwOutReqParamContainer extends GetPwOutReqParamContainer
{
  //--------------------------------------------------------
  // メンバ変数
  //--------------------------------------------------------
  public String m_val;
  public String m_realtime;

  public boolean m_needParamExist_val;

  //--------------------------------------------------------
  // 初期化
  //--------------------------------------------------------
  public void initialize()
  {
    super.initialize();

    m_needParamExist_val=false;
    m_val = null;
    m_realtime = null;
  }
}
