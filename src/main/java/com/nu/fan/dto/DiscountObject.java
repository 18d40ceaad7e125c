/*
 * Holds one discount record that Gson fills from the JSON keys named in each @SerializedName.
 * There are only getters, no setters, so a record keeps the values it was parsed with.
 */
package com.nu.fan.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A discount offered to members by a company.
 */
public class DiscountObject {
    @SerializedName("company")
    @Expose
    private String company;

    @SerializedName("amount")
    @Expose
    private String amount;

    @SerializedName("content")
    @Expose
    private String content;

    @SerializedName("imgs")
    @Expose
    private List<String> imgs;

    /**
     * Starts empty, so a record whose JSON lacks remoteurl returns "" rather than null; the other
     * fields stay null then.
     */
    @SerializedName("remoteurl")
    @Expose
    private String remoteurl = "";

    public String getCompany() {
        return company;
    }

    public String getAmount() {
        return amount;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getRemoteurl() {
        return remoteurl;
    }
}
