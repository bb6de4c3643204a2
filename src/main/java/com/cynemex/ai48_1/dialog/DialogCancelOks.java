/*
 * A two-button confirmation dialog. The confirm button reports "1" to the callback and closes the
 * dialog. The cancel button only closes it, so the caller hears nothing on cancel. The callback
 * field must be assigned directly, since no setter is shown, before confirm is pressed.
 */
package com.cynemex.ai48_1.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mylhyl.circledialog.AbsBaseCircleDialog;
import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.entity.IDialogCallBack;

public class DialogCancelOks extends AbsBaseCircleDialog {

    public IDialogCallBack callback;

    private void onConfirmClick(View view) {
        callback.ok("1");
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.dialog_cancel_ok, parent, false);
        contentView.findViewById(R.id.tvnoclicks).setOnClickListener(this::onCancelClick);
        contentView.findViewById(R.id.tvClickYes).setOnClickListener(this::onConfirmClick);
        return contentView;
    }

}
