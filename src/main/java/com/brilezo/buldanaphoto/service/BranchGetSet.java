/*
 * Holds a branch's id and name as strings, with no checks; both stay null until they are set.
 */
package com.brilezo.buldanaphoto.service;

/**
 * One branch in the branch list: its id and name.
 */
public class BranchGetSet {
	String branchid, branchname;

	public String getBranchid() {
		return branchid;
	}

	public void setBranchid(String branchid) {
		this.branchid = branchid;
	}

	public String getBranchname() {
		return branchname;
	}

	public void setBranchname(String branchname) {
		this.branchname = branchname;
	}
}
