package com.dalvino.leanbackmodule.mixDetail;

import com.dalvino.base.router.RouterInfo;
import com.dalvino.leanbackmodule.mixDetail.bean.TopicCommentsResp;
import com.dalvino.ui.advertising.AdvBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The app that the detail page shows, as DetailDataHelper builds it from the server's answer.
 */
public class MixDetailBean {

    public String appId;
    public String appName;
    public String icon;
    public String packageName;
    public String versionCode;
    public String versionName;
    public String score;
    public String size;
    public String description;
    public String updateLog;
    public String commentCount;
    public String commentUrl;
    public String topicId;
    /** "1" starts the touch-mode list at its second row. */
    public String scrollType = "0";
    /** The page's background colour, as "#RRGGBB". */
    public String backgroundColor;
    public DownloadInfo downloadInfo = new DownloadInfo();
    public CornerMark cornerMark;
    public JumpInfo vipInfo;
    public JumpInfo activeInfo;
    public AdvBean adInfo;
    public List<JumpInfo> featureEntries;
    public List<String> screenshots = new ArrayList<>();
    public List<HistoryVersion> historyVersions = new ArrayList<>();
    public List<RecommendApp> relatedApps = new ArrayList<>();
    public List<RecommendApp> alsoDownloadedApps = new ArrayList<>();
    public List<FilmItem> films = new ArrayList<>();
    public List<ImpressionTag> impressionTags = new ArrayList<>();
    public List<TopicCommentsResp.Comment> comments = new ArrayList<>();

    public boolean hasVipInfo() {
        return vipInfo != null;
    }

    public boolean hasActiveInfo() {
        return activeInfo != null && activeInfo.jumpConfig != null;
    }

    /** The APK to download. */
    public static class DownloadInfo {
        public String id;
        public String downloadUrl;
        public String md5;
        /** The APK's size in bytes. */
        public String size;
        public String backupUrl;
        public String secondBackupUrl;
    }

    /** The mark on the app's icon: type "1" opens a film in the app, "2" opens uri. */
    public static class CornerMark {
        public String type;
        public String title;
        public String uri;
        public String uuid;
        public String filmIcon;
    }

    /** A VIP offer, an activity or a feature entry, and where it leads. */
    public static class JumpInfo {
        public String id;
        public String jumptype;
        public String clickkey;
        public RouterInfo jumpConfig;
    }

    public static class HistoryVersion {
        public String id;
        public String versionName;
        public String downloadUrl;
        public String backupUrl;
        public String secondBackupUrl;
    }

    /** An app shown beside this one; type "1" is a phone app that opens a dialog. */
    public static class RecommendApp {
        public String id;
        public String type;
        public String name;
        public String icon;
        public String packageName;
        public String detailUrl;
    }

    public static class FilmItem {
        public String imageUrl;
        public String title;

        public FilmItem(String imageUrl, String title) {
            this.imageUrl = imageUrl;
            this.title = title;
        }
    }

    /** A word that users picked for the app, and how many did. */
    public static class ImpressionTag {
        public String id;
        public String name;
        public String count;
        public boolean selected;
    }
}
