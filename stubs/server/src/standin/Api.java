// Stand-in for the app's remote servers (test use only): the endpoints the app calls
// (ids E1..E33, W2, W3 as in /work/shared/notes/endpoints.md), routed by verb, host, path and the
// "method" parameter (query first, then form body). Anything else gets 404.
package standin;

import static standin.Json.obj;
import static standin.Store.*;

import java.io.*;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

final class Api {
  private static final Pattern ADWALL = Pattern.compile("/adwall/api/publisher/([^/]+)/profile/([^/]+)/details\\.json");
  private static final String LOGIN_HOSTS = "streamapp.example,videoapp.example,streamsite.example";
  private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
  private final Store db;
  private final Path media;
  private final SecureRandom random = new SecureRandom();
  private final Map<String, Handler> routes = new HashMap<>();
  private final Set<String> failNext = new HashSet<>();                 // for tests: methods whose next call fails

  static final class Reply {
    final int code;
    final String type;
    final byte[] body;
    final Map<String, String> headers;
    Reply(int code, String type, byte[] body, Map<String, String> headers) { this.code = code; this.type = type; this.body = body; this.headers = headers; }
  }

  Reply handle(Req q) {
    try {
      Reply r;
      synchronized (db) { r = route(q); }
      return r != null ? r : text(404, "text/plain", "not found");
    } catch (Exception e) {
      e.printStackTrace();
      return text(500, "text/plain", "server error");
    }
  }

  private Reply route(Req q) throws IOException {
    String m = q.param("method"), h = q.host.equals("www.adscendmedia.com") ? "adscendmedia.com" : q.host;
    if (h.equals("proxy-check.example") == q.tls) return null;        // proxy-check is plain HTTP, the rest HTTPS
    if (q.verb.equals("GET") && (q.path.startsWith("/images/") || q.path.startsWith("/media/"))) return file(q);
    Matcher aw = ADWALL.matcher(q.path);
    if (h.equals("adscendmedia.com") && q.verb.equals("GET") && aw.matches()) return adwall(aw.group(1), aw.group(2));
    Handler handler = routes.get(q.verb + " " + h + q.path + "#" + (m == null ? "" : m));
    if (handler != null && failNext.remove(m)) return text(500, "text/plain", "server error");
    return handler == null ? null : handler.handle(q);
  }

  interface Handler { Reply handle(Req q) throws IOException; }

  /** Route key: VERB host/path#method (method from the query, else the form body). */
  private void on(String verb, String hostsAndPath, String methods, Handler h) {
    String[] hp = hostsAndPath.split("/", 2);
    for (String host : hp[0].split(","))
      for (String v : verb.split(","))
        for (String m : methods.split(",", -1)) routes.put(v + " " + host + "/" + hp[1] + "#" + m, h);
  }

  Api(Store db, Path media) {
    this.db = db;
    this.media = media.normalize();
    on("POST", "proxy-check.example/api/user.php", "checkProxy", this::checkProxy);                       // E1
    on("GET", "api.settings-host.example/v1/settings.json", "", q -> json(db.settings));                    // E2
    on("GET,POST", "hideout.example/api/video.php", "getPlaylists", this::playlists);                       // E3
    on("POST", LOGIN_HOSTS + "/api/user.php", "login", this::login);                                        // E4
    on("POST", LOGIN_HOSTS + "/api/user.php", "signup", this::signup);                                      // sign-up
    on("POST", "rewards-site.example/api/user.php", "forgotPassword", this::forgotPassword);                // E5
    on("POST", "streamapp.example/api/user.php", "social_signup_viewer", this::socialSignup);               // E6
    on("POST", "streamapp.example/api/user.php", "social_login", this::socialLogin);                        // E7
    on("GET", "video-api.example/api/video.php", "getPlaylistByKey", this::playlistByKey);                  // E8
    on("GET", "videosite.example/api/video.php", "getLatestVideos", q -> latest());                         // E9
    on("GET", "videosite.example/api/video.php", "getMostViewed", this::mostViewed);                        // E10
    on("POST", "streamsite.example/api/video.php", "getPlaylistById", this::playlistById);                  // E11
    on("POST", "hideout.example/api/video.php", "getVideoInfo", this::videoInfo);                           // E12
    on("POST", "videosite.example/api/video.php", "updateLikes", this::like);                               // E13
    on("POST", "streamapp.example/api/video.php", "feedback", this::react);                                 // E14
    on("POST", "streamapp.example/api/user.php", "addSubscribeStatus", this::subscribe);                    // E15
    on("POST", "streamapp.example/api/user.php", "redeemCode", this::redeemCode);                           // E16
    on("POST", "streamapp.example/api/user.php", "getPublishers", this::publishers);                        // E17
    on("POST", "streamapp.example/api/user.php", "redeem", this::redeem);                                   // E18
    on("POST", "videoportal.example/api/video.php", "getUserAmount", this::userAmount);                     // E19
    on("GET", "videoportal.example/api/video.php", "generateToken", q -> token());                          // E20
    on("POST", "videoportal.example/api/video.php", "updateUserEarning", this::credit);                     // E21
    on("POST", "video-rewards.example/api/user.php", "linkAccount", this::linkAccount);                     // E24
    on("GET", "videosite.example/api/user.php", "getIP",                                                    // E26
        q -> json(obj("s_status", "success", "data", obj("status", true, "ip", q.remote))));
    on("POST", "hideout.example/api/user.php", "videoRequested,videoSkipped,adRequested,adImpression,saveFP", // E28
        q -> stat(q, q.param("method")));
    on("POST", "rewards-site.example/api/user.php", "feedback", this::feedback);                            // E33
    on("GET", "services.videoplayer.example/webbridge.html", "", q -> text(200, "text/html; charset=utf-8", BRIDGE_PAGE)); // W2
    on("GET", "services.videoplayer.example/stats", "", q -> {                                             // W3 TASK_LOG_STATS
      db.stats.merge(String.valueOf(q.param("action")), 1, Integer::sum);
      return text(200, "text/plain", "ok");
    });
    on("GET", "hideout.example/standin/events", "",                                                       // for tests: E28, W3 so far
        q -> json(obj("events", db.events.getOrDefault(String.valueOf(q.param("user")), Map.of()), "stats", db.stats)));
    on("GET", "hideout.example/standin/fail", "", q -> {                                                  // for tests: ?next=<method> answers 500 once
      failNext.add(q.param("next"));
      return text(200, "text/plain", "ok");
    });
  }

  // ---------------------------------------------------------------- E1, E26, E28, E33
  private Reply checkProxy(Req q) {
    boolean proxied = q.headers.containsKey("Via") || q.headers.containsKey("X-Forwarded-For");
    return json(obj("s_status", "success", "data", obj("status", proxied)));
  }

  private Reply stat(Req q, String event) {
    String u = q.form("userid");
    Map<String, Object> user = db.userByEnc(u);
    if (u != null && user == null) return status(false, "Unknown user");
    if (event.equals("saveFP")) {
      if (!"save".equals(q.form("action")) || blank(q.form("fp"))) return status(false, "saveFP needs action=save and fp");
      Map<String, Object> fp = obj("fp", q.form("fp"), "ip", q.form("ip"), "at", now());
      if (user != null) list(user, "fingerprints").add(fp);
    }
    db.events.computeIfAbsent(user == null ? "" : str(user, "id"), k -> new TreeMap<>()).merge(event, 1, Integer::sum);
    return status(true, event + " recorded");
  }

  private Reply feedback(Req q) {
    if (blank(q.form("message"))) return status(false, "Please enter a message");
    db.feedback.add(new LinkedHashMap<>(q.form));
    return status(true, "Thank you! Your feedback has been received.");
  }

  // ---------------------------------------------------------------- accounts: E4, sign-up, E5, E6, E7
  private Reply login(Req q) {
    String name = trim(q.form("username")), pass = q.form("password");
    if (blank(name) || blank(pass)) return status(false, "Please enter your username and password");
    Map<String, Object> u = db.user("username", name);
    if (u == null) u = db.user("email", name);
    if (u == null || !pass.equals(u.get("password"))) return status(false, "Invalid username or password");
    return json(account(u, "Login successful"));
  }

  private Reply signup(Req q) {
    String name = trim(q.form("username")), pass = q.form("password"), email = trim(q.form("email"));
    if (blank(name) || blank(pass) || blank(email)) return status(false, "Username, password and email are required");
    if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return status(false, "Please enter a valid email address");
    if (pass.length() < 6) return status(false, "The password must have at least 6 characters");
    if (db.user("username", name) != null) return status(false, "This username is already taken");
    if (db.user("email", email) != null) return status(false, "An account with this email address already exists");
    return json(account(db.newUser(name, pass, email, "1".equals(q.form("marketing_email")) ? "1" : "0"), "Your account has been created"));
  }

  private Reply forgotPassword(Req q) {
    String email = trim(q.form("forgottenEmail"));
    Map<String, Object> u = blank(email) ? null : db.user("email", email);
    if (u == null) return status(false, "No account was found for this email address");
    add(u, "password_reset_requests", 1);
    return status(true, "Password reset instructions have been sent to " + email);   // no id: the app must not log in
  }

  private Reply socialSignup(Req q) {
    String token = q.form("id_token"), type = q.form("type"), name = trim(q.form("username"));
    if (blank(token) || blank(type)) return status(false, "The social login data is missing");
    if (socialUser(type, token) != null) return status(false, "An account already exists for this login, please log in");
    if (blank(name)) return status(false, "Please choose a username");
    if (db.user("username", name) != null) return status(false, "This username is already taken");
    Map<String, Object> u = db.newUser(name, null, null, "1".equals(q.form("marketing_email")) ? "1" : "0");
    u.put("social", obj("type", type, "token", token));
    return json(account(u, "Your account has been created"));
  }

  private Reply socialLogin(Req q) {
    Map<String, Object> u = socialUser(q.form("type"), q.form("id_token"));
    return u == null ? status(false, "No account was found for this login, please sign up") : json(account(u, "Login successful"));
  }

  private Map<String, Object> socialUser(String type, String token) {
    for (Map<String, Object> u : db.users) {
      Object s = u.get("social");
      if (s instanceof Map && str(cast(s), "type").equals(type) && str(cast(s), "token").equals(token)) return u;
    }
    return null;
  }

  private Map<String, Object> account(Map<String, Object> u, String message) {
    String id = str(u, "id");
    return obj("s_status", "success", "data", message, "id", id, "user_id", id, "marketing_email", str(u, "marketing_email"),
        "default_publisher_id", defaultPublisher(u));
  }

  private Map<String, Object> defaultPublisher(Map<String, Object> u) {
    Map<String, Object> p = db.publisher("id", str(u, "default_pub"));
    if (p == null) return null;
    String sub = linkedName(u, str(p, "id"));
    return obj("adwall_id", str(p, "adwall_id"), "camp_id", str(p, "camp_id"), "default_pub", str(p, "id"), "pub_id", str(p, "pub_id"),
        "user_id", str(u, "id"), "subid", sub == null ? str(u, "id") : subId(sub),
        "earnings", obj("todays_earning", today().equals(str(u, "today")) ? str(u, "today_earning") : "0",
            "lifetime_earning", str(u, "lifetime_balance"), "pub_name", str(p, "pubname")));
  }

  private static String linkedName(Map<String, Object> u, String pubId) {
    for (Map<String, Object> l : list(u, "linked")) if (str(l, "pub").equals(pubId)) return str(l, "name");
    return null;
  }

  /** The sub id sent to the ad wall (sub1) and in the WebSocket URL: the linked name made URL-safe. */
  private static String subId(String linkedName) { return linkedName == null ? null : linkedName.replaceAll("[^A-Za-z0-9._-]", "_"); }

  // ---------------------------------------------------------------- channels and videos: E3, E8-E15
  private Reply playlists(Req q) {
    String u = q.form("user_id");
    Map<String, Object> user = db.userByEnc(u);
    if (!blank(u) && user == null) return json(obj("status", "error", "message", "Unknown user"));
    List<Object> out = new ArrayList<>();
    for (Map<String, Object> ch : db.channels) out.add(channelInfo(ch, user));
    return json(obj("status", "ok", "data", out));
  }

  private Reply playlistById(Req q) {
    String u = q.form("user_id");
    Map<String, Object> user = db.userByEnc(u), ch = db.channel(q.form("id"));
    if (!blank(u) && user == null) return json(obj("status", "error", "message", "Unknown user"));
    return ch == null ? json(obj("status", "error", "message", "Channel not found")) : json(obj("data", channelInfo(ch, user)));
  }

  private Map<String, Object> channelInfo(Map<String, Object> ch, Map<String, Object> user) {
    long total = 0, month = 0, week = 0, newest = 0;
    for (Map<String, Object> v : list(ch, "videos")) {
      total += num(v, "views"); month += num(v, "views_month"); week += num(v, "views_week");
      newest = Math.max(newest, Long.parseLong(str(v, "pubdate")));
    }
    String key = str(ch, "brid_key"), id = str(ch, "feed_id");
    return obj("feed_id", num(ch, "feed_id"), "feed_name", str(ch, "feed_name"), "feed_jw_key", key,
        "feed_json_url", "https://content.jwplatform.com/feeds/" + key + ".json", "feed_description", ch.get("feed_description"),
        "created_at", str(ch, "created_at"), "views", total, "day_views", week / 7, "month_views", month, "total_views", total,
        "position", num(ch, "position"), "owner_id", num(ch, "owner_id"), "is_main_feed", num(ch, "is_main_feed"),
        "is_user_feed", num(ch, "is_user_feed"), "next_ordering", (long) list(ch, "videos").size() + 1,
        "is_subscribed", user != null && values(user, "subscriptions").contains(id) ? "1" : "0",
        "last_updated", date(newest * 1000), "cover_image", ch.get("cover_image"), "social_link", Json.write(ch.get("social_links")));
  }

  private Reply playlistByKey(Req q) {
    Map<String, Object> ch = db.channel(q.query.get("brid_key"));
    if (ch == null) return json(obj("status", "error", "message", "Unknown playlist"));
    List<Object> items = new ArrayList<>();
    for (Map<String, Object> v : list(ch, "videos")) items.add(item(v, "views", false));
    String name = str(ch, "feed_name");
    return json(obj("feedid", str(ch, "feed_id"), "title", name, "name", name,
        "Playlist", obj("id", str(ch, "brid_key"), "name", name, "items", items.size(), "page", 1, "limit", Math.max(50, items.size())),
        "Player", obj("id", String.valueOf(db.setting("video_player", "brid_player_info", "brid_player_id"))),
        "Video", List.of(), "playlist", items));
  }

  private Reply latest() { return videoList("Latest Videos", "pubdate", "views"); }

  /** The title is the list's category name in the app, which knows this list by "Most Viewed Videos". */
  private Reply mostViewed(Req q) {
    String f = String.valueOf(q.query.get("filter"));
    switch (f) {
      case "this_week": return videoList("Most Viewed Videos", "views_week", "views_week");
      case "this_month": return videoList("Most Viewed Videos", "views_month", "views_month");
      case "this_year": return videoList("Most Viewed Videos", "views_year", "views_year");
      default: return videoList("Most Viewed Videos", "views", "views");
    }
  }

  private Reply videoList(String title, String sortKey, String viewsKey) {
    List<Map<String, Object>> all = new ArrayList<>(db.videos.values());
    all.sort(Comparator.comparingLong((Map<String, Object> v) -> Long.parseLong(str(v, sortKey).isEmpty() ? "0" : str(v, sortKey))).reversed()
        .thenComparing(v -> str(v, "mediaid")));
    List<Object> items = new ArrayList<>();
    for (Map<String, Object> v : all) items.add(item(v, viewsKey, true));
    return json(obj("title", title, "playlist", items));
  }

  private Map<String, Object> item(Map<String, Object> v, String viewsKey, boolean withChannel) {
    Map<String, Object> it = obj("mediaid", str(v, "mediaid"), "title", str(v, "title"), "description", str(v, "description"),
        "pubdate", str(v, "pubdate"), "views", String.valueOf(num(v, viewsKey)), "duration", str(v, "duration"),
        "image", str(v, "image"), "sources", v.get("sources"));
    Map<String, Object> ch = db.channelOfVideo.get(str(v, "mediaid"));
    if (withChannel) it.put("channel", obj("feed_jw_key", str(ch, "brid_key"), "feed_name", str(ch, "feed_name")));
    return it;
  }

  private Reply videoInfo(Req q) {
    String u = q.form("user_id"), id = String.valueOf(q.form("video_id"));
    Map<String, Object> user = db.userByEnc(u), v = db.videos.get(id);
    if (!blank(u) && user == null) return json(obj("status", "error", "message", "Unknown user"));
    if (v == null) return json(obj("status", "error", "message", "Video not found"));
    List<Object> mine = user == null ? List.of() : values(map(user, "reactions"), id), feedbacks = new ArrayList<>();
    long sum = 0;
    for (int t = 1; t <= 12; t++) {
      long c = num(map(v, "reactions"), "" + t);
      sum += c;
      feedbacks.add(obj("type", "" + t, "status", mine.contains("" + t) ? "1" : "0", "count", String.valueOf(c)));
    }
    boolean liked = user != null && values(user, "liked").contains(id);
    return json(obj("data", obj("id", id, "title", str(v, "title"), "description", str(v, "description"), "views", str(v, "views"),
        "pubdate", str(v, "pubdate"), "image", str(v, "image"), "duration", str(v, "duration"), "liked_status", liked ? "1" : "0",
        "likes_count", str(v, "likes").isEmpty() ? "0" : str(v, "likes"), "reactions_count", String.valueOf(sum), "feedbacks", feedbacks)));
  }

  private Reply like(Req q) {
    Map<String, Object> user = db.userByEnc(q.form("user_id")), v = db.videos.get(String.valueOf(q.form("video_key")));
    if (user == null) return json(obj("status", "error", "message", "Please log in to like videos"));
    if (v == null) return json(obj("status", "error", "message", "Video not found"));
    boolean now = toggle(values(user, "liked"), str(v, "mediaid"), q.form("status"), v, "likes");
    return json(obj("status", "ok", "message", now ? "Video liked" : "Like removed",
        "data", obj("likes", String.valueOf(num(v, "likes")), "liked", now ? "1" : "0")));
  }

  private Reply react(Req q) {
    Map<String, Object> user = db.userByEnc(q.form("user_id")), v = db.videos.get(String.valueOf(q.form("video_id")));
    String type = String.valueOf(q.form("type"));
    if (user == null) return json(obj("status", "error", "message", "Please log in to react to videos"));
    if (v == null) return json(obj("status", "error", "message", "Video not found"));
    if (!type.matches("[1-9]|1[0-2]")) return json(obj("status", "error", "message", "Unknown reaction type"));
    toggle(values(map(user, "reactions"), str(v, "mediaid")), type, q.form("status"), map(v, "reactions"), type);
    return json(obj("status", "ok", "count", String.valueOf(num(map(v, "reactions"), type))));
  }

  /** Puts or removes item in the user's set ("1" on, "0" off, else toggle), keeping counts[countKey] in step. */
  private static boolean toggle(List<Object> set, String item, String status, Map<String, Object> counts, String countKey) {
    boolean was = set.contains(item), now = "1".equals(status) || (!"0".equals(status) && !was);
    if (now && !was) { set.add(item); add(counts, countKey, 1); }
    if (!now && was) { set.remove(item); add(counts, countKey, -1); }
    return now;
  }

  private Reply subscribe(Req q) {
    Map<String, Object> user = db.userByEnc(q.form("user_id")), ch = db.channel(q.form("feed_id"));
    if (user == null) return status(false, "Please log in to subscribe");
    if (ch == null) return status(false, "Channel not found");
    boolean now = toggle(values(user, "subscriptions"), str(ch, "feed_id"), q.form("status"), ch, "subscribers");
    String msg = (now ? "Subscribed to " : "Unsubscribed from ") + str(ch, "feed_name");
    return json(obj("s_status", "success", "data", msg, "message", msg));
  }

  // ---------------------------------------------------------------- rewards: E16-E21, E24, E25
  private Map<String, Object> rewardUser(Req q) {
    Map<String, Object> u = db.userByEnc(q.form("userid"));
    return u != null && db.keyOk(u, q.form("key")) ? u : null;
  }

  private Reply redeemCode(Req q) {
    Map<String, Object> u = rewardUser(q);
    String code = trim(q.form("code"));
    if (u == null) return json(obj("s_status", "error", "data", "Please log in to redeem a promo code", "error", "invalid user"));
    String known = null;
    for (String c : map(db.rewards, "promo_codes").keySet()) if (c.equalsIgnoreCase(code)) known = c;
    if (known == null) return json(obj("s_status", "error", "data", "This promo code is not valid", "error", "invalid code"));
    List<Object> used = values(u, "used_codes");
    if (used.contains(known)) return json(obj("s_status", "error", "data", "You have already used this promo code", "error", "already used"));
    long points = num(map(db.rewards, "promo_codes"), known);
    used.add(known);
    earn(u, points);
    return json(obj("s_status", "success", "data", "Promo code accepted: " + points + " points were added to your account",
        "points", String.valueOf(points), "redeemablePoints", str(u, "balance"), "countRedeems", String.valueOf(used.size())));
  }

  private Reply publishers(Req q) {
    Map<String, Object> u = db.user("id", q.form("user_id"));
    if (u == null) return json(obj("s_status", "error", "data", List.of(), "message", "Unknown user"));
    List<Object> data = new ArrayList<>(), linked = new ArrayList<>();
    for (Map<String, Object> p : db.publishers) {
      String id = str(p, "id"), sub = linkedName(u, id);
      data.add(obj("id", id, "pub_id", str(p, "pub_id"), "pubname", str(p, "pubname"), "subid", subId(sub), "subid_ui", sub,
          "adwall_id", str(p, "adwall_id"), "publisher_site_url", str(p, "publisher_site_url"), "help_text", str(p, "help_text"),
          "ratio", num(p, "ratio"), "currencyName", str(p, "currencyName")));
      if (sub != null) linked.add(obj("id", id, "pub_id", str(p, "pub_id"), "pubname", str(p, "pubname"), "subid", subId(sub),
          "subid_ui", sub, "image_path", str(p, "image_path")));
    }
    Object def = defaultPublisher(u);
    return json(obj("s_status", "success", "data", data, "linked_publisher_list", linked, "default_publisher_id", def == null ? List.of() : def));
  }

  private Reply linkAccount(Req q) {
    Map<String, Object> u = db.user("id", q.form("UserId")), p = db.publisher("id", String.valueOf(q.form("publsherPlatform")));
    String name = trim(q.form("pubUserName"));
    if (u == null) return status(false, "Unknown user");
    if (p == null) return status(false, "Please choose a rewards platform");
    if (blank(name)) return status(false, "Please enter your username or ID for " + str(p, "pubname"));
    list(u, "linked").removeIf(l -> str(l, "pub").equals(str(p, "id")));
    list(u, "linked").add(obj("pub", str(p, "id"), "name", name));
    if (db.publisher("id", str(u, "default_pub")) == null) u.put("default_pub", str(p, "id"));
    return status(true, "Your " + str(p, "pubname") + " account " + name + " is now linked");
  }

  private Reply redeem(Req q) {
    Map<String, Object> u = rewardUser(q), p = db.publisher("pub_id", String.valueOf(q.form("pubid")));
    if (u == null) return status(false, "Please log in to redeem points");
    if (p == null || !str(p, "adwall_id").equals(q.form("adwall_id"))) return status(false, "Unknown rewards platform");
    String linked = linkedName(u, str(p, "id"));
    if (linked == null) return status(false, "Please link your " + str(p, "pubname") + " account first");
    if (!subId(linked).equals(q.form("sub1"))) return status(false, "This " + str(p, "pubname") + " account is not linked to you");
    long balance = num(u, "balance"), amount = balance - balance % 9;            // whole multiples of 9, as the app shows
    if (q.form("points") != null) amount = q.form("points").matches("\\d{1,15}") ? Long.parseLong(q.form("points")) : 0; // optional
    if (balance <= 0) return status(false, "You have no points to redeem yet");
    if (amount > balance) return status(false, "You can not redeem " + amount + " points, your balance is " + balance);
    if (amount <= 0) return status(false, "You need at least 9 points to redeem, your balance is " + balance);
    u.put("balance", balance - amount);
    list(u, "redemptions").add(obj("pub", str(p, "id"), "sub1", q.form("sub1"), "points", amount, "at", now()));
    return json(obj("s_status", "success", "data", amount + " points were sent to " + str(p, "pubname"), "leftover", str(u, "balance")));
  }

  private Reply userAmount(Req q) {
    Map<String, Object> u = rewardUser(q);
    if (u == null) return json(obj("status", "error", "data", "Invalid user"));
    return json(obj("status", "ok", "balance", str(u, "balance"), "lifetime_balance", str(u, "lifetime_balance"), "data", "Balance loaded"));
  }

  private Reply token() {
    byte[] b = new byte[16];
    random.nextBytes(b);
    String token = String.format("%032x", new java.math.BigInteger(1, b)), created = now();
    db.tokens.put(token, created);
    return json(obj("token", token, "created_at", created));
  }

  private Reply credit(Req q) {
    Map<String, Object> u = db.userByEnc(q.form("userid"));
    String token = String.valueOf(q.form("token")), issued = db.tokens.get(token);
    if (u == null) return json(obj("status", "Error", "data", "Invalid user", "message", "Invalid user"));
    if (issued == null || !issued.equals(q.form("datetime")) || blank(q.form("count")))
      return json(obj("status", "Error", "data", "Invalid or used token", "message", "Invalid or used token"));
    db.tokens.remove(token);
    long n = num(db.rewards, "credit_per_call");
    earn(u, n);
    return json(obj("status", "ok", "data", n + " points credited", "balance", str(u, "balance"),
        "lifetime_balance", str(u, "lifetime_balance"), "message", "Earning updated"));
  }

  private static void earn(Map<String, Object> u, long n) {
    if (!today().equals(str(u, "today"))) { u.put("today", today()); u.put("today_earning", 0L); }
    add(u, "balance", n); add(u, "lifetime_balance", n); add(u, "today_earning", n);
  }

  private Reply adwall(String pubId, String profileId) {
    Map<String, Object> p = db.publisher("pub_id", pubId);
    if (p == null || !str(p, "adwall_id").equals(profileId)) return null;
    return json(obj("profile", obj("profile_id", Long.parseLong(profileId), "publisher_id", Long.parseLong(pubId),
        "settings", obj("profile_surveys", num(p, "profile_surveys"), "header", str(p, "header"), "name", str(p, "pubname"),
            "currency", obj("name", str(p, "currencyName"), "ratio", num(p, "ratio"), "round", Boolean.TRUE.equals(p.get("round")), "visible", true)))));
  }

  // ---------------------------------------------------------------- static files: images, media, W2
  private Reply file(Req q) throws IOException {
    String name = q.path.substring(q.path.indexOf('/', 1) + 1);
    if (q.path.startsWith("/images/")) return name.matches("[\\w.-]+\\.png") ? new Reply(200, "image/png", png(name), Map.of()) : null;
    Path f = media.resolve(name).normalize();
    if (!f.startsWith(media) || !Files.isRegularFile(f)) {                // a short video is dropped in later: serve what is there
      try (var s = Files.list(media)) {
        f = s.filter(x -> Files.isRegularFile(x) && !x.getFileName().toString().startsWith(".")).sorted().findFirst().orElse(null);
      } catch (IOException e) { f = null; }
      if (f == null) return null;
    }
    byte[] all = Files.readAllBytes(f);
    String ext = f.getFileName().toString().replaceAll(".*\\.", "").toLowerCase();
    String type = Map.of("mp4", "video/mp4", "m4v", "video/mp4", "webm", "video/webm", "m3u8", "application/vnd.apple.mpegurl",
        "ts", "video/mp2t", "mp3", "audio/mpeg", "ogg", "video/ogg", "vtt", "text/vtt").getOrDefault(ext, "application/octet-stream");
    Matcher r = RANGE.matcher(String.valueOf(q.headers.get("Range")));
    if (r.matches() && all.length > 0 && !(r.group(1).isEmpty() && r.group(2).isEmpty())) {
      int from = r.group(1).isEmpty() ? Math.max(0, all.length - Integer.parseInt(r.group(2))) : Integer.parseInt(r.group(1));
      int to = r.group(1).isEmpty() || r.group(2).isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(r.group(2)));
      if (from > to) return new Reply(416, type, new byte[0], Map.of("Content-Range", "bytes */" + all.length));
      return new Reply(206, type, Arrays.copyOfRange(all, from, to + 1),
          Map.of("Content-Range", "bytes " + from + "-" + to + "/" + all.length, "Accept-Ranges", "bytes"));
    }
    return new Reply(200, type, all, Map.of("Accept-Ranges", "bytes"));
  }

  /** A 160x90 PNG in one colour derived from the file name. */
  static byte[] png(String name) throws IOException {
    int w = 160, h = 90, rgb = name.hashCode() & 0x7f7f7f | 0x404040;
    byte[] rows = new byte[h * (1 + w * 3)];
    for (int y = 0, i = 0; y < h; y++) {
      rows[i++] = 0;
      for (int x = 0; x < w; x++) { rows[i++] = (byte) (rgb >> 16); rows[i++] = (byte) (rgb >> 8); rows[i++] = (byte) rgb; }
    }
    ByteArrayOutputStream z = new ByteArrayOutputStream();
    try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(rows); }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
    chunk(out, "IHDR", new byte[] {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
    chunk(out, "IDAT", z.toByteArray());
    chunk(out, "IEND", new byte[0]);
    return out.toByteArray();
  }

  private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
    DataOutputStream d = new DataOutputStream(out);
    CRC32 crc = new CRC32();
    crc.update(type.getBytes(StandardCharsets.US_ASCII));
    crc.update(data);
    d.writeInt(data.length);
    d.writeBytes(type);
    d.write(data);
    d.writeInt((int) crc.getValue());
  }

  /** W2: the VPAID bridge page. It has no real ads: a non-empty tag list plays a short "house ad", with the events the
   *  app's bridge log listener waits for (playAd, adStart, adImpression, adEnd). */
  private static final String BRIDGE_PAGE = String.join("\n",
      "<!doctype html><html><head><meta charset=\"utf-8\"><title>webbridge</title></head>",
      "<body style=\"margin:0;background:#000;color:#fff;font:14px sans-serif\"><div id=\"ad\" style=\"display:none;padding:8px\">Ad</div>",
      "<script>",
      "var partner = null, muted = false;",
      "function bridge(e) { if (window.Android) Android.bridgeEvent(e); }",
      "function setPartnerConfig(p) { partner = p; }",
      "function setMuted(m) { muted = !!m; }",
      "function playAd(tags) {",
      "  if (!tags || !tags.length) { bridge('adErrorAnalytics|no ad tags'); bridge('adError|no ad tags'); return; }",
      "  bridge('playAd|' + tags[0].id);",
      "  bridge('adUnitRequest|' + tags[0].id);",
      "  document.getElementById('ad').style.display = 'block';",
      "  bridge('adStart|' + tags[0].id);",
      "  bridge('adImpression|' + tags[0].id);",
      "  setTimeout(function () { document.getElementById('ad').style.display = 'none'; bridge('adUnitComplete|' + tags[0].id); bridge('adEnd|' + tags[0].id); }, 1000);",
      "}",
      "function destroyPlayer() { document.getElementById('ad').style.display = 'none'; }",
      "</script></body></html>");

  // ---------------------------------------------------------------- helpers
  private static Reply json(Object o) { return text(200, "application/json; charset=utf-8", Json.write(o)); }
  private static Reply text(int code, String type, String s) { return new Reply(code, type, s.getBytes(StandardCharsets.UTF_8), Map.of()); }
  private static Reply status(boolean ok, String message) { return json(obj("s_status", ok ? "success" : "error", "data", message)); }
  private static boolean blank(String s) { return s == null || s.isBlank(); }
  private static String trim(String s) { return s == null ? null : s.trim(); }
  private static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }
  private static String now() { return date(System.currentTimeMillis()); }
  private static String date(long millis) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis)); }
  @SuppressWarnings("unchecked") private static Map<String, Object> cast(Object o) { return (Map<String, Object>) o; }

  /** One request: host without port, path with "//" collapsed, query and form fields (form keys trimmed). */
  static final class Req {
    final String verb, host, path, remote;
    final boolean tls;
    final Map<String, String> headers, query = new HashMap<>(), form = new LinkedHashMap<>();

    Req(String verb, String target, Map<String, String> headers, byte[] body, boolean tls, String remote) {
      int qm = target.indexOf('?');
      this.verb = verb;
      this.headers = headers;
      this.tls = tls;
      this.remote = remote;
      host = String.valueOf(headers.get("Host")).replaceAll(":\\d+$", "").toLowerCase();
      path = (qm < 0 ? target : target.substring(0, qm)).replaceAll("/{2,}", "/");
      parse(qm < 0 ? null : target.substring(qm + 1), query);
      parse(new String(body, StandardCharsets.UTF_8), form);
    }

    /** Splits on '&', then on the first '=' (Base64 values keep their '=' padding); %2b decodes to '+'. */
    private static void parse(String s, Map<String, String> into) {
      if (s == null || s.isEmpty()) return;
      for (String part : s.split("&")) {
        int eq = part.indexOf('=');
        String k = decode(eq < 0 ? part : part.substring(0, eq)).trim(), v = eq < 0 ? "" : part.substring(eq + 1);
        if (k.isEmpty()) continue;
        into.put(k, decode(v));
      }
    }

    private static String decode(String s) {
      try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    String form(String k) { return form.get(k); }
    String param(String k) { return query.containsKey(k) ? query.get(k) : form.get(k); }
  }
}
