/*
 * A bounded FIFO of scan requests shared between callers that add and a worker that takes; every
 * access is synchronized on the scheduler, and add uses notifyAll to wake a taker blocked in next.
 */
package measurement;

import java.util.LinkedList;

import commandMessage.ScanSensorReqParamContainer;

/**
 * <p>センサスキャン要求の待ち行列。上限を超える追加は例外。</p>
 */
public class SensorScanScheduler {

	/** 待ち行列 */
	protected LinkedList<ScanSensorReqParamContainer> m_queue = new LinkedList<ScanSensorReqParamContainer>();
	/** 待ち行列の上限 */
	protected int m_maxCount;

	public SensorScanScheduler(int maxCount) {
		m_maxCount = maxCount;
	}

	/**
	 * 要求を末尾に追加する。
	 * @throws SensorScanSchedulerException 上限に達している
	 */
	public synchronized void add(ScanSensorReqParamContainer data) throws SensorScanSchedulerException {
		// With a limit of 5, a sixth add while five are pending throws; requests already taken by
		// next no longer count.
		if (m_queue.size() >= m_maxCount) {
			throw new SensorScanSchedulerException("センサスキャン要求の上限(" + m_maxCount + ")を超えました。");
		}
		m_queue.addLast(data);
		notifyAll();
	}

	/**
	 * 先頭の要求を取り出す。無ければ最大waitMsec待ち、それでも無ければnull。
	 */
	public synchronized ScanSensorReqParamContainer next(long waitMsec) throws InterruptedException {
		if (m_queue.isEmpty()) {
			// Waits once rather than in a loop, so a timeout or a wakeup with nothing queued
			// returns null and the caller decides whether to wait again.
			wait(waitMsec);
		}
		return m_queue.isEmpty() ? null : m_queue.removeFirst();
	}

	/**
	 * スキャン要求を受け付けられない場合の例外。
	 */
	public static class SensorScanSchedulerException extends Exception {
		private static final long serialVersionUID = 1L;

		public SensorScanSchedulerException(String message) {
			super(message);
		}
	}
}
