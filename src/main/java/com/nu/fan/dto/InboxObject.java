/*
 * Gson model for one inbox thread row. It holds message text, read flag, timestamp, thread id and
 * unread count, all as strings, plus composer and user as Member objects. Each field starts
 * non-null, so a key missing from the JSON leaves the default and its getter returns an empty
 * string or a fresh Member. An explicit JSON null still replaces the default with null.
 */
package com.nu.fan.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InboxObject implements Serializable {
    @SerializedName("msgText")
    @Expose
    private String msgText="";

    /**
     * Kept as a string, not a boolean, so callers compare its text.
     */
    @SerializedName("read")
    @Expose
    private String read="";

    /**
     * Raw timestamp text; no parsing happens in this class.
     */
    @SerializedName("ts")
    @Expose
    private String ts="";

    @SerializedName("threadId")
    @Expose
    private String threadId="";

    /**
     * A string, so numeric checks need parsing first.
     */
    @SerializedName("unreads")
    @Expose
    private String unreads="";

    /**
     * Defaults to an empty Member, so getComposer() is non-null even when the JSON omits
     * "composer".
     */
    @SerializedName("composer")
    @Expose
    private Member composer=new Member();

    @SerializedName("user")
    @Expose
    private Member user=new Member();

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getUnreads() {
        return unreads;
    }

    public void setUnreads(String unreads) {
        this.unreads = unreads;
    }

    public Member getUser() {
        return user;
    }

    public void setUser(Member user) {
        this.user = user;
    }

    public Member getComposer() {
        return composer;
    }

    public void setComposer(Member composer) {
        this.composer = composer;
    }
}
