// A stand-in for com.mylhyl.circledialog's AbsBaseCircleDialog (Android-CircleDialog, not served), written from its
// callers: a DialogFragment showing the view that createView builds, its window set as they ask.
package com.mylhyl.circledialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

public abstract class AbsBaseCircleDialog extends DialogFragment {
    private int gravity = Gravity.CENTER;
    private boolean canceledOnTouchOutside = true;
    private float width = 0.8f;
    private int backgroundColor = Color.TRANSPARENT;
    private int radius;
    private float alpha = 1f;

    /** Builds the dialog's content view. */
    public abstract View createView(Context context, LayoutInflater inflater, ViewGroup parent);

    /** Whether a touch outside the dialog closes it. */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /** Width as a share of the screen width, 0 to 1. */
    public void setWidth(float width) {
        this.width = width;
    }

    /** Where the dialog sits, a Gravity value. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /** Background colour of the dialog window. */
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    /** Corner radius of that background, in dp. */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    /** Opacity of the dialog, 0 to 1. */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(requireContext(), inflater, container);
    }

    @Override
    public void onStart() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Touch-outside cancelling would make a dialog cancelable again, so it only applies to cancelable ones.
        requireDialog().setCanceledOnTouchOutside(canceledOnTouchOutside && isCancelable());
        Window window = requireDialog().getWindow();
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(radius * metrics.density);
        window.setBackgroundDrawable(background);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (metrics.widthPixels * width);
        params.gravity = gravity;
        params.alpha = alpha;
        window.setAttributes(params);
        super.onStart();
    }
}
