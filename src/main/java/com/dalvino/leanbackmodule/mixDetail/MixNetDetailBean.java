package com.dalvino.leanbackmodule.mixDetail;

import com.dalvino.ui.advertising.AdvBean;

import java.util.List;

/**
 * The server's answer for an app's detail address.
 */
public class MixNetDetailBean {

    public String appid;
    public String app_packagename;
    public String appname;
    public String appico;
    public String version;
    public String versioncode;
    public String size;
    public String score;
    public String content;
    public String updatelog;
    public String downurl;
    public String md5;
    public String backupurl;
    public String backupurl2;
    public String topicid;
    public String commentnum;
    public String commenturl;
    public String bgcolor;
    public String scrolltype;
    public List<String> imgs;
    public List<MixDetailBean.RecommendApp> related;
    public List<MixDetailBean.RecommendApp> alsodown;
    public List<MixDetailBean.HistoryVersion> history;
    public List<MixDetailBean.FilmItem> films;
    public List<MixDetailBean.ImpressionTag> tags;
    public MixDetailBean.CornerMark corner;
    public MixDetailBean.JumpInfo vip;
    public MixDetailBean.JumpInfo active;
    public List<MixDetailBean.JumpInfo> features;
    public AdvBean ad;
}
