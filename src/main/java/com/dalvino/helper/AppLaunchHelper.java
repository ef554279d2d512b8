package com.dalvino.helper;

import android.content.Intent;
import android.text.TextUtils;

import com.dalvino.activity.BaseActivity;
import com.dalvino.bean.NewHotFilmAppBean;

import java.util.List;

/**
 * Opens content inside installed apps.
 */
public class AppLaunchHelper {

    private static final AppLaunchHelper instance = new AppLaunchHelper();

    /** Where the last launch of a film came from, for the reports ("3": the film rankings). */
    public static String launchFrom = "";

    /** Packages that are not opened at a film directly, comma separated. */
    public static String excludedPackages = "";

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

    /**
     * Whether one of the film's apps has the package.
     */
    public static boolean containsPackage(List<NewHotFilmAppBean> apps, String packageName) {
        for (NewHotFilmAppBean app : apps) {
            if (packageName.equals(app.getPackname())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isExcluded(String packageName) {
        return !TextUtils.isEmpty(excludedPackages) && ("," + excludedPackages + ",").contains("," + packageName + ",");
    }

    /**
     * Opens the app at the film of the id.
     */
    public void openVideo(String packageName, String filmId) {
        Intent intent = BaseActivity.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.putExtra("ysid", filmId);
            BaseActivity.getInstance().startActivity(intent);
        }
    }
}
