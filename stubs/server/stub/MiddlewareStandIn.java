/*
 * Stand-in for the TVPlay middleware server: the `/sb/...` HTTP API that service.ApiService
 * and the URLs built by the app address (login, tenants, dashboards, carousels, assets, series,
 * EPG, search, favourite lists, watchlist, continue watching, tracking, PIN, password,
 * registration, dictionary, terms, products, images and streams). The real server cannot be had
 * here; this one runs on okhttp's MockWebServer and computes every answer from an in-memory store
 * loaded from stubs/server/middleware.json and from the request.
 * Billing is outside the app: every customer is unpaid until a test calls setSubscription;
 * the OTP codes it issues are read with issuedCode.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.model.FavoriteChannelList;
import com.model.MdwDictionary;
import com.model.TermsAndConditions;
import com.network.responses.login.Tenant;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class MiddlewareStandIn extends Dispatcher {
    private static final String DATA = "stubs/server/middleware.json";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

    private final Gson gson = new Gson();
    private final MockWebServer server = new MockWebServer();
    private final long started = System.currentTimeMillis();
    private final Random random = new Random();
    private final JsonObject data;
    private final List<Tenant> tenants;
    private final List<TermsAndConditions> terms;
    private final Map<String, MdwDictionary> dictionary = new HashMap<>();
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>(), assets = new LinkedHashMap<>(),
            channels = new LinkedHashMap<>(), events = new LinkedHashMap<>(), carousels = new HashMap<>(), products = new HashMap<>();
    // per user: customer status and subscriptions, watchlist, bookmarks, favourite channel lists, playing devices
    private final Map<Integer, String> status = new HashMap<>();
    private final Map<Integer, JsonArray> subscriptions = new HashMap<>();
    private final Map<Integer, Set<Integer>> watchlist = new HashMap<>();
    private final Map<Integer, Map<Integer, Integer>> bookmarks = new HashMap<>();
    private final Map<Integer, List<FavoriteChannelList>> favourites = new HashMap<>();
    private final Map<Integer, Set<String>> devices = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();   // phone or e-mail -> OTP code
    private final Map<String, String> purposes = new HashMap<>(); // phone or e-mail -> "register" | "reset"
    private String verifiedMsisdn;
    private Integer resetUser;
    private int nextId = 1000;

    public MiddlewareStandIn() throws IOException {
        try (Reader r = new FileReader(DATA)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        }
        tenants = new ArrayList<>(Arrays.asList(gson.fromJson(data.get("tenants"), Tenant[].class)));
        terms = Arrays.asList(gson.fromJson(data.get("terms"), TermsAndConditions[].class));
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("dictionary").entrySet())
            dictionary.put(e.getKey(), gson.fromJson(e.getValue(), MdwDictionary.class));
        for (JsonElement e : data.getAsJsonArray("users")) users.put(id(e), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("products")) products.put(id(e), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("carousels")) carousels.put(id(e), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("assets")) {
            JsonObject a = e.getAsJsonObject();
            assets.put(id(a), a);
            if (!a.has("seasons")) continue;
            for (JsonElement s : a.getAsJsonArray("seasons")) {
                JsonObject season = s.getAsJsonObject(), so = new JsonObject();
                int n = season.get("number").getAsInt(), sid = id(season);
                so.addProperty("id", sid); so.addProperty("type", "TV_SEASON"); so.addProperty("series", id(a));
                so.addProperty("number", n); so.addProperty("paid", a.get("paid").getAsBoolean());
                so.addProperty("title", str(a, "title") + " - Season " + n);
                assets.put(sid, so);
                int k = 0;
                for (JsonElement t : season.getAsJsonArray("episodes")) {
                    JsonObject ep = new JsonObject();
                    ep.addProperty("id", sid + (++k)); ep.addProperty("type", "EPISODE"); ep.addProperty("title", t.getAsString());
                    ep.addProperty("series", id(a)); ep.addProperty("season", sid); ep.addProperty("episodeNumber", k);
                    ep.addProperty("paid", a.get("paid").getAsBoolean()); ep.addProperty("runTime", 2700);
                    ep.addProperty("summary", "Season " + n + ", episode " + k + " of " + str(a, "title") + ".");
                    assets.put(sid + k, ep);
                }
            }
        }
        // schedules: back-to-back programmes from 12 hours before the start to 12 hours after it
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            channels.put(id(c), c);
            long slot = c.get("minutes").getAsLong() * 60000L, t = (started - 12 * 3600000L) / slot * slot;
            JsonArray titles = c.getAsJsonArray("programmes");
            for (int i = 0; t < started + 12 * 3600000L; i++, t += slot) {
                JsonObject ev = new JsonObject();
                ev.addProperty("id", id(c) * 10000 + i); ev.addProperty("channelId", id(c));
                ev.addProperty("title", titles.get((int) (t / slot % titles.size())).getAsString());
                ev.addProperty("start", t); ev.addProperty("end", t + slot);
                events.put(id(c) * 10000 + i, ev);
            }
        }
        for (int u : users.keySet()) status.put(u, "NEW");
        server.setDispatcher(this);
    }

    /** Starts the stand-in and points the app at it (ApiUrls.apiBaseUrl). */
    public static MiddlewareStandIn start() throws Exception {
        MiddlewareStandIn s = new MiddlewareStandIn();
        s.server.start();
        Class.forName("app.config.ApiUrls").getField("apiBaseUrl").set(null, s.url());
        return s;
    }

    public String url() { String u = server.url("/").toString(); return u.substring(0, u.length() - 1); }

    public void stop() throws IOException { server.shutdown(); }

    /** Billing: the customer of this login pays for the product from now on. */
    public synchronized void setSubscription(String login, int productId) {
        int u = userByLogin(login);
        JsonObject p = products.get(productId), s = new JsonObject();
        s.addProperty("id", subscriptions.computeIfAbsent(u, k -> new JsonArray()).size() + 1);
        s.addProperty("productId", productId); s.addProperty("productName", str(p, "name"));
        s.addProperty("productDescription", str(p, "description")); s.addProperty("productPrice", p.get("price").getAsString());
        subscriptions.get(u).add(s);
        status.put(u, "ACTIVE");
    }

    /** The OTP code last issued to a phone number or e-mail address. */
    public synchronized String issuedCode(String phoneOrEmail) { return codes.get(phoneOrEmail); }

    /** Password, PIN, watchlist, favourite lists... as the store now holds them, for a test to check. */
    public synchronized JsonObject user(String login) { return users.get(userByLogin(login)); }

    public synchronized List<FavoriteChannelList> favouriteLists(String login) {
        return favourites.getOrDefault(userByLogin(login), new ArrayList<>());
    }

    // ---- dispatch ----

    private static final class Req {
        String method, key; List<String> segs = new ArrayList<>(); boolean pub; HttpUrl url; JsonObject body = new JsonObject();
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
            if (s.equals("public") || s.equals("{public}")) r.pub = true; else r.segs.add(s);
        }
        StringBuilder key = new StringBuilder();
        for (String s : r.segs) key.append(key.length() == 0 ? "" : "/").append(s.matches("-?\\d+|fl-\\d+") ? "{}" : s);
        r.key = key.toString();
        String body = request.getBody().readUtf8().trim();
        if (body.startsWith("{")) r.body = new JsonParser().parse(body).getAsJsonObject();
        else if (body.contains("=")) for (String kv : body.split("&")) {
            String[] p = kv.split("=", 2);
            r.body.addProperty(decode(p[0]), p.length > 1 ? decode(p[1]) : "");
        }
        List<String> creds = new ArrayList<>();
        String cookie = request.getHeader("Cookie"), auth = request.getHeader("Authorization");
        if (cookie != null) for (String c : cookie.split(";")) creds.add(c.substring(c.indexOf('=') + 1).trim());
        if (auth != null) creds.add(auth.substring(auth.indexOf(' ') + 1).trim());
        for (String h : new String[]{"token", "X-Auth-Token", "session"}) if (request.getHeader(h) != null) creds.add(request.getHeader(h));
        for (String c : creds) if (sessions.containsKey(c)) { r.token = c; r.user = sessions.get(c); }
        try {
            return route(r);
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return error(400, "BAD_REQUEST");
        }
    }

    private MockResponse route(Req r) {
        String last = r.segs.isEmpty() ? "" : r.segs.get(r.segs.size() - 1);
        if (r.key.startsWith("image") || last.matches(".*\\.(png|jpg|jpeg)"))
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG));
        if (r.key.startsWith("stream/")) return stream(r, last);
        switch (r.key) {
            case "tenants": {
                JsonArray out = new JsonArray();
                for (Tenant t : tenants) out.add(obj("tenantId", t.getId(), "partnerName", t.getCompany()));
                return json(out);
            }
            case "login": case "login/token": case "login/email": return login(r);
            case "register/amb": case "register/partner": return register(r);
            case "otp/msisdn": case "otp/amb/msisdn": return sendCode(r, "register", r.p("msisdn", "phone", "content", "jsonContext"));
            case "otp/validate": case "otp/amb/validate": case "password/otp/validate": return validateCode(r);
            case "password/email": return sendCode(r, "reset", r.p("email", "jsonContext"));
            case "password/msisdn": return sendCode(r, "reset", r.p("msisdn", "phone"));
            case "password": return updatePassword(r);
            case "msisdn/check": {
                if (verifiedMsisdn == null) return error(404, "NOT_RECOGNIZED");
                return json(obj("msisdn", verifiedMsisdn, "partnerName", r.p("operator"), "country", r.p("countryCode")));
            }
            case "redirect/token": case "redirect/token/{}": return redirect(r);
            case "dictionary": case "dictionary/{}": return dictionaryEntry(r);
            case "terms": return json(gson.toJsonTree(terms));
            case "dashboards": case "dashboard": return dashboards(r);
            case "dashboard/{}": return dashboardElements(r);
            case "carousel/{}": return carousel(r);
            case "asset/search": case "search": return page(r, searchAssets(r), true);
            case "epg/search": return page(r, searchEvents(r), false);
            case "epg": case "epg/schedules": return schedules(r);
            case "channels": case "channel": {
                if (!r.pub && r.user == null) return error(401, "NOT_AUTHENTICATED");
                JsonArray out = new JsonArray();
                for (JsonObject c : channels.values()) out.add(channel(c, r));
                return json(out);
            }
            case "channel/{}": return channels.containsKey(r.num(1)) ? json(channel(channels.get(r.num(1)), r)) : error(404, "NOT_FOUND");
            case "epg/{}": {
                if (!r.pub && r.user == null) return error(401, "NOT_AUTHENTICATED");
                JsonObject ev = events.get(r.num(1));
                return ev == null ? error(404, "NOT_FOUND") : json(event(ev, r));
            }
            case "asset/{}": case "vod/{}": case "tvSeries/{}": case "tvSeason/{}": case "episode/{}": {
                if (!r.pub && r.user == null) return error(401, "NOT_AUTHENTICATED");
                JsonObject a = assets.get(r.num(1));
                return a == null ? error(404, "NOT_FOUND") : json(asset(a, r));
            }
        }
        if (r.user == null) return error(401, "NOT_AUTHENTICATED");
        int u = r.user;
        switch (r.key) {
            case "session": return new MockResponse();
            case "logout": sessions.remove(r.token); return new MockResponse();
            case "customer": return json(customer(u));
            case "product/{}": case "products/{}": {
                JsonObject p = products.get(r.num(1));
                return p == null ? error(404, "NOT_FOUND") : json(p);
            }
            case "user/{}": case "user/{}/settings": {
                if (r.num(1) != u) return error(403, "FORBIDDEN");
                if (r.body.has("language")) users.get(u).add("language", r.body.get("language"));
                if (r.body.has("userSettings")) users.get(u).add("userSettings", r.body.get("userSettings"));
                return login(u);
            }
            case "pin": return updatePin(r, users.get(u));
            case "pin/check": {
                String pin = str(users.get(u), "pin");
                return pin != null && pin.equals(r.p("pin")) ? new MockResponse() : error(401, "INVALID_PIN");
            }
            case "favorites": case "favorites/{}": case "watchlist": case "watchlist/{}": return watchlist(r, u);
            case "bookmarks": case "continueWatching": return continueWatching(r, u);
            case "tracking": return tracking(r, u);
            case "favoriteChannels": case "favoriteChannels/{}": return favouriteLists(r, u);
        }
        return error(404, "NOT_FOUND");
    }

    // ---- sign-in, registration, codes, account ----

    private MockResponse login(Req r) {
        String token = r.p("token", "sessionCode", "userSession"), login = r.p("login", "username", "email"), pass = r.p("password");
        Integer u = null;
        if (pass != null) {
            Integer found = userByLoginOrNull(login);
            String tenant = r.p("tenantId", "tenant");
            if (found != null && pass.equals(str(users.get(found), "password"))
                    && (tenant == null || tenant.equals(users.get(found).get("tenant").getAsString()))) u = found;
        } else if (token != null) u = sessions.get(token);
        else if (login != null && r.user != null && login.equalsIgnoreCase(str(users.get(r.user), "login"))) u = r.user;
        return u == null ? error(403, "WRONG_CREDENTIALS") : login(u);
    }

    private MockResponse login(int u) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, u);
        return json(customer(u)).addHeader("Set-Cookie", "SESSION=" + token + "; Path=/")
                .addHeader("drmToken", Long.toHexString(random.nextLong()));
    }

    private MockResponse register(Req r) {
        String login = r.p("username", "login", "email"), pass = r.p("password");
        if (login == null || pass == null) return error(400, "BAD_REQUEST");
        if (userByLoginOrNull(login) != null) return error(409, "ALREADY_EXISTS");
        JsonObject u = new JsonObject();
        int id = users.keySet().stream().max(Integer::compare).orElse(0) + 1, tenant = tenants.get(0).getId();
        for (Tenant t : tenants) if (String.valueOf(r.p("countryCode")).equalsIgnoreCase(str(gson.toJsonTree(t).getAsJsonObject(), "country"))) tenant = t.getId();
        u.addProperty("id", id); u.addProperty("tenant", tenant); u.addProperty("login", login); u.addProperty("password", pass);
        u.addProperty("language", r.p("interfaceLanguage") == null ? "en" : r.p("interfaceLanguage"));
        if (verifiedMsisdn != null) u.addProperty("msisdn", verifiedMsisdn);
        users.put(id, u);
        status.put(id, "NEW");
        return json(customer(id)).setResponseCode(201);
    }

    private MockResponse sendCode(Req r, String purpose, String to) {
        if (to == null) return error(400, "BAD_REQUEST");
        boolean known = false;
        for (JsonObject u : users.values()) known |= to.equalsIgnoreCase(str(u, "login")) || to.equals(str(u, "msisdn"));
        if (purpose.equals("register") && known) return error(409, "ALREADY_EXISTS");
        if (purpose.equals("reset") && !known) return error(404, "NOT_RECOGNIZED");
        codes.put(to, String.format("%06d", random.nextInt(1000000)));
        purposes.put(to, purpose);
        return new MockResponse();
    }

    private MockResponse validateCode(Req r) {
        String otp = r.p("otp", "code", "jsonContext");
        if (codes.isEmpty()) return error(408, "OTP_EXPIRED");
        for (Map.Entry<String, String> e : codes.entrySet()) {
            if (!e.getValue().equals(otp)) continue;
            String to = e.getKey();
            codes.remove(to);
            if (purposes.remove(to).equals("reset")) {
                for (Map.Entry<Integer, JsonObject> u : users.entrySet())
                    if (to.equalsIgnoreCase(str(u.getValue(), "login")) || to.equals(str(u.getValue(), "msisdn"))) resetUser = u.getKey();
            } else verifiedMsisdn = to;
            return new MockResponse();
        }
        return error(412, "INVALID_OTP");
    }

    private MockResponse updatePassword(Req r) {
        String old = r.p("oldPassword", "currentPassword"), neu = r.p("newPassword", "password");
        Integer u = r.user;
        if (old == null && resetUser != null) { u = resetUser; resetUser = null; }
        else if (u == null) return error(401, "NOT_AUTHENTICATED");
        else if (old == null || !old.equals(str(users.get(u), "password"))) return error(401, "INVALID_PASSWORD");
        if (neu == null || neu.isEmpty()) return error(400, "BAD_REQUEST");
        users.get(u).addProperty("password", neu);
        return new MockResponse();
    }

    private MockResponse updatePin(Req r, JsonObject u) {
        String pin = str(u, "pin"), old = r.p("oldPin"), neu = r.p("newPin");
        if (pin != null && !pin.equals(old)) return error(401, "INVALID_PIN");
        if (neu == null || neu.isEmpty()) u.remove("pin"); else u.addProperty("pin", neu);
        return new MockResponse();
    }

    private MockResponse redirect(Req r) {
        if (r.key.contains("{}") && r.user == null) return error(401, "NOT_AUTHENTICATED");
        String jToken = Long.toHexString(random.nextLong());
        return json(obj("landingUrl", url() + "/sb/public/landing/" + (r.p("operator") == null ? "subscribe" : r.p("operator")),
                "jToken", jToken, "terminationUrl", url() + "/sb/public/landing/cancel"));
    }

    private MockResponse dictionaryEntry(Req r) {
        String key = r.segs.size() > 1 ? r.segs.get(1) : r.p("key");
        String[] k = key == null ? new String[0] : key.split("_TENANT_ID_");
        if (k.length != 2 || !dictionary.containsKey(k[0]) || tenants.stream().noneMatch(t -> String.valueOf(t.getId()).equals(k[1])))
            return error(404, "NOT_FOUND");
        return json(gson.toJsonTree(dictionary.get(k[0])));
    }

    private JsonObject customer(int u) {
        JsonObject user = users.get(u), o = new JsonObject(), ou = new JsonObject();
        int tenant = user.get("tenant").getAsInt();
        o.addProperty("id", u); o.addProperty("accountType", "RESIDENTIAL"); o.addProperty("customerRef", "TVP-" + (100000 + u));
        o.add("contact", obj("firstName", str(user, "firstName"), "lastName", str(user, "lastName"), "age", user.has("age") ? user.get("age").getAsInt() : 0));
        o.addProperty("enabled", true); o.addProperty("pinProtected", user.has("pin")); o.addProperty("status", status.get(u));
        o.add("subscriptions", subscriptions.getOrDefault(u, new JsonArray()));
        for (Tenant t : tenants) if (t.getId() == tenant) o.add("tenant", gson.toJsonTree(t));
        ou.addProperty("id", u); ou.addProperty("login", str(user, "login")); ou.addProperty("enabled", true);
        ou.addProperty("pinProtected", user.has("pin")); ou.addProperty("language", str(user, "language"));
        ou.addProperty("usePersonalData", true); ou.addProperty("cookiesAccepted", true); ou.addProperty("mustChangePassword", false);
        if (user.has("userSettings")) ou.add("userSettings", user.get("userSettings"));
        JsonArray us = new JsonArray();
        us.add(ou);
        o.add("users", us);
        return o;
    }

    // ---- dashboards, carousels, assets ----

    private int tenantOf(Req r) {
        String t = r.p("regionId", "tenantId");
        return r.user != null ? users.get(r.user).get("tenant").getAsInt() : t != null && t.matches("\\d+") ? Integer.parseInt(t) : tenants.get(0).getId();
    }

    private MockResponse dashboards(Req r) {
        JsonArray out = new JsonArray();
        int tenant = tenantOf(r);
        for (JsonElement e : data.getAsJsonArray("dashboards")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            if (d.has("tenants") && !d.getAsJsonArray("tenants").contains(new JsonPrimitive(tenant))) continue;
            d.add("titles", obj("en", str(d, "title")));
            d.addProperty("imageUrl", "/sb/image/dashboard/" + id(d));
            d.addProperty("iconUrl", "/sb/image/dashboard/" + id(d));
            if (d.has("carousels")) d.addProperty("detailsUrl", "/sb/dashboard/" + id(d) + "?tenantId=" + tenant);
            d.remove("carousels"); d.remove("tenants");
            out.add(d);
        }
        return json(out);
    }

    private MockResponse dashboardElements(Req r) {
        JsonObject d = null;
        for (JsonElement e : data.getAsJsonArray("dashboards")) if (id(e) == r.num(1)) d = e.getAsJsonObject();
        if (d == null || !d.has("carousels")) return error(404, "NOT_FOUND");
        JsonArray out = new JsonArray();
        int pos = 0;
        for (JsonElement c : d.getAsJsonArray("carousels")) {
            JsonObject car = carousels.get(c.getAsInt()), el = new JsonObject();
            el.addProperty("id", id(car)); el.addProperty("position", pos++); el.addProperty("carouselTag", "CAROUSEL_" + id(car));
            el.addProperty("contentSize", str(car, "contentSize"));
            el.addProperty("detailsUrl", "/sb/" + (r.pub ? "public/" : "") + "carousel/" + id(car) + "?dashboardId=" + id(d));
            el.add("carousel", "true".equals(r.p("detailed")) ? carouselBody(car, r) : obj("id", id(car), "title", str(car, "title")));
            out.add(el);
        }
        return json(out);
    }

    private MockResponse carousel(Req r) {
        JsonObject car = carousels.get(r.num(1));
        return car == null ? error(404, "NOT_FOUND") : json(carouselBody(car, r));
    }

    private JsonObject carouselBody(JsonObject car, Req r) {
        List<JsonElement> elements = new ArrayList<>();
        if (car.has("banners")) for (JsonElement b : car.getAsJsonArray("banners")) {
            JsonObject o = b.getAsJsonObject().deepCopy();
            o.addProperty("type", "BANNER"); o.addProperty("imageUrl", "/sb/image/banner/" + id(o));
            o.addProperty("bannerExternalUrl", str(o, "detailsUrl")); o.addProperty("targetId", o.get("asset").getAsInt());
            o.remove("asset");
            elements.add(o);
        }
        if (car.has("assets")) for (JsonElement a : car.getAsJsonArray("assets")) elements.add(element(assets.get(a.getAsInt()), r));
        if (car.has("channels")) for (JsonElement c : car.getAsJsonArray("channels")) {
            JsonObject now = null, ch = channels.get(c.getAsInt());
            for (JsonObject ev : events.values())
                if (ev.get("channelId").getAsInt() == id(ch) && ev.get("start").getAsLong() <= System.currentTimeMillis()
                        && ev.get("end").getAsLong() > System.currentTimeMillis()) now = event(ev, r);
            if (now == null) continue;
            now.addProperty("type", "CHANNEL"); now.addProperty("epgEventId", id(now)); now.addProperty("epgEventUrl", "/sb/epg/" + id(now));
            now.addProperty("detailsUrl", "/sb/epg/" + id(now)); now.addProperty("eventStartTime", str(now, "startTime"));
            now.addProperty("subTitle", str(ch, "name"));
            elements.add(now);
        }
        if (car.has("category")) {
            JsonObject o = obj("id", id(car), "type", "VOD_CATEGORY", "title", str(car, "title"));
            String url = str(car, "category").replace("/sb/", r.pub ? "/sb/public/" : "/sb/");
            o.addProperty("vodAssetsUrl", url); o.addProperty("contentUrl", url);
            elements.add(o);
        }
        JsonObject o = pageOf(r, elements);
        o.addProperty("id", id(car)); o.addProperty("title", str(car, "title")); o.add("titles", obj("en", str(car, "title")));
        return o;
    }

    private List<JsonElement> searchAssets(Req r) {
        List<JsonElement> out = new ArrayList<>();
        String q = r.p("q", "query", "term", "title"), type = r.p("contentType");
        for (JsonObject a : assets.values()) {
            JsonObject o = asset(a, r);
            boolean ok = q == null || str(a, "title").toLowerCase().contains(q.toLowerCase());
            ok &= type == null || type.equalsIgnoreCase(str(o.getAsJsonObject("metadata"), "contentType"));
            for (String n : r.url.queryParameterNames())
                if (n.startsWith("f_")) ok &= matches(path(o, n.substring(2)), r.url.queryParameter(n));
            if (ok) out.add(o);
        }
        return out;
    }

    private static boolean matches(JsonElement v, String want) {
        if (v == null || v.isJsonNull()) return false;
        if (v.isJsonArray()) { for (JsonElement e : v.getAsJsonArray()) if (matches(e, want)) return true; return false; }
        return v.isJsonPrimitive() && v.getAsString().equalsIgnoreCase(want);
    }

    private static JsonElement path(JsonObject o, String dotted) {
        JsonElement v = o;
        for (String k : dotted.split("\\.")) v = v != null && v.isJsonObject() ? v.getAsJsonObject().get(k) : null;
        return v;
    }

    private String prefix(Req r) { return r.pub ? "/sb/public/" : "/sb/"; }

    private JsonObject asset(JsonObject a, Req r) {
        int id = id(a);
        String type = str(a, "type"), title = str(a, "title"), summary = str(a, "summary");
        JsonObject o = new JsonObject(), t = new JsonObject(), m = new JsonObject();
        o.addProperty("id", id); o.addProperty("name", title);
        t.addProperty("title", title); t.addProperty("titleBrief", title); t.addProperty("summaryShort", summary);
        t.addProperty("summaryLong", summary); t.addProperty("rating", "UNKNOWN");
        if (a.has("genres")) t.add("genres", a.get("genres"));
        if (a.has("runTime")) {
            int s = a.get("runTime").getAsInt();
            t.addProperty("runTime", String.valueOf(s)); t.addProperty("displayRunTime", s / 3600 + "h " + s % 3600 / 60 + "m");
            o.addProperty("totalSeconds", s);
        }
        o.add("title", t); o.add("titles", obj("en", t));
        String image = "/sb/image/asset/" + id;
        o.addProperty("posterUrl", image); o.addProperty("imageUrl", image);
        o.add("imageUrls", obj("Vertical", image, "Horizontal", image));
        o.addProperty("detailURL", prefix(r) + "asset/" + id);
        m.addProperty("contentType", type.equals("TV_SERIES") || type.equals("TV_SEASON") ? null : type);
        m.addProperty("title", title); m.addProperty("description", summary);
        if (a.has("year")) m.addProperty("airDate", str(a, "year"));
        if (a.has("series")) {
            m.addProperty("tvSeriesId", a.get("series").getAsInt());
            m.addProperty("tvSeriesUrl", prefix(r) + "tvSeries/" + a.get("series").getAsInt());
            m.addProperty("tvShowUrl", prefix(r) + "tvSeries/" + a.get("series").getAsInt());
        }
        if (a.has("season")) {
            int s = a.get("season").getAsInt();
            m.addProperty("tvSeasonId", s); m.addProperty("episodeNumber", a.get("episodeNumber").getAsInt());
            m.addProperty("tvSeasonUrl", "/sb/tvSeason/" + s); m.addProperty("tvSeasonPublicUrl", "/sb/public/tvSeason/" + s);
            o.addProperty("seasonNumber", assets.get(s).get("number").getAsInt());
        }
        o.add("metadata", m);
        if (type.equals("MOVIE") || type.equals("EPISODE")) {
            String stream = "/sb/stream/vod/" + id + "/index.m3u8";
            o.add("movie", obj("contentUrl", stream, "hlsUrl", stream));
        }
        if (type.equals("TV_SERIES")) {
            JsonArray ids = new JsonArray(), urls = new JsonArray();
            for (JsonObject s : assets.values())
                if ("TV_SEASON".equals(str(s, "type")) && s.get("series").getAsInt() == id) { ids.add(id(s)); urls.add(prefix(r) + "tvSeason/" + id(s)); }
            o.add("seasonIds", ids); o.add("tvSeasonUrls", urls);
            String eps = prefix(r) + "asset/search?f_metadata.tvSeriesId=" + id + "&contentType=EPISODE";
            o.addProperty("vodAssetsUrl", eps); o.addProperty("episodeVodAssetsUrl", eps);
        }
        if (type.equals("TV_SEASON")) {
            String eps = prefix(r) + "asset/search?f_metadata.tvSeasonId=" + id;
            o.addProperty("seasonNumber", a.get("number").getAsInt()); o.addProperty("parentId", a.get("series").getAsInt());
            o.addProperty("tvSeriesUrl", prefix(r) + "tvSeries/" + a.get("series").getAsInt());
            o.addProperty("vodAssetsUrl", eps); o.addProperty("episodeVodAssetsUrl", eps);
        }
        entitle(o, a.get("paid").getAsBoolean(), r);
        if (r.user != null) {
            o.addProperty("favorite", watchlist.getOrDefault(r.user, Collections.emptySet()).contains(id));
            Integer b = bookmarks.getOrDefault(r.user, Collections.emptyMap()).get(id);
            if (b != null) { o.add("bookmark", obj("seconds", b, "position", b)); o.addProperty("watchedSeconds", b); }
        }
        return o;
    }

    private JsonObject element(JsonObject a, Req r) {
        JsonObject v = asset(a, r), o = new JsonObject();
        String type = str(a, "type"), title = str(a, "title");
        o.addProperty("id", id(a)); o.addProperty("type", type.equals("TV_SERIES") ? "TV_SERIES" : "VOD_ASSET");
        o.addProperty("title", title); o.add("titles", obj("en", title));
        o.addProperty("imageUrl", str(v, "imageUrl")); o.add("imageUrls", v.get("imageUrls"));
        o.addProperty("detailsUrl", prefix(r) + (type.equals("TV_SERIES") ? "tvSeries/" : "asset/") + id(a) + "?tenantId=" + tenantOf(r));
        String content = type.equals("TV_SERIES") ? str(v, "vodAssetsUrl") : prefix(r) + "asset/search?f_id=" + id(a);
        o.addProperty("contentUrl", content); o.addProperty("vodAssetsUrl", content);
        for (String k : new String[]{"tvSeasonUrls", "seasonIds", "favorite", "playStatus", "visibilityDetails", "visibilityRights", "isPremium"})
            if (v.has(k)) o.add(k, v.get(k));
        if (v.has("bookmark")) o.addProperty("bookmarkSeconds", v.getAsJsonObject("bookmark").get("seconds").getAsInt());
        if (a.has("runTime")) o.addProperty("runTimeInSeconds", a.get("runTime").getAsInt());
        return o;
    }

    private void entitle(JsonObject o, boolean paid, Req r) {
        String details = !paid ? "OK" : r.user == null ? "NOT_AUTHENTICATED" : "ACTIVE".equals(status.get(r.user)) ? "OK" : "MISSING_SUBSCRIPTION";
        o.addProperty("playStatus", details); o.addProperty("visibilityDetails", details);
        o.addProperty("visibilityRights", details.equals("OK") ? "PLAY" : "PREVIEW"); o.addProperty("isPremium", paid);
    }

    private MockResponse page(Req r, List<JsonElement> all, boolean assetsPage) {
        if (!r.pub && r.user == null) return error(401, "NOT_AUTHENTICATED");
        JsonObject o = pageOf(r, all);
        if (assetsPage) {
            JsonArray els = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("content")) els.add(element(assets.get(id(e)), r));
            o.add("carouselElementsContent", els);
        }
        return json(o);
    }

    private JsonObject pageOf(Req r, List<JsonElement> all) {
        String ps = r.p("page"), ss = r.p("size");
        int page = ps == null || ps.isEmpty() ? 0 : Integer.parseInt(ps), size = ss == null || ss.isEmpty() ? 20 : Integer.parseInt(ss);
        JsonArray content = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) content.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("content", content); o.addProperty("totalElements", all.size()); o.addProperty("number", page);
        o.addProperty("size", size); o.addProperty("numberOfElements", content.size());
        o.addProperty("totalPages", (all.size() + size - 1) / size); o.addProperty("first", page == 0);
        o.addProperty("last", (page + 1) * size >= all.size());
        return o;
    }

    // ---- channels and EPG ----

    private JsonObject channel(JsonObject c, Req r) {
        JsonObject o = new JsonObject();
        String name = str(c, "name");
        o.addProperty("id", id(c)); o.addProperty("number", c.get("number").getAsInt()); o.addProperty("name", name);
        o.addProperty("title", name); o.add("titles", obj("en", name)); o.addProperty("type", "CHANNEL");
        o.addProperty("logoUrl", "/sb/image/channel/" + id(c)); o.addProperty("imageUrl", "/sb/image/channel/" + id(c));
        o.addProperty("hlsUrl", "/sb/stream/live/" + id(c) + "/index.m3u8"); o.addProperty("catchup", c.get("catchup").getAsBoolean());
        entitle(o, c.get("paid").getAsBoolean(), r);
        o.remove("playStatus");
        return o;
    }

    private JsonObject event(JsonObject ev, Req r) {
        JsonObject c = channels.get(ev.get("channelId").getAsInt()), o = channel(c, r);
        int id = id(ev);
        o.addProperty("id", id); o.addProperty("channelId", id(c)); o.addProperty("name", str(c, "name"));
        o.addProperty("title", str(ev, "title")); o.add("titles", obj("en", str(ev, "title")));
        o.addProperty("description", str(ev, "title") + " on " + str(c, "name") + ".");
        o.add("descriptions", obj("en", str(o, "description")));
        o.addProperty("startTime", time(ev.get("start").getAsLong())); o.addProperty("endTime", time(ev.get("end").getAsLong()));
        o.addProperty("detailURL", "/sb/epg/" + id); o.addProperty("detailsUrl", "/sb/epg/" + id);
        o.addProperty("imageUrl", "/sb/image/epg/" + id); o.addProperty("type", "EPG_EVENT");
        boolean past = ev.get("end").getAsLong() <= System.currentTimeMillis();
        o.addProperty("catchup", past && c.get("catchup").getAsBoolean());
        if (past && c.get("catchup").getAsBoolean()) o.addProperty("cuTvUrl", "/sb/stream/catchup/" + id + "/index.m3u8");
        o.add("channel", obj("id", id(c), "detailsUrl", "/sb/channel/" + id(c)));
        return o;
    }

    private MockResponse schedules(Req r) {
        if (!r.pub && r.user == null) return error(401, "NOT_AUTHENTICATED");
        long from = instant(r.p("from")), to = instant(r.p("to"));
        Set<String> ids = new HashSet<>(Arrays.asList(String.valueOf(r.p("channelIds", "channelId", "channels")).split(",")));
        JsonArray out = new JsonArray();
        for (JsonObject ev : events.values())
            if (ids.contains(ev.get("channelId").getAsString()) && ev.get("end").getAsLong() > from && ev.get("start").getAsLong() < to)
                out.add(event(ev, r));
        return json(out);
    }

    private List<JsonElement> searchEvents(Req r) {
        String q = r.p("q", "query", "title"), ch = r.p("channelId", "f_channelId"), from = r.p("from"), to = r.p("to");
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject ev : events.values()) {
            boolean ok = q == null || str(ev, "title").toLowerCase().contains(q.toLowerCase());
            ok &= ch == null || ch.equals(ev.get("channelId").getAsString());
            ok &= from == null || ev.get("end").getAsLong() > instant(from);
            ok &= to == null || ev.get("start").getAsLong() < instant(to);
            if (ok) out.add(event(ev, r));
        }
        return out;
    }

    private MockResponse stream(Req r, String file) {
        if (file.endsWith(".m3u8")) {
            StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < 3; i++) b.append("#EXTINF:2.0,\nseg").append(i).append(".ts\n");
            if (!r.key.startsWith("stream/live")) b.append("#EXT-X-ENDLIST\n");
            return new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl").setBody(b.toString());
        }
        if (!file.matches("seg\\d+\\.ts")) return error(404, "NOT_FOUND");
        Buffer ts = new Buffer();
        for (int i = 0; i < 8; i++) { // MPEG-TS null packets
            ts.writeByte(0x47).writeByte(0x1F).writeByte(0xFF).writeByte(0x10);
            for (int k = 0; k < 184; k++) ts.writeByte(0xFF);
        }
        return new MockResponse().setHeader("Content-Type", "video/mp2t").setBody(ts);
    }

    // ---- the user's own lists ----

    private MockResponse watchlist(Req r, int u) {
        Set<Integer> list = watchlist.computeIfAbsent(u, k -> new LinkedHashSet<>());
        if (r.method.equals("GET")) return json(listPage(r, list));
        String id = r.segs.size() > 1 ? r.segs.get(1) : r.p("assetId", "id", "jsonContext");
        if (id == null || !assets.containsKey(Integer.parseInt(id))) return error(404, "NOT_FOUND");
        if (r.method.equals("DELETE")) return list.remove(Integer.parseInt(id)) ? new MockResponse() : error(404, "NOT_FOUND");
        list.add(Integer.parseInt(id));
        return new MockResponse().setResponseCode(201);
    }

    private MockResponse continueWatching(Req r, int u) {
        return json(listPage(r, bookmarks.getOrDefault(u, Collections.emptyMap()).keySet()));
    }

    private JsonArray listPage(Req r, Collection<Integer> ids) {
        List<JsonElement> all = new ArrayList<>();
        List<Integer> order = new ArrayList<>(ids);
        Collections.reverse(order); // most recent first
        for (int id : order) all.add(asset(assets.get(id), r));
        return pageOf(r, all).getAsJsonArray("content");
    }

    private MockResponse tracking(Req r, int u) {
        String type = r.p("eventType"), device = String.valueOf(r.p("deviceUuid"));
        int video = Integer.parseInt(r.p("videoId")), position = r.p("position") == null ? 0 : Integer.parseInt(r.p("position"));
        Set<String> playing = devices.computeIfAbsent(u, k -> new HashSet<>());
        if ("STOP".equals(type)) playing.remove(device);
        else {
            int allowed = 1;
            for (JsonElement s : subscriptions.getOrDefault(u, new JsonArray()))
                allowed = Math.max(allowed, products.get(s.getAsJsonObject().get("productId").getAsInt()).get("maxUsersAllowed").getAsInt());
            if (!playing.contains(device) && playing.size() >= allowed) return error(403, "MAX_STREAMS_REACHED");
            playing.add(device);
        }
        if (!"CHANNEL".equals(r.p("videoType")) && assets.containsKey(video)) {
            Map<Integer, Integer> b = bookmarks.computeIfAbsent(u, k -> new LinkedHashMap<>());
            b.remove(video);
            b.put(video, position);
        }
        return json(obj("interval", data.get("trackingInterval").getAsInt()));
    }

    private MockResponse favouriteLists(Req r, int u) {
        List<FavoriteChannelList> lists = favourites.computeIfAbsent(u, k -> new ArrayList<>());
        if (r.method.equals("GET")) return json(gson.toJsonTree(lists));
        String id = r.segs.size() > 1 ? r.segs.get(1) : null;
        FavoriteChannelList old = null;
        for (FavoriteChannelList l : lists) if (l.getId().equals(id)) old = l;
        if (id != null && old == null) return error(404, "NOT_FOUND");
        if (r.method.equals("DELETE")) { lists.remove(old); return new MockResponse(); }
        FavoriteChannelList sent = gson.fromJson(r.body, FavoriteChannelList.class);
        if (sent.getName() == null) return error(400, "BAD_REQUEST");
        ArrayList<Integer> chs = sent.getChannelIds() == null ? new ArrayList<>() : sent.getChannelIds();
        if (!channels.keySet().containsAll(chs)) return error(400, "UNKNOWN_CHANNEL");
        FavoriteChannelList l = new FavoriteChannelList(id != null ? id : "fl-" + (nextId++), sent.getName(), chs);
        if (old != null) lists.set(lists.indexOf(old), l); else lists.add(l);
        return json(gson.toJsonTree(l)).setResponseCode(old != null ? 200 : 201);
    }

    // ---- helpers ----

    private int userByLogin(String login) {
        Integer u = userByLoginOrNull(login);
        if (u == null) throw new IllegalArgumentException("no user " + login);
        return u;
    }

    private Integer userByLoginOrNull(String login) {
        for (Map.Entry<Integer, JsonObject> e : users.entrySet()) if (str(e.getValue(), "login").equalsIgnoreCase(login)) return e.getKey();
        return null;
    }

    private static int id(JsonElement e) { return e.getAsJsonObject().get("id").getAsInt(); }

    private static String str(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null; }

    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
        return o;
    }

    private static String time(long millis) { return TIME.format(Instant.ofEpochMilli(millis).atOffset(ZoneOffset.UTC)); }

    private static long instant(String s) {
        return s == null ? 0 : OffsetDateTime.parse(s.replace(' ', '+')).toInstant().toEpochMilli();
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (IOException e) { throw new IllegalStateException(e); }
    }

    private static MockResponse json(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private static MockResponse error(int code, String statusCode) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", statusCode);
        return json(o).setResponseCode(code);
    }
}
