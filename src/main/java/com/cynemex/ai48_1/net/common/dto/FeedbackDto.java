package com.cynemex.ai48_1.net.common.dto;

import com.cynemex.ai48_1.net.BaseDto;

/**
 * Feedback or complaint: its kind (title), content and contact.
 */
public class FeedbackDto extends BaseDto {
    private String title;
    private String content;
    private String contact;

    public FeedbackDto(String title, String content, String contact) {
        this.title = title;
        this.content = content;
        this.contact = contact;
    }
}
