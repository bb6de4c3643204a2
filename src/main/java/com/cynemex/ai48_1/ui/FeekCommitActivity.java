/*
 * Collects a report or usage-feedback message plus contact details and submits it through
 * HttpManager. init reads the "type" extra, attaches the length-limiting watcher, then calls
 * clicks, which installs the submit handler and ends with tab to set mTag and the wording. The
 * submit handler reads mTag to pick the category in FeedbackDto. A submission needs non-blank
 * content, a contact and a cached user name, and stops after a toast otherwise. A callback
 * carrying an empty string counts as success and closes the screen.
 */
package com.cynemex.ai48_1.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.databinding.ActivityFeedBackBinding;
import com.cynemex.ai48_1.net.CacheUtils;
import com.cynemex.ai48_1.net.HttpManager;
import com.cynemex.ai48_1.net.common.dto.FeedbackDto;
import com.cynemex.ai48_1.util.AppUtils;
import com.cynemex.ai48_1.util.ToastUtils2;

import onekey.OneKeyLoginHelper;

public class FeekCommitActivity extends BaseActivity<ActivityFeedBackBinding> {
    /**
     * Set from the launcher's extra: 1 gives report/complaint wording and any other value gives
     * feedback wording.
     */
    private int type = 1;
    /**
     * Copy of type made by tab; the submit handler reads it to choose the category string sent to
     * the server.
     */
    private int mTag;

    private void clicks() {
        viewBinding.submitButton.setOnClickListener(v -> {
            // Content is checked after trimming, so whitespace-only text is refused; the contact
            // is checked as typed.
            if (TextUtils.isEmpty(viewBinding.contentEdit.getEditableText().toString().trim())) {
                ToastUtils2.show(this, "请输入内容");
                return;
            }
            if (TextUtils.isEmpty(viewBinding.contactEdit.getText().toString())) {
                ToastUtils2.show(this, "请输入您的联系方式");
                return;
            }
            // An empty cached user name counts as logged out: the user is sent to one-key login or
            // LoginActivity, and nothing is submitted, so submit must be tapped again afterwards.
            if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                ToastUtils2.show(this, "请登录");
                if (AppUtils.isOneKeyLogin()) {
                    // The helper is created on the first tap that needs it and reused after that.
                    if (oneKeyLoginUtils == null){
                        oneKeyLoginUtils = new OneKeyLoginHelper();
                    }
                    oneKeyLoginUtils.startLogin(this);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                return;
            }
            HttpManager.sendCallback(new HttpManager.ISendCode() {
                @Override
                public void callback(String code) {
                    // Toast and finish are posted to the UI thread whichever thread delivers the
                    // callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // An empty code means success; any other string is shown as the
                                // message and the form stays open for another try.
                                if (TextUtils.isEmpty(code)) {
                                    ToastUtils2.show(FeekCommitActivity.this, "提交成功");
                                    finish();
                                } else {
                                    ToastUtils2.show(FeekCommitActivity.this, code);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }, new FeedbackDto(mTag == 1 ? "举报投诉" : "使用反馈", viewBinding.contentEdit.getText().toString().trim(), viewBinding.contactEdit.getText().toString()));
        });
        // Runs once, after the listener is registered; mTag is only read when submit is tapped.
        tab(type);
    }

    public static void startIntent(Context context, int type) {
        Intent intent = new Intent(context, FeekCommitActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private void tab(int tag) {
        mTag = tag;
        viewBinding.contentLabel.setText(tag == 1 ? "举报内容：" : "反馈内容");
        viewBinding.contentEdit.setHint(tag == 1 ? "请输入你要举报的内容" : "请输入你要反馈的内容");
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_feed_back;
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }

    @Override
    public void init() {
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 1);
        }
        getCustomTitle(type == 1 ? "举报投诉" : "使用反馈");
        viewBinding.contentEdit.addTextChangedListener(watcher);
        clicks();
        adControl.showBanner(viewBinding.adLayout, this);
        viewBinding.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBinding.contentEdit.setText("");
            }
        });
    }

    public static final int MAX_NUM = 200;
    /**
     * This initialiser runs before viewBinding exists, but the callbacks only touch viewBinding
     * when text changes, which happens after init attaches the watcher.
     */
    public TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        // Is called before the text is changed
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Is called to notify you that, somewhere within s of the text,
        // the text has been changed
        @Override
        public void afterTextChanged(Editable s) {
            // Deleting from s calls afterTextChanged again; that second pass sees exactly MAX_NUM
            // and only refreshes the views. Pasting 250 characters keeps 200 and shows "200/200".
            if (s.length() > MAX_NUM) {
                s.delete(MAX_NUM, s.length());
            }
            String num = s.length() + "/" + MAX_NUM;
            viewBinding.countText.setText(num);
            viewBinding.submitBackground.setSelected(s.length() > 0);
            // Both colours share one RGB value; the 80 alpha prefix makes the empty-state colour
            // about half transparent.
            viewBinding.submitText.setTextColor(Color.parseColor(s.length() > 0 ? "#008DF8" : "#80008DF8"));
        }
    };
}
