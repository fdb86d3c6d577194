/*
 * Keeps a saved copy of the driver startup settings and pushes it to the driver's live file. On
 * first use, writeFileStartIni seeds the saved copy from the live file, then writes each key into
 * the copy, so edits never touch the live file directly. copyFromOrgFile later copies the saved
 * file over the live one, but only when the saved file and the target's directory both exist. Both
 * paths are fixed in the constructor from SystemBehavior.
 */
package systemSetting;

import common.INIFileOperator;
import common.SystemBehavior;
import common.Trace;
import common.UtilityFacade;

import java.io.File;
import java.util.List;

/**
 * 起動設定(start.ini)の操作。
 * 設定ディレクトリに保存した控え(start.ini)へ書き込み、起動時と変更時にその控えを
 * ドライバの起動設定 SystemBehavior.DRIVER_SETTING_FILE_NAME へ写す。
 * 写し先のディレクトリが無い機器(開発機など)では写さない。
 */
public class StartIniFileOperator {

    /** セクション名を持たない項目の書き先(SystemBehavior が読むセクション) */
    private static final String DEFAULT_SECTION = "DRIVER";

    private static final String FILE_NAME = "start.ini";

    private Trace m_trace = Trace.getInstance();

    /** 保存した控え */
    String m_orgFile;

    /** ドライバの起動設定 */
    String m_startIniFile;

    public StartIniFileOperator() {
        // The directory text is joined to the file name directly, so it must already end with a
        // path separator.
        m_orgFile = SystemBehavior.getInstance().getDirectory(SystemBehavior.SETTING_FILE_DIRECTORY) + FILE_NAME;
        m_startIniFile = SystemBehavior.DRIVER_SETTING_FILE_NAME;
    }

    /**
     * 項目を控えに書き込む。控えが無ければ現在の起動設定から作る。
     * @param properties 項目(セクション名が空なら DRIVER)
     */
    public void writeFileStartIni(List<INIFileOperator.IniProperty> properties) {
        // Seeding happens only when the saved copy is missing and the live file exists. In every
        // other case keys are written to whatever the saved copy path holds.
        if (!new File(m_orgFile).exists() && new File(m_startIniFile).isFile()) {
            // The result of copyFile is not checked here.
            UtilityFacade.copyFile(m_startIniFile, m_orgFile);
        }
        INIFileOperator operator = new INIFileOperator();
        // A null list writes nothing, though the seeding step above may still have run.
        for (int i = 0; properties != null && i < properties.size(); i++) {
            INIFileOperator.IniProperty property = properties.get(i);
            // A null or empty section name falls back to DRIVER, so key X with section "" is
            // written under [DRIVER].
            String section = (property.m_section == null || property.m_section.length() == 0)
                    ? DEFAULT_SECTION : property.m_section;
            operator.setProperty(m_orgFile, section, property.m_key, property.m_val);
            m_trace.out(1, getClass().getName() + "/writeFileStartIni",
                    "[" + section + "]" + property.m_key + "=" + property.m_val);
        }
    }

    /**
     * 控えを起動設定へ写す。控えか写し先のディレクトリが無ければ何もしない。
     */
    public void copyFromOrgFile() {
        File org = new File(m_orgFile);
        if (!org.isFile()) {
            m_trace.out(1, getClass().getName() + "/copyFromOrgFile", "no " + m_orgFile);
            return;
        }
        File target = new File(m_startIniFile);
        // getAbsoluteFile resolves a bare file name against the working directory, so a parent
        // directory can still be found.
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir == null || !dir.isDirectory()) {
            m_trace.out(2, getClass().getName() + "/copyFromOrgFile", "no directory for " + m_startIniFile);
            return;
        }
        // The outcome is only traced, and the caller gets no result.
        if (UtilityFacade.copyFile(m_orgFile, m_startIniFile)) {
            m_trace.out(1, getClass().getName() + "/copyFromOrgFile", m_orgFile + " -> " + m_startIniFile);
        } else {
            m_trace.out(3, getClass().getName() + "/copyFromOrgFile", "copy failed " + m_orgFile + " -> " + m_startIniFile);
        }
    }
}
