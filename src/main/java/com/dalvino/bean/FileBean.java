package com.dalvino.bean;

/**
 * A file or folder and its size in bytes.
 */
public class FileBean {

    private String path;
    private long fileLength;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }
}
