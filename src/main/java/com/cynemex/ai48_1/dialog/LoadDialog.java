/*
 * Shows a centered loading dialog with an animated GIF and an optional line of text. create sets
 * up the dialog, setCallbackAndMessage stores the text, and createView inflates the layout, starts
 * the GIF and keeps the title view so later message changes reach the screen.
 */
package com.cynemex.ai48_1.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mylhyl.circledialog.AbsBaseCircleDialog;
import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.entity.IDialogCallBack;

public class LoadDialog extends AbsBaseCircleDialog {

    public String message;
    public IDialogCallBack callback;
    /**
     * Null until createView runs, so setCallbackAndMessage can tell whether to update the screen
     * now or leave it to createView.
     */
    public TextView titleView;

   /**
    * Safe to call before or after the view exists: a bound titleView updates at once, otherwise createView
    * applies message when it builds the view.
    */
   public void setCallbackAndMessage(IDialogCallBack callback, String message){
        this.message = message;
        this.callback = callback;
        if(titleView!=null)
            titleView.setText(message);
    }

    public static LoadDialog create(boolean canceledOnTouchOutSide){
        LoadDialog dialog = new LoadDialog();
        dialog.setWidth(0.8f);
        dialog.setCancelable(true);
        // The caller decides whether a touch outside closes the dialog; the back key is always
        // allowed to cancel.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutSide);
        dialog.setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public View createView(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.dialog_bottom, viewGroup, false);
        ImageView imgView = view.findViewById(R.id.imgLoading);
        Glide.with(this).asGif().load(R.drawable.load_ai_message).into( imgView);

        titleView = view.findViewById(R.id.title);
        // A null or empty message leaves the layout's own text in place.
        if(!TextUtils.isEmpty(message))
            titleView.setText(message);

        return view;
    }

}
