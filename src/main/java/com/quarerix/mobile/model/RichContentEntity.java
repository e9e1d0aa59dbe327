/*
 * Title, digest, image URL and link URL are set once by the constructor and only read afterwards,
 * since the class has no setters.
 */
package com.quarerix.mobile.model;

/**
 * 图文消息的内容
 */
public class RichContentEntity {

	private String title;
	private String digest;
	private String imageurl;
	private String url;

	public RichContentEntity(String title, String digest, String imageurl, String url) {
		this.title = title;
		this.digest = digest;
		this.imageurl = imageurl;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getDigest() {
		return digest;
	}

	public String getImageurl() {
		return imageurl;
	}

	public String getUrl() {
		return url;
	}
}
