package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.text.TextUtils;

import base.utils.SystemUtils;

import com.dalvino.leanbackmodule.mixDetail.bean.TopicCommentsResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the detail page's bean and rows from the server's answers.
 */
public class DetailDataHelper {

    private static final DetailDataHelper instance = new DetailDataHelper();

    public static DetailDataHelper getInstance() {
        return instance;
    }

    /**
     * Fills the bean from the answer and lays out the rows: the header, the label and text of the
     * update notes or description, then screenshots, films and related apps where there are any.
     */
    public void parseDetail(List<DetailItem> items, MixDetailBean bean, MixNetDetailBean net, Context context) {
        bean.appId = net.appid;
        bean.appName = net.appname;
        bean.icon = net.appico;
        bean.packageName = net.app_packagename;
        bean.versionName = net.version;
        bean.versionCode = net.versioncode;
        bean.size = net.size;
        bean.score = net.score;
        bean.description = net.content;
        bean.updateLog = net.updatelog;
        bean.topicId = net.topicid;
        bean.commentCount = net.commentnum;
        bean.commentUrl = net.commenturl;
        bean.backgroundColor = net.bgcolor;
        if (!TextUtils.isEmpty(net.scrolltype)) {
            bean.scrollType = net.scrolltype;
        }
        bean.downloadInfo.id = net.appid;
        bean.downloadInfo.downloadUrl = net.downurl;
        bean.downloadInfo.md5 = net.md5;
        bean.downloadInfo.size = net.size;
        bean.downloadInfo.backupUrl = net.backupurl;
        bean.downloadInfo.secondBackupUrl = net.backupurl2;
        bean.cornerMark = net.corner;
        bean.vipInfo = net.vip;
        bean.activeInfo = net.active;
        bean.featureEntries = net.features;
        bean.adInfo = net.ad;
        bean.screenshots = orEmpty(net.imgs);
        bean.relatedApps = orEmpty(net.related);
        bean.alsoDownloadedApps = orEmpty(net.alsodown);
        bean.historyVersions = orEmpty(net.history);
        bean.films = orEmpty(net.films);
        bean.impressionTags = orEmpty(net.tags);

        items.clear();
        items.add(new DetailItem(DetailItem.TYPE_HEADER));
        items.add(new DetailItem(DetailItem.TYPE_UPDATE_NOTE));
        items.add(new DetailItem(DetailItem.TYPE_DESCRIPTION));
        if (SystemUtils.isNotEmpty(bean.screenshots)) {
            items.add(new DetailItem(DetailItem.TYPE_SCREENSHOTS));
        }
        if (SystemUtils.isNotEmpty(bean.films)) {
            items.add(new DetailItem(DetailItem.TYPE_FILMS));
        }
        if (SystemUtils.isNotEmpty(bean.relatedApps)) {
            items.add(new DetailItem(DetailItem.TYPE_RELATED));
        }
    }

    /**
     * Keeps the comments in the bean and shows them as the last row.
     */
    public void parseComments(List<DetailItem> items, MixDetailBean bean, TopicCommentsResp resp) {
        bean.comments = orEmpty(resp.list);
        if (resp.total > 0) {
            bean.commentCount = String.valueOf(resp.total);
        }
        if (countType(items, DetailItem.TYPE_COMMENTS) == 0) {
            items.add(new DetailItem(DetailItem.TYPE_COMMENTS));
        }
    }

    /**
     * How many rows of the type the list holds.
     */
    public static int countType(List<DetailItem> items, int type) {
        int count = 0;
        for (DetailItem item : items) {
            if (item.type == type) {
                count++;
            }
        }
        return count;
    }

    /**
     * Puts the row of apps that users also downloaded under the header.
     *
     * @return false when the app has no such apps
     */
    public boolean addTopItem(List<DetailItem> items, MixDetailBean bean) {
        if (!SystemUtils.isNotEmpty(bean.alsoDownloadedApps) || items.isEmpty()) {
            return false;
        }
        items.add(1, new DetailItem(DetailItem.TYPE_ALSO_DOWNLOADED));
        return true;
    }

    public String[] getScreenshots(MixDetailBean bean) {
        return bean.screenshots.toArray(new String[0]);
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }
}
