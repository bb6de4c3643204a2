/*
 * Turns the AARs and the app's sources into what a plain javac and test run need, all from main
 * and in a fixed order. Each AAR is unpacked and its jars merged into target/classes, and every
 * non-empty res folder is collected with its manifest package. One aapt run then links those
 * folders with the app's resources into R sources under GEN and resources.ap_. After that the
 * layouts become binding classes, and last the test config points at the outputs, so each step
 * needs the files of the step before.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Build step run by Maven in generate-sources: puts the classes of every AAR in target/aars on the class path
 * (target/classes), links the app's resources with the AARs' through Debian's aapt into R classes and
 * target/resources.ap_, writes the view-binding classes of the app's layouts, and the config Robolectric reads.
 */
public class Prepare {
    /**
     * Package of the app's R class: the generated bindings use its R.id and R.layout, and the test
     * config names it as the custom package.
     */
    static final String APP_PACKAGE = "com.xxingjiari.aippt";
    /**
     * Package, and so folder under GEN, of the generated binding classes.
     */
    static final String BINDING_PACKAGE = "com.cynemex.ai48_1.databinding";
    static final Path TARGET = Paths.get("target");
    static final Path GEN = TARGET.resolve("generated-sources/android");

    public static void main(String[] args) throws Exception {
        // Created first because every AAR's jars are unzipped straight into it.
        Path classes = Files.createDirectories(TARGET.resolve("classes"));
        Path unpacked = TARGET.resolve("aar");
        // Holds "-S" and a folder in pairs, in AAR name order.
        List<String> resArgs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        List<Path> aars;
        try (Stream<Path> s = Files.list(TARGET.resolve("aars"))) {
            // Sorting keeps aapt's folder order, and which class file wins on overlaps, the same
            // between builds; target/aars must exist or Files.list throws.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            // The folder is named after the file without its extension, e.g.
            // target/aars/core-1.0.aar goes to target/aar/core-1.0.
            Path dir = unpacked.resolve(aar.getFileName().toString().replace(".aar", ""));
            unzip(aar, dir);
            // All jars share one output folder and entries are overwritten, so a class in a later
            // jar or later AAR replaces an earlier one.
            for (Path jar : jarsOf(dir)) unzip(jar, classes);
            Path res = dir.resolve("res");
            // An AAR with no res folder, or an empty one, adds neither resources nor a package to
            // the aapt call.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                fixValues(res);
                resArgs.add("-S");
                resArgs.add(res.toString());
                String pkg = attribute(dir.resolve("AndroidManifest.xml"), "package");
                // Several AARs may share a package; it is listed once, in first-seen order.
                if (!packages.contains(pkg)) packages.add(pkg);
            }
        }
        Files.createDirectories(GEN);
        // The app's res comes first, and aapt takes the leftmost match, so its resources win over
        // the AARs'; --auto-add-overlay lets resources found only in later folders be added.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"));
        aapt.addAll(resArgs);
        aapt.addAll(List.of("-A", "src/main/assets", "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", GEN.toString(), "-F", TARGET.resolve("resources.ap_").toString(),
                "--extra-packages", String.join(":", packages)));
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        // A failed link stops the build before the bindings or the test config are written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        writeBindings();
        // Lands on the test class path as com/android/tools/test_config.properties; the paths in
        // it are absolute, so tests find the files whatever their working directory.
        Path config = Files.createDirectories(TARGET.resolve("test-classes/com/android/tools"));
        Files.writeString(config.resolve("test_config.properties"),
                "android_merged_manifest=" + abs("src/main/AndroidManifest.xml") + "\n"
                        + "android_merged_assets=" + abs("src/main/assets") + "\n"
                        + "android_resource_apk=" + abs("target/resources.ap_") + "\n"
                        + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    static String abs(String path) {
        // Resolves against the JVM's working directory, so the build must start in the project
        // root, as every relative path here assumes.
        return Paths.get(path).toAbsolutePath().toString();
    }

    static List<Path> jarsOf(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(j -> j.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        return jars;
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // && binds tighter than ||: folder entries are skipped, and of META-INF only
                // .kotlin_module files are kept, e.g. META-INF/MANIFEST.MF is dropped and
                // META-INF/x.kotlin_module is copied.
                if (e.isDirectory() || e.getName().startsWith("META-INF/") && !e.getName().endsWith(".kotlin_module")) continue;
                Path out = to.resolve(e.getName()).normalize();
                Files.createDirectories(out.getParent());
                // REPLACE_EXISTING is what lets later jars overwrite earlier entries; the copy
                // reads only the current entry's bytes from the stream.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** aapt 1 knows no {@code <id name="x"/>} tag: it becomes {@code <item type="id" name="x"/>}. */
    static void fixValues(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            // Only XML directly inside folders whose names start with values, such as values or
            // values-v21, is rewritten.
            for (Path f : s.filter(f -> f.getParent().getFileName().toString().startsWith("values")
                    && f.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String text = Files.readString(f);
                // Both spellings are rewritten, <id name="a"/> and <id name="a"></id> each
                // becoming <item type="id" name="a"/>; an id tag with other attributes or with
                // text stays as it is.
                String fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                if (!fixed.equals(text)) Files.writeString(f, fixed);
            }
        }
    }

    static Element parse(Path xml) throws Exception {
        // The factory is not namespace-aware, so attributes are looked up by their prefixed names,
        // such as android:id.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml.toFile()).getDocumentElement();
    }

    static String attribute(Path xml, String name) throws Exception {
        return parse(xml).getAttribute(name);
    }

    static String viewClass(Element e) {
        String tag = e.getTagName();
        if (tag.equals("view")) return e.getAttribute("class");
        if (tag.contains(".")) return tag;
        if (Set.of("View", "ViewGroup", "ViewStub", "TextureView", "SurfaceView").contains(tag)) return "android.view." + tag;
        if (tag.equals("WebView")) return "android.webkit.WebView";
        // Any other plain tag, e.g. TextView or LinearLayout, is taken as an android.widget class.
        return "android.widget." + tag;
    }

    static String camel(String id) {
        // Drops each underscore and upper-cases the next character, e.g. tv_user_name becomes
        // tvUserName; a run of underscores acts as one, and a trailing one is dropped.
        StringBuilder b = new StringBuilder();
        boolean up = false;
        for (char c : id.toCharArray()) {
            if (c == '_') up = true;
            else { b.append(up ? Character.toUpperCase(c) : c); up = false; }
        }
        return b.toString();
    }

    static void collect(Element e, Map<String, String> views) {
        String id = e.getAttribute("android:id");
        // Both @+id/ and @id/ count, keyed by the part after the slash; a view without an id gives
        // an empty string and is skipped. putIfAbsent keeps the first view in depth-first document
        // order when an id repeats.
        if (id.startsWith("@+id/") || id.startsWith("@id/")) views.putIfAbsent(id.substring(id.indexOf('/') + 1), viewClass(e));
        NodeList children = e.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element) collect((Element) children.item(i), views);
        }
    }

    static void writeBindings() throws Exception {
        Path out = Files.createDirectories(GEN.resolve(BINDING_PACKAGE.replace('.', '/')));
        List<Path> layouts;
        try (Stream<Path> s = Files.list(Paths.get("src/main/res/layout"))) {
            // Only the layouts in src/main/res/layout get bindings, in name order.
            layouts = s.filter(f -> f.toString().endsWith(".xml")).sorted().collect(Collectors.toList());
        }
        for (Path layout : layouts) {
            String name = layout.getFileName().toString().replace(".xml", "");
            // File name to class name, e.g. activity_main.xml gives ActivityMainBinding.
            String cls = Character.toUpperCase(camel(name).charAt(0)) + camel(name).substring(1) + "Binding";
            Element root = parse(layout);
            // rootView and getRoot take the root tag's class, and the constructor casts the given
            // view to it.
            String rootType = viewClass(root);
            Map<String, String> views = new LinkedHashMap<>();
            collect(root, views);
            StringBuilder j = new StringBuilder("// Generated by build/Prepare.java from res/layout/" + name + ".xml\n");
            j.append("package ").append(BINDING_PACKAGE).append(";\n\n")
                    .append("public final class ").append(cls).append(" implements androidx.viewbinding.ViewBinding {\n")
                    .append("    private final ").append(rootType).append(" rootView;\n");
            views.forEach((id, type) -> j.append("    public final ").append(type).append(' ').append(camel(id)).append(";\n"));
            j.append("\n    private ").append(cls).append("(android.view.View rootView) {\n")
                    .append("        this.rootView = (").append(rootType).append(") rootView;\n");
            // Each field is filled by findViewById on the root, with the app's R.id, so a view
            // missing from the inflated tree leaves its field null.
            views.forEach((id, type) -> j.append("        this.").append(camel(id)).append(" = rootView.findViewById(")
                    .append(APP_PACKAGE).append(".R.id.").append(id).append(");\n"));
            j.append("    }\n\n")
                    .append("    @Override\n    public ").append(rootType).append(" getRoot() {\n        return rootView;\n    }\n\n")
                    .append("    public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater) {\n")
                    .append("        return inflate(inflater, null, false);\n    }\n\n")
                    .append("    public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {\n")
                    .append("        android.view.View root = inflater.inflate(").append(APP_PACKAGE).append(".R.layout.").append(name).append(", parent, false);\n")
                    .append("        if (attachToParent) parent.addView(root);\n")
                    .append("        return bind(root);\n    }\n\n")
                    .append("    public static ").append(cls).append(" bind(android.view.View rootView) {\n")
                    .append("        return new ").append(cls).append("(rootView);\n    }\n}\n");
            Files.writeString(out.resolve(cls + ".java"), j.toString());
        }
    }
}
