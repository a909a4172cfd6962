// Stand-in for the app's remote servers (test use only): transport. HTTPS on 127.0.0.1:443 for
// every *.example host, HTTP on 127.0.0.1:80 for proxy-check.example, and the WebSocket host
// verify.streamhost.example (wss) on 127.0.0.2:443. Names resolve through stubs/tls/hosts.
// A small HTTP/1.1 reader is used instead of com.sun.net.httpserver, because that server rejects
// request targets starting with "//" (400), and the app's updateLikes URL has one.
//   java -cp <classes> standin.Server stubs/tls/server.p12 changeit [dataDir]
//   java -cp <classes> standin.Server --await 127.0.0.1:443 127.0.0.1:80 127.0.0.2:443
package standin;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.*;
import java.util.function.Consumer;
import javax.net.ssl.*;

public final class Server {
  public static void main(String[] a) throws Exception {
    if (a.length > 0 && a[0].equals("--await")) { await(a); return; }
    if (a.length < 2) { System.err.println("usage: Server <keystore.p12> <password> [dataDir] | --await host:port..."); System.exit(2); }
    start(Path.of(a[0]), a[1].toCharArray(), Path.of(a.length > 2 ? a[2] : "stubs/server/data"));
    System.out.println("stand-in ready");
    Thread.currentThread().join();
  }

  /** Waits (at most 30 s) until every HOST:PORT accepts connections. */
  static void await(String[] a) throws Exception {
    long end = System.currentTimeMillis() + 30_000;
    for (int i = 1; i < a.length; i++) {
      String[] hp = a[i].split(":");
      while (true) {
        try { new Socket(hp[0], Integer.parseInt(hp[1])).close(); break; }
        catch (IOException e) {
          if (System.currentTimeMillis() > end) throw new IOException("stand-in not up: " + a[i]);
          Thread.sleep(100);
        }
      }
    }
    System.out.println("stand-in is up");
  }

  /** Starts all listeners; media files are served from dataDir/../media. Close the result to stop. */
  public static AutoCloseable start(Path keystore, char[] pass, Path dataDir) throws Exception {
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = Files.newInputStream(keystore)) { ks.load(in, pass); }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, pass);
    SSLContext ctx = SSLContext.getInstance("TLS");   // default provider (see tls-spike.md, in-process use)
    ctx.init(kmf.getKeyManagers(), null, null);
    Api api = new Api(new Store(dataDir), dataDir.toAbsolutePath().getParent().resolve("media"));
    List<ServerSocket> open = new ArrayList<>();
    try {
      // -Dstandin.http / -Dstandin.wss move the listeners to other loopback addresses (with a
      // hosts file to match), so that two checkouts can run their tests side by side
      String http = System.getProperty("standin.http", "127.0.0.1");
      String wss = System.getProperty("standin.wss", "127.0.0.2");
      open.add(listen(ctx.getServerSocketFactory().createServerSocket(), http, 443, s -> http(api, s, true)));
      open.add(listen(new ServerSocket(), http, 80, s -> http(api, s, false)));
      open.add(listen(ctx.getServerSocketFactory().createServerSocket(), wss, 443, Server::webSocket));
    } catch (IOException e) {                          // e.g. BindException: leave nothing half-started
      for (ServerSocket s : open) s.close();
      throw e;
    }
    return () -> { for (ServerSocket s : open) s.close(); };
  }

  private static ServerSocket listen(ServerSocket ss, String address, int port, Consumer<Socket> handler) throws IOException {
    ss.setReuseAddress(true);
    ss.bind(new InetSocketAddress(address, port));
    Thread t = new Thread(() -> {
      while (!ss.isClosed()) {
        try { Socket s = ss.accept(); Thread w = new Thread(() -> handler.accept(s)); w.setDaemon(true); w.start(); }
        catch (IOException e) { /* closed */ }
      }
    }, "accept-" + address + ":" + port);
    t.setDaemon(true);
    t.start();
    return ss;
  }

  /** One HTTP/1.1 exchange per connection (the reply says Connection: close). */
  static void http(Api api, Socket s, boolean tls) {
    try (s) {
      s.setSoTimeout(60_000);
      InputStream in = new BufferedInputStream(s.getInputStream());
      String first = readLine(in);
      if (first.isEmpty()) return;                            // probe (--await) or closed connection
      String[] line = first.split(" ");
      Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
      for (String h; !(h = readLine(in)).isEmpty(); ) {
        int c = h.indexOf(':');
        if (c > 0) headers.put(h.substring(0, c).trim(), h.substring(c + 1).trim());
      }
      Api.Reply r;
      if (line.length != 3 || !line[1].startsWith("/")) r = new Api.Reply(400, "text/plain", "bad request".getBytes(), Map.of());
      else {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
          for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) body.write(in.readNBytes(n));
          while (!readLine(in).isEmpty()) { /* trailers */ }
        } else body.write(in.readNBytes(Integer.parseInt(headers.getOrDefault("Content-Length", "0"))));
        r = api.handle(new Api.Req(line[0], line[1], headers, body.toByteArray(), tls, s.getInetAddress().getHostAddress()));
      }
      StringBuilder head = new StringBuilder("HTTP/1.1 " + r.code + " " + REASONS.getOrDefault(r.code, "Status") + "\r\n");
      head.append("Content-Type: ").append(r.type).append("\r\nContent-Length: ").append(r.body.length).append("\r\n");
      r.headers.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
      head.append("Connection: close\r\n\r\n");
      OutputStream out = s.getOutputStream();
      out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
      if (!line[0].equals("HEAD")) out.write(r.body);
      out.flush();
    } catch (Exception e) {
      if (!(e instanceof SSLException || e instanceof SocketTimeoutException)) System.err.println("http: " + e);
    }
  }

  private static final Map<Integer, String> REASONS = Map.of(200, "OK", 206, "Partial Content", 400, "Bad Request",
      404, "Not Found", 416, "Range Not Satisfiable", 500, "Internal Server Error");

  /** RFC 6455 server side: handshake, then stay open; ping -> pong, close -> close. Data frames are ignored. */
  static void webSocket(Socket s) {
    try (s) {
      InputStream in = new BufferedInputStream(s.getInputStream());
      OutputStream out = s.getOutputStream();
      String request = readLine(in), key = null, upgrade = "", line;
      while (!(line = readLine(in)).isEmpty()) {
        int c = line.indexOf(':');
        if (c < 0) continue;
        String name = line.substring(0, c).trim().toLowerCase(), value = line.substring(c + 1).trim();
        if (name.equals("sec-websocket-key")) key = value;
        if (name.equals("upgrade")) upgrade = value;
      }
      if (key == null || !upgrade.equalsIgnoreCase("websocket") || !request.startsWith("GET /")) {
        out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        return;
      }
      String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
          .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
      out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
          + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
      out.flush();
      while (true) {
        int b0 = in.read(), b1 = in.read();
        if (b0 < 0 || b1 < 0) return;
        long len = b1 & 0x7f;
        if (len == 126) len = (in.read() << 8) | in.read();
        else if (len == 127) { len = 0; for (int i = 0; i < 8; i++) len = (len << 8) | in.read(); }
        // Client frames are read whether or not the mask bit is set. RFC 6455 requires a server to
        // close the connection on an unmasked client frame, but here such a frame is simply read.
        byte[] mask = (b1 & 0x80) != 0 ? in.readNBytes(4) : null, data = in.readNBytes((int) len);
        if (mask != null) for (int i = 0; i < data.length; i++) data[i] ^= mask[i % 4];
        int op = b0 & 0x0f;
        if (op == 8) { send(out, 8, data.length >= 2 ? new byte[] {data[0], data[1]} : data); return; }
        if (op == 9) send(out, 10, data);
      }
    } catch (Exception e) {
      if (!(e instanceof SSLException || e instanceof SocketException)) System.err.println("wss: " + e);
    }
  }

  static void send(OutputStream out, int opcode, byte[] p) throws IOException {
    ByteArrayOutputStream f = new ByteArrayOutputStream();
    f.write(0x80 | opcode);                      // FIN; server frames are not masked
    if (p.length < 126) f.write(p.length);
    else { f.write(126); f.write(p.length >> 8); f.write(p.length & 0xff); }
    f.write(p);
    out.write(f.toByteArray());
    out.flush();
  }

  static String readLine(InputStream in) throws IOException {
    StringBuilder sb = new StringBuilder();
    int c;
    while ((c = in.read()) >= 0 && c != '\n') if (c != '\r') sb.append((char) c);
    return sb.toString();
  }
}
