/*
 * Holds the fixed server addresses for API, resource, download, video and GIF requests, the
 * default image address, the kinds of profile field that can be edited, and a login check that
 * reads the cached user.
 */
package com.dratevan.app;

import com.dratevan.rest.model.User;
import com.dratevan.util.XSCache;

public class Constants {
	public static final String URL_ROOT="http://a.videoapp.example/index.php/appapi";
	public static final String URL_ROOT2="http://www.videoapp.example/index.php/appapi";
	public static final String URL_ROOT3="http://192.168.0.111/index.php/appapi";//本地域名
	public static final String URL_RES_ROOT="http://videoapp.example/";
	public static final String DOWNLOAD_URL="http://d.videoapp.example/download/sp/";
	public static final String VIDEO_URL = "http://app.videoapp.example";
	public static final String GIF_URL = "http://www.videoapp.example";
	public static final String MP4_URL = "L.mp4";
	
	public static final String DEFAULT_IMAGE="http://www.videoapp.example/social/miaopai/photos/app_miaopai_300x169.png";
	
	public static enum EditType{email,nick,desc,gender,password};
	
	/**
	 * Logged in means a User object can be read from the cache under the "user" key; a cache miss
	 * gives false.
	 */
	public static boolean isLogin() {
		User user = XSCache.getInstance().get("user", User.class);
		return user != null;
	}

}
