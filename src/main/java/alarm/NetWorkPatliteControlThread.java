/*
 * Drives one or more network patlites from a message loop: run receives messages and turns
 * system-level changes, alarm-state controls, test requests and the buzzer timeout into doControl
 * calls. doControl connects to each configured patlite address in turn, reads its current status
 * where needed, and writes a status byte built by makeSendData with the buzzer bits set or
 * cleared, optionally followed by power-usage and clock commands. Timer 4 is set when a buzzer is
 * started, and its timeout triggers a buzzer stop that is re-armed if the stop fails. After each
 * pass an error counter in AlarmEventManager is raised on any failure and cleared otherwise.
 */
package alarm;

import common.AlarmEventManager;
import common.BasicThread;
import common.DemandDataManager;
import common.MeasurementDataManager;
import common.MessageContainer;
import common.SystemLogManager;
import common.SystemSettingManager;
import common.TimerManager;
import common.Trace;

import java.util.Calendar;

import systemSetting.NetworkPatliteSettingContainer;

/**
 * Controls the network patlites.
 */
public class NetWorkPatliteControlThread extends BasicThread 
{
	/**
	 * Selector values for doControl, chosen in run: stop the buzzer on timeout, apply an alarm
	 * status, run a test pattern, or reset on return to level 1.
	 */
	private static final int CONTROL_STOP_BUZZER = 0;
	private static final int CONTROL_STATUS = 1;
	private static final int CONTROL_TEST = 2;
	private static final int CONTROL_INIT = 3;

    /**
     * Shared by every doControl pass; each address reuses it through setTCPIPClientSetting,
     * connect and close.
     */
    private NetworkPatliteController m_netWorkPatliteController = null;
	/** SystemSetting Manager */
	private SystemSettingManager m_systemSettingManager =
		SystemSettingManager.getInstance();
	/**
	 * Receives the patlite control error count, raised or cleared once per doControl pass.
	 */
	private AlarmEventManager m_alarmEventManager =
		AlarmEventManager.getInstance();
	/** SystemLog Manager */
	private SystemLogManager m_systemLogManager =
		SystemLogManager.getInstance();

	/** TimerManager */
	private TimerManager m_timerManager = TimerManager.getInstance();

	private Trace m_trace = Trace.getInstance();
	
	/** constructor */
	public NetWorkPatliteControlThread()
	{
		m_netWorkPatliteController = new NetworkPatliteController();
	}
	/**
	 * Lets the caller supply the controller instead of building a default one.
	 */
	public NetWorkPatliteControlThread(NetworkPatliteController netWorkPatliteCtr)
	{
		m_netWorkPatliteController = netWorkPatliteCtr;
	}

	protected boolean initializeThread()
	{
		return true;
	}

	protected void terminateThread()
	{

	}

	public void run()
	{
		// Level is set before the loop so the run status is in place before any message is
		// handled.
		m_myContext.setRunStatus(3);

		// Starting level, so a later status message only acts when the level really changes.
		int status = m_systemBehavior.getSystemRunLevel();
		boolean isExitThread = false;
		boolean sendResult = true;
		try
		{
			while(true)
			{
				MessageContainer message = m_myContext.receiveMessage();

				synchronized(m_lock)
				{
					if(m_isExit == true)
					{
						m_trace.out(
							2,
							this.getClass().getName().toString(),
							"\u30b9\u30ec\u30c3\u30c9\u5f37\u5236\u505c\u6b62");
						// The finally block still runs terminate on this forced exit.
						return;
					}
				}

				if(message == null) continue;
				// Reset per message; only the buzzer-timeout branch reads it.
				sendResult = true;
				switch(message.m_messageType)
				{
					/** system level changed */
					case MessageContainer.MSG_SYSTEMSTATUS_CHANGE:
						int newStatus = message.m_detail;
						if(newStatus != status)
						{
							status = newStatus;
							/** initial level: reset the patlite if one is configured */
							if(status == 1)
							{
								// An empty IP address means no patlite is configured, so no reset
								// is sent.
								if(!m_systemSettingManager.getNetworkPatliteSetting().getIPAddress().equals(""))
								{
									doControl(CONTROL_INIT);
								}
							}
							else if(m_myContext.getExitLevel() == status)
							{
								isExitThread = true;
							}
							else if(m_myContext.getExitLevel() < status)
							{
								isExitThread = true;
							}
						}
						break;
					/** timeout; other timers fall through to the status control */
					case MessageContainer.MSG_TIMEOUT:
						if(message.m_detail == 4)
						{
							// A failed stop re-arms timer 4, so the stop is retried at the next
							// timeout.
							sendResult = doControl(CONTROL_STOP_BUZZER);
							if(!sendResult)
							{
								setTimer(4);
							}
							m_trace.out(
							1,
							this.getClass().getName(),
							"BUZZER_TIMEOUT:TimerID:#4");
							break;
						}
					// Other timeout IDs reach this case and pass their m_detail, m_detail2 and
					// m_detail3 as alarm status, change status and power usage.
					case MessageContainer.MSG_SEND_PATLITE_CONTROL:
							doControl(CONTROL_STATUS, message.m_detail, message.m_detail2, message.m_detail3);
						break;
					case MessageContainer.MSG_TEST_PATLITE_CONTROL:
						doControl(CONTROL_TEST);
						break;
					default:
						break;
				}

				if(isExitThread)
				{
					return;
				}
			}
		}
		catch(Exception e)
		{
			m_systemLogManager.addErrorLog(
				this.getClass().getName(),
				"run",
				e);
			m_trace.out(3, this.getClass().getName(), e);
		}
		finally
		{
			terminate();
		}
	}


	private boolean doControl(int controlKind)
	{
		return doControl(controlKind, -1, -1);
	}

	private boolean doControl(int controlKind, int alarmStatus, int changeStatus)
	{
		return doControl(controlKind, alarmStatus, changeStatus, -1);
	}

	/** sends the control to every configured patlite */
	private boolean doControl(int controlKind, int alarmStatus, int changeStatus, int powerusage)
	{
		boolean retResult = true;
		boolean bPatliteRes = true;
		NetworkPatliteSettingContainer container = 
		m_systemSettingManager.getNetworkPatliteSetting();
		int ipindex = 0;
		
		// Each configured address is handled in turn; a failure on one is recorded but does not
		// stop the others, and an empty address array leaves the result true.
		while(ipindex < container.m_IPAddressArray.length)
    {
			try
			{
				m_netWorkPatliteController.setTCPIPClientSetting(container, ipindex);
				if(m_netWorkPatliteController.connect())
				{
					byte[] sendData = new byte[2];
					switch(controlKind)
					{
						case(CONTROL_STOP_BUZZER):
							/** request the current status */
							byte[] getStatusCommand = new byte[]{0x52};
							if(m_netWorkPatliteController.sendControlCommand(getStatusCommand))
							{
								// The buzzer timer is deleted only after the status request
								// succeeds.
								deleteTimer(4);

								/** current status with the buzzer bits cleared */
								sendData[0] = 0x57;
								sendData[1] = getStopBuzzerCommand(
									(byte)m_netWorkPatliteController.getNowStatus());
								// If the current status already has both buzzer bits clear,
								// nothing is written.
								if((byte)m_netWorkPatliteController.getNowStatus()
									== getStopBuzzerCommand(sendData[1]))
								{
									m_trace.out(
										1,
										this.getClass().getName(),
										"Same Patlite Satus Command");
								}
								else if(sendData != null)
								{
									if(!m_netWorkPatliteController.sendControlCommand(
										sendData))
									{
										retResult = false;
									}
								}
							}
							else
							{
								retResult = false;
								m_trace.out(
									3,
									this.getClass().getName(),
									"Failed Get Now Status");
							}
							break;
						case(CONTROL_STATUS):
							/** request the current status */
							byte[] getStatusCommand2 = new byte[]{0x52};
							if(m_netWorkPatliteController.sendControlCommand(getStatusCommand2))
							{
								sendData[0] = 0x57;
								// makeSendData runs after the status request, so the getNowStatus
								// values it uses are read after that request.
								sendData[1] = makeSendData(alarmStatus, changeStatus);
								// The two bytes are compared with the buzzer bits cleared on both
								// sides, so a change in buzzer bits alone causes no write.
								if(getStopBuzzerCommand(
									(byte)m_netWorkPatliteController.getNowStatus())
									== getStopBuzzerCommand(sendData[1]))
								{
									m_trace.out(
										1,
										this.getClass().getName(),
										"Same Patlite Satus Command");
									bPatliteRes = true;
								}
								else if(sendData != null)
								{
									bPatliteRes = m_netWorkPatliteController.sendControlCommand(sendData);
									if(!bPatliteRes)
									{
										retResult = false;
									}
								}
								
								/** ElectricPower control. */
								m_trace.out(
									1,
										this.getClass().getName(),
										"Patlite command powerusage = " + String.valueOf(powerusage));
									// A negative power usage, as from the shorter doControl
									// overloads, skips both the power and clock commands.
									if (powerusage > -1)
									{
										/** power usage is sent as one byte, capped at 254 */
										if (powerusage > 254)
										{
											powerusage = 254;
										}
										sendData[0] = 0x50;
										sendData[1] = (byte)powerusage;
										// Power usage is sent only if the status write did not
										// fail, and the clock only if the power command succeeded.
										if (sendData != null && bPatliteRes == true)
										{
											bPatliteRes = m_netWorkPatliteController.sendControlCommand(sendData, true);
										}
									
										/** set the current date and time */
										if (bPatliteRes == true)
										{
											Calendar now = Calendar.getInstance();
											sendData = new byte[6];
											sendData[0] = 0x54;
											// The year is sent as an offset from 2000 and the
											// month made 1-based, since Calendar months start at
											// 0.
											sendData[1] = (byte)(now.get(Calendar.YEAR) - 2000);
											sendData[2] = (byte)(now.get(Calendar.MONTH) + 1);
											sendData[3] = (byte)now.get(Calendar.DATE);
											sendData[4] = (byte)now.get(Calendar.HOUR_OF_DAY);
											sendData[5] = (byte)now.get(Calendar.MINUTE);
											bPatliteRes = m_netWorkPatliteController.sendControlCommand(sendData, true);
											m_trace.out(
												1,
														this.getClass().getName(),
														"Patlite command date = " + String.valueOf(sendData) + 
														"result = " + String.valueOf(bPatliteRes));
										}
									}
							}
							else
							{
								retResult = false;
								m_trace.out(
									3,
									this.getClass().getName(),
									"Failed Get Now Status");
							}
							break;
						case(CONTROL_TEST):
							sendData[0] = 0x57;
							sendData[1] = (byte)(0xE8);
							// Test and reset ignore the send result, so only a connect failure or
							// exception marks them failed.
							m_netWorkPatliteController.sendControlCommand(sendData);
							break;
						case(CONTROL_INIT):
							sendData[0] = 0x57;
							/** all off */
							sendData[1] = (byte)(0x00);
							m_netWorkPatliteController.sendControlCommand(sendData);
							break;
					}
				}
				else
				{
					retResult = false;
					m_trace.out(
						3,
						this.getClass().getName(),
						"Failed To Connect Patlite");
				}

			}
			catch (Exception e)
			{
				retResult = false;
				m_systemLogManager.addErrorLog(
					this.getClass().getName(), "doControl", e);
				m_trace.out(
					3,
					this.getClass().getName(),
					"Failed To Patlite Control");
			}
			finally
			{
				// The connection is closed for each address, including after connect failure or an
				// exception.
				m_netWorkPatliteController.close();
			}
			ipindex++;
		}

		// The counter moves once per pass, not once per address.
		if (!retResult)
		{
			m_alarmEventManager.AddPHNControlErrCount();
		}
		else
		{
			m_alarmEventManager.ClearPHNControlErrCount();
		}
		
		return retResult;
	}

	
	/** builds the status byte for the given alarm status */
	private byte makeSendData(int alarmStatus, int changeStatus)
	{
		// An alarm status outside 1 to 7 leaves this at 0, so only the capacity and sensor bits
		// below can be set.
		byte byteData = 0;
		NetworkPatliteSettingContainer container = 
			m_systemSettingManager.getNetworkPatliteSetting();

		switch(alarmStatus)
		{
			case 1:
				// The configured bits for the level are ORed with those current bits that the
				// second configured byte masks in, so some lit lamps are kept.
				byteData = (byte)(container.m_controlCommand[0] | 
					(container.m_controlCommand[9] 
					& m_netWorkPatliteController.getNowStatus()));
				deleteTimer(4);
				break;
			case 2:
				byteData = (byte)(container.m_controlCommand[1] | 
					(container.m_controlCommand[10] 
					 & m_netWorkPatliteController.getNowStatus()));
				if(container.m_soundBuzzerTypeLv2 != 0)
				{
					// The buzzer starts only on a change status of 1 with a buzzer type
					// configured; timer 4 then bounds it, otherwise the buzzer bits are cleared.
					if(1 == changeStatus)
					{
						byteData = getStartBuzzerCommand(byteData, container.m_soundBuzzerTypeLv2);
						setTimer(4);
						break;
					}
				}
				byteData = getStopBuzzerCommand(byteData);
				break;
			case 3:
				byteData = (byte)(container.m_controlCommand[2] | 
					(container.m_controlCommand[11] 
					& m_netWorkPatliteController.getNowStatus()));
				if(container.m_soundBuzzerTypeLv3 != 0)
				{
					if(1 == changeStatus)
					{
						byteData = getStartBuzzerCommand(byteData, container.m_soundBuzzerTypeLv3);
						setTimer(4);
						break;
					}
				}
				byteData = getStopBuzzerCommand(byteData);
				break;
			case 4:
				byteData = (byte)(container.m_controlCommand[11] |
					m_netWorkPatliteController.getNowStatus());
				break;
			case 5:
				// Statuses 5 and 6 clear the configured bits from the current status; 4 and 7 set
				// them onto it.
				byteData = (byte)(~container.m_controlCommand[9] & m_netWorkPatliteController.getNowStatus());
				break;
			case 6:
				byteData = (byte)(~container.m_controlCommand[6] & m_netWorkPatliteController.getNowStatus());
				break;
			case 7:
				byteData = (byte)(container.m_controlCommand[6] | m_netWorkPatliteController.getNowStatus());
				break;

		}
		// Capacity-over and sensor-error bits are forced on after the switch, so no alarm status
		// can turn them off.
		if (DemandDataManager.getInstance().isCapacityOver())
		{
			byteData |= (byte)container.m_controlCommand[9];
		}
		if (MeasurementDataManager.getInstance().hasErrorSensor())
		{
			byteData |= (byte)container.m_controlCommand[6];
		}
		
		return byteData;
	}

	/**
	 * Clears the 0x10 and 0x08 bits; for example 0x1C becomes 0x0C and then 0x04.
	 */
	private byte getStopBuzzerCommand(byte nowData)
	{
		byte sendData = 0x00;
		/** clear both buzzer bits */
		sendData = (byte)(nowData & 0xef);
		sendData = (byte)(sendData & 0xf7);
		return sendData;
	}

	/**
	 * Type 1 sets bit 0x10 and type 2 sets bit 0x08; any other type returns the byte unchanged.
	 */
	private byte getStartBuzzerCommand(byte nowData, int buzzerType)
	{
		byte sendData = 0x00;
		switch(buzzerType)
		{
			case 1:
				sendData = (byte)(nowData | 0x10);
				m_trace.out(1, this.getClass().getName(), "Create BuzzerLv2 Command");
				break;
			case 2:
				sendData = (byte)(nowData | 0x08);
				m_trace.out(1, this.getClass().getName(), "Create BuzzerLv3 Command");
				break;
			default:
				sendData = nowData;
		}
		return sendData;
	}
	
	private void setTimer(int timerID)
	{
		// The timer ID is deleted before it is set again, so re-arming restarts the countdown with
		// the configured value.
		deleteTimer(timerID);
		m_timerManager.setTimer(timerID, m_systemBehavior.getTimerValue(timerID));
		m_trace.out(1, this.getClass().getName(),
			"[TIMER_SETTING] -> TimerID:#" + Integer.toString(timerID));
	}

	private void deleteTimer(int timerID)
	{
		m_timerManager.deleteTimer(timerID);
		m_trace.out(1, this.getClass().getName(),
			"[TIMER_DELETE] -> TimerID:#" + Integer.toString(timerID));
	}
}
