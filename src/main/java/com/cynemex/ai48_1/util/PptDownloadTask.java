/*
 * Downloads a URL into a local file on the network executor and reports the outcome through
 * EventBus: EventRefresh 26 after the whole body is written, 25 on any failure. Both events are
 * posted from the background thread.
 */
package com.cynemex.ai48_1.util;

import android.content.Context;

import com.cynemex.ai48_1.entity.EventRefresh;
import com.cynemex.ai48_1.net.AppExecutors;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;

/**
 * Downloads a URL to a file on the network thread, then posts EventRefresh 26 when the file is
 * written or 25 when the download fails.
 */
public class PptDownloadTask {

    public PptDownloadTask(Context context) {
    }

    public void execute(String url, String path) {
        AppExecutors.runNetworkIO(() -> {
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-2xx status is turned into an exception, so it takes the same failure path
                // as a network error.
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                // The inner try closes the sink, which flushes its buffer to the file, before the
                // success event is posted.
                try (BufferedSink sink = Okio.buffer(Okio.sink(new File(path)))) {
                    sink.writeAll(response.body().source());
                }
                EventBus.getDefault().post(new EventRefresh(EventRefresh.EVENTREFRESH26));
            } catch (Exception e) {
                e.printStackTrace();
                EventBus.getDefault().post(new EventRefresh(EventRefresh.EVENTREFRESH25));
            }
        });
    }
}
