/*
 * Wraps a search reply: a flag and a message plus the cane entries that Gson fills from cane_data.
 * As a Parcelable it writes and reads only flag and msg, in that order. An instance rebuilt from a
 * Parcel therefore has caneData null.
 */
package com.selbetia.icplcqm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SearchDataResp implements Parcelable {

    @Expose
    @SerializedName("flag")
    private String flag;
    @Expose
    @SerializedName("Msg")
    private String msg;
    @Expose
    @SerializedName("cane_data")
    private List<CaneDatum> caneData = null;


    /**
     * Reads flag then msg, mirroring writeToParcel; caneData keeps its null initializer.
     */
    protected SearchDataResp(Parcel in) {
        flag = in.readString();
        msg = in.readString();
    }

    public static final Creator<SearchDataResp> CREATOR = new Creator<SearchDataResp>() {
        @Override
        public SearchDataResp createFromParcel(Parcel in) {
            return new SearchDataResp(in);
        }

        @Override
        public SearchDataResp[] newArray(int size) {
            return new SearchDataResp[size];
        }
    };

    /**
     * Null when the reply has no cane_data key, since Gson then leaves the field at its
     * initializer.
     */
    public List<CaneDatum> getCaneData() {
        return caneData;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(flag);
        dest.writeString(msg);
    }
}
