/*
 * Stand-in for the network patlite (PHN) and the network DO unit (PHN-R, also the UNIBEMS PHN-R
 * channels): a plain TCP server on 127.0.0.1, one 8-bit output state per port. It is NOT the real
 * device; it only speaks the byte protocol the program sends (alarm.NetworkPatliteController):
 *   'R'            -> replies 'R' <state byte>
 *   'W' <byte>     -> state = byte, replies "ACK"
 *   'P' <usage>    -> keeps the power usage (0..254 %), replies "ACK"
 *   'T' yy MM dd HH mm (yy = year - 2000) -> keeps the date, replies "ACK"
 *   anything else  -> replies "NAK"
 * Every change is printed. Bits 0x10 and 0x08 are the buzzer (type 1 "pi-pi" / type 2 "pipipi").
 *
 * Run:  java stubs/devices/PatliteStandIn.java 10000 10001
 *       (one port per device; e.g. [DEMAND] phnport=10000 and phnrport=10001 in config.ini)
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class PatliteStandIn {

    /** state of one device (one port) */
    static class Device {
        final int port;
        int state;
        int usage = -1;
        String date = "";
        Device(int port) { this.port = port; }
    }

    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            System.err.println("usage: java stubs/devices/PatliteStandIn.java <port> [<port>...]");
            System.exit(2);
        }
        for (String a : args) {
            Device dev = new Device(Integer.parseInt(a));
            ServerSocket server = new ServerSocket(dev.port, 50, InetAddress.getLoopbackAddress());
            log(dev, "listening, state " + describe(0));
            Thread t = new Thread(() -> acceptLoop(server, dev), "accept-" + dev.port);
            t.start();
        }
    }

    static void acceptLoop(ServerSocket server, Device dev) {
        while (true) {
            try {
                Socket s = server.accept();
                new Thread(() -> serve(s, dev), "conn-" + dev.port).start();
            } catch (IOException e) {
                log(dev, "accept failed: " + e);
                return;
            }
        }
    }

    static void serve(Socket s, Device dev) {
        try (Socket sock = s) {
            sock.setSoTimeout(30000);
            DataInputStream in = new DataInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            while (true) {
                int cmd = in.read();
                if (cmd < 0) return;
                byte[] reply;
                try {
                    reply = apply(dev, cmd, in);
                } catch (SocketTimeoutException e) {
                    reply = ascii("NAK");
                }
                out.write(reply);   // one write per reply: the client takes one read as the reply
                out.flush();
            }
        } catch (IOException e) {
            // the program closes the connection after each control
        }
    }

    static byte[] apply(Device dev, int cmd, DataInputStream in) throws IOException {
        synchronized (dev) {
            switch (cmd) {
                case 'R':
                    log(dev, "R -> status " + describe(dev.state));
                    return new byte[] { 'R', (byte) dev.state };
                case 'W': {
                    int b = in.readUnsignedByte();
                    if (b != dev.state) {
                        log(dev, "W " + describe(dev.state) + " => " + describe(b));
                    } else {
                        log(dev, "W unchanged " + describe(b));
                    }
                    dev.state = b;
                    return ascii("ACK");
                }
                case 'P': {
                    int u = in.readUnsignedByte();
                    if (u != dev.usage) log(dev, "P power usage " + u + " %");
                    dev.usage = u;
                    return ascii("ACK");
                }
                case 'T': {
                    byte[] d = new byte[5];
                    in.readFully(d);
                    dev.date = String.format("%04d/%02d/%02d %02d:%02d",
                            2000 + (d[0] & 0xFF), d[1] & 0xFF, d[2] & 0xFF, d[3] & 0xFF, d[4] & 0xFF);
                    log(dev, "T date " + dev.date);
                    return ascii("ACK");
                }
                default:
                    log(dev, String.format("unknown command 0x%02X -> NAK", cmd));
                    return ascii("NAK");
            }
        }
    }

    static String describe(int b) {
        String bits = String.format("%8s", Integer.toBinaryString(b & 0xFF)).replace(' ', '0');
        String buzzer = ((b & 0x10) != 0 ? " pi-pi" : "") + ((b & 0x08) != 0 ? " pipipi" : "");
        return String.format("0x%02X [%s] buzzer:%s", b & 0xFF, bits, buzzer.isEmpty() ? " off" : buzzer);
    }

    static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    static void log(Device dev, String msg) {
        System.out.println(java.time.LocalTime.now().withNano(0) + " [device:" + dev.port + "] " + msg);
        System.out.flush();
    }
}
