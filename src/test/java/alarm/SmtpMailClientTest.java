/*
 * Drives SmtpMailClient.sendMail against SmtpListener with scripted replies. The cases are a
 * multi-line greeting, dot-stuffing of body lines, refusals at end of data, at DATA and at both
 * EHLO and HELO, and a server that never answers. client builds a sender with two recipients and a
 * chosen socket timeout.
 */
package alarm;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The SMTP dialogue of SmtpMailClient. */
class SmtpMailClientTest
{
	@BeforeAll
	static void dirs() throws Exception
	{
		AlarmTestSupport.useTestDirs();
	}

	@AfterAll
	static void restore() throws Exception
	{
		AlarmTestSupport.restoreDirs();
	}

	private static SmtpMailClient client(int port, int timeoutMs)
	{
		SmtpMailClient c = new SmtpMailClient();
		c.setSmtpServerAddress("127.0.0.1");
		c.setSmtpServerPort(port);
		c.setSocketTimeOut(timeoutMs);
		c.setMyAddress("ecoweb@example.com");
		c.setNickName("eco");
		c.setToAddress("a@example.com,b@example.com");
		c.setSubject("subject");
		c.setData("body");
		return c;
	}

	@Test
	void multiLineRepliesAndDashesInFinalLines() throws Exception
	{
		try (AlarmTestSupport.SmtpListener smtp = new AlarmTestSupport.SmtpListener())
		{
			// "220-" marks a continuation line and "220 " the final one. Finishing within the 3 s
			// timeout shows that the client stopped reading at the final line.
			smtp.replies.put("GREETING", "220-mail-gw.example ESMTP\r\n220 ready\r\n");
			long start = System.currentTimeMillis();
			assertTrue(client(smtp.port(), 3000).sendMail());
			assertTrue(System.currentTimeMillis() - start < 3000, "a reply was waited for past its end");
			// The listener records client lines only, so the greeting is not in the list and EHLO
			// comes first.
			assertEquals("EHLO 127.0.0.1", smtp.lines.get(0));
			assertEquals("MAIL FROM:<ecoweb@example.com>", smtp.lines.get(1));
			assertEquals("RCPT TO:<a@example.com>", smtp.lines.get(2));
			assertEquals("RCPT TO:<b@example.com>", smtp.lines.get(3));
			assertEquals(1, smtp.messages.size());
			assertEquals("QUIT", smtp.lines.get(smtp.lines.size() - 1));
		}
	}

	@Test
	void aBodyLineOfADotDoesNotEndTheMessage() throws Exception
	{
		try (AlarmTestSupport.SmtpListener smtp = new AlarmTestSupport.SmtpListener())
		{
			SmtpMailClient c = client(smtp.port(), 3000);
			c.setData("first\r\n.\r\nlast");
			assertTrue(c.sendMail());
			assertEquals(1, smtp.messages.size());
			// A body line holding a single dot is sent doubled. The listener stores it as "..",
			// and the message ends only at the real terminator.
			assertTrue(smtp.messages.get(0).contains("\nfirst\n..\nlast\n"), smtp.messages.get(0));
		}
	}

	@Test
	void refusalsMakeTheSendFail() throws Exception
	{
		try (AlarmTestSupport.SmtpListener smtp = new AlarmTestSupport.SmtpListener())
		{
			smtp.replies.put(".", "554 5.7.1 message-rejected\r\n");
			assertFalse(client(smtp.port(), 3000).sendMail());

			// Refusals are added on top of the earlier ones, so each later call fails one step
			// sooner.
			smtp.replies.put("DATA", "554 no-data\r\n");
			assertFalse(client(smtp.port(), 3000).sendMail());

			smtp.replies.put("EHLO", "502 not-implemented\r\n");
			smtp.replies.put("HELO", "550 go-away\r\n");
			assertFalse(client(smtp.port(), 3000).sendMail());
			// After EHLO is refused, the client is expected to try HELO before it gives up.
			assertTrue(smtp.lines.contains("HELO 127.0.0.1"));
		}
	}

	@Test
	void serverThatDoesNotAnswerIsAnError() throws Exception
	{
		try (AlarmTestSupport.SmtpListener smtp = new AlarmTestSupport.SmtpListener())
		{
			smtp.silent = true;
			long start = System.currentTimeMillis();
			// With a 500 ms socket timeout against the silent listener, sendMail is expected to
			// return false well within 5 s.
			assertFalse(client(smtp.port(), 500).sendMail());
			assertTrue(System.currentTimeMillis() - start < 5000);
		}
	}
}
