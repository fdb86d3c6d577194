package measurement;

import java.io.IOException;

import ixneNo.MicroLANContainer;

/**
 * <p>電力量(積算)センサの計測値を取得するインタフェース。</p>
 */
public interface KWhDriverCommunicator extends DriverCommunicatorIF {
	/**
	 * 指定センサの積算電力量を取得する。
	 * @param microLANIDCh 計測対象センサ
	 * @return 積算値
	 * @throws IOException 計測コマンド送信失敗
	 */
	public double getElectricEnergyData(MicroLANContainer microLANIDCh) throws IOException;
}
