package com.cynemex.ai48_1.net;

/**
 * Body of every backend request: carries the login token of the cached user (empty when logged out).
 */
public class BaseDto {
    private String loginToken = CacheUtils.getLoginData().getToken();
}
