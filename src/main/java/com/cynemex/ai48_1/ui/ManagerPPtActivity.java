/*
 * Hosts ManagerPPtFragment in the content container and shows a banner ad; the fragment instance
 * is kept in managerFragment.
 */
package com.cynemex.ai48_1.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.databinding.ActivityAiDrawingResultBinding;

public class ManagerPPtActivity extends BaseActivity<ActivityAiDrawingResultBinding> {
    private ManagerPPtFragment managerFragment;
    public static void startIntent(Context context) {
        Intent intent = new Intent(context, ManagerPPtActivity.class);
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
        managerFragment = ManagerPPtFragment.newInstance();
        // replace removes any fragment already in R.id.content. commitAllowingStateLoss avoids an
        // exception if state was already saved, at the risk of losing the change on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, managerFragment).commitAllowingStateLoss();
        adControl.showBanner(viewBinding.adLayout, this);
    }
}
