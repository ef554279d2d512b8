package com.dalvino.uploadfile.core.handler;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import base.utils.AppUtils;
import com.dalvino.view.ApkInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class ApkPushHandler implements HttpRequestHandler {

    private Handler messageHandler;

    private static int taskCounter = 0;

    private ArrayList<PushTask> tasks = new ArrayList<PushTask>();

    private Object taskLock = new Object();

    private String downloadUrl = null;

    private String apkName = null;

    private Application application;

    private Toast toast;

    public ApkPushHandler(Application application) {
        this.application = application;
        new LooperThread().start();
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response,
                       HttpContext context) throws IOException {

        String url = request.getRequestLine().getUri();
        if (url.contains("&")) {
            String[] parts = url.split("&");
            if (parts[0] != null && parts[0].contains("url=")) {
                downloadUrl = parts[0].substring(parts[0].indexOf("url=") + 4);
            } else {
                sendResult(response, false);
                return;
            }
            if (parts[1] != null && parts[1].contains("attid=")) {
                apkName = parts[1].split("=")[1] + ".apk";
            } else {
                sendResult(response, false);
                return;
            }
            if (downloadUrl.length() > 0) {
                synchronized (this) {
                    String path = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/AcmeStore/";
                    File savePath = new File(path);
                    if (!savePath.exists()) {
                        savePath.mkdirs();
                    }
                    boolean exsist = true;
                    File apkFile = new File(path + apkName);
                    String basePath = savePath.getCanonicalPath() + File.separator;
                    if (!apkFile.getCanonicalPath().startsWith(basePath)) {
                        sendResult(response, false);
                        return;
                    }
                    if (!apkFile.exists()) {
                        apkFile.createNewFile();
                        exsist = false;
                    }
                    if (exsist) {
                        if (!getAppLabel(apkFile.getAbsolutePath()).equals("")) {
                            Message msg = messageHandler.obtainMessage();
                            msg.what = 2;
                            msg.obj = apkFile;
                            messageHandler.sendMessage(msg);
                            sendResult(response, true);
                            return;
                        }
                    } else {
                        downloadFile(downloadUrl, apkFile);
                        sendResult(response, true);
                        return;
                    }
                }
            }
        }
        sendResult(response, false);
    }

    private void sendResult(HttpResponse response, boolean isSuccess) {
        try {
            if (isSuccess) {
                response.setEntity(new StringEntity("callback({\"status\":\"ok\"})", "utf-8"));
            } else {
                response.setEntity(new StringEntity("callback({\"status\":\"fail\"})", "utf-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载远程文件
     */
    private void downloadFile(final String url, final File target) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PushTask task = new PushTask();
                try {
                    URL urlObj = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) urlObj
                            .openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    int result = conn.getResponseCode();
                    if (result == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        FileOutputStream fos = new FileOutputStream(target,
                                false);
                        try {
                            String cmd = "chmod 777 " + target.getAbsolutePath();
                            Runtime.getRuntime().exec(cmd);
                        } catch (IOException e) {
                        }
                        task.setHash(target.hashCode());
                        task.setProgress(0);
                        task.setTaskId(++taskCounter);
                        tasks.add(task);
                        byte buf[] = new byte[2048];
                        int len = 0;
                        int index = 0;
                        int totalSize = conn.getContentLength();
                        int downloadSiz = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            downloadSiz += len;
                            if (index == 0 || downloadSiz == totalSize) {
                                task.setProgress((int) (downloadSiz * 100L / totalSize));
                                messageHandler.sendEmptyMessage(1);
                            }
                            index++;
                            index %= 30;
                        }
                        fos.flush();
                        fos.close();
                        is.close();
                        conn.disconnect();
                        if (downloadSiz == totalSize) {
                            synchronized (taskLock) {
                                tasks.remove(task);
                            }
                            Message msg = messageHandler.obtainMessage();
                            msg.what = 2;
                            msg.obj = target;
                            messageHandler.sendMessage(msg);
                        }
                    } else {
                        messageHandler.sendEmptyMessage(4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    task.setFailed(true);
                    if (target.exists()) {
                        target.delete();
                    }
                    messageHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * 获取app的名称
     */
    private String getAppLabel(String apkFilePath) {
        return AppUtils.getApkLabel(application, apkFilePath);
    }

    /**
     * 消息循环线程
     */
    class LooperThread extends Thread {
        public void run() {
            Looper.prepare();
            messageHandler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            if (toast == null) {
                                toast = Toast.makeText(application, "", 150);
                            }
                            synchronized (taskLock) {
                                String content = "远程推送app:";
                                Iterator<PushTask> task = tasks.iterator();
                                while (task.hasNext()) {
                                    PushTask t = task.next();
                                    if (t.failed) {
                                        content += "任务" + t.getTaskId() + "  失败!\t";
                                    } else {
                                        content += "任务" + t.getTaskId() + "  完成进度 "
                                                + t.getProgress() + "%\t";
                                    }
                                }
                                toast.setText(content.substring(0,
                                        content.length() - 1));
                                toast.show();
                            }
                            break;
                        case 2:
                            String path = ((File) msg.obj).getAbsolutePath();
                            String name = AppUtils.getApkLabel(application, path);
                            if (AppUtils.canInstallDirectly(application, path)) {
                                ApkInstaller.installDirectly(name, path, 0);
                            } else {
                                ApkInstaller.install(application, name, path, 0, false);
                            }
                            break;
                        case 3:
                            if (toast == null) {
                                toast = Toast.makeText(application, "", 1500);
                            }
                            toast.setText("要推送的应用已安装!");
                            toast.show();
                            break;
                        case 4:
                            if (toast == null) {
                                toast = Toast.makeText(application, "", 1500);
                            }
                            toast.setText("任务推送失败!");
                            toast.show();
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
            Looper.loop();
        }
    }

    private class PushTask {
        private int taskId;
        private int hash;
        private boolean failed;
        private int progress;

        public void setFailed(boolean failed) {
            this.failed = failed;
        }

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public void setHash(int hash) {
            this.hash = hash;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }
}
