/*
 * Exercises date-based deletion in TraceFileEraser, FileEraser and FileEraserThread, plus month
 * arithmetic, date checks and FileSearch ordering, all against files made in a JUnit temporary
 * folder. File names carry dates computed from today through daysAgo, so each case stays on the
 * same side of the saving limit whatever day the suite runs. The FileEraserThread tests repoint
 * entries of the SystemBehavior singleton through reflection and call private erase methods
 * reflectively. Those entries are changed in place and never restored, so later tests in the same
 * JVM see them.
 */
package common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileEraserTest {

	/**
	 * Returns today minus the given number of days as yyyyMMdd, in the same shape as the dates
	 * inside the file names; 0 gives today.
	 */
	private static String daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -days);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	/**
	 * Makes the parent folders first, so nested names such as "a/b/c.txt" work. It returns the
	 * File so the caller can check later whether it still exists.
	 */
	private static File touch(File dir, String name) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	@Test
	void traceEraserRemovesOnlyFilesDatedBeforeTheSavingDays(@TempDir Path dir) throws Exception {
		File d = dir.toFile();
		File old = touch(d, "Trace" + daysAgo(9) + ".txt");
		// A different prefix is still erased, because the "*" start pattern set below matches any
		// prefix.
		File oldOther = touch(d, "Debug_" + daysAgo(30) + ".txt");
		// Exactly eight days old with eight saving days is kept, so only files dated strictly
		// before today minus the saving days go.
		File kept = touch(d, "Trace" + daysAgo(8) + ".txt");
		File today = touch(d, "Trace" + daysAgo(0) + ".txt");
		// Old enough, but kept because only the ".txt" extension is selected.
		File oldCsv = touch(d, "Trace" + daysAgo(30) + ".csv");
		File noDate = touch(d, "notes.txt");

		TraceFileEraser eraser = new TraceFileEraser();
		eraser.setStartWith("*");
		eraser.setExtension(".txt");
		eraser.setDirectory(d.getPath() + "/");
		eraser.setSaveDays(8);
		eraser.eraseFile();

		assertFalse(old.exists());
		assertFalse(oldOther.exists());
		assertTrue(kept.exists());
		assertTrue(today.exists());
		assertTrue(oldCsv.exists());
		assertTrue(noDate.exists());
	}

	@Test
	void eraseByPrefixAndFolderAndRecursive(@TempDir Path dir) throws Exception {
		File d = dir.toFile();
		FileEraser eraser = new FileEraser();
		eraser.setStartWith("demand");
		eraser.setExtension(".txt");
		eraser.setSaveDays(3);
		// Returns true for an existing folder; after the tree below is removed, the same call
		// returns false.
		assertTrue(eraser.setDirectory(d.getPath()));
		// Names carry a time after the date; four days old against three saving days is erased,
		// while three days old is kept.
		File old = touch(d, "demand" + daysAgo(4) + "1230.txt");
		File recent = touch(d, "demand" + daysAgo(3) + "1230.txt");
		File other = touch(d, "worst" + daysAgo(40) + ".txt");
		// erase() acts on the one file named by setFileName, so each name is set before its call;
		// the "worst" file survives because its prefix does not match.
		for (File f : new File[] { old, recent, other }) {
			eraser.setFileName(f.getName());
			eraser.erase();
		}
		assertFalse(old.exists());
		assertTrue(recent.exists());
		assertTrue(other.exists());

		File tree = new File(d, "tree");
		touch(tree, "a/b/c.txt");
		touch(tree, "d.txt");
		// Removes the nested subfolders and the root folder itself.
		eraser.erase(tree, 1);
		assertFalse(tree.exists());
		assertFalse(eraser.setDirectory(tree.getPath()));
	}

	@Test
	void sensorFilesPastTheSavingMonthsGoWhenNoSensorHasAMaximum(@TempDir Path dir) throws Exception {
		SystemBehavior behavior = SystemBehavior.getInstance();
		java.lang.reflect.Field f = SystemBehavior.class.getDeclaredField("m_directoryList");
		f.setAccessible(true);
		String[] dirs = (String[])f.get(behavior);
		dirs[2] = dir.toString() + "/";
		dirs[4] = dir.resolve("data").toString() + "/";
		f = SystemBehavior.class.getDeclaredField("m_sensorFileSaveMonth");
		f.setAccessible(true);
		f.setInt(behavior, 2);
		File data = dir.resolve("data/S01").toFile();
		// The first six characters of yyyyMMdd give the month folder name yyyyMM.
		String thisMonth = daysAgo(0).substring(0, 6);
		File old = touch(data, "201901/S01_kwh_20190105.txt");
		File kept = touch(data, thisMonth + "/S01_kwh_" + daysAgo(0) + ".txt");

		// Invoked on a thread object that is never started, so the erase runs on the test's own
		// thread.
		java.lang.reflect.Method erase = FileEraserThread.class.getDeclaredMethod("eraseSensorFile");
		erase.setAccessible(true);
		erase.invoke(new FileEraserThread());

		assertFalse(old.exists());
		assertTrue(kept.exists());
	}

	@Test
	void plainFilesBesideTheMonthFoldersOfTheDailyReportsAreLeftAlone(@TempDir Path dir) throws Exception {
		SystemBehavior behavior = SystemBehavior.getInstance();
		java.lang.reflect.Field f = SystemBehavior.class.getDeclaredField("m_directoryList");
		f.setAccessible(true);
		((String[])f.get(behavior))[6] = dir.toString() + "/";
		// Plain files directly inside daily/ and demand/ are not month folders, so neither erase
		// method touches them.
		File daily = touch(dir.toFile(), "daily/readme.txt");
		File demand = touch(dir.toFile(), "demand/readme.txt");
		FileEraserThread thread = new FileEraserThread();
		for (String name : new String[] { "eraseDailyFile", "eraseDemandDailyFile" }) {
			java.lang.reflect.Method erase = FileEraserThread.class.getDeclaredMethod(name);
			erase.setAccessible(true);
			erase.invoke(thread);
		}
		assertTrue(daily.exists());
		assertTrue(demand.exists());
	}

	@Test
	void calendarMonthDifferenceAndDateCheck() {
		FileEraser eraser = new FileEraser();
		// Only year and month count, so one day apart across a month boundary gives 1, and 2024/01
		// against 2022/12 gives 13. The result is negative when the first date is the earlier one.
		assertEquals(1, eraser.differenceMonth("2024/05/01", "2024/04/30"));
		assertEquals(13, eraser.differenceMonth("2024/01/01", "2022/12/02"));
		assertEquals(-2, eraser.differenceMonth("2024/01/31", "2024/03/01"));
		// Checks a real calendar date: the leap day is valid in 2024 but not in 2023, and a
		// non-numeric string is rejected.
		assertTrue(eraser.isDate("20240229"));
		assertFalse(eraser.isDate("20230229"));
		assertFalse(eraser.isDate("null01"));
	}

	@Test
	void searchListsParentsBeforeChildren(@TempDir Path dir) throws Exception {
		File d = dir.toFile();
		touch(d, "202405/20240501/demand202405011200.txt");
		touch(d, "202405/20240502/demand202405021200.txt");
		touch(d, "202405/20240502/nowdemand.txt");
		FileSearch search = new FileSearch();

		// Matches the prefix in every subfolder; "nowdemand.txt" has the wrong start and is left
		// out. The earlier day's file comes first.
		File[] files = search.listFiles(d.getPath(), "demand2");
		assertEquals(2, files.length);
		assertEquals("demand202405011200.txt", files[0].getName());

		// No file name starts with "2", so the three results are the month folder followed by its
		// two day folders.
		File[] dirs = search.listFiles(d.getPath(), "2", 2, true, 0);
		assertEquals(3, dirs.length);
		assertEquals("202405", dirs[0].getName());
		assertEquals(0, search.listFiles(d.getPath(), "2", 2, true, 1).length);
	}
}
