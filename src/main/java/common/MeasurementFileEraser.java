/*
 * Decides, file by file, whether measurement-related files or folders may be erased, plugging a
 * kind-specific test into the FileEraser base class by overriding isErase. isErase reads the kind,
 * the protected file and folder lists and the folder month set through the setters, and initialize
 * resets the kind and both lists. isErase first rejects names on the protected-file list. Demand
 * files then get a 12-character name check before the base-class test. Every other kind goes to
 * isEraseSub, which checks protected folders, the date in the file name and the folder month
 * against getSaveMonth.
 */
package common;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 測定関連ファイル消去用FileEraser.<br>
 * FileEraserで必要とされる情報を設定することで，指定されたディレクトリ以下のファイルを消去する．
 */
public class MeasurementFileEraser extends FileEraser {

	/** デマンドファイル*/
	public static final int DEMAND_FILE_DELETE_KIND = 0;
	/** 測定値ファイル*/
	public static final int MESUREMENT_FILE_DELETE_KIND = 1;
	/** 積算ファイル*/
	public static final int DAILY_FILE_DELETE_KIND = 2;
	/** デマンド積算ファイル*/
	public static final int DEMAND_DAILY_FILE_DELETE_KIND = 3;

	// ファイルの形式(yyyymmddhhmi.csv)
	/**
	 * ファイルの形式yyyymmddhhmi.csvの長さ(yyyymmddhhmiの部分)
	 */
	private static final int FILE_YYYYMMDDHHMM_LENGTH = 12;

	// ファイルの形式(yyyymmdd.csv)
	/**
	 * ファイルの形式 yyyymmdd.csvの長さ(yyyymmddの部分)
	 */
	private static final int FILE_YYYYMMDD_LENGTH = 8;

	/**
	 * 消去対象ファイルの種類
	 */
	private int m_kind;
	/**
	 * 消去が許可されていないファイル
	 */
	private String[] m_nonEraseFile;
	/**
	 * 消去が許可されていないディレクトリ
	 */
	private String[] m_nonEraseDirectory;
	/**
	 * 実行中のディレクトリから月のみを取得したもの
	 */
	private String m_directoryDay;

	/**
	 * トレースインスタンス
	 */
	private Trace m_trace = Trace.getInstance();
	/**
	 * ログ管理インスタンス
	 */
	private SystemLogManager m_systemLogManager = SystemLogManager.getInstance();

	// ---------------------------------------------------------------
	// Public method
	// ---------------------------------------------------------------

	/**
	 * インスタンス初期化
	 */
	public void initialize() {
		// Returns to the demand kind (0) with no protected files or folders, so a reused instance
		// does not carry the previous run's exclusions into the next one.
		m_kind = 0;
		m_nonEraseFile = null;
		m_nonEraseDirectory = null;

		super.initialize();
	}

	/**
	 * 指定されたファイルが消去対象か否かを判定するメソッド.<br>
	 * @param file 消去対象か否か判定したいファイル
	 * @return true:削除してよいファイル<br>false:削除してはならないファイルだったときに返す
	 */
	protected boolean isErase(File file) {
		// ２．ファイルを削除すべきか判断
		boolean isRet = false;
		// 消去禁止ファイルに該当したか
		boolean isSts = false;
		StringConverter converter = new StringConverter();

		try {
			// 消去禁止ファイルが設定されていれば照合する
			if (m_nonEraseFile != null) {
				// Exact, case-sensitive name match; a duplicate entry does no harm because the
				// loop stops at the first hit.
				for (int i = 0; i < m_nonEraseFile.length; i++) {
					if (file.getName().equals(m_nonEraseFile[i])) {
						// 引数で渡されたファイルが消してはいけないファイルだったら
						// true(消す)を返さない
						isSts = true;
						break;
					}
				}
			}

			// A protected name skips every kind-specific test and leaves isRet false, so the file
			// is kept.
			if (isSts == false) {
				switch (m_kind) {
				case DEMAND_FILE_DELETE_KIND:

					// 期待するファイルの形式 cat2\xxxx\xxx\demand\yyyymmddHHMM.CSV
					// ( \demand : dailyfileの場合なし
					String strDate = converter.replaceAll(converter.replaceAll(
							file.getName(), getExtension(), ""),
							getStartWith(), "");
					// Stripping the extension and the start prefix should leave only the
					// yyyymmddHHMM core: 12 characters whose first 8 must form a date.
					if (FILE_YYYYMMDDHHMM_LENGTH == strDate.length()
							&& isDate(strDate.substring(0,
									FILE_YYYYMMDD_LENGTH))) {
						// Only well-formed demand names reach the base class's own erase test.
						isRet = super.isErase(file);
					} else {
						// A name that does not fit the pattern is reported as erasable with no age
						// check, for example one whose core is 3 characters after stripping.
						isRet = true;
					}
					break;
				default:
					// Measurement, daily and demand-daily kinds, and any other kind value, all use
					// the folder-month test.
					isRet = isEraseSub(file);
					break;
				}
			}
		} catch (Exception e) {
			// Any failure, including the RuntimeException rethrown by isEraseSub, is logged and
			// leaves isRet false, so the file is kept.
			m_systemLogManager.addErrorLog(getClass().getName(), "isErase", e);

			m_trace.out(3, getClass().getName() + "/" + "isErase", e);
		}

		m_trace.out(0, getClass().getName() + "/" + "isErase", "file=" + file.getPath() + " deleteOK?=" + isRet);

		return isRet;
	}

	/**
	 * 消去してはいけないファイルを設定する
	 *
	 * @param fileName String[]
	 *            消去してはいけないファイル名が格納されている配列。
	 */
	public void setNonEraseFile(String[] fileName) {
		// 引数のStringの配列に格納されたfilenameをm_nonEraseFileに設定
		m_nonEraseFile = fileName;
	}

	/**
	 * 消去してはいけないファイルがあるフォルダを設定する
	 *
	 * @param fileName
	 *            String[] 消去してはいけないファイルがあるフォルダー
	 */
	public void setNonEraseFolder(String[] fileName) {
		// 引数のStringの配列に格納されたfilenameをm_nonEraseDirectoryに設定
		m_nonEraseDirectory = fileName;
	}

	/**
	 * 削除対象フォルダの月を設定
	 *
	 * @param day
	 *            String
	 */
	public void setFolderMonth(String day) {
		// Expected as yyyymm; isEraseSub appends 01 to validate it and slices it at positions 4
		// and 6.
		m_directoryDay = day;
	}

	/**
	 * 削除対象フォルダの月を返す
	 *
	 * @return String
	 */
	public String getFolderMonth() {
		return m_directoryDay;
	}

	/**
	 * 消去対象ファイルの種類を設定
	 *
	 * @param kind int 消去対象ファイルの種類<br />
	 *             <ul>
	 *             <li>DEMAND_FILE_DELETE_KIND：デマンドファイル</li>
	 *             <li>MESUREMENT_FILE_DELETE_KIND：測定値ファイル</li>
	 *             <li>DAILY_FILE_DELETE_KIND：積算ファイル</li>
	 *             <li>DEMAND_DAILY_FILE_DELETE_KIND：デマンド積算ファイル</li>
	 *             </ul>
	 */
	public void setKind(int kind) {
		m_kind = kind;
	}

	/**
	 * ファイルを消去してよいか判定する。
	 * <ul>
	 * <li>保持ファイルリストに消去対象ファイルがあるか</li>
	 * <li>ファイル名は正しい形式か</li>
	 * <li>まだ参照・保存期間がたっていないか</li>
	 * </ul>
	 *
	 * @param file
	 *            File 消去してよいか判定するファイル
	 * @return boolean true:ファイルは消去OK<br />
	 *         false:ファイルは消去できない
	 */
	private boolean isEraseSub(File file) {
		// ２．ファイルを削除すべきか判断
		boolean isRet = false;
		// 判定済みフラグ
		boolean isSts = false;
		StringConverter converter = new StringConverter();
		// Only the date part of this pattern matters, because the formatted text is cut to its
		// first 7 characters, yyyy/MM.
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd 00:00:00");

		try {
			// An empty file name from the base class marks folder erasing, and only then is the
			// protected-folder list consulted.
			if (getFileName().equals("")) {
				// フォルダを消すなら
				if (m_nonEraseDirectory != null) {
					for (int i = 0; i < m_nonEraseDirectory.length; i++) {
						try {
							// 消去禁止フォルダの2・3階層目と
							// 対象パスの末尾2階層が一致するか
							String[] buf1 = converter.splitString(
									m_nonEraseDirectory[i], System
											.getProperty("file.separator"));
							// Both strings are split on the platform separator. The protected
							// entry's second and third elements are then compared with the last
							// two elements of the target path.
							String[] buf2 = converter.splitString(file
									.getPath(), System
									.getProperty("file.separator"));
							// The comparison ignores case, so an entry differing only in letter
							// case still protects the folder.
							if (buf1[1].equalsIgnoreCase(buf2[buf2.length - 2])) {
								if (buf1[2].equalsIgnoreCase(buf2[buf2.length - 1])) {
									// 消してはいけません
									isSts = true;
									break;
								}
							}
						} catch (Exception e) {
							// An entry with fewer than three elements raises an index error, which
							// is only traced before the loop moves to the next entry.
							m_trace.out(3, getClass().getName() + "/"
									+ "isEraseSub", "m_nonEraseDirectory:"
									+ m_nonEraseDirectory[i]);
						}
					}
				}
			}

			// After stripping, a file name must end in an 8-character date. Anything shorter, or
			// not a date, is erasable at once and skips the month test.
			if (isSts == false) {
				// ファイル
				if (!getFileName().equals("")) {
					// 期待するファイル名の形式
					// パターン1　cat2\xxxx\op1\demand\yyyymmdd.csv
					// つまり日付を含め形式に合っているか
					String strDate = converter.replaceAll(converter
							.replaceAll(file.getName(), getExtension(), ""),
							getStartWith(), "");
					// 文字数が足りないか、日付の部分が正しい指定でなかったら
					if (FILE_YYYYMMDD_LENGTH > strDate.length()
							|| !isDate(strDate.substring(strDate.length()
									- FILE_YYYYMMDD_LENGTH))) {
						isSts = true;
						isRet = true;
					}
				}
			}

			// Reached for unprotected folders and for files with a valid date. The decision now
			// rests on the folder month, not on the file's own date.
			if (isSts == false) {
				String strDay = "";
				String strDayFile = "";
				try {
					// 現在時刻の年月(yyyy/MM)部分だけ切り取っている
					strDay = df.format(new Date()).substring(0, "yyyy/MM".length());
					// 挿入される値はyyyymm(月)
					strDayFile = m_directoryDay;
				} catch (Exception e) {
					m_trace.out(3, getClass().getName() + "/"
							+ "isEraseSub", e);
				}

				// フォルダ月は数字を格納して日付の形になっているか
				if (!isDate(m_directoryDay + "01")) {
					// A folder month that does not form a date once 01 is appended makes the item
					// erasable.
					isRet = true;
				} else {
					m_trace.out(0, getClass().getName() + "/"
							+ "isEraseSub", "strDay:" + strDay
							+ " strDayFile:" + strDayFile);

					// 差を取る それを残存年月とする
					int count = differenceMonth(strDay + "/01", strDayFile.substring(0,
							"yyyy".length())
							+ "/"
							+ strDayFile.substring("yyyy".length(), "yyyymm".length())
							+ "/" + "02");
					// 期待値以内の月数ならだいじょうぶ
					// つまり消さない
					if (getSaveMonth() <= count) {
						// Erasable when getSaveMonth is at most the value differenceMonth returns.
						// The current month is passed as yyyy/MM/01 and the folder month, rebuilt
						// from yyyymm, as yyyy/mm/02.
						isRet = true;
					}
				}
			}
		} catch (Exception e) {
			m_systemLogManager.addErrorLog(getClass().getName(), "isEraseSub", e);
			m_trace.out(3, getClass().getName() + "/" + "isEraseSub", e);
			// isErase catches this, so any failure in the checks above ends with the file kept.
			throw new RuntimeException();
		}

		return isRet;
	}

}
