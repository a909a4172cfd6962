// Stand-in for the app's remote servers (test use only): a minimal JSON reader/writer.
// Objects are LinkedHashMap<String,Object>, arrays ArrayList<Object>, numbers Long or Double.
package standin;

import java.util.*;

final class Json {
  private final String s;
  private int i;

  private Json(String s) { this.s = s; }

  static Object parse(String text) {
    Json p = new Json(text);
    Object v = p.value();
    p.ws();
    if (p.i != p.s.length()) throw p.error("trailing text");
    return v;
  }

  private Object value() {
    ws();
    if (i >= s.length()) throw error("unexpected end");
    char c = s.charAt(i);
    if (c == '{') {
      Map<String, Object> m = new LinkedHashMap<>();
      i++;
      if (peek('}')) return m;
      do { ws(); String k = string(); ws(); expect(':'); m.put(k, value()); ws(); } while (peek(','));
      expect('}');
      return m;
    }
    if (c == '[') {
      List<Object> l = new ArrayList<>();
      i++;
      if (peek(']')) return l;
      do { l.add(value()); ws(); } while (peek(','));
      expect(']');
      return l;
    }
    if (c == '"') return string();
    for (String w : new String[] {"true", "false", "null"})
      if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
    int start = i;
    while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
    String num = s.substring(start, i);
    if (num.isEmpty()) throw error("unexpected character");
    // Any run of the characters scanned above is taken as a number, so forms that RFC 8259 rejects
    // are accepted. For example, "+1" fails the Long pattern and becomes the Double 1.0, and "1."
    // also parses as 1.0.
    return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
  }

  private String string() {
    expect('"');
    StringBuilder b = new StringBuilder();
    while (true) {
      char c = s.charAt(i++);
      if (c == '"') return b.toString();
      if (c != '\\') { b.append(c); continue; }
      char e = s.charAt(i++);
      switch (e) {
        case 'n': b.append('\n'); break;
        case 't': b.append('\t'); break;
        case 'r': b.append('\r'); break;
        case 'b': b.append('\b'); break;
        case 'f': b.append('\f'); break;
        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
        default: b.append(e);
      }
    }
  }

  private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
  private boolean peek(char c) { ws(); if (i < s.length() && s.charAt(i) == c) { i++; return true; } return false; }
  private void expect(char c) { if (!peek(c)) throw error("expected '" + c + "'"); }
  private IllegalArgumentException error(String m) { return new IllegalArgumentException("JSON " + m + " at " + i); }

  static String write(Object v) { StringBuilder b = new StringBuilder(); write(b, v); return b.toString(); }

  private static void write(StringBuilder b, Object v) {
    if (v == null || v instanceof Boolean || v instanceof Long || v instanceof Integer) b.append(v);
    else if (v instanceof Number) {
      double d = ((Number) v).doubleValue();
      b.append(d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d));
    } else if (v instanceof Map) {
      b.append('{');
      String sep = "";
      for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
        b.append(sep); sep = ",";
        write(b, String.valueOf(e.getKey()));
        b.append(':');
        write(b, e.getValue());
      }
      b.append('}');
    } else if (v instanceof Collection) {
      b.append('[');
      String sep = "";
      for (Object o : (Collection<?>) v) { b.append(sep); sep = ","; write(b, o); }
      b.append(']');
    } else {
      b.append('"');
      for (char c : v.toString().toCharArray()) {
        if (c == '"' || c == '\\') b.append('\\').append(c);
        else if (c == '\n') b.append("\\n");
        else if (c == '\r') b.append("\\r");
        else if (c == '\t') b.append("\\t");
        else if (c < 0x20 || c == '<' || c == '>') b.append(String.format("\\u%04x", (int) c));
        else b.append(c);
      }
      b.append('"');
    }
  }

  /** Builds an object from alternating keys and values; null values are left out. */
  static Map<String, Object> obj(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int k = 0; k < kv.length; k += 2) if (kv[k + 1] != null) m.put((String) kv[k], kv[k + 1]);
    return m;
  }
}
