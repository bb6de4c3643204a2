package com.cynemex.ai48_1.net.event;

/**
 * Posted with the result of a payment query.
 */
public class PayResultEvent {
    private final boolean success;

    public PayResultEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
