/*
 * Wraps the tiplist of TipsModel entries, which may be null.
 */
package com.quarerix.mobile.model;

import java.util.List;

public class TipsList {

	private List<TipsModel> tiplist;

	public List<TipsModel> getTiplist() {
		return tiplist;
	}
}
