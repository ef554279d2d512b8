package com.dalvino.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app that plays a film: its id, name, icon and package.
 */
public class NewHotFilmAppBean implements Parcelable {

    private String appid;
    private String apptitle;
    private String appico;
    private String packname;

    public String getAppid() {
        return appid;
    }

    public String getApptitle() {
        return apptitle;
    }

    public String getAppico() {
        return appico;
    }

    public String getPackname() {
        return packname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appid);
        dest.writeString(apptitle);
        dest.writeString(appico);
        dest.writeString(packname);
    }

    public static final Creator<NewHotFilmAppBean> CREATOR = new Creator<NewHotFilmAppBean>() {
        @Override
        public NewHotFilmAppBean createFromParcel(Parcel in) {
            NewHotFilmAppBean bean = new NewHotFilmAppBean();
            bean.appid = in.readString();
            bean.apptitle = in.readString();
            bean.appico = in.readString();
            bean.packname = in.readString();
            return bean;
        }

        @Override
        public NewHotFilmAppBean[] newArray(int size) {
            return new NewHotFilmAppBean[size];
        }
    };
}
