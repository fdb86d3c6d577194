package measurement;

import java.io.IOException;

import ixneNo.MicroLANContainer;

/**
 * <p>AI(平均値型)センサの計測値を取得するインタフェース。</p>
 */
public interface AIDriverCommunicator extends DriverCommunicatorIF {
	/**
	 * 指定センサの計測値を取得する。
	 * @param microLANIDCh 計測対象センサ
	 * @return 計測値
	 * @throws IOException 計測コマンド送信失敗
	 */
	public double getAiData(MicroLANContainer microLANIDCh) throws IOException;
}
