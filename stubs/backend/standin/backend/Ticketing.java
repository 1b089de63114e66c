// Stand-in backend ticketing side: Compeso calls, the seat map page and a billing page that always declines; real state.
package standin.backend;

import standin.backend.BackendServer.Req;
import standin.backend.BackendServer.Res;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers the app's ticketing requests from state held in memory. handle picks a method from the
 * path and the a parameter. Sessions tie cookie tokens to accounts and seat holds, and the orders
 * list keeps reservations and purchases that seats, taken and the ticket lists read back. Each
 * call first drops unpaid reservations once their performance is less than 30 minutes away. A
 * purchase takes two calls: buy checks the sale and issues a pickup code, then complete takes the
 * club-card balance and bonus off the account.
 */
final class Ticketing {
    static final String COOKIE = "sesija";
    private static final String[] CUSTOMER = {"CustomerOID", "CustomerCardNumber", "First_Name", "Last_Name", "Street",
            "ZIP", "City", "E-mail", "Phone", "Birthday", "Sex", "Country", "Newsletter", "Privola", "Balance", "Last_Used",
            "Deposit_allowed_for_direct_debit", "Locked"};
    // request parameter -> account field, for registration and data changes
    private static final String[][] FIELDS = {{"prezime", "Last_Name"}, {"ime", "First_Name"}, {"ulica", "Street"},
            {"posta", "ZIP"}, {"grad", "City"}, {"email", "E-mail"}, {"newsletter", "Newsletter"}, {"spol", "Sex"},
            {"newsletter2", "Privola"}};
    private static final String[] AREA_COLOURS = {"#4caf50", "#2196f3", "#9c27b0", "#e91e63"};
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd.MM.yyyy. HH:mm");

    private final Data data;
    private final BackendServer server;
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, String> payments = new HashMap<>(); // payment page order id -> card type
    private final List<String> errorMails = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private long tick, nextReservation = 4000001, nextTransaction = 1, nextCustomer = 200, nextPayment = 5001;

    private static final class Session {
        String token;
        Map<String, String> account;
        long used;
        final Map<String, List<Data.Seat>> holds = new HashMap<>();
    }

    private static final class Order {
        int type; // 0 reserved, 1 bought
        boolean pending, starsClub; // bought and not yet completed
        String resNum, pickup = "", payment = "", time = "", transaction = "";
        Data.Performance perf;
        List<Data.Seat> seats;
        Map<String, String> account;
        long total;
        int bonusTickets, pointsTickets;
    }

    Ticketing(Data data, BackendServer server) {
        this.data = data;
        this.server = server;
    }

    synchronized Res handle(String path, Req r) {
        LocalDateTime now = server.now();
        orders.removeIf(o -> o.type == 0 && !o.pending && now.isAfter(o.perf.start.minusMinutes(30)));
        String a = r.p("a");
        if (path.equals("/android.aspx")) return payPage(a, r);
        if (path.equals("/compeso.aspx")) {
            switch (a) {
                case "cijena": return price(r);
                case "rezervacije": return tickets(r, false);
                case "iskoristeno": return tickets(r, true);
                case "obrisirezervaciju": return deleteReservation(r);
            }
            return Res.notFound();
        }
        switch (a) {
            case "login": return login(r);
            case "isauthorized": return Res.xml("<isAuthorized>" + Content.el("result", session(r) != null) + "</isAuthorized>");
            case "signoff":
                Session s = session(r);
                if (s != null) s.holds.clear();
                return Res.xml("<signoff><success>ok</success></signoff>");
            case "reset": case "odjava": return logout(a, r);
            case "predstava": return performance(r);
            case "sjedala": return seats(r);
            case "dvorana": return seatMap(r);
            case "rezervacijadozvoljena": return Res.text(reservationAllowed(data.performance(r.p("predstava"))), "text/plain");
            case "rezervacija": return reserve(r);
            case "kupi": return buy(r, false);
            case "kupirezervaciju": return buy(r, true);
            case "zavrsetak": return complete(r);
            case "nadoplati": return topUp(r);
            case "greska":
                errorMails.add(r.p("kod") + " " + r.p("verzija"));
                return new Res(200, "text/plain; charset=utf-8", new byte[0]);
            case "promijenipin": return changeSecret(r, true);
            case "promijenilozinku": return changeSecret(r, false);
            case "novikorisnik": return register(r);
            case "izmjenakorisnika": return saveData(account(r.p("user"), r.p("password"), false), r);
            case "izmjenakartice": return saveData(account(r.p("user"), r.p("password"), true), r);
        }
        return Res.notFound();
    }

    // ---- accounts and sessions ----

    /** The account whose user name and password (byCard false) or card number and PIN (byCard true) match. */
    private Map<String, String> account(String user, String secret, boolean byCard) {
        if (user.isEmpty()) return null;
        for (Map<String, String> acc : data.accounts) {
            boolean name = byCard ? user.equals(acc.get("card")) : user.equalsIgnoreCase(acc.get("user"));
            if (name && secret.equals(acc.get(byCard ? "pin" : "password"))) return acc;
        }
        return null;
    }

    private Map<String, String> account(String user, String secret) {
        Map<String, String> acc = account(user, secret, false);
        return acc != null ? acc : account(user, secret, true);
    }

    /** The session of the request's cookie; without a cookie, the last one used (the app is the only client). */
    private Session session(Req r) {
        Session s = sessions.get(r.cookie);
        if (r.cookie.isEmpty()) for (Session x : sessions.values()) if (s == null || x.used > s.used) s = x;
        if (s != null) s.used = ++tick;
        return s;
    }

    /**
     * The session holding seats for the performance: the cookie's; without a cookie (or for a named account whose
     * cookie session holds none), the last one used (of that account).
     */
    private Session holder(Req r, Map<String, String> account, String perf) {
        Session s = sessions.get(r.cookie);
        if (s != null && s.holds.containsKey(perf) && (account == null || s.account == account)) return s;
        if (account == null && !r.cookie.isEmpty()) return null;
        s = null;
        for (Session x : sessions.values()) {
            if (x.holds.containsKey(perf) && (account == null || x.account == account) && (s == null || x.used > s.used)) s = x;
        }
        return s;
    }

    private Res login(Req r) {
        String user = r.p("user"), pass = r.p("password");
        Map<String, String> acc = account(user, pass);
        boolean byCard = acc != null ? user.equals(acc.get("card")) : user.matches("\\d+");
        StringBuilder x = new StringBuilder("<login><Customer>").append(Content.el("Type", byCard ? "BY_CARD" : "BY_USERNAME"));
        if (acc == null) {
            return Res.xml(x.append(Content.el("error", "Neispravno korisničko ime ili lozinka.")).append("</Customer></login>").toString());
        }
        Session s = new Session();
        s.token = String.format("%016x", random.nextLong());
        s.account = acc;
        s.used = ++tick;
        sessions.put(s.token, s);
        x.append(Content.el("error", "")).append(Content.el("SubTokenNumber", s.token));
        for (String name : CUSTOMER) {
            String v = acc.get(name);
            if (name.equals("CustomerCardNumber")) v = acc.get("card");
            if (name.equals("Balance")) v = hasCard(acc) ? Content.money(Content.cents(v)) : "";
            x.append(Content.el(name, v));
        }
        x.append("</Customer>");
        if (hasCard(acc)) {
            x.append(card("Novčani račun", Content.money(Content.cents(acc.get("Balance")))))
                    .append(card("Bonus ulaznice", acc.get("bonusTickets"))).append(card("Bonus bodovi", acc.get("bonusPoints")));
        }
        Res res = Res.xml(x.append("</login>").toString());
        res.cookies.add(COOKIE + "=" + s.token + "; Path=/");
        return res;
    }

    private static String card(String description, String credit) {
        return "<Card>" + Content.el("Card_description", description) + Content.el("Card_credit", credit) + "</Card>";
    }

    private static boolean hasCard(Map<String, String> acc) {
        return !acc.get("card").isEmpty();
    }

    private Res logout(String a, Req r) {
        Session s = session(r);
        if (s != null) sessions.remove(s.token);
        Res res = Res.xml("<" + a + "><success>ok</success></" + a + ">");
        res.cookies.add(COOKIE + "=; Max-Age=0; Path=/");
        return res;
    }

    // ---- performance, seats, seat map ----

    private Res performance(Req r) {
        Data.Performance p = data.performance(r.p("predstava"));
        StringBuilder x = new StringBuilder("<predstave>");
        if (p != null) {
            List<String> names = p.hall.areaNames;
            x.append("<predstava>").append(Content.el("PerformanceOID", p.oid)).append(Content.el("CentreOID", p.centre.get("CenterOID")))
                    .append(Content.el("CentreName", p.centre.get("CenterName"))).append(Content.el("PerformanceTitle", p.film.get("FilmTitle")))
                    .append(Content.el("AuditoriumOID", p.hall.f.get("AuditoriumOID"))).append(Content.el("AuditoriumName", p.hall.f.get("AuditoriumName")));
            for (int i = 0; i < 4; i++) x.append(Content.el("PriceName" + (i == 0 ? "" : i + 1), i < names.size() ? names.get(i) : ""));
            for (int i = 0; i < 4; i++) {
                x.append(Content.el("Price_1_Seating_Area_" + (i + 1), i < names.size() ? Content.money(p.hall.areaPrices.get(i)) : ""));
            }
            x.append(Content.el("Access", server.now().isAfter(p.start.plusMinutes(30)) ? "0" : "1"))
                    .append(Content.el("Performance_Date", p.start.format(Data.DATE))).append(Content.el("Start_Time", p.start.format(Data.TIME)))
                    .append("</predstava>");
        }
        return Res.xml(x.append("</predstave>").toString());
    }

    private Res seats(Req r) {
        Data.Performance p = data.performance(r.p("predstava"));
        StringBuilder x = new StringBuilder("<sjedala>");
        if (p != null) {
            Map<Integer, String> status = new HashMap<>(), reservation = new HashMap<>();
            for (Order o : orders) {
                if (!o.perf.oid.equals(p.oid)) continue;
                for (Data.Seat s : o.seats) {
                    status.put(s.number, o.type == 0 ? "2" : "1");
                    if (o.type == 0) reservation.put(s.number, o.resNum);
                }
            }
            for (Session s : sessions.values()) for (Data.Seat seat : s.holds.getOrDefault(p.oid, Collections.emptyList())) status.put(seat.number, "3");
            for (Data.Seat s : p.hall.seats) {
                x.append("<seat>").append(Content.el("seat_number", s.number)).append(Content.el("x-pos", s.x)).append(Content.el("y-pos", s.y))
                        .append(Content.el("seat_row", s.row)).append(Content.el("seat_seat", s.seat))
                        .append(Content.el("seat_type", p.hall.areaNames.get(s.area - 1))).append(Content.el("seating_area_number", s.area))
                        .append(Content.el("seat_size_pixel", Data.SEAT_SIZE)).append(Content.el("seat_status", status.getOrDefault(s.number, "0")))
                        .append(Content.el("reservation_number", reservation.getOrDefault(s.number, ""))).append(Content.el("seat_symbol_group", s.row))
                        .append(Content.el("seat_symbol_group2", "")).append(Content.el("seat_type_graphic", "")).append(Content.el("pallete", s.area))
                        .append("</seat>");
            }
        }
        return Res.xml(x.append("</sjedala>").toString());
    }

    /** Seats sold, reserved or held by another session than mine. */
    private Set<Integer> taken(Data.Performance p, Session mine) {
        Set<Integer> taken = new HashSet<>();
        for (Order o : orders) if (o.perf.oid.equals(p.oid)) for (Data.Seat s : o.seats) taken.add(s.number);
        for (Session s : sessions.values()) {
            if (s != mine) for (Data.Seat seat : s.holds.getOrDefault(p.oid, Collections.emptyList())) taken.add(seat.number);
        }
        return taken;
    }

    /**
     * Offsets 0,0 propose the best free seats (in zona when given); a tap at x,y takes the seat there and its free
     * neighbours. The seats are held for the token's session and the page reports them through the app's interface.
     */
    private Res seatMap(Req r) {
        Session s = sessions.get(r.p("token"));
        Data.Performance p = data.performance(r.p("predstava"));
        int n = Content.number(r.p("broj")), x = Content.number(r.p("x")), y = Content.number(r.p("y"));
        String call;
        if (s == null || p == null || n < 1 || n > Content.number(server.config("_max_select_seats_num"))) {
            call = "AspNetError()";
        } else {
            s.used = ++tick;
            Set<Integer> taken = taken(p, s);
            List<Data.Seat> chosen = x == 0 && y == 0 ? best(p.hall, taken, n, Content.number(r.p("zona"))) : at(p.hall, taken, n, x, y);
            if (chosen == null) {
                call = x == 0 && y == 0 ? "NoSeatsAvailable()" : "SeatsBusy()";
            } else {
                s.holds.put(p.oid, chosen);
                call = (reservable(p) ? "SeatsSelected('" : "SeatsSelectedNoReservations('") + numbers(chosen) + "')";
            }
        }
        return Res.html("Dvorana", mapHtml(p, s, r.p("ime")) + "<script id=\"rezultat\">android." + call + ";</script>");
    }

    private static List<List<Data.Seat>> rows(Data.Hall h) {
        List<List<Data.Seat>> rows = new ArrayList<>();
        for (Data.Seat s : h.seats) {
            if (s.rowIndex == rows.size()) rows.add(new ArrayList<>());
            rows.get(s.rowIndex).add(s);
        }
        return rows;
    }

    private static boolean free(List<Data.Seat> seats, Set<Integer> taken, int area) {
        for (Data.Seat s : seats) if (taken.contains(s.number) || (area > 0 && s.area != area)) return false;
        return true;
    }

    /** n free seats side by side, nearest to two thirds back and to the middle of the row. */
    private static List<Data.Seat> best(Data.Hall h, Set<Integer> taken, int n, int area) {
        List<List<Data.Seat>> rows = rows(h);
        int preferred = rows.size() * 2 / 3;
        List<Data.Seat> best = null;
        double score = 0;
        for (List<Data.Seat> row : rows) {
            for (int i = 0; i + n <= row.size(); i++) {
                List<Data.Seat> window = row.subList(i, i + n);
                double sc = Math.abs(row.get(0).rowIndex - preferred) * 100 + Math.abs(i + n / 2.0 - row.size() / 2.0);
                if (free(window, taken, area) && (best == null || sc < score)) {
                    best = new ArrayList<>(window);
                    score = sc;
                }
            }
        }
        return best;
    }

    /** The seat under x,y and its free neighbours to the right, else to the left; null if it is taken or none fit. */
    private static List<Data.Seat> at(Data.Hall h, Set<Integer> taken, int n, int x, int y) {
        Data.Seat hit = null;
        double nearest = Data.SEAT_SIZE;
        for (Data.Seat s : h.seats) {
            double d = Math.hypot(x - s.x - Data.SEAT_SIZE / 2.0, y - s.y - Data.SEAT_SIZE / 2.0);
            if (d <= nearest) {
                hit = s;
                nearest = d;
            }
        }
        if (hit == null || taken.contains(hit.number)) return null;
        List<Data.Seat> row = rows(h).get(hit.rowIndex);
        for (int start = hit.seat - 1; start > hit.seat - 1 - n; start--) {
            if (start >= 0 && start + n <= row.size() && free(row.subList(start, start + n), taken, 0)) {
                return new ArrayList<>(row.subList(start, start + n));
            }
        }
        return null;
    }

    private String mapHtml(Data.Performance p, Session session, String name) {
        if (p == null) return "<p>Predstava nije pronađena.</p>";
        Set<Integer> taken = taken(p, session);
        List<Data.Seat> mine = session == null ? Collections.emptyList() : session.holds.getOrDefault(p.oid, Collections.emptyList());
        int width = 0, height = 0;
        for (Data.Seat s : p.hall.seats) {
            width = Math.max(width, s.x + Data.SEAT_SIZE + Data.MAP_LEFT);
            height = Math.max(height, s.y + Data.SEAT_SIZE + Data.MAP_TOP);
        }
        StringBuilder h = new StringBuilder("<p>").append(Content.esc(p.film.get("FilmTitle") + ", " + p.hall.f.get("AuditoriumName")
                + ", " + Content.longDate(p.start))).append("</p><p style=\"text-align:center\">PLATNO</p>")
                .append("<div id=\"dvorana\" style=\"position:relative;width:").append(width).append("px;height:").append(height)
                .append("px;background:#263238\">");
        for (Data.Seat s : p.hall.seats) {
            String colour = mine.contains(s) ? "#ff9800" : taken.contains(s.number) ? "#9e9e9e" : AREA_COLOURS[(s.area - 1) % 4];
            h.append("<div style=\"position:absolute;left:").append(s.x).append("px;top:").append(s.y).append("px;width:")
                    .append(Data.SEAT_SIZE).append("px;height:").append(Data.SEAT_SIZE).append("px;line-height:").append(Data.SEAT_SIZE)
                    .append("px;background:").append(colour).append(";color:#000;font:9px sans-serif;text-align:center\">")
                    .append(s.seat).append("</div>");
        }
        h.append("</div>");
        if (!mine.isEmpty()) {
            h.append("<p>Odabrana sjedala").append(name.isEmpty() ? "" : " (" + Content.esc(name) + ")").append(": ")
                    .append(Content.esc(describe(p, mine))).append("</p>");
        }
        return h.append("<script>document.getElementById('dvorana').onclick=function(e){var r=this.getBoundingClientRect();")
                .append("android.clickOnAndroid(String(Math.round(e.clientX-r.left)),String(Math.round(e.clientY-r.top)));};</script>").toString();
    }

    private static String numbers(List<Data.Seat> seats) {
        StringBuilder sb = new StringBuilder();
        for (Data.Seat s : seats) sb.append(sb.length() > 0 ? "," : "").append(s.number);
        return sb.toString();
    }

    /** e.g. "Dvorana 1, red 5: 6, 7" */
    private static String describe(Data.Performance p, List<Data.Seat> seats) {
        StringBuilder sb = new StringBuilder(p.hall.f.get("AuditoriumName"));
        String row = null;
        for (Data.Seat s : seats) {
            if (!s.row.equals(row)) sb.append(", red ").append(row = s.row).append(": ");
            else sb.append(", ");
            sb.append(s.seat);
        }
        return sb.toString();
    }

    // ---- prices, reservations, purchases ----

    private boolean reservable(Data.Performance p) {
        return !"0".equals(p.film.get("reservations")) && !"0".equals(p.centre.get("reservations"))
                && !server.now().isAfter(p.start.minusMinutes(30));
    }

    /** 2 = not allowed, 1 = allowed but the hall is over half full, 0 = allowed. */
    private String reservationAllowed(Data.Performance p) {
        if (p == null || !reservable(p)) return "2";
        return taken(p, null).size() * 2 > p.hall.seats.size() ? "1" : "0";
    }

    private long seatPrice(Data.Performance p, Data.Seat s) {
        return p.hall.areaPrices.get(s.area - 1);
    }

    /** The total after the dearest tickets are paid with bonus points or tickets; an error text when the bonus does not cover them. */
    private Object total(Data.Performance p, List<Data.Seat> seats, Map<String, String> acc, int pointsTickets, int bonusTickets) {
        if (pointsTickets < 0 || bonusTickets < 0 || pointsTickets + bonusTickets > seats.size()) return "Neispravan broj bonus ulaznica.";
        if (bonusTickets * data.bonusTicketCost > Content.number(acc.get("bonusTickets"))) return "Nedovoljno bonus ulaznica na kartici.";
        if (pointsTickets * data.bonusPointsCost > Content.number(acc.get("bonusPoints"))) return "Nedovoljno bonus bodova na kartici.";
        List<Long> prices = new ArrayList<>();
        for (Data.Seat s : seats) prices.add(seatPrice(p, s));
        prices.sort(Collections.reverseOrder());
        long total = 0;
        for (int i = pointsTickets + bonusTickets; i < prices.size(); i++) total += prices.get(i);
        return total;
    }

    private Order reservation(String resNum, String perf) {
        for (Order o : orders) if (o.type == 0 && o.resNum.equals(resNum) && o.perf.oid.equals(perf)) return o;
        return null;
    }

    private Res price(Req r) {
        Map<String, String> acc = account(r.p("user"), r.p("password"));
        Data.Performance p = data.performance(r.p("predstava"));
        List<Data.Seat> seats = null;
        if (acc != null && p != null && !r.p("rezervacija").isEmpty()) {
            Order o = reservation(r.p("rezervacija"), p.oid);
            if (o != null && o.account == acc) seats = o.seats;
        } else if (acc != null && p != null) {
            Session s = holder(r, acc, p.oid);
            if (s != null) seats = s.holds.get(p.oid);
        }
        if (seats == null) return Res.xml("<cijena>" + Content.el("error", acc == null ? "Neispravno korisničko ime ili lozinka." : "Nema odabranih sjedala.") + "</cijena>");
        Object total = total(p, seats, acc, Content.number(r.p("bodovi")), Content.number(r.p("ulaznice")));
        if (total instanceof String) return Res.xml("<cijena>" + Content.el("error", total) + "</cijena>");
        StringBuilder x = new StringBuilder("<cijena><GetSelectionTicketInfoEx>").append(Content.el("OutCompleteSum", Content.money((Long) total)))
                .append(Content.el("OutTicketCount", seats.size())).append("</GetSelectionTicketInfoEx>");
        for (Data.Seat s : seats) {
            x.append("<seat>").append(Content.el("seat_number", s.number)).append(Content.el("price", Content.money(seatPrice(p, s))))
                    .append(Content.el("reservationFee", "0,00")).append("</seat>");
        }
        if (hasCard(acc)) {
            x.append(bonus("100", acc.get("bonusTickets"), data.bonusTicketCost)).append(bonus("200", acc.get("bonusPoints"), data.bonusPointsCost));
        } else {
            x.append(Content.el("bonusInfo", "No customer  card accounts"));
        }
        return Res.xml(x.append("</cijena>").toString());
    }

    private static String bonus(String account, String credit, int cost) {
        return "<bonus>" + Content.el("CustomerCardAccountNo", account) + Content.el("CreditAvailable", credit)
                + Content.el("CostPerTicket", cost) + "</bonus>";
    }

    private static Res sjedala(String error) {
        return Res.xml("<sjedala>" + Content.el("error", error) + "</sjedala>");
    }

    private Res reserve(Req r) {
        Data.Performance p = data.performance(r.p("predstava"));
        Session s = p == null ? null : holder(r, null, p.oid);
        int max = Content.number(server.config("_max_select_seats_num_for_reservation"));
        if (s == null) return sjedala("Nema odabranih sjedala.");
        if (!reservable(p) || max <= 0) return sjedala("Rezervacija za ovu predstavu nije moguća.");
        if (s.holds.get(p.oid).size() > max) return sjedala("Moguće je rezervirati najviše " + max + " ulaznica.");
        Order o = new Order();
        o.type = 0;
        o.resNum = String.valueOf(nextReservation++);
        o.perf = p;
        o.seats = s.holds.remove(p.oid);
        o.account = s.account;
        o.total = (Long) total(p, o.seats, o.account, 0, 0);
        o.time = server.now().format(STAMP);
        orders.add(o);
        return Res.xml("<sjedala>" + Content.el("ReservationNumber", o.resNum) + "</sjedala>");
    }

    /** Why the Stars Club card cannot pay the amount, or null. */
    private static String cardRefusal(Map<String, String> acc, long amount) {
        if (!hasCard(acc)) return "No customer card accounts";
        if ("-1".equals(acc.get("maxcredit"))) return "The maxcredit was set to -1 for the card " + acc.get("card");
        if (Content.cents(acc.get("Balance")) < amount) return "The credit on the cash account 0 is insufficient for the card " + acc.get("card");
        return null;
    }

    /** Held seats, or a reservation when ofReservation: checks and prices the sale and issues its pickup code; complete() finishes it. */
    private Res buy(Req r, boolean ofReservation) {
        Map<String, String> acc = account(r.p("user"), r.p("password"));
        Data.Performance p = data.performance(r.p("predstava"));
        if (acc == null) return sjedala("Neispravno korisničko ime ili lozinka.");
        if (p == null || server.now().isAfter(p.start.plusMinutes(30))) return sjedala("Prodaja za ovu predstavu je završena.");
        Order o;
        Session s = null;
        if (ofReservation) {
            o = reservation(r.p("rezervacija"), p.oid);
            if (o == null || o.account != acc) return sjedala("Rezervacija nije pronađena.");
        } else {
            s = holder(r, acc, p.oid);
            if (s == null) return sjedala("Nema odabranih sjedala.");
            o = new Order();
            o.type = 1;
            o.resNum = String.valueOf(nextReservation++);
            o.perf = p;
            o.seats = s.holds.get(p.oid);
            o.account = acc;
        }
        int points = Content.number(r.p("bodovi")), tickets = Content.number(r.p("ulaznice"));
        Object total = total(p, o.seats, acc, points, tickets);
        if (total instanceof String) return sjedala((String) total);
        String order = r.p("narudzba");
        boolean byCard = !order.isEmpty();
        if (byCard && r.p("hash").isEmpty()) return sjedala("Plaćanje karticom nije potvrđeno.");
        String refusal = byCard || (Long) total == 0 ? null : cardRefusal(acc, (Long) total);
        if (refusal != null) return sjedala(refusal);
        String pickup;
        do {
            pickup = String.format("9%09d", random.nextInt(1000000000));
        } while (findPending(pickup) != null);
        o.pickup = pickup;
        o.pending = true;
        o.starsClub = !byCard;
        o.total = (Long) total;
        o.pointsTickets = points;
        o.bonusTickets = tickets;
        o.payment = byCard ? payments.getOrDefault(order, "Kartica") : o.total > 0 ? "Klub kartica" : "Bonus";
        o.transaction = byCard ? order : "T" + nextTransaction++;
        if (s != null) {
            s.holds.remove(p.oid);
            orders.add(o);
        }
        return Res.xml("<sjedala>" + Content.el("OutPickupCode", o.pickup) + Content.el("OutCompleteSum", Content.money(o.total))
                + Content.el("ReservationNumber", o.resNum) + "</sjedala>");
    }

    private Order findPending(String pickup) {
        for (Order o : orders) if (o.pending && o.pickup.equals(pickup)) return o;
        return null;
    }

    private Res complete(Req r) {
        Order o = findPending(r.p("kod"));
        String error = o == null || (!r.p("rezervacija").isEmpty() && !r.p("rezervacija").equals(o.resNum)) ? "Kupnja nije pronađena." : null;
        if (error == null) {
            Object total = total(o.perf, o.seats, o.account, o.pointsTickets, o.bonusTickets);
            error = total instanceof String ? (String) total : o.starsClub && o.total > 0 ? cardRefusal(o.account, o.total) : null;
        }
        if (error != null) return Res.xml("<zavrsetak_kupnje><success></success>" + Content.el("error", error) + "</zavrsetak_kupnje>");
        Map<String, String> acc = o.account;
        if (o.starsClub) acc.put("Balance", Content.money(Content.cents(acc.get("Balance")) - o.total));
        acc.put("bonusTickets", String.valueOf(Content.number(acc.get("bonusTickets")) - o.bonusTickets * data.bonusTicketCost));
        acc.put("bonusPoints", String.valueOf(Content.number(acc.get("bonusPoints")) - o.pointsTickets * data.bonusPointsCost));
        acc.put("Last_Used", server.now().format(STAMP));
        o.pending = false;
        o.type = 1;
        o.time = server.now().format(STAMP);
        Session s = sessions.get(r.p("token"));
        if (s != null) s.holds.remove(o.perf.oid);
        return Res.xml("<zavrsetak_kupnje>" + Content.el("success", "Sjedala: " + describe(o.perf, o.seats)) + "</zavrsetak_kupnje>");
    }

    private Res topUp(Req r) {
        Map<String, String> acc = null;
        for (Map<String, String> a : data.accounts) if (!r.p("kartica").isEmpty() && r.p("kartica").equals(a.get("card"))) acc = a;
        long amount = Content.cents(r.p("cijena"));
        String error = acc == null ? "Kartica nije pronađena."
                : r.p("narudzba").isEmpty() || r.p("hash").isEmpty() ? "Plaćanje karticom nije potvrđeno."
                : "true".equalsIgnoreCase(acc.get("Locked")) ? "Kartica je zaključana."
                : "false".equalsIgnoreCase(acc.get("Deposit_allowed_for_direct_debit")) ? "Nadoplata nije dopuštena."
                : amount <= 0 ? "Neispravan iznos." : null;
        if (error != null) return Res.xml(Content.el("success", error));
        acc.put("Balance", Content.money(Content.cents(acc.get("Balance")) + amount));
        return Res.xml("<success>ok</success>");
    }

    // ---- lists ----

    private Res tickets(Req r, boolean used) {
        Map<String, String> acc = null;
        for (Map<String, String> a : data.accounts) {
            String user = r.p(used ? "kupac" : "user");
            if (!user.isEmpty() && (used ? user.equals(a.get("CustomerOID")) : user.equalsIgnoreCase(a.get("user")) || user.equals(a.get("card")))) acc = a;
        }
        Map<String, String> centre = data.centre(r.p("centar"));
        LocalDateTime now = server.now();
        StringBuilder x = new StringBuilder("<tickets>");
        for (Order o : orders) {
            boolean isUsed = o.type == 1 && now.isAfter(o.perf.start);
            if (o.account != acc || o.pending && o.type == 1 || isUsed != used) continue;
            if (centre != null && !centre.get("City").equals(o.perf.centre.get("City"))) continue;
            Data.Performance p = o.perf;
            x.append("<ticket>").append(Content.el("performanceName", p.film.get("FilmTitle")))
                    .append(Content.el("auditoriumName", p.hall.f.get("AuditoriumName"))).append(Content.el("centerName", p.centre.get("CenterName")))
                    .append(Content.el("xyx", p.centre.get("City"))).append(Content.el("performanceDateAndTime", p.start.format(Data.DATE) + " " + p.start.format(Data.TIME)))
                    .append(Content.el("datum_dugacki_HR", Content.longDate(p.start))).append(Content.el("resNum", o.type == 0 ? o.resNum : o.pickup))
                    .append(Content.el("countOfTickets", o.seats.size())).append(Content.el("OIDCenter", p.centre.get("CenterOID")))
                    .append(Content.el("price", Content.money(o.total))).append(Content.el("auditoriumNameRowAndSeat", describe(p, o.seats)))
                    .append(Content.el("seatNumbers", numbers(o.seats))).append(Content.el("OIDPerformance", p.oid))
                    .append(Content.el("type", used ? "2" : String.valueOf(o.type))).append(Content.el("pickupCode", o.type == 0 ? "" : o.pickup))
                    .append(Content.el("djelatnik", "TSAPPS" + p.centre.get("CenterAbbr"))).append(Content.el("CinestarCard", o.account.get("card")))
                    .append(Content.el("vrijemeTransakcije", o.time)).append(Content.el("IDTransakcija", o.transaction))
                    .append(Content.el("vrsta_placanja", o.payment)).append("</ticket>");
        }
        return Res.xml(x.append("</tickets>").toString());
    }

    private Res deleteReservation(Req r) {
        Order o = reservation(r.p("kod"), r.p("predstava"));
        if (o != null) orders.remove(o);
        return Res.xml("<EditReservation>" + Content.el("success", o != null ? "ok" : "Rezervacija nije pronađena.") + "</EditReservation>");
    }

    // ---- registration, data, PIN and password ----

    private Res register(Req r) {
        String user = r.p("user"), error = null;
        if (user.isEmpty() || r.p("password").isEmpty()) error = "Korisničko ime i lozinka su obavezni.";
        else if (!r.p("email").contains("@")) error = "Neispravna e-mail adresa.";
        for (Map<String, String> a : data.accounts) {
            if (user.equalsIgnoreCase(a.get("user")) || user.equals(a.get("card"))) error = "Korisničko ime je zauzeto.";
        }
        if (error == null) {
            Map<String, String> acc = new LinkedHashMap<>();
            acc.put("user", user);
            acc.put("password", r.p("password"));
            acc.put("card", "");
            acc.put("pin", "");
            acc.put("CustomerOID", String.format("C%06d", nextCustomer++));
            acc.put("Country", r.p("drzava"));
            acc.put("Balance", "");
            acc.put("bonusTickets", "0");
            acc.put("bonusPoints", "0");
            acc.put("Locked", "false");
            acc.put("Deposit_allowed_for_direct_debit", "false");
            acc.put("maxcredit", "0");
            acc.put("Last_Used", "");
            setFields(acc, r);
            data.accounts.add(acc);
        }
        return Res.xml("<NewCustomer>" + Content.el("success", error == null ? "true" : error) + "</NewCustomer>");
    }

    private void setFields(Map<String, String> acc, Req r) {
        for (String[] f : FIELDS) acc.put(f[1], r.p(f[0]));
        String birthday = r.p("rodjendan").replaceAll("\\.$", "");
        try {
            birthday = birthday.isEmpty() ? "" : LocalDate.parse(birthday, DateTimeFormatter.ofPattern("d.M.yyyy")).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        } catch (RuntimeException e) {
            birthday = "";
        }
        acc.put("Birthday", birthday);
        if (!acc.containsKey("Phone")) acc.put("Phone", "");
    }

    private Res saveData(Map<String, String> acc, Req r) {
        if (acc == null) return Res.xml(Content.el("success", "Neispravni podaci za prijavu."));
        if (r.p("prezime").isEmpty() || r.p("ime").isEmpty() || !r.p("email").contains("@")) {
            return Res.xml(Content.el("success", "Ime, prezime i e-mail su obavezni."));
        }
        setFields(acc, r);
        return Res.xml("<success>ok</success>");
    }

    /** Card number, old and new PIN (pin true), or user name, old and new password. */
    private Res changeSecret(Req r, boolean pin) {
        String old = r.p(pin ? "stari" : "stara"), neu = r.p(pin ? "novi" : "nova");
        Map<String, String> acc = account(r.p("user"), old, pin);
        String error = acc == null ? (pin ? "Neispravan broj kartice ili PIN." : "Neispravno korisničko ime ili lozinka.")
                : pin && !neu.matches("\\d{6,}") ? "PIN mora imati barem 6 znamenki."
                : neu.isEmpty() ? "Nova lozinka je obavezna." : null;
        if (error != null) return Res.xml(Content.el("success", error));
        acc.put(pin ? "pin" : "password", neu);
        return Res.xml("<success>Ok</success>");
    }

    // ---- the billing stand-in, which declines every payment ----

    private Res payPage(String a, Req r) {
        if (!a.equals("kupnja") && !a.equals("nadoplata")) return Res.notFound();
        String order = "E" + nextPayment++;
        payments.put(order, r.p("kartica"));
        String price = r.p("cijena");
        // Every payment on this page ends in result code 05 and no money is taken, whereas a real
        // card gateway approves or declines by card. The order id and card field stored just above
        // are what buy later reports as the payment type.
        return Res.html("Plaćanje", "<h2>Plaćanje karticom</h2><p>" + (a.equals("kupnja") ? "Kupnja ulaznica" : "Nadoplata kartice "
                + Content.esc(r.p("broj"))) + "</p><p>Iznos: " + Content.esc(price) + "</p><p>Kartica: " + Content.esc(r.p("kartica"))
                + "</p><p>Narudžba: " + order + "</p><p><b>Transakcija je odbijena (05).</b></p>"
                + "<script id=\"rezultat\">android.EpayResult('05:" + order + ":" + price.replace("'", "").replace(":", "") + ":-:-');</script>");
    }
}
