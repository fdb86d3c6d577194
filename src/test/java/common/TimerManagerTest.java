package common;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * TimerManager: timers are keyed by the caller's context and id, and deliver
 * MessageContainer type 999 / m_detail = id to that context.
 */
class TimerManagerTest
{
	private final TimerManager m_timerManager = TimerManager.getInstance();

	/** a thread that only holds a context (not started by the controller) */
	private static class CallerThread extends BasicThread
	{
		private final Runnable m_body;

		CallerThread(Runnable body)
		{
			m_body = body;
		}

		protected boolean initializeThread()
		{
			return true;
		}

		public void run()
		{
			m_body.run();
		}
	}

	/** context of a non-resident thread number: the factory builds no thread for it */
	private static ThreadContext attach(int threadNo, BasicThread thread)
	{
		ThreadContext context = ThreadContextManager.getInstance().createContext(threadNo);
		context.setThread(thread);
		thread.m_myContext = context;
		return context;
	}

	private static MessageContainer next(ThreadContext context, long waitMs)
	{
		long end = System.currentTimeMillis() + waitMs;
		while(System.currentTimeMillis() < end)
		{
			MessageContainer message = context.receiveMessage();
			if(message != null)
			{
				return message;
			}
		}
		return null;
	}

	@Test
	void oneShotGoesOnlyToTheCallersContextAndDeleteIsPerContext() throws Exception
	{
		// both threads use id 7; the second deletes its own timer again
		CallerThread setter = new CallerThread(() -> m_timerManager.setTimer(7, 1));
		CallerThread setAndDelete = new CallerThread(() -> {
			m_timerManager.setTimer(7, 1);
			m_timerManager.deleteTimer(7);
		});
		ThreadContext setterContext = attach(12, setter);
		ThreadContext deleterContext = attach(13, setAndDelete);
		setter.start();
		setAndDelete.start();
		setter.join();
		setAndDelete.join();

		MessageContainer message = next(setterContext, 3000);
		assertNotNull(message);
		assertEquals(999, message.m_messageType);
		assertEquals(7, message.m_detail);
		// one-shot: nothing more; the deleted timer never fires
		assertNull(next(setterContext, 1500));
		assertNull(deleterContext.receiveMessage());
	}

	@Test
	void repeatingTimerFiresUntilDeleted()
	{
		ThreadContext context = attach(11, new CallerThread(() -> { }));
		m_timerManager.setTimer(context, 4, 200, 200);
		assertEquals(4, next(context, 2000).m_detail);
		assertEquals(4, next(context, 2000).m_detail);
		m_timerManager.deleteTimer(context, 4);
		// drain a delivery that was already on its way
		next(context, 300);
		assertNull(next(context, 1200));
	}

	@Test
	void settingTheSameIdAgainReplacesTheTimer()
	{
		ThreadContext context = attach(10, new CallerThread(() -> { }));
		m_timerManager.setTimer(context, 1, 300, 0);
		m_timerManager.setTimer(context, 1, 1500, 0);
		long start = System.currentTimeMillis();
		MessageContainer message = next(context, 3000);
		assertNotNull(message);
		assertTrue(System.currentTimeMillis() - start >= 1000, "the first setting was replaced");
		assertNull(next(context, 1000));
	}
}
