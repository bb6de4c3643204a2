package com.cynemex.ai48_1.net.common.vo;

/**
 * How many times the user has used a function (counted by the backend against the free trials).
 */
public class FreeUseCountVO {
    private String functionName;
    private int count;

    public String getFunctionName() {
        return functionName;
    }

    public int getCount() {
        return count;
    }
}
