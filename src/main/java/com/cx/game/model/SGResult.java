/*
 * Result code and message. Only code 1000 counts as OK, and a new object has code 0.
 */
package com.cx.game.model;

public class SGResult {
    private int code;
    private String msg;
    private String msgLocal;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgLocal() {
        return msgLocal;
    }

    public void setCodeMsg(int code) {
        setCodeMsg(code, null);
    }

    public void setCodeMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
        // msgLocal always mirrors msg, since no other method sets it.
        this.msgLocal = msg;
    }

    public boolean isOK() {
        return code == 1000;
    }
}
