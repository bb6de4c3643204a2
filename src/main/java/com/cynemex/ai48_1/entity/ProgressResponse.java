package com.cynemex.ai48_1.entity;

/**
 * Progress of a PPT build: data.pptStatus is "building" until "done", when pptUrl holds the file.
 */
public class ProgressResponse {
    public int code;
    public String desc;
    public Data data;

    public static class Data {
        public String pptStatus;
        public int donePages;
        public int totalPages;
        public String pptUrl;
    }
}
