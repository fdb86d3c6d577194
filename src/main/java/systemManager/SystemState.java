/*
 * Base class for one system state: every hook is a no-op returning true, and subclasses override
 * the ones they need. It provides helpers to set or cancel the system manager thread's timers and
 * to ask the owning SystemMonitor for a state change. It also scans all thread contexts, either
 * for stopped resident threads or for blocking threads not yet finished up to a given exit level.
 * SystemMonitor sets m_systemMonitor and m_threadController before initialize is called.
 */
package systemManager;

import common.BasicThread;
import common.SystemBehavior;
import common.ThreadContext;
import common.ThreadContextManager;
import common.TimerManager;
import common.Trace;

/**
 * システム状態の基底クラス
 * 0:初期化 1:稼働 2～7:段階停止(終了レベル) 8:終了
 * 状態の切替えはSystemMonitorが行う。
 */
public abstract class SystemState
{
	/** タイマーID: スレッド初期化タイムアウト(一回) */
	public static final int TIMER_INITIALIZE = 1;
	/** タイマーID: 強制終了タイムアウト(一回) */
	public static final int TIMER_FORCE_EXIT = 3;
	/** タイマーID: システム監視周期(繰り返し) */
	public static final int TIMER_MONITOR = 4;
	/** タイマーID: 日付変更確認(繰り返し) */
	public static final int TIMER_DATE_CHANGE = 5;
	/** 日付変更確認周期(秒) */
	private static final int DATE_CHANGE_CHECK_TIME = 60;

	/** システム状態 */
	protected int m_systemStatus;
	protected Trace m_trace = Trace.getInstance();
	protected ThreadController m_threadController;
	protected ThreadContextManager m_threadContextManager = ThreadContextManager.getInstance();
	protected SystemBehavior m_systemBehavior = SystemBehavior.getInstance();
	/** 状態切替え先 */
	SystemMonitor m_systemMonitor;
	/** 停止を通知済みのスレッド */
	private boolean[] m_reported = new boolean[ThreadContextManager.NUM_OF_THREAD];

	public void initialize()
	{
	}

	public void terminate()
	{
	}

	public boolean monitorSystem()
	{
		return true;
	}

	public boolean onInitializeTimeout()
	{
		return true;
	}

	public boolean onForceExitTimeout()
	{
		return true;
	}

	public boolean onDateChange()
	{
		return true;
	}

	/**
	 * システムマネージャのタイマー操作
	 * 時間: 1～4はecoweb.ini[TIMER]のThreadInitialize/ThreadExit/ThreadForceExit/HealthCheck、5は60秒。
	 * @param id タイマーID
	 * @param start true:開始 false:停止
	 * @param repeat true:繰り返し
	 */
	protected void operateTimer(int id, boolean start, boolean repeat)
	{
		TimerManager timerManager = TimerManager.getInstance();
		ThreadContext context = m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_SYSTEM_MANAGER);
		// Stopping needs only the id, so no timer value is read.
		if(!start)
		{
			timerManager.deleteTimer(context, id);
			return;
		}
		// Timer ids 1 to 4 read the configured seconds at index id-1, so id 4 reads index 3. Id 5
		// uses the fixed 60 seconds instead.
		int seconds = (id == TIMER_DATE_CHANGE) ? DATE_CHANGE_CHECK_TIME : m_systemBehavior.getTimerValue(id - 1);
		// Zero or negative seconds are raised to 1 s, and 30 becomes 30000 ms. The long literal
		// makes the multiplication run in long.
		long time = Math.max(seconds, 1) * 1000L;
		// The repeat interval equals the first delay, and a 0 interval means the timer fires once.
		timerManager.setTimer(context, id, time, repeat ? time : 0);
	}

	/**
	 * システム状態変更
	 * @param status 新しい状態
	 */
	protected void changeSystemStatus(int status)
	{
		// This delegates to the monitor, which terminates this object and switches to the next
		// one. Code after this call runs in a state that is no longer current.
		m_systemMonitor.changeSystemStatus(status);
	}

	/**
	 * 有効な常駐スレッドが全て動作中か
	 * 停止したスレッドは一度だけトレースに出す。
	 * @return 全て動作中の時true
	 */
	protected boolean checkThreadExecute()
	{
		boolean ok = true;
		for(int num = 1; num < ThreadContextManager.NUM_OF_THREAD; num++)
		{
			ThreadContext tc = m_threadContextManager.getContext(num);
			// Missing, disabled and non-resident contexts are never counted.
			if(tc == null || !tc.isEnabled() || !tc.isResident())
			{
				continue;
			}
			BasicThread thread = tc.getThread();
			// A thread counts as stopped when its run status is 5 or more, or when it got past
			// status 1 but its Java thread is no longer alive.
			if(tc.getRunStatus() >= 5 || (tc.getRunStatus() > 1 && !thread.isAlive()))
			{
				ok = false;
				// Each thread is traced at most once per state object, because m_reported belongs
				// to this instance; a new state reports it again.
				if(!m_reported[num])
				{
					m_reported[num] = true;
					m_trace.out(3, getClass().getName(), new StringBuffer().append("Thread stopped ")
							.append(tc.getThreadLabel()).append(" No=").append(num).toString());
				}
			}
		}
		return ok;
	}

	/**
	 * 終了レベルがlevel以下で終了待ち対象(isBlock)の有効スレッドが全て終了したか
	 * @param level システム状態
	 * @return 全て終了の時true
	 */
	protected boolean checkThreadStopped(int level)
	{
		for(int num = 1; num < ThreadContextManager.NUM_OF_THREAD; num++)
		{
			ThreadContext tc = m_threadContextManager.getContext(num);
			// Any enabled blocking thread with an exit level at or below level and a run status
			// below 5 means not finished. For example, level 3 waits on threads with exit levels
			// up to 3 but ignores level 4.
			if(tc != null && tc.isEnabled() && tc.isBlock() &&
			   tc.getExitLevel() <= level && tc.getRunStatus() < 5)
			{
				return false;
			}
		}
		return true;
	}
}
