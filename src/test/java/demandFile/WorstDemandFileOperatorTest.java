/*
 * Checks how WorstDemandFileOperator writes and reads the 13-entry worst-demand list, how
 * DemandDataManager.initialize moves last month's entry from index 0 to index 1, and how
 * PeakLoadDemandData keeps its largest values. The file tests use the directory from
 * DemandTestEnv.setUp and delete worstdemand.txt at the end. The peak-load test needs no files.
 */
package demandFile;

import static org.junit.jupiter.api.Assertions.*;

import common.DemandDataManager;
import common.SystemBehavior;

import demand.WorstDemandData;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import measurementData.PeakLoadDemandData;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Rules of the monthly worst demand and of the peak-load list. */
public class WorstDemandFileOperatorTest {

	@BeforeAll
	static void env() throws Exception {
		// Runs once before any test, so directory 7 exists before the operator or
		// DemandDataManager is used.
		DemandTestEnv.setUp();
	}

	static WorstDemandData[] list() {
		// Thirteen fresh entries with indexes 0 to 12, so a row with index 13 in the file is out
		// of range.
		WorstDemandData[] list = new WorstDemandData[13];
		for (int i = 0; i < list.length; i++) {
			list[i] = new WorstDemandData();
		}
		return list;
	}

	static File worstFile() {
		return new File(SystemBehavior.getInstance().getDirectory(7) + "worstdemand.txt");
	}

	@Test
	void fileKeepsRecordedMonthsOnly() throws Exception {
		WorstDemandData[] list = list();
		list[2].m_demandVal = 123.456;
		// Calendar months are zero-based, so month 4 is May, matching 2024/05/10 in the expected
		// row and in the file name.
		list[2].m_updateTime.setTime(new Calendar.Builder().setDate(2024, 4, 10).setTimeOfDay(13, 30, 0).build().getTimeInMillis());
		list[2].m_fileName = "202405/20240510/demand202405101330.txt";
		WorstDemandFileOperator op = new WorstDemandFileOperator();
		assertTrue(op.updateFile(list));
		// The file is MS932 text with rows of index, value, time and file name. The value is
		// rounded to two places (123.456 becomes 123.46), and an unrecorded month is written with
		// empty fields.
		String text = new String(Files.readAllBytes(worstFile().toPath()), "MS932");
		assertTrue(text.contains("\n2,123.46,2024/05/10 13:30,202405/20240510/demand202405101330.txt\n"), text);
		assertTrue(text.contains("\n0,,,\n"), text);
		// a broken row and an index out of range are ignored; others read back
		Files.write(worstFile().toPath(), (text + "13,1,2024/05/01 00:00,x\n5,zz,2024/05/01 00:00,y\n").getBytes("MS932"));
		WorstDemandData[] back = list();
		// The value is set beforehand to show that readFile leaves index 5 at 0 when its row
		// cannot be parsed.
		back[5].m_demandVal = 9;
		assertTrue(op.readFile(back));
		assertEquals(123.46, back[2].m_demandVal, 1e-9);
		// The time read back equals the one written, because the built time has zero seconds and
		// milliseconds and the file keeps minutes.
		assertEquals(list[2].m_updateTime, back[2].m_updateTime);
		assertEquals(0L, back[0].m_updateTime.getTime());
		assertEquals(0.0, back[5].m_demandVal, 1e-9);
		// no file: every month unrecorded
		worstFile().delete();
		// Without a file, readFile returns false and still clears every entry, so index 2 goes
		// back to time 0.
		assertFalse(op.readFile(back));
		assertEquals(0L, back[2].m_updateTime.getTime());
	}

	@Test
	void startShiftsLastMonthAndRewritesFile() throws Exception {
		WorstDemandData[] list = list();
		// One month before now at minute 30, with seconds and milliseconds at zero, so the time
		// read back can match exactly.
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		lastMonth.set(Calendar.MINUTE, 30);
		lastMonth.set(Calendar.SECOND, 0);
		lastMonth.set(Calendar.MILLISECOND, 0);
		list[0].m_demandVal = 450;
		list[0].m_updateTime.setTime(lastMonth.getTimeInMillis());
		list[0].m_fileName = "a/b/demand000000000000.txt";
		// The file is written first because initialize reads it. The shift moves index 0 to index
		// 1 and rewrites the file, which the read below confirms.
		new WorstDemandFileOperator().updateFile(list);
		DemandDataManager manager = DemandDataManager.getInstance();
		manager.initialize();
		WorstDemandData[] now = manager.getWorstDemandDataList();
		assertEquals(0L, now[0].m_updateTime.getTime());
		assertEquals(450, now[1].m_demandVal, 1e-9);
		assertEquals(450, manager.getCurrentDemandData().m_worstDemand.m_demandVal, 1e-9);
		WorstDemandData[] back = list();
		new WorstDemandFileOperator().readFile(back);
		assertEquals(lastMonth.getTimeInMillis(), back[1].m_updateTime.getTime());
		// Deleting the file and initializing again leaves the manager without recorded months for
		// later tests.
		worstFile().delete();
		manager.initialize();
	}

	@Test
	void peakLoadKeepsTopInOrder() {
		// Capacity 3: of the six values, B 30, F 25 and D 20 remain in descending order. C at
		// negative infinity and the smaller A and E are dropped.
		PeakLoadDemandData peak = new PeakLoadDemandData(3);
		peak.set("A", 10);
		peak.set("B", 30);
		peak.set("C", Double.NEGATIVE_INFINITY);
		peak.set("D", 20);
		peak.set("E", 5);
		peak.set("F", 25);
		assertEquals(3, peak.m_dataNum);
		assertArrayEquals(new String[] { "B", "F", "D" }, peak.m_dataID);
		PeakLoadDemandData small = new PeakLoadDemandData(2);
		// Copying into capacity 2 keeps the first two entries, so index 1 holds F's 25, and the
		// clone keeps it too.
		small.set(peak);
		assertEquals(2, small.m_dataNum);
		assertEquals(25, ((PeakLoadDemandData) small.clone()).m_periodkW[1], 1e-9);
		assertEquals(0, new PeakLoadDemandData(0).m_dataNum);
	}
}
