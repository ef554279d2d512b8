package com.dalvino.mvp.presenter;

import android.content.Context;

import com.dalvino.api.ApiClient;
import com.dalvino.bean.PhoneGameContentBean;
import com.dalvino.bean.PhoneGameMenuBean;
import com.dalvino.mvp.presenter.base.GamePresenter;
import com.dalvino.mvp.view.game.GamesView;
import com.dangbei.www.okhttp.callback.ResultCallback;

import okhttp3.Call;

/**
 * Asks the server for the phone games page's kinds and pages of games and hands them to the page.
 * Requests are made under the page, so that cancelling the page's requests cancels them.
 */
public class GamePresenterImpl implements GamePresenter {

    /** Games a request asks for. */
    private static final int PAGE_SIZE = 20;

    private final Context context;
    private final GamesView view;

    public GamePresenterImpl(Context context, GamesView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void refresh() {
        ApiClient.requestPhoneGameMenu(context, new ResultCallback<PhoneGameMenuBean>() {
            @Override
            public void onSuccess(PhoneGameMenuBean response) {
                view.onMenuLoaded(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                view.onLoadError();
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    @Override
    public void requestContent(int page, int tab, String modid, String inids) {
        ApiClient.requestPhoneGames(context, page, PAGE_SIZE, tab, modid, inids, new ResultCallback<PhoneGameContentBean>() {
            @Override
            public void onSuccess(PhoneGameContentBean response) {
                if (response.getItems() == null || response.getItems().isEmpty()) {
                    view.onEmptyData();
                }
                view.onContentLoaded(response);
                view.onLoadFinished();
            }

            @Override
            public void onError(Call call, Exception e) {
                view.onLoadError();
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    @Override
    public void cancel() {
        ApiClient.cancel(context);
    }
}
