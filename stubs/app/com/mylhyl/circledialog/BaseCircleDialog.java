// A stand-in for com.mylhyl.circledialog's BaseCircleDialog (Android-CircleDialog, not served), written from its
// callers: the progress dialog that dialog.LoadingDialog.Builder shows, a spinner or a bar with a line of text.
package com.mylhyl.circledialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class BaseCircleDialog extends AbsBaseCircleDialog {

    /** Progress style 1 is a spinner, any other a horizontal bar; both run without end. */
    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        ProgressBar progress = new ProgressBar(context, null, requireArguments().getInt("style") == 1
                ? android.R.attr.progressBarStyle : android.R.attr.progressBarStyleHorizontal);
        progress.setIndeterminate(true);
        layout.addView(progress, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText(requireArguments().getString("text"));
        layout.addView(text);
        return layout;
    }
}
