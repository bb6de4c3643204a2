/*
 * Builds a centered, cancelable one-button dialog whose texts are chosen by type when the view is
 * created. Callers make it with newInstance, attach an answer through the chained setCallback,
 * then show it; tapping outside or pressing back dismisses without any answer.
 */
package com.cynemex.ai48_1.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mylhyl.circledialog.AbsBaseCircleDialog;
import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.entity.IDialogCallBack;

/**
 * One-button notice. Type 3: the agreement box is not ticked; type 16: leave the opened PPT. The
 * button reports "1" through callback, then dismisses.
 */
public class PublicDialogSingle extends AbsBaseCircleDialog {
    private int type;
    public IDialogCallBack callback;

    public static PublicDialogSingle newInstance(int type) {
        PublicDialogSingle dialog = new PublicDialogSingle();
        dialog.type = type;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setWidth(0.8f);
        dialog.setGravity(Gravity.CENTER);
        return dialog;
    }

    public PublicDialogSingle setCallback(IDialogCallBack callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public View createView(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.dialog_public_single, viewGroup, false);
        TextView content = view.findViewById(R.id.tvContext);
        TextView yes = view.findViewById(R.id.tvClickYes);
        // Any other type keeps the texts the layout itself sets.
        if (type == 3) {
            content.setText("请先阅读并勾选同意《用户协议》和《隐私政策》");
            yes.setText("我知道了");
        } else if (type == 16) {
            content.setText("是否退出当前PPT？");
            yes.setText("退出");
        }
        yes.setOnClickListener(v -> {
            // callback is called with no null check, so setCallback must come before the button
            // can be pressed.
            callback.ok("1");
            dismiss();
        });
        return view;
    }
}
