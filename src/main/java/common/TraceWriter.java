package common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * トレース出力先の基底。
 * 1件を「日時 レベル [スレッド] クラス タイトル : データ」の1行にまとめ、
 * ＨｅｘＤｕｍｐデータがあれば16バイトごとの行を続けて write に渡す。
 * Trace がロックしてから呼ぶので、同時には呼ばれない。
 */
public abstract class TraceWriter {

	private SimpleDateFormat m_dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");

	/**
	 * トレース出力
	 * @param threadName スレッド名
	 * @param level トレースレベル
	 * @param className クラス名
	 * @param title ヘッダーメッセージ
	 * @param data テキストデータ(null可)
	 * @param size ＨｅｘＤｕｍｐデータサイズ
	 * @param dumpData ＨｅｘＤｕｍｐデータ(null可)
	 */
	public void out(String threadName, int level, String className,
			String title, String data, int size, byte[] dumpData) {
		StringBuffer sb = new StringBuffer();
		sb.append(m_dateFormat.format(new Date())).append(' ');
		sb.append(getLevelName(level)).append(' ');
		sb.append('[').append(threadName == null ? "" : threadName.trim()).append("] ");
		sb.append(className).append(' ').append(title);
		if (data != null) {
			sb.append(" : ").append(data);
		}
		write(sb.toString());

		if (dumpData != null) {
			int length = Math.min(size, dumpData.length);
			for (int offset = 0; offset < length; offset += 16) {
				StringBuffer line = new StringBuffer(String.format("    %04X:", offset));
				for (int i = offset; i < offset + 16 && i < length; i++) {
					line.append(String.format(" %02X", dumpData[i] & 0xff));
				}
				write(line.toString());
			}
		}
	}

	/**
	 * 1行を出力する。
	 */
	protected abstract void write(String log);

	/**
	 * 出力の終了。
	 */
	public void stop() {
	}

	private String getLevelName(int level) {
		switch (level) {
		case Trace.LVL_ALL:
			return Trace.LVL_ALL_NAME;
		case Trace.LVL_RUN:
			return Trace.LVL_RUN_NAME;
		case Trace.LVL_WARING:
			return Trace.LVL_WARING_NAME;
		case Trace.LVL_ERROR:
			return Trace.LVL_ERROR_NAME;
		default:
			return "[" + level + "]";
		}
	}
}
