package measurement;

/**
 * 
 * <p>green通信で失敗した場合のエラー</p>
 * 
 */
public class GreenCommunicatorException extends DriverCommandBaseException {
	/** シリアルＩＤ*/
	private static final long serialVersionUID = 1L;
	
	/**
	 *  コンストラクタ
	 * 
	 * @param code エラーコード
	 * @param message エラーメッセージ
	 */
	public GreenCommunicatorException(int code, String message) {
		
		// The code and message pass unchanged to DriverCommandBaseException.
		super(code, message);
		
	}

}
