package com.cynemex.ai48_1.net.common.dto;

/**
 * EventBus event: the token one-key login yielded (MainActivity logs in with it).
 */
public class TokenDto {
    private final String token;

    public TokenDto(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
