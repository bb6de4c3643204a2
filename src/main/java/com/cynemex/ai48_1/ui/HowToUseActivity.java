/*
 * Static help screen: startIntent opens it without extras, and init only sets the title and shows
 * a banner ad in the layout's ad container.
 */
package com.cynemex.ai48_1.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.databinding.ActivityHowToUseBinding;

public class HowToUseActivity extends BaseActivity<ActivityHowToUseBinding> {


    public static void startIntent(Context context) {
        Intent intent = new Intent(context, HowToUseActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        getCustomTitle("如何使用");

        adControl.showBanner(viewBinding.adLayout, this);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_how_to_use;
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }
}
