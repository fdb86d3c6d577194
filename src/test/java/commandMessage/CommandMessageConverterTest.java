/*
 * Checks CommandMessageConverter on request strings of the form "?cmd=NAME&key=value".
 * convertToParameter parses a request into a CommandParameterContainer holding a request part and
 * a response part, and convertToMessage turns that container into the reply text. reply chains the
 * two, so a failed parameter check shows as result=NG with that command's own message. Only an
 * unknown command is thrown as an exception. CommandTestEnv.setUp runs once for all tests.
 */
package commandMessage;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import server.CommandTestEnv;
import systemSetting.GroupSettingContainer;

/** Parsing and conversion rules of the command interface (no facade call). */
class CommandMessageConverterTest {

	static CommandMessageConverter cv;

	@BeforeAll
	static void env() throws Exception {
		CommandTestEnv.setUp();
		cv = new CommandMessageConverter();
	}

	private static String reply(String request) throws Exception {
		return cv.convertToMessage(cv.convertToParameter(request));
	}

	@Test
	void unknownCommandIsThrownWithItsNameAndCode99() {
		// The exception carries a container holding the name as read and the code 99.
		CmdMsgCvtSetParamContainerUnknownCommandException e = assertThrows(
				CmdMsgCvtSetParamContainerUnknownCommandException.class, () -> cv.convertToParameter("?cmd=NO_SUCH&val=1"));
		assertEquals("NO_SUCH", e.getContainer().m_type);
		assertEquals(99, e.getContainer().m_intType);
		assertEquals("不明なコマンド要求を受信しました。", e.getMessage());
		// without the "?cmd=" prefix the name is empty
		e = assertThrows(CmdMsgCvtSetParamContainerUnknownCommandException.class, () -> cv.convertToParameter("GET_TIME"));
		assertEquals("", e.getContainer().m_type);
	}

	@Test
	void commandsWithoutParametersPassOnTheBaseDefaults() throws Exception {
		// Unknown keys such as junk are ignored. GET_TIME has code 14, and its reply value is
		// eight digits, an underscore and six digits.
		CommandParameterContainer c = cv.convertToParameter("?cmd=GET_TIME&junk=1");
		assertEquals(14, c.m_intType);
		assertTrue(c.m_requestParam.m_needParamExist);
		assertTrue(c.m_responseParam.m_result);
		assertTrue(cv.convertToMessage(c).matches("\\?cmd=GET_TIME&result=OK&val=\\d{8}_\\d{6}"), cv.convertToMessage(c));
		// POST_* never set a result, nor SET_STARTINI on success: the base default OK is what is replied
		assertEquals("?cmd=POST_STATUS&result=OK", reply("?cmd=POST_STATUS"));
	}

	@Test
	void missingOrOutOfRangeParametersGiveNgWithTheConvertersMessage() throws Exception {
		// A missing val, 13 and a non-number all give the same NG reply, while 12 is accepted, so
		// 13 lies past the allowed range.
		assertEquals("?cmd=DEL_DEMAND&result=NG&msg=最大デマンド記録の削除に失敗しました。", reply("?cmd=DEL_DEMAND"));
		assertEquals("?cmd=DEL_DEMAND&result=NG&msg=最大デマンド記録の削除に失敗しました。", reply("?cmd=DEL_DEMAND&val=13"));
		assertEquals("?cmd=DEL_DEMAND&result=NG&msg=最大デマンド記録の削除に失敗しました。", reply("?cmd=DEL_DEMAND&val=x"));
		// unknown keys are ignored
		CommandParameterContainer c = cv.convertToParameter("?cmd=DEL_DEMAND&color=red&val=12");
		assertTrue(c.m_responseParam.m_result);
		assertEquals(12, ((DelDemandReqParamContainer) c.m_requestParam).m_val);

		// SET_TIME needs both the eight-digit part and the six-digit part; the first part alone
		// gives NG.
		assertEquals("?cmd=SET_TIME&result=NG&msg=時計の設定に失敗しました。", reply("?cmd=SET_TIME&val=20240102"));
		c = cv.convertToParameter("?cmd=SET_TIME&val=20240102_030405");
		assertTrue(c.m_responseParam.m_result);
		assertNotNull(((SetTimeReqParamContainer) c.m_requestParam).m_date);

		// SCAN_SENSOR needs its type; an address alone is not enough
		assertEquals("?cmd=SCAN_SENSOR&result=NG&msg=要求が受け付けられませんでした。", reply("?cmd=SCAN_SENSOR&addr=1"));

		// DEL_SENSOR needs both val and ch (ch may be empty = all channels)
		assertEquals("?cmd=DEL_SENSOR&result=NG&msg=センサの削除に失敗しました。", reply("?cmd=DEL_SENSOR&val=000008A1B2C3D41D"));
		c = cv.convertToParameter("?cmd=DEL_SENSOR&val=000008A1B2C3D41D&ch=");
		assertTrue(c.m_responseParam.m_result, c.m_responseParam.m_errorMessage);
		assertEquals("000008A1B2C3D41D", ((DelSensorReqParamContainer) c.m_requestParam).m_microLAN.m_microLANID);
	}

	@Test
	void testDoLeavesUnnamedPortsAlone() throws Exception {
		CommandParameterContainer c = cv.convertToParameter("?cmd=TEST_DO&do2=1&do4=");
		assertTrue(c.m_responseParam.m_result);
		// Ports that are not given, or given empty, stay -1, and do2=1 lands in slot 1. A value of
		// 2 is refused.
		assertEquals(Arrays.toString(new int[] {-1, 1, -1, -1}), Arrays.toString(((TestDoReqParamContainer) c.m_requestParam).m_do));
		assertEquals("?cmd=TEST_DO&result=NG&msg=DOポートの制御に失敗しました。", reply("?cmd=TEST_DO&do1=2"));
	}

	@Test
	void repeatingRecordsFillOneSlotEach() throws Exception {
		// Records are split at each "&num=", and fields inside a record by "#" or ",". Each record
		// fills the next array slot. Record 1 has no target and is expected true, while target=0
		// gives false.
		CommandParameterContainer c = cv.convertToParameter("?cmd=SET_GROUP&num=1#name=A#id1=X&num=2,name=B,target=0");
		assertTrue(c.m_responseParam.m_result, c.m_responseParam.m_errorMessage);
		GroupSettingContainer[] g = ((SetGroupReqParamContainer) c.m_requestParam).m_groupSetting;
		assertEquals(1, g[0].m_ID);
		assertEquals("A", g[0].m_name);
		assertEquals("X", g[0].m_dataID[0]);
		assertTrue(g[0].m_target);
		assertEquals(2, g[1].m_ID);
		assertEquals("B", g[1].m_name);
		assertFalse(g[1].m_target);
		// conversion works on a copy: the held settings are unchanged
		assertNull(common.GroupSettingManager.getInstance().getGroupSetting(1));

		// num=33 is refused. The CONTROL_PHN_R request below carries five records, one more than
		// its limit of 4.
		assertEquals("?cmd=SET_GROUP&result=NG&msg=グループ設定に失敗しました。", reply("?cmd=SET_GROUP&num=33"));
		// more records than the limit (CONTROL_PHN_R: 4): the parser fails before the type is known
		assertEquals("?cmd=CONTROL_PHN_R&result=NG&msg=制御指示の登録に失敗しました。",
				reply("?cmd=CONTROL_PHN_R&id=1#val=ON&id=2#val=ON&id=3#val=ON&id=4#val=ON&id=1#val=OFF"));
	}
}
