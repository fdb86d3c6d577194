/*
 * Sends one request line to the external process on the loopback interface and returns its trimmed
 * reply. Only failed connects are retried, up to m_tryCount attempts with a pause between them.
 * Once connected, any I/O error or an empty reply is thrown at once without another attempt.
 */
package elvaLin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import common.Trace;

/**
 * 外部プロセス通信クラス<br>
 * <br>
 * 同じ機器の外部プロセス(fenlaVik.ExternalProcessServer)に TCP で1件の依頼を送り、応答を受け取る。<br>
 * 依頼は "TYPE[,body]" を1行(LF終端)で送り、送信側を閉じる。応答 "TYPE,result" は相手が閉じるまで読む。
 */
public class ExternalProcessCommunicator {

	// 外部プロセスのホスト(同じ機器のみ)
	private static final String HOST = "127.0.0.1";
	// 接続タイムアウト(ms)
	private static final int CONNECT_TIMEOUT = 5000;
	// 接続再試行の間隔(ms)
	private static final int RETRY_INTERVAL = 1000;

	private Trace m_trace = Trace.getInstance();

	// 外部プロセスのポート
	private int m_port;
	// 接続を試みる回数
	private int m_tryCount;
	// 応答待ちタイムアウト(ms)
	private int m_timeout = 30000;

	/**
	 * @param port 外部プロセスのポート
	 */
	public ExternalProcessCommunicator(int port) {
		this(port, 1);
	}

	/**
	 * @param port 外部プロセスのポート
	 * @param tryCount 接続を試みる回数(1以上)
	 */
	public ExternalProcessCommunicator(int port, int tryCount) {
		m_port = port;
		// Counts below one are raised to one, so the loop always makes at least one attempt.
		m_tryCount = Math.max(1, tryCount);
	}

	/**
	 * 応答待ちタイムアウトを設定する。
	 * @param timeout ミリ秒
	 */
	public void setTimeout(int timeout) {
		m_timeout = timeout;
	}

	/**
	 * 依頼を送り応答を返す。
	 * @param command "TYPE[,body]"
	 * @return 応答文字列 "TYPE,result"(null は返さない)
	 * @throws Exception 接続できない、または応答が無い場合
	 */
	public String sendCommand(String command) throws Exception {
		IOException last = null;
		for (int i = 0; i < m_tryCount; i++) {
			if (i > 0) {
				Thread.sleep(RETRY_INTERVAL);
			}
			Socket socket = new Socket();
			try {
				socket.connect(new InetSocketAddress(HOST, m_port), CONNECT_TIMEOUT);
			} catch (IOException e) {
				last = e;
				m_trace.out(2, getClass().getName(), "connect failed port=" + m_port + " try=" + (i + 1) + " : " + e.getMessage());
				socket.close();
				continue;
			}
			try {
				// The timeout applies to each blocking read, not to the whole exchange.
				socket.setSoTimeout(m_timeout);
				OutputStream out = socket.getOutputStream();
				out.write((command + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
				// Closing the output side ends the request at the server even if the server waits
				// for end of stream rather than LF.
				socket.shutdownOutput();

				InputStream in = socket.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[512];
				int n;
				// Reads until the server closes the connection, which marks the end of the reply.
				while ((n = in.read(b)) != -1) {
					buf.write(b, 0, n);
				}
				String response = buf.toString(StandardCharsets.UTF_8).trim();
				if (response.length() == 0) {
					// Only the command type goes into the message, so the request body is never
					// included.
					throw new IOException("no response from external process: " + commandType(command));
				}
				return response;
			} finally {
				socket.close();
			}
		}
		throw last != null ? last : new IOException("external process not reachable");
	}

	// 依頼種別(パスワード等の本文はトレースしない)
	private static String commandType(String command) {
		int p = command.indexOf(',');
		return p < 0 ? command : command.substring(0, p);
	}
}
