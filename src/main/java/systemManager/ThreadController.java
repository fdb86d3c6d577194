/*
 * Starts and force-stops resident threads by thread number through ThreadContextManager contexts.
 * execute creates the context and starts its thread only when the context is enabled and resident.
 * terminate sets the exit flag and interrupts the thread so that a blocked wait or sleep ends
 * early.
 */
package systemManager;

import common.BasicThread;
import common.ThreadContext;
import common.ThreadContextManager;
import common.Trace;

/**
 * スレッドコントローラ
 * スレッドNo毎にコンテキストを作成し、常駐スレッドを起動・強制終了する。
 * 非常駐スレッド(サーバ・メールクライアント・UDP)は生成元が起動する。
 */
public class ThreadController
{
	private Trace m_trace = Trace.getInstance();
	private ThreadContextManager m_threadContextManager = ThreadContextManager.getInstance();

	/**
	 * 初期化
	 */
	public void initialize()
	{
		m_trace.out(1, getClass().getName(), "ThreadController initialize");
	}

	/**
	 * スレッド実行
	 * コンテキストを作成し、有効な常駐スレッドであれば初期化して起動する。
	 * @param num スレッドNo
	 */
	public void execute(int num)
	{
		ThreadContext tc = m_threadContextManager.createContext(num);
		// createContext runs even for threads that are not started, so their contexts still exist
		// for later lookups by number.
		if(tc == null || !tc.isEnabled() || !tc.isResident())
		{
			m_trace.out(1, getClass().getName(), new StringBuffer().append("Thread not started ")
					.append(tc == null ? "" : tc.getThreadLabel()).append(" No=").append(num).toString());
			return;
		}
		BasicThread thread = tc.getThread();
		try
		{
			// The number is passed to initialize before start, so an exception there means the
			// thread is never started.
			thread.initialize(num);
			thread.start();
			m_trace.out(1, getClass().getName(), new StringBuffer().append("Thread start ")
					.append(tc.getThreadLabel()).append(" No=").append(num).toString());
		}
		catch(Exception e)
		{
			// 初期化中のまま残り、初期化タイムアウトでシステム停止となる
			m_trace.out(3, getClass().getName(), "Thread start failed No=" + num);
			m_trace.out(3, getClass().getName(), e);
		}
	}

	/**
	 * スレッド強制終了
	 * 終了フラグを立て、受信待ち・sleepを割り込みで解く。
	 * @param num スレッドNo
	 */
	public void terminate(int num)
	{
		ThreadContext tc = m_threadContextManager.getContext(num);
		// Numbers with no context or no thread are ignored.
		if(tc == null || tc.getThread() == null)
		{
			return;
		}
		BasicThread thread = tc.getThread();
		thread.setExit();
		// The interrupt follows the exit flag, so a thread woken from its wait sees the exit
		// request when it checks.
		thread.interrupt();
	}
}
