// A stand-in for the app's server, written from the app's client code (com.em.org.http.BaseHttp, AppHttp and their callers):
// the HTTP plumbing and routing on 127.0.0.1. It replaces the real backend behind BaseHttp.URL, its image store, and the
// Baidu place-suggestion service that AppHttp.queryAddress calls.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

/**
 * Answers BaseHttp.URL + path: the JSON API (see Store), the HTML pages (/app/help, also at /sample-control-web/single/app/help,
 * /app/agreement, /event/ID, /share/e/ID, /b/e/ID, /b/o/ID, /b/u/USER), image upload (PUT or POST /upload/NAME, POST /upload;
 * GET /upload/NAME[!size]) and /place/v2/suggestion. Answers are gzip-compressed when the request's Accept-Encoding names gzip.
 */
public class StubServer {

    /** Places the suggestion service knows: name, city, district, business, lat, lng. */
    private static final String[][] PLACES = {
            {"天安门广场", "北京市", "东城区", "天安门", "39.903740", "116.397827"},
            {"北京大学", "北京市", "海淀区", "中关村", "39.992806", "116.310905"},
            {"清华大学", "北京市", "海淀区", "五道口", "40.003369", "116.326423"},
            {"国家体育场", "北京市", "朝阳区", "奥林匹克公园", "39.992907", "116.396742"},
            {"中关村创业大街", "北京市", "海淀区", "中关村", "39.983426", "116.307637"},
            {"东方明珠", "上海市", "浦东新区", "陆家嘴", "31.239703", "121.499755"},
            {"上海人民广场", "上海市", "黄浦区", "人民广场", "31.232208", "121.475840"},
            {"复旦大学", "上海市", "杨浦区", "五角场", "31.298838", "121.503982"},
            {"广州塔", "广州市", "海珠区", "赤岗", "23.106414", "113.324553"},
            {"深圳湾公园", "深圳市", "南山区", "后海", "22.508389", "113.947914"},
            {"西湖", "杭州市", "西湖区", "西湖", "30.242865", "120.150006"},
            {"武汉大学", "武汉市", "武昌区", "珞珈山", "30.537994", "114.364339"},
    };

    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Store store;
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private int uploadCount;

    private StubServer(HttpServer http) {
        this.http = http;
        this.store = new Store(url());
    }

    /** Binds 127.0.0.1:port (0 = any free port) and starts serving. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer server = new StubServer(http);
        http.createContext("/", server::handle);
        http.setExecutor(server.executor);
        http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS / voice code handed out for this phone (the user key the app sent, or the plain number). */
    public String lastCode(String phone) {
        return store.lastCode(phone);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("[stub-server] listening on " + server.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("/upload") || path.startsWith("/upload/")) {
                upload(ex, method, path, body);
                return;
            }
            if (path.equals("/place/v2/suggestion")) {
                send(ex, 200, "application/json; charset=utf-8", places(ex.getRequestURI().getRawQuery()).toJSONString());
                return;
            }
            String page = store.page(path);
            if (page != null) {
                send(ex, 200, "text/html; charset=utf-8", page);
                return;
            }
            JSONObject answer;
            try {
                Object json = body.length == 0 ? null : JSON.parse(new String(body, StandardCharsets.UTF_8));
                answer = store.call(path, ex.getRequestHeaders().getFirst("token"), json);
            } catch (JSONException e) {
                answer = Store.answer(Store.BAD_REQUEST, "请求格式错误");
            }
            if (answer == null) {
                System.out.println("[stub-server] " + method + " " + path + " -> 404");
                send(ex, 404, "application/json; charset=utf-8", Store.answer(404, "没有这个接口").toJSONString());
                return;
            }
            System.out.println("[stub-server] " + method + " " + path + " -> " + answer.getIntValue("errorId"));
            send(ex, 200, "application/json; charset=utf-8", answer.toJSONString());
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", Store.answer(500, String.valueOf(e)).toJSONString());
        } finally {
            ex.close();
        }
    }

    /** PUT/POST /upload/NAME (raw bytes or one multipart file) stores an image; POST /upload names it; GET serves it. */
    private void upload(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        String name = path.length() > "/upload/".length() ? path.substring("/upload/".length()) : null;
        if (method.equals("GET")) {
            // The screens ask for sizes by appending "!w100X", "!w400X": the stored image is served as it is.
            if (name != null && name.indexOf('!') >= 0) name = name.substring(0, name.indexOf('!'));
            byte[] image = name == null ? null : uploads.get(name);
            if (image == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                String lower = name.toLowerCase();
                send(ex, 200, lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif" : "image/jpeg", image);
            }
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            body = firstPart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
        JSONObject answer;
        if (body.length == 0) {
            answer = Store.answer(Store.BAD_REQUEST, "图片为空");
        } else {
            if (name == null) {
                synchronized (this) {
                    name = String.format("img%08d.jpg", ++uploadCount);
                }
            }
            uploads.put(name, body);
            answer = Store.answer(Store.SUCCESS, "成功");
            JSONObject data = new JSONObject(true);
            data.put("path", name);
            data.put("url", url() + "/upload/" + name);
            answer.put("data", data);
        }
        System.out.println("[stub-server] " + method + " " + path + " (" + body.length + " bytes) -> " + answer.getIntValue("errorId"));
        send(ex, 200, "application/json; charset=utf-8", answer.toJSONString());
    }

    /** The content of the first part of a multipart/form-data body. */
    private static byte[] firstPart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("--" + boundary));
        int end = text.indexOf("\r\n--" + boundary, start + 4);
        if (start < 0 || end < 0) return new byte[0];
        return Arrays.copyOfRange(body, start + 4, end);
    }

    /** Baidu place suggestion: {status, message, result: [{name, location: {lat, lng}, uid, city, district, business, cityid}]}. */
    private static JSONObject places(String rawQuery) {
        // Only the query parameter is read and status is always 0, so any other parameter, the key
        // included, is ignored, and matching is a plain substring test of name, city, district or
        // business against this fixed list of twelve; the public Baidu suggestion service searches
        // its whole place database and answers a missing or invalid key with a nonzero status and
        // no results.
        String query = "";
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith("query=")) {
                    // AppHttp wraps the query in quotes.
                    query = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8).replace("\"", "").trim();
                }
            }
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < PLACES.length; i++) {
            String[] p = PLACES[i];
            if (!query.isEmpty() && !(p[0].contains(query) || p[1].contains(query) || p[2].contains(query) || p[3].contains(query))) {
                continue;
            }
            JSONObject place = new JSONObject(true);
            place.put("name", p[0]);
            JSONObject location = new JSONObject(true);
            location.put("lat", Double.parseDouble(p[4]));
            location.put("lng", Double.parseDouble(p[5]));
            place.put("location", location);
            place.put("uid", String.format("%024x", i + 1));
            place.put("city", p[1]);
            place.put("district", p[2]);
            place.put("business", p[3]);
            place.put("cityid", String.valueOf(100 + Arrays.asList("北京市", "上海市", "广州市", "深圳市", "杭州市", "武汉市").indexOf(p[1])));
            result.add(place);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("status", 0);
        answer.put("message", "ok");
        answer.put("result", result);
        return answer;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.toLowerCase().contains("gzip") && bytes.length > 0) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(bytes);
            }
            bytes = zipped.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
