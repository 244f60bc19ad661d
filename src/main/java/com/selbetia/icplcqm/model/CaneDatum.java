/*
 * Holds one cane entry that Gson decodes from the cane_data list of a search reply, using the JSON
 * keys named in each @SerializedName. It is also a Parcelable, so it can move between Android
 * components. The Parcel constructor reads the fourteen strings and the image list in the same
 * order that writeToParcel writes them, so the two methods share one layout. Getters cover only
 * names, codes, vehicle data and images; the other fields have none.
 */
package com.selbetia.icplcqm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CaneDatum implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("season")
    private String season;
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("shift")
    private String shift;
    @Expose
    @SerializedName("sub_name")
    private String subName;
    @Expose
    @SerializedName("sub_code")
    private String subCode;
    @Expose
    @SerializedName("main_code")
    private String mainCode;
    @Expose
    @SerializedName("main_name")
    private String mainName;
    @Expose
    @SerializedName("vehicle_type")
    private String vehicleType;
    @Expose
    @SerializedName("vehicle_number")
    private String vehicleNumber;
    @Expose
    @SerializedName("trolly_one")
    private String trollyOne;
    @Expose
    @SerializedName("trolly_two")
    private String trollyTwo;
    @Expose
    @SerializedName("fine_entry")
    private String fineEntry;
    @Expose
    @SerializedName("create")
    private String create;
    /**
     * Null until Gson finds an img_list key; writeStringList records a null list and
     * createStringArrayList returns null for it, so readers must check before iterating.
     */
    @Expose
    @SerializedName("img_list")
    private ArrayList<String> imgList = null;

    /**
     * Reads each value in writeToParcel's order; adding a write after season without a matching
     * read here would put that value into token and shift every later field by one.
     */
    protected CaneDatum(Parcel in) {
        id = in.readString();
        season = in.readString();
        token = in.readString();
        shift = in.readString();
        subName = in.readString();
        subCode = in.readString();
        mainCode = in.readString();
        mainName = in.readString();
        vehicleType = in.readString();
        vehicleNumber = in.readString();
        trollyOne = in.readString();
        trollyTwo = in.readString();
        fineEntry = in.readString();
        create = in.readString();
        imgList = in.createStringArrayList();
    }

    /**
     * Android uses this to rebuild instances from a Parcel, and newArray to size arrays of them.
     */
    public static final Creator<CaneDatum> CREATOR = new Creator<CaneDatum>() {
        @Override
        public CaneDatum createFromParcel(Parcel in) {
            return new CaneDatum(in);
        }

        @Override
        public CaneDatum[] newArray(int size) {
            return new CaneDatum[size];
        }
    };

    public ArrayList<String> getImgList() {
        return imgList;
    }

    public String getMainName() {
        return mainName;
    }

    public String getSubCode() {
        return subCode;
    }

    public String getSubName() {
        return subName;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    /**
     * Returns 0 because only strings and a string list are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored; every field is written, nulls included, since writeString records null and
     * readString returns it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(season);
        dest.writeString(token);
        dest.writeString(shift);
        dest.writeString(subName);
        dest.writeString(subCode);
        dest.writeString(mainCode);
        dest.writeString(mainName);
        dest.writeString(vehicleType);
        dest.writeString(vehicleNumber);
        dest.writeString(trollyOne);
        dest.writeString(trollyTwo);
        dest.writeString(fineEntry);
        dest.writeString(create);
        dest.writeStringList(imgList);
    }
}
