/*
 * Read-only holder for one group's emotion picture strings; list may be null.
 */
package com.quarerix.mobile.model;

import java.util.List;

/**
 * 一组评论表情
 */
public class CommentEmotion {

	private List<String> list; //表情图片

	public List<String> getList() {
		return list;
	}
}
