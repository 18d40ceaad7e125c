/*
 * Implements Serializable, so a Member can be put into an Intent or Bundle as a serializable
 * extra. Gson fills it from JSON.
 */
package com.nu.fan.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A club member as the feed, comments, messages and member lists carry one; strings start empty.
 */
public class Member implements Serializable {
    @SerializedName("uid")
    @Expose
    private String uid = "";

    @SerializedName("memberId")
    @Expose
    private String memberId = "";

    @SerializedName("name")
    @Expose
    private String name = "";

    @SerializedName("pic")
    @Expose
    private String pic = "";

    @SerializedName("batch")
    @Expose
    private String batch = "";

    /**
     * connected is kept as a string, so the server's value stays text rather than becoming a
     * boolean.
     */
    @SerializedName("connected")
    @Expose
    private String connected = "";

    @SerializedName("discipline")
    @Expose
    private String discipline = "";

    public String getUid() {
        return uid;
    }

    /**
     * uid, name and pic are the only fields with setters; the other fields keep what Gson or their
     * initializers gave.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getBatch() {
        return batch;
    }

    public String getConnected() {
        return connected;
    }

    public String getDiscipline() {
        return discipline;
    }
}
