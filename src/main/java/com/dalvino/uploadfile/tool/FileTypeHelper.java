package com.dalvino.uploadfile.tool;

import com.dalvino.uploadfile.entity.UploadFileEntity.FileType;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The kind of an uploaded file and its MIME type, both from the file name's extension.
 */
public class FileTypeHelper {

    private static final FileTypeHelper instance = new FileTypeHelper();

    private final Map<String, FileType> types = new HashMap<>();

    private final Map<String, String> mimeTypes = new HashMap<>();

    public static FileTypeHelper getInstance() {
        return instance;
    }

    private FileTypeHelper() {
        put(FileType.apk, "application/vnd.android.package-archive", "apk");
        put(FileType.img, "image/*", "jpg", "jpeg", "png", "gif", "bmp", "webp");
        put(FileType.video, "video/*", "mp4", "mkv", "avi", "mov", "wmv", "flv", "rmvb", "rm", "ts", "3gp", "mpg", "mpeg", "m4v");
        put(FileType.mp3, "audio/*", "mp3", "wav", "flac", "aac", "ogg", "wma", "m4a", "ape");
        put(FileType.txt, "text/plain", "txt");
        put(FileType.wps_word, "application/msword", "doc", "wps");
        put(FileType.wps_word, "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx");
        put(FileType.wps_excel, "application/vnd.ms-excel", "xls", "et");
        put(FileType.wps_excel, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx");
        put(FileType.wps_ppt, "application/vnd.ms-powerpoint", "ppt", "dps");
        put(FileType.wps_ppt, "application/vnd.openxmlformats-officedocument.presentationml.presentation", "pptx");
        put(FileType.wps_pdf, "application/pdf", "pdf");
    }

    private void put(FileType type, String mimeType, String... extensions) {
        for (String extension : extensions) {
            types.put(extension, type);
            mimeTypes.put(extension, mimeType);
        }
    }

    private String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public FileType getFileType(File file) {
        FileType type = types.get(extension(file.getName()));
        return type == null ? FileType.none : type;
    }

    /**
     * The MIME type of the named file, "*&#47;*" when the extension is not known.
     */
    public String getMimeType(String name) {
        String mimeType = mimeTypes.get(extension(name));
        return mimeType == null ? "*/*" : mimeType;
    }

    /**
     * Whether the named file is a document: a text, Word, Excel, PowerPoint or PDF file.
     */
    public boolean isDocument(String name) {
        FileType type = getFileType(new File(name));
        return type == FileType.txt || type.name().startsWith("wps_");
    }
}
