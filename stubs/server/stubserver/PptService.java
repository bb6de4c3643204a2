// Stand-in for the PPT service (iFlytek ZW PPT API, https://zwapi.xfyun.cn) that pptapi.ApiClient calls; it can't be
// had here. Plain HTTP on 127.0.0.1: checks the request signature, lists templates, builds outlines from text or an
// uploaded document, builds a real .pptx from an outline with Apache POI, reports progress and serves the file.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.apache.poi.xslf.usermodel.SlideLayout;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFSlideMaster;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

/**
 * Handles each request with fixed rules: API calls must carry the fixed app id, a timestamp within
 * 300 seconds and the matching signature, outlines are cut from the text's line markers and the
 * WORDS list, and each deck is written once into a temporary folder with Apache POI and then
 * served from there. Created files and cover images are returned by path without any signature
 * check, and jobs live only in this process's memory.
 */
public final class PptService {
    /** The app id and secret the backend stand-in hands out as AITOOL_PPT_APPID and AITOOL_PPT_SECRET. */
    public static final String APP_ID = "stub-ppt-appid", SECRET = "stub-ppt-secret";
    /** Text containing one of these words gets code 20002 (sensitive content). */
    public static final List<String> FLAGGED = List.of("颠覆国家", "虚假疫情", "邪教");
    /** Request paths received, in order. */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<>());
    // id, style, colour, industry, RGB of the slide background
    private static final String[][] TEMPLATES = {
            {"T01", "简约", "蓝色", "科技互联网", "DCE8FA"}, {"T02", "商务", "蓝色", "金融战略", "D6DEEA"},
            {"T03", "卡通", "绿色", "教育培训", "E0F2DC"}, {"T04", "国风", "红色", "政务", "F6DCDC"},
            {"T05", "清新", "绿色", "医疗健康", "E6F6EE"}, {"T06", "创意", "紫色", "艺术广告", "ECE0F6"},
            {"T07", "扁平", "橙色", "电子商务", "FCE8D6"}, {"T08", "插画", "粉色", "文旅体育", "FBE2EC"}};
    private static final Map<String, int[]> jobs = new ConcurrentHashMap<>(); // sid -> {polls, totalPages}
    private static final Gson GSON = new Gson();
    private static HttpServer server;
    private static String base;
    private static Path dir;

    /** Starts on 127.0.0.1 (port 0 picks a free one) and returns the port. */
    public static synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        dir = Files.createTempDirectory("ppt-standin");
        server.createContext("/", PptService::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The same signature RequestSigner makes: Base64(HmacSHA1(secret, lower-hex MD5(appId + ts))). */
    public static String sign(String appId, String ts, String secret) throws Exception {
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest((appId + ts).getBytes(StandardCharsets.UTF_8))) md5.append(String.format("%02x", b));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(md5.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        received.add(path);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = "application/json; charset=utf-8";
        Object answer;
        try {
            String appId = ex.getRequestHeaders().getFirst("appId"), ts = ex.getRequestHeaders().getFirst("timestamp");
            if (path.startsWith("/files/") || path.startsWith("/covers/")) {
                send(ex, 200, path.startsWith("/files/") ? "application/vnd.openxmlformats-officedocument.presentationml.presentation" : "image/png",
                        path.startsWith("/files/") ? Files.readAllBytes(dir.resolve(path.substring(7))) : cover(path.substring(8).replace(".png", "")));
                return;
            } else if (!APP_ID.equals(appId) || ts == null || Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(ts)) > 300
                    || !sign(appId, ts, SECRET).equals(ex.getRequestHeaders().getFirst("signature"))) {
                answer = result(10003, "签名校验失败", null);
            } else if (path.equals("/api/ppt/v2/template/list")) {
                JsonObject q = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
                List<Map<String, Object>> records = new ArrayList<>();
                for (String[] t : TEMPLATES) {
                    if (pass(q, "style", t[1]) && pass(q, "color", t[2]) && pass(q, "industry", t[3])) {
                        records.add(Map.of("templateIndexId", t[0], "style", t[1], "color", t[2], "industry", t[3],
                                "detailImage", Map.of("titleCoverImage", base + "/covers/" + t[0] + ".png")));
                    }
                }
                answer = result(0, "成功", Map.of("records", records, "total", records.size()));
            } else if (path.equals("/api/ppt/v2/createOutline") || path.equals("/api/ppt/v2/createOutlineByDoc")) {
                Map<String, byte[]> form = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
                String text = form.containsKey("query") ? new String(form.get("query"), StandardCharsets.UTF_8) : docText(form);
                List<String> words = WORDS.getOrDefault(new String(form.getOrDefault("language", new byte[0]), StandardCharsets.UTF_8), WORDS.get("中文简体"));
                answer = flagged(text) ? result(20002, "内容涉及敏感信息", null)
                        : result(0, "成功", Map.of("sid", UUID.randomUUID().toString(), "outlineFormat", outline(text, words)));
            } else if (path.equals("/api/ppt/v2/createPptByOutline")) {
                JsonObject q = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
                String[] t = template(q.has("templateId") ? q.get("templateId").getAsString() : "");
                JsonObject outline = q.getAsJsonObject("outline");
                String title = str(outline, "title"), sid = UUID.randomUUID().toString().replace("-", "");
                jobs.put(sid, new int[]{0, buildPptx(outline, t[4], dir.resolve(sid + ".pptx"))});
                answer = result(0, "成功", Map.of("sid", sid, "title", title, "coverImgSrc", base + "/covers/" + t[0] + ".png"));
            } else if (path.equals("/api/ppt/v2/progress")) {
                String query = ex.getRequestURI().getRawQuery(), sid = URLDecoder.decode(query == null ? "" : query.replaceFirst("^sid=", ""), StandardCharsets.UTF_8);
                int[] job = jobs.get(sid);
                if (job == null) {
                    answer = result(20005, "任务不存在", Map.of("pptStatus", "done", "donePages", 0, "totalPages", 0));
                } else { // two polls report building, the third reports done with the file's address
                    int polls = ++job[0];
                    boolean done = polls >= 3;
                    answer = result(0, "成功", Map.of("pptStatus", done ? "done" : "building", "donePages", done ? job[1] : job[1] * polls / 3,
                            "totalPages", job[1], "pptUrl", done ? base + "/files/" + sid + ".pptx" : ""));
                }
            } else {
                send(ex, 404, type, GSON.toJson(result(404, "not found", null)).getBytes(StandardCharsets.UTF_8));
                return;
            }
        } catch (Exception e) { // an unknown file is 404, a failed service call a code in the answer
            answer = result(500, String.valueOf(e), null);
        }
        send(ex, path.startsWith("/api/") ? 200 : 404, type, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> result(int code, String desc, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("desc", desc);
        m.put("data", data);
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static boolean pass(JsonObject q, String key, String value) {
        String want = str(q, key);
        return want.isEmpty() || want.contains("全部") || want.equals(value);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String[] template(String id) {
        for (String[] t : TEMPLATES) if (t[0].equals(id)) return t;
        return TEMPLATES[0];
    }

    private static boolean flagged(String text) {
        for (String w : FLAGGED) if (text.contains(w)) return true;
        return false;
    }

    private static byte[] cover(String id) throws IOException {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.decode("#" + template(id)[4]));
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        byte[] sep = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (int i = indexOf(body, sep, 0), next; i >= 0; i = next) {
            int start = i + sep.length + 2;
            next = indexOf(body, sep, start);
            if (next < 0) break;
            String part = new String(body, start, next - start, StandardCharsets.ISO_8859_1);
            int h = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("; name=\"([^\"]*)\"").matcher(part.substring(0, h));
            if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, start + h + 4, next - 2));
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The text of an uploaded document: .docx through POI, .txt/.md as UTF-8, anything else its name as the topic. */
    private static String docText(Map<String, byte[]> form) throws IOException {
        String name = new String(form.getOrDefault("fileName", new byte[0]), StandardCharsets.UTF_8);
        byte[] file = form.get("file");
        if (name.toLowerCase().endsWith(".docx")) {
            try (XWPFWordExtractor x = new XWPFWordExtractor(new XWPFDocument(new ByteArrayInputStream(file)))) {
                return x.getText();
            }
        }
        if (name.toLowerCase().matches(".*\\.(txt|md)")) return new String(file, StandardCharsets.UTF_8).replace("\uFEFF", "");
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    private static final Pattern CHAPTER_MARK = Pattern.compile("^\\s*(#{1,2}(?!#)|[一二三四五六七八九十]+[、.．]|第[一二三四五六七八九十\\d]+[章节部分]).*");
    private static final Pattern CHILD_MARK = Pattern.compile("^(\\s+|###|[-*•·]|\\d+[.．]\\d+[.．、\\s]|[（(]\\d+[)）]).*");

    /** The words the service adds itself, by language: the empty title, the subtitle, then a bare topic's chapters ("- " rows). */
    private static final Map<String, List<String>> WORDS = Map.of(
            "中文简体", List.of("演示文稿", "AI 智能生成", "背景与意义", "- 发展历程", "- 现实意义", "现状分析", "- 主要特点", "- 存在问题", "核心内容",
                    "- 关键要素", "- 方法与路径", "实践案例", "- 典型案例", "- 经验启示", "总结与展望", "- 主要结论", "- 未来展望"),
            "英语", List.of("Presentation", "Generated by AI", "Background and Significance", "- Development History", "- Practical Significance",
                    "Current Situation", "- Main Features", "- Existing Problems", "Core Content", "- Key Elements", "- Methods and Approaches",
                    "Case Studies", "- Typical Cases", "- Lessons Learned", "Summary and Outlook", "- Main Conclusions", "- Future Outlook"));

    /**
     * An outline from text, with the words the service adds taken from words (see WORDS). A single line is a topic (five standard chapters) or, with several sentences, a text
     * (a chapter per sentence, its clauses as rows). Several lines: the first is the title; lines marked like
     * "一、", "第1章", "#" or "##" are chapters (then every other line is a row), else indented, bulleted, "###" or "1.1" lines are
     * rows of the chapter above and the rest are chapters.
     */
    static Map<String, Object> outline(String text, List<String> words) {
        List<String> lines = new ArrayList<>();
        for (String l : text.split("\\R")) if (!l.isBlank()) lines.add(l.stripTrailing());
        if (lines.isEmpty()) lines.add(words.get(0));
        if (lines.size() == 1) {
            String[] sentences = lines.get(0).trim().split("(?<=[。！？!?；;])");
            lines.set(0, cut(sentences[0].split("[，,。！？!?；;]")[0]));
            if (sentences.length > 1) {
                for (String s : sentences) {
                    String[] clauses = s.split("[，,。！？!?；;]");
                    lines.add(clauses[0]);
                    for (int i = 1; i < clauses.length; i++) if (!clauses[i].isBlank()) lines.add("- " + clauses[i]);
                }
            } else {
                lines.addAll(words.subList(2, words.size()));
            }
        }
        boolean marked = lines.stream().skip(1).anyMatch(l -> CHAPTER_MARK.matcher(l).matches());
        List<Map<String, Object>> chapters = new ArrayList<>();
        for (String l : lines.subList(1, lines.size())) {
            boolean chapter = chapters.isEmpty() || (marked ? CHAPTER_MARK.matcher(l).matches() : !CHILD_MARK.matcher(l).matches());
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("chapterTitle", cut(l));
            if (chapter) {
                c.put("chapterContents", new ArrayList<>());
                chapters.add(c);
            } else {
                ((List<Object>) chapters.get(chapters.size() - 1).get("chapterContents")).add(c);
            }
        }
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("title", cut(lines.get(0)));
        vo.put("subTitle", words.get(1));
        vo.put("chapters", chapters);
        return vo;
    }

    private static String cut(String line) {
        String s = line.trim().replaceFirst("^((#+|[-*•·]|\\d+([.．]\\d+)*[.．、\\s]|[一二三四五六七八九十]+[、.．]|[（(]\\d+[)）])\\s*)+", "");
        s = s.isEmpty() ? line.trim() : s;
        return s.length() > 40 ? s.substring(0, 40) : s;
    }

    /** Writes the deck (title slide, then a slide per chapter with its rows) and returns its page count. */
    private static int buildPptx(JsonObject outline, String rgb, Path file) throws IOException {
        try (XMLSlideShow ppt = new XMLSlideShow(); OutputStream out = Files.newOutputStream(file)) {
            XSLFSlideMaster master = ppt.getSlideMasters().get(0);
            XSLFSlide first = ppt.createSlide(master.getLayout(SlideLayout.TITLE));
            first.getPlaceholder(0).setText(str(outline, "title"));
            first.getPlaceholder(1).setText(str(outline, "subTitle"));
            JsonArray chapters = outline.has("chapters") ? outline.getAsJsonArray("chapters") : new JsonArray();
            for (JsonElement e : chapters) {
                XSLFSlide slide = ppt.createSlide(master.getLayout(SlideLayout.TITLE_AND_CONTENT));
                slide.getPlaceholder(0).setText(str(e.getAsJsonObject(), "chapterTitle"));
                List<String> rows = new ArrayList<>();
                JsonElement kids = e.getAsJsonObject().get("chapterContents");
                if (kids != null && kids.isJsonArray()) for (JsonElement k : kids.getAsJsonArray()) rows.add(str(k.getAsJsonObject(), "chapterTitle"));
                slide.getPlaceholder(1).setText(rows.isEmpty() ? str(e.getAsJsonObject(), "chapterTitle") : String.join("\n", rows));
            }
            for (XSLFSlide slide : ppt.getSlides()) slide.getBackground().setFillColor(Color.decode("#" + rgb));
            ppt.write(out);
            return ppt.getSlides().size();
        }
    }
}
