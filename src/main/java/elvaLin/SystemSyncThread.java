/*
 * Runs a message loop that schedules time synchronization, forwards requests to the external
 * process thread and records its replies. Two timers fire the daily NTP sync and the hourly clock
 * sync. Each timeout, and each NTP test message, becomes a request to the external process thread
 * that names this thread as the reply target. Replies arrive as separate messages and are parsed
 * into before and after times for the time-setting log. The watchdog is enabled at start when
 * configured, and is kicked whenever the loop wakes and at least the kick interval has passed.
 */
package elvaLin;

import common.BasicThread;
import common.IncEcoImp;
import common.IncIf;
import common.MessageContainer;
import common.SystemLogManager;
import common.SystemSettingManager;
import common.ThreadContext;
import common.ThreadContextManager;
import common.TimerManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * システム同期スレッド(SYSTEM_SYNC, スレッド番号30)<br>
 * <br>
 * ・[NTP] RunHour:RunMinute:RunSecond に毎日 NTP 時刻同期、[CLOCK_SYNC] RunMinute:RunSecond に毎時
 *   クロック同期(ハードウェアクロック→システム時刻)を外部プロセスアクセススレッド(29)に依頼する。<br>
 * ・メッセージ146(NTP接続テスト)で NTP_TEST を依頼する。<br>
 * ・メッセージ150(m_detail 0:開始 1:停止)でウォッチドッグタイマー監視を切り替える。監視中はキックする。<br>
 * ・メッセージ131(外部プロセスの応答)を時刻修正ログ/トレースに記録する。
 */
public class SystemSyncThread extends BasicThread {

	/** 外部プロセスアクセススレッドの番号 */
	private static final int ELVALIN_THREAD_NO = ThreadContextManager.THREAD_NO_EXTERNAL_PROCESS;
	/** 自スレッドの番号(応答の宛先) */
	private static final int MY_THREAD_NO = ThreadContextManager.THREAD_NO_SYSTEM_SYNCRONIZE;

	/** タイマーID */
	private static final int TIMER_NTP_SYNC = 0;
	private static final int TIMER_CLOCK_SYNC = 1;
	private static final long ONE_HOUR = 60L * 60 * 1000;

	/** WDT操作(ボードの wdt_ctrl) */
	private static final int WDT_ENABLE = 0;
	private static final int WDT_DISABLE = 1;
	private static final int WDT_KICK = 2;
	/** 監視中のキック間隔(ms) */
	private static final long WDT_KICK_INTERVAL = 1000;

	/** 外部プロセス応答の日時フォーマット */
	private static final String RESPONSE_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";

	private TimerManager m_timerManager = TimerManager.getInstance();
	/** ボード(WDT)アクセス */
	private IncIf m_inc = new IncEcoImp();
	private boolean m_isWdtRunning = false;
	/**
	 * Time of the last successful enable, disable or kick, used to space out kicks.
	 */
	private long m_lastKick = 0;

	protected boolean initializeThread() {
		return true;
	}

	protected void terminateThread() {
		m_timerManager.deleteTimer(m_myContext, TIMER_NTP_SYNC);
		m_timerManager.deleteTimer(m_myContext, TIMER_CLOCK_SYNC);
	}

	public void run() {
		try {
			m_myContext.setRunStatus(3);
			setSyncTimers();
			if (m_systemBehavior.getWdtEnable()) {
				setWatchDog(true);
			}
			int status = m_systemBehavior.getSystemRunLevel();

			while (true) {
				MessageContainer message = m_myContext.receiveMessage();
				synchronized (m_lock) {
					if (m_isExit) {
						m_trace.out(2, getClass().getName(), "スレッド強制停止");
						break;
					}
				}
				// The kick comes before the null check, so wake-ups without a message also keep
				// the watchdog fed. How often that happens depends on receiveMessage.
				kickWatchDog();
				if (message == null) {
					continue;
				}

				boolean isExitThread = false;
				switch (message.m_messageType) {
				case MessageContainer.MSG_SYSTEMSTATUS_CHANGE:
					// 実行レベル変更(実行レベル1では停止しない)
					if (message.m_detail != status) {
						status = message.m_detail;
						// Level 1 never stops the thread; any other new level at or above the exit
						// level does.
						if (status != 1 && m_myContext.getExitLevel() <= status) {
							isExitThread = true;
						}
					}
					break;
				case MessageContainer.MSG_TIMEOUT:
					if (message.m_detail == TIMER_NTP_SYNC) {
						String server = getNTPAddress();
						// With no NTP server configured, including when the settings read fails,
						// the daily sync is skipped rather than sent.
						if (server.equals("")) {
							m_trace.out(1, getClass().getName(), "NTP server not set: NTP sync skipped");
						} else {
							requestExternalProcess(ElvaLinThread.TYPE_NTP_SYNC);
						}
					} else if (message.m_detail == TIMER_CLOCK_SYNC) {
						requestExternalProcess(ElvaLinThread.TYPE_CLOCK_SYNC);
					}
					break;
				case MessageContainer.MSG_NTP_TEST:
					requestExternalProcess(ElvaLinThread.TYPE_NTP_TEST);
					break;
				case MessageContainer.MSG_WDT_OPERATE:
					// Detail 0 starts monitoring; any other value stops it.
					setWatchDog(message.m_detail == 0);
					break;
				case MessageContainer.MSG_EXTERNAL_PROCESS_FINISH:
					receiveResponse(message);
					break;
				default:
					break;
				}
				if (isExitThread) {
					break;
				}
			}
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), e);
			m_systemLogManager.addErrorLog(getClass().getName(), "run", e);
		}
		terminate();
	}

	/**
	 * NTP同期(毎日)とクロック同期(毎時)のタイマーを設定する。
	 */
	private void setSyncTimers() {
		int hour = m_systemBehavior.getNTPRunHour();
		int min = m_systemBehavior.getNTPRunMinute();
		int sec = m_systemBehavior.getNTPRunSecond();
		m_timerManager.setTimer(TIMER_NTP_SYNC, hour, min, sec, true);

		int clockMin = m_systemBehavior.getclockSyncRunMinute();
		int clockSec = m_systemBehavior.getClockSyncRunSecond();
		// The first timeout is delayed until the next configured minute and second of an hour, and
		// then repeats every hour.
		m_timerManager.setTimer(m_myContext, TIMER_CLOCK_SYNC, delayToNextHour(new Date(), clockMin, clockSec), ONE_HOUR);
		m_trace.out(1, getClass().getName(), "NTP sync every day " + hour + ":" + min + ":" + sec
				+ ", clock sync every hour at " + clockMin + ":" + clockSec);
	}

	/**
	 * now から次の「毎時 min分sec秒」までのミリ秒。
	 */
	static long delayToNextHour(Date now, int min, int sec) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.SECOND, sec);
		cal.set(Calendar.MILLISECOND, 0);
		// Example: at 10:20:00 with min 15 and sec 0, the candidate 10:15:00 is not after now, so
		// it moves to 11:15:00 and the delay is 55 minutes. A candidate equal to now also moves a
		// full hour.
		if (!cal.getTime().after(now)) {
			cal.add(Calendar.HOUR_OF_DAY, 1);
		}
		return cal.getTimeInMillis() - now.getTime();
	}

	/**
	 * 外部プロセスアクセススレッドに依頼する(応答は自スレッドにメッセージ131で届く)。
	 */
	private void requestExternalProcess(int type) {
		ThreadContext context = m_threadContextManager.getContext(ELVALIN_THREAD_NO);
		// Without the target thread, the request is dropped after a trace and no reply will come.
		if (context == null) {
			m_trace.out(3, getClass().getName(), "external process thread not available, type=" + type);
			return;
		}
		MessageContainer request = new MessageContainer();
		// The request type travels as the detail, and this thread's number as the reply
		// destination.
		request.setProperty(MessageContainer.MSG_EXTERNAL_PROCESS_CONTROL, type, MY_THREAD_NO, 0);
		context.sendMessage(request);
		m_trace.out(1, getClass().getName(), "request to external process type=" + type);
	}

	/**
	 * 外部プロセスの応答を記録する。
	 */
	private void receiveResponse(MessageContainer message) {
		// Only a result of exactly 1 counts as success. times stays null on failure, or when the
		// reply is not exactly TYPE,before,after with parsable dates.
		boolean isSuccess = (message.m_detail2 == 1);
		String response = toResponseString(message.m_byte);
		m_trace.out(1, getClass().getName(), "response type=" + message.m_detail + " result=" + message.m_detail2 + " > " + response);
		Date[] times = isSuccess ? parseBeforeAfter(response) : null;

		switch (message.m_detail) {
		case ElvaLinThread.TYPE_NTP_SYNC:
		case ElvaLinThread.TYPE_NTP_TEST:
			if (times != null) {
				// NTP sync and NTP test share log kind 0, while ADJUST_TIME uses 1. A failure logs
				// the configured server address.
				m_systemLogManager.addTimeSettingLog(0, times[0], times[1]);
			} else {
				m_systemLogManager.addTimeSettingErrLog(-1, getNTPAddress());
			}
			break;
		case ElvaLinThread.TYPE_ADJUST_TIME:
			if (times != null) {
				m_systemLogManager.addTimeSettingLog(1, times[0], times[1]);
			} else {
				m_trace.out(3, getClass().getName(), "時刻の設定に失敗しました。");
				m_systemLogManager.addErrorLog(getClass().getName(), "adjustTime", new Exception("ADJUST_TIME failed: " + response));
			}
			break;
		case ElvaLinThread.TYPE_CLOCK_SYNC:
			if (times != null) {
				// Traces everything after the first comma, that is, the before and after times.
				m_trace.out(1, getClass().getName(), "clock sync " + response.substring(response.indexOf(',') + 1));
			} else {
				m_trace.out(3, getClass().getName(), "クロック同期に失敗しました。");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 応答のバイト列(NUL 以降は無視)を文字列にする。
	 */
	static String toResponseString(byte[] bytes) {
		int len = 0;
		// Stops at the first NUL byte, or uses the whole array if there is none, and decodes with
		// the platform default charset.
		while (len < bytes.length && bytes[len] != 0) {
			len++;
		}
		return new String(bytes, 0, len);
	}

	/**
	 * "TYPE,before,after" の日時2つを取り出す。取り出せなければ null。
	 */
	static Date[] parseBeforeAfter(String response) {
		String[] parts = response.split(",", -1);
		// The -1 limit keeps empty trailing fields, so a reply missing its after time still gives
		// three parts and then fails at parsing.
		if (parts.length != 3) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(RESPONSE_DATE_FORMAT);
		try {
			return new Date[] { format.parse(parts[1]), format.parse(parts[2]) };
		} catch (ParseException e) {
			return null;
		}
	}

	private String getNTPAddress() {
		try {
			String server = SystemSettingManager.getInstance().getTimeSyncSetting().m_NTPAddress;
			return server == null ? "" : server;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * ウォッチドッグタイマー監視の開始/停止
	 */
	private void setWatchDog(boolean start) {
		int ret = m_inc.IncJniWdtContrl(start ? WDT_ENABLE : WDT_DISABLE);
		if (ret != 0) {
			m_trace.out(3, getClass().getName(), "WDT " + (start ? "start" : "stop") + " failed ret=" + ret);
			m_systemLogManager.addErrorLog(getClass().getName(), "setWatchDog",
					new Exception("WDT " + (start ? "start" : "stop") + " failed ret=" + ret));
			return;
		}
		// State changes only when the board call returns 0; on failure the previous state is kept.
		m_isWdtRunning = start;
		// Resetting the kick time delays the first kick by one interval after enabling.
		m_lastKick = System.currentTimeMillis();
		if (start) {
			m_systemLogManager.addSystemLog(SystemLogManager.SYSTEM_LOG_TYPE_WDT_START, null);
		} else {
			m_systemLogManager.addSystemLog(false);
		}
		m_trace.out(1, getClass().getName(), "WDT " + (start ? "started" : "stopped"));
	}

	/**
	 * 監視中はキックする。
	 */
	private void kickWatchDog() {
		long now = System.currentTimeMillis();
		// Example with the 1000 ms interval: a wake 400 ms after the last kick does nothing, while
		// a wake 1200 ms after it kicks and restarts the count.
		if (m_isWdtRunning && now - m_lastKick >= WDT_KICK_INTERVAL) {
			m_inc.IncJniWdtContrl(WDT_KICK);
			m_lastKick = now;
		}
	}
}
