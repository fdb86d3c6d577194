/*
 * Runs two per-minute passes of MeasurementThread against a loopback TCP server that answers
 * get_value requests, then checks what MeasurementDataManager holds and what MeasurementFileThread
 * writes. setUp must run first. It starts the server thread, uses reflection to point every
 * SystemBehavior directory and log file into the JUnit temp directory, sets the counts and the
 * driver address and port, and creates contexts 2 and 15. Ipc answers come from a counter that
 * rises by 5 per request, so two passes leave KWH1 five apart. Requests for node 9 get no reply,
 * and the test expects DEAD to fail on both passes.
 */
package measurement;

import static org.junit.jupiter.api.Assertions.*;

import common.IxneNoManager;
import common.MeasurementDataManager;
import common.SystemBehavior;
import common.ThreadContextManager;

import ixneNo.IxneNoContainer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import measurementData.PiSensorMeasurementData;
import measurementData.SensorMeasurementData;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The per-minute loop through the MEWTOCOL driver wrapper into MeasurementDataManager and the
 * measurement files, and a sensor whose driver does not answer.
 * SystemBehavior reads ecoweb.ini from the working directory, so its directories, counts and the
 * driver port are set on the singleton directly.
 */
class MeasurementThreadTest {

	/**
	 * Being static, this is a single directory for the whole class, injected before setUp runs.
	 */
	@TempDir
	static Path s_dir;
	/**
	 * Shared between setUp, serve and tearDown; closing it is what ends the serve loop.
	 */
	static ServerSocket s_server;
	/**
	 * Each ipc request adds 5 before answering, so the answers run 1005, 1010 and so on, and any
	 * two consecutive ones differ by 5.
	 */
	static final AtomicInteger s_counter = new AtomicInteger(1000);

	@BeforeAll
	static void setUp() throws Exception {
		// Port 0 takes any free port, and binding to loopback keeps the server off other
		// interfaces; the chosen port is handed to SystemBehavior below.
		s_server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		Thread t = new Thread(MeasurementThreadTest::serve, "driver-stand-in");
		// As a daemon, a thread still blocked in accept cannot keep the JVM alive.
		t.setDaemon(true);
		t.start();

		SystemBehavior sb = SystemBehavior.getInstance();
		// The reflected array is the singleton's own, so assigning its elements redirects the
		// directories in place.
		String[] dirs = (String[]) get(sb, "m_directoryList");
		for (int i = 0; i < dirs.length; i++) {
			dirs[i] = s_dir.resolve("d" + i).toString() + "/";
		}
		// Log files sit directly in the temp directory because readAll lists only that level.
		String[] logs = (String[]) get(sb, "m_logFileList");
		for (int i = 0; i < logs.length; i++) {
			logs[i] = s_dir.resolve("log" + i + ".html").toString();
		}
		set(sb, "m_maxSensorCount", 8);
		set(sb, "m_maxValidSensorCount", 8);
		set(sb, "m_consecutiveErrorLimit", 3);
		set(sb, "m_roundOffScale", 2);
		set(sb, "m_maxOutputPeakDemandDataCount", 5);
		set(sb, "m_worstDemandDateCount", 3);
		set(sb, "m_mewtocolDriverIpAddress", "127.0.0.1");
		set(sb, "m_mewtocolDriverTcpPortNo", String.valueOf(s_server.getLocalPort()));
		set(sb, "m_measurementSecond", 0);
		// The contexts for thread numbers 2 and 15 exist before any MeasurementThread is built.
		ThreadContextManager.getInstance().createContext(2);
		ThreadContextManager.getInstance().createContext(15);
	}

	@AfterAll
	static void tearDown() throws Exception {
		// Closing makes the blocked accept throw; the catch swallows that, and the loop test then
		// sees isClosed and the thread ends.
		s_server.close();
	}

	/** answers get_value: a growing counter for ipc, 100 for the rest; node 9 closes without a reply */
	static void serve() {
		// Each connection carries one request line and at most one reply, and try-with-resources
		// closes the socket afterwards.
		while (!s_server.isClosed()) {
			try (Socket s = s_server.accept()) {
				// Null means the client closed without sending a line; such connections are
				// dropped.
				String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
				// Matching "node=9&" or a trailing "node=9" selects node 9 exactly: "node=90&" and
				// "node=19&" contain neither form. The continue closes the socket with no reply.
				if (line == null || line.contains("node=9&") || line.endsWith("node=9")) {
					continue;
				}
				// Any request without toq=ipc gets 100, which is the value expected for VOLT.
				String val = line.contains("toq=ipc") ? String.valueOf(s_counter.addAndGet(5)) : "100";
				OutputStream out = s.getOutputStream();
				out.write(("val=" + val + "\n").getBytes());
				out.flush();
			} catch (Exception e) {
				// closed
			}
		}
	}

	/**
	 * dataID and isValid are assigned after setDefaultValue, so they are the last values written
	 * to the container.
	 */
	static IxneNoContainer sensor(String idCh, String dataID) {
		IxneNoContainer c = new IxneNoContainer();
		c.m_microLANIDCh.initialize(idCh);
		c.setDefaultValue();
		c.m_dataID = dataID;
		c.m_isValid = true;
		return c;
	}

	@Test
	void loopMeasuresThroughDriverAndWritesFilesAndMarksSilentSensor() throws Exception {
		// The middle sensor is the one whose requests the server leaves unanswered.
		IxneNoManager.getInstance().initialize(new IxneNoContainer[] {
				sensor("00000001F0_1", "KWH1"), sensor("00000009F0_1", "DEAD"), sensor("00000001F1_1", "VOLT") });
		MeasurementThread thread = new MeasurementThread();
		// prepare comes before the passes; two passes give each sensor both a previous and a
		// current value.
		thread.prepare();
		thread.measurePerMinute(new Date());
		thread.measurePerMinute(new Date());

		MeasurementDataManager manager = MeasurementDataManager.getInstance();
		SensorMeasurementData kwh = manager.getSensorMesurementData("KWH1");
		assertTrue(kwh instanceof PiSensorMeasurementData);
		assertFalse(kwh.m_current.m_isError);
		// Five apart because every ipc answer adds 5 to the counter.
		assertEquals(kwh.m_previous.m_value + 5, kwh.m_current.m_value, 1e-9);
		// history[0] holds the newest value and history[1] the one before it.
		assertEquals(kwh.m_current.m_value, kwh.m_history[0].m_value, 1e-9);
		assertEquals(kwh.m_previous.m_value, kwh.m_history[1].m_value, 1e-9);
		assertEquals(100.0, manager.getSensorMesurementData("VOLT").m_current.m_value, 1e-9);

		// the silent sensor is in error, counted, logged, and the loop went on past it
		SensorMeasurementData dead = manager.getSensorMesurementData("DEAD");
		assertTrue(dead.m_current.m_isError);
		// Two failed passes give a count of 2, which stays below the limit of 3 set in setUp.
		assertEquals(2, dead.m_consecutiveErrorCount);
		assertTrue(manager.hasErrorSensor());
		// The error is expected to name the channel ID of the silent sensor in one of the html
		// logs.
		String errorLog = readAll(s_dir);
		assertTrue(errorLog.contains("00000009F0_1"), errorLog);

		// the file thread writes one line per updated sensor into <data>/<id>/<yyyyMM>/<id>_<tail>_<yyyyMMdd>.txt
		MeasurementFileThread fileThread = new MeasurementFileThread();
		// Directory index 4 is the data root passed to the file thread.
		String dataDir = SystemBehavior.getInstance().getDirectory(4);
		// The first call writes all three sensors, the failed one included; the second finds
		// nothing updated since and returns 0.
		assertEquals(3, fileThread.writeUpdatedSensors(dataDir));
		assertEquals(0, fileThread.writeUpdatedSensors(dataDir));
		Path file = MeasurementFileThread.getMeasurementFile(dataDir, "KWH1", "F0", kwh.m_current.m_time).toPath();
		String text = Files.readString(file);
		// The last line ends with a comma followed by the value formatted exactly as UtilityFacade
		// outputs it.
		assertTrue(text.endsWith("," + common.UtilityFacade.getOutputString(kwh.m_current.m_value) + "\n"), text);
		Path deadFile = MeasurementFileThread.getMeasurementFile(dataDir, "DEAD", "F0", dead.m_current.m_time).toPath();
		// The failed sensor's line has an empty value field after the final comma.
		assertTrue(Files.readString(deadFile).trim().endsWith(","));
	}

	/** all html logs written under the temp dir */
	static String readAll(Path dir) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (var files = Files.list(dir)) {
			// Casting the method reference to Iterable lets for-each walk the stream, which the
			// try then closes.
			for (Path p : (Iterable<Path>) files::iterator) {
				if (p.toString().endsWith(".html")) {
					// The logs are decoded as MS932.
					sb.append(new String(Files.readAllBytes(p), "MS932"));
				}
			}
		}
		return sb.toString();
	}

	static Object get(Object target, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, and setAccessible lets private
		// fields be read.
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	static void set(Object target, String name, Object value) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		// Field.set unboxes an Integer into an int field, which is why the counts can be passed as
		// Object.
		f.set(target, value);
	}
}
