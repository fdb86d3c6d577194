/*
 * Runs the driver communicators against stubs/drivers/DriverStandIn.java, started as a child Java
 * source-file process on three free loopback ports. startStandIn waits for three "listening" lines
 * and keeps draining the child's output. It points SystemBehavior's directories and logs at a
 * JUnit temp folder and its MEWTOCOL and PW settings at the child. Tests read energy and AI
 * values, scan through SensorController, switch a plug, and check error codes for a silent, absent
 * or unknown driver or sensor.
 */
package measurement;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import commandMessage.ScanSensorReqParamContainer;
import common.IxneNoManager;
import common.SensorCommManager;
import common.SystemBehavior;
import ixneNo.IxneNoContainer;
import ixneNo.MicroLANContainer;
import measurementData.MeasurementData;

/** Jobs through the driver classes against stubs/drivers/DriverStandIn (started as a process). */
class DriverStandInTest {
	/**
	 * Static so one folder serves the whole class and startStandIn can use it.
	 */
	@TempDir
	static Path tmp;
	static Process standIn;
	static int mewtPort, pwPort, greenPort;

	@BeforeAll
	static void startStandIn() throws Exception {
		mewtPort = freePort();
		pwPort = freePort();
		greenPort = freePort();
		// Uses the running JVM's java launcher, which can run a single .java file directly.
		String java = ProcessHandle.current().info().command().orElse("java");
		standIn = new ProcessBuilder(java, "stubs/drivers/DriverStandIn.java",
				"mewtocol=" + mewtPort, "pw=" + pwPort, "green=" + greenPort)
				.redirectErrorStream(true).start();
		BufferedReader r = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
		// Blocks until three lines contain "listening", one per port; a null line means the child
		// ended first.
		for (int n = 0; n < 3; ) {
			String line = r.readLine();
			assertNotNull(line, "stand-in did not start");
			if (line.contains("listening")) n++;
		}
		// Keeps reading the merged output so the child never blocks on a full pipe.
		new Thread(() -> { try { while (r.readLine() != null) { } } catch (Exception e) { } }).start();
		// settings as ecoweb.ini / start.ini would give them, pointing at the stand-in
		SystemBehavior sb = SystemBehavior.getInstance();
		String[] dirs = (String[]) get(sb, "m_directoryList");
		// Every directory is the same temp folder with a trailing separator, while each log gets
		// its own file.
		for (int i = 0; i < dirs.length; i++) dirs[i] = tmp.toString() + File.separator;
		String[] logs = (String[]) get(sb, "m_logFileList");
		for (int i = 0; i < logs.length; i++) logs[i] = tmp.resolve("log" + i + ".html").toString();
		set(sb, "m_mewtocolDriverIpAddress", "127.0.0.1");
		set(sb, "m_mewtocolDriverTcpPortNo", String.valueOf(mewtPort));
		set(sb, "m_mewtocolDriverEnable", true);
		set(sb, "m_pwDriverIpAddress", "127.0.0.1");
		set(sb, "m_pwDriverTcpPortNo", String.valueOf(pwPort));
	}

	@AfterAll
	static void stopStandIn() {
		// The null check covers a start that failed before the process existed.
		if (standIn != null) standIn.destroy();
	}

	@Test
	void getValueReadsCounterAndSteadyValues() throws Exception {
		MEWTOCOLCommunicator comm = new MEWTOCOLCommunicator();
		MicroLANContainer kwh = idch("00000001F0_1");
		double v1 = comm.getElectricEnergyData(kwh);
		// The energy counter starts between 1100 and 1200 kWh and grows over time, hence the pause
		// of over one second before the second read.
		assertTrue(v1 >= 1100 && v1 < 1200, "kWh " + v1);
		Thread.sleep(1100);
		assertTrue(comm.getElectricEnergyData(kwh) > v1, "energy counter grows");
		assertEquals(95.0, comm.getAiData(idch("00000001FA_2")), 1e-9);
		// a circuit the driver does not have answers the "not set" value
		DriverCommandBaseException e = assertThrows(DriverCommandBaseException.class,
				() -> comm.getAiData(idch("00000009F5_1")));
		// Circuit 9 does not exist on the driver, and its not-set answer becomes code 20001.
		assertEquals(20001, e.getCode());
	}

	@Test
	void wrapperMarksSilentDriverAsErrorAndSearchRetriesOnRefusal() throws Exception {
		// a driver that accepts and closes without a line: code 0, data marked in error
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			// Accepts each connection and closes it at once without a reply; as a daemon, the
			// thread cannot keep the JVM alive.
			Thread t = new Thread(() -> { try { while (true) { try (Socket s = silent.accept()) { } } } catch (Exception e) { } });
			t.setDaemon(true);
			t.start();
			MEWTOCOLCommunicator comm = new MEWTOCOLCommunicator();
			// The port field is set directly on the communicator, in place of the SystemBehavior
			// setting.
			comm.m_toTcpPortNo = String.valueOf(silent.getLocalPort());
			DriverCommWrapperBase3 wrapper = new TestWrapper(comm);
			MeasurementData data = new MeasurementData();
			data.initialize();
			DriverCommandBaseException e = assertThrows(DriverCommandBaseException.class,
					() -> wrapper.getMeasurementVal(idch("00000001F0_1"), data));
			// The wrapper throws with code 0 and marks the data it was given as in error.
			assertEquals(0, e.getCode());
			assertTrue(data.m_isError);
		}
		// nothing listening: searchROM (retry total 0 s) gives up with the connect failure
		MEWTOCOLCommunicator comm = new MEWTOCOLCommunicator();
		comm.m_toTcpPortNo = String.valueOf(freePort());
		long t0 = System.currentTimeMillis();
		// With nothing listening, searchROM throws the ConnectException itself and gives up within
		// 7 s.
		assertThrows(ConnectException.class, comm::searchROM);
		assertTrue(System.currentTimeMillis() - t0 < 7000);
	}

	@Test
	void scanThroughSensorControllerFindsStandInSensors() throws Exception {
		SensorController controller = SensorController.getInstance();
		ScanSensorReqParamContainer data;
		// Takes a free request from the controller's list under its lock. The request returns to
		// that list when the scan ends, which the loop below polls for up to 10 s.
		synchronized (controller.m_freedatalist) {
			data = (ScanSensorReqParamContainer) controller.m_freedatalist.removeFirst();
			data.initialize();
		}
		data.m_type = "F0";
		data.m_id = "1";
		data.m_microLAN.initialize("00000000000000F0_1");
		assertTrue(SensorCommManager.getInstance().isDriverEnabled(data.m_microLAN));
		data.m_maxexctime = SensorCommManager.getInstance().getMaxScanExecutionTime(data.m_microLAN);
		// The maximum is 3600 plus 700 three times, 5700 in all.
		assertEquals(3600 + 700 + 700 + 700, data.m_maxexctime);
		controller.add_scanschedule(data);
		for (int i = 0; i < 100 && !controller.m_freedatalist.contains(data); i++) Thread.sleep(100);
		assertNotNull(data.m_logmsg);
		// 1_1 -> F0..FB (12), 1_2_w2 -> 5 types, 2_3_p -> FB
		assertTrue(data.m_logmsg.startsWith("検出数=18 "), data.m_logmsg);
		assertTrue(data.m_logmsg.contains("00000001F0_1,"), data.m_logmsg);
		assertTrue(data.m_logmsg.contains("00000001FA_2"), data.m_logmsg);
		assertTrue(data.m_logmsg.contains("00000002FB_3"), data.m_logmsg);
	}

	@Test
	void plugPowerOnOffReadsBack() throws Exception {
		IxneNoContainer plug = new IxneNoContainer();
		plug.initialize();
		// The plug is registered with the child's address so PwCommunicator can find it;
		// 00000007P0_1 is never registered, which later gives code 22.
		plug.m_microLANIDCh.initialize("00000001P0_2");
		plug.m_isValid = true;
		plug.m_commDrvAddress = "127.0.0.1:" + pwPort;
		IxneNoManager.getInstance().initialize(new IxneNoContainer[] { plug });
		PwCommunicator pw = new PwCommunicator();
		pw.execSetCmd("00000001P0_2", "control_power", "0", null);
		assertEquals(0, pw.getPowerOnOffState(idch("00000001P0_2")));
		assertEquals(0.0, pw.getAiData(idch("00000001P0_2")), 1e-9);
		// Off gives state 0 and AI 0.0; on gives state 1 and AI 102.0.
		pw.execSetCmd("00000001P0_2", "control_power", "1", "1");
		assertEquals(1, pw.getPowerOnOffState(idch("00000001P0_2")));
		assertEquals(102.0, pw.getAiData(idch("00000001P0_2")), 1e-9);
		// The driver reply carries a timestamp within 5 s of now.
		assertTrue(pw.hasDataTimeStamp() && Math.abs(pw.getDataTimeStamp().getTime() - System.currentTimeMillis()) < 5000);
		// a plug missing from the sensor settings: code 22
		DriverCommandBaseException e = assertThrows(DriverCommandBaseException.class,
				() -> pw.execSetCmd("00000007P0_1", "control_power", "1", null));
		assertEquals(22, e.getCode());
	}

	/** The smallest wrapper over one communicator (MEWTOCOL has kWh and AI). */
	static class TestWrapper extends DriverCommWrapperBase4 {
		/**
		 * One communicator serves both kWh and AI reads.
		 */
		final MEWTOCOLCommunicator m_comm;
		TestWrapper(MEWTOCOLCommunicator comm) { m_comm = comm; }
		public DriverCommunicatorIF getDrvCommunicator() { return m_comm; }
		protected KWhDriverCommunicator getKWhDrvCommunicator() { return m_comm; }
		protected AIDriverCommunicator getAIDrvCommunicator() { return m_comm; }
		/**
		 * No DI communicator is supplied.
		 */
		protected DIDriverCommunicator getDIDrvCommunicator() { return null; }
		protected String traceOut_getSensorName2() { return "MEWTOCOL"; }
	}

	static MicroLANContainer idch(String s) {
		// Builds a container from an ID string; DriverRuleTest uses it as well.
		MicroLANContainer c = new MicroLANContainer();
		c.initialize(s);
		return c;
	}

	static int freePort() throws Exception {
		// Bound to loopback with a backlog of 1; closing frees the port for the caller.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	static Object get(Object target, String name) throws Exception {
		// Looks up the private field by exact name; used to change SystemBehavior's settings.
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	static void set(Object target, String name, Object value) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}
}
