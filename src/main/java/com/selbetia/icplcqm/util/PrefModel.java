/*
 * Plain fields with accessors that PrefStore turns into JSON and back. A fresh instance has null
 * strings and plantSelected false, which LoginActivity reads as logged out.
 */
package com.selbetia.icplcqm.util;

import com.selbetia.icplcqm.model.PlantItemModel;

/**
 * What the app keeps between starts: the logged-in mobile, the chosen plant and its season.
 */
public class PrefModel {

    private String mobile;
    private PlantItemModel plantItemModel;
    /**
     * Kept separate from plantItemModel; LoginActivity routes on this flag alone.
     */
    private boolean plantSelected;
    private String season;
    /**
     * These three fields have only setters here, but Gson reads fields directly, so they are still
     * stored and restored.
     */
    private String startDate;
    private String endDate;
    private String cdt;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public PlantItemModel getPlantItemModel() {
        return plantItemModel;
    }

    public void setPlantItemModel(PlantItemModel plantItemModel) {
        this.plantItemModel = plantItemModel;
    }

    public boolean isPlantSelected() {
        return plantSelected;
    }

    public void setPlantSelected(boolean plantSelected) {
        this.plantSelected = plantSelected;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setCdt(String cdt) {
        this.cdt = cdt;
    }
}
