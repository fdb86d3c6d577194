/*
 * Builds the text of a demand record as one key=value line per item, in a fixed key order. Values
 * come from a PeriodDemandData snapshot plus the demand IXNE number held by DemandDataManager.
 * Zero times, missing fields and peak entries beyond the recorded count become empty values, so
 * every record has the same set of keys.
 */
package demandFile;

import common.DemandDataManager;
import common.UtilityFacade;

import demand.PeriodDemandData;

import java.text.SimpleDateFormat;
import java.util.Date;

import ixneNo.IxneNoContainer;

import measurementData.PeakLoadDemandData;

/**
 * 現在時限のデマンドレコードを作るクラス<br>
 * POST_NOWDEMAND と同じキーを「キー=値」の1行ずつで並べたものが
 * nowdemand.txt と時限毎のデマンドファイルの内容になる。値の無いキーは値を空にする。
 */
public class DemandRecordBuilder {

	private static final String PERIOD_DATE_FORMAT = "yyyy/MM/dd HH:mm";
	private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
	private static final String KWH_DATE_FORMAT = "HH:mm:ss";
	private static final String KEY_VAL_SEPARATE = "=";
	private static final String VAL_SEPARATE = ",";
	private static final String LINE_SEPARATOR = "\n";
	/** ピーク負荷デマンドの出力件数 */
	private static final int PEAK_OUTPUT_COUNT = 5;

	/**
	 * 現在時限のデマンドデータ(複製)を返す。
	 * @return 現在時限のデマンドデータ
	 */
	public PeriodDemandData getRecords() {
		return DemandDataManager.getInstance().getCurrentDemandData();
	}

	/**
	 * 時限のデマンドデータをレコードの文字列にする。
	 * @param data 時限のデマンドデータ
	 * @return 「キー=値」の行を並べた文字列
	 */
	public String makeRecordText(PeriodDemandData data) {
		// New formatters are made on each call, since SimpleDateFormat keeps mutable state and
		// must not be shared across threads.
		SimpleDateFormat sdfDate = new SimpleDateFormat(DATE_FORMAT);
		SimpleDateFormat sdfPeriod = new SimpleDateFormat(PERIOD_DATE_FORMAT);
		SimpleDateFormat sdfKWH = new SimpleDateFormat(KWH_DATE_FORMAT);
		IxneNoContainer ixneNo = DemandDataManager.getInstance().getDemandIxneNo();
		StringBuffer sb = new StringBuffer();

		add(sb, "DATE", (0 == data.m_currentData.m_date.getTime()) ? "" : sdfDate.format(data.m_currentData.m_date));
		add(sb, "PERIOD", (0 == data.m_startTime.getTime()) ? "" : sdfPeriod.format(data.m_startTime));
		add(sb, "ID_CH", (null == ixneNo || null == ixneNo.m_microLANIDCh) ? "" : ixneNo.m_microLANIDCh.toString());
		add(sb, "DATAID", data.m_cursettings.m_dataID);
		add(sb, "NAME", (null == ixneNo || null == ixneNo.m_name) ? "" : ixneNo.m_name);
		// Thresholds are truncated to integers, so a level of 150.7 is written as 150.
		add(sb, "LV4", String.valueOf((int) data.m_cursettings.m_level4));
		add(sb, "LV3", String.valueOf((int) data.m_cursettings.m_level3));
		add(sb, "LV2", String.valueOf((int) data.m_cursettings.m_level2));
		add(sb, "NOWLV", String.valueOf(data.m_currentData.m_nowLv));
		add(sb, "NOWDEMAND", UtilityFacade.getOutputString(data.m_currentData.m_nowDemand));
		add(sb, "NOWKW", UtilityFacade.getOutputString(data.m_currentData.m_nowKW));
		add(sb, "NOWKWH", UtilityFacade.getOutputString(data.m_currentData.m_nowKWh));
		add(sb, "NOWVAL", UtilityFacade.getOutputString(data.m_currentData.m_nowVal));
		// A worst time of zero or earlier counts as no record, and both WORST keys are then left
		// empty.
		boolean hasWorst = 0 < data.m_worstDemand.m_updateTime.getTime();
		add(sb, "WORSTPERIOD", hasWorst ? sdfPeriod.format(data.m_worstDemand.m_updateTime) : "");
		add(sb, "WORSTVAL", hasWorst ? UtilityFacade.getOutputString(data.m_worstDemand.m_demandVal) : "");
		PeakLoadDemandData peak = data.m_peakLoadDemand;
		// There are always five ID keys and five VAL keys. With m_dataNum of 2, DEMAND3 to DEMAND5
		// are empty, and entries past the fifth are never written.
		for (int i = 0; i < PEAK_OUTPUT_COUNT; i++) {
			add(sb, "DEMAND" + (i + 1) + "ID", (i < peak.m_dataNum) ? peak.m_dataID[i] : "");
		}
		for (int i = 0; i < PEAK_OUTPUT_COUNT; i++) {
			add(sb, "DEMAND" + (i + 1) + "VAL", (i < peak.m_dataNum) ? UtilityFacade.getOutputString(peak.m_periodkW[i]) : "");
		}
		// There are thirty-one minute slots, 0 to 30, keyed KWH00 to KWH30. For example, slot 7
		// gets key KWH07 and a value of the form HH:mm:ss,value, while an unset slot gets an empty
		// value.
		for (int i = 0; i <= 30; i++) {
			String val = "";
			Date time = data.m_minuteKWh[i].m_time;
			if (0 < time.getTime()) {
				val = sdfKWH.format(time) + VAL_SEPARATE + UtilityFacade.getOutputString(data.m_minuteKWh[i].m_value);
			}
			add(sb, "KWH" + ((i < 10) ? "0" : "") + i, val);
		}
		return sb.toString();
	}

	private void add(StringBuffer sb, String key, String val) {
		sb.append(key).append(KEY_VAL_SEPARATE).append(null == val ? "" : val).append(LINE_SEPARATOR);
	}
}
