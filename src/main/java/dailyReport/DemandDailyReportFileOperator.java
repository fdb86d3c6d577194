/*
 * Reuses the total daily report reader and writer, changing only the subdirectory, file prefix and
 * period-value formatting. Values are formatted through convertToFormat with the demand report
 * scale setting.
 */
package dailyReport;

import common.SystemBehavior;
import common.UtilityFacade;

/**
 * 電力デマンド日報ファイルの読み書きを行うクラス<br>
 * 日報ディレクトリ/demand/yyyyMM/demand_yyyyMMdd.csv。行の形式は総合日報と同じで、
 * コマの値は時限の電力[kW]をデマンド日報用の桁数で四捨五入して書く。
 */
public class DemandDailyReportFileOperator extends TotalDailyReportFileOperator {

	protected String getSubDirectory() {
		return "demand";
	}

	protected String getFilePrefix() {
		return "demand_";
	}

	protected String formatValue(double val) {
		return UtilityFacade.convertToFormat(val, SystemBehavior.getInstance().getDmdDyRptRoundOffScale(), true);
	}
}
