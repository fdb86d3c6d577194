/*
 * Response parameter container for the UNIBEMS threshold command with no fields of its own.
 * initialize and set have empty bodies, and clone takes its copy from the parent class's clone.
 */
package commandMessage;

/**
* UNIBEMS閾値設定コマンド応答パラメータコンテナクラス
*/
public class SetUNIBEMSThresholdResParamContainer extends ResParamContainer implements Cloneable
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
  public void set(SetUNIBEMSThresholdResParamContainer container)
  {
  }

  //--------------------------------------------------------
  // クローン
  //--------------------------------------------------------
  public Object clone()
  {
	try {
	  // Relies on the parent clone returning an instance of this class. A failed cast or clone
	  // surfaces as an InternalError that holds only the message.
	  SetUNIBEMSThresholdResParamContainer obj = (SetUNIBEMSThresholdResParamContainer)super.clone();

	  return obj;
	} catch(Exception e) {
	  throw new InternalError(e.getMessage());
	}
  }

  //--------------------------------------------------------
  // コンストラクタ
  //--------------------------------------------------------
  public SetUNIBEMSThresholdResParamContainer()
  {
	  initialize();
  }
}
