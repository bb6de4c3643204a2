package com.cynemex.ai48_1.net.common.vo;

/**
 * Answer of a password reset by order number: the order whose account got the new password.
 */
public class FindUserPasswordByOrderVO {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
