/*
 * Saves and loads the target-value table as a CSV file in the setting directory. Each column after
 * the first holds one TargetValueContainer entry. Each row is keyed by its first field: a GROUP
 * row, an ICON row, a TOTAL row, then one row per Timekey slot. writeFile builds the rows in a
 * file in the temporary directory and only then renames it over the setting file. readFile parses
 * the setting file into a new TargetValuesSettingContainer and returns null when the file is
 * missing or an exception escapes the parse. Both methods share one CSVFileOperator and close it
 * in a finally block.
 */
package systemSetting;

import common.CSVFileOperator;
import common.SystemBehavior;
import common.SystemLogManager;
import common.Trace;
import common.UtilityFacade;

import java.io.File;

public class TargetValuesSettingFileOperator {

    /**
     * CSVファイルパラメーター数
     */
    private static final int CSV_PARAMETER_LENGTH = 33;

    /**
     * CSVファイル行数
     */
    private static final int CSV_RAW_LENGTH = 50;

    /**
     * ファイル名
     */
    private static final String TARGETVALUESSETTING_FILENAME = "targetvalues.csv";

    /**
     * 一時データコンテナ
     */
    private TargetValuesSettingContainer m_tempSettingContainer;


    /**
     * グループキーワード
     */
    private static final String GROUP_KEY = "GROUP";

    /**
     * アイコンキーワード
     */
    private static final String ICON_KEY = "ICON";

    /**
     * 時間キーワード
     */
    private static final String TIME_KEY = "D";

    /**
     * 合計キーワード
     */
    private static final String TOTAL_KEY = "TOTAL";

    public File m_file;

    /**
     * ファイルパス
     */
    public String m_filepath = "";

    /**
     * システムビヘイビア
     */
    private SystemBehavior m_systemBehavior = SystemBehavior.getInstance();

    /**
     * システムログマネージャ
     */
    private SystemLogManager m_systemLogManager = SystemLogManager.getInstance();

    /**
     * CSVファイルオペレーター
     */
    private CSVFileOperator m_csvFileOperator = new CSVFileOperator();

    /**
     * トレース
     */
    private Trace m_trace = Trace.getInstance();

    /**
     * Setting directory taken from SystemBehavior in the constructor; writeFile renames its
     * finished output into it.
     */
    private String m_directory = "";

    /**
     * CSV解析用テンポラリ配列
     */
    private String[] m_strData = new String[CSV_PARAMETER_LENGTH];

    /**
     * コンストラクタ
     */
    public TargetValuesSettingFileOperator() {
        m_csvFileOperator.setLineSeparator("\r\n");
        m_directory = m_systemBehavior.getDirectory(SystemBehavior.SETTING_FILE_DIRECTORY);
        m_filepath = m_directory + TARGETVALUESSETTING_FILENAME;


        m_file = new File(m_filepath);
    }

    /**
     * ターゲット値設定をファイルに書き込む
     *
     * @param targetcontainer TargetValuesSettingContainerのコンテナ
     * @return 成功状態を示すフラグ
     */
    public boolean writeFile(TargetValuesSettingContainer targetcontainer) {
        // Writing goes first to a file of the same name in the temporary directory, so the setting
        // file is replaced only once a complete file exists.
        File tmpFile = new File(m_systemBehavior.getDirectory(SystemBehavior.TMP_FILE_DIRECTORY) + TARGETVALUESSETTING_FILENAME);

        boolean isRead = false;
        try {
            UtilityFacade.createDirectory(tmpFile.getParent());

            m_csvFileOperator.open(tmpFile.getPath(), isRead);

            // Each row starts with its key, then appends a comma and a value for each entry. An
            // entry whose group is INVALID_NO gets an empty cell in every row, so groups 2 and -1
            // in the first two entries give a row starting "GROUP,2,,".
            StringBuffer sb = new StringBuffer(GROUP_KEY);
            for (int i = 0; i < targetcontainer.m_targetValues.length; i++) {
                sb.append(",");
                if (targetcontainer.m_targetValues[i].m_groupNo != TargetValueContainer.INVALID_NO) {
                    sb.append(targetcontainer.m_targetValues[i].m_groupNo);
                }
            }
            m_csvFileOperator.addLine(sb.toString());

            sb = new StringBuffer(ICON_KEY);
            for (int i = 0; i < targetcontainer.m_targetValues.length; i++) {
                sb.append(",");
                if (targetcontainer.m_targetValues[i].m_iconNo != TargetValueContainer.INVALID_NO &&
                        targetcontainer.m_targetValues[i].m_groupNo != TargetValueContainer.INVALID_NO) {
                    sb.append(targetcontainer.m_targetValues[i].m_iconNo);
                }
            }
            m_csvFileOperator.addLine(sb.toString());

            sb = new StringBuffer(TOTAL_KEY);
            for (int i = 0; i < targetcontainer.m_targetValues.length; i++) {
                sb.append(",");
                // Both sides of the group comparison are -1, so comparing the int group against
                // INVALID_VALUE gives the same result as comparing it against INVALID_NO.
                if (targetcontainer.m_targetValues[i].m_targetTotal != TargetValueContainer.INVALID_VALUE &&
                        targetcontainer.m_targetValues[i].m_groupNo != TargetValueContainer.INVALID_VALUE) {
                    sb.append(targetcontainer.m_targetValues[i].m_targetTotal);
                }
            }
            m_csvFileOperator.addLine(sb.toString());

            for (int d = 0; d < TargetValueContainer.Timekey.length; d++) {
                sb = new StringBuffer(TargetValueContainer.Timekey[d]);
                for (int i = 0; i < targetcontainer.m_targetValues.length; i++) {
                    sb.append(",");
                    if (targetcontainer.m_targetValues[i].m_targetvalue[d] != TargetValueContainer.INVALID_VALUE &&
                            targetcontainer.m_targetValues[i].m_groupNo != TargetValueContainer.INVALID_NO) {
                        // Values are appended with Java's double formatting, so the default 500 is
                        // written as 500.0; readFile parses them back with Double.valueOf.
                        sb.append(targetcontainer.m_targetValues[i].m_targetvalue[d]);
                    }
                }
                m_csvFileOperator.addLine(sb.toString());
            }
        } catch (Exception e) {
            m_systemLogManager.addErrorLog(this.getClass().getName(), "writeFile", e);
            m_trace.out(3, this.getClass().getName() + "/writeFile", e.getMessage());
            return false;
        } finally {
            // The finally closes the output even after an exception, and on success the rename
            // below runs only after this close.
            m_csvFileOperator.close();
        }

        File target = new File(m_directory + TARGETVALUESSETTING_FILENAME);
        UtilityFacade.createDirectory(target.getParent());
        // File.renameTo is platform dependent and can fail when the destination exists. Off the
        // target machine the old setting file is deleted and the rename retried once, while on the
        // target machine a first failure is final and the temporary file is left in place.
        boolean isRenamed = tmpFile.renameTo(target);
        if (!isRenamed) {
            if (!m_systemBehavior.isTargetMachine()) {
                target.delete();
                isRenamed = tmpFile.renameTo(target);
            }
            if (!isRenamed) {
                m_systemLogManager.addErrorLog(this.getClass().getName(),
                        "writeFile", new Exception("リネームに失敗"));
                m_trace.out(3,
                        this.getClass().getName(), "リネームに失敗");
                return false;
            }
        }
        return true;
    }

    /**
     * ファイルの中身を読む
     *
     * @return TargetValuesSettingContainerのコンテナ
     */
    public TargetValuesSettingContainer readFile() {
        boolean isRead = true;
        int timeindex = -1;
        try {
            // A missing setting file is traced at level 2 and gives null, the same result as a
            // failed parse.
            if (!m_file.exists()) {
                m_trace.out(2,
                        this.getClass().getName() + "/loadFile",
                        "要素別目標値設定ファイルが存在しません。");
                return null;
            }
            m_csvFileOperator.open(m_filepath, isRead);
            // A new container is built for each read, so every entry starts from
            // TargetValueContainer defaults and a container returned by an earlier call is not
            // changed.
            m_tempSettingContainer = new TargetValuesSettingContainer();
            int rawcount = 0;

            while (rawcount < 55 && m_csvFileOperator.hasNext()) {
                // Slots are cleared before each line so nothing from the previous line remains;
                // any slot still null after readLine makes the equals calls below throw, ending
                // the read with null.
                for (int j = 0; j < m_strData.length; j++) {
                    m_strData[j] = null;
                }
                if (m_csvFileOperator.readLine(m_strData) != 0) {
                    if (m_strData[0].equals(GROUP_KEY)) {
                        // Column j fills entry j - 1; an empty or non-numeric cell becomes
                        // INVALID_NO instead of failing the read.
                        for (int j = 1; j < m_strData.length; j++) {
                            if (m_strData[j].equals("")) {
                                m_tempSettingContainer.m_targetValues[j - 1].m_groupNo = TargetValueContainer.INVALID_NO;
                            } else {
                                try {
                                    m_tempSettingContainer.m_targetValues[j - 1].m_groupNo = Integer.valueOf(m_strData[j]).intValue();
                                } catch (RuntimeException e) {
                                    m_tempSettingContainer.m_targetValues[j - 1].m_groupNo = TargetValueContainer.INVALID_NO;
                                }
                            }
                        }
                    } else if (m_strData[0].equals(ICON_KEY)) {
                        for (int j = 1; j < m_strData.length; j++) {
                            if (m_strData[j].equals("")) {
                                m_tempSettingContainer.m_targetValues[j - 1].m_iconNo = TargetValueContainer.INVALID_NO;
                            } else {
                                try {
                                    m_tempSettingContainer.m_targetValues[j - 1].m_iconNo = Integer.valueOf(m_strData[j]).intValue();
                                } catch (RuntimeException e) {
                                    m_tempSettingContainer.m_targetValues[j - 1].m_iconNo = TargetValueContainer.INVALID_NO;
                                }
                            }
                        }
                    } else if (m_strData[0].equals(TOTAL_KEY)) {
                        for (int j = 1; j < m_strData.length; j++) {
                            if (m_strData[j].equals("")) {
                                m_tempSettingContainer.m_targetValues[j - 1].m_targetTotal = TargetValueContainer.INVALID_VALUE;
                            } else {
                                try {
                                    m_tempSettingContainer.m_targetValues[j - 1].m_targetTotal = Double.valueOf(m_strData[j]).doubleValue();
                                } catch (RuntimeException e) {
                                    m_tempSettingContainer.m_targetValues[j - 1].m_targetTotal = TargetValueContainer.INVALID_VALUE;
                                }
                            }
                        }

                    } else if (m_strData[0].startsWith(TIME_KEY)) {
                        // The row key is matched against Timekey; a key starting with D but not in
                        // the list, such as ALLROUND_KEY, leaves timeindex at -1 and the row is
                        // skipped, while "D0130" gives timeindex 3.
                        timeindex = -1;
                        for (int j = 0; j < TargetValueContainer.Timekey.length; j++) {
                            if (m_strData[0].equals(TargetValueContainer.Timekey[j])) {
                                timeindex = j;
                                break;
                            }
                        }
                        if (timeindex > -1) {
                            for (int j = 1; j < m_strData.length; j++) {
                                // Time rows depend on the GROUP row having been read earlier in
                                // the file: an entry whose group is still -1 gets INVALID_VALUE
                                // whatever the cell holds, and an empty cell under a valid group
                                // becomes DEFAULT_VALUE.
                                if (m_tempSettingContainer.m_targetValues[j - 1].m_groupNo == -1) {
                                    m_tempSettingContainer.m_targetValues[j - 1].m_targetvalue[timeindex] = TargetValueContainer.INVALID_VALUE;
                                } else {
                                    if (m_strData[j].equals("")) {
                                        m_tempSettingContainer.m_targetValues[j - 1].m_targetvalue[timeindex] = TargetValueContainer.DEFAULT_VALUE;
                                    } else {
                                        // Unlike the GROUP, ICON and TOTAL rows, a non-numeric
                                        // time value is not caught here; the exception reaches the
                                        // outer catch and the whole read returns null.
                                        m_tempSettingContainer.m_targetValues[j - 1].m_targetvalue[timeindex] = Double.valueOf(m_strData[j]).doubleValue();
                                    }
                                }
                            }
                        }
                    }
                }
            }


        } catch (Exception e) {
            m_trace.out(2, this.getClass().getName(), e.getMessage());
            return null;
        } finally {
            m_csvFileOperator.close();
        }

        // Returns the same object held in m_tempSettingContainer, so the caller shares it with
        // this operator until the next readFile replaces the field.
        return m_tempSettingContainer;
    }
}
