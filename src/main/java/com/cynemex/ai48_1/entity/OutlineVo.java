package com.cynemex.ai48_1.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A PPT outline: title, subtitle and chapters, each chapter holding its child rows.
 */
public class OutlineVo {
    public String title;
    public String subTitle;
    public List<Chapter> chapters;

    public OutlineVo() {
    }

    /** Holds its own list of the chapters, so removing from it leaves the given outline as it was. */
    public OutlineVo(String title, String subTitle, List<Chapter> chapters) {
        this.title = title;
        this.subTitle = subTitle;
        this.chapters = new ArrayList<>(chapters);
    }

    public static class Chapter {
        public String chapterTitle;
        public List<Chapter> chapterContents;
    }
}
