package com.cynemex.ai48_1.entity;

/**
 * The PPT service's answer to an outline request (data.outlineFormat) and to a build request
 * (data.sid, title, coverImgSrc). code 0 is success; 20002 flags sensitive content.
 */
public class CreateResponse {
    public int code;
    public String desc;
    public Data data;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        public String sid;
        public String title;
        public String coverImgSrc;
        public OutlineVo outlineFormat;

        public OutlineVo getOutlineFormat() {
            return outlineFormat;
        }
    }
}
