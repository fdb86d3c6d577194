/*
 * Forced-shutdown state: it starts timer 3 on entry and stops it on exit. When that timer expires,
 * it terminates each of threads 1 to 33 that is enabled, has an exit level no higher than this
 * state's number, and has a run status below 5. It then moves to the next state number.
 * monitorSystem makes the same move earlier once checkThreadStopped reports these threads stopped.
 */
package systemManager;

import common.ThreadContext;

/**強制終了状態クラス
 *
 */
public class EndForceSystemState extends SystemState
{
	/**
	 * コンストラクタ
	 * @param sysstate システム状態
	 */
	public EndForceSystemState(int sysstate)
	{
		m_systemStatus = sysstate;
	}

	/**
	 * 初期化
	 * タイマーがセットされる　強制終了時間
	 */
	public void initialize()
	{
		operateTimer(3, true, false);
	}


	/**
	 * 終了処理
	 * タイマーがリセットされる
	 */
	public void terminate()
	{
		m_trace.out(1,this.getClass().getName(),
				new StringBuffer().append("ForceExitState ").append(m_systemStatus).append(" terminate").toString());
		operateTimer(3, false, false);
	}

	/**
	 * スレッドを強制終了させる
	 *
	 * @return true
	 */
	public boolean onForceExitTimeout()
	{
		m_trace.out(3,this.getClass().getName(),
		            new StringBuffer("ForceExitTimeout state=").append(m_systemStatus).toString());

		// Thread numbers 1 to 33 are visited; number 0 is not.
		for(int num=1;num<34;num++)
		{
			ThreadContext tc = m_threadContextManager.getContext(num);
			if(tc.isEnabled() == true &&
			   tc.getExitLevel() <= m_systemStatus &&
			   tc.getRunStatus() < 5)
			{
				m_trace.out(1,this.getClass().getName(),
				            new StringBuffer().append("Thread force Exit ").
				            append(tc.getThreadLabel()).append(" No=").append(num).toString());
				m_threadController.terminate(num);
			}
		}
		changeSystemStatus(m_systemStatus+1);
		return true;
	}

	/**
	 * システム監視
	 *
	 * @return true
	 */
	public boolean monitorSystem()
	{
		boolean ok = checkThreadStopped(m_systemStatus);
		if(ok == true)
		{
			changeSystemStatus(m_systemStatus+1);
		}
		return true;
	}
}
