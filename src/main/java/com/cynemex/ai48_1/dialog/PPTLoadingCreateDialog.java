/*
 * Shows a dialog whose layout holds one image that Glide plays as an animated GIF; it has no text,
 * buttons or callbacks, so size, gravity and cancel behaviour come from the caller or base-class
 * defaults.
 */
package com.cynemex.ai48_1.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mylhyl.circledialog.AbsBaseCircleDialog;
import com.xxingjiari.aippt.R;

public class PPTLoadingCreateDialog extends AbsBaseCircleDialog {

    @Override
    public View createView(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.dialog_loading_create, viewGroup, false);
        ImageView imgView = view.findViewById(R.id.img);
        Glide.with(this).asGif().load(R.drawable.load_ai_message).into( imgView);


        return view;
    }
}
