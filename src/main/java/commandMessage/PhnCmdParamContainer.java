/*
 * Holds the block of twelve integer command parameters sent to the controller. The constructor
 * calls initialize, which loads the block from NetworkPatliteSettingContainer.DEFAULT_COMMAND. set
 * copies another container's values into this object's own array, one element at a time. clone
 * builds a fresh container and copies the values into the copy's own array, so the original and
 * the copy never share the array.
 */
package commandMessage;

import systemSetting.NetworkPatliteSettingContainer;

public class PhnCmdParamContainer implements Cloneable
{
  //--------------------------------------------------------
  // 制御器へ送信するコマンドのパラメータ
  //--------------------------------------------------------
  public int[] m_controlCommand = new int[12];

  //--------------------------------------------------------
  // 初期化
  //--------------------------------------------------------
  public void initialize()
  {
    // Copies element by element instead of assigning the array, so this container never shares the
    // default table. DEFAULT_COMMAND must have at least twelve entries or this loop throws.
    for (int i = 0; i < 12; ++i) {
      m_controlCommand[i] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[i];
    }
  }

  //--------------------------------------------------------
  // 同一化
  //--------------------------------------------------------
  public void set(PhnCmdParamContainer container)
  {
    try {
      for (int i = 0; i < 12; ++i) {
        // A null argument, or a source array shorter than twelve entries, fails here and is
        // rethrown as an unchecked RuntimeException that wraps the cause.
        m_controlCommand[i] = container.m_controlCommand[i];
      }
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
      // The new instance already holds the defaults from its constructor, and the loop then
      // overwrites all twelve entries.
      PhnCmdParamContainer myContainer = new PhnCmdParamContainer();
      for (int i = 0; i < 12; ++i) {
        myContainer.m_controlCommand[i] = this.m_controlCommand[i];
      }
      return myContainer;
    } catch(Exception e) {
      throw new InternalError(e.getMessage());
    }
  }

  //--------------------------------------------------------
  // コンストラクタ
  //--------------------------------------------------------
  public PhnCmdParamContainer()
  {
    initialize();
  }
}
