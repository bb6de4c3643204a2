package com.cynemex.ai48_1.writing;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import androidx.fragment.app.*;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai48_1.AppTest;
import com.xxingjiari.aippt.R;

import java.lang.reflect.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the writing, history, picker and web tests. */
public abstract class WritingBase extends AppTest {
    /** The user comes back to MainActivity from a screen it opened. */
    static void backToMain() {
        mainScreen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static android.content.Intent started(Activity from, Class<?> cls) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the button of the dialog shown under tag (yes of a PublicDialog). */
    static void confirm(FragmentManager fm, String tag, int button) {
        tap(fm.findFragmentByTag(tag).requireView().findViewById(button));
    }

    static void confirm(FragmentManager fm, String tag) {
        confirm(fm, tag, R.id.tvClickYes);
    }

    /** The item view at position, the list laid out. */
    static View item(RecyclerView list, int position) {
        int exactly = View.MeasureSpec.EXACTLY;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(4000, exactly));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The first view of this class in root's tree. */
    static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    /** What a WebView reports when its page can't be reached (no outside network here). */
    static void failToLoad(WebView view, String url) {
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getReturnType() == boolean.class
                        ? m.getName().equals("isForMainFrame") : m.getName().equals("getUrl") ? Uri.parse(url) : null);
        shadowOf(view).getWebViewClient().onReceivedError(view, request, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }
}
