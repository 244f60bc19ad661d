/*
 * Generic reply with a message from "Msg", a string flag and an integer status; getters cover only
 * flag and msg.
 */
package com.selbetia.icplcqm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommonResp {

    @Expose
    @SerializedName("Msg")
    private String msg;
    @Expose
    @SerializedName("flag")
    private String flag;
    @Expose
    @SerializedName("status")
    private Integer status;

    /**
     * flag is a String here, so callers compare text rather than numbers.
     */
    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
