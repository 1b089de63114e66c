// Stand-in backend content side: catalogue feeds (XML), placeholder images, HTML pages, server time and directions.
package standin.backend;

import standin.backend.BackendServer.Req;
import standin.backend.BackendServer.Res;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Content {
    private static final String[] FILM = {"FilmOID", "Filmlink", "FilmTitle", "Orignaziv2", "Description", "Actors",
            "Genre", "Director", "FilmLength", "GraphicName", "Trailer", "imax", "extreme", "digital", "trid", "balet",
            "opera", "uzivo", "goldclass", "Datum", "pauza", "pretprodaja", "DatumMo", "DatumOriginal", "sort",
            "auro_3d", "rating", "FilmId", "dx4", "GalleryName"};
    private static final String[] CENTRE = {"CenterOID", "CenterName", "City", "Address", "Phone", "Fax", "longitude",
            "latitude", "CenterAbbr", "Currency", "DX4"};
    private static final String[] DAYS = {"ponedjeljak", "utorak", "srijeda", "četvrtak", "petak", "subota", "nedjelja"};
    // the smallest MP4 header: an ftyp box
    private static final byte[] TRAILER = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private final Data data;
    private final BackendServer server;

    Content(Data data, BackendServer server) {
        this.data = data;
        this.server = server;
    }

    Res handle(String path, Req r) {
        String a = r.p("a");
        switch (path) {
            case "/default.aspx": return feed(a, r);
            case "/resize.aspx": return a.equals("slika") ? image(r) : Res.notFound();
            case "/slike.aspx": return a.equals("galerija") ? gallery(r.p("galerija")) : Res.notFound();
            case "/iphone.aspx": return page(a.isEmpty() ? r.p("id") : a, r);
            case "/now.aspx":
                return a.equals("sada") ? Res.text(server.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), "text/plain") : Res.notFound();
            case "/android_version.aspx":
                String code = data.versions.get(r.p("app"));
                return a.equals("verzija") && code != null ? Res.text(code, "text/plain") : Res.notFound();
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/banneri/")) {
            for (Map<String, String> b : data.banners) if (b.get("slika").equals(name)) return Res.png(placeholder(name, 640, 120));
        } else if (path.startsWith("/traileri/")) {
            for (Map<String, String> f : films()) if (f.get("Trailer").equals(name)) return new Res(200, "video/mp4", TRAILER);
        } else if (path.equals("/dokumenti/cjenik.pdf")) {
            return new Res(200, "application/pdf", pdf("Cjenik ulaznica"));
        }
        return Res.notFound();
    }

    // ---- XML feeds ----

    private Res feed(String a, Req r) {
        StringBuilder x = new StringBuilder();
        switch (a) {
            case "banners":
                x.append("<baneri>");
                for (Map<String, String> b : data.banners) {
                    String link = b.get("link").matches("\\d+") ? b.get("link") : server.base() + b.get("link");
                    x.append("<baner>").append(el("slika", server.base() + "banneri/" + b.get("slika")))
                            .append(el("link", link)).append(el("FilmOID", b.get("FilmOID"))).append("</baner>");
                }
                return Res.xml(x.append("</baneri>").toString());
            case "centri":
                x.append("<centri>");
                for (Map<String, String> c : data.centres) x.append(record("centar", CENTRE, c));
                return Res.xml(x.append("</centri>").toString());
            case "gradovi":
                x.append("<gradovi>");
                for (String city : data.cities) x.append(el("grad", city));
                return Res.xml(x.append("</gradovi>").toString());
            case "filmovi":
                x.append("<filmovi>");
                for (Map<String, String> f : data.films) x.append(film(f, false));
                return Res.xml(x.append("</filmovi>").toString());
            case "najave":
                List<Map<String, String>> in = centres(r.p("centar"), r.p("grad"));
                x.append("<filmovi>");
                for (Map<String, String> f : data.soon) {
                    boolean shown = f.get("centres").isEmpty();
                    for (Map<String, String> c : in) shown |= Arrays.asList(f.get("centres").split(",")).contains(c.get("CenterOID"));
                    if (shown && !in.isEmpty()) x.append(film(f, true));
                }
                return Res.xml(x.append("</filmovi>").toString());
            case "projekcije":
                x.append("<projekcije>");
                for (Data.Performance p : data.performances(centres(r.p("centar"), r.p("grad")))) {
                    if (r.q.containsKey("film") && !p.film.get("FilmOID").equals(r.p("film"))) continue;
                    x.append("<projekcija>").append(el("FilmOID", p.film.get("FilmOID")))
                            .append(el("CenterOID", p.centre.get("CenterOID"))).append(el("PerformanceOID", p.oid))
                            .append(el("PerformanceDate", p.start.format(Data.DATE)))
                            .append(el("StartTime", p.start.format(Data.TIME))).append(el("EndTime", p.end().format(Data.TIME)))
                            .append(el("AuditoriumName", p.hall.f.get("AuditoriumName")))
                            .append(el("AuditoriumOID", p.hall.f.get("AuditoriumOID"))).append(el("Vrsta", p.show.get("Vrsta")))
                            .append(el("VrstaSort", p.show.get("VrstaSort"))).append(el("FilmId", p.film.get("FilmId")))
                            .append("</projekcija>");
                }
                return Res.xml(x.append("</projekcije>").toString());
            default:
                return Res.notFound();
        }
    }

    /** A centre OID; svi_centri with grad (or bare: every centre); or zagreb_svi_centri / split_svi_centri. */
    private List<Map<String, String>> centres(String centar, String grad) {
        List<Map<String, String>> list = new ArrayList<>();
        if (centar.endsWith("svi_centri")) {
            String city = centar.equals("svi_centri") ? grad : centar.substring(0, centar.indexOf("_svi_centri"));
            for (Map<String, String> c : data.centres) if (city.isEmpty() || c.get("City").equalsIgnoreCase(city)) list.add(c);
        } else if (data.centre(centar) != null) {
            list.add(data.centre(centar));
        }
        return list;
    }

    private String film(Map<String, String> f, boolean soon) {
        StringBuilder x = new StringBuilder("<film>");
        LocalDate premiere = soon ? LocalDate.now().plusDays(number(f.get("days"))) : null;
        boolean presale = false;
        for (Map<String, String> s : data.shows) presale |= s.get("FilmId").equals(f.get("FilmId"));
        for (String name : FILM) {
            String v = f.get(name);
            switch (name) {
                case "Filmlink": v = server.base() + "iphone.aspx?a=film&id=" + f.get("FilmId"); break;
                case "Datum": v = soon ? premiere.format(DateTimeFormatter.ofPattern("dd.MM.yyyy.")) : ""; break;
                case "DatumMo": v = soon ? premiere.format(DateTimeFormatter.ofPattern("dd.MM.")) : ""; break;
                case "DatumOriginal": v = soon ? premiere.format(Data.DATE) : ""; break;
                case "pretprodaja": v = soon && presale ? "true" : "false"; break;
                case "uzivo": case "sort": case "rating": if (v == null || v.isEmpty()) v = "0"; break;
            }
            x.append(el(name, v));
        }
        return x.append("</film>").toString();
    }

    private List<Map<String, String>> films() {
        List<Map<String, String>> all = new ArrayList<>(data.films);
        all.addAll(data.soon);
        return all;
    }

    // ---- posters and gallery ----

    private Res gallery(String name) {
        List<String> pictures = data.galleries.get(name);
        StringBuilder x = new StringBuilder("<galerija>");
        if (pictures != null) for (String p : pictures) x.append(el("slika", p));
        return Res.xml(x.append("</galerija>").toString());
    }

    private Res image(Req r) {
        String img = r.p("img");
        int w = Math.max(16, Math.min(2000, number(r.p("w")) > 0 ? number(r.p("w")) : 300));
        if (!r.p("galerija").isEmpty()) {
            List<String> pictures = data.galleries.get(r.p("galerija"));
            return pictures != null && pictures.contains(img) ? Res.png(placeholder(img, w, w * 9 / 16)) : Res.notFound();
        }
        for (Map<String, String> f : films()) if (f.get("GraphicName").equals(img)) return Res.png(placeholder(img, w, w * 3 / 2));
        return Res.notFound();
    }

    /** One solid disc on a light ground, its colour taken from the name. */
    static BufferedImage placeholder(String name, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.65f, 0.7f));
        int d = Math.min(w, h) * 2 / 3;
        g.fillOval((w - d) / 2, (h - d) / 2, d, d);
        g.dispose();
        return img;
    }

    // ---- HTML pages ----

    private Res page(String a, Req r) {
        StringBuilder h = new StringBuilder();
        switch (a) {
            case "info":
                h.append("<h2>Kina</h2>");
                for (Map<String, String> c : data.centres) {
                    h.append("<p><b>").append(esc(c.get("CenterName"))).append("</b><br>").append(esc(c.get("Address")))
                            .append(", ").append(esc(c.get("City"))).append("<br><a href=\"tel:")
                            .append(c.get("Phone").replace(" ", "")).append("\">").append(esc(c.get("Phone"))).append("</a></p>");
                }
                h.append("<p><a href=\"mailto:info@kino.example\">info@kino.example</a></p>")
                        .append("<p><a href=\"").append(server.base()).append("dokumenti/cjenik.pdf\">Cjenik (PDF)</a></p>");
                return Res.html("Info", h.toString());
            case "loyalty":
                return Res.html("Klub", "<h2>Klub vjernosti</h2><p>Kupnjom ulaznica skupljate bonus bodove. Za jednu ulaznicu "
                        + "trebate " + data.bonusPointsCost + " bonus bodova ili " + data.bonusTicketCost
                        + " bonus ulaznicu.</p><p>Karticu možete nadoplatiti karticom u aplikaciji.</p>");
            case "srijeda":
                return Res.html("Srijeda", "<h2>Moja srijeda</h2><p>Svake srijede ulaznice po posebnoj cijeni.</p>"
                        + "<p><a href=\"tel:+38516060100\">+385 1 6060 100</a> · <a href=\"mailto:srijeda@kino.example\">srijeda@kino.example</a></p>");
            case "uvjeti":
                return Res.html("Uvjeti", "<h2>Uvjeti korištenja</h2><p>Rezervirane ulaznice treba preuzeti najkasnije 30 minuta "
                        + "prije početka predstave. Kupljene ulaznice se ne vraćaju.</p>");
            case "privatnost": case "7260":
                return Res.html("Privatnost", "<h2>Zaštita privatnosti</h2><p>Osobne podatke koristimo samo za prodaju ulaznica i klub vjernosti.</p>");
            case "7256":
                return Res.html("Privola", "<h2>Privola</h2><p>Pristajem na primanje obavijesti o filmovima i ponudama.</p>");
            case "film":
                for (Map<String, String> f : films()) {
                    if (f.get("FilmId").equals(r.p("id"))) {
                        return Res.html(f.get("FilmTitle"), "<h2>" + esc(f.get("FilmTitle")) + "</h2><p>" + esc(f.get("Description")) + "</p>");
                    }
                }
        }
        return Res.notFound();
    }

    /** A one-page PDF showing the title. */
    private static byte[] pdf(String title) {
        String text = "BT /F1 18 Tf 40 780 Td (" + title + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---- directions ----

    /** A Google-Directions-shaped route: first along the meridian, then along the parallel, at 30 km/h. */
    static String directions(String origin, String destination) {
        double[] a = latLng(origin), b = latLng(destination);
        // Only "lat,lng" pairs are understood here, so a place name or address (which the Google
        // Directions service geocodes and routes) gets INVALID_REQUEST in this stub, where Google
        // routes it, or answers NOT_FOUND when it cannot geocode it.
        if (a == null || b == null) return "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
        double[] corner = {b[0], a[1]};
        double north = metres(a, corner), east = metres(corner, b);
        boolean up = b[0] >= a[0], right = b[1] >= a[1];
        List<String> steps = new ArrayList<>();
        if (north >= 1) steps.add(step("Krenite prema <b>" + (up ? "sjeveru" : "jugu") + "</b>", north, a, corner));
        if (east >= 1) {
            String turn = steps.isEmpty() ? "Krenite" : "Skrenite <b>" + (up == right ? "desno" : "lijevo") + "</b>";
            steps.add(step(turn + " prema <b>" + (right ? "istoku" : "zapadu") + "</b>", east, corner, b));
        }
        if (steps.isEmpty()) steps.add(step("Stigli ste na <b>odredište</b>", 0, a, b));
        return "{\"status\":\"OK\",\"routes\":[{\"summary\":\"\",\"legs\":[{" + measures(north + east)
                + ",\"start_location\":" + point(a) + ",\"end_location\":" + point(b)
                + ",\"steps\":[" + String.join(",", steps) + "]}]}]}";
    }

    private static String step(String html, double m, double[] from, double[] to) {
        // The travel mode is always DRIVING and steps carry no polyline, whereas Google honours a
        // requested mode and gives each step its polyline.
        return "{" + measures(m) + ",\"html_instructions\":" + BackendServer.json(html) + ",\"start_location\":" + point(from)
                + ",\"end_location\":" + point(to) + ",\"travel_mode\":\"DRIVING\"}";
    }

    private static String measures(double m) {
        long metres = Math.round(m), seconds = Math.round(m / (30 / 3.6));
        String distance = metres < 1000 ? (metres / 10 * 10) + " m" : String.format(Locale.ROOT, "%.1f km", metres / 1000.0).replace('.', ',');
        return "\"distance\":{\"text\":\"" + distance + "\",\"value\":" + metres + "},\"duration\":{\"text\":\""
                + Math.max(1, Math.round(seconds / 60.0)) + " min\",\"value\":" + seconds + "}";
    }

    private static String point(double[] p) {
        return String.format(Locale.ROOT, "{\"lat\":%.6f,\"lng\":%.6f}", p[0], p[1]);
    }

    private static double[] latLng(String s) {
        try {
            String[] p = s.split(",");
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // ---- shared helpers ----

    static String el(String name, Object value) {
        return "<" + name + ">" + esc(value == null ? "" : value.toString()) + "</" + name + ">";
    }

    static String record(String tag, String[] names, Map<String, String> r) {
        StringBuilder x = new StringBuilder("<" + tag + ">");
        for (String name : names) x.append(el(name, r.get(name)));
        return x.append("</").append(tag).append(">").toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** "7.50" or "7,50" in cents; 0 when empty or not a number. */
    static long cents(String s) {
        try {
            return Math.round(Double.parseDouble(s.trim().replace(',', '.')) * 100);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String money(long cents) {
        return (cents < 0 ? "-" : "") + Math.abs(cents) / 100 + "," + String.format("%02d", Math.abs(cents) % 100);
    }

    /** e.g. "srijeda, 12.03.2025. u 20:45" */
    static String longDate(LocalDateTime t) {
        return DAYS[t.getDayOfWeek().getValue() - DayOfWeek.MONDAY.getValue()] + ", "
                + t.format(DateTimeFormatter.ofPattern("dd.MM.yyyy. 'u' HH:mm"));
    }
}
