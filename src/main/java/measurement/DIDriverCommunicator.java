package measurement;

import java.io.IOException;

import measurementData.DiSensorConditionData;

import ixneNo.MicroLANContainer;

/**
 * データ収集ドライバにコマンド送信をするためのインタフェース.
 */
public interface DIDriverCommunicator extends DriverCommunicatorIF {

	/**
	 * 指定センサの計測値を取得して返す.
	 * 
	 * @param microLANIDCh  計測対象となるセンサー
	 * @param didata        読み込んだDIデータ
	 * @return              取得結果
	 * @throws IOException  計測コマンド送信失敗
	 */
	public boolean getDiData(MicroLANContainer microLANIDCh, DiSensorConditionData didata) throws IOException; 

}
