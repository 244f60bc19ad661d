/*
 * Decodes a plant list reply with a message, status and flag number, and hands out its user_plants
 * entries as PlantItemModel objects.
 */
package com.selbetia.icplcqm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlatListResp {

    @Expose
    @SerializedName("Msg")
    private String msg;
    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("flag")
    private Integer flag;
    @Expose
    @SerializedName("user_plants")
    private List<PlantItemModel> userPlants;


    /**
     * Returns the list Gson built from user_plants, or null when that key is missing.
     */
    public List<PlantItemModel> getPlantList() {
        return userPlants;
    }
}
