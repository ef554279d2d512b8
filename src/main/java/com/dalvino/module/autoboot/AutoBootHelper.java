package com.dalvino.module.autoboot;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The installed apps' receivers of the boot broadcast, their state, and switching them on or
 * off through the package manager.
 */
public class AutoBootHelper {

    /**
     * The boot receivers of the apps that the user installed, this store aside, by package,
     * disabled ones included.
     */
    public static Map<String, List<ResolveInfo>> getBootReceivers(Context context) {
        Map<String, List<ResolveInfo>> apps = new LinkedHashMap<>();
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_BOOT_COMPLETED), PackageManager.MATCH_DISABLED_COMPONENTS);
        for (ResolveInfo info : receivers) {
            String pkg = info.activityInfo.packageName;
            if (pkg.equals(context.getPackageName()) || (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            if (!apps.containsKey(pkg)) {
                apps.put(pkg, new ArrayList<ResolveInfo>());
            }
            apps.get(pkg).add(info);
        }
        return apps;
    }

    /** Whether the component is enabled now, by its setting or else by its manifest. */
    public static boolean isComponentEnabled(Context context, ComponentInfo info) {
        int state = context.getPackageManager().getComponentEnabledSetting(new ComponentName(info.packageName, info.name));
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            return info.enabled;
        }
        return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    /**
     * Enables or disables the component; false when the system refuses it.
     */
    public static boolean setComponentEnabled(Context context, ComponentInfo info, boolean enabled) {
        try {
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(info.packageName, info.name),
                    enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            return true;
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}
