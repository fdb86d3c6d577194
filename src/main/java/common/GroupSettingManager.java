/*
 * Holds the group setting slots in memory and loads them lazily through GroupSettingFileOperator
 * on first use. Callers get clones, so they cannot change the held entries. Every public accessor
 * synchronizes on the single instance. Every change writes the whole slot array back through the
 * same file operator. A deleted group is reset in place with initialize(), so the array length
 * never changes.
 */
package common;

import systemSetting.GroupSettingContainer;
import systemSetting.GroupSettingFileOperator;

/**
 * <p>Title: GroupSettingManager</p>
 * <p>Description: グループ設定の管理クラス（grouplist.csv は GroupSettingFileOperator が読み書きする）</p>
 * 設定は最初に使われたとき（または initialize() で）ファイルから読む。
 * ファイルの場所は SystemBehavior の設定で決まるため、クラスロード時には読まない。
 */
public class GroupSettingManager {

    /**
     * Created eagerly, but the constructor reads nothing; the file is read only by initialize() or
     * on first access.
     */
    private static GroupSettingManager m_instance = new GroupSettingManager();

    /** グループ設定（スロット順、未使用スロットは m_ID = -1） */
    private GroupSettingContainer[] m_groupSetting;
    private GroupSettingFileOperator m_groupSettingFileOperator;

    private Trace m_trace = Trace.getInstance();

    /**
     * コンストラクタ
     */
    private GroupSettingManager() {
    }

    /**
     * インスタンス取得
     * @return GroupSettingManager
     */
    public static GroupSettingManager getInstance() {
        return m_instance;
    }

    /**
     * 初期化（グループ設定ファイルを読み込む）
     */
    public synchronized void initialize() {
        m_groupSettingFileOperator = new GroupSettingFileOperator();
        // The array returned by readFile replaces the held settings and must not be null, because
        // its length is traced on the next line.
        m_groupSetting = m_groupSettingFileOperator.readFile();
        m_trace.out(1, getClass().getName(), "グループ設定読み込み 件数=" + m_groupSetting.length);
    }

    /** 未読み込みなら読み込む */
    private void load() {
        // load() is only called from synchronized methods, so the null check and the read both
        // happen under the instance lock.
        if (m_groupSetting == null) {
            initialize();
        }
    }

    /**
     * 全スロットのグループ設定の複製を返す。
     * @return グループ設定（要素数 = 最大グループ数）
     */
    public synchronized GroupSettingContainer[] getGroupSettingList() {
        load();
        GroupSettingContainer[] ret = new GroupSettingContainer[m_groupSetting.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (GroupSettingContainer) m_groupSetting[i].clone();
        }
        return ret;
    }

    /**
     * 指定グループ番号の設定の複製を返す。
     * @param groupID グループ番号
     * @return グループ設定、該当なしは null
     */
    public synchronized GroupSettingContainer getGroupSetting(int groupID) {
        load();
        for (int i = 0; i < m_groupSetting.length; i++) {
            // Checking for INVALID_GROUP_ID keeps a lookup for that id from matching empty slots.
            if (m_groupSetting[i].m_ID != GroupSettingContainer.INVALID_GROUP_ID
                    && m_groupSetting[i].m_ID == groupID) {
                return (GroupSettingContainer) m_groupSetting[i].clone();
            }
        }
        return null;
    }

    /**
     * グループ設定を置き換えてファイルに保存する。
     * @param setting グループ設定（スロット順。短い配列は先頭スロットだけを置き換える）
     */
    public synchronized void setGroupSetting(GroupSettingContainer[] setting) {
        load();
        // Only the overlapping part of the two arrays is applied. Null request entries leave their
        // slot unchanged, and extra request entries are ignored.
        for (int i = 0; i < m_groupSetting.length && i < setting.length; i++) {
            if (setting[i] != null) {
                // set() copies the values into the held object, so the caller's array is not kept.
                m_groupSetting[i].set(setting[i]);
            }
        }
        m_groupSettingFileOperator.writeFile(m_groupSetting);
    }

    /**
     * 指定グループ番号のグループを削除してファイルに保存する。
     * @param groupID グループ番号
     * @throws RuntimeException 該当グループなし
     */
    public synchronized void deleteGroup(int groupID) {
        load();
        boolean found = false;
        for (int i = 0; i < m_groupSetting.length; i++) {
            if (m_groupSetting[i].m_ID != GroupSettingContainer.INVALID_GROUP_ID
                    && m_groupSetting[i].m_ID == groupID) {
                // Every slot with a matching id is cleared, not just the first one.
                m_groupSetting[i].initialize();
                found = true;
            }
        }
        if (!found) {
            throw new RuntimeException("該当グループが存在しません。 group=" + groupID);
        }
        m_groupSettingFileOperator.writeFile(m_groupSetting);
    }
}
