import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Build step run by exec-maven-plugin (java src/build/AarResources.java BASEDIR BUILDDIR AARLIST):
 *  1. unpacks every AAR named in AARLIST (':'-separated, classpath order, written by
 *     dependency:build-classpath) into BUILDDIR/aar/NAME,
 *  2. copies the classes of its classes.jar and libs/*.jar into BUILDDIR/classes, so that
 *     javac, surefire and Robolectric see them,
 *  3. rewrites the AARs' aapt2-era resources into what Debian's aapt 1 accepts,
 *  4. runs aapt over src/main/res plus the AARs' res dirs, writing R.java for the app and for
 *     each library package (BUILDDIR/generated-sources/r) and BUILDDIR/resources.ap_.
 */
public class AarResources {
  static final String FRAMEWORK = System.getenv().getOrDefault(
      "ANDROID_FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk");
  /** Framework attributes newer than API 29 that some AARs reference. */
  static final Set<String> MISSING_IN_API29 = Set.of("android:lStar");
  /**
   * Shared across every res dir of a run. A local attr any AAR needs is written once, into the
   * aapt1-ids.xml of the first res dir processed after the need arises, so later dirs never
   * declare it again.
   */
  static final Set<String> NEEDED_LOCAL_ATTRS = new TreeSet<>();
  static final Set<String> DEFINED_LOCAL_ATTRS = new HashSet<>();

  public static void main(String[] args) throws Exception {
    Path base = Path.of(args[0]);
    Path build = Path.of(args[1]);
    // trim drops the trailing newline; an empty file means no AARs.
    String list = Files.readString(Path.of(args[2])).trim();
    Path aarDir = build.resolve("aar");
    Path gen = build.resolve("generated-sources/r");
    Path classes = build.resolve("classes");
    // Cleared so AARs dropped from the list leave no unpacked dirs or stale R.java behind. The
    // classes dir is only ever added to.
    deleteTree(aarDir);
    deleteTree(gen);
    Files.createDirectories(gen);
    Files.createDirectories(classes);

    // In aapt 1 the first -S dir wins on conflicts, so the app's own res overrides every AAR's.
    // --auto-add-overlay lets later dirs add resources the app lacks, and -m writes R.java under
    // package directories.
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
        "-S", base.resolve("src/main/res").toString(), "-A", base.resolve("src/main/assets").toString()));
    // the vendored player SDK's classes use tv.brid.sdk.R; its resources live in src/main/res
    Set<String> packages = new TreeSet<>(Set.of("tv.brid.sdk"));
    int count = 0;
    // Split on the platform path separator, matching build-classpath's output; an empty list gives
    // no iterations.
    for (String aar : list.isEmpty() ? new String[0] : list.split(File.pathSeparator)) {
      // e.g. .../core-1.6.0.aar unpacks to aar/core-1.6.0.
      String name = Path.of(aar).getFileName().toString().replaceFirst("\\.aar$", "");
      Path dir = aarDir.resolve(name);
      unzip(Path.of(aar), dir);
      count++;
      // Jars are copied in classpath order with replacement, so a class present in two AARs ends
      // up as the later AAR's copy.
      for (Path jar : jarsOf(dir)) unzipClasses(jar, classes);
      Path res = dir.resolve("res");
      boolean hasRes = Files.isDirectory(res) && hasFiles(res);
      if (hasRes) {
        // Rewrites the dir in place; this must finish before aapt reads it.
        fixResDir(res.toFile());
        cmd.add("-S");
        cmd.add(res.toString());
      }
      // An R class is needed for every library whose code was compiled against one: those with
      // resources, and those whose R.txt lists their dependencies' symbols (activity, loader...).
      Path rTxt = dir.resolve("R.txt");
      if (hasRes || (Files.isRegularFile(rTxt) && Files.size(rTxt) > 0)) {
        // A manifest with no package attribute gives the library no R class.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"")
            .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
        if (m.find()) packages.add(m.group(1));
      }
    }
    // --extra-packages makes aapt write the same R class, with the same ids, under each listed
    // package. The TreeSet keeps the list sorted and free of duplicates.
    cmd.addAll(List.of("--extra-packages", String.join(":", packages),
        "-J", gen.toString(), "-F", build.resolve("resources.ap_").toString()));
    System.out.println("AarResources: " + count + " AARs, " + packages.size()
        + " R packages: " + packages);
    // inheritIO puts aapt's own errors in the build log.
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    if (rc != 0) {
      System.err.println("aapt failed (" + rc + "): " + String.join(" ", cmd));
      // Exiting with aapt's code fails the Maven build.
      System.exit(rc);
    }
  }

  static List<Path> jarsOf(Path dir) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (Files.isRegularFile(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
    Path libs = dir.resolve("libs");
    if (Files.isDirectory(libs)) {
      try (Stream<Path> s = Files.list(libs)) {
        s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add);
      }
    }
    return jars;
  }

  static boolean hasFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) {
      return s.anyMatch(Files::isRegularFile);
    }
  }

  /**
   * An entry whose normalized path leaves dest (e.g. ../x) aborts the unzip before anything is
   * written for it.
   */
  static void unzip(Path zip, Path dest) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        Path out = dest.resolve(e.getName()).normalize();
        if (!out.startsWith(dest)) throw new IOException("bad entry " + e.getName());
        if (e.isDirectory()) {
          Files.createDirectories(out);
        } else {
          // Archives need not list directory entries, so each file's parents are created here.
          Files.createDirectories(out.getParent());
          Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  /** Class files only: no META-INF, no module-info (it would make javac see a module). */
  static void unzipClasses(Path jar, Path dest) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        String n = e.getName();
        if (e.isDirectory() || n.startsWith("META-INF/") || n.endsWith("module-info.class")) continue;
        Path out = dest.resolve(n).normalize();
        if (!out.startsWith(dest)) throw new IOException("bad entry " + n);
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /**
   * Reverse order visits children before their parents, so each directory is already empty when it
   * is deleted. A failed delete is not reported.
   */
  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
    }
  }

  // ---------------------------------------------------------------- aapt2 -> aapt 1 rewrites

  static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
  /**
   * Matches an id item whose type and name attributes come in either order; group 1 or group 2
   * holds the name.
   */
  static final Pattern VALUES_ID = Pattern.compile(
      "<item[^>]*type=\"id\"[^>]*name=\"([^\"]+)\"|<item[^>]*name=\"([^\"]+)\"[^>]*type=\"id\"");

  /**
   * - {@code <id name="x"/>} (aapt2 only) becomes {@code <item type="id" name="x"/>};
   * - {@code <attr name="android:x" format="..."/>} inside a declare-styleable loses its format
   *   (aapt 1 takes it for a second definition of android:x);
   * - a repeated attr in one declare-styleable goes;
   * - an attr API 29's framework lacks (android:lStar, androidx.core >= 1.6) becomes a local
   *   attr android_lStar, so R.styleable.ColorStateListItem_android_lStar still exists;
   * - resource dirs qualified -v30 and up are deleted (they use @android:color/system_* etc.);
   * - every {@code @+id/x} of the dir's XML files is also declared in values/aapt1-ids.xml,
   *   since aapt 1 rejects a forward reference ({@code @id/x} before the {@code @+id/x}).
   */
  static void fixResDir(File res) throws Exception {
    DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
    Set<String> created = new TreeSet<>();
    Set<String> declared = new HashSet<>();
    // null if res can't be listed; nothing is rewritten then.
    File[] subdirs = res.listFiles(File::isDirectory);
    if (subdirs == null) return;
    for (File sub : subdirs) {
      // values-v31 etc. point at framework resources API 29 lacks (@android:color/system_*);
      // without them the base resources apply, as on an API 29 device
      Matcher v = Pattern.compile("-v(\\d+)(-|$)").matcher(sub.getName());
      if (v.find() && Integer.parseInt(v.group(1)) > 29) {
        deleteTree(sub.toPath());
        continue;
      }
      File[] files = sub.listFiles((d, n) -> n.endsWith(".xml"));
      if (files == null) continue;
      boolean values = sub.getName().startsWith("values");
      for (File xml : files) {
        if (values) {
          Document doc = b.parse(xml);
          // Written back only when changed. The id scan then reads the file as rewritten, so
          // converted id elements count as declared.
          if (fixValues(doc)) t.transform(new DOMSource(doc), new StreamResult(xml));
          Matcher m = VALUES_ID.matcher(Files.readString(xml.toPath()));
          while (m.find()) declared.add(m.group(1) != null ? m.group(1) : m.group(2));
        } else {
          // @+id/x in layouts, menus and other non-values XML.
          Matcher m = PLUS_ID.matcher(Files.readString(xml.toPath()));
          while (m.find()) created.add(m.group(1));
        }
      }
    }
    // Ids already declared in a values file aren't declared twice.
    created.removeAll(declared);
    Set<String> attrs = new TreeSet<>(NEEDED_LOCAL_ATTRS);
    attrs.removeAll(DEFINED_LOCAL_ATTRS);
    // No file is written when there is nothing to declare.
    if (created.isEmpty() && attrs.isEmpty()) return;
    // Marked before writing so no later res dir declares these again.
    DEFINED_LOCAL_ATTRS.addAll(attrs);
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    for (String id : created) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
    // Local attrs are declared with format float, the type lStar has.
    for (String attr : attrs) sb.append("  <attr name=\"").append(attr).append("\" format=\"float\"/>\n");
    sb.append("</resources>\n");
    File valuesDir = new File(res, "values");
    valuesDir.mkdirs();
    // Placed in values so aapt reads it with this dir. It is written after the scan, so the scan
    // never reads it.
    Files.writeString(new File(valuesDir, "aapt1-ids.xml").toPath(), sb.toString());
  }

  /**
   * Returns whether doc changed, so unchanged files keep their bytes.
   */
  static boolean fixValues(Document doc) {
    boolean changed = false;
    Element root = doc.getDocumentElement();
    List<Element> ids = new ArrayList<>();
    for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && ((Element) n).getTagName().equals("id")) ids.add((Element) n);
    }
    // Replaced in a second pass, because replacing during the sibling walk above would cut that
    // walk short.
    for (Element id : ids) {
      Element item = doc.createElement("item");
      item.setAttribute("type", "id");
      item.setAttribute("name", id.getAttribute("name"));
      root.replaceChild(item, id);
      changed = true;
    }
    NodeList styleables = root.getElementsByTagName("declare-styleable");
    for (int i = 0; i < styleables.getLength(); i++) {
      Element s = (Element) styleables.item(i);
      Set<String> seen = new HashSet<>();
      List<Element> drop = new ArrayList<>();
      for (Node n = s.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (!(n instanceof Element) || !((Element) n).getTagName().equals("attr")) continue;
        Element a = (Element) n;
        String name = a.getAttribute("name");
        // The first occurrence is kept; later ones are dropped.
        if (!seen.add(name)) {
          drop.add(a);
        } else if (MISSING_IN_API29.contains(name)) {
          // keep the styleable index field (R.styleable.X_android_lStar, read by androidx.core)
          // by pointing it at a local attr of that name; no XML can set it, as on API < 31
          a.setAttribute("name", name.replace(':', '_'));
          a.removeAttribute("format");
          while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
          NEEDED_LOCAL_ATTRS.add(name.replace(':', '_'));
          changed = true;
        } else if (name.startsWith("android:") && (a.hasAttribute("format") || a.hasChildNodes())) {
          a.removeAttribute("format");
          while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
          changed = true;
        }
      }
      // Removed after the walk, which in-place removal would cut short.
      for (Element a : drop) {
        s.removeChild(a);
        changed = true;
      }
    }
    return changed;
  }
}
