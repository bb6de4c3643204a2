/*
 * Offers three backend uses: fire-and-forget usage counting, a text audit reduced to 1, -1 or -2,
 * and a streamed AI reply. The stream bypasses Retrofit: it posts JSON with the shared OkHttp
 * client and reads the body line by line, handing each chunk and then the whole text to the
 * listener on the activity's UI thread. The pending call is kept in mCall so it can be cancelled,
 * which ends in onError(-1, ...).
 */
package com.cynemex.ai48_1.net.ai;

import android.app.Activity;

import com.cynemex.ai48_1.net.AppExecutors;
import com.cynemex.ai48_1.net.DataResponse;
import com.cynemex.ai48_1.net.HttpUtils;
import com.cynemex.ai48_1.net.common.CommonApiService;
import com.cynemex.ai48_1.net.common.dto.AiTextDto;
import com.cynemex.ai48_1.net.common.dto.UseCountDto;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * AI text and text audit on the backend. The AI text arrives as a stream: one JSON line {"content": "..."} per chunk.
 */
public class AiInterface {
    //当前的生成请求，页面关闭时取消
    public static Call mCall;

    public interface Listener4 {
        void onToLongError();

        void onComplete();

        void onError(int code, String data);

        //code 0：第一段，1：后续段，2：完整结果
        void onSucceed(int code, String data);
    }

    public interface IAuditCallback {
        //1 通过，-1 不通过，-2 请求失败
        void result(int result);
    }

    //记一次功能使用
    public static void sendCounts(String functionName) {
        // The response is ignored, so a failed count is never reported.
        AppExecutors.runNetworkIO(() -> HttpUtils.getInstance().getService(CommonApiService.class).addUseCount(new UseCountDto(functionName)));
    }

    //审核结果在网络线程回调
    public static void contextAudit(String content, IAuditCallback callback) {
        AppExecutors.runNetworkIO(() -> callback.result(audit(content)));
    }

    //审核结果在主线程回调
    public static void contextAuditThread(Activity activity, String content, IAuditCallback callback) {
        AppExecutors.runNetworkIO(() -> {
            int result = audit(content);
            // The audit runs on the background task; only the delivery of the number moves to the
            // UI thread.
            activity.runOnUiThread(() -> callback.result(result));
        });
    }

    private static int audit(String content) {
        DataResponse<Boolean> response = HttpUtils.getInstance().getService(CommonApiService.class).textAudit(new AiTextDto(content, null));
        if (!response.success()) {
            return -2;
        }
        // Null data counts as a rejection: Boolean.TRUE.equals(null) is false, so the result is
        // -1.
        return Boolean.TRUE.equals(response.getData()) ? 1 : -1;
    }

    //流式生成，回调在主线程
    public static void requestResponse3(Activity activity, String content, String history, Listener4 listener) {
        Request request = new Request.Builder()
                .url(HttpUtils.BASE_URL + "api/ai/chat")
                .post(RequestBody.create(new Gson().toJson(new AiTextDto(content, history)), MediaType.get("application/json; charset=utf-8")))
                .build();
        // Each call replaces mCall, so only the latest request can be cancelled through it.
        mCall = HttpUtils.getInstance().getClient().newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(() -> listener.onError(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        int code = response.code();
                        // The error body is read here because the try block closes it; the UI
                        // lambda gets only the extracted message.
                        String message = new Gson().fromJson(body.string(), DataResponse.class).getMessage();
                        activity.runOnUiThread(() -> {
                            // HTTP 413 means the request was too large and is reported as its own
                            // case.
                            if (code == 413) {
                                listener.onToLongError();
                            } else {
                                listener.onError(code, message);
                            }
                        });
                        return;
                    }
                    StringBuilder text = new StringBuilder();
                    BufferedSource source = body.source();
                    String line;
                    // readUtf8Line returns null at end of stream, which ends the loop once the
                    // server closes the reply.
                    while ((line = source.readUtf8Line()) != null) {
                        if (line.isEmpty()) {
                            continue;
                        }
                        String chunk = new Gson().fromJson(line, JsonObject.class).get("content").getAsString();
                        // The tag is chosen before appending: chunks "He" and "llo" give
                        // onSucceed(0, "He"), onSucceed(1, "llo"), then onSucceed(2, "Hello"). An
                        // empty first chunk leaves the length at 0, so the next chunk is tagged 0
                        // too.
                        int code = text.length() == 0 ? 0 : 1;
                        text.append(chunk);
                        activity.runOnUiThread(() -> listener.onSucceed(code, chunk));
                    }
                    String result = text.toString();
                    // Posted after every chunk, so the full text and onComplete reach the UI
                    // thread last, in one step.
                    activity.runOnUiThread(() -> {
                        listener.onSucceed(2, result);
                        listener.onComplete();
                    });
                } catch (IOException e) {
                    activity.runOnUiThread(() -> listener.onError(-1, String.valueOf(e.getMessage())));
                }
            }
        });
    }
}
