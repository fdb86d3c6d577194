package measurement;

/**
 * <p>MEWTOCOL通信で失敗した場合のエラー</p>
 */
public class MEWTOCOLCommunicatorException extends DriverCommandBaseException {
	/** シリアルＩＤ*/
	private static final long serialVersionUID = 1L;

	/**
	 *  コンストラクタ
	 *
	 * @param code エラーコード
	 * @param message エラーメッセージ
	 */
	public MEWTOCOLCommunicatorException(int code, String message) {
		super(code, message);
	}
}
