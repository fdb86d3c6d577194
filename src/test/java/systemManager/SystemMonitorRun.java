package systemManager;

import common.BasicThread;
import common.MessageContainer;
import common.SystemBehavior;
import common.ThreadContext;
import common.ThreadContextManager;

/**
 * Started by SystemMonitorTest in its own JVM with a temporary working folder (the program reads
 * and writes ./ecoweb.ini and ./web/... there). It stands where SystemManagerThread stands: thread
 * 0 passes its messages to a SystemMonitor and prints "STATE n t=ms alive=[...]" on every state
 * change (alive = enabled threads 1..33 not ended), then "END".
 * Argument "stop": sends the system-end message 40 to thread 0 once the run state is reached.
 * Argument "inittimeout": a resident thread (30) is registered but never started.
 */
public class SystemMonitorRun extends BasicThread
{
	private SystemMonitor m_monitor;
	private final boolean m_stop;
	private final long m_start = System.currentTimeMillis();

	SystemMonitorRun(boolean stop)
	{
		m_stop = stop;
	}

	/** a resident thread that is never started, so it never leaves "initialising" */
	private static class NeverStarted extends BasicThread
	{
		protected boolean initializeThread()
		{
			return false;
		}
	}

	protected boolean initializeThread()
	{
		m_monitor = new SystemMonitor();
		m_monitor.start();
		if(!m_stop)
		{
			new NeverStarted().initialize(ThreadContextManager.THREAD_NO_SYSTEM_SYNCRONIZE);
		}
		return true;
	}

	public void run()
	{
		m_myContext.setRunStatus(3);
		int last = -1;
		while(true)
		{
			int status = m_monitor.getSystemStatus();
			if(status != last)
			{
				last = status;
				System.out.println("STATE " + status + " t=" + (System.currentTimeMillis() - m_start) + " alive=" + alive());
				if(status == 1 && m_stop)
				{
					MessageContainer end = new MessageContainer();
					end.m_messageType = MessageContainer.MSG_SYSTEMEND;
					m_myContext.sendMessage(end);
				}
			}
			if(status >= 8)
			{
				break;
			}
			MessageContainer message = m_myContext.receiveMessage();
			if(message != null)
			{
				m_monitor.execute(message);
			}
		}
		m_monitor.terminate();
		System.out.println("END");
		System.exit(0);
	}

	private static String alive()
	{
		StringBuilder sb = new StringBuilder("[");
		for(int num = 1; num < ThreadContextManager.NUM_OF_THREAD; num++)
		{
			ThreadContext tc = ThreadContextManager.getInstance().getContext(num);
			if(tc != null && tc.isEnabled() && tc.getRunStatus() < 5)
			{
				sb.append(num).append(',');
			}
		}
		return sb.append(']').toString();
	}

	public static void main(String[] args)
	{
		SystemBehavior.getInstance().initialize();
		SystemMonitorRun thread = new SystemMonitorRun("stop".equals(args[0]));
		thread.initialize(0);
		thread.start();
	}
}
