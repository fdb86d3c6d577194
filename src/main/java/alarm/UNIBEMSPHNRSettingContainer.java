/*
 * Holds one UNIBEMSPHNR server's settings as public fields: address, port, ON and OFF patterns of
 * PATTERN_LEN entries, default and current hold-lamp states, and a mode. initialize restores the
 * defaults, set overwrites this object from another one, and clone makes a copy that shares no
 * arrays.
 */
package alarm;

import common.UNIBEMSPHNRControlManager;

/**
 * <p>Title: UNIBEMSPHNRSettingContainer</p>
 *
 * <p>Description: UNIBEMSPHNRシステムのセッティングメッセージ</p>
 */

public class UNIBEMSPHNRSettingContainer implements Cloneable
{
    /**
     * Length of both pattern arrays; the source arrays read by initialize and set must have at
     * least this many entries.
     */
    public static final int  PATTERN_LEN = 8;

    public String       m_IPAddress;        // Server IPAddress
    public int          m_port;             // Server Port
    public int []       m_patternON = new int[PATTERN_LEN]; // ON pattern
    public int []       m_patternOFF = new int[PATTERN_LEN]; // OFF pattern
    public int          m_defaultState;     // default保留灯点灯設定
    public int          m_currentState;     // 現在の保留灯状況
    public int          m_mode;             // Server Mode

    /**
     * UNIBEMSPHNRSettingContainer
     */
    public UNIBEMSPHNRSettingContainer()
    {
        initialize();
    }

    /**
     * initialize data.
     */
    public void initialize()
    {
        m_IPAddress = "";
        m_port = 10000;
        // Both patterns start as copies of the manager's invalid-setting pattern, so later edits
        // to these fields leave that shared array unchanged.
        System.arraycopy(UNIBEMSPHNRControlManager.UNIBEMS_PHNR_INVALID_SETTING, 0, m_patternON, 0, m_patternON.length);
        System.arraycopy(UNIBEMSPHNRControlManager.UNIBEMS_PHNR_INVALID_SETTING, 0, m_patternOFF, 0, m_patternOFF.length);
        m_defaultState = 0;
        m_currentState = 0;
        m_mode = 2;
    }

    /**
     * set object values
     * <p>
     * @param    master UNIBEMSPHNRSettingContainer class.
     */
    public void set(UNIBEMSPHNRSettingContainer master)
    {
        m_IPAddress = master.m_IPAddress;
        m_port = master.m_port;
        // Copies into the existing arrays instead of replacing them, so code holding these array
        // references sees the new values.
        System.arraycopy(master.m_patternON, 0, m_patternON, 0, m_patternON.length);
        System.arraycopy(master.m_patternOFF, 0, m_patternOFF, 0, m_patternOFF.length);
        m_defaultState = master.m_defaultState;
        m_currentState = master.m_currentState;
        m_mode = master.m_mode;
    }

    /**
     * clone class data.
     * <p>
     * @return Object
     */
    public Object clone()
    {
        try
        {
            // super.clone copies the fields shallowly; the two arrays are then replaced with fresh
            // copies so that the clone and the original share no pattern data.
            UNIBEMSPHNRSettingContainer copy = (UNIBEMSPHNRSettingContainer)super.clone();
            copy.m_patternON = new int[this.m_patternON.length];
            System.arraycopy(this.m_patternON, 0, copy.m_patternON, 0, this.m_patternON.length);
            copy.m_patternOFF = new int[this.m_patternOFF.length];
            System.arraycopy(this.m_patternOFF, 0, copy.m_patternOFF, 0, this.m_patternOFF.length);
            return copy;
        }
        catch (Exception e)
        {
            // The class implements Cloneable, so super.clone is not expected to throw; any
            // exception is rethrown as InternalError.
            throw new InternalError(e.getMessage());
        }
    }
}
