package com.cynemex.ai48_1.entity;

/**
 * A refresh signal between the PPT screens; path says what happened.
 */
public class EventRefresh {

    /** the style screen's request is done: hide the loader */
    public static final String EVENTREFRESH1 = "1";
    /** a PPT was made: the creation screens close */
    public static final String EVENTREFRESH15_FINISH2 = "15_finish2";
    /** the outline editor closes */
    public static final String EVENTREFRESH24_FINISH = "24_finish";
    /** a PPT download failed */
    public static final String EVENTREFRESH25 = "25";
    /** a PPT download finished */
    public static final String EVENTREFRESH26 = "26";
    /** the result screen was left: the input screen clears its fields */
    public static final String EVENTREFRESH29FINISH = "29_finish";

    public String path;

    public EventRefresh(String path) {
        this.path = path;
    }
}
