/*
 * Checks that StartIniFileOperator saves properties to the file at m_orgFile and that
 * copyFromOrgFile copies it to m_startIniFile only once the target folder exists, with both paths
 * inside a JUnit temporary folder.
 */
package systemSetting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import common.INIFileOperator;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartIniFileOperatorTest {

	@Test
	void savedCopyIsWrittenUnderDriverAndCopiedToTheStartIni(@TempDir Path dir) throws Exception {
		StartIniFileOperator op = new StartIniFileOperator();
		op.m_orgFile = dir.resolve("web/etc/start.ini").toString();
		op.m_startIniFile = dir.resolve("etc/appvendor/start.ini").toString();
		List<INIFileOperator.IniProperty> props = new ArrayList<INIFileOperator.IniProperty>();
		// The properties carry an empty section name, yet the test reads them back from DRIVER, so
		// the write must put them there.
		props.add(new INIFileOperator.IniProperty("", "pw", "1"));
		props.add(new INIFileOperator.IniProperty("", "mewtocol", "0"));

		op.writeFileStartIni(props);
		op.copyFromOrgFile();
		assertFalse(new File(op.m_startIniFile).exists(), "no target directory, no copy");

		new File(op.m_startIniFile).getParentFile().mkdirs();
		op.copyFromOrgFile();
		INIFileOperator ini = new INIFileOperator();
		// Each default differs from its expected value, so a missing key fails the assertion.
		assertEquals("1", ini.getProperty(op.m_startIniFile, "DRIVER", "pw", "0"));
		assertEquals("0", ini.getProperty(op.m_startIniFile, "DRIVER", "mewtocol", "1"));
	}
}
