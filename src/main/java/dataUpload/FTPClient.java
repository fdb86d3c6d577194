/*
 * Wraps the Apache Commons Net FTP client for an upload session. The constructor parses
 * host[:port] and applies the configured timeout. open connects, user logs in and records the
 * login directory as home, and setTransferMode picks binary and passive or active mode. put then
 * creates and enters a relative path and stores one file, and bye quits and disconnects. m_isLogin
 * together with a live connection gates put and the directory changes; close clears it on a failed
 * open and on bye.
 */
package dataUpload;

import common.SystemBehavior;
import common.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

/**
 * FTPクライアント（FTPUploader用）
 * プロトコルはApache Commons Netに任せる（同名のため完全修飾名で使用）。
 * 接続先は "ホスト" または "ホスト:ポート"（既定 21）。
 * 転送モード: 0 = アクティブ（ローカルのデータポートを指定）、1 = パッシブ。
 */
public class FTPClient {

	/** 既定のFTPポート */
	private static final int DEFAULT_PORT = 21;

	/** 接続先ホスト */
	private String	m_host;
	/** 接続先ポート */
	private int		m_port = DEFAULT_PORT;
	/** ログイン後のディレクトリ（ホーム） */
	private String	m_homeDirectory = null;
	/** ログイン済み？ */
	private boolean	m_isLogin = false;
	/** プロトコル処理 */
	private org.apache.commons.net.ftp.FTPClient	m_ftp = new org.apache.commons.net.ftp.FTPClient();
	/** トレース */
	private Trace	m_trace = Trace.getInstance();

	/**
	 * コンストラクタ（接続はしない）
	 * @param host 接続先 "ホスト" または "ホスト:ポート"
	 */
	public FTPClient(String host) {
		m_host = (host == null) ? "" : host.trim();
		int sep = m_host.indexOf(':');
		// Splits only at a single colon that is not first. "host:2121" gives port 2121, while
		// ":21" or "::1" stay whole with port 21. A non-numeric port leaves the whole text as
		// host.
		if (0 < sep && sep == m_host.lastIndexOf(':')) {
			try {
				m_port = Integer.parseInt(m_host.substring(sep + 1));
				m_host = m_host.substring(0, sep);
			} catch (NumberFormatException e) {
				m_trace.out(2, getClass().getName(), "FTP port is invalid > " + host);
			}
		}
		int timeout = SystemBehavior.getInstance().getFTPTImeOut();
		// A timeout of 0 or less keeps the library defaults. Otherwise the same millisecond value
		// covers connect, socket and data transfers.
		if (timeout > 0) {
			m_ftp.setConnectTimeout(timeout);
			m_ftp.setDefaultTimeout(timeout);
			m_ftp.setDataTimeout(Duration.ofMillis(timeout));
		}
	}

	/**
	 * ログイン済みか
	 */
	public boolean isLogin() {
		// A dropped connection makes this false even though m_isLogin is still set.
		return m_isLogin && m_ftp.isConnected();
	}

	/**
	 * 接続（220応答を確認）
	 * @return true:接続 false:失敗
	 */
	public boolean open() {
		try {
			m_ftp.connect(m_host, m_port);
			// A connection whose greeting is not a positive completion is closed, so no half-open
			// socket remains.
			if (FTPReply.isPositiveCompletion(m_ftp.getReplyCode())) {
				return true;
			}
			m_trace.out(3, getClass().getName(), "FTP connect refused > " + m_ftp.getReplyString());
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), "FTP connect error > " + m_host + ":" + m_port + " " + e);
		}
		close();
		return false;
	}

	/**
	 * ログイン（USER/PASS）。ログイン後のディレクトリをホームとして保持する。
	 * @return true:ログイン false:失敗
	 */
	public boolean user(String user, String pass) {
		try {
			if (m_ftp.login(user, pass)) {
				m_isLogin = true;
				// If the working directory cannot be read, home stays null and both
				// change-directory methods return false.
				m_homeDirectory = m_ftp.printWorkingDirectory();
				return true;
			}
			m_trace.out(3, getClass().getName(), "FTP login refused > " + m_ftp.getReplyString());
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), e);
		}
		return false;
	}

	/**
	 * 転送モードの設定（バイナリ）
	 * @param mode 0:アクティブ 1:パッシブ
	 * @param port アクティブ時のローカルデータポート
	 */
	public void setTransferMode(int mode, int port) {
		try {
			// A failure here is only traced; the passive or active mode is still set.
			m_ftp.setFileType(FTP.BINARY_FILE_TYPE);
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), e);
		}
		if (1 == mode) {
			m_ftp.enterLocalPassiveMode();
		} else {
			// In active mode the local data port is pinned to exactly the given port.
			m_ftp.setActivePortRange(port, port);
			m_ftp.enterLocalActiveMode();
		}
	}

	/**
	 * ホームディレクトリへ移動
	 */
	public boolean changeHomeDirectory() {
		return changeDirectory(m_homeDirectory);
	}

	/**
	 * 転送の基点ディレクトリへ移動（基点はホーム。putはここからの相対で作成する）
	 */
	public boolean changeCurrentDirectory() {
		return changeDirectory(m_homeDirectory);
	}

	/**
	 * ファイル転送
	 * 相対ディレクトリを区切り文字で分け、順に作成（既存は無視）・移動してから STOR する。
	 * @param directory	相対ディレクトリ
	 * @param separator	directoryの区切り文字
	 * @param file		転送するファイル
	 * @return true:転送成功 false:失敗
	 */
	public boolean put(String directory, String separator, File file) {
		if (! isLogin()) {
			return false;
		}
		InputStream in = null;
		try {
			// Pattern.quote makes the separator literal, so "a/b" with "/" gives a and b even for
			// separators that are regex metacharacters.
			String[] dirs = (directory == null) ? new String[0] : directory.split(Pattern.quote(separator));
			for (int i = 0; i < dirs.length; i++) {
				// Empty and "." segments are skipped, so leading, trailing or doubled separators
				// are harmless.
				if (dirs[i].length() == 0 || ".".equals(dirs[i])) {
					continue;
				}
				// The MKD result is ignored because an existing directory makes it fail; the CWD
				// result decides success.
				m_ftp.makeDirectory(dirs[i]);
				// The working directory stays at the last segment afterwards, so the next relative
				// put starts from there unless the base is re-entered.
				if (! m_ftp.changeWorkingDirectory(dirs[i])) {
					m_trace.out(3, getClass().getName(), "FTP CWD error > " + dirs[i] + " " + m_ftp.getReplyString());
					return false;
				}
			}
			in = new FileInputStream(file);
			// The remote file takes the local file's name.
			if (m_ftp.storeFile(file.getName(), in)) {
				return true;
			}
			m_trace.out(3, getClass().getName(), "FTP STOR error > " + m_ftp.getReplyString());
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), e);
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * ログアウト（QUIT）と切断。未接続でも呼べる。
	 */
	public void bye() {
		// QUIT is sent only when connected; close runs either way.
		if (m_ftp.isConnected()) {
			try {
				m_ftp.logout();
			} catch (Exception e) {
				m_trace.out(2, getClass().getName(), "FTP QUIT error > " + e);
			}
		}
		close();
	}

	private boolean changeDirectory(String dir) {
		if (dir == null || ! isLogin()) {
			return false;
		}
		try {
			return m_ftp.changeWorkingDirectory(dir);
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), e);
			return false;
		}
	}

	private void close() {
		// Cleared first, so isLogin is false even if disconnect throws.
		m_isLogin = false;
		try {
			if (m_ftp.isConnected()) {
				m_ftp.disconnect();
			}
		} catch (Exception e) {
		}
	}
}
