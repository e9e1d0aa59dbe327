/*
 * Holds one local video file's path, duration, name and size, all fixed at construction, plus a
 * selection flag.
 */
package com.quarerix.mobile.model;

/**
 * 本地视频
 */
public class Video {

	private String filePath;
	private long duration;
	private String fileName;
	private long fileSize;
	/**
	 * The only field with a setter, so the only one that changes after construction.
	 */
	private boolean selected;

	public Video(String filePath, long duration, String fileName, long fileSize, boolean selected) {
		this.filePath = filePath;
		this.duration = duration;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.selected = selected;
	}

	public String getFilePath() {
		return filePath;
	}

	public long getDuration() {
		return duration;
	}

	public long getFileSize() {
		return fileSize;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
