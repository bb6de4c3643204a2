/*
 * Shows a QR code of the app download link and offers a share button. The link comes from the
 * cached login config "app_download_url", falling back to a default URL.
 */
package com.cynemex.ai48_1.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.databinding.ActivityShareAppBinding;
import com.cynemex.ai48_1.net.CacheUtils;
import com.cynemex.ai48_1.util.FileOpener;
import com.cynemex.ai48_1.util.ImageUrlUtils;
import com.cynemex.ai48_1.util.RoundCornerTransform;
import config.ConfigUtils;

import com.cynemex.ai48_1.util.DensityUtils;

/**
 * 分享应用
 */
public class ShareAppActivity extends BaseActivity<ActivityShareAppBinding> {
    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_share_app;
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }

    @Override
    public void init() {
        getCustomTitle("分享应用");

        // The QR code is built at 280 dp square and given rounded corners of radius 12.
        Glide.with(this).load(ImageUrlUtils.createQrCode(CacheUtils.getLoginData().getConfig("app_download_url",
                ConfigUtils.getDefaultDownloadUrl(this)), DensityUtils.dp2px(280.0f), DensityUtils.dp2px(280.0f), null))
                .transform(new RoundCornerTransform(this, 12))
                .into(viewBinding.ivQrCode);

        viewBinding.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        adControl.showBanner(viewBinding.adContainer, this);//广告
    }

    private void shareApp() {
        // This check uses an empty default rather than the QR fallback, so without a configured
        // URL it shares the app itself instead of a link.
        if (TextUtils.isEmpty(CacheUtils.getLoginData().getConfig("app_download_url",""))){
            FileOpener.shareApp(this);
        }else {
            FileOpener.shareDownloadUrl(this);
        }
    }
}
