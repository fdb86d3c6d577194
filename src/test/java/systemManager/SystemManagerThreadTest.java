package systemManager;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start command: SystemManagerThread.main in its own JVM, with a temporary run folder as
 * working folder (./ecoweb.ini, ./web/..., ./trace/) and the board stand-in library, whose DIP
 * switches come from ./board.txt. Own free ports for the command port, the external process and
 * the drivers, so that nothing else is reached.
 */
class SystemManagerThreadTest
{
	private static final Charset MS932 = Charset.forName("MS932");
	private static final String RUN = "All thread initialized ->Run state";

	@TempDir
	Path m_root;

	static int freePort() throws IOException
	{
		try(ServerSocket s = new ServerSocket(0))
		{
			return s.getLocalPort();
		}
	}

	/** a run folder with settings (also as templates of directory 10) and the DIP switches */
	private Path layout(String name, String dip, int cmdPort) throws Exception
	{
		Path dir = m_root.resolve(name);
		for(String d : new String[] {"web/default", "web/etc", "web/data/S1", "web/demand", "trace", "usb"})
		{
			Files.createDirectories(dir.resolve(d));
		}
		String eco = "[TRACE]\r\nLevel=1\r\n[TIMER]\r\nThreadInitialize=5\r\nThreadExit=2\r\nThreadForceExit=2\r\nHealthCheck=1\r\n"
				+ "[DIRECTORY]\r\nUSB=./usb/\r\n[EXTERNAL_PROCESS]\r\nPort=" + freePort() + "\r\n[DRIVER_COMM]\r\n"
				+ "MewtocolDriverTcpPortNo=" + freePort() + "\r\nPwDriverTcpPortNo=" + freePort() + "\r\nGreenDriverTcpPortNo=" + freePort() + "\r\n";
		write(dir.resolve("web/default/ecoweb.ini"), eco);
		write(dir.resolve("ecoweb.ini"), eco + "[FILE_ERASE]\r\ndemandSaveDays=40\r\n");
		write(dir.resolve("web/default/config.ini"), "[NETWORK]\r\ncmdport=" + cmdPort + "\r\n");
		write(dir.resolve("web/etc/config.ini"), "[NETWORK]\r\nip=192.168.0.77\r\ncmdport=" + cmdPort + "\r\n[SYSTEM]\r\npassadmin=secret\r\n");
		write(dir.resolve("web/data/S1/S1_20000101.txt"), "1");
		write(dir.resolve("board.txt"), "dip=" + dip + "\n");
		return dir;
	}

	private static void write(Path file, String text) throws IOException
	{
		Files.write(file, text.getBytes(MS932));
	}

	private static String read(Path file) throws IOException
	{
		try
		{
			return new String(Files.readAllBytes(file), MS932);
		}
		catch(NoSuchFileException e)
		{
			// not there yet, or being replaced through its temporary file
			return "";
		}
	}

	private static Process start(Path dir) throws Exception
	{
		String cp = new File(SystemManagerThread.class.getProtectionDomain().getCodeSource().getLocation().toURI())
				+ File.pathSeparator + System.getProperty("java.class.path");
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		return new ProcessBuilder(java, "-Djava.library.path=" + System.getProperty("java.library.path"), "-cp", cp,
				SystemManagerThread.class.getName()).directory(dir.toFile())
				.redirectOutput(dir.resolve("out.txt").toFile()).redirectError(dir.resolve("err.txt").toFile()).start();
	}

	/** waits until the file holds the text (false after 30 s) */
	private static boolean waitFor(Path file, String text) throws Exception
	{
		for(int i = 0; i < 3000; i++)
		{
			if(read(file).contains(text))
			{
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	/** runs main until the run state, then kills it; returns the console output */
	private static String runToRunState(Path dir) throws Exception
	{
		Process p = start(dir);
		try
		{
			assertTrue(waitFor(dir.resolve("out.txt"), RUN), read(dir.resolve("out.txt")) + read(dir.resolve("err.txt")));
			return read(dir.resolve("out.txt"));
		}
		finally
		{
			p.destroyForcibly().waitFor();
		}
	}

	private static int startRows(Path dir) throws IOException
	{
		return read(dir.resolve("web/log/startlog.html")).split("<tr><td align", -1).length - 1;
	}

	@Test
	void startReachesRunAndStopCommandEndsByExitLevel() throws Exception
	{
		int port = freePort();
		Path dir = layout("start", "0000", port);
		Process p = start(dir);
		try
		{
			assertTrue(waitFor(dir.resolve("out.txt"), RUN), read(dir.resolve("out.txt")));
			String board = read(dir.resolve("err.txt"));
			assertTrue(board.contains("LED1 off -> on") && board.contains("MicroLAN power"), board);
			String trace = read(dir.resolve("trace/Trace" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt"));
			assertTrue(trace.contains(RUN), trace);
			assertTrue(read(dir.resolve("web/etc/message.ini")).contains("[SYSTEM_TYPE]"));
			assertEquals(1, startRows(dir));

			// STOP_ECOWEB on the command port of config.ini
			try(Socket s = new Socket("127.0.0.1", port))
			{
				OutputStream out = s.getOutputStream();
				out.write("?cmd=STOP_ECOWEB".getBytes(MS932));
				out.flush();
				s.shutdownOutput();
				InputStream in = s.getInputStream();
				assertTrue(new String(in.readAllBytes(), MS932).contains("result=OK"));
			}
			assertTrue(p.waitFor(60, TimeUnit.SECONDS));
			String out = read(dir.resolve("out.txt"));
			int at = 0;
			for(int state = 1; state < 8; state++)
			{
				at = out.indexOf("System state " + state + " -> " + (state + 1), at);
				assertTrue(at > 0, "state " + state + ": " + out);
			}
			assertTrue(out.indexOf("System End", at) > 0, out);
		}
		finally
		{
			p.destroyForcibly();
		}
	}

	@Test
	void firstStartTakesTheDirectoriesOfTheCopiedTemplate() throws Exception
	{
		Path dir = layout("first", "0000", freePort());
		Path template = dir.resolve("web/default/ecoweb.ini");
		write(template, read(template).replace("USB=./usb/", "USB=./usb/\r\nMaintenance=./maint/"));
		Files.delete(dir.resolve("ecoweb.ini"));
		runToRunState(dir);
		assertTrue(read(dir.resolve("ecoweb.ini")).contains("Maintenance=./maint/"));
		assertTrue(Files.exists(dir.resolve("maint/startlog.html")));
	}

	@Test
	void dipBranches() throws Exception
	{
		// x111 factory reset: measurement files and settings erased, directory 10 templates copied
		// back (ecoweb.ini too), settings reloaded, no start row
		Path dir = layout("reset", "0111", freePort());
		runToRunState(dir);
		assertFalse(Files.exists(dir.resolve("web/data/S1")));
		assertFalse(read(dir.resolve("ecoweb.ini")).contains("demandSaveDays=40"));
		String config = read(dir.resolve("web/etc/config.ini"));
		assertTrue(config.contains("passadmin=eco") && config.contains("ip=192.168.0.3"), config);
		assertEquals(0, startRows(dir));

		// x110 erase of all measurement files: settings kept, start row written
		dir = layout("erase", "0110", freePort());
		runToRunState(dir);
		assertEquals(0, new File(dir.toFile(), "web/data").list().length);
		assertTrue(read(dir.resolve("web/etc/config.ini")).contains("passadmin=secret"));
		assertEquals(1, startRows(dir));

		// 1xxx debug mode: trace level 1 (the run-state line) over Level=2 of ecoweb.ini
		dir = layout("debug", "1000", freePort());
		write(dir.resolve("ecoweb.ini"), read(dir.resolve("ecoweb.ini")).replace("Level=1", "Level=2"));
		runToRunState(dir);

		// 0001 network and password reset; the command port goes back to its default, so the
		// program is stopped as soon as config.ini shows the reset
		dir = layout("network", "0001", freePort());
		Process p = start(dir);
		try
		{
			assertTrue(waitFor(dir.resolve("web/etc/config.ini"), "passadmin=eco"));
		}
		finally
		{
			p.destroyForcibly().waitFor();
		}
		config = read(dir.resolve("web/etc/config.ini"));
		assertTrue(config.contains("ip=192.168.0.3") && config.contains("cmdport=5963"), config);
		assertTrue(Files.exists(dir.resolve("web/data/S1/S1_20000101.txt")));
	}
}
