// Stand-in for the PPT service client (iFlytek ZW PPT API), which can't be had here: real HTTP with OkHttp,
// each request signed with the appId, timestamp and signature headers (RequestSigner). The host is the
// callers' fixed host unless the System property "ppt.url" points elsewhere (runs and tests: stubserver.PptService).
package pptapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynemex.ai48_1.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiClient {
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build();
    private final String host;

    public ApiClient(String host) {
        this.host = System.getProperty("ppt.url", host);
    }

    /** Templates matching the style, colour and industry ("全部…" matches all): {code, desc, data: {records: [ThemeDto]}}. */
    public String listThemes(String appId, String ts, String signature, String style, String color, String industry) throws IOException {
        JSONObject body = new JSONObject().fluentPut("style", style).fluentPut("color", color).fluentPut("industry", industry);
        return call(post("/api/ppt/v2/template/list", RequestBody.create(body.toJSONString(), JSON_TYPE)), appId, ts, signature);
    }

    /** Outline from the user's text or topic in the chosen language: a CreateResponse with data.outlineFormat. */
    public String postPlain(String appId, String ts, String signature, String text) throws IOException {
        RequestBody body = form().addFormDataPart("query", text).build();
        return call(post("/api/ppt/v2/createOutline", body), appId, ts, signature);
    }

    /** Outline from an uploaded document (multipart: file, fileName) in the chosen language: a CreateResponse with data.outlineFormat. */
    public String postSigned(String appId, String ts, String signature, File file) throws IOException {
        RequestBody body = form()
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.get("application/octet-stream")))
                .addFormDataPart("fileName", file.getName()).build();
        return call(post("/api/ppt/v2/createOutlineByDoc", body), appId, ts, signature);
    }

    /** Builds the PPT from the outline (OutlineVo JSON) with the chosen template: a CreateResponse with data.sid. */
    public String createPptByOutline(String appId, String ts, String signature, String query, String outline) throws IOException {
        JSONObject body = new JSONObject().fluentPut("query", query).fluentPut("outline", JSON.parseObject(outline));
        if (MyApplication.getInstance().selectedTheme != null) body.put("templateId", MyApplication.getInstance().selectedTheme.templateIndexId);
        return call(post("/api/ppt/v2/createPptByOutline", RequestBody.create(body.toJSONString(), JSON_TYPE)), appId, ts, signature);
    }

    /** Progress of a build: a ProgressResponse (data.pptStatus building/done, donePages, totalPages, pptUrl). */
    public String fetchStatus(String appId, String ts, String signature, String sid) throws IOException {
        HttpUrl url = HttpUrl.get(host + "/api/ppt/v2/progress").newBuilder().addQueryParameter("sid", sid).build();
        return call(new Request.Builder().url(url), appId, ts, signature);
    }

    /** Aborts every call of this client that is running or queued. */
    public void cancel() {
        client.dispatcher().cancelAll();
    }

    /** A form carrying the language picked on the PPT input screen (MyApplication.language). */
    private MultipartBody.Builder form() {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (MyApplication.getInstance().language != null) form.addFormDataPart("language", MyApplication.getInstance().language);
        return form;
    }

    private Request.Builder post(String path, RequestBody body) {
        return new Request.Builder().url(host + path).post(body);
    }

    private String call(Request.Builder request, String appId, String ts, String signature) throws IOException {
        request.header("appId", appId).header("timestamp", ts).header("signature", signature);
        try (Response response = client.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }
}
