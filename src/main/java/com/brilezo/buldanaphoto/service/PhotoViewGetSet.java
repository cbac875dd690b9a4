/*
 * Holds one photo entry: its id, the uploading user's id, the branch name, the image link, the
 * comment text and the time, plus a checked flag. PhotoViewListAdapter reads these through the
 * getters to load the image and to pass them on to CommentActivity.
 */
package com.brilezo.buldanaphoto.service;

public class PhotoViewGetSet {
	String strPhotoid,strUserid,strBranchname,strPhotolink,strPhotocomment,strPhototime;
	/**
	 * Defaults to false, so entries built with the empty constructor start unchecked.
	 */
	boolean photoChecked=false; 

	public PhotoViewGetSet(){
		
	}
	/**
	 * Fills every field at once, including the checked flag, so the entry is complete without any
	 * setter calls.
	 */
	public PhotoViewGetSet(String photoid,String userid,String branchname,String photolink,String photocomment,String phototime,boolean check)
	{
		strPhotoid = photoid;
		strUserid = userid;
		strBranchname = branchname;
		strPhotolink  = photolink;
		strPhotocomment = photocomment;
		strPhototime = phototime;
		photoChecked = check;
	}
	
	public boolean isPhotoChecked() {
		return photoChecked;
	}
	public void setPhotoChecked(boolean photoChecked) {
		this.photoChecked = photoChecked;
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
