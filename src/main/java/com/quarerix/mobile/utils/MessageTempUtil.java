/*
 * Chat files are kept in an im folder under the app cache, each named by its uuid. createFile
 * writes the bytes, and if writing fails after the file was opened, it closes and deletes the
 * partial file.
 */
package com.quarerix.mobile.utils;

import com.quarerix.mobile.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import shouji.gexing.framework.utils.DebugUtils;

/**
 * 私聊图片、语音的本地缓存: files downloaded from the IM service, named by their uuid.
 */
public class MessageTempUtil {

	public enum FileType {
		AUDIO
	}

	private static File cacheDir() {
		File dir = new File(MyApplication.getInstance().getCacheDir(), "im");
		// Calling mkdirs each time recreates the folder if the cache was cleared. It simply
		// returns false when the folder already exists.
		dir.mkdirs();
		return dir;
	}

	public static String getCacheFilePath(String uuid) {
		return new File(cacheDir(), uuid).getAbsolutePath();
	}

	public static boolean isCacheFileExist(String uuid) {
		return new File(getCacheFilePath(uuid)).exists();
	}

	public static void createFile(byte[] data, String uuid) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getCacheFilePath(uuid));
			out.write(data);
			out.close();
		} catch (IOException e) {
			DebugUtils.exception(e);
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
				new File(getCacheFilePath(uuid)).delete();
			}
		}
	}

	/** A new empty file for a download of this type. */
	public static File getTempFile(FileType type) throws IOException {
		// With a null suffix, createTempFile adds a unique part and .tmp, e.g. audio123.tmp.
		return File.createTempFile(type.name().toLowerCase(), null, cacheDir());
	}
}
