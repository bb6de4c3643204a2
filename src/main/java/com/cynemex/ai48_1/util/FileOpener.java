/*
 * Sends this app's files and links to other apps. uriOf turns a file into a content URI of the
 * app's own FileProvider, open and shareApp wrap that URI in a chooser intent with read permission
 * granted, and shareDownloadUrl shares plain text only.
 */
package com.cynemex.ai48_1.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.cynemex.ai48_1.net.CacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import config.ConfigUtils;

/**
 * Hands files and links to other apps through the system chooser; files go out through the
 * app's FileProvider (authority: package + ".fileprovider").
 */
public class FileOpener {

    private static Uri uriOf(Context context, File file) {
        // Throws IllegalArgumentException when the file lies outside the paths configured for that
        // provider.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** Offers the file to the apps that view mimeType. */
    public static void open(Context context, File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uriOf(context, file), mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, file.getName()));
    }

    /** Shares this app's installation package. */
    public static void shareApp(Context context) {
        // The installed package is copied into the cache folder so it can be served through the
        // FileProvider; an earlier copy is overwritten.
        File apk = new File(context.getCacheDir(), ConfigUtils.getAppName(context) + ".apk");
        try (InputStream in = new FileInputStream(context.getApplicationInfo().sourceDir);
             OutputStream out = new FileOutputStream(apk)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // On a copy failure nothing is shared.
            ToastUtils2.show(context, "分享失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("application/vnd.android.package-archive")
                .putExtra(Intent.EXTRA_STREAM, uriOf(context, apk))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享应用"));
    }

    /** Shares the app's download address as text. */
    public static void shareDownloadUrl(Context context) {
        // Uses the app_download_url setting from the login data, with the packaged default as
        // fallback.
        String url = CacheUtils.getLoginData().getConfig("app_download_url", ConfigUtils.getDefaultDownloadUrl(context));
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, ConfigUtils.getAppName(context) + "：" + url);
        context.startActivity(Intent.createChooser(intent, "分享应用"));
    }
}
