/*
 * Hosts CreationStyleFragment, built from the "type" extra, in the content container and shows a
 * banner ad. startIntent is the launcher that sets this extra.
 */
package com.cynemex.ai48_1.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.databinding.ActivityAiStyleBinding;

public class PPTStyleActivity extends BaseActivity<ActivityAiStyleBinding> {
    private CreationStyleFragment styleFragment;
    public static void startIntent(Context context, int type) {
        Intent intent = new Intent(context, PPTStyleActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }


    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_ai_style;
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }

    @Override
    public void init() {
        // A launch without the extra passes 0 to newFragments.
        styleFragment = CreationStyleFragment.newFragments(getIntent().getIntExtra("type",0));
        // The replace is not added to the back stack, and commitAllowingStateLoss avoids an
        // exception if state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, styleFragment).commitAllowingStateLoss();
        adControl.showBanner(viewBinding.adLayout, this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
