package com.cynemex.ai48_1.entity;

import java.util.Objects;

/**
 * One saved PPT of the history. title is the user's input, title2 the PPT's own title, localPath the
 * document it came from, downFilePath where the file was downloaded. Two beans are equal when they
 * name the same PPT at the same time, so a bean removes its copy from a reloaded list.
 */
public class PPTBean {
    public String pptUrl;
    public String coverUrl;
    public String sid;
    public String title;
    public String title2;
    public long time;
    public String localPath;
    public String downFilePath;

    @Override
    public boolean equals(Object o) {
        return o instanceof PPTBean && Objects.equals(pptUrl, ((PPTBean) o).pptUrl) && time == ((PPTBean) o).time;
    }

    @Override
    public int hashCode() {
        return Objects.hash(pptUrl, time);
    }
}
