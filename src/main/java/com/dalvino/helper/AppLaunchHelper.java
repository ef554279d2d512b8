package com.dalvino.helper;

import android.content.Intent;

import com.dalvino.activity.BaseActivity;

/**
 * Opens content inside installed apps.
 */
public class AppLaunchHelper {

    private static final AppLaunchHelper instance = new AppLaunchHelper();

    public static AppLaunchHelper getInstance() {
        return instance;
    }

    /**
     * Opens the app at the film, which it finds by the film's picture address.
     *
     * @throws Exception when the app is not installed or cannot be opened
     */
    public void openFilm(String packageName, String filmIcon) throws Exception {
        Intent intent = BaseActivity.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            throw new Exception("cannot open " + packageName);
        }
        intent.putExtra("film_icon", filmIcon);
        BaseActivity.getInstance().startActivity(intent);
    }
}
