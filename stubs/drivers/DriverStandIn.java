/*
 * DriverStandIn: a stand-in for the sensor driver programs of the board (MEWTOCOL, plug-type
 * power meter, green current sensor). NOT the real drivers; it only speaks their TCP line
 * protocol so the controller can be run and tested on one machine (127.0.0.1 only).
 *
 * Run (no build):  java stubs/drivers/DriverStandIn.java [role=port ...]
 *   default: mewtocol=1111 pw=1141 green=1161   (ecoweb.ini [DRIVER_COMM] defaults)
 *   a bare port number takes the role of that default port (1111, 1141, 1161).
 *
 * Protocol: per connection one request line "cmd=<name>&k=v&...", one reply line
 * "key=value&...", then close.
 *   get_value   protocol/node/leaf/toq -> val=<value>  (pw adds time=yyyy-MM-dd_HH:mm:ss and
 *               control_power=<0|1>). Energy (ipc) and pulse (pl) grow with time; voltage,
 *               current, power factor, power are steady. A MEWTOCOL circuit not in the list
 *               answers the "not set" value (42949672.95 / 65535 / 429496729.5).
 *   get_leaves_ex (mewtocol) / searchROM (pw, green) -> val=node_leaf[_postfix],...
 *   rescan      -> result=ok      get_hwaddr -> val=02:00:00:00:00:01
 *   set         id=<ID_CH>&control_power=<v>[&mode=..] -> result=ok; a later get_value shows it.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DriverStandIn {
    /** The sensors each driver reports on a search (node_leaf[_postfix]). */
    static final Map<String, String> SENSORS = Map.of(
            "mewtocol", "1_1,1_2_w2,2_3_p",
            "pw", "1_1,1_2",
            "green", "3_1");
    static final long START = System.currentTimeMillis();
    /** Plug power state per "node/toq" (1 on, 0 off); plugs start on. */
    static final Map<String, String> POWER = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        Map<String, Integer> roles = new LinkedHashMap<>();
        if (args.length == 0) {
            args = new String[] {"mewtocol=1111", "pw=1141", "green=1161"};
        }
        for (String a : args) {
            if (a.contains("=")) {
                roles.put(a.substring(0, a.indexOf('=')), Integer.parseInt(a.substring(a.indexOf('=') + 1)));
            } else {
                int p = Integer.parseInt(a);
                roles.put(p == 1141 ? "pw" : p == 1161 ? "green" : "mewtocol", p);
            }
        }
        for (Map.Entry<String, Integer> e : roles.entrySet()) {
            ServerSocket ss = new ServerSocket(e.getValue(), 50, InetAddress.getLoopbackAddress());
            String role = e.getKey();
            Thread t = new Thread(() -> serve(ss, role), "standin-" + role);
            t.start();
            System.out.println("DriverStandIn " + role + " listening on 127.0.0.1:" + e.getValue());
        }
    }

    static void serve(ServerSocket ss, String role) {
        while (true) {
            try (Socket s = ss.accept()) {
                s.setSoTimeout(5000);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                String line = in.readLine();
                if (line == null) continue;
                String reply = answer(role, line);
                System.out.println(role + " < " + line + "  > " + reply);
                PrintWriter out = new PrintWriter(s.getOutputStream());
                out.print(reply + "\n");
                out.flush();
            } catch (Exception e) {
                System.out.println(role + " error: " + e);
            }
        }
    }

    static Map<String, String> parse(String line) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : line.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(kv.substring(0, i), kv.substring(i + 1));
        }
        return m;
    }

    static String answer(String role, String line) {
        Map<String, String> q = parse(line);
        String cmd = q.getOrDefault("cmd", "");
        switch (cmd) {
            case "get_value": return getValue(role, q);
            case "get_leaves_ex":
            case "searchROM": return "val=" + SENSORS.getOrDefault(role, "");
            case "rescan": return "result=ok";
            case "get_hwaddr": return "val=02:00:00:00:00:01";
            case "set": return set(q);
            default: return "result=ng&err=unknown cmd";
        }
    }

    /** "00000001P0_1" -> "1/P0_1" */
    static String plugKey(String idch) {
        String id = idch.substring(0, idch.indexOf('_'));
        String node = id.substring(0, id.length() - 2).replaceFirst("^0+(?=.)", "");
        return node + "/" + idch.substring(id.length() - 2);
    }

    static String set(Map<String, String> q) {
        String id = q.get("id");
        String v = q.get("control_power");
        if (id == null || !id.contains("_") || v == null) return "result=ng";
        POWER.put(plugKey(id), v);
        return "result=ok";
    }

    /** Is node_leaf in the role's list (postfix ignored)? */
    static boolean known(String role, String node, String leaf) {
        for (String e : SENSORS.getOrDefault(role, "").split(",")) {
            String[] p = e.split("_");
            if (p.length >= 2 && p[0].equals(node) && p[1].equals(leaf)) return true;
        }
        return false;
    }

    static String fmt(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    static String getValue(String role, Map<String, String> q) {
        String node = q.getOrDefault("node", "0");
        String leaf = q.getOrDefault("leaf", "0");
        String toq = q.getOrDefault("toq", "");
        double sec = (System.currentTimeMillis() - START) / 1000.0;
        int n = parseInt(node), l = parseInt(leaf);
        if (toq.contains("_")) {                       // pw / green: toq = <tail>_<ch>
            String tail = toq.substring(0, toq.indexOf('_'));
            if (tail.equals("P0")) {
                String on = POWER.getOrDefault(node + "/" + toq, "1");
                String time = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss").format(new Date());
                return "val=" + fmt(on.equals("1") ? 100.0 + l : 0.0) + "&time=" + time + "&control_power=" + on;
            }
            if (tail.equals("G0")) return "val=" + fmt(10.0 + l);
            return "result=ng&err=unknown toq";
        }
        boolean k = known(role, node, leaf);           // mewtocol
        switch (toq) {
            case "ipc": return "val=" + (k ? fmt(1000.0 * n + 100.0 * l + sec * 0.01) : "42949672.95");
            case "pl": return "val=" + (k ? Long.toString((10000L * n + 100L * l + (long) sec) % 100000000L) : "42949672.95");
            case "v": case "vrs": case "vtr": case "vst": return "val=" + (k ? fmt(200.0) : "429496729.5");
            case "vrn": case "vrt": case "vtn": return "val=" + (k ? fmt(100.0) : "429496729.5");
            case "c": case "cr": case "cs": case "ct": return "val=" + (k ? fmt(12.5 + l) : "42949672.95");
            case "ip": return "val=" + fmt(k ? 2.5 : 0.0);
            case "pf": return "val=" + (k ? fmt(95.0) : "65535");
            default: return "result=ng&err=unknown toq";
        }
    }

    static int parseInt(String s) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return 0; }
    }
}
