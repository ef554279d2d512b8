package com.dalvino.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvino.AppTest;
import com.dalvino.screen.AutoBootScreen;
import com.dalvino.service.PermissionService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class AutoBootMangerActivityTest extends AppTest {

    /** The manager lists an app with a boot receiver; OK disables the receiver through the bound service, and again enables it. */
    @Test
    public void listsABootReceiverAndDisablesIt() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.autostart";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Autostart";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(info.packageName, "com.example.autostart.BootReceiver");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(component, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
        // The host runs the service: bound by the activity, started by the screen.
        PermissionService service = Robolectric.buildService(PermissionService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PermissionService.class), service.onBind(null));

        AutoBootMangerActivity page = Robolectric.buildActivity(AutoBootMangerActivity.class).setup().get();
        AutoBootScreen screen = (AutoBootScreen) page.getCurScr();
        ViewGroup rows = ReflectionHelpers.getField(screen, "rows");
        assertEquals(1, rows.getChildCount());
        assertEquals("Autostart    允许开机自启", ((TextView) rows.getChildAt(0)).getText().toString());
        waitFor("focus", () -> "0".equals(page.getFocusTag()));

        shadowOf(app).clearStartedServices();
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent start = shadowOf(app).getNextStartedService();
        service.onStartCommand(start, 0, 1);
        waitFor("disabled", () -> ((TextView) rows.getChildAt(0)).getText().toString().equals("Autostart    已禁止开机自启"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(component));
    }
}
