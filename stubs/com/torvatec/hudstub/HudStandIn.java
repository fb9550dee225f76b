// Stand-in for the car's Wi-Fi head-up screen (HUD), which cannot be had here. It listens on
// 127.0.0.1:50008 and answers the app's socket protocol as the app's own code reads and writes it
// (IntrodutionActivity.socket, SettingActivity InitThread_socket / _send / _demo / _all_led /
// _reset / config_values, Alive, UploadFile; Waze packets per HUSProtocol).
// Run: java -cp <classes> com.torvatec.hudstub.HudStandIn [port] [--ssid S] [--key K]
//      [--micom 1.3.0] [--wifi 1.4.0]      Tests: HudStandIn.start(port) ... close().
package com.torvatec.hudstub;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HudStandIn implements Closeable {

    public static final int DEFAULT_PORT = 50008;
    public static final String FACTORY_SSID = "Head-Up Screen";
    public static final String FACTORY_KEY = "1234567890";
    /** Security bytes on the wire (InitThread_send sends 0 / 2 / 3; InitThread_socket maps them back). */
    public static final int SEC_OPEN = 0, SEC_WPA_PSK = 2, SEC_WPA2_PSK = 3;
    /** Third byte of {123,5,cmd}: demo on/off (SettingActivity.5), all LEDs on/off, factory reset. */
    public static final int CMD_DEMO_ON = 2, CMD_DEMO_OFF = 8, CMD_ALL_LED_ON = 6, CMD_ALL_LED_OFF = 7,
            CMD_RESET = 5;
    public static final int STATUS_LENGTH = 116, BLOCK = 2048;

    /** What the HUD holds; its 116-byte status is built from these. */
    public static final class Settings {
        public int recognition = 0x48, demarcation = 0x55;
        /** Raw byte 2 as the config packet carries it: speed + 10 (10 means offset 0). */
        public int speed = 10;
        public int led = 50;
        public int auto = 0, unit = 1, height = 0, nmkw = 0, cruise = 0;
        public String ssid = FACTORY_SSID;
        public int security = SEC_WPA2_PSK;
        public String key = FACTORY_KEY;
        public int[] micom = {1, 3, 0};
        public int[] wifi = {1, 4, 0};
        public int demo = 0, ledFull = 0;

        public Settings copy() {
            Settings c = new Settings();
            c.recognition = recognition; c.demarcation = demarcation; c.speed = speed; c.led = led;
            c.auto = auto; c.unit = unit; c.height = height; c.nmkw = nmkw; c.cruise = cruise;
            c.ssid = ssid; c.security = security; c.key = key;
            c.micom = micom.clone(); c.wifi = wifi.clone(); c.demo = demo; c.ledFull = ledFull;
            return c;
        }

        /** The 116 bytes sent on connect. Bytes 4-8 and 41 are BCD: the app reads their hex digits as decimal. */
        public byte[] toStatus() {
            byte[] m = new byte[STATUS_LENGTH];
            m[0] = (byte) recognition; m[1] = (byte) demarcation;
            m[2] = (byte) speed; m[3] = (byte) led;
            m[4] = bcd(auto); m[5] = bcd(unit); m[6] = bcd(height); m[7] = bcd(nmkw); m[8] = bcd(cruise);
            // The app looks for the terminating zero in 9..39 and 42..103 only.
            put(m, 9, 31, ssid);
            m[41] = bcd(security);
            put(m, 42, 62, key);
            for (int i = 0; i < 3; i++) {
                m[106 + i] = (byte) micom[i];
                m[109 + i] = (byte) wifi[i];
            }
            m[112] = (byte) demo; m[113] = (byte) ledFull;
            return m;
        }

        boolean sameWifi(Settings o) {
            return ssid.equals(o.ssid) && key.equals(o.key) && security == o.security;
        }

        private static byte bcd(int v) {
            return (byte) (((v / 10) % 10) * 16 + v % 10);
        }

        private static void put(byte[] m, int at, int max, String s) {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(b, 0, m, at, Math.min(b.length, max));
        }
    }

    private final ServerSocket server;
    private final Thread acceptThread;
    private final Settings settings;
    private final List<String> lines = new ArrayList<>();
    private final List<byte[]> waze = new ArrayList<>();
    private final Map<Integer, byte[]> lastWaze = new HashMap<>();
    private final Set<Socket> clients = new HashSet<>();
    private int connections;
    // firmware upload in progress
    private int fwStatus = -1;
    private long fwLength, fwReceived;
    private int[] fwVersion;

    private HudStandIn(int port, Settings initial) throws IOException {
        settings = initial.copy();
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        acceptThread = new Thread(this::acceptLoop, "hud-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /** Starts listening on 127.0.0.1:port (0 picks a free port, see {@link #port()}), default settings. */
    public static HudStandIn start(int port) throws IOException {
        return new HudStandIn(port, new Settings());
    }

    public static HudStandIn start(int port, Settings initial) throws IOException {
        return new HudStandIn(port, initial);
    }

    public int port() {
        return server.getLocalPort();
    }

    /** A copy of what the HUD holds now. */
    public synchronized Settings settings() {
        return settings.copy();
    }

    /** The 116 bytes a new connection would get now. */
    public synchronized byte[] status() {
        return settings.toStatus();
    }

    /** Every line printed so far ("HUD: keep-alive", "HUD: config speed=0 ...", ...). */
    public synchronized List<String> lines() {
        return new ArrayList<>(lines);
    }

    /** Every Waze / GPS packet received (header, type, length, data), oldest first. */
    public synchronized List<byte[]> wazePackets() {
        List<byte[]> l = new ArrayList<>();
        for (byte[] p : waze) l.add(p.clone());
        return l;
    }

    /** The last packet of that type (0x50..0x56), whole, or null. */
    public synchronized byte[] lastWaze(int type) {
        byte[] p = lastWaze.get(type);
        return p == null ? null : p.clone();
    }

    /** Number of connections accepted so far. */
    public synchronized int connectionCount() {
        return connections;
    }

    /** Waits until a printed line contains the text; true if it did within the time. */
    public synchronized boolean waitForLine(String text, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        int seen = 0;
        while (true) {
            for (; seen < lines.size(); seen++) {
                if (lines.get(seen).contains(text)) return true;
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) return false;
            wait(left);
        }
    }

    /** Closes every open connection (the HUD is lost) but keeps listening. */
    public void dropConnections() {
        List<Socket> open;
        synchronized (this) {
            open = new ArrayList<>(clients);
        }
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Stops listening and closes every connection. */
    @Override
    public void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        dropConnections();
        try {
            acceptThread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private synchronized void log(String line) {
        System.out.println(line);
        lines.add(line);
        notifyAll();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                int n;
                synchronized (this) {
                    clients.add(s);
                    n = ++connections;
                }
                Thread t = new Thread(() -> serve(s, n), "hud-conn-" + n);
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket s, int n) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            out.write(status());
            out.flush();
            log("HUD: connect #" + n + ", status sent");
            while (true) {
                int b = in.read();
                if (b < 0) break;
                if (b != 0x7b) {
                    log("HUD: stray byte " + b);
                    continue;
                }
                int cmd = in.readUnsignedByte();
                byte[] answer = handle(cmd, in);
                if (answer != null) {
                    out.write(answer);
                    out.flush();
                }
            }
        } catch (IOException e) {
            // connection ended
        } finally {
            synchronized (this) {
                clients.remove(s);
            }
            try {
                s.close();
            } catch (IOException ignored) {
            }
            log("HUD: disconnect #" + n);
        }
    }

    private static byte[] read(DataInputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        in.readFully(b);
        return b;
    }

    /** Handles one request after {0x7b, cmd}; returns the answer, or null for none. */
    private byte[] handle(int cmd, DataInputStream in) throws IOException {
        switch (cmd) {
            case 16: // keep-alive (Alive) -> 2 bytes
                log("HUD: keep-alive");
                return new byte[]{0x7b, 16};
            case 3: { // config: speed+10, led, auto, unit, height, nmkw, cruise, crc lo, crc hi -> 5
                byte[] p = read(in, 9);
                boolean crc = crcMatches(signedSum(p, 0, 7), p[7], p[8]);
                synchronized (this) {
                    settings.speed = p[0] & 0xFF;
                    settings.led = p[1] & 0xFF;
                    settings.auto = p[2] & 0xFF;
                    settings.unit = p[3] & 0xFF;
                    settings.height = p[4] & 0xFF;
                    settings.nmkw = p[5] & 0xFF;
                    settings.cruise = p[6] & 0xFF;
                }
                log("HUD: config speed=" + (p[0] - 10) + " led=" + (p[1] & 0xFF) + " auto=" + p[2]
                        + " unit=" + p[3] + " height=" + p[4] + " nmkw=" + p[5] + " cruise=" + p[6]
                        + " crc=" + (crc ? "ok" : "bad"));
                return new byte[]{0x7b, 3, 0, 0, 0};
            }
            case 5: { // demo / all-LED / reset -> 5, byte 4 == 1 when reset changed the Wi-Fi
                int c = in.readUnsignedByte();
                int changed = 0;
                String what;
                synchronized (this) {
                    switch (c) {
                        case CMD_DEMO_ON: settings.demo = 1; what = "demo on"; break;
                        case CMD_DEMO_OFF: settings.demo = 0; what = "demo off"; break;
                        case CMD_ALL_LED_ON: settings.ledFull = 1; what = "all-led on"; break;
                        case CMD_ALL_LED_OFF: settings.ledFull = 0; what = "all-led off"; break;
                        case CMD_RESET: {
                            Settings factory = new Settings();
                            changed = settings.sameWifi(factory) ? 0 : 1;
                            settings.ssid = factory.ssid;
                            settings.key = factory.key;
                            settings.security = factory.security;
                            what = "reset changed=" + changed;
                            break;
                        }
                        default: what = "command5 unknown " + c;
                    }
                }
                log("HUD: " + what);
                return new byte[]{0x7b, 5, (byte) c, 0, (byte) changed};
            }
            case 18: { // Wi-Fi: 32 SSID, 1 security, 64 key, crc lo, crc hi -> 5
                byte[] p = read(in, 99);
                boolean crc = crcMatches(signedSum(p, 0, 97), p[97], p[98]);
                String ssid = text(p, 0, 32);
                int security = p[32] & 0xFF;
                String key = text(p, 33, 64);
                synchronized (this) {
                    settings.ssid = ssid;
                    settings.security = security;
                    settings.key = key;
                }
                log("HUD: wifi ssid=" + ssid + " security=" + security + " key=" + key
                        + " crc=" + (crc ? "ok" : "bad"));
                return new byte[]{0x7b, 18, 0, 0, 0};
            }
            case 6: { // firmware header: status, length (4, little-endian), v1, v2, v3 -> 2
                byte[] p = read(in, 8);
                long length = (p[1] & 0xFFL) | (p[2] & 0xFFL) << 8 | (p[3] & 0xFFL) << 16 | (p[4] & 0xFFL) << 24;
                synchronized (this) {
                    fwStatus = p[0];
                    fwLength = length;
                    fwReceived = 0;
                    fwVersion = new int[]{p[5], p[6], p[7]};
                }
                log("HUD: firmware start " + (p[0] == 1 ? "wifi" : "micom") + " length=" + length
                        + " version=" + p[5] + "." + p[6] + "." + p[7]);
                return new byte[]{0x7b, 6};
            }
            case 8: { // firmware block: 2048 data (last one zero-padded), crc lo, crc hi -> 2
                byte[] p = read(in, BLOCK + 2);
                int sum = 0;
                for (int i = 0; i < BLOCK; i++) sum += p[i] & 0xFF;
                boolean crc = crcMatches(sum, p[BLOCK], p[BLOCK + 1]);
                String done = null;
                long got, total;
                synchronized (this) {
                    if (fwStatus >= 0) {
                        fwReceived += Math.min(BLOCK, fwLength - fwReceived);
                        if (fwReceived >= fwLength) {
                            if (fwStatus == 1) settings.wifi = fwVersion; else settings.micom = fwVersion;
                            done = (fwStatus == 1 ? "wifi" : "micom") + " now " + fwVersion[0] + "."
                                    + fwVersion[1] + "." + fwVersion[2];
                            fwStatus = -1;
                        }
                    }
                    got = fwReceived;
                    total = fwLength;
                }
                log("HUD: firmware block " + got + "/" + total + " crc=" + (crc ? "ok" : "bad"));
                if (done != null) log("HUD: firmware done, " + done);
                return new byte[]{0x7b, 8};
            }
            case 0x50: case 0x51: case 0x52: case 0x53: case 0x54: case 0x55: case 0x56: { // no answer
                int len = in.readUnsignedByte();
                byte[] data = read(in, len);
                byte[] whole = new byte[3 + len];
                whole[0] = 0x7b;
                whole[1] = (byte) cmd;
                whole[2] = (byte) len;
                System.arraycopy(data, 0, whole, 3, len);
                synchronized (this) {
                    waze.add(whole);
                    lastWaze.put(cmd, whole);
                }
                log("HUD: waze " + WAZE_NAMES[cmd - 0x50] + " " + show(data));
                return null;
            }
            default:
                log("HUD: unknown command " + cmd);
                return null;
        }
    }

    private static final String[] WAZE_NAMES =
            {"WAZE_MODE", "TBT", "ETA", "DISTANCE", "GPS", "LANE", "ETA_DISTANCE"};

    /**
     * One byte as its number, 4 bytes as a little-endian int (the app's intToByteArray), text
     * (zero-padded) in quotes, anything else as hex.
     */
    private static String show(byte[] d) {
        if (d.length == 1) return String.valueOf(d[0] & 0xFF);
        if (d.length == 4) {
            return String.valueOf((d[0] & 0xFF) | (d[1] & 0xFF) << 8 | (d[2] & 0xFF) << 16 | (d[3] & 0xFF) << 24);
        }
        int end = d.length;
        while (end > 0 && d[end - 1] == 0) end--;
        boolean printable = end > 0;
        for (int i = 0; i < end; i++) printable &= d[i] >= 0x20 && d[i] < 0x7f;
        if (printable) return "\"" + new String(d, 0, end, StandardCharsets.US_ASCII) + "\"";
        StringBuilder sb = new StringBuilder();
        for (byte b : d) sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02x", b & 0xFF));
        return sb.toString();
    }

    /** The app's crc16: the plain sum of the signed bytes. */
    private static int signedSum(byte[] b, int from, int count) {
        int s = 0;
        for (int i = from; i < from + count; i++) s += b[i];
        return s;
    }

    /** The app sends (short) sum, low byte first. */
    private static boolean crcMatches(int sum, byte lo, byte hi) {
        short x = (short) sum;
        return lo == (byte) (x & 0xFF) && hi == (byte) ((x >> 8) & 0xFF);
    }

    private static String text(byte[] p, int at, int max) {
        int end = at;
        while (end < at + max && p[end] != 0) end++;
        return new String(p, at, end - at, StandardCharsets.UTF_8);
    }

    private static int[] version(String v) {
        String[] parts = v.split("\\.");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }

    public static void main(String[] args) throws Exception {
        int port = DEFAULT_PORT;
        Settings s = new Settings();
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            switch (a) {
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--ssid": s.ssid = args[++i]; break;
                case "--key": s.key = args[++i]; break;
                case "--micom": s.micom = version(args[++i]); break;
                case "--wifi": s.wifi = version(args[++i]); break;
                default:
                    if (a.matches("\\d+")) {
                        port = Integer.parseInt(a);
                    } else {
                        System.err.println("usage: HudStandIn [port] [--port N] [--ssid S] [--key K]"
                                + " [--micom a.b.c] [--wifi a.b.c]");
                        System.exit(2);
                    }
            }
        }
        HudStandIn hud = start(port, s);
        hud.log("HUD: listening on 127.0.0.1:" + hud.port() + " ssid=" + s.ssid + " micom="
                + s.micom[0] + "." + s.micom[1] + "." + s.micom[2] + " wifi=" + s.wifi[0] + "." + s.wifi[1]
                + "." + s.wifi[2]);
        hud.acceptThread.join();
    }
}
