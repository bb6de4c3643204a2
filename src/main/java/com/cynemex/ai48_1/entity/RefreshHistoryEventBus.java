package com.cynemex.ai48_1.entity;

/** The creation records changed: the record lists reload. */
public class RefreshHistoryEventBus {
}
