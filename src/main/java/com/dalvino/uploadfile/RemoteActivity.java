package com.dalvino.uploadfile;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.activity.BaseActivity;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.uploadfile.core.NetworkHelper;
import com.dalvino.uploadfile.db.FileInfoStore;
import com.dalvino.uploadfile.entity.UploadFileEntity;
import com.dalvino.uploadfile.tool.FileFormatter;
import com.dalvino.uploadfile.tool.ThumbnailImageWorker;
import com.dalvino.view.ThumbnailView;

/**
 * The remote push page: it starts the upload server (RemoteService), shows the address that a
 * phone pushes to, and lists the files received, newest first, with their thumbnails; files that
 * arrive while it is open (UploadReceiver) are added at the top. The intent's "title" extra is
 * its title.
 */
public class RemoteActivity extends BaseActivity implements UploadReceiver.UploadListener {

    private final UploadReceiver receiver = new UploadReceiver();

    private LinearLayout files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote);
        startService(new Intent(this, RemoteService.class));
        ((TextView) findViewById(R.id.remote_title)).setText(getIntent().getStringExtra("title"));
        String ip = NetworkHelper.getInstance().getLocalIpAddress();
        ((TextView) findViewById(R.id.remote_address)).setText(ip == null ? "网络未连接" : "http://" + ip + ":5001");
        files = (LinearLayout) findViewById(R.id.remote_files);
        ThumbnailImageWorker.getInstance().setContext(getApplicationContext());
        FileInfoStore store = new FileInfoStore(this);
        store.open();
        Cursor cursor = store.queryAll();
        while (cursor.moveToNext()) {
            UploadFileEntity entry = new UploadFileEntity();
            entry.setName(cursor.getString(0));
            entry.setFileType(UploadFileEntity.FileType.values()[cursor.getInt(1)]);
            entry.setPath(cursor.getString(2));
            entry.setTime(cursor.getString(3));
            entry.setSize(cursor.getString(4));
            addFile(entry, files.getChildCount());
        }
        cursor.close();
        store.close();
        receiver.setListener(this);
        registerReceiver(receiver, new IntentFilter("com.dnagbeimarket.fileupload.action"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onFileReceived(final UploadFileEntity entry) {
        runOnUiThread(() -> addFile(entry, 0));
    }

    /**
     * A row for the file: its thumbnail, name, day and size.
     */
    private void addFile(UploadFileEntity entry, int index) {
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        ThumbnailView thumbnail = new ThumbnailView(this);
        row.addView(thumbnail, new LinearLayout.LayoutParams(DimenUtils.scaleX(156), DimenUtils.scaleY(88)));
        TextView text = new TextView(this);
        text.setTextColor(Color.WHITE);
        text.setTextSize(22);
        text.setText(entry.getName() + "    " + FileFormatter.getInstance().formatTimestamp(entry.getTime()) + "    " + entry.getSize());
        row.addView(text);
        files.addView(row, index);
        ThumbnailImageWorker.ImageType type = ThumbnailImageWorker.ImageType.none;
        switch (entry.getFileType()) {
            case img:
                type = ThumbnailImageWorker.ImageType.local_img;
                break;
            case apk:
                type = ThumbnailImageWorker.ImageType.local_apk;
                break;
            case video:
                type = ThumbnailImageWorker.ImageType.local_video;
                break;
        }
        ThumbnailImageWorker.getInstance().loadThumbnail(type, entry.getPath(), thumbnail);
    }
}
