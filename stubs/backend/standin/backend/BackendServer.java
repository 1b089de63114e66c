// Stand-in for the cinema chain's content and ticketing backend (and the barcode and directions services), on localhost.
package standin.backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class BackendServer {
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Map<String, String> config = new LinkedHashMap<>();
    private final Content content;
    private final Ticketing ticketing;
    private volatile LocalDateTime now;

    private BackendServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Data data = Data.load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        content = new Content(data, this);
        ticketing = new Ticketing(data, this);
        defaultConfig();
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Port 0 takes any free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Overrides a key of the served app config; null removes it. A value starting with '[' is sent as a JSON array. */
    public synchronized void setConfig(String key, String value) {
        if (value == null) config.remove(key);
        else config.put(key, value);
    }

    synchronized String config(String key) {
        String value = config.get(key);
        return value == null ? "" : value;
    }

    /** Sets the server's time, which it tells the app and sells and lists tickets by; null goes back to the clock. */
    public void setNow(LocalDateTime now) {
        this.now = now;
    }

    LocalDateTime now() {
        return now == null ? LocalDateTime.now() : now;
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in serving at " + server.base() + "appconfig.aspx");
    }

    private void defaultConfig() {
        String b = base();
        for (String key : new String[]{"_epay", "_dvorana", "_userdocsimages", "_banner_ipad", "_banner_iphone",
                "_banner_ipad_rs", "_banner_iphone_rs", "_srijeda", "_epay_ios", "_pssses", "_cards", "_iphone_rs",
                "_epay_default", "_amex", "_passbook"}) {
            config.put(key, b + key.substring(1) + ".aspx");
        }
        config.put("_default", b + "default.aspx");
        config.put("_compeso", b + "compeso.aspx");
        config.put("_compeso_android", b + "compeso_android.aspx");
        config.put("_now_android", b + "now.aspx");
        config.put("_android", b + "android.aspx");
        config.put("_android_version", b + "android_version.aspx");
        config.put("_iphone", b + "iphone.aspx");
        config.put("_resize", b + "resize.aspx");
        config.put("_resize2", b + "resize.aspx");
        config.put("_slike_iphone", b + "slike.aspx");
        config.put("_traileri", b + "traileri/");
        config.put("_traileri_rs", b + "traileri/");
        config.put("_fee_napomena", "Cijena uključuje naknadu za online kupnju od 0,00 EUR po ulaznici.");
        config.put("_fee_napomenaRS", "");
        config.put("_fee_napomenaBIH", "Cijena uključuje naknadu za online kupnju od 0,00 KM po ulaznici.");
        config.put("_max_select_seats_num", "10");
        config.put("_max_select_seats_num_for_reservation", "6");
        config.put("_corona_alert_message_part_1", "Molimo poštujte razmak među gledateljima.");
        config.put("_corona_alert_message_part_2", "Dvorana je više od pola popunjena.");
        config.put("_rezime_napomena", "Ulaznice preuzmite na blagajni ili pokažite barkod na ulazu.");
        config.put("_fee_napomena_kupovina", "");
        config.put("_fee_napomena_karte", "");
        config.put("_secondary_price", "");
        for (String key : new String[]{"_rip_cinestar_app_description_android", "_rip_cinestar_cro_description_android",
                "_rip_cinestar_rs_description_android", "_rip_cinestar_app_link_android", "_rip_cinestar_cro_link_android",
                "_rip_cinestar_rs_link_android", "_disable_application_for_current_and_lower_version_HR_android",
                "_disable_application_for_current_and_lower_version_HR_android_description", "_disable_menu_content_reason",
                "_disable_menu_content_reason_RS", "_disable_application_content_reason",
                "_disable_application_content_reason_RS", "_disable_application_and_menu_content_android",
                "_disable_application_content", "_disable_application_and_menu_content"}) {
            config.put(key, "");
        }
        config.put("_no_seats_film_ids", "[]");
    }

    private synchronized String configJson() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : config.entrySet()) {
            if (sb.length() > 1) sb.append(",\n");
            sb.append(json(e.getKey())).append(':');
            sb.append(e.getValue().startsWith("[") ? e.getValue() : json(e.getValue()));
        }
        return sb.append("}").toString();
    }

    /** A JSON string, non-ASCII as \\u escapes so any reader charset reads it right. */
    static String json(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req req = new Req(ex);
            String path = ex.getRequestURI().getPath();
            switch (path) {
                case "/appconfig.aspx": res = Res.text(configJson(), "application/json"); break;
                case "/barcode.aspx": res = barcode(req.p("code")); break;
                // Only origin and destination are read here; the key, mode, language and other
                // parameters the Google Directions service takes are ignored, so no key is needed
                // and REQUEST_DENIED is never sent.
                case "/directions.json": res = Res.text(Content.directions(req.p("origin"), req.p("destination")), "application/json"); break;
                case "/compeso.aspx":
                case "/compeso_android.aspx":
                case "/android.aspx": res = ticketing.handle(path, req); break;
                default: res = content.handle(path, req);
            }
        } catch (RuntimeException | Error e) {
            e.printStackTrace();
            res = new Res(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        try {
            for (String cookie : res.cookies) ex.getResponseHeaders().add("Set-Cookie", cookie);
            ex.getResponseHeaders().set("Content-Type", res.type);
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        } finally {
            ex.close();
        }
    }

    /** A QR code of the given text as PNG. */
    private static Res barcode(String code) {
        if (code.isEmpty()) return Res.notFound();
        try {
            BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++)
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
            return Res.png(img);
        } catch (WriterException e) {
            return new Res(400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A request's query (and form body) parameters and its session cookie. */
    static final class Req {
        final Map<String, String> q = new LinkedHashMap<>();
        final String cookie;

        Req(HttpExchange ex) throws IOException {
            parse(ex.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            String found = "";
            for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
                for (String c : header.split(";")) {
                    if (c.trim().startsWith(Ticketing.COOKIE + "=")) found = c.trim().substring(Ticketing.COOKIE.length() + 1);
                }
            }
            cookie = found;
        }

        private void parse(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                q.put(decode(name), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                return s;
            }
        }

        /** The parameter's value, "" when absent. */
        String p(String name) {
            String v = q.get(name);
            return v == null ? "" : v.trim();
        }
    }

    static final class Res {
        final int status;
        final String type;
        final byte[] body;
        final List<String> cookies = new ArrayList<>();

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res text(String body, String type) {
            return new Res(200, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        static Res xml(String body) {
            return text(body, "text/xml");
        }

        static Res html(String title, String body) {
            return text("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + Content.esc(title) + "</title></head><body>" + body + "</body></html>", "text/html");
        }

        static Res png(BufferedImage img) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return new Res(200, "image/png", out.toByteArray());
        }

        static Res notFound() {
            return new Res(404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }
}
