/*
 * A two-button confirmation that reports "1" for the confirm button and "2" for the other,
 * dismissing after each. The caller therefore hears about both choices. The callback has no setter
 * and is assigned through the public field.
 */
package com.cynemex.ai48_1.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mylhyl.circledialog.AbsBaseCircleDialog;
import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.entity.IDialogCallBack;

public class DialogNetAffirm extends AbsBaseCircleDialog {

    public IDialogCallBack callback;

    private void onCancelClick(View view) {
        // "2" lets the caller tell a refusal apart from a confirm, unlike dialogs whose cancel
        // stays silent.
        callback.ok("2");
        dismiss();
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.dialog_net_affirm, parent, false);
        contentView.findViewById(R.id.tvClickYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.ok("1");
                dismiss();
            }
        });
        contentView.findViewById(R.id.tvnoclicks).setOnClickListener(this::onCancelClick);
        return contentView;
    }
}
