/*
 * Creates an account from a user name and a password typed twice. The click handler validates on
 * the main thread, then register sends hashed credentials on the network executor and returns to
 * the main thread with runOnUiThread to read the response. On success it posts the name and
 * password as typed in EventRegister, so the login that follows gets the plain values rather than
 * the hashes.
 */
package com.cynemex.ai48_1.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.databinding.ActivityRegisterBinding;
import com.cynemex.ai48_1.net.AppExecutors;
import com.cynemex.ai48_1.net.DataResponse;
import com.cynemex.ai48_1.net.HttpUtils;
import com.cynemex.ai48_1.net.common.CommonApiService;
import com.cynemex.ai48_1.net.common.dto.RegisterUserDto;
import com.cynemex.ai48_1.net.event.EventRegister;
import com.cynemex.ai48_1.util.CredentialHasher;
import com.cynemex.ai48_1.util.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers a user name and password with the backend, then posts EventRegister so LoginActivity
 * logs in with them (NetManager.logNet) and closes.
 */
public class RegisterActivity extends BaseActivity<ActivityRegisterBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_register;
    }

    @Override
    public void init() {
        getCustomTitle("注册");
        viewBinding.registerButton.setOnClickListener(v -> {
            // The name is trimmed but the password is not, so spaces count toward its 6-16 length;
            // e.g. "ab" fails the 3-11 check with 2 characters.
            String name = viewBinding.userNameEdit.getText().toString().trim();
            String password = viewBinding.passwordEdit.getText().toString();
            if (TextUtils.isEmpty(name)) {
                ToastUtils2.showToast(this, "请输入用户名");
            } else if (name.length() < 3 || name.length() > 11) { // LoginActivity's rules, so the account can log in again
                ToastUtils2.showToast(this, "请输入3-11位的用户名");
            } else if (password.length() < 6 || password.length() > 16) {
                ToastUtils2.showToast(this, "请输入6-16位的密码");
            } else if (LoginActivity.hasSpecialCharacter(password)) {
                ToastUtils2.showToast(this, "密码只能输入字母和数字");
            } else if (!password.equals(viewBinding.confirmPasswordEdit.getText().toString())) {
                ToastUtils2.showToast(this, "两次输入的密码不一致");
            } else {
                register(name, password);
            }
        });
    }

    private void register(String name, String password) {
        AppExecutors.runNetworkIO(() -> {
            try {
                // Only the SHA-256 hex of name and password goes into RegisterUserDto.
                DataResponse<Object> response = HttpUtils.getInstance().getService(CommonApiService.class)
                        .register(new RegisterUserDto(CredentialHasher.encode(name), CredentialHasher.encode(password)));
                runOnUiThread(() -> {
                    // A reply with success false keeps the screen open and shows the server's
                    // message.
                    if (response.success()) {
                        EventBus.getDefault().post(new EventRegister(name, password));
                        finish();
                    } else {
                        ToastUtils2.showToast(this, response.getMessage());
                    }
                });
            } catch (Exception e) {
                // Any failure of the call itself, such as no network or an unreadable reply, lands
                // here and shows a fixed message instead.
                e.printStackTrace();
                runOnUiThread(() -> ToastUtils2.showToast(this, "注册失败，请稍后再试"));
            }
        });
    }
}
