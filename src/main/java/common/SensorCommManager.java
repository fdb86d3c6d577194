/*
 * Maps a sensor's detail type to a newly created driver communicator (MEWTOCOL, Plugwise or Green)
 * and answers driver questions through it. Types with no communicator count as disabled and report
 * a scan time of 0. The manager is an eagerly created, stateless singleton.
 */
package common;

import ixneNo.IxneNoContainer;
import ixneNo.MicroLANContainer;
import measurement.DriverCommunicatorIF;
import measurement.GreenCommunicator;
import measurement.MEWTOCOLCommunicator;
import measurement.PwCommunicator;

/**
 * <p>センサ種別からそのセンサのドライバ通信コンポーネントを選ぶ。</p>
 * <p>通信コンポーネントがある種別: MEWTOCOL(11x/12x)、プラグ型(511)、グリーン(711)。
 * それ以外の種別はドライバ無効として扱う。</p>
 */
public class SensorCommManager {

	/**
	 * Created at class load, so getInstance needs no locking.
	 */
	private static final SensorCommManager m_instance = new SensorCommManager();

	private SensorCommManager() {
	}

	public static SensorCommManager getInstance() {
		return m_instance;
	}

	/**
	 * センサ種別に合う通信コンポーネントを新しく作って返す。無ければnull。
	 * @param microLANIDCh 種別を表すセンサID_CH
	 */
	public DriverCommunicatorIF getDriverCommunicator(MicroLANContainer microLANIDCh) {
		int detailType = microLANIDCh.getSensorDetailType();
		// The checks run in order and the first match wins.
		if (IxneNoContainer.isMewtocol(detailType)) {
			return new MEWTOCOLCommunicator();
		} else if (IxneNoContainer.isPlugwise(detailType)) {
			return new PwCommunicator();
		} else if (IxneNoContainer.isGreen(detailType)) {
			return new GreenCommunicator();
		}
		return null;
	}

	/**
	 * センサ種別のドライバが使用できるか(start.ini [DRIVER])。
	 */
	public boolean isDriverEnabled(MicroLANContainer microLANIDCh) {
		// A new communicator is created for each query.
		DriverCommunicatorIF comm = getDriverCommunicator(microLANIDCh);
		return comm != null && comm.isDriverEnabled();
	}

	/**
	 * センサ種別のスキャン1回の最大実行時間(msec)。ドライバが無ければ0。
	 */
	public int getMaxScanExecutionTime(MicroLANContainer microLANIDCh) {
		DriverCommunicatorIF comm = getDriverCommunicator(microLANIDCh);
		return comm == null ? 0 : comm.getMaxScanExecutionTime();
	}
}
