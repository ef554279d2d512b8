package com.dalvino.uploadfile.tool;

import android.content.Context;

import base.utils.AppUninstallUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 格式化工具
 *
 */
public class FileFormatter {

    private static FileFormatter instance = null;

    private SimpleDateFormat dateFormat = null;

    private DecimalFormat decimalFormat;

    public static FileFormatter getInstance() {
        synchronized (FileFormatter.class) {
            if (instance == null) {
                instance = new FileFormatter();
            }
            return instance;
        }
    }

    /**
     * 格式化时间
     */
    public String formatDate(long timestamp) {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        Date date = new Date(timestamp);
        return dateFormat.format(date);
    }

    /**
     * 格式化字符串形式的时间戳（毫秒或秒）
     */
    public String formatTimestamp(String time) {
        if (time == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String result = null;
        if (time.length() > 11) {
            long ms = Long.valueOf(time);
            result = sdf.format(new Date(ms));
        } else {
            int timestamp = Integer.parseInt(time);
            result = sdf.format(new Date(timestamp * 1000l));
        }
        return result;
    }

    /**
     * The last part of a path: the name under which a file's thumbnail is kept.
     */
    public String getFileName(String path) {
        return path == null ? null : new File(path).getName();
    }

    /**
     * 获取文件大小
     */
    public String formatFileSize(File file) {
        return formatSize(getFileLength(file));
    }

    /**
     * 获取文件长度
     */
    private long getFileLength(File file) {
        long len = 0l;
        FileInputStream fis = null;
        try {
            if (file.exists()) {
                fis = new FileInputStream(file);
                len = file.length();
            } else {
                fis = null;
            }
        } catch (Exception e) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e1) {
                }
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return len;
    }

    /**
     * 将文件大小转换成合适的量级
     */
    private String formatSize(long size) {
        decimalFormat = new DecimalFormat("#.00");

        if (size == 0l) {
            return "0B";
        } else if (size < 1024) {
            return decimalFormat.format((double) size) + "B";
        } else if (size < 1048576) {
            return decimalFormat.format(size / 1024.0) + "KB";
        } else if (size < 1073741824) {
            return decimalFormat.format(size / 1048576.0) + "MB";
        } else {
            return decimalFormat.format(size / 1073741824.0) + "GB";
        }
    }

    /**
     * 检测上次打开传输的日期是否为同一天
     *
     * @return  false为新的一天 true 为同一天 注 第一次进应用的时候默认为false
     */
    public static boolean isSameDay(Context context) {
        boolean isSameDay = false;

        //判断第一次进应用
        Long first_day = (Long) AppUninstallUtils.get("time", 0l, context);


        if (first_day != 0l) {
            //判断日期
            AppUninstallUtils.put("time", System.currentTimeMillis(), context);

            Date d2 = new Date(first_day);

            Calendar c1 = Calendar.getInstance();
            c1.setTime(d2);
            int year1 = c1.get(Calendar.YEAR);
            int month1 = c1.get(Calendar.MONTH) + 1;
            int day1 = c1.get(Calendar.DAY_OF_MONTH);

            Calendar c2 = Calendar.getInstance();
            Date d3 = new Date();
            c2.setTime(d3);
            int year2 = c2.get(Calendar.YEAR);
            int month2 = c2.get(Calendar.MONTH) + 1;
            int day2 = c2.get(Calendar.DAY_OF_MONTH);

            if (year2 == year1 && month1 == month2 && day1 == day2) {
                isSameDay = true;
            }

        } else {
            AppUninstallUtils.put("time", System.currentTimeMillis(), context);
            isSameDay = false;
        }
        return isSameDay;
    }

}
