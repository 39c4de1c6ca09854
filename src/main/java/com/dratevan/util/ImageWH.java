/*
 * Parses image names and size strings, sizes image views from the screen width and an image's
 * aspect ratio, reads display metrics, and detects GIF URLs. Name parsing expects
 * underscore-separated parts, the third holding a WxH size before the extension.
 */
package com.dratevan.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

public class ImageWH {

	
	public static String getImageWH(String str) {
		if(!TextUtils.isEmpty(str)){
			// E.g. "p_cat_640x480.jpg" splits to [p, cat, 640x480.jpg], and the text before the
			// first dot gives "640x480"; fewer than three parts gives "".
			String[] ss = str.split("[_]");
			if(ss!=null&&ss.length>2){
				if(!TextUtils.isEmpty(ss[2])){
					String[] dd = ss[2].split("[.]");
					return dd[0];
				}
			}
		}
		return "";
	}
	public static String getImageName(String str) {
		if(!TextUtils.isEmpty(str)){
			String[] ss = str.split("[_]");
			if(ss!=null&&ss.length>1){
				if(!TextUtils.isEmpty(ss[1])){
					return ss[1];
				}
			}
		}
		return "";
	}

	public static String  getImageWidth(String str) {
		if(!TextUtils.isEmpty(str)){
			// E.g. "640x480" gives "640"; getImageHeight gives "480".
			String[] dd = str.split("[x]");
			return dd[0];
		}
		return "";
	}
	public static String  getImageHeight(String str) {
		if(!TextUtils.isEmpty(str)){
			String[] dd = str.split("[x]");
			return dd[1];
		}
		return "";
	}

	public static void setImageLayoutParam(View imageview, int screenWidth,  int imageWidth, int imageHeight, float scale) {
		// Screen 1080, scale 0.5, image 640x480 gives 540 wide by 540 / 640 * 480 = 405 high.
		LayoutParams lp = new LayoutParams((int)(screenWidth * scale), (int)(screenWidth * scale / imageWidth * imageHeight));
		imageview.setLayoutParams(lp);
	}
	public static void setImageLayoutParamCenter(View imageview, int screenWidth,  int imageWidth, int imageHeight, float scale) {
		// These RelativeLayout params only take effect when the view's parent is a RelativeLayout.
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, (int)(screenWidth * scale / imageWidth * imageHeight));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageview.setLayoutParams(lp);
	}
	
	public static int getWidth(Context context) {
		// context must be an Activity, since it is cast to reach the window manager.
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	public static int getHeight(Context context) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}
	
	public static boolean getImageGif(String url) {
		boolean flag = false;
		if(!TextUtils.isEmpty(url)){
			flag = url.endsWith(".gif");
		}
		return flag;
	}
}
