/*
 * Resets the account password from a merchant order number and a new password entered twice.
 * Submit checks each rule in order and shows a toast for the first one that fails. When all pass
 * it shows a loading dialog the user cannot dismiss and calls HttpManager.findUserPasswordByOrder.
 * Both callbacks dismiss the dialog on the UI thread: success also finishes the screen, and an
 * error shows the server message. The title-bar icon opens PasswordHelpActivity.
 */
package com.cynemex.ai48_1.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.mylhyl.circledialog.BaseCircleDialog;
import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.databinding.ActivityResetPassWordBinding;
import com.cynemex.ai48_1.net.HttpManager;
import com.cynemex.ai48_1.net.common.vo.FindUserPasswordByOrderVO;
import com.cynemex.ai48_1.util.ToastUtils2;

import java.util.regex.Pattern;

import dialog.LoadingDialog;

/**
 * 重置密码
 */
public class ResetPassWordActivity extends BaseActivity<ActivityResetPassWordBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_reset_pass_word;
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }

    @Override
    public void init() {
        getCustomTitle("重置密码");

        setChatVipRightIconVisible(() -> {
            Intent intent = new Intent(ResetPassWordActivity.this, PasswordHelpActivity.class);
            startActivity(intent);
        });

        clicks();

    }

    private void clicks() {

        TextView tvCommitNet = (TextView) findViewById(R.id.tvCommitNet);
        tvCommitNet.setText("提交");
        tvCommitNet.setOnClickListener(v -> {
            if (TextUtils.isEmpty(viewBinding.etOrderNo.getText().toString())) {
                ToastUtils2.show(this, "请输入商户单号");
            } else if (viewBinding.etPassword.getText().toString().length() < 6 || viewBinding.etPassword.getText().toString().length() > 16) {
                ToastUtils2.show(this, "请输入6-16位的密码");
            } else if (hasSpecialCharacter(viewBinding.etPassword.getText().toString())) {
                ToastUtils2.show(this, "密码只能输入字母和数字");
            } else if (!viewBinding.etPassword.getText().toString().equals(viewBinding.etPasswordConfirm.getText().toString())) {
                ToastUtils2.show(this, "两次密码输入不一致");
            } else {
                // The dialog is kept in a field so that either network callback can dismiss it;
                // because it can't be cancelled, it stays until a callback arrives.
                circleDialog = new LoadingDialog.Builder()
                        .setWidth(0.5f)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setProgressText("正在重置...")
                        .setProgressStyle(1)
                        .show(getSupportFragmentManager());
                HttpManager.findUserPasswordByOrder(viewBinding.etOrderNo.getText().toString(), viewBinding.etPassword.getText().toString(), new HttpManager.IFindUserPasswordByOrderVO() {
                    @Override
                    public void callbackIFindUserPasswordByOrderVO(FindUserPasswordByOrderVO findUserPasswordByOrderVO) {
                        ResetPassWordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                circleDialog.dismiss();
                                ToastUtils2.show(ResetPassWordActivity.this, "重置成功");
                                finish();
                            }
                        });
                    }

                    @Override
                    public void error(String message) {
                        ResetPassWordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                circleDialog.dismiss();
                                ToastUtils2.show(ResetPassWordActivity.this, message);
                            }
                        });
                    }
                });
            }
        });
        // The banner is shown from inside clicks, after the submit listener is set.
        adControl.showBanner(viewBinding.adContainer, this);//广告
    }


    private boolean hasSpecialCharacter(String password) {
        // find() returns true as soon as any single listed ASCII or full-width punctuation
        // character appears anywhere in the password.
        Pattern p = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
        return p.matcher(password.toString()).find();
    }

    public BaseCircleDialog circleDialog;

}
