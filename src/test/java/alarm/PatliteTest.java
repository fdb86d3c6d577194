/*
 * Drives the network patlite thread, the network DO thread and NetworkPatliteController against
 * DeviceListener. Each threaded test swaps a SystemSettingManager field by reflection and starts
 * its thread on a fixed context number. It then sends messages built by send and waits for the
 * frames, or the stored status, that the device side shows. The finally blocks stop the thread and
 * put the saved setting back. The controller test checks the setting index rule, a status read and
 * the retry count for refused writes.
 */
package alarm;

import static org.junit.jupiter.api.Assertions.*;

import common.MessageContainer;
import common.SystemSettingManager;
import common.ThreadContextManager;
import common.UNIBEMSPHNRControlManager;

import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import systemSetting.NetworkDigitalOutSettingContainer;
import systemSetting.NetworkPatliteSettingContainer;

/** Network patlite: the control thread's commands and the controller's dialogue. */
class PatliteTest
{
	@BeforeAll
	static void dirs() throws Exception
	{
		AlarmTestSupport.useTestDirs();
	}

	@AfterAll
	static void restore() throws Exception
	{
		AlarmTestSupport.restoreDirs();
	}

	/**
	 * Builds settings for a device on the given loopback port. The twelve-entry command table is
	 * grouped as its inline comment names, and buzzer types 1 and 2 go to levels 2 and 3.
	 */
	private static NetworkPatliteSettingContainer setting(int port)
	{
		NetworkPatliteSettingContainer c = new NetworkPatliteSettingContainer();
		c.setIPAddress("127.0.0.1");
		c.m_portNo = port;
		// n1 n2 n3 d1 d2 d3 s1 s2 s3 w1 w2 w3
		c.m_controlCommand = new int[] { 0x20, 0x40, 0x80, 0, 0, 0, 0x02, 0, 0, 0x04, 0x01, 0x01 };
		c.m_soundBuzzerTypeLv2 = 1;
		c.m_soundBuzzerTypeLv3 = 2;
		return c;
	}

	@Test
	void alarmAndTestMessagesDriveThePatlite() throws Exception
	{
		SystemSettingManager manager = SystemSettingManager.getInstance();
		Object saved = AlarmTestSupport.get(manager, "m_networkPatliteSetting");
		// The device starts with state 0x01, which the thread's first 'R' read returns before any
		// write.
		try (AlarmTestSupport.DeviceListener device = new AlarmTestSupport.DeviceListener(0x01))
		{
			AlarmTestSupport.set(manager, "m_networkPatliteSetting", setting(device.port()));
			NetWorkPatliteControlThread thread = new NetWorkPatliteControlThread();
			thread.initialize(24);
			thread.start();
			try
			{
				// danger level (2), rising (1), 75 % of the contract
				send(24, 100, 2, 1, 75);
				AlarmMailTest.waitFor(() -> device.frames.size() >= 4, 10000);
				Calendar now = Calendar.getInstance();
				// The expected order is a read "52", then one write, then a 'P' frame, then a 'T'
				// frame.
				assertEquals("52", device.frames.get(0));
				// n2 | (w2 & now 0x01) | buzzer type 1 (0x10)
				assertEquals("5751", device.frames.get(1));
				assertEquals("504B", device.frames.get(2));
				// Only the first three data bytes of the 'T' frame are compared: the year minus
				// 2000, the month counted from 1, and the day, each as one hex byte.
				assertEquals(String.format("54%02X%02X%02X", now.get(Calendar.YEAR) - 2000,
						now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE)), device.frames.get(3).substring(0, 8));

				// test pattern
				send(24, 101, 0, 0, 0);
				// Message 101 is expected to give exactly one write of 0xE8.
				AlarmMailTest.waitFor(() -> device.framesStartingWith("57E8").size() == 1, 10000);
			}
			finally
			{
				thread.setExit();
				thread.join(5000);
			}
		}
		finally
		{
			AlarmTestSupport.set(manager, "m_networkPatliteSetting", saved);
		}
	}

	@Test
	void networkDoWritesAreKeptAsTheLastStatusThatGetPhnrOutReads() throws Exception
	{
		SystemSettingManager manager = SystemSettingManager.getInstance();
		Object saved = AlarmTestSupport.get(manager, "m_networkDigitalOutSetting");
		// The initial state 0xA0 acts as the last status before any write.
		try (AlarmTestSupport.DeviceListener device = new AlarmTestSupport.DeviceListener(0xA0))
		{
			NetworkDigitalOutSettingContainer c = new NetworkDigitalOutSettingContainer();
			c.setIPAddress("127.0.0.1");
			c.m_portNo = device.port();
			c.m_digitalOutCommandMask = 0x0F;
			AlarmTestSupport.set(manager, "m_networkDigitalOutSetting", c);
			NetworkDigitalOutControlThread thread = new NetworkDigitalOutControlThread();
			thread.initialize(ThreadContextManager.THREAD_NO_PHNR_CONTROL);
			thread.start();
			try
			{
				// test, all on: the mask's bits on, the others kept
				send(ThreadContextManager.THREAD_NO_PHNR_CONTROL, 106, 1, 0, 0);
				// With mask 0x0F the test message turns the mask bits on over the read state: 0xA0
				// | 0x0F = 0xAF.
				AlarmMailTest.waitFor(() -> manager.getNetworkDigitalOutSetting().m_digitalOutLastStatus == 0xAF, 10000);
				// external control: the bits outside the mask from the level, the mask's kept
				send(ThreadContextManager.THREAD_NO_PHNR_CONTROL, 107, 0x30, 0, 0);
				// For detail 0x30 the result is (0x30 & 0xF0) | (0xAF & 0x0F) = 0x3F.
				AlarmMailTest.waitFor(() -> manager.getNetworkDigitalOutSetting().m_digitalOutLastStatus == 0x3F, 10000);
				// Each change is one 'W' frame, so exactly two writes are recorded, in this order.
				assertEquals(List.of("57AF", "573F"), device.framesStartingWith("57"));

				// a UNIBEMS PHN-R request with the UNIBEMS link off changes no channel
				UNIBEMSPHNRControlManager phnr = UNIBEMSPHNRControlManager.getInstance();
				int[] before = phnr.getPHNRCurrStatus();
				MessageContainer m = new MessageContainer();
				m.m_messageType = 103;
				m.m_detail = UNIBEMSPHNRControlManager.MODE_MANUAL;
				// Each channel in the request is the opposite of its current status, so any change
				// that took effect would show in getPHNRCurrStatus.
				for (int i = 0; i < before.length; i++)
				{
					m.m_byte[i] = (byte)(before[i] == UNIBEMSPHNRControlManager.STATUS_ON ? UNIBEMSPHNRControlManager.STATUS_OFF : UNIBEMSPHNRControlManager.STATUS_ON);
				}
				ThreadContextManager.getInstance().getContext(ThreadContextManager.THREAD_NO_PHNR_CONTROL).sendMessage(m);
				send(ThreadContextManager.THREAD_NO_PHNR_CONTROL, 105, 0, 0, 0);
				// Message 105 is expected to clear the mask bits: 0x3F & ~0x0F = 0x30. It is
				// queued after the 103 request, and waiting for 0x30 gives the thread time to take
				// both before the channels are compared.
				AlarmMailTest.waitFor(() -> manager.getNetworkDigitalOutSetting().m_digitalOutLastStatus == 0x30, 10000);
				assertArrayEquals(before, phnr.getPHNRCurrStatus());
			}
			finally
			{
				thread.setExit();
				thread.join(5000);
			}
		}
		finally
		{
			AlarmTestSupport.set(manager, "m_networkDigitalOutSetting", saved);
		}
	}

	@Test
	void controllerReadsStatusAndRetriesRefusedWrites() throws Exception
	{
		try (AlarmTestSupport.DeviceListener device = new AlarmTestSupport.DeviceListener(0xE8))
		{
			NetworkPatliteController controller = new NetworkPatliteController();
			assertTrue(controller.setTCPIPClientSetting(setting(device.port()), 0));
			// The same setting is accepted for index 0 and refused for index 1.
			assertFalse(controller.setTCPIPClientSetting(setting(device.port()), 1));
			assertTrue(controller.connect());
			assertTrue(controller.sendControlCommand(new byte[] { 'R' }));
			// The second byte of the read reply becomes getNowStatus. Comparing as bytes matches
			// 0xE8 whether the value comes back signed or unsigned.
			assertEquals((byte)0xE8, (byte)controller.getNowStatus());

			device.nakWrite = true;
			assertFalse(controller.sendControlCommand(new byte[] { 'W', 0x00 }));
			List<String> writes = device.framesStartingWith("57");
			// With nakWrite set, every attempt is refused. Six 'W' frames show one try and five
			// retries before the call returns false.
			assertEquals(6, writes.size());   // first try and 5 retries
			// The two-argument form with true is expected to return true even though the device
			// still answers NAK.
			assertTrue(controller.sendControlCommand(new byte[] { 'W', 0x00 }, true));
			controller.close();
		}
	}

	/**
	 * Fills the type and the three detail fields, then queues the message on the context of the
	 * given thread number.
	 */
	private static void send(int thread, int type, int detail, int detail2, int detail3)
	{
		MessageContainer m = new MessageContainer();
		m.m_messageType = type;
		m.m_detail = detail;
		m.m_detail2 = detail2;
		m.m_detail3 = detail3;
		ThreadContextManager.getInstance().getContext(thread).sendMessage(m);
	}
}
