/*
 * A record of one video download holding its URL, name, progress and status, all set once in the
 * constructor and read through getters.
 */
package com.quarerix.mobile.model;

/**
 * 视频下载的状态
 */
public class VideoDownLoad {

	private String url;
	private String name;
	private int progress;
	private int status;

	public VideoDownLoad(String url, String name, int progress, int status) {
		this.url = url;
		this.name = name;
		this.progress = progress;
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public int getProgress() {
		return progress;
	}

	public int getStatus() {
		return status;
	}
}
