/*
 * Keeps one shared instance that tracks the current thirty-minute demand period, decides alarm
 * levels and keeps a thirteen-slot history of past maximum demand values. Each minute reading goes
 * to setDemmandData. It stores the reading in the period data and sends a write request to the
 * demand-file thread. At minute 30 it compares the period value with history slot 0 and writes the
 * list to file; at minute 1 it resets or raises the alarm level. renewPeriodDemandData and
 * breakPeriodDemandData start a new period or drop the current one, and setDemandAlarm moves
 * m_demandLevel and passes the state to the alarm manager. initialize must run before readings
 * arrive, because it creates the message list that setDemandAlarm uses and loads the stored
 * maxima.
 */
package common;

import demand.CurrentDemandData;
import demand.PeriodDemandData;
import demand.WorstDemandData;

import demandFile.WorstDemandFileOperator;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import measurementData.PeakLoadDemandData;
import measurementData.SensorMeasurementData;

import ixneNo.IxneNoContainer;

import systemSetting.DemandSettingContainer;
import systemSetting.TimeSpanDemandLevelSettingContainer;

public class DemandDataManager {

  /**
   * Slot 0 holds the current month's maximum and slot i the maximum from i months earlier, so the
   * list covers the current month and the twelve before it, as changeWorstDemandDataList arranges
   * it.
   */
  private static final int NUM_OF_WORSTDATA = 13;
  /**
   * Created when the class loads. The constructor only allocates the containers, so initialize
   * must still be called to load the stored maxima.
   */
  private static DemandDataManager m_instance = new DemandDataManager();

  public static final int NOW_LV_ERROR     = -1;
  /**
   * PREPARE and TRIAL share the value 0, so a stored level of 0 cannot tell them apart.
   * setDemandAlarm and setDemmandData compare the levels from NOMAL upward as numbers.
   */
  public static final int NOW_LV_PREPARE   = 0;
  public static final int NOW_LV_TRIAL     = 0;
  public static final int NOW_LV_NOMAL     = 1;
  public static final int NOW_LV_WARNING   = 2;
  public static final int NOW_LV_EMERGENCY = 3;
  public static final int NOW_LV_OVER      = 4;
  /**
   * RESET is a request rather than a stored level. Because 99 is above every real level, it passes
   * the latch-mode check in setDemandAlarm before being turned into NOMAL, so it can lower a
   * latched level.
   */
  public static final int NOW_LV_RESET     = 99;
  //  デマンド関連記憶ファイルをディレクトリ分けした時のディレクトリ日付フォーマット
  private static final String DEMAND_DIRECTORY_MONTH_FORMAT = "yyyyMM";
  private static final String DEMAND_DIRECTORY_DAY_FORMAT   = "yyyyMMdd";
  private static final int WORST_DEMAND_CURRENT_MONTH       = 0;

  private SystemLogManager m_systemLogManager = SystemLogManager.getInstance();
  private PeriodDemandData  m_periodDemandData;
  private WorstDemandData[] m_worstDemandDataList = new WorstDemandData[NUM_OF_WORSTDATA];
  private WorstDemandFileOperator m_worstDemandFileOperator;
  private AlarmEventManager m_alarmEventManager = AlarmEventManager.getInstance ();
  private Trace m_trace                         = Trace.getInstance ();
  /**
   * Set by renewPeriodDemandData when a period boundary is reached while still preparing.
   * setDemmandData needs it at minute 1 to move from preparing to normal, and only initialize sets
   * it back to false.
   */
  private boolean m_isReady;
  /**
   * Marks that the period was broken. The next minute write request carries the flag once, and
   * sendWriteMessage clears it.
   */
  private boolean m_isBreak;
  /**
   * Latched by setCapacityOver, so the over-capacity logs are written only on the first call until
   * resetCapacityOver clears the flag.
   */
  private boolean m_capacityOverAlarmFlag;
  /**
   * Holds PREPARE or one of NOMAL to OVER. RESET and invalid levels are never stored, because
   * setDemandAlarm converts or rejects them.
   */
  private int     m_demandLevel;
  /**
   * Null until initialize runs. setDemandAlarm clears and refills it before every alarm call.
   */
  private AlarmEventManager.MessageContainerList m_ITCMessagelist;

  private TimespanFilter m_timespanfilter = new TimespanFilter();
  /**
   * Gates setDemandSetting2. initialize sets it to true, and nothing in this class clears it.
   */
  private boolean m_isSetDemandSetting2Enable;
  private DemandLevelTableManager m_demandLevelManager = DemandLevelTableManager.getInstance();

  /**
   * Fills every history slot with an empty entry, so later set calls on the slots never meet null.
   */
  private DemandDataManager () {
    m_periodDemandData = new PeriodDemandData();
    for (int i = 0; i < m_worstDemandDataList.length; ++i) {
      m_worstDemandDataList[i] = new WorstDemandData();
    }
    m_worstDemandFileOperator = new WorstDemandFileOperator();
  }

  /**
   *  最大デマンドデータ読み込み、クラス初期化<P>
   */
  public void initialize() {
  	m_isSetDemandSetting2Enable = true;
  	m_periodDemandData.m_timespanfilter = m_timespanfilter;
  	m_periodDemandData.initialize2(SystemSettingManager.getInstance().getDemandSetting());
    // Fills the history from the stored file before the realignment against today's date below.
    m_worstDemandFileOperator.readFile (m_worstDemandDataList);

    //システムの日付が切り替わってれば 過去の最大デマンドの履歴をシフトか破棄する
    Date nowDate = new Date();
    if (changeWorstDemandDataList (nowDate)) {
      // 変更があればファイルに書き込む
      m_worstDemandFileOperator.updateFile(m_worstDemandDataList);
    }
    // 保持している全期間の最大値を表示する
    m_periodDemandData.m_worstDemand.set (m_worstDemandDataList[getMostWorstDemandIndex ()]);

    // Monitoring restarts in the preparing state. Prediction begins only after a period boundary
    // sets m_isReady and minute 1 of the next period arrives.
    m_demandLevel = NOW_LV_PREPARE;
    m_isReady     = false;
    m_isBreak     = false;
    // Created as an inner instance of the alarm manager, so it needs the manager instance to
    // exist.
    m_ITCMessagelist = m_alarmEventManager.new MessageContainerList();
  }


  /**
   * デマンド監視インスタンス<P>
   * @return デマンド監視インスタンス
   */
  public static DemandDataManager getInstance() {
    return m_instance;
  }

  /**
   * 現在デマンドデータ取得<P>
   * @return 現在デマンドデータ
   */
  public synchronized PeriodDemandData getCurrentDemandData() {
    // Returns a clone, so callers cannot change the stored period data through the result.
    return (PeriodDemandData) m_periodDemandData.clone ();
  }
  /**
   * 30分時限の切り替え<P>
   */
  public synchronized void renewPeriodDemandData() {

    // Rounds the time of the last reading down to the half hour to form the new period start. For
    // example, 10:47:12 becomes 10:30:00.000.
    Calendar cal = Calendar.getInstance();
    cal.setTime (m_periodDemandData.m_currentData.m_date);
    // 30分単位に切り捨てる
    int minute = (cal.get(Calendar.MINUTE) / 30) * 30;
    cal.set(Calendar.MINUTE ,minute);
    cal.set(Calendar.SECOND,0);
    cal.set(Calendar.MILLISECOND,0);

    m_periodDemandData.setStartTime(cal.getTime().getTime());
    m_trace.out(1,this.getClass().getName(),
        "renewPeriodDemandData"+" >> "+"lastkWh[30]("+m_periodDemandData.m_minuteKWh[30].m_time+")" + " -> currkWh[0]("+m_periodDemandData.m_minuteKWh[0].m_time+")");
    // Copies the slot 30 reading of the finished period into slot 0, so the boundary reading
    // becomes the starting point of the new period.
    m_periodDemandData.m_minuteKWh[0].set(m_periodDemandData.m_minuteKWh[30]);
    // Tests the rounded time, so any last reading from 00:00 to 00:29 counts as midnight here.
    if (cal.get(Calendar.HOUR_OF_DAY)==0 && cal.get(Calendar.MINUTE)==0){
      m_periodDemandData.m_minuteKWh[0].m_value = 0; //00:00の時はリセット
    }
    // Clears slots 1 to 30 and the current reading, while slot 0 keeps the carried value.
    for (int i = 1; i <= 30; i++) {
      m_periodDemandData.m_minuteKWh[i].initialize();
    }
    m_periodDemandData.m_currentData.initialize();

    // 準備中なら準備完了に遷移
    if (m_demandLevel == NOW_LV_PREPARE){
      m_trace.out(1,this.getClass().getName(),"次時限より予測処理開始");
      m_isReady = true;
    }

  }
  /**
   * 時限の途切れ<br>
   * 開始時刻と分毎データを初期化し、準備中に戻す
   */
  public synchronized void breakPeriodDemandData(){
    m_isBreak = true;

    // A start time of 0 means unset, so the next setDemmandData recomputes it from the time of its
    // reading.
    m_periodDemandData.setStartTime(0L);
    // Unlike renewPeriodDemandData, this clears slot 0 too, so nothing carries over from the
    // broken period.
    for (int i = 0; i < m_periodDemandData.m_minuteKWh.length; i++) {
      m_periodDemandData.m_minuteKWh[i].initialize();
    }

    // m_isReady is left as it was. If it is already true, the minute-1 step can move straight back
    // to normal.
    m_demandLevel = NOW_LV_PREPARE;
  }

  /**
   * デマンドデータをセットする<P>
   * @param demandData デマンドデータ
   */
  public synchronized void setPeriodDemmandData(PeriodDemandData demandData) {
    // The incoming data takes the settings currently in force instead of its own. The time-slot
    // thresholds for its start time are applied before it replaces the stored data.
    demandData.m_cursettings.set(m_periodDemandData.m_cursettings); // 現在の設定を引き継ぐ
    demandData.m_bPeriodStart = true;
    setDemandLevelSettingTo(demandData, demandData.m_startTime);
    m_periodDemandData.set (demandData);
  }

  /**
   * 最大値リストのデータを保持する
   * @param worstDemandDataList 最大値リスト
   */
  public synchronized void setWorstDemandDataList(WorstDemandData[] worstDemandDataList){
    // Copies entry by entry into the existing slots. If the input has more than thirteen entries,
    // the index exception is caught and traced after the first thirteen are copied.
    try {
      for (int i = 0; i < worstDemandDataList.length; i++) {
        m_worstDemandDataList[i].set(worstDemandDataList[i]);
      }
    } catch (Exception e) {
      m_trace.out(3,this.getClass().getName(),e);
    }
  }

  /**
   *  デマンド値セット<P>
   * @param demandData デマンドデータ
   * @param peakDatas  ピークデマンドデータ
   */
  public synchronized void setDemmandData(CurrentDemandData demandData, PeakLoadDemandData peakDatas) {

    try {
      // デマンド対象未設定なら何もしない
      if ("".equals(getDemandSetting().m_dataID)) {
        m_trace.out(1, getClass().getName(), "setDemandData() -> demand target isn't set.");
        m_alarmEventManager.ClearPHNControlErrCount();
        return;
      }

      m_trace.out(1, getClass().getName(), "setDemandData() -> set periodDemandData");
      // Stores the reading and peak data before any level or history work, so setDemandAlarm below
      // sees the new demand figure.
      m_periodDemandData.m_currentData.set(demandData);
      m_periodDemandData.m_peakLoadDemand.set(peakDatas);
      // 既に警報状態の場合は、警報を再発させる
      if (NOW_LV_NOMAL <= m_periodDemandData.m_currentData.m_nowLv) {
        // The level comes from the reading. In latch mode, a level at or below the current one
        // only sends the alarm output again and does not change state.
        setDemandAlarm(m_periodDemandData.m_currentData.m_nowLv);
      }
      // The period minute indexes m_minuteKWh directly, so it must fall inside the slot array.
      // Minutes 30 and 1 get extra handling below.
      int periodMinute = UtilityFacade.getPeriodMinute(demandData.m_date);
      // Refreshes the shown overall maximum from the largest history slot on every reading.
      m_periodDemandData.m_worstDemand.set (m_worstDemandDataList[getMostWorstDemandIndex ()]);
      m_periodDemandData.m_minuteKWh[periodMinute].m_time.setTime(demandData.m_date.getTime());
      if (demandData.m_isError == false) {
        m_periodDemandData.m_minuteKWh[periodMinute].m_value = demandData.m_nowKWh;
      } else {
        // A failed reading is stored as negative infinity rather than dropped, so the slot still
        // records its time.
        m_periodDemandData.m_minuteKWh[periodMinute].m_value = Double.NEGATIVE_INFINITY;
      }
      // 未設定なら現在の30分計測開始時間を算出する
      if (0L == m_periodDemandData.m_startTime.getTime()) {
        // Subtracting one minute first puts a reading that falls exactly on a boundary in the
        // period it closes. For example, 11:00 becomes 10:59 and gives a start of 10:30, while
        // 11:17 becomes 11:16 and gives a start of 11:00.
        Calendar cal = Calendar.getInstance();
        cal.setTime(demandData.m_date);
        cal.add(Calendar.MINUTE, -1); // 1分前に補正
        int minute = cal.get(Calendar.MINUTE);
        cal.set(Calendar.MINUTE, (minute / 30) * 30);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        m_periodDemandData.setStartTime(cal.getTime().getTime());
      }

      // A write request is sent for every stored reading, before the end-of-period work below.
      sendWriteMessage(periodMinute);

      // 30分制の最後
      if (30 == periodMinute) {
        // Read before changeWorstDemandDataList runs, so the comparison uses slot 0 as it stood
        // before any realignment.
        double worstData = m_worstDemandDataList[WORST_DEMAND_CURRENT_MONTH].m_demandVal;
        // 時限開始時刻を基準に過去の最大デマンドの履歴をシフトか破棄する
        changeWorstDemandDataList(m_periodDemandData.m_startTime);

        // For example, a value of 150 becomes 300.
        double periodKw = demandData.m_nowVal * 2; // 30分制の使用電力を算出(単位：Kw)
        // デマンド値が計測不能の場合、最大値の書込みは行わない
        if ((periodKw != Double.NEGATIVE_INFINITY) && demandData.m_isError == false) {
          // デマンド値が既存の最大値を超えたか判定する
          if (worstData <= periodKw) {
    	    // An equal value also replaces the stored maximum, so the newest period wins a tie.
    	    // The entry is stamped with the period start, not the time of the reading.
    	    WorstDemandData data     = new WorstDemandData();
    	    data.m_demandVal         = periodKw;
    	    data.m_updateTime.setTime(m_periodDemandData.m_startTime.getTime());
    	    // The path is the month directory, then the day directory, then the file named after
    	    // the period start to the minute. A period starting at 14:30 gives the form
    	    // yyyyMM/yyyyMMdd/demandyyyyMMdd1430.txt.
    	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
    	    SimpleDateFormat sdfM    = new SimpleDateFormat(DEMAND_DIRECTORY_MONTH_FORMAT);
    	    SimpleDateFormat sdfD    = new SimpleDateFormat(DEMAND_DIRECTORY_DAY_FORMAT);
    	    StringBuffer sbfile = new StringBuffer();
    	    sbfile.append(sdfM.format(m_periodDemandData.m_startTime));// 月ディレクトリ
    	    sbfile.append("/");
    	    sbfile.append(sdfD.format(m_periodDemandData.m_startTime));// 日付ディレクトリ
    	    sbfile.append("/");
    	    sbfile.append("demand" + dateFormat.format(m_periodDemandData.m_startTime) + ".txt");// ファイル
    	    data.m_fileName = sbfile.toString();

    	    m_trace.out(1,this.getClass().getName()+"/setDemmandData","今月の最大値を更新 curr:"+worstData+", "+m_worstDemandDataList[0].m_fileName+" / new:"+data.m_demandVal+", "+data.m_fileName);
    	    // The new maximum goes into slot 0 and is written to file at once, before the second
    	    // realignment against the wall clock.
    	    m_worstDemandDataList[WORST_DEMAND_CURRENT_MONTH].set(data);
    	    m_worstDemandFileOperator.updateFile(m_worstDemandDataList);
          }
        }
        // 現在日時を基準に履歴を整理し、変更があればファイルに書き込む
        if (changeWorstDemandDataList(new Date())) {
          m_worstDemandFileOperator.updateFile(m_worstDemandDataList);
        }
      // 時限の1分目
      } else  if (1 == periodMinute){
      	// WARNING and higher levels are sent back through RESET at the first minute of a new
      	// period. In latch mode this still gets through, because RESET is above every level.
      	if (1 < m_demandLevel) {
          // レベルをリセット
          setDemandAlarm(NOW_LV_RESET);
      	  m_trace.out(1,this.getClass().getName()+"/setDemmandData","【01分】警報状態リセット");
      	} else if (m_demandLevel == NOW_LV_PREPARE && m_isReady){
          // 準備中から平常へ遷移
          setDemandAlarm(NOW_LV_NOMAL);
          m_trace.out(1,this.getClass().getName()+"/setDemmandData","【01分】準備中 → 平常");
        }
      }
    } catch (Exception e) {
      // Any exception in this path is only traced and not rethrown, so the caller keeps running.
      m_trace.out(3,this.getClass().getName(),e);
    }
  }

  /**
   * Clears one history slot. Indexes outside 0 to 12 are traced and ignored, and the file is not
   * rewritten here.
   */
  public synchronized void deleteWorstDemandData(int deleteNo) {
    if( 0<=deleteNo && NUM_OF_WORSTDATA > deleteNo ) {
      m_worstDemandDataList[deleteNo].initialize ();
    } else {
      m_trace.out(2,this.getClass().getName(),
          "deleteWorstDemandData > invalid deleteNo! (" + deleteNo + ")");
    }
  }

  /**
   * ピークデマンドデータ取得<P>
   * @return ピークデマンドデータ
   */
  public synchronized PeakLoadDemandData getPeakDemand() {
    return (PeakLoadDemandData) m_periodDemandData.m_peakLoadDemand.clone ();
  }
  /**
   * デマンド監視設定取得<P>
   * @return デマンド監視設定
   */
  public synchronized DemandSettingContainer getDemandSetting() {
    // Each call returns a new copy, so callers read the settings without sharing the stored
    // object.
    return (DemandSettingContainer)m_periodDemandData.m_cursettings.clone();
  }
  /**
   * デマンド監視設定更新<br>
   * @param demandsetting デマンド監視設定
   */
  public synchronized void setDemandSetting(DemandSettingContainer demandsetting) {
    m_periodDemandData.setCursettings(demandsetting, null);
  }
  /**
   * デマンド監視設定更新２<br>
   * 有効時のみsetDemandSettingを行う<br>
   * @param demandsetting
   */
  public synchronized void setDemandSetting2(DemandSettingContainer demandsetting) {
  	// Drops the update when the gate is off.
  	if (!m_isSetDemandSetting2Enable) return;
  	setDemandSetting(demandsetting);
  }

  /**
   * 設定されているデマンド監視インスタンス(センサデータ)設定を取得する<P>
   * 未設定時(dataID="")は初期値で返す <br>
   * @return デマンド監視インスタンスの設定
   */
  public IxneNoContainer getDemandIxneNo(){
  	// The lock order is IxneNoManager first, then this. Any path taking both locks must use
  	// the same order or the two can deadlock.
  	synchronized (IxneNoManager.getInstance()) {
  		synchronized (this) {
        if ("".equals(getDemandSetting().m_dataID)){
          m_trace.out(1,getClass().getName()+"/getDemandIxneNo()","デマンド監視対象未設定のため、初期値で情報を返す");
          return new IxneNoContainer();
  		  }
        else{
        	return IxneNoManager.getInstance().getIxneNo(getDemandSetting().m_dataID);
    	  }
  		}
  	}
  }

  /**
   * 月毎の最大値リスト<P>
   * @return 月毎の最大値リスト
   */
  public synchronized WorstDemandData[] getWorstDemandDataList() {
    
    // Each entry is a fresh copy, so changing the returned array leaves the stored history
    // unchanged.
    WorstDemandData[] retList = new WorstDemandData[m_worstDemandDataList.length];
    for (int i = 0; i < retList.length; i++) {
      retList[i] = new WorstDemandData();
      retList[i].set(m_worstDemandDataList[i]);
    }
    return retList;
  }


  /**
   *  契約容量オーバー時のログ出力<P>
   * @param nowVal 現在のデマンド電力[kW]
   */
  public synchronized void setCapacityOver(double nowVal) {
    // Logs are written only when entering the over-capacity state; repeat calls just keep the flag
    // set.
    if( !m_capacityOverAlarmFlag ) {
      m_systemLogManager.addDemandLog(4 , nowVal , getDemandSetting ().m_level4);
      m_systemLogManager.addPhnLog("デマンド契約容量オーバー", "デマンド値が契約容量をオーバー<br>"+ nowVal +"kW / "+ getDemandSetting ().m_level4 + "kW");
      m_trace.out(2,this.getClass().getName()+"/setCapacityOver","容量オーバーフラグON");
    }
    m_capacityOverAlarmFlag = true;
  }
  /**
   *  契約容量オーバー判定<P>
   * @return true:オーバーフラグON false:オーバーフラグOFF
   */
  public synchronized boolean isCapacityOver() {
    return m_capacityOverAlarmFlag;
  }
  /**
   * 契約容量オーバーフラグリセット<P>
   */
  public synchronized void resetCapacityOver() {
    // Both branches call the alarm manager with the doubled current value. Only the last argument
    // differs: 0 after a real release, and -1 when the flag was already clear.
    if( m_capacityOverAlarmFlag ) {
      m_systemLogManager.addDemandLog(5);
      m_trace.out(2,this.getClass().getName()+"/resetCapacityOver","容量オーバーフラグOFF");
      m_systemLogManager.addPhnLog("デマンド契約容量オーバー解除", "デマンド契約容量オーバーの警報を解除しました");
      m_alarmEventManager.alarmControl(5 , m_periodDemandData.m_currentData.m_nowVal * 2 , 0 );
    } else {
      m_alarmEventManager.alarmControl(5 , m_periodDemandData.m_currentData.m_nowVal * 2 , -1 );
      m_trace.out(2,this.getClass().getName()+"/resetCapacityOver","容量オーバーフラグOFFだが、警報出力のみ行う");
    }
    m_capacityOverAlarmFlag = false;
  }

  /**
   * デマンド警報行う<P>
   * @param demandLevel 新たに発生したデマンド警報レベル(NOW_LV_RESETはリセット指示)
   */
  public synchronized void setDemandAlarm(int demandLevel) {
  	
    // The shared list is cleared and given the live settings object, not a clone. This happens
    // before every outcome, including the latch early return.
    this.m_ITCMessagelist.initialize();
    this.m_ITCMessagelist.m_alarmMailMessage.m_curDemandSetting = m_periodDemandData.m_cursettings;
    double demand1 = m_periodDemandData.m_currentData.m_nowDemand;
  	// ラッチモードでは同じレベル以下への変化は行わない
    if (2 == getDemandSetting ().m_alarmCtrlMode && demandLevel <= m_demandLevel) {
  		m_trace.out(1,getClass().getName(),"【ラッチモード】 同Lv以下の警報のため状態変化なし");
  		// The early return still sends the current level to the alarm manager, with change status
  		// -1.
  		DmdDtMngAlarmControl(m_demandLevel, demand1, -1);
  		return;
    }
    if (NOW_LV_RESET == demandLevel) demandLevel = NOW_LV_NOMAL;
    // NOMAL keeps the threshold at 0, and each higher level reports its configured threshold.
    // PREPARE (0) and any other value reach default and return without sending anything.
    int alarmStat = 1;
    double alarmSettingLevel = 0;
    switch( demandLevel ) {
      case NOW_LV_NOMAL:
        alarmStat = 1;
        break;
      case NOW_LV_WARNING:
        alarmStat = 2;
        alarmSettingLevel = getDemandSetting ().m_level2;
        break;
      case NOW_LV_EMERGENCY:
        alarmStat = 3;
        alarmSettingLevel = getDemandSetting ().m_level3;
        break;
      case NOW_LV_OVER:
        alarmStat = 4;
        alarmSettingLevel = getDemandSetting ().m_level4;
        break;
      default:
        m_trace.out(2,this.getClass().getName(),"setAlarmLevel > invalid level! -> " + demandLevel);
        return;
    }

    // The change status is 1 for a rise, 0 for a fall and -1 when the level is unchanged. For
    // example, WARNING to EMERGENCY gives 1 and a demand log, OVER to NOMAL gives 0, and a rise to
    // OVER gives 1 without a log.
    int changeStatus = -1;
    if( m_demandLevel != demandLevel ) {
      if( m_demandLevel < demandLevel ) {
        changeStatus = 1;
        // レベル2・3への上昇時のみログを残す
        if (NOW_LV_EMERGENCY == demandLevel || NOW_LV_WARNING == demandLevel) {
          m_systemLogManager.addDemandLog(alarmStat, demand1, alarmSettingLevel);
        }
      } else {
        changeStatus = 0;
      }
      m_trace.out(2,getClass().getName(),"setAlarmLevel > demand alarm activation [level:" + m_demandLevel + " -> " + demandLevel + "] > " + demand1 + " / " + alarmSettingLevel);
      m_demandLevel = demandLevel;
    }
    DmdDtMngAlarmControl(alarmStat, demand1, changeStatus);
  }

  /**
   * Always passes the shared message list that setDemandAlarm prepared.
   */
  private void DmdDtMngAlarmControl(int alarmStatus, double value, int changeStatus) {
    m_alarmEventManager.alarmControl(alarmStatus, value, changeStatus, this.m_ITCMessagelist);
  }

  /**
   * デマンド監視再起動<P>
   */
  public synchronized void restartDemandMonitor() {
    // Reinitializes everything, which reloads the history file and returns to preparing. The
    // negative minute then makes sendWriteMessage send a reset request instead of a write.
    initialize();
    sendWriteMessage(-1);
    m_alarmEventManager.alarmControl(1 , 0 , 0);
  }

  /**
   * デマンド警報レベル取得<P>
   */
  public synchronized int getDemandLevelForAlarm () {
    return m_demandLevel;
  }

  /**
   * デマンド警報レベル 初期設定<P>
   * 時限初回データがあれば平常にする
   */
  public synchronized int setInitDemandLevelNomal() {
    // 時限初回で電力値計測不能の場合、予測処理は行わない
    String dataID = getDemandSetting ().m_dataID;
    // The level becomes NOMAL only when the sensor is known and has a first reading for the
    // period. No alarm is sent, and the resulting level is returned.
    SensorMeasurementData data = MeasurementDataManager.getInstance().getSensorMesurementData(dataID);
    if (null == data){
      m_trace.out(1,getClass().getName()+"/setInitDemandLevelNomal","データIDがMeasurementDataManagerに未登録のため予測不可（準備状態のまま）(dataID="+dataID+")");
    } else if( 0L == data.m_periodFirstData.m_time.getTime() ) {
      m_trace.out(1,getClass().getName()+"/setDemandLevelForAlarm","時限初回カウント未設定のため予測不可（準備状態のまま）");
    } else {
      m_trace.out(1,getClass().getName()+"/setDemandLevelForAlarm","デマンド予測レベル初期設定 > " + m_demandLevel + " -> " + NOW_LV_NOMAL);
      m_demandLevel = NOW_LV_NOMAL;
    }
    return m_demandLevel;
  }
  /**
   * 最大値シフト<P>
   */
  public synchronized void changeMonth() {

    // Walks from the end so each slot is copied before it is overwritten. The entry in slot 12 is
    // dropped, slot 0 is emptied, and nothing is written to file here.
    for (int i = NUM_OF_WORSTDATA - 1; 0 < i; i--) {
      // 配列の開始位置は0
      m_worstDemandDataList[i].set(m_worstDemandDataList[i-1]);
    }
    m_worstDemandDataList[WORST_DEMAND_CURRENT_MONTH].initialize();
  }

  /**
   * 最大値インデックス取得<P>
   */
  private int getMostWorstDemandIndex(){

    // The comparison is strict, so ties keep the lower index and the most recent month wins among
    // equal values.
    int maxIndex = 0;

    for (int i = 1; i < NUM_OF_WORSTDATA; ++i) {
      if (m_worstDemandDataList[maxIndex].m_demandVal < m_worstDemandDataList[i].m_demandVal) {
        maxIndex = i;
      }
    }
      return maxIndex;
  }

  /**
   * A non-negative minute produces a write request whose break flag is 1 only for the first write
   * after breakPeriodDemandData. A negative minute produces a reset request.
   */
  private void sendWriteMessage(int minute) {
    // 書き込み要求をスレッド3へ送信する
    ThreadContextManager contextMgr = ThreadContextManager.getInstance();
    ThreadContext context = contextMgr.getContext(ThreadContextManager.THREAD_NO_DEMAND_FILE);
    MessageContainer container = new MessageContainer();
    if (minute>=0){
      int breakFlag = 0; //false
  	  if (m_isBreak){
  		  breakFlag = 1; //true
  		  m_isBreak = false;
  	  }
  	  container.setProperty(MessageContainer.MSG_DEMAND_FILE_WRITE, minute, breakFlag, 0);
    }
    else{
      container.setProperty(MessageContainer.MSG_DEMAND_FILE_RESET, 0);
    }
    context.sendMessage(container);
  }

  /**
   * 過去の最大値リストを月に合わせて並べ替える<P>
   * @param dateTime 基準日時
   * @return 変更があればtrue
   */
  private boolean changeWorstDemandDataList(Date dateTime){

    int intUpMonth  ;
    int intUpYear   ;
    boolean isChange = false;

    try {
      // This check reads the system clock, because dateTime is applied only afterwards.
      Calendar nowCal = Calendar.getInstance ();
      // 現在年が2000年の場合は何もしない
      if (2000 == nowCal.get(Calendar.YEAR)) return false;
      nowCal.setTime (dateTime);


      int intNowYear = nowCal.get(Calendar.YEAR);
      int intNowMonth = nowCal.get(Calendar.MONTH) + 1; // カレンダーは月を 0～11 で表すため


      // Builds a new thirteen-slot list and moves each dated entry to the slot that matches its
      // age in months. Entries whose update time is 0 are left out.
      WorstDemandData[] tmpData = new WorstDemandData[NUM_OF_WORSTDATA];
      for (int i = 0; i< tmpData.length; i++) {
        tmpData[i] = new WorstDemandData ();
      }
      for (int i = 0; i < m_worstDemandDataList.length; i++) {
        if (0L != m_worstDemandDataList[i].m_updateTime.getTime()) {
          Calendar updateCal = Calendar.getInstance();
          updateCal.setTime(m_worstDemandDataList[i].m_updateTime);
          intUpYear = updateCal.get(Calendar.YEAR);
          intUpMonth = updateCal.get(Calendar.MONTH) + 1; // カレンダーは月を 0～11 で表すため

          // 最大値の月が合う位置へ移動
          int difference = ((intNowYear - intUpYear) * 12) + (intNowMonth - intUpMonth);
          // Example: with the reference in month 2 and an entry from month 11 of the year before,
          // difference is 12 + (2 - 11) = 3, so the entry goes to slot 3. Entries 13 or more
          // months old are not copied.
          if (0 < difference && NUM_OF_WORSTDATA > difference) {
            tmpData[difference].set(m_worstDemandDataList[i]);
            isChange = true;
          }
          else if (0 > difference) // 未来の月のデータは破棄する
            isChange = true;
          else if (0 == difference) {
            // An entry already in slot 0 for the current month does not count as a change. When
            // several entries map to the same slot, the later index overwrites the earlier one.
            if (i != 0) isChange = true;
            tmpData[0].set(m_worstDemandDataList[i]);
          }
        }
      }
      // The rebuilt list replaces the stored one whether or not anything moved.
      setWorstDemandDataList(tmpData);
      return isChange;
    } catch (Exception e) {
      // If an exception occurs before the copy, the stored list stays as it was and the flag
      // gathered so far is returned.
      m_trace.out(3,this.getClass().getName(),e);
    }
    return isChange;
  }


  public synchronized void updateCurrentDemandLevelSettingOn(Date atime){
  	// Uses whatever filter the stored period data already holds, which initialize attached. It
  	// does not attach the filter the way setDemandLevelSettingTo does.
  	m_periodDemandData.setCurrentLevelSettings(null, atime);
  }


  /**
   * 時間帯使用レベル設定
   */
  public synchronized void setDemandLevelSettingTo(PeriodDemandData periodDemandData, Date atime){
  	// The filter is attached only for this call and detached in finally, so the passed-in data
  	// keeps no reference to it even if setCurrentLevelSettings throws.
  	periodDemandData.m_timespanfilter = m_timespanfilter;
  	try {
			periodDemandData.setCurrentLevelSettings(null, atime);
		} finally {
			periodDemandData.m_timespanfilter = null;
		}
  }
  /**
   * 時間帯使用レベル設定クラス
   */
  public class TimespanFilter{

  	/**
  	 * These public inputs must be filled before applyTimespanToDemandLevelSetting. m_currenttime
  	 * selects the time slot, and m_cursettings receives the thresholds.
  	 */
  	public Date m_currenttime;
  	public DemandSettingContainer m_demandsetting;
  	public PeriodDemandData.CurrentDemandSettingContainer m_cursettings;

  	private TimeSpanLvSettingTableFilter	m_timeSpanLvSettingTableFilter	= this.new TimeSpanLvSettingTableFilter();
  	private StringConvertUtility 				  m_strconv 				              = new StringConvertUtility();
  	/**
  	 * Stays set until initialize2. While set, every apply forces the error thresholds.
  	 */
  	private	boolean	m_bLevelSettingError = false;

  	/**
  	 * フィルタクラスの初期化<br>
  	 */
  	public void initialize2(){
  		// Resets the inputs, the error flag and the key. It does not reset m_bNormal or
  		// m_bErrLogged in the table filter, so the one-time error log is not repeated.
  		m_currenttime = null;
  		m_demandsetting = null;
  	  m_cursettings = null;
  	  m_bLevelSettingError = false;
  		m_timeSpanLvSettingTableFilter.initialize2();
  	}

  	public void applyTimespanToDemandLevelSetting(){

  		// The override below runs on every call while the error flag stays set, even after the
  		// table lookup succeeds again.
  		m_timeSpanLvSettingTableFilter.applyTimespanToDemandLevelSetting();
  		// 取得エラー時はLv2=0、Lv3=1を設定する
  		if (m_bLevelSettingError){
  			m_cursettings.m_level2 = 0;
  			m_cursettings.m_level3 = 1.0;
  		}
  	}
  	/**
  	 * 時間帯レベル設定が有効かどうか
  	 */
  	public boolean isTimeSpanEnable(){
  		// Uses the filter's own setting when present, otherwise the system setting. A timespan of
  		// 1 enables and 0 disables; any other value is decided by converting the string "0".
  		DemandSettingContainer demandsetting = this.m_demandsetting;
  		if (null == demandsetting) demandsetting = SystemSettingManager.getInstance().getDemandSetting();
  		boolean ret = false;
  		switch (demandsetting.m_timespan) {
        case 0: ret = false;
  		        break;
        case 1: ret = true;
                break;
        default: ret = m_strconv.convertStrToBoolean(Integer.toString(0));
                 break;
  		}

  		return ret;
  	}


	/**
   * 時間帯レベルの設定テーブル取得クラス<br>
  */
	private class TimeSpanLvSettingTableFilter{

		/**
		 * Keys are the fixed prefix followed by the two-digit hour and the two-digit minute.
		 */
		private DecimalFormat	df	         = new DecimalFormat("00");
		private StringBuffer 	sb 	         = new StringBuffer("D"); // 先頭は固定
    private boolean       m_bNormal      = true;
    private boolean       m_bErrLogged    = false;
		private String 		    m_key;

		public TimeSpanLvSettingTableFilter(){

  		initialize2();
		}
		public void initialize2(){
		  m_key        = "";
		}


		/**
		 * 現在時刻の時間帯レベル設定を取得する<br>
		 */
		protected TimeSpanDemandLevelSettingContainer execute(){

			Calendar cal = Calendar.getInstance();
			cal.setTime(TimespanFilter.this.m_currenttime);
			int min = cal.get(Calendar.MINUTE);
			int hour = cal.get(Calendar.HOUR_OF_DAY);

			// Example: at 14:37 with a width of 15, the start minute is 30 and the key becomes
			// D1430.
			int width	= TimeSpanDemandLevelSettingContainer.getTimeSpanWidth();
			int start_min = (min/width)*width; // 時間帯幅単位に切り捨て
			int start_hour = hour;

			// Cutting the buffer to length 1 keeps the prefix and drops the previous key.
			sb.setLength(1);
			sb.append(df.format(start_hour));
			sb.append(df.format(start_min));
			m_key = sb.toString();

  		// A null result is treated by the caller as a failed lookup.
  		return m_demandLevelManager.getTimeSpanDemandLevelSettingBy(m_key);
  	}

		protected void applyTimespanToDemandLevelSetting(){
			TimeSpanDemandLevelSettingContainer cont = execute();
			// On failure, the general demand setting is copied in. The error thresholds are forced
			// only when the level manager reports an unknown-span error or an error for this key.
			if (cont==null){
				// Traced only when leaving the normal state, so a run of failures logs once.
				if (m_bNormal) m_trace.out(2, this.getClass().getName(), "時間帯別レベル設定取得失敗。config.ini使用。");
				// The fallback setting is cached in the filter, so later failures reuse it until
				// initialize2 clears it.
				if (null==m_demandsetting) m_demandsetting = SystemSettingManager.getInstance().getDemandSetting();

				m_cursettings.set2(m_demandsetting);

 				if (
 				    m_demandLevelManager.isUnknownSpanError() ||
				    m_demandLevelManager.isSpanError(m_key))
 				{
	  	    m_bLevelSettingError = true;
	  	    // m_bErrLogged is never cleared in this class, so the error log is written only once.
	  	    if (!m_bErrLogged){
	  	      String errMsg = "時間帯別デマンド監視レベル設定取得失敗。エラー通知のため「Lv2=0、Lv3=1」を設定しました。";
		  		  m_systemLogManager.addErrorLog(0, errMsg);
		  	    m_trace.out(3, this.getClass().getName(), errMsg);
		  		  m_bErrLogged = true;
	  	    }
 				}

 				m_bNormal = false;
			}
			else {
				if (!m_bNormal ) {// false→true
					m_trace.out(2, this.getClass().getName(), "時間帯別レベル設定取得エラー復旧");
				}
				m_bNormal = true;
				// Only levels 2 to 4 are taken from the table entry; the other current settings
				// keep their values.
				m_cursettings.m_level2 = cont.m_level2;
				m_cursettings.m_level3 = cont.m_level3;
				m_cursettings.m_level4 = cont.m_level4;
			}
		}
	}
	}
}
