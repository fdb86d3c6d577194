/*
 * Demand target table request whose entries start at one-hour granularity and can be expanded into
 * half-hour entries. Before convertTimeSpanWidth runs, m_bConverted is false and the time checks
 * accept only five-character IDs from D0000 to D2300 whose minute digits are 00.
 * convertTimeSpanWidth expands the 24 hourly entries into pairs and sets the flag, after which the
 * range and width checks fall back to the parent's rules (bound D2330, minutes 00 or 30). The
 * hourly entries must therefore be filled before the conversion is called.
 */
package commandMessage;

import systemSetting.TimeSpanDemandLevelSettingContainer;

/**
* Demandデマンド目標値曜日設定コマンド要求パラメータコンテナクラス
*/
public class SetDemandTable24ReqParamContainer extends SetDemandTableReqParamContainer
{
  //--------------------------------------------------------
  // 定数
  //--------------------------------------------------------
  public static final String RANGECHECK24 = "D2300";

  //--------------------------------------------------------
  // メンバ変数
  //--------------------------------------------------------
  public boolean m_bConverted = false;

  //--------------------------------------------------------
  // 初期化
  //--------------------------------------------------------
  public void initialize()
  {
	// The base class resets the level settings; the flag is reset here.
	super.initialize();
	m_bConverted = false;
  }

  //--------------------------------------------------------
  // getRangeCheck1()
  //--------------------------------------------------------
  public String getRangeCheck1()
  {
  	// Supplies the upper bound for the parent's range check: D2300 while the entries are hourly
  	// and D2330 once converted, so D2330 is rejected before conversion and accepted after it.
  	if (m_bConverted) {
  	  return SetDemandTableReqParamContainer.RANGECHECK;
    } else {
      return SetDemandTable24ReqParamContainer.RANGECHECK24;
	}
  }

  //--------------------------------------------------------
  // checkTimeWidth
  //--------------------------------------------------------
  protected boolean checkTimeWidth(String time)
  {
    boolean ret = true;
    if (m_bConverted) {
      ret = super.checkTimeWidth(time);
    } else {
      ret = checkTimeWidth2(time);
	}
    return ret;
  }

  //--------------------------------------------------------
  // 正時（00分）のみ許可する時刻幅チェック
  //--------------------------------------------------------
  protected boolean checkTimeWidth2(String time)
  {
    boolean ret = true;
    // D1300 passes, and D1330 fails because character 3 is '3'. The string must be at least five
    // characters long, which checkTime ensures by running the range check first.
    if ('0' != time.charAt(3) ||
        '0' != time.charAt(4)) {
      ret = false;
    }
    return ret;
  }

  //--------------------------------------------------------
  // convertTimeSpanWidth
  //--------------------------------------------------------
  public void convertTimeSpanWidth()
  {
    // Reads the first 24 entries as hourly input and writes two output slots per entry, up to
    // index 47, so getMaxTimeSpanCount must return at least 48 or the output array overflows.
    final int in_maxspancount = 24;

    final int out_maxspancount =
      TimeSpanDemandLevelSettingContainer.getMaxTimeSpanCount();

    StringBuffer stbf = new StringBuffer();
    SetDemandTable_TimeSpanDemandLevelSettingContainer[] tmpDemandLevelSettings =
      new SetDemandTable_TimeSpanDemandLevelSettingContainer[out_maxspancount];

    int j=0;

    // j advances once inside the body and once in the loop header, so hourly entry i fills output
    // slots 2i and 2i+1. For example, i = 13 fills slots 26 and 27.
    for (int i = 0; i < in_maxspancount; i++,j++)
    {
      // An entry that isValid2 rejects has its ID cleared, and that same object goes into both
      // slots, so the pair shares one object and a later change to one slot shows in the other.
      if (!m_demandLevelSettings[i].isValid2())
      {
        m_demandLevelSettings[i].m_timeSpanID = "";
        tmpDemandLevelSettings[j] = m_demandLevelSettings[i];
        j++;
        tmpDemandLevelSettings[j] = m_demandLevelSettings[i];
      }
      else
      {
        tmpDemandLevelSettings[j] = m_demandLevelSettings[i];

        // A valid entry keeps its own object in the first slot and a clone in the second. The
        // clone's ID is the first three characters plus "30", so D1300 becomes D1330.
        SetDemandTable_TimeSpanDemandLevelSettingContainer tmpSetting=
         (SetDemandTable_TimeSpanDemandLevelSettingContainer)
          m_demandLevelSettings[i].clone();
        j++;

        stbf.setLength(0);
        stbf.append(tmpSetting.m_timeSpanID.substring(0,3)).append("30");
        tmpSetting.m_timeSpanID = stbf.toString();
        tmpDemandLevelSettings[j] =  tmpSetting;
      }
    }

    // From here the field holds the expanded array, and the flag switches every later time check
    // to the half-hour rules.
    m_demandLevelSettings = tmpDemandLevelSettings;
    m_bConverted = true;
  }
}
