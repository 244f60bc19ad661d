/*
 * Decodes a season reply: the season label, its start and end dates and a cdt value, all kept as
 * raw strings.
 */
package com.selbetia.icplcqm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HTSeasonResp {

    @Expose
    @SerializedName("season")
    private String season;
    @Expose
    @SerializedName("start_date")
    private String startDate;
    @Expose
    @SerializedName("end_date")
    private String endDate;
    @Expose
    @SerializedName("cdt")
    private String cdt;


    /**
     * Nothing is parsed, so each value, dates included, reaches callers in whatever format the
     * server sends, or null when its key is missing.
     */
    public String getCdt() {
        return cdt;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getSeason() {
        return season;
    }

    public String getStartDate() {
        return startDate;
    }
}
