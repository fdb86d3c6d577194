/*
 * Request parameters for the demand target table command: an array with one time-span entry per
 * slot reported by TimeSpanDemandLevelSettingContainer.getMaxTimeSpanCount. Each entry is a nested
 * subclass that keeps a reference to the container that owns it, and entry validation calls back
 * into that owner's checkTime. checkTime first requires a five-character ID between D0000 and the
 * bound from getRangeCheck1, then requires the minute digits to be 00 or 30. Subclasses change
 * these rules by overriding getRangeCheck1 and checkTimeWidth. The constructor fills every slot
 * before initialize, set or clone touch them, and clone rebuilds each entry so it points at the
 * new owner.
 */
package commandMessage;

import systemSetting.TimeSpanDemandLevelSettingContainer;

/**
* Demandデマンド目標値曜日設定コマンド要求パラメータコンテナクラス
*/
public class SetDemandTableReqParamContainer extends ReqParamContainer implements Cloneable
{
  //--------------------------------------------------------
  // 定数
  //--------------------------------------------------------
  public static final String RANGECHECK = "D2330";

  //--------------------------------------------------------
  // メンバ変数
  //--------------------------------------------------------
  public SetDemandTable_TimeSpanDemandLevelSettingContainer[] m_demandLevelSettings =
    new SetDemandTable_TimeSpanDemandLevelSettingContainer[TimeSpanDemandLevelSettingContainer.getMaxTimeSpanCount()];

  //--------------------------------------------------------
  // SetDemandTableで利用する目標値設定
  //--------------------------------------------------------
  public static class SetDemandTable_TimeSpanDemandLevelSettingContainer extends TimeSpanDemandLevelSettingContainer
  {
    //------------------------------------------------------
    // メンバ変数
    //------------------------------------------------------
    final SetDemandTableReqParamContainer outer;

    //------------------------------------------------------
    // コンストラクタ
    //------------------------------------------------------
    private SetDemandTable_TimeSpanDemandLevelSettingContainer(SetDemandTableReqParamContainer container)
    {
      // The owner reference lets isValid apply the owner's time rules, so the same entry data can
      // pass in one container type and fail in another. The private constructor keeps direct
      // construction inside this class.
      outer = container;
    }

    //------------------------------------------------------
    // 有効か
    //------------------------------------------------------
    public boolean isValid()
    {
      boolean ret = true;

      // The inherited checks run first, and only an entry that passes them has its ID checked
      // through the owner. For example, D1245 is in range but fails the width check because
      // character 3 is '4'.
      if (!super.isValid()) {
        ret = false;
      } else if (!outer.checkTime(this.m_timeSpanID)) {
        ret = false;
      }

      return ret;
    }

    //------------------------------------------------------
    // レベル値チェック
    //------------------------------------------------------
    public boolean checkLvSetting(double val)
    {
      boolean ret = true;
      // Accepts 0 through 99999 inclusive. Negative values, values above 99999 and NaN fail, since
      // NaN makes both comparisons false.
      if (val >= 0.0 && val <= 99999.0) {
      } else {
        ret = false;
      }
      return ret;
    }

    //------------------------------------------------------
    // 有効か
    //------------------------------------------------------
    public boolean checkValidLvSetting(boolean bValid, double val)
    {
      boolean ret = true;
      // The caller evaluates the inherited result and passes it in as bValid, and the range check
      // runs only when that result is true.
      if (!bValid) {
        ret = false;
      } else if (!checkLvSetting(val)) {
        ret = false;
      }
      return ret;
    }

    //------------------------------------------------------
    // 目標値2種、有効か
    //------------------------------------------------------
    public boolean isValidLv2()
    {
      boolean ret = true;
      // Both the inherited check and the 0 to 99999 range must pass, so a level of 120000 fails
      // even when the inherited check accepts it.
      if (!checkValidLvSetting(super.isValidLv2(), m_level2)) {
        ret = false;
      }
      return ret;
    }

    //------------------------------------------------------
    // 目標値3種、有効か
    //------------------------------------------------------
    public boolean isValidLv3()
    {
      boolean ret = true;
      // Same rule as level 2, applied to m_level3.
      if (!checkValidLvSetting(super.isValidLv3(), m_level3)) {
        ret = false;
      }
      return ret;
    }

    //------------------------------------------------------
    // 目標値4種、有効か
    //------------------------------------------------------
    public boolean isValidLv4()
    {
      boolean ret = true;
      // Same rule as level 2, applied to m_level4.
      if (!checkValidLvSetting(super.isValidLv4(), m_level4)) {
        ret = false;
      }
      return ret;
    }

    //------------------------------------------------------
    // 指定時刻区間ID設定
    //------------------------------------------------------
    public void setTimeSpanID(String arg)
    {
      // A null argument throws NullPointerException at length(). An empty argument leaves the ID
      // empty, and checkTime rejects that ID because of its length.
      if (arg.length() == 0) {
        m_timeSpanID = "";
      } else {
        m_timeSpanID = arg;
      }
    }

    //------------------------------------------------------
    //２段目の設定値設定
    //------------------------------------------------------
    public void setLevel2(String arg)
    {
      // An empty string leaves level 2 unchanged. Otherwise the text must be a plain decimal
      // integer, so "12.5" throws NumberFormatException, and the parsed value goes to the
      // inherited numeric overload.
      if (arg.length() != 0) {
        setLevel2(Integer.parseInt(arg));
      }
    }

    //------------------------------------------------------
    //３段目の設定値設定
    //------------------------------------------------------
    public void setLevel3(String arg)
    {
      // Same parsing rule as setLevel2, for level 3.
      if (arg.length() != 0) {
        setLevel3(Integer.parseInt(arg));
      }
    }

    //------------------------------------------------------
    //４段目の設定値設定
    //------------------------------------------------------
    public void setLevel4(String arg)
    {
      // Same parsing rule as setLevel2, for level 4.
      if (arg.length() != 0) {
        setLevel4(Integer.parseInt(arg));
      }
    }
  }

  //--------------------------------------------------------
  // 初期化
  //--------------------------------------------------------
  public void initialize()
  {
    // Relies on every slot being filled, as the constructor and clone do; a null slot would throw
    // NullPointerException here.
    for (int i = 0; i < m_demandLevelSettings.length; ++i) {
      m_demandLevelSettings[i].initialize();
    }
  }

  //--------------------------------------------------------
  // チェック関連
  //--------------------------------------------------------

  /**
  * getRangeCheck1()
  *
  * 時刻範囲チェック用のデリミタを取得します。
  * 継承先で時刻範囲チェックを変更する場合にオーバライドして
  * ご利用下さい。
  */
  protected String getRangeCheck1()
  {
    // With this bound, D2330 itself passes the range check and D2400 fails it.
    return SetDemandTableReqParamContainer.RANGECHECK;
  }

  /**
  * 時刻範囲チェック
  */
  protected boolean checkTimeRange(String time)
  {
    boolean ret = true;

    // A wrong length fails before any comparison, so "D930" is rejected instead of being compared.
    // For five-character IDs the check is a plain string comparison against D0000 and the bound
    // from getRangeCheck1, so hours must be zero-padded: D0930 sorts below D2330 as intended.
    if (time.length() != "D0000".length()) {
      ret = false;
    } else if (time.compareTo("D0000") < 0 ||
               time.compareTo(getRangeCheck1()) > 0) {
      ret = false;
    }

    return ret;
  }

  /**
  * 時刻幅チェック
  */
  protected boolean checkTimeWidth(String time)
  {
    boolean ret = true;

    // Reads indexes 3 and 4, the minute digits of a five-character ID, so it relies on the length
    // having been checked first. D0930 passes, D0915 fails at index 3 and D0935 fails at index 4.
    char cat3 = time.charAt(3);
    if ('0' != cat3 && '3' != cat3) {
      ret = false;
    } else if ('0' != time.charAt(4)) {
      ret = false;
    }

    return ret;
  }

  /**
  * 時刻チェック
  */
  public boolean checkTime(String time)
  {
    boolean ret = true;

    // The range check runs before the width check, so the width check only sees five-character
    // strings. A null time throws NullPointerException in the range check.
    if (!checkTimeRange(time)) {
      ret = false;
    } else if (!checkTimeWidth(time)) {
      ret = false;
    }

    return ret;
  }

  //--------------------------------------------------------
  // convertTimeSpanWidth
  //--------------------------------------------------------
  public void convertTimeSpanWidth()
  {
  }

  //--------------------------------------------------------
  // 同一化
  //--------------------------------------------------------
  public void set(SetDemandTableReqParamContainer container)
  {
    try {
      // Copies into the existing entries, and each entry keeps its owner because that field is
      // final. The loop bound is this array's length, so a source with fewer entries throws, and
      // the exception is rethrown as a RuntimeException.
      for (int i = 0; i < m_demandLevelSettings.length; ++i) {
        m_demandLevelSettings[i].set(container.m_demandLevelSettings[i]);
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
      // The result of the parent clone is cast to this class. If it is not an instance of this
      // class, the exception ends up as an InternalError that carries only its message.
      SetDemandTableReqParamContainer myContainer = (SetDemandTableReqParamContainer)super.clone();
      // 複製元と配列を共有しないよう新しい配列を割り当てる
      myContainer.m_demandLevelSettings =
        new SetDemandTable_TimeSpanDemandLevelSettingContainer[m_demandLevelSettings.length];
      for (int i = 0; i < m_demandLevelSettings.length; ++i) {
        // Each entry is copied into a new entry owned by the copy, so the copies and the original never share a level setting.
        myContainer.m_demandLevelSettings[i] = new SetDemandTable_TimeSpanDemandLevelSettingContainer(myContainer);
        // The new entry is bound to the copy before set fills it, so validation on the copy's
        // entries uses the copy's time rules. set cannot change that binding because the owner
        // field is final.
        myContainer.m_demandLevelSettings[i].set(this.m_demandLevelSettings[i]);
      }
      return myContainer;
    } catch(Exception e) {
      throw new InternalError(e.getMessage());
    }
  }

  //--------------------------------------------------------
  // コンストラクタ
  //--------------------------------------------------------
  public SetDemandTableReqParamContainer()
  {
    for (int i = 0; i < m_demandLevelSettings.length; ++i) {
      // The array was sized by the field initializer, which runs before this constructor body, so
      // every slot exists and receives a fresh entry bound to this container.
      m_demandLevelSettings[i] = new SetDemandTable_TimeSpanDemandLevelSettingContainer(this);
	}
  }
}
