/*
 * A plain holder for a thread's number, label, exit level, stop-wait flag and resident flag; the
 * fields are public and mutable.
 */
package common;

/**
 * スレッドプロパティ
 * スレッドNo・ラベル・終了レベル・終了タイムアウトチェック有効フラグ・常駐フラグを保持する。
 */
public class ThreadPropertyContainer
{
	/** スレッドNo */
	public int m_ID;
	/** スレッドラベル(17文字の空白詰め、スレッド名になる) */
	public String m_label;
	/** 終了レベル(このシステム状態でスレッドが終了する) */
	public int m_exitLevel;
	/** 終了タイムアウトチェック有効フラグ(true: 段階停止でこのスレッドの終了を待つ) */
	public boolean m_isBlock;
	/** 常駐フラグ(false: 必要時に生成元が起動するスレッド) */
	public boolean m_isResident;

	/**
	 * コンストラクタ(常駐スレッド)
	 */
	public ThreadPropertyContainer(int id, String label, int exitLevel, boolean isBlock)
	{
		// The four-argument form always marks the thread as resident.
		this(id, label, exitLevel, isBlock, true);
	}

	/**
	 * コンストラクタ
	 */
	public ThreadPropertyContainer(int id, String label, int exitLevel, boolean isBlock, boolean isResident)
	{
		m_ID = id;
		m_label = label;
		m_exitLevel = exitLevel;
		m_isBlock = isBlock;
		m_isResident = isResident;
	}
}
