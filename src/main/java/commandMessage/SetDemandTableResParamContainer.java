/*
 * Response parameter container for the demand target table command with no fields of its own.
 * Construction runs initialize, which only delegates to ResParamContainer.initialize.
 */
package commandMessage;

/**
* Demandデマンド目標値曜日設定コマンド応答パラメータコンテナクラス
*/
public class SetDemandTableResParamContainer extends ResParamContainer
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
  public SetDemandTableResParamContainer()
  {
    initialize();
  }
}
