/*
 * Static wrappers around SharedPreferences, mostly on one multi-process file named "set", plus
 * separate files for a new-tag value, first-run strings and questionnaire data. Most writes go
 * through EditorCommitter, which uses Editor.apply when requested and available and otherwise
 * commit. It returns commit's result, or true after apply. getFirstString migrates values: a miss
 * in its own file is looked up in the main file and copied over. getStringFromPackage reads the
 * preferences of another installed package.
 */
package com.dalvino.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import base.utils.AppUtils;
import base.utils.SystemUtils;

import com.dalvino.DangBeiStoreApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 本地存储帮助类
 */

public class SharePreferenceSaveHelper {

    /**
     * Stored as the boolean key write_log in the main file, using the application instance as
     * context.
     */
    public static void setWriteLog(boolean writeLog) {
        saveBoolean(DangBeiStoreApplication.getInstance(), "write_log", writeLog);
    }

    /**
     * d is returned when write_log has never been saved.
     */
    public static boolean isWriteLog(boolean d) {
        return getBoolean2(DangBeiStoreApplication.getInstance(), "write_log", d);
    }

    private static class EditorCommitter {

        /**
         * Resolved once when the nested class first loads; null means Editor has no apply method,
         * which forces commit.
         */
        private static final Method applyMethod = findApplyMethod();

        /**
         * @return The SharedPreferences.Editor#apply() method if the
         *         current API has one, null otherwise.
         */
        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }

        /**
         * See {@link SharedPreferences.Editor#apply()}
         * 
         * @param editor to apply
         * @return {@code true} if apply was used, otherwise the result of commit().
         */
        public static boolean applyOrCommit(SharedPreferences.Editor editor, SharedPreferencesApplyMethod method) {
            // apply returns nothing, so true is reported after it; commit returns whether the
            // write reached storage. Any reflection failure falls back to commit.
            try {
                if (method == SharedPreferencesApplyMethod.method_apply && null != applyMethod) {
                    applyMethod.invoke(editor);
                } else {
                    return editor.commit();
                }
                return true;
            } catch (IllegalArgumentException unused) {
                // fall through
            } catch (IllegalAccessException unused) {
                // fall through
            } catch (InvocationTargetException unused) {
                // fall through
            }
            return editor.commit();
        }
    }

    public static boolean saveString(Context context, final String key, final String value) {
        return saveString(context, key, value, SharedPreferencesApplyMethod.method_apply);
    }

    @SuppressLint("InlinedApi")
    public static boolean saveString(Context context, final String key, final String value, final SharedPreferencesApplyMethod method) {
        // Opens the main "set" file with MODE_MULTI_PROCESS, the same file getPrefs returns.
        final SharedPreferences sp = context.getApplicationContext().getSharedPreferences("set", Context.MODE_PRIVATE |Context.MODE_MULTI_PROCESS);

        SharedPreferences.Editor editableValue = sp.edit();
        editableValue.putString(key, value);
        return EditorCommitter.applyOrCommit(editableValue, method);
    }

    @SuppressLint("InlinedApi")
    public static String getString3(Context context, String key) {
        String result = null;
        final SharedPreferences sp = context.getApplicationContext().getSharedPreferences("set", Context.MODE_PRIVATE |Context.MODE_MULTI_PROCESS);
        if (null != sp) {
            // Gives null when the key is absent.
            result = sp.getString(key, null);
        }
        return result;
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    public static void clearAll(Context context) {
        final SharedPreferences sp = context.getApplicationContext().getSharedPreferences("set", Context.MODE_PRIVATE |Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editableValue = sp.edit();
        if (null != editableValue) {
            editableValue.clear();
            // Empties the whole main file with apply directly, bypassing EditorCommitter.
            editableValue.apply();
        }
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    public static boolean saveNewTag(Context context, String tag) {
        // The tag lives in its own "setNewTag" file under the key setnewtag, not in the main file.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("setNewTag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editableValue = sharedPreferences.edit();
        editableValue.putString("setnewtag", tag);
        return EditorCommitter.applyOrCommit(editableValue, SharedPreferencesApplyMethod.method_apply);
    }

    @SuppressLint("InlinedApi")
    public static String getNewTag(Context context) {
        String result = "0";
        final SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("setNewTag", Context.MODE_PRIVATE);
        if (null != sharedPreferences) {
            // Gives "0" when no tag has been saved.
            result = sharedPreferences.getString("setnewtag", "0");
            if (null == result) {
                result = getString3(context, "0");
                if (null != result) {
                    saveNewTag(context, "0");
                }
            }
        }
        return result;
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    public static boolean saveFirstString(Context context, final String key, final String value) {
        // First-run strings have their own "setFirst" file.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("setFirst", Context.MODE_PRIVATE);
        SharedPreferences.Editor editableValue = sharedPreferences.edit();
        editableValue.putString(key, value);
        return EditorCommitter.applyOrCommit(editableValue, SharedPreferencesApplyMethod.method_apply);
    }

    @SuppressLint("InlinedApi")
    public static String getFirstString(Context context, final String key) {
        String result = null;
        final SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("setFirst", Context.MODE_PRIVATE);
        if (null != sharedPreferences) {
            result = sharedPreferences.getString(key, null);
            // On a miss, falls back to the same key in the main file and, if found, copies it into
            // setFirst so later reads hit directly.
            if (null == result) {
                result = getString3(context, key);
                if (null != result) {
                    saveFirstString(context, key, result);
                }
            }
        }
        return result;
    }

    /**
     * method_apply asks for asynchronous apply where available; method_commit forces a synchronous
     * commit and returns its result.
     */
    public enum SharedPreferencesApplyMethod {
        method_apply, method_commit
    }

    @SuppressLint("InlinedApi")
    private static SharedPreferences getPrefs(Context context) {
        // Each getX2, saveX, saveStringSet, getLongs, saveLongs and remove helper below works on
        // this same main file.
        return context.getApplicationContext().getSharedPreferences("set", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static boolean getBoolean2(Context context, String key, boolean def) {
        return getPrefs(context).getBoolean(key, def);
    }

    public static boolean saveBoolean(Context context, String key, boolean value) {
        return saveBoolean(context, key, value, SharedPreferencesApplyMethod.method_apply);
    }

    public static boolean saveBoolean(Context context, String key, boolean value, SharedPreferencesApplyMethod method) {
        SharedPreferences.Editor ed = getPrefs(context).edit();
        ed.putBoolean(key, value);
        return EditorCommitter.applyOrCommit(ed, method);
    }

    public static int getInt2(Context context, String key, int def) {
        return getPrefs(context).getInt(key, def);
    }

    public static boolean saveInt(Context context, String key, int value) {
        return saveInt(context, key, value, SharedPreferencesApplyMethod.method_apply);
    }

    public static boolean saveInt(Context context, String key, int value, SharedPreferencesApplyMethod method) {
        SharedPreferences.Editor ed = getPrefs(context).edit();
        ed.putInt(key, value);
        return EditorCommitter.applyOrCommit(ed, method);
    }

    public static String getString2(Context context, String key, String def) {
        return getPrefs(context).getString(key, def);
    }

    public static boolean saveString2(Context context, String key, String value) {
        return saveString2(context, key, value, SharedPreferencesApplyMethod.method_apply);
    }

    public static boolean saveString2(Context context, String key, String value, SharedPreferencesApplyMethod method) {
        SharedPreferences.Editor ed = getPrefs(context).edit();
        ed.putString(key, value);
        return EditorCommitter.applyOrCommit(ed, method);
    }


    @SuppressLint("NewApi")
    public static boolean saveStringSet(Context context, String key, Set<String> values) {
        SharedPreferences.Editor ed = getPrefs(context).edit();
        // A null or empty set removes the key instead of storing an empty set; getStringSet2 then
        // returns a new empty HashSet.
        if (null == values || values.size() == 0) {
            ed.remove(key);
        } else {
            ed.putStringSet(key, values);
        }
        return EditorCommitter.applyOrCommit(ed, SharedPreferencesApplyMethod.method_apply);
    }

    @SuppressLint("NewApi")
    public static Set<String> getStringSet2(Context context, String key) {
        return getPrefs(context).getStringSet(key, new HashSet<String>());
    }

    public static long getLong2(Context context, String key, long def) {
        return getPrefs(context).getLong(key, def);
    }

    //获取多个，只需要传入key和def，返回的hashmap里的值就带着数据了
    public static HashMap<String, Long> getLongs(Context context, HashMap<String, Long> keys) {
        // Overwrites each entry's value in place with the stored long, using the entry's current
        // value as the default, and returns the same map. For example, {a=5} with a=9 saved gives
        // {a=9}, and a missing key keeps 5. Every value must be non-null because it is unboxed as
        // the default.
        SharedPreferences shared = getPrefs(context);
        for (Map.Entry<String, Long> entry : keys.entrySet()) {
            entry.setValue(shared.getLong(entry.getKey(), entry.getValue()));
        }
        return keys;
    }

    //存入多个
    public static boolean saveLongs(Context context, HashMap<String, Long> values) {
        // All entries go into one editor and one write; values must be non-null because putLong
        // unboxes them.
        SharedPreferences.Editor ed = getPrefs(context).edit();
        for (Map.Entry<String, Long> entry : values.entrySet()) {
            ed.putLong(entry.getKey(), entry.getValue());
        }
        return EditorCommitter.applyOrCommit(ed, SharedPreferencesApplyMethod.method_apply);
    }

    public static boolean saveLong(Context context, String key, long value, SharedPreferencesApplyMethod method) {
        SharedPreferences.Editor ed = getPrefs(context).edit();
        ed.putLong(key, value);
        return EditorCommitter.applyOrCommit(ed, method);
    }

    public static void remove(Context context, String key) {
        SharedPreferences.Editor ed = getPrefs(context).edit();
        ed.remove(key);
        // The result of the write is discarded.
        EditorCommitter.applyOrCommit(ed, SharedPreferencesApplyMethod.method_apply);
    }

    //保存问卷相关信息
    public static String getQuestionDateTime(Context context) {
        String result = "";
        // Questionnaire data lives in a separate private file and is written with a synchronous
        // commit.
        SharedPreferences sharedPreferences = context.getSharedPreferences("com_dangbei", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            result = sharedPreferences.getString("QUESITION_DATE_TIME", "");
        }
        return result;
    }

    public static void setQuestionDateTime(Context context, String data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com_dangbei", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("QUESITION_DATE_TIME", data);
        editor.commit();
    }

    public static void setQuestionNetState(Context context, boolean netState) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com_dangbei", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("QUESITION_NET_STATE", netState);
        editor.commit();
    }

    public static String getStringFromPackage(Context context, String packageName, String sharePreName, String key) {
        String stringValue = "";
        // Returns "" unless the package is installed and both the file name and key pass
        // SystemUtils.isEmpty as non-empty; any exception while reading also yields "".
        if (AppUtils.isInstalled(context, packageName) && !SystemUtils.isEmpty(sharePreName) && !SystemUtils.isEmpty(key)) {
            try {
                // Builds a context for the other package with CONTEXT_IGNORE_SECURITY and opens
                // the named preferences file through it; a missing key gives "".
                Context packageContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                SharedPreferences sharedPreferences = packageContext.getSharedPreferences(sharePreName,
                        Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
                if (sharedPreferences != null) {
                    stringValue = sharedPreferences.getString(key, "");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return stringValue;
    }

}
