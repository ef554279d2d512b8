/*
 * Broadcast receiver that turns file-upload broadcasts into UploadFileEntity objects and hands
 * them to a listener one at a time, spaced out in time. The constructor starts a looper thread
 * whose handler drains a shared pending list. onReceive blocks until that handler exists, queues
 * the entry and posts a delayed message. Each message delivers and removes the head of the list,
 * so entries reach the listener in arrival order on the receiver thread, not the main thread.
 */
package com.dalvino.uploadfile;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvino.uploadfile.entity.UploadFileEntity;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class UploadReceiver extends BroadcastReceiver {

    private UploadListener listener;

    /**
     * Shared between onReceive and the receiver thread; every access is synchronized on the list
     * itself.
     */
    private ArrayList<UploadFileEntity> pendingEntries = new ArrayList<>();

    private Handler handler;

    /**
     * Released once the handler has been created, so onReceive never uses a null handler.
     */
    private final CountDownLatch handlerReady = new CountDownLatch(1);

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public UploadReceiver() {
        new ReceiverThread().start();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && listener != null) {
            if (action.equals("com.dnagbeimarket.fileupload.action")) {
                String name = intent.getStringExtra("name");
                String filePath = intent.getStringExtra("path");
                String time = intent.getStringExtra("time");
                String size = intent.getStringExtra("size");
                // The integer is the FileType ordinal sent by WebServerManager.onUploadCompleted,
                // and the switch maps 0 to 9 back by hand, so it must follow the enum's order. A
                // missing extra defaults to 0 (apk), and any other value leaves the file type
                // unset.
                int type = intent.getIntExtra("type", 0);
                UploadFileEntity receiverEntry = new UploadFileEntity();
                receiverEntry.setName(name);
                receiverEntry.setTime(time);
                receiverEntry.setSize(size);
                receiverEntry.setPath(filePath);
                switch (type) {
                    case 0:
                        receiverEntry.setFileType(UploadFileEntity.FileType.apk);
                        break;
                    case 1:
                        receiverEntry.setFileType(UploadFileEntity.FileType.img);
                        break;
                    case 2:
                        receiverEntry.setFileType(UploadFileEntity.FileType.video);
                        break;
                    case 3:
                        receiverEntry.setFileType(UploadFileEntity.FileType.mp3);
                        break;
                    case 4:
                        receiverEntry.setFileType(UploadFileEntity.FileType.none);
                        break;
                    case 5:
                        receiverEntry.setFileType(UploadFileEntity.FileType.txt);
                        break;
                    case 6:
                        receiverEntry.setFileType(UploadFileEntity.FileType.wps_word);
                        break;
                    case 7:
                        receiverEntry.setFileType(UploadFileEntity.FileType.wps_excel);
                        break;
                    case 8:
                        receiverEntry.setFileType(UploadFileEntity.FileType.wps_ppt);
                        break;
                    case 9:
                        receiverEntry.setFileType(UploadFileEntity.FileType.wps_pdf);
                        break;
                }
                try {
                    // Blocks the caller until the receiver thread has built its handler; if
                    // interrupted, the interrupt flag is restored and the entry is dropped.
                    handlerReady.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
                int index;
                synchronized (pendingEntries) {
                    index = pendingEntries.size();
                    pendingEntries.add(receiverEntry);
                }
                // The delay grows with queue position: with two entries already pending, index is
                // 2 and the message fires after 300 + 2 * 600 = 1500 ms. Messages carry no data;
                // each one just processes whatever entry is first at that moment.
                handler.sendEmptyMessageDelayed(0, 300 + index * 600);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    class ReceiverThread extends Thread {

        @Override
        public void run() {
            super.run();
            Looper.prepare();
            // The handler is created after Looper.prepare, so it is bound to this thread's looper
            // and listener callbacks run on this thread.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0:
                            UploadFileEntity entity = null;
                            synchronized (pendingEntries) {
                                if (pendingEntries.size() > 0) {
                                    entity = pendingEntries.get(0);
                                }
                            }
                            // The entry is copied so the listener gets its own object, and it is
                            // removed only after the callback returns, so it stays at index 0
                            // while it is delivered.
                            if (entity != null) {
                                if (listener != null) {
                                    UploadFileEntity receivedEntry = new UploadFileEntity();
                                    receivedEntry.setPath(entity.getPath());
                                    receivedEntry.setFileType(entity.getFileType());
                                    receivedEntry.setName(entity.getName());
                                    receivedEntry.setTime(entity.getTime());
                                    receivedEntry.setSize(entity.getSize());
                                    listener.onFileReceived(receivedEntry);
                                }
                                synchronized (pendingEntries) {
                                    pendingEntries.remove(0);
                                }
                            }
                            break;
                    }
                }
            };
            handlerReady.countDown();
            Looper.loop();
        }
    }

    public interface UploadListener {
        void onFileReceived(UploadFileEntity entry);
    }
}
