package com.dalvino.uploadfile.entity;

public class UploadFileEntity {

    private String title;
    private String name;

    private String path;
    private String source;

    public enum FileType {
        apk,
        img,
        video,
        mp3,
        none,
        txt,
        wps_word,
        wps_excel,
        wps_ppt,
        wps_pdf
    }

    private FileType type;

    /** When the upload finished, in milliseconds, and its size as FileFormatter writes it. */
    private String time;
    private String size;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public FileType getFileType() {
        return type;
    }

    public void setFileType(FileType type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

}
