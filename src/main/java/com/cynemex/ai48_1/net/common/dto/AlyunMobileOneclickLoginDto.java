package com.cynemex.ai48_1.net.common.dto;

import com.cynemex.ai48_1.net.BaseDto;

/**
 * One-key login: the token the one-key SDK yielded and the hash of the client's key (the refresh token comes back encrypted with it).
 */
public class AlyunMobileOneclickLoginDto extends BaseDto {
    private String token;
    private String keyHash;

    public AlyunMobileOneclickLoginDto(String token, String keyHash) {
        this.token = token;
        this.keyHash = keyHash;
    }
}
