/*
 * Collects a non-empty title and passes it to the callback on confirm. A header shows an add or
 * edit label chosen from a global mode flag. A clear icon appears only while the field has text.
 * Empty input on confirm shows a toast and keeps the dialog open. The close button and confirm
 * both hide the keyboard before dismissing, but only confirm reaches the callback.
 */
package com.cynemex.ai48_1.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mylhyl.circledialog.AbsBaseCircleDialog;
import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.MyApplication;
import com.cynemex.ai48_1.entity.IDialogCallBack;
import com.cynemex.ai48_1.util.KeyboardUtils;
import com.cynemex.ai48_1.util.ToastUtils2;

public class DialogEditTitle extends AbsBaseCircleDialog {
    /**
     * Assigned in createView, so it is null until the view has been inflated.
     */
    public EditText titleInput;
    /**
     * Receives the entered title. It is called only from confirm, never from close or back.
     */
    public IDialogCallBack callback;

    public static DialogEditTitle newInstance() {
        DialogEditTitle dialog = new DialogEditTitle();
        dialog.setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setWidth(0.8f);
        dialog.setRadius(10);
        dialog.setBackgroundColor(Color.WHITE);
        return dialog;
    }

    public void setCallback(IDialogCallBack callback) {
        this.callback = callback;
    }

    /**
     * Does nothing if called before createView has run, so a prefilled title must be set after the view
     * exists. Setting text also fires the watcher, which shows imgClose.
     */
    public void setTitleText(String text) {
        if (titleInput != null) {
            titleInput.setText(text);
        }
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.dialog_edit_title, parent, false);
        // The title field uses the layout id named password.
        titleInput = contentView.findViewById(R.id.password);
        TextView tvAlg = contentView.findViewById(R.id.tvAlg);
        // editMode 1 labels the dialog as adding ("新增"). Any other value labels it as editing.
        if (MyApplication.getInstance().editMode==1) {
            tvAlg.setText("新增");
        } else {
            tvAlg.setText("编辑");
        }
        contentView.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher below, which then hides this icon.
                titleInput.setText("");
            }
        });
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear icon in step with the text: visible for any non-empty content
                // and gone when empty. Until the first change, its visibility comes from the
                // layout.
                if (s.length() > 0) {
                    contentView.findViewById(R.id.imgClose).setVisibility(View.VISIBLE);
                } else {
                    contentView.findViewById(R.id.imgClose).setVisibility(View.GONE);
                }
            }
        });

        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without notifying the callback, so a close looks the same to the caller
                // as a back press.
                KeyboardUtils.hideSoftInput(titleInput);
                dismiss();
            }
        });

        contentView.findViewById(R.id.tvClickYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empty text is rejected. A whitespace-only title passes because
                // TextUtils.isEmpty checks length, not content.
                if (TextUtils.isEmpty(titleInput.getText().toString()))
                    ToastUtils2.show(context, "请输入标题");
                else {
                    KeyboardUtils.hideSoftInput(titleInput);
                    callback.ok(titleInput.getText().toString());
                    dismiss();
                }
            }
        });
        return contentView;
    }
}
