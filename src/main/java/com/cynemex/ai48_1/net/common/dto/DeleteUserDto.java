package com.cynemex.ai48_1.net.common.dto;

import com.cynemex.ai48_1.net.BaseDto;

/**
 * Account cancellation: the password hash (null for one-key accounts).
 */
public class DeleteUserDto extends BaseDto {
    private String password;

    public DeleteUserDto(String password) {
        this.password = password;
    }
}
