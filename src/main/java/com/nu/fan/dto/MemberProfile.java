/*
 * Holds the five profile fields Gson reads from the profile answer. They have no defaults, so an
 * absent key reads back as null. There are no setters, so the object keeps the values it was
 * parsed with.
 */
package com.nu.fan.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A member's profile as the profile screen shows it.
 */
public class MemberProfile {
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("batch")
    @Expose
    private String batch;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("bio")
    @Expose
    private String bio;

    @SerializedName("pic")
    @Expose
    private String pic;

    public String getName() {
        return name;
    }

    public String getBatch() {
        return batch;
    }

    public String getEmail() {
        return email;
    }

    public String getBio() {
        return bio;
    }

    public String getPic() {
        return pic;
    }
}
