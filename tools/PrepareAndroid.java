import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin, phase generate-sources) as a single-file Java
 * program: java tools/PrepareAndroid.java KEY=VALUE...
 *
 * 1. Unzips every AAR that maven-dependency-plugin copied to aarMain (compile/runtime scope)
 *    and aarAll (all scopes; those not in aarMain are test-only).
 * 2. Explodes each AAR's classes.jar and libs/*.jar into classes (main) or testClasses (test),
 *    so they are on Maven's compile and test class paths.
 * 3. Copies each AAR's res/ and rewrites the few aapt2-only constructs that Debian's aapt (v1)
 *    refuses (see fixRes), then runs aapt once over the app's res and all library res, with
 *    --extra-packages so that every library package gets an R class with the same ids.
 *    Each AAR's assets/ are merged with the app's into one folder for aapt's -A.
 * 4. Writes com/android/tools/test_config.properties for Robolectric's binary resource mode
 *    (Robolectric 4.18.1 reads android_merged_manifest, android_resource_apk, android_custom_package).
 */
public class PrepareAndroid {
    static Map<String, String> a = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (String s : args) { int i = s.indexOf('='); a.put(s.substring(0, i), s.substring(i + 1)); }
        Path target = Paths.get(a.get("target"));
        Path aarMain = Paths.get(a.get("aarMain")), aarAll = Paths.get(a.get("aarAll"));
        Path work = target.resolve("aar");
        deleteTree(work);
        Set<String> mainNames = list(aarMain).stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        List<Path> libs = new ArrayList<>();
        for (Path aar : list(aarAll)) {
            String file = aar.getFileName().toString();
            boolean main = mainNames.contains(file);
            Path dir = work.resolve(file.replaceAll("\\.aar$", ""));
            unzip(aar, dir);
            Path classesOut = Paths.get(a.get(main ? "classes" : "testClasses"));
            if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), classesOut);
            if (Files.isDirectory(dir.resolve("libs")))
                for (Path j : list(dir.resolve("libs"))) if (j.toString().endsWith(".jar")) unzip(j, classesOut);
            libs.add(dir);
        }
        fixRes(libs);
        runAapt(libs, target);
        writeTestConfig(target);
    }

    // ---- aapt -------------------------------------------------------------------------------
    static void runAapt(List<Path> libs, Path target) throws Exception {
        Path gen = Paths.get(a.get("rOut"));
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(Arrays.asList(a.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
                "-J", gen.toString(), "-M", a.get("manifest"), "-I", a.get("androidJar"),
                "-F", a.get("apk"), "--auto-add-overlay", "--output-text-symbols", target.toString()));
        Path appRes = Paths.get(a.get("res"));
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        // aapt takes one assets folder: the app's assets and each AAR's (pdfbox-android's font
        // metrics among them) are merged into one, the app's first
        Path assets = target.resolve("merged-assets");
        deleteTree(assets);
        List<Path> assetDirs = new ArrayList<>();
        assetDirs.add(Paths.get(a.getOrDefault("assets", "-")));
        for (Path lib : libs) assetDirs.add(lib.resolve("assets"));
        for (Path dir : assetDirs) {
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> s = Files.walk(dir)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    Path out = assets.resolve(dir.relativize(f).toString());
                    Files.createDirectories(out.getParent());
                    if (!Files.exists(out)) Files.copy(f, out);
                }
            }
        }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        Set<String> pkgs = new TreeSet<>();
        for (Path lib : libs) {
            Path res = lib.resolve("res-aapt1");
            if (Files.isDirectory(res) && !list(res).isEmpty()) { cmd.add("-S"); cmd.add(res.toString()); }
            Path rtxt = lib.resolve("R.txt");
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                String pkg = manifestPackage(lib.resolve("AndroidManifest.xml"));
                if (pkg != null) pkgs.add(pkg);
            }
        }
        pkgs.remove(manifestPackage(Paths.get(a.get("manifest"))));
        if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
        Files.createDirectories(Paths.get(a.get("apk")).getParent());
        System.out.println("[PrepareAndroid] " + libs.size() + " AARs, R for " + (pkgs.size() + 1) + " packages");
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "): " + String.join(" ", cmd));
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(manifest));
        return m.find() ? m.group(1) : null;
    }

    // ---- aapt2 -> aapt1 resource rewrites ----------------------------------------------------
    static final Pattern MACRO = Pattern.compile("\\s*<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

    static void fixRes(List<Path> libs) throws IOException {
        // <macro> (aapt2 only): collect all definitions, then inline every @macro/ reference.
        Map<String, String> macros = new HashMap<>();
        for (Path lib : libs) for (Path f : xmlFiles(lib.resolve("res"), "values")) {
            Matcher m = MACRO.matcher(read(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path lib : libs) {
            Path src = lib.resolve("res"), dst = lib.resolve("res-aapt1");
            if (!Files.isDirectory(src)) continue;
            try (Stream<Path> s = Files.walk(src)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    Path out = dst.resolve(src.relativize(f).toString());
                    Files.createDirectories(out.getParent());
                    String dirName = f.getParent().getFileName().toString();
                    if (!f.toString().endsWith(".xml")) { Files.copy(f, out); continue; }
                    String x = read(f), o = x;
                    if (dirName.startsWith("values")) {
                        // <id name="x"/>  ->  <item type="id" name="x"/>
                        x = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                        x = MACRO.matcher(x).replaceAll("");
                        // a format on an android: attr inside a declare-styleable is refused by aapt1
                        x = x.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
                        // <dimen>30%</dimen> (a fraction) is refused; the <item format="fraction"> form is not
                        x = x.replaceAll("<dimen name=\"([^\"]+)\">\\s*(-?[0-9.]+%p?)\\s*</dimen>",
                                "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                    }
                    if (dirName.startsWith("layout") || dirName.startsWith("xml"))
                        x = x.replace("\"@id/", "\"@+id/");   // aapt1 wants @+id when an id is used before it is declared
                    x = inline(x, macros, 0);
                    if (!x.equals(o)) Files.write(out, x.getBytes(StandardCharsets.UTF_8));
                    else Files.copy(f, out);
                }
            }
        }
    }

    static String inline(String x, Map<String, String> macros, int depth) {
        if (depth > 10 || !x.contains("@macro/")) return x;
        Matcher m = MACRO_REF.matcher(x);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String v = macros.get(m.group(1));
            if (v == null) throw new IllegalStateException("undefined macro " + m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        m.appendTail(sb);
        return inline(sb.toString(), macros, depth + 1);
    }

    // ---- Robolectric ---------------------------------------------------------------------------
    static void writeTestConfig(Path target) throws IOException {
        Path f = Paths.get(a.get("testClasses")).resolve("com/android/tools/test_config.properties");
        Files.createDirectories(f.getParent());
        Properties p = new Properties();
        p.setProperty("android_merged_manifest", Paths.get(a.get("manifest")).toAbsolutePath().toString());
        p.setProperty("android_resource_apk", Paths.get(a.get("apk")).toAbsolutePath().toString());
        p.setProperty("android_custom_package", manifestPackage(Paths.get(a.get("manifest"))));
        try (OutputStream o = Files.newOutputStream(f)) { p.store(o, "written by tools/PrepareAndroid.java"); }
    }

    // ---- helpers -------------------------------------------------------------------------------
    static List<Path> xmlFiles(Path res, String dirPrefix) throws IOException {
        if (!Files.isDirectory(res)) return Collections.emptyList();
        try (Stream<Path> s = Files.walk(res)) {
            return s.filter(p -> p.toString().endsWith(".xml")
                    && p.getParent().getFileName().toString().startsWith(dirPrefix)).collect(Collectors.toList());
        }
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return Collections.emptyList();
        try (Stream<Path> s = Files.list(dir)) { return s.sorted().collect(Collectors.toList()); }
    }

    static String read(Path f) throws IOException { return new String(Files.readAllBytes(f), StandardCharsets.UTF_8); }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest.normalize())) throw new IOException("bad entry " + e.getName());
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                if (e.getName().equals("META-INF/MANIFEST.MF")) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
