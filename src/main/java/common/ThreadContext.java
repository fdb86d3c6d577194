/*
 * Gives one thread an unbounded message queue and a volatile run status. Other threads call
 * sendMessage, which enqueues a copy, while the owner polls receiveMessage with a one-second
 * timeout. A context counts as enabled only when it has both a property and a thread body;
 * messages sent to a disabled or ended context are dropped.
 */
package common;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * スレッドコンテキスト
 * スレッド毎のメッセージボックスと実行状態を持つ。
 * スレッド本体(BasicThread)を持たないコンテキストは無効(isEnabled()==false)。
 */
public class ThreadContext
{
	/** 受信待ち時間(ms) */
	private static final long RECEIVE_TIMEOUT = 1000;

	/** 実行状態: 初期化中 */
	public static final int RUN_STATUS_INITIALIZE = 1;
	/** 実行状態: 初期化完了 */
	public static final int RUN_STATUS_INITIALIZED = 2;
	/** 実行状態: 実行中 */
	public static final int RUN_STATUS_RUN = 3;
	/** 実行状態: 終了 */
	public static final int RUN_STATUS_END = 5;

	/** スレッドプロパティ(nullの場合は無効) */
	private ThreadPropertyContainer m_property;
	/** スレッド本体 */
	private BasicThread m_thread;
	/** 実行状態 */
	private volatile int m_runStatus = 0;
	/** メッセージキュー */
	private LinkedBlockingQueue<MessageContainer> m_queue = new LinkedBlockingQueue<MessageContainer>();

	/**
	 * コンストラクタ
	 * @param property スレッドプロパティ(null可)
	 * @param thread スレッド本体(null可)
	 */
	public ThreadContext(ThreadPropertyContainer property, BasicThread thread)
	{
		m_property = property;
		m_thread = thread;
	}

	/**
	 * メッセージ送信
	 * 送信後に呼び出し元がコンテナを再利用してもよいよう、複製をキューに入れる。
	 * 無効または終了済みのコンテキストへのメッセージは捨てる。
	 */
	public void sendMessage(MessageContainer message)
	{
		// Statuses at or above RUN_STATUS_END reject new messages.
		if(message == null || !isEnabled() || m_runStatus >= RUN_STATUS_END)
		{
			return;
		}
		MessageContainer copy = (MessageContainer)message.clone();
		// If clone returned a different class, clone2 is used instead so the receiver still sees
		// the sender's type.
		if(copy.getClass() != message.getClass())
		{
			// clone()を持たない派生クラスは型を保ったまま複製する
			copy = (MessageContainer)message.clone2();
		}
		// The queue is unbounded, so offer always succeeds.
		m_queue.offer(copy);
	}

	/**
	 * メッセージ受信
	 * 最大約1秒待ち、メッセージが無ければnullを返す。
	 */
	public MessageContainer receiveMessage()
	{
		try
		{
			// Returns null after the timeout as well as on interrupt, so callers must handle null.
			return m_queue.poll(RECEIVE_TIMEOUT, TimeUnit.MILLISECONDS);
		}
		catch(InterruptedException e)
		{
			// 強制終了時の割り込み: 呼び出し元が終了フラグを確認する
			return null;
		}
	}

	public void setRunStatus(int status)
	{
		// The field is volatile, so a status set here is visible to other threads without locking.
		m_runStatus = status;
	}

	public int getRunStatus()
	{
		return m_runStatus;
	}

	/** スレッド本体を持つ時有効 */
	public synchronized boolean isEnabled()
	{
		// Synchronized with setThread, so a body attached later is seen by other threads.
		return m_property != null && m_thread != null;
	}

	public boolean isResident()
	{
		return m_property != null && m_property.m_isResident;
	}

	/** 終了タイムアウトチェック有効フラグ */
	public boolean isBlock()
	{
		return m_property != null && m_property.m_isBlock;
	}

	public String getThreadLabel()
	{
		return (m_property == null || m_property.m_label == null) ? "" : m_property.m_label;
	}

	public int getExitLevel()
	{
		return m_property == null ? 0 : m_property.m_exitLevel;
	}

	public ThreadPropertyContainer getProperty()
	{
		return m_property;
	}

	public synchronized BasicThread getThread()
	{
		return m_thread;
	}

	/** スレッド本体の設定(BasicThread.initializeから) */
	synchronized void setThread(BasicThread thread)
	{
		m_thread = thread;
	}
}
