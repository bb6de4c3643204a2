package com.cynemex.ai48_1.net.common.dto;

/**
 * Answer of the weather service that WeartherResponseCallAdapter adapts; only its code is set here.
 */
public class Weaterinfos {
    private int code;

    public Weaterinfos(int code) {
        this.code = code;
    }
}
