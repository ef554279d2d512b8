package com.dalvino.uploadfile.core.handler;

import com.dalvino.uploadfile.entity.UploadFileEntity;
import com.dalvino.uploadfile.tool.FileFormatter;
import com.dalvino.uploadfile.tool.FileTypeHelper;
import com.dalvino.uploadfile.tool.UploadPaths;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.UploadContext;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes the files that a phone posts to the upload server as a multipart form: each is stored
 * under its own name in the upload folder (UploadPaths.rootPath), and its start, the request's
 * progress and the stored file are reported through UploadListenerManager. Answers as
 * ApkPushHandler does, callback({"status":"ok"}) or "fail".
 */
public class FileUploadHandler implements HttpRequestHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws IOException {
        boolean stored = false;
        if (request instanceof HttpEntityEnclosingRequest) {
            try {
                stored = store(((HttpEntityEnclosingRequest) request).getEntity());
            } catch (FileUploadException e) {
                e.printStackTrace();
            }
        }
        response.setEntity(new StringEntity("callback({\"status\":\"" + (stored ? "ok" : "fail") + "\"})", "utf-8"));
    }

    /**
     * Stores the form's files, and tells whether it held one.
     */
    private boolean store(HttpEntity entity) throws FileUploadException, IOException {
        final long start = System.currentTimeMillis();
        final long[] lastPercent = {-1};
        FileUpload upload = new FileUpload();
        upload.setProgressListener((read, length, item) -> {
            long percent = length > 0 ? read * 100 / length : 0;
            if (percent != lastPercent[0]) {
                lastPercent[0] = percent;
                long seconds = Math.max(1, (System.currentTimeMillis() - start) / 1000);
                UploadListenerManager.notifyProgress(percent, read / seconds);
            }
        });
        boolean stored = false;
        FileItemIterator items = upload.getItemIterator(new EntityContext(entity));
        while (items.hasNext()) {
            FileItemStream item = items.next();
            if (item.isFormField() || item.getName() == null || item.getName().isEmpty()) {
                continue;
            }
            File file = new File(UploadPaths.rootPath, new File(item.getName()).getName());
            UploadFileEntity entry = new UploadFileEntity();
            entry.setName(file.getName());
            entry.setPath(file.getAbsolutePath());
            entry.setFileType(FileTypeHelper.getInstance().getFileType(file));
            UploadListenerManager.notifyStarted(entry);
            try (InputStream in = item.openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            entry.setTime(String.valueOf(System.currentTimeMillis()));
            entry.setSize(FileFormatter.getInstance().formatFileSize(file));
            UploadListenerManager.notifyCompleted(entry);
            stored = true;
        }
        return stored;
    }

    /**
     * The request's body as the multipart parser reads it.
     */
    private static class EntityContext implements UploadContext {

        private final HttpEntity entity;

        EntityContext(HttpEntity entity) {
            this.entity = entity;
        }

        @Override
        public long contentLength() {
            return entity.getContentLength();
        }

        @Override
        public String getCharacterEncoding() {
            return "utf-8";
        }

        @Override
        public String getContentType() {
            return entity.getContentType() == null ? null : entity.getContentType().getValue();
        }

        @Override
        @Deprecated
        public int getContentLength() {
            return (int) entity.getContentLength();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return entity.getContent();
        }
    }
}
