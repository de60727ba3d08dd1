package com.pelvimex.quiz2.student.model.net;

/**
 * Server reply: {"code", "message", "body"}. 200 means success.
 */
public class Resp<T> {
    private int code;
    private String message;
    private T body;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getBody() {
        return body;
    }
}
