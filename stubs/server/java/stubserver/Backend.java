/*
 * State and answers of the backend stand-in (see BackendServer): one method per API path the app
 * calls, over the fixed Catalog and the in-memory state (users, devices, FCM tokens,
 * OTP outbox, favourites, playlists, billing addresses, orders and purchases, read/deleted
 * notifications, feedback, profile pictures). Every answer is a JSON object; no data value says
 * "success" or "fail" unless it is the status, because many callers search the whole body.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each call runs through the synchronized handle, which reads every parameter through a lookup
 * that gives "" for a missing key and finds the caller from userid before choosing a case by
 * route; an unknown route gives null. ok and fail put "result" and "error" first in the ordered
 * maps that obj builds, then add the extra pairs. Ids for users, playlists, orders and pictures
 * come from counters that start at 1 and only grow. addpaymentdata records every attempt, but it
 * unlocks the userid|albumid purchase only when the user and album exist and resmsg matches
 * PAID_MESSAGE, ignoring case and surrounding spaces.
 */
final class Backend {

    static final class User {
        String userid, name, email, mobileno, countrycode, password;
        boolean verified;
        String facebookid = "", gplusid = "", imageurl = "";
        String lastDevice;
        String gender = "", birthdate = "00/00/0000", occupationId = "", image = "";
        final Map<String, String> fcm = new LinkedHashMap<>();          // deviceid -> token
        final Set<String> favourites = new LinkedHashSet<>();           // SongIDs
        final List<Playlist> playlists = new ArrayList<>();
        Map<String, String> billing;                                    // null until a payment sends one
    }

    static final class Playlist {
        String id, name;
        final List<String> songs = new ArrayList<>();                   // SongIDs
    }

    static final String MID = "ZENVIT00000000000001";
    static final String CHECKSUM_KEY = "zenvitra-stand-in-merchant-key";
    static final String PAID_MESSAGE = "Payment Transaction is successful.";
    static final int PAGE = 10;

    private final Catalog cat;
    private final String baseUrl;
    private final List<Map<String, String>> occupations;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<String> outbox = new ArrayList<>();
    private String lastOtpBody;
    private final Set<String> purchases = new HashSet<>();                  // userid|albumid
    private final Map<String, String> orders = new HashMap<>();             // ORDER_ID -> userid
    private final List<Map<String, String>> payments = new ArrayList<>();
    private final Map<String, Set<String>> read = new HashMap<>(), deleted = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final Map<String, byte[]> customerImages = new HashMap<>();
    private int nextUser = 1, nextPlaylist = 1, nextOrder = 1, nextImage = 1;

    Backend(Catalog cat, String baseUrl) {
        this.cat = cat;
        this.baseUrl = baseUrl;
        this.occupations = new ArrayList<>(cat.occupations);
    }

    // ---- helpers -------------------------------------------------------------------------------

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String message, Object... extra) {
        Map<String, Object> m = obj("result", "success", "error", message);
        m.putAll(obj(extra));
        return m;
    }

    static Map<String, Object> fail(String message, Object... extra) {
        Map<String, Object> m = obj("result", "fail", "error", message);
        m.putAll(obj(extra));
        return m;
    }

    /** Non-empty trimmed parts of a comma-separated id list such as ",3,,7,". */
    static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        for (String s : csv.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private User user(String id) {
        return users.get(id.trim());
    }

    private User byEmail(String email) {
        for (User u : users.values()) if (!email.isEmpty() && email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    private User byMobile(String mobile) {
        String d = digits(mobile);
        for (User u : users.values()) if (!d.isEmpty() && d.equals(digits(u.mobileno))) return u;
        return null;
    }

    /** The user an e-mail address or a mobile number (with or without its country code) names. */
    private User byLogin(String text) {
        String t = text.trim();
        User u = byEmail(t);
        if (u == null) u = byMobile(t);
        if (u == null) for (User x : users.values()) {
            if (!digits(t).isEmpty() && digits(t).equals(digits(x.countrycode + x.mobileno))) return x;
        }
        return u;
    }

    private User newUser(String name, String email, String mobile, String countryCode, String password, boolean verified) {
        User u = new User();
        u.userid = String.valueOf(nextUser++);
        u.name = name;
        u.email = email;
        u.mobileno = mobile;
        u.countrycode = countryCode;
        u.password = password;
        u.verified = verified;
        users.put(u.userid, u);
        return u;
    }

    private void send(String to, String body) {
        String line = to + ": " + body;
        outbox.add(line);
        System.out.println(line);
    }

    private Map<String, Object> song(Catalog.Song s, User u) {
        return obj("SongID", s.SongID, "AlbumID", s.AlbumID, "SongTitle", s.SongTitle, "Song", s.Song,
                "Image", s.Image, "isFavourite", u != null && u.favourites.contains(s.SongID) ? "1" : "0");
    }

    private List<Object> songs(Iterable<String> songIds, User u) {
        List<Object> out = new ArrayList<>();
        for (String id : songIds) if (cat.songs.containsKey(id)) out.add(song(cat.songs.get(id), u));
        return out;
    }

    private String albumName(String albumId) {
        Catalog.Album a = cat.album(albumId);
        return a == null ? "" : a.Albumname;
    }

    private List<Object> tiles(List<String> albumIds) {
        List<Object> out = new ArrayList<>();
        for (String id : albumIds) {
            Catalog.Album a = cat.album(id);
            if (a != null) out.add(obj("AlbumID", a.AlbumID, "Image", a.Image, "Albumname", a.Albumname));
        }
        return out;
    }

    private static List<Object> places(List<Catalog.Place> list) {
        List<Object> out = new ArrayList<>();
        for (Catalog.Place p : list) out.add(obj("id", p.id, "Name", p.Name));
        return out;
    }

    private static Catalog.Place place(List<Catalog.Place> list, String id) {
        for (Catalog.Place p : list) if (p.id.equals(id.trim())) return p;
        return null;
    }

    private Playlist playlist(User u, String id) {
        if (u != null) for (Playlist pl : u.playlists) if (pl.id.equals(id.trim())) return pl;
        return null;
    }

    private String occupationName(String id) {
        for (Map<String, String> o : occupations) if (o.get("OccupationID").equals(id)) return o.get("Occupation");
        return "";
    }

    private Set<String> of(Map<String, Set<String>> map, String userid) {
        return map.computeIfAbsent(userid.trim(), k -> new HashSet<>());
    }

    /** The notifications of a type the user has not deleted, newest first. */
    private List<Catalog.Notice> visible(String userid, String type) {
        List<Catalog.Notice> out = new ArrayList<>();
        for (Catalog.Notice n : cat.notices(type.trim())) if (!of(deleted, userid).contains(n.NotificationID)) out.add(n);
        out.sort((a, b) -> b.Date.compareTo(a.Date));
        return out;
    }

    static String checksum(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("CHECKSUMHASH")) sb.append(e.getKey()).append('=').append(e.getValue()).append('|');
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(CHECKSUM_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- test access (called through BackendServer) --------------------------------------------

    synchronized List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    synchronized String lastOtpMessage() {
        return lastOtpBody;
    }

    synchronized String userIdFor(String emailOrMobile) {
        User u = byLogin(emailOrMobile);
        return u == null ? null : u.userid;
    }

    synchronized String addUser(String name, String email, String mobile, String countryCode, String password, boolean verified) {
        if (byEmail(email) != null || byMobile(mobile) != null) {
            throw new IllegalArgumentException("e-mail or mobile number already registered");
        }
        return newUser(name, email, mobile, countryCode, password, verified).userid;
    }

    synchronized Map<String, String> fcmTokens(String userid) {
        User u = user(userid);
        return u == null ? Collections.<String, String>emptyMap() : new LinkedHashMap<>(u.fcm);
    }

    synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    synchronized List<Map<String, String>> payments() {
        return new ArrayList<>(payments);
    }

    synchronized byte[] customerImage(String name) {
        return customerImages.get(name);
    }

    // ---- the API ---------------------------------------------------------------------------------

    /**
     * Answers one API call. route is the lower-cased path after "rkinsite/" (e.g. "loginapi/login"),
     * or the file name for the PaytmKit paths; null means no such path.
     */
    synchronized Map<String, Object> handle(String route, Map<String, String> params) {
        final Map<String, String> q = params;
        java.util.function.Function<String, String> p = k -> q.containsKey(k) ? q.get(k) : "";
        User u = user(p.apply("userid"));
        switch (route) {
            // Account
            case "loginapi/login": {
                User x = byLogin(p.apply("username"));
                if (x == null || x.password == null || !x.password.equals(p.apply("password"))) {
                    return fail("Invalid username or password.");
                }
                return ok("", "userid", x.userid, "username", x.name, "email", x.email, "mobileno", x.mobileno,
                        "countrycode", x.countrycode, "otpstatus", x.verified ? "1" : "0");
            }
            case "loginapi/loginstatus": {
                if (u == null) return fail("User does not exist.");
                String device = p.apply("deviceid");
                String status = u.lastDevice != null && !u.lastDevice.equals(device) ? "1" : "0";
                u.lastDevice = device;
                return ok("", "loginstatus", status);
            }
            case "fcmapi/insertfcm":
                if (u == null) return fail("User does not exist.");
                u.fcm.put(p.apply("deviceid"), p.apply("fcm"));
                return ok("Token saved.");
            case "registrationapi/registration": {
                String name = p.apply("name").trim(), email = p.apply("emailid").trim(), mobile = p.apply("mobileno").trim();
                if (name.isEmpty() || mobile.isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
                        || p.apply("password").length() < 6) {
                    return fail("Please enter name, mobile number, a valid e-mail address and a password of at least 6 characters.");
                }
                if (byEmail(email) != null) return fail("This e-mail address is already registered.");
                if (byMobile(mobile) != null) return fail("This mobile number is already registered.");
                User x = newUser(name, email, mobile, p.apply("countrycode").trim(), p.apply("password"), false);
                return ok("Registration complete.", "userid", x.userid);
            }
            case "otpapi/sendotpsms": {
                if (u == null) return fail("User does not exist.");
                String otp = p.apply("otp").trim();
                if (!otp.matches("\\d{6}")) return fail("The code must have 6 digits.");
                boolean sms = "+91".equals(u.countrycode.trim()) && !u.mobileno.isEmpty();
                lastOtpBody = "Your verification code is " + otp + " for Zenvitra. Do not share it.";
                send(sms ? "SMS to " + u.countrycode.trim() + " " + u.mobileno : "EMAIL to " + u.email, lastOtpBody);
                return ok(sms ? "Code sent to your mobile number." : "Code sent to your e-mail address.",
                        "sendotpvia", sms ? "sms" : "email");
            }
            case "otpapi/verifiedotp":
                if (u == null) return fail("User does not exist.");
                u.verified = true;
                return ok("Your account is verified.", "otpstatus", "1", "status", "1");
            case "registrationapi/socialaccount": {
                String fb = p.apply("facebookid").trim(), gp = p.apply("gplusid").trim(), email = p.apply("emailid").trim();
                if (fb.isEmpty() && gp.isEmpty() && email.isEmpty()) return fail("The account details are missing.");
                User x = null;
                for (User y : users.values()) {
                    if ((!fb.isEmpty() && fb.equals(y.facebookid)) || (!gp.isEmpty() && gp.equals(y.gplusid))) x = y;
                }
                if (x == null) x = byEmail(email);
                if (x == null) {
                    String name = p.apply("name").trim();
                    x = newUser(name.isEmpty() ? email : name, email, p.apply("mobileno").trim(), "", null, true);
                }
                if (!fb.isEmpty()) x.facebookid = fb;
                if (!gp.isEmpty()) x.gplusid = gp;
                x.imageurl = p.apply("imageurl");
                x.verified = true;
                return ok("", "userid", x.userid, "username", x.name);
            }
            case "loginapi/forgotpassword": {
                User x = byLogin(p.apply("username"));
                if (x == null) return fail("No account found for this e-mail address or mobile number.");
                String body = "Open this link to reset your Zenvitra password: " + baseUrl + "reset-password?user=" + x.userid;
                boolean mail = !x.email.isEmpty();
                send(mail ? "EMAIL to " + x.email : "SMS to " + x.countrycode + " " + x.mobileno, body);
                return ok("A link to reset your password has been sent to " + (mail ? x.email : x.mobileno) + ".");
            }
            case "loginapi/changepassword":
                if (u == null) return fail("User does not exist.");
                if (u.password == null || !u.password.equals(p.apply("oldpassword"))) return fail("Old password is incorrect.");
                if (p.apply("newpassword").length() < 6) return fail("The new password needs at least 6 characters.");
                u.password = p.apply("newpassword");
                return ok("Password changed.");
            case "loginapi/setsocialaccountpassword":
                if (u == null) return fail("User does not exist.");
                if (p.apply("password").length() < 6) return fail("The password needs at least 6 characters.");
                u.password = p.apply("password");
                return ok("Password saved.");
            case "countrycodeapi/getcountrycode":
                return obj("countries", cat.countryCodes);
            case "profileapi/viewprofile":
                if (u == null) return fail("User does not exist.", "ViewProfile", new ArrayList<>());
                return ok("", "ViewProfile", Arrays.asList(obj("Image", u.image, "Name", u.name, "Email", u.email,
                        "Mobileno", u.mobileno, "Gender", u.gender, "Birthdate", u.birthdate,
                        "Occupation", occupationName(u.occupationId), "OccupationID", u.occupationId)));
            case "profileapi/editprofile":
                return editProfile(u, q, p);
            case "occupationapi/getoccupation":
                return obj("Occupation", occupations);
            case "occupationapi/addoccupation": {
                String name = p.apply("occupation").trim();
                if (name.isEmpty()) return fail("Please enter an occupation.", "OccupationID", "");
                for (Map<String, String> o : occupations) {
                    if (o.get("Occupation").equalsIgnoreCase(name)) return ok("Occupation already listed.", "OccupationID", o.get("OccupationID"));
                }
                int max = 0;
                for (Map<String, String> o : occupations) max = Math.max(max, Integer.parseInt(o.get("OccupationID")));
                Map<String, String> o = new LinkedHashMap<>();
                o.put("OccupationID", String.valueOf(max + 1));
                o.put("Occupation", name);
                occupations.add(o);
                return ok("Occupation added.", "OccupationID", o.get("OccupationID"));
            }

            // Home, albums, search, content
            case "managebannerapi/getslidebanner": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> b : cat.banners) {
                    Map<String, Object> m = new LinkedHashMap<>(b);
                    m.put("Albumname", albumName(b.get("AlbumID")));
                    out.add(m);
                }
                return obj("Banners", out);
            }
            case "mostpopularalbumapi/getmostpopularalbums":
                return obj("MostPopularAlbums", tiles(cat.popular));
            case "newarrivalsalbumapi/getarrivalsalbums":
                return obj("NewArrivalsAlbums", tiles(cat.newArrivals));
            case "managealbumapi/getalbums": {
                List<Object> out = new ArrayList<>();
                for (Catalog.Album a : cat.albums) {
                    out.add(obj("AlbumID", a.AlbumID, "Albumname", a.Albumname, "Image", a.Image, "YoutubeImage", a.YoutubeImage));
                }
                return obj("Albums", out);
            }
            case "albumsongsapi/getalbumsongs": {
                Catalog.Album a = cat.album(p.apply("albumid"));
                if (a == null) return fail("Album does not exist.");
                boolean bought = u != null && purchases.contains(u.userid + "|" + a.AlbumID);
                List<Object> promo = new ArrayList<>(), list = new ArrayList<>();
                for (Catalog.Song s : a.Promosong) promo.add(song(s, u));
                for (Catalog.Song s : a.Songlist) list.add(song(s, u));
                return ok("", "Albumsongs", obj("AlbumID", a.AlbumID, "Albumname", a.Albumname, "AlbumSize", a.AlbumSize,
                        "VideoLink", a.VideoLink, "PayStatus", "Paid".equals(a.PayStatus) && !bought ? "Paid" : "Free",
                        "Image", a.Image, "AlbumPrice", a.AlbumPrice, "Promosong", promo, "Songlist", list));
            }
            case "managekeywordsapi/getkeywords": {
                String k = p.apply("keyword").trim().toLowerCase();
                List<Object> out = new ArrayList<>();
                for (Map<String, String> w : cat.keywords) if (w.get("Keyword").toLowerCase().contains(k)) out.add(w);
                return ok("", "Keywords", out);
            }
            case "managecontentapi/getcontent": {
                Map<String, String> c = cat.content.get(p.apply("type").trim());
                return c == null ? fail("Page does not exist.") : ok("", "Content", Arrays.asList(c));
            }
            case "managefaqapi/getfaq":
                return obj("FAQ", cat.faq);

            // Purchase
            case "paymentgatewayapi/getpaymentgatewaydata": {
                String order = "ZV" + System.currentTimeMillis() + "N" + nextOrder++;
                orders.put(order, u == null ? "" : u.userid);
                String amount = p.apply("price").trim();
                return obj("MID", MID, "ORDER_ID", order, "CUST_ID", u == null ? "CUST_GUEST" : "CUST" + u.userid,
                        "INDUSTRY_TYPE_ID", "Retail", "CHANNEL_ID", "WAP", "TXN_AMOUNT", amount.isEmpty() ? "0" : amount,
                        "WEBSITE", "APPSTAGING", "EMAIL", u == null ? "" : u.email, "MOBILE_NO", u == null ? "" : u.mobileno);
            }
            case "paymentgatewayapi/getbillingaddress": {
                Map<String, String> b = u == null ? null : u.billing;
                if (b == null) {
                    b = new LinkedHashMap<>();
                    for (String k : new String[]{"Address1", "Address2", "Pincode", "CountryID", "StateID", "CityID", "CustomerGST"}) b.put(k, "");
                }
                return ok("", "BillingAddress", Arrays.asList(b));
            }
            case "commonapi/getcountry":
                return ok("", "CountryList", places(cat.countries));
            case "commonapi/getstate": {
                Catalog.Place c = place(cat.countries, p.apply("countryid"));
                return ok("", "StateList", c == null ? new ArrayList<>() : places(c.states));
            }
            case "commonapi/getcity": {
                Catalog.Place c = place(cat.countries, p.apply("countryid")), s = null;
                for (Catalog.Place x : cat.countries) {
                    if (s == null && (c == null || c == x)) s = place(x.states, p.apply("stateid"));
                }
                return ok("", "CityList", s == null ? new ArrayList<>() : places(s.cities));
            }
            case "generatechecksum.php":
                return obj("CHECKSUMHASH", checksum(q), "ORDER_ID", p.apply("ORDER_ID"), "payt_STATUS", "1");
            case "verifychecksum.php":
                return obj("ORDER_ID", p.apply("ORDER_ID"), "IS_CHECKSUM_VALID", checksum(q).equals(p.apply("CHECKSUMHASH")) ? "Y" : "N");
            case "paymentgatewayapi/addpaymentdata": {
                Catalog.Album a = cat.album(p.apply("albumid"));
                boolean paid = p.apply("resmsg").trim().equalsIgnoreCase(PAID_MESSAGE);
                Map<String, String> record = new LinkedHashMap<>(q);
                record.put("paid", paid ? "1" : "0");
                payments.add(record);
                if (u == null || a == null) return fail("Payment not completed.");
                if (!p.apply("address1").trim().isEmpty()) {
                    Map<String, String> b = new LinkedHashMap<>();
                    String[][] keys = {{"Address1", "address1"}, {"Address2", "address2"}, {"Pincode", "pincode"}, {"CountryID", "countryid"},
                            {"StateID", "stateid"}, {"CityID", "cityid"}, {"CustomerGST", "customergst"}};
                    for (String[] k : keys) b.put(k[0], p.apply(k[1]));
                    u.billing = b;
                }
                if (!paid) return fail("Payment not completed.");
                purchases.add(u.userid + "|" + a.AlbumID);
                return ok("Payment received. " + a.Albumname + " is unlocked.");
            }

            // Favourites and playlists
            case "favouritelistapi/updatefavouritelist": {
                String id = p.apply("songid").trim(), key = p.apply("key").trim();
                if (u == null) return fail("User does not exist.");
                if (!cat.songs.containsKey(id)) return fail("Song does not exist.");
                if (key.equals("1")) u.favourites.add(id);
                else if (key.equals("0")) u.favourites.remove(id);
                else return fail("The key must be 1 or 0.");
                return ok(key.equals("1") ? "Added to favourites." : "Removed from favourites.");
            }
            case "favouritelistapi/getfavouritelistdata":
                if (u == null) return fail("User does not exist.", "FavouriteList", new ArrayList<>());
                return obj("FavouriteList", songs(u.favourites, u));
            case "favouritelistapi/deletefavouritelistsong":
                if (u == null) return fail("User does not exist.");
                if (ids(p.apply("songid")).isEmpty()) return fail("Please select a song.");
                u.favourites.removeAll(ids(p.apply("songid")));
                return ok("Removed from favourites.");
            case "favouritelistapi/deleteallfavouritelistsong":
                if (u == null) return fail("User does not exist.");
                u.favourites.clear();
                return ok("All favourites removed.");
            case "playlistapi/getplaylistdata": {
                List<Object> out = new ArrayList<>();
                if (u != null) for (Playlist pl : u.playlists) out.add(obj("Name", pl.name, "PlayListID", pl.id));
                return obj("PlayList", out);
            }
            case "playlistapi/addplaylist": {
                String name = p.apply("name").trim();
                if (u == null) return fail("User does not exist.");
                if (name.isEmpty()) return fail("Please add playlist name.");
                for (Playlist pl : u.playlists) if (pl.name.equalsIgnoreCase(name)) return fail("A playlist with this name exists already.");
                Playlist pl = new Playlist();
                pl.id = String.valueOf(nextPlaylist++);
                pl.name = name;
                u.playlists.add(pl);
                return ok("Playlist created.", "PlayListID", pl.id);
            }
            case "playlistapi/addplaylistsong": {
                Playlist pl = playlist(u, p.apply("playlistid"));
                String id = p.apply("songid").trim();
                if (pl == null) return fail("Playlist does not exist.");
                if (!cat.songs.containsKey(id)) return fail("Song does not exist.");
                if (pl.songs.contains(id)) return fail("This song is in the playlist already.");
                pl.songs.add(id);
                return ok("Song added to " + pl.name + ".");
            }
            case "playlistapi/viewallplaylistdata": {
                List<Object> out = new ArrayList<>();
                if (u != null) for (Playlist pl : u.playlists) {
                    out.add(obj("PlayListID", pl.id, "Name", pl.name, "playlistsong", songs(pl.songs, u)));
                }
                return obj("PlayList", out);
            }
            case "playlistapi/deleteplaylist": {
                if (u == null) return fail("User does not exist.");
                if ("1".equals(p.apply("isdeleteall").trim())) {
                    u.playlists.clear();
                    return ok("All playlists deleted.");
                }
                List<String> gone = ids(p.apply("playlistid"));
                if (gone.isEmpty()) return fail("Please select a playlist.");
                u.playlists.removeIf(pl -> gone.contains(pl.id));
                return ok("Playlist deleted.");
            }
            case "playlistapi/getsingleplaylistdata": {
                Playlist pl = playlist(u, p.apply("playlistid"));
                if (pl == null) return fail("Playlist does not exist.", "Playlistsongs", new ArrayList<>());
                return obj("Playlistsongs", songs(pl.songs, u));
            }
            case "playlistapi/deleteplaylistsong": {
                Playlist pl = playlist(u, p.apply("playlistid"));
                if (pl == null) return fail("Playlist does not exist.");
                if (ids(p.apply("songid")).isEmpty()) return fail("Please select a song.");
                pl.songs.removeAll(ids(p.apply("songid")));
                return ok("Removed from the playlist.");
            }
            case "playlistapi/deleteallplaylistsong": {
                Playlist pl = playlist(u, p.apply("playlistid"));
                if (pl == null) return fail("Playlist does not exist.");
                pl.songs.clear();
                return ok("All songs removed from the playlist.");
            }

            // Notifications and feedback
            case "notificationapi/getnotificationdata": {
                String userid = p.apply("userid"), type = p.apply("type");
                int from;
                try {
                    from = Math.max(0, Integer.parseInt(p.apply("counter").trim()));
                } catch (NumberFormatException e) {
                    from = 0;
                }
                List<Catalog.Notice> all = visible(userid, type);
                List<Object> page = new ArrayList<>();
                for (Catalog.Notice n : all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()))) {
                    page.add(obj("NotificationID", n.NotificationID, "isRead", of(read, userid).contains(n.NotificationID) ? "1" : "0",
                            "Date", n.Date, "Content", n.Content, "AlbumID", n.AlbumID, "Image", n.Image, "Type", n.type,
                            "AlbumName", albumName(n.AlbumID), "URL", n.URL));
                }
                return obj("NotificationData", page);
            }
            case "notificationapi/readnotification":
                of(read, p.apply("userid")).add(p.apply("notificationid").trim());
                return ok("");
            case "notificationapi/deletenotification": {
                String userid = p.apply("userid"), type = p.apply("type").trim();
                if (cat.notices(type).isEmpty()) return fail("Unknown notification type.");
                if ("1".equals(p.apply("isdeleteall").trim())) {
                    for (Catalog.Notice n : cat.notices(type)) of(deleted, userid).add(n.NotificationID);
                    return ok("All notifications deleted.");
                }
                if (ids(p.apply("notificationid")).isEmpty()) return fail("Please select a notification.");
                of(deleted, userid).addAll(ids(p.apply("notificationid")));
                return ok("Notification deleted.");
            }
            case "notificationapi/getnotificationcounter": {
                int[] unread = new int[2];
                for (int t = 0; t < 2; t++) {
                    for (Catalog.Notice n : visible(p.apply("userid"), String.valueOf(t + 1))) {
                        if (!of(read, p.apply("userid")).contains(n.NotificationID)) unread[t]++;
                    }
                }
                return obj("NotificationCount", Arrays.asList(obj("News", String.valueOf(unread[0]), "App", String.valueOf(unread[1]))));
            }
            case "feedbackapi/feedback": {
                if (p.apply("subject").trim().isEmpty() || p.apply("description").trim().isEmpty()) {
                    return fail("Please enter a subject and a description.");
                }
                Map<String, String> f = new LinkedHashMap<>();
                f.put("userid", p.apply("userid"));
                f.put("subject", p.apply("subject"));
                f.put("description", p.apply("description"));
                feedback.add(f);
                return ok("Thank you for your feedback.");
            }
            default:
                return null;
        }
    }

    private Map<String, Object> editProfile(User u, Map<String, String> q, java.util.function.Function<String, String> p) {
        if (u == null) return fail("User does not exist.");
        String name = q.containsKey("name") ? p.apply("name").trim() : u.name;
        String email = q.containsKey("emailid") ? p.apply("emailid").trim() : u.email;
        String mobile = q.containsKey("mobileno") ? p.apply("mobileno").trim() : u.mobileno;
        if (name.isEmpty()) return fail("Please enter your name.");
        User other = byEmail(email);
        if (other != null && other != u) return fail("This e-mail address is already registered.");
        other = byMobile(mobile);
        if (other != null && other != u) return fail("This mobile number is already registered.");
        byte[] picture = null;
        if (!p.apply("image").trim().isEmpty()) {
            String b64 = p.apply("image").trim().replace(' ', '+').replaceFirst("^data:[^,]*,", "");
            try {
                picture = Base64.getMimeDecoder().decode(b64);
            } catch (IllegalArgumentException e) {
                return fail("The picture could not be read.");
            }
        }
        u.name = name;
        u.email = email;
        u.mobileno = mobile;
        if (q.containsKey("gender")) u.gender = p.apply("gender").trim();
        if (q.containsKey("birthdate")) u.birthdate = p.apply("birthdate").trim().isEmpty() ? "00/00/0000" : p.apply("birthdate").trim();
        if (q.containsKey("occupationid")) u.occupationId = occupationName(p.apply("occupationid").trim()).isEmpty() ? "" : p.apply("occupationid").trim();
        if (picture != null) {
            String given = p.apply("imagename").replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "");
            u.image = "customer" + u.userid + "_" + nextImage++ + "_" + (given.isEmpty() ? "picture.png" : given);
            customerImages.put(u.image, picture);
        }
        return ok("Profile updated.", "Image", u.image);
    }
}
