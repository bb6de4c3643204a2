package com.cynemex.ai48_1.net.common.dto;

import com.cynemex.ai48_1.net.BaseDto;

/**
 * Password reset by an order number: the order and the new password hash.
 */
public class FindUserPasswordByOrderDto extends BaseDto {
    private String orderNo;
    private String password;

    public FindUserPasswordByOrderDto(String orderNo, String password) {
        this.orderNo = orderNo;
        this.password = password;
    }
}
