/*
 * Holds one job posting parsed by Gson from keys that mix plain and underscore names; the getters
 * keep those names as they are.
 */
package com.nu.fan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A job posting.
 */
public class Job {
    /**
     * Title and description start empty, so text views get "" when these keys are absent. Company
     * name, created date and logo stay null then.
     */
    @SerializedName("jobtitle")
    @Expose
    private String jobtitle = "";

    @SerializedName("jobdescription")
    @Expose
    private String jobdescription = "";

    @SerializedName("company_name")
    @Expose
    private String company_name;

    @SerializedName("created")
    @Expose
    private String created;

    @SerializedName("company_logo")
    @Expose
    private String company_logo;

    public String getJobtitle() {
        return jobtitle;
    }

    public String getJobdescription() {
        return jobdescription;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCreated() {
        return created;
    }

    public String getCompany_logo() {
        return company_logo;
    }
}
