package com.dalvino.bean;

import android.content.pm.ActivityInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A receiver of the boot broadcast and whether it is to be enabled, as the auto-start manager
 * hands it to PermissionService.
 */
public class IntentFilterInfo implements Parcelable {

    public final ActivityInfo componentInfo;
    private final boolean newState;

    public IntentFilterInfo(ActivityInfo componentInfo, boolean newState) {
        this.componentInfo = componentInfo;
        this.newState = newState;
    }

    /** Whether the receiver is to be enabled (true) or disabled (false). */
    public boolean isNewState() {
        return newState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        componentInfo.writeToParcel(dest, flags);
        dest.writeInt(newState ? 1 : 0);
    }

    public static final Creator<IntentFilterInfo> CREATOR = new Creator<IntentFilterInfo>() {
        @Override
        public IntentFilterInfo createFromParcel(Parcel source) {
            return new IntentFilterInfo(ActivityInfo.CREATOR.createFromParcel(source), source.readInt() != 0);
        }

        @Override
        public IntentFilterInfo[] newArray(int size) {
            return new IntentFilterInfo[size];
        }
    };
}
