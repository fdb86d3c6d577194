/*
 * Stand-in for the servers the controller POSTs to (package commandPost). It is NOT the real
 * receiving server, the real home gateway nor the real UNIBEMS server: one plain HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver) that checks what the program sends, keeps it, and answers
 * OK or NG in the form the program parses:
 *   POST <any other path>        query-string post (CommandURL.SendCommand(String)): the body is the
 *                                whole "?cmd=POST_STATUS|POST_NOWDEMAND|POST_ALLNOW&mac=..&k=v.."
 *                                URL-encoded as MS932. Reply line 1 "result=OK" or "result=NG",
 *                                then "cmd=<cmd>" and, on NG, "msg=<reason>".
 *   POST /set.cgi                SEG saving-control frame (PostSegThread): 19-byte header, 2 length
 *                                bytes, 01 02, 0x80+len, 30-byte device ID, frame length, ECHONET
 *                                frame (61 01 80 01 30=ON / 31=OFF). Reply "200 OK", or "400" on NG.
 *   POST /bems-api/energy/       UNIBEMS CSV upload (CommandURL.postCSVFile): Basic auth, multipart
 *   POST /bems-api/controlHistory/  part "csvFile". Reply "Status=OK|NG", "Data=..", "Errormsg=..".
 * Every request is printed and appended to <out>/received.log; uploaded CSVs are saved in <out>.
 *
 * Run:  java stubs/http/PostReceiverStandIn.java <port> [--ng] [--user name:password] [--out dir]
 *       --ng answers NG to every request (to see the post-error logs); --user checks Basic auth;
 *       --out defaults to target/post-receiver.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives each request in handle, which reads the whole body and routes it by path to seg,
 * unibems or query. Each of these checkers adds a note for every problem it finds, logs the
 * request through keep, and sends a success reply only when no note was added and s_ng is false.
 * main sets s_ng, s_user and s_out once, before the server starts. keep is synchronized, so log
 * entries from concurrent exchanges do not interleave. A RuntimeException while parsing becomes a
 * 400 reply carrying result=NG.
 */
public class PostReceiverStandIn {

    static boolean s_ng;
    static String s_user;
    static File s_out = new File("target/post-receiver");

    static final byte[] HEADER19 = { 0, 0, 0, 0, 0, (byte) 0xe0, 0x07, 0x01, 0, 0, 0, 0, 0, (byte) 0xF0, 0x07, 0x01, 0x30, 0x01, 0x01 };

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: java stubs/http/PostReceiverStandIn.java <port> [--ng] [--user name:password] [--out dir]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        for (int i = 1; i < args.length; i++) {
            if ("--ng".equals(args[i])) s_ng = true;
            else if ("--user".equals(args[i])) s_user = args[++i];
            else if ("--out".equals(args[i])) s_out = new File(args[++i]);
        }
        s_out.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", PostReceiverStandIn::handle);
        server.start();
        System.out.println("post receiver stand-in on 127.0.0.1:" + port + (s_ng ? " (answers NG)" : "") + ", log " + new File(s_out, "received.log"));
    }

    static void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath();
        List<String> notes = new ArrayList<>();
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                notes.add("not a POST: " + ex.getRequestMethod());
            }
            if (path.equals("/set.cgi")) {
                seg(ex, body, notes);
            } else if (path.startsWith("/bems-api/energy/") || path.startsWith("/bems-api/controlHistory/")) {
                unibems(ex, body, notes);
            } else {
                query(ex, body, notes);
            }
        } catch (RuntimeException e) {
            keep(ex, "unreadable request: " + e);
            reply(ex, 400, "result=NG\r\nmsg=" + e + "\r\n");
        }
    }

    /** the query-string posts */
    static void query(HttpExchange ex, byte[] body, List<String> notes) throws IOException {
        String text = URLDecoder.decode(new String(body, StandardCharsets.ISO_8859_1), "MS932");
        Map<String, String> kv = new LinkedHashMap<>();
        if (!text.startsWith("?cmd=")) {
            notes.add("body does not start with ?cmd=");
        } else {
            for (String pair : text.substring(1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) notes.add("no '=' in " + pair);
                else kv.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String cmd = kv.getOrDefault("cmd", "");
        List<String> need = new ArrayList<>(List.of("mac"));
        if ("POST_STATUS".equals(cmd)) {
            need.addAll(List.of("date", "start", "ip", "port", "ver", "inctype", "battery", "demandlv", "demandover", "phnconnect"));
        } else if ("POST_NOWDEMAND".equals(cmd)) {
            need.addAll(List.of("DATE", "PERIOD", "ID_CH", "DATAID", "NAME", "LV4", "LV3", "LV2", "NOWLV", "NOWDEMAND", "NOWKW",
                    "NOWKWH", "NOWVAL", "WORSTPERIOD", "WORSTVAL"));
            for (int i = 1; i <= 5; i++) { need.add("DEMAND" + i + "ID"); need.add("DEMAND" + i + "VAL"); }
            for (int i = 0; i <= 30; i++) need.add(String.format("KWH%02d", i));
        } else if ("POST_ALLNOW".equals(cmd)) {
            // "&num=<id>#date0=..#time0=..#val0=..(to 9)" per sensor: the '&' split keeps each sensor whole
            for (String pair : text.split("&")) {
                if (pair.startsWith("num=") && pair.split("#").length != 31) notes.add("num entry without 10 date/time/val: " + pair);
            }
        } else {
            notes.add("unknown cmd '" + cmd + "'");
        }
        for (String k : need) {
            if (!kv.containsKey(k)) notes.add("missing " + k);
        }
        keep(ex, text + "\n" + verdict(notes));
        boolean ok = notes.isEmpty() && !s_ng;
        reply(ex, 200, (ok ? "result=OK" : "result=NG") + "\r\ncmd=" + cmd + "\r\n"
                + (ok ? "" : "msg=" + (s_ng ? "NG by --ng" : String.join("; ", notes)) + "\r\n"));
    }

    /** the SEG saving-control frame */
    static void seg(HttpExchange ex, byte[] b, List<String> notes) throws IOException {
        String id = "", onOff = "?";
        if (b.length < 19 + 2 + 2 + 1 + 30 + 1) {
            notes.add("frame too short: " + b.length + " bytes");
        } else {
            for (int i = 0; i < 19; i++) if (b[i] != HEADER19[i]) { notes.add("header byte " + i + " differs"); break; }
            int payload = b.length - 21;
            if ((b[19] & 0xFF) != payload / 255 || (b[20] & 0xFF) != payload % 255) notes.add("length bytes do not give " + payload);
            if (b[21] != 1 || b[22] != 2) notes.add("bytes 21-22 are not 01 02");
            int n = b[54] & 0xFF;
            if ((b[23] & 0xFF) != 0x80 + 30 + 1 + n) notes.add("byte 23 is not 0x80+" + (31 + n));
            if (55 + n != b.length) notes.add("frame length " + n + " does not fit " + b.length + " bytes");
            int end = 24;
            while (end < 54 && b[end] != 0) end++;
            id = new String(b, 24, end - 24, StandardCharsets.US_ASCII);
            if (id.isEmpty()) notes.add("empty device ID");
            if (55 + n == b.length && n == 5 && b[55] == 0x61 && b[56] == 0x01 && b[57] == (byte) 0x80 && b[58] == 0x01) {
                onOff = b[59] == 0x30 ? "ON" : b[59] == 0x31 ? "OFF" : "?";
            }
            if ("?".equals(onOff)) notes.add("ECHONET frame is not 61 01 80 01 30|31");
        }
        keep(ex, "SEG device=" + id + " control=" + onOff + " " + hex(b) + "\n" + verdict(notes));
        boolean ok = notes.isEmpty() && !s_ng;
        reply(ex, ok ? 200 : 400, ok ? "OK" : "NG");
    }

    /** the UNIBEMS multipart CSV upload */
    static void unibems(HttpExchange ex, byte[] b, List<String> notes) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization"), user = "";
        if (auth == null || !auth.startsWith("Basic ")) {
            notes.add("no Basic Authorization");
        } else {
            user = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            if (s_user != null && !s_user.equals(user)) notes.add("wrong user/password");
            if (user.indexOf(':') <= 0) notes.add("no user name");
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = type == null ? null : type.replaceAll("^multipart/form-data;.*boundary=([^;]*).*$", "$1");
        String text = new String(b, StandardCharsets.UTF_8), file = "", csv = "";
        if (type == null || !type.startsWith("multipart/form-data") || boundary.equals(type)) {
            notes.add("not multipart/form-data with a boundary: " + type);
        } else {
            int head = text.indexOf("\r\n\r\n");
            int close = text.lastIndexOf("--" + boundary + "--");
            if (!text.startsWith("--" + boundary + "\r\n") || head < 0 || close < head) {
                notes.add("part is not framed by --" + boundary + " ... --" + boundary + "--");
            } else {
                String headers = text.substring(0, head);
                if (!headers.contains("Content-Disposition: form-data; name=\"csvFile\"; filename=\"")) notes.add("no part csvFile");
                if (!headers.contains("Content-Type: application/vnd.ms-excel")) notes.add("part type is not application/vnd.ms-excel");
                file = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                csv = text.substring(head + 4, close);
                if (csv.isEmpty()) notes.add("empty CSV");
            }
        }
        if (!file.isEmpty() && !file.contains("/") && !file.contains("\\")) {
            Files.write(new File(s_out, new SimpleDateFormat("HHmmss_").format(new Date()) + file).toPath(), csv.getBytes(StandardCharsets.UTF_8));
        }
        keep(ex, "UNIBEMS user=" + user.replaceAll(":.*", ":***") + " file=" + file + "\n" + csv + verdict(notes));
        boolean ok = notes.isEmpty() && !s_ng;
        String err = ok ? "" : (s_ng ? "NG by --ng" : String.join("; ", notes));
        reply(ex, 200, "Status=" + (ok ? "OK" : "NG") + "\r\nData=" + URLEncoder.encode(ok ? "received " + file : "", "UTF-8")
                + "\r\nErrormsg=" + URLEncoder.encode(err, "UTF-8") + "\r\n");
    }

    static String verdict(List<String> notes) {
        return notes.isEmpty() ? "checks: ok" : "checks: " + String.join("; ", notes);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x ", x & 0xFF));
        return sb.toString().trim();
    }

    static synchronized void keep(HttpExchange ex, String what) throws IOException {
        String entry = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()) + " POST " + ex.getRequestURI()
                + " from " + ex.getRemoteAddress() + "\n" + what + "\n\n";
        System.out.print(entry);
        try (OutputStream os = new FileOutputStream(new File(s_out, "received.log"), true)) {
            os.write(entry.getBytes(StandardCharsets.UTF_8));
        }
    }

    static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] out = text.getBytes(Charset.forName("MS932"));
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }
}
