/*
 * Builds driver queries of the form cmd=name&key=value, sends them through the subclass's
 * SendCommand and parses the ampersand-separated reply. getReplyValue is the common path: it
 * sends, splits on '&', finds the first key= item, and turns a missing reply into code 0 and a
 * missing key into code 10. searchROM, get_hwaddr and getValueCmd2 build on it. The conversion
 * helpers map between the driver's node_leaf strings and sensor ID_CH strings; subclasses can
 * override them and must supply the sensor type part.
 */
package measurement;

import common.StringConverter;
import common.Trace;

import java.io.IOException;
import java.util.ArrayList;

import ixneNo.MicroLANContainer;

/**
 * <p>ドライバコマンドの組み立てと応答の解析を行う基底クラス。</p>
 * <p>送受信そのもの(SendCommand)はサブクラスDriverCommunicatorが行う。</p>
 * <p>センサID_CHは「ノード8桁 + センサ種別2文字 + "_" + チャンネル(33進数)」。例: 00000012F0_5</p>
 */
public abstract class DriverCommandBase2 {
	/** Trace */
	protected Trace m_trace = Trace.getInstance();
	/** 文字列操作 */
	protected StringConverter m_stringConverter = new StringConverter();

	/** searchROM応答のnode_leaf項目の区切り文字 */
	protected static final String SEARCHROM_ENTRY_DELIMITER = ",";

	/**
	 * ドライバに1行送り、1行受け取る。応答なしはnull。
	 */
	protected abstract String SendCommand(String command) throws IOException;

	/**
	 * ドライバが使用できるか。
	 */
	public abstract boolean isDriverEnabled();

	/**
	 * コマンドを送信し、応答を区切り文字で分割して返す。
	 * @param command 送信コマンド
	 * @param cmdName コマンド名(トレース用)
	 * @param delim 区切り文字
	 * @return 分割した応答。応答なしはnull
	 */
	protected String[] SendCommandSplit(String command, String cmdName, String delim) throws IOException {
		// A null reply is traced and returned as null rather than thrown, so each caller decides
		// whether silence is an error; rescan ignores it.
		String ret = SendCommand(command);
		if (ret == null) {
			m_trace.out(2, getClass().getName(), cmdName + ": 応答なし");
			return null;
		}
		return m_stringConverter.splitString(ret, delim);
	}

	/**
	 * 応答から「key=」で始まる最初の項目の値を返す。無ければnull。
	 */
	protected String findKeyValue(String[] items, String key) {
		String keyDelim = key + "=";
		// Only the first match is returned. The '=' in the prefix keeps key val from matching an
		// item such as value=3.
		for (int i = 0; i < items.length; i++) {
			if (items[i].startsWith(keyDelim)) {
				return items[i].substring(keyDelim.length());
			}
		}
		return null;
	}

	/**
	 * 応答から「key=」の値を取り出す。応答なしはコード0、キーなしはコード10。
	 */
	protected String getReplyValue(String command, String cmdName, String key) throws IOException {
		String[] items = SendCommandSplit(command, cmdName, "&");
		if (items == null) {
			throw new DriverCommandBaseException(0, cmdName + "コマンド応答受信失敗");
		}
		String val = findKeyValue(items, key);
		if (val == null) {
			throw new DriverCommandBaseException(10, cmdName + "コマンド応答受信失敗(フォーマットエラー)");
		}
		return val;
	}

	/**
	 * <p>繋がっているすべてのセンサID_CHを取得する。</p>
	 * 応答の「キー名1=」の値はnode_leaf[_postfix]をカンマで並べたもの。
	 */
	public String[] searchROM() throws IOException {
		String cmdName = getSearchROMCommandName();
		// Example: the reply val=12_5,13_7 yields the list 12_5,13_7, which is split on commas;
		// blank entries from stray commas or spaces are skipped.
		String list = getReplyValue("cmd=" + cmdName, cmdName, getSearchROMCommandResponseKeyName1());
		ArrayList<String> ret = new ArrayList<String>();
		String[] entries = m_stringConverter.splitString(list, SEARCHROM_ENTRY_DELIMITER);
		for (int i = 0; i < entries.length; i++) {
			String nodeLeaf = entries[i].trim();
			if (nodeLeaf.length() == 0) {
				continue;
			}
			// IDs are flattened into one list in reply order; the base conversion gives one ID per
			// entry.
			String[] ids = convtoMicroLANIDCHStr(nodeLeaf);
			for (int j = 0; j < ids.length; j++) {
				ret.add(ids[j]);
			}
		}
		return ret.toArray(new String[ret.size()]);
	}

	/**
	 * <p>指定インタフェースのハードウェアアドレスを取得する。</p>
	 */
	public String get_hwaddr(String argIf) throws IOException {
		return getReplyValue("cmd=get_hwaddr&if=" + argIf, "get_hwaddr", "val");
	}

	/**
	 * <p>指定ノード配下の再スキャンを指示する。応答の内容は使わない。</p>
	 */
	public void rescan(String argNode) throws IOException {
		SendCommandSplit("cmd=rescan&node=" + argNode, "rescan", "&");
	}

	/**
	 * センサID_CHからノード部を取り出す(末尾のセンサ種別2文字の前、0埋めを除く)。
	 * 例: 00000012F0_5 → 12
	 */
	public String getNodeIdPart(MicroLANContainer microLANIDCh) throws DriverCommandBaseException {
		try {
			String id = microLANIDCh.m_microLANID;
			// Drops the trailing sensor type characters and parses the rest as a long, which
			// removes zero padding, so 00000012 followed by the type gives 12. A null ID, an ID
			// shorter than the type part, or a non-numeric node part becomes code 10.
			return removeZeroPad(id.substring(0, id.length() - MicroLANContainer.SENSORTYPE_STRING_LENGTH));
		} catch (Exception e) {
			throw new DriverCommandBaseException(10,
					"センサID_CHのノード部が不正です(" + microLANIDCh + ")( " + e.getMessage() + " )");
		}
	}

	/**
	 * コマンドのnode_leafからセンサID_CHを作る。
	 * 例: "12_40" 種別F0 → "00000012F0_17"
	 */
	protected String[] convtoMicroLANIDCHStr(String nodeLeaf) throws DriverCommandBaseException {
		try {
			// Example: 12_5 splits into 12 and 5. The node becomes the 14-digit 00000000000012,
			// followed by the sensor type part, an underscore and the channel 5, which is written
			// the same in the channel radix.
			String[] arNodeLeaf = convtoNodeLeafArrayfrom(nodeLeaf);
			String id = convtoNodeIDPartofSensorIDfrom(arNodeLeaf[0])
					+ getSensorTypePartofSensorID()
					+ "_"
					+ convtoChannelNoPartofSensorID_CHfrom(arNodeLeaf[1]);
			return new String[] { id };
		} catch (DriverCommandBaseException e) {
			throw e;
		} catch (Exception e) {
			throw new DriverCommandBaseException(10,
					"サーチロムコマンド応答受信失敗(フォーマットエラー:" +
					DriverCommandBaseException.MSGERRCD_000192() +
					")( " + nodeLeaf + " " + e.getMessage() + " )");
		}
	}

	/**
	 * センサID_CHに使うセンサ種別2文字。
	 */
	protected abstract String getSensorTypePartofSensorID() throws Exception;

	/**
	 * 本体MACアドレスをセンサIDに使うドライバが設定する。既定では何もしない。
	 */
	public void setEco3MacAddrPartofSensorID() {
	}

	/**
	 * get_valueを送り、val=の値をparseKeyVal2で数値にする。
	 */
	protected double getValueCmd2(MicroLANContainer microLANIDCh) throws IOException {
		String strVal = getReplyValue("cmd=get_value" + buildGetvalueCmdParam2(microLANIDCh), "get_value", "val");
		return parseKeyVal2(strVal);
	}

	/** searchROMコマンド名 */
	protected String getSearchROMCommandName() {
		return "searchROM";
	}

	/** searchROM応答のセンサ一覧のキー名 */
	protected String getSearchROMCommandResponseKeyName1() {
		return "val";
	}

	/** リーフ部→チャンネル部(10進→33進、大文字)。追加情報部(_以降)は除く。 */
	protected String convtoChannelNoPartofSensorID_CHfrom(String LeafID) throws Exception {
		// Only the part before the first '_' is the leaf number, so 40_3 uses 40 and drops the
		// postfix. The number is then rewritten in MicroLANContainer.SENSORID_CH_RADIX and
		// upper-cased.
		int leafNo = Integer.parseInt(m_stringConverter.splitString(LeafID, "_")[0]);
		return Integer.toString(leafNo, MicroLANContainer.SENSORID_CH_RADIX).toUpperCase();
	}

	/** ノード部→ID部(10進14桁0埋め。種別2文字と合わせてMicroLANIDは16文字。MEWTOCOLは8桁で上書き)。 */
	protected String convtoNodeIDPartofSensorIDfrom(String NodeID) throws Exception {
		return String.format("%014d", Long.parseLong(NodeID));
	}

	/** node_leaf[_postfix]を最初の"_"でノードとリーフ以降に分ける。 */
	protected String[] convtoNodeLeafArrayfrom(String nodeLeaf) throws Exception {
		int delimIndex = nodeLeaf.indexOf("_");
		// Splits only at the first '_', so 12_40_3 gives 12 and 40_3. With no '_' at all,
		// substring throws and convtoMicroLANIDCHStr reports code 10.
		return new String[] { nodeLeaf.substring(0, delimIndex), nodeLeaf.substring(delimIndex + 1) };
	}

	/** 0埋め数字→数値文字列。 */
	protected String removeZeroPad(String str) throws Exception {
		return Long.toString(Long.parseLong(str));
	}

	/** node_leaf[_postfix]を"_"で分割する。 */
	protected String[] splitNodeLeaf(String nodeLeafPostfix) throws DriverCommandBaseException {
		return m_stringConverter.splitString(nodeLeafPostfix, "_");
	}

	/** get_valueのパラメータ部。 */
	protected String buildGetvalueCmdParam(MicroLANContainer microLANIDCh) throws DriverCommandBaseException {
		return buildGetvalueCmdParam2(microLANIDCh);
	}

	/** get_valueのパラメータ部(既定: node、leaf、toq=センサ種別_チャンネル)。 */
	protected String buildGetvalueCmdParam2(MicroLANContainer microLANIDCh) throws DriverCommandBaseException {
		// The leaf is the container's channel in decimal, while toq joins the type string,
		// delimiter and channel number string as the container formats them.
		return "&node=" + getNodeIdPart(microLANIDCh)
				+ "&leaf=" + microLANIDCh.m_channel
				+ "&toq=" + microLANIDCh.getSensorTypeString()
				+ microLANIDCh.getDelimiterString() + microLANIDCh.getChannelNumString();
	}

	/** val=の値を数値にする。数値でなければコード10。 */
	protected double parseKeyVal2(String strVal) throws DriverCommandBaseException {
		try {
			return Double.parseDouble(strVal);
		} catch (RuntimeException e) {
			throw new DriverCommandBaseException(10, "計測コマンド応答受信失敗(フォーマットエラー)");
		}
	}
}
