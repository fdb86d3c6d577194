/*
 * Holds two fixed timing profiles for driver commands and hands out one per sensor category.
 * createAndCast returns the retry profile when the category object is a SensorCat2FC02, and the
 * no-retry profile for anything else. Both profiles use 10000 ms for searchROM read, 1400 ms for
 * both connects and 3000 ms for get_hwaddr read. Only the get_hwaddr retry total differs: 0
 * seconds versus 60 seconds.
 */
package measurement;

import common.SensorCat1;
import common.SensorCat2FeatureConfigFactory;

/**
 * <p>SystemBehaviorのセンサカテゴリ(m_sensorFC)から、ドライバコマンドの
 * タイムアウトとリトライ時間の組を選ぶファクトリ。</p>
 * <p>カテゴリ02(リトライあり)ではget_hwaddrを60秒まで再試行する。それ以外はカテゴリ01。</p>
 */
public class MeasurementSensorCat2FeatureConfigFactory {

	private static final MeasurementSensorCat2FeatureConfigFactory m_instance =
			new MeasurementSensorCat2FeatureConfigFactory();

	/** カテゴリ01: リトライなし */
	protected MeasurementSensorCat1 m_fc01 = new MeasurementSensorCat2FC(10000, 1400, 0, 1400, 3000);
	/** カテゴリ02: get_hwaddrリトライあり */
	protected MeasurementSensorCat1 m_fc02 = new MeasurementSensorCat2FC(10000, 1400, 60, 1400, 3000);

	public static MeasurementSensorCat2FeatureConfigFactory getInstance() {
		return m_instance;
	}

	/**
	 * センサカテゴリに合う設定を返す。
	 */
	public MeasurementSensorCat1 createAndCast(SensorCat1 sensorFC) {
		// instanceof is false for null, so a missing category gets m_fc01; every caller receives
		// the same two instances.
		if (sensorFC instanceof SensorCat2FeatureConfigFactory.SensorCat2FC02) {
			return m_fc02;
		}
		return m_fc01;
	}

	/**
	 * ドライバコマンドの時間設定。
	 */
	public interface MeasurementSensorCat1 {
		/** searchROMの読込タイムアウト(msec) */
		int getSearchROMCommandSockTimeOut();
		/** searchROMの接続タイムアウト(msec) */
		int getSearchROMCommandSockConnectTimeOut();
		/** get_hwaddrのリトライ合計時間(秒) */
		int getGethwaddrRetryTotalTime();
		/** get_hwaddrの接続タイムアウト(msec) */
		int getGetHwaddrCommandSockConnectTimeOut();
		/** get_hwaddrの読込タイムアウト(msec) */
		int getGetHwaddrCommandSockTimeOut();
	}

	/**
	 * An immutable holder. Constructor arguments come in the order searchROM read, searchROM
	 * connect, get_hwaddr retry seconds, get_hwaddr connect, get_hwaddr read, so the last two are
	 * in the reverse of the interface's order.
	 */
	protected static class MeasurementSensorCat2FC implements MeasurementSensorCat1 {
		private final int m_searchROMTimeout;
		private final int m_searchROMConnectTimeout;
		private final int m_hwaddrRetrySec;
		private final int m_hwaddrConnectTimeout;
		private final int m_hwaddrTimeout;

		protected MeasurementSensorCat2FC(int searchROMTimeout, int searchROMConnectTimeout,
				int hwaddrRetrySec, int hwaddrConnectTimeout, int hwaddrTimeout) {
			m_searchROMTimeout = searchROMTimeout;
			m_searchROMConnectTimeout = searchROMConnectTimeout;
			m_hwaddrRetrySec = hwaddrRetrySec;
			m_hwaddrConnectTimeout = hwaddrConnectTimeout;
			m_hwaddrTimeout = hwaddrTimeout;
		}

		public int getSearchROMCommandSockTimeOut() { return m_searchROMTimeout; }
		public int getSearchROMCommandSockConnectTimeOut() { return m_searchROMConnectTimeout; }
		public int getGethwaddrRetryTotalTime() { return m_hwaddrRetrySec; }
		public int getGetHwaddrCommandSockConnectTimeOut() { return m_hwaddrConnectTimeout; }
		public int getGetHwaddrCommandSockTimeOut() { return m_hwaddrTimeout; }
	}
}
