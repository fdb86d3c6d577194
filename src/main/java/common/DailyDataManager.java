/*
 * Keeps per-sensor daily report data in two parallel arrays, one for the total report and one for
 * the demand report, and fills their half-hour slots from measurement data. setDailyData picks a
 * handler for the data's sensor category through the nested factory and computes the half-hour
 * index. On the first call after initialize or a loop start, it also reloads both reports from
 * their files and reorders the arrays to the configured measurement order through syncDailyOrder.
 * The handlers then write values straight into the shared arrays at the sensor's slot. When a
 * measurement loop finishes, a write request goes to the daily report thread only if data arrived
 * since the last reset. Most public methods synchronize on the instance;
 * onPerMinuteMeasurementLoopStart, isTotalDailyTarget and isFilledPeriodata do not.
 */
package common;

import dailyReport.DemandDailyReportFileOperator;
import dailyReport.TotalDailyReportFileOperator;

import java.util.Calendar;
import java.util.Date;

import measurementData.AiSensorMeasurementData;
import measurementData.AiSensorValCalculator;
import measurementData.DailyData;
import measurementData.PiSensorMeasurementData;
import measurementData.PiSensorValCalculator;
import measurementData.SensorMeasurementData;

import ixneNo.IxneNoContainer;

public class DailyDataManager {

	// インスタンス
	private static final DailyDataManager m_instance = new DailyDataManager();
	private IxneNoManager m_settingManager = IxneNoManager.getInstance();
	private Trace m_trace = Trace.getInstance();
	private SystemLogManager m_log = SystemLogManager.getInstance();

	// 総合日報・デマンド日報のデータ(センサごとに1件)
	private DailyData[] m_totalDailyData = new DailyData[IxneNoContainer.getMaxValidSensorCount()];
	/**
	 * Demand report entries are packed from index 0, and the first empty data ID ends the used
	 * range.
	 */
	private DailyData[] m_demandDailyData = new DailyData[IxneNoContainer.getMaxValidSensorCount()];
	/**
	 * True until the first setDailyData after initialize or a per-minute loop start; while true,
	 * setDailyData reloads the report files and loop end sends no write request.
	 */
	private boolean m_firstSensorData;
	/**
	 * Count of total report targets found by the last sync in setDailyData; traceOrder logs only
	 * this many entries.
	 */
	private int m_numOfDailyTarget;

	// デマンド日報の出力先の種類
	private static final int DEMAND_DAILY_TARGET_NONE = -1;
	/**
	 * Demand-monitored sensors, which getDailyOrder places at the front of the demand order.
	 */
	private static final int DEMAND_DAILY_TARGET_DEMAND = 2;
	/**
	 * kWh sensors without the other-line flag, appended in measurement order.
	 */
	private static final int DEMAND_DAILY_TARGET_SAME_LINE = 1;
	/**
	 * kWh sensors with the other-line flag, collected and placed after all other demand entries.
	 */
	private static final int DEMAND_DAILY_TARGET_OTHER_LINE = 0;

	/**
	 * Its m_sensorcat supplies the start of the current half-hour period and the timestamp copied
	 * into the entries.
	 */
	private MeasurementDataManager m_measurementDataManager = MeasurementDataManager.getInstance();

	public DailyDataManager() {

		// 初期化
		for(int i=0; i<IxneNoContainer.getMaxValidSensorCount(); i++){
			m_totalDailyData[i] = new DailyData();
			m_demandDailyData[i] = new DailyData();
		}

		// Instance field initializers run before this body, so the factory declared near the end
		// of the class already exists here; this fills its category slots with this manager's
		// handlers.
		m_sensorCat6FcInstance.initialize_ph2();
	}


	/**
	 * 日報処理初期化
	 */
	public synchronized void initialize(){
		// Clears every entry, then re-derives the order so that the next setDailyData reloads the
		// files and resyncs.
		for (int i=0; i<IxneNoContainer.getMaxValidSensorCount(); i++){
			m_totalDailyData[i].initialize();
			m_demandDailyData[i].initialize();
		}
		m_firstSensorData = true;
		m_numOfDailyTarget = 0;

		String[] measurementOrder = new String[IxneNoContainer.getMaxValidSensorCount()];
		int numOfSensor = m_settingManager.getMeasurementOrder(
						measurementOrder,false);
		int numOfDaily = syncDailyOrder(measurementOrder, numOfSensor);
		for (int i=0; i<numOfDaily; i++){
			setDailyDataProperties(m_totalDailyData[i]);
			// syncDailyOrder leaves the demand slots past the used range with an empty ID, so only
			// slots that are in use get their properties refreshed.
			if (!"".equals(m_demandDailyData[i].m_dataID)){
				setDailyDataProperties(m_demandDailyData[i]);
			}
		}
	}

	/**
	 * インスタンスを返す。<br>
	 *
	 * @return インスタンスを返す。
	 */
	public static DailyDataManager getInstance(){
		return m_instance;
	}


	///////////////////////////////////////////////////////////////////////////////
	//////////// 	＊＊＊ 総合日報に関する処理	＊＊＊	 ////////////////////
	///////////////////////////////////////////////////////////////////////////////

	public synchronized DailyData[] getTotalDailyDataList(){
		// Returns deep copies made through set, so a caller can change them without touching the
		// internal arrays.
		DailyData[] retList = new DailyData[m_totalDailyData.length];
		for (int i=0; i<m_totalDailyData.length; i++){
			retList[i] = new DailyData();
			retList[i].set(m_totalDailyData[i]);
		}
		return retList;
	}

	public synchronized void setTotalDailyDataList(DailyData[] dailyDatas){
		// The argument must be at least as long as the internal array; null elements leave their
		// slot unchanged.
		for (int i=0; i<m_totalDailyData.length; i++){
			if (dailyDatas[i] != null) {
				m_totalDailyData[i].set(dailyDatas[i]);
			}
		}

	}


	/**
	 * 各センサのデータから、総合日報に設定
	 * @param data
	 * @return
	 * @see SensorCat1
	 */
	public synchronized boolean setDailyData(SensorMeasurementData data){
		boolean ret = true;
		// センサカテゴリの特定
		DlyDtMSensorCat1 sensor = (DlyDtMSensorCat1) m_sensorCat6FcInstance.create(data);
		// 時刻インデックス取得
		Date currPeriodStart = m_measurementDataManager.m_sensorcat.getCurrentPeriodStartForSetDailyData();
		// For example, a period starting at 7:30 gives 15; a period start at the epoch gives -1.
		int periodIndex = getCurrPeriodIndex(currPeriodStart);
		if(m_firstSensorData){
			// Clears the data before the file read, which fills the arrays for the current
			// period's day.
			initializeListData();
			m_trace.out( 1,
							getClass().getName()+"/"+ "setDailyData","総合日報ファイルからの読み出し");
			TotalDailyReportFileOperator totalOp = new TotalDailyReportFileOperator();
			totalOp.readFile(m_totalDailyData, currPeriodStart);
			m_trace.out( 1,
							getClass().getName()+"/"+ "setDailyData","デマンド日報ファイルからの読み出し");
			DemandDailyReportFileOperator demandOp = new DemandDailyReportFileOperator();
			demandOp.readFile(m_demandDailyData, currPeriodStart);

			m_trace.out( 1,
							getClass().getName()+"/"+"setDailyData", "日報情報の並び順確認");
			String[] measurementOrder = new String[IxneNoContainer.getMaxValidSensorCount()];
			int numOfSensor = m_settingManager.getMeasurementOrder(measurementOrder, false);

			m_numOfDailyTarget = syncDailyOrder(measurementOrder, numOfSensor);
			m_firstSensorData = false;

			traceOrder();
		}
		// -1 when the sensor is not a total report target; the handlers then skip the total
		// report.
		int totalIndex = searchDailyIndex(m_totalDailyData, data.m_dataID);
		sensor.m_totalIndex = totalIndex;
		sensor.m_periodIndex = periodIndex;

		if(periodIndex >= 0){
			// Returns false only from the default handler, used when the factory recognizes no
			// category; an invalid period index returns true after only a trace.
			ret = sensor.setDailyData2();
		}
		else{
			m_trace.out( 2,
								getClass().getName()+"/"+"setDailyData", "時刻設定不良 date:"+currPeriodStart.toString());
		}
		return ret;
	}

	/**
	 * 総合日報をクリアする
	 */
	public synchronized void initializeTotalDailyDataList(){
		// Clears every slot, including its data ID, so the next sync rebuilds and repopulates all
		// positions.
		for (int i=0; i<m_totalDailyData.length; i++){
			m_totalDailyData[i].initialize();
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	//////////// 	＊＊＊ デマンド日報に関する処理	＊＊＊	 ////////////////////
	///////////////////////////////////////////////////////////////////////////////

	/**
	 * デマンド日報クローンリストを返す
	 * @return
	 */
	public synchronized DailyData[] getDemandDailyDataList(){
		DailyData[] retList = new DailyData[m_demandDailyData.length];
		for (int i=0; i<m_demandDailyData.length; i++){
			retList[i] = new DailyData();
			retList[i].set(m_demandDailyData[i]);
		}
		return retList;
	}

	public synchronized void setDemandDailyDataList(DailyData[] dailyDatas){
		for (int i=0; i<m_demandDailyData.length; i++){
			if (dailyDatas[i] != null) {
				m_demandDailyData[i].set(dailyDatas[i]);
			}
		}
	}

	public synchronized void initializeDemandDailyDataList(){
		for (int i=0; i<m_demandDailyData.length; i++){
			m_demandDailyData[i].initialize();
		}
	}

	///////////////////////////////////////////////////////////
	//////////// 	＊＊＊ 共通処理	＊＊＊	 ////////////////////
	///////////////////////////////////////////////////////////

	/**
	 * 総合日報・デマンド日報の並び順を設定の計測順と同期する.
	 * @param measurementOrder 計測順のデータID
	 * @param numOfMeasure 計測対象のセンサ数
	 * @return 総合日報対象のセンサ数
	 */
	public synchronized int syncDailyOrder(String[] measurementOrder, int numOfMeasure){
		m_trace.out( 1,
							getClass().getName().toString(), "【syncOrder】日報データリストと設定の計測順を同期");
		// Both arrays are filled by getDailyOrder, and any position without a sensor is left as an
		// empty string.
		String[] totalOrder = new String[numOfMeasure];
		String[] demandOrder = new String[numOfMeasure];
		// 日報対象を取得
		int numOfDaily = getDailyOrder(measurementOrder, numOfMeasure, totalOrder, demandOrder);
		// 総合日報順番同期
		for(int i=0; i<numOfDaily; i++){
			// Only the first mismatch matters: from that slot on, every later slot is rebuilt, and
			// the loop then stops.
			if(! totalOrder[i].equals(m_totalDailyData[i].m_dataID)){
				m_trace.out( 1,
									getClass().getName()+"/"+ "syncDailyOrder","【総合日報】前回と並びが異なるため並べ替える");
				// The snapshot must be taken before the slots are initialized below; otherwise the
				// earlier data moved to a new position would be lost.
				DailyData[] cloneList = getTotalDailyDataList();
				boolean bExist;
				// Example: old order A,B,C and new order A,C. The mismatch is at 1, slot 1
				// receives C's earlier data from the snapshot, and slot 2 is cleared.
				for(int j=i; j<m_totalDailyData.length; j++){
					// 対象データを初期化
					m_totalDailyData[j].initialize();
					if(numOfDaily > j){
						bExist = false;
						m_totalDailyData[j].m_dataID = totalOrder[j];
						// クローンリストの中に該当するデータが存在しているか
						for(int k=0; k<cloneList.length; k++){
							// Empty snapshot slots are skipped, so an unused position never
							// matches.
							if(("".equals(cloneList[k].m_dataID)) ||
									(! totalOrder[j].equals(cloneList[k].m_dataID))){
								continue;
							}
							// 存在する場合、以前のデータに入れ替える
							bExist = true;
							m_totalDailyData[j].set(cloneList[k]);
							break;
						}
						if(!bExist){
							// 存在しない場合プロパティを設定しておく
							setDailyDataProperties(m_totalDailyData[j]);
						}
					}
				}
				break;
			}
		}
		// Clears everything after the targets, including slots left over from a longer earlier
		// order.
		for(int i=numOfDaily; i<m_totalDailyData.length; i++){
			m_totalDailyData[i].initialize();
		}

		// デマンド日報順番同期
		int numOfDemand = numOfDaily;
		// The demand order is packed, so the first empty string marks how many demand targets
		// there are.
		for(int i=0; i<numOfDaily; i++){
			if("".equals(demandOrder[i])){
				numOfDemand = i;
				break;
			}
		}
		// Same rebuild as for the total report, using the demand order and a snapshot of the
		// demand array.
		for(int i=0; i<numOfDemand; i++){
			if(! demandOrder[i].equals(m_demandDailyData[i].m_dataID)){
				m_trace.out( 1,
									getClass().getName()+"/"+"syncDailyOrder", "【電力日報】前回と並びが異なるため並べ替える");
				DailyData[] cloneList = getDemandDailyDataList();
				boolean bExist;
				for(int j=i; j<m_demandDailyData.length; j++){
					// 対象データを初期化
					m_demandDailyData[j].initialize();
					if(numOfDemand > j){
						bExist = false;
						m_demandDailyData[j].m_dataID = demandOrder[j];
						// クローンリストの中に該当するデータが存在しているか
						for(int k=0; k<cloneList.length; k++){
							if(("".equals(cloneList[k].m_dataID)) ||
									(! demandOrder[j].equals(cloneList[k].m_dataID))){
								continue;
							}
							// 存在する場合、以前のデータに入れ替える
							bExist = true;
							m_demandDailyData[j].set(cloneList[k]);
							break;
						}
						if(!bExist){
							// 存在しない場合プロパティを設定しておく
							setDailyDataProperties(m_demandDailyData[j]);
						}
					}
				}
				break;
			}
		}
		for(int i=numOfDemand; i<m_demandDailyData.length; i++){
			m_demandDailyData[i].initialize();
		}
		return numOfDaily;
	}

	/**
	 * センサが日報対象であるかを返す.
	 * <P>データID が与えられ、総合日報において出力対象があればtrue、なければfalse を
	 * 		返す</P>
	 * @param dataID センサが持つデータID
	 * @return
	 */
	public boolean isTotalDailyTarget(String dataID){
		// Sensor types 1 and 2 count as total report targets; the setting looked up here is used
		// without a null check.
		IxneNoContainer setting = m_settingManager.getIxneNo(dataID);
		if((2 == setting.m_sensorType) ||
				(1 == setting.m_sensorType)){
			return true;
		}
		else{
			return false;
		}
	}



///////////////////////////////////////////////////////////
//////////// 	＊＊＊ プライベートメソッド	＊＊＊	 ////////////
///////////////////////////////////////////////////////////

	/**
	 * 日報対象の順番を取得する
	 * @param measurementOrder 全センサの順序
	 * @param numOfMeasure 全センサの数
	 * @param totalOrder 総合日報対象の順序
	 * @param demandOrder デマンド日報対象の順序
	 * @return 日報対象数
	 */
	private int getDailyOrder(String[] measurementOrder, int numOfMeasure, String[] totalOrder, String[] demandOrder){
		int tIndex = 0;
		int dIndex = 0;
		int oIndex = 0;
		// 利用情報の表示対象に設定されたセンサを一時的に保存する
		String[] otherLineTmp = new String[demandOrder.length];

		for(int i=0; i<numOfMeasure; i++){
			// 全て空の文字列を設定しておく
			totalOrder[i] = "";
			demandOrder[i] = "";

			if(! isTotalDailyTarget(measurementOrder[i])){
				continue;
			}
			totalOrder[tIndex] = measurementOrder[i];
			tIndex++;

			// 以下よりは、デマンド日報対象
			switch(getDemandDailyTargetType(measurementOrder[i])){
			case DEMAND_DAILY_TARGET_OTHER_LINE:	// 表示先が利用情報の場合、後ろに追加する
				otherLineTmp[oIndex] = measurementOrder[i];
				oIndex++;
				break;
			case DEMAND_DAILY_TARGET_SAME_LINE:
				demandOrder[dIndex] = measurementOrder[i];
				dIndex++;
				break;
			case DEMAND_DAILY_TARGET_DEMAND:
				// 既存の要素を後ろにずらして先頭に入れる
				for(int j=dIndex; j>0; j--){
					demandOrder[j] = demandOrder[j-1];
				}
				demandOrder[0] = measurementOrder[i];
				dIndex++;
				break;
			}
		}
		// Other-line sensors go after all the rest, in measurement order; positions past dIndex
		// stay empty strings.
		for(int i=0; i<oIndex; i++){
			demandOrder[dIndex] = otherLineTmp[i];
			dIndex++;
		}
		return tIndex;
	}

	/**
	 * 指定されているデータIDを持つ日報をリストから検索する
	 * @param dailyList 検索対象リスト
	 * @param dataID 選択基準データID
	 * @return 見つかったインデックス。見つからなかったらマイナス値
	 */
	private int searchDailyIndex(DailyData[] dailyList, String dataID){
		int index = -1;
		// Scans the full list length; the first slot whose ID equals dataID wins, and -1 means no
		// match.
		for(int i=0; i<IxneNoContainer.getMaxValidSensorCount(); i++){
			if(dailyList[i].m_dataID.equals(dataID)){
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * デマンド日報の出力先を取得
	 * @param dataID データID
	 * @return 対象の種類
	 */
	private int getDemandDailyTargetType(String dataID){
		IxneNoContainer setting = m_settingManager.getIxneNo(dataID);
		// The demand monitor flag takes precedence over the kWh sensor check.
		if(setting.m_isDemandMonitor){
			// デマンド監視のあるセンサ全て
			return DEMAND_DAILY_TARGET_DEMAND;
		}
		if(setting.isKWhSensor2()){
			return setting.m_isOtherLine ? DEMAND_DAILY_TARGET_OTHER_LINE : DEMAND_DAILY_TARGET_SAME_LINE;
		}
		return DEMAND_DAILY_TARGET_NONE;
	}

	/**
	 * センサ設定から日報に必要なプロパティを設定する
	 * @param daily 対象設定
	 */
	private void setDailyDataProperties(DailyData daily){
		// Has no effect when no setting exists for the ID, for example for an empty ID.
		IxneNoContainer setting = m_settingManager.getIxneNo(daily.m_dataID);
		if(setting != null){
			daily.m_name = setting.m_name;
			daily.m_sensorType = setting.m_sensorType ;
			daily.m_unit = setting.m_unitName1;
			daily.m_isOtherLine = setting.m_isOtherLine;
			daily.m_isDemandTarget = setting.m_isDemandMonitor;
			daily.m_sensorDetailType = setting.m_microLANIDCh.getSensorDetailType();
		}
	}

	/**
	 * 日報ファイル書き込み要求メッセージを送信する
	 */
	private void sendDailyWriteMessage(){
		ThreadContextManager contextMgr = ThreadContextManager.getInstance();
		// 送信先スレッドコンテキストを取得
		ThreadContext context = contextMgr.getContext(ThreadContextManager.THREAD_NO_DAILY_REPORT);
		// 書き込み要求を送る
		MessageContainer container = new MessageContainer();
		// The message carries only the write request code; the daily report thread sends nothing
		// back here.
		container.setProperty(MessageContainer.MSG_DAILY_FILE_WRITE, 0);
		context.sendMessage(container);
	}

	/**
	 * 指定時刻の30分単位のインデックス値を取得する.
	 * <p>7時00分なら{ 7*2 +0 }で、14 がインデックス</p>
	 * @param time 基準時刻
	 * @return インデックス
	 */
	private int getCurrPeriodIndex(Date time) {
		int index = -1;
		// The zero epoch time is treated as an unset period start.
		if(0L == time.getTime()) {
			return index;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		// The result ranges from 0 to 47; 23:59, for example, gives 23*2+1 = 47.
		index = cal.get(Calendar.HOUR_OF_DAY)*2 + ((30 <= cal.get(Calendar.MINUTE)) ? 1: 0);

		return index;
	}

	public boolean isFilledPeriodata(DailyData[] dailydata, int periodindex) {

		boolean isfilled = true;
		Date currPeriodStart = null;
		if(m_measurementDataManager.m_sensorcat == null) {
			m_trace.out(3,
					getClass().getName() + "/" + "isFilledPeriodata", "m_measurementDataManager.m_sensorcat is null");
			return false;
		}
		try {
			currPeriodStart = m_measurementDataManager.m_sensorcat.getCurrentPeriodStartForSetDailyData();
		} catch(RuntimeException e1) {
			m_trace.out(3,
					getClass().getName() + "/" + "isFilledPeriodata", e1);
			return false;
		}
		int curindex = getCurrPeriodIndex(currPeriodStart);
		// A negative argument means the current period; if that is also -1, the array access below
		// throws and the result is false.
		if(periodindex < 0) periodindex = curindex;

		if(dailydata == null) isfilled = false;
		if(isfilled) {
			try {
				int lastIndex = -1;
				for(int i = 0; i < dailydata.length; i++) {
					// Slots with an empty ID are unused and are ignored; NEGATIVE_INFINITY marks a
					// period value that was never set.
					if(dailydata[i].m_dataID.length() > 0) {
						lastIndex = i;
						m_trace.out(1,
								getClass().getName() + "/" + "isFilledPeriodata",
								"dailydata[" + i + "].m_periodVal[" + periodindex + "]:" + dailydata[i].m_periodVal[periodindex]);

						if(dailydata[i].m_periodVal[periodindex] == Double.NEGATIVE_INFINITY) {
							// 値が未設定のデータがあれば未充足とする
							isfilled = false;
							break;
						}
					}
				}
				// lastIndex stays -1 when no entry has an ID. That case gives false.
				if(lastIndex < 0) {
					isfilled = false;
				}
			} catch(Exception e) {
				isfilled = false;
				m_trace.out(3,
						getClass().getName() + "/" + "isFilledPeriodata", e);
				m_log.addErrorLog(getClass().getName(), "isFilledPeriodata", e);
			}
		}
		m_trace.out(1,
				getClass().getName() + "/" + "isFilledPeriodata",
				"periodindex:" + periodindex + " / isfilled:" + isfilled);
		return isfilled;
	}

	private void traceOrder(){
		m_trace.out( 1,
							getClass().getName()+"/"+"traceOrder", "総合日報出力対象センサ数:"+m_numOfDailyTarget);
		StringBuffer sbTotal = new StringBuffer("総合 > ");
		StringBuffer sbDemand = new StringBuffer("電力 > ");
		// Both arrays are walked to the same count, and demand entries with an empty ID are left
		// out of the log line.
		for(int i=0; i<m_numOfDailyTarget; i++){
			sbTotal.append(m_totalDailyData[i].m_dataID).append(", ");
			if(! "".equals(m_demandDailyData[i].m_dataID)){
				sbDemand.append(m_demandDailyData[i].m_dataID).append(", ");
			}
		}
		m_trace.out( 1,
							getClass().getName()+"/"+"traceOrder", sbTotal.toString());
		m_trace.out( 1,
							getClass().getName()+"/"+"traceOrder", sbDemand.toString());
	}



	/**
	 * 内部のリストのデータのみクリアする
	 */
	private void initializeListData(){
		for(int i=0; i<IxneNoContainer.getMaxValidSensorCount(); i++){
			// Uses dataInitialize instead of initialize, unlike the other clear methods.
			m_totalDailyData[i].dataInitialize();
			m_demandDailyData[i].dataInitialize();
		}
	}

////////////////////////////////////////////////////////////////////////////
//////////////// 計測ループの開始・終了時の処理
///////////////////////////////////////////////////////////////////////////

	/**
	 * 計測が終了したら実行される
	 * @param isCarryOver 引継ぎフラグ
	 */
	public synchronized void onMeasurementLoopFinished(boolean isCarryOver){
		// 何もしない
	}

	/**
	 * 計測終了時に日報書き込み要求を送る
	 * @param isCarryOver 引継ぎフラグ
	 */
	public synchronized void onMeasurementLoopFinished2(boolean isCarryOver){
		sendDailyWriteMessage2(isCarryOver);

	}

	private void sendDailyWriteMessage2(boolean isCarryOver){
		// No setDailyData since the last reset means nothing was loaded or updated, so no write is
		// requested.
		if(m_firstSensorData){
			// 送らない
			return;
		}

		sendDailyWriteMessage();
	}

	public void onPerMinuteMeasurementLoopStart(boolean isCarryOver){
		// Not synchronized; it makes the next setDailyData reload the files and resync the order.
		m_firstSensorData = true;
	}



	protected DlyDtMSensorCat6Factory2 m_sensorCat6FcInstance = new DlyDtMSensorCat6Factory2(this);


	/**
	 * Supplies the base factory's category slots with this manager's handlers, so super.create
	 * returns objects that write into these arrays.
	 */
	protected static class DlyDtMSensorCat6Factory2
	 	extends SensorCat6Factory {
		protected DlyDtMSensorCat1 m_sensorcatdef;
		final DailyDataManager owner;
		protected DlyDtMSensorCat6Factory2(DailyDataManager manager) {
			owner = manager;
			m_sensorcatdef = manager.new DlyDtMSensorCat1();
		}
		/**
		 * Time-stamped and untimed variants share one handler per input kind; both today variants
		 * get their own handlers.
		 */
		protected void initialize_ph2() {
			m_sensorCat4PITimeStamp = owner.new DlyDtMSensorCat6PI();
			m_sensorCat4PINoTimeStamp = owner.new DlyDtMSensorCat6PI();
			m_sensorCat4AITimeStamp = owner.new DlyDtMSensorCat6AI();
			m_sensorCat4AINoTimeStamp = owner.new DlyDtMSensorCat6AI();
			m_sensorCat6PTmTdy = owner.new DlyDtMSensorCat6PTmTdy();
			m_sensorCat6ATmTdy = owner.new DlyDtMSensorCat6ATmTdy();
		}
		public SensorCat1 create(SensorMeasurementData sensordata) {
			DlyDtMSensorCat1 sensorCat1 = null;
			// The cast assumes every slot was filled by initialize_ph2; a null result falls back
			// to the default handler.
			sensorCat1 = (DlyDtMSensorCat1) super.create(sensordata);
			if(sensorCat1 != null) {
				// Resets both indexes to -1; setDailyData must set them before calling
				// setDailyData2.
				sensorCat1.initialize(sensordata);
			} else {
				sensorCat1 = m_sensorcatdef;
				sensorCat1.initialize(sensordata);
			}
			return sensorCat1;
		}
	}


	/**
	 * Default handler: it writes nothing, and setDailyData2 returns false, which becomes the
	 * result of setDailyData.
	 */
	protected class DlyDtMSensorCat1 implements SensorCat1{

		protected int m_totalIndex;
		protected int m_periodIndex;
		protected SensorMeasurementData m_sensordata;

		public boolean setDailyData2() {
			return false;
		}

		public void initialize(SensorMeasurementData sensordata) {
			m_sensordata = sensordata;
			m_totalIndex = -1;
			m_periodIndex = -1;
		}
	}

	/**
	 * パルス入力センサの日報登録
	 */
	protected class DlyDtMSensorCat6PI
	 	extends DlyDtMSensorCat1
		implements
			SensorCat4Factory.SensorCat4PITimeStamp,
			SensorCat4Factory.SensorCat4PINoTimeStamp {
		protected DlyDtMSensorCat6PI() {
			super();
		}
		public boolean setDailyData2() {
			// The factory chose this handler from the data's category, so the cast relies on that
			// choice being pulse input data.
			PiSensorMeasurementData piData = (PiSensorMeasurementData)m_sensordata;
			PiSensorValCalculator calc = new PiSensorValCalculator(piData);

			// 総合日報に登録
			if(m_totalIndex >= 0){
				double val = calc.getPeriodKWh();
				// The value is stored even when it is NEGATIVE_INFINITY, which marks the slot as
				// unfilled; the valid flag is set only for real values.
				m_totalDailyData[m_totalIndex].m_periodVal[m_periodIndex] = val;
				if(Double.NEGATIVE_INFINITY != val) {
					m_totalDailyData[m_totalIndex].m_isValid[m_periodIndex] = true;
				}
				setDailyDataProperties(m_totalDailyData[m_totalIndex]);
				m_trace.out( 1,
									getClass().getName()+"/"+"setDailyData", "総合日報に最新の積算電力量をセット [dataID:"+piData.m_dataID+"kWh:"+piData.m_nowKWh+"]");
				// 最新の積算電力量をセット
				m_totalDailyData[m_totalIndex].m_nowKWh = piData.m_nowKWh;
				m_totalDailyData[m_totalIndex].m_time.setTime(m_measurementDataManager.m_sensorcat.m_todayFirstData_time_copy.getTime());
			}
			// デマンド日報に登録
			int index = searchDailyIndex(m_demandDailyData, m_sensordata.m_dataID);

			if(index >= 0){
				// The demand report gets the period kW, while the total report got the period kWh.
				double val = calc.getPeriodKW();
				m_demandDailyData[index].m_periodVal[m_periodIndex] = val;
				if(Double.NEGATIVE_INFINITY != val) {
					m_demandDailyData[index].m_isValid[m_periodIndex] = true;
				}
				setDailyDataProperties(m_demandDailyData[index]);
				m_trace.out( 1,
									getClass().getName()+"/"+"setDailyData", "電力日報に最新の積算電力量をセット [dataID:"+piData.m_dataID+"kWh:"+piData.m_nowKWh+"]");
				// 最新の積算電力量をセット
				m_demandDailyData[index].m_nowKWh = piData.m_nowKWh;
				m_demandDailyData[index].m_time.setTime(m_measurementDataManager.m_sensorcat.m_todayFirstData_time_copy.getTime());
			}
			return true;
		}

	}

	protected class DlyDtMSensorCat6AI
		extends DlyDtMSensorCat1
		implements  SensorCat4Factory.SensorCat4AITimeStamp,
					SensorCat4Factory.SensorCat4AINoTimeStamp {
		protected DlyDtMSensorCat6AI() {
			super();
		}

		public boolean setDailyData2() {
			// 総合日報に登録(デマンド日報はアナログに関して行わない)
			if(m_totalIndex >= 0){
				AiSensorMeasurementData aiData = (AiSensorMeasurementData)m_sensordata;
				AiSensorValCalculator calc = new AiSensorValCalculator(aiData);
				double ave = calc.getPeriodAverage();
				m_totalDailyData[m_totalIndex].m_periodVal[m_periodIndex] = ave;
				if(Double.NEGATIVE_INFINITY != ave) {
					m_totalDailyData[m_totalIndex].m_isValid[m_periodIndex] = true;
				}
				setDailyDataProperties(m_totalDailyData[m_totalIndex]);
			}
			return true;
		}
	}

	/**
	 * Behaves exactly like the analog handler; it exists so the factory's today-timestamp analog
	 * slot has a type of its own.
	 */
	protected class DlyDtMSensorCat6ATmTdy
		extends DlyDtMSensorCat6AI
		implements SensorCat6Factory.SensorCat6AITmStmpToday {
		protected DlyDtMSensorCat6ATmTdy() {
			super();
		}
	}

	protected class DlyDtMSensorCat6PTmTdy
		extends DlyDtMSensorCat6PI
		implements SensorCat6Factory.SensorCat6PITmStmpToday {
		protected DlyDtMSensorCat6PTmTdy() {
			super();
		}
		public boolean setDailyData2() {
			SensorMeasurementData data = m_sensordata;

			// Checked here because this handler writes at m_periodIndex-1, and also because
			// setDailyData already skips negative periods.
			if(m_periodIndex < 0) return true;

			PiSensorMeasurementData piData = (PiSensorMeasurementData)data;
			PiSensorValCalculator calc = new PiSensorValCalculator(piData);

			// Writes the demand report only, and only for sensors that also have a total report
			// slot.
			if(m_totalIndex >= 0){

				// デマンド日報に登録
				int index = searchDailyIndex(m_demandDailyData, data.m_dataID);

				if(index >= 0){
					double val = calc.getPeriodKW();
					{
						// 直前のコマが偶数インデックスならそこにも同じ値を入れる
						if(isEven(m_periodIndex-1))
							m_demandDailyData[index].m_periodVal[m_periodIndex-1] = val;
						m_demandDailyData[index].m_periodVal[m_periodIndex] = val;
						if(Double.NEGATIVE_INFINITY != val) {
							if(isEven(m_periodIndex-1))
								m_demandDailyData[index].m_isValid[m_periodIndex-1] = true;
							m_demandDailyData[index].m_isValid[m_periodIndex] = true;
						}
					}
					setDailyDataProperties(m_demandDailyData[index]);
					m_trace.out( 1,
								getClass().getName()+"/"+"setDailyData", "電力日報に最新の積算電力量をセット [dataID:"+piData.m_dataID+"kWh:"+piData.m_nowKWh+"]");
					// 最新の積算電力量をセット
					m_demandDailyData[index].m_nowKWh = piData.m_nowKWh;
					Calendar cal = Calendar.getInstance();
					cal.setTime(piData.m_current.m_timeStamp);
					// A lenient Calendar turns minute -30 into half past the previous hour and
					// keeps the seconds, so 07:45:20 becomes 06:30:20.
					cal.set(Calendar.MINUTE, -30);
					m_demandDailyData[index].m_time.setTime(cal.getTime().getTime());
				}
			}
			return true;
		}
		protected boolean isEven(int a_index) {
			boolean ret = false;
			{
				// Java's remainder keeps the sign of the dividend, so -1 % 2 is -1 and a negative
				// odd index is never even.
				if(a_index % 2 == 0) {
					ret = true;
				}
			}
			return ret;
		}
	}
}
