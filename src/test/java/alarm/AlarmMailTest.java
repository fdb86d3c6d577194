/*
 * Tests the alarm mail path from end to end. An alarm raised through AlarmEventManager reaches
 * AlarmMailSenderThread, which mails it to the in-test SmtpListener. setUp moves the setting
 * directories, deletes any mailsetting.ini in the test directory and sets the behaviour's
 * m_maxMailCount to 5 by reflection. tearDown writes back the count, the directories and the mail
 * settings. A second test runs one MailClientThread against a closed port and reads, through a
 * Probe on context 18, the reply that thread posts. A third test calls AlarmMailFormatSetting
 * directly.
 */
package alarm;

import static org.junit.jupiter.api.Assertions.*;

import common.AlarmEventManager;
import common.BasicThread;
import common.MessageContainer;
import common.SystemBehavior;
import common.SystemSettingManager;
import common.ThreadContext;
import common.ThreadContextManager;

import java.net.ServerSocket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import systemSetting.MailSendSettingContainer;

/** Alarm mail: demand alarm to SMTP, the mail-client thread's report, the mail format. */
class AlarmMailTest
{
	/**
	 * Holds the value of m_maxMailCount found before the tests. tearDown writes it back into the
	 * SystemBehavior singleton, so later test classes see the original cap.
	 */
	static int savedMaxMail;
	static MailSendSettingContainer savedMail;

	@BeforeAll
	static void setUp() throws Exception
	{
		AlarmTestSupport.useTestDirs();
		new java.io.File(AlarmTestSupport.ETC_DIR, "mailsetting.ini").delete();
		SystemBehavior behavior = SystemBehavior.getInstance();
		savedMaxMail = (Integer)AlarmTestSupport.get(behavior, "m_maxMailCount");
		AlarmTestSupport.set(behavior, "m_maxMailCount", 5);
		savedMail = SystemSettingManager.getInstance().getMailSendSetting();
	}

	@AfterAll
	static void tearDown() throws Exception
	{
		AlarmTestSupport.restoreDirs();
		SystemBehavior behavior = SystemBehavior.getInstance();
		AlarmTestSupport.set(behavior, "m_maxMailCount", savedMaxMail);
		mailSetting().set(savedMail);
	}

	/**
	 * Reads the private m_mailSendSetting field itself, so the tests change the public fields of
	 * the very instance the manager holds.
	 */
	static MailSendSettingContainer mailSetting() throws Exception
	{
		return (MailSendSettingContainer)AlarmTestSupport.get(SystemSettingManager.getInstance(), "m_mailSendSetting");
	}

	@Test
	void demandAlarmSendsTheAlarmMail() throws Exception
	{
		// Each test opens its own listener on a free loopback port. Closing it when the try ends
		// stops the accept loop.
		try (AlarmTestSupport.SmtpListener smtp = new AlarmTestSupport.SmtpListener())
		{
			MailSendSettingContainer mail = mailSetting();
			mail.m_SMTPAddress = "127.0.0.1";
			mail.m_SMTPPort = smtp.port();
			mail.m_from = "ecoweb@example.com";
			mail.m_needAuthenticate = false;
			mail.m_userName = "";
			mail.m_password = "";
			// Only two of the five recipient slots are filled. The asserts expect an RCPT line for
			// each filled slot only, and a TO header that joins the two with a comma.
			mail.m_sendTo = new String[] { "ops@example.com", "", "boss@example.com", "", "" };

			AlarmEventManager manager = AlarmEventManager.getInstance();
			manager.initialize();   // writes the default mail format into directory 2
			ThreadContextManager.getInstance().createContext(17);
			AlarmMailSenderThread sender = new AlarmMailSenderThread();
			sender.initialize(18);
			sender.start();
			try
			{
				// emergency level (3), level went up (1), 420 kW
				manager.alarmControl(3, "", 420.0, 1, null, 3, false, false, -1);
				// waitFor polls every 50 ms, so the checks start once the listener has stored the
				// finished message, or fail after 15 s.
				waitFor(() -> smtp.messages.size() == 1, 15000);

				assertTrue(smtp.lines.contains("MAIL FROM:<ecoweb@example.com>"), smtp.lines.toString());
				assertTrue(smtp.lines.contains("RCPT TO:<ops@example.com>"));
				assertTrue(smtp.lines.contains("RCPT TO:<boss@example.com>"));
				assertEquals("ops@example.com,boss@example.com", smtp.header(0, "TO"));
				assertTrue(AlarmTestSupport.decodeJis(smtp.header(0, "SUBJECT")).endsWith("デマンド予測 緊急レベル"));
				String body = smtp.body(0);
				assertTrue(body.startsWith("デマンド予測が緊急レベルをオーバーしています。"), body);
				assertTrue(body.contains("420"), body);

				// status 2 without a rise (changeStatus 0) is not mailed; the test mail (9) always is
				manager.alarmControl(2, "", 380.0, 0, null, 2, false, false, -1);
				manager.alarmControl(9, "", 0, -1, null, 0, false, false, -1);
				waitFor(() -> smtp.messages.size() == 2, 15000);
				// The extra 500 ms lets any mail from the status 2 call arrive too. The count of
				// exactly two then shows that it was not sent.
				Thread.sleep(500);
				assertEquals(2, smtp.messages.size());
				assertEquals("test", AlarmTestSupport.decodeJis(smtp.header(1, "SUBJECT")).replaceAll("^\\[.*\\] ", ""));
			}
			finally
			{
				// The finally block sends a message of type 82 to context 18 and joins for up to 5
				// s, so the sender is told to stop even when an assert fails.
				MessageContainer exit = new MessageContainer();
				exit.m_messageType = 82;
				ThreadContextManager.getInstance().getContext(18).sendMessage(exit);
				sender.join(5000);
			}
		}
	}

	@Test
	void mailClientThreadReportsItsSlotAlsoWhenTheServerIsDown() throws Exception
	{
		// The Probe takes context 18. What MailClientThread posts there therefore stays queued for
		// receiveMessage.
		Probe probe = new Probe();
		probe.initialize(18);
		ThreadContext senderContext = ThreadContextManager.getInstance().getContext(18);

		int closedPort;
		// A port that was bound and then closed has no listener, so the client's connect fails.
		try (ServerSocket s = new ServerSocket(0)) { closedPort = s.getLocalPort(); }
		SmtpMailClient client = new SmtpMailClient();
		client.setSmtpServerAddress("127.0.0.1");
		client.setSmtpServerPort(closedPort);
		client.setToAddress("ops@example.com");
		client.setData("x");
		MailClientContext info = new MailClientContext();
		info.initialize();
		info.setClientNo(2);
		info.setSmtpMailClient(client);

		MailClientThread thread = new MailClientThread();
		thread.setMailInfo(info);
		thread.initialize(21);
		thread.start();
		thread.join(15000);

		// The test expects type 91 with the client number 2 as detail, and the mail thread's
		// context at RUN_STATUS_END, even though sending failed.
		MessageContainer reply = senderContext.receiveMessage();
		assertNotNull(reply);
		assertEquals(91, reply.m_messageType);
		assertEquals(2, reply.m_detail);
		assertEquals(ThreadContext.RUN_STATUS_END, ThreadContextManager.getInstance().getContext(21).getRunStatus());
	}

	@Test
	void mailFormatFollowsTheAlarmKind()
	{
		AlarmMailFormatSetting format = new AlarmMailFormatSetting();
		format.initialize();
		assertEquals("デマンド予測 危険レベル", format.getMailSubject(2));
		assertEquals("デマンド予測 契約容量オーバー", format.getMailSubject(4));
		// Kind 1 is expected to have an empty subject, while kinds 2 and 4 have fixed texts.
		assertEquals("", format.getMailSubject(1));
		String test = format.getMailBody(9, "", 0, new MessageContainer());
		assertEquals("エコ.Webよりテストメールを送信します。\r\n", test);
		// For kind 4 only the fixed opening and the date label are checked, because the date
		// itself changes from run to run.
		String over = format.getMailBody(4, "", 512.5, new AlarmMailSenderMessageContainer());
		assertTrue(over.startsWith("デマンド実測値が契約容量をオーバーしました。\r\n確認してください。"), over);
		assertTrue(over.contains("日時："), over);
	}

	/**
	 * Polls cond every 50 ms until it holds or ms pass, then asserts it once more, so a timeout
	 * fails with "timed out" instead of returning quietly. With ms 15000 that is at most about 300
	 * polls.
	 */
	static void waitFor(java.util.function.BooleanSupplier cond, long ms) throws InterruptedException
	{
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(50);
		assertTrue(cond.getAsBoolean(), "timed out");
	}

	/** stands in the place of the sender thread (ctx 18) to read what it is sent */
	static class Probe extends BasicThread
	{
		/**
		 * Returning true with an empty run lets the probe own its context without taking messages
		 * off it.
		 */
		protected boolean initializeThread() { return true; }
		public void run() { }
	}
}
