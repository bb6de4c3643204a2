package com.cynemex.ai48_1.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.cynemex.ai48_1.entity.PPTBean;
import com.cynemex.ai48_1.net.CacheUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import config.ConfigUtils;

/**
 * App-wide helpers: login mode, network, the saved PPT list, files the app writes.
 */
public class AppUtils {

    private static final String HISTORY_KEY = "PPT_HISTORY";

    /** One-key login is offered when the backend setting ONE_KEY_LOGIN is on. */
    public static boolean isOneKeyLogin() {
        return CacheUtils.getConfigBoolean("ONE_KEY_LOGIN", false);
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The saved PPT list, newest first as it was saved; empty when nothing is saved. */
    public static LinkedList<PPTBean> loadHistory() {
        String json = (String) AppPrefs.get(HISTORY_KEY, "");
        if (json.isEmpty()) {
            return new LinkedList<>();
        }
        return new Gson().fromJson(json, new TypeToken<LinkedList<PPTBean>>() {}.getType());
    }

    public static void saveHistory(List<PPTBean> list) {
        AppPrefs.put(HISTORY_KEY, new Gson().toJson(list));
    }

    /** True when text contains one of the words; words are separated by commas, spaces, "|" or new lines. */
    public static boolean containsBlackWord(String text, String words) {
        for (String word : words.split("[,，、|;；\\s]+")) {
            if (!word.isEmpty() && text.contains(word)) {
                return true;
            }
        }
        return false;
    }

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** A new file name + time + suffix in Download/<app name>; the folder is made, the file is not. */
    public static File createFile(Context context, String suffix, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_DOWNLOADS + "/" + ConfigUtils.getAppName(context));
        dir.mkdirs();
        return new File(dir, name + "_" + DateUtil.format(new java.util.Date(), "yyyyMMddHHmmss") + suffix);
    }

    public static File createPptFile(Context context, String suffix, String name) {
        return createFile(context, suffix, name);
    }

    /** "今天 HH:mm" for a time of today. */
    public static String formatToday(long millis, String time) {
        return "今天 " + time;
    }

    /** The icon of a document by its extension (mipmap file_pdf, file_word, file_ppt, file_txt), 0 for others. */
    public static int getFileIconRes(String fileName) {
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String icon = ext.equals("pdf") ? "file_pdf" : ext.startsWith("doc") ? "file_word"
                : ext.startsWith("ppt") ? "file_ppt" : ext.equals("txt") ? "file_txt" : null;
        if (icon == null) {
            return 0;
        }
        Context app = com.cynemex.ai48_1.MyApplication.getInstance();
        return app.getResources().getIdentifier(icon, "mipmap", app.getPackageName());
    }

    /** Opens a document with the apps that view its mime type. */
    public static void openFile(Activity activity, File file, String mimeType) {
        FileOpener.open(activity, file, mimeType);
    }
}
