/*
 * Runs the HTTP posts against a com.sun HttpServer on a free loopback port. setUp prepares demand
 * data and sensors, sets a MAC address, starts thread 31 through ThreadController and starts a
 * second PostThread on context 33. The handler queues each request's path, Authorization,
 * Content-Type and body into s_got, and answers with s_code and s_reply in MS932. Tests point the
 * post settings at the server, trigger posts by messages or by direct worker calls, and take
 * requests with next. clean resets the reply and the worker's two error counters before each test.
 */
package commandPost;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import common.AlarmEventManager;
import common.DemandDataManager;
import common.MeasurementDataManager;
import common.MessageContainer;
import common.SystemBehavior;
import common.SystemLogManager;
import common.SystemSettingManager;
import common.ThreadContextManager;
import demand.PeriodDemandData;
import demandFile.DemandTestEnv;
import measurementData.MeasurementData;
import systemManager.ThreadController;
import systemSetting.DemandSettingContainer;
import systemSetting.HttpPostSettingContainer;
import systemSetting.UNIBEMSHttpsPostSettingContainer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** The HTTP posts as the program joins them (PostThread 31/33, CommandPostWorker), against an in-test server. */
class CommandPostTest {

	static final Charset MS932 = Charset.forName("MS932");
	static HttpServer s_server;
	/**
	 * The body is kept as ISO-8859-1, so each byte is one char and positions such as charAt(59)
	 * match the sent frame.
	 */
	static final LinkedBlockingQueue<String[]> s_got = new LinkedBlockingQueue<>(); // path, Authorization, Content-Type, body(ISO-8859-1)
	/**
	 * volatile because the handler reads it on the server's threads while tests change it.
	 */
	static volatile int s_code = 200;
	static volatile String s_reply = "result=OK";
	static PostThread s_seg;

	@BeforeAll
	static void setUp() throws Exception {
		DemandTestEnv.setUp();
		DemandTestEnv.sensors();
		SystemBehavior.getInstance().setMacAddress("00:11:22:33:44:55");
		s_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s_server.createContext("/", ex -> {
			// The whole body is read before replying. Passing the byte length makes the reply a
			// fixed-length body.
			byte[] body = ex.getRequestBody().readAllBytes();
			s_got.add(new String[] { ex.getRequestURI().getPath(), ex.getRequestHeaders().getFirst("Authorization"),
					ex.getRequestHeaders().getFirst("Content-Type"), new String(body, StandardCharsets.ISO_8859_1) });
			byte[] out = s_reply.getBytes(MS932);
			ex.sendResponseHeaders(s_code, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		s_server.start();
		new ThreadController().execute(31);
		s_seg = new PostThread();
		s_seg.initialize(33);
		s_seg.start();
	}

	@AfterAll
	static void tearDown() throws Exception {
		HttpPostSettingContainer s = new HttpPostSettingContainer();
		SystemSettingManager.getInstance().setHttpPostSetting(s);
		SystemSettingManager.getInstance().setHttpsPostSetting(new UNIBEMSHttpsPostSettingContainer());
		for (int n : new int[] { 31, 33 }) {
			// Each post thread gets type 0 with detail 2, but only s_seg is joined.
			send(n, 0, 2, null);
		}
		s_seg.join(5000);
		s_server.stop(0);
	}

	@BeforeEach
	void clean() {
		s_got.clear();
		s_code = 200;
		s_reply = "result=OK";
		// Both counters are fields of the worker singleton and last across tests, so they are
		// reset here.
		CommandPostWorker.getInstance().m_error = 0;
		CommandPostWorker.getInstance().m_UNIBEMSError = 0;
	}

	static int port() {
		return s_server.getAddress().getPort();
	}

	static void point(int hour, int min) {
		// Every post kind is switched on, and the first HTTP and SEG addresses point at the
		// in-test server. hour and min set the daily status time.
		HttpPostSettingContainer s = new HttpPostSettingContainer();
		s.m_HTTPAddress[0] = "http://127.0.0.1:" + port() + "/post";
		s.m_SegAddress[0] = "127.0.0.1:" + port();
		s.m_poststatus = s.m_postdemand = s.m_postallnow = s.m_postSeg = 1;
		s.m_poststatus_hour = hour;
		s.m_poststatus_min = min;
		SystemSettingManager.getInstance().setHttpPostSetting(s);
	}

	static void send(int threadNo, int type, int detail, String str1) {
		MessageContainer m = new MessageContainer();
		m.m_messageType = type;
		m.m_detail = detail;
		m.m_detailStr1 = str1;
		ThreadContextManager.getInstance().getContext(threadNo).sendMessage(m);
	}

	static String[] next(int seconds) throws Exception {
		String[] r = s_got.poll(seconds, TimeUnit.SECONDS);
		assertNotNull(r, "no request");
		return r;
	}

	/** the query-string post as the receiver reads it: URL-decode (MS932) the whole body, then split */
	static Map<String, String> query(String[] r) throws Exception {
		// The whole body is URL-decoded first, then split at "&". Each pair is split at its first
		// "=", so a value may itself contain "=".
		String text = URLDecoder.decode(r[3], "MS932");
		assertTrue(text.startsWith("?cmd="), text);
		Map<String, String> kv = new LinkedHashMap<>();
		for (String p : text.substring(1).split("&")) {
			int eq = p.indexOf('=');
			kv.put(p.substring(0, eq), p.substring(eq + 1));
		}
		return kv;
	}

	static String log(int type) throws Exception {
		File f = new File(SystemBehavior.getInstance().getLogFile(type));
		// A missing log file reads as "", so the contains checks fail instead of throwing.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), MS932) : "";
	}

	@Test
	void statusPostAfterSettingChangeAndAtTheConfiguredTime() throws Exception {
		Calendar at = Calendar.getInstance();
		// The target lies 4 s ahead, and DEFAULT_POST_SECOND takes its second, so hour, minute and
		// second all match. For example, now 10:15:58 gives 10:16:02 and second 2.
		at.add(Calendar.SECOND, 4);
		int savedSecond = HttpPostSettingContainer.DEFAULT_POST_SECOND;
		HttpPostSettingContainer.DEFAULT_POST_SECOND = at.get(Calendar.SECOND);
		try {
			point(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
			// Message 114 to thread 31 is expected to post the status at once, before the timed
			// post.
			send(31, 114, 0, null);
			Map<String, String> now = query(next(3));
			assertEquals("POST_STATUS", now.get("cmd"));
			assertEquals("00:11:22:33:44:55", now.get("mac"));
			assertTrue(now.keySet().containsAll(List.of("date", "start", "ip", "port", "ver", "battery", "demandlv", "demandover", "phnconnect")), now.toString());
			String[] timed = next(8);
			// The timed post must not come more than 1 s before the target.
			assertTrue(System.currentTimeMillis() >= at.getTimeInMillis() - 1000);
			assertEquals("POST_STATUS", query(timed).get("cmd"));
			// start-up (run level 1) posts once, from 31 only: SEG_CONTROL (33) is the same class without it
			send(31, 0, 1, null);
			send(33, 0, 1, null);
			assertEquals("POST_STATUS", query(next(3)).get("cmd"));
			// After the two run-level messages only one post is expected; a second one would show
			// up within 2 s.
			assertNull(s_got.poll(2, TimeUnit.SECONDS));
		} finally {
			HttpPostSettingContainer.DEFAULT_POST_SECOND = savedSecond;
		}
	}

	@Test
	void nowDemandAndAllNowCarryTheHeldValues() throws Exception {
		point(17, 40);
		// Sets a held demand with known values and one reading for A1, so that both posts can be
		// checked field by field.
		DemandDataManager.getInstance().initialize();
		DemandSettingContainer ds = DemandDataManager.getInstance().getDemandSetting();
		ds.m_dataID = "D1";
		DemandDataManager.getInstance().setDemandSetting(ds);
		PeriodDemandData pd = new PeriodDemandData();
		pd.m_currentData.m_date = new Date();
		pd.m_currentData.m_nowDemand = 123.45;
		pd.m_currentData.m_nowKW = 246.9;
		DemandDataManager.getInstance().setPeriodDemmandData(pd);
		MeasurementData reading = new MeasurementData();
		reading.m_time = new Date();
		reading.m_value = 12.5;
		reading.m_isError = false;
		MeasurementDataManager.getInstance().setMeasurementData("A1", reading, false);

		CommandPostWorker.getInstance().PostNowDemand();
		Map<String, String> demand = query(next(5));
		assertEquals("POST_NOWDEMAND", demand.get("cmd"));
		assertEquals("D1", demand.get("DATAID"));
		assertEquals(123.45, Double.parseDouble(demand.get("NOWDEMAND")), 1e-9);
		assertEquals(246.9, Double.parseDouble(demand.get("NOWKW")), 1e-9);
		assertTrue(demand.containsKey("KWH30") && demand.containsKey("DEMAND5VAL"), demand.toString());

		CommandPostWorker.getInstance().PostAllNow();
		String all = URLDecoder.decode(next(5)[3], "MS932");
		assertTrue(all.startsWith("?cmd=POST_ALLNOW&mac=00:11:22:33:44:55&num=D1#date0="), all);
		// The A1 record's value 12.5 is expected as "12.5" or "12.50".
		assertTrue(all.matches(".*&num=A1#date0=[^#]+#time0=[^#]+#val0=12\\.50?#date1=.*"), all);
		Thread.sleep(500);                          // the post threads share one error flag: let them end
	}

	@Test
	void savingControlAtAlarmLevel2AndTestSeg() throws Exception {
		point(17, 40);
		for (int n : new int[] { 17, 18 }) {
			// Contexts 17 and 18 are created only when getContext returns null, since earlier
			// tests in the same JVM may have made them.
			if (ThreadContextManager.getInstance().getContext(n) == null) ThreadContextManager.getInstance().createContext(n);
		}
		AlarmEventManager.getInstance().alarmControl(1, "", 0, 1, null, 1, false, false, -1);
		assertNull(s_got.poll(1, TimeUnit.SECONDS), "level 1 posts nothing");
		AlarmEventManager.getInstance().alarmControl(5, "", 0, 0, null, 1, false, false, -1);
		assertNull(s_got.poll(1, TimeUnit.SECONDS), "the end of a capacity over posts nothing");
		AlarmEventManager.getInstance().alarmControl(2, "", 380.0, 1, null, 2, false, false, -1);
		String[] off = next(5);
		assertEquals("/set.cgi", off[0]);
		// Byte 59 is the last byte of the 60-byte frame. Alarm level 2 is expected to give 0x31,
		// and the test message with m_boolean1 true gives 0x30.
		assertEquals(0x31, off[3].charAt(59));
		// Bytes 24 to 53 hold the device ID, ended by a zero. Alarm posts use the default ID, and
		// the test post uses m_detailStr2.
		assertTrue(off[3].substring(24, 54).startsWith(PostSegThread.DEFAULT_deviceID + "\0"));

		MessageContainer test = new MessageContainer();
		test.m_messageType = 115;
		test.m_detailStr1 = "127.0.0.1:" + port();
		test.m_detailStr2 = "DEV-7";
		test.m_boolean1 = true;
		ThreadContextManager.getInstance().getContext(33).sendMessage(test);
		String[] on = next(5);
		assertEquals("/set.cgi", on[0]);
		assertEquals(0x30, on[3].charAt(59));
		assertTrue(on[3].substring(24, 54).startsWith("DEV-7\0"));
		Thread.sleep(300);
		// The short sleep lets the SEG post thread finish before its error counter is read.
		assertEquals(0, CommandPostWorker.getInstance().m_error, "a 200 OK reply is no SEG error");
	}

	static File csv(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes(MS932));
		return f;
	}

	static void unibems(int retries) {
		UNIBEMSHttpsPostSettingContainer u = new UNIBEMSHttpsPostSettingContainer();
		// The http scheme with the test port sends this HTTPS-setting post to the in-test server.
		u.m_address = "http://127.0.0.1";
		u.m_HTTPSPort = port();
		u.m_user = "snc";
		u.m_password = "pw";
		u.m_retryTimes = retries;
		u.m_retryInterval = 1;
		SystemSettingManager.getInstance().setHttpsPostSetting(u);
	}

	@Test
	void unibemsCsvUploadsAndMovesTheFile(@TempDir File dir) throws Exception {
		unibems(0);
		s_reply = "Status=OK\r\nData=\r\nErrormsg=";
		File energy = csv(dir, "toko_e_250312103500.csv", "a,b\r\n1,2\r\n");
		send(31, 116, 0, energy.getPath());
		String[] r = next(5);
		assertEquals("/bems-api/energy/", r[0]);
		// The Authorization header is Basic with the Base64 of "user:password".
		assertEquals("Basic " + Base64.getEncoder().encodeToString("snc:pw".getBytes()), r[1]);
		assertTrue(r[3].contains("filename=\"toko_e_250312103500.csv\""));
		File control = csv(dir, "toko_c_250312103600.csv", "c\r\n");
		send(31, 117, 0, control.getPath());
		assertEquals("/bems-api/controlHistory/", next(5)[0]);
		Thread.sleep(500);
		// After each upload the file is moved into a subfolder named 12 beside it. The energy file
		// is gone from its first place.
		assertFalse(energy.exists());
		assertTrue(new File(dir, "12/toko_e_250312103500.csv").exists());
		assertTrue(new File(dir, "12/toko_c_250312103600.csv").exists());
		assertEquals(0, CommandPostWorker.getInstance().m_UNIBEMSError);
		// a control without a changed channel sends no CSV path (""): nothing is posted, no error
		send(31, 117, 0, "");
		assertNull(s_got.poll(1, TimeUnit.SECONDS));
		assertEquals(0, CommandPostWorker.getInstance().m_UNIBEMSError);
	}

	@Test
	void ngOrDownIsLoggedAndUnibemsIsRetried(@TempDir File dir) throws Exception {
		point(17, 40);
		// A result=NG reply counts as one error, and the reply text is written to the post log.
		s_reply = "result=NG\r\nmsg=busy";
		CommandPostWorker.getInstance().PostStatus();
		next(5);
		Thread.sleep(500);
		assertEquals(1, CommandPostWorker.getInstance().m_error);
		assertTrue(log(SystemLogManager.LOG_POST).contains("result=NG"));

		unibems(1);
		s_reply = "Status=NG\r\nData=\r\nErrormsg=bad+csv";
		send(31, 116, 0, csv(dir, "toko_e_250312110000.csv", "x\r\n").getPath());
		next(5);
		// With m_retryTimes 1 the NG reply causes exactly one more request.
		next(5);                                    // one retry after 1 s
		Thread.sleep(500);
		assertEquals(1, CommandPostWorker.getInstance().m_UNIBEMSError);
		// The error text arrives as "bad+csv" and is expected in the log as "bad csv", so it is
		// URL-decoded before logging.
		assertTrue(log(SystemLogManager.LOG_UNIBEMS).contains("bad csv"));

		CommandPostWorker.getInstance().m_error = 0;
		int down;
		// The port was bound and then closed, so it has no listener. run() is called on this
		// thread, so the counter is set by the time it returns.
		try (java.net.ServerSocket free = new java.net.ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			down = free.getLocalPort();
		}
		new PostStatusThread(new URL("http://127.0.0.1:" + down + "/post")).run();
		assertEquals(1, CommandPostWorker.getInstance().m_error);
		assertTrue(log(SystemLogManager.LOG_POST).contains("127.0.0.1:" + down));

		CommandPostWorker.getInstance().m_error = 0;
		// A 500 status counts as a SEG error, and the code appears in the SEG log.
		s_code = 500;
		new PostSegThread(new URL("http://127.0.0.1:" + port() + "/set.cgi"), null, false).run();
		assertEquals(1, CommandPostWorker.getInstance().m_error);
		assertTrue(log(SystemLogManager.LOG_SEG).contains("500"));
	}

	// ---- request-building rules ----

	@Test
	void queryStringIsUrlEncodedAsMs932AndLineOneIsTheResult() throws Exception {
		s_reply = "result=OK\r\ncmd=X\r\nmore";
		CommandURL url = new CommandURL(new URL("http://127.0.0.1:" + port() + "/p"));
		// SendCommand URL-encodes the whole query as MS932, "?", "=" and "&" included. The two
		// kanji become four escapes and "#" becomes %23. It returns the full reply, while
		// GetLastResponseCode holds only its first line.
		String res = url.SendCommand("?cmd=X&name=電力#1");
		assertEquals("result=OK\r\ncmd=X\r\nmore", res);
		assertEquals("result=OK", url.GetLastResponseCode());
		assertEquals("%3Fcmd%3DX%26name%3D%93%64%97%CD%231", next(1)[3]);
	}

	@Test
	void segFrameBytes() throws Exception {
		byte[] b = new PostSegThread(new URL("http://127.0.0.1/set.cgi"), "AB", true).makeMessageStrPostSeg();
		// The frame is 60 bytes: a fixed 19-byte head, then the field starting at 19 with the ID
		// at 24, then a 6-byte tail ending in 0x30 when the flag is true.
		assertEquals(60, b.length);
		assertArrayEquals(PostSegThread.CODE19_PANA, Arrays.copyOf(b, 19));
		assertArrayEquals(new byte[] { 0, 39, 1, 2, (byte) 0xA4, 'A', 'B', 0 }, Arrays.copyOfRange(b, 19, 27));
		assertArrayEquals(new byte[] { 5, 0x61, 0x01, (byte) 0x80, 0x01, 0x30 }, Arrays.copyOfRange(b, 54, 60));
		CommandURL url = new CommandURL(new URL("http://127.0.0.1:" + port() + "/set.cgi"));
		// For a byte post, SendCommand returns the HTTP status line instead of the body.
		assertEquals("HTTP/1.1 200 OK", url.SendCommand(b));
		assertEquals("HTTP/1.1 200 OK", url.GetLastResponseCode());
		assertEquals(new String(b, StandardCharsets.ISO_8859_1), next(1)[3]);
	}

	@Test
	void multipartBodyIsOneCsvFilePartInUtf8(@TempDir File dir) throws Exception {
		s_reply = "Status=OK";
		CommandURL url = new CommandURL(new URL("http://127.0.0.1:" + port() + "/bems-api/energy/"));
		// The reply body comes back with CRLF after each line. In the file part a bare "\n"
		// becomes CRLF and a CRLF is added at the end. The part is named csvFile and written as
		// UTF-8.
		assertEquals("Status=OK\r\n", url.postCSVFile(csv(dir, "m.csv", "名前,1\n2"), "bnd", "u", "p", ""));
		String[] r = next(1);
		assertEquals("multipart/form-data;charset=UTF-8;boundary=bnd", r[2]);
		assertEquals("--bnd\r\nContent-Disposition: form-data; name=\"csvFile\"; filename=\"m.csv\"\r\n"
				+ "Content-Type: application/vnd.ms-excel\r\n\r\n名前,1\r\n2\r\n--bnd--",
				new String(r[3].getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
	}
}
