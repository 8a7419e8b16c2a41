// The Android build steps that Maven lacks. maven-antrun-plugin runs this file (java sourcefile=...)
// in generate-resources, before kotlinc and javac:
//  1. classes.jar + libs/*.jar of the AAR dependencies -> target/classes (main) or target/test-classes (test)
//  2. res/values/public.xml generated from the committed R.java, so that the apk gets the same ids
//  3. app res + AAR res, made digestible for aapt v1 -> aapt package -> target/resources.ap_
//  4. the build fails if the committed R.java disagrees with the apk
//  5. R classes of the AAR packages, from their R.txt with the apk's ids -> compiled into target/(test-)classes
//  6. target/test-classes/com/android/tools/test_config.properties for Robolectric (binary resources)
// usage: java tools/AndroidPrep.java <basedir> <main AARs, path-separated> <test AARs, path-separated>
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.ToolProvider;

/**
 * Runs as a single-file program: base, target, work and the synthetic id counter are static, so
 * main must set base, target and work first, before any helper runs.
 */
public class AndroidPrep {
    /**
     * Both the aapt binary and the framework apk can be overridden with -D system properties; the
     * default runs aapt from PATH.
     */
    static final String AAPT = System.getProperty("aapt", "aapt");
    // Debian's android-framework-res is API 29; aapt v1 can't read the API 35 table in android-all
    static final String FRAMEWORK = System.getProperty("framework", "/usr/share/android-framework-res/framework-res.apk");
    /**
     * putRes drops resource directories qualified with a higher -vNN than this.
     */
    static final int FRAMEWORK_API = 29;
    /**
     * base is the project dir from args[0], target is its target dir, and work is target/aar,
     * where every intermediate file goes.
     */
    static Path base, target, work;

    /**
     * One AAR as readAar saw it: pkg is null without a manifest package, res is null when no
     * resource file was kept, rTxt is empty without an R.txt, and test marks AARs from the test
     * list.
     */
    record Lib(String pkg, Path res, String rTxt, boolean test) {}

    public static void main(String[] args) throws Exception {
        base = Path.of(args[0]);
        target = base.resolve("target");
        work = target.resolve("aar");
        // A missing or empty second or third argument gives an empty list, so that group's AAR
        // steps do nothing.
        List<Path> mainAars = paths(args.length > 1 ? args[1] : ""), testAars = paths(args.length > 2 ? args[2] : "");
        extractClasses(mainAars, target.resolve("classes"), "main");
        extractClasses(testAars, target.resolve("test-classes"), "test");

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        String appPackage = attr(Files.readString(manifest), "package");
        // With no package attribute, the package of the single committed R.java is used, and a
        // copy of the manifest with package= added replaces the original for aapt and for the test
        // config.
        if (appPackage == null) manifest = withPackage(manifest, appPackage = packageOfCommittedR());
        Path committedR = base.resolve("src/main/java/" + appPackage.replace('.', '/') + "/R.java");
        // Read before work/res is wiped; its cache file sits directly in work, outside that tree.
        Set<String> fwAttrs = frameworkAttrs();
        // Starting from an empty res tree keeps files of removed AARs or deleted app resources out
        // of this aapt run.
        deleteTree(work.resolve("res"));
        Path appRes = copyRes(base.resolve("src/main/res"), work.resolve("res/0-app"), fwAttrs);
        List<Lib> libs = new ArrayList<>();
        // Main AARs are read before test AARs; an AAR whose path is in the test list is marked
        // test, which later decides where its R class is compiled.
        for (Path aar : concat(mainAars, testAars)) libs.add(readAar(aar, fwAttrs, testAars.contains(aar)));

        // -m with -J writes aapt's R.java under package directories, -f overwrites the previous
        // resources.ap_, and --auto-add-overlay lets the later -S dirs add resources that the
        // earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of(AAPT, "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "--no-crunch", "-M", manifest.toString(), "-I", FRAMEWORK,
                "-F", target.resolve("resources.ap_").toString(), "-J", work.resolve("r").toString()));
        // Called only now because it looks up resource names in the app copy and in the library
        // res dirs just written.
        Path publicRes = generatePublicXml(committedR, appRes, libs);
        // The public.xml dir, when one is generated, becomes the very first -S.
        if (publicRes != null) cmd.addAll(List.of("-S", publicRes.toString()));
        cmd.addAll(List.of("-S", appRes.toString()));               // the first -S wins: app over libraries
        for (Lib lib : libs) if (lib.res != null) cmd.addAll(List.of("-S", lib.res.toString()));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        // Emptied so that the R.java read below can only come from this aapt run.
        deleteTree(work.resolve("r"));
        Files.createDirectories(work.resolve("r"));
        System.out.println("[android-prep] " + String.join(" ", cmd));
        // inheritIO puts aapt's own messages in the Maven log; a nonzero exit stops the build
        // before any R.java is read.
        if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new IllegalStateException("aapt failed");

        // aapt's R.java of the app package lists every resource of the apk; the committed one is compiled instead
        Map<String, Map<String, Integer>> ids = readRJava(work.resolve("r/" + appPackage.replace('.', '/') + "/R.java"));
        // Runs before the library R classes are generated, so a mismatch fails the build before
        // any of them is written.
        checkCommittedR(committedR, ids);
        generateLibraryR(libs, ids, appPackage);

        // The assets path is written even when src/main/assets does not exist and aapt got no -A.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + manifest + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=" + appPackage + "\n");
    }

    // ---- 1. classes ----
    static void extractClasses(List<Path> aars, Path dest, String name) throws IOException {
        Path stamp = work.resolve("classes-" + name + ".stamp");
        String list = aars.stream().map(Path::toString).collect(Collectors.joining("\n"));
        // The stamp holds this list's AAR paths, one per line: the same AARs in the same order
        // with dest present return at once, while adding, removing or reordering one re-extracts
        // them all.
        if (Files.isDirectory(dest) && Files.exists(stamp) && Files.readString(stamp).equals(list)) return;
        for (Path aar : aars) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // Only classes.jar and the jars under libs/ are unpacked; res, R.txt and the
                    // manifest are read later by readAar.
                    if (!n.equals("classes.jar") && !(n.startsWith("libs/") && n.endsWith(".jar"))) continue;
                    // The inner jar is read as a stream straight from the AAR entry; Files.copy
                    // below copies only the current inner entry.
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            // Jar manifests are skipped because all jars unpack into one tree;
                            // other entries with the same name are overwritten, so the later AAR
                            // in the list wins.
                            if (c.isDirectory() || c.getName().startsWith("META-INF/MANIFEST")) continue;
                            Path out = dest.resolve(c.getName());
                            Files.createDirectories(out.getParent());
                            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
        // The stamp is written last, so an extraction that fails part-way runs again on the next
        // build.
        Files.createDirectories(work);
        Files.writeString(stamp, list);
    }

    // ---- 3. resources for aapt v1 ----
    static Lib readAar(Path aar, Set<String> fwAttrs, boolean test) throws IOException {
        Path res = work.resolve("res/" + aar.getFileName().toString().replaceAll("\\.aar$", ""));
        String pkg = null, rTxt = "";
        boolean any = false;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                // The package comes from the first package="..." in the AAR manifest's text.
                if (n.equals("AndroidManifest.xml")) pkg = attr(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8), "package");
                else if (n.equals("R.txt")) rTxt = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                else if (n.startsWith("res/") && !e.isDirectory())
                    any |= putRes(n.substring(4), zip.getInputStream(e).readAllBytes(), res, fwAttrs);
            }
        }
        // A null res keeps the AAR out of aapt's -S list and out of the name scan.
        return new Lib(pkg, any ? res : null, rTxt, test);
    }

    static Path copyRes(Path src, Path dest, Set<String> fwAttrs) throws IOException {
        Files.createDirectories(dest);
        try (Stream<Path> files = Files.walk(src)) {
            // The path relative to src is given '/' separators because putRes splits on '/'.
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList()))
                putRes(src.relativize(f).toString().replace(File.separatorChar, '/'), Files.readAllBytes(f), dest, fwAttrs);
        }
        return dest;
    }

    /** Skips res dirs for API > 29 (they may name framework resources that framework-res 29 lacks). */
    static boolean putRes(String rel, byte[] data, Path dest, Set<String> fwAttrs) throws IOException {
        // The first path segment is the resource dir with its qualifiers, e.g. values-night-v31
        // from values-night-v31/themes.xml.
        String dir = rel.split("/")[0];
        Matcher v = Pattern.compile("-v(\\d+)(-|$)").matcher(dir);
        // values-v31 gives 31 > 29, so the file is dropped and false is returned; drawable-v21 and
        // layout-v29 are kept, and a dir without a -vNN qualifier always passes.
        if (v.find() && Integer.parseInt(v.group(1)) > FRAMEWORK_API) return false;
        // Only values dirs are rewritten; layouts, drawables and other files are copied byte for
        // byte.
        if (dir.startsWith("values")) data = sanitizeValues(new String(data, StandardCharsets.UTF_8), fwAttrs).getBytes(StandardCharsets.UTF_8);
        Path out = dest.resolve(rel);
        Files.createDirectories(out.getParent());
        Files.write(out, data);
        return true;
    }

    /** aapt v1 predates <id name=.../> and knows only the framework attributes of API 29 (no android:lStar). */
    static String sanitizeValues(String xml, Set<String> fwAttrs) {
        // <id name="foo"/> and <id name="foo"></id> both become <item type="id" name="foo"/>.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>");
        // Catches android: attributes in two forms: an empty <attr name="android:x"/> and an <item
        // name="android:x">text</item> with no child tags.
        Matcher m = Pattern.compile("<attr name=\"android:(\\w+)\"\\s*/>|<item name=\"android:(\\w+)\"[^>]*>[^<]*</item>").matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String a = m.group(1) != null ? m.group(1) : m.group(2);
            // A match whose name the framework knows is kept unchanged; any other is removed, so
            // <item name="android:lStar">?attr/x</item> vanishes. quoteReplacement keeps '$' and
            // '\' in kept text literal.
            m.appendReplacement(sb, fwAttrs.contains(a) ? Matcher.quoteReplacement(m.group()) : "");
        }
        return m.appendTail(sb).toString();
    }

    static Set<String> frameworkAttrs() throws Exception {
        Path cache = work.resolve("framework-attrs.txt");
        // Once framework-attrs.txt exists, aapt is not run again and the names are read back from
        // that file.
        if (!Files.exists(cache)) {
            // Error output is merged into the same stream, and all of it is read before waitFor,
            // so aapt cannot stall on a full pipe.
            Process p = new ProcessBuilder(AAPT, "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
            // Each dump line for an android:attr spec resource whose id fits the pattern adds its
            // bare name, so android:attr/textColor adds textColor.
            Matcher m = Pattern.compile("spec resource 0x0101\\w+ android:attr/(\\w+)").matcher(new String(p.getInputStream().readAllBytes()));
            Set<String> attrs = new TreeSet<>();
            while (m.find()) attrs.add(m.group(1));
            p.waitFor();
            Files.createDirectories(work);
            Files.write(cache, attrs);
        }
        return new HashSet<>(Files.readAllLines(cache));
    }

    // ---- 2. public.xml from the committed R.java; 4. check ----
    /** aapt v1 insists that attr is type 0x01 ("First type is not attr!"): such pins can't be honoured. */
    static boolean pinnable(String type, int id) {
        // The type byte is bits 16 to 23. An attr at 0x7f010004 gives 1 and is pinnable, an attr
        // at 0x7f030004 is not, and neither is a string at 0x7f010004, since type 1 is for attr
        // only.
        return type.equals("attr") == ((id >>> 16 & 0xff) == 1);
    }

    static Path generatePublicXml(Path committedR, Path appRes, List<Lib> libs) throws IOException {
        // Returns null, so no -S is added, when there is no committed R.java or the project has
        // its own public.xml.
        if (!Files.exists(committedR) || Files.exists(base.resolve("src/main/res/values/public.xml"))) return null;
        List<Path> resDirs = new ArrayList<>(List.of(appRes));
        // Libraries with a null res are added too; resourceNames skips them.
        libs.forEach(l -> resDirs.add(l.res));
        Map<String, Map<String, String>> names = resourceNames(resDirs);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        List<String> unknown = new ArrayList<>();
        // Each int field of the committed R.java is looked up by type and field name, so
        // style/Theme_App finds the resource name Theme.App, which is the name written into
        // <public>.
        readRJava(committedR).forEach((type, fields) -> fields.forEach((field, id) -> {
            String name = names.getOrDefault(type, Map.of()).get(field);
            if (!pinnable(type, id)) System.out.println("[android-prep] WARNING: " + type + "/" + field + " not pinned (aapt v1 needs attr at type 0x01)");
            else if (name == null) unknown.add(type + "/" + field);
            else {   // aapt v1 checks <public> before it sees the @+id/ of layouts: declare ids here too
                if (type.equals("id")) xml.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                // Pins the committed id as eight hex digits, e.g. id="0x7f0e001b".
                xml.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
            }
        }));
        // Unmatched fields are collected first, so a single failure names all of them.
        if (!unknown.isEmpty()) throw new IllegalStateException("R.java names with no resource in res/: " + unknown);
        Path out = work.resolve("res/public/values/public.xml");
        Files.createDirectories(out.getParent());
        Files.writeString(out, xml.append("</resources>\n"));
        return work.resolve("res/public");
    }

    /** Resource names by type and R field name ('.' -> '_'), found in res dirs. */
    static Map<String, Map<String, String>> resourceNames(List<Path> resDirs) throws IOException {
        Map<String, Map<String, String>> names = new HashMap<>();
        Pattern value = Pattern.compile("<(string|color|dimen|bool|integer|fraction|style|plurals|array|string-array|integer-array|attr|drawable|item)\\b([^>]*)>");
        Pattern newId = Pattern.compile("@\\+id/([\\w.]+)");
        for (Path res : resDirs) {
            if (res == null) continue;
            try (Stream<Path> files = Files.walk(res)) {
                for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    // The type is the dir name before the first '-', so drawable-hdpi gives
                    // drawable and values-night gives values.
                    String type = f.getParent().getFileName().toString().split("-")[0], file = f.getFileName().toString();
                    // Files that are not XML, such as PNGs, give no text: only their file name
                    // counts, and they get no @+id scan.
                    String text = file.endsWith(".xml") ? Files.readString(f) : "";
                    if (type.equals("values")) {
                        for (Matcher m = value.matcher(text); m.find(); ) {
                            String name = attr(m.group(2), "name"), t = m.group(1);
                            // An <item> takes its type from its type attribute; an item inside a
                            // style has none and is dropped by the null check below.
                            t = t.equals("item") ? attr(m.group(2), "type") : t.endsWith("-array") ? "array" : t;
                            // Names containing ':' belong to another package, such as
                            // android:textColor, and are left out.
                            if (name != null && t != null && !name.contains(":"))
                                names.computeIfAbsent(t, k -> new HashMap<>()).put(name.replace('.', '_'), name);
                        }
                    } else {
                        // The name ends at the first dot, so ic_launcher.9.png gives ic_launcher.
                        String name = file.contains(".") ? file.substring(0, file.indexOf('.')) : file;
                        names.computeIfAbsent(type, k -> new HashMap<>()).put(name.replace('.', '_'), name);
                    }
                    // Ids created with @+id/ in any XML file, values files included, are recorded
                    // as id; @+id/a.b maps from the field a_b.
                    for (Matcher m = newId.matcher(text); m.find(); )
                        names.computeIfAbsent("id", k -> new HashMap<>()).put(m.group(1).replace('.', '_'), m.group(1));
                }
            }
        }
        return names;
    }

    static void checkCommittedR(Path committedR, Map<String, Map<String, Integer>> ids) throws IOException {
        if (!Files.exists(committedR)) return;
        List<String> bad = new ArrayList<>();
        readRJava(committedR).forEach((type, fields) -> fields.forEach((name, id) -> {
            Integer apk = ids.getOrDefault(type, Map.of()).get(name);
            // A field missing from the apk has apk null and counts as a mismatch; unpinnable
            // fields are not compared, since public.xml could not pin their ids.
            if (!id.equals(apk) && pinnable(type, id))
                bad.add(type + "/" + name + " committed 0x" + Integer.toHexString(id) + ", apk " + (apk == null ? "none" : "0x" + Integer.toHexString(apk)));
        }));
        // All mismatches go into one message, one per line.
        if (!bad.isEmpty()) throw new IllegalStateException("committed R.java disagrees with the apk:\n  " + String.join("\n  ", bad));
    }

    /** type -> field -> id of the int fields of an R.java (styleable left out). */
    static Map<String, Map<String, Integer>> readRJava(Path rJava) throws IOException {
        // LinkedHashMap keeps the order of R.java, which is also the order the pins are written
        // in.
        Map<String, Map<String, Integer>> ids = new LinkedHashMap<>();
        // Works line by line: a class line sets the current type and the int fields after it
        // belong to that type, so each declaration must be on its own line; int[] fields never
        // match the field pattern.
        Pattern cls = Pattern.compile("static (?:final )?class (\\w+)"), field = Pattern.compile("static (?:final )?int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");
        String type = null;
        for (String line : Files.readAllLines(rJava)) {
            Matcher c = cls.matcher(line), f = field.matcher(line);
            if (c.find()) type = c.group(1);
            else if (f.find() && type != null && !type.equals("styleable"))
                ids.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(f.group(1), Integer.decode(f.group(2)));
        }
        return ids;
    }

    // ---- 5. R classes of the libraries ----
    static int nextSynthetic = 0x7e000000; // symbols without a resource in the apk (View.setTag() takes any id >= 0x02000000)
    /**
     * Shared by every library and type in the run: the first symbol missing from the apk gets
     * 0x7e000000, the next 0x7e000001, and a type/name seen before gets its earlier id again.
     */
    static final Map<String, Integer> synthetic = new HashMap<>();

    static int idOf(Map<String, Map<String, Integer>> ids, String type, String name) {
        Integer id = ids.getOrDefault(type, Map.of()).get(name);
        // The apk's id wins whenever there is one; the counter advances only for a new type/name
        // key.
        return id != null ? id : synthetic.computeIfAbsent(type + "/" + name, k -> nextSynthetic++);
    }

    static void generateLibraryR(List<Lib> libs, Map<String, Map<String, Integer>> ids, String appPackage) throws IOException {
        Map<String, String> rTxt = new TreeMap<>();
        Map<String, Boolean> testOnly = new HashMap<>();
        for (Lib lib : libs) {
            // Libraries without a manifest package, the app's own package (its R.java is
            // committed) and libraries without an R.txt get no generated R.
            if (lib.pkg == null || lib.pkg.equals(appPackage) || lib.rTxt.isBlank()) continue;
            // AARs with the same package share one R class: their R.txt texts are joined, and a
            // field named in both keeps the later line.
            rTxt.merge(lib.pkg, lib.rTxt, (a, b) -> a + "\n" + b);
            // A shared package counts as test only when all of its AARs are test AARs, so a single
            // main AAR puts its R in target/classes.
            testOnly.merge(lib.pkg, lib.test, Boolean::logicalAnd);
        }
        Path src = work.resolve("r-gen");
        deleteTree(src);
        List<File> mainFiles = new ArrayList<>(), testFiles = new ArrayList<>();
        for (var lib : rTxt.entrySet()) {
            Map<String, TreeMap<String, String>> classes = new TreeMap<>();
            Map<String, long[]> arrays = new LinkedHashMap<>();               // styleable -> values in R.txt
            Map<String, Map<String, Integer>> indexes = new LinkedHashMap<>(); // styleable -> attr -> index in R.txt
            for (String line : lib.getValue().split("\n")) {
                // Limit 4 keeps the whole brace list in t[3]: "int[] styleable ActionBar { 0x1,
                // 0x2 }" splits into int[], styleable, ActionBar and "{ 0x1, 0x2 }"; lines with
                // fewer parts are skipped.
                String[] t = line.trim().split("\\s+", 4);   // int <type> <name> <value> | int[] styleable <name> { ... }
                if (t.length < 4) continue;
                if (t[0].equals("int[]")) {
                    String body = t[3].replaceAll("[{}\\s]", "");
                    // Braces and spaces are removed, so "{ 0x1, 0x2 }" gives [1, 2] and "{ }" an
                    // empty array.
                    arrays.put(t[2], body.isEmpty() ? new long[0] : Arrays.stream(body.split(",")).mapToLong(Long::decode).toArray());
                } else if (t[1].equals("styleable")) {
                    // The owner is the longest array name that, followed by '_', prefixes the
                    // field: with ActionBar and ActionBar_Layout known, ActionBar_Layout_gravity
                    // gives owner ActionBar_Layout and attr gravity. An index line read before its
                    // array finds no owner and is dropped.
                    String owner = arrays.keySet().stream().filter(s -> t[2].startsWith(s + "_")).max(Comparator.comparingInt(String::length)).orElse(null);
                    if (owner != null) indexes.computeIfAbsent(owner, k -> new LinkedHashMap<>()).put(t[2].substring(owner.length() + 1), Integer.parseInt(t[3]));
                } else {
                    // Every other type takes the apk's id for its name, or a synthetic one; the
                    // value in R.txt is not used.
                    classes.computeIfAbsent(t[1], k -> new TreeMap<>()).put(t[2], "public static int " + t[2] + " = 0x" + Integer.toHexString(idOf(ids, t[1], t[2])) + ";");
                }
            }
            TreeMap<String, String> styleable = new TreeMap<>();
            for (var s : arrays.entrySet()) {
                // framework attrs keep their id from R.txt, library attrs get the apk's; sorted by id as aapt does
                List<Map.Entry<String, Integer>> attrs = new ArrayList<>();
                for (var i : indexes.getOrDefault(s.getKey(), Map.of()).entrySet()) {
                    // The id the array held at the attr's R.txt index; an index past the end of
                    // the array gives 0.
                    long orig = i.getValue() < s.getValue().length ? s.getValue()[i.getValue()] : 0;
                    // Nonzero ids below 0x7f000000 keep their R.txt value; 0, or anything from
                    // 0x7f000000 up, takes the apk's id for that attr name.
                    attrs.add(Map.entry(i.getKey(), orig != 0 && orig < 0x7f000000L ? (int) orig : idOf(ids, "attr", i.getKey())));
                }
                attrs.sort(Comparator.comparingLong(a -> a.getValue() & 0xffffffffL));
                styleable.put(s.getKey(), "public static int[] " + s.getKey() + " = {" + attrs.stream()
                        .map(a -> "0x" + Integer.toHexString(a.getValue())).collect(Collectors.joining(",")) + "};");
                // Index constants are rebuilt from the sorted order, so if the apk's ids swap two
                // attrs their indexes swap too, and each index still points at its own attr in the
                // new array.
                for (int i = 0; i < attrs.size(); i++)
                    styleable.put(s.getKey() + "_" + attrs.get(i).getKey(), "public static int " + s.getKey() + "_" + attrs.get(i).getKey() + " = " + i + ";");
            }
            if (!styleable.isEmpty()) classes.put("styleable", styleable);
            // One nested class per type in name order, with fields in name order, all public
            // static and not final.
            StringBuilder java = new StringBuilder("package " + lib.getKey() + ";\n\npublic final class R {\n");
            classes.forEach((type, fields) -> java.append("  public static final class ").append(type).append(" {\n    ")
                    .append(String.join("\n    ", fields.values())).append("\n  }\n"));
            Path file = src.resolve(lib.getKey().replace('.', '/') + "/R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java.append("}\n"));
            (testOnly.get(lib.getKey()) ? testFiles : mainFiles).add(file.toFile());
        }
        // Both calls compile into the same dirs that step 1 extracted the AAR classes to.
        compile(mainFiles, target.resolve("classes"));
        compile(testFiles, target.resolve("test-classes"));
    }

    static void compile(List<File> files, Path dest) throws IOException {
        if (files.isEmpty()) return;
        var javac = ToolProvider.getSystemJavaCompiler();
        try (var fm = javac.getStandardFileManager(null, null, null)) {
            // Class files target Java 17 and are written straight into dest.
            List<String> opts = List.of("--release", "17", "-nowarn", "-d", dest.toString());
            if (!javac.getTask(null, fm, null, opts, null, fm.getJavaFileObjectsFromFiles(files)).call())
                throw new IllegalStateException("javac failed on the generated R classes");
        }
    }

    // ---- helpers ----
    /** AGP 8 keeps the package in build.gradle (namespace); aapt v1 and Robolectric need it in the manifest. */
    static String packageOfCommittedR() throws IOException {
        // Every R.java under src/main/java is read for its package line; a file without one is
        // left out.
        try (Stream<Path> s = Files.walk(base.resolve("src/main/java"))) {
            List<String> pkgs = s.filter(f -> f.getFileName().toString().equals("R.java")).map(f -> {
                try {
                    Matcher m = Pattern.compile("^\\s*package\\s+([\\w.]+)", Pattern.MULTILINE).matcher(Files.readString(f));
                    return m.find() ? m.group(1) : null;
                } catch (IOException e) { throw new UncheckedIOException(e); }
            }).filter(Objects::nonNull).collect(Collectors.toList());
            // No package or more than one stops the build, naming the packages found.
            if (pkgs.size() != 1) throw new IllegalStateException("no package= in the manifest and not one R.java: " + pkgs);
            return pkgs.get(0);
        }
    }

    static Path withPackage(Path manifest, String pkg) throws IOException {
        Path out = work.resolve("AndroidManifest.xml");
        Files.createDirectories(work);
        // The attribute is inserted right after the first "<manifest";
        // src/main/AndroidManifest.xml itself is not changed.
        Files.writeString(out, Files.readString(manifest).replaceFirst("<manifest\\b", "<manifest package=\"" + pkg + "\""));
        return out;
    }

    static String attr(String xml, String name) {
        // Returns the value of the first name="..." pair that has a non-empty value, or null when
        // there is none.
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]+)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    static List<Path> paths(String s) {
        // Entries are split on the platform path separator and blank ones dropped, so an empty
        // argument gives an empty list.
        return Arrays.stream(s.split(File.pathSeparator)).filter(x -> !x.isBlank()).map(Path::of).collect(Collectors.toList());
    }

    static List<Path> concat(List<Path> a, List<Path> b) {
        return Stream.concat(a.stream(), b.stream()).collect(Collectors.toList());
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts children before their parent dir, so each dir is already empty
            // when it is deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
