package com.dalvino.uploadfile.tool;

public class UploadPaths {

	public static String rootPath;

	public static String thumbPath;
}
