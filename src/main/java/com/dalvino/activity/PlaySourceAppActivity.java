package com.dalvino.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import base.utils.AppUtils;

import com.dalvino.api.URLs;
import com.dalvino.bean.NewHotFilmAppBean;
import com.dalvino.helper.AppLaunchHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps that play a film, from the film rankings: OK opens an installed app at the film (its
 * id as "ysid"), or the detail page of an app that is not installed. Opened with a detail
 * address instead ("detail_url", a chart's "more" app that is not installed), it hands on to
 * that app's detail page.
 */
public class PlaySourceAppActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String detailUrl = getIntent().getStringExtra("detail_url");
        if (detailUrl != null) {
            PageNavigator.openDetail(detailUrl, getIntent().getStringExtra("detail_from"), false, this, null);
            finish();
            return;
        }
        final List<NewHotFilmAppBean> apps = getIntent().getParcelableArrayListExtra("PlaySourceAppIntent_intent_params_key_applist");
        final String filmId = getIntent().getStringExtra("PlaySourceAppIntent_intent_params_key_ysid");
        List<String> names = new ArrayList<>();
        for (NewHotFilmAppBean app : apps) {
            names.add(app.getApptitle());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            NewHotFilmAppBean app = apps.get(position);
            if (AppUtils.isInstalled(this, app.getPackname())) {
                AppLaunchHelper.getInstance().openVideo(app.getPackname(), filmId);
            } else {
                PageNavigator.openDetail(URLs.DETAIL_APP + app.getAppid(), "3", false, this, null);
            }
        });
        setContentView(list);
    }
}
