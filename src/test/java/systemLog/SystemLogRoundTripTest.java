/*
 * Each start runs this class's main in a new JVM whose working directory is the temp directory, so
 * SystemBehavior reads or creates ./ecoweb.ini there. main adds one system row and one SEG error
 * row for each argument, then exits. The test starts twice and counts the table rows of the html
 * logs after each start. The second start must restore the first start's rows unchanged before
 * appending its own.
 */
package systemLog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.SystemBehavior;
import common.SystemLogManager;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The system log as the program keeps it: each start runs in its own JVM whose working directory
 * is a temp dir (SystemBehavior reads ./ecoweb.ini), adds rows through SystemLogManager, and the
 * next start restores them through readLog before writing again.
 */
class SystemLogRoundTripTest {

	/**
	 * The html logs are read as MS932.
	 */
	private static final Charset MS932 = Charset.forName("MS932");

	/** one start: settings generated/read, the log restored, one system row added */
	public static void main(String[] args) {
		// Settings are loaded before SystemLogManager is first obtained.
		SystemBehavior.getInstance().initialize();
		SystemLogManager log = SystemLogManager.getInstance();
		for (int i = 0; i < args.length; i++) {
			log.addSystemLog(SystemLogManager.SYSTEM_LOG_TYPE_MAIL_SETTING, args[i]);
			log.addSegErrorLog("http://seg.example/" + i, args[i]);
		}
		// exit(0) ends the JVM even if threads are still running, and start checks that code.
		System.exit(0);
	}

	private static void start(Path dir, String... rows) throws Exception {
		List<String> cmd = new ArrayList<String>();
		// The child runs on the same Java installation as the test.
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		cmd.add("--add-modules");
		// jdk.charsets is added so the child can use MS932.
		cmd.add("jdk.charsets");
		cmd.add("-cp");
		// The directories holding the test class and SystemLogManager come first, followed by the
		// test's own classpath.
		cmd.add(location(SystemLogRoundTripTest.class) + File.pathSeparator + location(SystemLogManager.class)
				+ File.pathSeparator + System.getProperty("java.class.path"));
		cmd.add(SystemLogRoundTripTest.class.getName());
		for (String row : rows) {
			cmd.add(row);
		}
		// stderr is merged into console.txt, which becomes the assertion message if the exit code
		// is not 0.
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("console.txt").toFile()).start();
		// A child still running after 60 s fails the test.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue(), new String(Files.readAllBytes(dir.resolve("console.txt"))));
	}

	private static String location(Class<?> c) throws Exception {
		return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}

	private static List<String> rows(Path dir) throws Exception {
		return rows(dir, "systemlog.html");
	}

	private static List<String> rows(Path dir, String file) throws Exception {
		List<String> rows = new ArrayList<String>();
		for (String line : Files.readAllLines(dir.resolve("web/log/" + file), MS932)) {
			// Only table rows start with this cell prefix, so headers and other lines are not
			// counted.
			if (line.startsWith("<tr><td align=\"center\">")) {
				rows.add(line);
			}
		}
		return rows;
	}

	@Test
	void rowsSurviveARestart(@TempDir Path dir) throws Exception {
		start(dir, "[宛先:a@b→c@d]", "[ポート:25→587]");
		List<String> first = rows(dir);
		assertEquals(2, first.size());
		// A row holds the type cell, a timestamp of the form yyyy/MM/dd HH:mm:ss, and a message
		// containing the argument.
		assertTrue(first.get(0).matches("<tr><td align=\"center\">メール設定変更</td>"
				+ "<td align=\"center\">\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d</td><td>.*\\[宛先:a@b→c@d\\].*</td></tr>"),
				first.get(0));

		start(dir, "[認証:0→1]");
		List<String> second = rows(dir);
		assertEquals(3, second.size());
		// The rows restored from the first start stay first and unchanged.
		assertEquals(first, second.subList(0, 2));
		assertTrue(second.get(2).contains("[認証:0→1]"), second.get(2));
		// Two SEG rows from the first start plus one from the second make 3.
		assertEquals(3, rows(dir, "seglog.html").size());
	}
}
