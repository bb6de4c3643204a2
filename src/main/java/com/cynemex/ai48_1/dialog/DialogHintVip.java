/*
 * Shows a centred notice with a transparent background, a close icon and an ok button. The close
 * icon and back press just dismiss it. Ok calls the callback with an empty string and then
 * dismisses, so the callback fires only for ok. setCallback must run before ok is tapped.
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

public class DialogHintVip extends AbsBaseCircleDialog {

    public IDialogCallBack callback;

    public static DialogHintVip newInstance() {
        DialogHintVip dialog = new DialogHintVip();
        dialog.setCancelable(true);
        // Outside taps do not close it, but back does, because the dialog is cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setWidth(0.8f);
        dialog.setGravity(Gravity.CENTER);
        dialog.setBackgroundColor(Color.TRANSPARENT);
        return dialog;
    }

    public void setCallback(IDialogCallBack callback) {
        this.callback = callback;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.dialog_hint_vip, parent, false);
        contentView.findViewById(R.id.imgClose2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView tvok = contentView.findViewById(R.id.tvok);
        tvok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty string carries no data; the call itself is the signal.
                callback.ok("");
                dismiss();
            }
        });

        return contentView;
    }

}
