/*
 * Reply holding a message from "Msg" and a flag string from "flag".
 */
package com.selbetia.icplcqm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VcodeCommonResp {

    @Expose
    @SerializedName("Msg")
    private String msg;
    @Expose
    @SerializedName("flag")
    private String flag;


    /**
     * Returns the flag string under the name status; it is text, not a number.
     */
    public String getStatus() {
        return flag;
    }

    public String getMessage() {
        return msg;
    }
}
