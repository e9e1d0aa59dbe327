/*
 * Combines a TutuUsers profile with a LevelInfo block. Both are plain stored references and are
 * null until set.
 */
package com.quarerix.mobile.model;

import com.quarerix.greendao.TutuUsers;

public class PersonalLevelModel {
	private TutuUsers userinfo;
	private LevelInfo levelinfo;

	public TutuUsers getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(TutuUsers userinfo) {
		this.userinfo = userinfo;
	}

	public LevelInfo getLevelinfo() {
		return levelinfo;
	}

	public void setLevelinfo(LevelInfo levelinfo) {
		this.levelinfo = levelinfo;
	}

	/**
	 * A non-static inner class, so creating one directly needs a PersonalLevelModel, as in
	 * model.new LevelInfo(). The level names are text, while levelrate and differscores are ints
	 * that default to 0.
	 */
	public class LevelInfo {
		private String level;
		private String nextlevel;
		/**
		 * An int, so any fraction of a rate is lost. For example, 37.5 would have to arrive
		 * already rounded to 37 or 38.
		 */
		private int levelrate;
		private int differscores;

		public String getLevel() {
			return level;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		public String getNextlevel() {
			return nextlevel;
		}

		public void setNextlevel(String nextlevel) {
			this.nextlevel = nextlevel;
		}

		public int getLevelrate() {
			return levelrate;
		}

		public void setLevelrate(int levelrate) {
			this.levelrate = levelrate;
		}

		public int getDifferscores() {
			return differscores;
		}

		public void setDifferscores(int differscores) {
			this.differscores = differscores;
		}

	}
}
