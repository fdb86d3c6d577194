/*
 * Pairs a client slot number with the SMTP mail a mail client thread should send.
 */
package alarm;

/**
 * メールクライアントスレッドに渡す送信情報（クライアント番号と送信するメール）
 */
public class MailClientContext
{
	/** クライアント番号（AlarmMailSenderThreadのスロット番号） */
	private int m_clientNo;
	/** 送信するメール */
	private SmtpMailClient m_smtpMailClient;

	/**
	 * 初期化
	 */
	public void initialize()
	{
		// -1 stands for no slot; MailClientThread sends no exit message when the number is
		// negative.
		m_clientNo = -1;
		m_smtpMailClient = null;
	}

	public int getClientNo()
	{
		return m_clientNo;
	}

	public void setClientNo(int clientNo)
	{
		m_clientNo = clientNo;
	}

	public SmtpMailClient getSmtpMailClient()
	{
		return m_smtpMailClient;
	}

	public void setSmtpMailClient(SmtpMailClient smtpMailClient)
	{
		m_smtpMailClient = smtpMailClient;
	}
}
