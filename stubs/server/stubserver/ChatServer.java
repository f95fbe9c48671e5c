/*
 * Accepts TLS sockets on a port and answers a websocket upgrade only for request paths starting
 * with /v1/openw, sending 404 otherwise. Each socket then gets its own daemon thread that reads
 * frames, answers ping and close, and joins text and continuation frames into one message. A JSON
 * message without "data" binds the socket to the user of its token, or else to its userId. A
 * message with "data" is logged and sent as a JSON text frame to every socket bound to its userId.
 * Its sentUser comes from the sender's binding, or else from the message. A socket leaves both
 * sets through drop when its reads end, a write fails or the server closes.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

/** Chat websocket over TLS (wss) at /v1/openw: {token, userId} registers a socket, {data, userId} goes to that user with sentUser set. */
public class ChatServer {
    private final ServerSocket server;
    private final Store store;
    private final Map<String, Set<Conn>> byUser = new ConcurrentHashMap<>();
    private final Set<Conn> all = ConcurrentHashMap.newKeySet();
    private final List<JsonObject> log = Collections.synchronizedList(new ArrayList<>());

    ChatServer(Store store, int port, SSLContext ssl) throws IOException {
        this.store = store;
        server = ssl.getServerSocketFactory().createServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(port));
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    daemon(() -> serve(s));
                } catch (IOException ignored) {
                }
            }
        });
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stub-chat");
        t.setDaemon(true);
        t.start();
    }

    class Conn {
        final Socket socket;
        final OutputStream out;
        String userId;

        Conn(Socket s) throws IOException {
            socket = s;
            out = s.getOutputStream();
        }

        synchronized void frame(int opcode, byte[] data) {
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            f.write(0x80 | opcode);
            if (data.length < 126) f.write(data.length);
            else if (data.length < 65536) f.writeBytes(new byte[]{126, (byte) (data.length >> 8), (byte) data.length});
            else {
                f.write(127);
                for (int i = 7; i >= 0; i--) f.write((int) ((long) data.length >> (8 * i)));
            }
            f.writeBytes(data);
            try {
                out.write(f.toByteArray());
                out.flush();
            } catch (IOException e) {
                drop(this);
            }
        }
    }

    private void serve(Socket s) {
        Conn c = null;
        try {
            InputStream in = s.getInputStream();
            String request = line(in), key = null;
            for (String h; !(h = line(in)).isEmpty(); )
                if (h.toLowerCase().startsWith("sec-websocket-key:")) key = h.substring(18).trim();
            OutputStream out = s.getOutputStream();
            if (key == null || !request.split(" ")[1].startsWith("/v1/openw")) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes());
                s.close();
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                    + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            c = new Conn(s);
            all.add(c);
            ByteArrayOutputStream msg = new ByteArrayOutputStream();
            while (true) {
                int b0 = in.read(), b1 = in.read();
                if (b0 < 0 || b1 < 0) break;
                long len = b1 & 0x7f;
                if (len == 126) len = (in.read() << 8) | in.read();
                else if (len == 127) {
                    len = 0;
                    for (int i = 0; i < 8; i++) len = (len << 8) | in.read();
                }
                byte[] mask = (b1 & 0x80) != 0 ? in.readNBytes(4) : null;
                byte[] data = in.readNBytes((int) len);
                if (mask != null) for (int i = 0; i < data.length; i++) data[i] ^= mask[i % 4];
                int op = b0 & 0x0f;
                if (op == 8) {
                    c.frame(8, data.length >= 2 ? new byte[]{data[0], data[1]} : new byte[0]);
                    break;
                } else if (op == 9) c.frame(10, data);
                else if (op == 0 || op == 1) {
                    msg.write(data);
                    if ((b0 & 0x80) != 0) {
                        onText(c, msg.toString(StandardCharsets.UTF_8));
                        msg.reset();
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) drop(c);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int ch; (ch = in.read()) >= 0 && ch != '\n'; ) if (ch != '\r') b.write(ch);
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private void drop(Conn c) {
        all.remove(c);
        if (c.userId != null) byUser.getOrDefault(c.userId, Collections.emptySet()).remove(c);
        try {
            c.socket.close();
        } catch (IOException ignored) {
        }
    }

    private void onText(Conn c, String text) {
        JsonObject o;
        try {
            o = new JsonParser().parse(text).getAsJsonObject();
        } catch (Exception e) {
            return;
        }
        if (!o.has("data")) {
            String id = store.userOfToken(Store.s(o, "token"));
            c.userId = id != null ? id : Store.s(o, "userId");
            byUser.computeIfAbsent(c.userId, k -> ConcurrentHashMap.newKeySet()).add(c);
        } else {
            deliver(c.userId != null ? c.userId : Store.s(o, "sentUser"), Store.s(o, "userId"), Store.s(o, "data"));
        }
    }

    private void deliver(String from, String to, String data) {
        JsonObject m = new JsonObject();
        m.addProperty("data", data);
        m.addProperty("text", data);
        m.addProperty("userId", to);
        m.addProperty("sentUser", from);
        m.addProperty("createdAt", Store.iso(System.currentTimeMillis()));
        log.add(m);
        send(to, m.toString());
    }

    /** Sends a text frame to every socket of the user. */
    public void send(String userId, String text) {
        for (Conn c : byUser.getOrDefault(userId, Collections.emptySet())) c.frame(1, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Delivers a chat message as if the sender's app had sent it. */
    public void sendChat(String fromUserId, String toUserId, String text) {
        deliver(fromUserId, toUserId, text);
    }

    /** Number of open sockets registered for the user. */
    public int sockets(String userId) {
        return byUser.getOrDefault(userId, Collections.emptySet()).size();
    }

    /** Every chat message passed on so far. */
    public List<JsonObject> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Conn c : all) drop(c);
    }
}
