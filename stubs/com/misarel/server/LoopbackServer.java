/*
 * Stand-in for the game's servers (config server, resource CDN, DC analytics, CI/crash upload, payment
 * order info, feedback issues): one small server on this machine, for tests. It serves a folder of made-up files over
 * HTTPS (https://localhost:18443, self-signed certificate for localhost/127.0.0.1 made with the JDK's
 * keytool on first start and trusted by this JVM) and over HTTP (http://127.0.0.1:18080; the game server's
 * host 127.0.0.1:18443 answers plain HTTP too, as the code asks it both ways), answers
 * every other method (POST...) and every path under /dc with 200 "ok", lets a test register a canned
 * answer for a path, and records each request (method, path, query, body) so tests can check it.
 */
package com.misarel.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class LoopbackServer {
    public static final int HTTPS_PORT = 18443;
    public static final int HTTP_PORT = 18080;
    public static final String HTTP = "http://127.0.0.1:" + HTTP_PORT;
    /** Default folder of made-up files (relative to the project, where tests run). */
    public static final File DEFAULT_ROOT = new File("src/test/resources/loopback");

    private static final String KEYSTORE = "target/loopback-tls.p12";
    private static final char[] PASS = "loopback".toCharArray();
    private static final String STOPPER = "loopback.server.stop";
    private static LoopbackServer running;

    public static final class Request {
        public final String scheme, method, path, query, body;

        Request(String scheme, String method, String path, String query, String body) {
            this.scheme = scheme;
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + scheme + " " + path + (query == null ? "" : "?" + query) + " " + body;
        }
    }

    /** A canned answer. */
    public interface Handler {
        /** @return the body to send with status 200; throw to answer 500. */
        String answer(Request request) throws Exception;
    }

    public final List<Request> requests = new ArrayList<Request>();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    private volatile File root = DEFAULT_ROOT;
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket front;

    /** (Re)starts serving {@code root} on both ports, with no canned answers and nothing recorded. */
    public static synchronized LoopbackServer start(File root) {
        if (running == null) {
            Object other = System.getProperties().get(STOPPER);  // a server left by another class loader
            if (other instanceof Runnable) {
                ((Runnable) other).run();
            }
            running = new LoopbackServer();
            running.open();
        }
        running.reset(root);
        return running;
    }

    public static LoopbackServer start() {
        return start(DEFAULT_ROOT);
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.https.stop(0);
            closeQuietly(running.front);
            running = null;
            System.getProperties().remove(STOPPER);
        }
    }

    private synchronized void reset(File root) {
        this.root = root;
        handlers.clear();
        requests.clear();
    }

    /** Answers requests for exactly {@code path} (any method, any query) with the handler's body. */
    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** The requests seen so far whose path starts with {@code pathPrefix}. */
    public synchronized List<Request> seen(String pathPrefix) {
        List<Request> out = new ArrayList<Request>();
        for (Request r : requests) {
            if (r.path.startsWith(pathPrefix)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Waits up to {@code millis} for a request whose path starts with {@code pathPrefix}; null if none came. */
    public Request await(String pathPrefix, long millis) throws InterruptedException {
        long end = System.nanoTime() + millis * 1000000L;
        do {
            List<Request> s = seen(pathPrefix);
            if (!s.isEmpty()) {
                return s.get(0);
            }
            Thread.sleep(20);
        } while (System.nanoTime() - end < 0);
        return null;
    }

    private void open() {
        try {
            SSLContext tls = trustOwnCertificate();
            // another test JVM on this machine may hold the ports: wait (bounded) until it lets go
            for (int tries = 0; ; tries++) {
                try {
                    http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
                    front = new ServerSocket(HTTPS_PORT, 50, java.net.InetAddress.getByName("127.0.0.1"));
                    break;
                } catch (BindException e) {
                    if (http != null) {
                        http.stop(0);
                        http = null;
                    }
                    closeQuietly(front);
                    if (tries > 600) {
                        throw e;
                    }
                    if (tries == 0) {
                        System.err.println("loopback server: ports busy (another test JVM?), waiting up to 2 min");
                    }
                    Thread.sleep(200);
                }
            }
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            for (HttpServer s : new HttpServer[] {http, https}) {
                s.createContext("/", this::serve);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "loopback-server");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
            }
            final HttpServer h = http, hs = https;
            final ServerSocket fs = front;
            Thread accept = new Thread(() -> forward(fs, hs.getAddress().getPort()), "loopback-front");
            accept.setDaemon(true);
            accept.start();
            System.getProperties().put(STOPPER, (Runnable) () -> {
                h.stop(0);
                hs.stop(0);
                closeQuietly(fs);
            });
        } catch (Exception e) {
            throw new IllegalStateException("loopback server: " + e, e);
        }
    }

    private void serve(HttpExchange ex) {
        try {
            String scheme = ex instanceof com.sun.net.httpserver.HttpsExchange ? "https" : "http";
            String path = ex.getRequestURI().getPath();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Request req = new Request(scheme, ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), body);
            synchronized (this) {
                requests.add(req);
            }
            int status = 200;
            byte[] out;
            Handler h = handlers.get(path);
            if (h != null) {
                try {
                    out = String.valueOf(h.answer(req)).getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    status = 500;
                    out = e.toString().getBytes(StandardCharsets.UTF_8);
                }
            } else if (("GET".equals(req.method) || "HEAD".equals(req.method)) && !path.startsWith("/dc")) {
                File f = new File(root, path.replaceAll("/+", "/"));
                boolean inside = f.getCanonicalPath().startsWith(root.getCanonicalPath());
                if (inside && f.isFile()) {
                    out = Files.readAllBytes(f.toPath());
                } else {
                    status = 404;
                    out = "not found".getBytes(StandardCharsets.UTF_8);
                }
            } else {
                out = "ok".getBytes(StandardCharsets.UTF_8);
            }
            if ("HEAD".equals(req.method)) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(out.length));
                ex.sendResponseHeaders(status, -1);
            } else {
                ex.sendResponseHeaders(status, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        } catch (Exception e) {
            System.err.println("loopback server: " + e);
        } finally {
            ex.close();
        }
    }

    /** The server host's port: a connection opening with a TLS handshake goes to the HTTPS server, any other to the HTTP one. */
    private static void forward(ServerSocket fs, int httpsPort) {
        while (!fs.isClosed()) {
            try {
                Socket client = fs.accept();
                java.io.PushbackInputStream in = new java.io.PushbackInputStream(client.getInputStream());
                int first = in.read();
                if (first < 0) {
                    client.close();
                    continue;
                }
                in.unread(first);
                Socket server = new Socket("127.0.0.1", first == 0x16 ? httpsPort : HTTP_PORT);
                pump(in, server.getOutputStream(), client, server);
                pump(server.getInputStream(), client.getOutputStream(), server, client);
            } catch (java.io.IOException e) {
                // closed by stop(), or a client that went away
            }
        }
    }

    private static void pump(final InputStream from, final OutputStream to, final Socket a, final Socket b) {
        Thread t = new Thread(() -> {
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = from.read(buf)) > 0; ) {
                    to.write(buf, 0, n);
                    to.flush();
                }
            } catch (java.io.IOException e) {
                // the other side closed
            } finally {
                closeQuietly(a);
                closeQuietly(b);
            }
        }, "loopback-pump");
        t.setDaemon(true);
        t.start();
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (java.io.IOException e) {
            // nothing left to do
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    /**
     * Makes (once) a self-signed certificate for localhost/127.0.0.1 with keytool, and makes this JVM
     * trust it: default SSLContext, HttpsURLConnection, and javax.net.ssl.trustStore for new contexts.
     */
    private static SSLContext trustOwnCertificate() throws Exception {
        File ks = new File(KEYSTORE).getAbsoluteFile();
        if (!ks.isFile()) {
            ks.getParentFile().mkdirs();
            File tmp = new File(ks.getPath() + "." + ProcessHandle.current().pid());
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", tmp.getPath(),
                    "-storepass", new String(PASS), "-keypass", new String(PASS))
                    .redirectErrorStream(true).start();
            String log = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new IllegalStateException("keytool: " + log);
            }
            if (!tmp.renameTo(ks) && !ks.isFile()) {
                throw new IllegalStateException("cannot write " + ks);
            }
            tmp.delete();
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) {
            store.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASS);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        System.setProperty("javax.net.ssl.trustStore", ks.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASS));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        return ctx;
    }
}
