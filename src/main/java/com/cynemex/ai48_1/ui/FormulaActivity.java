/*
 * Shows the algorithm filing notice: sets the title, fills the filing number from the REMARKNUM
 * meta value and shows a banner ad. The label and the button both open the same registry page in
 * WebActivity.
 */
package com.cynemex.ai48_1.ui;

import android.os.Bundle;
import android.view.View;

import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.databinding.ActivityFormulaBinding;

import config.ConfigUtils;

public class FormulaActivity extends BaseActivity<ActivityFormulaBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_formula;
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }

    @Override
    public void init() {
        getCustomTitle("算法备案公示");
        // The number is read at runtime through ConfigUtils, not written in the layout.
        viewBinding.remarkNumText.setText(ConfigUtils.getMetaValue(this, "REMARKNUM"));
        viewBinding.beianLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startIntent(FormulaActivity.this, "app备案", "https://beian.miit.gov.cn");
            }
        });
        // Same target as the label above, so either view opens the page.
        viewBinding.beianButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startIntent(FormulaActivity.this, "app备案", "https://beian.miit.gov.cn");
            }
        });
        adControl.showBanner(viewBinding.adLayout, this);
    }

}
