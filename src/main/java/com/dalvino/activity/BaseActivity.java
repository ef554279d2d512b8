package com.dalvino.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import base.screen.BaseScreen;
import base.utils.AppUtils;
import base.utils.LogUtils;

/**
 * Base of the app's screens. It keeps the activity in front (getInstance), its current screen
 * and the tag of the focused element, and hands the D-pad keys to the screen.
 */
public class BaseActivity extends FragmentActivity {

    private static BaseActivity instance;

    /** The install channel, sent with the reports. */
    public static String chanel = "";

    private BaseScreen curScr;
    private String focusTag;

    /**
     * While the activity is in front, tells it of apps installed and removed and of the network
     * coming and going, through its hooks.
     */
    private final BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    onConnected(info.getType() == ConnectivityManager.TYPE_MOBILE);
                } else {
                    onDisconnected();
                }
            } else if (intent.getData() != null) {
                String pkg = intent.getData().getSchemeSpecificPart();
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    installFinish(pkg, true);
                } else if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    uninstallFinish(pkg, true);
                }
            }
        }
    };

    public static BaseActivity getInstance() {
        return instance;
    }

    /**
     * Records a statistics event in the log.
     */
    public static void onEvent(String event) {
        LogUtils.log("event", event);
    }

    /**
     * Records a statistics event with its value, such as a time in milliseconds.
     */
    public static void onEvent(String event, long value) {
        LogUtils.log("event", event + "=" + value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        chanel = AppUtils.getChannel(this);
    }

    @Override
    protected void onResume() {
        instance = this;
        super.onResume();
        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addDataScheme("package");
        registerReceiver(systemReceiver, packages);
        registerReceiver(systemReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(systemReceiver);
    }

    /**
     * Shows the screen as this activity's content.
     */
    public void setCurScr(BaseScreen screen) {
        curScr = screen;
        setContentView(screen);
    }

    public BaseScreen getCurScr() {
        return curScr;
    }

    public String getFocusTag() {
        return focusTag;
    }

    /**
     * Moves the focus to the element with this tag and redraws the screen's focus frame.
     */
    public void setFocus(String tag) {
        focusTag = tag;
        if (curScr != null) {
            curScr.invalidate();
        }
    }

    /**
     * Takes the focus to the tag once the screen has been laid out.
     */
    public void waitFocus(final String tag) {
        if (curScr != null) {
            curScr.post(() -> setFocus(tag));
        } else {
            setFocus(tag);
        }
    }

    /**
     * Called when an app has been installed; screens that show apps override it.
     */
    public void installFinish(String pkg, boolean success) {
    }

    /**
     * Called when an app has been removed; screens that show apps override it.
     */
    public void uninstallFinish(String pkg, boolean success) {
    }

    /**
     * Called when the network comes back; mobileConnected tells whether it is a mobile one.
     */
    public void onConnected(boolean mobileConnected) {
    }

    /**
     * Called when the network is lost.
     */
    public void onDisconnected() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (curScr != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    curScr.up();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    curScr.down();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    curScr.left();
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    curScr.right();
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    curScr.ok();
                    return true;
                case KeyEvent.KEYCODE_MENU:
                    curScr.menu();
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    if (curScr.back()) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
