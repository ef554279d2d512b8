/*
 * Shows the menu as a five-column focus grid. The menu JSON is parsed from the stored "MenuData"
 * string, and is fetched from the server when that string is empty or fails to parse. A fetch
 * stores the raw body for the next launch and rebuilds the adapter. The selection listener records
 * the selected index and row, which the direction listener uses to choose between the edge sound
 * and the move sound. A click opens ThreeLevelActivity for that item, and the MENU key closes the
 * activity.
 */
package com.dalvino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import base.listener.DirectionListener;
import base.screen.FocusGridView;
import base.utils.AppUninstallUtils;

import com.dangbei.www.okhttp.callback.ResultCallback;
import com.dalvino.R;
import com.dalvino.adapter.MenuAdapter;
import com.dalvino.api.ApiClient;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.bean.MenuDataBean;
import com.dalvino.helper.MusicHelper;
import com.dalvino.parser.MenuDataParser;

import okhttp3.Call;

public class MenuActivity extends BaseActivity {
    private RelativeLayout rootLayout;
    private FocusGridView menuGrid;
    /**
     * Column count shared by the grid setup, the row arithmetic and the edge checks.
     */
    private final int columns = 5;
    private MenuDataBean menuData;
    private MenuAdapter menuAdapter;
    private int selectedIndex;
    /**
     * rowCount is the number of grid rows for the loaded items; selectedRow is the 1-based row of
     * the current selection. The up and down sounds compare the two.
     */
    private int rowCount;
    private int selectedRow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        rootLayout = (RelativeLayout) findViewById(R.id.rl);
        setupGrid();
        loadMenuFromCache();
    }

    private void loadMenuFromCache() {
        final String menuData = (String) AppUninstallUtils.get("MenuData", "");
        if (!TextUtils.isEmpty(menuData)) {
            try {
                this.menuData = new MenuDataParser().parse(menuData);
                if (this.menuData != null && this.menuData.getItem() != null && this.menuData.getItem().size() > 0) {
                    // Ceiling division: 12 items give 12 / 5 = 2, plus 1 for the remainder, so 3
                    // rows; 10 items give exactly 2.
                    rowCount = this.menuData.getItem().size() / columns + (this.menuData.getItem().size() % columns == 0 ? 0 : 1);
                    menuAdapter = new MenuAdapter(this, this.menuData);
                    menuGrid.setAdapter(menuAdapter);
                    menuAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // A stored string that can't be parsed falls back to a network fetch. A string
                // that parses to an empty list leaves the grid without an adapter and fetches
                // nothing.
                fetchMenuData();
                e.printStackTrace();
            }
        } else {
            fetchMenuData();
        }
    }

    public void fetchMenuData() {
        ApiClient.requestMenuData(this, new ResultCallback<MenuDataBean>() {
            @Override
            public void onSuccess(MenuDataBean response) {
                handleMenuData(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String resopnse) {
                // The raw body is persisted, and within this class a new fetch happens only when
                // that stored string is empty or fails to parse.
                AppUninstallUtils.put("MenuData", resopnse);
            }

            public void handleMenuData(MenuDataBean body) {
                // The row count uses the same ceiling division as the cached path, so both sources
                // give the same rowCount.
                rowCount = body.getItem().size() / columns + (body.getItem().size() % columns == 0 ? 0 : 1);
                menuData = body;
                menuAdapter = new MenuAdapter(MenuActivity.this, body);
                menuGrid.setAdapter(menuAdapter);
                menuAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setupGrid() {
        // The grid is added to rootLayout before its layout params are set; CENTER_VERTICAL
        // centres it vertically in that layout.
        menuGrid = new FocusGridView(getInstance());
        menuGrid.setGainFocus(false);
        rootLayout.addView(menuGrid);
        RelativeLayout.LayoutParams lpFramGrid = LayoutHelper.createParams(116, 0, -1, -1, false);
        lpFramGrid.addRule(RelativeLayout.CENTER_VERTICAL);
        menuGrid.setLayoutParams(lpFramGrid);
        menuGrid.setPadding(88, 50, 158, 30);

        menuGrid.setFocusBitmap(R.drawable.menu_fouce);
        menuGrid.setScaleXOffset(1.36f);
        menuGrid.setScaleYOffset(2.15f);
        menuGrid.setCursorXOffset(-52);
        menuGrid.setCursorYOffset(-44);
        menuGrid.setVerticalSpacing(18);
        menuGrid.setHorizontalSpacing(1);
        menuGrid.setNumColumns(columns);

        menuGrid.setVerticalScrollBarEnabled(false);
        // Turning off clipping lets content drawn outside the child bounds and padding stay
        // visible.
        menuGrid.setClipToPadding(false);
        menuGrid.setClipChildren(false);


        // A transparent selector hides the default highlight, leaving the focus bitmap set above.
        menuGrid.setSelector(android.R.color.transparent);

        menuGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedIndex = position;
                // Row number starting at 1. For example, position 7 gives 7 / 5 + 1 = 2. The up
                // and down sounds compare it with rowCount.
                selectedRow = position / columns + 1;
                if (menuAdapter != null) {
                    menuAdapter.selectedPosition = position;
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                // A click still plays the confirm sound even when no data is loaded and the
                // handler returns early.
                if (menuAdapter == null || menuData == null || menuData.getItem() == null || menuData.getItem().get(position) == null)
                    return;
                String menuType = menuData.getItem().get(position).getId();
                menuAdapter.selectedPosition = position;
                Intent intent = new Intent(MenuActivity.this, ThreeLevelActivity.class);
                // The receiving activity gets the zero-based position and the item's id under
                // these keys.
                intent.putExtra("selectPostion", position).putExtra("menuType", menuType);
                startActivity(intent);
                // The event name uses a 1-based position, so position 0 sends "caidan_1".
                onEvent("caidan_" + (position + 1));
            }
        });
        menuGrid.setDirectionListener(new DirectionListener() {
            @Override
            public boolean onDown() {
                // The edge sound plays on the last row, for example row 3 of 3; every other row
                // plays the move sound.
                if (selectedRow == rowCount) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                } else
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                return false;
            }

            @Override
            public boolean onRight() {

                // Right is an edge in the fifth column (index % 5 == 4) or on the last item. With
                // 7 items, index 6 is an edge because 6 + 1 == 7, and index 9 is an edge because 9
                // % 5 == 4.
                if (menuData == null || menuData.getItem() == null || selectedIndex % columns == 4 || selectedIndex + 1 == menuData.getItem().size()) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                } else
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                return false;
            }

            @Override
            public boolean onLeft() {
                // Left is an edge in the first column, for example at index 0 or 5.
                if (selectedIndex % columns == 0) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);

                } else
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                return false;
            }


            @Override
            public boolean onCenter() {
                return false;
            }

            @Override
            public boolean onUp() {
                // Up is an edge only on row 1, meaning positions 0 to 4.
                if (selectedRow == 1) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);

                } else
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);

                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // MENU closes the menu, and the key is still passed on to the superclass.
            case KeyEvent.KEYCODE_MENU: {
                finish();
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
