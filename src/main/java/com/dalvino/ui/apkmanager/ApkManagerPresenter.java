/*
 * Connects an APK file model to the APK manager view: loadApks starts a scan whose callbacks each
 * post their view updates through MainThreadRunner instead of touching the view directly. User
 * actions change the model first, then refresh the list and the checked count, and switch to the
 * empty message once no APKs remain. create must be called before any other method, because it
 * binds the view and builds the model.
 */
package com.dalvino.ui.apkmanager;

import android.content.Context;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.bean.ApkBean;
import com.dalvino.mvp.view.iview.MainThreadRunner;
import com.dalvino.mvp.view.iview.PresenterCallback;
import com.dalvino.mvp.view.iview.ApkManagerView;
import com.dalvino.mvp.model.ApkFileModel;
import com.dalvino.mvp.model.imodel.IApkFileModel;

import java.util.List;

public class ApkManagerPresenter implements IApkFileManagerPresenter {

  private Context context;
  private ApkManagerView view;
  private IApkFileModel model;
  /**
   * Row chosen by AppConfig.language; column 0 is the no-leftover-packages message, column 1 the
   * scan-interrupted retry prompt.
   */
  private String[][] labels = new String[][] {
      "没有残留安装包，放心地去下载应用吧！,扫描被中断了，是否要重试一次？".split(","),
      "沒有殘留安裝包，放心地去下載應用吧！,掃描被中斷了，是否要重試一次？".split(",")
  };

  public ApkManagerPresenter(Context context) {
    this.context = context;
  }

  @Override
  public void create(PresenterCallback root) {
    view = (ApkManagerView) root;
    model = new ApkFileModel(context);
    MainThreadRunner.getInstance();
  }

  @Override
  public void destroy() {
    model.stopScan();
    model.release();
  }

  @Override
  public void loadApks() {
    model.startScan(new IApkFileModel.ScanCallback() {
      @Override public void onScanStop() {

      }

      @Override public void onScanProgress(final String err) {
        MainThreadRunner.getInstance().post(new Runnable() {
          @Override
          public void run() {
            view.showScanMessage(err);
          }
        });
      }

      @Override
      public void onScanStart() {
        MainThreadRunner.getInstance().post(new Runnable() {
          @Override
          public void run() {
            view.showLoading();
          }
        });
      }

      @Override public void onScanFinish(final List<ApkBean> apks, final boolean hasApk) {
        MainThreadRunner.getInstance().post(new Runnable() {
          @Override
          public void run() {
            view.hideLoading();
            view.hideScanMessage();

            // With results, the edit controls and list are built first, then the page counter is
            // reset to the first row.
            if (hasApk) {
              view.showEditViews();
              view.showApks(apks);
              view.notifyDataChanged();
              view.updatePage(apks.size(), 0);
            } else {
              view.showEmpty(labels[AppConfig.language][0]);
            }
          }
        });
      }

      @Override
      public void onScanInterrupted() {
        MainThreadRunner.getInstance().post(new Runnable() {
          @Override
          public void run() {
            view.hideLoading();
            view.hideScanMessage();
            // An interrupted scan clears loading and shows the retry prompt in place of a list.
            view.showEmpty(labels[AppConfig.language][1]);
          }
        });
      }
    });
  }

  @Override
  public void deleteApk(int pos) {
    model.deleteApk(pos);
    view.notifyDataChanged();
    view.updateCheckedCount(model.getCheckedCount());
    // Deleting the last remaining APK switches the screen to the empty message.
    if (model.getApkCount() == 0) {
      view.showEmpty(labels[AppConfig.language][0]);
    }
  }

  @Override
  public boolean checkEdge(EnumCheckEdgetype type, int pos, int columns) {
    boolean result = false;
    switch (type) {
      case bottom:
        result = model.isBottomEdge(pos, columns);
        break;
      case left:
        result = model.isLeftEdge(pos, columns);
        break;
      case right:
        result = model.isRightEdge(pos, columns);
        break;
      case top:
        // Only the top edge is computed here, e.g. with 3 columns positions 0–2 are the top row;
        // the other edges are left to the model.
        result = pos < columns;
        break;
    }
    return result;
  }

  @Override public void toggleItem(int position) {
    model.toggleChecked(position);
    view.notifyDataChanged();
    view.updateCheckedCount(model.getCheckedCount());
  }

  @Override public void installApk(int position) {
    model.installApk(position);
  }

  @Override public void clearAll() {
    model.deleteAll();
    view.notifyDataChanged();
    view.updateCheckedCount(model.getCheckedCount());
    view.showEmpty(labels[AppConfig.language][0]);
  }

  @Override public void handleSelect(boolean edit, boolean cleanIntent) {
    // With edit false, edit mode starts; with edit true and nothing checked, it ends; with items
    // checked, only cleanIntent true deletes them, and menu presses pass false so they change
    // nothing.
    if (edit) {
      if (model.getCheckedCount() > 0) {
        if (cleanIntent) {
          model.deleteChecked();
          view.notifyDataChanged();
          view.updateCheckedCount(model.getCheckedCount());
          if (model.getApkCount() == 0) {
            view.showEmpty(labels[AppConfig.language][0]);
          }
        }
      } else {
        setEditMode(false);
      }
    } else {
      setEditMode(true);
    }
  }

  @Override public void setEditMode(boolean edit) {
    // Checks are cleared whether edit mode is entered or left, so no selection outlives a mode
    // change.
    model.clearChecked();
    view.showEditMode(edit);
    view.notifyDataChanged();
  }

  @Override public void release() {
    // Only the scan is stopped; the model stays usable until destroy.
    model.stopScan();
  }

  @Override
  public void onInstallFinished(String apkPath, String pkg, String cls) {
    int i = model.findApkIndex(apkPath, pkg, cls);
    // -1 means no listed APK matches the installed file, so the list is left unchanged.
    if (i != -1) {
      deleteApk(i);
    }
  }
}
