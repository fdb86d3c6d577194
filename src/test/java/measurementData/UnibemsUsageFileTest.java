/*
 * Feeds UNIBEMSMeasurementDataCalculator.calcData once per minute from 10:00 to 10:05, just as the
 * measurement loop would. It uses the demand test environment, a one-line UNIBEMS sensor list and
 * a valid post setting. The sensor list is written before UNIBEMSIxneNoManager.initialize, and
 * each minute's value is stored before calcData runs. Exactly one message of type 116 is expected
 * on thread 31, naming a toko_e CSV whose twelve columns are then checked.
 */
package measurementData;

import static org.junit.jupiter.api.Assertions.*;

import common.MeasurementDataManager;
import common.MessageContainer;
import common.SystemBehavior;
import common.SystemSettingManager;
import common.UNIBEMSIxneNoManager;

import demandFile.DemandTestEnv;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import systemSetting.UNIBEMSHttpsPostSettingContainer;

/**
 * UNIBEMS 5-minute usage file: calcData each minute as the measurement loop calls it, with a
 * valid post setting and one UNIBEMS PI sensor; the second 5-minute slot writes toko_e_*.csv and
 * asks the POST thread (31) to send it.
 */
public class UnibemsUsageFileTest {

	/**
	 * Pinning the second and millisecond gives every call for a given minute the same instant.
	 */
	static Date today(int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 5);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	@Test
	void fiveMinuteUsageFileWhenPostSettingIsValid() throws Exception {
		DemandTestEnv.setUp();
		DemandTestEnv.sensors();
		DemandTestEnv.context(31);
		String dir2 = SystemBehavior.getInstance().getDirectory(2);
		// The first field, 7, is what column 3 of the CSV must carry for D1.
		Files.write(new File(dir2, "unibems_sensor.csv").toPath(), "7,D1,nameD1\r\n".getBytes("MS932"));
		UNIBEMSIxneNoManager.getInstance().initialize();
		UNIBEMSHttpsPostSettingContainer post = new UNIBEMSHttpsPostSettingContainer();
		post.m_address = "http://127.0.0.1";
		post.m_SNC_ID = "SNC1";
		post.m_makerType = "t";
		SystemSettingManager.getInstance().setHttpsPostSetting(post);

		UNIBEMSMeasurementDataCalculator calc = new UNIBEMSMeasurementDataCalculator();
		MeasurementDataManager mdm = MeasurementDataManager.getInstance();
		// D1 grows 2 kWh a minute; 10:00 is the standby slot, 10:05 the first file
		for (int m = 0; m <= 5; m++) {
			MeasurementData r = new MeasurementData();
			r.m_value = 1000 + 2 * m;
			r.m_time.setTime(today(10, m).getTime());
			mdm.setMeasurementData("D1", r, false);
			calc.calcData(today(10, m), false);
		}
		// drain collects whatever was queued for thread 31 during the six calls.
		List<MessageContainer> sent = DemandTestEnv.drain(31);
		assertEquals(1, sent.size());
		assertEquals(116, sent.get(0).m_messageType);
		File csv = new File(sent.get(0).m_detailStr1);
		assertTrue(csv.getName().matches("toko_e_\\d{12}\\.csv"), csv.getName());
		String[] col = new String(Files.readAllBytes(csv.toPath()), "MS932").trim().split(",", -1);
		assertEquals(12, col.length);
		assertEquals("t", col[0]);
		// The row is stamped with the start of the slot, 10:00:00.
		assertTrue(col[1].endsWith(" 10:00:00"), col[1]);
		assertEquals("SNC1", col[2]);
		assertEquals("7", col[3]);
		// 1010 − 1000 = 10 kWh used over the slot from 10:00 to 10:05.
		assertEquals(10.0, Double.parseDouble(col[8]), 1e-9);
		assertEquals("kWh", col[9]);
	}
}
