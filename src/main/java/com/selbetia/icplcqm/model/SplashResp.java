/*
 * Holds the ip and port that Gson reads from a reply; neither field has a getter.
 */
package com.selbetia.icplcqm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SplashResp {

    @Expose
    @SerializedName("ip")
    private String ip;
    @Expose
    @SerializedName("port")
    private String port;
}
