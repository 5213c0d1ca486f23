// Stand-in for the app's SOAP server (BioTime app web services), which can't be had here.
// EasyTimeServer: the HTTP layer. POST {prefix}/webservice/rpc/<Service>/soap takes a SOAP 1.1 call and
// answers the envelope the app reads; GET serves the stored files (photos, logos, captures, receipts, reports).
package easytimeserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class EasyTimeServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern SOAP_PATH = Pattern.compile(".*/webservice/rpc/([^/]+)/soap/?$");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Services services;

    private EasyTimeServer(HttpServer http, ExecutorService pool, Store store) {
        this.http = http;
        this.pool = pool;
        this.store = store;
        this.services = new Services(store);
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port), seeded from the given file. */
    public static EasyTimeServer start(int port, File seed) {
        try {
            Store store = Store.load(seed);
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "easytimeserver");
                t.setDaemon(true);
                return t;
            });
            EasyTimeServer server = new EasyTimeServer(http, pool, store);
            http.createContext("/", server::handle);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the server stand-in: " + e, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** The root the app is configured with (ServerConfigDialog domain mode): http://127.0.0.1:PORT */
    public String address() { return "http://127.0.0.1:" + port(); }

    /**
     * What the server holds: seed data and everything the app stored (punches, applications, claims, visits,
     * announcements, notifications, tokens). Calls are served while holding the store's monitor, so synchronize on it
     * to read a consistent view while the app runs.
     */
    public Store store() { return store; }

    /** Stops serving and removes the files the server stored. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(store.filesDir.toPath())) {
            files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        File seed = new File(args.length > 1 ? args[1] : "stubs/server/seed.json");
        EasyTimeServer s = start(port, seed);
        System.out.println("EasyTime server stand-in listening on " + s.address()
                + " (app server address: " + s.address() + ", SOAP at " + s.address() + "/webservice/rpc/<Service>/soap)");
        System.out.println("files in " + s.store.filesDir);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                Matcher m = SOAP_PATH.matcher(path);
                if (m.matches()) {
                    soap(ex, m.group(1));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else if ("GET".equalsIgnoreCase(ex.getRequestMethod())) {
                file(ex, ex.getRequestURI().getRawPath());
            } else {
                send(ex, 405, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void soap(HttpExchange ex, String service) throws Exception {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
        f.setNamespaceAware(true);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler() {
            @Override
            public void fatalError(org.xml.sax.SAXParseException e) throws org.xml.sax.SAXException { throw e; }
        });
        Document doc;
        try {
            doc = b.parse(new ByteArrayInputStream(body));
        } catch (org.xml.sax.SAXException e) {
            send(ex, 400, "text/plain", ("not a SOAP envelope: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Element call = firstElement(bodyOf(doc.getDocumentElement()));
        String method = call == null ? "" : local(call).trim();
        Map<String, String> params = new LinkedHashMap<>();
        if (call != null) {
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) params.put(local(n).trim(), n.getTextContent());
            }
        }
        Map<String, Object> reply;
        synchronized (store) {
            reply = services.call(service, method, params);
        }
        String json = GSON.toJson(reply);
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + (method.isEmpty() ? "call" : method) + "Response xmlns=\"http://tempuri.org/\"><return>"
                + escape(json) + "</return></" + (method.isEmpty() ? "call" : method) + "Response></soap:Body></soap:Envelope>";
        send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static Element bodyOf(Element envelope) {
        for (Node n = envelope.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && "Body".equals(local(n))) return (Element) n;
        }
        return envelope;
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) return (Element) n;
        }
        return null;
    }

    private static String local(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName().replaceFirst("^.*:", "");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Serves /files/<dir>/<name> and /<dir>\<name> (receipts, which the app asks for with a backslash). */
    private void file(HttpExchange ex, String rawPath) throws IOException {
        String path = URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8).replace('\\', '/');
        int i = path.indexOf("/files/");
        String rel = i >= 0 ? path.substring(i + "/files/".length()) : path.replaceFirst("^/+", "");
        File f = rel.isEmpty() ? null : store.file(rel);
        if (f == null || !f.isFile()) {
            send(ex, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = f.getName().toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".gif") ? "image/gif" : name.endsWith(".webp") ? "image/webp"
                : name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".html") ? "text/html; charset=utf-8"
                : "application/octet-stream";
        byte[] bytes = Files.readAllBytes(f.toPath());
        send(ex, 200, type, bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
