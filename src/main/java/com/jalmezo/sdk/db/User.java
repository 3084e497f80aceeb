/*
 * Holds one saved account's values, read and written through plain getters and setters.
 */
package com.jalmezo.sdk.db;

/**
 * A saved account: one row of the user table.
 */
public class User {

	/**
	 * These fields follow the user table's columns apart from its autoincrement id.
	 */
	private String userName;
	private String password;
	private int lastLoginTime;
	private int status;
	private int visitor;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(int lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getVisitor() {
		return visitor;
	}

	public void setVisitor(int visitor) {
		this.visitor = visitor;
	}
}
