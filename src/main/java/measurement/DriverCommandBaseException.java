package measurement;

import java.io.IOException;

/**
 * <p>ドライバコマンドの送受信で失敗した場合のエラー</p>
 * <p>コード: 0 応答なし, 10 フォーマット, 22 センサID_CH未登録, 30 センサ種別不正,
 * 40 rescan未実装, 10001 接続タイムアウト(リトライ対象), 20001 回路未設定</p>
 */
public class DriverCommandBaseException extends IOException {
	/** シリアルＩＤ*/
	private static final long serialVersionUID = 1L;

	/** エラーコード */
	private int m_code;

	/**
	 * コンストラクタ
	 * @param code エラーコード
	 * @param message エラーメッセージ
	 */
	public DriverCommandBaseException(int code, String message) {
		super(message);
		m_code = code;
	}

	/**
	 * エラーコードを返す。
	 */
	public int getCode() {
		return m_code;
	}

	/**
	 * 応答フォーマットエラーの詳細コード文字列(メッセージ埋め込み用)。
	 */
	public static String MSGERRCD_000192() {
		return "000192";
	}

}
