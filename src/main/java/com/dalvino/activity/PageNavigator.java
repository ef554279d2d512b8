package com.dalvino.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dalvino.api.URLs;
import com.dalvino.helper.AppClassificationListHelper;
import com.dalvino.leanbackmodule.mixDetail.MixDetailActivity;

/**
 * Opens the app's pages from the tiles, lists and messages that lead to them.
 */
public class PageNavigator {

    /**
     * Opens an app's detail page.
     *
     * @param detailUrl the app's detail address
     * @param from      where the visit comes from, for the reports
     * @param reuse     a detail page already in front takes the new app instead of opening again
     * @param target    the detail page's class, MixDetailActivity when null
     */
    public static void openDetail(String detailUrl, String from, boolean reuse, Context context, Class<?> target) {
        if (TextUtils.isEmpty(detailUrl) || context == null) {
            return;
        }
        Intent intent = new Intent(context, target == null ? MixDetailActivity.class : target);
        intent.putExtra("detail_url", detailUrl);
        intent.putExtra("detail_from", from);
        if (reuse) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens what an intent URI names, from the activity in front.
     */
    public static boolean openUri(String uri) {
        try {
            BaseActivity.getInstance().startActivity(Intent.parseUri(uri, Intent.URI_INTENT_SCHEME));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the must-have apps, listed at the address.
     */
    public static void startAppList(String url, boolean newTask) {
        Intent intent = new Intent(BaseActivity.getInstance(), NewNecessaryInstallActivity.class);
        intent.putExtra("url", url);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        BaseActivity.getInstance().startActivity(intent);
    }

    /**
     * Opens the app updates.
     */
    public static void startUpdate() {
        BaseActivity.getInstance().startActivity(new Intent(BaseActivity.getInstance(), NewAppUpdateActivity.class));
    }

    /**
     * Opens the newest apps.
     */
    public static void startNewest() {
        BaseActivity.getInstance().startActivity(new Intent(BaseActivity.getInstance(), LateAddActivity.class));
    }

    /**
     * Opens the rankings.
     */
    public static void startRank(Context context, boolean newTask, boolean fromHome) {
        Intent intent = new Intent(context, AppTopActivity.class);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the search page.
     */
    public static void startSearch(boolean newTask, boolean fromHome) {
        Intent intent = new Intent(BaseActivity.getInstance(), SearchActivity.class);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        BaseActivity.getInstance().startActivity(intent);
    }

    /**
     * Opens the topic at the address.
     */
    public static void openTopic(Context context, String url, boolean newTask, boolean fromHome, boolean fromPush) {
        Intent intent = new Intent(context, ZhuangtiActivity.class);
        intent.putExtra("url", url);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the topic at the address as one of a list of topics.
     */
    public static void startTagList(String url) {
        Intent intent = new Intent(BaseActivity.getInstance(), ZhuangtiActivity.class);
        intent.putExtra("url", url).putExtra("zhuanti_feilei", true);
        BaseActivity.getInstance().startActivity(intent);
    }

    /**
     * Opens the list page of a tab's category.
     */
    public static void openClassificationList(AppClassificationListHelper.EnumCommonAppListClassificationType type) {
        Intent intent = new Intent(BaseActivity.getInstance(), ThreeLevelActivity.class);
        intent.putExtra("classification", type.name());
        BaseActivity.getInstance().startActivity(intent);
    }

    /**
     * Opens the film rankings.
     */
    public static void openHotVideo(String id) {
        BaseActivity.getInstance().startActivity(new Intent(BaseActivity.getInstance(), FilmRankActivity.class));
    }

    /**
     * Hands the video at the address to the device's video player, with its title.
     */
    public static void openVideo(String url, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        intent.putExtra("title", title);
        BaseActivity.getInstance().startActivity(intent);
    }

    /**
     * Opens the new detail page of the app on its comments page, the one page that lists an app's
     * comments.
     *
     * @return whether the page opened
     */
    public static boolean openCommentList(String commentUrl, String appId, boolean reuse, Context context) {
        if (TextUtils.isEmpty(appId) || context == null) {
            return false;
        }
        Intent intent = new Intent(context, NewDetailActivity.class);
        intent.putExtra("detail_url", URLs.DETAIL_APP + appId);
        intent.putExtra("detail_page", 3);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
