package com.cynemex.ai48_1.entity;

/** The history page's state: tag 1 when there are records to manage, 2 when there are none. */
public class EventBusHistoRecordTab {

    public int tag;

    public EventBusHistoRecordTab(int tag) {
        this.tag = tag;
    }
}
