package com.dalvino.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A film's own app that is not installed: its package, download address, name and icon.
 */
public class AddDeskBean implements Parcelable {

    private String baoname;
    private String baourl;
    private String apptitle;
    private String baoicon;

    public void setBaoname(String baoname) {
        this.baoname = baoname;
    }

    public void setBaourl(String baourl) {
        this.baourl = baourl;
    }

    public void setApptitle(String apptitle) {
        this.apptitle = apptitle;
    }

    public void setBaoicon(String baoicon) {
        this.baoicon = baoicon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baoname);
        dest.writeString(baourl);
        dest.writeString(apptitle);
        dest.writeString(baoicon);
    }

    public static final Creator<AddDeskBean> CREATOR = new Creator<AddDeskBean>() {
        @Override
        public AddDeskBean createFromParcel(Parcel in) {
            AddDeskBean bean = new AddDeskBean();
            bean.baoname = in.readString();
            bean.baourl = in.readString();
            bean.apptitle = in.readString();
            bean.baoicon = in.readString();
            return bean;
        }

        @Override
        public AddDeskBean[] newArray(int size) {
            return new AddDeskBean[size];
        }
    };
}
