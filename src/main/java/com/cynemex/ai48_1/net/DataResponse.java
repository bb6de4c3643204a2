package com.cynemex.ai48_1.net;

/**
 * The backend's answer: code 200 is success, message is the server's text, data the payload.
 */
public class DataResponse<T> {
    private int code;
    private String message;
    private T data;

    public DataResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean success() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
