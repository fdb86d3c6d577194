/*
 * Base for drivers in which one node-leaf ID stands for several channels. convtoMicroLANIDCHStr
 * reads the channel list through overridable hooks. It then calls the superclass conversion once
 * per channel, after storing that channel's type in m_SensorTypePartofSensorID, which
 * getSensorTypePartofSensorID returns. GetValueDrvCmdTemplate sends a get_value command and splits
 * the reply on '&': parseKeyVal handles the val item and parseOtherKeys the rest.
 * TimeStampKeyParser reads a time item using two date patterns.
 */
package measurement;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ixneNo.MicroLANContainer;

/**
 * Leaf配下複数のplugを持つlinkクラス.
 * 
 * ex. スマートデューバ、多chTHリンク
 * 
 */
abstract public class DriverCommandBase3 extends DriverCommunicator {

	/**
	 * 多chchannel管理情報.（Leaf配下複数のplugが対象のsensor）
	 * 
	 */
	protected LeafSensorChannelInfo[] m_memberChannelList;
	/**
	 * 計測対象Leaf配下複数のplugが対象のsensor管理情報リストのIndex.
	 * 
	 */
	protected int m_sensroInfoListIndex;
	/**
	 * microLANIDとして使うsensor typeに関する識別子.
	 * 
	 */
	protected String m_SensorTypePartofSensorID;

	/**
	 * ドライバ向けLeaf側センサ配下にあるチャンネル情報.
	 * 
	 * 
	 */
	protected class LeafSensorChannelInfo{
		/**
		 * Node配下センサ種別識別子.
		 */
		protected String m_type;
		/**
		 * コンストラクタ.
		 * 
		 * @param type センサ種別識別子
		 */
		protected LeafSensorChannelInfo(String type){
			m_type = type;
		}
	}
	
	/**
	 * ドライバ向けNode側センサ配下にあるチャンネル情報.
	 * 
	 */
	protected class NodeSensorChannelInfo extends LeafSensorChannelInfo{
		/**
		 * 同一センサ種別内のchannel番号.
		 */
		protected int m_channelNo;
		
		/**
		 * コンストラクタ.
		 * 
		 * @param type  センサ種別識別子
		 * @param chno  同一センサ種別内のchannel番号
		 */
		protected NodeSensorChannelInfo(String type, int chno){
			// This is an inner, non-static class, so each instance needs an enclosing driver
			// object; it adds the channel number within one sensor type.
			super(type);
			m_channelNo = chno;
		}
	}

	/**
	 * コマンドフォーマットNode-leaf変換(多チャンネルlink対応).
	 * 
	 * チャンネルごとにmicroIDChを1つ生成する.
	 * 
	 * @param  nodeLeaf   コマンドNode-leaf.
	 * @return            microIDCh.
	 * @throws  DriverCommandBaseException  変換に失敗.
	 */
	@Override
	protected String[] convtoMicroLANIDCHStr(String nodeLeaf)	throws DriverCommandBaseException {
		String[] ret = null;
		try {
			// The channel list and the loop index live in fields, so other methods can still see
			// them after the call; after the loop, m_sensroInfoListIndex equals the channel count.
			m_memberChannelList = getMemberChannelListfrom(nodeLeaf);
			ret = new String[m_memberChannelList.length];
			int retIndex = 0;
			for (m_sensroInfoListIndex = 0; m_sensroInfoListIndex < m_memberChannelList.length; m_sensroInfoListIndex++) {
				// The type stored here is what getSensorTypePartofSensorID returns during the
				// superclass call that follows, so these two lines must stay in this order.
				m_SensorTypePartofSensorID = m_memberChannelList[m_sensroInfoListIndex].m_type;
				// Only element 0 of each superclass result is kept, so three channels mean three
				// calls and an array of three IDs.
				ret[retIndex] = super.convtoMicroLANIDCHStr(nodeLeaf)[0];
				retIndex++;
			}
		} catch (DriverCommandBaseException e) {
			throw e;
		// 実行時例外をDriverCommandBaseExceptionに変換
		} catch (RuntimeException e) {
			// A runtime failure while parsing, such as a null array from a hook or an index out of
			// range, becomes a code 10 exception that keeps the original message.
			throw new DriverCommandBaseException(10,
						"サーチロムコマンド応答受信失敗(フォーマットエラー:" +
						DriverCommandBaseException.MSGERRCD_000192()+
						")( " + e.getMessage() + " )");
		}
		return ret;
	}

	/**
	 * Node-leafコマンドに付加されたチャンネルの表現をLeafSensorChannelInfo型配列
	 * として取得する.
	 * 
	 * チャンネル表記が存在しない場合のチャンネル構造も返し得る. 
	 * 
	 * @param nodeLeafPostfix  チャンネル表現を含むNode-leaf系のID
	 * @return                 読み取ったチャンネル情報
	 * @throws DriverCommandBaseException
	 */
	protected LeafSensorChannelInfo[] getMemberChannelListfrom(String nodeLeafPostfix) throws DriverCommandBaseException {
		LeafSensorChannelInfo[] ret;
		String[] arNodeLeafPostfix = splitNodeLeaf(nodeLeafPostfix);
		// If the ID splits into fewer items than the format requires, it carries no channel suffix
		// and the default layout is used. Example: with a required count of 3 and an ID that
		// splits into 2 items, getDefaultMemberChannelList decides the channels.
		if (arNodeLeafPostfix.length < getNodeLeafPostfixFormat_ItemNum()){
			ret = getDefaultMemberChannelList();
		}else {
			String postfix = arNodeLeafPostfix[getPostfixIndex()];
			ret = getMemberChannelListfromPostfix(postfix);
		}
		return ret;
	}

	/**
	 * microLANIDとして使うsensor typeに関する識別子の取得.
	 * 
	 * @return      sensor typeに関する識別子.
	 * @throws  DriverCommandBaseException  変換に失敗.
	 */
	@Override
	protected String getSensorTypePartofSensorID() throws DriverCommandBaseException {
		return m_SensorTypePartofSensorID;
	}
	
	/**
	 * 各機種毎の可変Node-leafのItem数を取得.
	 * 
	 * @return           Item数
	 */
	protected int getNodeLeafPostfixFormat_ItemNum(){
		// The default hook values are 0 or null; a null from splitNodeLeaf ends in the code 10
		// exception raised by convtoMicroLANIDCHStr.
		return 0;
	}
	
	/**
	 * postfixの配置インデックスを戻す.
	 * 
	 * @return postfixの配置インデックス
	 */
	protected int getPostfixIndex(){
		return 0;
	}

	/**
	 * 各機種毎の可変Node-leafの分割.
	 * <br>
	 * 
	 * @param   nodeLeafPostfix  Node-leaf
	 * @return                   Node-leafと可変Node-leafの配列
	 * @throws DriverCommandBaseException
	 */
	protected String[] splitNodeLeaf(String nodeLeafPostfix) throws DriverCommandBaseException {
		return null;
	}
	
	/**
	 * 可変部分からチャンネル情報を取得.
	 * 
	 * @param postfix  可変部分チャンネル表現の可変Node-leaf部
	 * @return         読み取ったチャンネル情報
	 * @throws DriverCommandBaseException
	 */
	protected LeafSensorChannelInfo[] getMemberChannelListfromPostfix(String postfix) throws DriverCommandBaseException {
		return null;
	}

	/**
	 * 可変部を持たないNode-leafに対するドライバ向け単一機種複合channel
	 * 情報（チャンネル構造）を取得.
	 * 
	 * @return 機器デフォルトチャンネル構造
	 */
	protected LeafSensorChannelInfo[] getDefaultMemberChannelList() throws DriverCommandBaseException {
		return null;
	}

	/**
	 * コマンドメッセージプロトコルを戻す.
	 * 
	 * @return コマンドメッセージプロトコル
	 */
	protected abstract String getProtocolOfCmdMsg();
	
	/**
	 * get_valueドライバコマンドテンプレート.
	 * 
	 *
	 */
	protected abstract class GetValueDrvCmdTemplate{
		/**
		 * センサ値.
		 */
		protected double m_retVal = 0;
		
		/**
		 * コマンド送信.
		 * 
		 * @param microLANIDCh  対象センサ
		 * @throws IOException  計測コマンド送信失敗
		 */
		protected void execute(MicroLANContainer microLANIDCh)
				throws IOException{
			// The steps run in a fixed order: build the command, send it, require a reply, take
			// the first val= item, then pass the whole reply to parseOtherKeys.
			boolean flg1 = false;

			StringBuffer command = new StringBuffer("cmd=get_value");
			command.append(buildGetvalueCmdParam(microLANIDCh));

			// ドライバから返ってきたコマンド分割用の配列
			String[] retcommands = (String[])null;

			// センサ計測コマンド発行
			retcommands =
				SendCommandSplit(command.toString(),
					"get_value",
					"&");

			// A missing reply raises code 0, and a reply without a val= item raises code 10.
			if(null == retcommands){
				throw new DriverCommandBaseException(0,
					"計測コマンド応答受信失敗");
			}
			for (int i = 0; i < retcommands.length; i++) {
				if (retcommands[i].startsWith("val=")){
					String strVal = retcommands[i].substring("val=".length());
					m_retVal = parseKeyVal(strVal);
					flg1 = true;
					break;
				}
			}
			if (!flg1){
				throw new DriverCommandBaseException(10,
						"計測コマンド応答受信失敗(フォーマットエラー)");
			}
			// Runs only after a value was found, and receives every reply item, including val=.
			parseOtherKeys(microLANIDCh, retcommands);
		}
		
		/**
		 * get_valueコマンド送信ストリング部分構築.
		 * 
		 * @param microLANIDCh  対象センサ
		 * @return get_valueコマンドのパラメータ部分の文字列
		 * @throws DriverCommandBaseException
		 */
		protected String buildGetvalueCmdParam(MicroLANContainer microLANIDCh) throws DriverCommandBaseException {
			// Example result: &protocol=P&node=N&leaf=L&toq=T, which execute appends after
			// cmd=get_value; the protocol comes from the enclosing driver's getProtocolOfCmdMsg.
			StringBuffer commandparam = new StringBuffer("");

			try {
				String node = "";
				String leaf = "";
				String toq = "";
				String protocol = getProtocolOfCmdMsg();

				// sensornode
				node = getNodeIdPart(microLANIDCh);

				// sensorleaf
				leaf = convToLeafIDFrom(microLANIDCh);

				// toq
				toq = convToToqFrom(microLANIDCh);

				// コマンドストリング部分作成
				commandparam.append("&protocol=");
				commandparam.append(protocol);
				commandparam.append("&node=");
				commandparam.append(node);
				commandparam.append("&leaf=");
				commandparam.append(leaf);
				commandparam.append("&toq=");
				commandparam.append(toq);
				
				return commandparam.toString();
				
			} catch (DriverCommandBaseException e) {
				throw e;
			} catch (RuntimeException e) {
				DriverCommandBaseException e2 = new DriverCommandBaseException(
					10, "get_valueコマンド送信失敗(" + " " + e.getMessage() + " )");
				// The original stack trace is copied so that the log points to where the runtime
				// failure happened, not to this wrapper.
				e2.setStackTrace(e.getStackTrace());
				throw e2;
			}

		}

		protected abstract String convToLeafIDFrom(MicroLANContainer microLANIDCh) throws DriverCommandBaseException;
		protected abstract String convToToqFrom(MicroLANContainer microLANIDCh) throws DriverCommandBaseException;
		protected abstract double parseKeyVal(String readTxt) throws DriverCommandBaseException ;
		protected abstract void parseOtherKeys(MicroLANContainer microLANIDCh, String[] retcommands) throws DriverCommandBaseException;
		
		protected class GetValueTimeStampKeyParser extends TimeStampKeyParser{
			/**
			 * getCmdName is null here; exception text uses getCmdName2, so messages start with the
			 * 計測 label.
			 */
			protected String getCmdName() {
				return null; 
			}
			/**
			 * 取得対象コマンド名を戻す(例外メッセージ用).
			 * 
			 * @return 対象コマンド名
			 */
			protected String getCmdName2() {
				return "計測"; 
			}
		}
	}

	/**
	 * キーパーサテンプレート.
	 * 
	 *
	 */
	protected abstract class KeyParserBase{
		protected abstract String getCmdName();
		protected abstract String getCmdName2();
		protected abstract String getKey();
	}
	
	/**
	 * 時刻表現パーサテンプレート.
	 */
	protected abstract class TimeStampKeyParser extends KeyParserBase{
		/**
		 *  取得された計測日付データが格納される.
		 */
		protected Date m_datatime = null;
		/**
		 * datefmt also serves as the second pattern; the patterns are tried in list order, the
		 * underscore separator first and then the space.
		 */
		protected DateFormat datefmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		protected DateFormat[] m_dateformatlst = new DateFormat[]{
				new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss"),
				datefmt
		};
		protected void execute(MicroLANContainer microLANIDCh,
				String[] retcommands
		) throws DriverCommandBaseException {
			// Only the first item starting with key= is examined. If no such item exists, or
			// neither pattern parses it, a code 10 exception is raised with the getCmdName2
			// prefix; otherwise m_datatime holds the parsed time.
			String keyDelim = getKey() + "=";
			boolean flg1 = false;
			for (int l = 0; l < retcommands.length; l++) {
				if (retcommands[l].startsWith(keyDelim)){
					String timeText = retcommands[l].substring(keyDelim.length());
					for (int i = 0; i < m_dateformatlst.length; i++) {
						DateFormat datefmt = m_dateformatlst[i];
						try {
							// A failed parse leaves m_datatime as it was and moves on to the next
							// pattern.
							m_datatime = datefmt.parse(timeText);
							flg1 = true;
						} catch (ParseException e) {
							/* 成功するまで次を.*/
						}
						if (flg1){
							break; 
						}
					}
					break;
				}
			}
			if (!flg1){
				throw new DriverCommandBaseException(10,
					getCmdName2() +
					"コマンド応答受信失敗(フォーマットエラー)");
			}
		}
		/**
		 * The default key is time, so the items looked for start with time=.
		 */
		protected String getKey() { return "time"; }
	}
}
