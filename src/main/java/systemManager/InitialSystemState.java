/*
 * Startup state. On entry it initializes the thread controller, starts threads 1 to 33 and starts
 * timers 1 and 4. Each monitor call first requires checkThreadExecute to pass. It then looks for
 * any enabled resident thread whose run status is still 1 or lower, and moves to state 1 when none
 * remains. If timer 1 expires first, it moves to state 2 instead. On exit it stops timer 1 and
 * sends the external process thread a control message with value 1.
 */
package systemManager;

import common.MessageContainer;
import common.ThreadContext;
import common.ThreadContextManager;

/**システム初期化クラス
 *
 */
public class InitialSystemState extends SystemState
{
	/**
	 * 初期状態
	 * 
	 * @param sysstate 初期状態
	 */
	public InitialSystemState(int sysstate)
	{
		m_systemStatus = sysstate;
	}

	/**
	 * 初期化
	 * スレッドコントローラの初期化
	 * 全スレッドの実行
	 */
	public void initialize()
	{
		m_threadController.initialize();
		for(int num=1;num<34;num++)
		{
			m_threadController.execute(num);
		}
		operateTimer(1, true, false);
		// terminate stops only timer 1, so timer 4 stays running after this state ends.
		operateTimer(4, true, true);
	}

	/**
	 * 終了処理。
	 * タイマー停止
	 */
	public void terminate()
	{
		m_trace.out(1,this.getClass().getName(), "Initial State terminate");
		operateTimer(1, false, false);

		// 初期化完了送信
		ThreadContext tc = m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_EXTERNAL_PROCESS);
		MessageContainer mc = new MessageContainer();
		mc.setProperty(MessageContainer.MSG_EXTERNAL_PROCESS_CONTROL, 1);
		tc.sendMessage(mc);

	}

	/**
	 * 初期化タイマタイムアウトで、システム停止へ。
	 *
	 * @return true
	 */
	public boolean onInitializeTimeout()
	{
		m_trace.out(3,this.getClass().getName(), "Initialize Timeout -> System Stop");
		changeSystemStatus(2);
		return true;
	}

	/**
	 * システムの監視
	 *
	 * @return true
	 */
	public boolean monitorSystem()
	{
        //スレッド監視
        if(!checkThreadExecute())
        {
            // Returning true without changing state keeps the system in this state until the next
            // monitor call.
            return true;
        }

        boolean ok = true;
        for(int num=1;num<34;num++)
        {
            ThreadContext tc = m_threadContextManager.getContext(num);
            if(tc != null &&
               tc.isEnabled() == true &&
               tc.isResident() == true &&
               tc.getRunStatus() <= 1)
            {
                m_trace.out(1,this.getClass().getName(),
                            new StringBuffer().append("Initialize thread exist").append(tc.getThreadLabel()).
                            append(" No=").append(num).toString());
                ok = false;
                break;
            }
        }
        if(ok == true)
        {
            m_trace.out(1,this.getClass().getName(),"All thread initialized ->Run state");
            changeSystemStatus(1);
        }
        return true;
	}
}
