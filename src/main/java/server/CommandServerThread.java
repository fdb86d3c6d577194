/*
 * Serves one accepted command connection from start to finish. run reads a single request within a
 * timeout, and execute converts it to a parameter container. execute runs it through
 * CommandMessageFacade only when conversion marked it valid and no exit was requested, then
 * converts the container back into the reply. Conversion and execution failures still yield a
 * reply string, with a fixed NG reply as the last resort. Afterwards run closes the socket,
 * reports its thread number to the listener thread and terminates.
 */
package server;

import java.net.Socket;

import commandMessage.CmdMsgCvtSetParamContainerUnknownCommandException;
import commandMessage.CommandMessageConverter;
import commandMessage.CommandParameterContainer;
import common.BasicThread;
import common.MessageContainer;
import common.SystemBehavior;
import common.TCPIPClientConnector;
import common.ThreadContext;
import common.ThreadContextManager;

/**
 * コマンドサーバスレッド（スレッドNo 5..14 SERVER）
 * 1接続につき1つ生成される。要求文字列（?cmd=NAME&key=val...）を1つ受信し、
 * 変換できた場合だけ CommandMessageFacade で実行し、応答文字列（?cmd=NAME&result=OK|NG...）を返して終了する。
 */
public class CommandServerThread extends BasicThread
{
	/** 受信待ち時間の既定値(ms)（TM_COMMAND_RECEIVE が 0 の時） */
	private static final int DEFAULT_RECEIVE_TIMEOUT = 10000;
	/** 応答を作れなかった時の応答 */
	private static final String NG_REPLY = "?cmd=&result=NG";

	/** 接続済みソケット */
	private Socket m_socket;
	/** 自スレッドNo */
	private int m_threadNo;

	/**
	 * コンストラクタ
	 * @param socket 受け付けた接続
	 * @param threadNo スレッドNo（5..14）
	 */
	public CommandServerThread(Socket socket, int threadNo)
	{
		m_socket = socket;
		m_threadNo = threadNo;
	}

	protected boolean initializeThread()
	{
		return true;
	}

	/**
	 * 終了要求（受付スレッドの終了時）。処理中のコマンドは応答まで続ける。
	 */
	public void requestExit()
	{
		setExit();
	}

	public void run()
	{
		m_myContext.setRunStatus(3);
		TCPIPClientConnector connector = null;
		try
		{
			connector = new TCPIPClientConnector(m_socket);
			StringBuffer received = new StringBuffer();
			// A single read call fills the buffer, and whatever it yields within the timeout is
			// treated as the whole request.
			connector.read(getReceiveTimeout(), received);
			// trim drops surrounding whitespace, such as a trailing CR LF, before the text is
			// logged and converted.
			String request = received.toString().trim();
			m_trace.out(1, getClass().getName(), "受信 [" + connector.getRemoteIpAddress() + "] " + request);

			String reply = execute(request);

			m_trace.out(1, getClass().getName(), "応答 " + reply);
			connector.sendPacket(reply);
		}
		catch (Exception e)
		{
			// Read and send failures land here and are logged to both trace and the system error
			// log. A failure before sendPacket means the client gets no reply at all.
			m_trace.out(3, getClass().getName(), e);
			m_systemLogManager.addErrorLog(getClass().getName(), "run", e);
		}
		finally
		{
			if (connector != null)
			{
				try
				{
					// A close failure is only traced, so the listener notification and terminate
					// below still run.
					connector.close();
				}
				catch (Exception e)
				{
					m_trace.out(3, getClass().getName(), e);
				}
			}
			// 受付スレッドへ終了を通知する
			ThreadContext listener = m_threadContextManager.getContext(ThreadContextManager.THREAD_NO_LISTENER);
			// If the listener context does not exist, the notification is skipped but terminate
			// still runs.
			if (listener != null)
			{
				MessageContainer message = new MessageContainer();
				message.m_messageType = MessageContainer.MSG_RESPONSE_EXIT_SERVER_THREAD;
				// m_detail carries this thread's number so the listener can tell which server
				// thread ended.
				message.m_detail = m_threadNo;
				listener.sendMessage(message);
			}
			terminate();
		}
	}

	/**
	 * 要求文字列を変換・実行し、応答文字列を返す。
	 * ファサードは変換に成功した（必須パラメータ・値の範囲が正しい）時だけ呼ぶ。
	 * @param request 要求文字列
	 * @return 応答文字列
	 */
	String execute(String request)
	{
		String reply = "";
		try
		{
			CommandMessageConverter converter = new CommandMessageConverter();
			CommandParameterContainer container;
			try
			{
				// An unknown command is thrown as an exception rather than returned, and it is
				// answered at once with NG and the exception message.
				container = converter.convertToParameter(request);
			}
			catch (CmdMsgCvtSetParamContainerUnknownCommandException e)
			{
				CommandParameterContainer unknown = e.getContainer();
				// For a null container or a null type the reply names an empty command, for
				// example "?cmd=&result=NG&msg=...".
				String type = (unknown == null || unknown.m_type == null) ? "" : unknown.m_type;
				m_trace.out(2, getClass().getName(), e.getMessage() + " cmd=" + type);
				return new StringBuffer("?cmd=").append(type).append("&result=NG&msg=")
						.append(e.getMessage()).toString();
			}

			boolean isExit;
			// The exit flag is read once under m_lock, and that snapshot alone decides whether the
			// command runs.
			synchronized (m_lock)
			{
				isExit = m_isExit;
			}
			// Once an exit is requested, a converted command is answered with NG and a reason
			// instead of being run. A command that already passed this check keeps running until
			// its reply.
			if (isExit)
			{
				container.m_responseParam.m_result = false;
				container.m_responseParam.m_errorMessage = "システム停止中のため実行できません。";
			}
			else if (container.m_responseParam.m_result)
			{
				// m_result is false when conversion found missing parameters or bad values. In
				// that case the facade is skipped and the converter renders its own error reply.
				// Otherwise the facade fills the response fields of the same container.
				new CommandMessageFacade().sendCommandMessage(container);
			}
			reply = converter.convertToMessage(container);
		}
		catch (Exception e)
		{
			m_trace.out(3, getClass().getName(), e);
			m_systemLogManager.addErrorLog(getClass().getName(), "execute", e);
		}
		// An exception above leaves reply empty, and a null or empty conversion result is replaced
		// the same way. So the client gets at least "?cmd=&result=NG".
		if (reply == null || reply.equals(""))
		{
			reply = NG_REPLY;
		}
		return reply;
	}

	/** 受信待ち時間(ms) */
	private int getReceiveTimeout()
	{
		int sec = SystemBehavior.getInstance().getTimerValue(SystemBehavior.TM_COMMAND_RECEIVE);
		// Configured seconds become milliseconds, so 15 gives 15000. Zero or a negative value
		// falls back to 10000 ms.
		return sec > 0 ? sec * 1000 : DEFAULT_RECEIVE_TIMEOUT;
	}
}
