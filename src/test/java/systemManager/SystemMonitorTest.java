package systemManager;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The state machine through SystemMonitor and the thread contexts: 0 initial -> 1 run ->
 * 2..7 staged stop by exit level -> 8 end. The program works in its current folder, so each run
 * is a separate JVM (SystemMonitorRun) in a temporary folder.
 */
class SystemMonitorTest
{
	@TempDir
	Path m_dir;

	/** runs SystemMonitorRun in m_dir and returns its STATE/END lines */
	private List<String> run(String scenario) throws Exception
	{
		for(String d : new String[] {"web/default", "web/etc", "web/log", "trace", "usb"})
		{
			Files.createDirectories(m_dir.resolve(d));
		}
		// short timers: monitor every 1 s, initialise / force-exit timeouts 2 s
		Files.write(m_dir.resolve("ecoweb.ini"), ("[TIMER]\r\nThreadInitialize=2\r\nThreadExit=2\r\n"
				+ "ThreadForceExit=2\r\nHealthCheck=1\r\n[DIRECTORY]\r\nUSB=./usb/\r\n"
				+ "[EXTERNAL_PROCESS]\r\nPort=" + SystemManagerThreadTest.freePort() + "\r\n").getBytes(StandardCharsets.US_ASCII));
		String cp = new File(SystemMonitor.class.getProtectionDomain().getCodeSource().getLocation().toURI()) + File.pathSeparator
				+ new File(SystemMonitorRun.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-Djava.library.path=" + System.getProperty("java.library.path"),
				"-cp", cp + File.pathSeparator + System.getProperty("java.class.path"), SystemMonitorRun.class.getName(), scenario)
				.directory(m_dir.toFile()).redirectErrorStream(true)
				.redirectOutput(m_dir.resolve("out.txt").toFile()).start();
		if(!p.waitFor(60, TimeUnit.SECONDS))
		{
			p.destroyForcibly();
			fail("did not end: " + Files.readString(m_dir.resolve("out.txt")));
		}
		List<String> lines = new ArrayList<String>();
		for(String line : Files.readAllLines(m_dir.resolve("out.txt"), StandardCharsets.ISO_8859_1))
		{
			if(line.startsWith("STATE ") || line.equals("END") || line.startsWith("ERASED ") || line.startsWith("KEPT "))
			{
				lines.add(line);
			}
		}
		assertEquals(0, p.exitValue(), lines.toString());
		return lines;
	}

	private static String states(List<String> lines)
	{
		StringBuilder sb = new StringBuilder();
		for(String line : lines)
		{
			if(line.startsWith("ERASED ") || line.startsWith("KEPT "))
			{
				continue;
			}
			sb.append(line.equals("END") ? "END" : line.split(" ")[1]).append(' ');
		}
		return sb.toString().trim();
	}

	private static String line(List<String> lines, int state)
	{
		for(String line : lines)
		{
			if(line.startsWith("STATE " + state + " "))
			{
				return line;
			}
		}
		return "";
	}

	private static long time(String line)
	{
		return Long.parseLong(line.split(" ")[2].substring(2));
	}

	@Test
	void startReachesRunAndSystemEndStopsByExitLevel() throws Exception
	{
		List<String> lines = run("stop");
		assertEquals("0 1 2 3 4 5 6 7 8 END", states(lines));
		// the file eraser (26) and the external process thread (29) have exit level 4: still
		// running while the level-2 threads stop; 29 is gone once level 4 is passed (26 may be
		// busy erasing and is then forced at level 4); at the end every thread has stopped
		assertTrue(line(lines, 2).contains("26,"), lines.toString());
		assertTrue(line(lines, 2).contains("29,"), lines.toString());
		assertFalse(line(lines, 5).contains("29,"), lines.toString());
		assertTrue(line(lines, 8).endsWith("alive=[]"), lines.toString());
	}

	@Test
	void dateChangeErasesOldTraceFilesAndAsksTheFileEraser() throws Exception
	{
		List<String> lines = run("datechange");
		assertEquals("0 1 2 3 4 5 6 7 8 END", states(lines));
		// files one day past the saving days (trace 8, demand 32 by default) are gone after the
		// date change: the trace files by RunSystemState, the demand files by thread 26 (message 160)
		String erased = lines.toString();
		assertTrue(erased.matches(".*ERASED Trace\\d{8}\\.txt, KEPT Trace\\d{8}\\.txt, ERASED demand\\d{12}\\.txt, KEPT demand\\d{12}\\.txt.*"), erased);
	}

	@Test
	void initializeTimeoutStopsAndForceExitMovesOn() throws Exception
	{
		List<String> lines = run("inittimeout");
		// thread 30 (exit level 6) never initialises: no run state, and state 6 ends only by
		// the force-exit timeout
		assertEquals("0 2 3 4 5 6 7 8 END", states(lines));
		assertTrue(line(lines, 6).contains("30,"), lines.toString());
		assertTrue(time(line(lines, 7)) - time(line(lines, 6)) >= 1500, lines.toString());
	}
}
