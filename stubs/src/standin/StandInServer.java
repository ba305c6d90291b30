// Stands in for the app's backend server (not to be had): answers the app's form POSTs to .../api on
// loopback from its own store, keeps the crash reports POSTed to .../save.php and serves solid PNGs
// under /img/ (an avatar the app uploaded: its own bytes; a transfer's picture: its code as a QR code).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntBinaryOperator;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StandInServer {

    /** One server call: answers the `data` of a success envelope (null: no `data`), or throws Fail. */
    public interface Call {
        Object answer(Req req) throws Fail;
    }

    /** A failure envelope: status 1 and this message (and `data` when set). */
    public static class Fail extends Exception {
        public Object data;

        public Fail(String msg) {
            super(msg);
        }
    }

    /** The fields of one request; `msg` is the message of the success envelope. */
    public static class Req {
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public String msg = "成功";

        /** The field's value, "" when it is absent. */
        public String get(String key) {
            String v = form.get(key);
            return v == null ? "" : v;
        }
    }

    public final Store store;
    private final Map<String, Call> calls = new HashMap<>();
    private final List<Map<String, String>> crashReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final HttpServer http;
    private final ExecutorService pool;

    private StandInServer(Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on a free loopback port with a fresh store read from the seed file. */
    public static StandInServer start() {
        try {
            StandInServer server = new StandInServer(Store.load());
            // One line per file of calls.
            StartCalls.register(server);
            AccountCalls.register(server);
            CatalogueCalls.register(server);
            ShopCalls.register(server);
            AddressCalls.register(server);
            BorrowCalls.register(server);
            WalletCalls.register(server);
            ManageCalls.register(server);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Registers the call answering app + class. */
    public void on(String app, String cls, Call call) {
        calls.put(app + "/" + cls, call);
    }

    /** The crash reports received so far (fields page, content), oldest first. */
    public List<Map<String, String>> crashReports() {
        synchronized (crashReports) {
            return new ArrayList<>(crashReports);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("GET".equals(method) && path.startsWith("/img/")) {
                JSONObject uploaded;
                JSONObject transfer;
                synchronized (store) {
                    uploaded = store.find("images", "url", "{base}" + path); // an avatar the app uploaded
                    transfer = path.startsWith("/img/transfer")
                            ? store.find("transfers", "transfer_id", path.replaceAll("\\D", "")) : null;
                }
                send(ex, "image/png", uploaded != null ? uploaded.getBytes("bytes")
                        : transfer != null ? qr(transfer.getString("code")) : png(path.hashCode() & 0xffffff));
            } else if ("POST".equals(method) && path.endsWith("/api")) {
                send(ex, "application/json;charset=utf-8", answer(read(ex)).getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(method) && path.endsWith("/save.php")) {
                crashReports.add(read(ex).form);
                send(ex, "application/json;charset=utf-8", "{\"status\":0,\"msg\":\"成功\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** One call at a time: the calls and the answer's text see a store nobody else is changing. */
    private String answer(Req req) {
        synchronized (store) {
            return envelope(req);
        }
    }

    private String envelope(Req req) {
        JSONObject env = new JSONObject(true);
        String name = req.get("app") + "/" + req.get("class");
        Call call = calls.get(name);
        if (call == null) {
            env.put("status", 1);
            env.put("msg", "没有这个接口: " + name);
        } else {
            try {
                Object data = call.answer(req);
                env.put("status", 0);
                env.put("msg", req.msg);
                if (data != null) {
                    env.put("data", data);
                }
            } catch (Fail f) {
                env.put("status", 1);
                env.put("msg", f.getMessage());
                if (f.data != null) {
                    env.put("data", f.data);
                }
            }
        }
        return JSON.toJSONString(env).replace("{base}", url());
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reads a form body: url-encoded, or multipart/form-data with file parts. */
    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            readMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), req);
        } else {
            for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    req.form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }
        return req;
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

    private static void readMultipart(byte[] body, byte[] boundary, Req req) {
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
                return;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, boundary, start);
            if (next < 0) {
                return;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2); // CRLF before the boundary
            String name = param(head, "name");
            if (param(head, "filename") != null) {
                req.files.put(name, value);
                req.form.put(name, param(head, "filename"));
            } else if (name != null) {
                req.form.put(name, new String(value, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String param(String head, String key) {
        String k = " " + key + "=\"";
        int i = head.indexOf(k);
        if (i < 0) {
            k = ";" + key + "=\"";
            i = head.indexOf(k);
        }
        return i < 0 ? null : head.substring(i + k.length(), head.indexOf('"', i + k.length()));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A 48x48 PNG of one colour (0xRRGGBB). */
    static byte[] png(int rgb) {
        return png(48, (x, y) -> rgb);
    }

    /** The text as a QR code, black on white, as a phone shows one to be scanned. */
    static byte[] qr(String text) {
        try {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            return png(code.getWidth(), (x, y) -> code.get(x, y) ? 0 : 0xffffff);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A size x size PNG, each pixel of the colour (0xRRGGBB) that pixel gives for (x, y). */
    static byte[] png(int size, IntBinaryOperator pixel) {
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, p = 0; y < size; y++) {
            raw[p++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                int rgb = pixel.applyAsInt(x, y);
                raw[p++] = (byte) (rgb >> 16);
                raw[p++] = (byte) (rgb >> 8);
                raw[p++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put(new byte[3]).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] head = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(head);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(head, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
