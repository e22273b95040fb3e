// PanelServer: a TEST STAND-IN for the IPTV panel (player_api.php, xmltv.php) and for the app's remote
// config server (payload.json, layout*.json, images, app.apk). It is not the real thing: it serves a
// small fixed catalogue from the JSON files in stubs/panel/data (or -Dpanel.data=DIR) and computes
// every answer from those files and the request (filters, look-ups, time arithmetic).
// Run: java stubs/panel/PanelServer.java [port]   (default 8089). In tests: PanelServer.start(0).
// Data notation: "{base}" in any data file becomes http://<Host header>; vod "added_days_ago": N is
// served as "added" = now - N days; guide programmes use "day": D + "start": "HH:MM" (local time on
// today + D days) or "start": "now", "now+2h", "now-90m" (relative to the start of the current hour).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public final class PanelServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static final DateTimeFormatter SQL_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter XMLTV_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z");
    private static final Pattern NOW = Pattern.compile("now(?:([+-])(\\d+)([hm]))?");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path data;

    private PanelServer(int port) throws IOException {
        data = Path.of(System.getProperty("panel.data", "stubs/panel/data"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "panel"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the stand-in on the given port (0 = any free port). */
    public static PanelServer start(int port) throws IOException { return new PanelServer(port); }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        PanelServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Panel stand-in on http://localhost:" + s.port() + "/ (data: " + s.data.toAbsolutePath() + ")");
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String host = host(ex);
            String base = "http://" + host;
            if (path.equals("/payload.json") || path.matches("/layout[^/]*\\.json")) {
                Path f = data.resolve(path.substring(1));
                if (Files.isRegularFile(f)) send(ex, 200, JSON, Files.readString(f).replace("{base}", base).getBytes(StandardCharsets.UTF_8));
                else send(ex, 404, null, null);
            } else if (path.equals("/app.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else if (path.startsWith("/mp4/") && path.endsWith(".mp4")) {
                // Every path under /mp4/ gets the same movie, whatever its name, and no file is
                // read, whereas a real server sends the stored video that the path names.
                send(ex, 200, "video/mp4", mp4());
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.equals("/player_api.php")) {
                Object answer = api(query(ex), base, host);
                send(ex, 200, JSON, Json.write(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/xmltv.php")) {
                Map<String, String> q = query(ex);
                if (user(q) == null) send(ex, 401, null, null);
                else send(ex, 200, "application/xml; charset=utf-8", xmltv(base).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, null, null);
            }
        } catch (Exception e) {
            try { send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if (body == null || body.length == 0) { ex.sendResponseHeaders(code, -1); return; }
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** A movie with no tracks and no length (ftyp + moov/mvhd): an intro that ends as it starts. */
    private static byte[] mp4() {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(24 + 116);
        b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII));
        b.putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII)).putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII));
        b.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(0).putInt(0x00010000).putShort((short) 0x0100).put(new byte[10]);
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int m : matrix) b.putInt(m);
        b.put(new byte[24]).putInt(1);
        return b.array();
    }

    /** Host header, reduced to characters that are safe inside JSON, XML and URLs. */
    private String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null || h.isBlank()) h = "localhost:" + port();
        return h.trim().replaceAll("[^A-Za-z0-9.:\\-\\[\\]]", "");
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---------------------------------------------------------------- data

    private Object load(String name, String base) throws IOException {
        return Json.parse(Files.readString(data.resolve(name)).replace("{base}", base));
    }

    private Map<String, Object> user(Map<String, String> q) throws IOException {
        String u = q.get("username"), p = q.get("password");
        if (u == null || p == null) return null;
        for (Object o : Json.list(load("users.json", ""))) {
            Map<String, Object> m = Json.map(o);
            if (u.equals(str(m.get("username"))) && p.equals(str(m.get("password")))) return m;
        }
        return null;
    }

    /** Items of a catalogue file with vod "added_days_ago" turned into "added" (epoch seconds). */
    private List<Map<String, Object>> items(String file, String key, String base, ZonedDateTime now) throws IOException {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : Json.list(Json.map(load(file, base)).get(key))) {
            Map<String, Object> m = Json.map(o);
            Object days = m.remove("added_days_ago");
            if (days != null) m.put("added", String.valueOf(now.minusDays(((Number) days).longValue()).toEpochSecond()));
            out.add(m);
        }
        return out;
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String key, String id) {
        for (Map<String, Object> m : items) if (id != null && id.equals(str(m.get(key)))) return m;
        return null;
    }

    private static String str(Object o) { return o == null ? "" : o instanceof Double && (Double) o % 1 == 0 ? String.valueOf(((Double) o).longValue()) : String.valueOf(o); }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---------------------------------------------------------------- player_api.php

    private Object api(Map<String, String> q, String base, String host) throws IOException {
        Map<String, Object> u = user(q);
        if (u == null) return obj("user_info", obj("auth", 0));
        ZonedDateTime now = ZonedDateTime.now(ZoneId.systemDefault()).truncatedTo(ChronoUnit.SECONDS);
        String action = q.getOrDefault("action", ""), cat = q.get("category_id");
        switch (action) {
            case "": return login(u, host, now);
            case "get_live_categories": return Json.map(load("live.json", base)).get("categories");
            case "get_vod_categories": return Json.map(load("vod.json", base)).get("categories");
            case "get_series_categories": return Json.map(load("series.json", base)).get("categories");
            case "get_live_streams": return filter(items("live.json", "streams", base, now), cat);
            case "get_vod_streams": return filter(items("vod.json", "streams", base, now), cat);
            case "get_series": return filter(items("series.json", "series", base, now), cat);
            case "get_vod_info": return vodInfo(find(items("vod.json", "streams", base, now), "stream_id", q.get("vod_id")));
            case "get_series_info": return seriesInfo(find(items("series.json", "series", base, now), "series_id", q.get("series_id")));
            case "get_simple_data_table": return obj("epg_listings", listings(q.get("stream_id"), false, Integer.MAX_VALUE, base, now));
            case "get_short_epg": {
                int limit = q.getOrDefault("limit", "").matches("\\d+") ? Integer.parseInt(q.get("limit")) : 4;
                return obj("epg_listings", listings(q.get("stream_id"), true, limit, base, now));
            }
            default: return new ArrayList<>();
        }
    }

    private Object login(Map<String, Object> u, String host, ZonedDateTime now) {
        int colon = host.lastIndexOf(':');
        boolean hasPort = colon > host.lastIndexOf(']');
        String name = hasPort ? host.substring(0, colon) : host;
        int port = hasPort ? Integer.parseInt(host.substring(colon + 1)) : port();
        // allowed_output_formats is the same fixed pair for every user, and a user entry without
        // is_trial or created_at gets a fixed value, whereas a real panel reports each account's
        // own data.
        Map<String, Object> info = obj("username", str(u.get("username")), "password", str(u.get("password")), "message", "",
                "auth", 1, "status", str(u.get("status")), "exp_date", str(u.get("exp_date")),
                "is_trial", u.containsKey("is_trial") ? str(u.get("is_trial")) : "0", "active_cons", str(u.get("active_cons")),
                "created_at", u.containsKey("created_at") ? str(u.get("created_at")) : "1600000000",
                "max_connections", str(u.get("max_connections")), "allowed_output_formats", new ArrayList<Object>(List.of("m3u8", "ts")));
        Map<String, Object> server = obj("url", name, "port", String.valueOf(port), "https_port", String.valueOf(port + 1),
                "server_protocol", "http", "rtmp_port", String.valueOf(port + 2), "timezone", now.getZone().getId(),
                "timestamp_now", now.toEpochSecond(), "time_now", SQL_TIME.format(now));
        return obj("user_info", info, "server_info", server);
    }

    /** Items of the category (all when none is asked), without the nested info/seasons. */
    private static List<Object> filter(List<Map<String, Object>> items, String cat) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : items) {
            if (cat != null && !cat.isBlank() && !cat.equals(str(m.get("category_id")))) continue;
            m.remove("info");
            m.remove("seasons");
            out.add(m);
        }
        return out;
    }

    private static Object vodInfo(Map<String, Object> m) {
        if (m == null) return obj("info", new ArrayList<>(), "movie_data", new ArrayList<>());
        Map<String, Object> info = m.get("info") == null ? new LinkedHashMap<>() : Json.map(m.get("info"));
        info.put("movie_image", m.get("stream_icon"));
        info.put("name", m.get("name"));
        Map<String, Object> movie = obj("stream_id", m.get("stream_id"), "name", m.get("name"), "added", m.get("added"),
                "category_id", m.get("category_id"), "container_extension", m.get("container_extension"));
        return obj("info", info, "movie_data", movie);
    }

    private static Object seriesInfo(Map<String, Object> s) {
        if (s == null) return obj("seasons", new ArrayList<>(), "info", new ArrayList<>(), "episodes", new ArrayList<>());
        Map<String, Object> seasons = s.get("seasons") == null ? new LinkedHashMap<>() : Json.map(s.get("seasons"));
        List<String> numbers = new ArrayList<>(seasons.keySet());
        numbers.sort(Comparator.comparingInt(Integer::parseInt));
        List<Object> seasonList = new ArrayList<>();
        Map<String, Object> episodes = new LinkedHashMap<>();
        for (String n : numbers) {
            List<Object> eps = Json.list(seasons.get(n));
            seasonList.add(obj("season_number", Integer.parseInt(n), "name", "Season " + n, "episode_count", eps.size()));
            for (Object e : eps) Json.map(e).put("season", Integer.parseInt(n));
            episodes.put(n, eps);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        for (String k : List.of("name", "cover", "plot", "cast", "director", "genre", "releaseDate", "rating", "backdrop_path", "youtube_trailer", "category_id"))
            info.put(k, s.get(k));
        return obj("seasons", seasonList, "info", info, "episodes", episodes);
    }

    // ---------------------------------------------------------------- guide

    private record Prog(int index, String channel, ZonedDateTime start, ZonedDateTime end, String title, String desc) { }

    /** Every programme of guide.json with its times resolved against now, ordered by channel and start. */
    private List<Prog> guide(Map<String, Object> g, ZonedDateTime now) {
        List<Prog> out = new ArrayList<>();
        List<Object> ps = Json.list(g.get("programmes"));
        for (int i = 0; i < ps.size(); i++) {
            Map<String, Object> p = Json.map(ps.get(i));
            String spec = str(p.get("start"));
            Matcher m = NOW.matcher(spec);
            ZonedDateTime start;
            if (m.matches()) {
                start = now.truncatedTo(ChronoUnit.HOURS);
                if (m.group(1) != null) {
                    long n = Long.parseLong(m.group(2)) * ("-".equals(m.group(1)) ? -1 : 1);
                    start = "h".equals(m.group(3)) ? start.plusHours(n) : start.plusMinutes(n);
                }
            } else {
                long day = p.get("day") == null ? 0 : ((Number) p.get("day")).longValue();
                start = LocalDate.now(now.getZone()).plusDays(day).atTime(LocalTime.parse(spec)).atZone(now.getZone());
            }
            ZonedDateTime end = start.plusMinutes(((Number) p.get("minutes")).longValue());
            out.add(new Prog(i, str(p.get("channel")), start, end, str(p.get("title")), str(p.get("desc"))));
        }
        out.sort(Comparator.comparing(Prog::channel).thenComparing(Prog::start));
        return out;
    }

    private List<Object> listings(String streamId, boolean onlyComing, int limit, String base, ZonedDateTime now) throws IOException {
        List<Object> out = new ArrayList<>();
        Map<String, Object> ch = find(items("live.json", "streams", base, now), "stream_id", streamId);
        if (ch == null) return out;
        String epg = str(ch.get("epg_channel_id"));
        boolean archive = "1".equals(str(ch.get("tv_archive")));
        long days = ch.get("tv_archive_duration") instanceof Number ? ((Number) ch.get("tv_archive_duration")).longValue()
                : Long.parseLong("0" + str(ch.get("tv_archive_duration")).trim());
        Base64.Encoder b64 = Base64.getEncoder();
        for (Prog p : guide(Json.map(load("guide.json", base)), now)) {
            if (!p.channel().equals(epg) || (onlyComing && !p.end().isAfter(now))) continue;
            if (out.size() >= limit) break;
            boolean ended = !p.end().isAfter(now);
            boolean playing = !p.start().isAfter(now) && !ended;
            boolean hasArchive = archive && ended && p.end().isAfter(now.minusDays(days));
            out.add(obj("id", String.valueOf(p.index()), "epg_id", "1",
                    "title", b64.encodeToString(p.title().getBytes(StandardCharsets.UTF_8)), "lang", "en",
                    "start", SQL_TIME.format(p.start()), "end", SQL_TIME.format(p.end()),
                    "description", b64.encodeToString(p.desc().getBytes(StandardCharsets.UTF_8)), "channel_id", epg,
                    "start_timestamp", String.valueOf(p.start().toEpochSecond()), "stop_timestamp", String.valueOf(p.end().toEpochSecond()),
                    "now_playing", playing ? 1 : 0, "has_archive", hasArchive ? 1 : 0));
        }
        return out;
    }

    private String xmltv(String base) throws IOException {
        Map<String, Object> g = Json.map(load("guide.json", base));
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"panel\">\n");
        for (Object o : Json.list(g.get("channels"))) {
            Map<String, Object> c = Json.map(o);
            sb.append("<channel id=\"").append(xml(str(c.get("id")))).append("\"><display-name>").append(xml(str(c.get("name"))))
              .append("</display-name><icon src=\"").append(xml(str(c.get("icon")))).append("\"/></channel>\n");
        }
        for (Prog p : guide(g, ZonedDateTime.now(ZoneId.systemDefault()))) {
            sb.append("<programme start=\"").append(XMLTV_TIME.format(p.start())).append("\" stop=\"").append(XMLTV_TIME.format(p.end()))
              .append("\" channel=\"").append(xml(p.channel())).append("\"><title lang=\"en\">").append(xml(p.title()))
              .append("</title><desc lang=\"en\">").append(xml(p.desc())).append("</desc></programme>\n");
        }
        return sb.append("</tv>\n").toString();
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    // ---------------------------------------------------------------- binary answers

    /** A 16x16 PNG in one colour derived from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A tiny zip that stands for an update apk (not installable). */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<!-- panel stand-in: not a real apk -->".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- tiny JSON

    /** Objects as LinkedHashMap, arrays as ArrayList, numbers as Long or Double, plus String, Boolean, null. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != text.length()) throw j.error("trailing text");
            return v;
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }

        @SuppressWarnings("unchecked")
        static List<Object> list(Object o) { return o == null ? new ArrayList<>() : (List<Object>) o; }

        private IllegalArgumentException error(String what) { return new IllegalArgumentException("JSON: " + what + " at " + i); }

        private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        private Object value() {
            ws();
            if (i >= s.length()) throw error("unexpected end");
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++; ws();
                if (s.charAt(i) == '}') { i++; return m; }
                do {
                    ws();
                    String k = string();
                    ws();
                    if (s.charAt(i++) != ':') throw error("':' expected");
                    m.put(k, value());
                    ws();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') throw error("'}' expected");
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++; ws();
                if (s.charAt(i) == ']') { i++; return l; }
                do { l.add(value()); ws(); } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') throw error("']' expected");
                return l;
            }
            if (c == '"') return string();
            for (String lit : new String[] {"true", "false", "null"})
                if (s.startsWith(lit, i)) { i += lit.length(); return lit.equals("null") ? null : Boolean.valueOf(lit); }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw error("unexpected '" + c + "'");
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        }

        private String string() {
            if (s.charAt(i++) != '"') throw error("string expected");
            StringBuilder sb = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { sb.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(e);
                }
            }
            return sb.toString();
        }

        static String write(Object v) { StringBuilder sb = new StringBuilder(); write(v, sb); return sb.toString(); }

        private static void write(Object v, StringBuilder sb) {
            if (v == null) sb.append("null");
            else if (v instanceof String) quote((String) v, sb);
            else if (v instanceof Number || v instanceof Boolean) sb.append(v);
            else if (v instanceof Map) {
                sb.append('{');
                String sep = "";
                for (Map.Entry<String, Object> e : map(v).entrySet()) { sb.append(sep); quote(e.getKey(), sb); sb.append(':'); write(e.getValue(), sb); sep = ","; }
                sb.append('}');
            } else if (v instanceof List) {
                sb.append('[');
                String sep = "";
                for (Object o : list(v)) { sb.append(sep); write(o, sb); sep = ","; }
                sb.append(']');
            } else quote(String.valueOf(v), sb);
        }

        private static void quote(String s, StringBuilder sb) {
            sb.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }
}
