package base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.dalvino.DangBeiStoreApplication;
import com.dalvino.helper.FileHelper;

import java.io.File;

/**
 * Typed values kept across starts in the "app_data" preferences; get returns the stored value
 * in the type of its default. Also the clean-up after an uninstall.
 */
public class AppUninstallUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("app_data", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        put(key, value, DangBeiStoreApplication.getInstance());
    }

    public static void put(String key, Object value, Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        return get(key, defaultValue, DangBeiStoreApplication.getInstance());
    }

    public static Object get(String key, Object defaultValue, Context context) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /**
     * The clean-up after an app has been uninstalled: deletes what it left on storage (its
     * Android/data and Android/obb folders) and the given path, when there is one.
     */
    public static void deleteFallBack(String packageName, String path, Context context) {
        File storage = Environment.getExternalStorageDirectory();
        FileHelper.delete(new File(storage, "Android/data/" + packageName).getPath());
        FileHelper.delete(new File(storage, "Android/obb/" + packageName).getPath());
        if (!TextUtils.isEmpty(path)) {
            FileHelper.delete(path);
        }
    }
}
