/*
 * Loads an app classification tree from a JSON config and serves its leaf lists, kept in one
 * lazily created shared instance. loadData tries the string cached in preferences first, then the
 * bundled asset (copying it into the cache), and starts a server request when neither exists. A
 * successful parse fills allData and indexes every second- and third-level bean by id in two maps.
 * getAppsByType maps each enum value to a fixed pair of indexes into the tree, and
 * findTwoLevelBean resolves an id of either level to its second-level bean. A server response is
 * cached, but it is parsed at once only when nothing is loaded yet.
 */
package com.dalvino.helper;

import android.content.Context;
import android.text.TextUtils;

import com.dangbei.www.okhttp.callback.ResultCallback;
import com.dalvino.api.ApiClient;
import com.dalvino.bean.AppClassificationAllBean;
import com.dalvino.bean.AppClassificationOneLevelBean;
import com.dalvino.bean.AppClassificationThreeLevelBean;
import com.dalvino.bean.AppClassificationTwoLevelBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

import base.utils.JsonUtils;
import okhttp3.Call;

public class AppClassificationListHelper {

    /**
     * Each constant names one leaf list of the tree. getAppsByType fixes which first-level and
     * second-level index it reads, e.g. TYPE_GAME_HANDLE reads index 2 and then index 2.
     */
    public enum EnumCommonAppListClassificationType {
        TYPE_AV_UP,
        TYPE_AV_MIDDLE,
        TYPE_AV_DOWN,
        TYPE_EDUCATION_PRESCHOOL,
        TYPE_EDUCATION_SCHOOL,
        TYPE_EDUCATION_CONTINUING,
        TYPE_GAME_RADIO,
        TYPE_GAME_HANDLE,
        TYPE_GAME_AIRMOUSE,
        TYPE_APP_FITNESS,
        TYPE_APP_LIVE,
        TYPE_APP_TOOL
    }

    /**
     * Preferences key under which the raw JSON string is cached; readCachedConfig and
     * saveCachedConfig share it.
     */
    private final String cacheKey = "key_CommonAppListClassification_file_416";
    /**
     * Asset path of the bundled default config, read only when the cache returns null.
     */
    private final String configPath = "data/applist_config.json";
    private static AppClassificationListHelper instance = null;

    /**
     * Parsed tree; null until loadData succeeds and again after release, and the readers call
     * loadData when they find it null.
     */
    private AppClassificationAllBean allData = null;
    /**
     * Second-level beans keyed by their id, filled by loadData and read by findTwoLevelBean.
     */
    private HashMap<String, AppClassificationTwoLevelBean> twoLevelMap = new HashMap<>();
    /**
     * Third-level beans keyed by their id; each bean's reid is looked up in twoLevelMap.
     */
    private HashMap<String, AppClassificationThreeLevelBean> threeLevelMap = new HashMap<>();
    /**
     * Extra parse attempts for loadData, decremented on each failed parse and never reset. From 3
     * it goes 2, 1, 0 with a retry each time, so four failed parses in a row end the chain at -1.
     */
    private int retryCount = 3;

    /**
     * Creates the instance on the first call, checking again inside the class lock so two racing
     * first calls build only one object.
     */
    public static AppClassificationListHelper getInstance() {
        if (instance == null) {
            synchronized (AppClassificationListHelper.class) {
                if (instance == null) {
                    instance = new AppClassificationListHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the tree and the shared reference so the next getInstance builds a fresh object; an
     * exception while clearing is swallowed.
     */
    public void release() {
        try {
            if (allData != null && allData.getData() != null)
                allData.getData().clear();
            allData = null;
            instance = null;
        } catch (Exception e) {

        }
    }

    /**
     * Fetches from the server only when both codes are non-empty and differ, so an empty stored
     * code or empty new code does nothing. loadCode may load the data first.
     */
    public void refreshIfCodeChanged(Context context, String newCode) {
        String code = loadCode(context);
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(newCode)) {
            if (!newCode.equals(code)) {
                fetchFromServer(context);
            }
        }
    }

    /**
     * Returns the trimmed code of the loaded tree, loading it first if needed, or null when
     * nothing could be loaded.
     */
    private String loadCode(Context context) {
        if (allData == null)
            loadData(context);
        if (allData == null)
            return null;
        return allData.getCode().trim();
    }

    /**
     * Returns null when no data can be loaded, when the tree is empty, or when the enum's index
     * pair is out of range for the tree.
     */
    public synchronized List<AppClassificationThreeLevelBean> getAppsByType(Context context, EnumCommonAppListClassificationType em) {
        List<AppClassificationThreeLevelBean> itemList = null;
        if (allData == null) {
            loadData(context);
            if (allData == null)
                return itemList;
        }
        List<AppClassificationOneLevelBean> appListClassification = allData.getData();
        if (appListClassification != null && appListClassification.size() > 0) {
            switch (em) {
                // The index pairs do not follow the enum's declaration order, e.g. TYPE_AV_UP
                // reads (0, 1) while TYPE_AV_MIDDLE reads (0, 0).
                case TYPE_AV_DOWN:
                    itemList = getThreeLevelItems(appListClassification, 0, 2);
                    break;
                case TYPE_AV_MIDDLE:
                    itemList = getThreeLevelItems(appListClassification, 0, 0);
                    break;
                case TYPE_AV_UP:
                    itemList = getThreeLevelItems(appListClassification, 0, 1);
                    break;
                case TYPE_EDUCATION_CONTINUING:
                    itemList = getThreeLevelItems(appListClassification, 1, 2);
                    break;
                case TYPE_EDUCATION_PRESCHOOL:
                    itemList = getThreeLevelItems(appListClassification, 1, 0);
                    break;
                case TYPE_EDUCATION_SCHOOL:
                    itemList = getThreeLevelItems(appListClassification, 1, 1);
                    break;
                case TYPE_GAME_AIRMOUSE:
                    itemList = getThreeLevelItems(appListClassification, 2, 1);
                    break;
                case TYPE_GAME_HANDLE:
                    itemList = getThreeLevelItems(appListClassification, 2, 2);
                    break;
                case TYPE_GAME_RADIO:
                    itemList = getThreeLevelItems(appListClassification, 2, 0);
                    break;
                case TYPE_APP_FITNESS:
                    itemList = getThreeLevelItems(appListClassification, 3, 2);
                    break;
                case TYPE_APP_LIVE:
                    itemList = getThreeLevelItems(appListClassification, 3, 0);
                    break;
                case TYPE_APP_TOOL:
                    itemList = getThreeLevelItems(appListClassification, 3, 1);
                    break;
            }
        }
        return itemList;
    }

    /**
     * Walks one.get(l1).getItem().get(l2).getItem() and gives null whenever a list is null or too
     * short, e.g. l1 = 3 on a tree of three entries.
     */
    private List<AppClassificationThreeLevelBean> getThreeLevelItems(List<AppClassificationOneLevelBean> one, int l1, int l2) {
        List<AppClassificationThreeLevelBean> items = null;
        if (one != null && one.size() > l1) {
            List<AppClassificationTwoLevelBean> two = one.get(l1).getItem();
            if (two != null && two.size() > l2) {
                items = two.get(l2).getItem();
            }
        }
        return items;
    }

    /**
     * An id found among third-level beans resolves through its reid to the parent. Otherwise the
     * id is looked up as a second-level id. A third-level id whose parent is missing gives null.
     * Both maps stay empty until loadData has parsed a tree.
     */
    public synchronized AppClassificationTwoLevelBean findTwoLevelBean(String id) {
        AppClassificationTwoLevelBean bean = null;
        if (threeLevelMap.containsKey(id)) {
            AppClassificationThreeLevelBean tBean = threeLevelMap.get(id);
            if (tBean != null) {
                String twoID = tBean.getReid();
                if (twoLevelMap.containsKey(twoID)) {
                    bean = twoLevelMap.get(twoID);
                    if (bean != null) {
                        return bean;
                    }
                }
            }
        } else if (twoLevelMap.containsKey(id)) {
            bean = twoLevelMap.get(id);
            if (bean != null) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Runs loadData on a new thread. Because loadData and getAppsByType lock the same instance, a
     * reader started meanwhile waits until loading ends.
     */
    public void loadInBackground(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadData(context);
            }
        }).start();
    }

    // 先读缓存，没有则读assets中的默认配置并缓存，都没有则从服务器拉取
    public synchronized void loadData(Context context) {
        // A loaded tree is kept as is, so repeated calls neither reparse nor rebuild the maps.
        if (allData != null)
            return;
        String json = readCachedConfig(context);
        if (json == null) {
            json = readDefaultConfig(context);
            if (json == null) {
                // With neither source, the server request's response handler calls loadData again
                // once it has cached a non-empty body.
                fetchFromServer(context);
                return;
            } else {
                saveCachedConfig(context, json);
            }
        }
        allData = parseConfig(json);
        // A failed parse retries by calling itself, which rereads the same cached string.
        if (allData == null) {
            retryCount--;
            if (retryCount >= 0) {
                loadData(context);
            }
            return;
        }
        // Every non-null second- and third-level bean goes into its map by id; when two beans
        // share an id, the later one wins.
        List<AppClassificationOneLevelBean> tree = allData.getData();
        if (tree == null || tree.size() <= 0)
            return;
        for (int i = 0; i < tree.size(); i++) {
            AppClassificationOneLevelBean oneLevelBean = tree.get(i);
            if (oneLevelBean != null) {
                List<AppClassificationTwoLevelBean> twoLevelBean = oneLevelBean.getItem();
                if (twoLevelBean != null && twoLevelBean.size() > 0) {
                    int sj = twoLevelBean.size();
                    for (int j = 0; j < sj; j++) {
                        AppClassificationTwoLevelBean bean = twoLevelBean.get(j);
                        if (bean != null) {
                            twoLevelMap.put(bean.getId(), bean);
                            List<AppClassificationThreeLevelBean> threeLevelBean = bean.getItem();
                            if (threeLevelBean != null && threeLevelBean.size() > 0) {
                                int sk = threeLevelBean.size();
                                for (int k = 0; k < sk; k++) {
                                    AppClassificationThreeLevelBean threeBean = threeLevelBean.get(k);
                                    if (threeBean != null) {
                                        threeLevelMap.put(threeBean.getId(), threeBean);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Joins the lines with no separator, so line breaks are dropped. Any failure, such as a
     * missing asset, gives null. An empty file gives "", which loadData caches and parses.
     */
    private String readAssetFile(Context context, String fileName) {
        InputStreamReader read = null;
        BufferedReader reader = null;
        String lineTxt = "";
        try {
            read = new InputStreamReader(context.getResources()
                    .getAssets().open(fileName), "utf-8");
            reader = new BufferedReader(read);
            String t = null;
            while ((t = reader.readLine()) != null) {
                lineTxt += t;
            }
        } catch (Exception e) {
            lineTxt = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (read != null) {
                try {
                    read.close();
                } catch (IOException e) {
                }
            }
        }
        return lineTxt;
    }

    private String readDefaultConfig(Context context) {
        return readAssetFile(context, configPath);
    }

    private String readCachedConfig(Context context) {
        return SharePreferenceSaveHelper.getString3(context, cacheKey);
    }

    private void saveCachedConfig(Context context, String value) {
        SharePreferenceSaveHelper.saveString(context, cacheKey, value);
    }

    /**
     * Keeps requests from overlapping. It is set before the request and cleared in each callback
     * shown.
     */
    private boolean refreshing = false;
    public void fetchFromServer(final Context context) {
        if (refreshing)
            return;
        refreshing = true;
        // onResponse caches a non-empty body and loads it only when no tree is in memory. A tree
        // that is already loaded stays until release. onSuccess only clears the flag.
        ApiClient.requestAppListConfig(context, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                onLoaded((String) result);
            }

            @Override
            public void onError(Call call, Exception e) {
                refreshing = false;
            }

            @Override
            public void onResponse(String string) {
                refreshing = false;
                if (!TextUtils.isEmpty(string)) {
                    saveCachedConfig(context, string);
                    if (allData == null)
                        loadData(context);
                }
            }

            public void onLoaded(String string) {
                refreshing = false;
            }
        });
    }

    /**
     * Any parse exception yields null, which loadData counts as a failed attempt.
     */
    private AppClassificationAllBean parseConfig(String config) {
        AppClassificationAllBean bean = null;
        try {
            bean = JsonUtils.fromJson(config, AppClassificationAllBean.class);
        } catch (Exception e) {

        }
        return bean;
    }

}
