package com.dalvino.uploadfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvino.AppTest;
import com.dalvino.R;
import com.dalvino.uploadfile.db.FileInfoStore;
import com.dalvino.uploadfile.entity.UploadFileEntity.FileType;
import com.dalvino.uploadfile.tool.UploadPaths;
import com.dalvino.view.ThumbnailView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The remote push page and its upload server, with the test playing the phone.
 */
public class RemotePushTest extends AppTest {

    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private static final String OK = "callback({\"status\":\"ok\"})";
    private static final String FAIL = "callback({\"status\":\"fail\"})";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<RemoteActivity> page;
    private ServiceController<RemoteService> service;
    private int port;

    /**
     * Opens the page and runs the service that it starts; port 5001, or a free one where that is
     * taken.
     */
    @Before
    public void openPage() throws Exception {
        port = 5001;
        try (ServerSocket probe = new ServerSocket(port)) {
            probe.setReuseAddress(true);
        } catch (Exception taken) {
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
        }
        System.setProperty("dalvino.remote.port", String.valueOf(port));
        page = Robolectric.buildActivity(RemoteActivity.class, new Intent().putExtra("title", "远程推送")).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RemoteService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(RemoteService.class, started).create().startCommand(0, 1);
        waitFor("the server", () -> {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @After
    public void closePage() {
        service.destroy();
        page.destroy();
    }

    private String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The next activities started that match, in order. */
    private List<Intent> started(int count) {
        List<Intent> intents = new ArrayList<>();
        waitFor(count + " activities started", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                intents.add(next);
            }
            return intents.size() == count;
        });
        return intents;
    }

    @Test
    public void pageStartsTheServerAndShowsItsTitle() throws Exception {
        assertEquals("远程推送", ((TextView) page.get().findViewById(R.id.remote_title)).getText().toString());
        assertFalse(((TextView) page.get().findViewById(R.id.remote_address)).getText().toString().isEmpty());
        assertEquals(FAIL, get("/upload"));
    }

    @Test
    public void pushedApkIsDownloadedAndHandedToTheInstaller() throws Exception {
        assertEquals(OK, get("/pushapk?url=" + server.url("files/apk/com.example.player.apk") + "&attid=77"));
        Intent installer = started(1).get(0);
        assertEquals(APK_TYPE, installer.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "AcmeStore/77.apk");
        assertEquals(new File(server.dataDir, "apk/com.example.player.apk").length(), apk.length());
        assertEquals("com.example.player", app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).packageName);
    }

    @Test
    public void pushRequestsMissingAPartOrLeavingTheFolderFail() throws Exception {
        String apk = server.url("files/apk/com.example.player.apk");
        assertEquals(FAIL, get("/pushapk?url=" + apk));
        assertEquals(FAIL, get("/pushapk?attid=5&url=" + apk));
        assertEquals(FAIL, get("/pushapk?url=" + apk + "&id=5"));
        assertEquals(FAIL, get("/pushapk?url=" + apk + "&attid=../../x"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "x.apk").exists());
    }

    @Test
    public void uploadedFilesAreShownStoredRecordedListedAndOpened() throws Exception {
        // The device: this app in front, and a package installer.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), RemoteActivity.class.getName());
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType(APK_TYPE);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);

        File image = new File(server.dataDir, "img/icon_notes.png");
        File apk = new File(server.dataDir, "apk/com.example.notes.apk");
        Request request = new Request.Builder().url("http://127.0.0.1:" + port + "/upload")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", "便签.png", RequestBody.create(MediaType.parse("image/png"), image))
                        .addFormDataPart("file", "notes.apk", RequestBody.create(MediaType.parse(APK_TYPE), apk))
                        .build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(OK, new String(response.body().bytes(), StandardCharsets.UTF_8));
        }
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(page.get().getWindowManager());
        View progress = windows.getViews().stream().filter(v -> "remote_uploadfile_percent_tag".equals(v.getTag())).findFirst().get();
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pb)).getProgress());
        assertEquals(image.length(), new File(UploadPaths.rootPath, "便签.png").length());
        assertEquals(apk.length(), new File(UploadPaths.rootPath, "notes.apk").length());

        FileInfoStore store = new FileInfoStore(app);
        store.open();
        try (Cursor rows = store.queryAll()) {
            assertEquals(2, rows.getCount());
            rows.moveToFirst();
            assertEquals("notes.apk", rows.getString(0));
            assertEquals(FileType.apk.ordinal(), rows.getInt(1));
        }
        store.close();

        // The image has no app here: its player's page opens; the APK goes to the installer.
        List<Intent> opened = started(2);
        assertTrue(opened.get(0).getStringExtra("detail_url").endsWith("id=92"));
        assertEquals(APK_TYPE, opened.get(1).getType());

        ViewGroup list = page.get().findViewById(R.id.remote_files);
        waitFor("both files listed", () -> list.getChildCount() == 2);
        assertTrue(((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getText().toString().startsWith("notes.apk"));
        ThumbnailView thumbnail = (ThumbnailView) ((ViewGroup) list.getChildAt(1)).getChildAt(0);
        waitFor("the image's thumbnail", () -> thumbnail.getDrawable() != null);
        assertTrue(new File(UploadPaths.thumbPath, "便签.png").isFile());
    }

    @Test
    public void storeListsNewestFirstAndDeletesByName() {
        FileInfoStore store = new FileInfoStore(app);
        store.open();
        assertTrue(store.isEmpty());
        store.insert("old.txt", FileType.txt.ordinal(), "/x/old.txt", "1700000000000", "1.00KB");
        store.insert("new.mp4", FileType.video.ordinal(), "/x/new.mp4", "1700000100000", "2.00MB");
        try (Cursor rows = store.queryAll()) {
            rows.moveToFirst();
            assertEquals("new.mp4", rows.getString(0));
        }
        assertTrue(store.deleteByName("new.mp4"));
        assertFalse(store.deleteByName("new.mp4"));
        assertFalse(store.isEmpty());
        store.close();
    }
}
