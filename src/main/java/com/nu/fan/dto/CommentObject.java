/*
 * Gson model for one post comment. The "from" key maps to the author Member and "comment" to the
 * text. Serializing an instance also requires Member to be Serializable.
 */
package com.nu.fan.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentObject implements Serializable {
    @SerializedName("from")
    @Expose
    private Member from;

    /**
     * The Java field name differs from the JSON key, and Gson uses the annotation's name.
     */
    @SerializedName("comment")
    @Expose
    private String comments;

    public Member getFrom() {
        return from;
    }

    public void setFrom(Member from) {
        this.from = from;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
