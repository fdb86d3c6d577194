/*
 * Runs the external-process jobs end to end. A child JVM runs fenlaVik.ExternalProcessServer on a
 * free port with a PATH of stub commands whose calls are recorded under state/commands.log. This
 * JVM runs threads 29 and 30 and a command listener on context 4. Tests put MessageContainers on
 * context queues, then poll the command log, the state files, the HTML logs or a reply queue until
 * the expected text appears. start saves the port and the network, password and time-sync
 * settings; stop restores them, ends the child and deletes the temp tree.
 */
package elvaLin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import common.BasicThread;
import common.MessageContainer;
import common.SystemBehavior;
import common.SystemSettingManager;
import common.ThreadContext;
import common.ThreadContextManager;
import server.CommandListenerThread;
import server.CommandTestEnv;
import systemSetting.NetworkSettingContainer;
import systemSetting.PasswordSettingContainer;
import systemSetting.TimeSyncSettingContainer;

/**
 * The external-process jobs through the program's own classes: ElvaLinThread (29),
 * SystemSyncThread (30) and ExternalProcessCommunicator in this JVM, and the service main
 * fenlaVik.ExternalProcessServer started in a child JVM on a free port, whose PATH holds ONLY the
 * OS stand-ins of stubs/os/bin (an unstubbed command cannot start). No request that writes /etc or
 * runs an absolute path (SET_NETWORK, INC1 SET_CMD_PORT/REBOOT) is sent to it: SET_NETWORK is
 * followed only up to the message to thread 29 (its full run is the namespace run of start.sh).
 */
class ExternalProcessTest {

	/**
	 * Resolved against the working directory, so the tests have to run from the folder that holds
	 * stubs/os.
	 */
	static final Path STUBS = Paths.get("stubs/os").toAbsolutePath();
	/**
	 * Temp root of the child: its ini file, the jetty, set and net folders, server.xml,
	 * service.log and the stub state folder.
	 */
	static Path dir;
	static File envDir;
	static Process service;
	/**
	 * Port the child listens on; SystemBehavior's external-process port is pointed at it during
	 * the tests.
	 */
	static int port;
	/**
	 * SystemBehavior's port before this class ran, put back in stop.
	 */
	static int savedPort;
	static NetworkSettingContainer savedNet;
	static PasswordSettingContainer savedPass;
	static TimeSyncSettingContainer savedTime;

	@BeforeAll
	static void start() throws Exception {
		// CommandTestEnv prepares the program's directories and logs; its root is kept so logs()
		// can read the HTML logs.
		envDir = CommandTestEnv.setUp();
		dir = Files.createTempDirectory("exproc");
		port = freePort();
		Files.createDirectories(dir.resolve("jetty"));
		Files.createDirectories(dir.resolve("set"));
		Files.createDirectories(dir.resolve("net"));
		Files.copy(STUBS.resolve("etc/web/realm.properties"), dir.resolve("jetty/realm.properties"));
		Files.copy(STUBS.resolve("etc/web/jetty_param.csv"), dir.resolve("jetty/jetty_param.csv"));
		Files.copy(STUBS.resolve("etc/web/server.xml"), dir.resolve("server.xml"));
		// The ini uses CRLF line ends. It points the service's settings, jetty, network and
		// web-server files at this temp root, so server.xml and jetty/realm.properties read later
		// are the copies made here, and the restart command is the stub init script.
		Files.writeString(dir.resolve("ecoweb.ini"), "[INC]\r\niNCType=2\r\n"
				+ "[EXTERNAL_PROCESS]\r\nPort=" + port + "\r\n[TRACE]\r\nLevel=1\r\n"
				+ "[DIRECTORY]\r\nSetting=" + dir + "/set/\r\nJettyConfig=" + dir + "/jetty/\r\n"
				+ "NetworkConfig=" + dir + "/net/\r\nInc2NetworkConfig=" + dir + "/net/\r\n"
				+ "[WEBSERVER]\r\nWebServerConf=" + dir + "/server.xml\r\n"
				+ "WebServerRestartCmd=" + STUBS + "/etc/init.d/tomcat restart\r\n");
		// Fails early, naming the command, when a stub is not executable, instead of a timeout
		// later.
		for (String c : new String[] {"ifconfig", "arping", "ntpdate", "hwclock", "date", "reboot"}) {
			assertTrue(Files.isExecutable(STUBS.resolve("bin/" + c)), "stand-in missing: " + c);
		}
		// The main classes' location plus this JVM's class path let the child load the service and
		// its dependencies; the locale flags set its default language and country.
		String mainClasses = Paths.get(fenlaVik.ExternalProcessServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		ProcessBuilder pb = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Duser.language=en", "-Duser.country=US", "-cp", mainClasses + File.pathSeparator + System.getProperty("java.class.path"),
				"fenlaVik.ExternalProcessServer", "-inc2");
		pb.directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("service.log").toFile());
		// PATH holds only the stub bin folder. OS_STUB_STATE sends the stub records to dir/state,
		// which commands() and the state/net check read.
		pb.environment().put("PATH", STUBS.resolve("bin").toString());
		pb.environment().put("OS_STUB_HOME", STUBS.toString());
		pb.environment().put("OS_STUB_STATE", dir.resolve("state").toString());
		pb.environment().put("LANG", "C.UTF-8");
		service = pb.start();
		// Polls for up to 20 s; the first successful connect means the child's server socket is
		// open.
		assertTrue(waitFor(() -> canConnect(port), 20000), "service did not start");

		SystemBehavior sb = SystemBehavior.getInstance();
		savedPort = sb.getExternalProcessPort();
		// Threads in this JVM read the port from SystemBehavior, so it is pointed at the child.
		CommandTestEnv.setInt(sb, "m_externalProcessPort", port);
		SystemSettingManager ssm = SystemSettingManager.getInstance();
		savedNet = ssm.getNetworkSetting();
		savedPass = ssm.getPasswordSetting();
		savedTime = ssm.getTimeSyncSetting();
	}

	@AfterAll
	static void stop() throws Exception {
		// Destroys the child and waits for it to end before the port setting is restored and its
		// directory deleted.
		service.destroy();
		service.waitFor();
		CommandTestEnv.setInt(SystemBehavior.getInstance(), "m_externalProcessPort", savedPort);
		SystemSettingManager ssm = SystemSettingManager.getInstance();
		ssm.setNetworkSetting(savedNet);
		ssm.setPasswordSetting(savedPass);
		ssm.setTimeSyncSetting(savedTime);
		// Reverse order deletes each file before the folder that holds it.
		try (java.util.stream.Stream<Path> files = Files.walk(dir)) {
			files.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	// ---- the MAC address fetched at start, as GET_MAC returns it
	@Test
	void macAddressIsFetchedFromTheService() throws Exception {
		ElvaLinThread elvaLin = startThread(new ElvaLinThread(), 29);
		try {
			// Cleared first, so the wait can pass only after the fetched value is stored.
			SystemBehavior.getInstance().setMacAddress("");
			request(1, -1, null);
			assertTrue(waitFor(() -> "02:00:00:00:10:01".equals(SystemBehavior.getInstance().getMacAddress()), 10000));
			// The child records the ifconfig eth0 call it ran to get the address.
			assertTrue(commands().contains("ifconfig eth0"));
		} finally {
			stopThread(elvaLin);
		}
	}

	// ---- MTU, command port and passwords reach the service; settings and files change
	@Test
	void settingsReachTheServiceAndChangeSettingsAndFiles() throws Exception {
		// Context 30 only collects replies here; no SystemSyncThread runs in this test, so
		// type-131 replies stay queued for await.
		ThreadContext replies = CommandTestEnv.bind(30);
		ElvaLinThread elvaLin = startThread(new ElvaLinThread(), 29);
		try {
			SystemSettingManager ssm = SystemSettingManager.getInstance();
			NetworkSettingContainer net = ssm.getNetworkSetting();
			// The web port goes into the stored setting. MTU, command port and passwords go into
			// the temporary settings, which requests 7, 8 and 9 then apply.
			net.m_webPortNo = 8081;
			ssm.setNetworkSetting(net);
			NetworkSettingContainer temp = ssm.getNetworkSetting();
			temp.m_MTU = 1400;
			temp.m_commandPortNo = 10005;
			ssm.setTempNetworkSetting(temp);
			PasswordSettingContainer pass = ssm.getPasswordSetting();
			pass.m_adminPassword = "adm9";
			pass.m_guestPassword = "gst9";
			ssm.setTempPasswordSetting(pass);

			request(7, 30, null);
			MessageContainer m = CommandTestEnv.await(replies, 131);
			// After each request, m_detail2 is 1 and the stored setting holds the temporary value;
			// for the MTU, the child's state/net file shows it too.
			assertEquals(1, m.m_detail2);
			assertEquals(1400, ssm.getNetworkSetting().m_MTU);
			assertTrue(Files.readString(dir.resolve("state/net")).contains("mtu=1400"));

			request(8, 30, null);
			assertEquals(1, CommandTestEnv.await(replies, 131).m_detail2);
			assertEquals(10005, ssm.getNetworkSetting().m_commandPortNo);
			// server.xml is rewritten with the stored web port 8081, and the stub tomcat restart
			// is run.
			assertTrue(Files.readString(dir.resolve("server.xml")).contains("<Connector port=\"8081\""));

			request(9, 30, null);
			assertEquals(1, CommandTestEnv.await(replies, 131).m_detail2);
			assertEquals("adm9", ssm.getPasswordSetting().m_adminPassword);
			String realm = Files.readString(dir.resolve("jetty/realm.properties"));
			assertTrue(realm.startsWith("# Stand-in") && realm.contains("administrator: adm9, admin")
					&& realm.contains("guest: gst9, guest"), realm);
			String trace = Files.readString(dir.resolve("service.log"));
			// The child's output must not contain either new password.
			assertFalse(trace.contains("adm9") || trace.contains("gst9"), trace);

			String log = commands();
			assertTrue(log.contains("ifconfig eth0 mtu 1400"), log);
			assertTrue(log.contains("tomcat restart"), log);
		} finally {
			stopThread(elvaLin);
		}
	}

	// ---- SET_NETWORK: the duplicate check, and the service not answering
	@Test
	void setNetworkChecksDuplicatesAndRepliesNgWhenTheServiceIsDown() throws Exception {
		ThreadContext elvaLin = CommandTestEnv.bind(29);   // never a real thread here: see the class note
		int cmdPort = freePort();
		// The listener reads its port from the private network setting object, so that object is
		// changed in place to a free port before the listener starts.
		NetworkSettingContainer net = (NetworkSettingContainer) CommandTestEnv.get(SystemSettingManager.getInstance(), "m_networkSetting");
		net.m_commandPortNo = cmdPort;
		ThreadContextManager.getInstance().createContext(4);
		CommandListenerThread listener = new CommandListenerThread();
		listener.initialize(4);
		listener.start();
		try {
			// Waits for context 4 to report run status 3, then pauses briefly before the first
			// connect.
			assertTrue(waitFor(() -> ThreadContextManager.getInstance().getContext(4).getRunStatus() == 3, 5000));
			Thread.sleep(300);
			String base = "?cmd=SET_NETWORK&mask=255.255.255.0&gw=192.0.2.1&dns=192.0.2.1&dhcp=0&ip=";
			assertTrue(send(cmdPort, base + "192.0.2.99").contains("result=NG&msg=IPアドレスが重複しています。"));
			assertNull(CommandTestEnv.await(elvaLin, 130));

			// An address that is not a duplicate gives OK, is stored in the temporary setting and
			// queues a type-130 message with detail 2 on context 29.
			assertEquals("?cmd=SET_NETWORK&result=OK", send(cmdPort, base + "192.0.2.20"));
			MessageContainer m = CommandTestEnv.await(elvaLin, 130);
			assertEquals(2, m.m_detail);
			assertEquals("192.0.2.20", SystemSettingManager.getInstance().getTempNetworkSetting().m_IPAddress);

			// the service does not answer: the command replies NG and the error log has it
			CommandTestEnv.setInt(SystemBehavior.getInstance(), "m_externalProcessPort", freePort());
			// The port now points at a free port where nothing listens, so the duplicate check
			// cannot reach the child.
			String reply = send(cmdPort, base + "192.0.2.21");
			assertTrue(reply.startsWith("?cmd=SET_NETWORK&result=NG"), reply);
			assertTrue(logs().contains("CommandMessageFacade/setNetwork"), "error log");
		} finally {
			// Puts the port back and sends detail 4 on context 4, which ends the listener before
			// the join.
			CommandTestEnv.setInt(SystemBehavior.getInstance(), "m_externalProcessPort", port);
			MessageContainer m = new MessageContainer();
			m.m_detail = 4;
			ThreadContextManager.getInstance().getContext(4).sendMessage(m);
			listener.join(10000);
		}
	}

	// ---- SET_TIME, TEST_NTP and the scheduled NTP and clock sync, with their logs
	@Test
	void timeJobsRunTheirCommandsAndLogBeforeAndAfter() throws Exception {
		TimeSyncSettingContainer time = SystemSettingManager.getInstance().getTimeSyncSetting();
		time.m_NTPAddress = "127.0.0.1";
		SystemSettingManager.getInstance().setTimeSyncSetting(time);
		ElvaLinThread elvaLin = startThread(new ElvaLinThread(), 29);
		SystemSyncThread sync = startThread(new SystemSyncThread(), 30);
		try {
			// SET_TIME carries its time in m_date; the expected date command formats the same
			// instant in this JVM.
			request(6, 30, new Date(1_800_000_000_000L));                 // SET_TIME
			send30(146, 0);                                               // TEST_NTP
			send30(999, 0);                                               // daily NTP timer
			send30(999, 1);                                               // hourly clock-sync timer
			// Waits up to 20 s for hwclock --hctosys from the hourly sync before the other
			// commands are checked.
			assertTrue(waitFor(() -> commands().contains("hwclock --hctosys --utc"), 20000), commands());
			String log = commands();
			assertTrue(log.contains("date " + new java.text.SimpleDateFormat("MMddHHmmyyyy.ss").format(new Date(1_800_000_000_000L))), log);
			assertTrue(log.contains("ntpdate -u 127.0.0.1") && log.contains("hwclock -u"), log);
			assertTrue(log.contains("hwclock --systohc --utc"), log);
			// The NTP log line must appear at least twice, once from TEST_NTP and once from the
			// daily timer.
			assertTrue(waitFor(() -> logs().contains("ユーザーにより、時刻が修正されました") && count(logs(), "NTPにより、時刻が修正されました") >= 2, 10000));

			// A name under the reserved .invalid domain never resolves, so TEST_NTP logs a
			// connection failure naming the address.
			time.m_NTPAddress = "ntp.unreachable.invalid";
			SystemSettingManager.getInstance().setTimeSyncSetting(time);
			send30(146, 0);
			assertTrue(waitFor(() -> logs().contains("NTPサーバに接続できませんでした。【アドレス】ntp.unreachable.invalid"), 10000));
		} finally {
			// Stopped in the reverse order of start.
			stopThread(sync);
			stopThread(elvaLin);
		}
	}

	// ---- RESET_ECOWEB's reboot request reaches the service, and the stand-in records it
	@Test
	void rebootRequestIsRecordedByTheStandIn() throws Exception {
		ElvaLinThread elvaLin = startThread(new ElvaLinThread(), 29);
		try {
			// Request type 0 with replies to 30; the child's stub reboot only records the request
			// in the command log.
			request(0, 30, null);
			assertTrue(waitFor(() -> commands().contains("REBOOT requested: reboot"), 10000));
		} finally {
			stopThread(elvaLin);
		}
	}

	// ---- START_WDT / STOP_WDT switch the watchdog of the board stand-in
	@Test
	void watchdogStartAndStopAreLogged() throws Exception {
		SystemSyncThread sync = startThread(new SystemSyncThread(), 30);
		try {
			// Type 150 with detail 0 and then 1 switches the watchdog on and off; each switch
			// leaves its own line in the HTML logs.
			send30(150, 0);
			assertTrue(waitFor(() -> logs().contains("ウォッチドッグタイマーの監視を開始しました。"), 5000));
			send30(150, 1);
			assertTrue(waitFor(() -> logs().contains("ウォッチドッグタイマーの監視を停止しました。"), 5000));
		} finally {
			stopThread(sync);
		}
	}

	// ---- message and reply rules: TYPE[,body] -> TYPE,result ; not answering -> exception
	@Test
	void messageAndReplyRules() throws Exception {
		ExternalProcessCommunicator com = new ExternalProcessCommunicator(port, 3);
		// Each reply starts with the request type and a comma. An empty part after the comma means
		// failure, as for the unknown type and the unreachable NTP server.
		assertEquals("CHECK_IPDUPLICATE,DUPLICATE", com.sendCommand("CHECK_IPDUPLICATE,192.0.2.99"));
		assertEquals("CHECK_IPDUPLICATE,UNDUPLICATE", com.sendCommand("CHECK_IPDUPLICATE,192.0.2.20"));
		assertEquals("NO_SUCH_TYPE,", com.sendCommand("NO_SUCH_TYPE"));   // empty result = failure
		assertEquals("SET_MTU,mtu =1500", com.sendCommand("SET_MTU,1500"));
		assertEquals("NTP_SYNC,", com.sendCommand("NTP_SYNC,ntp.unreachable.invalid"));
		// CLOCK_SYNC answers with two timestamps in the form yyyy/MM/dd HH:mm:ss.
		assertTrue(com.sendCommand("CLOCK_SYNC").matches("CLOCK_SYNC,\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d,\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Nothing listens on a fresh free port, so sendCommand throws instead of returning an
		// empty result.
		assertThrows(Exception.class, () -> new ExternalProcessCommunicator(freePort(), 2).sendCommand("GET_MAC_ADDR"));

		// parseBeforeAfter gives null when the result part is empty.
		assertNull(SystemSyncThread.parseBeforeAfter("NTP_SYNC,"));
		assertNotNull(SystemSyncThread.parseBeforeAfter("ADJUST_TIME,2027/01/15 08:00:00,2027/01/15 08:00:01"));
		// toResponseString drops the trailing zero bytes.
		assertEquals("A,b", SystemSyncThread.toResponseString(new byte[] {'A', ',', 'b', 0, 0}));
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.set(2027, 0, 15, 8, 10, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		// From 08:10:00 to the next 09:04:45 is 54 min 45 s: 54*60+45 = 3285 s, or 3285000 ms.
		assertEquals((54 * 60 + 45) * 1000L, SystemSyncThread.delayToNextHour(c.getTime(), 4, 45));
	}

	// ------------------------------------------------------------------ helpers

	static <T extends BasicThread> T startThread(T t, int no) {
		// initialize binds the thread to its context number; it has to come before start.
		t.initialize(no);
		t.start();
		return t;
	}

	static void stopThread(BasicThread t) throws Exception {
		// setExit asks the loop to end. The thread gets 10 s and must then be dead, so a hung
		// thread fails the test.
		t.setExit();
		t.join(10000);
		assertFalse(t.isAlive());
	}

	/** a request to the external-process thread (29) as CommandMessageFacade sends it */
	static void request(int type, int replyTo, Date date) {
		MessageContainer m = new MessageContainer();
		// Type 130 carries the job type and the context number for the reply, -1 for none.
		m.setProperty(130, type, replyTo, 0);
		if (date != null) {
			m.m_date.setTime(date.getTime());
		}
		ThreadContextManager.getInstance().getContext(29).sendMessage(m);
	}

	static void send30(int type, int detail) {
		MessageContainer m = new MessageContainer();
		// Puts a message of the given type and detail straight on context 30.
		m.setProperty(type, detail);
		ThreadContextManager.getInstance().getContext(30).sendMessage(m);
	}

	static String commands() {
		try {
			Path p = dir.resolve("state/commands.log");
			// Empty until the first stub command writes the file; read errors also give empty, so
			// callers keep polling.
			return Files.exists(p) ? Files.readString(p) : "";
		} catch (Exception e) {
			return "";
		}
	}

	/** every HTML log of the program in the test set-up */
	static String logs() {
		StringBuilder sb = new StringBuilder();
		File[] files = new File(envDir, "log").listFiles();
		// listFiles gives null while the log folder does not exist.
		for (File f : files == null ? new File[0] : files) {
			try {
				sb.append(new String(Files.readAllBytes(f.toPath()), Charset.forName("MS932")));
			} catch (Exception e) {
				// being rewritten: read again on the next poll
			}
		}
		return sb.toString();
	}

	static int count(String s, String part) {
		int n = 0;
		// The search resumes one character after each hit, so overlapping matches count: "aa" in
		// "aaa" gives 2.
		for (int i = s.indexOf(part); i >= 0; i = s.indexOf(part, i + 1)) {
			n++;
		}
		return n;
	}

	static String send(int cmdPort, String request) throws Exception {
		try (Socket s = new Socket("127.0.0.1", cmdPort)) {
			// The whole reply is read until the stream ends; the 60 s timeout bounds a read from a
			// listener that stays silent.
			s.setSoTimeout(60000);
			s.getOutputStream().write(request.getBytes(Charset.forName("MS932")));
			s.getOutputStream().flush();
			InputStream in = s.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), Charset.forName("MS932"));
		}
	}

	static int freePort() throws Exception {
		// Port 0 lets the OS pick a free port, released again when the socket closes.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static boolean canConnect(int p) {
		try (Socket s = new Socket("127.0.0.1", p)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
		// Polls every 100 ms until the deadline, then checks once more, so a condition that turns
		// true at the end still passes.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}
}
