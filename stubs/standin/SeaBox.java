// Stand-in for the sea (Beidou) box `bds/t/...`: signal and wait time, sign-in against Cloud's accounts,
// and the message relay (sendMsg queues for the receiver, getMsg hands out the next one).
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class SeaBox {

    /** One message the box accepted from sendMsg. */
    public static final class Sent {
        public final int userId;
        public final String imei;
        public final byte[] data;

        Sent(int userId, String imei, byte[] data) {
            this.userId = userId;
            this.imei = imei;
            this.data = data;
        }
    }

    /** Login answer of the box: ready from readyAt on. */
    private static final class AuthResult {
        final int state;
        final int userId;
        final String username;
        final long readyAt;

        AuthResult(int state, int userId, String username, long readyAt) {
            this.state = state;
            this.userId = userId;
            this.username = username;
            this.readyAt = readyAt;
        }
    }

    public static final int FLAG_MSG = 0x1f;
    public static final int FLAG_SUPPLY = 0x20;

    // the box of each cloud, so that Cloud.reset() gives an empty box too
    private static final Map<Cloud, SeaBox> BOXES = new WeakHashMap<>();

    /** Whether the box has a Beidou signal. */
    public volatile boolean connected = true;
    /** Seconds to wait before the next satellite send. */
    public volatile int waitTime = 0;
    /** How long the satellite takes to bring back a login answer, in ms. */
    public volatile long authDelayMs = 0;
    /** Least time between two logins of one user, in ms. */
    public volatile long loginIntervalMs = 60000;
    /** How many messages the box holds undelivered; beyond that it answers 503. */
    public volatile int capacity = 50;

    private final Map<Integer, ArrayDeque<byte[]>> queues = new HashMap<>();
    private final List<Sent> sent = new ArrayList<>();
    private final Set<Integer> signedIn = new HashSet<>();
    private final Map<String, AuthResult> authResults = new HashMap<>();
    private final Map<String, Long> lastLogin = new HashMap<>();

    public static SeaBox get() {
        Cloud cloud = Cloud.get();
        synchronized (BOXES) {
            SeaBox box = BOXES.get(cloud);
            if (box == null) {
                box = new SeaBox();
                BOXES.put(cloud, box);
            }
            return box;
        }
    }

    static void register() {
        CloudServer.route("/bds/t/beidouinfo/getSignalDetails", ex -> CloudServer.sendJson(ex,
                "{\"connected\":" + get().connected + "}"));
        CloudServer.route("/bds/t/beidouinfo/getWaitTime", ex -> CloudServer.sendText(ex, 200, "" + get().waitTime));
        CloudServer.route("/bds/t/auth/sendLogin", ex -> get().sendLogin(ex));
        CloudServer.route("/bds/t/auth/getAuthResponse", ex -> get().getAuthResponse(ex));
        CloudServer.route("/bds/t/msg/sendMsg", ex -> get().sendMsg(ex));
        CloudServer.route("/bds/t/msg/getMsg", ex -> get().getMsg(ex));
    }

    // ---- state, also for the tests (as the box's operator sees it) ----

    public synchronized void signIn(int userId) {
        signedIn.add(userId);
    }

    public synchronized boolean isSignedIn(int userId) {
        return signedIn.contains(userId);
    }

    /** Queues a message for its receiver, as a satellite delivery would; layout as sendMsg's chat data. */
    public synchronized void deliver(byte[] data) {
        int receiverId = readInt(data, 1);
        ArrayDeque<byte[]> queue = queues.get(receiverId);
        if (queue == null) {
            queue = new ArrayDeque<>();
            queues.put(receiverId, queue);
        }
        queue.add(data);
    }

    public synchronized int pending() {
        int n = 0;
        for (ArrayDeque<byte[]> q : queues.values()) {
            n += q.size();
        }
        return n;
    }

    /** Everything sendMsg accepted, in order. */
    public synchronized List<Sent> sent() {
        return Collections.unmodifiableList(new ArrayList<>(sent));
    }

    // ---- handlers ----

    /** data = 01 | len(username) | username | password (to the end). */
    private void sendLogin(HttpExchange ex) throws IOException {
        Map<String, String> p = CloudServer.params(ex);
        String username = p.get("username");
        byte[] data = hex(p.get("data"));
        if (!"255".equals(p.get("t")) || empty(p.get("imei")) || empty(username) || data == null
                || data.length < 2 || data[0] != 1 || data.length < 2 + (data[1] & 0xff)) {
            CloudServer.send(ex, 400, new byte[0], null);
            return;
        }
        int nameLength = data[1] & 0xff;
        String password = new String(data, 2 + nameLength, data.length - 2 - nameLength, StandardCharsets.UTF_8);
        int status;
        synchronized (this) {
            long now = System.currentTimeMillis();
            Long last = lastLogin.get(username);
            if (last != null && now - last < loginIntervalMs) {
                status = 409;
            } else if (pending() >= capacity) {
                status = 503;
            } else {
                lastLogin.put(username, now);
                Cloud.Account account = Cloud.get().account(username);
                int state;
                int userId = 0;
                if (account == null || account.passwordMd5 == null) {
                    state = 3;
                } else if (!Backend.md5(password).equalsIgnoreCase(account.passwordMd5)) {
                    state = 2;
                } else {
                    state = 1;
                    userId = account.userId;
                }
                authResults.put(username, new AuthResult(state, userId, username, now + authDelayMs));
                status = 200;
            }
        }
        CloudServer.send(ex, status, new byte[0], null);
    }

    /** 200: 01 | state (1 ok, 2 wrong password, 3 no such user) | userId (4B) | len(username) | username. */
    private void getAuthResponse(HttpExchange ex) throws IOException {
        Map<String, String> p = CloudServer.params(ex);
        String username = p.get("username");
        if (!"255".equals(p.get("t")) || empty(p.get("imei")) || empty(username)) {
            CloudServer.send(ex, 400, new byte[0], null);
            return;
        }
        AuthResult result;
        synchronized (this) {
            result = authResults.get(username);
            if (result != null && result.readyAt <= System.currentTimeMillis()) {
                authResults.remove(username);
                if (result.state == 1) {
                    signedIn.add(result.userId);
                }
            }
        }
        if (result == null) {
            CloudServer.send(ex, 401, new byte[0], null);
        } else if (result.readyAt > System.currentTimeMillis()) {
            CloudServer.send(ex, 404, new byte[0], null);
        } else {
            byte[] name = result.username.getBytes(StandardCharsets.UTF_8);
            byte[] body = new byte[7 + name.length];
            body[0] = 1;
            body[1] = (byte) result.state;
            writeInt(body, 2, result.userId);
            body[6] = (byte) name.length;
            System.arraycopy(name, 0, body, 7, name.length);
            CloudServer.send(ex, 200, body, "application/octet-stream");
        }
    }

    /** Chat data (1F, receiver, sender, types, GBK text) is queued for its receiver; supply data (20 ...) is kept. */
    private void sendMsg(HttpExchange ex) throws IOException {
        Map<String, String> p = CloudServer.params(ex);
        byte[] data = hex(p.get("data"));
        int userId = number(p.get("userId"));
        boolean chat = data != null && data.length >= 11 && (data[0] & 0xff) == FLAG_MSG;
        boolean supply = data != null && data.length >= 25 && (data[0] & 0xff) == FLAG_SUPPLY;
        int status;
        if (!"255".equals(p.get("t")) || empty(p.get("imei")) || userId <= 0 || !(chat || supply)
                || (chat && readInt(data, 5) != userId) || (supply && readInt(data, 2) != userId)) {
            status = 400;
        } else {
            synchronized (this) {
                if (!signedIn.contains(userId)) {
                    status = 401;
                } else if (pending() >= capacity) {
                    status = 503;
                } else {
                    sent.add(new Sent(userId, p.get("imei"), data));
                    if (chat) {
                        deliver(data);
                    }
                    status = 200;
                }
            }
        }
        CloudServer.send(ex, status, new byte[0], null);
    }

    /** 200 with the receiver's next message (as it was sent); 404 when there is none. */
    private void getMsg(HttpExchange ex) throws IOException {
        Map<String, String> p = CloudServer.params(ex);
        int userId = number(p.get("userId"));
        if (!"255".equals(p.get("t")) || empty(p.get("imei")) || userId <= 0) {
            CloudServer.send(ex, 400, new byte[0], null);
            return;
        }
        byte[] next = null;
        boolean allowed;
        synchronized (this) {
            allowed = signedIn.contains(userId);
            ArrayDeque<byte[]> queue = queues.get(userId);
            if (allowed && queue != null) {
                next = queue.poll();
            }
        }
        if (!allowed) {
            CloudServer.send(ex, 401, new byte[0], null);
        } else if (next == null) {
            CloudServer.send(ex, 404, new byte[0], null);
        } else {
            CloudServer.send(ex, 200, next, "application/octet-stream");
        }
    }

    // ---- bytes ----

    static int readInt(byte[] b, int offset) {
        return ((b[offset] & 0xff) << 24) | ((b[offset + 1] & 0xff) << 16) | ((b[offset + 2] & 0xff) << 8)
                | (b[offset + 3] & 0xff);
    }

    static void writeInt(byte[] b, int offset, int v) {
        b[offset] = (byte) (v >> 24);
        b[offset + 1] = (byte) (v >> 16);
        b[offset + 2] = (byte) (v >> 8);
        b[offset + 3] = (byte) v;
    }

    /** Hex text (either case) to bytes; null when it is not hex. */
    static byte[] hex(String s) {
        if (s == null || s.length() % 2 != 0) {
            return null;
        }
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            b[i] = (byte) (hi << 4 | lo);
        }
        return b;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
