/*
 * Holds one token's details from a lookup reply: sub and main codes and names, vehicle and trolley
 * data, village, circle, shift and farmer, and crop fields such as variety, area, dates, yield and
 * plot. Gson fills every field from its JSON key, and each is a String, so numbers and dates pass
 * through exactly as the server sent them. The Parcel constructor and writeToParcel carry the same
 * fields in one fixed order. That order lets TokenDetailsResp parcel and rebuild a list of these
 * through CREATOR.
 */
package com.selbetia.icplcqm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class TokenDetail implements Parcelable {

    @Expose
    @SerializedName("sub_code")
    private String subCode;
    @Expose
    @SerializedName("sub_name")
    private String subName;
    @Expose
    @SerializedName("main_code")
    private String mainCode;
    @Expose
    @SerializedName("main_name")
    private String mainName;
    @Expose
    @SerializedName("vehicle_type_code")
    private String vehicleTypeCode;
    @Expose
    @SerializedName("vehicle_type_name")
    private String vehicleTypeName;
    @Expose
    @SerializedName("vehicle_number")
    private String vehicleNumber;
    /**
     * trolly_no1 and trolly_no2 are separate keys, and Gson leaves either one null when the reply
     * omits it.
     */
    @Expose
    @SerializedName("trolly_no1")
    private String trollyNo1;
    @Expose
    @SerializedName("trolly_no2")
    private String trollyNo2;
    /**
     * From here through ho_no the fields keep the JSON key spelling, while their getters use
     * camelCase names such as getVillageCode.
     */
    @Expose
    @SerializedName("village_code")
    private String village_code;
    @Expose
    @SerializedName("village_name")
    private String village_name;
    @Expose
    @SerializedName("circle_code")
    private String circle_code;
    @Expose
    @SerializedName("circle_name")
    private String circle_name;
    @Expose
    @SerializedName("shift")
    private String shift;
    /**
     * Exposed through getGrowerName; it is a different value from growerCode, which holds the
     * separate grower_code key.
     */
    @Expose
    @SerializedName("farmer_name")
    private String farmer_name;
    @Expose
    @SerializedName("ho_no")
    private String ho_no;
    @Expose
    @SerializedName("variety")
    private String variety;
    @Expose
    @SerializedName("season")
    private String season;
    /**
     * Area, the two dates and yield stay as raw strings; nothing here parses them, so their format
     * and units reach callers unchanged.
     */
    @Expose
    @SerializedName("area")
    private String area;
    @Expose
    @SerializedName("sowing_date")
    private String sowingDate;
    @Expose
    @SerializedName("harvest_date")
    private String harvestDate;
    @Expose
    @SerializedName("yield")
    private String yield;
    @Expose
    @SerializedName("fertilizer")
    private String fertilizer;
    @Expose
    @SerializedName("pesticide")
    private String pesticide;
    @Expose
    @SerializedName("plot_number")
    private String plotNumber;
    @Expose
    @SerializedName("zone_code")
    private String zoneCode;
    @Expose
    @SerializedName("grower_code")
    private String growerCode;

    /**
     * Twenty-seven strings read in the same order writeToParcel writes them. A new field must be added
     * at the same position in both methods, or later fields receive each other's values.
     */
    protected TokenDetail(Parcel in) {
        subCode = in.readString();
        subName = in.readString();
        mainCode = in.readString();
        mainName = in.readString();
        vehicleTypeCode = in.readString();
        vehicleTypeName = in.readString();
        vehicleNumber = in.readString();
        trollyNo1 = in.readString();
        trollyNo2 = in.readString();
        village_code = in.readString();
        village_name = in.readString();
        circle_code = in.readString();
        circle_name = in.readString();
        shift = in.readString();
        farmer_name = in.readString();
        ho_no = in.readString();
        variety = in.readString();
        season = in.readString();
        area = in.readString();
        sowingDate = in.readString();
        harvestDate = in.readString();
        yield = in.readString();
        fertilizer = in.readString();
        pesticide = in.readString();
        plotNumber = in.readString();
        zoneCode = in.readString();
        // This is the last value read. An extra read would consume bytes that belong to whatever
        // the enclosing parcel wrote next, such as the following entry of a TokenDetailsResp list.
        growerCode = in.readString();
    }

    /**
     * TokenDetailsResp passes this to createTypedArrayList, which calls createFromParcel once for
     * each non-null entry in the list.
     */
    public static final Creator<TokenDetail> CREATOR = new Creator<TokenDetail>() {
        @Override
        public TokenDetail createFromParcel(Parcel in) {
            return new TokenDetail(in);
        }

        @Override
        public TokenDetail[] newArray(int size) {
            return new TokenDetail[size];
        }
    };

    public String getCircleCode() {
        return circle_code;
    }

    public String getCircleName() {
        return circle_name;
    }

    /**
     * Returns the farmer_name value; the grower code comes from getGrowerCode instead.
     */
    public String getGrowerName() {
        return farmer_name;
    }

    public String getHoNo() {
        return ho_no;
    }

    public String getMainCode() {
        return mainCode;
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getMainName() {
        return mainName;
    }

    public String getShift() {
        return shift;
    }

    public String getSubCode() {
        return subCode;
    }

    public String getSubName() {
        return subName;
    }

    public String getTrollyNo1() {
        return trollyNo1;
    }

    public String getTrollyNo2() {
        return trollyNo2;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }

    public String getVillageCode() {
        return village_code;
    }

    public String getVillageName() {
        return village_name;
    }

    public String getVariety() {
        return variety;
    }

    public String getSeason() {
        return season;
    }

    public String getArea() {
        return area;
    }

    /**
     * Both dates come back as the JSON strings, so a caller that compares or formats them must
     * parse them itself.
     */
    public String getSowingDate() {
        return sowingDate;
    }

    public String getHarvestDate() {
        return harvestDate;
    }

    public String getYield() {
        return yield;
    }

    public String getFertilizer() {
        return fertilizer;
    }

    public String getPesticide() {
        return pesticide;
    }

    public String getPlotNumber() {
        return plotNumber;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public String getGrowerCode() {
        return growerCode;
    }

    /**
     * Keep this order identical to the Parcel constructor: sub, main, vehicle, trollies, village,
     * circle, shift, farmer, ho_no, then the crop fields from variety to grower code.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subCode);
        dest.writeString(subName);
        dest.writeString(mainCode);
        dest.writeString(mainName);
        dest.writeString(vehicleTypeCode);
        dest.writeString(vehicleTypeName);
        dest.writeString(vehicleNumber);
        dest.writeString(trollyNo1);
        dest.writeString(trollyNo2);
        dest.writeString(village_code);
        dest.writeString(village_name);
        dest.writeString(circle_code);
        dest.writeString(circle_name);
        dest.writeString(shift);
        dest.writeString(farmer_name);
        dest.writeString(ho_no);
        dest.writeString(variety);
        dest.writeString(season);
        dest.writeString(area);
        dest.writeString(sowingDate);
        dest.writeString(harvestDate);
        dest.writeString(yield);
        dest.writeString(fertilizer);
        dest.writeString(pesticide);
        dest.writeString(plotNumber);
        dest.writeString(zoneCode);
        // This is the last write. With writeTypedList the next list entry follows immediately, so
        // an added or dropped write here shifts every later TokenDetail in the parcel.
        dest.writeString(growerCode);
    }
}
