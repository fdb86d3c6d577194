/*
 * Turns comma-separated request messages into OS actions: network setup, clock setting and NTP
 * sync, MAC/IP lookup, IP duplicate checks, MTU, port and BASIC-auth password changes, and
 * reboots. Each reply is "TYPE," followed by a result string. execExternalProcess splits the type
 * from the body and routes it to a private handler. Most handlers run commands through
 * execProcess, where two extractor threads collect stdout and stderr into static fields.
 * Platform-dependent steps live in Inc1 or Inc2, reached through EpcIncImpFactory, which the
 * constructor wires up before any handler can run. Most handlers report failure as an empty result
 * rather than throwing.
 */
package fenlaVik;

import common.IncImpFactoryTemplate;
import common.StringConverter;
import common.SystemBehavior;
import common.Trace;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import systemSetting.NetworkSettingContainer;

public class ExternalProcessController {
	/**
	 * Splits request bodies and command output on a delimiter for the parsers below.
	 */
	private StringConverter m_stringConverter;
	/**
	 * Format of both timestamps that adjustTime, clockSync and NTPSync return as "before,after".
	 */
	private static final String RESPONSE_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
	/** 環境設定ファイル ネットワーク環境設定用実OS依存情報 */
	private static final String NETWORK_CFG_FILE = "ifcfg-eth0";
	private static final String NETWORK_CFG_TMP_FILE = "ifcfg-eth0.tmp";
	/** 環境設定ファイル ネットワーク環境設定用実OS依存情報 */
	private static final String INC2_NETWORK_CFG_FILE = "inc_network.sh";
	private static final String INC2_NETWORK_CFG_TMP_FILE = "inc_network.sh.tmp";
	/** 固定値 ネットワーク環境設定実OS依存情報 */
	private static final String JETTY_PASS_WORD_FILE = "realm.properties";
	private static final String JETTY_PORT_FILE = "jetty_param.csv";
	/** 固定値 BASIC認証ユーザー */
	private static final String BASIC_AUTH_USER_NAME_ADMIN = "administrator";
	private static final String BASIC_AUTH_USER_NAME_GUEST = "guest";
	/** 固定値 BASIC認証権限 */
	private static final String BASIC_AUTH_ROLE_ADMIN = "admin";
	private static final String BASIC_AUTH_ROLE_GUEST = "guest";

	/** 固定値 ネットワーク設定情報保持用 */
	private static final int NET_SETTING_IP_ADDRESS = 0;
	private static final int NET_SETTING_SUBNET_MASK = 1;
	private static final int NET_SETTING_DEFAULT_GATEWAY = 2;
	private static final int NET_SETTING_DNS_SERVER = 3;
	private static final int NET_SETTING_MTU = 4;
	private static final int NET_SETTING_WEB_PORT = 5;
	private static final int NET_SETTING_COMMAND_PORT = 6;
	private static final int NET_SETTING_PROXY_ADDR = 7;
	private static final int NET_SETTING_PROXY_USER_NAME = 8;
	private static final int NET_SETTING_PROXY_PORT = 9;
	private static final int NET_SETTING_PROXY_PASSWORD = 10;
	private static final int NET_SETTING_USE_DHCP = 11;
	private static final int NET_SETTING_HOST_NAME = 12;
	private static final int NET_SETTING_DOMAIN_NAME = 13;
	private static final int NET_SETTING_ADMIN_PASSWORD = 14;
	private static final int NET_SETTING_GUEST_PASSWORD = 15;
	private static final int NET_SETTING_CONNECT_TIMEOUT = 16;
	private static final int NET_SETTING_READ_TIMEOUT = 17;
	/**
	 * Number of ifconfig polls for a DHCP-assigned address. Polls are 2000 ms apart, so setNetwork
	 * waits at most about 20 seconds.
	 */
	private static final int DHCP_RETRY = 10;
	/**
	 * Exact field count setupSetting demands; a body of any other length yields a null setting.
	 */
	private static final int NET_COMMAND_LEN = 18;

	/** 外部プロセスの出力結果 */
	private static String m_standardOutputString;
	/**
	 * These two static fields hold the latest command's output. ExecProcessResultExtractor threads
	 * write them, and execProcess reads them after joining both threads. They are shared by every
	 * instance.
	 */
	private static String m_errorOutputString;

	/** 実システム依存吸収用クラスインターフェイス */
	private SystemBehavior m_systemBehavior;
	/** トレース出力処理のインスタンス */
	private Trace m_trace;

	/** 時刻設定用の文字列(hwclock結果)を編集*/
	private static String HWCLOCK_FORMAT = "EEE MMM d HH:mm:ss yyyy  ";
	/**
	 * Parses hwclock output in NTPSync. "EEE MMM" parses day and month names in the default
	 * locale, so the output must use names from that locale.
	 */
	private SimpleDateFormat m_hwClockFormat;
	
	/**外部プロセス連携制御コンストラクタ*/
	public ExternalProcessController() {
		m_systemBehavior = SystemBehavior.getInstance();
		m_trace = Trace.getInstance();
		m_hwClockFormat = new SimpleDateFormat(HWCLOCK_FORMAT);
		m_stringConverter = new StringConverter();
		// Field initializers run before this constructor body, so m_incFcInstance already exists
		// here. initialize_ph2 must run before any handler, because the platform calls in
		// setNetwork, setHostName, setPort and rebootSystem all go through getAndCast.
		m_incFcInstance.initialize_ph2(); // Inc毎の実OS処理実装はここで初期つなぎこみ
	}

	/** 外部プロセスを起動し、ネットワーク接続設定を行う。<br>
	 * 固定値 処理区分(String)<br>
	 * "SET_NETWORK", "ADJUST_TIME", "CLOCK_SYNC", "GET_MAC_ADDR", "NTP_SYNC", "NTP_TEST", "REBOOT_JETTY",
	 * "SET_MTU", "SET_CMD_PORT", "SET_PASSWORD", "CHECK_IPDUPLICATE", "REBOOT_SYSTEM"
	 * 上記内容を外部プロセスにて処理開始する。
	 * @param message 外部から渡されたメッセージ
	 * @return 戻り値：外部プロセスの起動結果
	 */
	public String execExternalProcess(String message) {
		// Stays empty for an unknown type, so such a request gets just "TYPE," back.
		String retMsg = "";
		String type = "";
		String body = "";
		// Is -1 when the message has no comma; the branch below then treats the whole message as
		// the type.
		int typeBodySeparator = message.indexOf(",");
		// パスワードを含む依頼と応答は種別のみトレースに出力する
		boolean hasPassword = message.startsWith("SET_NETWORK,") || message.startsWith("SET_PASSWORD,");
		m_trace.out(1, getClass().getName() + "/execExternalProcess", "message = " + (hasPassword ? message.substring(0, typeBodySeparator) : message));

		// A bare type such as "CLOCK_SYNC" has an empty body. Handlers that need a body then get
		// "".
		if (typeBodySeparator < 0) {
			type = message;
		} else {
			type = message.substring(0, typeBodySeparator);
			body = message.substring(typeBodySeparator + 1);
		}

		// The reply always echoes the type. For example, "SET_MTU,1400" becomes "SET_MTU," plus
		// setMtu's result, which is "mtu =1400" when ifconfig prints nothing.
		StringBuffer retBuf = new StringBuffer(type).append(",");

		if (type.equals("SET_NETWORK")) {
			retMsg = setNetwork(body);
		} else if (type.equals("ADJUST_TIME")) {
			retMsg = adjustTime(body);
		} else if (type.equals("CLOCK_SYNC")) {
			retMsg = clockSync();
		} else if (type.equals("GET_MAC_ADDR")) {
			retMsg = getMACAddress();
			if (retMsg == null) retMsg = ""; // not found: an empty result marks the failure
		} else if (type.equals("NTP_SYNC")) {
			retMsg = NTPSync(body);
		} else if (type.equals("NTP_TEST")) {
			// NTP_TEST runs the same NTPSync as NTP_SYNC, so it also changes the system and
			// hardware clocks on success.
			retMsg = NTPSync(body);
		} else if (type.equals("REBOOT_JETTY")) {
			retMsg = rebootJetty();
		} else if (type.equals("SET_MTU")) {
			retMsg = setMtu(body);
		} else if (type.equals("SET_CMD_PORT")) {
			retMsg = setPort(body);
		} else if (type.equals("SET_PASSWORD")) {
			retMsg = setPassword(body);
		}
		else if(type.equals("CHECK_IPDUPLICATE")) {
			// The body is taken as the address to probe. A true result, which includes arping
			// output with no "Received" line, yields "DUPLICATE".
			if(isIPDuplicate(body)) {
				retMsg = "DUPLICATE";
			}
			else {
				retMsg = "UNDUPLICATE";
			}
			m_trace.out(1, getClass().getName() + "/isIPDuplicate", retMsg);
		}
		else if(type.equals("REBOOT_SYSTEM")) {
			retMsg = rebootSystem();
		}
		String res = retBuf.append(retMsg).toString();
		// For password-bearing types only the type is traced, because the reply also carries the
		// passwords.
		m_trace.out(1, getClass().getName() + "/execExternalProcess", "responce = " + (hasPassword ? type : res));
		return res;
	}
	
	private String rebootSystem() {
		// Returns "system reboot done." when execReboot throws nothing, and "" otherwise. Inc1
		// writes through /bin/sh and Inc2 runs reboot.
		String retStr = "";

		try {
			m_trace.out(1, getClass().getName() + "rebootSystem() ",
					"command = /home/ecoweb3/inc_reset.sh");
			m_incFcInstance.getAndCast().execReboot();
			retStr = "system reboot done.";
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), "装置のリブートに失敗しました。");
		}

		return retStr;
	}

	/** ネットワーク接続設定変更処理
	 * @param message 
	 * @return 戻り値
	 */
	private String setNetwork(String message) {
		// パスワードを含むため長さのみ出力（各項目は setupSetting がパスワードを伏せて出力する）
		m_trace.out(1, getClass().getName() + "/setNetwork", "message length -> " + message.length());
		// The body must hold 18 fields. The steps are: parse, check for a duplicate IP, let the
		// platform build config text, write a temp file and swap it in, then refresh the
		// interface. After that come DNS or DHCP readback, hostname, ports and passwords. Any
		// early stop returns "".
		String passwords = "";
		BufferedOutputStream fOut = null;

		IncBase inc;
		inc = m_incFcInstance.getAndCast();
		// The platform supplies the directory id passed to getDirectory; the two platforms use
		// different ids.
		String dirPath = m_systemBehavior.getDirectory(inc.getNetworkConfigDirectory());
		File netCfgFile = new File(dirPath + inc.getNetworkCfgFile());
		File netCfgTmp = new File(dirPath + inc.getNetworkCfgTmpFile());
		// Stored as an absolute path because Inc2's execPrcNetworkRefresh runs this file with sh.
		inc.m_netCfgFile = netCfgFile.getAbsolutePath();
		m_trace.out(1, getClass().getName() + "/setNetwork", "Network setting file > " + netCfgFile);

		StringBuffer sBuf = new StringBuffer();
		NetworkSettingContainer setting = null;
		try {
			//メッセージ展開
			String[] settingStr = m_stringConverter.splitString(message, ",");

			//設定値に制限があるものをチェック
			setting = setupSetting(settingStr);
			// Indices 14 and 15 are the admin and guest passwords. They are kept as "admin,guest"
			// for setPassword and for the reply.
			passwords = new StringBuffer(settingStr[14]).append(",").append(settingStr[15]).toString();

			//IP重複チェック
			if (isIPDuplicate(setting.m_IPAddress)) {
				return "";
			}

			//ネットワーク接続設定
			inc.m_sBuf = sBuf;
			inc.setting = setting;
			inc.setNetwork1();
			m_trace.out(1, getClass().getName(), "sBuf->" + sBuf.toString());
			try {
				// Writing to the temp file first leaves the live config unchanged if the write
				// fails. A failure nulls setting, so the method returns "" below.
				fOut = new BufferedOutputStream(new FileOutputStream(netCfgTmp));
				fOut.write(sBuf.toString().getBytes());
				fOut.flush();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				setting = null;
			} catch (IOException e1) {
				e1.printStackTrace();
				setting = null;
			} finally {
				if (fOut != null) {
					try {
						fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					fOut = null;
				}
			}
			if (setting == null) {
				return "";
			}
			try {
				// Delete-then-rename installs the new config. The boolean results of both calls
				// are not checked.
				netCfgFile.delete();
			    // 編集ファイルをカレントファイルにコピー
				netCfgTmp.renameTo(netCfgFile);
			} catch (Exception e) {
				m_trace.out(3, getClass().getName(), e);
			}

			// ネットワーク設定を反映を一旦落とす
			try {
				// Runs after the new file is in place, because Inc2's refresh executes that file.
				// A refresh failure is traced, and the steps continue.
				inc.execPrcNetworkRefresh();
			} catch (Exception e) {
				m_trace.out(3, getClass().getName(), e);
			}											
			m_trace.out(1, getClass().getName(), "ネットワーク設定反映成功");

			// DHCP使用ならネットワーク情報を取得する
			if (setting.m_useDHCP) {
				// For example, if eth0 gets an address on the third poll, the loop sleeps twice (4
				// s) and stops. If it never gets one, the requested IP is kept after 10 polls.
				for (int i = 0; i < DHCP_RETRY; i++) { // DHCPからのIP取得をリトライする
					String tmpIP = getIPAddress();
					if ((tmpIP != null) && (!tmpIP.equals(""))) {
						setting.m_IPAddress = tmpIP;
						break;
					}
					Thread.sleep(2000);
				}
				setting.m_subnetMask = getSubnetMask();
				setting.m_defaultGateway = getGateway();
				setting.m_DNSServer = getDNSAddress();
			} else {
				// A static setup writes the requested DNS server into resolv.conf; the boolean
				// result is ignored.
				setDNSAddress(setting.m_DNSServer);
			}

			//ホスト名とドメイン名の設定
			boolean isSuccess = setHostName(settingStr[NET_SETTING_HOST_NAME], settingStr[NET_SETTING_DOMAIN_NAME]);
			if (!isSuccess) {
				return "";
			}

			// ポート番号の設定
			setPort(Integer.toString(setting.m_webPortNo), Integer.toString(setting.m_commandPortNo));
			//パスワードの設定
			setPassword(passwords);

		} catch (Exception e) {
			// Exceptions are only traced. Whether a reply is built depends on setting being
			// non-null here, so a failure after parsing still returns the settings string.
			m_trace.out(3, getClass().getName(), e);
		}

		String retStr = "";
		if (setting != null) {
			// The reply has 18 fields in request order: the 14 from settingToMsg, then the admin
			// and guest passwords, then the connect and read timeouts.
			retStr = new StringBuffer(settingToMsg(setting)).append(",").append(passwords).append(",").append(setting.m_connectTimeout).append(",").append(setting.m_readTimeout).toString();
		}
		return retStr;
	}

	/** MACアドレス取得処理
	 * @return 戻り値
	 */
	private String getMACAddress() {
		// Stays null when no hardware-address label is found. execExternalProcess turns null into
		// "".
		String buf = null;

		try {
			// Matches either the Japanese or the English ifconfig label, so output in either
			// language is handled.
			String out = execProcess("ifconfig eth0");
			m_trace.out(1, getClass().getName(), "execProcess -> " + "ifconfig eth0" + " -> " + out);
			String crlf = System.getProperty("line.separator");
			String[] lineOut = m_stringConverter.splitString(out, crlf);

			for (int i = 0; i < lineOut.length; i++) {
				m_trace.out(1, getClass().getName(), "lineOut[" + i + "] ->" + lineOut[i]);
				if (lineOut[i].indexOf("ハードウェアアドレス") != -1 || lineOut[i].indexOf("HWaddr") != -1) {
					m_trace.out(1, getClass().getName(), "MacLine Find lineOut[" + i + "] ->" + lineOut[i]);
					// Splits the matched line on spaces and takes the token after the label. In
					// "eth0 Link encap:Ethernet HWaddr aa:bb:cc:dd:ee:ff", that token is the
					// address.
					String[] param = m_stringConverter.splitString(lineOut[i], " ");
					for (int j = 0; j < param.length; j++) {
						m_trace.out(1, getClass().getName(), "param[" + j + "] ->" + param[j]);
						if (param[j].indexOf("ハードウェアアドレス") != -1 || param[j].indexOf("HWaddr") != -1) {
							// If the label is the last token, j + 1 is out of range. The exception
							// is caught below, and buf stays null.
							buf = param[j + 1];
							break;
						}
					}
				} else {
					// Once an address is found, the first line without the label ends the scan.
					if (buf != null) {
						break;
					}
					continue;
				}
			}
			m_trace.out(1, getClass().getName(), "MacAddress -> " + buf);
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), "MACアドレスの取得に失敗しました。");
		}

		return buf;
	}

	/** IPアドレス取得処理
	 * @return 戻り値
	 */
	private String getIPAddress() {
		// Returns "" rather than null when nothing is found, which is what the DHCP retry loop
		// checks for.
		String retAddr = "";
		String buf = null;

		try {
			String out = execProcess("ifconfig eth0");
			String[] lineOut = m_stringConverter.splitString(out, System.getProperty("line.separator"));
			for (int i = 0; i < lineOut.length; i++) {
				if (lineOut[i].indexOf("inetアドレス") != -1 || lineOut[i].indexOf("inet addr") != -1) {
					String[] param = m_stringConverter.splitString(lineOut[i], ":");
					for (int j = 0; j < param.length; j++) {
						if (param[j].indexOf("inetアドレス") != -1 || param[j].indexOf("inet addr") != -1) {
							buf = param[j + 1];
							break;
						}
					}
				} else {
					if (buf != null) {
						break;
					}
					continue;
				}
			}
			if (buf != null) {
				String[] data = m_stringConverter.splitString(buf, " ");
				retAddr = data[0];
			}

		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), "IPアドレスの取得に失敗しました。");
			retAddr = "";
		}

		return retAddr;
	}

	/** サブネットマスク取得処理
	 * @return 戻り値
	 */
	private String getSubnetMask() {
		String retAddr = "";
		String buf = null;

		try {
			String out = execProcess("ifconfig eth0");
			String[] lineOut = m_stringConverter.splitString(out, System.getProperty("line.separator"));
			for (int i = 0; i < lineOut.length; i++) {
				if (lineOut[i].indexOf("マスク") != -1 || lineOut[i].indexOf("Mask") != -1) {
					String[] param = m_stringConverter.splitString(lineOut[i], " ");
					for (int j = 0; j < param.length; j++) {
						if (param[j].indexOf("マスク") != -1 || param[j].indexOf("Mask") != -1) {
							buf = param[j];
							break;
						}
					}
				} else {
					if (buf != null) {
						break;
					}
					continue;
				}
			}
			if (buf != null) {
				String[] data = m_stringConverter.splitString(buf, ":");
				retAddr = data[1];
			}
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), "サブネットマスクの取得に失敗しました。");
			retAddr = "";
		}
		m_trace.out(1, getClass().getName() + "/getSubnetMask", "retAddr -> " + retAddr);
		return retAddr;
	}

	/** ゲートウェイ取得処理
	 * @return 戻り値
	 */
	private String getGateway() {
		// Stays null if route prints no "default" line. An exception turns the result into "".
		String retAddr = null;
		String buf = null;

		try {
			String out = execProcess("route");
			String[] lineOut = m_stringConverter.splitString(out, System.getProperty("line.separator"));
			for (int i = 0; i < lineOut.length; i++) {
				// On the "default" line, the gateway is the first non-empty token after "default".
				// Empty tokens that runs of spaces may produce are skipped.
				if (lineOut[i].indexOf("default") != -1) {
					String[] param = m_stringConverter.splitString(lineOut[i], " ");
					for (int j = 0; j < param.length; j++) {
						if (param[j].indexOf("default") != -1) {
							// Setting "" marks that a default line was seen even if no token
							// follows, so the scan stops at the next line.
							buf = "";
							for (int k = j + 1; k < param.length; k++) {
								if (!param[k].equals("")) {
									buf = param[k];
									break;
								}
							}
							break;
						} else {
							continue;
						}
					}
				} else {
					if (buf != null) {
						break;
					}
					continue;
				}
			}
			if (buf != null) {
				retAddr = buf;
			}
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), "デフォルトゲートウェイの取得に失敗しました。");
			retAddr = "";
		}
		m_trace.out(1, getClass().getName() + "/getGateway", "retAddr -> " + retAddr);
		return retAddr;
	}

	/** ホスト名ドメイン名設定処理
	 * @param hostname 
	 * @param domainname 
	 * @return 戻り値
	 */
	private boolean setHostName(String hostname, String domainname) {
		
		IncBase inc = m_incFcInstance.getAndCast();
		// The platform class decides which file holds the hostname and how it is applied.
		return(inc.setHostName(hostname, domainname));
	}

	/** DNSアドレス取得処理
	 * @return 戻り値
	 */
	private String getDNSAddress() {
		BufferedReader fIn = null;
		// Returns the address from the first line that begins with "nameserver" and has exactly
		// two space-separated tokens, or "" if there is no such line.
		File resolv = new File("/etc/resolv.conf");
		String retAddr = "";

		try {
			fIn = new BufferedReader(new FileReader(resolv));
			String buf;
			while ((buf = fIn.readLine()) != null) {
				String[] data = m_stringConverter.splitString(buf, " ");
				// indexOf == 0 means the token begins with "nameserver". The length check skips
				// lines with extra tokens.
				if (data[0].indexOf("nameserver") == 0 && data.length == 2) {
					retAddr = data[1];
					break;
				}
				continue;
			}
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), "DNSアドレスの取得に失敗しました。");
			retAddr = "";
		} finally {
			if (fIn != null) {
				try {
					fIn.close();
				} catch (IOException e) {
					m_trace.out(3, getClass().getName(), e);
				}
				fIn = null;
			}
		}

		return retAddr;
	}

	/** DNSアドレス設定処理
	 * @param addr 
	 * @return 戻り値
	 */
	private boolean setDNSAddress(String addr) {
		BufferedOutputStream fOut = null;
		// The whole of resolv.conf is replaced with a single nameserver line, written first to
		// /etc/tmp.conf. Only a failed temp write returns false; rename problems are just traced.
		File resolv = new File("/etc/resolv.conf");
		File tmpFile = new File("/etc/tmp.conf");
		StringBuffer sBuf = new StringBuffer();

		sBuf.append("nameserver ").append(addr).append("\n");

		try {
			fOut = new BufferedOutputStream(new FileOutputStream(tmpFile));
			fOut.write(sBuf.toString().getBytes());
			fOut.flush();
		} catch (Exception e) {
			return false;
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					m_trace.out(3, getClass().getName(), e);
				}
				fOut = null;
			}

		}

		try {
			resolv.delete();
			tmpFile.renameTo(resolv);
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), e);
		}
		return true;
	}

	/** 時刻設定処理
	 * @param date 
	 * @return 戻り値
	 */
	private String adjustTime(String date) {
		// The body goes to `date` unchanged. The reply is the clock read just before and just
		// after the command, so the second value shows the newly set time.
		String retStr = "";

		try {
			Date before = new Date();
			execProcess(new StringBuffer("date ").append(date).toString());
			Date after = new Date();
			retStr = connectDateString(before, after, RESPONSE_DATE_FORMAT);
			// Copies the new system time to the hardware clock; a failure there is traced, and the
			// reply is still returned.
			clockSyncSystohc();
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), "時刻の設定に失敗しました。");
		}

		return retStr;
	}

	/** クロック同期処理
	 * @return 戻り値
	 */
	private String clockSync() {
		// Loads the hardware clock into the system clock and reports the system time before and
		// after.
		String retStr = "";

		try {
			Date before = new Date();
			clockSyncHctosys();
			Date after = new Date();
			retStr = connectDateString(before, after, RESPONSE_DATE_FORMAT);

		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), "クロック同期に失敗しました。");
		}

		return retStr;
	}

	/** NTP同期処理
	 * @param server 
	 * @return 戻り値
	 */
	private String NTPSync(String server) {
		// Runs ntpdate twice, and only the second run's output decides success. Success requires
		// the word "adjust". In that case the reply is "hardware clock time,current time", and the
		// system clock is then written back to the hardware clock.
		String retStr = "";
		try {
			Date before = new Date();
			String out = execProcess(new StringBuffer("ntpdate -u ").append(server).toString());
			m_trace.out(1, getClass().getName(), "1 ntpdate " + server + " > " + out);
			out = execProcess(new StringBuffer("ntpdate -u ").append(server).toString());
			m_trace.out(1, getClass().getName(), "2 ntpdate " + server + " > " + out);
			if (out.indexOf("adjust") >= 0) {
				out = execProcess("hwclock -u");
				m_trace.out(2, getClass().getName(), "hwclock res = " + out);
				// The parsed hwclock reading replaces the earlier timestamp. A parse failure
				// throws, so the method returns "".
				before = m_hwClockFormat.parse(out);
				m_trace.out(2, getClass().getName(), "hwclock parse date = " + before);
				Date after = new Date();
				clockSyncSystohc();
				retStr = connectDateString(before, after, RESPONSE_DATE_FORMAT);
				m_trace.out(1, getClass().getName(), "NTP同期成功 > " + retStr);
			} else {
				m_trace.out(3, getClass().getName(), "NTP同期に失敗しました。");
			}
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), "NTP同期に失敗しました。");
		}
		return retStr;
	}

	/** Jetty起動処理
	 * @return 戻り値
	 */
	private String rebootJetty() {
		String retStr = "";

		try {
			// Returns the command output, which may be empty, or "" on failure.
			retStr = execProcess("/etc/rc.d/init.d/jetty restart &");
			m_trace.out(1, getClass().getName(), "JETTY再起動コマンド発行結果 -> " + retStr);
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), "Jettyの再起動に失敗しました。");
		}

		return retStr;
	}

	/** MTU値設定処理
	 * @param MUTVal 
	 * @return 戻り値
	 */
	private String setMtu(String MUTVal) {
		// The reply is ifconfig's output when it prints anything, for example an error message. If
		// it prints nothing, the reply is "mtu =" plus the requested value.
		String retStr = "";
		try {
			retStr = execProcess(new StringBuffer("ifconfig eth0 mtu ").append(MUTVal).toString());
			if (retStr.trim().equals("")) {
				retStr = new StringBuffer("mtu =").append(MUTVal).toString();
			}
			m_trace.out(1, getClass().getName(), "MTU値設定コマンド発行結果 -> " + retStr);
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), "MTU値の設定に失敗しました。");
		}

		return retStr;
	}

	/** ポート設定処理
	 * @param message 
	 * @return 戻り値
	 */
	private String setPort(String message) {
		// The body must be "webPort,cmdPort". A missing second field throws and is silently turned
		// into "".
		m_trace.out(1, getClass().getName(), "message -> " + message);
		String retMessage = "";
		try {
			String[] messageList = m_stringConverter.splitString(message, ",");
			retMessage = setPort(messageList[0], messageList[1]);
		} catch (Exception e) {
		}
		return retMessage;
	}

	/**
	 * @param webPort 
	 * @param cmdPort 
	 * @return
	 */
	private String setPort(String webPort, String cmdPort) {
		IncBase inc = m_incFcInstance.getAndCast();
		// Inc1 rewrites the Jetty port file and restarts Jetty when the file changes. Inc2 writes
		// the web server config and restarts it when writePort returns 4.
		return(inc.setPort(webPort, cmdPort));
	}
	
	/** パスワード設定処理
	 * @param passwords 
	 * @return 戻り値
	 */
	private String setPassword(String passwords) {
		// Needs at least two fields, "adminPass,guestPass". They become "administrator: adminPass,
		// admin" and "guest: guestPass, guest". The method returns both lines joined by a comma,
		// or "" if the file write fails.
		String[] passStr = m_stringConverter.splitString(passwords, ",");
		passStr[0] = new StringBuffer(BASIC_AUTH_USER_NAME_ADMIN).append(": ").append(passStr[0]).append(", ").append(BASIC_AUTH_ROLE_ADMIN).toString();
		passStr[1] = new StringBuffer(BASIC_AUTH_USER_NAME_GUEST).append(": ").append(passStr[1]).append(", ").append(BASIC_AUTH_ROLE_GUEST).toString();

		m_trace.out(1, getClass().getName(), "BASIC認証パスワードファイル書き込み要求文字列 > " + "[管理者:" + BASIC_AUTH_USER_NAME_ADMIN + "] [ゲスト:" + BASIC_AUTH_USER_NAME_GUEST + "]");
		if (!setFilePassword(passStr)) {
			m_trace.out(3, getClass().getName() + "/setPassword", "パスワードファイル書き込み失敗");
			return "";
		}
		m_trace.out(1, getClass().getName() + "/setPassword", "パスワードファイル書き込み完了");
		return new StringBuffer(passStr[0]).append(",").append(passStr[1]).toString();
	}

	/** IPアドレス重複チェック処理
	 * @param IPAddr 
	 * @return 戻り値
	 */
	private boolean isIPDuplicate(String IPAddr) {
		// Starts as true, so arping output without a "Received" line counts as a duplicate. A
		// command failure sets false instead.
		boolean isDuplicate = true;
		String out;

		try {
			// arping -D does duplicate address detection on eth0 and waits up to 5 seconds for a
			// reply.
			out = execProcess(new StringBuffer("arping -D -w 5 -I eth0 ").append(IPAddr).toString());
			m_trace.out(1, getClass().getName(), "IP重複チェックコマンド発行結果 -> " + out);
			String[] lineOut = m_stringConverter.splitString(out, System.getProperty("line.separator"));
			for (int i = 0; i < lineOut.length; i++) {
				if (lineOut[i].indexOf("Received") != -1) {
					// Only the first "Received" line is checked. "Received 1 reply" means another
					// host answers for the address, and a line such as "Received 0 response(s)"
					// means no host does.
					if (lineOut[i].startsWith("Received 1 repl")) {
						m_trace.out(1, getClass().getName(), "IPの重複あり");
						isDuplicate = true;
					} else {
						m_trace.out(1, getClass().getName(), "IPの重複なし");
						isDuplicate = false;
					}
					return isDuplicate;
				}
			}
		} catch (Exception e) {
			isDuplicate = false;
			m_trace.out(3, getClass().getName(), "IPアドレスの重複チェックに失敗しました。");
		}
		return isDuplicate;
	}

	/** 2つの日付を引数フォーマットに従いレスポンス用に「,」で連結して返す処理
	 * @param date1 
	 * @param date2 
	 * @param format 
	 * @return 戻り値
	 */
	private String connectDateString(Date date1, Date date2, String format) {
		String resMsg = "";

		try {
			// Builds a new formatter on each call. The reply is the two dates formatted and joined
			// by a single comma.
			SimpleDateFormat resDateFormat = new SimpleDateFormat(format);
			resMsg = new StringBuffer(resDateFormat.format(date1)).append(",").append(resDateFormat.format(date2)).toString();
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), e);
		}

		return resMsg;
	}

	/** 引数で渡されたsettingStrの値でNetworkSettingContainerを設定する処理
	 * @param settingStr 
	 * @return 戻り値
	 */
	private NetworkSettingContainer setupSetting(String[] settingStr) {
		// Traces every field but masks indices 10, 14 and 15, the proxy, admin and guest
		// passwords.
		for (int i = 0; i < settingStr.length; i++) {
			// パスワード項目はトレースに出力しない
			if (i == NET_SETTING_PROXY_PASSWORD || i == NET_SETTING_ADMIN_PASSWORD || i == NET_SETTING_GUEST_PASSWORD) {
				m_trace.out(1, getClass().getName(), "setupSetting -> ****");
				continue;
			}
			m_trace.out(1, getClass().getName(), "setupSetting -> " + settingStr[i]);
		}
		NetworkSettingContainer setting = null;
		// A body with any other field count returns null. setNetwork then fails and replies "".
		if (NET_COMMAND_LEN != settingStr.length) {
			return setting;
		}
		setting = new NetworkSettingContainer();

		// initialize() supplies the defaults that a field keeps when its assignment below throws.
		setting.initialize();

		// Each field has its own try, so one bad value only resets that field. After the length
		// check, string fields cannot throw; only the Integer.parseInt fields can actually fall
		// back.
		try {
			setting.m_IPAddress = settingStr[NET_SETTING_IP_ADDRESS];
		} catch (Exception e) {
			m_trace.out(2, getClass().getName(), "IPに初期値を設定 -> " + setting.m_IPAddress);
		}

		try {
			setting.m_subnetMask = settingStr[NET_SETTING_SUBNET_MASK];
		} catch (Exception e) {
			m_trace.out(2, getClass().getName(), "サブネットに初期値を設定 -> " + setting.m_subnetMask);
		}

		try {
			setting.m_defaultGateway = settingStr[NET_SETTING_DEFAULT_GATEWAY];
		} catch (Exception e) {
			m_trace.out(2, getClass().getName(), "デフォルトゲートウェイに初期値を設定 -> " + setting.m_defaultGateway);
		}

		try {
			setting.m_DNSServer = settingStr[NET_SETTING_DNS_SERVER];
		} catch (Exception e) {
			m_trace.out(2, getClass().getName(), "DNSサーバに初期値を設定 -> " + setting.m_DNSServer);
		}

		try {
			setting.m_MTU = Integer.parseInt(settingStr[NET_SETTING_MTU]);
		} catch (Exception e) {
			// A non-numeric MTU becomes 0.
			setting.m_MTU = 0;
			m_trace.out(2, getClass().getName(), "MTU値に初期値を設定 -> " + setting.m_MTU);
		}

		try {
			setting.m_webPortNo = Integer.parseInt(settingStr[NET_SETTING_WEB_PORT]);
		} catch (Exception e) {
			// A non-numeric web port becomes -1, and setNetwork then passes "-1" on to setPort.
			setting.m_webPortNo = -1;
			m_trace.out(2, getClass().getName(), "Webサーバポートは変更なし -> " + setting.m_webPortNo);
		}

		try {
			setting.m_commandPortNo = Integer.parseInt(settingStr[NET_SETTING_COMMAND_PORT]);
		} catch (Exception e) {
			setting.m_commandPortNo = -1;
			m_trace.out(2, getClass().getName(), "コマンド通信ポートに初期値を設定 -> " + setting.m_commandPortNo);
		}

		try {
			setting.m_proxyAddress = settingStr[NET_SETTING_PROXY_ADDR];
		} catch (Exception e) {
			m_trace.out(2, getClass().getName(), "プロキシサーバアドレスに初期値を設定 -> " + setting.m_proxyAddress);
		}

		try {
			setting.m_proxyUserName = settingStr[NET_SETTING_PROXY_USER_NAME];
		} catch (Exception e) {
			m_trace.out(2, getClass().getName(), "プロキシユーザ名称に初期値を設定 -> " + setting.m_proxyUserName);
		}

		try {
			setting.m_proxyPort = Integer.parseInt(settingStr[NET_SETTING_PROXY_PORT]);
		} catch (Exception e) {
			setting.m_proxyPort = 0;
			m_trace.out(2, getClass().getName(), "プロキシポートに初期値を設定 -> " + setting.m_proxyPort);
		}

		try {
			setting.m_proxyPassword = settingStr[NET_SETTING_PROXY_PASSWORD];
		} catch (Exception e) {
			m_trace.out(2, getClass().getName(), "プロキシパスワードに初期値を設定 -> " + setting.m_proxyPassword);
		}

		try {
			// Only the exact string "1" enables DHCP; any other value disables it.
			setting.m_useDHCP = settingStr[NET_SETTING_USE_DHCP].equals("1") ? true : false;
		} catch (Exception e) {
			m_trace.out(2, getClass().getName(), "DHCP使用有無に初期値を設定 -> " + setting.m_useDHCP);
		}

		try {
			setting.m_hostName = settingStr[NET_SETTING_HOST_NAME];
		} catch (Exception e) {
			m_trace.out(2, getClass().getName(), "ホスト名に初期値を設定 -> " + setting.m_hostName);
		}

		try {
			setting.m_domain = settingStr[NET_SETTING_DOMAIN_NAME];
		} catch (Exception e) {
			m_trace.out(2, getClass().getName(), "ドメイン名に初期値を設定 -> " + setting.m_domain);
		}

		try {
			// The timeouts keep their initialize() values on a parse failure.
			setting.m_connectTimeout = Integer.parseInt(settingStr[NET_SETTING_CONNECT_TIMEOUT]);
		} catch (Exception e) {
			m_trace.out(2, getClass().getName(), "接続タイムアウトに初期値を設定 -> " + setting.m_connectTimeout);
		}

		try {
			setting.m_readTimeout = Integer.parseInt(settingStr[NET_SETTING_READ_TIMEOUT]);
		} catch (Exception e) {
			m_trace.out(2, getClass().getName(), "受信タイムアウトに初期値を設定 -> " + setting.m_readTimeout);
		}
		return setting;
	}

	/** 引数NetworkSettingContainerの設定値を，レスポンス用メッセージとして, 「,」区切りでメッセージ化して返す処理
	 * @param setting 
	 * @return 戻り値
	 */
	private String settingToMsg(NetworkSettingContainer setting) {
		// Writes fields 0 through 13 in request order, with DHCP as 1 or 0. The proxy password is
		// included, which is why only the length is traced.
		if (setting == null) {
			return "";
		}

		StringBuffer retBuf = new StringBuffer();
		try {
			retBuf.append(setting.m_IPAddress).append(",");
			retBuf.append(setting.m_subnetMask).append(",");
			retBuf.append(setting.m_defaultGateway).append(",");
			retBuf.append(setting.m_DNSServer).append(",");
			retBuf.append(setting.m_MTU).append(",");
			retBuf.append(setting.m_webPortNo).append(",");
			retBuf.append(setting.m_commandPortNo).append(",");
			retBuf.append(setting.m_proxyAddress).append(",");
			retBuf.append(setting.m_proxyUserName).append(",");
			retBuf.append(setting.m_proxyPort).append(",");
			retBuf.append(setting.m_proxyPassword).append(",");
			retBuf.append(setting.m_useDHCP ? 1 : 0).append(",");
			retBuf.append(setting.m_hostName).append(",");
			retBuf.append(setting.m_domain);
		} catch (Exception e) {
			m_trace.out(2, getClass().getName(), e);
			return "";
		}

		// プロキシパスワードを含むため長さのみ出力
		m_trace.out(1, getClass().getName(), "retBuf length -> " + retBuf.length());
		return retBuf.toString();
	}

	/** 外部プロセス実行処理
	 * @param cmd 実行コマンド
	 * @return 戻り値（コマンド実行の標準出力，エラー出力の結果）
	 */
	private synchronized String execProcess(String cmd) {
		// Synchronized so commands on this instance run one at a time. The static result fields
		// hold one command's output. Runtime.exec(String) splits on whitespace without a shell, so
		// redirection or '&' is not interpreted.
		OutputStream out = null;

		m_standardOutputString = "";
		m_errorOutputString = "";

		try {
			Process proc = Runtime.getRuntime().exec(cmd);
			m_trace.out(1, "execProcess", "execCmd = " + cmd);
			// Closed in finally so the child sees end of input on stdin.
			out = proc.getOutputStream();
			// Both pipes are drained on their own threads so a child that fills one pipe cannot
			// block. waitFor and the joins ensure both fields are final before they are read.
			Thread standardOutput = new Thread(new ExecProcessResultExtractor(ExecProcessResultExtractor.EXTRACT_TYPE_STANDARD_OUTPUT, proc.getInputStream()));
			Thread errorOutput = new Thread(new ExecProcessResultExtractor(ExecProcessResultExtractor.EXTRACT_TYPE_ERROR_OUTPUT, proc.getErrorStream()));
			standardOutput.start();
			errorOutput.start();
			proc.waitFor();
			standardOutput.join();
			errorOutput.join();
		} catch (Exception e) {
			m_standardOutputString = "";
			m_errorOutputString = "";
			m_trace.out(3, getClass().getName() + "execProcess", e.getLocalizedMessage());
			m_trace.out(3, getClass().getName() + "execProcess", "cmd = " + cmd);
			// Wrapped in RuntimeException so callers' catch blocks handle it; the fields were
			// cleared first.
			throw new RuntimeException(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				out = null;
			}
		}

		// Stdout is followed directly by stderr with no separator, so parsers search the combined
		// text.
		String outputString = m_standardOutputString + m_errorOutputString;
		Process proc = null;
		m_trace.out(1, "execProcess", "outputString = " + outputString);
		return outputString;
	}

	/** 外部プロセス実行処理
	 * @param cmd 実行コマンド
	 * @return 戻り値（コマンド実行の標準出力，エラー出力の結果）
	 */
	private synchronized String execProcess(String[] cmd) {
		// Passes the array straight to exec, which allows a shell invocation such as /bin/sh -c.
		// strcmd is used only for tracing.
		OutputStream out = null;
		String strcmd = "";
		for (int i = 0; i < cmd.length; i++) {
			strcmd = strcmd + cmd[i] + " ";
		}

		m_standardOutputString = "";
		m_errorOutputString = "";

		try {
			Process proc = Runtime.getRuntime().exec(cmd);
			m_trace.out(1, "execProcess", "execCmd = " + strcmd);
			out = proc.getOutputStream();
			Thread standardOutput = new Thread(new ExecProcessResultExtractor(ExecProcessResultExtractor.EXTRACT_TYPE_STANDARD_OUTPUT, proc.getInputStream()));
			Thread errorOutput = new Thread(new ExecProcessResultExtractor(ExecProcessResultExtractor.EXTRACT_TYPE_ERROR_OUTPUT, proc.getErrorStream()));
			standardOutput.start();
			errorOutput.start();

			proc.waitFor();

			standardOutput.join();
			errorOutput.join();
		} catch (Exception e) {
			m_standardOutputString = "";
			m_errorOutputString = "";
			m_trace.out(3, getClass().getName() + "execProcess", "cmd = " + strcmd);
			m_trace.out(3, getClass().getName() + "execProcess", e.getLocalizedMessage());
			m_trace.out(3, getClass().getName() + "execProcess", "cmd = " + strcmd);
			throw new RuntimeException(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				out = null;
			}
		}

		String outputString = m_standardOutputString + m_errorOutputString;
		Process proc = null;
		m_trace.out(1, "execProcess", "outputString = " + outputString);
		return outputString;
	}

	/**
	 * 外部プロセス実行結果の取出しクラス<br>
	 * runメソッドでストリームの内容を取得し、コンストラクタで取得したタイプによりグローバル変数もセットする。<br>
	 *
	 */
	private static class ExecProcessResultExtractor implements Runnable {
		/** 固定値 標準出力を取り出す場合のタイプ */
		public static final int EXTRACT_TYPE_STANDARD_OUTPUT = 0;
		/** 固定値 エラー出力を取り出す場合のタイプ */
		public static final int EXTRACT_TYPE_ERROR_OUTPUT = 1;

		/** 取り出す出力のタイプ */
		private int m_type;
		/** 外部プロセスからの入力ストリーム */
		private BufferedReader m_stream;
		
		/**
		 * コンストラクタ
		 * @param type タイプ
		 * @param inStream 入力ストリーム
		 */
		public ExecProcessResultExtractor(int type, InputStream inStream) {
			// Decodes the stream with the platform default charset.
			m_stream = new BufferedReader(new InputStreamReader(inStream));
			m_type = type;
		}

		public void run() {
			// Reads in 4096-character chunks until read returns -1, so the whole stream is kept
			// however long it is.
			char[] cBuf = new char[4096];
			StringBuffer sBuf = new StringBuffer();
			int numOfRead;
			String buf;

			try {
				numOfRead = m_stream.read(cBuf);
				while (-1 != numOfRead) {
					sBuf.append(cBuf, 0, numOfRead);
					numOfRead = m_stream.read(cBuf);
				}
				if (0 != sBuf.length()) {
					buf = sBuf.toString();
				} else {
					buf = "";
				}
			} catch (IOException e) {
				System.err.println(new StringBuffer("ERROR reading from process stream of:").append(e).toString());
				buf = "";
			} finally {
				if (m_stream != null) {
					try {
						m_stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				m_stream = null;
			}

			// Publishes the text to the static field for its type. An unknown type clears both.
			switch (m_type) {
			case EXTRACT_TYPE_STANDARD_OUTPUT:
				m_standardOutputString = buf;
				break;
			case EXTRACT_TYPE_ERROR_OUTPUT:
				m_errorOutputString = buf;
				break;
			default:
				m_standardOutputString = "";
				m_errorOutputString = "";
				break;
			}
		}
	}

	/**
	 * switchタイプにより，実機のJetty起動スクリプト参照のポート番号ファイル内容を変更する処理
	 * @param port 起動ポート番号
	 * @return 戻り値
	 * @throws Exception 
	 */
	private boolean setFilePortNo(String port) throws Exception {
		// The port file's first line is compared with "web,cmd". An equal value is left alone and
		// returns false. A different value reopens the file with false and writes the new line,
		// returning true. That true is what triggers Inc1's Jetty restart.
		boolean retResult = false;

		String portFile = m_systemBehavior.getDirectory(SystemBehavior.JETTY_CONFIG_DIRECTORY) + JETTY_PORT_FILE;
		m_trace.out(1, getClass().getName() + "/setFilePortNo", "Port setting file > " + portFile);

		ExternalProcessFileOperataor fileOperataor = new ExternalProcessFileOperataor();
		try {
			fileOperataor.open(portFile, true);
			String currSetting = fileOperataor.readLine();

			m_trace.out(1, getClass().getName() + "/setFilePortNo", "curr setting > " + currSetting + " / new setting > " + port);

			if (port.equals(currSetting)) {
				;//既存の設定値と一致
			} else {
				m_trace.out(1, getClass().getName() + "/setFilePortNo", "書き換え用にファイルopen");
				fileOperataor.close();
				fileOperataor.open(portFile, false);
				//ポート番号を設定。
				fileOperataor.addLine(port);
				retResult = true;
			}

		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), "ファイルへのアクセスに失敗しました。");
			// Rethrown after tracing so Inc1.setPort returns "".
			throw e;
		} finally {
			fileOperataor.close();
		}
		return retResult;
	}

	/**
	 * switchタイプにより，実機のJetty起動スクリプト参照のID・PASSのファイル内容を変更する処理
	 * @param password ID・管理者PASS・ゲストPASS
	 * @return 戻り値
	 */
	private boolean setFilePassword(String[] password) {
		// Keeps only lines starting with '#', then rewrites the file as those lines followed by
		// the given entries. Any other existing lines are replaced.
		boolean retResult = true;
		String passwdFile = m_systemBehavior.getDirectory(SystemBehavior.JETTY_CONFIG_DIRECTORY) + JETTY_PASS_WORD_FILE;
		m_trace.out(1, getClass().getName() + "/setFilePassword", "Auth password file > " + passwdFile);
		ExternalProcessFileOperataor readfileOperataor = new ExternalProcessFileOperataor();
		ExternalProcessFileOperataor writefileOperataor = new ExternalProcessFileOperataor();
		StringBuffer sBuf = new StringBuffer();
		String line = null;
		try {
			// #から始まっているコメント文を再利用
			readfileOperataor.open(passwdFile, true);
			while (readfileOperataor.hasNext()) {
				line = readfileOperataor.readLine();
				// The length check keeps substring(0, 1) from failing on blank lines.
				if ((line.length() != 0) && (line.substring(0, 1).equals("#"))) {
					sBuf.append(line);
					sBuf.append("\n");
				}
			}
			// ファイルをクローズして、再度書き込み用にopenし直す
			readfileOperataor.close();
			writefileOperataor.open(passwdFile, false);
			//コメント文部分を再セットする
			writefileOperataor.addLine(sBuf.toString());
			// 入力された文字列からパスワードを再セット
			for (int i = 0; i < password.length; i++) {
				writefileOperataor.addLine(password[i]);
			}
		} catch (Exception e) {
			System.out.println("file= " + passwdFile);
			m_trace.out(3, getClass().getName(), "Passwordの書き込みに失敗しました。");
			retResult = false;
		} finally {
			readfileOperataor.close();
			writefileOperataor.close();
		}
		return retResult;
	}

	/** クロック同期処理
	 * 
	 */
	private void clockSyncHctosys() {
		try {
			// Type 1 runs hwclock without --utc, and other types add --utc. Failures are only
			// traced, so callers still report timestamps.
			if (m_systemBehavior.getiNCType() == 1) {
				execProcess("hwclock --hctosys");
			} else {
				execProcess("hwclock --hctosys --utc");
			}
			m_trace.out(1, getClass().getName() + "/clockSyncSystohc", "クロック同期を行いました。（ハードウェアクロック→システムクロック）");
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), "クロック同期に失敗しました。");
		}
	}

	private void clockSyncSystohc() {
		try {
			// Same type choice as clockSyncHctosys, but it copies the system clock to the hardware
			// clock.
			if (m_systemBehavior.getiNCType() == 1) {
				execProcess("hwclock --systohc");
			} else {
				execProcess("hwclock --systohc --utc");
			}
			m_trace.out(1, getClass().getName() + "/clockSyncSystohc", "クロック同期を行いました。（システムクロック→ハードウェアクロック）");
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), "クロック同期に失敗しました。");
		}
	}

	// ----------------- プラットフォーム毎の実OS処理実装ここから ---------------------- //
	/** Inc毎の実OS処理実装 */
	protected EpcIncImpFactory m_incFcInstance = new EpcIncImpFactory(this);

	/**
	 * Contract for platform steps. setNetwork fills the three public fields before calling
	 * setNetwork1 and execPrcNetworkRefresh, which read them.
	 */
	private abstract class IncBase implements IncImpFactoryTemplate.IncIfBase {
		public String m_netCfgFile; // ネットワーク設定ファイルのフルパス
		public NetworkSettingContainer setting; // 保存設定 
		public StringBuffer m_sBuf; // ネットワーク設定用
		public abstract void setNetwork1();
		public abstract void execPrcNetworkRefresh();
		public abstract int getNetworkConfigDirectory();
		public abstract String getNetworkCfgTmpFile();
		public abstract String getNetworkCfgFile();
		public abstract boolean setHostName(String hostname, String domainname);
		public abstract void execReboot();
		public abstract String setPort(String webPort, String cmdPort);
	}
	
	/**
	 * Platform that keeps network settings as a key=value interface file and hostname in
	 * /etc/sysconfig/network.
	 */
	private class Inc1 extends IncBase implements IncImpFactoryTemplate.Inc1If {

		/**
		 * DHCP writes only the protocol lines. A static setup adds IPADDR, NETMASK and GATEWAY,
		 * each wrapped by quoteShellArg.
		 */
		public void setNetwork1() {
			m_sBuf.append("DEVICE=eth0").append("\n");
			m_sBuf.append("ONBOOT=yes").append("\n");
			if (setting.m_useDHCP) {
				m_trace.out(1, getClass().getName(),"DHCPを使用します。");
				m_sBuf.append("BOOTPROTO=dhcp").append("\n");
				m_sBuf.append("PERSISTENT_DHCLIENT=y").append("\n");
			} else {
				m_sBuf.append("BOOTPROTO=static").append("\n");
				m_sBuf.append("IPADDR=").append(quoteShellArg(setting.m_IPAddress)).append("\n");
				m_sBuf.append("NETMASK=").append(quoteShellArg(setting.m_subnetMask)).append("\n");
				m_sBuf.append("GATEWAY=").append(quoteShellArg(setting.m_defaultGateway)).append("\n");
			}
		}
		
		public String getNetworkCfgFile() {
			return(NETWORK_CFG_FILE);
		}

		public String getNetworkCfgTmpFile() {
			return(NETWORK_CFG_TMP_FILE);
		}

		public int getNetworkConfigDirectory() {
			// Directory id passed to getDirectory for the interface file.
			return(13);
		}

		/**
		 * @param hostname
		 * @param domainname
		 */
		public boolean setHostName(String hostname, String domainname) {
			// Writes NETWORKING=yes and HOSTNAME=host.domain via a temp file, then runs hostname.
			// For example, "unit" and "example.local" give "HOSTNAME=unit.example.local". The
			// method returns false only if the temp write fails.
			BufferedOutputStream stream = null;

			try {
				File networkFile = new File("/etc/sysconfig/network");
				File tmpFile = new File("/etc/sysconfig/network.tmp");
				StringBuffer sBuf = new StringBuffer();
				StringBuffer cmd  = new StringBuffer("hostname ");

				sBuf.append("NETWORKING=yes").append("\n");
				sBuf.append("HOSTNAME=").append(hostname);
				// With an empty domain only the bare hostname is written and applied.
				if (!domainname.equals("")) {
					sBuf.append(".").append(domainname).append("\n");
				} else {
					sBuf.append("\n");
				}
				try {
					stream = new BufferedOutputStream(new FileOutputStream(tmpFile));
					stream.write(sBuf.toString().getBytes());
					stream.flush();
				} catch (Exception e) {
					return false;
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						stream = null;
					}
				}
				try {
					networkFile.delete();
					tmpFile.renameTo(networkFile);
				} catch (Exception e) {
					m_trace.out(3, getClass().getName(), e);
				}
				cmd.append(hostname);
				
				if (!domainname.equals("")) {
					execProcess(cmd.append(".").append(domainname).toString());
				} else {
					execProcess(cmd.toString());
				}
			} catch (Exception e) {
				m_trace.out(3, getClass().getName(), "ホスト名称とドメイン名称の設定に失敗しました。");
			}

			return true;	
		}

		public void execPrcNetworkRefresh() {
			// Takes the interface down and up to load the new file. With DHCP the lease is then
			// released and requested again.
			execProcess("ifdown eth0");
			execProcess("ifup eth0");
			if (setting.m_useDHCP) {
				execProcess("dhclient -r eth0");
				execProcess("dhclient");
			}
		}

		public void execReboot() {
			// Uses an array with /bin/sh -c because the '>' redirection needs a shell.
			execProcess(new String[]{"/bin/sh", "-c", "echo 0 > /proc/wdt/wdt"});
		}

		public String setPort(String webPort, String cmdPort) {
			
			// Both ports are saved as one line, for example "8080,10001". Jetty restarts only when
			// setFilePortNo reports a change.
			String setMessage = new StringBuffer().append(webPort).append(",").append(cmdPort).toString();

			try {
				if (setFilePortNo(setMessage)) {
					rebootJetty();
				}
			} catch (Exception e) {
				return "";
			}
			return setMessage;
		}

	}
	
	/**
	 * Platform that stores network setup as a shell script and hostname in /etc/hostname.
	 */
	private class Inc2 extends IncBase implements IncImpFactoryTemplate.Inc2If {

		public void setNetwork1() {
			m_sBuf.append("#!/bin/sh").append("\n\n");
			if (setting.m_useDHCP) {
				m_trace.out(1, getClass().getName(),"DHCPを使用します。");
				m_sBuf.append("#dhcp").append("\n");
			} else {
				m_sBuf.append("ifconfig eth0 ").append(quoteShellArg(setting.m_IPAddress)).append(" netmask ").append(quoteShellArg(setting.m_subnetMask));
				m_sBuf.append("\n");
				m_sBuf.append("route del default gw 0.0.0.0 dev eth0").append("\n");
				if (!setting.m_defaultGateway.trim().equals("")) {
					m_sBuf.append("route add default gw ").append(quoteShellArg(setting.m_defaultGateway)).append(" dev eth0");
				}
				m_sBuf.append("\n");
			}
		}
		
		public String getNetworkCfgFile() {
			return(INC2_NETWORK_CFG_FILE);
		}

		public String getNetworkCfgTmpFile() {
			return(INC2_NETWORK_CFG_TMP_FILE);
		}

		public int getNetworkConfigDirectory() {
			// Directory id passed to getDirectory for the script.
			return(16);
		}
		
		/**
		 * @param hostname
		 * @param domainname
		 */
		public boolean setHostName(String hostname, String domainname) {
			// Same flow as Inc1 but writes only "host.domain" or "host" to /etc/hostname. It
			// returns false only if the temp write fails.
			BufferedOutputStream stream = null;

			try {
				File networkFile = new File("/etc/hostname");
				File tmpFile = new File("/etc/hostname.tmp");
				StringBuffer sBuf = new StringBuffer();
				StringBuffer cmd  = new StringBuffer("hostname ");

				sBuf.append(hostname);
				if (!domainname.equals("")) {
					sBuf.append(".").append(domainname).append("\n");
				} else {
					sBuf.append("\n");
				}
				try {
					stream = new BufferedOutputStream(new FileOutputStream(tmpFile));
					stream.write(sBuf.toString().getBytes());
					stream.flush();
				} catch (Exception e) {
					return false;
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						stream = null;
					}
				}
				try {
					networkFile.delete();
					tmpFile.renameTo(networkFile);
				} catch (Exception e) {
					m_trace.out(3, getClass().getName(), e);
				}
				cmd.append(hostname);
				
				if (!domainname.equals("")) {
					execProcess(cmd.append(".").append(domainname).toString());
				} else {
					execProcess(cmd.toString());
				}
			} catch (Exception e) {
				m_trace.out(3, getClass().getName(), "ホスト名称とドメイン名称の設定に失敗しました。");
			}
			return true;	
		}

		public void execPrcNetworkRefresh() {
			// Runs the generated script via the path setNetwork stored, then stops any udhcpc
			// recorded in the pid file. With DHCP it runs udhcpc once and then starts another that
			// writes that pid file, so the next refresh can stop it.
			execProcess(new StringBuffer("sh ").append(m_netCfgFile).toString());
			String file = m_systemBehavior.getDirectory(SystemBehavior.SETTING_FILE_DIRECTORY) + "udhcpc-eth0.pid";
			killProcByPidFile(file);
			if (setting.m_useDHCP) {
				execProcess("udhcpc -qR -i eth0");
				execProcess(new StringBuffer("udhcpc -i eth0 -p ").append(file).toString());
			}
		}

		public void execReboot() {
			execProcess("reboot");
		}
		
		public String setPort(String webPort, String cmdPort) {
			String setMessage = new StringBuffer().append(webPort).append(",").append(cmdPort).toString();
			try {
				// Only the web port is written. The command port is just echoed back, and a return
				// of 4 triggers the restart.
				int retcode = TomcatConf.writePort(m_systemBehavior.getWebServerConf(), webPort);
				if (4 == retcode) {
					rebootWebServer();
				}
			} catch (Exception e) {
				return "";
			}
			return setMessage;
		}

		/** Webサーバ再起動処理
		 * @return 戻り値
		 */
		private String rebootWebServer() {
			// Returns the restart command's output, or "" if it throws.
			String retStr = "";

			try {
				retStr = execProcess(m_systemBehavior.getWebServerRestartCmd());
				m_trace.out(1, getClass().getName(), "Webサーバ再起動コマンド発行結果 -> " + retStr);
			} catch (Exception e) {
				m_trace.out(3, getClass().getName(), "Webサーバの再起動に失敗しました。");
			}

			return retStr;
		}
	}
	/**
	 * A static class, so it keeps the controller to create Inc1 and Inc2, which as inner classes
	 * need an outer instance.
	 */
	private static class EpcIncImpFactory extends IncImpFactoryTemplate {

		/**
		 * 新方式外部プロセス連携制御コンストラクタ
		 * @param controller
		 */
		private EpcIncImpFactory(ExternalProcessController controller) {
			super();
			this.controller = controller;
			// Stays null until initialize_ph2 runs, so getAndCast must not be called earlier.
			m_incIf = null;
		}
		protected IncImpFactoryTemplate.IncIfBase m_incIf;
		final ExternalProcessController controller;

		protected void initialize_ph1_1_2() {
			// 未実装
		}

		/**
		 * Builds both platform objects and lets getIncImp3 from IncImpFactoryTemplate pick the one
		 * all later platform calls use.
		 */
		protected void initialize_ph2() {
			m_incImp = controller.new Inc1();
			m_inc2Imp = controller.new Inc2();
			m_incIf = getIncImp3();
		}
		public IncBase getAndCast() {
			return((IncBase)m_incIf);
		}
	}
	// ----------------- プラットフォーム毎の実OS処理実装ここまで ---------------------- //
	/** シェルスクリプトに書き出す値を単一引用符で囲む処理
	 * @param value 値
	 * @return 引用符で囲んだ文字列
	 */
	private static String quoteShellArg(String value) {
		// Wraps the value in single quotes and turns each ' into '\'' (close, escaped quote,
		// reopen). For example, ab'c becomes 'ab'\''c'. A null becomes 'null' through
		// String.valueOf.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	protected void killProcByPidFile(String file) {
		// The first line of the pid file is taken as the pid. If the file cannot be read, it is
		// deleted and nothing is killed.
		BufferedReader br = null;
        String strLine = null;
        File pidFileEntry = new File(file);
		try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            strLine = br.readLine();
		} catch (IOException e) {
			pidFileEntry.delete();
			return;
		} finally {
            try {if (br != null) br.close();} catch (IOException e) {}
        }
		
		// kill前にpid検索を行う
		String pidofOutput = execProcess("pidof udhcpc");
		// Only the first line of pidof output is used, split on spaces into pids.
		int lineEnd = pidofOutput.indexOf(System.getProperty("line.separator"));
		String pidLine = (lineEnd < 0) ? pidofOutput : pidofOutput.substring(0, lineEnd);
		StringConverter converter = new StringConverter();
		String[] pids = converter.splitString(pidLine, " ");
		
		boolean chkOk = false;
		for(int i=0; i<pids.length; i++) {
			// Kills only when the stored pid is a running udhcpc, so a pid now held by another
			// program is not killed. An empty file gives null, which matches nothing.
			if(pids[i].equals(strLine)) {
				chkOk = true;
				break;
			}
		}
		if(chkOk) 
			execProcess(new StringBuffer("kill ").append(strLine).toString());
		
		// pidFile削除
		pidFileEntry.delete();
	}
}
