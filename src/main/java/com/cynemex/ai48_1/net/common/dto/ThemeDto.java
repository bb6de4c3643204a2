package com.cynemex.ai48_1.net.common.dto;

/**
 * One PPT template from the PPT service's template list.
 */
public class ThemeDto {
    public String templateIndexId;
    public String style;
    public String color;
    public String industry;
    public ThemeDtoInner detailImage;

    public ThemeDtoInner getThemeDtoInner() {
        return detailImage;
    }

    public static class ThemeDtoInner {
        public String titleCoverImage;
    }
}
