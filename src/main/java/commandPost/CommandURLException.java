package commandPost;

/**
 * <p>CommandURLでの通信・応答解析に失敗した場合のエラー</p>
 */
public class CommandURLException extends Exception {
	/** シリアルＩＤ*/
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 *
	 * @param code エラーコード
	 * @param message エラーメッセージ
	 */
	public CommandURLException(int code, String message) {
		super(message);
	}

}
