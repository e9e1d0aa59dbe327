/*
 * Groups a comment total, kept as a string, with two lists of Comment objects. The accessors store
 * and return the lists by reference and never copy them.
 */
package com.quarerix.mobile.model;

import java.util.List;

public class NewCommentList {
	private String totalcomment;
	private List<Comment> newcommentlist;
	private List<Comment> commentlist;
	
	public String getTotalcomment() {
		return totalcomment;
	}
	public void setTotalcomment(String totalcomment) {
		this.totalcomment = totalcomment;
	}
	public List<Comment> getNewcommentlist() {
		return newcommentlist;
	}
	public void setNewcommentlist(List<Comment> newcommentlist) {
		this.newcommentlist = newcommentlist;
	}
	public List<Comment> getCommentlist() {
		return commentlist;
	}
}
