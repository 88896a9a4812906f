package com.cx.sdk.model;

import android.content.Context;

import com.cx.sdk.utils.SGUtils;

/** One row of the event store: its id, a timestamp in seconds and the event text. */
public class DCBean {
    private int id;
    private String timestamp;
    private String info;

    public DCBean() {
    }

    /** An event made now from an operation text. */
    public DCBean(Context context, String operation) {
        this(SGUtils.timestamp(), operation);
    }

    public DCBean(String timestamp, String info) {
        this.timestamp = timestamp;
        this.info = info;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
