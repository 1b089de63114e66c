// Stand-in backend data: reads data.txt and generates the screenings for today and the next days.
package standin.backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Data {
    static final int DAYS = 7;
    static final int SEAT_SIZE = 22, SEAT_STEP = 26, MAP_LEFT = 10, MAP_TOP = 10;
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter OID_DATE = DateTimeFormatter.BASIC_ISO_DATE;

    final List<String> cities = new ArrayList<>();
    final List<Map<String, String>> centres = new ArrayList<>();
    final Map<String, Hall> halls = new LinkedHashMap<>();
    final List<Map<String, String>> films = new ArrayList<>();
    final List<Map<String, String>> soon = new ArrayList<>();
    final List<Map<String, String>> shows = new ArrayList<>();
    final List<Map<String, String>> accounts = new ArrayList<>();
    final Map<String, List<String>> galleries = new LinkedHashMap<>();
    final List<Map<String, String>> banners = new ArrayList<>();
    final Map<String, String> versions = new HashMap<>();
    int bonusTicketCost = 1, bonusPointsCost = 150;

    static final class Hall {
        Map<String, String> f;
        final List<String> areaNames = new ArrayList<>();
        final List<Long> areaPrices = new ArrayList<>();
        final List<Seat> seats = new ArrayList<>();
    }

    static final class Seat {
        int number, seat, area, x, y, rowIndex;
        String row;
    }

    static final class Performance {
        String oid;
        LocalDateTime start;
        Map<String, String> show, film, centre;
        Hall hall;

        LocalDateTime end() {
            return start.plusMinutes(Content.number(film.get("FilmLength")) + Content.number(film.get("pauza")));
        }
    }

    /** The file named by the system property backend.data, else stubs/backend/data.txt, else data.txt on the class path. */
    static Data load() {
        try {
            Path path = Paths.get(System.getProperty("backend.data", "stubs/backend/data.txt"));
            if (Files.exists(path)) {
                return new Data(Files.newBufferedReader(path, StandardCharsets.UTF_8));
            }
            InputStream in = Data.class.getResourceAsStream("/data.txt");
            if (in == null) throw new IOException("backend data file not found: " + path.toAbsolutePath());
            return new Data(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Data(BufferedReader in) throws IOException {
        try (BufferedReader reader = in) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                int space = line.indexOf(' ');
                String kind = line.substring(0, space);
                Map<String, String> r = new LinkedHashMap<>();
                for (String pair : line.substring(space + 1).split("\\|")) {
                    int eq = pair.indexOf('=');
                    r.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
                switch (kind) {
                    case "city": cities.add(r.get("name")); break;
                    case "centre": centres.add(r); break;
                    case "hall": addHall(r); break;
                    case "film": films.add(r); break;
                    case "soon": soon.add(r); break;
                    case "show": shows.add(r); break;
                    case "account": accounts.add(r); break;
                    case "gallery": galleries.put(r.get("name"), Arrays.asList(r.get("pictures").split(" +"))); break;
                    case "banner": banners.add(r); break;
                    case "version": versions.put(r.get("app"), r.get("code")); break;
                    case "bonus":
                        bonusTicketCost = Integer.parseInt(r.get("CostPerTicket100"));
                        bonusPointsCost = Integer.parseInt(r.get("CostPerTicket200"));
                        break;
                    default: throw new IOException("unknown record: " + line);
                }
            }
        }
    }

    /** Seats are numbered in row order and laid out centred, row under row, as the seat map draws them. */
    private void addHall(Map<String, String> r) {
        Hall h = new Hall();
        h.f = r;
        for (String area : r.get("areas").split(";")) {
            String[] p = area.split(":");
            h.areaNames.add(p[0]);
            h.areaPrices.add(Content.cents(p[1]));
        }
        String[] rows = r.get("rows").split(" +");
        int widest = 0;
        for (String row : rows) widest = Math.max(widest, Integer.parseInt(row.split(":")[1]));
        int number = 0;
        for (int i = 0; i < rows.length; i++) {
            String[] p = rows[i].split(":");
            int count = Integer.parseInt(p[1]);
            for (int s = 1; s <= count; s++) {
                Seat seat = new Seat();
                seat.number = ++number;
                seat.row = p[0];
                seat.rowIndex = i;
                seat.seat = s;
                seat.area = Integer.parseInt(p[2]);
                seat.x = MAP_LEFT + (widest - count) * SEAT_STEP / 2 + (s - 1) * SEAT_STEP;
                seat.y = MAP_TOP + i * SEAT_STEP;
                h.seats.add(seat);
            }
        }
        halls.put(r.get("AuditoriumOID"), h);
    }

    Map<String, String> centre(String oid) {
        for (Map<String, String> c : centres) if (c.get("CenterOID").equals(oid)) return c;
        return null;
    }

    Map<String, String> film(String filmId) {
        for (Map<String, String> f : films) if (f.get("FilmId").equals(filmId)) return f;
        for (Map<String, String> f : soon) if (f.get("FilmId").equals(filmId)) return f;
        return null;
    }

    /** The screenings of the given centres from today on, DAYS days, in date and time order. */
    List<Performance> performances(List<Map<String, String>> inCentres) {
        List<Performance> list = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (int d = 0; d < DAYS; d++) {
            for (int i = 0; i < shows.size(); i++) {
                if (!inCentres.contains(centre(shows.get(i).get("CenterOID")))) continue;
                for (String time : shows.get(i).get("times").split(" +")) {
                    list.add(performance(i, today.plusDays(d), LocalTime.parse(time, TIME)));
                }
            }
        }
        list.sort((a, b) -> a.start.compareTo(b.start));
        return list;
    }

    /** PerformanceOID = P<show line>-<yyyyMMdd>-<HHmm>; null when it names no screening of the data. */
    Performance performance(String oid) {
        try {
            String[] p = oid.split("-");
            int i = Integer.parseInt(p[0].substring(1));
            LocalTime time = LocalTime.parse(p[2].substring(0, 2) + ":" + p[2].substring(2), TIME);
            if (!p[0].startsWith("P") || i < 0 || i >= shows.size()
                    || !Arrays.asList(shows.get(i).get("times").split(" +")).contains(time.format(TIME))) return null;
            return performance(i, LocalDate.parse(p[1], OID_DATE), time);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Performance performance(int i, LocalDate date, LocalTime time) {
        Performance p = new Performance();
        p.show = shows.get(i);
        p.oid = "P" + i + "-" + date.format(OID_DATE) + "-" + time.format(TIME).replace(":", "");
        p.start = date.atTime(time);
        p.film = film(p.show.get("FilmId"));
        p.centre = centre(p.show.get("CenterOID"));
        p.hall = halls.get(p.show.get("AuditoriumOID"));
        return p;
    }
}
