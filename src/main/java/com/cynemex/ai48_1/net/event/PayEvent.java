/*
 * Carries only whether the payment succeeded; the flag is fixed at construction.
 */
package com.cynemex.ai48_1.net.event;

/**
 * Posted when a payment ends.
 */
public class PayEvent {
    private final boolean succeed;

    public PayEvent(boolean succeed) {
        this.succeed = succeed;
    }

    public boolean isSucceed() {
        return succeed;
    }
}
