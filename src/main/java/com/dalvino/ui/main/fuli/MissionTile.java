package com.dalvino.ui.main.fuli;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.helper.InstallHelper;
import com.dalvino.ui.main.fuli.vm.CanteenVM;
import com.dalvino.view.BaseTile;

/**
 * A mission of the welfare tab: its app's icon with the points it gives, done once they were
 * given, its download's progress, and the app's name scrolling in focusView while focused.
 */
public class MissionTile extends RelativeLayout {

    public final Content content;
    public final TextView focusView;
    private final CanteenVM vm;
    private DownloadEntry installing;

    public MissionTile(Context context, CanteenVM vm) {
        super(context);
        this.vm = vm;
        content = new Content(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        focusView = new TextView(context);
        focusView.setText(vm.getModel() == null ? null : vm.getModel().getAppname());
        focusView.setTextColor(Color.WHITE);
        focusView.setTextSize(DimenUtils.scaleTextSize(28) / DimenUtils.getDensity());
        focusView.setGravity(Gravity.CENTER);
        focusView.setSingleLine();
        focusView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        focusView.setMarqueeRepeatLimit(-1);
        focusView.setFocusable(true);
        addView(focusView, LayoutHelper.createParams(0, 300, 310, 60));
    }

    /**
     * Shows the progress of the mission's app's download; a download started from the tab is
     * handed to the installer once complete.
     */
    public void updateDownloadEntry(DownloadEntry entry) {
        if (vm.getModel() != null && TextUtils.equals(entry.packName, vm.getModel().getPackname())) {
            content.setProgress(entry.status == DownloadStatus.downloading ? (int) entry.progress : -1);
            if (entry.status == DownloadStatus.completed && vm.isCanteenClick() && installing != entry) {
                installing = entry;
                InstallHelper.install(getContext(), entry);
            }
        }
    }

    public void setAllTaskFinish(boolean allTaskFinish) {
        content.setMissionFinished(vm.isMissionFinished());
        content.setAllTaskFinish(allTaskFinish);
    }

    /**
     * The mission's tile: the icon, "+N" points or done, and the download's percent.
     */
    public static class Content extends BaseTile {

        private boolean missionFinished;
        private boolean allTaskFinish;
        private String rpoints;
        private int progress = -1;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public Content(Context context) {
            super(context);
            setScaleType(ScaleType.CENTER_INSIDE);
            paint.setTextSize(DimenUtils.scaleTextSize(32));
        }

        public void setMissionFinished(boolean missionFinished) {
            this.missionFinished = missionFinished;
            invalidate();
        }

        public boolean isMissionFinished() {
            return missionFinished;
        }

        public void setAllTaskFinish(boolean allTaskFinish) {
            this.allTaskFinish = allTaskFinish;
            invalidate();
        }

        public void setRpoints(String rpoints) {
            this.rpoints = rpoints;
            invalidate();
        }

        void setProgress(int progress) {
            this.progress = progress;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            String mark = missionFinished || allTaskFinish ? getResources().getString(R.string.canteen_mission_done) : "+" + rpoints;
            paint.setColor(missionFinished ? 0xff4caf50 : 0xffffc107);
            canvas.drawText(mark, DimenUtils.scaleX(20), DimenUtils.scaleY(50), paint);
            if (progress >= 0) {
                paint.setColor(Color.WHITE);
                canvas.drawText(progress + "%", DimenUtils.scaleX(20), DimenUtils.scaleY(280), paint);
            }
        }
    }
}
