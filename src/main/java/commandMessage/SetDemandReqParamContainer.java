/*
 * Request parameters for the demand-setting command, grouping three setting objects: demand
 * settings, network patlite settings and network digital-out settings. initialize, set and clone
 * each visit the three in the same order and call the matching method of each setting class, so
 * the group acts as one unit. clone replaces the copy's freshly built members with clones of this
 * object's members instead of sharing them.
 */
package commandMessage;

import systemSetting.DemandSettingContainer;
import systemSetting.NetworkDigitalOutSettingContainer;
import systemSetting.NetworkPatliteSettingContainer;

/**
* Demandパラメータ設定コマンド要求パラメータコンテナクラス
*/
public class SetDemandReqParamContainer extends ReqParamContainer implements Cloneable
{
  //--------------------------------------------------------
  // メンバ変数
  //--------------------------------------------------------
  public DemandSettingContainer m_demandSetting = new DemandSettingContainer();
  public NetworkPatliteSettingContainer m_netPatliteSetting = new NetworkPatliteSettingContainer();
  public NetworkDigitalOutSettingContainer m_netDigitalOutSetting = new NetworkDigitalOutSettingContainer();

  //--------------------------------------------------------
  // 初期化
  //--------------------------------------------------------
  public void initialize()
  {
    // The three members are created by their field initializers, so they are never null when this
    // runs unless a caller has replaced them through the public fields.
    m_demandSetting.initialize();
    m_netPatliteSetting.initialize();
    m_netDigitalOutSetting.initialize();
  }

  //--------------------------------------------------------
  // 同一化
  //--------------------------------------------------------
  public void set(SetDemandReqParamContainer container)
  {
    try {
      // The member objects stay in place, and each is asked to take the values of its counterpart.
      // A failure after the first call leaves earlier members changed, and any exception,
      // including one from a null argument, is rethrown as a RuntimeException.
      m_demandSetting.set(container.m_demandSetting);
      m_netPatliteSetting.set(container.m_netPatliteSetting);
      m_netDigitalOutSetting.set(container.m_netDigitalOutSetting);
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
		SetDemandReqParamContainer myContainer = new SetDemandReqParamContainer();
		// The member objects the constructor created are replaced by clones of this object's
		// members. A failing clone or cast surfaces as an InternalError that carries only the
		// message.
		myContainer.m_demandSetting          = (DemandSettingContainer)this.m_demandSetting.clone();
		myContainer.m_netPatliteSetting      = (NetworkPatliteSettingContainer)this.m_netPatliteSetting.clone();
		myContainer.m_netDigitalOutSetting   = (NetworkDigitalOutSettingContainer)this.m_netDigitalOutSetting.clone();
		return myContainer;
	} catch(Exception e) {
	  throw new InternalError(e.getMessage());
	}
  }
}
