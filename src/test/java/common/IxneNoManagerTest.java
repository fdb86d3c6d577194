/*
 * Checks IxneNoManager's measurement order and its lookups by data ID and by ID with channel. It
 * also checks that thresholds survive a write and read of the sensor file through
 * IxneNoFileOperator. Each test reinitializes the shared manager singleton with containers built
 * by sensor().
 */
package common;

import static org.junit.jupiter.api.Assertions.*;

import ixneNo.IxneNoContainer;
import ixneNo.IxneNoFileOperator;
import ixneNo.MicroLANContainer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Measurement order and ID lookups of the sensor settings. */
class IxneNoManagerTest {

	@BeforeAll
	static void directories() throws Exception {
		// the manager logs through the system log: its folders go to a temporary folder
		demandFile.DemandTestEnv.setUp();
	}

	/**
	 * The overrides come after setDefaultValue, so they are the values the tests rely on.
	 */
	static IxneNoContainer sensor(String idCh, String dataID, boolean valid, int order) {
		IxneNoContainer c = new IxneNoContainer();
		c.m_microLANIDCh.initialize(idCh);
		c.setDefaultValue();
		c.m_dataID = dataID;
		c.m_isValid = valid;
		c.m_displayOrder = order;
		return c;
	}

	@Test
	void orderFollowsDisplayOrderAndSkipsDisabledAndEmptySlots() {
		IxneNoManager manager = IxneNoManager.getInstance();
		// A blank container, a disabled sensor (C) and a sensor with an empty data ID are all left
		// out of the order.
		manager.initialize(new IxneNoContainer[] {
				sensor("00000001F0_1", "A", true, -1),
				new IxneNoContainer(),
				sensor("00000001F5_1", "B", true, 2),
				sensor("00000001F1_1", "C", false, 0),
				sensor("00000002F0_1", "D", true, 1),
				sensor("00000002F0_2", "", true, 0) });
		String[] order = new String[5];
		// Positive display orders come first in ascending order (D at 1, B at 2), then A at -1.
		// The count 3 is returned, and unused slots are set to "".
		assertEquals(3, manager.getMeasurementOrder(order, false));
		assertArrayEquals(new String[] {"D", "B", "A", "", ""}, order);
		// an array shorter than the sensors keeps the first ones
		String[] small = new String[2];
		// With room for two, only the first two of the order are written.
		assertEquals(2, manager.getMeasurementOrder(small));
		assertArrayEquals(new String[] {"D", "B"}, small);
	}

	@Test
	void lookupsByDataIDAndByIdChReturnCopies() {
		IxneNoManager manager = IxneNoManager.getInstance();
		manager.initialize(new IxneNoContainer[] {
				sensor("00000001F0_1", "A", true, -1), sensor("00000001F0_B", "B", true, -1) });
		MicroLANContainer id = new MicroLANContainer();
		id.initialize("00000001F0_B");
		assertEquals("B", manager.getDataID(id));
		// The channel suffix "B" reads back as channel 11.
		assertEquals(11, manager.getIxneNo("B").m_microLANIDCh.m_channel);
		assertEquals("A", manager.getIxneNo(manager.getIxneNo("A").m_microLANIDCh).m_dataID);
		id.initialize("00000001F0_2");
		// An unknown ID gives an empty data ID, while getIxneNo gives null for an unknown or empty
		// key.
		assertEquals("", manager.getDataID(id));
		assertNull(manager.getIxneNo(id));
		assertNull(manager.getIxneNo("X"));
		assertNull(manager.getIxneNo(""));

		// Changing the returned object leaves the manager's entry intact, so "A" is still found.
		manager.getIxneNo("A").m_dataID = "changed";
		assertNotNull(manager.getIxneNo("A"));
		assertEquals(1, manager.getIxneNoList(c -> c.m_microLANIDCh.m_channel == 11).length);
	}

	@Test
	void thresholdsSurviveTheSensorFile() {
		// A full-length list with blank containers in every other slot.
		IxneNoContainer[] list = new IxneNoContainer[IxneNoContainer.getMaxChannelCount()];
		for (int i = 0; i < list.length; i++) {
			list[i] = new IxneNoContainer();
		}
		list[0] = sensor("00000001F0_1", "A", true, -1);
		list[0].m_thresholdA = 12.5;
		list[0].m_thresholdB = 3.0;
		IxneNoFileOperator file = new IxneNoFileOperator();
		file.writeFile(list);
		// the read also writes the file back, so a second read sees that rewrite
		file.readFile();
		IxneNoContainer read = file.readFile()[0];
		assertEquals("A", read.m_dataID);
		assertEquals(12.5, read.m_thresholdA);
		assertEquals(3.0, read.m_thresholdB);
	}
}
