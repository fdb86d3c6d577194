/*
 * Checks the date, boolean and string helpers of StringConvertUtility and StringConverter.
 * convertStrToDate takes yyyyMMdd or yyyyMMdd_HHmmss strictly and rejects anything else with
 * IllegalArgumentException. convertDateToStr picks the date (0), the time (1) or both (2), and
 * gives "" for null.
 */
package common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

class StringConvertUtilityTest {

	private final StringConvertUtility util = new StringConvertUtility();

	@Test
	void dateFormatsRoundTrip() {
		// The "_" form carries the time, down to the seconds.
		Date d = util.convertStrToDate("20240229_235958");
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		assertEquals(2024, c.get(Calendar.YEAR));
		assertEquals(Calendar.FEBRUARY, c.get(Calendar.MONTH));
		assertEquals(58, c.get(Calendar.SECOND));
		assertEquals("20240229", util.convertDateToStr(0, d));
		assertEquals("235958", util.convertDateToStr(1, d));
		assertEquals("20240229_235958", util.convertDateToStr(2, d));
		// A date-only string converts to midnight of that day.
		assertEquals("20240301_000000", util.convertDateToStr(2, util.convertStrToDate("20240301")));
		assertEquals("", util.convertDateToStr(2, null));
	}

	@Test
	void malformedDatesAreRejected() {
		// Seven digits, a non-leap Feb 29, hour 24, a hyphenated date, a space separator and null
		// are all rejected.
		for (String bad : new String[] { "2024022", "20230229", "20240229_246000", "2024-02-29", "20240229 235958", null }) {
			assertThrows(IllegalArgumentException.class, () -> util.convertStrToDate(bad), String.valueOf(bad));
		}
	}

	@Test
	void booleansAndStrings() {
		assertTrue(util.convertStrToBoolean("1"));
		assertFalse(util.convertStrToBoolean("0"));
		assertEquals("OK", util.convertBooleanToStr(true));
		assertEquals("NG", util.convertBooleanToStr(false));
		assertEquals("1", util.convertBooleanToStr1Or0(true));

		StringConverter conv = new StringConverter();
		// Empty fields, including a trailing one, are kept. The separator is taken literally, so
		// "." and the two-character "||" are not patterns.
		assertArrayEquals(new String[] { "a", "", "b", "" }, conv.splitString("a,,b,", ","));
		assertArrayEquals(new String[] { "" }, conv.splitString("", ";"));
		assertArrayEquals(new String[] { "x.y", "z" }, conv.splitString("x.y||z", "||"));
		assertEquals("demand202405", conv.replaceAll("demand202405.txt", ".txt", ""));
		// An empty search string returns the input unchanged.
		assertEquals("a.b", conv.replaceAll("a.b", "", "x"));
		assertEquals("ip", conv.replaceFirst("ip1", "1", ""));
		// True when any entry of the array occurs in the string.
		assertTrue(conv.includesString("sendto3", new String[] { "1", "3" }));
		assertFalse(conv.includeString("name", "id"));
	}
}
