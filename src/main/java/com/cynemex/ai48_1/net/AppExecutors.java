package com.cynemex.ai48_1.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Network work runs on a shared pool; results come back to the main thread through runOnUi.
 */
public class AppExecutors {
    private static final ExecutorService NETWORK_IO = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runNetworkIO(Runnable runnable) {
        NETWORK_IO.execute(runnable);
    }

    public static void runOnUi(Runnable runnable) {
        MAIN.post(runnable);
    }
}
