package com.dalvino.uploadfile.core.handler;

import com.dalvino.uploadfile.entity.UploadFileEntity;

/**
 * Told of a file that a phone posts to the upload server: its start, its progress and the stored
 * file.
 */
public interface FileUpLoadListener {

    void onUploadStarted(UploadFileEntity entry);

    /**
     * @param percent how much of the request has arrived, 0 to 100
     * @param speed   bytes a second since the upload started
     */
    void onUploadProgress(long percent, long speed);

    void onUploadCompleted(UploadFileEntity entry);
}
