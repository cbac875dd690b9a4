/*
 * Holds one selectable entry: an id, a display name and an extra data string, set through the
 * constructor or the setters.
 */
package com.brilezo.buldanaphoto.service;

public class BuldanaSelecterGetSet 
{
	String strSelecterID,strSelecterNAME,strSelecterDATA;

	public BuldanaSelecterGetSet(){
		
	}
	/**
	 * BuldanaSelecterAdapater displays the name and returns the id and name when this entry is
	 * tapped.
	 */
	public BuldanaSelecterGetSet(String id,String name,String data)
	{
		strSelecterID = id;
		strSelecterNAME = name;
		strSelecterDATA = data;
	}
	public String getStrSelecterID() {
		return strSelecterID;
	}

	public void setStrSelecterID(String strSelecterID) {
		this.strSelecterID = strSelecterID;
	}

	public String getStrSelecterNAME() {
		return strSelecterNAME;
	}

	public void setStrSelecterNAME(String strSelecterNAME) {
		this.strSelecterNAME = strSelecterNAME;
	}

	public String getStrSelecterDATA() {
		return strSelecterDATA;
	}

	public void setStrSelecterDATA(String strSelecterDATA) {
		this.strSelecterDATA = strSelecterDATA;
	}
	
}
