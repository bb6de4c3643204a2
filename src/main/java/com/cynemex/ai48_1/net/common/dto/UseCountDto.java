package com.cynemex.ai48_1.net.common.dto;

import com.cynemex.ai48_1.net.BaseDto;

/**
 * Counts one use of a function.
 */
public class UseCountDto extends BaseDto {
    private String functionName;

    public UseCountDto(String functionName) {
        this.functionName = functionName;
    }
}
