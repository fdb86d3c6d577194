/*
 * Renders an array of log items as one HTML page: a title, a heading and a three-column table. The
 * whole text is then handed to the base class's writeFile. Rows follow array order, and entries
 * that are null or have no date are skipped. Cell text is written as given, except that every
 * line-break style becomes <br>, which keeps each row on one output line.
 */
package systemLog;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * システムログをHTMLの表で書き出す(MS932、一時ファイル経由)。
 * 1行が1件:
 * &lt;tr&gt;&lt;td align="center"&gt;種別&lt;/td&gt;&lt;td align="center"&gt;yyyy/MM/dd HH:mm:ss&lt;/td&gt;&lt;td&gt;内容&lt;/td&gt;&lt;/tr&gt;
 * SystemLogManager.readLog がこの形で読み戻す。配列の順(古い順)に書き、空きは飛ばす。
 * 文字列は呼び出し側でエスケープ済みのものをそのまま書く。改行だけは &lt;br&gt; にする。
 */
public class HtmlLogWriter extends SystemLogWriter {

    private static final String LINE = "\n";

    /** 出力ファイル */
    public String m_filename;

    /** ページタイトル */
    public String m_title;

    public HtmlLogWriter() {
        super();
    }

    public void write(LogItemContainer[] logItems) {
        // SimpleDateFormat is not thread-safe, so a new formatter per call keeps concurrent writes
        // apart.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // A null title is written as empty text in both the <title> and the <h3>.
        String title = (m_title == null) ? "" : m_title;
        StringBuffer sb = new StringBuffer();
        sb.append("<html>").append(LINE);
        sb.append("<head>").append(LINE);
        sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=Shift_JIS\">").append(LINE);
        sb.append("<title>").append(title).append("</title>").append(LINE);
        sb.append("</head>").append(LINE);
        sb.append("<body>").append(LINE);
        sb.append("<h3>").append(title).append("</h3>").append(LINE);
        sb.append("<table border=\"1\">").append(LINE);
        sb.append("<tr><th>種別</th><th>日時</th><th>内容</th></tr>").append(LINE);
        // A null array still produces a full page, containing only the header row.
        for (int i = 0; logItems != null && i < logItems.length; i++) {
            LogItemContainer item = logItems[i];
            if (item == null || item.m_date == null) {
                continue;
            }
            sb.append("<tr><td align=\"center\">").append(oneLine(item.m_type)).append("</td>");
            sb.append("<td align=\"center\">").append(df.format(item.m_date)).append("</td>");
            sb.append("<td>").append(oneLine(item.m_log)).append("</td></tr>").append(LINE);
        }
        sb.append("</table>").append(LINE);
        sb.append("</body>").append(LINE);
        sb.append("</html>").append(LINE);

        // m_filename must be set before write is called, because new File(null) throws
        // NullPointerException.
        writeFile(new File(m_filename), sb.toString());
    }

    private String oneLine(String text) {
        if (text == null) {
            return "";
        }
        // CR LF is replaced first so it becomes one <br> rather than two; for example "a\r\nb"
        // gives "a<br>b".
        return text.replace("\r\n", "<br>").replace("\r", "<br>").replace("\n", "<br>");
    }
}
