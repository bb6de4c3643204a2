/*
 * Each key name equals its constant's name; getKeyName gives the string looked up in the backend
 * settings map, as LoginVO.getConfig's key.
 */
package com.cynemex.ai48_1.net.constants;

/**
 * Keys of the backend settings (CacheUtils.getConfig...).
 */
public enum SysConfigEnum {
    AITOOL_PPT_APPID("AITOOL_PPT_APPID"),
    AITOOL_PPT_SECRET("AITOOL_PPT_SECRET"),
    AITOOL_BLACK_WORDS("AITOOL_BLACK_WORDS"),
    AITOOL_ENABLE_TEXTCENSOR("AITOOL_ENABLE_TEXTCENSOR"),
    NEED_SMS_VERIFICATION_CODE("NEED_SMS_VERIFICATION_CODE"),
    NEED_PAY("NEED_PAY"),
    FREE_TRIALS("FREE_TRIALS");

    private final String keyName;

    SysConfigEnum(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyName() {
        return keyName;
    }
}
