package com.dalvino.ui.main.fuli;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.router.RouterHelper;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.helper.ToastHelper;
import com.dalvino.helper.UserHelper;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.CanteenHeaderResponse;

/**
 * What the welfare tab shows beneath its tiles: the user's name and points in the left header
 * tile, the missions' heading (or that all are done) and a loading line until the data is in.
 * It opens what the header tiles lead to.
 */
public class CanteenView extends RelativeLayout {

    private final TextView userName;
    private final TextView userPoints;
    private final TextView missionTitle;
    private final TextView loading;
    private CanteenHeaderResponse.DataBean header;

    public CanteenView(Context context) {
        super(context);
        userName = text(48, 0xffffffff);
        addView(userName, LayoutHelper.createParams(165, 90, 420, 60));
        userPoints = text(36, 0xffffc107);
        addView(userPoints, LayoutHelper.createParams(165, 170, 420, 60));
        missionTitle = text(36, 0xffffffff);
        addView(missionTitle, LayoutHelper.createParams(124, 330, 1000, 60));
        loading = text(30, 0xffb0bec5);
        loading.setText(R.string.canteen_loading);
        addView(loading, LayoutHelper.createParams(124, 500, 1000, 60));
        setUserView(false);
    }

    private TextView text(int size, int color) {
        TextView view = new TextView(getContext());
        view.setTextColor(color);
        view.setTextSize(DimenUtils.scaleTextSize(size) / DimenUtils.getDensity());
        view.setSingleLine();
        return view;
    }

    public void setHeaderViewData(CanteenHeaderResponse.DataBean header) {
        this.header = header;
    }

    public void finishLoading(boolean header, boolean missions) {
        loading.setVisibility(GONE);
    }

    /**
     * Shows the user kept on the device.
     */
    public void setUserView(boolean login) {
        User user = UserHelper.getInstance().getUser();
        setUserInfo(login || user.getUserId() > 0, user, user.getIslock());
    }

    public void setUserInfo(boolean login, User user, String islock) {
        userName.setText(login ? user.getNickname() : getResources().getString(R.string.canteen_no_user));
        userPoints.setText(login ? getResources().getString(R.string.canteen_points, user.getRpoints()) : "");
    }

    public void setRecommendAppListData(boolean allTaskFinish) {
        loading.setVisibility(GONE);
        refreshTaskStatus(allTaskFinish);
    }

    public void refreshTaskStatus(boolean allTaskFinish) {
        missionTitle.setText(allTaskFinish ? R.string.canteen_missions_done : R.string.canteen_missions);
    }

    public void clickUserInfo() {
        User user = UserHelper.getInstance().getUser();
        ToastHelper.show(getContext(), user.getNickname() + " " + getResources().getString(R.string.canteen_points, user.getRpoints()));
    }

    public void clickPointsMall() {
        if (header != null) {
            RouterHelper.route(getContext(), header.getShopjump());
        }
    }

    public void clickPublicWelfare() {
        if (header != null) {
            RouterHelper.route(getContext(), header.getPubgoodjump());
        }
    }

    public void clickIntegralRule() {
        if (header != null) {
            ToastHelper.show(getContext(), header.getRule());
        }
    }
}
