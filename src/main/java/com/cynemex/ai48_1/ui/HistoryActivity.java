/*
 * Hosts ManagerAppFragment in the content container and shows a banner ad; startIntent launches it
 * without extras.
 */
package com.cynemex.ai48_1.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.databinding.ActivityAiDrawingResultBinding;

public class HistoryActivity extends BaseActivity<ActivityAiDrawingResultBinding> {
    public static void startIntent(Context context) {
        Intent intent = new Intent(context, HistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_ai_drawing_result;
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }

    @Override
    public void init() {
        // commitAllowingStateLoss does not throw if the activity state was already saved, though
        // the transaction can then be lost when the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, new ManagerAppFragment()).commitAllowingStateLoss();
        adControl.showBanner(viewBinding.adLayout, this);
    }
}
