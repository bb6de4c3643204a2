package com.cynemex.ai48_1.net.common.dto;

import com.cynemex.ai48_1.net.BaseDto;

/**
 * Text for the audit or the AI writing (content: the prompt; history: earlier conversation, may be empty).
 */
public class AiTextDto extends BaseDto {
    private String content;
    private String history;

    public AiTextDto(String content, String history) {
        this.content = content;
        this.history = history;
    }
}
