package com.dalvino.ui.movietheme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangbei.www.okhttp.callback.ResultCallback;
import com.dalvino.R;
import com.dalvino.activity.BaseActivity2;
import com.dalvino.activity.FilmRankActivity;
import com.dalvino.api.ApiClient;
import com.dalvino.api.URLs;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.bean.MovieThemeBean;
import com.dalvino.bean.NewHotFilmBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The list of a movie theme's films, loaded from the server: the theme's title and picture over
 * its films; OK on a film opens it as the film rankings do.
 */
public class MovieThemeListActivity extends BaseActivity2 {

    private ImageView background;
    private TextView title;
    private ListView list;

    /**
     * Opens the movie theme at the address, or of the id.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, MovieThemeListActivity.class);
        intent.putExtra("url", url.startsWith("http") ? url : URLs.MOVIE_THEME + url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout root = new RelativeLayout(this);
        background = new ImageView(this);
        background.setScaleType(ImageView.ScaleType.FIT_XY);
        background.setImageResource(R.drawable.skin);
        root.addView(background, LayoutHelper.createParams(0, 0, AppConfig.screenWidth, AppConfig.screenHeight));
        title = new TextView(this);
        title.setTextColor(Color.WHITE);
        title.setTextSize(30);
        root.addView(title, LayoutHelper.createParams(80, 60, 1200, 80));
        list = new ListView(this);
        root.addView(list, LayoutHelper.createParams(80, 160, 800, 860));
        setContentView(root);
        setOnRetryListener(this::load);
        load();
    }

    private void load() {
        showLoading();
        ApiClient.requestMovieTheme(MovieThemeListActivity.class.getSimpleName(), getIntent().getStringExtra("url"),
                new ResultCallback<MovieThemeBean>() {
                    @Override
                    public void onSuccess(MovieThemeBean theme) {
                        hideLoading();
                        show(theme);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        hideLoading();
                        showError("您的网络被外星人干扰了！");
                    }

                    @Override
                    public void onResponse(String response) {
                    }
                });
    }

    private void show(MovieThemeBean theme) {
        title.setText(theme.getTitle());
        ImageLoader.load(theme.getBackground_img(), background, R.drawable.skin);
        final List<NewHotFilmBean> films = theme.getList();
        List<String> names = new ArrayList<>();
        for (NewHotFilmBean film : films) {
            names.add(film.getYstitle());
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> FilmRankActivity.launchFilmApps(this, films.get(position)));
        list.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiClient.cancel((Object) MovieThemeListActivity.class.getSimpleName());
    }
}
