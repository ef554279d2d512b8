package com.dalvino.screen;

import android.app.ActivityManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.utils.DeviceInfoUtil;
import base.utils.SystemUtils;

import com.dalvino.activity.BaseActivity;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.view.StorageUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device information page of the management tab: the details that Main gathers for the
 * server (model, MAC address, CPU, storage, memory, resolution, system versions, device id), one
 * a line.
 */
public class DeviceInfoScreen extends BaseActivity {

    /**
     * The device's details by key ("devkj": its storage as the maker states it, which replaces the
     * measured storage).
     */
    public static Map<String, String> infoMap = new HashMap<>();

    private static final String[][] LABELS = {
            {"设备信息", "设备型号", "MAC地址", "CPU", "存储", "内存", "分辨率", "系统版本", "安卓版本", "设备ID"},
            {"設備信息", "設備型號", "MAC地址", "CPU", "存儲", "內存", "分辨率", "系統版本", "安卓版本", "設備ID"}};

    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFF102027);
        list.setPadding(DimenUtils.scaleX(160), DimenUtils.scaleY(80), 0, 0);
        setContentView(list);
        show();
        DeviceInfoUtil.readInfo("cat /proc/cpuinfo", info -> runOnUiThread(() -> {
            String cpu = info == null ? null : info.get("Processor");
            if (cpu == null && info != null) {
                cpu = info.get("Hardware");
            }
            infoMap.put("cpu", cpu == null ? "未知" : cpu.trim());
            show();
        }), DeviceInfoUtil.DeviceType.cpu);
    }

    /**
     * The details by their label, in the order shown.
     */
    public Map<String, String> details() {
        String[] label = LABELS[AppConfig.language];
        Map<String, String> details = new LinkedHashMap<>();
        details.put(label[1], SystemUtils.getDeviceModel());
        details.put(label[2], SystemUtils.getMacAddress(this));
        details.put(label[3], infoMap.get("cpu"));
        String storage = infoMap.get("devkj");
        details.put(label[4], TextUtils.isEmpty(storage) ? StorageUtil.formatSize(StorageUtil.get_SysSize()) : storage);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(memory);
        details.put(label[5], Formatter.formatShortFileSize(this, memory.totalMem));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        details.put(label[6], dm.widthPixels + "*" + dm.heightPixels);
        details.put(label[7], String.valueOf(SystemUtils.getOsVersion()));
        details.put(label[8], SystemUtils.getAndroidVersion());
        details.put(label[9], SystemUtils.getDeviceId(this));
        return details;
    }

    private void show() {
        list.removeAllViews();
        TextView title = line(LABELS[AppConfig.language][0], 48);
        list.addView(title);
        for (Map.Entry<String, String> detail : details().entrySet()) {
            list.addView(line(detail.getKey() + ":  " + (detail.getValue() == null ? "" : detail.getValue()), 34));
        }
    }

    private TextView line(String text, int size) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleTextSize(size));
        view.setPadding(0, DimenUtils.scaleY(12), 0, DimenUtils.scaleY(12));
        return view;
    }
}
