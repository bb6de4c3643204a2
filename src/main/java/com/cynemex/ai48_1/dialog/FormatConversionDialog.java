/*
 * Offers four conversion choices as rows. Each row stores its code in selection, passes it to the
 * callback and closes the dialog. The codes are not in id-name order: linClickShared gives "2",
 * linClickSave gives "1", linClickShared3 gives "3" and linClickShared34 gives "4". The close icon
 * dismisses with no callback. The callback has to be assigned through its public field.
 */
package com.cynemex.ai48_1.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mylhyl.circledialog.AbsBaseCircleDialog;
import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.entity.IDialogCallBack;

public class FormatConversionDialog extends AbsBaseCircleDialog {


    public IDialogCallBack callback;
    /**
     * Starts at "1", which is also the linClickSave code, so a read before any tap looks like that
     * choice.
     */
    public String selection = "1";

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.dialog_format_ocnversion, parent, false);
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
                // The share row reports "2" here, while DialogPPTSave's share row reports "1", so
                // callers must map codes per dialog.
                selection ="2";
                callback.ok(selection);
                dismiss();
            }
        });
        linClickSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection="1";
                callback.ok(selection);
                dismiss();
            }
        });

        contentView.findViewById(R.id.linClickShared3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every row sets selection before the call, so the callback argument and the field
                // always match.
                selection ="3";
                callback.ok(selection);
                dismiss();
            }
        });

        contentView.findViewById(R.id.linClickShared34).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection="4";
                callback.ok(selection);
                dismiss();
            }
        });
        return contentView;
    }
}
