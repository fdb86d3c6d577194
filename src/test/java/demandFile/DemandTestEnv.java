/*
 * Prepares process-wide settings for the demand tests. setUp reflects into SystemBehavior,
 * rewrites its directory and log-file arrays in place so they point under one temp root made once
 * per JVM, and writes fixed integer settings. sensors loads three sensor definitions into
 * IxneNoManager and passes the resulting measurement order to MeasurementDataManager. context and
 * drain give a test a thread context whose queue starts empty. Repeated setUp calls reuse the same
 * root and apply every setting again.
 */
package demandFile;

import common.IxneNoManager;
import common.MeasurementDataManager;
import common.MessageContainer;
import common.SystemBehavior;
import common.ThreadContext;
import common.ThreadContextManager;

import ixneNo.IxneNoContainer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Test set-up for the demand side: points every SystemBehavior directory and log file at one
 * temp directory of this JVM and fills the settings these tests read, without ecoweb.ini.
 * Must run before DemandDataManager, DailyDataManager or SystemLogManager are first touched.
 */
public final class DemandTestEnv {

	/**
	 * Shared temp root. It is null until the first setUp, then kept for the rest of the JVM, so
	 * every caller gets the same paths.
	 */
	private static File s_dir;

	private DemandTestEnv() {
	}

	/**
	 * Synchronized so that two first calls at the same time create only one directory.
	 */
	public static synchronized File setUp() throws Exception {
		if (s_dir == null) {
			s_dir = Files.createTempDirectory("dem").toFile();
			final File dir = s_dir;
			// The hook gets a local copy of the path and removes the whole tree when the JVM
			// exits, not after each test class.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(dir)));
		}
		SystemBehavior sb = SystemBehavior.getInstance();
		// The array elements are overwritten in place, so SystemBehavior keeps its own array
		// object and getDirectory returns the new paths. Each entry ends in "/" because callers
		// append file names directly, as worstFile does with getDirectory(7).
		String[] dirs = (String[]) get(sb, "m_directoryList");
		for (int i = 0; i < dirs.length; i++) {
			dirs[i] = new File(s_dir, "d" + i).getPath() + "/";
		}
		// Entries 3 and 7 share one "demand" folder, so a file written through either index is
		// found through the other; the worst-demand file read via getDirectory(7) lands in
		// <root>/demand/.
		dirs[3] = new File(s_dir, "demand").getPath() + "/";
		dirs[7] = dirs[3];
		String[] logs = (String[]) get(sb, "m_logFileList");
		for (int i = 0; i < logs.length; i++) {
			// Gives one file per list entry (log0.html, log1.html, and so on) under <root>/log;
			// that folder is created below, after the paths are set.
			logs[i] = new File(s_dir, "log/log" + i + ".html").getPath();
		}
		for (int i = 0; i < dirs.length; i++) {
			new File(dirs[i]).mkdirs();
		}
		new File(s_dir, "log").mkdirs();
		// Each setInt overwrites a private int field found by its exact name; a renamed field
		// makes getDeclaredField throw NoSuchFieldException and setUp fail.
		setInt(sb, "m_maxOutputPeakDemandDataCount", 5);
		setInt(sb, "m_roundOffScale", 2);
		setInt(sb, "m_dmdDyRptRoundOffScale", 1);
		setInt(sb, "m_maskTime", 5);
		setInt(sb, "m_consecutiveErrorLimit", 3);
		setInt(sb, "m_demandGradientLv1", 5);
		setInt(sb, "m_demandGradientLv2", 3);
		setInt(sb, "m_changeDemandGradient", 21);
		setInt(sb, "m_runningMode", 1);
		setInt(sb, "m_maxValidSensorCount", 8);
		setInt(sb, "m_maxSensorCount", 8);
		return s_dir;
	}

	/**
	 * Sensor settings: D1 PI kWh (demand target), D2 PI kWh, A1 AI; the measured-value list
	 * follows them.
	 */
	public static void sensors() {
		// Three sensors, and only D1 is flagged as the demand monitor. Types and display orders 1
		// to 3 pass through sensor() unchanged.
		IxneNoContainer[] list = new IxneNoContainer[] {
				sensor("D1", 1, "00000012F0_1", "kWh", true, 1),
				sensor("D2", 1, "00000012F0_2", "kWh", false, 2),
				sensor("A1", 2, "00000012F1_3", "V", false, 3) };
		IxneNoManager.getInstance().initialize(list);
		// The array is sized by IxneNoContainer.getMaxValidSensorCount(). getMeasurementOrder
		// fills the leading entries and returns their count, and syncOrder receives both so
		// MeasurementDataManager follows the new sensor list.
		String[] order = new String[IxneNoContainer.getMaxValidSensorCount()];
		int num = IxneNoManager.getInstance().getMeasurementOrder(order);
		MeasurementDataManager.getInstance().syncOrder(order, num);
	}

	private static IxneNoContainer sensor(String dataID, int type, String idCh, String unit, boolean isDemand, int order) {
		// Builds a valid sensor with multiplying factor 1.0 that is not an other-line sensor,
		// named "name" + dataID, e.g. "nameD1".
		IxneNoContainer s = new IxneNoContainer();
		s.m_dataID = dataID;
		s.m_name = "name" + dataID;
		s.m_sensorType = type;
		s.m_microLANIDCh.initialize(idCh);
		s.m_unitName1 = unit;
		s.m_multiplyingFactor = 1.0;
		s.m_isValid = true;
		s.m_isDemandMonitor = isDemand;
		s.m_isOtherLine = false;
		s.m_displayOrder = order;
		return s;
	}

	/** the context of a thread number, created when missing, with its queue emptied */
	public static ThreadContext context(int threadNo) {
		ThreadContextManager mgr = ThreadContextManager.getInstance();
		ThreadContext context = mgr.getContext(threadNo);
		// getContext gives null for an unknown number, so the context is created once and reused
		// by later calls.
		if (context == null) {
			context = mgr.createContext(threadNo);
		}
		// Messages left by an earlier test would otherwise reach the next reader, so the queue is
		// emptied on every call, even for an existing context.
		drain(threadNo);
		return context;
	}

	/** takes, without waiting, every message queued for a thread number */
	public static java.util.List<MessageContainer> drain(int threadNo) {
		java.util.List<MessageContainer> list = new java.util.ArrayList<MessageContainer>();
		try {
			// Reads the private m_queue by reflection and polls until null, so it never blocks; an
			// empty queue gives an empty list.
			java.util.Queue<?> queue = (java.util.Queue<?>) get(ThreadContextManager.getInstance().getContext(threadNo), "m_queue");
			Object m;
			while ((m = queue.poll()) != null) {
				list.add((MessageContainer) m);
			}
		} catch (Exception e) {
			// Reflection failures are rethrown unchecked so callers need no throws clause.
			throw new RuntimeException(e);
		}
		return list;
	}

	private static void delete(File f) {
		// listFiles returns null for a plain file, which ends the recursion. Children go before
		// their parent because File.delete fails on a non-empty directory.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	private static Object get(Object target, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, not its superclasses.
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	private static void setInt(Object target, String name, int val) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.setInt(target, val);
	}
}
