/*
 * Writes each formatted trace line from TraceWriter to standard output.
 */
package common;

/**
 * トレースを標準出力へ書く。
 */
public class TraceConsoleWriter extends TraceWriter {

	protected void write(String log) {
		System.out.println(log);
	}
}
