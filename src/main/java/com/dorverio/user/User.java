/*
 * Holds one user's email, password, user name, full name, user id and session id, set once in the
 * constructor and only read afterwards, since no setters exist.
 */
package com.dorverio.user;

public class User {
	private String mEmail;
	private String mPassword;
	private String mUserName;
	private String mFullName;
	private String mUserId;
	private String mSessionId;
	
	/**
	 * Every parameter is a String, so passing arguments in the wrong order still compiles;
	 * username must come before fullname, and userId before sessionId.
	 */
	public User(String email, String password, String username, String fullname,
					String userId, String sessionId){
		mEmail = email;
		mPassword = password;
		mUserName = username;
		mFullName = fullname;
		mUserId = userId;
		mSessionId = sessionId;
	}
	
	public String getEmail(){
		return mEmail;
	}
	
	public String getFullname(){
		return mFullName;
	}
	
	public String getPassword(){
		return mPassword;
	}
	
	public String getSessionId(){
		return mSessionId;
	}
	
	public String getUserId(){
		return mUserId;
	}
	
	public String getUsername(){
		return mUserName;
	}
	
	@Override
	public String toString(){
		// Lists all six fields in constructor order; a null field prints as the text null through
		// string concatenation.
		String retval = "";
		
		retval += "Email: " + mEmail;
		retval += ", Password: " + mPassword;
		retval += ", User Name: " + mUserName;
		retval += ", Full Name: " + mFullName;
		retval += ", User id: " + mUserId;
		retval += ", Session id: " + mSessionId;
		
		return retval;
	}
}
