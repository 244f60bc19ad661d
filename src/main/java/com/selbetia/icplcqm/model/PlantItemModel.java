/*
 * One entry of a user's plant list: plant id and name plus a static IP and port, read from
 * upper-case JSON keys.
 */
package com.selbetia.icplcqm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlantItemModel {

    @Expose
    @SerializedName("PLANT_ID")
    private String plantId;
    @Expose
    @SerializedName("PLANT_NAME")
    private String plantName;
    @Expose
    @SerializedName("PORT")
    private String port;
    @Expose
    @SerializedName("STATIC_IP")
    private String staticIp;


    public String getPlantName() {
        return plantName;
    }

    /**
     * Port stays a String, so a caller building an address must parse it and handle a null or
     * non-numeric value.
     */
    public String getPort() {
        return port;
    }

    public String getStaticIp() {
        return staticIp;
    }
}
