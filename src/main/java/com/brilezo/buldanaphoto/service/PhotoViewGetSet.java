package com.brilezo.buldanaphoto.service;

/**
 * One photo entry in the list. The checked flag is client-side only and defaults to false.
 */
public class PhotoViewGetSet {
	String strPhotoid,strUserid,strBranchname,strPhotolink,strPhotocomment,strPhototime;
	/**
	 * This is a boolean despite the str prefix, and it stays false when the no-arg constructor is
	 * used.
	 */
	boolean strPhotoChecked=false; 

	public PhotoViewGetSet(){
		
	}
	/**
	 * The branchid argument is stored in strBranchname. PhotoViewListAdapter forwards it as the
	 * "branchname" extra, so callers decide which value that screen shows.
	 */
	public PhotoViewGetSet(String photoid,String userid,String branchid,String photolink,String photocomment,String phototime,boolean check)
	{
		strPhotoid = photoid;
		strUserid = userid;
		strBranchname = branchid;
		strPhotolink  = photolink;
		strPhotocomment = photocomment;
		strPhototime = phototime;
		strPhotoChecked = check;
	}
	
	public boolean isStrPhotoChecked() {
		return strPhotoChecked;
	}
	public void setStrPhotoChecked(boolean strPhotoChecked) {
		this.strPhotoChecked = strPhotoChecked;
	}
	public String getStrPhotoid() {
		return strPhotoid;
	}
	public void setStrPhotoid(String strPhotoid) {
		this.strPhotoid = strPhotoid;
	}
	public String getStrUserid() {
		return strUserid;
	}
	public void setStrUserid(String strUserid) {
		this.strUserid = strUserid;
	}
	public String getStrBranchname() {
		return strBranchname;
	}
	public void setStrBranchname(String strBranchname) {
		this.strBranchname = strBranchname;
	}
	public String getStrPhotolink() {
		return strPhotolink;
	}
	public void setStrPhotolink(String strPhotolink) {
		this.strPhotolink = strPhotolink;
	}
	public String getStrPhotocomment() {
		return strPhotocomment;
	}
	public void setStrPhotocomment(String strPhotocomment) {
		this.strPhotocomment = strPhotocomment;
	}
	public String getStrPhototime() {
		return strPhototime;
	}
	public void setStrPhototime(String strPhototime) {
		this.strPhototime = strPhototime;
	}
}
