package com.dalvino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import base.utils.EventMessage;

import com.dalvino.AppTest;
import com.dalvino.R;
import com.dalvino.api.URLs;
import com.dalvino.bean.MessageData;
import com.dalvino.download.me.database.MessageHistoryDao;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.leanbackmodule.mixDetail.MixDetailActivity;
import com.dalvino.leanbackmodule.mixDetail.MixDetailActivityTest;
import com.dalvino.leanbackmodule.mixDetail.PureColorRoundRectProgressBar;
import com.dalvino.ui.movietheme.MovieThemeListActivity;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The message page, opened from the featured tab's message bar.
 */
public class MessageDetailActivityTest extends AppTest {

    /** The read events that the page posts for the featured tab (back with unread ones, all read). */
    public static class Events {
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void on(EventMessage message) {
            if (message.getType() == 4097 || message.getType() == 4098) {
                types.add(message.getType());
            }
        }
    }

    private final Events events = new Events();

    @Before
    public void listen() {
        EventBus.getDefault().register(events);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(events);
    }

    private static void key(BaseActivity activity, int keyCode) {
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /** The message page as the featured tab's message bar opens it. */
    private static MessageDetailActivity openFromTheBar() {
        Main main = startMain(1).get();
        waitFor("message shown", () -> {
            View bar = main.getCurScr().findViewWithTag("info_message-1");
            return bar != null && bar.isShown();
        });
        main.setFocus("info_message-1");
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
    }

    private static String title(MessageDetailActivity page) {
        return ((TextView) page.findViewById(R.id.Content_Title)).getText().toString();
    }

    private static int readMessages() {
        try (Cursor c = MessageHistoryDao.getInstance().getReadableDatabase()
                .rawQuery("SELECT id FROM message_history", null)) {
            return c.getCount();
        }
    }

    @Test
    public void messageBarOpensThePageThatPagesWithTheDpadAndRecordsTheReadMessages() {
        MessageDetailActivity page = openFromTheBar();
        assertEquals("示例播放器 2.0 已上架", title(page));
        key(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("示例笔记 1.3 更新", title(page));
        assertEquals(1, readMessages());
        assertEquals(Arrays.asList(), events.types);
        key(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("示例播放器 2.0 已上架", title(page));
        assertEquals(3, readMessages());
        assertEquals(Arrays.asList(4098), events.types);
    }

    @Test
    public void downloadButtonDownloadsTheAppAndThenOpensIt() {
        MessageDetailActivity page = openFromTheBar();
        PureColorRoundRectProgressBar button = page.findViewById(R.id.launch_detail_download_button);
        waitFor("download label", () -> "下载".equals(button.getText()));
        button.performClick();
        waitFor("download", () -> DownloadManager.getInstance(page).getEntry("1001") != null
                && DownloadManager.getInstance(page).getEntry("1001").status == DownloadStatus.completed);
        waitFor("installing", () -> button.getText().startsWith("正在安装"));
        DownloadEntry entry = DownloadManager.getInstance(page).getEntry("1001");
        assertEquals("com.example.player", playInstaller(entry.filePath));
        waitFor("run label", () -> "运行".equals(button.getText()));
        button.performClick();
        Intent launched = shadowOf(page).getNextStartedActivity();
        assertEquals("com.example.player", launched.getComponent().getPackageName());
    }

    @Test
    public void olderInstalledBuildOfTheSameNameIsUpdatedNotRun() {
        MixDetailActivityTest.install(startMain(1).get(), "com.example.player", "2.0", 1);
        MessageDetailActivity page = openFromTheBar();
        PureColorRoundRectProgressBar button = page.findViewById(R.id.launch_detail_download_button);
        waitFor("update label", () -> "更新".equals(button.getText()));
        button.performClick();
        waitFor("update download", () -> DownloadManager.getInstance(page).getEntry("1001") != null);
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void backWithUnreadMessagesAsksTheBarAgainAndNotOnceAllAreRead() {
        MessageDetailActivity page = openFromTheBar();
        key(page, KeyEvent.KEYCODE_BACK);
        assertEquals(Arrays.asList(4097), events.types);
        events.types.clear();
        page = openFromTheBar();
        for (int i = 0; i < 3; i++) {
            key(page, KeyEvent.KEYCODE_DPAD_LEFT);
        }
        key(page, KeyEvent.KEYCODE_BACK);
        assertEquals(Arrays.asList(4098), events.types);
    }

    @Test
    public void movieThemeMessageOpensTheThemeOfItsIdWithItsFilms() {
        MessageDetailActivity page = openFromTheBar();
        key(page, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("家庭影院专题", title(page));
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(MovieThemeListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(URLs.MOVIE_THEME + "2", intent.getStringExtra("url"));
        MovieThemeListActivity theme = Robolectric.buildActivity(MovieThemeListActivity.class, intent).setup().get();
        waitFor("the theme's films", () -> findText(theme.getWindow().getDecorView(), "Series 4"::equals) != null
                && findText(theme.getWindow().getDecorView(), "家庭影院"::equals) != null);
    }

    @Test
    public void jumpMessageFollowsItsJumpConfigAndOtherTypesOpenTheirDetailPage() {
        MessageData jump = new Gson().fromJson("{\"openid\":\"x\",\"title\":\"t\",\"type\":\"2\",\"pic\":\"p\","
                + "\"jumpconfig\":{\"link\":\"intent:#Intent;action=com.example.OPEN;end\"}}", MessageData.class);
        ArrayList<MessageData> list = new ArrayList<>(Arrays.asList(jump));
        MessageDetailActivity page = Robolectric.buildActivity(MessageDetailActivity.class, new Intent()
                .putExtra("obj", jump).putExtra("listobj", list)).setup().get();
        assertEquals(View.INVISIBLE, page.findViewById(R.id.detail_content_view).getVisibility());
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("com.example.OPEN", shadowOf(page).getNextStartedActivity().getAction());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(readMessages() == 0);

        MessageData app = new Gson().fromJson("{\"openid\":\"y\",\"title\":\"t\",\"type\":\"3\",\"pic\":\"p\","
                + "\"typeId\":\"" + server.url("dbapinew/view_app.php?id=1002") + "\"}", MessageData.class);
        page = Robolectric.buildActivity(MessageDetailActivity.class, new Intent()
                .putExtra("obj", app).putExtra("listobj", new ArrayList<>(Arrays.asList(app)))).setup().get();
        page.findViewById(R.id.launch_detail_button).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(MixDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("detail_url").endsWith("id=1002"));
    }
}
