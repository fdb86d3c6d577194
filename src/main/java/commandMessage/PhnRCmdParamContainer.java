/*
 * Holds the parameters of the digital-output command sent to the controller: seven integer command
 * values plus three scalars (over, error and mask) that start at 128, 1 and 255. The constructor
 * calls initialize, which loads the seven values from
 * NetworkDigitalOutSettingContainer.DEFAULT_DO_COMMAND and restores the three scalars. set and
 * clone copy all ten values one by one, so two containers never share the command array.
 */
package commandMessage;

import systemSetting.NetworkDigitalOutSettingContainer;

public class PhnRCmdParamContainer implements Cloneable
{
  //--------------------------------------------------------
  // 制御器へ送信するDOコマンドのパラメータ
  //--------------------------------------------------------
  public int[] m_controlCommand = new int[7];

  //--------------------------------------------------------
  // 制御器へ送信するDOコマンドのパラメータ
  //--------------------------------------------------------
  public int m_controlCommandOver = 128;
  public int m_controlCommandError = 1;
  public int m_controlCommandMask = 255;

  //--------------------------------------------------------
  // 初期化
  //--------------------------------------------------------
  public void initialize()
  {
    for (int i = 0; i < 7; ++i) {
      // DEFAULT_DO_COMMAND must have at least seven entries, and the values are copied into this
      // object's own array rather than aliasing the default table.
      m_controlCommand[i] = NetworkDigitalOutSettingContainer.DEFAULT_DO_COMMAND[i];
    }
    // Resets the three scalars to the same values as their field initializers, so a reused
    // container matches a newly built one.
    m_controlCommandOver  = 128;
    m_controlCommandError = 1;
    m_controlCommandMask  = 255;
  }

  //--------------------------------------------------------
  // 同一化
  //--------------------------------------------------------
  public void set(PhnRCmdParamContainer container)
  {
    try {
      for (int i = 0; i < 7; ++i) {
        // A null source fails at once. A source whose array is shorter than seven entries fails
        // partway, and the entries already copied keep their new values. Either way the failure is
        // rethrown as a RuntimeException that wraps the cause.
        m_controlCommand[i] = container.m_controlCommand[i];
      }
      m_controlCommandOver  = container.m_controlCommandOver;
      m_controlCommandError = container.m_controlCommandError;
      m_controlCommandMask  = container.m_controlCommandMask;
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
      // The constructor has already given the new instance the defaults, and every one of the ten
      // values is then overwritten from this object.
      PhnRCmdParamContainer myContainer = new PhnRCmdParamContainer();
      for (int i = 0; i < 7; ++i) {
        myContainer.m_controlCommand[i] = this.m_controlCommand[i];
      }
      myContainer.m_controlCommandOver  = this.m_controlCommandOver;
      myContainer.m_controlCommandError = this.m_controlCommandError;
      myContainer.m_controlCommandMask  = this.m_controlCommandMask;

      return myContainer;
    } catch(Exception e) {
      throw new InternalError(e.getMessage());
    }
  }

  //--------------------------------------------------------
  // コンストラクタ
  //--------------------------------------------------------
  public PhnRCmdParamContainer()
  {
    initialize();
  }
}
