/*
 * Pairs a list of Comment objects with a total that is kept as a string, not a number.
 */
package com.quarerix.mobile.model;

import java.util.List;

public class CommentList {

	private String total; //评论总数
	private List<Comment> commentlist;

	public String getTotal() {
		return total;
	}

	public List<Comment> getCommentlist() {
		return commentlist;
	}
}
