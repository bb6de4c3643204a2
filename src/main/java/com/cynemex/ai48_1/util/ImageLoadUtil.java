package com.cynemex.ai48_1.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide loads into image views, optionally with rounded corners (radius in dp).
 */
public class ImageLoadUtil {

    public static void loadImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    public static void loadRoundedUrl(Context context, String url, ImageView view, int radiusDp) {
        loadRounded(context, url, view, radiusDp);
    }

    /** model is anything Glide loads (url, file, resource id); null clears the view. */
    public static void loadRounded(Context context, Object model, ImageView view, int radiusDp) {
        Glide.with(context).load(model).transform(new RoundCornerTransform(context, radiusDp)).into(view);
    }
}
