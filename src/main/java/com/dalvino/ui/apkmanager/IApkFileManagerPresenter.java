/*
 * Operations the APK manager screen asks of its presenter: scanning, per-item install, delete and
 * check, bulk clearing, edit mode and grid edge tests.
 */
package com.dalvino.ui.apkmanager;

import com.dalvino.mvp.presenter.ipresenter.IPresenter;

public interface IApkFileManagerPresenter extends IPresenter {

  void deleteApk(int pos);

  void onInstallFinished(String apkPath, String pkg, String cls);

  void setEditMode(boolean edit);

  void handleSelect(boolean edit, boolean cleanIntent);

  enum EnumCheckEdgetype {left, right, top, bottom}

  boolean checkEdge(EnumCheckEdgetype type, int pos, int columns);

  void loadApks();

  void toggleItem(int position);

  void clearAll();

  void installApk(int position);

  void release();
}
