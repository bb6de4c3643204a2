/*
 * Shows the app name from ConfigUtils and the installed version name, under a title bar whose back
 * button closes the screen.
 */
package com.cynemex.ai48_1.ui;

import android.os.Bundle;

import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.databinding.ActivityAboutMeBinding;

import config.ConfigUtils;

/**
 * About page: the app's name and version.
 */
public class AboutMeActivity extends BaseActivity<ActivityAboutMeBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_about_me;
    }

    @Override
    public void init() {
        getCustomTitle("关于我们");
        viewBinding.appNameText.setText(ConfigUtils.getAppName(this));
        // The version name is read from the installed package at runtime.
        viewBinding.versionText.setText("版本号：" + com.blankj.utilcode.util.AppUtils.getAppVersionName());
    }
}
