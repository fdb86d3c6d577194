/*
 * Tests the FTP upload thread and the USB copy against a temporary tree and an Apache FtpServer
 * run on a free loopback port. setUp uses reflection to point the SystemBehavior directory and log
 * file arrays, and the SystemLogManager message file, at that tree, then starts the thread;
 * tearDown stops it and puts the saved values back. The four @Order tests share the server, the
 * running thread and the upload log: send posts a message to the thread's context and polls the
 * log row count until the expected rows appear. The remaining tests have no @Order, so they run
 * after those and call the filter, the file list and getNextTime directly.
 */
package dataUpload;

import static org.junit.jupiter.api.Assertions.*;

import common.MessageContainer;
import common.SystemBehavior;
import common.SystemLogManager;
import common.SystemSettingManager;
import common.ThreadContext;
import common.ThreadContextManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import systemSetting.DataUploadSettingContainer;

/**
 * FTP upload thread (25) against an in-test Apache FtpServer, USB copy, and the rules they rest on
 * (day window of UploadFilenameFilter, folder layout, schedule times).
 * Data tree (transfer days 3, T = today): demand T and T-10, daily/demand-daily T-1 and T-10,
 * measurement D1 T, T-1 and T-10.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DataUploadTest {

	private static File s_root, s_ftpRoot;
	private static FtpServer s_server;
	private static int s_port;
	private static ThreadContext s_context;
	/**
	 * Copies of the two SystemBehavior arrays as they were before setUp overwrote them in place.
	 */
	private static String[] s_savedDirs, s_savedLogs;
	private static Object s_savedMsgFile;
	private static FTPUploaderThread s_thread;

	/**
	 * Today, yesterday and ten days back as yyyyMMdd; with 3 transfer days only T and T1 fall in
	 * the window, so the T10 files must never be uploaded.
	 */
	private static final String T = day(0), T1 = day(-1), T10 = day(-10);

	@BeforeAll
	static void setUp() throws Exception {
		s_root = Files.createTempDirectory("upload").toFile();
		SystemBehavior sb = SystemBehavior.getInstance();
		String[] dirs = (String[]) get(sb, "m_directoryList");
		String[] logs = (String[]) get(sb, "m_logFileList");
		// The arrays are edited in place, not replaced, so the clones are what tearDown copies
		// back.
		s_savedDirs = dirs.clone();
		s_savedLogs = logs.clone();
		// Every directory first gets its own empty folder; then the ones the upload reads from are
		// pointed under web, so uploaded paths come out relative to web as demand/, data/ and
		// day/.
		for (int i = 0; i < dirs.length; i++) {
			dirs[i] = dir("d" + i);
		}
		for (int i = 0; i < logs.length; i++) {
			logs[i] = new File(s_root, "log/log" + i + ".html").getPath();
		}
		dirs[1] = dir("web");
		dirs[3] = dir("web/demand");
		dirs[4] = dir("web/data");
		dirs[6] = dir("web/day");
		dirs[14] = new File(s_root, "usb").getPath() + "/";
		new File(s_root, "log").mkdirs();
		set(sb, "m_ftpTimeOut", 5000);

		// log rows get a readable type from a message file of this test
		File msg = new File(s_root, "message.ini");
		// Upload types 0 to 3 get the labels FTP-OK, FTP-NG, USB-OK and USB-NG, and each message
		// is just its first argument, so every log row reads as a label plus an address or date.
		Files.write(msg.toPath(), ("[UPLOAD_TYPE]\n0=FTP-OK\n1=FTP-NG\n2=USB-OK\n3=USB-NG\n"
				+ "[UPLOAD_MESSAGE]\n0={0}\n1={0}\n2={0}\n3={0}\n").getBytes(StandardCharsets.US_ASCII));
		s_savedMsgFile = get(SystemLogManager.getInstance(), "m_msgFile");
		set(SystemLogManager.getInstance(), "m_msgFile", msg.getPath());

		String m0 = T.substring(0, 6), m1 = T1.substring(0, 6), m10 = T10.substring(0, 6);
		// Paths follow a yyyyMM month folder, then for demand a yyyyMMdd day folder, then the date
		// in the name; file writes the single character x into each one.
		file("web/demand/" + m0 + "/" + T + "/demand" + T + "1000.txt");
		file("web/demand/" + m10 + "/" + T10 + "/demand" + T10 + "1000.txt");
		file("web/day/daily/" + m1 + "/daily_" + T1 + ".csv");
		file("web/day/daily/" + m10 + "/daily_" + T10 + ".csv");
		file("web/day/demand/" + m1 + "/demand_" + T1 + ".csv");
		file("web/data/D1/" + m0 + "/D1_kWh_" + T + ".txt");
		file("web/data/D1/" + m1 + "/D1_kWh_" + T1 + ".txt");
		file("web/data/D1/" + m10 + "/D1_kWh_" + T10 + ".txt");

		s_ftpRoot = new File(s_root, "ftp");
		s_port = freePort();
		s_server = ftpServer(s_port, s_ftpRoot);

		s_thread = new FTPUploaderThread();
		// The context is fetched after initialize with the same thread number and kept so send and
		// tearDown can post messages to it.
		s_thread.initialize(ThreadContextManager.THREAD_NO_FTP_UPLOADER);
		s_context = ThreadContextManager.getInstance().getContext(ThreadContextManager.THREAD_NO_FTP_UPLOADER);
		s_thread.start();
	}

	@AfterAll
	static void tearDown() throws Exception {
		MessageContainer end = new MessageContainer();
		// Message type 0 with detail 9 is posted, then join waits at most ten seconds for the
		// thread before the server stops.
		end.setProperty(0, 9);
		s_context.sendMessage(end);
		s_thread.join(10000);
		s_server.stop();
		set(SystemLogManager.getInstance(), "m_msgFile", s_savedMsgFile);
		// Contents are copied back into the live arrays, since those same array objects stay in
		// SystemBehavior.
		System.arraycopy(s_savedDirs, 0, get(SystemBehavior.getInstance(), "m_directoryList"), 0, s_savedDirs.length);
		System.arraycopy(s_savedLogs, 0, get(SystemBehavior.getInstance(), "m_logFileList"), 0, s_savedLogs.length);
	}

	// ---------------------------------------------------------------- jobs

	/** the scheduled upload (113, the timer's path) puts the files of the last 3 days in their folders */
	@Test
	@Order(1)
	void scheduledUploadPutsTheFilesOfTheTransferDays() throws Exception {
		// Mode 1 here, mode 0 in the next test; the 3 transfer days from setting leave the T10
		// files out.
		setting("127.0.0.1:" + s_port, "ecoweb", "secret", 1);
		List<String> rows = send(113, 0, 1);
		// The upload keeps each file's path below web, so the server root mirrors the tree without
		// the T10 files, sorted by tree.
		assertEquals("FTP-OK 127.0.0.1:" + s_port, rows.get(0));
		assertEquals(List.of(
				"data/D1/" + T1.substring(0, 6) + "/D1_kWh_" + T1 + ".txt",
				"data/D1/" + T.substring(0, 6) + "/D1_kWh_" + T + ".txt",
				"day/daily/" + T1.substring(0, 6) + "/daily_" + T1 + ".csv",
				"day/demand/" + T1.substring(0, 6) + "/demand_" + T1 + ".csv",
				"demand/" + T.substring(0, 6) + "/" + T + "/demand" + T + "1000.txt"), uploaded());
	}

	/** TEST_FTP (110) uploads the same, here in active mode (0), and logs it */
	@Test
	@Order(2)
	void testUploadThroughTheCommandMessage() throws Exception {
		// deleteAll empties the server root but keeps the folder itself, so the five files counted
		// here can only come from this upload, and the content x arrives unchanged.
		deleteAll(s_ftpRoot);
		setting("127.0.0.1:" + s_port, "ecoweb", "secret", 0);
		assertEquals(List.of("FTP-OK 127.0.0.1:" + s_port), send(110, 0, 1));
		assertEquals(5, uploaded().size());
		assertEquals("x", new String(Files.readAllBytes(new File(s_ftpRoot, "day/daily/" + T1.substring(0, 6) + "/daily_" + T1 + ".csv").toPath())));
	}

	/** a refused login and a server that is down are failed uploads; the thread goes on */
	@Test
	@Order(3)
	void refusedLoginOrServerDownIsLoggedAsFailure() throws Exception {
		// Slot 0 gets a wrong password and slot 1 an address on a fresh free port where nothing
		// listens; two FTP-NG rows come back in slot order.
		DataUploadSettingContainer s = setting("127.0.0.1:" + s_port, "ecoweb", "wrong", 1);
		s.m_FTPAddress[1] = "127.0.0.1:" + freePort();
		s.m_userName[1] = "ecoweb";
		assertEquals(List.of("FTP-NG 127.0.0.1:" + s_port, "FTP-NG " + s.m_FTPAddress[1]), send(110, 0, 2));
		// The same thread then uploads again with the right password, so a failure does not stop
		// it.
		setting("127.0.0.1:" + s_port, "ecoweb", "secret", 1);
		assertEquals(List.of("FTP-OK 127.0.0.1:" + s_port), send(110, 0, 1));
	}

	/** USB copy on date change (112): files up to yesterday copied, list file, status file logged and removed */
	@Test
	@Order(4)
	void usbCopyOnDateChange() throws Exception {
		File usb = new File(s_root, "usb");
		// A stale file already in usb must be gone afterwards, since tree(usb) may list only the
		// copied files; the USB transfer days live in their own setting container and are set to 3
		// through reflection.
		file("usb/stale.txt");
		((systemSetting.USBTransferSettingContainer) get(SystemSettingManager.getInstance(), "m_USBTransferSetting")).m_transDays = 3;
		assertEquals(List.of("USB-OK {0}"), send(112, 0, 1));
		// Only T1's files are copied: today's are left out, and T10 is outside the three days.
		assertEquals(List.of(
				"data/D1/" + T1.substring(0, 6) + "/D1_kWh_" + T1 + ".txt",
				"day/daily/" + T1.substring(0, 6) + "/daily_" + T1 + ".csv",
				"day/demand/" + T1.substring(0, 6) + "/demand_" + T1 + ".csv"), tree(usb));
		assertFalse(new File(s_root, "usb_tmp").exists());
		File list = new File(SystemBehavior.getInstance().getDirectory(11) + "data/list");
		assertEquals(usb.getAbsolutePath() + "/*", new String(Files.readAllBytes(list.toPath()), "MS932"));

		// the status file the USB backup leaves is logged (its date and OK) and removed
		File status = new File(SystemBehavior.getInstance().getDirectory(11) + "usb_backup");
		// A status line with date, time and OK; the watcher logs the date and time as the message
		// under USB-OK and deletes the file.
		Files.write(status.toPath(), "24/01/15 10:20:30 OK\n".getBytes(StandardCharsets.US_ASCII));
		int before = rowCount();
		systemLog.USBStatusWatcher watcher = new systemLog.USBStatusWatcher();
		watcher.setDirectory(SystemBehavior.getInstance().getDirectory(11));
		watcher.writeLog();
		assertEquals(List.of("USB-OK 24/01/15 10:20:30"), rowsSince(before));
		assertFalse(status.exists());
	}

	// ---------------------------------------------------------------- rules

	/** the day window: baseDate and the days-1 days before it; names give the date, else the file time */
	@Test
	void filterPicksTheDayWindowByNameOrFileTime() throws Exception {
		File d = new File(s_root, "filter");
		d.mkdirs();
		// Base 2024-03-10 00:05 with 3 days gives the window 03-08 to 03-10: 20240308 is in, while
		// 20240307 and 20240311 are out.
		Date base = new GregorianCalendar(2024, Calendar.MARCH, 10, 0, 5).getTime();
		UploadFilenameFilter f = new UploadFilenameFilter(base, 3);
		assertTrue(f.accept(touch(d, "demand202403101030.txt")));
		assertTrue(f.accept(touch(d, "D12_kWh_20240308.txt")));
		assertFalse(f.accept(touch(d, "D12_kWh_20240307.txt")));
		assertFalse(f.accept(touch(d, "daily_20240311.csv")));
		File noDate = touch(d, "worst.txt");
		// worst.txt has no date in its name, so its modified time decides: 03-09 23:00 is in,
		// 03-11 00:00 is out.
		noDate.setLastModified(new GregorianCalendar(2024, Calendar.MARCH, 9, 23, 0).getTimeInMillis());
		assertTrue(f.accept(noDate));
		noDate.setLastModified(new GregorianCalendar(2024, Calendar.MARCH, 11, 0, 0).getTimeInMillis());
		assertFalse(f.accept(noDate));
		// folders: yyyyMMdd by day, yyyyMM when the month overlaps, others always (to look inside)
		assertTrue(f.accept(folder(d, "20240308")));
		assertFalse(f.accept(folder(d, "20240307")));
		assertTrue(f.accept(folder(d, "202403")));
		// 202402 is out for this window; the next check, from 2024-03-01 with 2 days, spans 02-29
		// to 03-01, so the same folder overlaps and is taken.
		assertFalse(f.accept(folder(d, "202402")));
		assertTrue(f.accept(folder(d, "D12")));
		// a window reaching into the month before takes that month's folder
		assertTrue(new UploadFilenameFilter(new GregorianCalendar(2024, Calendar.MARCH, 1).getTime(), 2).accept(folder(d, "202402")));
	}

	/** folders outside the Html dir keep their path less the root; put() makes each level */
	@Test
	void folderOutsideHtmlDirKeepsItsPath() throws Exception {
		String[] dirs = (String[]) get(SystemBehavior.getInstance(), "m_directoryList");
		String saved = dirs[4];
		// Pointing index 4 at other/data puts the D2 file outside web, so its directory is kept as
		// its absolute path without the leading slash.
		dirs[4] = dir("other/data");
		file("other/data/D2/" + T.substring(0, 6) + "/D2_kWh_" + T + ".txt");
		try {
			UploadFileList list = new UploadFileList(1, true);
			List<String> names = new ArrayList<>();
			for (UploadFileIterator it = (UploadFileIterator) list.iterator(); it.hasNext();) {
				names.add(((UploadFileContainer) it.next()).m_directory);
			}
			assertTrue(names.contains(new File(s_root, "other/data/D2/" + T.substring(0, 6)).getPath().substring(1)), names.toString());
		} finally {
			// Restored in finally so a failed assertion does not leave the other tests reading
			// other/data.
			dirs[4] = saved;
		}
	}

	/** next upload times: t every half hour, h@ from the start hour, n@ days after the last, m@ day of month */
	@Test
	void scheduleTimes() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// Now is 2024-01-31 10:40:00; the last two arguments are the minute and second every
		// result carries.
		long now = new GregorianCalendar(2024, Calendar.JANUARY, 31, 10, 40, 0).getTimeInMillis();
		DataUploadSettingContainer s = new DataUploadSettingContainer();
		s.m_startTime[0] = 1;
		s.m_interval[0] = "t";
		// With t and start hour 1, 10:35:20 has passed, so the next half-hour slot is 11:05:20.
		assertEquals("2024/01/31 11:05:20", f.format(new Date(FTPUploaderThread.getNextTime(s, 0, now, 0, 5, 20))));
		s.m_interval[0] = "h3";
		// h3 from hour 1 runs 1, 4, 7, 10, 13; 10:05:20 has passed, so the result is 13:05:20.
		assertEquals("2024/01/31 13:05:20", f.format(new Date(FTPUploaderThread.getNextTime(s, 0, now, 0, 5, 20))));
		s.m_startTime[0] = 22;
		// Start hour 22 steps 22, 1, 4 and so on, the same series up to 13, and the last argument
		// now gives second 30.
		assertEquals("2024/01/31 13:05:30", f.format(new Date(FTPUploaderThread.getNextTime(s, 0, now, 0, 5, 30))));
		s.m_interval[0] = "n2";
		// n2 with no last upload (0) takes today's start hour, 22:05:20.
		assertEquals("2024/01/31 22:05:20", f.format(new Date(FTPUploaderThread.getNextTime(s, 0, now, 0, 5, 20))));
		long last = new GregorianCalendar(2024, Calendar.JANUARY, 30, 22, 5, 20).getTimeInMillis();
		// With the last upload at 01-30 22:05:20, two days later is 02-01.
		assertEquals("2024/02/01 22:05:20", f.format(new Date(FTPUploaderThread.getNextTime(s, 0, now, last, 5, 20))));
		s.m_interval[0] = "m31";
		s.m_startTime[0] = 1;
		// m31 at 01:05:20: the slot on Jan 31 has passed and February 2024 has no 31st, so its
		// last day, the 29th, is used.
		assertEquals("2024/02/29 01:05:20", f.format(new Date(FTPUploaderThread.getNextTime(s, 0, now, 0, 5, 20))));
	}

	// ---------------------------------------------------------------- helpers

	private static DataUploadSettingContainer setting(String address, String user, String pass, int mode) throws Exception {
		// The live setting object is reset and filled in place, so the thread's next job reads
		// these values; slot 0 gets the server, and both slots get the mode and 3 transfer days.
		DataUploadSettingContainer s = (DataUploadSettingContainer) get(SystemSettingManager.getInstance(), "m_dataUploadSetting");
		s.initialize();
		s.m_FTPAddress[0] = address;
		s.m_userName[0] = user;
		s.m_password[0] = pass;
		s.m_FTPMode[0] = mode;
		s.m_FTPMode[1] = mode;
		s.m_transDays[0] = 3;
		s.m_transDays[1] = 3;
		return s;
	}

	/** sends a message to thread 25 and waits for its upload log rows ("type address") */
	private static List<String> send(int type, int detail, int rows) throws Exception {
		int before = rowCount();
		MessageContainer m = new MessageContainer();
		m.setProperty(type, detail);
		s_context.sendMessage(m);
		// Polls every 100 ms for at most 60 s until the expected number of rows exists, then waits
		// 300 ms more so any extra row also shows up in the result.
		long end = System.currentTimeMillis() + 60000;
		while (rowCount() < before + rows && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		Thread.sleep(300);
		return rowsSince(before);
	}

	private static int rowCount() throws Exception {
		Field f = SystemLogManager.class.getDeclaredField("m_dataUploadNo");
		f.setAccessible(true);
		// The field holds one less than the number of rows, so adding 1 gives the count that send
		// waits for.
		return f.getInt(SystemLogManager.getInstance()) + 1;
	}

	private static List<String> rowsSince(int before) throws Exception {
		Object[] log = (Object[]) get(SystemLogManager.getInstance(), "m_dataUploadLog");
		List<String> rows = new ArrayList<>();
		// Rows from index before up to the current count, each as the type label, a space and the
		// logged text.
		for (int i = before; i < rowCount(); i++) {
			systemLog.LogItemContainer row = (systemLog.LogItemContainer) log[i];
			rows.add(row.m_type + " " + row.m_log);
		}
		return rows;
	}

	private static List<String> uploaded() throws Exception {
		return tree(s_ftpRoot);
	}

	private static List<String> tree(File root) throws Exception {
		List<String> names = new ArrayList<>();
		try (java.util.stream.Stream<java.nio.file.Path> s = Files.walk(root.toPath())) {
			// Only regular files, as paths relative to root, sorted so comparisons do not depend
			// on walk order.
			s.filter(Files::isRegularFile).forEach(p -> names.add(root.toPath().relativize(p).toString()));
		}
		Collections.sort(names);
		return names;
	}

	private static FtpServer ftpServer(int port, File home) throws Exception {
		home.mkdirs();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setPassiveAddress("127.0.0.1");
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		factory.addListener("default", listener.createListener());
		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		// Clear-text passwords let the user saved below log in with secret as given; its home is
		// the ftp folder, with write permission.
		users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		factory.setUserManager(users.createUserManager());
		BaseUser u = new BaseUser();
		u.setName("ecoweb");
		u.setPassword("secret");
		u.setHomeDirectory(home.getAbsolutePath());
		u.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		factory.getUserManager().save(u);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}

	private static int freePort() throws Exception {
		// Port 0 makes the system choose a free port; the socket is closed again before the port
		// is used.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	private static String dir(String rel) {
		File d = new File(s_root, rel);
		d.mkdirs();
		// A trailing slash is added because directory strings are joined to names directly, as in
		// getDirectory(11) + "usb_backup".
		return d.getPath() + "/";
	}

	private static void file(String rel) throws Exception {
		File f = new File(s_root, rel);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), "x".getBytes(StandardCharsets.US_ASCII));
	}

	private static File touch(File d, String name) throws Exception {
		File f = new File(d, name);
		f.createNewFile();
		return f;
	}

	private static File folder(File d, String name) {
		File f = new File(d, name);
		f.mkdirs();
		return f;
	}

	private static void deleteAll(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteAll(c);
			}
		}
		if (!f.equals(s_ftpRoot)) {
			f.delete();
		}
	}

	private static Object get(Object target, String name) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	private static void set(Object target, String name, Object value) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}
}
