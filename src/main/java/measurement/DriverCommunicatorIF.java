package measurement;

import java.io.IOException;
import java.util.Date;

/**
 * <p>ドライバ通信コンポーネントの公開インタフェース。</p>
 */
public interface DriverCommunicatorIF {
	/** 繋がっているすべてのセンサID_CHを取得する。 */
	public String[] searchROM() throws IOException;
	/** 指定インタフェースのハードウェアアドレスを取得する。 */
	public String get_hwaddr(String argIf) throws IOException;
	/** 指定ノード配下を再スキャンさせる。 */
	public void rescan(String argNode) throws IOException;
	/** ドライバが使用できるか。 */
	public boolean isDriverEnabled();
	/** センサスキャン1回の最大実行時間(msec)。 */
	public int getMaxScanExecutionTime();
	/** スキャンコマンド実行前に呼ぶ。 */
	public void prepareSearchROMCommandForScanSensorCmd();
	/** センサスキャンのアドレス省略時の既定値。 */
	public String get_ScanSensorCmd_DefaultAddr();
	/** 計測値にドライバのタイムスタンプが付くか。 */
	public boolean hasDataTimeStamp();
	/** 直近の計測値のタイムスタンプ。 */
	public Date getDataTimeStamp();
}
