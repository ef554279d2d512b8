package com.dalvino.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Debug;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvino.AppTest;
import com.dalvino.DangBeiStoreApplication;
import com.dalvino.helper.SharePreferenceSaveHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@Config(shadows = MonitorServiceTest.DeviceMemory.class)
public class MonitorServiceTest extends AppTest {

    /** The device's part: each process holds 150 MB of private dirty memory. */
    @Implements(ActivityManager.class)
    public static class DeviceMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].otherPrivateDirty = 150 * 1024;
            }
            return infos;
        }
    }

    private static ActivityManager.RunningTaskInfo task(String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".MainActivity");
        return task;
    }

    /**
     * The program starts the monitor; when an app of the accelerate set comes to the front with
     * auto clear on, background processes are killed and both toasts show.
     */
    @Test
    public void killsBackgroundProcessesWhenAnAcceleratedAppComesUp() {
        Application app = RuntimeEnvironment.getApplication();
        DangBeiStoreApplication.getInstance().initServices();
        assertEquals(MonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        playInstaller(new File(server.dataDir, "apk/com.example.player.apk").getPath());
        SharePreferenceSaveHelper.saveString(app, "autoClear", "true");
        SharePreferenceSaveHelper.saveStringSet(app, "accelerate", new HashSet<>(Collections.singletonList("com.example.player")));
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo("com.example.notes", 4321, new String[]{"com.example.notes"});
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(background));
        shadowOf(am).setTasks(Arrays.asList(task("com.example.player"), task("com.example.launcher")));

        Robolectric.buildService(MonitorService.class).create().startCommand(0, 1);
        waitFor("cleared", () -> ShadowToast.showedToast("已自动清理内存150M"));
        assertEquals("com.example.notes", shadowOf(am).getBackgroundPackage());
        waitFor("accelerate toast", () -> {
            Toast toast = ShadowToast.getLatestToast();
            return toast != null && toast.getView() != null;
        });
        RelativeLayout panel = (RelativeLayout) ((RelativeLayout) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals("正在为您加速,com.example.player将独占网速", ((TextView) panel.getChildAt(0)).getText().toString());
        // No task ends the monitor's thread.
        shadowOf(am).setTasks(Collections.emptyList());
    }
}
