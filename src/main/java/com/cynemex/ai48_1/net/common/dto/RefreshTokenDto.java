package com.cynemex.ai48_1.net.common.dto;

import com.cynemex.ai48_1.net.BaseDto;

/**
 * Refresh: the refresh token encrypted with the client's key, and the hash of that key.
 */
public class RefreshTokenDto extends BaseDto {
    private String refreshToken;
    private String keyHash;

    public RefreshTokenDto(String refreshToken, String keyHash) {
        this.refreshToken = refreshToken;
        this.keyHash = keyHash;
    }
}
