/*
 * Runs login-related backend calls on background tasks and writes their results into CacheUtils:
 * settings, a refreshed login, or a cleared login after account deletion. The deletion outcome is
 * also posted as an EventBus DeleteUserEvent.
 */
package com.cynemex.ai48_1.net;

import com.cynemex.ai48_1.net.common.CommonApiService;
import com.cynemex.ai48_1.net.common.dto.DeleteUserDto;
import com.cynemex.ai48_1.net.common.dto.RefreshTokenDto;
import com.cynemex.ai48_1.net.common.vo.LoginVO;
import com.cynemex.ai48_1.net.event.DeleteUserEvent;
import com.cynemex.ai48_1.net.util.SharePreferenceUtils;
import com.cynemex.ai48_1.util.CipherUtils;
import com.cynemex.ai48_1.util.CredentialHasher;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class InterfaceManager {

    public static class LoginNet {

        //后台配置（无需登录）
        public static void loadConfigs() {
            AppExecutors.runNetworkIO(() -> {
                DataResponse<Map<String, String>> response = HttpUtils.getInstance().getService(CommonApiService.class).getConfigs(new BaseDto());
                // On failure nothing is cached and no one is told, so the earlier settings stay.
                if (response.success()) {
                    CacheUtils.setConfigs(response.getData());
                }
            });
        }

        //重新获取登录数据（开通功能后），用保存的刷新令牌
        public static void resetLoginDate() {
            AppExecutors.runNetworkIO(() -> {
                try {
                    // A fresh key is made for each call. The cached refresh token is sent
                    // encrypted with it, along with the key's hash, and the reply's token comes
                    // back encrypted with the same key, so one key must serve both steps.
                    String key = CipherUtils.generateKey();
                    DataResponse<LoginVO> response = HttpUtils.getInstance().getService(CommonApiService.class)
                            .refreshToken(new RefreshTokenDto(CipherUtils.encrypt(CacheUtils.getLoginData().getEncryptedRefreshToken(), key), CredentialHasher.encode(key)));
                    if (response.success()) {
                        LoginVO loginVO = response.getData();
                        // The token is decrypted before caching, so the next refresh can encrypt
                        // it again under a new key.
                        loginVO.setEncryptedRefreshToken(CipherUtils.decrypt(loginVO.getEncryptedRefreshToken(), key));
                        CacheUtils.setLoginData(loginVO);
                        SharePreferenceUtils.put("EXTRA_FEATURE2", "");
                    }
                } catch (Exception e) {
                    // Exceptions are only printed; one thrown before setLoginData leaves the cache
                    // unchanged.
                    e.printStackTrace();
                }
            });
        }

        //注销账号（账号密码登录，需要密码）
        public static void logoutAccount(String password) {
            deleteUser(new DeleteUserDto(CredentialHasher.encode(password)));
        }

        //注销账号（一键登录）
        public static void logoutAccount2() {
            deleteUser(new DeleteUserDto(null));
        }

        private static void deleteUser(DeleteUserDto dto) {
            AppExecutors.runNetworkIO(() -> {
                DataResponse<Object> response = HttpUtils.getInstance().getService(CommonApiService.class).deleteUser(dto);
                // The login is cleared before the event is posted, so subscribers already see the
                // logged-out state.
                if (response.success()) {
                    CacheUtils.exitLogin();
                }
                EventBus.getDefault().post(new DeleteUserEvent(response.success(), response.getMessage()));
            });
        }
    }
}
