/*
 * Keeps a per-sensor reading history for the configured sensors of type 1, and on each 5-minute
 * boundary turns it into a 5-minute kWh figure and a forecast for the 30-minute period. The
 * results go to a CSV file whose path is sent to the post thread, and they drive the PHN-R channel
 * states. calcData does all of this in order: it shifts the history, calculates per sensor, sums
 * and checks each group against its thresholds, clears the history, then writes the file and
 * issues control. m_dataMap carries the histories between calls. The static standby flag
 * suppresses calculation until the first boundary has passed.
 */
package measurementData;

import alarm.UNIBEMSPHNRSettingContainer;

import common.CSVFileOperator;
import common.MeasurementDataManager;
import common.MessageContainer;
import common.IxneNoManager;
import common.SystemBehavior;
import common.SystemSettingManager;
import common.ThreadContext;
import common.ThreadContextManager;
import common.Trace;
import common.UNIBEMSPHNRControlManager;
import common.UNIBEMSIxneNoManager;
import common.UtilityFacade;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ixneNo.IxneNoContainer;
import ixneNo.UNIBEMSIxneNoContainer;

import systemSetting.UNIBEMSGroupSettingContainer;
import systemSetting.UNIBEMSHttpsPostSettingContainer;

/**
 * UNIBEMS向け計測値集計処理
 */
public class UNIBEMSMeasurementDataCalculator
{

	///////////////////////////////////////////////////////////////////////////
	// 定数
	///////////////////////////////////////////////////////////////////////////
	public static final int UNIBEMS_CALC_DATA_INTERVAL = 5; // 計測値集計間隔(分)

	///////////////////////////////////////////////////////////////////////////
	// メンバ変数
	///////////////////////////////////////////////////////////////////////////
	private static boolean m_UNIBEMSStandbyFlag = true; // 準備時間中フラグ
	private UNIBEMSIxneNoManager m_settingManager; // UNIBEMSセンサ設定マネージャ
	private MeasurementDataManager m_dataManager; // 計測値マネージャ
	private UNIBEMSPHNRControlManager m_PHNRManager; // PHN-R制御マネージャ
	private String m_csvDirectory; // CSV出力ディレクトリ
	private Trace m_trace; // トレース
	/**
	 * Keyed by data ID. Each entry is created once from a clone of the manager's data and is never
	 * removed. After that, only m_periodFirstData and the history are refreshed from the manager.
	 */
	private HashMap m_dataMap; // センサID→データ集計用Object
	/**
	 * Read once in the constructor, so later changes to the post setting are not seen by this
	 * instance. It supplies the server check, the maker type and the SNC_ID.
	 */
	UNIBEMSHttpsPostSettingContainer m_postSetting;

	/**
	 * A 30-minute period is split into six 5-minute sections numbered 1 to 6. Section 6 ends the
	 * period, so no forecast or group check is done there.
	 */
	private static final int FINAL_SECTION_NUMBER = 6; // 予測値算出不要となるセクション番号
	/**
	 * Shared by every instance and used only to format the trace text in isValidTarget.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss");

	///////////////////////////////////////////////////////////////////////////
	// コンストラクタ
	///////////////////////////////////////////////////////////////////////////
	public UNIBEMSMeasurementDataCalculator()
	{
		// 初期化
		m_settingManager = UNIBEMSIxneNoManager.getInstance();
		m_dataManager = MeasurementDataManager.getInstance();
		m_PHNRManager = UNIBEMSPHNRControlManager.getInstance();
		m_csvDirectory = SystemBehavior.getInstance().getDirectory(SystemBehavior.UNIBEMS_DATA_DIRECTORY);
		m_trace = Trace.getInstance();
		m_dataMap = new HashMap();

		m_postSetting = SystemSettingManager.getInstance()
				.getUNIBEMSHttpsPostSetting();
	}

	///////////////////////////////////////////////////////////////////////////
	// パブリックメソッド
	///////////////////////////////////////////////////////////////////////////
	/**
	 * 計測値集計処理
	 * 
	 * @param 計測値取得日時
	 * @param 繰り上がり有無
	 *            繰り上がり有無:falseの場合はfstimeをそのまま用いる trueの場合はfstimeの1分前として用いる
	 */
	public synchronized void calcData(Date fstime, boolean isCarryOver)
	{
		// サーバ接続設定が無効な場合、なにもしない
		if (!m_postSetting.isServerValid())
		{
			// This return comes before the history shift, so readings taken while the server is
			// invalid never enter the history.
			return;
		}

		boolean isDataSend = false; // 送付判定
		boolean isStatChanged = false; // 制御状態変更判定

		// 計測時刻の分を取得
		Calendar cal = Calendar.getInstance();
		cal.setTime(fstime);
		// With carry-over, the minute is taken one earlier: 10:05 gives 4 (not a send timing),
		// while 10:05 without carry-over gives 5 (a send timing).
		int min = cal.get(Calendar.MINUTE) - (isCarryOver ? 1 : 0);
		if (0 == min % UNIBEMS_CALC_DATA_INTERVAL)
		{
			m_trace.out(1,
					getClass().getName(),
					"UNIBEMS向け計測値集計タイミング（集計開始）");
			isDataSend = true;
		}

		// 30分セクション内でのセクション番号取得（集計タイミングでは直前のセクションとする）
		int sectionNo = 0;
		if (0 == min % 30)
		{
			sectionNo = FINAL_SECTION_NUMBER;
		}
		else
		{
			// At a send timing the number is reduced by one so it names the section that just
			// finished. For example, minute 7 gives (7/5)+1 = 2, minute 10 gives (10/5)+1-1 = 2,
			// and minutes 0 and 30 give 6.
			sectionNo = ((min % 30) / UNIBEMS_CALC_DATA_INTERVAL) + 1;
			if (isDataSend)
				sectionNo--;
		}
		m_trace.out(1, getClass().getName(), "現セクション："
				+ sectionNo);

		//////////////////////////////////////////////////////////////////
		// ECOセンサ設定の中でUNIBEMSで利用するものだけ処理
		//////////////////////////////////////////////////////////////////
		List ixneNoList = m_settingManager.getIxneNoList();
		List dataList = new ArrayList();

		IxneNoManager ixneNoMng = IxneNoManager
				.getInstance();
		for (int i = 0; i < ixneNoList.size(); i++)
		{
			// 計測値設定の取得
			UNIBEMSIxneNoContainer UNIBEMSsensorSetting = (UNIBEMSIxneNoContainer) ixneNoList
					.get(i);
			String dataID = UNIBEMSsensorSetting.m_dataID;
			IxneNoContainer ecoIxneNo = ixneNoMng
					.getIxneNo(dataID);
			if (null == ecoIxneNo)
			{
				m_trace.out(1,
						getClass().getName(),
						"該当センサなし センサID：" + dataID);
				continue;
			}

			// PiSensor以外は処理しない
			if (1 != ecoIxneNo.m_sensorType)
			{
				continue;
			}

			// マネージャから電力測定値を取得
			PiSensorMeasurementData data = (PiSensorMeasurementData) m_dataManager
					.getSensorMesurementData(dataID);
			if (null == data)
			{
				m_trace.out(1,
						getClass().getName(),
						"該当センサなし センサID：" + dataID);
				continue;
			}

			// 登録済みなら履歴を1つずらし、未登録ならマップに登録
			UNIBEMSMeasurementData mappedData = (UNIBEMSMeasurementData) m_dataMap
					.get(dataID);
			// Shifts each slot one step older, with the oldest dropped. Slot 0 is overwritten just
			// below, so after the shift slot i holds the reading from i calls ago. getCalcSource
			// reads index 5, so the history needs at least six slots.
			if (null != m_dataMap.get(dataID))
			{
				for (int j = mappedData.m_data.m_history.length - 1; j > 0; j--)
				{
					mappedData.m_data.m_history[j]
							.set(mappedData.m_data.m_history[j - 1]);
				}
			}
			else
			{
				mappedData = new UNIBEMSMeasurementData(
						(PiSensorMeasurementData) data.clone());
				m_trace.out(1, getClass().getName(),
						"map登録：" + dataID);
				m_dataMap.put(dataID, mappedData);
			}
			// 時限開始時の値を更新
			mappedData.m_data.m_periodFirstData.set(data.m_periodFirstData);
			// 履歴の最新値に現在値を設定
			mappedData.m_data.m_history[0].set(data.m_current);

			//////////////////////////////////////////////////////////////////
			// 以下、送付タイミングのみ処理
			//////////////////////////////////////////////////////////////////
			// 送付タイミングでなければ次の設定へ
			if (false == isDataSend)
			{
				continue;
			}

			// 準備時間中は計算処理を行わない
			if (m_UNIBEMSStandbyFlag)
			{
				continue;
			}

			// 電力使用量計算（5分間隔）
			PiSensorValCalculator calc = new PiSensorValCalculator(
					mappedData.m_data);
			MeasurementData base = new MeasurementData();
			MeasurementData target = new MeasurementData();
			// The forecast is reset before any early continue, so a sensor whose values cannot be
			// derived this round adds nothing to its group's sum.
			mappedData.m_forecastVal = Double.NEGATIVE_INFINITY;
			if (false == getCalcSource(mappedData.m_data, base, target))
			{
				m_trace.out(1, getClass().getName(),
						"5分データ算出用データ取得失敗 dataID：" + mappedData.m_data.m_dataID);
				continue;
			}
			m_trace.out(1, getClass().getName(), "5分値算出");
			// NEGATIVE_INFINITY from the calculator marks failure; the check below drops this
			// sensor's CSV row in that case.
			mappedData.m_currentKwh = calc.getDiffKWh(base, target,
					UNIBEMS_CALC_DATA_INTERVAL);

			// kwh値が算出不可の場合、次の設定へ
			if (Double.NEGATIVE_INFINITY == mappedData.m_currentKwh)
			{
				m_trace.out(1, getClass().getName(),
						"kwh値取得不可：" + mappedData.m_data.m_dataID);
				continue;
			}

			// 予測値の算出
			if (FINAL_SECTION_NUMBER != sectionNo)
			{
				// Forecasts are made only for sections 1 to 5. In section 6 the value stays
				// NEGATIVE_INFINITY.
				mappedData.m_forecastVal = getForecastVal(sectionNo,
						mappedData, target, calc);
			}
			else
			{
				m_trace.out(1, getClass().getName(),
						"最終セクションのため、予測値を算出しない");
			}

			// 計測値をCSV用に編集
			StringBuilder sb = new StringBuilder();
			sb.append(m_postSetting.m_makerType).append(",");// メーカー名
			// The period start is the older reading's time floored to 5 minutes, not the call
			// time. The row has 12 comma-separated fields, several of them fixed as empty or "0".
			sb.append(makeMeasurementTime(target.m_time)).append(",");// 期間（始まり）
			sb.append(m_postSetting.m_SNC_ID).append(",");// SNC_ID
			sb.append(
					m_settingManager.getIxneNoByDataID(dataID).m_chID)
					.append(",");// ChID
			sb.append("").append(",");// 需要家IDプレフィクス
			sb.append("0").append(",");// 需要家ID枝番
			sb.append("").append(",");// 電気料識別値
			sb.append("").append(",");// 予測範囲
			sb.append(UtilityFacade.getOutputString(mappedData.m_currentKwh))
					.append(",");// 電力使用量 単位:KWh
			sb.append("kWh").append(",");// 単位
			sb.append("").append(",");// CO2係数区分
			sb.append("");
			dataList.add(sb.toString());
		}

		// 送付タイミングでなければ処理終了
		if (false == isDataSend)
		{
			m_trace.out(1, getClass().getName(),
					"非送付タイミングのため処理終了");
			return;
		}

		if (UNIBEMSMeasurementDataCalculator.m_UNIBEMSStandbyFlag)
		{
			// 準備時間終了、フラグ解除（最終セクションなら初期制御を行う）
			m_trace.out(1, getClass().getName(),
					"準備時間終了 次回送付タイミングより電文送付");
			// On the first send timing, no rows were built because every sensor was skipped by the
			// standby check. Returning here means nothing is written. Sending starts at the next
			// boundary.
			m_UNIBEMSStandbyFlag = false;
			if (FINAL_SECTION_NUMBER == sectionNo)
			{
				m_PHNRManager.doDefaultControlUNIBEMSPHNR();
			}
			return;
		}

		//////////////////////////////////////////////////////////////////
		// グループ単位の予測値集計と制御状態判定
		//////////////////////////////////////////////////////////////////
		List groupSettingList = m_settingManager.getGroupSettingList();
		// This return comes before the history clear and the CSV step, so rows built above are not
		// written this round.
		if (null == groupSettingList)
		{
			m_trace.out(2, getClass().getName(),
					"UNBIEMS集計対象センサがありません");
			return;
		}
		double[] forecastVals = new double[groupSettingList.size()];
		// Indexed by channel minus one, so control targets must be channels 1 to 4. Channels whose
		// state did not change stay 0.
		int[] statuses = new int[4];
		for (int i = 0; i < statuses.length; i++)
		{
			statuses[i] = 0;
		}
		for (int i = 0; i < groupSettingList.size(); i++)
		{
			String dataID = "";
			// 最終セクションでは判定しない
			if (-1 == sectionNo || FINAL_SECTION_NUMBER == sectionNo)
			{
				// Section 6 skips every group, so isStatChanged stays false and only the default
				// control at the end applies.
				break;
			}
			forecastVals[i] = 0.0;
			UNIBEMSGroupSettingContainer groupSetting = (UNIBEMSGroupSettingContainer) groupSettingList
					.get(i);
			m_trace.out(1, getClass().getName(),
					"グループ集計開始：" + groupSetting.m_name);

			// グループ内センサの予測値を合算
			for (int j = 0; j < groupSetting.m_dataID.length; j++)
			{
				dataID = groupSetting.m_dataID[j];
				if ("".equals(dataID))
				{
					continue;
				}
				UNIBEMSMeasurementData data = (UNIBEMSMeasurementData) m_dataMap
						.get(dataID);
				if (null != data
						&& Double.NEGATIVE_INFINITY != data.m_forecastVal)
				{
					// Members with no forecast count as zero. For example, forecasts 3.0 and 4.5
					// with one unknown member sum to 7.5.
					forecastVals[i] += data.m_forecastVal;
				}
				else
				{
					m_trace.out(1, getClass().getName(),
							"データ未設定のため、グループ集計値の加算なし。");
					if (null == data)
					{
						m_trace.out(1, getClass().getName(),
								"map未登録 dataID：" + dataID);
					}
					else
					{
						m_trace.out(1, getClass().getName(),
								"値の設定なし dataID：" + dataID);
					}
				}
			}

			// 閾値判定
			for (int k = 0; k <= 2; k++)
			{
				if (Double.NEGATIVE_INFINITY == groupSetting.m_threshold[k])
				{
					m_trace.out(1, getClass().getName(),
							"閾値設定なし：" + dataID + " / "
									+ UNIBEMSGroupSettingContainer.THRESHOLD_STR[k]);
					continue;
				}
				// The state is 2 below the threshold and 1 at or above it. A forecast of 10.0
				// against a threshold of 10.0 gives 1.
				int stat = 2;
				if (groupSetting.m_threshold[k] <= forecastVals[i])
				{
					m_trace.out(2, getClass().getName(),
							"【閾値超過(" + UNIBEMSGroupSettingContainer.THRESHOLD_STR[k]
									+ ")】group:" + groupSetting.m_ID
									+ " / val:" + forecastVals[i]
									+ " / threshold:" + groupSetting.m_threshold[k]);
					stat = 1;
				}
				int targetCh = groupSetting.m_controlTarget[k];
				if (-1 == targetCh)
				{
					continue;
				}
				UNIBEMSPHNRSettingContainer phnSetting = m_PHNRManager
						.getSetting(targetCh);
				if (null == phnSetting)
				{
					m_trace.out(2, getClass().getName(),
							"該当PHN-R設定なし Ch：" + targetCh);
				}
				else if (phnSetting.m_currentState != stat
						|| !m_PHNRManager.isPHNRInitialized())
				{
					m_trace.out(1, getClass().getName(),
							"制御状態変化 ch：" + targetCh + " stat：" + stat);
					statuses[targetCh - 1] = stat;
					isStatChanged = true;
				}
			}
		}

		// 履歴をクリア（最新値のみ残す）
		Iterator it = m_dataMap.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry entry = (Map.Entry) it.next();
			UNIBEMSMeasurementData UNIData = (UNIBEMSMeasurementData) entry
					.getValue();
			if (null == UNIData)
				continue;

			// 最新値以外の履歴を初期化
			for (int j = UNIData.m_data.m_history.length - 1; j > 0; j--)
			{
				// Only slot 0 survives. The next window therefore starts with this latest reading
				// as its oldest valid point.
				UNIData.m_data.m_history[j] = new MeasurementData();
			}
		}

		//////////////////////////////////////////////////////////////////
		// 電力使用量を記載したCSVファイルの作成
		//////////////////////////////////////////////////////////////////
		if (dataList.size() > 0)
		{
			CSVFileOperator csvOp = new CSVFileOperator();
			// The name comes from the current time, so the directory string must end with a
			// separator. Two files made within the same second share a name.
			File csv = makeSendUsageCSVFile();
			boolean isCsvCreated = true;
			try
			{
				// ファイルオープン
				csvOp.open(csv.getAbsolutePath(), false);

				// CSVファイル作成
				for (int i = 0; i < dataList.size(); i++)
				{
					// 1行追加
					String line = (String) dataList.get(i);
					csvOp.addLine(line);
				}
			}
			catch (Exception e)
			{
				// エラー
				m_trace.out(3, getClass().getName(), e);
				// A write failure suppresses the post message, but control below still proceeds.
				isCsvCreated = false;
			}
			finally
			{
				// ファイルクローズ
				csvOp.close();
			}

			// 本体に送信要求通知
			if (isCsvCreated)
			{
				sendPostUsageMessage(csv.getAbsolutePath());
			}

			// 制御状態が変化した場合は制御を行う
			if (isStatChanged)
			{
				// Control is issued only when at least one row was built, because it sits inside
				// the row check.
				m_PHNRManager.doControlUNIBEMSPHNR(statuses, 0);
			}
		}
		// 最終セクションでは初期制御を行う
		if (FINAL_SECTION_NUMBER == sectionNo)
		{
			// The final section always restores the default control, whether or not rows or
			// changes exist.
			m_PHNRManager.doDefaultControlUNIBEMSPHNR();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// プライベートメソッド
	///////////////////////////////////////////////////////////////////////////
	/**
	 * 電力使用量CSVファイルの生成
	 * 
	 * @return CSVファイル
	 */
	private File makeSendUsageCSVFile()
	{
		m_trace.out(1, getClass().getName(), "電力使用量CSV作成");

		// 日付フォーマッティング
		SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");

		// ディレクトリ作成
		UtilityFacade.createDirectory(m_csvDirectory);

		// CSVファイル名を作成
		File csv = new File(m_csvDirectory + "toko_e_" + format.format(new Date()) + ".csv");
		return csv;
	}

	/**
	 * 計測時刻文字列の生成（5分単位に切り捨て）
	 * 
	 * @param 計測時刻
	 */
	private String makeMeasurementTime(Date cal)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:00");
		Calendar xCal = Calendar.getInstance();
		xCal.setTime(cal);
		// Floors the minute to a multiple of 5. 10:07:42 becomes "yyyy/MM/dd 10:05:00", since the
		// pattern fixes the seconds at 00.
		xCal.set(Calendar.MINUTE,
				(xCal.get(Calendar.MINUTE) / UNIBEMS_CALC_DATA_INTERVAL)
						* UNIBEMS_CALC_DATA_INTERVAL);
		return format.format(xCal.getTime());
	}

	/**
	 * UNIBEMS向け電力データ送付メッセージを本体に送信
	 * 
	 * @param csvのファイルパス
	 */
	private void sendPostUsageMessage(String csvPath)
	{
		// 本体に送信要求
		ThreadContextManager contextMgr = ThreadContextManager.getInstance();
		ThreadContext context = contextMgr
				.getContext(ThreadContextManager.THREAD_NO_POST);

		MessageContainer container = new MessageContainer();
		// The CSV path travels in m_detailStr1, and the receiving thread is selected by
		// THREAD_NO_POST.
		container.setProperty(MessageContainer.MSG_UNIBEMS_POST_USAGE, 0);
		container.m_detailStr1 = csvPath;
		context.sendMessage(container);
	}

	/**
	 * 電力使用量計算対象の計測値情報を取得
	 * 
	 * @param UNIBEMS用電力測定値
	 * @param 計算対象ベース
	 * @param 計算対象ターゲット
	 * @return 取得結果 true:取得成功 false:取得失敗
	 */
	private boolean getCalcSource(PiSensorMeasurementData data,
			MeasurementData base, MeasurementData target)
	{
		// Slot i is tried from the newest; for each i, slot j runs from 5 down to i+1. The first
		// pair that is valid in both slots and passes the time check wins, so the widest gap from
		// the newest reading is preferred. For example, if slot 0 is at 10:10 and slot 5 at 10:05,
		// base is slot 0 and target is slot 5. If slot 5 were at 10:04, the search would fall back
		// to slot 4.
		for (int i = 0; i < data.m_history.length; i++)
		{
			// 無効値はスキップ
			if (Double.NEGATIVE_INFINITY == data.m_history[i].m_value)
			{
				continue;
			}

			// 5つ前から順に確認
			for (int j = UNIBEMS_CALC_DATA_INTERVAL; i < j; j--)
			{
				// 無効値はスキップ
				if (Double.NEGATIVE_INFINITY == data.m_history[j].m_value)
				{
					continue;
				}
				// 時刻の妥当性確認
				if (false == isValidTarget(data.m_history[i].m_time,
						data.m_history[j].m_time))
				{
					continue;
				}
				else
				{
					// 取得成功
					base.set(data.m_history[i]);
					target.set(data.m_history[j]);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 対象時刻がベース時刻以降、もしくは6分以上過去になっていないことを確認
	 * 
	 * @param ベース時刻
	 * @param 対象時刻
	 * @return true === 適正な対象時刻
	 */
	private boolean isValidTarget(Date base, Date target)
	{
		long lBase = base.getTime();
		long lTarget = target.getTime();
		if (lBase <= lTarget)
		{
			m_trace.out(2,
					getClass().getName(),
					"対象に未来の時刻が設定された＞ base：" + dateFormat.format(base)
							+ " / target：" + dateFormat.format(target));
			return false;
		}
		else if (lTarget <= lBase - (UNIBEMS_CALC_DATA_INTERVAL + 1) * 60 * 1000)
		{
			m_trace.out(2,
					getClass().getName(),
					"対象に6分以上過去の時刻が設定された＞ base："
							+ dateFormat.format(base) + " / target："
							+ dateFormat.format(target));
			return false;
		}
		return true;
	}

	/**
	 * 制御の為の予測値を取得
	 * 
	 * @return 予測値
	 * @param セクション番号
	 * @param 算出済の計測値
	 * @param 対象5分データ（現状値）
	 * @param 計算クラス
	 */
	private double getForecastVal(int sectionNo, UNIBEMSMeasurementData data,
			MeasurementData target, PiSensorValCalculator calc)
	{
		// 時限内値算出（類推）
		double val = data.m_currentKwh * (FINAL_SECTION_NUMBER - sectionNo + 1); // 残り時限内を類推
		double actualVal = 0.0;

		// 実績値算出（実値）
		if (1 < sectionNo)
		{
			m_trace.out(1, getClass().getName(), "時限実績値算出");
			// Usage from the period's first reading up to the target is added only from section 2
			// on, and only when the calculator does not return NEGATIVE_INFINITY.
			actualVal = calc.getDiffKWh(target,
					data.m_data.m_periodFirstData, -1);
			if (Double.NEGATIVE_INFINITY != actualVal)
			{
				val += actualVal;
			}
		}
		m_trace.out(1, getClass().getName(), "【時限内予測値】 現在セクション電力量["
				+ data.m_currentKwh + "] " + "* 残りセクション数["
				+ (FINAL_SECTION_NUMBER - sectionNo + 1) + "]"
				+ " + 実績値[" + UtilityFacade.getOutputString(actualVal) + "]"
				+ " = 予測値[" + UtilityFacade.getOutputString(val) + "]");

		return val;
	}

	/**
	 * UNIBEMS向けに計測値と集計欄を付加したクラス
	 */
	private class UNIBEMSMeasurementData implements java.lang.Cloneable
	{
		/**
		 * Both double fields use NEGATIVE_INFINITY to mean "not computed this round", which
		 * calcData checks before writing rows and summing groups.
		 */
		public PiSensorMeasurementData m_data = null; // 計測値
		public double m_currentKwh = Double.NEGATIVE_INFINITY; // 最新5分間の電力量
		public double m_forecastVal = Double.NEGATIVE_INFINITY; // 予測値

		// コンストラクタ
		public UNIBEMSMeasurementData()
		{
			m_data = null;
			m_currentKwh = Double.NEGATIVE_INFINITY;
			m_forecastVal = Double.NEGATIVE_INFINITY;
		}

		public UNIBEMSMeasurementData(PiSensorMeasurementData data)
		{
			m_data = data;
			m_currentKwh = Double.NEGATIVE_INFINITY;
			m_forecastVal = Double.NEGATIVE_INFINITY;
		}

		protected Object clone() throws java.lang.CloneNotSupportedException
		{
			UNIBEMSMeasurementData ret = new UNIBEMSMeasurementData();
			// The copy gets its own m_data via PiSensorMeasurementData.clone, together with the
			// two computed values.
			ret.m_data = (PiSensorMeasurementData) m_data.clone();
			ret.m_currentKwh = m_currentKwh;
			ret.m_forecastVal = m_forecastVal;
			return ret;
		}
	}
}
