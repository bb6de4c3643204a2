package com.cynemex.ai48_1.net.common.dto;

import com.cynemex.ai48_1.net.BaseDto;

/**
 * Registration and password login: user name and password as CredentialHasher hashes. Registration with an SMS
 * code also sends the phone number the code was texted to and the code.
 */
public class RegisterUserDto extends BaseDto {
    private String userName;
    private String password;
    private String phone;
    private String smsCode;

    public RegisterUserDto(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public RegisterUserDto(String userName, String password, String phone, String smsCode) {
        this(userName, password);
        this.phone = phone;
        this.smsCode = smsCode;
    }
}
