/*
 * Carries one news-feed post as Gson parses it: the author, like and comment counts, text, two
 * image lists and link-preview fields. Each is read back through a getter, and there are no
 * setters.
 */
package com.nu.fan.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A post in the news feed: a status, photos or a link preview.
 */
public class FeedObject {
    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("uid")
    @Expose
    private String uid;

    /**
     * Starts as an empty Member, so a post without a from key still gives getFrom() an object
     * whose strings are "" rather than null.
     */
    @SerializedName("from")
    @Expose
    private Member from = new Member();

    @SerializedName("likes")
    @Expose
    private int likes;

    @SerializedName("totalcomments")
    @Expose
    private int totalcomments;

    @SerializedName("ts")
    @Expose
    private String ts;

    /**
     * content, type and liked start empty, so comparing them with equals does not meet null when
     * their keys are absent.
     */
    @SerializedName("content")
    @Expose
    private String content = "";

    /**
     * imgs, limitedimgs and the four url fields have no default and stay null when their keys are
     * absent.
     */
    @SerializedName("imgs")
    @Expose
    private List<String> imgs;

    @SerializedName("limitedimgs")
    @Expose
    private List<String> limitedimgs;

    @SerializedName("type")
    @Expose
    private String type = "";

    /**
     * Held as a string, not a boolean, so whatever the server sends is compared as text.
     */
    @SerializedName("liked")
    @Expose
    private String liked = "";

    @SerializedName("urlImg")
    @Expose
    private String urlImg;

    @SerializedName("urlTitle")
    @Expose
    private String urlTitle;

    @SerializedName("urlDesc")
    @Expose
    private String urlDesc;

    @SerializedName("urlLink")
    @Expose
    private String urlLink;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public Member getFrom() {
        return from;
    }

    public int getLikes() {
        return likes;
    }

    public int getTotalcomments() {
        return totalcomments;
    }

    public String getTs() {
        return ts;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public List<String> getLimitedimgs() {
        return limitedimgs;
    }

    public String getType() {
        return type;
    }

    public String getLiked() {
        return liked;
    }

    public String getUrlImg() {
        return urlImg;
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    public String getUrlDesc() {
        return urlDesc;
    }

    public String getUrlLink() {
        return urlLink;
    }
}
