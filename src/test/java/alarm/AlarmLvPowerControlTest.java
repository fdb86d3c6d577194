package alarm;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import common.AlarmEventManager;
import common.IxneNoManager;
import common.SystemBehavior;
import common.ThreadContextManager;
import ixneNo.IxneNoContainer;

/** An alarm level switches the power plugs (detail type 511) through the plug driver. */
class AlarmLvPowerControlTest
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

	@Test
	void alarmLevelSwitchesThePlugsThroughTheDriver() throws Exception
	{
		SystemBehavior sb = SystemBehavior.getInstance();
		Object savedIp = AlarmTestSupport.get(sb, "m_pwDriverIpAddress");
		Object savedPort = AlarmTestSupport.get(sb, "m_pwDriverTcpPortNo");
		IxneNoManager sensors = IxneNoManager.getInstance();
		IxneNoContainer[] savedSensors = sensors.getIxneNoList();
		try (ServerSocket driver = new ServerSocket(0, 5, InetAddress.getLoopbackAddress()))
		{
			List<String> requests = new CopyOnWriteArrayList<>();
			String[] power = { "1" };
			Thread t = new Thread(() -> serve(driver, requests, power), "pw-driver");
			t.setDaemon(true);
			t.start();
			AlarmTestSupport.set(sb, "m_pwDriverIpAddress", "127.0.0.1");
			AlarmTestSupport.set(sb, "m_pwDriverTcpPortNo", String.valueOf(driver.getLocalPort()));
			// a plug that goes off on warning (control 1), a plug with no control, a meter (not 511)
			sensors.initialize(new IxneNoContainer[] {
				sensor("00000001P0_1", "11", 1), sensor("00000001P0_2", "12", 0), sensor("00000001F0_1", "13", 1) });

			AlarmEventManager manager = AlarmEventManager.getInstance();
			manager.initialize();
			ThreadContextManager.getInstance().createContext(17);
			ThreadContextManager.getInstance().createContext(18);

			// warning level (2): plug 1 is read, then switched off; the others are not touched
			manager.alarmControl(2, "", 380.0, 1, null, 2, false, false, -1);
			AlarmMailTest.waitFor(() -> requests.size() >= 2, 10000);
			Thread.sleep(300);
			assertEquals(2, requests.size(), requests.toString());
			assertTrue(requests.get(0).startsWith("cmd=get_value"), requests.get(0));
			assertTrue(requests.get(1).startsWith("cmd=set&id=00000001P0_1&control_power=0"), requests.get(1));

			// back to normal (1): the plug is off, so it is switched on again
			requests.clear();
			manager.alarmControl(1, "", 100.0, 0, null, 1, false, false, -1);
			AlarmMailTest.waitFor(() -> requests.size() >= 2, 10000);
			assertTrue(requests.get(1).startsWith("cmd=set&id=00000001P0_1&control_power=1"), requests.get(1));

			// normal again while already on: read only, nothing is sent
			requests.clear();
			manager.alarmControl(1, "", 100.0, -1, null, 1, false, false, -1);
			AlarmMailTest.waitFor(() -> requests.size() >= 1, 10000);
			Thread.sleep(500);
			assertEquals(1, requests.size(), requests.toString());
		}
		finally
		{
			AlarmTestSupport.set(sb, "m_pwDriverIpAddress", savedIp);
			AlarmTestSupport.set(sb, "m_pwDriverTcpPortNo", savedPort);
			sensors.initialize(savedSensors);
		}
	}

	private static IxneNoContainer sensor(String idch, String dataID, int control)
	{
		IxneNoContainer c = new IxneNoContainer();
		c.m_microLANIDCh.initialize(idch);
		c.m_sensorType = c.m_microLANIDCh.getSensorType();
		c.m_dataID = dataID;
		c.m_isValid = true;
		c.m_control = control;
		return c;
	}

	/** plug driver: one request line, one reply line per connection; "set" changes the power state */
	private static void serve(ServerSocket server, List<String> requests, String[] power)
	{
		while (!server.isClosed())
		{
			try (Socket s = server.accept())
			{
				String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII)).readLine();
				if (line == null) continue;
				requests.add(line);
				String reply;
				if (line.startsWith("cmd=set"))
				{
					power[0] = line.replaceAll(".*control_power=([01]).*", "$1");
					reply = "result=ok";
				}
				else
				{
					reply = "val=101.00&time=2024-01-02_03:04:00&control_power=" + power[0];
				}
				OutputStream out = s.getOutputStream();
				out.write((reply + "\r\n").getBytes(StandardCharsets.US_ASCII));
				out.flush();
			}
			catch (Exception e)
			{
				// closed at the end of the test
			}
		}
	}
}
