/*
 * Shared helpers for the alarm tests. useTestDirs and restoreDirs swap entries 2 and 10 of
 * SystemBehavior's directory list. get and set reach private fields by reflection, so tests can
 * replace singleton settings. SmtpListener and DeviceListener each serve a free loopback port from
 * a daemon thread, answer from a script and record what they read in copy-on-write lists, which
 * the test thread reads while the listener writes. decodeJis turns an ISO-2022-JP encoded-word
 * header back into text.
 */
package alarm;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test support: field access to the singletons' settings, a scripted SMTP listener, a device socket. */
final class AlarmTestSupport
{
	private AlarmTestSupport() {}

	/** setting directory (2) and template directory (10) of the tests, under target/ */
	static final java.io.File ETC_DIR = new java.io.File("target/alarm-test/etc").getAbsoluteFile();
	/**
	 * Copy of the directory list taken by useTestDirs. restoreDirs reads it, so it needs a
	 * useTestDirs call first; otherwise the array is still null.
	 */
	private static String[] s_savedDirs;

	/**
	 * Points directories 2 and 10 at target/alarm-test/etc before the log and setting singletons
	 * are first used (unset, they would write "null..." files into the working directory).
	 */
	static synchronized void useTestDirs() throws Exception
	{
		ETC_DIR.mkdirs();
		// The array is changed in place, so SystemBehavior uses the new paths without any setter.
		// The clone keeps the old values for restoreDirs.
		String[] dirs = (String[])get(common.SystemBehavior.getInstance(), "m_directoryList");
		s_savedDirs = dirs.clone();
		dirs[2] = ETC_DIR.getPath() + "/";
		dirs[10] = ETC_DIR.getPath() + "/";
	}

	/** gives back directories that were set before; unset ones keep the test directory */
	static synchronized void restoreDirs() throws Exception
	{
		String[] dirs = (String[])get(common.SystemBehavior.getInstance(), "m_directoryList");
		for (int i : new int[] { 2, 10 })
		{
			if (s_savedDirs[i] != null) dirs[i] = s_savedDirs[i];
		}
	}

	/**
	 * getDeclaredField looks only at the runtime class itself. An inherited or misspelled field
	 * name throws NoSuchFieldException.
	 */
	static Object get(Object target, String name) throws Exception
	{
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	/**
	 * Same lookup rule as get. A primitive field such as m_maxMailCount accepts a boxed value, for
	 * example Integer 5.
	 */
	static void set(Object target, String name, Object value) throws Exception
	{
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}

	static String decodeJis(String b64Word)
	{
		// Everything up to "=?ISO-2022-JP?B?" and from "?=" on is dropped, and the rest is
		// Base64-decoded as ISO-2022-JP. Any text outside the single encoded word is lost.
		String b = b64Word.replaceAll("^.*=\\?ISO-2022-JP\\?B\\?", "").replaceAll("\\?=.*$", "");
		return new String(Base64.getDecoder().decode(b), Charset.forName("ISO-2022-JP"));
	}

	/** A scripted SMTP server: replies are given per command verb; records every line it reads. */
	static final class SmtpListener implements AutoCloseable
	{
		final ServerSocket server;
		/**
		 * Every line read from any client, DATA content included, in the order received.
		 */
		final List<String> lines = new CopyOnWriteArrayList<>();
		/**
		 * One entry per finished DATA section: its lines joined with "\n", without the closing dot
		 * line.
		 */
		final List<String> messages = new CopyOnWriteArrayList<>();
		/**
		 * Reply text per upper-cased four-letter verb, plus the keys GREETING and ".". Tests may
		 * replace entries while the listener runs.
		 */
		final Map<String, String> replies = new ConcurrentHashMap<>();
		/**
		 * When set, connections get no greeting, and all input is read and dropped without an
		 * answer.
		 */
		volatile boolean silent;

		SmtpListener() throws Exception
		{
			server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
			replies.put("GREETING", "220 mail-gw.example ESMTP\r\n");
			replies.put("EHLO", "250-mail-gw.example\r\n250-AUTH PLAIN\r\n250 8BITMIME\r\n");
			replies.put("HELO", "250 mail-gw.example\r\n");
			replies.put("MAIL", "250 2.1.0 sender-ok\r\n");
			replies.put("RCPT", "250 2.1.5 recipient-ok\r\n");
			replies.put("DATA", "354 go-ahead\r\n");
			replies.put(".", "250 2.0.0 queued as AB-12\r\n");
			replies.put("QUIT", "221 bye-bye\r\n");
			Thread t = new Thread(this::serve, "smtp-listener");
			t.setDaemon(true);
			t.start();
		}

		int port()
		{
			return server.getLocalPort();
		}

		private void serve()
		{
			while (!server.isClosed())
			{
				try (Socket s = server.accept())
				{
					// ISO-8859-1 maps each byte to one char, so raw ISO-2022-JP bytes survive in
					// the stored lines and body() can turn them back into bytes.
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
					OutputStream out = s.getOutputStream();
					if (silent)
					{
						// Nothing is recorded or answered, so the client sees only its own read
						// timeout. The loop ends when the client closes.
						while (in.readLine() != null) { }
						continue;
					}
					write(out, replies.get("GREETING"));
					String line;
					StringBuilder data = null;
					while ((line = in.readLine()) != null)
					{
						lines.add(line);
						// A non-null data means the listener is inside a DATA section. Lines are
						// stored without dot-unstuffing, so a body dot sent as ".." is kept as
						// "..".
						if (data != null)
						{
							if (line.equals("."))
							{
								messages.add(data.toString());
								data = null;
								write(out, replies.get("."));
							}
							else
							{
								data.append(line).append("\n");
							}
							continue;
						}
						// Lines shorter than four chars serve whole as the verb, so a lone "."
						// outside data, or an empty line, gets its own entry or the 500 default.
						String verb = line.length() >= 4 ? line.substring(0, 4).toUpperCase() : line;
						String reply = replies.getOrDefault(verb, "500 what\r\n");
						write(out, reply);
						// Collection starts only when the DATA reply begins with 354. A refusal
						// put in its place keeps the listener in command mode.
						if (verb.equals("DATA") && reply.startsWith("354")) data = new StringBuilder();
						// QUIT ends this connection, and the outer loop accepts the next one.
						if (verb.equals("QUIT")) break;
					}
				}
				catch (Exception e)
				{
					// next connection
				}
			}
		}

		private static void write(OutputStream out, String s) throws Exception
		{
			out.write(s.getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}

		/** header value of the first message (e.g. "SUBJECT") */
		String header(int msg, String name)
		{
			for (String l : messages.get(msg).split("\n"))
			{
				// Headers end at the first empty line. The name match ignores case, and the
				// returned value is everything after the colon, spaces included.
				if (l.isEmpty()) break;
				if (l.toUpperCase().startsWith(name.toUpperCase() + ":")) return l.substring(name.length() + 1);
			}
			return null;
		}

		/** body of a message, decoded from ISO-2022-JP */
		String body(int msg)
		{
			String m = messages.get(msg);
			String raw = m.substring(m.indexOf("\n\n") + 2);
			// The stored chars go back to their bytes through ISO-8859-1 and are then decoded as
			// ISO-2022-JP, undoing the per-byte reading in serve.
			return new String(raw.getBytes(StandardCharsets.ISO_8859_1), Charset.forName("ISO-2022-JP"));
		}

		@Override
		public void close() throws Exception
		{
			server.close();
		}
	}

	/** A device socket speaking the patlite byte protocol; records every frame as hex. */
	static final class DeviceListener implements AutoCloseable
	{
		final ServerSocket server;
		final List<String> frames = new CopyOnWriteArrayList<>();
		/**
		 * Value returned after an 'R', replaced by the data byte of each accepted 'W'.
		 */
		volatile int state;
		/**
		 * When set, every 'W' is answered "NAK" and state stays unchanged.
		 */
		volatile boolean nakWrite;

		DeviceListener(int initialState) throws Exception
		{
			state = initialState;
			server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
			Thread t = new Thread(this::serve, "device-listener");
			t.setDaemon(true);
			t.start();
		}

		int port()
		{
			return server.getLocalPort();
		}

		private void serve()
		{
			while (!server.isClosed())
			{
				try (Socket s = server.accept())
				{
					DataInputStream in = new DataInputStream(s.getInputStream());
					OutputStream out = s.getOutputStream();
					int cmd;
					while ((cmd = in.read()) >= 0)
					{
						// The frame length depends on the first byte: 'W' and 'P' carry one more
						// byte, 'T' carries five and any other carries none. For example, 'W' with
						// 0x51 is recorded as "5751".
						int extra = cmd == 'W' || cmd == 'P' ? 1 : cmd == 'T' ? 5 : 0;
						byte[] frame = new byte[1 + extra];
						frame[0] = (byte)cmd;
						// readFully blocks until the extra bytes arrive and throws at end of
						// stream, which ends the connection through the catch.
						in.readFully(frame, 1, extra);
						StringBuilder hex = new StringBuilder();
						for (byte b : frame) hex.append(String.format("%02X", b & 0xFF));
						frames.add(hex.toString());
						byte[] reply;
						// 'R' gets two bytes back, 'R' and the current state. An accepted 'W', 'P'
						// or 'T' gets "ACK", and any other command gets "NAK".
						if (cmd == 'R') reply = new byte[] { 'R', (byte)state };
						else if (cmd == 'W' && nakWrite) reply = "NAK".getBytes(StandardCharsets.US_ASCII);
						else if (cmd == 'W' || cmd == 'P' || cmd == 'T')
						{
							if (cmd == 'W') state = frame[1] & 0xFF;
							reply = "ACK".getBytes(StandardCharsets.US_ASCII);
						}
						else reply = "NAK".getBytes(StandardCharsets.US_ASCII);
						out.write(reply);
						out.flush();
					}
				}
				catch (Exception e)
				{
					// next connection
				}
			}
		}

		/**
		 * Picks the frames whose hex starts with prefix; for example, "57" selects every 'W'
		 * frame.
		 */
		List<String> framesStartingWith(String prefix)
		{
			List<String> r = new ArrayList<>();
			for (String f : frames) if (f.startsWith(prefix)) r.add(f);
			return r;
		}

		@Override
		public void close() throws Exception
		{
			server.close();
		}
	}
}
