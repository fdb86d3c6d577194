package measurement;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import ixneNo.MicroLANContainer;

/** Rules the driver jobs rest on: sensor ID building and parsing, error codes. */
class DriverRuleTest {

	@Test
	void nodeLeafBecomesSensorIdsPerType() throws Exception {
		MEWTOCOLCommunicator m = new MEWTOCOLCommunicator();
		// leaf 40 -> base 33 "17", node -> 8 digits, one ID per type of the postfix
		assertArrayEquals(new String[] { "00000012F0_17", "00000012F1_17", "00000012F5_17", "00000012F9_17", "00000012FA_17" },
				m.convtoMicroLANIDCHStr("12_40_w2"));
		assertArrayEquals(new String[] { "00000003FB_A" }, m.convtoMicroLANIDCHStr("3_10_p"));
		assertEquals(12, m.convtoMicroLANIDCHStr("1_1").length);
		// single-type links (DriverCommandBase3): one ID with the link's tail, node -> 14 digits
		assertArrayEquals(new String[] { "00000000000003G0_1" }, new GreenCommunicator().convtoMicroLANIDCHStr("3_1"));
		assertArrayEquals(new String[] { "00000000000001P0_2" }, new PwCommunicator().convtoMicroLANIDCHStr("1_2"));
		// and back: the node part of an ID
		assertEquals("12", m.getNodeIdPart(DriverStandInTest.idch("00000012F0_5")));
		assertEquals("3", new GreenCommunicator().getNodeIdPart(DriverStandInTest.idch("00000000000003G0_1")));
	}

	@Test
	void badSearchEntriesAndRepliesGiveFormatErrors() {
		assertEquals(10, assertThrows(DriverCommandBaseException.class,
				() -> new GreenCommunicator().convtoMicroLANIDCHStr("x_y")).getCode());
		assertEquals(10, assertThrows(DriverCommandBaseException.class,
				() -> new PwCommunicator().parseKeyVal2("abc")).getCode());
		// the micro turtle thermo tail is two characters and maps to detail type 417
		assertEquals(417, DriverStandInTest.idch("00000001D7_1").getSensorDetailType());
		assertEquals(2, DriverStandInTest.idch("00000001D7_1").getSensorType());
	}

	@Test
	void errorCodesKeepTheirFamily() {
		// the connect-timeout code must reach RetryTemplate as a DriverCommandBaseException
		IOException e = new DriverCommunicatorException(10001, "timeout");
		assertTrue(e instanceof DriverCommandBaseException);
		assertEquals(10001, ((DriverCommandBaseException) e).getCode());
		assertTrue(new MEWTOCOLCommunicatorException(20001, "x") instanceof DriverCommandBaseException);
		// rescan on a driver without a rescan command: code 40
		assertEquals(40, assertThrows(DriverCommandBaseException.class,
				() -> new GreenCommunicator().rescan("1")).getCode());
		// an unknown MEWTOCOL sensor type: code 30
		assertEquals(30, assertThrows(DriverCommandBaseException.class,
				() -> new MEWTOCOLCommunicator().getElectricEnergyData(DriverStandInTest.idch("00000001C0_1"))).getCode());
	}
}
