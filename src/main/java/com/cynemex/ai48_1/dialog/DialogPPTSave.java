/*
 * Offers two actions as rows. Each row records a selection code, passes it to the callback and
 * closes the dialog: the share row gives "1" and the save row gives "2". The close icon dismisses
 * without calling back. selection starts at "1" and each tap overwrites it, so after a tap it
 * holds the last choice made.
 */
package com.cynemex.ai48_1.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mylhyl.circledialog.AbsBaseCircleDialog;
import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.entity.IDialogCallBack;

public class DialogPPTSave extends AbsBaseCircleDialog {
    public IDialogCallBack callback;
    /**
     * Starts at "1", the same code as share, so a read before any tap looks like a share choice.
     */
    public String selection = "1";

    public static DialogPPTSave newInstance() {
        DialogPPTSave dialog = new DialogPPTSave();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setWidth(0.8f);
        dialog.setGravity(Gravity.CENTER);
        dialog.setRadius(12);
        return dialog;
    }

    public void setCallback(IDialogCallBack callback) {
        this.callback = callback;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.dialog_pptsave, parent, false);
        contentView.findViewById(R.id.imgClicks2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        LinearLayout linClickShared = contentView.findViewById(R.id.linClickShared);
        LinearLayout linClickSave = contentView.findViewById(R.id.linClickSave);
        linClickShared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the call so the callback argument and any later read of selection
                // agree.
                selection ="1";
                callback.ok(selection);
                dismiss();
            }
        });
        linClickSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save code. Callers branch on "1" versus "2" to decide between sharing and
                // saving.
                selection="2";
                callback.ok(selection);
                dismiss();
            }
        });
        return contentView;
    }
}
