package com.cynemex.ai48_1.net.common.dto;

import com.cynemex.ai48_1.net.BaseDto;

/**
 * Asks the backend to text a verification code to a phone number.
 */
public class SmsCodeDto extends BaseDto {
    private String phone;

    public SmsCodeDto(String phone) {
        this.phone = phone;
    }
}
