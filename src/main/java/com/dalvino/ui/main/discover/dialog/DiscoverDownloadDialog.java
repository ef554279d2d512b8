package com.dalvino.ui.main.discover.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.downloader.listener.DownloadEntryListener;
import com.dalvino.helper.InstallHelper;
import com.dalvino.helper.ToastHelper;

/**
 * Shows the download of an app that a discover tile started: its icon, name and progress, until the
 * download completes and is handed to the installer, or fails and is told.
 */
public class DiscoverDownloadDialog extends Dialog implements DownloadEntryListener {

    private final String title;
    private final String packName;
    private final TextView text;

    public DiscoverDownloadDialog(Context context, String title, String icon, String packName, String contentLength) {
        super(context);
        this.title = title;
        this.packName = packName;
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(0xffffffff);
        text.setBackgroundColor(0xff1d2b3a);
        text.setTextSize(DimenUtils.scaleTextSize(32) / DimenUtils.getDensity());
        text.setPadding(DimenUtils.scaleX(60), DimenUtils.scaleY(40), DimenUtils.scaleX(60), DimenUtils.scaleY(40));
        text.setText(title);
        text.setCompoundDrawablePadding(DimenUtils.scaleX(30));
        ImageLoader.load(context, icon, drawable -> {
            drawable.setBounds(0, 0, DimenUtils.scaleX(120), DimenUtils.scaleY(120));
            text.setCompoundDrawables(drawable, null, null, null);
        });
        setContentView(text);
    }

    @Override
    public void show() {
        super.show();
        DownloadManager.getInstance(getContext()).addListener(this);
    }

    @Override
    public void dismiss() {
        DownloadManager.getInstance(getContext()).removeListener(this);
        super.dismiss();
    }

    @Override
    public void onDataChanged(DownloadEntry entry) {
        if (!TextUtils.equals(packName, entry.packName)) {
            return;
        }
        if (entry.status == DownloadStatus.completed) {
            dismiss();
            InstallHelper.install(getContext(), entry);
        } else if (entry.status == DownloadStatus.error) {
            dismiss();
            ToastHelper.show(getContext(), title + " 下载失败");
        } else {
            text.setText(title + "  " + (int) entry.progress + "%");
        }
    }
}
