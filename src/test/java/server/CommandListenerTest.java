/*
 * Starts CommandListenerThread as thread 4 on a free port, the way the program does. Before that,
 * CommandTestEnv sends files into a temp directory and fixes the limits, and contexts 0, 17 and 18
 * are bound so their messages queue up. Each request opens a new connection, writes MS932 text and
 * reads until the server closes, and most replies are compared exactly. The tests share the
 * listener and the settings files, so group 2 is added and deleted within a single test. stop
 * sends a type 0 message with detail 4 and expects the thread to end with run status 5.
 */
package server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import common.MessageContainer;
import common.SystemSettingManager;
import common.ThreadContext;
import common.ThreadContextManager;
import systemSetting.NetworkSettingContainer;

/**
 * One command of each group sent over TCP to the listener (thread 4), started as the program
 * starts it, on a free local port.
 */
class CommandListenerTest {

	/**
	 * Requests and replies are encoded in MS932 in both directions.
	 */
	static final Charset MS932 = Charset.forName("MS932");
	static int port;
	static CommandListenerThread listener;
	static ThreadContext ctx0, ctx17, ctx18;

	@BeforeAll
	static void start() throws Exception {
		CommandTestEnv.setUp();
		// Binding port 0 and closing at once yields a port number that was free at that moment.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		NetworkSettingContainer net = (NetworkSettingContainer) CommandTestEnv.get(SystemSettingManager.getInstance(), "m_networkSetting");
		// The command port is written into the live network setting before the listener starts.
		net.m_commandPortNo = port;
		// bind gives the thread number a context whose thread never runs, so messages wait until
		// await takes them.
		ctx0 = CommandTestEnv.bind(0);     // system manager: receives STOP_ECOWEB
		ctx17 = CommandTestEnv.bind(17);   // DO port control: receives TEST_DO
		ctx18 = CommandTestEnv.bind(18);   // alarm mail sender: receives TEST_MAIL
		// Context 4 has to exist before initialize(4) and before stop sends its message.
		ThreadContextManager.getInstance().createContext(4);
		listener = new CommandListenerThread();
		listener.initialize(4);
		listener.start();
	}

	@AfterAll
	static void stop() throws Exception {
		MessageContainer m = new MessageContainer();
		m.m_messageType = 0;
		m.m_detail = 4;
		// Type 0 with detail 4, sent to context 4, is the request for thread 4 to end; join then
		// waits up to 10 s.
		ThreadContextManager.getInstance().getContext(4).sendMessage(m);
		listener.join(10000);
		assertFalse(listener.isAlive());
		assertEquals(5, ThreadContextManager.getInstance().getContext(4).getRunStatus());
	}

	static Socket open() throws Exception {
		Socket s = new Socket("127.0.0.1", port);
		// The 20 s read timeout makes a missing reply fail the test rather than hang it.
		s.setSoTimeout(20000);
		return s;
	}

	/**
	 * A null request sends nothing and only reads, which is how the refusal sent to an extra
	 * client is captured. The loop reads until end of stream, so each reply depends on the server
	 * closing the connection.
	 */
	static String exchange(Socket s, String request) throws Exception {
		if (request != null) {
			s.getOutputStream().write(request.getBytes(MS932));
			s.getOutputStream().flush();
		}
		InputStream in = s.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		s.close();
		return new String(out.toByteArray(), MS932);
	}

	static String send(String request) throws Exception {
		return exchange(open(), request);
	}

	@Test
	void getCommandsReturnTheHeldValues() throws Exception {
		// The trailing CRLF is tolerated, and the value has the form of eight digits, an
		// underscore and six digits.
		assertTrue(send("?cmd=GET_TIME\r\n").matches("\\?cmd=GET_TIME&result=OK&val=\\d{8}_\\d{6}"));
		assertEquals("?cmd=GET_SOCKET&result=OK&val=" + port, send("?cmd=GET_SOCKET"));
		// no sensor is configured in the test: the list is empty
		assertEquals("?cmd=GET_ALLNOW&result=OK", send("?cmd=GET_ALLNOW"));
		// Sensor 9999 does not exist, so the reply is NG with a message.
		assertEquals("?cmd=GET_SENSORNOW&result=NG&msg=センサ計測値の取得に失敗しました。", send("?cmd=GET_SENSORNOW&val=9999"));
		assertEquals("?cmd=STOP_DO4&result=OK", send("?cmd=STOP_DO4"));
	}

	@Test
	void setAndDeleteChangeTheSettingsFile() throws Exception {
		// grouplist.csv lives in settings directory 2.
		File file = new File(CommandTestEnv.dir(2), "grouplist.csv");
		// Fields within one record are separated by '#'.
		assertEquals("?cmd=SET_GROUP&result=OK", send("?cmd=SET_GROUP&num=2#name=Floor2#id1=D0001"));
		String csv = new String(Files.readAllBytes(file.toPath()), MS932);
		assertTrue(csv.contains("Floor2") && csv.contains("D0001"), csv);

		assertEquals("?cmd=DEL_GROUP&result=OK", send("?cmd=DEL_GROUP&val=2"));
		assertFalse(new String(Files.readAllBytes(file.toPath()), MS932).contains("Floor2"));
		// Deleting the same group again fails.
		assertEquals("?cmd=DEL_GROUP&result=NG&msg=グループの削除に失敗しました。", send("?cmd=DEL_GROUP&val=2"));

		// Both the in-memory value and the file as read back change, while the command port stays
		// as it was.
		assertEquals("?cmd=SET_TIMEOUT&result=OK", send("?cmd=SET_TIMEOUT&readtimeout=7000&connecttimeout=9000"));
		assertEquals(7000, SystemSettingManager.getInstance().getNetworkSetting().m_readTimeout);
		// as read back at the next start
		assertEquals(9000, new systemSetting.SystemSettingFileOperator().readFileNetwork().m_connectTimeout);
		assertEquals(port, SystemSettingManager.getInstance().getNetworkSetting().m_commandPortNo);

		// over / error of the network DO are set too; a key not given keeps its value
		int error = SystemSettingManager.getInstance().getNetworkDigitalOutSetting().m_digitalOutCommandError;
		assertEquals("?cmd=SET_PHNRCMD&result=OK", send("?cmd=SET_PHNRCMD&lv1=5&over=64"));
		String reply = send("?cmd=GET_PHNRCMD");
		assertTrue(reply.contains("&lv1=5&") && reply.endsWith("&over=64&error=" + error), reply);
	}

	@Test
	void malformedRequestsReplyNgAndChangeNothing() throws Exception {
		assertEquals("?cmd=NO_SUCH&result=NG&msg=不明なコマンド要求を受信しました。", send("?cmd=NO_SUCH"));
		// With no ?cmd= prefix the reply carries an empty command name.
		assertEquals("?cmd=&result=NG&msg=不明なコマンド要求を受信しました。", send("hello"));
		int before = SystemSettingManager.getInstance().getNetworkSetting().m_readTimeout;
		// A read timeout of 0 is refused and the held value stays unchanged.
		assertTrue(send("?cmd=SET_TIMEOUT&readtimeout=0").startsWith("?cmd=SET_TIMEOUT&result=NG"));
		assertEquals(before, SystemSettingManager.getInstance().getNetworkSetting().m_readTimeout);
		// more records than allowed (the set-up allows 3 groups, 16 sensor channels)
		assertEquals("?cmd=SET_GROUP&result=NG&msg=グループ設定に失敗しました。", send("?cmd=SET_GROUP&num=1&num=2&num=3&num=4"));
		// Seventeen id keys, one more than the 16 channels the setup allows.
		StringBuilder sb = new StringBuilder("?cmd=SET_SENSOR");
		for (int i = 0; i < 17; i++) {
			sb.append("&id=");
		}
		assertEquals("?cmd=SET_SENSOR&result=NG&msg=センサパラメータの設定に失敗しました。", send(sb.toString()));
		assertEquals("?cmd=SET_HTTPPOST&result=NG&msg=HTTPポスト設定に失敗しました。", send("?cmd=SET_HTTPPOST&status_hour=99"));
		// a failed conversion never reaches the facade: no message is sent
		assertTrue(send("?cmd=TEST_DO&do1=1&do2=5").startsWith("?cmd=TEST_DO&result=NG"));
		// await gives up after about 5 s; null shows no type 71 message ever reached context 17.
		assertNull(CommandTestEnv.await(ctx17, 71));
	}

	@Test
	void testAndControlCommandsReachTheirThreads() throws Exception {
		assertEquals("?cmd=TEST_DO&result=OK", send("?cmd=TEST_DO&do1=1&do3=0"));
		MessageContainer m = CommandTestEnv.await(ctx17, 71);
		assertNotNull(m);
		// Ports that are not named come through as -1, so do1=1 and do3=0 give 1, -1, 0, -1.
		assertArrayEquals(new byte[] {1, -1, 0, -1}, java.util.Arrays.copyOf(m.m_byte, 4));

		assertEquals("?cmd=TEST_MAIL&result=OK", send("?cmd=TEST_MAIL"));
		assertEquals(9, CommandTestEnv.await(ctx18, 81).m_detail);

		assertEquals("?cmd=POST_STATUS&result=OK", send("?cmd=POST_STATUS"));
	}

	@Test
	void stopEcoWebAsksTheSystemManagerToStop() throws Exception {
		assertEquals("?cmd=STOP_ECOWEB&result=OK", send("?cmd=STOP_ECOWEB"));
		assertNotNull(CommandTestEnv.await(ctx0, 40));
	}

	@Test
	void clientsAreServedAtOnceUpToTheConfiguredCount() throws Exception {
		// the set-up allows 3 servers; three clients connect and wait, a fourth is turned away
		Socket[] s = {open(), open(), open()};
		Thread.sleep(300);
		// The fourth client receives the refusal without sending anything.
		assertEquals("?cmd=&result=NG&msg=同時接続数の上限を超えました。", exchange(open(), null));
		// The clients are served newest first, so no client has to wait for an earlier one.
		for (int i = s.length - 1; i >= 0; i--) {
			assertTrue(exchange(s[i], "?cmd=GET_TIME").startsWith("?cmd=GET_TIME&result=OK"));
		}
		// The pause lets the servers free up before a fresh client is accepted.
		Thread.sleep(300);
		assertTrue(send("?cmd=GET_TIME").startsWith("?cmd=GET_TIME&result=OK"));
	}
}
