/*
 * Runs as a separate process that serves one request per loopback TCP connection. serve accepts
 * connections one at a time. handle reads a single request line, passes it to
 * ExternalProcessController and writes back the reply plus LF. Closing the socket then marks the
 * end of the reply for the client. An exception in one connection is traced, and the loop goes on
 * to the next connection.
 */
package fenlaVik;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import common.SystemBehavior;
import common.Trace;
import common.TraceConsoleWriter;

/**
 * 外部プロセス(OS操作サービス)の起動クラス<br>
 * <br>
 * 本体(elvaLin.ExternalProcessCommunicator)とは別の(root 権限の)プロセスとして起動する。
 * この機器の 127.0.0.1:[EXTERNAL_PROCESS] Port で待ち受け、1接続につき1依頼 "TYPE[,body]"(LF 終端)を読み、
 * ExternalProcessController.execExternalProcess の応答 "TYPE,result" を書いて閉じる。依頼は1件ずつ順に処理する。<br>
 * 起動: java -cp classes fenlaVik.ExternalProcessServer [-inc1|-inc2]
 * (作業ディレクトリは本体と同じ ecoweb.ini のある場所)。
 */
public class ExternalProcessServer {

	// 依頼の最大バイト数(本体は SET_NETWORK を512バイトまでに制限している)
	private static final int MAX_REQUEST_SIZE = 4096;
	// 依頼受信のタイムアウト(ms)
	private static final int READ_TIMEOUT = 10000;

	private Trace m_trace = Trace.getInstance();
	private ExternalProcessController m_controller;
	private ServerSocket m_serverSocket;

	/**
	 * エントリポイント
	 * @param args 起動引数(-inc1 / -inc2)
	 */
	public static void main(String[] args) throws Exception {
		Trace.getInstance().setWriter(new TraceConsoleWriter());
		SystemBehavior behavior = SystemBehavior.getInstance();
		behavior.m_args = args;
		// ecoweb.ini だけを読む(config.ini 等の設定は本体のもの)
		behavior.initialize1_1();

		ExternalProcessServer server = new ExternalProcessServer(behavior.getExternalProcessPort());
		server.serve();
	}

	/**
	 * @param port 待受けポート
	 * @throws IOException 待受けできない場合
	 */
	public ExternalProcessServer(int port) throws IOException {
		m_controller = new ExternalProcessController();
		m_serverSocket = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
		m_trace.out(1, getClass().getName(), "listening on 127.0.0.1:" + m_serverSocket.getLocalPort());
	}

	/**
	 * 依頼を順に受け付ける(戻らない)。
	 */
	public void serve() {
		while (true) {
			// Requests run strictly one after another, so a slow command delays every later
			// client. try-with-resources closes the socket after each request.
			try (Socket socket = m_serverSocket.accept()) {
				handle(socket);
			} catch (Exception e) {
				m_trace.out(3, getClass().getName(), e);
			}
		}
	}

	// 1依頼の処理
	private void handle(Socket socket) throws IOException {
		socket.setSoTimeout(READ_TIMEOUT);
		String request = readRequest(socket.getInputStream());
		// An empty request is closed without a reply, which the client sees as an empty response.
		if (request.length() == 0) {
			m_trace.out(2, getClass().getName(), "empty request");
			return;
		}
		String response = m_controller.execExternalProcess(request);
		OutputStream out = socket.getOutputStream();
		out.write((response + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	// LF または相手の送信終了までを1依頼として読む
	private static String readRequest(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			// The size check runs before each write, so 4096 bytes are accepted and a 4097th byte
			// throws.
			if (buf.size() >= MAX_REQUEST_SIZE) {
				throw new IOException("request too long");
			}
			buf.write(c);
		}
		String request = buf.toString(StandardCharsets.UTF_8);
		// A trailing CR is dropped, so CRLF-terminated requests match LF ones.
		if (request.endsWith("\r")) {
			request = request.substring(0, request.length() - 1);
		}
		return request;
	}
}
