package systemManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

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
 * Argument "datechange": in the run state, a date-change timer message (999, timer 5) with the
 * monitor's last date set back so that its date check sees a new day; the first one waits until
 * the file eraser has done its start-up erase, then trace and demand files around the saving days
 * are made and a second one is sent; prints "ERASED name" / "KEPT name" for each, then stops.
 */
public class SystemMonitorRun extends BasicThread
{
	private SystemMonitor m_monitor;
	private final boolean m_stop;
	private final boolean m_dateChange;
	private final long m_start = System.currentTimeMillis();

	SystemMonitorRun(String scenario)
	{
		m_dateChange = "datechange".equals(scenario);
		m_stop = m_dateChange || "stop".equals(scenario);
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
			int status = m_systemBehavior.getSystemRunLevel();
			if(status != last)
			{
				last = status;
				System.out.println("STATE " + status + " t=" + (System.currentTimeMillis() - m_start) + " alive=" + alive());
				if(status == 1 && m_dateChange)
				{
					dateChange();
				}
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

	/** a date-change timer message as the timer sends it, with the date check seeing a new day */
	private void sendDateChange() throws Exception
	{
		Field lastDate = SystemMonitor.class.getDeclaredField("m_lastDate");
		lastDate.setAccessible(true);
		lastDate.set(m_monitor, "19700101");
		MessageContainer timer = new MessageContainer();
		timer.m_messageType = MessageContainer.MSG_TIMEOUT;
		timer.m_detail = SystemState.TIMER_DATE_CHANGE;
		m_monitor.execute(timer);
	}

	private static File file(String dir, String prefix, int daysBack, String suffix) throws IOException
	{
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -daysBack);
		File f = new File(dir, prefix + new SimpleDateFormat("yyyyMMdd").format(day.getTime()) + suffix);
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	private void dateChange()
	{
		try
		{
			sendDateChange();
			SystemBehavior b = SystemBehavior.getInstance();
			int trace = b.getTraceSaveDays();
			int demand = b.getDemandFileSaveDays();
			File[] files = {file(b.getDirectory(0), "Trace", trace + 1, ".txt"), file(b.getDirectory(0), "Trace", trace, ".txt"),
					file(b.getDirectory(3), "demand", demand + 1, "0030.txt"), file(b.getDirectory(3), "demand", demand, "0030.txt")};
			sendDateChange();
			for(File f : files)
			{
				System.out.println((f.exists() ? "KEPT " : "ERASED ") + f.getName());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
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
		SystemMonitorRun thread = new SystemMonitorRun(args[0]);
		thread.initialize(0);
		thread.start();
	}
}
