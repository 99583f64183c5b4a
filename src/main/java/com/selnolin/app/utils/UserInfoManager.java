/*
 * Lazily creates one shared holder for the current user's details and login flag, and classifies
 * that user by the usertype value.
 */
package com.selnolin.app.utils;

public class UserInfoManager {
	private static UserInfoManager gInstance = null;

	public UserDetailsInfo info;

	public boolean isLogin = false;

	public UserInfoManager() {
		info = new UserDetailsInfo();
	}

	public static UserInfoManager getInstance() {
		if (gInstance == null) {
			gInstance = new UserInfoManager();
		}
		return gInstance;
	}
	public boolean isJiGou(){
		if(info !=null){
			return info.usertype.equals("2");
		}
		return false;
	}
	
	public boolean isGeRen(){
		if(info !=null){
			return info.usertype.equals("1");
		}
		return false;
	}
	/**
	 * Any usertype other than "1" or "2" lands here: with the default "", both checks return
	 * false, so this returns true.
	 */
	public boolean isYouKe(){
		return !this.isJiGou() && !this.isGeRen();
	}
	
}
