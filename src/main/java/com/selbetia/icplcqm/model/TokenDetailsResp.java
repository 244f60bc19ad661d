/*
 * Carries a token lookup reply that Gson fills from JSON. Getters expose its status, message,
 * name, season and its list of TokenDetail entries. Parceling nests each entry through
 * TokenDetail's own CREATOR, so a reply survives being passed between components only while both
 * classes keep their read and write orders matched.
 */
package com.selbetia.icplcqm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Token lookup reply. JSON "flag" maps to status. Its Parcel layout is a null marker and value for
 * status, then the list, season, cdt, msg and name.
 */
public class TokenDetailsResp implements Parcelable {
    @Expose
    @SerializedName("flag")
    private Integer status;
    @Expose
    @SerializedName("season")
    private String season;
    @Expose
    @SerializedName("tokenDetails")
    private List<TokenDetail> tokenDetails = null;
    @Expose
    @SerializedName("cdt")
    private String cdt;
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("name")
    private String name;

    protected TokenDetailsResp(Parcel in) {
        // A boxed Integer has no direct Parcel call, so a marker byte comes first. For example,
        // bytes 1 and then an int 5 rebuild status 5, while a lone 0 leaves it null and no int
        // follows.
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        // Builds each entry with TokenDetail.CREATOR, and returns null when writeTypedList was
        // given a null list.
        tokenDetails = in.createTypedArrayList(TokenDetail.CREATOR);
        season = in.readString();
        cdt = in.readString();
        msg = in.readString();
        name = in.readString();
    }

    public static final Creator<TokenDetailsResp> CREATOR = new Creator<TokenDetailsResp>() {
        @Override
        public TokenDetailsResp createFromParcel(Parcel in) {
            return new TokenDetailsResp(in);
        }

        @Override
        public TokenDetailsResp[] newArray(int size) {
            return new TokenDetailsResp[size];
        }
    };

    public String getMsg() {
        return msg;
    }

    public String getName() {
        return name;
    }

    public String getSeason() {
        return season;
    }

    public Integer getStatus() {
        return status;
    }

    public List<TokenDetail> getTokenDetails() {
        return tokenDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the marker the constructor tests, so the reader knows whether an int follows.
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status);
        }
        // Written before the strings because the constructor reads the list second.
        dest.writeTypedList(tokenDetails);
        dest.writeString(season);
        dest.writeString(cdt);
        dest.writeString(msg);
        dest.writeString(name);
    }
}
