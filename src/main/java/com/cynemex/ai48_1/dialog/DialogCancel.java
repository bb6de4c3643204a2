/*
 * Asks for text before a confirm step and passes an accepted, non-empty entry to the callback.
 * Type 1 asks for a phone number, caps it at 11 characters and checks it against the cached user
 * name. Empty input or a mismatched number only shows a toast and keeps the dialog open. A back
 * press reaches onCancel, which reports the sentinel "-1!@" so the caller can tell a cancel from a
 * real entry. The cancel button dismisses without calling the callback.
 */
package com.cynemex.ai48_1.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.mylhyl.circledialog.AbsBaseCircleDialog;
import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.entity.IDialogCallBack;
import com.cynemex.ai48_1.net.CacheUtils;
import com.cynemex.ai48_1.util.KeyboardUtils;
import com.cynemex.ai48_1.util.ToastUtils2;

public class DialogCancel extends AbsBaseCircleDialog {

    public IDialogCallBack callback;
    /**
     * This is static and shared across instances, and createView reads it when inflating.
     */
    public static int dialogType;

    public static DialogCancel newInstance(int type) {
        dialogType = type;
        DialogCancel dialog = new DialogCancel();
        // Cancelable by back press but not by touching outside, so onCancel is reached through
        // back.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setWidth(0.8f);
        dialog.setGravity(Gravity.CENTER);
        return dialog;
    }

    public void setCallback(IDialogCallBack callback) {
        this.callback = callback;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.dialog_cancel, parent, false);
        EditText input = contentView.findViewById(R.id.password);

        // Only type 1 gets the phone hint, phone keyboard and length cap. The toast below picks
        // its wording with dialogType == 0, so types other than 0 and 1 are asked for a phone
        // number but skip the match check.
        if (dialogType == 1) {
            input.setHint("请输入手机号后注销");
            input.setInputType(InputType.TYPE_CLASS_PHONE);
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trims anything past 11 characters after each edit: a 13-character paste
                    // keeps characters 0 to 10. The delete fires the watcher again, but that pass
                    // sees length 11 and does nothing.
                    if (s.length() > 11) {
                        s.delete(11, s.length());
                    }
                }
            });
        }

        contentView.findViewById(R.id.tvClickYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: emptiness first, then, for type 1 only, an exact match with
                // the cached user name. Only input passing both reaches the callback.
                if (TextUtils.isEmpty(input.getText().toString()))
                    ToastUtils2.show(context, dialogType == 0 ? "请输入密码" : "请输入手机号");
                else if (dialogType == 1 && !input.getText().toString().equals(CacheUtils.getUserPassword().getUserName())) {
                    ToastUtils2.show(context, "手机号码不正确，请输入当前手机号");
                } else {
                    // The keyboard is hidden before dismissing so it does not stay open over the
                    // screen beneath.
                    KeyboardUtils.hideSoftInput(input);
                    callback.ok(input.getText().toString());
                    dismiss();
                }
            }
        });
        contentView.findViewById(R.id.tvnoclicks).setOnClickListener(view -> onCancelClick(input, view));
        return contentView;
    }

    private void onCancelClick(EditText input, View view) {
        KeyboardUtils.hideSoftInput(input);
        dismiss();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs after the base cancel handling. The sentinel marks that the user backed out rather
        // than submitted.
        callback.ok("-1!@");

    }
}
