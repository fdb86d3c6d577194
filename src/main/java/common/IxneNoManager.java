/*
 * Keeps the sensor settings as an array of slots; a slot is in use when its MicroLANID_CH string
 * is not empty. Lookups by data ID or MicroLANID_CH return clones. Changes go through merge(),
 * which copies the current slots and applies each request entry to its matching slot or to the
 * first free one. The result replaces the array, is logged through SystemLogManager and is written
 * back through IxneNoFileOperator. The demand target comes from SystemSettingManager; it moves
 * that sensor to the front of the measurement order and counts it as a demand monitor. Public
 * methods other than the one-argument getMeasurementOrder synchronize on the single instance; that
 * one delegates to a synchronized overload.
 */
package common;

import ixneNo.IxneNoContainer;
import ixneNo.IxneNoFileOperator;
import ixneNo.MicroLANContainer;

import systemSetting.DemandSettingContainer;

/**
 * センサ設定(devicelist.csv)のマネージャ.<br>
 * 設定はスロットの配列で持ち、外へはコピーを渡す。計測順・データIDの検索を受け持つ。
 * 自身は計測スレッドと設定変更のロックとしても使われる。
 */
public class IxneNoManager {

	/** インスタンス(最初のgetInstanceで生成。SystemBehavior初期化後に使うこと) */
	private static IxneNoManager m_instance = null;

	private Trace m_trace = Trace.getInstance();
	/** センサ設定ファイルのオペレータ(最初のファイル操作で生成) */
	private IxneNoFileOperator m_fileOperator = null;
	/** センサ設定 */
	private IxneNoContainer[] m_settings = new IxneNoContainer[0];

	/** センサ設定一覧の絞り込み条件 */
	public interface IxneNoListFilterIF {
		/** @return 一覧に含めるならtrue */
		boolean exec(IxneNoContainer cont);
	}

	private IxneNoManager() {
	}

	/**
	 * The static method is synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized IxneNoManager getInstance() {
		if (m_instance == null) {
			m_instance = new IxneNoManager();
		}
		return m_instance;
	}

	/**
	 * センサ設定ファイルを読み込んで保持する.
	 */
	public synchronized void initialize() {
		// The array read from the file goes through initialize(settings), which clones it.
		initialize(getFileOperator().readFile());
	}

	/**
	 * 与えた設定を保持する(コピー).
	 * @param settings センサ設定
	 */
	public synchronized void initialize(IxneNoContainer[] settings) {
		m_settings = new IxneNoContainer[settings.length];
		for (int i = 0; i < settings.length; i++) {
			// Null entries become empty containers, so every slot holds an object.
			m_settings[i] = (settings[i] == null) ? new IxneNoContainer() : (IxneNoContainer) settings[i].clone();
		}
		m_trace.out(1, getClass().getName(), "センサ設定数 = " + countUsed());
	}

	/**
	 * データIDでセンサ設定を取得する.
	 * @return 設定のコピー(該当なしはnull)
	 */
	public synchronized IxneNoContainer getIxneNo(String dataID) {
		int index = indexOf(dataID);
		return (index < 0) ? null : (IxneNoContainer) m_settings[index].clone();
	}

	/**
	 * MicroLANID_CHでセンサ設定を取得する.
	 * @return 設定のコピー(該当なしはnull)
	 */
	public synchronized IxneNoContainer getIxneNo(MicroLANContainer microLANIDCh) {
		int index = indexOf(microLANIDCh);
		return (index < 0) ? null : (IxneNoContainer) m_settings[index].clone();
	}

	/**
	 * MicroLANID_CHのデータIDを返す.
	 * @return データID(該当なしは"")
	 */
	public synchronized String getDataID(MicroLANContainer microLANIDCh) {
		int index = indexOf(microLANIDCh);
		// Returns the held string itself; "" means no slot matched.
		return (index < 0) ? "" : m_settings[index].m_dataID;
	}

	/**
	 * 全スロットのコピーを返す(未使用スロットは空のコンテナ).
	 */
	public synchronized IxneNoContainer[] getIxneNoList() {
		IxneNoContainer[] list = new IxneNoContainer[m_settings.length];
		for (int i = 0; i < m_settings.length; i++) {
			list[i] = (IxneNoContainer) m_settings[i].clone();
		}
		return list;
	}

	/**
	 * 条件に合う使用中の設定のコピーを返す(詰めた配列).
	 */
	public synchronized IxneNoContainer[] getIxneNoList(IxneNoListFilterIF filter) {
		int count = 0;
		IxneNoContainer[] work = new IxneNoContainer[m_settings.length];
		for (int i = 0; i < m_settings.length; i++) {
			// Unused slots are never passed to the filter. Matches are cloned into work and then
			// copied into an array of exactly count elements.
			if (isUsed(m_settings[i]) && filter.exec(m_settings[i])) {
				work[count++] = (IxneNoContainer) m_settings[i].clone();
			}
		}
		IxneNoContainer[] list = new IxneNoContainer[count];
		System.arraycopy(work, 0, list, 0, count);
		return list;
	}

	/**
	 * 計測順(デマンド監視センサを先頭)を取得する.
	 */
	public int getMeasurementOrder(String[] order) {
		return getMeasurementOrder(order, true);
	}

	/**
	 * 計測順を取得する.<br>
	 * 有効でデータIDのあるセンサを、表示順(m_displayOrder、未指定は後ろ)・設定の並びの順で並べる。
	 * @param order 結果のデータID(残りは"")
	 * @param isDemandFirst デマンド監視対象センサを先頭にするか
	 * @return センサ数
	 */
	public synchronized int getMeasurementOrder(String[] order, boolean isDemandFirst) {
		// Every entry is cleared first, so positions past the returned count are "".
		for (int i = 0; i < order.length; i++) {
			order[i] = "";
		}
		IxneNoContainer[] sorted = new IxneNoContainer[m_settings.length];
		int count = 0;
		for (int i = 0; i < m_settings.length; i++) {
			IxneNoContainer s = m_settings[i];
			// Free slots, invalid sensors and used slots without a data ID are left out of the
			// order.
			if (!isUsed(s) || !s.m_isValid || "".equals(s.m_dataID)) {
				continue;
			}
			// 挿入ソート(同じ表示順は設定の並び順)
			int pos = count;
			// The strict > keeps entries with equal keys in slot order. Example: display orders 2,
			// -1 and 1 in slots 0, 1 and 2 give keys 2, MAX_VALUE and 1, which sort to slot 2,
			// slot 0, slot 1.
			while (pos > 0 && sortKey(sorted[pos - 1]) > sortKey(s)) {
				sorted[pos] = sorted[pos - 1];
				pos--;
			}
			sorted[pos] = s;
			count++;
		}
		if (isDemandFirst) {
			String target = getDemandTargetID();
			for (int i = 0; i < count; i++) {
				if (sorted[i].m_dataID.equals(target)) {
					IxneNoContainer demand = sorted[i];
					// Shifts entries 0 to i-1 one place right and puts the demand sensor at 0,
					// keeping the others in order. Example: [A,B,D,C] with target D becomes
					// [D,A,B,C].
					System.arraycopy(sorted, 0, sorted, 1, i);
					sorted[0] = demand;
					break;
				}
			}
		}
		// If order is shorter than the number of sensors, the trailing sensors are dropped. The
		// return value counts only the IDs actually written.
		int num = Math.min(count, order.length);
		for (int i = 0; i < num; i++) {
			order[i] = sorted[i].m_dataID;
		}
		return num;
	}

	/**
	 * デマンド監視対象のセンサか.
	 */
	public synchronized boolean isDemandMonitor(String dataID) {
		if (dataID == null || "".equals(dataID)) {
			return false;
		}
		int index = indexOf(dataID);
		if (index < 0) {
			return false;
		}
		// A sensor counts as a demand monitor if its own flag is set or if it is the target in the
		// system setting.
		return m_settings[index].m_isDemandMonitor || dataID.equals(getDemandTargetID());
	}

	/**
	 * 変更要求を反映したときに、有効センサ数が上限以内か.
	 */
	public synchronized boolean checkEnableNo(IxneNoContainer[] request) {
		// The request is checked against a merged copy; m_settings is not changed.
		IxneNoContainer[] after = merge(request);
		int valid = 0;
		for (int i = 0; i < after.length; i++) {
			if (isUsed(after[i]) && after[i].m_isValid) {
				valid++;
			}
		}
		return valid <= IxneNoContainer.getMaxValidSensorCount();
	}

	/**
	 * センサ設定を変更する.<br>
	 * 要求の各要素はMicroLANID_CHが一致する設定を置き換える(空の要素は無視)。
	 * 変更をシステムログに残し、ファイルに書き込む。
	 */
	public synchronized void setSensorSettings(IxneNoContainer[] request) {
		// before is a list of clones, so the log compares the old settings with the new ones.
		IxneNoContainer[] before = getIxneNoList();
		// The merge is applied as given; this method does not check the valid-sensor limit itself.
		m_settings = merge(request);
		// データIDの変わったスロットをセンサ設定ログに残す
		SystemLogManager.getInstance().addSystemLog(before, getIxneNoList());
		// writeFile() logs a write failure and does not rethrow it, so the in-memory change stays
		// in place.
		writeFile();
	}

	/**
	 * センサ設定を削除する(スロットを空にする).
	 * @param microLANIDCh 削除するセンサ(チャンネル0ならそのMicroLANIDの全チャンネル)
	 * @return 削除数
	 */
	public synchronized int deleteIxneNo(MicroLANContainer microLANIDCh) {
		int count = 0;
		for (int i = 0; i < m_settings.length; i++) {
			MicroLANContainer id = m_settings[i].m_microLANIDCh;
			// Channel 0 in the argument matches every channel of that MicroLANID. Each matching
			// slot is logged before it is cleared.
			if (isUsed(m_settings[i]) && id.m_microLANID.equals(microLANIDCh.m_microLANID)
					&& (microLANIDCh.m_channel == 0 || id.m_channel == microLANIDCh.m_channel)) {
				SystemLogManager.getInstance().addSystemLog(m_settings[i]);
				m_settings[i].initialize();
				count++;
			}
		}
		// The file is rewritten only when at least one slot was cleared.
		if (count > 0) {
			writeFile();
		}
		return count;
	}

	/**
	 * 2つのセンサの間でデータIDと設定を入れ替える(MicroLANID_CHはそのまま).<br>
	 * 計測データはデータIDに付いているので、引継ぎ元の計測が引継ぎ先に移る。
	 */
	public synchronized void switchDataID(MicroLANContainer source, MicroLANContainer target) {
		int src = indexOf(source);
		int tgt = indexOf(target);
		if (src < 0 || tgt < 0) {
			throw new IllegalArgumentException("該当するMicroLANID_CHのセンサが存在しません。");
		}
		// Clones are taken before any change, because the source slot is overwritten first.
		IxneNoContainer before = (IxneNoContainer) m_settings[src].clone();
		IxneNoContainer srcSetting = (IxneNoContainer) m_settings[src].clone();
		IxneNoContainer tgtSetting = (IxneNoContainer) m_settings[tgt].clone();
		// Each slot takes the other slot's settings and then gets its own MicroLANID_CH back, so
		// only the MicroLANID_CH stays in place.
		m_settings[src].set(tgtSetting);
		m_settings[src].m_microLANIDCh.set(srcSetting.m_microLANIDCh);
		m_settings[tgt].set(srcSetting);
		m_settings[tgt].m_microLANIDCh.set(tgtSetting.m_microLANIDCh);
		// The log pairs the source's old setting with the target's new one, which now carries the
		// source's data ID.
		SystemLogManager.getInstance().addSystemLog(before, (IxneNoContainer) m_settings[tgt].clone());
		writeFile();
	}

	/**
	 * システム設定(デマンド監視対象)をセンサ設定に反映する.
	 */
	public synchronized void syncSystemSetting() {
		String target = getDemandTargetID();
		int index = indexOf(target);
		// Only sets the flag on the target sensor and never clears it on others. The file is
		// written only when the flag actually changes.
		if (index >= 0 && !m_settings[index].m_isDemandMonitor) {
			m_settings[index].m_isDemandMonitor = true;
			writeFile();
		}
	}

	// ---------------------------------------------------------------- private

	private IxneNoFileOperator getFileOperator() {
		// Created on first file access rather than in the constructor.
		if (m_fileOperator == null) {
			m_fileOperator = new IxneNoFileOperator();
		}
		return m_fileOperator;
	}

	private void writeFile() {
		try {
			// Writes clones of every slot, empty ones included.
			getFileOperator().writeFile(getIxneNoList());
		} catch (Exception e) {
			m_trace.out(3, getClass().getName(), e);
			SystemLogManager.getInstance().addErrorLog(getClass().getName(), "writeFile", e);
		}
	}

	/** 要求を反映した設定(コピー)。一致するものが無い要素は空きスロットに足す。 */
	private IxneNoContainer[] merge(IxneNoContainer[] request) {
		IxneNoContainer[] after = getIxneNoList();
		for (int i = 0; request != null && i < request.length; i++) {
			// Request entries without a MicroLANID_CH are skipped.
			if (request[i] == null || "".equals(request[i].m_microLANIDCh.toString())) {
				continue;
			}
			int index = indexIn(after, request[i].m_microLANIDCh);
			if (index < 0) {
				// With no matching slot, the first free slot is used. If there is no free slot
				// either, the entry is dropped.
				index = indexIn(after, null);
			}
			if (index >= 0) {
				after[index].set(request[i]);
				// After set(), the MicroLANID_CH is copied from the request explicitly, so the
				// slot ends up with the request's ID.
				after[index].m_microLANIDCh.set(request[i].m_microLANIDCh);
			}
		}
		return after;
	}

	private String getDemandTargetID() {
		try {
			DemandSettingContainer demand = SystemSettingManager.getInstance().getDemandSetting();
			return (demand == null || demand.m_dataID == null) ? "" : demand.m_dataID;
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static boolean isUsed(IxneNoContainer s) {
		return s != null && !"".equals(s.m_microLANIDCh.toString());
	}

	private static int sortKey(IxneNoContainer s) {
		// A negative display order gets the largest key, so it sorts last.
		return (s.m_displayOrder < 0) ? Integer.MAX_VALUE : s.m_displayOrder;
	}

	private int countUsed() {
		int count = 0;
		for (int i = 0; i < m_settings.length; i++) {
			if (isUsed(m_settings[i])) {
				count++;
			}
		}
		return count;
	}

	private int indexOf(String dataID) {
		// A null or empty ID never matches, so slots without a data ID cannot be found through
		// this lookup.
		if (dataID == null || "".equals(dataID)) {
			return -1;
		}
		for (int i = 0; i < m_settings.length; i++) {
			if (isUsed(m_settings[i]) && dataID.equals(m_settings[i].m_dataID)) {
				return i;
			}
		}
		return -1;
	}

	private int indexOf(MicroLANContainer microLANIDCh) {
		return indexIn(m_settings, microLANIDCh);
	}

	/** MicroLANID_CHの一致するスロット。nullなら最初の空きスロット。 */
	private static int indexIn(IxneNoContainer[] list, MicroLANContainer microLANIDCh) {
		// Passing null searches for the first free slot. A non-null ID whose string is empty never
		// matches a used slot.
		for (int i = 0; i < list.length; i++) {
			if (microLANIDCh == null) {
				if (!isUsed(list[i])) {
					return i;
				}
			} else if (isUsed(list[i]) && !"".equals(microLANIDCh.toString())
					&& list[i].m_microLANIDCh.equals(microLANIDCh)) {
				return i;
			}
		}
		return -1;
	}
}
