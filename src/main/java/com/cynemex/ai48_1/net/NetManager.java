/*
 * Runs login-related requests on the network executor: account-and-password login, token-based
 * one-tap login, and refresh-token renewal. Each task gets CommonApiService from HttpUtils and
 * sends its DTO. On success it stores the returned LoginVO with CacheUtils.setLoginData and calls
 * KotlinUtils.getTagCountJava. On failure it clears the login with CacheUtils.exitLogin and
 * reloads configs through LoginNet.loadConfigs. The two login methods post an AutoLoginEvent on
 * EventBus with the outcome, including when an exception is thrown; the refresh task posts no
 * event.
 */
package com.cynemex.ai48_1.net;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.net.InterfaceManager.LoginNet;
import com.cynemex.ai48_1.net.common.CommonApiService;
import com.cynemex.ai48_1.net.common.dto.AlyunMobileOneclickLoginDto;
import com.cynemex.ai48_1.net.common.dto.RefreshTokenDto;
import com.cynemex.ai48_1.net.common.dto.RegisterUserDto;
import com.cynemex.ai48_1.net.common.vo.LoginVO;
import com.cynemex.ai48_1.net.event.AutoLoginEvent;
import com.cynemex.ai48_1.util.CipherUtils;
import com.cynemex.ai48_1.util.KotlinUtils;
import com.cynemex.ai48_1.util.ToastUtils2;
import com.cynemex.ai48_1.util.CredentialHasher;

import org.greenrobot.eventbus.EventBus;

public class NetManager {

    /**
     * Both credentials are encoded before sending, but the raw userName and password are what get
     * cached on success; showToast decides only whether the toast appears.
     */
    static public void logNet(String userName, String password, final FragmentActivity context, boolean showToast) {
        AppExecutors.runNetworkIO(() -> {
            try {
                String userNameEncode = CredentialHasher.encode(userName);
                String passwordEncode = CredentialHasher.encode(password);


                DataResponse<LoginVO> loginVOResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                        .loginNew(new RegisterUserDto(userNameEncode, passwordEncode));
                if (loginVOResponse.success()) {
                    Log.e("url", "userid=" + loginVOResponse.getData().getUserId());
                    CacheUtils.setLoginData(loginVOResponse.getData());
                    CacheUtils.setUserNamePassword(userName, password);
                    KotlinUtils.getTagCountJava(context);
                    if (showToast) {
                        // The task runs on the network executor, so the toast has to be posted
                        // back to the UI thread.
                        context.runOnUiThread(()->ToastUtils2.showToast(context, "登录成功"));
                    }
                } else {
                    CacheUtils.exitLogin();
                    LoginNet.loadConfigs();
                }
                // Posted on both branches, carrying the server's message, so subscribers learn the
                // result whether login succeeded or not.
                EventBus.getDefault().post(new AutoLoginEvent().setSuccess(loginVOResponse.success()).setMsg(loginVOResponse.getMessage()));
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, such as a network error or missing data, still produces one
                // failed event with a fixed message instead of leaving listeners waiting.
                EventBus.getDefault().post(new AutoLoginEvent().setSuccess(false).setMsg("登录失败，请稍后再试"));
            }
        });
    }

    /**
     * A new key is generated for each call and only its encoded form is sent; the raw key stays
     * local and decrypts the refresh token that the response carries.
     */
    static public void logNetSingle(String token, FragmentActivity context) {
        AppExecutors.runNetworkIO(() -> {
            try {
                String key = CipherUtils.generateKey();
                String keyHash = CredentialHasher.encode(key);
                DataResponse<LoginVO> response = HttpUtils.getInstance()
                        .getService(CommonApiService.class)
                        .loginSingle(new AlyunMobileOneclickLoginDto(token, keyHash));

                if (response.success()) {
                    // Decryption must happen before setLoginData so that the cached LoginVO holds
                    // the decrypted token in its encrypted-token field.
                    String decryptedRefreshToken = CipherUtils.decrypt(response.getData().getEncryptedRefreshToken(), key);
                    // This login has no password, so an empty string is cached alongside the
                    // returned user name.
                    CacheUtils.setUserNamePassword(response.getData().getUserName(), "");
                    response.getData().setEncryptedRefreshToken(decryptedRefreshToken);
                    CacheUtils.setLoginData(response.getData());
                    KotlinUtils.getTagCountJava(context);
                    // Unlike logNet, the success toast here is unconditional and uses a string
                    // resource.
                    context.runOnUiThread(
                            () -> {
                                ToastUtils2.show(context, context.getResources().getString(R.string.dlcg));
                            }
                    );
                } else {
                    CacheUtils.exitLogin();
                    LoginNet.loadConfigs();
                }
                EventBus.getDefault().post(new AutoLoginEvent().setSuccess(response.success()).setMsg(response.getMessage()));
            } catch (Exception e) {
                e.printStackTrace();
                EventBus.getDefault().post(new AutoLoginEvent().setSuccess(false).setMsg("登录失败，请稍后再试"));
            }
        });
    }

    /**
     * The stored refresh key is encrypted with a freshly generated key, and the encoded key is
     * sent alongside it; the response token is decrypted with that same key.
     */
    static public void refreshToken(String refreshKey,FragmentActivity context) {
        AppExecutors.runNetworkIO(() -> {
            try {
                String key = CipherUtils.generateKey();
                String keyHash = CredentialHasher.encode(key);
                String refreshToken = CipherUtils.encrypt(refreshKey, key);
                DataResponse<LoginVO> response = HttpUtils.getInstance()
                        .getService(CommonApiService.class)
                        .refreshToken(new RefreshTokenDto(refreshToken, keyHash));

                if (response.success()) {
                    LoginVO loginVO=response.getData();
                    String decryptedRefreshToken = CipherUtils.decrypt(loginVO.getEncryptedRefreshToken(), key);
                    // The decrypted value overwrites the encrypted field before caching, as in
                    // logNetSingle.
                    loginVO.setEncryptedRefreshToken(decryptedRefreshToken);
                    CacheUtils.setLoginData(loginVO);
                    KotlinUtils.getTagCountJava(context);
                    Log.e("url",  "刷新token成功");
                } else {
                    Log.e("url",  "刷新token失败");
                    // A rejected refresh logs the user out locally, which matches the failure path
                    // of the login methods.
                    CacheUtils.exitLogin();
                    LoginNet.loadConfigs();
                }
            } catch (Exception e) {
                // Exceptions are only printed, so the cached login is left as it was and no event
                // is posted.
                e.printStackTrace();
            }
        });
    }
}
