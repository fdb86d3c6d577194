/*
 * Turns each sensor measurement into a demand level and a control level, then stores a clone in
 * DemandDataManager. setData is the entry point; on valid data it fills current values through
 * PiSensorValCalculator and checks whether the demand period has changed. It then either flags a
 * capacity overrun against level 4 or calls estimateDemand. changeTime records clock corrections
 * in m_monitorState, which estimateDemand and isValidPeriod read to skip prediction for the next
 * minute or for the rest of the period. Error data keeps or resets the previous values depending
 * on the consecutive error count.
 */
package demand;

import common.DemandDataManager;
import common.SystemBehavior;
import common.SystemLogManager;
import common.Trace;
import common.UtilityFacade;

import java.util.Calendar;
import java.util.Date;

import measurementData.PeakLoadDemandData;
import measurementData.PiSensorMeasurementData;
import measurementData.PiSensorValCalculator;

import systemSetting.DemandSettingContainer;

/**
 * デマンド監視を行うクラス
 */
public class DemandMonitor {
	
	protected Trace m_trace;
	private SystemLogManager m_systemLogManager;
	private DemandDataManager m_demandDataManager;

	/** 現在のデマンドデータ*/
	private CurrentDemandData m_currentDemandData;
	/** PIデータ計算用*/
	private PiSensorValCalculator m_piCalculator;
	
	/** モニター状態*/
	private int m_monitorState;
	/**
	 * NOMAL predicts normally, WAIT_MINIT skips one estimate, and WAIT_PERIOD skips estimates
	 * until minute 30 of the period.
	 */
	private static final int MONITOR_STATE_NOMAL = 0;
	private static final int MONITOR_STATE_WAIT_MINIT = 1;
	private static final int MONITOR_STATE_WAIT_PERIOD = 2;


	/**
	 * A clock correction of at least this many seconds, but under LV2, skips prediction for one
	 * call.
	 */
	private static final int CHANGE_TIME_FOR_DEMAND_STOP_LV1 = 10;  // 10秒

	/**
	 * A clock correction of at least this many seconds suspends prediction for the rest of the
	 * period.
	 */
	private static final int CHANGE_TIME_FOR_DEMAND_STOP_LV2 = 60;  // 60秒

	/**
	 * コンストラクタ
	 */
	public DemandMonitor(){

		m_trace = Trace.getInstance();
		m_systemLogManager = SystemLogManager.getInstance();
		m_demandDataManager = DemandDataManager.getInstance();
		m_currentDemandData = new CurrentDemandData();
		m_piCalculator = new PiSensorValCalculator();
		initialize();
	}

	/**
	 * PIのデータをセットし、デマンド値を計算する
	 */
	public void setData(PiSensorMeasurementData data, PeakLoadDemandData peakLoadDemandData){
		try{
			m_trace.out(1,getClass().getName()+"/setData()","デマンドデータ設定");

			// No measurement yet: the record is reset to its invalid state and still stored below.
			if(null == data){
				// データまだ来てない
				m_currentDemandData.initialize();
				m_trace.out(1, this.getClass().getName(), "demand target is not set");
			}else if(!data.m_current.m_isError){

				// データ正常のため初期化してから設定
				m_currentDemandData.initialize();
				// initialize() sets the error flag, so it must be cleared here after the reset.
				m_currentDemandData.m_isError = false;
		
				// PI値の設定
				m_piCalculator.setData(data);

				// 現在値設定
				m_currentDemandData.m_date.setTime(data.m_current.m_time.getTime());
				m_currentDemandData.m_nowKW = m_piCalculator.getNowKW();
				// The period's kWh so far; doubling it later gives kW over a 30-minute period,
				// e.g. 150 kWh becomes 300 kW.
				m_currentDemandData.m_nowVal = m_piCalculator.getPeriodKWh();
				m_currentDemandData.m_nowKWh = data.m_nowKWh;

				// 時限切り替わり判定
				Date startTime = new Date( m_demandDataManager.getCurrentDemandData().m_startTime.getTime() );
				// Either case means the current time does not belong to the stored period. The
				// period is broken, the peak load data is reset, the data is stored, and no level
				// is computed.
				if(   (0!=startTime.getTime() && !(UtilityFacade.isIncludedPeriod(startTime, m_currentDemandData.m_date))) // 開始時刻非ゼロ、かつ、時限切り替わり時
				   || isBeforeThanStart(data.m_periodFirstData.m_time, m_currentDemandData.m_date)                  // 現時刻が時限最初のデータ時刻以前のとき
				){
					// 今時刻が始まる時刻は時限に含まれないため、デマンド計算できないし充足率計算もできない
					m_trace.out(2, this.getClass().getName()+"/setData", "【時限切り替わり】現時刻が時限開始時刻の時限に含まれないため、データを初期化し準備中とする。");
					m_trace.out(2, this.getClass().getName()+"/setData", "start:"+startTime.toString()+" / cuur:"+m_currentDemandData.m_date.toString());
					m_demandDataManager.breakPeriodDemandData();
					peakLoadDemandData.initialize();
					// A clone is stored so the manager never shares this reused record.
					m_demandDataManager.setDemmandData((CurrentDemandData)m_currentDemandData.clone(), peakLoadDemandData);
					return;
				}

				m_trace.out(1, this.getClass().getName()+"/setData", "start:"+startTime.toString()+" / cuur:"+m_currentDemandData.m_date.toString());

				// 時限に応じた value に更新
				m_demandDataManager.updateCurrentDemandLevelSettingOn(m_currentDemandData.m_date);
				double lv4Val = m_demandDataManager.getDemandSetting().m_level4;

				// 今回値 [kW]
				double nowKw = m_currentDemandData.m_nowVal * 2 ;

				// 4レベル以上なら予測で計算するまでもなくレベル設定
				if(isValidPeriod() && lv4Val <= nowKw){
					m_trace.out(2, this.getClass().getName().toString(), "容量オーバー発生！ > now:"+nowKw+" / Lv4:"+lv4Val);
					m_currentDemandData.m_nowLv = 4;
					m_currentDemandData.m_controlLevel = 6;
					m_demandDataManager.setCapacityOver(nowKw);
					// 充足率用にnowDemandを更新
					estimateDemand(data);
				}
				else{
					m_trace.out(1, this.getClass().getName(), "do estimate");
					int[] level = estimateDemand(data);

					// ラッチモードの場合
					if( 2 == m_demandDataManager.getDemandSetting().m_alarmCtrlMode ){
						int prevLv = m_demandDataManager.getDemandLevelForAlarm();
						if(level[0] < prevLv){
							// この場合は下位レベルでも前回レベルにする
							m_trace.out(1, this.getClass().getName()+"/setData", "【ラッチモード】下位レベルへの変化のため、前回レベルのまま [curr:"+level[0]+"/ prev:"+prevLv+"]");
							level[0] = prevLv;
						}
					}
					
					m_currentDemandData.m_nowLv = level[0];
					m_currentDemandData.m_controlLevel = level[1];
					m_trace.out(1, this.getClass().getName()+"/setData", "デマンド制御レベル："+String.valueOf(m_currentDemandData.m_controlLevel));
				}
			}else{
			// エラーの場合
				// 連続エラー数の閾値判定
				if (SystemBehavior.getInstance().getConsecutiveErrorLimit() <= data.m_consecutiveErrorCount) {

					// 初期化
					m_currentDemandData.initialize();
					m_trace.out(1, this.getClass().getName()+"/setData", "センサ異常中のため、無効値をセット / 連続エラー数:"+data.m_consecutiveErrorCount);
				} else {

					// 閾値未満の場合は前回値のまま、エラーフラグのみ立てる
					m_currentDemandData.m_isError = true;
					m_trace.out(1, this.getClass().getName()+"/setData", "エラーのため、前回値のまま更新しない（異常状態前） / 連続エラー数:"+data.m_consecutiveErrorCount);
				}
				m_currentDemandData.m_date.setTime(data.m_current.m_time.getTime());
				m_trace.out(1, this.getClass().getName(), "current data is error. do not estimate");
				m_currentDemandData.m_nowLv = -1;
			}
			
			// デマンドデータをセットする
			m_demandDataManager.setDemmandData((CurrentDemandData)m_currentDemandData.clone(), peakLoadDemandData);

		}
		catch(Exception e){
			// Exceptions are logged and swallowed; if one occurs before the store above, the
			// manager keeps its previous data.
			m_systemLogManager.addErrorLog(this.getClass().getName(),"setData",e);
			m_trace.out(3,this.getClass().getName(),e);
		}
	}

	/**
	 * 初期化
	 */
	private void initialize(){
		m_monitorState = MONITOR_STATE_NOMAL;
		m_currentDemandData.initialize();
	}
	
	/**
	 * 時刻修正の差分(秒)に応じてモニター状態を変更する
	 */
	public void changeTime(int sec) {
		m_trace.out(1, this.getClass().getName()+"changeTime", "時刻修正の差分 > "+sec);
		
		// Only the size of the correction matters, e.g. -75 becomes 75, which is at least 60 and
		// selects WAIT_PERIOD.
		sec = Math.abs(sec);
		
		if(CHANGE_TIME_FOR_DEMAND_STOP_LV2 <= sec) {
			// 60秒以上の変化があったなら、時限内全て予測不可
			m_monitorState = MONITOR_STATE_WAIT_PERIOD;
			m_trace.out(1, this.getClass().getName().toString(), "【estimateDemand】時刻補正後のため、この時限は予測中断");
		} else if(CHANGE_TIME_FOR_DEMAND_STOP_LV1 <= sec && MONITOR_STATE_WAIT_PERIOD != m_monitorState) {
			// モニター状態がすでにPERIODになってないなら、次の分は動かない
			m_monitorState = MONITOR_STATE_WAIT_MINIT;
			m_trace.out(1, this.getClass().getName().toString(), "【estimateDemand】時刻補正後のため、次分の予測は行わない");
		}
	}

	/**
	 * デマンド値の予測を行う
	 */
	private int[] estimateDemand(PiSensorMeasurementData data){
		int maskTime;
		// Returns {demand level, control level}. This default is what an exception inside the try
		// yields.
		int retLv[] = {-1, 0};
		// Running mode 0 skips prediction, forcing level 0 and returning {0, 0}.
		if(SystemBehavior.getInstance().getRunningMode()==0){
			m_trace.out(1, this.getClass().getName(), "【estimateDemand】試運転モードのため予測を行わない");
			m_currentDemandData.m_nowLv = 0;
			return new int[2];
		}
		try{
			
			int minute = UtilityFacade.getPeriodMinute(data.m_current.m_time);

			// 設定取得
			DemandSettingContainer setting = m_demandDataManager.getDemandSetting();

			// 計算モードの遷移管理
			if( MONITOR_STATE_WAIT_MINIT == m_monitorState ){
				// 1分待ちの場合は、今回は予測せず次回から再開
			    m_trace.out(1, this.getClass().getName().toString(), "【estimateDemand】時刻補正後のため、次分から予測再開");
				m_monitorState = MONITOR_STATE_NOMAL;
				return new int[2];
			} else if( MONITOR_STATE_WAIT_PERIOD == m_monitorState ) {
				// PERIOD待ちの場合は、時限切り替わりまで予測中断
				if( 30 == minute ){
					m_monitorState = MONITOR_STATE_NOMAL;
					m_trace.out(1, this.getClass().getName().toString(), "【estimateDemand】時刻補正後のため、今時限は予測中断（次分より再開）");
				}else{
					m_trace.out(1, this.getClass().getName().toString(), "【estimateDemand】時刻補正後のため、今時限は予測中断");
				}
				return new int[2];
			}

			// During preparation (alarm level 0) nothing is predicted, but a level 4 already set
			// by the overrun path is left in place.
			if(m_demandDataManager.getDemandLevelForAlarm() == 0) {
				if(4 != m_currentDemandData.m_nowLv) {
					m_currentDemandData.m_nowLv = 0;
					m_trace.out(1, this.getClass().getName().toString(), "【estimateDemand】準備時間中のため、デマンド予測を行わない");
				}
				return new int[2];
			}

			maskTime = SystemBehavior.getInstance().getMaskTime();
			// Minutes up to the mask time return level 1, control 0, without predicting.
			if(minute <= maskTime) {
				m_trace.out(1, this.getClass().getName().toString(), "【estimateDemand】マスク時間帯のため、デマンド予測を行わない");
				return new int[]{1, 0};
			}
			
			double nowVal; 

			// Mode 2 judges on the energy already used, doubled to kW, with no extrapolation.
			if( setting.m_judgeMode == 2 ){
				// 今時限の値で判定（最悪ケース）の場合

				// 今回値を判定値とする
				nowVal = m_currentDemandData.m_nowVal*2;
				m_currentDemandData.m_nowDemand = nowVal;
			
			} else {
				// 傾きによる予測値で判定する場合
				int gradient = SystemBehavior.getInstance().getDemandGradientLv1();
				// A different look-back length, in minutes, applies from the configured minute
				// onward.
				if(SystemBehavior.getInstance().getChangeDemandGradient() <= minute) {
					gradient = SystemBehavior.getInstance().getDemandGradientLv2();
				}

				m_trace.out(1, this.getClass().getName().toString(), "【estimateDemand】"+gradient+"分前の計測値でデマンド予測を行う");

				double diffKWh = m_piCalculator.getDiffKWh(minute-gradient);
				// Negative infinity from the calculator means the past sample is unusable, so the
				// current levels are returned unchanged.
				if(Double.NEGATIVE_INFINITY==diffKWh){
					// データ不正
					return new int[]{m_currentDemandData.m_nowLv, m_currentDemandData.m_controlLevel};
				}
				// Linear extrapolation to the end of the 30-minute period: with 100 kWh so far,
				// minute 20, a 5-minute look-back and a 10 kWh difference, the result is 100 +
				// 10/5*10 = 120 kWh, or 240 kW.
				nowVal =   m_currentDemandData.m_nowVal + diffKWh/gradient*(30-minute);

				// [kW]へ単位を変換
				m_currentDemandData.m_nowDemand = nowVal * 2;
				m_trace.out(1, this.getClass().getName().toString(), "【estimateDemand】NowDemand -> "+m_currentDemandData.m_nowDemand);

				nowVal = m_currentDemandData.m_nowDemand;
			}


			// nowVal is in kW in both modes, so it compares directly with the level thresholds.
			if(setting.m_level3 <= nowVal){
				m_trace.out(2, this.getClass().getName().toString(), "【estimateDemand】緊急レベル");
				retLv[0] = 3;
				retLv[1] = 6;
			}
			else if(setting.m_level2 <= nowVal){
				m_trace.out(2, this.getClass().getName().toString(), "【estimateDemand】危険レベル");
				retLv[0] = 2;
				// 制御対象器具ごとの制御レベルを設定
				retLv[1] = 2;
				// Splits the range from level2 to level3 into quarters, highest first. With level2
				// = 400 and level3 = 500, the thresholds are 475, 450, 425 and 400. A value of 460
				// first passes 450 at i = 1, giving control level 4. Since nowVal is at least
				// level2, the last step (i = 3) always matches and gives 2.
				for(int i=0;i<4;i++) {
					if(setting.m_level2+(setting.m_level3-setting.m_level2)*(3-i)/4.0 <= nowVal) {
						retLv[1] = 5-i;
						break;
					}
				}

			}else{
				m_trace.out(1, this.getClass().getName().toString(), "【estimateDemand】平常レベル");
				retLv[0] = 1;
				retLv[1] = 1;
			}
		}
		catch(Exception e){
			m_trace.out(3, this.getClass().getName(), e);
		}
		return retLv;
	}

    // 秒以下を切り捨てた対象時刻が開始時刻以前の場合は true を返す
    private boolean isBeforeThanStart(Date start, Date target) {
    	// Both times are truncated to the minute, so the same minute counts as "before": start
    	// 10:00:40 and target 10:00:59 return true.
    	boolean isBefore = true;
    	
    	Calendar sCal = Calendar.getInstance();
    	sCal.setTime(start);
    	sCal.set(Calendar.SECOND, 0);
    	sCal.set(Calendar.MILLISECOND, 0);
    	
    	Calendar tCal = Calendar.getInstance();
    	tCal.setTime(target);
    	tCal.set(Calendar.SECOND, 0);
    	tCal.set(Calendar.MILLISECOND, 0);

    	if(tCal.after(sCal)){
    		isBefore = false;
    	}else{
    		m_trace.out(1, this.getClass().getName()+"/isBeforeThanStart", "開始時刻よりも前の日付を持つデータ");
    	}
    	
    	return isBefore;
    }
	
	/**
	 * Reports false after a clock correction or during preparation; this gates the level-4 overrun
	 * check in setData.
	 */
	private boolean isValidPeriod(){
		if(m_monitorState != MONITOR_STATE_NOMAL){
			m_trace.out(1, this.getClass().getName()+"/isValidPeriod", "時刻補正後");
			return false;
		}
		else if(m_demandDataManager.getDemandLevelForAlarm() == 0){
			m_trace.out(1, this.getClass().getName()+"/isValidPeriod", "準備時間中");
			return false;
		}
		return true;
	}
}
