/*
 * Stand-in for tech.gusavila92.websocketclient.WebSocketClient (java-android-websocket-client,
 * not served), with only the members the app calls. It hands on to the JDK's java.net.http
 * WebSocket client. Callbacks arrive on background threads, as with the library. The JDK client
 * negotiates no extensions and sets the Sec-WebSocket-* headers itself, so added headers of that
 * name are left out.
 */
package tech.gusavila92.websocketclient;

import java.io.ByteArrayOutputStream;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class WebSocketClient {

    private final URI uri;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "WebSocketClient");
        t.setDaemon(true);
        return t;
    });
    private HttpClient httpClient;
    private int connectTimeout;
    private int readTimeout;
    private boolean automaticReconnection;
    private long waitTimeBeforeReconnection;
    private volatile boolean closed;
    private volatile WebSocket webSocket;
    private ScheduledFuture<?> readTimer;

    public WebSocketClient(URI uri) {
        this.uri = uri;
    }

    public abstract void onOpen();

    public abstract void onTextReceived(String message);

    public abstract void onBinaryReceived(byte[] data);

    public abstract void onPingReceived(byte[] data);

    public abstract void onPongReceived(byte[] data);

    public abstract void onException(Exception e);

    public abstract void onCloseReceived();

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /** Milliseconds; 0 waits as long as the system allows. */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /** Milliseconds without any message (ping and pong included) before the connection counts as broken; 0 = no limit. */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /** After a failed connect or a broken connection, connects again after this many milliseconds. */
    public void enableAutomaticReconnection(long waitTimeBeforeReconnection) {
        this.automaticReconnection = true;
        this.waitTimeBeforeReconnection = waitTimeBeforeReconnection;
    }

    /** Connects in the background; onOpen or onException reports the outcome. */
    public synchronized void connect() {
        if (closed) {
            return;
        }
        if (httpClient == null) {
            HttpClient.Builder builder = HttpClient.newBuilder();
            if (connectTimeout > 0) {
                builder.connectTimeout(Duration.ofMillis(connectTimeout));
            }
            httpClient = builder.build();
        }
        WebSocket.Builder builder = httpClient.newWebSocketBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (!header.getKey().toLowerCase().startsWith("sec-websocket-")) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (connectTimeout > 0) {
            builder.connectTimeout(Duration.ofMillis(connectTimeout));
        }
        builder.buildAsync(uri, new Listener()).whenComplete((ws, error) -> {
            if (error != null) {
                fail(error instanceof CompletionException && error.getCause() != null ? error.getCause() : error);
            } else if (closed) {
                ws.abort();
            }
        });
    }

    /** Closes the connection (a normal close) and stops reconnecting. */
    public synchronized void close() {
        closed = true;
        cancelReadTimer();
        WebSocket ws = webSocket;
        if (ws != null) {
            ws.sendClose(WebSocket.NORMAL_CLOSURE, "").whenComplete((r, e) -> ws.abort());
        }
        timer.shutdownNow();
    }

    private void fail(Throwable error) {
        webSocket = null;
        cancelReadTimer();
        if (closed) {
            return;
        }
        onException(error instanceof Exception ? (Exception) error : new Exception(error));
        synchronized (this) {
            if (automaticReconnection && !closed) {
                timer.schedule(this::connect, waitTimeBeforeReconnection, TimeUnit.MILLISECONDS);
            }
        }
    }

    private synchronized void restartReadTimer(WebSocket ws) {
        cancelReadTimer();
        if (readTimeout > 0 && !closed) {
            readTimer = timer.schedule(() -> {
                if (webSocket == ws) {
                    ws.abort();
                    fail(new SocketTimeoutException("Read timed out"));
                }
            }, readTimeout, TimeUnit.MILLISECONDS);
        }
    }

    private synchronized void cancelReadTimer() {
        if (readTimer != null) {
            readTimer.cancel(false);
            readTimer = null;
        }
    }

    private static byte[] bytes(ByteBuffer buffer) {
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        return data;
    }

    /** Passes the JDK's callbacks on; messages sent in parts are joined first. */
    private final class Listener implements WebSocket.Listener {
        private final StringBuilder text = new StringBuilder();
        private final ByteArrayOutputStream binary = new ByteArrayOutputStream();

        @Override
        public void onOpen(WebSocket ws) {
            webSocket = ws;
            restartReadTimer(ws);
            WebSocketClient.this.onOpen();
            ws.request(1);
        }

        @Override
        public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
            restartReadTimer(ws);
            text.append(data);
            if (last) {
                String message = text.toString();
                text.setLength(0);
                onTextReceived(message);
            }
            ws.request(1);
            return null;
        }

        @Override
        public CompletionStage<?> onBinary(WebSocket ws, ByteBuffer data, boolean last) {
            restartReadTimer(ws);
            binary.writeBytes(bytes(data));
            if (last) {
                byte[] message = binary.toByteArray();
                binary.reset();
                onBinaryReceived(message);
            }
            ws.request(1);
            return null;
        }

        /** The JDK answers the ping with a pong itself. */
        @Override
        public CompletionStage<?> onPing(WebSocket ws, ByteBuffer message) {
            restartReadTimer(ws);
            onPingReceived(bytes(message));
            ws.request(1);
            return null;
        }

        @Override
        public CompletionStage<?> onPong(WebSocket ws, ByteBuffer message) {
            restartReadTimer(ws);
            onPongReceived(bytes(message));
            ws.request(1);
            return null;
        }

        /** The server closed the connection; the JDK answers with a close of its own. */
        @Override
        public CompletionStage<?> onClose(WebSocket ws, int statusCode, String reason) {
            webSocket = null;
            cancelReadTimer();
            if (!closed) {
                onCloseReceived();
            }
            return null;
        }

        @Override
        public void onError(WebSocket ws, Throwable error) {
            if (webSocket == ws) {
                fail(error);
            }
        }
    }
}
