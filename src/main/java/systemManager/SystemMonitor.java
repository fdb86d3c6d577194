/*
 * Drives the system state machine for the system manager thread. start creates the
 * ThreadController and enters state 0. execute then routes timer expiries to the current
 * SystemState and sends an end request to state 2, returning false once the status reaches 8. Each
 * changeSystemStatus ends the old state object, records the new status as the run level,
 * broadcasts it to every existing thread context, and only then initializes the new state.
 * Statuses of 8 or more have no state object, so later timeouts are ignored.
 */
package systemManager;

import common.MessageContainer;
import common.SystemBehavior;
import common.ThreadContext;
import common.ThreadContextManager;
import common.TimerManager;
import common.Trace;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * システム監視
 * システム状態(0:初期化 1:稼働 2～7:段階停止 8:終了)を切り替え、
 * システムマネージャスレッドが受けたメッセージ(タイムアウト999・システム終了40)を状態に渡す。
 */
public class SystemMonitor
{
	/** 状態: 初期化 */
	public static final int STATE_INITIAL = 0;
	/** 状態: 稼働 */
	public static final int STATE_RUN = 1;
	/** 状態: 停止開始 */
	public static final int STATE_STOP = 2;
	/** 状態: 終了 */
	public static final int STATE_END = 8;

	private Trace m_trace = Trace.getInstance();
	private SystemBehavior m_systemBehavior = SystemBehavior.getInstance();
	private ThreadContextManager m_threadContextManager = ThreadContextManager.getInstance();
	private ThreadController m_threadController;
	/** 現在の状態オブジェクト(終了後はnull) */
	private SystemState m_systemState = null;
	/** 現在の状態 */
	private int m_systemStatus = -1;
	/** 日付変更確認用の前回日付 */
	private String m_lastDate;

	/**
	 * 監視開始
	 * スレッドコントローラを作り、初期化状態に入る(全スレッド起動)。
	 */
	public void start()
	{
		m_threadController = new ThreadController();
		// The date is captured before the first state starts, so the first date-check tick fires
		// onDateChange only after a real change of date.
		m_lastDate = today();
		changeSystemStatus(STATE_INITIAL);
	}

	/**
	 * メッセージ処理
	 * @param message 受信メッセージ
	 * @return 終了状態に達した時false
	 */
	public boolean execute(MessageContainer message)
	{
		switch(message.m_messageType)
		{
			case MessageContainer.MSG_TIMEOUT:
				onTimeout(message.m_detail);
				break;
			case MessageContainer.MSG_SYSTEMEND:
				m_trace.out(1, getClass().getName(), "System end request state=" + m_systemStatus);
				// Only states 0 and 1 move to 2, so a repeated end request during the staged stop
				// does not restart the stop sequence.
				if(m_systemStatus < STATE_STOP)
				{
					changeSystemStatus(STATE_STOP);
				}
				break;
			default:
				m_trace.out(2, getClass().getName(), "unknown message " + message.m_messageType);
				break;
		}
		// Returns false once the status is 8 or more, signalling that monitoring is finished.
		return m_systemStatus < STATE_END;
	}

	/**
	 * 監視終了
	 * 状態の終了処理とシステムマネージャのタイマー停止。
	 */
	public void terminate()
	{
		// The null check lets this run after the state object is already gone, as it is at status
		// 8.
		if(m_systemState != null)
		{
			m_systemState.terminate();
			m_systemState = null;
		}
		ThreadContext context = m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_SYSTEM_MANAGER);
		// Only the two repeating timers, monitor and date check, are removed here.
		TimerManager.getInstance().deleteTimer(context, SystemState.TIMER_MONITOR);
		TimerManager.getInstance().deleteTimer(context, SystemState.TIMER_DATE_CHANGE);
	}

	/**
	 * 状態変更
	 * 旧状態の終了、動作レベルの設定、全スレッドへの通知(種別0、m_detail=状態)、新状態の初期化。
	 * @param status 新しい状態
	 */
	void changeSystemStatus(int status)
	{
		m_trace.out(1, getClass().getName(), "System state " + m_systemStatus + " -> " + status);
		// The old state is ended before the new one is created, so any cleanup it does finishes
		// before the new state exists.
		if(m_systemState != null)
		{
			m_systemState.terminate();
		}
		m_systemState = createState(status);
		m_systemStatus = status;
		// The run level is updated before the broadcast, so a thread reading it when the message
		// arrives sees the new value.
		m_systemBehavior.setSystemRunLevel(status);

		MessageContainer message = new MessageContainer();
		message.setProperty(MessageContainer.MSG_SYSTEMSTATUS_CHANGE, status);
		// The same message instance goes to every context from number 1 up. Numbers without a
		// context are skipped.
		for(int num = 1; num < ThreadContextManager.NUM_OF_THREAD; num++)
		{
			ThreadContext tc = m_threadContextManager.getContext(num);
			if(tc != null)
			{
				tc.sendMessage(message);
			}
		}

		// A null state means a status of 8 or more; then the only remaining step is a trace line
		// when a reboot is flagged.
		if(m_systemState != null)
		{
			m_systemState.initialize();
		}
		else if(m_systemBehavior.isRebootSystem())
		{
			// 再起動要求は要求元(RESET_ECOWEB)が外部プロセスへ送っている
			m_trace.out(1, getClass().getName(), "System end for reboot");
		}
	}

	/** 状態オブジェクトの生成(8以上はnull) */
	private SystemState createState(int status)
	{
		SystemState state;
		// Mapping: 0 gives the initial state and 1 the run state. 2 to 7 give EndForceSystemState
		// with the level as its status, and 8 or more give no object. A negative value is also
		// below 8 and so also gets EndForceSystemState.
		if(status == STATE_INITIAL)
		{
			state = new InitialSystemState(status);
		}
		else if(status == STATE_RUN)
		{
			state = new RunSystemState(status);
		}
		else if(status < STATE_END)
		{
			state = new EndForceSystemState(status);
		}
		else
		{
			return null;
		}
		// These back-references let the state ask for status changes and start or stop threads.
		state.m_systemMonitor = this;
		state.m_threadController = m_threadController;
		return state;
	}

	/** タイムアウト処理 */
	private void onTimeout(int id)
	{
		// Timeouts that arrive after the final state are dropped.
		if(m_systemState == null)
		{
			return;
		}
		switch(id)
		{
			case SystemState.TIMER_INITIALIZE:
				m_systemState.onInitializeTimeout();
				break;
			case SystemState.TIMER_FORCE_EXIT:
				m_systemState.onForceExitTimeout();
				break;
			case SystemState.TIMER_MONITOR:
				m_systemState.monitorSystem();
				break;
			case SystemState.TIMER_DATE_CHANGE:
				String date = today();
				// The date timer repeats, but onDateChange fires only on the tick where the
				// yyyyMMdd text differs from the stored one. With the 60-second check period, that
				// is once per change of day.
				if(!date.equals(m_lastDate))
				{
					m_lastDate = date;
					m_systemState.onDateChange();
				}
				break;
			default:
				break;
		}
	}

	private static String today()
	{
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
}
