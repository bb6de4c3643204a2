package com.cynemex.ai48_1.net.constants;

/**
 * Paid features (LoginVO.features holds their names).
 */
public enum FeatureEnum {
    AI_TOOL
}
