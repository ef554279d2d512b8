package com.dalvino.ui.main.fuli.vm;

import com.dalvino.provider.dal.net.http.response.MissionResponse;

/**
 * A mission as the welfare tab shows it: whether its points were given, and whether its app's
 * download was started from the tab (its app then opens once installed).
 */
public class CanteenVM {

    private final MissionResponse.DataBean model;
    private boolean missionFinished;
    private boolean canteenClick;

    public CanteenVM(MissionResponse.DataBean model) {
        this.model = model;
        missionFinished = model.isFinished();
    }

    public MissionResponse.DataBean getModel() {
        return model;
    }

    public boolean isMissionFinished() {
        return missionFinished;
    }

    public void setMissionFinished(boolean missionFinished) {
        this.missionFinished = missionFinished;
    }

    public boolean isCanteenClick() {
        return canteenClick;
    }

    public void setCanteenClick(boolean canteenClick) {
        this.canteenClick = canteenClick;
    }
}
