/*
 * Asks a remote PPT service to build a presentation from the outline held in MyApplication and
 * reports the outcome to a listener. generate does its work on the network executor. It signs the
 * request with the configured app id and secret plus a timestamp in seconds, removes the first two
 * chapters of the outline, sends the outline with MyApplication.inputContent, and parses a
 * CreateResponse. Status 1 (success) or -1 (failure) is posted to the main thread. cancel can run
 * from another thread: it sets the volatile flag and cancels the volatile apiClient, so a late
 * result is dropped without any report.
 */
package com.cynemex.ai48_1.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.cynemex.ai48_1.MyApplication;
import com.cynemex.ai48_1.entity.CreateResponse;
import com.cynemex.ai48_1.entity.OutlineVo;
import com.cynemex.ai48_1.net.AppExecutors;
import com.cynemex.ai48_1.net.CacheUtils;
import com.cynemex.ai48_1.net.constants.SysConfigEnum;
import com.cynemex.ai48_1.util.ToastUtils2;

import pptapi.ApiClient;
import pptapi.RequestSigner;

public class PptCreator {

    /**
     * Replaced on the worker thread at each generate call; a cancel that runs before this
     * assignment only sets the flag.
     */
    public volatile ApiClient apiClient;

    public interface StatusListener {
        void onStatusChanged(int status);
    }

    /**
     * Checked only after the request returns or fails. When set, no status is reported at all.
     */
    public volatile boolean cancelled;

    // 异步PPT生成
    public void generate(StatusListener listener, Context context) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                // Seconds rather than milliseconds; the same value feeds the signature and is sent
                // as a string, so the two always agree.
                long timestamp = System.currentTimeMillis() / 1000;
                String timestampStr = String.valueOf(timestamp);

                RequestSigner requestSigner = new RequestSigner();
                // Both config values default to an empty string when absent.
                String signatureResult = requestSigner.getSignature(CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.getKeyName(), ""), CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_SECRET.getKeyName(), ""), timestamp); // signature

                // 创建一个ApiClient对象
                apiClient = new ApiClient("https://zwapi.xfyun.cn");


                try {

                    // Needs MyApplication.outlineResponse to have been filled before generate
                    // runs; if it is missing, the exception is caught and -1 is reported.
                    OutlineVo outlineVo = new OutlineVo(MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().title, MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().subTitle, MyApplication.getInstance().outlineResponse.getData().getOutlineFormat().chapters);
                    // Index 1 is removed before index 0 so that both original first chapters go:
                    // [A, B, C] becomes [C], whereas removing 0 first would drop A and C. With
                    // fewer than two chapters this throws, and the catch reports -1.
                    outlineVo.chapters.remove(1);
                    outlineVo.chapters.remove(0);
                    String outline = JSON.toJSONString(outlineVo);

                    String resultStr = apiClient.createPptByOutline(CacheUtils.getConfig(SysConfigEnum.AITOOL_PPT_APPID.getKeyName(), ""), timestampStr, signatureResult, MyApplication.getInstance().inputContent, outline);
                    Log.e("url", "   生成ppt outline= " + outline);

                    CreateResponse resultEntity = JSON.parseObject(resultStr, CreateResponse.class);
                    if (cancelled) {
                        return;
                    }
                    // Code 0 is success. The response replaces outlineResponse, so a later
                    // generate call reads its outline from this new object.
                    if (resultEntity != null && resultEntity.getCode() == 0) {
                        MyApplication.getInstance().outlineResponse = resultEntity;

                        // A Handler bound to the main looper makes the listener and toasts run on
                        // the UI thread even though this code runs on the network executor.
                        new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(@NonNull Message msg) {
                                super.handleMessage(msg);
                                listener.onStatusChanged(1);
                            }
                        }.sendEmptyMessage(1);
                    } else if (resultEntity != null) {

                        new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(@NonNull Message msg) {
                                super.handleMessage(msg);
                                listener.onStatusChanged(-1);
                                // The toast shows the service's error code so that different
                                // failures can be told apart.
                                ToastUtils2.show(context, "PPT生成失败,错误码" + resultEntity.getCode());
                            }
                        }.sendEmptyMessage(1);
                    } else {

                        new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(@NonNull Message msg) {
                                super.handleMessage(msg);
                                listener.onStatusChanged(-1);
                                ToastUtils2.show(context, "PPT生成失败");
                            }
                        }.sendEmptyMessage(1);
                    }

                } catch (Exception e) {
                    // Any exception, including a parse failure, reports -1 along with its message,
                    // unless the request was cancelled.
                    e.printStackTrace();
                    if (cancelled) {
                        return;
                    }
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(@NonNull Message msg) {
                            super.handleMessage(msg);
                            listener.onStatusChanged(-1);
                            ToastUtils2.show(context, "生成错误" + e.getMessage());
                        }
                    }.sendEmptyMessage(1);
                }


            }
        });

    }

    /**
     * The flag is set first, so a response that arrives while the client is being cancelled is
     * still dropped; any exception from cancelling is only printed.
     */
    public void cancel() {
        try {
            cancelled = true;
            if (apiClient != null) {
                apiClient.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
