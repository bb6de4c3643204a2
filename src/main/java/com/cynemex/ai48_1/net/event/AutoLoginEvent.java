/*
 * Built by chaining, e.g. new AutoLoginEvent().setSuccess(true).setMsg(msg), since each setter
 * returns this; unset fields stay false and null.
 */
package com.cynemex.ai48_1.net.event;

/**
 * Result of a login (password or one-key).
 */
public class AutoLoginEvent {
    private boolean success;
    private String msg;

    public AutoLoginEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public AutoLoginEvent setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
