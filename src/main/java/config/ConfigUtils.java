package config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Values the manifest's application meta-data carries, and names derived from the package.
 */
public class ConfigUtils {

    /** The application meta-data value under key, or "" when there is none. */
    public static String getMetaValue(Context context, String key) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The app's store page, used when the backend names no download address. */
    public static String getDefaultDownloadUrl(Context context) {
        return "https://a.app.qq.com/o/simple.jsp?pkgname=" + context.getPackageName();
    }
}
