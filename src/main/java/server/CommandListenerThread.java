/*
 * Accepts command connections and hands each one to a CommandServerThread held in a fixed array of
 * slots. initializeThread binds the port. run then starts a separate daemon accept thread and
 * processes system messages until the exit level is reached or the exit flag is set, calling
 * terminate on every way out. The accept thread and the message loop share m_servers, guarded by
 * its own monitor: dispatch claims an empty or dead slot, and releaseServer clears it when a
 * server reports exit. terminateThread closes the socket, which ends accepting, then asks live
 * servers to exit and waits for all of them within one shared deadline.
 */
package server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import common.BasicThread;
import common.MessageContainer;
import common.SystemSettingManager;
import common.TCPIPClientConnector;
import common.ThreadContextManager;
import systemSetting.NetworkSettingContainer;

/**
 * コマンド受付スレッド（スレッドNo 4 LISTENER）
 * ネットワーク設定のコマンド通信用ポート（m_commandPortNo、既定 5963）で接続を待ち、
 * 接続ごとにコマンドサーバスレッド（スレッドNo 5..14）に処理させる。
 * 同時に処理する接続は SystemBehavior.getMaxServerCount()（最大 10）まで。
 * ポート番号の変更（SET_SOCKET）は再起動後に有効になる。
 */
public class CommandListenerThread extends BasicThread
{
	/** 空きが無い時の応答 */
	private static final String BUSY_REPLY = "?cmd=&result=NG&msg=同時接続数の上限を超えました。";
	/** 終了時にサーバスレッドの終了を待つ最大時間(ms) */
	private static final long SERVER_EXIT_WAIT = 15000;

	/** 待ち受けソケット */
	private ServerSocket m_serverSocket;
	/** 待ち受けポート */
	private int m_port;
	/** 接続受付スレッド（accept で止まるためメッセージ処理と分ける） */
	private Thread m_acceptThread;
	/** サーバスレッド（添字 = スレッドNo - THREAD_NO_SERVER） */
	private CommandServerThread[] m_servers = new CommandServerThread[ThreadContextManager.MAX_SERVER_THREAD];

	/**
	 * スレッド初期化：コマンド通信用ポートを開く。
	 * @return 成功時true
	 */
	protected boolean initializeThread()
	{
		try
		{
			NetworkSettingContainer setting = SystemSettingManager.getInstance().getNetworkSetting();
			m_port = setting.m_commandPortNo;
			// An out-of-range port from the settings, such as 0 or 70000, falls back to the
			// default command port.
			if (m_port <= 0 || m_port > 65535)
			{
				m_port = NetworkSettingContainer.DEFAULT_COMMAND_PORT;
			}
			// Created unbound so that SO_REUSEADDR can be set before bind, which is required for
			// it to take effect and lets the port be bound again soon after a close.
			m_serverSocket = new ServerSocket();
			m_serverSocket.setReuseAddress(true);
			m_serverSocket.bind(new java.net.InetSocketAddress(m_port));
			m_trace.out(1, getClass().getName(), "コマンド受付開始 port=" + m_port);
			return true;
		}
		catch (Exception e)
		{
			m_trace.out(3, getClass().getName(), "コマンド通信用ポートを開けません port=" + m_port);
			m_trace.out(3, getClass().getName(), e);
			m_systemLogManager.addErrorLog(getClass().getName(), "initializeThread", e);
			// Errors are traced and written to the error log, and false reports the failure to the
			// caller.
			return false;
		}
	}

	/**
	 * スレッドメイン処理
	 * 接続の受付は別スレッドで行い、ここではシステム状態のメッセージを処理する。
	 */
	public void run()
	{
		m_myContext.setRunStatus(3);
		// Without a server socket no accept thread is started, but the message loop still runs, so
		// the thread can still exit normally.
		if (m_serverSocket != null)
		{
			// accept blocks, so it runs on its own thread while this thread keeps receiving
			// messages.
			m_acceptThread = new Thread(new Runnable() {
				public void run() {
					acceptLoop();
				}
			}, "LISTENER-accept");
			m_acceptThread.setDaemon(true);
			m_acceptThread.start();
		}
		try
		{
			while (true)
			{
				MessageContainer message = m_myContext.receiveMessage();
				// The exit flag is checked under m_lock after each receive, so a forced exit takes
				// effect when the next receive returns.
				synchronized (m_lock)
				{
					if (m_isExit)
					{
						m_trace.out(2, getClass().getName(), "Thread Force Exit");
						break;
					}
				}
				if (message == null)
				{
					continue;
				}
				if (message.m_messageType == MessageContainer.MSG_SYSTEMSTATUS_CHANGE)
				{
					// 終了レベルに達したら終了する
					if (message.m_detail >= m_myContext.getExitLevel())
					{
						m_trace.out(1, getClass().getName(), "Thread Exit level=" + message.m_detail);
						break;
					}
				}
				else if (message.m_messageType == MessageContainer.MSG_RESPONSE_EXIT_SERVER_THREAD)
				{
					// The message's detail carries the reporting server's thread number.
					releaseServer(message.m_detail);
				}
			}
		}
		catch (Exception e)
		{
			m_trace.out(3, getClass().getName(), e);
		}
		finally
		{
			// In finally, so terminate runs whether the loop ends by a break or by an exception.
			terminate();
		}
	}

	/**
	 * 接続受付ループ：接続ごとに空いているサーバスレッドNoで処理させる。
	 */
	private void acceptLoop()
	{
		while (true)
		{
			Socket socket;
			try
			{
				// Closing the socket during termination makes accept throw SocketException, which
				// ends this loop. That catch must come before the IOException catch because
				// SocketException is a subclass of it. Other IOExceptions are traced, and
				// accepting continues.
				socket = m_serverSocket.accept();
			}
			catch (SocketException e)
			{
				// 終了時の close() で抜ける
				break;
			}
			catch (IOException e)
			{
				m_trace.out(3, getClass().getName(), e);
				continue;
			}
			try
			{
				dispatch(socket);
			}
			catch (Exception e)
			{
				m_trace.out(3, getClass().getName(), e);
				m_systemLogManager.addErrorLog(getClass().getName(), "acceptLoop", e);
				// If dispatch fails, the socket is closed here so the client is not left connected
				// with no server.
				closeQuietly(socket);
			}
		}
	}

	/**
	 * 空いているサーバスレッドNoを探し、サーバスレッドを起動する。空きが無ければNGを返して切断する。
	 */
	private void dispatch(Socket socket)
	{
		int threadNo = -1;
		CommandServerThread server = null;
		synchronized (m_servers)
		{
			// The setting is capped at the array size. For example, a setting of 3 searches only
			// slots 0 to 2, so a fourth concurrent connection gets the busy reply. A zero or
			// negative setting searches all slots.
			int max = Math.min(m_systemBehavior.getMaxServerCount(), ThreadContextManager.MAX_SERVER_THREAD);
			if (max <= 0)
			{
				max = ThreadContextManager.MAX_SERVER_THREAD;
			}
			for (int i = 0; i < max; i++)
			{
				// A slot is free when it is empty or its thread has ended, so a finished server's
				// slot is reused even before its exit message is processed.
				if (m_servers[i] == null || !m_servers[i].isAlive())
				{
					// Slot i maps to thread number THREAD_NO_SERVER + i; releaseServer reverses
					// this mapping.
					threadNo = ThreadContextManager.THREAD_NO_SERVER + i;
					// 毎回新しいコンテキストにする（前の接続のメッセージを持ち越さない）
					m_threadContextManager.createContext(threadNo);
					server = new CommandServerThread(socket, threadNo);
					m_servers[i] = server;
					break;
				}
			}
		}
		// The lock has already been released, so the busy reply and the server start do not block
		// releaseServer.
		if (server == null)
		{
			m_trace.out(2, getClass().getName(), "サーバスレッドの空きがありません");
			try
			{
				// If sending the busy reply fails, the catch still closes the socket.
				TCPIPClientConnector connector = new TCPIPClientConnector(socket);
				connector.sendPacket(BUSY_REPLY);
				connector.close();
			}
			catch (Exception e)
			{
				closeQuietly(socket);
			}
			return;
		}
		server.initialize(threadNo);
		server.start();
	}

	/**
	 * サーバスレッドの終了通知（メッセージ50）：スロットを空ける。
	 */
	private void releaseServer(int threadNo)
	{
		int i = threadNo - ThreadContextManager.THREAD_NO_SERVER;
		// Thread numbers outside the slot range are ignored.
		if (i < 0 || i >= m_servers.length)
		{
			return;
		}
		synchronized (m_servers)
		{
			// A slot whose thread is still alive is kept, so an exit message is never allowed to
			// drop a running server.
			if (m_servers[i] != null && !m_servers[i].isAlive())
			{
				m_servers[i] = null;
			}
		}
	}

	/**
	 * スレッド終了処理：受付を止め、動作中のサーバスレッドに終了を要求して終了を待つ。
	 */
	protected void terminateThread()
	{
		try
		{
			if (m_serverSocket != null)
			{
				// Closing the socket ends acceptLoop through SocketException.
				m_serverSocket.close();
			}
		}
		catch (IOException e)
		{
			m_trace.out(3, getClass().getName(), e);
		}
		CommandServerThread[] servers;
		synchronized (m_servers)
		{
			// Copied under the lock, so the waits below run without holding m_servers.
			servers = m_servers.clone();
		}
		// One deadline covers all servers. For example, if the first server takes 10 of the 15
		// seconds, the rest share the remaining 5. Once the deadline passes, exit is still
		// requested but no longer waited for.
		long end = System.currentTimeMillis() + SERVER_EXIT_WAIT;
		for (int i = 0; i < servers.length; i++)
		{
			if (servers[i] != null && servers[i].isAlive())
			{
				servers[i].requestExit();
				try
				{
					long wait = end - System.currentTimeMillis();
					if (wait > 0)
					{
						servers[i].join(wait);
					}
				}
				catch (InterruptedException e)
				{
					// An interrupt stops the loop, so servers not yet reached receive no exit
					// request.
					break;
				}
			}
		}
		m_trace.out(1, getClass().getName(), "コマンド受付終了 port=" + m_port);
	}

	private void closeQuietly(Socket socket)
	{
		try
		{
			socket.close();
		}
		catch (IOException e)
		{
			// 何もしない
		}
	}
}
