/*
 * Sends one mail, records the result, then tells the sender thread that its slot is free.
 * setMailInfo must be called before the thread runs, because run reads the slot number and the
 * SmtpMailClient from that context. A successful send writes a mail log entry, and a failed one
 * writes an error log naming the SMTP address and port. In finally, the thread sends a
 * MSG_RESPONSE_EXIT_MAIL_CLIENT_THREAD message with the slot number in m_detail to the sender's
 * context, provided that context exists and the slot is not negative, and then calls terminate().
 */
package alarm;

import common.BasicThread;
import common.MessageContainer;
import common.SystemLogManager;
import common.SystemSettingManager;
import common.ThreadContext;
import common.ThreadContextManager;
import common.Trace;

import systemSetting.MailSendSettingContainer;

/**
 * メールクライアントスレッド（スレッド番号19～23）
 * AlarmMailSenderThreadから渡されたメールを1通送信し、結果をログに残した後、
 * 送信スレッド(18)へ終了通知（メッセージ91、m_detail=クライアント番号）を送って終了する。
 */
public class MailClientThread extends BasicThread
{
	/** 送信スレッド（AlarmMailSenderThread）のスレッド番号 */
	private static final int THREAD_NO_ALARM_MAIL_SENDER = ThreadContextManager.THREAD_NO_ALARM_MAIL_SENDER;

	/** 送信情報 */
	private MailClientContext m_mailInfo;

	/** SystemLog Manager */
	private SystemLogManager m_systemLogManager = SystemLogManager.getInstance();
	/** Trace */
	private Trace m_trace = Trace.getInstance();

	/**
	 * 送信情報を設定する（start前に呼ぶこと）
	 * @param mailInfo 送信情報
	 */
	public void setMailInfo(MailClientContext mailInfo)
	{
		m_mailInfo = mailInfo;
	}

	protected boolean initializeThread()
	{
		return true;
	}

	protected void terminateThread()
	{
		m_trace.out(1, this.getClass().getName(), "[EXIT_MAIL_CLIENT_THREAD]");
	}

	public void run()
	{
		// The slot number is read before the try so that the finally block still has it; a null
		// context gives -1.
		int clientNo = (m_mailInfo != null) ? m_mailInfo.getClientNo() : -1;
		try
		{
			m_myContext.setRunStatus(3);
			// The setting is read only for logging: the whole object goes into the mail log, and
			// its SMTP address and port go into the failure message.
			MailSendSettingContainer setting = SystemSettingManager.getInstance().getMailSendSetting();

			if (m_mailInfo.getSmtpMailClient().sendMail())
			{
				/** 送信成功：メール送信ログ */
				m_systemLogManager.addMailLog(setting);
				m_trace.out(1, this.getClass().getName(), "[MailClient#" + clientNo + "]:SEND_MAIL_OK");
			}
			else
			{
				/** 送信失敗：エラーログ */
				m_systemLogManager.addErrorLog(
					SystemLogManager.ERROR_LOG_TYPE_ERROR,
					new StringBuffer("メール送信に失敗しました。SMTPサーバ:")
						.append(setting.m_SMTPAddress).append(":").append(setting.m_SMTPPort).toString());
				m_trace.out(3, this.getClass().getName(), "[MailClient#" + clientNo + "]:SEND_MAIL_NG");
			}
		}
		catch (Exception e)
		{
			m_systemLogManager.addErrorLog(this.getClass().getName(), "run", e);
			m_trace.out(3, this.getClass().getName(), e);
		}
		finally
		{
			/** 送信スレッドへ終了を通知してスロットを空ける */
			try
			{
				ThreadContext senderContext = ThreadContextManager.getInstance().getContext(THREAD_NO_ALARM_MAIL_SENDER);
				// With no sender context or a negative slot, the sender gets no exit message.
				if (senderContext != null && clientNo >= 0)
				{
					MessageContainer message = new MessageContainer();
					message.m_messageType = MessageContainer.MSG_RESPONSE_EXIT_MAIL_CLIENT_THREAD;
					message.m_detail = clientNo;
					senderContext.sendMessage(message);
				}
			}
			catch (Exception e)
			{
				m_systemLogManager.addErrorLog(this.getClass().getName(), "run", e);
			}
			// Reached whether the send or the notice succeeded or threw.
			terminate();
		}
	}
}
