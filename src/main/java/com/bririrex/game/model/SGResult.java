/*
 * An immutable result holding a code and two messages. Only code 1000 counts as OK, which is the
 * condition initCallBack and ServerInfoResultTask branch on.
 */
package com.bririrex.game.model;

public class SGResult {
    private final int code;
    private final String msg;
    private final String msgLocal;

    private SGResult(int code, String msg, String msgLocal) {
        this.code = code;
        this.msg = msg;
        this.msgLocal = msgLocal;
    }

    public static SGResult withCode(int code) {
        // Both messages stay null.
        return new SGResult(code, null, null);
    }

    public static SGResult withCodeMsg(int code, String msg) {
        // Copies msg into msgLocal as well, so both hold the same text.
        return new SGResult(code, msg, msg);
    }

    public static SGResult withCodeMsg(int code, String msg, String msgLocal) {
        return new SGResult(code, msg, msgLocal);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isOK() {
        return code == 1000;
    }
}
