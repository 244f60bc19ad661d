/*
 * Decodes a login reply. Gson fills all nine fields, but only the message and the status read from
 * the JSON "flag" key have getters; season, user and admin values stay inside the object.
 */
package com.selbetia.icplcqm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResp {

    @Expose
    @SerializedName("Msg")
    private String msg;
    @Expose
    @SerializedName("flag")
    private Integer status;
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
    @SerializedName("user_name")
    private String userName;
    @Expose
    @SerializedName("IS_ACTIVE")
    private String isActive;
    @Expose
    @SerializedName("cdt")
    private String cdt;
    @Expose
    @SerializedName("is_admin")
    private String isAdmin;

    public String getMsg() {
        return msg;
    }

    /**
     * Boxed, so it is null when the reply has no flag key, and unboxing it without a check would
     * throw a NullPointerException.
     */
    public Integer getStatus() {
        return status;
    }
}
