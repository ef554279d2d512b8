package com.dalvino.uploadfile.tool;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class UploadStorage {
    private String folderName = "acme-fileupload";
    private static UploadStorage instance = null;

    public static UploadStorage getInstance() {
        synchronized (UploadStorage.class) {
            if (null == instance) {
                instance = new UploadStorage();
            }
        }
        return instance;
    }

    public boolean isExternalMounted() {
        String externalState = Environment.getExternalStorageState();
        return !TextUtils.isEmpty(externalState)
                && externalState.equals(Environment.MEDIA_MOUNTED);
    }

    private boolean usingExternal = false;

    private boolean isExternalWritable() {
        return !Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED_READ_ONLY);
    }

    public File getUploadDir(Context context, String subDirectory) {
        File baseDirectory = null;
        if (isExternalMounted() && isExternalWritable()) {
            baseDirectory = Environment.getExternalStorageDirectory();
            usingExternal = true;
        } else {
            baseDirectory = context.getCacheDir();
            usingExternal = false;
        }
        if (baseDirectory != null) {
            File uploadFolder = new File(baseDirectory.getAbsolutePath()
                    + File.separator + folderName + File.separator
                    + subDirectory);
            if (!uploadFolder.exists()) {
                uploadFolder.mkdirs();
            }
            return uploadFolder;
        } else {
            return null;
        }
    }

    public boolean isUsingExternal() {
        return usingExternal;
    }
}
