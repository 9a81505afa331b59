package com.example.mask_talk.netUtls;

/**
 * The backend's answer: {code, msg, data}; code 0 is success.
 */
public class BaseBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
