package commandMessage;
import common.StringConvertUtility;
import common.StringConverter;
import common.Trace;

/**
 * CommandMessage関係のクラスを変換するクラス
 */
public class CommandMessageConverter {

	private Trace m_trace = Trace.getInstance();   // Traceクラスの参照
	StringConvertUtility stringConvet = new StringConvertUtility(); // StringConvertUtilityの参照
	private StringConverter m_stringConverter = new StringConverter(); // StringConverterの参照

	/**
	 * メール設定のSetMailReqParamContainerを設定するメソッド
	 * @param commandParameter CommandParameterContainer
	 * @param keyAndVal キーと値を含む構造体
	 * @throws Exception
	 */
	private void setCommandParameterSetMail(CommandParameterContainer commandParameter
			, KeyAndValContainer keyAndVal) throws Exception {

		// Builds the strings "1" to "5", which are passed to includesString along with the
		// "sendto" test. A key that matches no branch is ignored without error.
		int endNo = 5;
		String[] searchString = new String[endNo];

		//1からMaxまでの文字列を作る
		for(int i = 0; i < endNo; i += 1) {
			searchString[i] = Integer.toString(i + 1);
		}

		// The cast requires m_requestParam to be a SetMailReqParamContainer; any other type throws
		// ClassCastException.
		SetMailReqParamContainer setMailReqParam =
			(SetMailReqParamContainer) commandParameter.m_requestParam;

		if (m_stringConverter.includeString(keyAndVal.m_key, "sendto") &&
			m_stringConverter.includesString(keyAndVal.m_key, searchString)) {

			// The digit after "sendto" picks the slot. For key "sendto3", character 6 is "3", so
			// the value goes to index 2 of m_sendTo. A key shorter than seven characters makes
			// substring throw StringIndexOutOfBoundsException.
			String positionStr = keyAndVal.m_key.substring(6, 7);
			// The value is stored before its length is checked, here and in every later length
			// check. When the exception is thrown, the field already holds the rejected string.
			setMailReqParam.m_mailSendSetting.m_sendTo[Integer.parseInt(positionStr) - 1] = keyAndVal.m_val;
			// The 50 limit counts String.length() units (UTF-16 chars), not bytes.
			if( setMailReqParam.m_mailSendSetting.m_sendTo[Integer.parseInt(positionStr) - 1].length() > 50){
				throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
            }
		}
		else if (keyAndVal.m_key.equals("ip")) {
			setMailReqParam.m_mailSendSetting.m_SMTPAddress = keyAndVal.m_val;
			if( setMailReqParam.m_mailSendSetting.m_SMTPAddress.length() > 50){
				throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
                                }
		}
                else if (keyAndVal.m_key.equals("port")) {
			if (keyAndVal.m_val.length() == 0){
				setMailReqParam.m_mailSendSetting.m_SMTPPort = 25;
			}
			else{
				// Non-numeric text makes parseInt throw NumberFormatException instead of the range
				// message. Only an empty value falls back to port 25.
				setMailReqParam.m_mailSendSetting.m_SMTPPort = Integer.parseInt(keyAndVal.m_val);
				if( setMailReqParam.m_mailSendSetting.m_SMTPPort < 1 ||
                                    setMailReqParam.m_mailSendSetting.m_SMTPPort > 99999 ){
					throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:1-99999" );
                                }
			}
		}
		else if (keyAndVal.m_key.equals("mode")) {
			if (keyAndVal.m_val.length() == 0) {
                            setMailReqParam.m_mailSendSetting.m_needAuthenticate = false; //モードのデフォ値
			}
			else{

				// Only "0" or "1" reach convertStrToBoolean. Any other text is rejected, and an
				// empty value has already been turned into false above.
				if((keyAndVal.m_val.equals("0")) ||( keyAndVal.m_val.equals("1")) ) {
                                setMailReqParam.m_mailSendSetting.m_needAuthenticate =
                                    stringConvet.convertStrToBoolean(keyAndVal.m_val);
				}
				else { throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:0-1" ); }
			}
		}
		else if (keyAndVal.m_key.equals("user")) {
			setMailReqParam.m_mailSendSetting.m_userName = keyAndVal.m_val;
			if( setMailReqParam.m_mailSendSetting.m_userName.length() > 50 )
			{
				throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
                        }
		}
		else if (keyAndVal.m_key.equals("pass")) {
			setMailReqParam.m_mailSendSetting.m_password = keyAndVal.m_val;
			if( setMailReqParam.m_mailSendSetting.m_password.length() > 50 )
			{
				throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
                        }
		}
		else if (keyAndVal.m_key.equals("from")) {
			setMailReqParam.m_mailSendSetting.m_from = keyAndVal.m_val;
			if( setMailReqParam.m_mailSendSetting.m_from.length() > 50 )
			{
				throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
                        }
		}
	}


	/**
	 * 最大転送ユニット設定のSetMTUReqParamContainerを設定するメソッド
	 * @param commandParameter CommandParameterContainer
	 * @param keyAndVal キーと値を含む構造体
	 * @throws Exception
	 */
	private void setCommandParameterSetMTU(CommandParameterContainer commandParameter
			, KeyAndValContainer keyAndVal) throws Exception {
		SetMTUReqParamContainer setMtuReqParam =
			(SetMTUReqParamContainer) commandParameter.m_requestParam;

		if (keyAndVal.m_key.equals("val")) {
			// valが一つしか存在しない
			if (keyAndVal.m_val.length() == 0){
			// An empty value gives 1500. Explicit values must lie in 300-1600, the same limits as
			// the "mtu" key of the network settings.
			setMtuReqParam.m_MTU = 1500;
			}
			else   {
				setMtuReqParam.m_MTU = Integer.parseInt(keyAndVal.m_val);
				if ( setMtuReqParam.m_MTU < 300 ||
													 setMtuReqParam.m_MTU > 1600){
					throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:300-1600" );
													 }
			}

		}
	}

	/**
	 * ネットワーク関連設定のSetNetworkReqParamContainerを設定するメソッド
	 * @param commandParameter CommandParameterContainer
	 * @param keyAndVal キーと値を含む構造体
	 * @throws Exception
	 */
	private void setCommandParameterSetNetwork(CommandParameterContainer commandParameter
			, KeyAndValContainer keyAndVal) throws Exception {

		SetNetworkReqParamContainer setNetworkReqParam =
			(SetNetworkReqParamContainer) commandParameter.m_requestParam;

		// These are separate ifs, not else-if, but each key equals at most one literal, so at most
		// one block runs per call. Unknown keys are ignored.
		if (keyAndVal.m_key.equals("ip")) {
			if (keyAndVal.m_val.length() == 0){
			// The default is used only for an empty value. A non-empty value is stored as given,
			// checked for length only, not for address format.
			setNetworkReqParam.m_networkSetting.m_IPAddress = "192.168.0.3";
			}
			else   {
				setNetworkReqParam.m_networkSetting.m_IPAddress = keyAndVal.m_val;
				if( setNetworkReqParam.m_networkSetting.m_IPAddress.length() > 50 )
				{
					throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
				}
			}
		}
		if (keyAndVal.m_key.equals("mask")) {
			if (keyAndVal.m_val.length() == 0){
                            setNetworkReqParam.m_networkSetting.m_subnetMask = "255.255.255.0";
			}
			else   {
				setNetworkReqParam.m_networkSetting.m_subnetMask = keyAndVal.m_val;
				if( setNetworkReqParam.m_networkSetting.m_subnetMask.length() > 50 )
				{
					throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
                                }
			}
		}
		if (keyAndVal.m_key.equals("gw")) {
			// Unlike ip and mask, gw has no default: an empty value is stored as an empty string.
			// The same holds for dns and the proxy address, user and password.
			setNetworkReqParam.m_networkSetting.m_defaultGateway =
                            keyAndVal.m_val;
			if( setNetworkReqParam.m_networkSetting.m_defaultGateway.length() > 50 )
			{
				throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
                        }
		}
		if (keyAndVal.m_key.equals("dns")) {
			setNetworkReqParam.m_networkSetting.m_DNSServer = keyAndVal.m_val;
			if( setNetworkReqParam.m_networkSetting.m_DNSServer.length() > 50 )
			{
				throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
                        }
		}
		if (keyAndVal.m_key.equals("mtu")) {
			if (keyAndVal.m_val.length() == 0){
                            setNetworkReqParam.m_networkSetting.m_MTU = 1500;
			}
			else   {
				setNetworkReqParam.m_networkSetting.m_MTU = Integer.parseInt(keyAndVal.m_val);
				if ( setNetworkReqParam.m_networkSetting.m_MTU < 300 ||
					 setNetworkReqParam.m_networkSetting.m_MTU > 1600){
					throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:300-1600" );
                                }
			}

		}
		if (keyAndVal.m_key.equals("httpport")) {
			if (keyAndVal.m_val.length() == 0){
				setNetworkReqParam.m_networkSetting.m_webPortNo = 80;
			}
			else   {
				setNetworkReqParam.m_networkSetting.m_webPortNo = Integer.parseInt(keyAndVal.m_val);
				if( setNetworkReqParam.m_networkSetting.m_webPortNo < 1 ||
                                    setNetworkReqParam.m_networkSetting.m_webPortNo > 99999 ){
					throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:1-99999" );
                                }
			}
		}
		if (keyAndVal.m_key.equals("cmdport")) {
			if (keyAndVal.m_val.length() == 0){
                            // Each port key has its own default for an empty value (80, 5963,
                            // 3128). Explicit values share the 1-99999 range.
                            setNetworkReqParam.m_networkSetting.m_commandPortNo = 5963;
			}
			else   {
                            setNetworkReqParam.m_networkSetting.m_commandPortNo = Integer.parseInt(keyAndVal.m_val);
                            if( setNetworkReqParam.m_networkSetting.m_commandPortNo < 1 ||
                                setNetworkReqParam.m_networkSetting.m_commandPortNo > 99999 ){
                                throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:1-99999" );
                            }
			}
		}

		if (keyAndVal.m_key.equals("pxyip")) {
			setNetworkReqParam.m_networkSetting.m_proxyAddress = keyAndVal.m_val;
			if( setNetworkReqParam.m_networkSetting.m_proxyAddress.length() > 50 )
			{
				throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
                        }
		}
		if (keyAndVal.m_key.equals("pxyport")) {
			if (keyAndVal.m_val.length() == 0){
                            setNetworkReqParam.m_networkSetting.m_proxyPort = 3128;
			}
			else   {
                            setNetworkReqParam.m_networkSetting.m_proxyPort = Integer.parseInt(keyAndVal.m_val);
                            if( setNetworkReqParam.m_networkSetting.m_proxyPort < 1 ||
                                setNetworkReqParam.m_networkSetting.m_proxyPort > 99999 ){
                                throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:1-99999" );
                            }
			}
		}
		if (keyAndVal.m_key.equals("pxyuser")) {
			setNetworkReqParam.m_networkSetting.m_proxyUserName = keyAndVal.m_val;
			if( setNetworkReqParam.m_networkSetting.m_proxyUserName.length() > 50 )
			{
				throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
                        }
		}
		if (keyAndVal.m_key.equals("pxypass")) {
			setNetworkReqParam.m_networkSetting.m_proxyPassword = keyAndVal.m_val;
			if( setNetworkReqParam.m_networkSetting.m_proxyPassword.length() > 50 )
			{
				throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:50\u6587\u5b57\u307e\u3067" );
                        }
		}
		if (keyAndVal.m_key.equals("dhcp")) {
			// Any value other than exactly "1", including an empty one, turns DHCP off. No value
			// is rejected here.
			if (keyAndVal.m_val.equals( "1")) {
				setNetworkReqParam.m_networkSetting.m_useDHCP = true;
                        }
			else{
				setNetworkReqParam.m_networkSetting.m_useDHCP = false;
                        }
		}

		if (keyAndVal.m_key.equals("connecttimeout")) {
	        // The raw value is traced before parsing, so a value that is then rejected still
	        // appears in the trace.
	        m_trace.out(1, this.getClass().getName() +
	             " " + "setCommandParameterSetNetwork", "key = connecttimeout val = " + keyAndVal.m_val);
			if (keyAndVal.m_val.length() == 0){
			    // An empty value defaults to 10000. An explicit value must lie in 1-99999, the
			    // same limits as the read timeout.
			    setNetworkReqParam.m_networkSetting.m_connectTimeout = 10000;
			}
			else   {
				setNetworkReqParam.m_networkSetting.m_connectTimeout = Integer.parseInt(keyAndVal.m_val);
				if( setNetworkReqParam.m_networkSetting.m_connectTimeout < 1 ||
                    setNetworkReqParam.m_networkSetting.m_connectTimeout > 99999 ){
					throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:1-99999" );
                }
			}
		}
		
		if (keyAndVal.m_key.equals("readtimeout")) {
	        m_trace.out(1, this.getClass().getName() +
	                " " + "setCommandParameterSetNetwork", "key = readtimeout val = " + keyAndVal.m_val);
			if (keyAndVal.m_val.length() == 0){
				// An empty value defaults to 5000, which is inside the 1-99999 range enforced for
				// explicit values.
				setNetworkReqParam.m_networkSetting.m_readTimeout = 5000;
			}
			else   {
				setNetworkReqParam.m_networkSetting.m_readTimeout = Integer.parseInt(keyAndVal.m_val);
				if( setNetworkReqParam.m_networkSetting.m_readTimeout < 1 ||
				    setNetworkReqParam.m_networkSetting.m_readTimeout > 99999 ){
					throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:1-99999" );
		        }
		    }
		}
	}

	/**
	 * 電話番号マスク設定のSetPhnrMaskReqParamContainerを設定するメソッド
	 * @param commandParameter CommandParameterContainer
	 * @param keyAndVal キーと値を含む構造体
	 * @throws Exception
	 */
	private void setCommandParameterSetPhnrMask(CommandParameterContainer commandParameter
			, KeyAndValContainer keyAndVal) throws Exception {
		SetPhnrMaskReqParamContainer setPhnrMaskReqParam =
			(SetPhnrMaskReqParamContainer) commandParameter.m_requestParam;

		if (keyAndVal.m_key.equals("val")) {
			// valが一つしか存在しない
			if (keyAndVal.m_val.length() == 0){
                            // An empty value gives 255, the top of the accepted 0-255 range.
                            setPhnrMaskReqParam.m_mask = 255;
			}
			else   {
                            setPhnrMaskReqParam.m_mask = Integer.parseInt(keyAndVal.m_val);
                            if ( setPhnrMaskReqParam.m_mask < 0 ||
                                setPhnrMaskReqParam.m_mask > 255){
                                throw new IllegalArgumentException( "\u5024\u306e\u5236\u9650:0-255" );
                            }
			}
		}
	}

}
