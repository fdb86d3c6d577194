package fenlaVik;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 外部プロセス用テキストファイル操作クラス<br>
 * <br>
 * 読込み用(1行ずつ、行そのまま)または書込み用(上書き、1行ずつ LF 付き)にファイルを開く。
 * 文字コードは他のファイル書込みと同じくプラットフォーム既定。
 */
public class ExternalProcessFileOperataor {

	private BufferedReader m_reader;
	private BufferedWriter m_writer;
	// 先読みした次の行(読込み用)
	private String m_nextLine;

	/**
	 * ファイルを開く。
	 * @param path ファイルパス
	 * @param isRead true:読込み用 false:書込み用(内容を置き換える)
	 * @throws IOException 開けない場合
	 */
	public void open(String path, boolean isRead) throws IOException {
		close();
		if (isRead) {
			m_reader = new BufferedReader(new FileReader(path));
			m_nextLine = m_reader.readLine();
		} else {
			m_writer = new BufferedWriter(new FileWriter(path, false));
		}
	}

	/**
	 * 次の行があるか。
	 */
	public boolean hasNext() {
		return m_nextLine != null;
	}

	/**
	 * 1行読む(改行を除いた行そのまま)。
	 * @return 行、終わりなら null
	 * @throws IOException 読込みエラー
	 */
	public String readLine() throws IOException {
		if (m_reader == null) {
			throw new IOException("file is not open for reading");
		}
		String line = m_nextLine;
		if (line != null) {
			m_nextLine = m_reader.readLine();
		}
		return line;
	}

	/**
	 * 1行書く(末尾に LF を付ける)。
	 * @param line 行
	 * @throws IOException 書込みエラー
	 */
	public void addLine(String line) throws IOException {
		if (m_writer == null) {
			throw new IOException("file is not open for writing");
		}
		m_writer.write(line);
		m_writer.write("\n");
		// 書込みエラーを close ではなくここで知らせる
		m_writer.flush();
	}

	/**
	 * 閉じる(開いていなくてもよい)。
	 */
	public void close() {
		try {
			if (m_reader != null) {
				m_reader.close();
			}
			if (m_writer != null) {
				m_writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			m_reader = null;
			m_writer = null;
			m_nextLine = null;
		}
	}
}
