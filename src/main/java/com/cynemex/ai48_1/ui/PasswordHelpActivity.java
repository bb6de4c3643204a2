/*
 * Shows a help screen with two tabs, each revealing its own content panel, plus a banner ad. init
 * wires both tab layouts to setTab, selects tab 1, then requests the banner in adLayout. setTab
 * alone restyles both tabs together, so labels, dots and panels always match the selected tab.
 */
package com.cynemex.ai48_1.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.databinding.ActivityPassWordHelpBinding;

public class PasswordHelpActivity extends BaseActivity<ActivityPassWordHelpBinding> {
    @Override
    public void init() {
            getCustomTitle("");
            viewBinding.zfbLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTab(2);
                }
            });
            viewBinding.wxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTab(1);
                }
            });
            // Selecting tab 1 before any tap shows the wx panel and emphasized wx label from the
            // start.
            setTab(1);

        adControl.showBanner(viewBinding.adLayout, this);
    }

    /**
     * Holds the selected tab, 1 for wx or 2 for zfb; only setTab writes it.
     */
    public int mTag = 1;
    private void setTab(int position){
        mTag = position;
        // The selected label gets the opaque color; the other gets the same color with alpha CC,
        // about 80% opacity (204 of 255).
        viewBinding.tvWxText.setTextColor(position == 1 ? Color.parseColor("#101F01") : Color.parseColor("#CC101F01"));
        viewBinding.tvZfbText.setTextColor(position == 2 ? Color.parseColor("#101F01") : Color.parseColor("#CC101F01"));

        // Callers pass only 1 or 2, so the else branch means the zfb tab gets the larger 20sp
        // text.
        if (position == 1){
            viewBinding.tvWxText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            viewBinding.tvZfbText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }else {
            viewBinding.tvWxText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            viewBinding.tvZfbText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        // Dots use INVISIBLE so they keep their space and the tab row doesn't shift, while panels
        // use GONE so the hidden one takes no room.
        viewBinding.dotWx.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        viewBinding.dotZfb.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
        viewBinding.lin1Wx.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        viewBinding.lin1Zfb.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_pass_word_help;
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }
}
