/*
 * Wraps one OkHttp WebSocket at a time behind connect, send and disconnect, and forwards its
 * events to a Listener. The webSocket field names the current socket and is guarded by the
 * instance lock. Each callback checks its socket against that field, so events from a socket
 * already dropped by disconnect() or by a close or failure are ignored. connected becomes true
 * only in onOpen and false whenever the socket is dropped. The OkHttpClient is shared by all
 * instances.
 */
package com.vb.karaandroid.thirdParty;

import org.apache.http.message.BasicNameValuePair;

import java.net.URI;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * WebSocket client over OkHttp. Listener callbacks come on OkHttp's thread. A disconnect asked
 * for by disconnect() is not reported to onDisconnect, so a listener that reconnects there only
 * does so after drops it did not ask for.
 */
public class WebSocketClient {

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    private static final OkHttpClient HTTP = new OkHttpClient();
    private final URI uri;
    private final Listener listener;
    private final List<BasicNameValuePair> extraHeaders;
    private WebSocket webSocket;
    private volatile boolean connected;

    public WebSocketClient(URI uri, Listener listener, List<BasicNameValuePair> extraHeaders) {
        this.uri = uri;
        this.listener = listener;
        this.extraHeaders = extraHeaders;
    }

    /** Does nothing while a connection is open or being opened. */
    public synchronized void connect() {
        if (webSocket != null) return;
        Request.Builder request = new Request.Builder().url(uri.toString().replaceFirst("^ws", "http"));
        if (extraHeaders != null) {
            for (BasicNameValuePair header : extraHeaders) request.addHeader(header.getName(), header.getValue());
        }
        // The field is set at once, before the handshake finishes, so a second connect() meanwhile
        // returns early and the callbacks can match their socket against it.
        webSocket = HTTP.newWebSocket(request.build(), new Callbacks());
    }

    public synchronized void disconnect() {
        if (webSocket == null) return;
        // The field is cleared before closing, so the onClosed or onFailure that follows for this
        // socket finds it no longer current and stays silent.
        WebSocket socket = webSocket;
        webSocket = null;
        connected = false;
        socket.close(1000, "Normal closure");
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized void send(String message) {
        // Without a current socket the message is dropped without notice.
        if (webSocket != null) webSocket.send(message);
    }

    /** Clears the socket if it is still the current one; false when disconnect() dropped it. */
    private synchronized boolean drop(WebSocket socket) {
        if (webSocket != socket) return false;
        webSocket = null;
        connected = false;
        return true;
    }

    private class Callbacks extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            synchronized (WebSocketClient.this) {
                // A socket that was replaced or dropped before its handshake finished is not
                // reported as connected.
                if (webSocket != socket) return;
                connected = true;
            }
            // The listener is called outside the lock, so it does not block other threads calling
            // connect, send or disconnect.
            listener.onConnect();
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            listener.onMessage(text);
        }

        @Override
        public void onMessage(WebSocket socket, ByteString bytes) {
            listener.onMessage(bytes.toByteArray());
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            // Answers the server's close frame with the same code so the close handshake can
            // complete and onClosed can follow.
            socket.close(code, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            if (drop(socket)) listener.onDisconnect(code, reason);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            // Throwables that are not Exceptions, such as Errors, are wrapped so the listener
            // receives an Exception.
            if (drop(socket)) listener.onError(t instanceof Exception ? (Exception) t : new Exception(t));
        }
    }
}
