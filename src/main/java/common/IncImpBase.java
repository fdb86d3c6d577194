package common;

import java.util.Hashtable;

public abstract class IncImpBase implements IncIf {

    // Traceインスタンス
    private static final Trace m_trace = Trace.getInstance();

    protected static final SystemLogManager m_systemLogManager = SystemLogManager.getInstance();

    public void initialize() {
    }

    public abstract Hashtable getLedIdConvtbl();

    /**
     * Translates the caller id through the generation's table before calling ledContrlForGeneration. An id
     * missing from the table is traced and returns 0, which IncIf documents as an error.
     */
    public int IncJniLedContrl(int id, String option, int interval) {
        Integer tableId = (Integer) getLedIdConvtbl().get(new Integer(id));
        // テーブルから取得できなかったら範囲外のIDチェックにいく
        if (tableId != null) {
            id = tableId.intValue();
            // テーブルから取得できた場合は、世代ごとのLED ID実装にいく
            return ledContrlForGeneration(id, option, interval);
        }
        // 範囲外のID
        m_trace.out(1, getClass().getName() + "/IncJniLedContrl", "範囲外のid");
        return 0;
    }

    protected abstract int ledContrlForGeneration(int id, String option, int interval);

    // 文字エンコーディング取得
    public abstract String getEncoding();
}
