package com.selbetia.icplcqm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Token details parsed from JSON; the JSON keys mix camel and snake case, so each field keeps its
 * own SerializedName.
 */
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
    @Expose
    @SerializedName("trolly_no1")
    private String trollyNo1;
    @Expose
    @SerializedName("trolly_no2")
    private String trollyNo2;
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
    @Expose
    @SerializedName("farmer_name")
    private String farmer_name;
    @Expose
    @SerializedName("ho_no")
    private String ho_no;

    /**
     * Sixteen strings read in the same order writeToParcel writes them. A new field must be added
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
    }

    /**
     * Also used by TokenDetailsResp through createTypedArrayList, so this must stay public static
     * and named CREATOR.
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

    /**
     * Every getter may return null when the server left the key out of the reply.
     */
    public String getCircleName() {
        return circle_name;
    }

    public String getFarmerName() {
        return farmer_name;
    }

    public String getHoNo() {
        return ho_no;
    }

    public String getMainCode() {
        return mainCode;
    }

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

    /**
     * Keep this order identical to the Parcel constructor: sub, main, vehicle, trollies, village,
     * circle, shift, farmer, ho_no.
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
    }
}
