/*
 * Complaint form with a contact field and a content field capped at 200 characters, with a live
 * counter. Submit checks in turn for a contact, then non-blank content, then a logged-in user.
 * When no one is logged in it starts one-key login or LoginActivity. Otherwise it sends a
 * FeedbackDto titled "举报投诉" through HttpManager.sendCallback, and an empty reply message means
 * success and closes the screen.
 */
package com.cynemex.ai48_1.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;
import android.widget.Toast;

import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.databinding.ActivityReportBinding;
import com.cynemex.ai48_1.net.CacheUtils;
import com.cynemex.ai48_1.net.HttpManager;
import com.cynemex.ai48_1.net.common.dto.FeedbackDto;
import com.cynemex.ai48_1.util.AppUtils;
import onekey.OneKeyLoginHelper;

public class ReportActivity extends BaseActivity<ActivityReportBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_report;
    }

    private static final int MAX_NUM = 200;

    public TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text past 200 characters is cut off. The deletion fires this watcher once more, and
            // that pass only updates the counter: pasting 250 characters leaves 200 and shows
            // "200/200".
            if (s.length() > MAX_NUM) {
                s.delete(MAX_NUM, s.length());
            }
            String currentNum = s.length() + "/" + MAX_NUM;
            viewBinding.tvCount.setText(currentNum);
        }
    };

    @Override
    public void init() {
        getCustomTitle("举报投诉");
        viewBinding.etContent.addTextChangedListener(watcher);
        clicks();
        adControl.showBanner(viewBinding.adContainer, this);//广告
    }

    private void clicks() {

        TextView tvCommitNet = findViewById(R.id.tvCommitNet);
        tvCommitNet.setText("提交");
        tvCommitNet.setOnClickListener(v -> {
            // The contact is checked without trimming, unlike the content, so a contact of only
            // spaces passes this check.
            if (TextUtils.isEmpty(viewBinding.etContact.getText().toString())) {
                Toast.makeText(this, "请输入您的联系方式", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(viewBinding.etContent.getText().toString().trim())) {
                Toast.makeText(this, "请输入举报内容", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
                if (AppUtils.isOneKeyLogin()) {
                    // The one-key helper is created on first need and reused on later taps.
                    if (oneKeyLoginUtils == null) {
                        oneKeyLoginUtils = new OneKeyLoginHelper();
                    }
                    oneKeyLoginUtils.startLogin(this);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
            } else {
                HttpManager.sendCallback(new HttpManager.ISendCode() {
                    @Override
                    public void callback(String message) {
                        // The callback may arrive off the UI thread, so the toast and finish are
                        // posted with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // An empty or null message means success; any other text is
                                    // shown as the error.
                                    if (TextUtils.isEmpty(message)) {
                                        Toast.makeText(ReportActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        Toast.makeText(ReportActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }, new FeedbackDto("举报投诉", viewBinding.etContent.getText().toString(), viewBinding.etContact.getText().toString().trim()));
            }
        });
    }


    @Override
    public boolean isUserADControl() {
        return true;
    }

}
