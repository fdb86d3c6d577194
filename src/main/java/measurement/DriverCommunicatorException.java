package measurement;

/**
 * <p>ドライバとのソケット通信で失敗した場合のエラー</p>
 */
public class DriverCommunicatorException extends DriverCommandBaseException {
	/** シリアルＩＤ*/
	private static final long serialVersionUID = 1L;

	/**
	 *  コンストラクタ
	 *
	 * @param code エラーコード
	 * @param message エラーメッセージ
	 */
	public DriverCommunicatorException(int code, String message) {
		super(code, message);
	}
}
