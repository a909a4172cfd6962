// Stand-in for the app's remote servers (test use only): in-memory state loaded from the JSON
// files in the data directory (settings, channels with videos, users, publishers, rewards).
// Nothing is written back; a restart starts from the files again.
package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.*;

@SuppressWarnings("unchecked")
final class Store {
  final Object settings;
  final List<Map<String, Object>> channels, users, publishers;
  final Map<String, Object> rewards;
  final Map<String, Map<String, Object>> videos = new HashMap<>();        // mediaid -> video
  final Map<String, Map<String, Object>> channelOfVideo = new HashMap<>(); // mediaid -> channel
  final Map<String, String> tokens = new HashMap<>();                      // issued, unused token -> created_at
  final Map<String, Map<String, Integer>> events = new HashMap<>();        // user id ("" = anonymous) -> event -> count
  final Map<String, Integer> stats = new TreeMap<>();                      // player stats (W3): action -> count
  final List<Map<String, Object>> feedback = new ArrayList<>();
  private final Map<String, String> encCache = new HashMap<>();
  private final byte[] aesKey;

  Store(Path dir) throws Exception {
    settings = read(dir, "settings.json");
    channels = (List<Map<String, Object>>) read(dir, "channels.json");
    users = (List<Map<String, Object>>) read(dir, "users.json");
    publishers = (List<Map<String, Object>>) read(dir, "publishers.json");
    rewards = (Map<String, Object>) read(dir, "rewards.json");
    for (Map<String, Object> ch : channels)
      for (Map<String, Object> v : list(ch, "videos")) { videos.put(str(v, "mediaid"), v); channelOfVideo.put(str(v, "mediaid"), ch); }
    // Same key as the app's HTVEncryptor.getSecretKeyForDeletePublisher: PBKDF2 (10 rounds, 128 bit),
    // then the ASCII bytes of its 32-digit zero-padded hex form are the AES-256 key.
    byte[] raw = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
        "YOUR_DELETE_PUBLISHER_PASSWORD".toCharArray(), "YOUR_DELETE_PUBLISHER_SALT".getBytes(StandardCharsets.UTF_8), 10, 128)).getEncoded();
    aesKey = String.format("%032x", new BigInteger(1, raw)).getBytes(StandardCharsets.US_ASCII);
  }

  private static Object read(Path dir, String name) throws Exception {
    return Json.parse(Files.readString(dir.resolve(name), StandardCharsets.UTF_8));
  }

  /** The app's encryptDataForDeletePublisher: AES/CBC/PKCS5, zero IV, Base64 without line breaks. */
  String enc(String plain) {
    return encCache.computeIfAbsent(plain, p -> {
      try {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(new byte[16]));
        return Base64.getEncoder().encodeToString(c.doFinal(p.getBytes(StandardCharsets.UTF_8)));
      } catch (Exception e) { throw new IllegalStateException(e); }
    });
  }

  /** The user whose encrypted id (Utility.getEncyptedUserId) equals u, or null. */
  Map<String, Object> userByEnc(String u) {
    if (u == null || u.isEmpty()) return null;
    for (Map<String, Object> user : users) if (enc(str(user, "id")).equals(u)) return user;
    return null;
  }

  /** Utility.getEncyptedAPIkey for this user. */
  boolean keyOk(Map<String, Object> user, String k) { return enc("2B87F" + str(user, "id") + "2B87F").equals(k); }

  Map<String, Object> user(String field, String value) {
    if (value == null) return null;
    for (Map<String, Object> u : users) if (value.equalsIgnoreCase(str(u, field))) return u;
    return null;
  }

  Map<String, Object> publisher(String field, String value) {
    for (Map<String, Object> p : publishers) if (str(p, field).equals(value)) return p;
    return null;
  }

  /** A channel by feed id, brid key or a playlist URL containing the key. */
  Map<String, Object> channel(String id) {
    if (id == null) return null;
    for (Map<String, Object> ch : channels)
      if (id.equals(str(ch, "feed_id")) || id.equals(str(ch, "brid_key")) || id.endsWith("/" + str(ch, "brid_key") + ".json")) return ch;
    return null;
  }

  /** A value of the settings' hideout_android_setting_info, by key path. */
  Object setting(String... path) {
    Object o = ((Map<String, Object>) settings).get("hideout_android_setting_info");
    for (String p : path) o = o instanceof Map ? ((Map<String, Object>) o).get(p) : null;
    return o;
  }

  Map<String, Object> newUser(String username, String password, String email, String marketing) {
    long max = 1000;
    for (Map<String, Object> u : users) max = Math.max(max, Long.parseLong(str(u, "id")));
    Map<String, Object> u = Json.obj("id", String.valueOf(max + 1), "username", username, "password", password, "email", email,
        "marketing_email", marketing, "balance", 0L, "lifetime_balance", 0L);
    users.add(u);
    return u;
  }

  // --- small typed accessors over the JSON maps ---
  static String str(Map<String, Object> m, String k) {
    Object v = m.get(k);
    return v == null ? "" : v instanceof Double && (Double) v == Math.rint((Double) v) ? String.valueOf(((Double) v).longValue()) : v.toString();
  }
  static long num(Map<String, Object> m, String k) { Object v = m.get(k); return v instanceof Number ? ((Number) v).longValue() : 0; }
  static List<Map<String, Object>> list(Map<String, Object> m, String k) { return (List<Map<String, Object>>) m.computeIfAbsent(k, x -> new ArrayList<>()); }
  static List<Object> values(Map<String, Object> m, String k) { return (List<Object>) m.computeIfAbsent(k, x -> new ArrayList<>()); }
  static Map<String, Object> map(Map<String, Object> m, String k) { return (Map<String, Object>) m.computeIfAbsent(k, x -> new LinkedHashMap<>()); }
  static void add(Map<String, Object> m, String k, long delta) { m.put(k, num(m, k) + delta); }
}
