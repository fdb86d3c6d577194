/*
 * Message-loop thread that uploads to each configured server on its own timer, whose ID is the
 * server index. It also handles test uploads, setting changes and USB file duplication. For each
 * server, setupTimer gets the next time from getNextTime and stores it in m_plannedTime. The time
 * depends on the interval type, start hour and run minute/second, with later servers delayed by a
 * per-index offset. setupTimer then arms a one-shot TimerManager timer for this thread's context.
 * Each expiry or 113 message re-arms that server's timer before uploading. Timers are armed when
 * status becomes 1 and removed in terminateThread.
 */
package dataUpload;

import common.BasicThread;
import common.MessageContainer;
import common.SystemSettingManager;
import common.TimerManager;

import java.util.Calendar;
import java.util.Date;

import systemSetting.DataUploadSettingContainer;

/**
 * FTPアップロードスレッド（スレッドNo.25）
 * ・定期アップロード: サーバー毎（タイマーID = サーバーID 0/1）に転送間隔(m_interval)と開始時刻(m_startTime)で
 *   次回時刻を求め、満了(999)でアップロードして次回を設定する。時刻の分・秒は ecoweb.ini [FTP] RunMinute/RunSecond、
 *   第2サーバーは RunOffset 秒遅らせる。
 *   h@: 開始時刻から@時間毎 / n@: @日毎の開始時刻 / m@: 毎月@日(月末を超える日は月末)の開始時刻 / t: 30分毎
 * ・110 テストアップロード（設定のある全サーバー）
 * ・111 設定変更（タイマー再設定）
 * ・112 USB用ファイルのコピーとリストファイル更新
 * ・113 定期アップロード（m_detail = サーバーID、タイマー満了と同じ処理）
 * アップロード・USBコピーの結果はデータ転送ログに出力する。
 */
public class FTPUploaderThread extends BasicThread {

	/** FTPアップローダー（サーバー毎） */
	private FTPUploader[]			m_uploader = new FTPUploader[DataUploadSettingContainer.NUM_OF_SERVER];
	/** 前回予定したアップロード時刻（サーバー毎、0は未設定） */
	private long[]					m_plannedTime = new long[DataUploadSettingContainer.NUM_OF_SERVER];
	/** システム設定 */
	private SystemSettingManager	m_systemSettingManager = SystemSettingManager.getInstance();
	/** タイマー */
	private TimerManager			m_timer = TimerManager.getInstance();

	/**
	 * コンストラクタ
	 */
	public FTPUploaderThread() {
		// One uploader per server slot; the array index is the server ID used as timer ID.
		for (int i = 0; i < m_uploader.length; i++) {
			m_uploader[i] = new FTPUploader(i);
		}
	}

	/**
	 * スレッドの初期化
	 */
	protected boolean initializeThread() {
		return true;
	}

	/**
	 * スレッド実行処理
	 */
	public void run() {
		try {
			m_myContext.setRunStatus(3);
			int status = m_systemBehavior.getSystemRunLevel();
			boolean isExitThread = false;
			// 既に稼働状態で起動された場合もタイマーを設定する
			if (1 == status) {
				setupTimer();
			}

			while (true) {
				MessageContainer message = m_myContext.receiveMessage();
				synchronized (m_lock) {
					if (m_isExit) {
						m_trace.out(2, getClass().getName(), "スレッド強制停止");
						// Leaves the loop, so terminate() still runs below.
						break;
					}
				}
				if (message == null) {
					continue;
				}

				switch (message.m_messageType) {
				// システム状態変更
				case MessageContainer.MSG_SYSTEMSTATUS_CHANGE:
					if (message.m_detail != status) {
						status = message.m_detail;
						// Status 1 re-arms all timers and is never treated as an exit level.
						if (1 == status) {
							setupTimer();
						} else if (m_myContext.getExitLevel() <= status) {
							isExitThread = true;
						}
					}
					break;
				// テストアップロード
				case MessageContainer.MSG_FTP_TEST_UPLOAD:
					testUpload();
					break;
				// 設定変更
				case MessageContainer.MSG_FTP_SETUP:
					m_trace.out(1, getClass().getName(), "FTP 設定変更");
					setupTimer();
					break;
				// USB用ファイルのコピー
				case MessageContainer.MSG_USB_LIST_SETUP:
					duplicateUSBFile();
					break;
				// 定期アップロード
				case MessageContainer.MSG_FTP_HALFHOURUPLOAD:
				// Timer expiry and 113 share this handling, with m_detail as the server index.
				case MessageContainer.MSG_TIMEOUT:
					scheduledUpload(message.m_detail);
					break;
				default:
					break;
				}
				if (isExitThread) {
					break;
				}
			}
		} catch (Exception e) {
			m_systemLogManager.addErrorLog(getClass().getName(), "run", e);
			m_trace.out(3, getClass().getName(), e);
		}
		// Reached after any break or a caught exception.
		terminate();
	}

	/**
	 * スレッド終了処理（タイマー削除）
	 */
	protected void terminateThread() {
		for (int i = 0; i < m_uploader.length; i++) {
			// Removes the timer of every server index, whether armed or not.
			m_timer.deleteTimer(m_myContext, i);
		}
	}

	/**
	 * 設定のある全サーバーへテストアップロード
	 */
	private void testUpload() {
		DataUploadSettingContainer setting = m_systemSettingManager.getDataUploadSetting();
		for (int i = 0; i < m_uploader.length; i++) {
			// Test uploads check only isServerValid and leave timers untouched, unlike scheduled
			// uploads, which require isValid.
			if (setting.isServerValid(i)) {
				m_trace.out(1, getClass().getName(), "FTP テストアップロード開始 server" + (i + 1));
				upload(i);
			}
		}
	}

	/**
	 * 定期アップロード（次回のタイマーを設定してから転送）
	 * @param id サーバーID
	 */
	private void scheduledUpload(int id) {
		if (id < 0 || m_uploader.length <= id) {
			return;
		}
		DataUploadSettingContainer setting = m_systemSettingManager.getDataUploadSetting();
		// The next timer is armed before uploading, so a slow or failing upload cannot lose the
		// schedule. Hourly and daily intervals step from the stored planned time, not from when
		// the timer fired.
		setupTimer(setting, id);
		// If the setting is invalid, setupTimer has already removed the timer and no upload
		// happens.
		if (setting.isValid(id)) {
			m_trace.out(1, getClass().getName(), "FTP 定期アップロード開始 server" + (id + 1));
			upload(id);
		}
	}

	private boolean upload(int id) {
		m_uploader[id].setup();
		return m_uploader[id].upload();
	}

	/**
	 * USB用ファイルのコピーとリストファイルの更新、結果をログ出力
	 */
	private void duplicateUSBFile() {
		m_trace.out(1, getClass().getName(), "USB対象ファイルコピー開始");
		boolean isSuccess = new USBUploadFileDuplicator().duplicateFile();
		// update() runs even when duplication failed; the logged result is true only if both
		// succeed.
		isSuccess = new USBUploadListFileOperator().update() && isSuccess;
		m_systemLogManager.addDataUploadLog(isSuccess);
	}

	/**
	 * 全サーバーのタイマーを設定し直す
	 */
	private void setupTimer() {
		DataUploadSettingContainer setting = m_systemSettingManager.getDataUploadSetting();
		for (int i = 0; i < m_uploader.length; i++) {
			// Reset to 0 so a settings change recomputes from the start time instead of stepping
			// from the old plan.
			m_plannedTime[i] = 0;
			setupTimer(setting, i);
		}
	}

	/**
	 * サーバーの次回アップロードのタイマーを設定（設定不正なら削除）
	 */
	private void setupTimer(DataUploadSettingContainer setting, int id) {
		// Deleting first ensures an invalid setting leaves no timer armed.
		m_timer.deleteTimer(m_myContext, id);
		if (! setting.isValid(id)) {
			m_plannedTime[id] = 0;
			return;
		}
		long now = System.currentTimeMillis();
		m_plannedTime[id] = getNextTime(setting, id, now, m_plannedTime[id],
				m_systemBehavior.getFTPRunMinute(),
				m_systemBehavior.getFTPRunSecond() + id * m_systemBehavior.getFTPRunOffset());
		// The delay is positive because getNextTime always returns a time after now.
		m_timer.setTimer(m_myContext, id, m_plannedTime[id] - now, 0);
		m_trace.out(1, getClass().getName(), "FTP 次回アップロード server" + (id + 1) + " > " + new Date(m_plannedTime[id]));
	}

	/**
	 * 次回アップロード時刻を求める
	 * @param setting	設定（isValidであること）
	 * @param id		サーバーID
	 * @param now		現在時刻
	 * @param last		前回予定した時刻（0は未設定）。h/nはここから間隔を足す。nowより後ならそのまま
	 * @param minute	実行分
	 * @param second	実行秒
	 * @return 次回時刻(ms)、nowより後
	 */
	static long getNextTime(DataUploadSettingContainer setting, int id, long now, long last, int minute, int second) {
		if (now < last) {
			return last;	// 予定前の113: 予定はそのまま
		}
		int interval = setting.getInterval(id);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(now);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, second);
		switch (setting.getIntervalType(id)) {
		case DataUploadSettingContainer.INTERVAL_TYPE_HALFHOUR:
			// Uses the run minute modulo 30 within the current hour, then steps 30 minutes until
			// past now. With minute 40 at 10:47, it goes 10:10, 10:40, then 11:10.
			cal.set(Calendar.MINUTE, minute % 30);
			while (cal.getTimeInMillis() <= now) {
				cal.add(Calendar.MINUTE, 30);
			}
			break;
		case DataUploadSettingContainer.INTERVAL_TYPE_HOUR:
		case DataUploadSettingContainer.INTERVAL_TYPE_DAY:
			int field = (setting.getIntervalType(id) == DataUploadSettingContainer.INTERVAL_TYPE_HOUR)
					? Calendar.HOUR_OF_DAY : Calendar.DATE;
			if (0 < last) {
				// With a previous plan, steps from it. For example, every 3 hours from 09:05 gives
				// 12:05, and the loop below keeps adding until past now.
				cal.setTimeInMillis(last);
				cal.add(field, interval);
			} else {
				cal.set(Calendar.HOUR_OF_DAY, setting.m_startTime[id]);
				cal.set(Calendar.MINUTE, minute);
				// 時間単位は開始時刻から前後に@時間刻み、日数単位は開始時刻を過ぎていれば翌日から
				if (field == Calendar.HOUR_OF_DAY) {
					// Steps back from the start hour while an earlier step is still after now.
					// With start 8, interval 3, minute 5 and now 02:30, this goes 08:05, then
					// 05:05, and stops, because 02:05 is not after now.
					while (now < cal.getTimeInMillis() - interval * 3600000L) {
						cal.add(field, -interval);
					}
				} else if (cal.getTimeInMillis() <= now) {
					// For day intervals the first run is today or tomorrow at the start time, not
					// interval days later.
					cal.add(Calendar.DATE, 1);
				}
			}
			while (cal.getTimeInMillis() <= now) {
				cal.add(field, interval);
			}
			break;
		default:
			// 毎月@日
			cal.set(Calendar.HOUR_OF_DAY, setting.m_startTime[id]);
			cal.set(Calendar.MINUTE, minute);
			// Starting from the 1st means adding months never clamps the day.
			cal.set(Calendar.DAY_OF_MONTH, 1);
			while (true) {
				Calendar day = (Calendar)cal.clone();
				// Clamps the day to the month length. For example, day 31 becomes 30 in a 30-day
				// month. The first candidate after now is returned.
				day.set(Calendar.DAY_OF_MONTH, Math.min(interval, day.getActualMaximum(Calendar.DAY_OF_MONTH)));
				if (now < day.getTimeInMillis()) {
					return day.getTimeInMillis();
				}
				cal.add(Calendar.MONTH, 1);
			}
		}
		return cal.getTimeInMillis();
	}
}
