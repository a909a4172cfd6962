/*
 * A local HTTP proxy that makes the app's plain HTTP requests look as if they crossed an
 * intermediary. The constructor binds a free loopback port, starts a daemon thread that serves one
 * connection at a time, and points the JVM's http proxy properties at it. close() clears those
 * properties and closes the socket. Clearing them matters because otherwise later requests would
 * go to a dead port. Each request has its head read up to the blank line and rewritten with a Via
 * header, and the response from the target is streamed back.
 */
package com.zaltavex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * A plain HTTP proxy on this machine, as a network in between would be: the JVM's http.proxyHost
 * sends the app's http requests through it, and it forwards them with a Via header.
 */
final class ViaProxy implements AutoCloseable {
    /**
     * Port 0 lets the system pick a free port. A backlog of 5 queues connections while one is
     * being forwarded.
     */
    private final ServerSocket socket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());

    ViaProxy() throws IOException {
        Thread thread = new Thread(() -> {
            // Closing the socket in close() makes accept() throw, which ends this loop.
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    forward(client);
                } catch (IOException e) {
                    // closed
                }
            }
        }, "via-proxy");
        // A daemon thread cannot keep the JVM alive if close() is never reached.
        thread.setDaemon(true);
        thread.start();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        // Empty, so no host is exempt from the proxy, localhost included.
        System.setProperty("http.nonProxyHosts", "");
    }

    private static void forward(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        String head = readHead(in);
        String[] lines = head.split("\r\n");
        String[] request = lines[0].split(" ");
        URI target = URI.create(request[1]);
        int length = 0;
        // Proxied requests carry an absolute URI, so the line sent upstream keeps only its raw
        // path.
        StringBuilder out = new StringBuilder(request[0] + " " + target.getRawPath() + " HTTP/1.1\r\n");
        for (int i = 1; i < lines.length; i++) {
            if (lines[i].toLowerCase().startsWith("content-length:")) {
                // The header name "content-length:" is 15 characters long, so the value starts at
                // index 15.
                length = Integer.parseInt(lines[i].substring(15).trim());
            }
            // The client's connection headers are dropped so the single Connection: close below is
            // the only one.
            if (!lines[i].toLowerCase().startsWith("proxy-connection:") && !lines[i].toLowerCase().startsWith("connection:")) {
                out.append(lines[i]).append("\r\n");
            }
        }
        // Connection: close makes the server end the stream after its reply, which is what lets
        // transferTo return.
        out.append("Via: 1.1 test-proxy\r\nConnection: close\r\n\r\n");
        try (Socket server = new Socket()) {
            server.connect(new InetSocketAddress(InetAddress.getByName(target.getHost()), 80));
            OutputStream up = server.getOutputStream();
            up.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
            // Only the declared body length is read. With no Content-Length header this stays 0
            // and nothing is sent.
            up.write(in.readNBytes(length));
            up.flush();
            server.getInputStream().transferTo(client.getOutputStream());
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        // Stops at end of stream or once matched reaches 4, which means the last four bytes were
        // CR LF CR LF.
        for (int c; matched < 4 && (c = in.read()) >= 0; ) {
            head.write(c);
            // matched counts how far into CR LF CR LF the input has come: a CR fits at even
            // counts, an LF at odd ones. For example, CR CR leaves it at 1, since a stray CR can
            // start a new match, while any other byte resets it to 0.
            matched = (c == '\r' || c == '\n') && (matched % 2 == 0) == (c == '\r') ? matched + 1 : (c == '\r' ? 1 : 0);
        }
        return head.toString(StandardCharsets.ISO_8859_1);
    }

    @Override
    public void close() throws IOException {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
        socket.close();
    }
}
