/*
 * Stand-in for the TVPlay middleware server (the `/sb/...` API of service.ApiService and of the URLs
 * the app builds from what it receives), which cannot be had here. It runs on okhttp's MockWebServer
 * and computes every answer from an in-memory store, loaded from stubs/server/middleware.json, and
 * from the request. Billing is not the app's: customers stay unpaid until a test calls
 * setSubscription; a test reads the OTP codes it issues with issuedCode.
 */
package stub;

import com.google.gson.*;
import com.model.FavoriteChannelList;
import com.model.MdwDictionary;
import com.model.TermsAndConditions;
import com.network.responses.login.Tenant;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.*;
import java.net.URLDecoder;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.*;
import okio.Buffer;

public class MiddlewareStandIn extends Dispatcher {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    /** The pictures' colours: white text stays readable on each, and none is the red of the app's focus. */
    private static final int[] COLOURS = {0x1E88E5, 0x00897B, 0x8E24AA, 0x43A047, 0x5E35B1, 0x00ACC1, 0x6D4C41, 0x546E7A};
    private final Gson gson = new Gson();
    private final MockWebServer server = new MockWebServer();
    private final Random random = new Random();
    private final JsonObject data;
    private final List<Tenant> tenants;
    private final List<TermsAndConditions> terms;
    private final Map<String, MdwDictionary> dictionary = new HashMap<>();
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>(), assets = new LinkedHashMap<>(), channels = new LinkedHashMap<>(),
            events = new LinkedHashMap<>(), carousels = new HashMap<>(), dashboards = new LinkedHashMap<>(), products = new HashMap<>();
    private final Map<Integer, Account> accounts = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), purposes = new HashMap<>(); // keyed by phone or e-mail
    private final Set<Integer> withdrawn = new HashSet<>(); // films and episodes whose stream is gone
    private String verifiedMsisdn;
    private Integer resetUser;
    private int nextId = 1000;

    public MiddlewareStandIn() throws IOException {
        try (Reader r = new FileReader("stubs/server/middleware.json")) {
            data = new JsonParser().parse(r).getAsJsonObject();
        }
        tenants = new ArrayList<>(Arrays.asList(gson.fromJson(data.get("tenants"), Tenant[].class)));
        terms = Arrays.asList(gson.fromJson(data.get("terms"), TermsAndConditions[].class));
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("dictionary").entrySet())
            dictionary.put(e.getKey(), gson.fromJson(e.getValue(), MdwDictionary.class));
        load("users", users); load("products", products); load("carousels", carousels); load("dashboards", dashboards);
        load("channels", channels); load("assets", assets);
        for (JsonObject a : new ArrayList<>(assets.values())) {
            if (!a.has("seasons")) continue;
            for (JsonElement s : a.getAsJsonArray("seasons")) {
                int n = s.getAsJsonObject().get("number").getAsInt(), sid = id(s), k = 0;
                assets.put(sid, obj("id", sid, "type", "TV_SEASON", "series", id(a), "number", n, "paid", a.get("paid"),
                        "title", str(a, "title") + " - Season " + n));
                for (JsonElement t : s.getAsJsonObject().getAsJsonArray("episodes"))
                    assets.put(sid + ++k, obj("id", sid + k, "type", "EPISODE", "title", t, "series", id(a), "season", sid,
                            "episodeNumber", k, "paid", a.get("paid"), "runTime", 2700,
                            "summary", "Season " + n + ", episode " + k + " of " + str(a, "title") + "."));
            }
        }
        long now = System.currentTimeMillis(); // schedules: back to back from 12 hours before the start to 12 after
        for (JsonObject c : channels.values()) {
            long slot = c.get("minutes").getAsLong() * 60000L, t = (now - 12 * 3600000L) / slot * slot;
            JsonArray titles = c.getAsJsonArray("programmes");
            for (int i = 0; t < now + 12 * 3600000L; i++, t += slot)
                events.put(id(c) * 10000 + i, obj("id", id(c) * 10000 + i, "channelId", id(c),
                        "title", titles.get((int) (t / slot % titles.size())), "start", t, "end", t + slot));
        }
        server.setDispatcher(this);
    }

    private void load(String name, Map<Integer, JsonObject> into) {
        for (JsonElement e : data.getAsJsonArray(name)) into.put(id(e), e.getAsJsonObject());
    }

    /** Starts the stand-in and points the app at it (ApiUrls.apiBaseUrl). */
    public static MiddlewareStandIn start() throws Exception {
        MiddlewareStandIn s = new MiddlewareStandIn();
        s.server.start();
        Class.forName("app.config.ApiUrls").getField("apiBaseUrl").set(null, s.url());
        return s;
    }

    public String url() { String u = server.url("/").toString(); return u.substring(0, u.length() - 1); }

    /** Stops the server; and, as the host ends a test here without closing its screens, gives the next test a new event bus. */
    public void stop() throws Exception {
        try {
            server.shutdown();
        } catch (IOException stillStreaming) {
            // a player that the test left playing still holds a connection; the server is closed all the same
        }
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Billing: the customer of this login pays for the product from now on. */
    public synchronized void setSubscription(String login, int productId) {
        int u = userId(login);
        JsonObject p = products.get(productId);
        JsonArray subs = acc(u).subscriptions;
        subs.add(obj("id", subs.size() + 1, "productId", productId, "productName", p.get("name"),
                "productDescription", p.get("description"), "productPrice", p.get("price").getAsString()));
        acc(u).status = "ACTIVE";
    }

    /** The stream of this film or episode is gone: the server answers not found for it. */
    public synchronized void withdrawStream(int assetId) { withdrawn.add(assetId); }

    /** The OTP code last issued to a phone number or e-mail address. */
    public synchronized String issuedCode(String phoneOrEmail) { return codes.get(phoneOrEmail); }

    /** What the store now holds for a user (password, pin, language, settings). */
    public synchronized JsonObject user(String login) { return users.get(userId(login)).deepCopy(); }

    /** The favourite channel lists the server holds for a user. */
    public synchronized List<FavoriteChannelList> favouriteLists(String login) { return new ArrayList<>(acc(userId(login)).lists); }

    /** The asset ids on a user's watchlist, and the seconds watched per asset (continue watching). */
    public synchronized Set<Integer> watchlist(String login) { return new LinkedHashSet<>(acc(userId(login)).watchlist); }

    public synchronized Map<Integer, Integer> bookmarks(String login) { return new LinkedHashMap<>(acc(userId(login)).bookmarks); }

    /** What the server keeps for a user (each user is one customer). */
    private static final class Account {
        String status = "NEW";
        JsonArray subscriptions = new JsonArray();
        Set<Integer> watchlist = new LinkedHashSet<>();
        Map<Integer, Integer> bookmarks = new LinkedHashMap<>();
        List<FavoriteChannelList> lists = new ArrayList<>();
        Set<String> devices = new HashSet<>();
    }

    private Account acc(int u) { return accounts.computeIfAbsent(u, k -> new Account()); }

    private static final class Req {
        String method, key = ""; List<String> segs = new ArrayList<>(); boolean pub; HttpUrl url; JsonObject body = new JsonObject();
        Integer user; String token;

        String p(String... names) {
            for (String n : names) {
                if (url.queryParameter(n) != null) return url.queryParameter(n);
                if (body.has(n) && body.get(n).isJsonPrimitive()) return body.get(n).getAsString();
            }
            return null;
        }

        int num(int i) { return Integer.parseInt(segs.get(i)); }
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        Req r = new Req();
        r.method = request.getMethod();
        r.url = request.getRequestUrl();
        for (String s : r.url.pathSegments()) {
            if (s.isEmpty() || (r.segs.isEmpty() && s.equals("sb"))) continue;
            if (s.equals("public") || s.equals("{public}")) r.pub = true;
            else { r.key += (r.segs.isEmpty() ? "" : "/") + (s.matches("\\d+|fl-\\d+") ? "{}" : s); r.segs.add(s); }
        }
        String body = request.getBody().readUtf8().trim();
        if (body.startsWith("{")) r.body = new JsonParser().parse(body).getAsJsonObject();
        else if (body.contains("=")) for (String kv : body.split("&")) {
            String[] p = kv.split("=", 2);
            r.body.addProperty(decode(p[0]), p.length > 1 ? decode(p[1]) : "");
        }
        String cookie = request.getHeader("Cookie");
        if (cookie != null) for (String c : cookie.split(";")) {
            String v = c.substring(c.indexOf('=') + 1).trim();
            if (sessions.containsKey(v)) { r.token = v; r.user = sessions.get(v); }
        }
        try {
            return route(r);
        } catch (RuntimeException e) { // unparsable numbers, times or bodies
            return error(400, "BAD_REQUEST");
        }
    }

    private MockResponse route(Req r) {
        String last = r.segs.isEmpty() ? "" : r.segs.get(r.segs.size() - 1);
        if (r.key.startsWith("image/") || last.matches(".*\\.(png|jpg)"))
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(image(r)));
        if (r.key.startsWith("stream/")) return stream(r, last);
        if (r.key.startsWith("dictionary/")) {
            String[] k = last.split("_TENANT_ID_");
            boolean ok = k.length == 2 && dictionary.containsKey(k[0]) && tenants.stream().anyMatch(t -> k[1].equals("" + t.getId()));
            return ok ? json(gson.toJsonTree(dictionary.get(k[0]))) : error(404, "NOT_FOUND");
        }
        switch (r.key) { // open to anyone
            case "tenants": {
                JsonArray out = new JsonArray();
                for (Tenant t : tenants) out.add(obj("tenantId", t.getId(), "partnerName", t.getCompany()));
                return json(out);
            }
            case "login": case "login/token": case "login/email": return login(r);
            case "register/amb": case "register/partner": return register(r);
            case "register/amb/msisdn": case "register/partner/msisdn": return sendCode("register", r.p("msisdn"));
            case "register/amb/otp": case "register/partner/otp": case "password/otp": return validateCode(r);
            case "password/email": return sendCode("reset", r.p("email"));
            case "password/msisdn": return sendCode("reset", r.p("msisdn"));
            case "password": return updatePassword(r);
            case "msisdn":
                return verifiedMsisdn == null ? error(404, "NOT_RECOGNIZED")
                        : json(obj("msisdn", verifiedMsisdn, "partnerName", r.p("operator"), "country", r.p("countryCode")));
            case "redirect": return json(redirect(r.p("operator")));
            case "terms": return json(gson.toJsonTree(terms));
            case "dashboards": return dashboards(r);
            case "session":
                if (r.method.equals("GET")) return r.user == null ? error(401, "NOT_AUTHENTICATED") : new MockResponse();
                Integer known = sessions.get(String.valueOf(r.p("session")).replaceFirst("^SESSION=", ""));
                return known != null ? login(known) : error(401, "NOT_AUTHENTICATED");
        }
        if (!r.pub && r.user == null) return error(401, "NOT_AUTHENTICATED");
        switch (r.key) { // public under /sb/public/..., else for a session
            case "dashboard/{}": return dashboardElements(r);
            case "carousel/{}": return found(carousels.get(r.num(1)), c -> carousel(c, r));
            case "asset/search": case "search": return json(page(r, search(r, assets.values(), true), true));
            case "epg/search": return json(page(r, search(r, events.values(), false), false));
            case "epg": return r.p("from") == null || r.p("to") == null ? error(400, "BAD_REQUEST") : json(gson.toJsonTree(search(r, events.values(), false)));
            case "channels": {
                JsonArray out = new JsonArray();
                for (JsonObject c : channels.values()) out.add(channel(c, r));
                return json(out);
            }
            case "epg/{}": return found(events.get(r.num(1)), e -> event(e, r));
            case "asset/{}": case "tvSeries/{}": case "tvSeason/{}": return found(assets.get(r.num(1)), a -> asset(a, r));
            case "tvSeason/{}/assets": {
                List<JsonElement> eps = new ArrayList<>();
                for (JsonObject a : assets.values()) if (a.has("season") && a.get("season").getAsInt() == r.num(1)) eps.add(asset(a, r));
                return json(gson.toJsonTree(eps));
            }
        }
        if (r.user == null) return error(401, "NOT_AUTHENTICATED");
        int u = r.user;
        JsonObject user = users.get(u);
        switch (r.key) { // for a session only
            case "logout": sessions.remove(r.token); return new MockResponse();
            case "customer": return json(customer(u));
            case "product/{}": return found(products.get(r.num(1)), p -> p);
            case "user/{}/settings":
                if (r.num(1) != u) return error(403, "FORBIDDEN");
                for (String k : new String[]{"language", "userSettings"}) if (r.body.has(k)) user.add(k, r.body.get(k));
                return login(u);
            case "pin": {
                String pin = str(user, "pin"), neu = r.p("newPin");
                if (pin != null && !pin.equals(r.p("oldPin"))) return error(401, "INVALID_PIN");
                if (neu == null || neu.isEmpty()) user.remove("pin"); else user.addProperty("pin", neu);
                return new MockResponse();
            }
            case "pin/check": return user.has("pin") && str(user, "pin").equals(r.p("pin")) ? new MockResponse() : error(401, "INVALID_PIN");
            case "asset/{}/redirect": return found(assets.get(r.num(1)), a -> redirect("asset/" + id(a)));
            case "watchlist": case "watchlist/{}": return watchlist(r, u);
            case "continueWatching": return json(list(r, acc(u).bookmarks.keySet()));
            case "tracking": return tracking(r, u);
            case "favoriteChannels": case "favoriteChannels/{}": return favouriteLists(r, u);
        }
        return error(404, "NOT_FOUND");
    }

    private MockResponse login(Req r) {
        String token = r.p("token"), login = r.p("login", "username", "email"), pass = r.p("password"), tenant = r.p("tenantId");
        Integer u = login == null ? null : userIdOrNull(login);
        if (pass != null) u = u != null && pass.equals(str(users.get(u), "password")) && (tenant == null || tenant.equals(str(users.get(u), "tenant"))) ? u : null;
        else if (token != null) u = sessions.get(token.replaceFirst("^SESSION=", ""));
        else if (r.user == null || !r.user.equals(u)) u = null; // by e-mail: only for the user already signed in
        return u == null ? error(403, "WRONG_CREDENTIALS") : login(u);
    }

    private MockResponse login(int u) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, u);
        return json(customer(u)).addHeader("Set-Cookie", "SESSION=" + token + "; Path=/").addHeader("drmToken", Long.toHexString(random.nextLong()));
    }

    private MockResponse register(Req r) {
        String login = r.p("username"), pass = r.p("password");
        if (login == null || pass == null) return error(400, "BAD_REQUEST");
        if (userIdOrNull(login) != null) return error(409, "ALREADY_EXISTS");
        int id = Collections.max(users.keySet()) + 1, tenant = tenants.get(0).getId();
        for (Tenant t : tenants) if (gson.toJsonTree(t).getAsJsonObject().get("country").getAsString().equalsIgnoreCase(r.p("countryCode"))) tenant = t.getId();
        users.put(id, obj("id", id, "tenant", tenant, "login", login, "password", pass, "msisdn", verifiedMsisdn,
                "language", r.p("interfaceLanguage") == null ? "en" : r.p("interfaceLanguage")));
        return json(customer(id)).setResponseCode(201);
    }

    private MockResponse sendCode(String purpose, String to) {
        if (to == null) return error(400, "BAD_REQUEST");
        boolean known = users.values().stream().anyMatch(u -> to.equalsIgnoreCase(str(u, "login")) || to.equals(str(u, "msisdn")));
        if (purpose.equals("register") && known) return error(409, "ALREADY_EXISTS");
        if (purpose.equals("reset") && !known) return error(404, "NOT_RECOGNIZED");
        codes.put(to, String.format("%06d", random.nextInt(1000000)));
        purposes.put(to, purpose);
        return new MockResponse();
    }

    private MockResponse validateCode(Req r) {
        String otp = r.p("otp");
        if (codes.isEmpty()) return error(408, "OTP_EXPIRED");
        for (String to : codes.keySet()) {
            if (!codes.get(to).equals(otp)) continue;
            codes.remove(to);
            if (purposes.remove(to).equals("register")) verifiedMsisdn = to;
            else for (int u : users.keySet()) if (to.equalsIgnoreCase(str(users.get(u), "login")) || to.equals(str(users.get(u), "msisdn"))) resetUser = u;
            return new MockResponse();
        }
        return error(412, "INVALID_OTP");
    }

    private MockResponse updatePassword(Req r) {
        String old = r.p("oldPassword"), neu = r.p("newPassword");
        Integer u = r.user;
        if (old == null && resetUser != null) { u = resetUser; resetUser = null; }
        else if (u == null) return error(401, "NOT_AUTHENTICATED");
        else if (!str(users.get(u), "password").equals(old)) return error(401, "INVALID_PASSWORD");
        if (neu == null || neu.isEmpty()) return error(400, "BAD_REQUEST");
        users.get(u).addProperty("password", neu);
        return new MockResponse();
    }

    private JsonObject redirect(String page) {
        return obj("landingUrl", url() + "/sb/public/landing/" + page, "jToken", Long.toHexString(random.nextLong()),
                "terminationUrl", url() + "/sb/public/landing/cancel");
    }

    private JsonObject customer(int u) {
        JsonObject user = users.get(u);
        boolean pin = user.has("pin");
        JsonObject o = obj("id", u, "enabled", true, "pinProtected", pin,
                "contact", obj("firstName", user.get("firstName"), "lastName", user.get("lastName"), "age", user.get("age")),
                "status", acc(u).status, "subscriptions", acc(u).subscriptions);
        for (Tenant t : tenants) if (t.getId() == user.get("tenant").getAsInt()) o.add("tenant", gson.toJsonTree(t));
        JsonArray us = new JsonArray();
        us.add(obj("id", u, "login", user.get("login"), "enabled", !user.has("enabled") || user.get("enabled").getAsBoolean(), "pinProtected", pin, "language", user.get("language"),
                "mustChangePassword", false, "userSettings", user.get("userSettings")));
        o.add("users", us);
        return o;
    }

    private int tenantOf(Req r) {
        String t = r.p("regionId", "tenantId");
        return r.user != null ? users.get(r.user).get("tenant").getAsInt() : t != null && t.matches("\\d+") ? Integer.parseInt(t) : tenants.get(0).getId();
    }

    private MockResponse dashboards(Req r) {
        JsonArray out = new JsonArray();
        int tenant = tenantOf(r);
        for (JsonObject d : dashboards.values()) {
            if (d.has("tenants") && !d.getAsJsonArray("tenants").contains(new JsonPrimitive(tenant))) continue;
            String image = "/sb/image/dashboard/" + id(d);
            out.add(obj("id", id(d), "title", d.get("title"), "titles", obj("en", d.get("title")), "dashboardTag", d.get("dashboardTag"),
                    "type", d.get("type"), "position", d.get("position"), "imageUrl", image,
                    "detailsUrl", d.has("carousels") ? prefix(r) + "dashboard/" + id(d) + "?tenantId=" + tenant : null));
        }
        return json(out);
    }

    private MockResponse dashboardElements(Req r) {
        JsonObject d = dashboards.get(r.num(1));
        if (d == null || !d.has("carousels")) return error(404, "NOT_FOUND");
        JsonArray out = new JsonArray();
        for (JsonElement c : d.getAsJsonArray("carousels")) {
            JsonObject car = carousels.get(c.getAsInt());
            out.add(obj("id", id(car), "position", out.size(), "carouselTag", "CAROUSEL_" + id(car), "contentSize", car.get("contentSize"),
                    "detailsUrl", prefix(r) + "carousel/" + id(car) + "?dashboardId=" + id(d),
                    "carousel", "true".equals(r.p("detailed")) ? carousel(car, r) : obj("id", id(car), "title", car.get("title"))));
        }
        return json(out);
    }

    private JsonObject carousel(JsonObject car, Req r) {
        List<JsonElement> els = new ArrayList<>();
        if (car.has("banners")) for (JsonElement b : car.getAsJsonArray("banners")) {
            JsonObject o = b.getAsJsonObject();
            els.add(obj("id", id(o), "type", "BANNER", "title", o.get("title"), "imageUrl", "/sb/image/banner/" + id(o),
                    "detailsUrl", o.get("detailsUrl"), "targetId", o.get("asset")));
        }
        if (car.has("assets")) for (JsonElement a : car.getAsJsonArray("assets")) els.add(element(assets.get(a.getAsInt()), r));
        if (car.has("channels")) for (JsonElement c : car.getAsJsonArray("channels"))
            for (JsonObject ev : events.values()) {
                long now = System.currentTimeMillis();
                if (ev.get("channelId").getAsInt() != c.getAsInt() || ev.get("start").getAsLong() > now || ev.get("end").getAsLong() <= now) continue;
                JsonObject o = event(ev, r);
                els.add(put(o, "type", "CHANNEL", "epgEventId", id(o), "epgEventUrl", "/sb/epg/" + id(o), "eventStartTime", o.get("startTime")));
            }
        if (car.has("category")) {
            String url = str(car, "category").replace("/sb/", prefix(r));
            els.add(obj("id", id(car), "type", "VOD_CATEGORY", "title", car.get("title"), "vodAssetsUrl", url, "contentUrl", url));
        }
        return put(pageOf(r, els), "id", id(car), "title", car.get("title"), "titles", obj("en", car.get("title")));
    }

    /** Items whose title holds q, in the channels and time window asked for, matching every f_field.path=value,
     *  contentType (a type, or VOD_ASSET for any but series and seasons) and assetTypes=type,... */
    private List<JsonElement> search(Req r, Collection<JsonObject> items, boolean isAsset) {
        List<JsonElement> out = new ArrayList<>();
        String q = r.p("q", "query", "title"), type = r.p("contentType"), types = r.p("assetTypes"), from = r.p("from"), to = r.p("to"), ids = r.p("channelIds");
        for (JsonObject a : items) {
            JsonObject o = isAsset ? asset(a, r) : event(a, r);
            String t = isAsset ? str(a, "type") : "EPG_EVENT";
            boolean ok = (q == null || str(a, "title").toLowerCase().contains(q.toLowerCase()))
                    && (type == null || type.equals("ALL") || (type.equals("VOD_ASSET") ? !t.startsWith("TV_") : t.equalsIgnoreCase(type)))
                    && (types == null || Arrays.asList(types.split(",")).contains(t))
                    && (ids == null || Arrays.asList(ids.split(",")).contains(str(a, "channelId")))
                    && (from == null || a.get("end").getAsLong() > instant(from)) && (to == null || a.get("start").getAsLong() < instant(to));
            for (String n : r.url.queryParameterNames()) if (n.startsWith("f_")) ok &= matches(path(o, n.substring(2)), r.url.queryParameter(n));
            if (ok) out.add(o);
        }
        return out;
    }

    private static boolean matches(JsonElement v, String want) {
        if (v != null && v.isJsonArray()) { for (JsonElement e : v.getAsJsonArray()) if (matches(e, want)) return true; return false; }
        return v != null && v.isJsonPrimitive() && v.getAsString().equalsIgnoreCase(want);
    }

    private static JsonElement path(JsonObject o, String dotted) {
        JsonElement v = o;
        for (String k : dotted.split("\\.")) v = v != null && v.isJsonObject() ? v.getAsJsonObject().get(k) : null;
        return v;
    }

    /** URLs handed to a signed-in user lead to the full API, others to its public part. */
    private static String prefix(Req r) { return r.user == null ? "/sb/public/" : "/sb/"; }

    private JsonObject asset(JsonObject a, Req r) {
        int id = id(a);
        String type = str(a, "type"), title = str(a, "title"), image = "/sb/image/asset/" + id, p = prefix(r);
        JsonObject t = obj("title", title, "titleBrief", title, "summaryShort", a.get("summary"), "summaryLong", a.get("summary"),
                "rating", "UNKNOWN");
        JsonObject m = obj("contentType", type.startsWith("TV_") ? null : type, "title", title, "description", a.get("summary"));
        JsonObject o = obj("id", id, "name", title, "title", t, "titles", obj("en", t), "metadata", m, "posterUrl", image, "imageUrl", image,
                "imageUrls", obj("Vertical", image, "Horizontal", image), "detailURL", p + "asset/" + id, "pgRating", a.get("pgRating"));
        if (a.has("runTime")) {
            int s = a.get("runTime").getAsInt();
            put(t, "runTime", String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)); // hours:minutes:seconds, as the app reads it
            o.addProperty("totalSeconds", s);
        }
        if (a.has("series")) put(m, "tvSeriesId", a.get("series"), "tvSeriesUrl", p + "tvSeries/" + a.get("series").getAsInt());
        if (a.has("season")) {
            int s = a.get("season").getAsInt();
            put(m, "tvSeasonId", s, "episodeNumber", a.get("episodeNumber"), "tvSeasonUrl", p + "tvSeason/" + s);
            o.add("seasonNumber", assets.get(s).get("number"));
        }
        if (type.equals("MOVIE") || type.equals("EPISODE")) {
            String stream = streamUrl("vod", id);
            o.add("movie", obj("contentUrl", stream, "hlsUrl", stream));
        }
        if (type.startsWith("TV_")) { // a series and each of its seasons list the series' seasons
            int series = type.equals("TV_SERIES") ? id : a.get("series").getAsInt();
            JsonArray ids = new JsonArray(), urls = new JsonArray();
            for (JsonObject s : assets.values())
                if (s.has("number") && s.get("series").getAsInt() == series) { ids.add(id(s)); urls.add(p + "tvSeason/" + id(s)); }
            put(o, "seasonIds", ids, "tvSeasonUrls", urls);
        }
        if (type.equals("TV_SERIES")) {
            String eps = p + "asset/search?f_metadata.tvSeriesId=" + id + "&contentType=EPISODE";
            put(o, "vodAssetsUrl", eps, "episodeVodAssetsUrl", eps);
        }
        if (type.equals("TV_SEASON")) {
            String eps = p + "asset/search?f_metadata.tvSeasonId=" + id;
            put(o, "seasonNumber", a.get("number"), "tvSeriesUrl", p + "tvSeries/" + a.get("series").getAsInt(), "vodAssetsUrl", eps, "episodeVodAssetsUrl", eps);
        }
        entitle(o, a.get("paid").getAsBoolean(), r);
        if (o.has("movie") && !str(o, "playStatus").equals("OK")) o.add("movie", new JsonObject()); // no stream without the right
        if (r.user != null) {
            Integer b = acc(r.user).bookmarks.get(id);
            put(o, "favorite", acc(r.user).watchlist.contains(id), "bookmark", b == null ? null : obj("seconds", b), "watchedSeconds", b);
        }
        return o;
    }

    private JsonObject element(JsonObject a, Req r) {
        JsonObject v = asset(a, r);
        boolean series = str(a, "type").equals("TV_SERIES");
        String content = series ? str(v, "vodAssetsUrl") : prefix(r) + "asset/search?f_id=" + id(a);
        JsonObject o = obj("id", id(a), "type", series ? "TV_SERIES" : "VOD_ASSET", "title", a.get("title"), "titles", obj("en", a.get("title")),
                "imageUrl", v.get("imageUrl"), "imageUrls", v.get("imageUrls"), "contentUrl", content, "vodAssetsUrl", content,
                "detailsUrl", prefix(r) + (series ? "tvSeries/" : "asset/") + id(a) + "?tenantId=" + tenantOf(r),
                "runTimeInSeconds", a.get("runTime"), "bookmarkSeconds", v.has("bookmark") ? v.get("watchedSeconds") : null);
        for (String k : new String[]{"tvSeasonUrls", "seasonIds", "favorite", "playStatus", "visibilityDetails", "visibilityRights"})
            if (v.has(k)) o.add(k, v.get(k));
        return o;
    }

    /** Paid content plays only for a customer whose subscription is ACTIVE. */
    private void entitle(JsonObject o, boolean paid, Req r) {
        String d = !paid ? "OK" : r.user == null ? "NOT_AUTHENTICATED" : acc(r.user).status.equals("ACTIVE") ? "OK" : "MISSING_SUBSCRIPTION";
        put(o, "playStatus", d, "visibilityDetails", d, "visibilityRights", d.equals("OK") ? "PLAY" : "PREVIEW");
    }

    private JsonObject page(Req r, List<JsonElement> all, boolean assetsPage) {
        JsonObject o = pageOf(r, all);
        JsonArray els = new JsonArray();
        if (assetsPage) for (JsonElement e : o.getAsJsonArray("content")) els.add(element(assets.get(id(e)), r));
        return assetsPage ? put(o, "carouselElementsContent", els) : o;
    }

    private JsonObject pageOf(Req r, List<JsonElement> all) {
        String ps = r.p("page"), ss = r.p("size");
        int page = ps == null || ps.isEmpty() ? 0 : Integer.parseInt(ps), size = ss == null || ss.isEmpty() ? 20 : Integer.parseInt(ss);
        JsonArray content = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) content.add(all.get(i));
        return obj("content", content, "totalElements", all.size(), "number", page, "size", size, "numberOfElements", content.size(),
                "totalPages", (all.size() + size - 1) / size, "first", page == 0, "last", (page + 1) * size >= all.size());
    }

    private JsonObject channel(JsonObject c, Req r) {
        String logo = "/sb/image/channel/" + id(c);
        JsonObject o = obj("id", id(c), "number", c.get("number"), "name", c.get("name"), "title", c.get("name"), "titles", obj("en", c.get("name")),
                "type", "CHANNEL", "logoUrl", logo, "imageUrl", logo, "hlsUrl", streamUrl("live", id(c)), "catchup", c.get("catchup"));
        entitle(o, c.get("paid").getAsBoolean(), r);
        o.remove("playStatus");
        return o;
    }

    private JsonObject event(JsonObject ev, Req r) {
        JsonObject c = channels.get(ev.get("channelId").getAsInt());
        int id = id(ev);
        boolean catchup = ev.get("end").getAsLong() <= System.currentTimeMillis() && c.get("catchup").getAsBoolean();
        return put(channel(c, r), "id", id, "channelId", id(c), "title", ev.get("title"), "titles", obj("en", ev.get("title")),
                "description", str(ev, "title") + " on " + str(c, "name") + ".", "type", "EPG_EVENT",
                "startTime", time(ev.get("start").getAsLong()), "endTime", time(ev.get("end").getAsLong()),
                "detailURL", "/sb/epg/" + id, "detailsUrl", "/sb/epg/" + id, "imageUrl", "/sb/image/epg/" + id, "catchup", catchup,
                "cuTvUrl", catchup ? streamUrl("catchup", id) : null);
    }

    /** Streams are played from the URL as given, so it is absolute. */
    private String streamUrl(String kind, int id) { return url() + "/sb/stream/" + kind + "/" + id + "/index.m3u8"; }

    /** A segment: 56 silent MPEG-1 Layer III frames (mono, 32 kHz, 32 kbit/s: 144 bytes, 36 ms each). */
    private static final int FRAMES = 56, FRAME_BYTES = 144, SEGMENT_MS = FRAMES * 36;

    /** HLS: a film or an episode as long as its run time, a catch-up as its event, ending there; live, a window of two
     *  segments that moves on with the clock. */
    private MockResponse stream(Req r, String file) {
        boolean live = r.key.startsWith("stream/live");
        if (file.endsWith(".m3u8")) {
            JsonObject a = live ? null : r.key.startsWith("stream/vod") ? assets.get(r.num(2)) : events.get(r.num(2));
            if (!live && (a == null || r.key.startsWith("stream/vod") && withdrawn.contains(r.num(2)))) return error(404, "NOT_FOUND");
            long first = live ? System.currentTimeMillis() / SEGMENT_MS : 0, ms = live ? 2 * SEGMENT_MS
                    : a.has("runTime") ? a.get("runTime").getAsLong() * 1000 : a.get("end").getAsLong() - a.get("start").getAsLong();
            StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
            for (long n = first; n < first + (ms + SEGMENT_MS - 1) / SEGMENT_MS; n++) b.append("#EXTINF:").append(SEGMENT_MS / 1000.0).append(",\nseg").append(n).append(".ts\n");
            if (!live) b.append("#EXT-X-ENDLIST\n");
            return new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl").setBody(b.toString());
        }
        if (!file.matches("seg\\d+\\.ts")) return error(404, "NOT_FOUND");
        return new MockResponse().setHeader("Content-Type", "video/mp2t").setBody(segment(Long.parseLong(file.replaceAll("\\D", ""))));
    }

    /** MPEG-TS: a PAT (program 1, PMT on PID 0x1000), a PMT (MPEG-1 audio on PID 0x100) and one PES of the frames,
     *  its PTS (90 kHz) where segment n starts. */
    private static Buffer segment(long n) {
        Buffer ts = new Buffer();
        packets(ts, 0, psi(0x00, 0xB0, 0x0D, 0x00, 0x01, 0xC1, 0x00, 0x00, 0x00, 0x01, 0xF0, 0x00));
        packets(ts, 0x1000, psi(0x02, 0xB0, 0x12, 0x00, 0x01, 0xC1, 0x00, 0x00, 0xE1, 0x00, 0xF0, 0x00, 0x03, 0xE1, 0x00, 0xF0, 0x00));
        byte[] frames = new byte[FRAMES * FRAME_BYTES]; // header FFFB18C0, then zero side info and data: silence
        for (int f = 0; f < frames.length; f += FRAME_BYTES) { frames[f] = (byte) 0xFF; frames[f + 1] = (byte) 0xFB; frames[f + 2] = 0x18; frames[f + 3] = (byte) 0xC0; }
        long pts = n * SEGMENT_MS * 90 & 0x1FFFFFFFFL;
        Buffer pes = new Buffer().writeInt(0x1C0).writeShort(8 + frames.length).writeByte(0x80).writeByte(0x80).writeByte(5)
                .writeByte((int) (0x21 | pts >> 29 & 0x0E)).writeShort((int) (pts >> 14 & 0xFFFE | 1)).writeShort((int) (pts << 1 & 0xFFFE | 1)).write(frames);
        packets(ts, 0x100, pes.readByteArray());
        return ts;
    }

    /** A picture: one solid shape that fills it, square for a dashboard's icon, wide for a banner, else 16:9; its colour
     *  follows its path, so that the pictures of neighbouring ids differ. */
    private static byte[] image(Req r) {
        String kind = r.segs.size() > 1 ? r.segs.get(1) : "";
        BufferedImage picture = new BufferedImage(kind.equals("dashboard") ? 64 : kind.equals("banner") ? 640 : 320,
                kind.equals("dashboard") ? 64 : 180, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) picture.getRaster().getDataBuffer()).getData(),
                COLOURS[Math.floorMod(String.join("/", r.segs).hashCode(), COLOURS.length)]);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", png);
        } catch (IOException e) { // not from a stream in memory
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    /** A table section after its pointer field, with its CRC-32/MPEG-2, filled up to one packet. */
    private static byte[] psi(int... section) {
        byte[] b = new byte[184];
        Arrays.fill(b, (byte) 0xFF);
        int crc = -1;
        for (int i = 0; i < section.length; i++) {
            b[i + 1] = (byte) section[i];
            crc ^= section[i] << 24;
            for (int k = 0; k < 8; k++) crc = crc < 0 ? crc << 1 ^ 0x04C11DB7 : crc << 1;
        }
        b[0] = 0;
        for (int k = 0; k < 4; k++) b[section.length + 1 + k] = (byte) (crc >> 24 - 8 * k);
        return b;
    }

    /** Splits a payload into 188-byte packets of one PID; the last is filled up by an adaptation field. */
    private static void packets(Buffer ts, int pid, byte[] payload) {
        for (int at = 0, cc = 0; at < payload.length; at += 184, cc++) {
            int len = Math.min(184, payload.length - at), fill = 184 - len;
            ts.writeByte(0x47).writeByte((at == 0 ? 0x40 : 0) | pid >> 8).writeByte(pid).writeByte((fill > 0 ? 0x30 : 0x10) | cc & 15);
            if (fill > 0) ts.writeByte(fill - 1);
            if (fill > 1) ts.writeByte(0);
            for (int i = 2; i < fill; i++) ts.writeByte(0xFF);
            ts.write(payload, at, len);
        }
    }

    private MockResponse watchlist(Req r, int u) {
        Set<Integer> list = acc(u).watchlist;
        if (r.method.equals("GET")) return json(list(r, list));
        String s = r.segs.size() > 1 ? r.segs.get(1) : r.p("assetId");
        Integer id = s == null || !s.matches("\\d+") ? null : Integer.valueOf(s);
        if (id == null || !assets.containsKey(id)) return error(404, "NOT_FOUND");
        if (r.method.equals("DELETE")) return list.remove(id) ? new MockResponse() : error(404, "NOT_FOUND");
        list.add(id);
        return new MockResponse().setResponseCode(201);
    }

    private JsonArray list(Req r, Collection<Integer> ids) {
        List<JsonElement> all = new ArrayList<>();
        for (int id : ids) all.add(0, asset(assets.get(id), r)); // most recent first
        return pageOf(r, all).getAsJsonArray("content");
    }

    private MockResponse tracking(Req r, int u) {
        String type = r.p("eventType"), device = r.p("deviceUuid");
        int video = Integer.parseInt(r.p("videoId")), allowed = 1;
        Set<String> playing = acc(u).devices;
        for (JsonElement s : acc(u).subscriptions)
            allowed = Math.max(allowed, products.get(s.getAsJsonObject().get("productId").getAsInt()).get("maxUsersAllowed").getAsInt());
        if ("STOP".equals(type)) playing.remove(device);
        else if (!playing.contains(device) && playing.size() >= allowed) return error(403, "MAX_STREAMS_REACHED");
        else playing.add(device);
        if (!"CHANNEL".equals(r.p("videoType")) && assets.containsKey(video)) {
            acc(u).bookmarks.remove(video);
            acc(u).bookmarks.put(video, Integer.parseInt(r.p("position")));
        }
        return json(obj("interval", data.get("trackingInterval")));
    }

    private MockResponse favouriteLists(Req r, int u) {
        List<FavoriteChannelList> lists = acc(u).lists;
        if (r.method.equals("GET")) return json(gson.toJsonTree(lists));
        String id = r.segs.size() > 1 ? r.segs.get(1) : null;
        FavoriteChannelList old = lists.stream().filter(l -> l.getId().equals(id)).findFirst().orElse(null);
        if (id != null && old == null) return error(404, "NOT_FOUND");
        if (r.method.equals("DELETE")) { lists.remove(old); return new MockResponse(); }
        FavoriteChannelList sent = gson.fromJson(r.body, FavoriteChannelList.class);
        ArrayList<Integer> chs = sent.getChannelIds() == null ? new ArrayList<>() : sent.getChannelIds();
        if (sent.getName() == null || !channels.keySet().containsAll(chs)) return error(400, "BAD_REQUEST");
        FavoriteChannelList l = new FavoriteChannelList(id != null ? id : "fl-" + nextId++, sent.getName(), chs);
        if (old != null) lists.set(lists.indexOf(old), l); else lists.add(l);
        return json(gson.toJsonTree(l)).setResponseCode(old != null ? 200 : 201);
    }

    private int userId(String login) { return Objects.requireNonNull(userIdOrNull(login), login); }

    private Integer userIdOrNull(String login) {
        for (int u : users.keySet()) if (str(users.get(u), "login").equalsIgnoreCase(login)) return u;
        return null;
    }

    private MockResponse found(JsonObject item, Function<JsonObject, JsonElement> view) {
        return item == null ? error(404, "NOT_FOUND") : json(view.apply(item));
    }

    private static int id(JsonElement e) { return e.getAsJsonObject().get("id").getAsInt(); }

    private static String str(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null; }

    private JsonObject obj(Object... kv) { return put(new JsonObject(), kv); }

    /** Adds key/value pairs, leaving out null values. */
    private JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] != null && !(kv[i + 1] instanceof JsonElement && ((JsonElement) kv[i + 1]).isJsonNull()))
                o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
        return o;
    }

    private static String time(long millis) { return TIME.format(Instant.ofEpochMilli(millis).atOffset(ZoneOffset.UTC)); }

    private static long instant(String s) { return OffsetDateTime.parse(s.replace(' ', '+')).toInstant().toEpochMilli(); }

    private static String decode(String s) { return URLDecoder.decode(s, java.nio.charset.StandardCharsets.UTF_8); }

    private static MockResponse json(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private MockResponse error(int code, String statusCode) { return json(obj("statusCode", statusCode)).setResponseCode(code); }
}
