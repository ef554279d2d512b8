/*
 * Full-screen TV screen that lists found APK files in a three-column grid and lets the user
 * install, delete, check or clear them. It is the passive view of ApkManagerPresenter: onCreate
 * builds only the header and starts a scan, and the presenter then drives the screen through the
 * ApkManagerView callbacks. The grid, choose view and clear button are built lazily when results
 * arrive, and showEmpty tears them down again. Edit mode is read back from the adapter: in edit
 * mode a click toggles an item's check, and otherwise it opens an install/delete menu. The back
 * key first stops a running scan, then leaves edit mode, and only then falls through to normal
 * handling.
 */
package com.dalvino.ui.apkmanager;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.listener.DirectionListener2;
import base.screen.FocusMidScrollGridView;
import base.utils.AppUtils;

import com.dalvino.R;
import com.dalvino.adapter.ApkListAdapter;
import com.dalvino.activity.BaseActivity;
import com.dalvino.activity.BaseActivity2;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.bean.ApkBean;
import com.dalvino.helper.MusicHelper;
import com.dalvino.mvp.view.iview.ApkManagerView;
import com.dalvino.view.ChoosenView;
import com.dalvino.view.ColorBlockView;
import com.dalvino.view.DialogBase;
import com.dalvino.view.ListMenuDialog;

import java.util.List;

public class ApkManagerActivity extends BaseActivity2 implements ApkManagerView {

  /**
   * Shared by the grid's column count, the presenter's edge checks and the page counter
   * arithmetic.
   */
  private final int columns = 3;
  private RelativeLayout rootLayout;
  private ApkListAdapter adapter;
  private FocusMidScrollGridView gridView;
  private IApkFileManagerPresenter presenter;
  private TextView titleView;
  private ChoosenView chooseView;
  private Button clearButton;
  private TextView pageCounter;
  private boolean scanning;
  /**
   * Row chosen by AppConfig.language (simplified, then traditional Chinese); columns are title,
   * clear-button text, page-counter suffix, delete option and install option.
   */
  private String[][] labels = new String[][] {
      "安装包管理,一键清空,行,删除应用,安装应用".split(","),
      "安裝包管理,一鍵清空,行,刪除應用,安裝應用".split(",")
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ensureRootLayout();
    buildHeader(rootLayout);
    // Views added to rootLayout later by the presenter's callbacks appear inside this same content
    // view.
    setContentView(rootLayout);
    // create must run before refreshList, because it creates the model that loadApks uses.
    presenter = new ApkManagerPresenter(this);
    presenter.create(this);
    // Retry simply reruns the scan, subject to the scanning check in refreshList.
    setOnRetryListener(new com.dalvino.view.NetErrorDirectionRelativeLayout.OnRetryListener() {
      @Override public void onRetry() {
        refreshList();
      }
    });
    refreshList();
  }

  private void refreshList() {
    // scanning is true while a scan is loading, so a reload never starts a second scan on top
    // of it.
    if (!scanning) {
      presenter.loadApks();
    }
  }

  @Override protected void onPause() {
    super.onPause();
    // Both onPause and onStop stop a running scan, and onResume does not restart it.
    presenter.release();
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The presenter stops the scan and releases the model before the views are detached and
    // dropped.
    presenter.destroy();
    rootLayout.removeAllViews();
    rootLayout = null;
    adapter = null;
  }

  @Override protected void onStop() {
    super.onStop();
    presenter.release();
  }

  private void ensureRootLayout() {
    if (rootLayout == null) {
      rootLayout = new RelativeLayout(getBaseContext());
      rootLayout.setBackgroundResource(R.drawable.skin);
    }
  }

  private void buildHeader(RelativeLayout parent) {
    if (parent != null) {
      ImageView backButton = new ImageView(this);
      backButton.setScaleType(ImageView.ScaleType.FIT_XY);
      backButton.setBackgroundResource(R.drawable.liebiao_top_back);
      parent.addView(backButton, LayoutHelper.createParams(60, 50, 20, 32, false));

      TextView headerTitle = new TextView(getBaseContext());
      headerTitle.setText(labels[AppConfig.language][0]);
      // The scaled pixel size is divided by density because setTextSize(float) takes scaled-pixel
      // units, not raw pixels.
      headerTitle.setTextSize(DimenUtils.scaleX(46) / DimenUtils.getDensity());
      headerTitle.setTextColor(Color.WHITE);
      parent.addView(headerTitle, LayoutHelper.createParams(90, 30, 600, 55, false));

      ColorBlockView border = new ColorBlockView(getBaseContext());
      border.setColor(0x66FFFFFF);
      parent.addView(border, LayoutHelper.createParams(0, 120, AppConfig.screenWidth, 2, false));

      pageCounter = new TextView(getBaseContext());
      pageCounter.setTextColor(Color.WHITE);
      DimenUtils.setTextSize(pageCounter, 38);
      // The counter stays empty until updatePage first sets its text.
      parent.addView(pageCounter, LayoutHelper.createParams(1680, 55, 180, 55, false));
    }
  }

  /**
   * Built on the first scan message and removed by hideScanMessage, so each scan can rebuild it.
   */
  private void buildTitle(RelativeLayout parent) {
    if (parent != null) {
      titleView = new TextView(getBaseContext());
      titleView.setTextColor(Color.WHITE);
      DimenUtils.setTextSize(titleView, 45);
      titleView.setGravity(Gravity.CENTER_HORIZONTAL);
      parent.addView(titleView, LayoutHelper.createParams(0, 610, -2, -1, false));
    }
  }

  private void buildGrid(RelativeLayout parent) {
    if (parent != null) {
      // Built on the first showApks call; showEmpty detaches it but keeps the field set.
      gridView = new FocusMidScrollGridView(BaseActivity.getInstance());
      parent.addView(gridView,
          LayoutHelper.createParams(360, 130, AppConfig.screenWidth - 232 + 10, AppConfig.screenHeight - 130, false));
      // The grid stays out of focus until showApks turns focus on.
      gridView.setGainFocus(false);
      gridView.setId(R.id.id_search_app_grid);
      gridView.setPadding(30, 33, 45, 20);
      gridView.setFocusBitmap(R.drawable.liebiao_focus2);
      gridView.setScaleXOffset(1.12f);
      gridView.setScaleYOffset(1.28f);
      gridView.setCursorXOffset(-30);
      gridView.setCursorYOffset(-32);
      gridView.setVerticalSpacing(20);
      gridView.setHorizontalSpacing(20);
      gridView.setNumColumns(columns);
      gridView.setVerticalScrollBarEnabled(false);
      gridView.setClipToPadding(false);
      gridView.setClipChildren(false);
      gridView.setSelector(android.R.color.transparent);
      // Pressing left from the grid moves focus to the choose view by its id.
      gridView.setNextFocusLeftId(R.id.choose_view_id);
      gridView.setDirectionListener(new DirectionListener2() {
        @Override public boolean onUp() {
          // The presenter treats pos below columns as the top row, e.g. positions 0–2 with 3
          // columns; there the key is swallowed without moving or sounding.
          gridView.setDrawOriginal(false);
          final int pos = gridView.getSelectedItemPosition();
          if (presenter.checkEdge(IApkFileManagerPresenter.EnumCheckEdgetype.top, pos, columns)) {
            gridView.setDrawOriginal(true);
          } else {
            super.onUp();
          }
          return false;
        }

        @Override public boolean onRight() {
          // At the right edge an edge sound plays and the move is not passed on.
          gridView.setDrawOriginal(false);
          final int pos = gridView.getSelectedItemPosition();
          if (presenter.checkEdge(IApkFileManagerPresenter.EnumCheckEdgetype.right, pos, columns)) {
            gridView.setDrawOriginal(true);
            MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
          } else {
            super.onRight();
          }
          return false;
        }

        @Override public boolean onOk() {
          return false;
        }

        @Override public boolean onLeft() {
          // Left always moves, since leaving the grid to the choose view is allowed.
          super.onLeft();
          gridView.setDrawOriginal(false);
          return false;
        }

        @Override public boolean onDown() {
          gridView.setDrawOriginal(false);
          final int pos = gridView.getSelectedItemPosition();
          if (presenter.checkEdge(IApkFileManagerPresenter.EnumCheckEdgetype.bottom, pos, columns)) {
            gridView.setDrawOriginal(true);
            MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
          } else {
            super.onDown();
          }
          return false;
        }

        @Override public void onMenu() {
          // Menu toggles edit mode: outside it, edit mode starts; inside it with nothing checked,
          // it ends; with items checked, nothing changes.
          super.onMenu();
          presenter.handleSelect(adapter.isEditMode(), false);
        }
      });
      gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
          // A null selected view gives no position to show, so the counter is left as is.
          if (v == null) {
            return;
          }
          updatePage(parent.getCount(), pos);
        }

        @Override public void onNothingSelected(AdapterView<?> parent) {

        }
      });

      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
          // In edit mode a click toggles the item's check instead of opening the install/delete
          // menu.
          if (adapter.isEditMode()) {
            presenter.toggleItem(position);
            return;
          }
          showItemMenu(position);
        }
      });
    }
  }

  /**
   * The position is captured when the menu opens; the positive choice installs that item and the
   * negative choice deletes it.
   */
  private void showItemMenu(final int position) {
    ListMenuDialog menuDialog = new ListMenuDialog(BaseActivity.getInstance(), -1);
    menuDialog.setListener(new DialogBase.DialogListener() {
      @Override public void onPositive(View view, DialogBase dialog) {
        presenter.installApk(position);
      }

      @Override
      public void onNegative(View view, DialogBase dialog) {
        presenter.deleteApk(position);
      }
    });
    menuDialog.setDirectionListener(new DirectionListener2());
    menuDialog.show();
    menuDialog.addOption(labels[AppConfig.language][4], true);
    menuDialog.addOption(labels[AppConfig.language][3], false);
  }

  /**
   * OK here passes cleanIntent true, so in edit mode with checked items it deletes them; menu
   * behaves the same as on the grid.
   */
  private void buildChooseView(RelativeLayout parent) {
    if (parent != null) {
      chooseView = new ChoosenView(getBaseContext());
      chooseView.setId(R.id.choose_view_id);
      parent.addView(chooseView, LayoutHelper.createParams(0, 122, 356, 437, false));
      chooseView.setDirectionListener(new DirectionListener2() {
        @Override public void onMenu() {
          super.onMenu();
          presenter.handleSelect(adapter.isEditMode(), false);
        }

        @Override public boolean onOk() {
          super.onOk();
          presenter.handleSelect(chooseView.isEditMode(), true);
          return false;
        }
      });
    }
  }

  private void buildClearButton(RelativeLayout parent) {
    clearButton = new Button(getBaseContext());
    clearButton.setTextColor(Color.WHITE);
    clearButton.setTextSize(DimenUtils.scaleX(40) / DimenUtils.getDensity());
    clearButton.setGravity(Gravity.CENTER);
    clearButton.setText(labels[AppConfig.language][1]);
    clearButton.setFocusable(true);
    clearButton.setBackgroundResource(R.drawable.btn_liebiao_x);
    parent.addView(clearButton, LayoutHelper.createParams(5, 510, 346, 147, false));
    // Clearing everything also makes the presenter show the empty message.
    clearButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
        presenter.clearAll();
      }
    });
  }

  @Override
  public void showApks(List<ApkBean> datas) {
    if (gridView == null) {
      buildGrid(rootLayout);
    }
    // Each call creates a new adapter, so edit mode and checks do not carry over from a previous
    // list.
    adapter = new ApkListAdapter(this, datas);
    gridView.setAdapter(adapter);
    gridView.setFocusInit(true);
    gridView.setGainFocus(true);
    gridView.requestFocus();
  }

  @Override
  public void notifyDataChanged() {
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void showScanMessage(String err) {
    if (titleView == null) {
      buildTitle(rootLayout);
    }
    // buildTitle does nothing when rootLayout is null, so this second check is needed.
    if (titleView != null) {
      titleView.setText(err);
    }
  }

  @Override
  public void hideScanMessage() {
    if (titleView != null) {
      // The title is detached and its field nulled, so the next scan message builds a fresh one.
      titleView.setVisibility(View.INVISIBLE);
      rootLayout.removeView(titleView);
      titleView = null;
    }
  }

  /**
   * Called by the presenter each time a scan finishes with results.
   */
  @Override public void showEditViews() {
    buildChooseView(rootLayout);
    buildClearButton(rootLayout);
  }

  @Override public void updateCheckedCount(int count) {
    if (chooseView != null) {
      chooseView.setCheckedCount(count);
    }
  }

  @Override public void showEditMode(boolean edit) {
    if (chooseView != null) {
      // switchMode flips the choose view's own mode without an argument, while the adapter is set
      // explicitly from edit.
      chooseView.switchMode();
    }
    if (adapter != null) {
      adapter.setEditMode(edit);
    }
  }

  @Override public void showLoading() {
    super.showLoading();
    // Here scanning marks a running scan. Back and refreshList both check it.
    scanning = true;
  }

  @Override public void hideLoading() {
    super.hideLoading();
    scanning = false;
  }

  /**
   * Removes every list control and drops the adapter, so the grid's edit-mode checks and the back
   * key's edit check see no list, then shows the message through the base error view.
   */
  @Override
  public void showEmpty(String err) {
    if (gridView != null) {
      gridView.clearFocus();
      if (rootLayout != null) {
        rootLayout.removeView(gridView);
      }
    }
    if (chooseView != null) {
      chooseView.clearFocus();
      if (rootLayout != null) {
        rootLayout.removeView(chooseView);
      }
    }
    if (clearButton != null) {
      clearButton.clearFocus();
      if (rootLayout != null) {
        rootLayout.removeView(clearButton);
      }
    }
    if (pageCounter != null && rootLayout != null) {
      rootLayout.removeView(pageCounter);
    }
    adapter = null;
    super.showError(err);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // A running scan takes priority: back stops it and is consumed without leaving the screen.
      if (scanning) {
        presenter.release();
        return true;
      }
      // Next, back leaves edit mode instead of closing the screen.
      if (adapter != null && adapter.isEditMode()) {
        presenter.setEditMode(false);
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void updatePage(int size, int pos) {
    // page is the selected row, and page_count is the number of rows rounded up; e.g. 7 items at
    // pos 4 with 3 columns give row 1 of 3, shown as "2/3" plus the row suffix.
    int page = pos / columns;
    int page_count = size / columns + ((size % columns == 0) ? 0 : 1);
    pageCounter.setText(page + 1 + "/" + page_count + labels[AppConfig.language][2]);
  }

  @Override
  public void installFinish(String apkPath, boolean newApk) {
    super.installFinish(apkPath, newApk);
    // Only for a new install are the package and class read from the APK, so the presenter can
    // find and remove the matching entry.
    if (newApk) {
      String pkg = AppUtils.getApkPackageName(this, apkPath);
      String cls = AppUtils.getApkClassName(this, apkPath);
      presenter.onInstallFinished(apkPath, pkg, cls);
    }
  }
}
