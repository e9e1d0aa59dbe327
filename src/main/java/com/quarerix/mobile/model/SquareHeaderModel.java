/*
 * Plain holder for the square header data: a list of SquareAd, a list of SquareStar and a list of
 * SquareHt, each stored and read whole through its own getter and setter.
 */
package com.quarerix.mobile.model;

import java.util.ArrayList;

/**
 * 
 * 广场头部广告列表集合
 */
public class SquareHeaderModel {
	
	/**
	 * All three lists stay null until their setters run, and each getter returns the stored list
	 * itself, so a caller's changes show up here.
	 */
	private ArrayList<SquareAd> adlist;
	private ArrayList<SquareStar> starlist;
	private ArrayList<SquareHt> hothtlist;
	
	public ArrayList<SquareAd> getAdlist() {
		return adlist;
	}
	public void setAdlist(ArrayList<SquareAd> adlist) {
		this.adlist = adlist;
	}
	public ArrayList<SquareStar> getStarlist() {
		return starlist;
	}
	public void setStarlist(ArrayList<SquareStar> starlist) {
		this.starlist = starlist;
	}
	public ArrayList<SquareHt> getHothtlist() {
		return hothtlist;
	}
	public void setHothtlist(ArrayList<SquareHt> hothtlist) {
		this.hothtlist = hothtlist;
	}
	
	
	
	
	
	
}
