/*
 * Parses a command string such as "?cmd=NAME&k=v&k2=v2" into the command name and up to 30
 * key/value slots, which callers walk with hasNext and next. For SET_GROUP, SET_SENSOR,
 * SET_DEMANDTABLE, SET_DEMANDTABLE24, SET_TARGETVALUES, CONTROL_PHN_R and SET_UNIBEMS_THRESHOLD,
 * each '&' piece after the name is one record whose pairs are separated by '#' or ','. Only one
 * record sits in the slots at a time, and hasNext loads the next record when the slots run out.
 * The parse state lives in the fields, so the call order is initialize, then setMessage, then a
 * hasNext/next loop.
 */
package commandMessage;

import common.StringConverter;
import common.SystemBehavior;
import common.Trace;

import ixneNo.IxneNoContainer;

import systemSetting.TimeSpanDemandLevelSettingContainer;

public class CommandMessageParser{
    /**
     * Slots for the current record's pairs. setKeyAndVal fills at most indices 0 to 29, so slot 30
     * stays null and serves as the end marker that hasNext reads at position+1.
     */
    private KeyAndValContainer[] m_keyAndVal = new KeyAndValContainer[31];
    /**
     * Index of the slot last returned by next; -1 means nothing has been returned yet for the
     * current record.
     */
    private int m_currentPosition = -1;
    /**
     * Index into m_KeyAndValString of the record now in the slots. It starts at 1 because index 0
     * holds the "?cmd=" piece.
     */
    private int m_repeatPosition = 1;
    /**
     * The '&' pieces of the last parameter string, kept so that hasNext can parse later records.
     */
    private String[] m_KeyAndValString;
    /**
     * Which repeating command is being parsed; REPEAT_DATA_ELSE means the slots hold a single flat
     * list.
     */
    private int m_repeatFlag = REPEAT_DATA_ELSE;
    private static final int REPEAT_DATA_SET_GROUP		             = 1;
    private static final int REPEAT_DATA_SET_SENSOR			     = 2;
    private static final int REPEAT_DATA_SET_DEMANDTABLE		     = 3;
    private static final int REPEAT_DATA_SET_DEMANDTABLE24	         = 4;
    private static final int REPEAT_DATA_SET_TARGETVALUES            = 5;
    private static final int REPEAT_DATA_CONTROL_PHN_R               = 6;
    private static final int REPEAT_DATA_SET_UNIBEMS_THRESHOLD       = 7;
    private static final int REPEAT_DATA_ELSE	                     = 0;
    /**
     * Record limits for the commands whose maximum is fixed here. The other limits come from
     * SystemBehavior, IxneNoContainer and TimeSpanDemandLevelSettingContainer.
     */
    private static final int SET_DEMANDTABLE24_MAX_NUM_TIMESPAN      = 24;
    private static final int SET_TARGETVALUES_MAX_NUM_TARGET         = 32;
    private static final int CONTROL_PHN_R_MAX_NUM_ID                = 4;
    private static final int SET_UNIBEMS_THRESHOLD_MAX_NUM_ID        = 18;

    //共通
    private Trace m_trace;
    private StringConverter m_stringConverter;

    public CommandMessageParser() throws Exception {
        m_trace = Trace.getInstance();
        m_stringConverter = new StringConverter();
        initialize();
    }

    /**
     * Must run before each new setMessage, because setMessage does not reset these fields. A
     * leftover cursor would make hasNext start mid-list, and a leftover flag would make a flat
     * command iterate its pieces as records.
     */
    public void initialize() throws Exception {
        m_currentPosition = -1;
        m_repeatPosition = 1;
        m_repeatFlag = 0;
        initializeKeyAndVal();
    }

    public String setMessage(String commandParameter) throws Exception {
        m_trace.out(1, getClass().getName(), commandParameter);
        // Stays empty when the parameter is null or lacks the "?cmd=" prefix, and in that case no
        // slot is touched.
        String returnStr = "";
        if (commandParameter != null) {
            // コマンドパラメータをコマンド文字列とKEY,VALに分割
            m_KeyAndValString = m_stringConverter.splitString(commandParameter, "&");
            // The length check comes first so that substring(0, 5) cannot throw on a piece shorter
            // than five characters.
            if (5 <= m_KeyAndValString[0].length() && m_KeyAndValString[0].substring(0, 5).equals("?cmd=")) {
                String messageStr;
                String[] arrayList;
                // Everything after "?cmd=" is the command name; for example "?cmd=SET_GROUP" gives
                // "SET_GROUP".
                returnStr = m_KeyAndValString[0].substring(5);
                // Only the first record (piece 1) is parsed now. For example,
                // "?cmd=SET_GROUP&no=1#name=A&no=2#name=B" loads no=1 and name=A, and hasNext
                // later loads piece 2. Each repeating branch also needs at least one record;
                // otherwise the flat branch runs.
                if (returnStr.equals("SET_GROUP") && 1 < m_KeyAndValString.length) {
                    // コマンドのパラメータの区切り文字 '#', ',' を '&' に置換
                    messageStr = m_stringConverter.replaceAll(m_KeyAndValString[1], "#", "&");
                    messageStr = m_stringConverter.replaceAll(messageStr, ",", "&");

                    m_trace.out(1, getClass().getName(), "setMessage messageStr = " + messageStr);
                    // コマンドパラメータをKEY,VALに分割
                    arrayList = m_stringConverter.splitString(messageStr, "&");
                    m_repeatFlag = REPEAT_DATA_SET_GROUP;
                    // The record count is the number of pieces minus the command piece, so a
                    // length of N+1 is allowed for a maximum of N. The throw happens after
                    // m_repeatFlag is set but before any slot is refilled.
                    if (m_KeyAndValString.length > SystemBehavior.getInstance().getMaxGroupCount() + 1) {
                        throw new RuntimeException("有効グループ数を超えました。");
                    }
                } else if (returnStr.equals("SET_SENSOR") && 1 < m_KeyAndValString.length) {
                    // コマンドのパラメータの区切り文字 '#', ',' を '&' に置換
                    messageStr = m_stringConverter.replaceAll(m_KeyAndValString[1], "#", "&");
                    messageStr = m_stringConverter.replaceAll(messageStr, ",", "&");

                    // コマンドパラメータをKEY,VALに分割
                    arrayList = m_stringConverter.splitString(messageStr, "&");
                    m_repeatFlag = REPEAT_DATA_SET_SENSOR;
                    if (m_KeyAndValString.length > IxneNoContainer.getMaxChannelCount() + 1) {
                        throw new RuntimeException("有効センサ数を超えました。");
                    }
                } else if (returnStr.equals("SET_DEMANDTABLE") && 1 < m_KeyAndValString.length) {
                    // コマンドのパラメータの区切り文字 '#', ',' を '&' に置換
                    messageStr = m_stringConverter.replaceAll(m_KeyAndValString[1], "#", "&");
                    messageStr = m_stringConverter.replaceAll(messageStr, ",", "&");

                    // コマンドパラメータをKEY,VALに分割
                    arrayList = m_stringConverter.splitString(messageStr, "&");
                    m_repeatFlag = REPEAT_DATA_SET_DEMANDTABLE;
                    if (m_KeyAndValString.length > TimeSpanDemandLevelSettingContainer.getMaxTimeSpanCount() + 1) {
                        throw new RuntimeException("時間帯数制限を超えました。");
                    }
                } else if (returnStr.equals("SET_DEMANDTABLE24") && 1 < m_KeyAndValString.length) {
                    // コマンドのパラメータの区切り文字 '#', ',' を '&' に置換
                    messageStr = m_stringConverter.replaceAll(m_KeyAndValString[1], "#", "&");
                    messageStr = m_stringConverter.replaceAll(messageStr, ",", "&");

                    // コマンドパラメータをKEY,VALに分割
                    arrayList = m_stringConverter.splitString(messageStr, "&");
                    m_repeatFlag = REPEAT_DATA_SET_DEMANDTABLE24;
                    // For example, 24 records give 25 pieces and pass, while 25 records give 26
                    // pieces and throw.
                    if (m_KeyAndValString.length > SET_DEMANDTABLE24_MAX_NUM_TIMESPAN + 1) {
                        throw new RuntimeException("時間帯数制限を超えました。");
                    }
                } else if (returnStr.equals("SET_TARGETVALUES") && 1 < m_KeyAndValString.length) {
                    // コマンドのパラメータの区切り文字 '#', ',' を '&' に置換
                    messageStr = m_stringConverter.replaceAll(m_KeyAndValString[1], "#", "&");
                    messageStr = m_stringConverter.replaceAll(messageStr, ",", "&");

                    m_trace.out(1, getClass().getName(), "setMessage messageStr = " + messageStr);
                    // コマンドパラメータをKEY,VALに分割
                    arrayList = m_stringConverter.splitString(messageStr, "&");
                    m_repeatFlag = REPEAT_DATA_SET_TARGETVALUES;
                    if (m_KeyAndValString.length > SET_TARGETVALUES_MAX_NUM_TARGET + 1) {
                        throw new RuntimeException("要素数制限を超えました。");
                    }
                } else if (returnStr.equals("CONTROL_PHN_R") && 1 < m_KeyAndValString.length) {
                    // コマンドのパラメータの区切り文字 '#', ',' を '&' に置換
                    messageStr = m_stringConverter.replaceAll(m_KeyAndValString[1], "#", "&");
                    messageStr = m_stringConverter.replaceAll(messageStr, ",", "&");

                    m_trace.out(1, getClass().getName(), "setMessage messageStr = " + messageStr);
                    // コマンドパラメータをKEY,VALに分割
                    arrayList = m_stringConverter.splitString(messageStr, "&");
                    m_repeatFlag = REPEAT_DATA_CONTROL_PHN_R;
                    if (m_KeyAndValString.length > CONTROL_PHN_R_MAX_NUM_ID + 1) {
                        throw new RuntimeException("要素数制限を超えました。");
                    }
                } else if (returnStr.equals("SET_UNIBEMS_THRESHOLD") && 1 < m_KeyAndValString.length) {
                    // コマンドのパラメータの区切り文字 '#', ',' を '&' に置換
                    messageStr = m_stringConverter.replaceAll(m_KeyAndValString[1], "#", "&");
                    messageStr = m_stringConverter.replaceAll(messageStr, ",", "&");

                    m_trace.out(1, getClass().getName(), "setMessage messageStr = " + messageStr);
                    // コマンドパラメータをKEY,VALに分割
                    arrayList = m_stringConverter.splitString(messageStr, "&");
                    m_repeatFlag = REPEAT_DATA_SET_UNIBEMS_THRESHOLD;
                    if (m_KeyAndValString.length > SET_UNIBEMS_THRESHOLD_MAX_NUM_ID + 1) {
                        throw new RuntimeException("要素数制限を超えました。");
                    }
                } else {
                    // コマンドのパラメータをKEY,VALに分割
                    arrayList = new String[m_KeyAndValString.length - 1];
                    System.arraycopy(m_KeyAndValString, 1, arrayList, 0, m_KeyAndValString.length - 1);
                }
                // コマンドのパラメータのKEYとVALに分割して設定
                setKeyAndVal(arrayList);
            }
        }
        return returnStr;
    }

    /**
     * Returns true while the current record has another filled slot. At the end of a record it
     * rewinds the cursor and, for repeating commands, parses the next piece into the slots. For
     * example, with 4 pieces (three records) the position goes 1, 2, 3; then the test 3 > 3 fails
     * and false is returned.
     */
    public boolean hasNext() throws Exception {
        boolean isReturn = false;
        if (m_keyAndVal[m_currentPosition+1] != null) {
            isReturn = true;
        } else {
            if (m_repeatFlag != REPEAT_DATA_ELSE ) {
                // The cursor is rewound even when no record follows.
                m_currentPosition = -1;
                if (m_KeyAndValString.length -1 > m_repeatPosition) {
                    // The new position is checked against each limit. CONTROL_PHN_R and
                    // SET_UNIBEMS_THRESHOLD are not listed, so only the count check in setMessage
                    // bounds them. When a limit fails, the position has still been advanced and
                    // false is returned.
                    m_repeatPosition++;
                    // 上限のあるコマンドのみ繰り返し位置を制限する
                    if ((REPEAT_DATA_SET_GROUP != m_repeatFlag || SystemBehavior.getInstance().getMaxGroupCount() >= m_repeatPosition) &&
                    (REPEAT_DATA_SET_SENSOR != m_repeatFlag || IxneNoContainer.getMaxChannelCount() >= m_repeatPosition) &&
                    (REPEAT_DATA_SET_DEMANDTABLE != m_repeatFlag || TimeSpanDemandLevelSettingContainer.getMaxTimeSpanCount() >= m_repeatPosition) &&
                    (REPEAT_DATA_SET_DEMANDTABLE24 != m_repeatFlag || SET_DEMANDTABLE24_MAX_NUM_TIMESPAN >= m_repeatPosition) &&
                    (REPEAT_DATA_SET_TARGETVALUES != m_repeatFlag || SET_TARGETVALUES_MAX_NUM_TARGET >= m_repeatPosition)) {
                        // Later records are split the same way as in setMessage: '#' and ','
                        // become '&' before the split.
                        String messageStr = m_stringConverter.replaceAll(m_KeyAndValString[m_repeatPosition],
                                "#", "&");
                        messageStr = m_stringConverter.replaceAll(messageStr, ",", "&");
                        String[] arrayList;
                        // コマンドパラメータをKEY,VALに分割
                        arrayList = m_stringConverter.splitString(messageStr, "&");
                        // コマンドのパラメータのKEYとVALに分割して設定
                        setKeyAndVal(arrayList);
                        isReturn = true;
                    }
                }
            }
        }
        return isReturn;
    }
    /**
     * Advances the cursor and returns that slot. Once the cursor reaches index 30 it stops moving
     * and keeps returning slot 30, which is null. Call hasNext first, since it may swap in a new
     * record and reset the cursor.
     */
    public KeyAndValContainer next() throws Exception {
        int current = m_currentPosition;
        if (m_currentPosition < m_keyAndVal.length - 1)
            current = ++m_currentPosition;
        return m_keyAndVal[current];
    }

    /**
     * Replaces all slots with the pairs from arrayList. At most 30 pairs are stored, and any
     * extras are dropped.
     */
    private void setKeyAndVal(String[] arrayList) throws Exception {
        int i;
        String[] keyAndValue;
        // コマンドのパラメータをクリアする
        initializeKeyAndVal();
        // コマンドのパラメータのKEYとVALに分割して設定する
        for (i = 0; i < arrayList.length && m_keyAndVal.length - 2 >= i; i++) {
            // The key is the first piece of the '=' split and the value is the second. An item
            // with no '=', such as "flag", gets the empty string as its value rather than null.
            keyAndValue = m_stringConverter.splitString(arrayList[i], "=");
            m_keyAndVal[i] = new KeyAndValContainer();
            m_keyAndVal[i].m_key = keyAndValue[0];
            if (keyAndValue.length < 2) {
                m_keyAndVal[i].m_val = "";
            } else {
                m_keyAndVal[i].m_val = keyAndValue[1];
            }
        }
    }

    private void initializeKeyAndVal() throws Exception {
            // コマンドのパラメータをクリアする
            for (int i = 0; i < m_keyAndVal.length; i++) {
                m_keyAndVal[i] = null;
            }
    }
}
