/*
 * Shows a full-width, non-cancellable permission prompt and reports which of its two buttons was
 * pressed through the callback. The title and body text depend on a type chosen in newInstance.
 * newInstance stores the type in a static field that createView reads later, so the type of the
 * most recently created dialog is the one shown. The callback must be set before either button is
 * tapped, because both click handlers call it before dismissing.
 */
package com.cynemex.ai48_1.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mylhyl.circledialog.AbsBaseCircleDialog;
import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.entity.IDialogCallBack;

public class CarmeraDialog extends AbsBaseCircleDialog {

    public IDialogCallBack callback;
    /**
     * Shared by every instance. 1 selects camera text, 2 and 3 select storage text, and any other
     * value keeps the layout's own text.
     */
    public static int dialogType;

    private void onPrimaryClick(View view) {
        // Reports "1" for the confirm button (tvClickYes).
        callback.ok("1");
        dismiss();
    }

    private void onSecondaryClick(View view) {
        // Reports "2" for the other button (tvnoclicks). Back and outside taps are disabled, so
        // these two buttons are the user's only way out.
        callback.ok("2");
        dismiss();
    }

    public static CarmeraDialog newInstance(int type) {
        dialogType = type;
        CarmeraDialog dialog = new CarmeraDialog();
        // Not cancelable, so onCancel-style exits never happen and every user close goes through
        // one of the two handlers above.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setWidth(1f);
        dialog.setAlpha(1f);
        dialog.setBackgroundColor(Color.TRANSPARENT);
        return dialog;
    }

    public CarmeraDialog setCallback(IDialogCallBack callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.dialog_carmera, parent, false);
        TextView tvnoclicks = contentView.findViewById(R.id.tvnoclicks);
        TextView tvClickYes = contentView.findViewById(R.id.tvClickYes);
        TextView tvTitle = contentView.findViewById(R.id.tvTitle);
        TextView tvContext = contentView.findViewById(R.id.tvContext);
        if(dialogType==1){
            tvTitle.setText("请授予应用获得相机权限，用于打开相机拍摄照片");
            tvContext.setText("请在权限设置中授予相机权限，否则该功能无法使用");
        }else if(dialogType==2){
            tvTitle.setText("请授予应用获得存储权限，用于浏览或保存图片");
            tvContext.setText("选择图片需要文件存储权限，是否现在去获取？");
        }else if(dialogType==3){
            tvTitle.setText("请授予应用获得存储权限，用于浏览或保存图片");
            tvContext.setText("请在权限设置中授予存储权限，否则该功能无法使用");
            // Only type 3 relabels the confirm button to a go-to-settings label. Types 1 and 2
            // keep the layout's button text.
            tvClickYes.setText("去设置");
        }
        tvClickYes.setOnClickListener(this::onPrimaryClick);
        tvnoclicks.setOnClickListener(this::onSecondaryClick);
        return contentView;
    }

}
