/*
 * Holds one MicroLAN sensor channel as an ID string plus an integer channel, and converts between
 * that pair and the text form "ID_channel", in which the channel is written in base
 * SENSORID_CH_RADIX. The last two characters of the ID decide the sensor kind. getSensorType,
 * getSensorDetailType and getSensorType2 each map those two characters to their own integer codes,
 * and getChannelNum maps the detail code to a channel count, so a new tail constant is recognised
 * only once it is added to these chains. Instances are filled by one of the initialize overloads
 * or by set or clone. The ID must be non-null before the type methods are called.
 */
package ixneNo;

import common.StringConverter;

/**
 * MicroLANセンサ１チャンネルの設定値を保持するためのクラス<br>
 */
public class MicroLANContainer implements Cloneable {
	/**
	 * Every type lookup reads only the last two characters of this value; null makes those methods
	 * throw, while toString returns an empty string for it.
	 */
	public String					m_microLANID;	//MicroLANアドレス
	/**
	 * Stored as a plain int but written and read as text in base SENSORID_CH_RADIX, not decimal.
	 */
	public int						m_channel;	//センサチャンネル番号
	//MicroLANID組み合わせ用定数群。
	public static String	 ID_TAIL_PI		    = "1D";	
	public static String	 ID_TAIL_AI			= "20";	
	public static String	 ID_TAIL_HYGRO		= "26";	
	public static String	 ID_TAIL_THERMO		= "28";	
	public static String	 ID_TAIL_DIO			= "12";	
	public static String	 ID_TAIL_MEWTOCOL = "F0";
	public static String	 ID_TAIL_MEWTOCOL_V	= "F1";
	public static String	 ID_TAIL_MEWTOCOL_V_3RNRS	= "F2";
	public static String	 ID_TAIL_MEWTOCOL_V_3RTTR	= "F3";
	public static String	 ID_TAIL_MEWTOCOL_V_3TNST	= "F4";
	public static String	 ID_TAIL_MEWTOCOL_C	= "F5";
	public static String	 ID_TAIL_MEWTOCOL_C_R	= "F6";
	public static String	 ID_TAIL_MEWTOCOL_C_S	= "F7";
	public static String	 ID_TAIL_MEWTOCOL_C_T	= "F8";
	public static String	 ID_TAIL_MEWTOCOL_PF	= "FA";
	public static String	 ID_TAIL_MEWTOCOL_IP	= "F9";
	public static String	 ID_TAIL_MEWTOCOL_PL	= "FB";
	public static String	 ID_TAIL_WSS_THERMO = "E0";
	public static String	 ID_TAIL_WSS_HYGRO = "E1";
	public static String	 ID_TAIL_WSS_PULSE  = "E2";
	public static String	 ID_TAIL_WSS_AI     = "E3";
  public static String     ID_TAIL_KK1_KWH   = "C0";
  public static String     ID_TAIL_KK1_IP    = "C1";
  public static String     ID_TAIL_KK1_PF    = "C2";
  public static String     ID_TAIL_KK1_V     = "C3";
  public static String     ID_TAIL_KK1_V1    = "C4";
  public static String     ID_TAIL_KK1_V3    = "C5";
  public static String     ID_TAIL_KK1_C     = "C6";
  public static String     ID_TAIL_KK1_C1    = "C7";
  public static String     ID_TAIL_KK1_C3    = "C8";
  public static String     ID_TAIL_MICROTURTLE_KWH   = "D0";
  public static String     ID_TAIL_MICROTURTLE_EP    = "D1";
  public static String     ID_TAIL_MICROTURTLE_AP    = "D2";
  public static String     ID_TAIL_MICROTURTLE_PF    = "D3";
  public static String     ID_TAIL_MICROTURTLE_C     = "D4";
  public static String     ID_TAIL_MICROTURTLE_V     = "D5";
  public static String     ID_TAIL_MICROTURTLE_AI    = "D6";
  public static String     ID_TAIL_MICROTURTLE_THERMO = "D7";
  public static String     ID_TAIL_MICROTURTLE_PULSE = "D8";
  public static String     ID_TAIL_PW_P_KWH   = "P0";
  public static String     ID_TAIL_MUDIC_DI   = "M0";
  public static String     ID_TAIL_MUDIC_AI   = "M1";
  public static String     ID_TAIL_MUDIC_PC   = "M2";
  public static String     ID_TAIL_GREEN_C    = "G0";
	// MicroLANの各センサの最大チャンネル定義
	// センサーがのせるチャンネル数とセンサータイプを関連づけるための値です。
	private static int CHANNEL_NUM_PI	 = 2;
	private static int CHANNEL_NUM_AI = 4;
	private static int CHANNEL_NUM_HYGRO = 1;
	private static int CHANNEL_NUM_THERMO = 1;
	private static int CHANNEL_NUM_DIO = 2;
	private static int CHANNEL_NUM_BT3720 = 32;
	private static int CHANNEL_NUM_WSS_HYGRO_THERMO = 1;
  private static int CHANNEL_NUM_KK1_KWH = 16;
  private static int CHANNEL_NUM_MICROTURTLE_KWH = 64;
	/**
	 * Shared by parsing and formatting: with 33 the digits run 0-9 then A-W, so channel 10 is "A"
	 * and 32 is "W", and checkRange_Channel allows 1 to 32. Changing it changes how every stored
	 * channel string is read.
	 */
	public static int SENSORID_CH_RADIX = 33; //チャンネルの最大数+1
	/**
	 * set does not copy it, and clone gives the copy a freshly reset one rather than this
	 * instance's values.
	 */
	public SensorIDCHPostfix m_postfix;
	/**
	 * Used by getSensorTypeString; the type methods use the literal 2 for the same length.
	 */
	public final static int SENSORTYPE_STRING_LENGTH = 2;

	//MicroLANIDに付加する接尾文字のためのクラス
	public class SensorIDCHPostfix {
		public boolean m_isValid; //IDが初期化されているかどうかを保持。
		public String m_sensorAddress = null; //システムが使用するセンサアドレス
		/**
		 * After this, isValid returns false until m_isValid is set directly.
		 */
		public void initialize(){
			m_isValid = false;
			m_sensorAddress = null;
		}
		public boolean isValid(){ return m_isValid; }
	}

	public MicroLANContainer() {
		m_microLANID = new String("");
		// Must exist before initialize() runs, because initialize() calls m_postfix.initialize().
		m_postfix = new SensorIDCHPostfix();
		initialize();
	}

	/**
	 * Resets to an empty ID and channel 0, which toString renders as an empty string.
	 */
	public void initialize() {
		m_microLANID = "";
		m_channel = 0;
		m_postfix.initialize();
	}

	/**
	 * @param IDCh:「MicroLANID_チャンネル」形式の文字列表現をいれる<br>
	 */
	public void initialize(String IDCh) {
		StringConverter stringConverter = new StringConverter();
		String[] tmpAry = stringConverter.splitString(IDCh, "_");
		if (tmpAry.length > 0) {
			// The ID is stored before the part count is checked, so when the count is not two the
			// exception leaves the new ID in place with the old channel.
			m_microLANID = tmpAry[0];
		}
		//取得したチャンネルを設定する。
		if (2	== tmpAry.length) {
			// Parsed in base SENSORID_CH_RADIX, e.g. "1A" gives 1*33+10 = 43; characters outside
			// 0-9 and A-W throw NumberFormatException, and no range check is made here.
			m_channel = Integer.parseInt(tmpAry[1], SENSORID_CH_RADIX);
		} else {
			throw new IllegalArgumentException("MicroLANID_チャンネルの形式が間違っています。");
		}
	}
	/**
	 * チャンネル入力を文字列にて行う
	 * @param IDCh
	 * @param strCh
	 */
	public void initialize(String IDCh, String strCh) {
		// Joins the two parts with the same "_" that the one-argument overload splits on, so strCh
		// must be base-33 text, e.g. ("ABC28", "A") sets channel 10.
		StringBuffer microLANIDChBuf =
			new StringBuffer(IDCh)
				.append("_")
				.append(strCh);
		initialize(microLANIDChBuf.toString());
	}

	/**
	 * Copies only the ID and channel; the postfix object keeps its own state.
	 */
	public void set(MicroLANContainer container) {
		m_microLANID = container.m_microLANID;
		m_channel = container.m_channel;
	}

	public String toString() {
		try {
			// An empty ID gives "" so a reset container prints nothing; a null ID throws
			// NullPointerException here, which the catch turns into the same empty result.
			if(m_microLANID.equals("")){
				return new String("");
			}
		} catch (Exception e) {//MicroLANIDがnullの時。
			return new String("");
		}
		// Letters are uppercased, e.g. ID "0A0028" with channel 32 gives "0A0028_W".
		return new StringBuffer()
			.append(m_microLANID).append("_")
			.append(Integer.toString(m_channel, SENSORID_CH_RADIX).toUpperCase())
			.toString();
	}

	/**
	 * MicroLANIDの接尾辞からセンサの種類を判定して返します
	 * @return 判定したセンサの種類（該当なしは0）
	 */
	public int getSensorType() {
		// Returns 1, 2 or 3 for a known tail and 0 otherwise, including IDs shorter than two
		// characters.
		int type = 0;
		if (2	<= m_microLANID.length()) {
			// Only the last two characters count: "123428" and "28" both match ID_TAIL_THERMO.
			String last2 = m_microLANID.substring(m_microLANID.length() - 2);
		    if (last2.equals(ID_TAIL_PI)) {
				type = 1; //demand
			} else if (last2.equals(ID_TAIL_AI)) {
				type = 2;
			} else if (last2.equals(ID_TAIL_HYGRO)) {
				type = 2;
			} else if (last2.equals(ID_TAIL_THERMO)) {
				type = 2;
			} else if (last2.equals(ID_TAIL_DIO)) {
				type = 3; //cumulative
			} else if (last2.equals(ID_TAIL_MEWTOCOL)) {
				type = 1; //demand
			} else if (last2.equals(ID_TAIL_WSS_THERMO)) {
				type = 2; //air temperature
			} else if (last2.equals(ID_TAIL_WSS_HYGRO)) {
				type = 2; //humidity
      } else if (last2.equals(ID_TAIL_KK1_KWH)) {
        type = 1;
      } else if (last2.equals(ID_TAIL_KK1_IP)) {
        type = 2;
      } else if (last2.equals(ID_TAIL_KK1_PF)) {
        type = 2;
      } else if (last2.equals(ID_TAIL_KK1_V)
              || last2.equals(ID_TAIL_KK1_V1)
              || last2.equals(ID_TAIL_KK1_V3)
              || last2.equals(ID_TAIL_KK1_C)
              || last2.equals(ID_TAIL_KK1_C1)
              || last2.equals(ID_TAIL_KK1_C3)) {
        type = 2;
      } else if (last2.equals(ID_TAIL_MICROTURTLE_KWH)) {
        type = 1;
      } else if (last2.equals(ID_TAIL_MICROTURTLE_EP)
        || last2.equals(ID_TAIL_MICROTURTLE_AP)
        || last2.equals(ID_TAIL_MICROTURTLE_PF)
        || last2.equals(ID_TAIL_MICROTURTLE_C)
        || last2.equals(ID_TAIL_MICROTURTLE_V)
        || last2.equals(ID_TAIL_MICROTURTLE_THERMO)) {
        type = 2;
      } else if (last2.equals(ID_TAIL_MICROTURTLE_PULSE)) {
        type = 1;
      } else if (last2.equals(ID_TAIL_MICROTURTLE_AI)){
        type = 2;

      } else if (last2.equals(ID_TAIL_MEWTOCOL_V)
          || last2.equals(ID_TAIL_MEWTOCOL_V_3RNRS)
          || last2.equals(ID_TAIL_MEWTOCOL_V_3RTTR)
          || last2.equals(ID_TAIL_MEWTOCOL_V_3TNST)
          || last2.equals(ID_TAIL_MEWTOCOL_C)
          || last2.equals(ID_TAIL_MEWTOCOL_C_R)
          || last2.equals(ID_TAIL_MEWTOCOL_C_S)
          || last2.equals(ID_TAIL_MEWTOCOL_C_T)
          || last2.equals(ID_TAIL_MEWTOCOL_PF)){
        type = 2;
      } else if (last2.equals(ID_TAIL_WSS_PULSE)) {
        type = 1;
      } else if (last2.equals(ID_TAIL_WSS_AI)) {
        type = 2;
      } else if(last2.equals(ID_TAIL_PW_P_KWH)) {
        type = 2;
      } else if (last2.equals(ID_TAIL_MEWTOCOL_IP)) {
        type = 2;
      } else if (last2.equals(ID_TAIL_MEWTOCOL_PL)) {
        type = 1; // デマンド
      } else if (last2.equals(ID_TAIL_MUDIC_DI)) {
        type = 3; // 累積
      } else if (last2.equals(ID_TAIL_MUDIC_AI)) {
        type = 2; // 平均
      } else if (last2.equals(ID_TAIL_MUDIC_PC)) {
        type = 1; // デマンド
      } else if (last2.equals(ID_TAIL_GREEN_C)) {
        type = 2; // 平均
      }
		}
		return type;
	}

	/**
	 * MicroLANIDの接尾辞からセンサの詳細な種類を判定して返します
	 * @return 判定したセンサの詳細な種類（該当なしは0）
	 */
	public int getSensorDetailType() {
		// Unlike getSensorType, each known tail gets its own code. getChannelNum switches on these
		// numbers, so renumbering a case here needs the matching case there changed too.
		int type = 0;
		if (2	<= m_microLANID.length()) {
			String last2 = m_microLANID.substring(m_microLANID.length() - 2);
			if (last2.equals(ID_TAIL_AI)) {
				type = 20;
			} else if (last2.equals(ID_TAIL_HYGRO)) {
				type = 22;
			} else if (last2.equals(ID_TAIL_THERMO)) {
				type = 21;
			} else if (last2.equals(ID_TAIL_PI)) {
				type = 1;//パルスインプットＦ
			} else if (last2.equals(ID_TAIL_DIO)) { 
				type = 3;
			} else if (last2.equals(ID_TAIL_MEWTOCOL)) {
			  type = 110;
			} else if (last2.equals(ID_TAIL_WSS_THERMO)) {
				type = 210;
			} else if (last2.equals(ID_TAIL_WSS_HYGRO)) {
				type = 211;
			} else if (last2.equals(ID_TAIL_KK1_KWH)) {
			  type = 310;
			} else if (last2.equals(ID_TAIL_MICROTURTLE_KWH)) {
        type = 410;
			} else if (last2.equals(ID_TAIL_KK1_IP)) {
        type = 311;
			} else if (last2.equals(ID_TAIL_KK1_PF)) {
        type = 312;
			} else if (last2.equals(ID_TAIL_KK1_V)) {
        type = 313;
			} else if (last2.equals(ID_TAIL_KK1_V1)) {
        type = 314;
			} else if (last2.equals(ID_TAIL_KK1_V3)) {
        type = 315;
			} else if (last2.equals(ID_TAIL_KK1_C)) {
        type = 316;
			} else if (last2.equals(ID_TAIL_KK1_C1)) {
        type = 317;
			} else if (last2.equals(ID_TAIL_KK1_C3)) {
        type = 318;
      } else if (last2.equals(ID_TAIL_MEWTOCOL_V)) {
        type = 111;
      } else if (last2.equals(ID_TAIL_MEWTOCOL_V_3RNRS)) {
        type = 112;
      } else if (last2.equals(ID_TAIL_MEWTOCOL_V_3RTTR)) {
        type = 113;
      } else if (last2.equals(ID_TAIL_MEWTOCOL_V_3TNST)) {
        type = 114;
      } else if (last2.equals(ID_TAIL_MEWTOCOL_C)) {
        type = 115;
      } else if (last2.equals(ID_TAIL_MEWTOCOL_C_R)) {
        type = 116;
      } else if (last2.equals(ID_TAIL_MEWTOCOL_C_S)) {
        type = 117;
      } else if (last2.equals(ID_TAIL_MEWTOCOL_C_T)) {
        type = 118;
      } else if (last2.equals(ID_TAIL_MEWTOCOL_PF)) {
        type = 120;
			} else if (last2.equals(ID_TAIL_WSS_PULSE)) {
				type = 212;
			} else if (last2.equals(ID_TAIL_WSS_AI)) {
				type = 213;
      } else if (last2.equals(ID_TAIL_MICROTURTLE_EP)) {
        type = 411;
      } else if (last2.equals(ID_TAIL_MICROTURTLE_AP)) {
        type = 412;
      } else if (last2.equals(ID_TAIL_MICROTURTLE_PF)) {
        type = 413;
      } else if (last2.equals(ID_TAIL_MICROTURTLE_C)) {
        type = 414;
      } else if (last2.equals(ID_TAIL_MICROTURTLE_V)) {
        type = 415;
      } else if (last2.equals(ID_TAIL_MICROTURTLE_AI)) {
        type = 416;
      } else if (last2.equals(ID_TAIL_MICROTURTLE_THERMO)) {
        type = 417;
      } else if (last2.equals(ID_TAIL_MICROTURTLE_PULSE)) {
        type = 418;
      } else if (last2.equals(ID_TAIL_PW_P_KWH)) {
        type = 511;
      } else if (last2.equals(ID_TAIL_MEWTOCOL_IP)) {
        type = 119;
      } else if (last2.equals(ID_TAIL_MEWTOCOL_PL)) {
        type = 121;
      } else if (last2.equals(ID_TAIL_MUDIC_DI)) {
        type = 611;
      } else if (last2.equals(ID_TAIL_MUDIC_AI)) {
        type = 612;
      } else if (last2.equals(ID_TAIL_MUDIC_PC)) {
        type = 613;
      } else if (last2.equals(ID_TAIL_GREEN_C)) {
        type = 711;
      }
		}
		return type;
	}
	
	/**
	 * センサのタイプを文字列表現にて取得する。
	 * @return MicroLANIDの末尾2文字（2文字未満の時は空文字列）
	 */
	public String getSensorTypeString (){
		// A one-character ID gives headPos -1 and thus the empty string; a null ID throws
		// NullPointerException.
		int headPos = m_microLANID.length() - SENSORTYPE_STRING_LENGTH;
		if (headPos < 0)
			return "";
		return m_microLANID.substring(headPos);
	}

	/**
	 * インスタンスが等しいかを調べます。
	 */
	public boolean equals(MicroLANContainer idCh) {
		// Compares ID text and channel only, ignoring postfix state; a null argument or a null ID
		// throws NullPointerException.
		if (m_microLANID.equals(idCh.m_microLANID)) {
			if (m_channel == idCh.m_channel) {
				return true;
			} else {
			return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * センサの種類別のチャンネル数を返します。
	 * @return チャンネル数（該当なしは0）
	 */
	public int getChannelNum() {
		// Ten detail codes have counts; every other code, including 0 for an unknown tail, falls
		// to default and returns 0. Example: an ID ending in "20" gives detail code 20 and 4
		// channels.
		int chNum = 0;
		
		//センサの詳細な種類から、そのセンサがのせるチャンネル数を返す。
		switch (getSensorDetailType()) {
			case 20 :
				chNum = CHANNEL_NUM_AI;
				break;
			case 1 :
				chNum = CHANNEL_NUM_PI;
				break;
			case 22 :
				chNum = CHANNEL_NUM_HYGRO;
				break;
			case 21 :
				chNum = CHANNEL_NUM_THERMO;
				break;
			case 3 :
				chNum = CHANNEL_NUM_DIO;
				break;
			case 110 :
				 chNum = CHANNEL_NUM_BT3720; 
				break;
			case 210 :
			case 211 :
			  chNum = CHANNEL_NUM_WSS_HYGRO_THERMO;
			  break;
      case 310 :
        chNum = CHANNEL_NUM_KK1_KWH;
        break;
      case 410 :
        chNum = CHANNEL_NUM_MICROTURTLE_KWH;
        break;
			default :
				break;
		}
		return chNum;	
	}
	
	/**
	 * チャンネル番号の範囲（1以上、SENSORID_CH_RADIX - 1以下）をチェックします。
	 * @return 正常:true　異常:false
	 */
	public static boolean checkRange_Channel(String chstr) {
		// Checks the text form: "W" (32) passes, "10" (33) and "0" fail the bound, and "X", "" or
		// null fail parsing; every failure returns false instead of throwing.
		boolean ret = true;

		try {
			int channel = Integer.parseInt(chstr, SENSORID_CH_RADIX);
			if (channel < 1 || channel > (SENSORID_CH_RADIX - 1)) {
				ret = false;
			}
		} catch (NumberFormatException e) {
			ret = false;
		}

		return ret;
	  
	}

	/**
	 * クローンを作って返します。
	 */
	public Object clone() {
		try {
			// Built through the constructor, so the copy starts with a reset postfix and then
			// takes this instance's ID and channel.
			MicroLANContainer myContainer = new MicroLANContainer();
			myContainer.m_channel = m_channel;
			myContainer.m_microLANID = m_microLANID;
			return myContainer;
		} catch(Exception e) {
			throw new InternalError(e.getMessage());
		}
	}

	/**
	 * センサータイプの判定を行う。
	 * @return AIは11、WSS AIは12、それ以外は0
	 */
  public int getSensorType2() {
    // Independent of getSensorType: only ID_TAIL_AI and ID_TAIL_WSS_AI are recognised, and every
    // other ID gives 0.
    int type = 0;
    if (2	<= m_microLANID.length()) {
      String last2 = m_microLANID.substring(m_microLANID.length() - 2);
      if( last2.equals( ID_TAIL_AI ) ) {
        type = 11;
      } else if( last2.equals( ID_TAIL_WSS_AI ) ) {
        type = 12;
      }
    }
    return type;
  }

  public String getDelimiterString() {
    // The same separator that initialize(String) splits on and toString inserts.
    return "_";
  }

  public String getChannelNumString() {
    // The same uppercase base-33 text that toString appends after the separator, but produced even
    // when the ID is empty.
    return Integer.toString(m_channel, SENSORID_CH_RADIX).toUpperCase();
  }
}
