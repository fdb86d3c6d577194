/*
 * Replays the measurement loop for counter sensor D1 and sensor A1, one minute at a time from
 * 09:59 to 10:31 of the current day. DailyReportThread writes the total and demand daily reports
 * whenever the loop posts message 30 to thread 15, and both files are read back through their
 * operators. The single test then re-initializes DailyDataManager and runs one more loop, which
 * shows the day is rebuilt from the files.
 */
package dailyReport;

import static org.junit.jupiter.api.Assertions.*;

import common.DailyDataManager;
import common.MeasurementDataManager;
import common.MessageContainer;

import demandFile.DemandTestEnv;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

import measurementData.DailyData;
import measurementData.MeasurementData;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The daily reports fed as the measurement loop does (setDailyData per sensor, message 30 to
 * thread 15 at the end of each loop); each loop reloads both reports from their files.
 */
public class DailyReportTest {

	static DailyReportThread s_thread;

	@BeforeAll
	static void env() throws Exception {
		DemandTestEnv.setUp();
		DemandTestEnv.sensors();
		DemandTestEnv.context(15);
		MeasurementDataManager.getInstance().resetMeasurementData("D1");
		MeasurementDataManager.getInstance().resetMeasurementData("A1");
		DailyDataManager.getInstance().initialize();
		s_thread = new DailyReportThread();
		s_thread.initialize(15);
	}

	static Date today(int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 5);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	static MeasurementData reading(Date time, double val) {
		MeasurementData r = new MeasurementData();
		r.m_value = val;
		r.m_time.setTime(time.getTime());
		return r;
	}

	/** one measurement loop: D1 at 10 kWh per minute, A1 at 100 V */
	void loop(int hour, int minute) {
		Date time = today(hour, minute);
		// The counter rises 10 kWh per minute from 1000 at 09:59: 10:00 gives 1000 + 10 * (60 + 0
		// - 59) = 1010, and 10:31 gives 1320, which is why D1's m_nowKWh reads 320.
		double counter = 1000 + 10 * ((hour - 9) * 60 + minute - 59);
		DailyDataManager daily = DailyDataManager.getInstance();
		MeasurementDataManager mdm = MeasurementDataManager.getInstance();
		daily.onPerMinuteMeasurementLoopStart(false);
		assertTrue(daily.setDailyData(mdm.setMeasurementData("D1", reading(time, counter), false)));
		assertTrue(daily.setDailyData(mdm.setMeasurementData("A1", reading(time, 100), false)));
		daily.onMeasurementLoopFinished2(false);
		for (MessageContainer m : DemandTestEnv.drain(15)) {
			assertEquals(30, m.m_messageType);
			// Each request writes both reports for the period start the thread gives now; a
			// message of any other type fails the test first.
			s_thread.writeDailyReports(s_thread.getReportPeriodStart());
		}
	}

	static DailyData row(TotalDailyReportFileOperator op, String dataID) {
		// Four blank rows are enough for the two sensors in the file; readFile must succeed for
		// today's date, and null comes back when no row has the ID.
		DailyData[] list = new DailyData[4];
		for (int i = 0; i < list.length; i++) {
			list[i] = new DailyData();
		}
		assertTrue(op.readFile(list, today(10, 0)));
		for (DailyData d : list) {
			if (dataID.equals(d.m_dataID)) {
				return d;
			}
		}
		return null;
	}

	@Test
	void reportsFillSlotBySlotAndReadBack() throws Exception {
		loop(9, 59);
		loop(10, 0);
		for (int m = 1; m <= 31; m++) {
			loop(10, m);
		}
		TotalDailyReportFileOperator total = new TotalDailyReportFileOperator();
		DemandDailyReportFileOperator demand = new DemandDailyReportFileOperator();
		DailyData d1 = row(total, "D1");
		assertEquals(10.0, d1.m_periodVal[19], 1e-9);     // 09:30 slot: the 10:00 reading
		assertEquals(300.0, d1.m_periodVal[20], 1e-9);    // 10:00 slot closed by the 10:30 reading
		assertEquals(10.0, d1.m_periodVal[21], 1e-9);
		// Slots are half hours from midnight, so index 22 is 11:00, which no reading has reached.
		assertFalse(d1.m_isValid[22]);
		assertEquals(320.0, d1.m_nowKWh, 1e-9);
		assertEquals("nameD1", d1.m_name);
		assertEquals(100.0, row(total, "A1").m_periodVal[20], 1e-9);
		// The demand report holds 600 for D1's 10:00 slot, twice the 300 kWh of that half hour,
		// and has no row for A1.
		assertEquals(600.0, row(demand, "D1").m_periodVal[20], 1e-9);
		assertNull(row(demand, "A1"));
		String text = new String(Files.readAllBytes(demand.getFile(today(10, 0)).toPath()), "MS932");
		assertTrue(text.contains(",600.0,600.0,600.0,,"), text);
		File totalFile = total.getFile(today(10, 0));
		assertTrue(totalFile.getPath().endsWith("daily/" + new java.text.SimpleDateFormat("yyyyMM/'daily_'yyyyMMdd").format(today(10, 0)) + ".csv"));
		// restart: the manager starts empty and the next loop reloads the day from the files
		DailyDataManager.getInstance().initialize();
		// After the reset, 10:32 adds a second minute to the 10:30 slot, giving 20 kWh, while the
		// closed 10:00 slot keeps the 300 read from the file.
		loop(10, 32);
		DailyData[] now = DailyDataManager.getInstance().getTotalDailyDataList();
		assertEquals("D1", now[0].m_dataID);
		assertEquals(300.0, now[0].m_periodVal[20], 1e-9);
		assertEquals(20.0, now[0].m_periodVal[21], 1e-9);
		assertEquals(300.0, row(total, "D1").m_periodVal[20], 1e-9);
	}
}
