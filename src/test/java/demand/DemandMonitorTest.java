/*
 * Feeds DemandMonitor one reading a minute for counter D1, with D2 fixed at 12.5 in the peak data,
 * and hands each write request the manager posts to thread 3 to DemandFileThread. It checks the
 * period forecast, the demand level, the demand text files, the worst demand record, capacity-over
 * alarms and the time-span level table. Each test starts from the manager, monitor and file thread
 * set up in reset; the message queues of threads 3, 17 and 18 are drained to see what was posted.
 */
package demand;

import static org.junit.jupiter.api.Assertions.*;

import common.DemandDataManager;
import common.DemandLevelTableManager;
import common.MeasurementDataManager;
import common.MessageContainer;
import common.SystemBehavior;
import common.SystemSettingManager;
import common.UtilityFacade;

import demandFile.DemandFileThread;
import demandFile.DemandTestEnv;
import demandFile.WorstDemandFileOperator;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import measurementData.MeasurementData;
import measurementData.PeakLoadDemandData;
import measurementData.PiSensorMeasurementData;
import measurementData.PiSensorValCalculator;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import systemSetting.DemandSettingContainer;

/**
 * Demand forecast, levels and the demand files, fed minute by minute through DemandMonitor and
 * DemandDataManager as the measurement loop does; thread 3's messages are handed to DemandFileThread.
 */
public class DemandMonitorTest {

	static File s_dir;
	DemandDataManager m_manager;
	DemandMonitor m_monitor;
	DemandFileThread m_fileThread;
	List<MessageContainer> m_lastMessages;

	@BeforeAll
	static void env() throws Exception {
		s_dir = DemandTestEnv.setUp();
		DemandTestEnv.sensors();
	}

	@BeforeEach
	void reset() throws Exception {
		// Removes the worst demand file so values from an earlier test are not read back.
		new File(SystemBehavior.getInstance().getDirectory(7) + "worstdemand.txt").delete();
		for (int n : new int[] { 3, 17, 18 }) {
			DemandTestEnv.context(n);
		}
		m_manager = DemandDataManager.getInstance();
		// Capacity over is cleared and the manager re-initialized before the levels 400, 480 and
		// 700 are set with the time-span switch off.
		m_manager.resetCapacityOver();
		m_manager.initialize();
		m_manager.setDemandSetting(setting(400, 480, 700, 0));
		m_monitor = new DemandMonitor();
		m_fileThread = new DemandFileThread();
		m_fileThread.initialize(3);
		MeasurementDataManager.getInstance().resetMeasurementData("D1");
	}

	static DemandSettingContainer setting(double lv2, double lv3, double lv4, int timespan) {
		DemandSettingContainer s = new DemandSettingContainer();
		s.m_dataID = "D1";
		s.m_level2 = lv2;
		s.m_level3 = lv3;
		s.m_level4 = lv4;
		s.m_alarmCtrlMode = 1;
		s.m_judgeMode = 1;
		s.m_timespan = timespan;
		return s;
	}

	static Date today(int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 5);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/** one minute of the loop for the demand target: counter in kWh (factor 1) */
	void feed(Date time, double counter, boolean renewAtEnd) {
		MeasurementData reading = new MeasurementData();
		reading.m_value = counter;
		reading.m_time.setTime(time.getTime());
		// setMeasurementData returns D1's reading as PiSensorMeasurementData, whose period kW goes
		// into the peak data beside a fixed 12.5 for D2.
		PiSensorMeasurementData pi = (PiSensorMeasurementData) MeasurementDataManager.getInstance().setMeasurementData("D1", reading, false);
		PeakLoadDemandData peak = new PeakLoadDemandData(SystemBehavior.getInstance().getMaxPeakDemandDataCount());
		peak.set("D2", 12.5);
		peak.set("D1", new PiSensorValCalculator(pi).getPeriodKW());
		m_monitor.setData(pi, peak);
		// thread 3: the manager's write requests
		m_lastMessages = DemandTestEnv.drain(3);
		for (MessageContainer m : m_lastMessages) {
			// Every request must be type 20; detail is passed as the minute and a nonzero detail2
			// as the flag.
			assertEquals(20, m.m_messageType);
			m_fileThread.writeDemandFiles(m.m_detail, 0 != m.m_detail2);
		}
		// Renewal runs only at period minute 30 and only when asked, so periodBoundaries can see
		// the manager without it.
		if (30 == UtilityFacade.getPeriodMinute(time) && renewAtEnd) {
			m_manager.renewPeriodDemandData();
		}
	}

	/** 09:59 and 10:00 prepare, then 10:01.. at 10 kWh per minute */
	void runFrom0959(int lastMinute) {
		// 09:59 gives the base 1000 for the day's kWh and 10:00 the period base 1010; minute m
		// then reads 1010 + 10m.
		feed(today(9, 59), 1000, true);
		feed(today(10, 0), 1010, true);
		for (int m = 1; m <= lastMinute; m++) {
			feed(today(10, m), 1010 + 10 * m, true);
		}
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), Charset.forName("MS932"));
	}

	@Test
	void forecastAndLevelEachMinute() throws Exception {
		runFrom0959(10);
		PeriodDemandData data = m_manager.getCurrentDemandData();
		// The period starts at 10:00:00, five seconds before the 10:00:05 reading.
		assertEquals(today(10, 0).getTime() - 5000, data.m_startTime.getTime());
		assertEquals(100.0, data.m_currentData.m_nowVal, 1e-9);      // period kWh
		assertEquals(600.0, data.m_currentData.m_nowKW, 1e-6);       // 10 kWh per minute
		assertEquals(600.0, data.m_currentData.m_nowDemand, 1e-6);   // 100 + 50/5*20 = 300 kWh -> 600 kW
		assertEquals(3, data.m_currentData.m_nowLv);                 // >= Lv3 (480)
		assertEquals(3, m_manager.getDemandLevelForAlarm());
		String now = read(new File(s_dir, "demand/nowdemand.txt"));
		assertTrue(now.contains("NOWLV=3\n"), now);
		assertTrue(now.contains("NOWDEMAND=600.00\n"), now);
		assertTrue(now.contains("NOWVAL=100.00\n"), now);
		assertTrue(now.contains("DEMAND1ID=D1\nDEMAND2ID=D2\nDEMAND3ID=\n"), now);
		// KWH10's 110 is 1110 minus the 1000 read at 09:59.
		assertTrue(now.contains("KWH10=10:10:05,110.00\n"), now);   // kWh of the day
		assertTrue(read(new File(s_dir, "demand/nowdemand_mask.txt")).contains("MASK=0\n"));
	}

	@Test
	void periodEndWritesDemandFileAndWorstDemand() throws Exception {
		runFrom0959(30);
		String name = DemandFileThread.getPeriodFileName(new Date(today(10, 0).getTime() - 5000));
		File period = new File(s_dir, "demand/" + name);
		assertTrue(period.exists(), name);
		String text = read(period);
		// At 10:30 the period holds 1310 - 1010 = 300 kWh, and the day 1310 - 1000 = 310.
		assertTrue(text.contains("NOWVAL=300.00\n"), text);
		assertTrue(text.contains("KWH30=10:30:05,310.00\n"), text);
		// the request for minute 30 handled only after the renewal still writes the ended period
		period.delete();
		m_fileThread.writeDemandFiles(30, false);
		assertTrue(read(period).contains("KWH30=10:30:05,310.00\n"));
		WorstDemandData[] worst = m_manager.getWorstDemandDataList();
		// The month's worst is 600 kW, which is 300 kWh in half an hour, recorded with the period
		// file's name.
		assertEquals(600.0, worst[0].m_demandVal, 1e-9);
		assertEquals(name, worst[0].m_fileName);
		// Thirteen blank entries are filled by readFile from the file just written.
		WorstDemandData[] fromFile = new WorstDemandData[13];
		for (int i = 0; i < 13; i++) {
			fromFile[i] = new WorstDemandData();
		}
		WorstDemandFileOperator op = new WorstDemandFileOperator();
		assertTrue(op.readFile(fromFile));
		assertEquals(600.0, fromFile[0].m_demandVal, 1e-9);
		assertEquals(name, fromFile[0].m_fileName);
		// DEL_DEMAND: delete the month and rewrite the file
		m_manager.deleteWorstDemandData(0);
		op.updateFile(m_manager.getWorstDemandDataList());
		op.readFile(fromFile);
		assertEquals(0L, fromFile[0].m_updateTime.getTime());
	}

	@Test
	void capacityOverRaisesLevel4AndTellsAlarms() throws Exception {
		// With the lower levels 300, 400 and 500, at 10:24 the period has 240 kWh, 480 kW if
		// doubled, still under 500, so capacity is not over yet.
		m_manager.setDemandSetting(setting(300, 400, 500, 0));
		runFrom0959(24);
		assertFalse(m_manager.isCapacityOver());
		// Earlier messages to threads 17 and 18 are dropped so only those from the 10:25 minute
		// are checked.
		DemandTestEnv.drain(17);
		DemandTestEnv.drain(18);
		feed(today(10, 25), 1010 + 250, true);   // 250 kWh -> 500 kW >= Lv4
		assertEquals(4, m_manager.getCurrentDemandData().m_currentData.m_nowLv);
		assertEquals(4, m_manager.getDemandLevelForAlarm());
		assertTrue(m_manager.isCapacityOver());
		List<MessageContainer> mail = DemandTestEnv.drain(18);
		// Thread 18 gets type 80 with detail 4 and detail2 1, thread 17 gets type 70 with detail
		// 4, and log file 1 records the 500.
		assertTrue(mail.stream().anyMatch(m -> m.m_messageType == 80 && m.m_detail == 4 && m.m_detail2 == 1));
		assertTrue(DemandTestEnv.drain(17).stream().anyMatch(m -> m.m_messageType == 70 && m.m_detail == 4));
		File log = new File(SystemBehavior.getInstance().getLogFile(1));
		assertTrue(log.exists() && read(log).contains("500"), log.getPath());
	}

	@Test
	void periodBoundaries() throws Exception {
		runFrom0959(29);
		// the reading at hh:30 is minute 30 of the period that it closes
		feed(today(10, 30), 1310, false);
		// No renewal happened, so the manager still holds the 10:00 period after its closing
		// minute.
		assertEquals(30, m_lastMessages.get(0).m_detail);
		assertEquals(today(10, 0).getTime() - 5000, m_manager.getCurrentDemandData().m_startTime.getTime());
		// without the renewal a later minute lies outside the period: break, back to preparing
		feed(today(10, 32), 1330, false);
		// At 10:32 the request carries detail 2 with detail2 1, the alarm level drops to 0, and
		// the new period starts at 10:30:00.
		assertEquals(2, m_lastMessages.get(0).m_detail);
		assertEquals(1, m_lastMessages.get(0).m_detail2);
		assertEquals(0, m_manager.getDemandLevelForAlarm());
		assertEquals(today(10, 30).getTime() - 5000, m_manager.getCurrentDemandData().m_startTime.getTime());
		assertTrue(read(new File(s_dir, "demand/nowdemand_mask.txt")).contains("BREAK=1\n"));
	}

	@Test
	void levelTableByTimeSpan() throws Exception {
		File table = new File(SystemBehavior.getInstance().getDirectory(2) + "demandleveltable.csv");
		// An MS932 table with a header row and two rows: D1000 with 310, 320 and 330, and D1130,
		// whose Lv2 is not a number.
		Files.write(table.toPath(), ";,Lv2,Lv3,Lv4\r\nD1000,310,320,330\r\nD1130,abc,1,2\r\n".getBytes("MS932"));
		DemandLevelTableManager.getInstance().initialize();
		// SET_DEMAND path: the time-span switch is read from the system setting
		SystemSettingManager.getInstance().setDemandSetting(setting(400, 480, 700, 1));
		// 10:30:05 is the closing minute of the 10:00 span
		m_manager.updateCurrentDemandLevelSettingOn(today(10, 30));
		DemandSettingContainer s = m_manager.getDemandSetting();
		assertEquals(310, s.m_level2, 1e-9);
		assertEquals(330, s.m_level4, 1e-9);
		// a row that fails to read: Lv2=0, Lv3=1
		m_manager.updateCurrentDemandLevelSettingOn(today(11, 45));
		// 11:45 falls in the 11:30 span, so the D1130 row is used.
		s = m_manager.getDemandSetting();
		assertEquals(0, s.m_level2, 1e-9);
		assertEquals(1, s.m_level3, 1e-9);
		// The table is deleted, the manager reloaded and the switch set back to 0, so later tests
		// see the plain levels again.
		table.delete();
		DemandLevelTableManager.getInstance().initialize();
		SystemSettingManager.getInstance().setDemandSetting(setting(400, 480, 700, 0));
	}
}
