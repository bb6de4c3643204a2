/*
 * Shows a centred notice whose only button reports "1" to the callback and then closes it. Back
 * and outside taps are disabled, so that button is the user's only way out. setCallback must run
 * before the button is tapped, because the handler calls it unconditionally.
 */
package com.cynemex.ai48_1.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mylhyl.circledialog.AbsBaseCircleDialog;
import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.entity.IDialogCallBack;

public class DialogTipAi3 extends AbsBaseCircleDialog {

    public IDialogCallBack callback;
    /**
     * Public so callers can change the button after createView has run. It is null before that.
     */
    public TextView primaryText;

    private void onPrimaryClick(View view) {
        callback.ok("1");
        dismiss();
    }

    public static DialogTipAi3 newInstance() {
        DialogTipAi3 dialog = new DialogTipAi3();
        // Not cancelable, so the user cannot leave through back and there is no onCancel path to
        // handle.
        dialog.setCancelable(false);
        dialog.setWidth(0.8f);
        dialog.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setRadius(10);
        dialog.setBackgroundColor(Color.TRANSPARENT);
        return dialog;
    }

    public void setCallback(IDialogCallBack callback) {
        this.callback = callback;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.dialog_tip3, parent, false);

        primaryText = contentView.findViewById(R.id.tvPrimary);
        // Bound here, so the button does nothing until createView has run.
        primaryText.setOnClickListener(this::onPrimaryClick);

        return contentView;
    }

}
