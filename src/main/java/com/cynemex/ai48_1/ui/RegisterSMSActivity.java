/*
 * Registers by phone in two steps that share the call helper: the code button asks the backend to
 * text a code, and the register button sends that code with the hashed phone and password. call
 * runs each request on the network executor, returns to the main thread, and either runs the
 * step's success action or shows the server's message; a thrown exception gives a fixed
 * network-error toast.
 */
package com.cynemex.ai48_1.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.databinding.ActivityRegisterSmsBinding;
import com.cynemex.ai48_1.net.AppExecutors;
import com.cynemex.ai48_1.net.DataResponse;
import com.cynemex.ai48_1.net.HttpUtils;
import com.cynemex.ai48_1.net.common.CommonApiService;
import com.cynemex.ai48_1.net.common.dto.RegisterUserDto;
import com.cynemex.ai48_1.net.common.dto.SmsCodeDto;
import com.cynemex.ai48_1.net.event.EventRegister;
import com.cynemex.ai48_1.util.CredentialHasher;
import com.cynemex.ai48_1.util.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers a phone number with the SMS code the backend sends to it and a password; the phone is
 * the user name. Then posts EventRegister so LoginActivity logs in and closes.
 */
public class RegisterSMSActivity extends BaseActivity<ActivityRegisterSmsBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_register_sms;
    }

    @Override
    public void init() {
        getCustomTitle("手机号注册");
        viewBinding.getCodeButton.setOnClickListener(v -> {
            String phone = viewBinding.phoneEdit.getText().toString().trim();
            // The pattern must match the whole trimmed text: a 1 then ten digits, e.g. 13812345678
            // passes, while 12-digit or +86-prefixed input fails.
            if (!phone.matches("1\\d{10}")) {
                ToastUtils2.showToast(this, "请输入正确的手机号");
                return;
            }
            call(() -> HttpUtils.getInstance().getService(CommonApiService.class).sendSmsCode(new SmsCodeDto(phone)),
                    () -> ToastUtils2.showToast(this, "验证码已发送"));
        });
        viewBinding.registerButton.setOnClickListener(v -> {
            String phone = viewBinding.phoneEdit.getText().toString().trim();
            String code = viewBinding.codeEdit.getText().toString().trim();
            String password = viewBinding.passwordEdit.getText().toString();
            if (!phone.matches("1\\d{10}")) {
                ToastUtils2.showToast(this, "请输入正确的手机号");
            } else if (TextUtils.isEmpty(code)) {
                ToastUtils2.showToast(this, "请输入验证码");
            } else if (password.length() < 6 || password.length() > 16) {
                ToastUtils2.showToast(this, "请输入6-16位的密码");
            } else {
                // The DTO carries the phone and password hashed as the credentials, plus the plain
                // phone and the code for the backend's check.
                call(() -> HttpUtils.getInstance().getService(CommonApiService.class).register(new RegisterUserDto(
                                CredentialHasher.encode(phone), CredentialHasher.encode(password), phone, code)),
                        () -> {
                            // EventRegister gets the phone as the user name and the password as
                            // typed.
                            EventBus.getDefault().post(new EventRegister(phone, password));
                            finish();
                        });
            }
        });
    }

    /**
     * Lets both requests throw checked exceptions, which call catches in one place.
     */
    interface Request {
        DataResponse<Object> run() throws Exception;
    }

    /**
     * Runs the request off the main thread; on success runs onSuccess on the main thread, otherwise
     * shows the server's message.
     */
    private void call(Request request, Runnable onSuccess) {
        AppExecutors.runNetworkIO(() -> {
            try {
                DataResponse<Object> response = request.run();
                runOnUiThread(() -> {
                    // Evaluated on the main thread, so onSuccess may touch views and finish the
                    // activity.
                    if (response.success()) onSuccess.run();
                    else ToastUtils2.showToast(this, response.getMessage());
                });
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> ToastUtils2.showToast(this, "网络异常，请稍后再试"));
            }
        });
    }
}
