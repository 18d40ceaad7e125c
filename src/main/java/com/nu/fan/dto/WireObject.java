/*
 * Carries one wire post as Gson parses it. Only description has a default, so the other fields are
 * null when their keys are absent.
 */
package com.nu.fan.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.google.gson.JsonObject;

/**
 * A wire news post; image maps names to image URLs, the first being the cover.
 */
public class WireObject {
    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("date")
    @Expose
    private String date;

    @SerializedName("author")
    @Expose
    private String author;

    @SerializedName("description")
    @Expose
    private String description = "";

    /**
     * Kept as a raw Gson JsonObject rather than a typed map, so callers read its entries
     * themselves, for example through entrySet().
     */
    @SerializedName("image")
    @Expose
    private JsonObject image;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public JsonObject getImage() {
        return image;
    }
}
