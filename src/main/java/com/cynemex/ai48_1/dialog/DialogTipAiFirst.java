/*
 * A centred notice with one button that only dismisses it. It has no callback, and back or an
 * outside tap also close it, so nothing is reported to the caller.
 */
package com.cynemex.ai48_1.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mylhyl.circledialog.AbsBaseCircleDialog;
import com.xxingjiari.aippt.R;

public class DialogTipAiFirst extends AbsBaseCircleDialog {

    private void onCloseClick(View view) {
        dismiss();
    }

    public static DialogTipAiFirst newInstance() {
        DialogTipAiFirst dialog = new DialogTipAiFirst();
        dialog.setCancelable(true);
        // Outside taps close it too, unlike most dialogs here, which keep outside taps disabled.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setWidth(0.8f);
        dialog.setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.dialog_tip_ai_first, parent, false);
        contentView.findViewById(R.id.tvPrimary).setOnClickListener(this::onCloseClick);
        return contentView;
    }

}
