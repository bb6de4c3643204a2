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

/**
 * Notice with a single button. It is not cancelable, so tapping tvPrimary is the only way out and
 * it always reports "1".
 */
public class DialogTipAi3 extends AbsBaseCircleDialog {

    public IDialogCallBack callback;
    /**
     * Public so callers can change the button after i has run. It is null before that.
     */
    public TextView primaryText;

    private void onPrimaryClick(View view) {
        callback.ok("1");
        dismiss();
    }

    public static DialogTipAi3 newInstance() {
        DialogTipAi3 ai = new DialogTipAi3();
        ai.setCancelable(false);
        ai.x(0.8f);
        ai.r(Gravity.CENTER);
        ai.n(false);
        ai.u(10);
        ai.m(Color.parseColor("#00000000"));
        return ai;
    }

    public void setCallback(IDialogCallBack callback) {
        this.callback = callback;
    }

    @Override
    public View i(Context context, LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.dialog_tip3, parent, false);

        primaryText = contentView.findViewById(R.id.tvPrimary);
        primaryText.setOnClickListener(this::onPrimaryClick);

        return contentView;
    }

}
