package com.dalvino.ui.main.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.RelativeLayout;

import base.utils.EventMessage;

import com.dalvino.activity.BaseActivity;
import com.dalvino.activity.MessageDetailActivity;
import com.dalvino.api.ApiClient;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.bean.ALLMessagePageData;
import com.dalvino.bean.MessageData;
import com.dalvino.view.BaseTile;
import com.dangbei.www.okhttp.callback.ResultCallback;
import com.dangbei.www.okhttp.manager.OkHttpClientManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The featured tab's message bar: the server's latest message (tag "info_message-1"), with a dot
 * while some are unread, or a note that there are none ("info_message-2"). It asks the server for
 * the messages when it is shown and again once the tab's data has loaded (event 4105); OK opens
 * the message page, whose
 * read events (4097 back with unread ones left, 4098 all read) it follows.
 */
public class MessageView extends RelativeLayout {

    public interface MessageListener {
        /** The bar has changed: the page redraws its focus. */
        void reFreshMesage();
    }

    public static final int EVENT_HOME_LOADED = 4105;
    public static final int EVENT_BACK_UNREAD = 4097;
    public static final int EVENT_ALL_READ = 4098;
    private static final String[][] NO_MESSAGE = {{"暂无消息"}, {"暫無消息"}};

    private final MessageTile messageTile;
    private final MessageTile noMessageTile;
    private final List<MessageData> messages = new ArrayList<>();
    private MessageListener listener;
    private boolean hasChanged;

    public MessageView(Context context) {
        super(context);
        messageTile = new MessageTile(context);
        messageTile.setTag("info_message-1");
        noMessageTile = new MessageTile(context);
        noMessageTile.setTag("info_message-2");
        noMessageTile.setName(NO_MESSAGE[AppConfig.language][0]);
        for (MessageTile tile : new MessageTile[]{messageTile, noMessageTile}) {
            tile.setBackgroundColor(0xFF23364D);
            tile.setPos(new int[]{481, 821, 1315, 70});
            tile.setVisibility(GONE);
            addView(tile, LayoutHelper.createParams(0, 0, 1315, 70, false));
        }
    }

    public void setmListener(MessageListener listener) {
        this.listener = listener;
    }

    public boolean hasChanged() {
        return hasChanged;
    }

    public void setHasChanged(boolean hasChanged) {
        this.hasChanged = hasChanged;
    }

    public BaseTile getMessageTile() {
        return messageTile;
    }

    public BaseTile getNoMessageTile() {
        return noMessageTile;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestMessages();
    }

    public void onEventMessage(EventMessage eventMessage) {
        switch (eventMessage.getType()) {
            case EVENT_HOME_LOADED:
            case EVENT_BACK_UNREAD:
                requestMessages();
                break;
            case EVENT_ALL_READ:
                for (MessageData message : messages) {
                    message.setIsSave(true);
                }
                showMessageDot(false);
                break;
            default:
                break;
        }
    }

    private void requestMessages() {
        ApiClient.requestMessages("MessageView", new ResultCallback<ALLMessagePageData>() {
            @Override
            public void onSuccess(ALLMessagePageData response) {
                addMessageList(response.getList(), response);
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
     * Shows the messages: the first of them, or the note when the server's version is 0.
     */
    public void addMessageList(List<MessageData> list, ALLMessagePageData data) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        boolean unread = false;
        for (MessageData message : messages) {
            unread |= !message.getIsSave();
        }
        startOrRemoveMessage(data == null || data.getVersion() == 0 || messages.isEmpty());
        showMessageDot(unread);
    }

    /**
     * With true the note that there are no messages takes the bar, else the first message.
     */
    public void startOrRemoveMessage(boolean isVersionZero) {
        boolean focused = messageTile.isCurrentFocus() || noMessageTile.isCurrentFocus();
        messageTile.setName(isVersionZero || messages.isEmpty() ? null : messages.get(0).getTitle());
        messageTile.setVisibility(isVersionZero ? GONE : VISIBLE);
        noMessageTile.setVisibility(isVersionZero ? VISIBLE : GONE);
        if (focused) {
            BaseActivity.getInstance().setFocus(isVersionZero ? "info_message-2" : "info_message-1");
        }
        hasChanged = focused;
        if (listener != null) {
            listener.reFreshMesage();
        }
    }

    public void showMessageDot(boolean isShowMessageDot) {
        messageTile.dot = isShowMessageDot;
        messageTile.invalidate();
    }

    /**
     * Opens the message page on the message shown, with all the messages to page through.
     */
    public void onOk() {
        if (messageTile.getVisibility() != VISIBLE || messages.isEmpty()) {
            return;
        }
        BaseActivity activity = BaseActivity.getInstance();
        Intent intent = new Intent(activity, MessageDetailActivity.class);
        intent.putExtra("obj", messages.get(0));
        intent.putExtra("listobj", (Serializable) new ArrayList<>(messages));
        intent.putExtra("from", 1);
        intent.putExtra("ismessage", true);
        activity.startActivity(intent);
    }

    public void release() {
        OkHttpClientManager.cancelTag("MessageView");
    }

    /**
     * A tile of the bar; the message tile draws its unread dot at its right end.
     */
    static class MessageTile extends BaseTile {

        boolean dot;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MessageTile(Context context) {
            super(context);
            paint.setColor(Color.RED);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (dot) {
                canvas.drawCircle(getWidth() - DimenUtils.scaleX(30), getHeight() / 2f, DimenUtils.scaleX(10), paint);
            }
        }
    }
}
