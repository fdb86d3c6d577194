package server;

import common.BasicThread;
import common.MessageContainer;
import common.SystemBehavior;
import common.ThreadContext;
import common.ThreadContextManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Test set-up for the command interface: every SystemBehavior directory and log file points into
 * one temp directory of this JVM (no ecoweb.ini is read or written), and the counts the parser,
 * the containers and the listener read are filled in.
 * Must run before SystemLogManager, GroupSettingContainer or the managers are first touched.
 */
public final class CommandTestEnv {

	private static File s_dir;

	private CommandTestEnv() {
	}

	public static synchronized File setUp() throws Exception {
		SystemBehavior sb = SystemBehavior.getInstance();
		if (s_dir == null) {
			s_dir = Files.createTempDirectory("cmd").toFile();
			String[] dirs = (String[]) get(sb, "m_directoryList");
			for (int i = 0; i < dirs.length; i++) {
				dirs[i] = new File(s_dir, "d" + i).getPath() + "/";
				new File(dirs[i]).mkdirs();
			}
			String[] logs = (String[]) get(sb, "m_logFileList");
			for (int i = 0; i < logs.length; i++) {
				logs[i] = new File(s_dir, "log/log" + i + ".html").getPath();
			}
			new File(s_dir, "log").mkdirs();
		}
		setInt(sb, "m_maxSensorCount", 8);
		setInt(sb, "m_maxValidSensorCount", 2);      // 16 channels
		setInt(sb, "m_maxGroupCount", 3);
		setInt(sb, "m_maxBelongSensor", 8);
		setInt(sb, "m_maxServerCount", 3);
		setInt(sb, "m_maxLogLines", 100);
		setInt(sb, "m_maskTime", 5);
		setInt(sb, "m_consecutiveErrorLimit", 3);
		setInt(sb, "m_roundOffScale", 2);
		setInt(sb, "m_maxOutputPeakDemandDataCount", 5);
		setInt(sb, "m_runningMode", 1);
		return s_dir;
	}

	/** setting directory n of the test */
	public static File dir(int n) {
		return new File(SystemBehavior.getInstance().getDirectory(n));
	}

	/** binds a context to a not-started thread object so that messages to it are queued */
	public static ThreadContext bind(int threadNo) {
		BasicThread t = new BasicThread() {
			protected boolean initializeThread() {
				return true;
			}
		};
		ThreadContextManager.getInstance().createContext(threadNo);
		t.initialize(threadNo);
		return ThreadContextManager.getInstance().getContext(threadNo);
	}

	/** the next message of a context with the given type (waits a few seconds), or null */
	public static MessageContainer await(ThreadContext context, int type) {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			MessageContainer m = context.receiveMessage();
			if (m != null && m.m_messageType == type) {
				return m;
			}
		}
		return null;
	}

	public static Object get(Object target, String name) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	public static void setInt(Object target, String name, int value) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.setInt(target, value);
	}
}
