/*
 * Keeps the login state in static fields mirrored into the "cache_utils" preferences: each setter
 * updates memory first, then saves asynchronously with apply. init must run before any setter,
 * because sp stays null until then; getters used earlier see a fresh LoginVO and an empty user
 * name and password. Backend configs live inside the LoginVO, so they are saved with it and
 * carried across logout.
 */
package com.cynemex.ai48_1.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cynemex.ai48_1.net.common.vo.LoginVO;
import com.cynemex.ai48_1.net.constants.FeatureEnum;
import com.cynemex.ai48_1.net.constants.SysConfigEnum;
import com.google.gson.Gson;

import java.util.Map;

/**
 * The logged-in user's data (login data with the backend settings, user name and password), kept in memory and in
 * shared preferences.
 */
public class CacheUtils {
    private static SharedPreferences sp;
    private static LoginVO loginData = new LoginVO();
    // Kotlin reads this as CacheUtils.userPassword; Java and Kotlin also call getUserPassword()
    public static UserPassword userPassword = new UserPassword("", "");

    public static void init(Context context) {
        sp = context.getSharedPreferences("cache_utils", Context.MODE_PRIVATE);
        // The "{}" default gives a LoginVO with no fields set on the first run.
        loginData = new Gson().fromJson(sp.getString("login_data", "{}"), LoginVO.class);
        userPassword = new UserPassword(sp.getString("user_name", ""), sp.getString("user_password", ""));
    }

    public static void setLoginData(LoginVO data) {
        loginData = data;
        sp.edit().putString("login_data", new Gson().toJson(data)).apply();
    }

    public static LoginVO getLoginData() {
        return loginData;
    }

    //后台配置，未登录时也保留
    public static void setConfigs(Map<String, String> configs) {
        // Configs are merged into the current login data and saved with it, so they are kept
        // whether or not a user is logged in.
        loginData.setConfigs(configs);
        setLoginData(loginData);
    }

    public static void setUserNamePassword(String userName, String password) {
        userPassword = new UserPassword(userName, password);
        sp.edit().putString("user_name", userName).putString("user_password", password).apply();
    }

    public static UserPassword getUserPassword() {
        return userPassword;
    }

    public static void exitLogin() {
        LoginVO data = new LoginVO();
        // Logout copies the configs into a fresh LoginVO, so only user data is cleared.
        data.setConfigs(loginData.getConfigs());
        setLoginData(data);
        setUserNamePassword("", "");
    }

    public static boolean isLogin() {
        // Logged in means a non-empty token; a null token counts as logged out.
        return !TextUtils.isEmpty(loginData.getToken());
    }

    public static String getConfig(String key, String defaultValue) {
        return loginData.getConfig(key, defaultValue);
    }

    public static boolean getConfigBoolean(String key, boolean defaultValue) {
        String value = getConfig(key, null);
        // A missing or empty value gives defaultValue; otherwise only "true", in any case, gives
        // true.
        return TextUtils.isEmpty(value) ? defaultValue : Boolean.parseBoolean(value);
    }

    public static int getConfigInt(SysConfigEnum config) {
        String value = getConfig(config.getKeyName(), null);
        // A missing value gives 0; text that is not a number throws NumberFormatException.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    public static boolean isNeedPay() {
        // Payment is required unless the backend sets this config to something other than "true",
        // e.g. "false".
        return getConfigBoolean(SysConfigEnum.NEED_PAY.getKeyName(), true);
    }

    //已开通该功能（会员）
    public static boolean canUse(FeatureEnum feature) {
        // Features are matched by the enum constant's name.
        return loginData.getFeatures() != null && loginData.getFeatures().contains(feature.name());
    }

    public static boolean isFreeOrCanUse(FeatureEnum feature) {
        // True when payment is off, or when the feature is unlocked for this user.
        return !isNeedPay() || canUse(feature);
    }

    public static class UserPassword {
        private final String userName;
        private final String password;

        public UserPassword(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }
    }
}
