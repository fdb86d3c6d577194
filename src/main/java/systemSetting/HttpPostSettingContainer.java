/*
 * Holds the HTTP POST upload settings. These are one destination address and one receiving-unit
 * address per server slot, on/off flags for the allnow, demand, status and SEG posts, and the hour
 * and minute for the status post. initialize fills every field from the class defaults, and set
 * and clone copy every field from another instance. isValid checks one server slot plus the demand
 * and allnow flags, and reports the first failure through Trace at level 2. The address arrays are
 * sized by NUM_OF_SERVER, so a usable serverID lies in 0 to NUM_OF_SERVER - 1.
 */
package systemSetting;

import common.Trace;

public class HttpPostSettingContainer implements Cloneable {
    // static data members
    public static final int OFF = 0;
    public static final int ON = 1;
    public static final String DEFAULT_IP = "";
    public static final int DEFAULT_POST_DEMAND = 0;
    public static final int DEFAULT_POST_ALLNOW = 0;
    public static final int DEFAULT_POST_STATUS = 0;
    public static final int DEFAULT_POST_SEG = 0;
    /**
     * Unlike the constants above, the hour, minute and second defaults are not final, so a value
     * assigned to them at run time is picked up by every later initialize call.
     */
    public static int DEFAULT_POST_HOUR = 17;
    public static int DEFAULT_POST_MINUTE = 40;
    public static int DEFAULT_POST_SECOND = 45;
    public static final int NUM_OF_SERVER = 1;


    /**
     * HTTP POST Address
     */
    public String m_HTTPAddress[] = new String[NUM_OF_SERVER];
    /**
     * SEG5000 Receiving unit Address
     */
    public String m_SegAddress[] = new String[NUM_OF_SERVER];

    /**
     * Post-allnow
     */
    public int m_postallnow;
    /**
     * Post-demand
     */
    public int m_postdemand;
    /**
     * Post-status
     */
    public int m_poststatus;

    /**
     * SEG uploader
     */
    public int m_postSeg;

    /**
     * Post-status hour
     */

    public int m_poststatus_hour;

    /**
     * Post-status minute
     */

    public int m_poststatus_min;

    /**
     * trace
     */

    private Trace m_trace = Trace.getInstance();


    /**
     * Constructor
     */
    public HttpPostSettingContainer() {
        initialize();
    }


    /**
     * 初期化
     */
    public void initialize() {
        // Both address arrays are filled with DEFAULT_IP, the value isServerValid treats as no
        // server configured.
        for (int i = 0; i < NUM_OF_SERVER; i++) {
            m_HTTPAddress[i] = DEFAULT_IP;
        }
        for (int i = 0; i < NUM_OF_SERVER; i++) {
            m_SegAddress[i] = DEFAULT_IP;
        }

        m_postallnow = DEFAULT_POST_ALLNOW;
        m_postdemand = DEFAULT_POST_DEMAND;
        m_poststatus = DEFAULT_POST_STATUS;
        m_poststatus_hour = DEFAULT_POST_HOUR;
        m_poststatus_min = DEFAULT_POST_MINUTE;
        m_postSeg = DEFAULT_POST_SEG;
    }


    /**
     * セット
     * @param container HTTPPOST設定データコンテナ
     */
    public void set(HttpPostSettingContainer container) {
        // Copies element by element into this object's own arrays instead of taking the source's
        // arrays, so later edits to the source's slots do not show through here; a null container
        // throws NullPointerException.
        for (int i = 0; i < NUM_OF_SERVER; i++) {
            m_HTTPAddress[i] = container.m_HTTPAddress[i];
        }
        for (int i = 0; i < NUM_OF_SERVER; i++) {
            m_SegAddress[i] = container.m_SegAddress[i];
        }


        m_postallnow = container.m_postallnow;
        m_postdemand = container.m_postdemand;
        m_poststatus = container.m_poststatus;
        m_poststatus_hour = container.m_poststatus_hour;
        m_poststatus_min = container.m_poststatus_min;
        m_postSeg = container.m_postSeg;
    }


    /**
     * 設定されている値が有効かを返す
     * @return 有効性を表すフラグ
     */
    public boolean isServerValid( int serverID ) {
        // A serverID outside 0 to NUM_OF_SERVER - 1 throws ArrayIndexOutOfBoundsException, and a
        // null stored address throws NullPointerException, since equals is called on the stored
        // element.
        if (m_HTTPAddress[serverID].equals(DEFAULT_IP)) {
            m_trace.out(2, getClass().getName() + "[isValid]", "HTTP Server address is invalid > " + m_HTTPAddress[serverID]);
            return false;
        }
        return true;
    }
    public boolean isValid(int serverID) {
        if (!isServerValid(serverID)) {
            return false;
        }

        // Each flag must lie in 0 to ON; for example m_postdemand = 2 fails here, and m_postallnow
        // is then not checked at all.
        if (DEFAULT_POST_DEMAND > m_postdemand || m_postdemand > ON) {
            m_trace.out(2, getClass().getName() + "[isValid]", "Post demand is invalid > " + m_postdemand);
            return false;
        }

        if (DEFAULT_POST_ALLNOW > m_postallnow || m_postallnow > ON) {
            m_trace.out(2, getClass().getName() + "[isValid]", "Post allnow is invalid > " + m_postallnow);
            return false;
        }

        return true;

    }


    /**
     * クローン作成
     * @return HttpPostSettingContainerのクローンを返す
     */
    public Object clone() {
        try {
            // Builds a fresh instance instead of using Object.clone, so the copy gets its own
            // address arrays; the strings inside are shared, which is harmless because String is
            // immutable.
            HttpPostSettingContainer myContainer = new HttpPostSettingContainer();
            for (int i = 0; i < NUM_OF_SERVER; i++) {
                myContainer.m_HTTPAddress[i] = m_HTTPAddress[i];
            }
            for (int i = 0; i < NUM_OF_SERVER; i++) {
                myContainer.m_SegAddress[i] = m_SegAddress[i];
            }

            myContainer.m_postdemand = m_postdemand;
            myContainer.m_postallnow = m_postallnow;
            myContainer.m_poststatus = m_poststatus;
            myContainer.m_poststatus_hour = m_poststatus_hour;
            myContainer.m_poststatus_min = m_poststatus_min;
            myContainer.m_postSeg = m_postSeg;
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }

}
