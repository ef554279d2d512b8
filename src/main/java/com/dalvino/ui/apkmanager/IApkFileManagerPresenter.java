package com.dalvino.ui.apkmanager;

import com.dalvino.mvp.presenter.ipresenter.IPresenter;

/**
 * Actions the APK manager screen forwards to its presenter. Positions are indexes into the scanned
 * list.
 */
public interface IApkFileManagerPresenter extends IPresenter {

  void deleteApk(int pos);

  void onInstallFinished(String apkPath, String pkg, String cls);

  void setEditMode(boolean b);

  void handleSelect(boolean b, boolean b1);

  enum EnumCheckEdgetype {left, right, top, bottom}

  boolean checkEdge(EnumCheckEdgetype top, int pos, int columns);

  void loadApks();

  void toggleItem(int position);

  void clearAll();

  void setItemChecked(int position);

  void release();
}
