package com.dalvino.screen;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import base.utils.AppLauncher;
import base.utils.AppUtils;

import com.dalvino.activity.BaseActivity;
import com.dalvino.activity.PageNavigator;
import com.dalvino.api.ApiClient;
import com.dalvino.bean.ChoiceTopicDetailBean;
import com.dalvino.bean.EventBean;
import com.dalvino.flagment.ZhuangtiFlagment;
import com.dangbei.www.okhttp.callback.ResultCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import okhttp3.Call;

/**
 * The topic page's content: the topic at the address in a ZhuangtiFlagment, moved through by the
 * keys that its activity hands on. It also keeps the flags that a page sets before it opens
 * another, for the page that comes back to read.
 */
public class FocusFlagHolder extends RelativeLayout {

    /** A tab page opened a topic. */
    public static boolean topicOpened;
    /** The tag of the topic page's focused card ("zd-i") or button ("pb-i"). */
    public static String focusFlag;

    private final String url;
    private final Activity activity;
    private ZhuangtiFlagment flagment;
    private ChoiceTopicDetailBean topic;

    /**
     * @param category whether the topic was opened from the list of topics
     * @param transfer where the topic was opened from, or null
     */
    public FocusFlagHolder(Context context, String url, boolean category, Activity activity, String transfer) {
        super(context);
        this.url = url;
        this.activity = activity;
    }

    /**
     * Builds the page and asks the server for the topic.
     */
    public void initView() {
        flagment = new ZhuangtiFlagment(getContext());
        addView(flagment, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ApiClient.requestTopic(this, url, new ResultCallback<ChoiceTopicDetailBean>() {
            @Override
            public void onSuccess(ChoiceTopicDetailBean response) {
                topic = response;
                flagment.setData(response);
            }

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    /**
     * The first card has the focus.
     */
    public String getDefaultFocus() {
        focusFlag = "zd-0";
        ((BaseActivity) activity).setFocus(focusFlag);
        return focusFlag;
    }

    public void moveUp() {
        flagment.up();
        showFocus();
    }

    public void moveDown() {
        flagment.down();
        showFocus();
    }

    public void moveLeft() {
        flagment.left();
        showFocus();
    }

    public void moveRight() {
        flagment.right();
        showFocus();
    }

    private void showFocus() {
        ((BaseActivity) activity).setFocus(focusFlag);
        flagment.invalidate();
        // The buttons draw their focused or unfocused image, the last child the focus frame.
        for (int i = 0; i < flagment.getChildCount(); i++) {
            flagment.getChildAt(i).invalidate();
        }
    }

    /**
     * OK clicks the focused card or button.
     */
    public void handleEnter() {
        View focused = flagment.findViewWithTag(focusFlag);
        if (focused != null) {
            focused.performClick();
        }
    }

    public void handleBack() {
        activity.finish();
    }

    public void resume() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void pause() {
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * A card (event 7) opens its app's detail page, the last card the next topic; a button (event
     * 8) opens its app where it is installed, else the app's detail page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        if (topic == null || (event.getEvent() != 7 && event.getEvent() != 8)) {
            return;
        }
        int index = (Integer) event.getData();
        if (index >= topic.list.size()) {
            if (topic.more != null) {
                PageNavigator.openTopic(activity, topic.more, false, false, false);
            }
            return;
        }
        ChoiceTopicDetailBean.ChoiceTopicDetail app = topic.list.get(index);
        if (event.getEvent() == 8 && AppUtils.isInstalled(activity, app.packname)) {
            AppLauncher.launchApp(activity, app.packname);
        } else {
            PageNavigator.openDetail(app.view, "7", false, activity, null);
        }
    }
}
