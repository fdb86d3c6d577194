package commandPost;

import common.DemandDataManager;
import common.SystemBehavior;
import common.SystemLogManager;
import common.Trace;
import common.UtilityFacade;

import demand.PeriodDemandData;

import demandFile.DemandRecordBuilder;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ixneNo.IxneNoContainer;

import systemSetting.DemandSettingContainer;

/**
 * デマンド管理のPOSTを行うクラス. <br>
 * 
 * <pre>
 * POST_NOWDEMANDコマンド
 *  現時点のデマンドデータを送信するためのコマンド
 *  コマンドのクエリ
 * 	 DATE < YYYY/MM/DD HH:mm:ss形式の日付データ>
 * 	 PERIOD < YYYY/MM/DD HH:mm形式の日付データ>(デマンド計測期間の開始時刻)
 * 	 ID_CH < デマンド対象のセンサID >/< デマンド対象のセンサchまで含む >
 * 	 DATAID < デマンド対象の DATA ID >
 * 	 NAME <デマンド対象のデータ名>
 * 	 LV4 <デマンドLV4値>
 * 	 LV3 <デマンドLV3値>
 * 	 LV2 <デマンドLV2値>
 * 	 NOWLV <01-04 > (現在のデマンドレベル)
 * 	 NOWDEMAND <XXX.XXX > (現在のデマンド値)
 * 	 NOWKW <XXX.XXX > (現在のデマンド値を表すkW値)
 * 	 NOWKWH <XXX.XXX > (現在までの電力量)
 * 	 NOWVAL <XXX.XXX > (現在のパルス値)
 * 	 WORSTPERIOD <YYYY/MM/DD HH:mm 形式の日付データ> (ワーストデマンド更新時刻)
 * 	 WORSTVAL <XXX.XXX > (ワーストデマンド値)
 * 	 DEMAND1ID <データID> (ピーク負荷デマンドの1つ目のデータID)
 * 	 DEMAND2ID <データID> (ピーク負荷デマンドの2つ目のデータID)
 * 	 DEMAND3ID <データID> (ピーク負荷デマンドの3つ目のデータID)
 * 	 DEMAND4ID <データID> (ピーク負荷デマンドの4つ目のデータID)
 * 	 DEMAND5ID <データID> (ピーク負荷デマンドの5つ目のデータID)
 * 	 DEMAND1VAL <ピーク負荷デマンドの1つ目の値>
 * 	 DEMAND2VAL <ピーク負荷デマンドの2つ目の値>
 * 	 DEMAND3VAL <ピーク負荷デマンドの3つ目の値>
 * 	 DEMAND4VAL <ピーク負荷デマンドの4つ目の値>
 * 	 DEMAND5VAL <ピーク負荷デマンドの5つ目の値>
 * 	 KWH00 <XXX.XXX > (デマンド計測期間1分間分の電力量を時系列順に並べる,HH:mm:ssの時刻を前につける)
 * 	 KWH01 <XXX.XXX > (同上)
 * 	  :
 * 	  :
 * 	 KWH30 <XXX.XXX > (同上)
 * 応答
 * 	 ・HTTPレスポンスに result=OK を含めば正常
 * </pre>
 */
public class PostNowDemandThread implements Runnable{

	/**
	 * コンストラクタで設定するConnectServerに接続するURL。
	 */
	URL m_cmdURL;

	/**
	 * デバッグ用トレースオブジェクト 
	 */
	Trace m_trace ;
	
	/**
	 * CommandPostWorkerオブジェクト。
	 */
	private CommandPostWorker m_comworker;

	/**
	 * SystemLogManagerオブジェクト。
	 */
	private SystemLogManager m_systemLogManager;

	
	/** POST対象の日時フォーマット */
	private static final String PERIOD_DATE_FORMAT = "yyyy/MM/dd HH:mm";
	/** POST対象の日時フォーマット */
	private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
	/** KWHデータフォーマット*/
	private static final String KWH_DATE_FORMAT = "HH:mm:ss";
	
	/** キーバルーセパレート */
	private static final String KEY_VAL_SEPARATE = "=";
	/** 値セパレート */
	private static final String VAL_SEPARATE = ",";
	
	/** デマンドリクエストビルダ*/ 
	private DemandRecordBuilder m_builder;
	/**
	 * コンストラクタ。 <br>
	 * 
	 * @param cmdURL ConnectServerに接続するURL
	 */
	PostNowDemandThread(URL cmdURL) {
		m_trace = Trace.getInstance(); 
		m_comworker = CommandPostWorker.getInstance();
		m_systemLogManager = SystemLogManager.getInstance();
		m_cmdURL = cmdURL;
		m_builder = new DemandRecordBuilder();
	}

	/***********************************************************
	 * HTTPリクエスト送りPOST-NOWDEMAND/コマンド処理
	 ***********************************************************/
	/**
	 * HTTPリクエスト送りPOST-NOWDEMAND/コマンド処理<br>
	 * リクエスト文字列生成,リクエスト送信を行う。
	 * 起動されたThreadから呼ばれる.
	 */
	public void run() {
		System.out.println("Thread PostNowDemandThread Start..");
		PeriodDemandData demandData = m_builder.getRecords();
		// POST///////////////////////////
		String command = "";
		try {
			command = makeMessageStrPostNowDemand(demandData);
		}
		catch (Exception e1) {
			m_trace.out(1, getClass().getName()
					+ "PostNowDemandThread make message Error = ", e1);
			e1.printStackTrace();
			return;
		}
		// Success, restore and error logging follow the same rules as the other post threads,
		// sharing m_error through CommandPostWorker.
		CommandURL cmdurl = new CommandURL(m_cmdURL);
		try {
			cmdurl.SendCommand(command);
			String responsecode = cmdurl.GetLastResponseCode();
			// Success means "result=OK" appears anywhere in the response text.
			if (responsecode.indexOf("result=OK") >= 0) {
				if (m_comworker.m_error > 0) {
					m_systemLogManager.addHttpPostRestoreLog(m_cmdURL
							.toString());
					m_comworker.m_error = 0;
				}
				return;
			}

			// Only the first failure of a run is written to the system log. Later ones are only
			// traced.
			if (m_comworker.m_error == 0) {
				m_systemLogManager.addHttpPostErrorLog(m_cmdURL.toString(),
						responsecode);
				m_comworker.m_error = 1;
			}

			m_trace.out(1, getClass().getName(),
					"PostNowDemandThread HTTP Error Code = " + responsecode);
		}
		catch (Exception e) {
			// An exception counts as a failure and is logged with an empty response code.
			if (m_comworker.m_error == 0) {
				m_systemLogManager
						.addHttpPostErrorLog(m_cmdURL.toString(), "");
				m_comworker.m_error = 1;
			}
			m_trace.out(1, getClass().getName()
					+ "PostNowDemandThread HTTP Error = ", e);
			e.printStackTrace();
		}

	}
	
	/**
	 * Builds the POST_NOWDEMAND query. Every key is always emitted, in a fixed order, with an
	 * empty value where nothing is held, so the receiver always sees the same key set.
	 */
	private String makeMessageStrPostNowDemand(PeriodDemandData demandData) {
		// シンタックス
		// ?cmd=POST_NOWDEMAND&mac=<mac address>
		// DATE< YYYY/MM/DD HH:mm:ss 形式のデータ >

		// PERIOD <YYYY/MM/DD HH:mm 形式のデータ>
		// ID_CH <マイクロＬＡＮID>...
		// DATAID <データID>
		// NAME <データ名>
		// LV4 <数値>
		// LV3 < 数値 >
		// LV2 < 数値 >
		// NOWLV <01-04>
		// NOWDEMAND <XXX.X>
		// NOWKW < XXX.XXX>
		// NOWKWH <XXX.XXX>
		// NOWVAL <XXX.XXX>
		// WORSTPERIOD <YYYY/MM/DD HH:mm 形式のデータ>
		// WORSTVAL <XXX.XXX>
		// DEMAND1ID <データID>
		// DEMAND2ID <データID>
		// DEMAND3ID <データID>
		// DEMAND4ID <データID>
		// DEMAND5ID <データID>
		// DEMAND1VAL <数値>
		// DEMAND2VAL <数値>
		// DEMAND3VAL <数値>
		// DEMAND4VAL <数値>
		// DEMAND5VAL <数値>
		// KWH00 <HH:mm:ss出力>,<KWH値出力>...,KWH30
		
		DemandDataManager manager = DemandDataManager.getInstance();
		DemandSettingContainer setting = demandData.m_cursettings;
		IxneNoContainer ixneNo = manager.getDemandIxneNo();
		// 対象がない場合は、初期値を作成
		if ( "".equals(setting.m_dataID)){
		m_trace.out(1, 
					getClass().getName() + "/" + "makeMessageStrPostNowDemand()" ,
					"\u30c7\u30de\u30f3\u30c9\u76e3\u8996\u5bfe\u8c61\u7121\u3057\u306e\u305f\u3081\u3001\u5168\u3066\u521d\u671f\u5024\u306e\u30c7\u30fc\u30bf\u4f5c\u6210");
			return makePlainMessageStrPostNowDemand();
		}
		
		StringBuffer sb = new StringBuffer();
		// The formatters are local to the call, so no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat sdfDate = new SimpleDateFormat(DATE_FORMAT);
		SimpleDateFormat sdfPeriod = new SimpleDateFormat(PERIOD_DATE_FORMAT);
		SimpleDateFormat sdfKWH = new SimpleDateFormat(KWH_DATE_FORMAT);
		
		Date tmpDate= null;
		// デマンド系
		sb.append("?cmd=POST_NOWDEMAND").append("&mac="+SystemBehavior.getInstance().getMacAddress());

		// DATE（現在データの日時を送る）
		tmpDate = new Date(demandData.m_currentData.m_date.getTime());
		// A time of 0 (the epoch) means there is no current data, so the send time is used
		// instead.
		if ( 0 == tmpDate.getTime()){
			// DATE（その日がないときは、現在時間）
			tmpDate = new Date();
		}
		sb.append("&"+"DATE").append(KEY_VAL_SEPARATE).append(sdfDate.format(tmpDate));
		
		// PERIOD（デマンド計測期間の開始時刻を送る）
		tmpDate = new Date();
		tmpDate.setTime(demandData.m_startTime.getTime());
		
		// With no measurement-period start, the send time is rounded down to its half hour. For
		// example, 14:47:23 becomes 14:30:00.000.
		if ( 0 == tmpDate.getTime()){
			// 現時間
			tmpDate.setTime(new Date().getTime());
			// 完全初期化後は送信時刻の30分区切り時刻をPERIODとする。
			Calendar cal = Calendar.getInstance();
			cal.setTime(tmpDate);
			int minute = cal.get(Calendar.MINUTE);
			// Integer division does the rounding: 47/30*30 = 30, and 29/30*30 = 0.
			cal.set(Calendar.MINUTE,minute/30*30);
			cal.set(Calendar.SECOND,0);
			cal.set(Calendar.MILLISECOND,0);
			tmpDate = cal.getTime();
		}
		sb.append("&"+"PERIOD").append(KEY_VAL_SEPARATE).append(sdfPeriod.format(tmpDate));
		
		// ID_CH（保持値があれば出力）
		sb.append("&"+"ID_CH").append(KEY_VAL_SEPARATE).append(ixneNo.m_microLANIDCh);
		
		// DATAID（保持値があれば出力）
		sb.append("&"+"DATAID").append(KEY_VAL_SEPARATE).append(setting.m_dataID);
		
		// NAME（保持値があれば出力）
		sb.append("&"+"NAME").append(KEY_VAL_SEPARATE).append(ixneNo.m_name);
		
		// LV4（保持値があれば出力）
		sb.append("&"+"LV4").append(KEY_VAL_SEPARATE).append(new Double(setting.m_level4).intValue());
		
		// LV3（保持値があれば出力）
		sb.append("&"+"LV3").append(KEY_VAL_SEPARATE).append(new Double(setting.m_level3).intValue());
		
		// LV2（保持値があれば出力）
		sb.append("&"+"LV2").append(KEY_VAL_SEPARATE).append(new Double(setting.m_level2).intValue());
		
		// NOWLV（保持値があれば出力）
		sb.append("&"+"NOWLV").append(KEY_VAL_SEPARATE).append(demandData.m_currentData.m_nowLv);
		
		// NOWDEMAND（保持値があれば出力）
		sb.append("&"+"NOWDEMAND").append(KEY_VAL_SEPARATE);
		// NEGATIVE_INFINITY is the no-value marker. The key is still sent, with an empty value.
		// The same applies to the three keys below.
		if(Double.NEGATIVE_INFINITY != demandData.m_currentData.m_nowDemand){
			sb.append(UtilityFacade.getOutputString(demandData.m_currentData.m_nowDemand));
		}
		
		// NOWKW（保持値があれば出力）
		sb.append("&"+"NOWKW").append(KEY_VAL_SEPARATE);
		if(Double.NEGATIVE_INFINITY != demandData.m_currentData.m_nowKW){
			sb.append(UtilityFacade.getOutputString(demandData.m_currentData.m_nowKW));
		}
		
		// NOWKWH（保持値があれば出力）
		sb.append("&"+"NOWKWH").append(KEY_VAL_SEPARATE);
		if(Double.NEGATIVE_INFINITY != demandData.m_currentData.m_nowKWh){
			sb.append(UtilityFacade.getOutputString(demandData.m_currentData.m_nowKWh));
		}
		
		// NOWVAL（保持値があれば出力）
		sb.append("&"+"NOWVAL").append(KEY_VAL_SEPARATE);
		if(Double.NEGATIVE_INFINITY != demandData.m_currentData.m_nowVal){
			sb.append(UtilityFacade.getOutputString(demandData.m_currentData.m_nowVal));
		}
		
		// WORSTPERIOD（保持値があれば出力）
		// WORSTPERIOD <YYYY/MM/DD HH:mm 形式のデータ> 
		if ( 0 < demandData.m_worstDemand.m_updateTime.getTime()){
			// A worst-demand update time after the epoch means a worst value exists. Otherwise
			// both WORSTPERIOD and WORSTVAL are sent empty.
			sb.append("&"+"WORSTPERIOD").append(KEY_VAL_SEPARATE).append(sdfPeriod.format(demandData.m_worstDemand.m_updateTime));
			sb.append("&"+"WORSTVAL").append(KEY_VAL_SEPARATE).append(UtilityFacade.getOutputString(demandData.m_worstDemand.m_demandVal));
		}else{
			// 更新がなければ値は空
			sb.append("&"+"WORSTPERIOD").append(KEY_VAL_SEPARATE);
			sb.append("&"+"WORSTVAL").append(KEY_VAL_SEPARATE);
		}
		
		// DEMAND1ID～DEMAND5ID（保持値があれば出力）
		for ( int i = 0 ; i < 5 ; i ++){
			sb.append("&"+"DEMAND").append(i+1).append("ID").append(KEY_VAL_SEPARATE);
			// An ID is written only when peak-load data exists, i is below m_dataNum, and the
			// slot's ID is not blank. m_dataID must cover every index that passes the m_dataNum
			// check.
			if ( ( null != demandData.m_peakLoadDemand)&&
					(  i < demandData.m_peakLoadDemand.m_dataNum) &&
					( !"".equals(demandData.m_peakLoadDemand.m_dataID[i]))){
				sb.append(demandData.m_peakLoadDemand.m_dataID[i]);
			}
		}
		
		// DEMAND1VAL～DEMAND5VAL（保持値があれば出力）
		for ( int i = 0 ; i < 5 ; i ++){
			sb.append("&"+"DEMAND").append(i+1).append("VAL").append(KEY_VAL_SEPARATE);
			// Uses the same condition as the ID loop, so each DEMANDnID and DEMANDnVAL pair is
			// filled or left empty together.
			if ( 
				( null != demandData.m_peakLoadDemand)&&
				( i < demandData.m_peakLoadDemand.m_dataNum )&&
				( !"".equals(demandData.m_peakLoadDemand.m_dataID[i]))){	
				sb.append(UtilityFacade.getOutputString(demandData.m_peakLoadDemand.m_periodkW[i]));
			}
		}
		
		// KWH00～KWH30（保持値があれば出力）
		for (  int i = 0 ; i < 31 ; i ++){
			// 31 keys, KWH00 through KWH30, numbered with two digits: i = 5 gives "KWH05".
			sb.append("&"+"KWH").append(formatting(i,2)).append(KEY_VAL_SEPARATE);
			// A slot is filled only when it lies inside m_minuteKWh and has a time after the
			// epoch. Its value is "<HH:mm:ss>,<kWh>", joined by VAL_SEPARATE.
			if ( ( null != demandData.m_minuteKWh)&&
					(  i < demandData.m_minuteKWh.length ) &&
					( 0 < demandData.m_minuteKWh[i].m_time.getTime() )){
				sb.append(sdfKWH.format(demandData.m_minuteKWh[i].m_time)).append(VAL_SEPARATE);
				sb.append(UtilityFacade.getOutputString(demandData.m_minuteKWh[i].m_value));
			}
		}
		
		m_trace.out(1, 
				getClass().getName()+ "/" + "makeMessageStrPostNowDemand()" ,
				sb.toString());
		return sb.toString();
	}
	
	
	  /**
	   * Left-pads digit with place zeros, then keeps only the last place characters. (7,2) gives
	   * "07", (12,2) gives "12", and (123,2) gives "23", so extra leading digits are cut off.
	   */
	  private String formatting(int digit , int place){
		  String str = "";
		  
		  for ( int i = 0 ; i < place ; i ++ ){
			  str = str + "0";
		  }
		  str = str + String.valueOf(digit);
		  
		  return str.substring( str.length() - place);
	  }


	/**
	 * デマンド情報がない場合の初期値POST用文字列
	 * @return 全ての値が空のメッセージ文字列
	 */
	private String makePlainMessageStrPostNowDemand() {
		// Emits the same keys in the same order as makeMessageStrPostNowDemand, so the receiver's
		// key set does not depend on whether a demand target is configured.
		StringBuffer sb = new StringBuffer();
		
		sb.append("?cmd=POST_NOWDEMAND").append("&mac="+SystemBehavior.getInstance().getMacAddress());
		sb.append("&"+"DATE").append(KEY_VAL_SEPARATE);
		sb.append("&"+"PERIOD").append(KEY_VAL_SEPARATE);
		sb.append("&"+"ID_CH").append(KEY_VAL_SEPARATE);
		sb.append("&"+"DATAID").append(KEY_VAL_SEPARATE);
		sb.append("&"+"NAME").append(KEY_VAL_SEPARATE);
		sb.append("&"+"LV4").append(KEY_VAL_SEPARATE);
		sb.append("&"+"LV3").append(KEY_VAL_SEPARATE);
		sb.append("&"+"LV2").append(KEY_VAL_SEPARATE);
		sb.append("&"+"NOWLV").append(KEY_VAL_SEPARATE);
		sb.append("&"+"NOWDEMAND").append(KEY_VAL_SEPARATE);
		sb.append("&"+"NOWKW").append(KEY_VAL_SEPARATE);
		sb.append("&"+"NOWKWH").append(KEY_VAL_SEPARATE);
		sb.append("&"+"NOWVAL").append(KEY_VAL_SEPARATE);
		sb.append("&"+"WORSTPERIOD").append(KEY_VAL_SEPARATE);
		sb.append("&"+"WORSTVAL").append(KEY_VAL_SEPARATE);
		for (  int i = 0 ; i < 5 ; i ++ ){
			sb.append("&"+"DEMAND").append(i+1).append("ID").append(KEY_VAL_SEPARATE);
		}
		for (  int i = 0 ; i < 5 ; i ++ ){
			sb.append("&"+"DEMAND").append(i+1).append("VAL").append(KEY_VAL_SEPARATE);
		}
		for (  int i = 0 ; i < 31 ; i ++ ){
			sb.append("&"+"KWH").append(formatting(i,2)).append(KEY_VAL_SEPARATE);
		}
		return sb.toString();
	}
	
}
