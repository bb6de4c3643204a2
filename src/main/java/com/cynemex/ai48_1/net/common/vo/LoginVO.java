/*
 * Holds the login data that Gson fills from the backend; CacheUtils stores it, and a token refresh
 * replaces the refresh token through its setter.
 */
package com.cynemex.ai48_1.net.common.vo;

import java.util.List;
import java.util.Map;

/**
 * Login data: the user, its tokens, the features it has paid for and the backend settings.
 */
public class LoginVO {
    private String userId;
    private String userName;
    private String token;
    private String encryptedRefreshToken;
    private List<String> features;
    private Map<String, String> configs;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getEncryptedRefreshToken() {
        return encryptedRefreshToken;
    }

    /**
     * resetLoginDate stores here the token it decrypted with its key, before caching.
     */
    public void setEncryptedRefreshToken(String encryptedRefreshToken) {
        this.encryptedRefreshToken = encryptedRefreshToken;
    }

    public List<String> getFeatures() {
        return features;
    }

    public Map<String, String> getConfigs() {
        return configs;
    }

    public void setConfigs(Map<String, String> configs) {
        this.configs = configs;
    }

    /**
     * Falls back to the default when the map is absent or the key maps to null: with configs
     * {"NEED_PAY": "1"}, getConfig("FREE_TRIALS", "3") returns "3".
     */
    public String getConfig(String key, String defaultValue) {
        return configs != null && configs.get(key) != null ? configs.get(key) : defaultValue;
    }
}
