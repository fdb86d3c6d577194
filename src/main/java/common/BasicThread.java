/*
 * Gives each worker thread its own context in the thread-context manager, a run status that goes
 * from initializing to initialized to end, and an exit flag. Subclasses supply initializeThread()
 * and run(). initialize(threadNo) has to be called before anything uses m_myContext. terminate()
 * sets the end status even if terminateThread() throws.
 */
package common;

/**
 * スレッド基本クラス
 * コンテキスト(メッセージボックス・実行状態)との結び付け、初期化・終了の枠組みを提供する。
 * run()は派生クラスが実装する。
 */
public abstract class BasicThread extends Thread
{
	/** トレース */
	protected Trace m_trace = Trace.getInstance();
	/** 自スレッドのコンテキスト */
	protected ThreadContext m_myContext = null;
	/** m_isExitの排他用 */
	protected Object m_lock = new Object();
	/** 強制終了フラグ */
	protected boolean m_isExit = false;
	/** システムログ(initializeで取得) */
	protected SystemLogManager m_systemLogManager = null;
	/** システム設定 */
	protected SystemBehavior m_systemBehavior = SystemBehavior.getInstance();
	/** スレッドコンテキスト管理 */
	protected ThreadContextManager m_threadContextManager = ThreadContextManager.getInstance();

	/**
	 * 初期化
	 * スレッドNoのコンテキストを取得(無い、または他のスレッドのものなら作成)して結び付け、
	 * スレッド名をラベルにし、実行状態を初期化中(1)にしてinitializeThread()を呼ぶ。
	 * 成功すれば初期化完了(2)にする。
	 * @param threadNo スレッドNo
	 */
	public void initialize(int threadNo)
	{
		m_systemLogManager = SystemLogManager.getInstance();

		ThreadContext context = m_threadContextManager.getContext(threadNo);
		// A context that is already bound to a different thread object is not taken over. A new
		// context is created for this number instead, so two threads never share one run status.
		if(context == null || (context.getThread() != null && context.getThread() != this))
		{
			context = m_threadContextManager.createContext(threadNo);
		}
		context.setThread(this);
		m_myContext = context;
		// getCurrentContext()はスレッド名とラベルで検索する
		setName(context.getThreadLabel());
		context.setRunStatus(ThreadContext.RUN_STATUS_INITIALIZE);

		if(initializeThread())
		{
			// 初期化完了(runで実行中3にならないスレッドもある)
			context.setRunStatus(ThreadContext.RUN_STATUS_INITIALIZED);
		}
		else
		{
			// 初期化中のまま: 初期化タイムアウトでシステム停止となる
			m_trace.out(3, getClass().getName(), "initializeThread failed No=" + threadNo);
		}
	}

	/**
	 * スレッド固有の初期化
	 * @return 成功時true
	 */
	protected abstract boolean initializeThread();

	/**
	 * スレッド固有の終了処理
	 */
	protected void terminateThread()
	{
	}

	/**
	 * 終了処理
	 * terminateThread()の後、実行状態を終了(5)にする。
	 */
	public void terminate()
	{
		// The finally block sets the end status even if terminateThread() throws. The exception
		// still propagates.
		try
		{
			terminateThread();
		}
		finally
		{
			if(m_myContext != null)
			{
				m_myContext.setRunStatus(ThreadContext.RUN_STATUS_END);
			}
		}
	}

	/**
	 * 強制終了要求(スレッドコントローラから)
	 * 終了フラグを立てる。受信待ち・sleepの解除は呼び出し元がinterrupt()で行う。
	 */
	public void setExit()
	{
		// m_isExit is not volatile, so code reading it must also synchronize on m_lock to be sure
		// of seeing this write.
		synchronized(m_lock)
		{
			m_isExit = true;
		}
	}
}
