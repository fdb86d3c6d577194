package alarm;

import common.BasicThread;
import common.MessageContainer;
import common.SystemLogManager;
import common.SystemSettingManager;
import common.Trace;

import systemSetting.MailSendSettingContainer;

/**
 * Sends alarm mails by starting mail client threads.
 */
public class AlarmMailSenderThread extends BasicThread
{
	/** maximum number of mail-client */
	private int m_maxMailClientCount = m_systemBehavior.getMaxMailCount();
	/** SystemSetting Manager */
	private SystemSettingManager m_systemSettingManager = SystemSettingManager.getInstance();
	/** mail client context */
	private MailClientContext[] m_mailClientContext = new MailClientContext[m_maxMailClientCount];
	/** thread objects of mail client */
	private MailClientThread[] m_mailClientThread = new MailClientThread[m_maxMailClientCount];
	/** incicates if mail client is running or not */
	private boolean[] m_mailThreadStatus = new boolean[m_maxMailClientCount];

	/** SystemLog Manager */
	private SystemLogManager m_systemLogManager = SystemLogManager.getInstance();
	/** Trace */
	private Trace m_trace = Trace.getInstance();

	/**
	 * Returns false when the slot setup throws; the failure is logged.
	 */
	protected boolean initializeThread()
	{
		try 
		{
			for (int i = 0; i < m_maxMailClientCount; i++) 
			{
				m_mailClientContext[i] = new MailClientContext();
				m_mailThreadStatus[i] = false;
			}
		}
		catch (Exception e) 
		{
			m_systemLogManager.addErrorLog(
				this.getClass().getName(),
				"initializeThread",
				e);
			m_trace.out(3, this.getClass().getName(), e);
			return false;
		}
		return true;
	}

	protected void terminateThread()
	{
		m_trace.out(
			1,
			this.getClass().getName(),
			"[EXIT_ALARM_MAIL_SENDER_THREAD]");

	}

	public void run()
	{
		// Starts from the current run level, so a level message acts only when it differs from it.
		int status = m_systemBehavior.getSystemRunLevel();

		try
		{
			boolean isExitThread = false;

			while(true)
			{
				// The exit flag is checked each time a receive returns, before the message is
				// handled.
				MessageContainer message = m_myContext.receiveMessage();

				synchronized (m_lock) 
				{
					if (m_isExit == true) 
					{
						m_trace.out(
							2,
							this.getClass().getName(),
							"Thread Force Exit");
						return;
					}
				}

				if(message == null)continue;

				switch(message.m_messageType)
				{
					/** Action system level changed */
					case MessageContainer.MSG_SYSTEMSTATUS_CHANGE:
						/** message contains new system level */
						int newStatus = message.m_detail;
						/** if status has changed, then do something */
						if(newStatus != status)
						{
							/** update to current new status */
							status = newStatus;

							/** new status is not the initial level - it is an exit event */
							if(status != 1)
							{
								/** check the exit-level of this thread - and compare with the message status */
								if(m_myContext.getExitLevel() == status)
								{
									/** exit at status-level is same as exit-level, then exit */
									isExitThread = true;
								}
								else if(m_myContext.getExitLevel() < status)
								{
									/** current status is over exit level - thus able to exit thread */
									isExitThread = true;
								}
							}
						}
						break;
					// Message types 80 and 81 are handled the same way.
					case MessageContainer.MSG_SEND_ALARM_MAIL:
						sendMail(message);
						break;
					case MessageContainer.MSG_REQUEST_COMMAND_SEND_ALARM_MAIL:
						sendMail(message);
						break;
					case MessageContainer.MSG_REQUEST_EXIT_ALARM_MAIL_THREAD:
						isExitThread = true;
						break;
					case MessageContainer.MSG_RESPONSE_EXIT_MAIL_CLIENT_THREAD:
						/** mail client thread has finished, its slot is free again */
						m_mailThreadStatus[message.m_detail] = false;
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
				this.getClass().getName(), "run", e);
			m_trace.out(3, this.getClass().getName(), e);				
		}
		finally
		{
			// Runs after a normal exit, a forced exit and an exception alike.
			terminate();
		}
	}

	private void sendMail(MessageContainer container)
	{
		try
		{
			int alarmStatus = container.m_detail;
			/** these alarm kinds are not sent by mail */
			if (1 == alarmStatus || 5 == alarmStatus || 6 == alarmStatus || 7 == alarmStatus)
			{
				m_trace.out(
						1,
						this.getClass().getName() + "/sendMail",
						"\u30e1\u30fc\u30eb\u9001\u4fe1\u5bfe\u8c61\u5916\u8b66\u5831\u7a2e\u5225 alarmStatus -> "
							+ alarmStatus);
					return;				
			}

			int changeStatus = container.m_detail2;
			// Alarm kinds 8, 9 and 10 are always mailed; any other kind only when changeStatus is
			// 1.
			if(alarmStatus != 8
				&& alarmStatus != 10
				&& alarmStatus != 9
				&& 1 != changeStatus)
			{
				m_trace.out(
					1,
					this.getClass().getName() + "/sendMail",
					"\u8b66\u5831\u72b6\u614b\u304c\u4e0a\u4f4d\u9077\u79fb\u306a\u3057\u306e\u305f\u3081\u30e1\u30fc\u30eb\u9001\u4fe1\u3057\u306a\u3044 alarmStatus -> "
						+ alarmStatus
						+ " changeStatus -> "
						+ changeStatus);
				return;
			}

			// Empty unless the message is an AlarmMailSenderMessageContainer.
			String dataID = getDataIDFrom(container);

			double value = container.m_detail4;
			String econame = m_systemSettingManager.getEtcSetting().m_ecoWeb3Name;

			/** use the first mail client that is not running */
			for(int i = 0; i < m_maxMailClientCount; i++)
			{
				// When every slot is busy the loop ends without sending, and this alarm mail is
				// dropped.
				if (!m_mailThreadStatus[i]) 
				{
					MailSendSettingContainer mailSendSetting = m_systemSettingManager.getMailSendSetting();
					SmtpMailClient mailClient = new SmtpMailClient();

					// An over-long server or sender address ends the whole send instead of trying
					// another slot.
					if(mailSendSetting.m_SMTPAddress.length() <= 50)
					{
						mailClient.setSmtpServerAddress(mailSendSetting.m_SMTPAddress);
					}
					else
					{
						m_trace.out(
								3,
								this.getClass().getName(),
								"Failed To SendMail -> SmtpAddress Over 50 Strings");
						return;
					}

					mailClient.setSmtpServerPort(mailSendSetting.m_SMTPPort);
					if(mailSendSetting.m_from.length() <= 50)
					{
						mailClient.setMyAddress(mailSendSetting.m_from);

					}
					else
					{
						m_trace.out(
								3,
								this.getClass().getName(),
								"Failed To SendMail -> FromAddress Over 50 Strings");
						return;
					}

					mailClient.setPassword(mailSendSetting.m_password);

					mailClient.setNeedAuth(mailSendSetting.m_needAuthenticate);
					mailClient.setNickName(econame);
					mailClient.setUserName(mailSendSetting.m_userName);

					/** comma separated list of the non-empty destinations */
					StringBuffer toAddress = new StringBuffer();
					for(int j = 0; j < mailSendSetting.m_sendTo.length; j++)
					{
						// Empty entries are skipped, and entries longer than 50 characters are
						// dropped without a trace.
						if(!mailSendSetting.m_sendTo[j].equals(""))
						{
							if(mailSendSetting.m_sendTo[j].length() <= 50)
							{
								toAddress.append(mailSendSetting.m_sendTo[j]);
								toAddress.append(",");
							}
						}
					}
					int endIndex = toAddress.toString().length();
					if(endIndex > 0)
					{
						/** drop the trailing comma */
						mailClient.setToAddress(toAddress.toString().substring(0, endIndex - 1));
					}
					else
					{
						// With no usable destination, every remaining free slot builds the same
						// empty list, so no mail goes out and no slot is taken.
						continue;
					}

					AlarmMailFormatSetting mailFormat = 
						new AlarmMailFormatSetting();
					mailClient.setSubject("[" + econame + "] " + mailFormat.getMailSubject(alarmStatus));
					mailClient.setData(mailFormat.getMailBody(alarmStatus, dataID, value, container));

					// The client number is the slot index; a type 91 message must carry it in
					// m_detail to free this slot.
					m_mailClientContext[i].initialize();
					m_mailClientContext[i].setClientNo(i);
					m_mailClientContext[i].setSmtpMailClient(mailClient);
					
					m_mailClientThread[i] = new MailClientThread();
					m_mailClientThread[i].setMailInfo(m_mailClientContext[i]);
					/** mail client thread numbers start at 19 */
					int threadNo = 19 + i;
					m_mailClientThread[i].initialize(threadNo);
					m_mailClientThread[i].start();

					// Marked busy only once the thread is started, so an exception before this
					// leaves the slot free.
					m_mailThreadStatus[i] = true;
					m_trace.out(
						1,
						this.getClass().getName(),
						"[MailClientThread#" + Integer.toString(threadNo) + "]:" + "SEND_MAIL_START");
					return;
				}
			}
		}
		catch(Exception e)
		{
			m_trace.out(3, this.getClass().getName(), e);
		}
	}

	/**
	 * Returns an empty string for any other container type.
	 */
	private String getDataIDFrom(MessageContainer container)
	{
		String ret = "";
		
		if(container instanceof AlarmMailSenderMessageContainer)
		{
			AlarmMailSenderMessageContainer mailMessage =
				(AlarmMailSenderMessageContainer)container;
			ret = mailMessage.m_dataIDList;
		}

		return ret;
	}
}
