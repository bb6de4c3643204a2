package com.cynemex.ai48_1.entity;

/** The stored AI use count was refreshed from the backend. */
public class UseCountEventbus {

    public int type;

    public UseCountEventbus(int type) {
        this.type = type;
    }
}
