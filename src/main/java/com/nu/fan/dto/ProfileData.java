/*
 * Keeps the uid, name, picture and batch that Gson parses from the login answer. With no defaults
 * and no setters, a missing key stays null and the values are only read back.
 */
package com.nu.fan.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user record that login returns.
 */
public class ProfileData {
    @SerializedName("uid")
    @Expose
    private String uid;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("pic")
    @Expose
    private String pic;

    @SerializedName("batch")
    @Expose
    private String batch;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getBatch() {
        return batch;
    }
}
