/*
 * Checks that INIFileOperator reads and writes ini files as MS932 text. The first test builds a
 * file from nothing through setProperty and compares the exact bytes. The second reads a
 * hand-written CRLF file with comments and padded entries, falls back to defaults where a value is
 * missing or unreadable, then checks where a new key is written.
 */
package common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class INIFileOperatorTest {

	/**
	 * The file bytes are decoded with the same charset the operator uses, so the Japanese values
	 * compare equal.
	 */
	private static final Charset MS932 = Charset.forName("MS932");

	@Test
	void writesMissingFileAndSectionsAndReadsThemBack(@TempDir Path dir) throws Exception {
		String file = new File(dir.toFile(), "etc/config.ini").getPath();
		INIFileOperator ini = new INIFileOperator();

		// The first write creates the missing etc folder and file. Writing "name" again replaces
		// its value in place, so it stays ahead of "id".
		ini.setProperty(file, "SYSTEM", "name", "エコ.Web 本館");
		ini.setProperty(file, "MAIL", "port", 587);
		ini.setProperty(file, "SYSTEM", "id", "A1");
		ini.setProperty(file, "SYSTEM", "name", "別館");

		assertEquals("別館", ini.getProperty(file, "SYSTEM", "name", ""));
		assertEquals("A1", ini.getProperty(file, "SYSTEM", "id", ""));
		assertEquals(587, ini.getProperty(file, "MAIL", "port", 25));
		String text = new String(Files.readAllBytes(new File(file).toPath()), MS932);
		// New sections are appended in first-use order, and lines end with a bare LF.
		assertEquals("[SYSTEM]\nname=別館\nid=A1\n[MAIL]\nport=587\n", text);
	}

	@Test
	void readsHandWrittenFileAndFallsBackToDefaults(@TempDir Path dir) throws Exception {
		File file = dir.resolve("ecoweb.ini").toFile();
		Files.write(file.toPath(), ("; 注釈\r\n[DEMAND]\r\n lv4 = 500.5 \r\nMaskTime=x\r\n#lv3=1\r\n\r\n[TRACE]\r\nLevel=2\r\n")
				.getBytes(MS932));
		INIFileOperator ini = new INIFileOperator();
		String f = file.getPath();

		// Spaces around key and value are trimmed, so " lv4 = 500.5 " reads as 500.5.
		assertEquals(500.5, ini.getProperty(f, "DEMAND", "lv4", 1.0));
		// "x" cannot be read as an int, so the default 5 comes back; a "#" line is not a key, and
		// a missing section or file also yields the default.
		assertEquals(5, ini.getProperty(f, "DEMAND", "MaskTime", 5));
		assertEquals("d", ini.getProperty(f, "DEMAND", "lv3", "d"));
		assertEquals(2, ini.getProperty(f, "TRACE", "Level", 1));
		assertEquals("none", ini.getProperty(f, "NONE", "Level", "none"));
		assertEquals(7, ini.getProperty(dir.resolve("absent.ini").toString(), "TRACE", "Level", 7));

		ini.setProperty(f, "DEMAND", "lv3", "450");
		assertEquals(450, ini.getProperty(f, "DEMAND", "lv3", 0));
		String text = new String(Files.readAllBytes(file.toPath()), MS932);
		// The new key goes after the last line of its section, ahead of the blank line, and the
		// rewrite uses LF.
		assertTrue(text.contains("#lv3=1\nlv3=450\n\n[TRACE]"), text);
	}
}
