/*
 * Checks runtime permissions and, when any is missing, asks for them through a headless fragment
 * added to the activity. request first tests every permission, and if all are held the callback's
 * onConsent runs at once with no system dialog. Otherwise a tip view is made visible, or a toast
 * shows the message, and RequestFragment launches the system request from its onCreate. Its result
 * hides the tip, removes the fragment and reports consent only when every permission was granted.
 */
package com.cynemex.ai48_1.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Runtime permissions: granted ones answer at once, others are asked for while a tip (a view, or a
 * toast with the message) says why; the callback gets the answer.
 */
public class PermissionUtils {

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Shown as the toast text when no tip view is given.
     */
    public static final String STORAGE_PERMISSION_MSG = "存储权限，用于保存和读取文件";

    /**
     * Receives the outcome of a request: onConsent when every permission is already held or was
     * granted, onReject when any was refused.
     */
    public interface PermissionCallback {
        void onConsent();

        void onReject();
    }

    public static void requestPermission(FragmentActivity activity, View tipView, String[] permissions, PermissionCallback callback) {
        request(activity, tipView, null, permissions, callback);
    }

    public static void requestPermission(FragmentActivity activity, String[] permissions, String message, PermissionCallback callback) {
        request(activity, null, message, permissions, callback);
    }

    /**
     * Same as the overload above, with message and permissions in the other order.
     */
    public static void requestPermission(FragmentActivity activity, String message, String[] permissions, PermissionCallback callback) {
        request(activity, null, message, permissions, callback);
    }

    private static void request(FragmentActivity activity, View tipView, String message, String[] permissions, PermissionCallback callback) {
        boolean granted = true;
        for (String p : permissions) {
            // Uses &= rather than stopping early, so every permission is checked; a single missing
            // one makes the whole set ungranted.
            granted &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onConsent();
            return;
        }
        if (tipView != null) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            ToastUtils2.show(activity, message);
        }
        // The fields are set before the transaction, so they are in place when onCreate launches
        // the request.
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.tipView = tipView;
        fragment.callback = callback;
        // commitAllowingStateLoss avoids the exception a plain commit throws once the activity's
        // state has been saved.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "PermissionUtils").commitAllowingStateLoss();
    }

    /** Headless fragment that asks for the permissions and removes itself with the answer. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        View tipView;
        PermissionCallback callback;

        /**
         * Registered as a field initializer, so it runs before the fragment is created, as the
         * Activity Result API requires.
         */
        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    if (tipView != null) {
                        tipView.setVisibility(View.GONE);
                    }
                    getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                    if (callback != null) {
                        // One refused permission anywhere in the result map makes the whole
                        // request a rejection.
                        if (result.containsValue(false)) callback.onReject();
                        else callback.onConsent();
                    }
                });

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // These fields are not saved, so a fragment the system re-creates from saved state has
            // null permissions and launches nothing.
            if (permissions != null) {
                launcher.launch(permissions);
            }
        }
    }
}
