/*
 * A mutable carrier posted on EventBus and received by the base screens' onEventMainThread, where
 * receivers tell events apart by code. Unset values stay 0 or null: e.g. EventMessage(text, 11000)
 * has arg1 0.
 */
package com.example.mask_talk.base;

/**
 * An app-wide event on EventBus: a code with its values.
 */
public class EventMessage {
    private int code;
    private int arg1;
    private int arg2;
    private String message;

    public EventMessage(int code) {
        this.code = code;
    }

    /**
     * The message comes first here, then the code, unlike the order in the other constructors.
     */
    public EventMessage(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public EventMessage(int code, int arg1) {
        this.code = code;
        this.arg1 = arg1;
    }

    /** arg1 given as the text of a number (an id). */
    public EventMessage(int code, String arg1, String message) {
        this.code = code;
        // parseInt throws NumberFormatException for null, empty or non-numeric text such as "12a";
        // "42" gives 42.
        this.arg1 = Integer.parseInt(arg1);
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    public int getArg2() {
        return arg2;
    }

    public void setArg2(int arg2) {
        this.arg2 = arg2;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
