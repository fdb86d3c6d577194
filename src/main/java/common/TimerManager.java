/*
 * Schedules one-shot, repeating and time-of-day timers on one daemon java.util.Timer and, on
 * expiry, sends the owning ThreadContext a MessageContainer built with type 999 and the timer ID.
 * Live tasks are kept in m_tasks under a (context, id) key, and every set first cancels the task
 * under that key, so each key has at most one live task. All map access runs under the manager's
 * monitor. One-shot tasks remove their own entry when they fire and send only if it was still
 * theirs. Daily tasks register the next day's task in that same step, before sending.
 */
package common;

import java.util.AbstractMap;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * タイマー管理
 * タイマーは設定したスレッドのコンテキストとタイマーIDで区別する。
 * 満了時、そのコンテキストへMessageContainer(種別999、m_detail = タイマーID)を送る。
 */
public class TimerManager
{
	/** タイムアウトメッセージ種別 */
	private static final int MSG_TIMEOUT = 999;
	/** 1日(ms) */
	private static final long ONE_DAY = 24L * 60 * 60 * 1000;

	/**
	 * Created eagerly; the private constructor keeps this the only instance.
	 */
	private static final TimerManager m_instance = new TimerManager();

	private Trace m_trace = Trace.getInstance();
	/** タイマースレッド(デーモン) */
	private Timer m_timer = new Timer("TimerManager", true);
	/** (コンテキスト, ID) → 実行中タスク */
	private Map<Map.Entry<ThreadContext, Integer>, TimerTask> m_tasks =
		new HashMap<Map.Entry<ThreadContext, Integer>, TimerTask>();

	private TimerManager()
	{
	}

	public static TimerManager getInstance()
	{
		return m_instance;
	}

	/**
	 * 呼び出し元スレッドのタイマー設定(一回)
	 * @param id タイマーID
	 * @param seconds 満了までの秒数
	 */
	public void setTimer(int id, int seconds)
	{
		// Seconds are widened to long before multiplying, so large values cannot overflow int;
		// period 0 makes it one-shot. A null caller context is ignored by the overload.
		setTimer(getCallerContext(), id, seconds * 1000L, 0);
	}

	/**
	 * 呼び出し元スレッドの時刻指定タイマー設定
	 * 次の hour:min:sec に満了する。dailyの場合は毎日繰り返す。
	 */
	public void setTimer(int id, int hour, int min, int sec, boolean daily)
	{
		ThreadContext context = getCallerContext();
		// Without a context there is nowhere to deliver the timeout, so nothing is scheduled.
		if(context == null)
		{
			return;
		}
		// Locks the same monitor as the synchronized methods and finish(), so cancel-then-schedule
		// is atomic with respect to other callers and to firing tasks.
		synchronized(this)
		{
			cancel(context, id);
			// Scheduled one-shot even when daily; the following day's task is added by
			// TimeTask.finish when this one fires.
			schedule(context, id, new TimeTask(context, id, hour, min, sec, daily), nextTime(hour, min, sec), 0);
		}
	}

	/**
	 * 呼び出し元スレッドのタイマー削除
	 */
	public void deleteTimer(int id)
	{
		deleteTimer(getCallerContext(), id);
	}

	/**
	 * コンテキスト指定のタイマー設定
	 * @param context 通知先
	 * @param id タイマーID
	 * @param delay 満了までのms
	 * @param period 繰り返し間隔ms(0以下は一回)
	 */
	public synchronized void setTimer(ThreadContext context, int id, long delay, long period)
	{
		if(context == null)
		{
			return;
		}
		cancel(context, id);
		// Timer.schedule rejects negative delays, so they are clamped to 0. Repeating tasks get
		// repeat true, skip finish() and stay registered until deleted.
		schedule(context, id, new TimeoutTask(context, id, period > 0), Math.max(delay, 0), period);
	}

	/**
	 * コンテキスト指定のタイマー削除
	 */
	public synchronized void deleteTimer(ThreadContext context, int id)
	{
		if(context != null)
		{
			cancel(context, id);
		}
	}

	/** 呼び出し元スレッドのコンテキスト */
	private ThreadContext getCallerContext()
	{
		ThreadContextManager manager = ThreadContextManager.getInstance();
		Thread current = Thread.currentThread();
		// Matches the calling thread by identity against every context slot. Only if none matches
		// does it fall back to the manager's current context, tracing at level 3 when that is null
		// too.
		for(int i = 0; i < ThreadContextManager.NUM_OF_THREAD; i++)
		{
			ThreadContext context = manager.getContext(i);
			if(context != null && context.getThread() == current)
			{
				return context;
			}
		}
		ThreadContext context = manager.getCurrentContext();
		if(context == null)
		{
			m_trace.out(3, getClass().getName(), "no context for thread " + current.getName());
		}
		return context;
	}

	private void schedule(ThreadContext context, int id, TimerTask task, long delay, long period)
	{
		// SimpleImmutableEntry compares both context and id with equals, so cancel and finish find
		// this task with a freshly built key.
		m_tasks.put(new AbstractMap.SimpleImmutableEntry<ThreadContext, Integer>(context, id), task);
		if(period > 0)
		{
			// With a period, Timer.schedule runs the task repeatedly at fixed delay.
			m_timer.schedule(task, delay, period);
		}
		else
		{
			m_timer.schedule(task, delay);
		}
	}

	private void cancel(ThreadContext context, int id)
	{
		// Removing and cancelling in one step means an old task can neither fire again nor be
		// found later. Cancelling a task that has already run is harmless.
		TimerTask task = m_tasks.remove(new AbstractMap.SimpleImmutableEntry<ThreadContext, Integer>(context, id));
		if(task != null)
		{
			task.cancel();
		}
	}

	/** 次の hour:min:sec までのms */
	private static long nextTime(int hour, int min, int sec)
	{
		Calendar now = Calendar.getInstance();
		Calendar next = (Calendar)now.clone();
		next.set(Calendar.HOUR_OF_DAY, hour);
		next.set(Calendar.MINUTE, min);
		next.set(Calendar.SECOND, sec);
		next.set(Calendar.MILLISECOND, 0);
		// A target equal to or before now moves to the next day. For example, 06:00:00 requested
		// at 23:50:00 gives 22,200,000 ms.
		if(!next.after(now))
		{
			next.add(Calendar.DAY_OF_MONTH, 1);
		}
		// Caps the result at 86,400,000 ms even where a calendar day is longer.
		return Math.min(next.getTimeInMillis() - now.getTimeInMillis(), ONE_DAY);
	}

	/** 満了通知タスク */
	private class TimeoutTask extends TimerTask
	{
		protected ThreadContext m_context;
		protected int m_id;
		private boolean m_repeat;

		TimeoutTask(ThreadContext context, int id, boolean repeat)
		{
			m_context = context;
			m_id = id;
			m_repeat = repeat;
		}

		public void run()
		{
			// Exceptions are caught and traced because one escaping run() would end the shared
			// Timer thread and stop every other timer.
			try
			{
				// A false result from finish() means the task was deleted or replaced after it was
				// queued, so no message is sent.
				if(!m_repeat && !finish())
				{
					// 満了と同時に削除・再設定された
					return;
				}
				MessageContainer message = new MessageContainer();
				message.setProperty(MSG_TIMEOUT, m_id);
				m_context.sendMessage(message);
			}
			catch(Exception e)
			{
				// タイマースレッドを止めない
				m_trace.out(3, TimerManager.class.getName(), e);
			}
		}

		/**
		 * 一回タイマーの登録を外す
		 * @return 登録されていた時true(削除・差し替え済みならfalse)
		 */
		protected boolean finish()
		{
			synchronized(TimerManager.this)
			{
				Map.Entry<ThreadContext, Integer> key =
					new AbstractMap.SimpleImmutableEntry<ThreadContext, Integer>(m_context, m_id);
				// The identity check removes only this exact task, leaving a newer task under the
				// same key in place.
				if(m_tasks.get(key) == this)
				{
					m_tasks.remove(key);
					return true;
				}
				return false;
			}
		}
	}

	/** 時刻指定タスク(毎日の場合は次の日の同時刻を改めて設定する) */
	private class TimeTask extends TimeoutTask
	{
		private int m_hour, m_min, m_sec;
		private boolean m_daily;

		TimeTask(ThreadContext context, int id, int hour, int min, int sec, boolean daily)
		{
			// Passes repeat false so run() always calls the overridden finish().
			super(context, id, false);
			m_hour = hour;
			m_min = min;
			m_sec = sec;
			m_daily = daily;
		}

		protected boolean finish()
		{
			synchronized(TimerManager.this)
			{
				boolean registered = super.finish();
				// The next day is scheduled only if this task was still registered, so a deleted
				// daily timer does not come back. Because the task fires at or after its target,
				// nextTime then lands on the following day.
				if(registered && m_daily)
				{
					schedule(m_context, m_id, new TimeTask(m_context, m_id, m_hour, m_min, m_sec, true),
							nextTime(m_hour, m_min, m_sec), 0);
				}
				return registered;
			}
		}
	}
}
