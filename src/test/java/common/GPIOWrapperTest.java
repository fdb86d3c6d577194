package common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * GPIOWrapper through the board stand-in library (stubs/board, built by stubs/board/build.sh).
 * The program writes ecoweb.ini and its settings into the working folder, and the stand-in reads
 * its inputs from the file named by INC_BOARD_FILE, so the calls run in a child JVM whose working
 * folder is a temporary one.
 */
class GPIOWrapperTest {

    /** Runs in the child JVM: start-up settings, then the board calls as the program makes them. */
    public static class Probe {
        public static void main(String[] args) throws Exception {
            Path board = Path.of(System.getenv("INC_BOARD_FILE"));
            SystemBehavior.getInstance().initialize();
            GPIOWrapper gpio = new GPIOWrapper();

            Files.writeString(board, "dip=0111\ndi=0000\npush=1\nbatt_low=1\nbatt_mid=0\n");
            DIPSwitchChecker dip = new DIPSwitchChecker();
            dip.getDIPSwitchStatus();
            out("reset", dip.isResetSystem());
            out("erase", dip.isMeasureMentFileErase());
            out("debug", dip.isDebugMode());
            out("push", gpio.getSwitchStatus());
            out("battery", gpio.getBatteryStatus());
            out("microlan", gpio.setMicroLANStatus(0, 1));

            out("doSet", gpio.setDOPortStatus(2, 1));
            out("do3", gpio.getDOPortStatus(2));
            out("do1", gpio.getDOPortStatus(0));
            out("doBadPort", gpio.setDOPortStatus(7, 1));

            out("di2before", gpio.getDIPortStatus(1));
            Files.writeString(board, "dip=1000\ndi=0100\nonewire=fail\n");
            out("di2after", gpio.getDIPortStatus(1));
            out("di2change", gpio.getChangeDIStatus(1));
            gpio.clearDIPortStatus(1);
            out("di2cleared", gpio.getChangeDIStatus(1));
            out("microlanFail", gpio.setMicroLANStatus(0, 1));

            DIPSwitchChecker dip2 = new DIPSwitchChecker();
            dip2.getDIPSwitchStatus();
            out("debug2", dip2.isDebugMode());
            out("reset2", dip2.isResetSystem());
            System.exit(0);
        }

        private static void out(String key, Object val) {
            System.out.println("probe:" + key + "=" + val);
        }
    }

    @Test
    void boardStateAndInputsThroughTheStandIn(@TempDir Path dir) throws Exception {
        File lib = findLibrary();
        assumeTrue(lib != null, "stubs/board/libIncJniEco.so not built (sh stubs/board/build.sh)");

        // test classes, main classes, then whatever the launcher has
        String cp = codeSource(Probe.class) + File.pathSeparator + codeSource(GPIOWrapper.class)
                + File.pathSeparator + System.getProperty("java.class.path");
        ProcessBuilder pb = new ProcessBuilder(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.library.path=" + lib.getParentFile().getAbsolutePath(),
                "-cp", cp, Probe.class.getName());
        pb.directory(dir.toFile());
        pb.environment().put("INC_BOARD_FILE", dir.resolve("board.txt").toString());
        pb.redirectErrorStream(true);
        Process p = pb.start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor(60, TimeUnit.SECONDS);

        Map<String, String> r = new HashMap<>();
        for (String line : output.split("\\R")) {
            if (line.startsWith("probe:")) {
                String[] kv = line.substring(6).split("=", 2);
                r.put(kv[0], kv[1]);
            }
        }
        String msg = output;
        // DIP x111: factory reset (and the erase test also passes); switch 0 off: no debug
        assertEquals("true", r.get("reset"), msg);
        assertEquals("true", r.get("erase"), msg);
        assertEquals("false", r.get("debug"), msg);
        assertEquals("1", r.get("push"), msg);
        // low monitor above its threshold, middle one not
        assertEquals("1", r.get("battery"), msg);
        assertEquals("0", r.get("microlan"), msg);
        // DO written, then read back from the board
        assertEquals("0", r.get("doSet"), msg);
        assertEquals("1", r.get("do3"), msg);
        assertEquals("0", r.get("do1"), msg);
        assertEquals("-1", r.get("doBadPort"), msg);
        // DI2 edge latched until cleared
        assertEquals("0", r.get("di2before"), msg);
        assertEquals("1", r.get("di2after"), msg);
        assertEquals("1", r.get("di2change"), msg);
        assertEquals("0", r.get("di2cleared"), msg);
        assertEquals("-1", r.get("microlanFail"), msg);
        // DIP 1000: debug mode only
        assertEquals("true", r.get("debug2"), msg);
        assertEquals("false", r.get("reset2"), msg);
    }

    private static String codeSource(Class<?> c) throws Exception {
        return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsolutePath();
    }

    private static File findLibrary() {
        String path = System.getProperty("java.library.path", "") + File.pathSeparator + "stubs/board";
        for (String d : path.split(File.pathSeparator)) {
            File f = new File(d, "libIncJniEco.so");
            if (!d.isEmpty() && f.isFile()) {
                return f.getAbsoluteFile();
            }
        }
        return null;
    }
}
