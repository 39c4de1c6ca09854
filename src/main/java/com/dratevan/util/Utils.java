/*
 * Static helpers for the app: they build and create folders under one storage root, list and
 * delete files in them, convert between dp, sp and px, check email and mobile strings, classify
 * the active network, show or hide the soft keyboard, chain two scale animations, fetch a GIF over
 * HTTP and ask the media scanner to index a file. Every folder getter goes through getRootDir, so
 * each call works out the root again and runs mkdirs before returning the path. The list builders
 * fill shared static lists and return those same list objects. getNetWorkType stores its answer in
 * the public static mNetWorkType as well as returning it.
 */
package com.dratevan.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.dratevan.R;
import com.dratevan.app.XSAppcation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;

/**
 *工具类
 */
public class Utils {
	// 当前网络状态
		public static int mNetWorkType = 0;
		// 网络类型
		public static final int NETWORKTYPE_INVALID = 0;
		/**
		 * Values that getNetWorkType stores in mNetWorkType; WAP means a connected mobile link
		 * with a system default proxy host set.
		 */
		public static final int NETWORKTYPE_WAP = 1;// wap
		public static final int NETWORKTYPE_2G = 2;
		public static final int NETWORKTYPE_3G = 3;
		public static final int NETWORKTYPE_WIFI = 4;//wifi
    
	
    public static final String REGEX_EMAIL = "(([\\w_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([\\w\\-]+\\.)+))([A-z]{2,4}|[0-9]{1,3})(\\]?))";
    /**
     * The whole string must be 11 digits: 13, 17 or 18 plus any digit, or 15 plus any digit but 4,
     * then 8 more digits; 15912345678 matches while 15412345678 does not.
     */
    public static final String REGEX_MOBILE = "((((13|18|17)[0-9])|(15[^4,\\D]))\\d{8})";
    /**
     * getDrawable replaces this with a new SyncHttpClient on each call.
     */
    public static AsyncHttpClient asyncHttpClient;
    public static ProgressDialog dialog;
    /**
     * Private, so the class is used only through its static members.
     */
    private Utils() {
        super();
    }
    
    /**
     * Returns the path with no trailing separator; the mkdirs result is ignored, so the path comes
     * back whether or not the folder now exists.
     */
    public static String getRootDir() {
        String rootDir = "";
        // Without external storage, files go under the app's own data directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DrateVan";
        } else {
            // Builds data-directory/data/<package>/DrateVan from the package name of the
            // application context.
            rootDir = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator + XSAppcation.getAppContext().getPackageName() + File.separator + "DrateVan";
        }
        File file = new File(rootDir);
        file.mkdirs();
        return rootDir;
    }
    
    /**
     * Unlike getRootDir, the folder getters return paths that end in a slash, so callers can
     * append a file name directly; this one nests a fixed chain of folders under the root.
     */
    public static String getVideosDir() {
        String dir = getRootDir() + File.separator + "config/a/b/c/d/e/d/c/b/a/";
        File file = new File(dir);
        file.mkdirs();
        return dir;
    }
    public static String getMiaoPaiDir() {
    	String dir = getRootDir() + File.separator + "video/";
    	File file = new File(dir);
    	file.mkdirs();
    	return dir;
    }
    public static String getImagesDir() {
        String dir = getRootDir() + File.separator + "images/";
        File file = new File(dir);
        file.mkdirs();
        return dir;
    }
    public static String getPhotoDir() {
    	String dir = getRootDir() + File.separator + "photos/";
    	File file = new File(dir);
    	file.mkdirs();
    	return dir;
    }
    
    /**
     * Returns the same path as getPhotoDir.
     */
    public static String getPhotoDir2() {
    	String dir = getRootDir() + File.separator + "photos/";
    	File file = new File(dir);
    	file.mkdirs();
    	return dir;
    }
    
    public static String getGifDir() {
    	String dir = getRootDir() + File.separator + "gifs/";
    	File file = new File(dir);
    	file.mkdirs();
    	return dir;
    }
    
    public static String getFileDir() {
        String dir = getRootDir() + File.separator + "files/";
        File file = new File(dir);
        file.mkdirs();
        return dir;
    }
    
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest: at density 2.0, 10.3 dp gives 20.6 +
        // 0.5 = 21.1, cast to 21.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding the other way: 50 px at density 3.0 is 16.67 + 0.5 = 17.17, cast to 17.
        return (int) (pxValue / scale + 0.5f);
    }
    
    public static boolean isEmptyOrSpace(String str) {
        // Null, empty and whitespace-only strings all count as empty; for example "   " returns
        // true.
        return null == str?true:!(str.trim().length() > 0);
    }
    
    public static boolean isEmail(String email) {
        // The pattern is compiled on every call, and blank input returns false before any
        // matching.
        return isEmptyOrSpace(email)?false:Pattern.compile(REGEX_EMAIL).matcher(email).matches();
    }
    
    public static boolean isMobile(String mobile) {
        return isEmptyOrSpace(mobile)?false:Pattern.compile(REGEX_MOBILE).matcher(mobile).matches();
    }
    
    public static boolean isNetworkAvailable(Context ctx) {
        if (null == ctx) {
            return false;
        } else {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // No active network, or an active one that is not yet connected, both give false.
            return ni == null?false:ni.isConnected();
        }
    }
    
    public static String getPhoneNumber(Context ctx) {
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String phone = tm.getLine1Number();
            // Removes every "+86" in the number; a null number gives an empty string, as does any
            // exception, such as a SecurityException when phone-state permission is not granted.
            return null == phone?"":phone.replace("+86", "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    
    public static int getScreenWidth(Activity ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width in pixels of the default display, as reported for the activity's window manager.
        return dm.widthPixels;
    }
    /**
     * Carries the result from the response callback to getDrawable's return; getDrawable resets it
     * to null first so a failed request cannot hand back an earlier GIF.
     */
    public static GifDrawable drawable=null;
    /**
     * The request runs synchronously, so this returns the GIF of that url once its bytes arrived,
     * or null when the download or the decoding failed.
     */
    public static GifDrawable getDrawable(String url){
    	drawable=null;
    	asyncHttpClient=new SyncHttpClient();
    	asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					drawable=new GifDrawable(responseBody);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
    	
    	return drawable;
    	
    }
    
    /**
     * Shared by getPhotoNameList, getPhotoNameList2 and getGifNameList; each clears and refills it
     * and returns this same object, so a caller still holding the list sees it change on the next
     * such call.
     */
    public static List<String> photolist=new ArrayList<String>();
    public static List<String> getPhotoNameList(){
    	photolist.clear();
    	File file=new File(getVideosDir());
    	File [] files=file.listFiles();
    	// listFiles returns null when the folder cannot be read, which is treated here as having
    	// no files.
    	for (File child : files == null ? new File[0] : files) {
    		int length=child.getName().length();
			// Keeps absolute paths of files whose last four name characters are exactly ".jpg";
			// the test is case-sensitive, so "a.JPG" is skipped.
			if (child.getName().substring(length-4, length).equals(".jpg")) {
				photolist.add(child.getAbsolutePath());
			}
			
		}
    	return photolist;
    }
    
    public static List<String> getPhotoNameList2(){
    	photolist.clear();
      	File file=new File(getPhotoDir());
    	File [] files=file.listFiles();
    	for (File child : files == null ? new File[0] : files) {
			// Stores bare file names, not paths, unlike getPhotoNameList.
			photolist.add(child.getName());
		}
    	return photolist;
    }
 
    public static List<String> getGifNameList(){
    	photolist.clear();
      	File file=new File(getGifDir());
    	File [] files=file.listFiles();
    	for (File child : files == null ? new File[0] : files) {
			photolist.add(child.getName());
		}
    	return photolist;
    }
    
    public static List<String> txtlist=new ArrayList<String>();
    
    public static List<String> videolist=new ArrayList<String>();
    public static List<String> getVideolist(){
    	// videolist is public and not final, so other code may have set it to null.
    	if (videolist==null) {
			videolist=new ArrayList<String>();
		}
    	videolist.clear();
    	File file=new File(getVideosDir());
    	File [] files=file.listFiles();
    	for (File child : files == null ? new File[0] : files) {
			// Every entry of the folder is added as an absolute path, whatever its extension,
			// subfolders included.
			videolist.add(child.getAbsolutePath());
		}
    	
    	
    	return  videolist;
    	
    }
    
    static File file=null;
    
  //清除所有的本地图片
    public static void ClearLocalData(){
    	  // Deletes only direct children; File.delete fails on a non-empty subfolder, and its
    	  // result is ignored.
    	  File file=new File(getImagesDir());
    	  File [] files=file.listFiles();
    	  for (File child : files == null ? new File[0] : files) {
			         child.delete();
			    }
    	 }
    
  //删除指定的图片和视频
    public static void DeleteLocalData(String video_thumb4,String video_path){
    	  File file=new File(getVideosDir());
    	  File [] files=file.listFiles();
    	  for (File child : files == null ? new File[0] : files) {
  			// Compares bare file names; video_path may also be the absolute path that the
  			// download manager gives a finished download's record.
  			if(child.getName().equals(video_thumb4)){
  				child.delete();
  			}
  			if(child.getName().equals(video_path)||child.getAbsolutePath().equals(video_path)){
			  	child.delete();
			  }
  		}
    		             
	}
    
    
	/**
     * @achieve  删除视频目录中的 mp4 文件
     */
    public static void DeleteOldVideo(){
    	// Removes each file in getVideosDir whose name ends with lower-case ".mp4"; files with
    	// other endings stay.
    	File file=new File(getVideosDir());
  	  File [] files=file.listFiles();
  	  for (File child : files == null ? new File[0] : files) {
  		  int length=child.getName().length();
  		  if(child.getName().substring(length-4, length).equals(".mp4")){
  			  child.delete();
  		  }
	    }
    }
    
    
    /**
     * @achieve 删除未解锁的视频文件
     */
    public static void DeleteUnLockVideo(){
    	// Same effect as DeleteOldVideo: each lower-case ".mp4" file in getVideosDir is deleted.
    	File file=new File(getVideosDir());
    	  File [] files=file.listFiles();
    	  for (File child : files == null ? new File[0] : files) {
    		  int length=child.getName().length();
    		  if(child.getName().substring(length-4, length).equals(".mp4")){
    			  child.delete();
    		  }
  	    }
    }
    
    /**
     * A connected network whose type name is neither WIFI nor MOBILE, such as ETHERNET, matches no
     * branch, so mNetWorkType keeps its previous value and that is returned.
     */
    public static int getNetWorkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			String type = networkInfo.getTypeName();
			if (type.equalsIgnoreCase("WIFI")) {
				mNetWorkType = NETWORKTYPE_WIFI;
			} else if (type.equalsIgnoreCase("MOBILE")) {
				String proxyHost = android.net.Proxy.getDefaultHost();
				// A non-empty default proxy host is taken as WAP; with no proxy,
				// isFastMobileNetwork picks 3G or 2G.
				mNetWorkType = TextUtils.isEmpty(proxyHost) ? (isFastMobileNetwork(context) ? NETWORKTYPE_3G
						: NETWORKTYPE_2G) : NETWORKTYPE_WAP;
			}
		} else {
			mNetWorkType = NETWORKTYPE_INVALID;
		}
		return mNetWorkType;
	}
    
    /**
     * True for EVDO 0, A and B, HSDPA, HSUPA, HSPA, HSPA+, UMTS, eHRPD and LTE; false for 1xRTT,
     * CDMA, EDGE, GPRS, iDEN, unknown and any type not listed, so radio types without a case here
     * count as slow.
     */
    public static boolean isFastMobileNetwork(Context context) {
		boolean result = false;
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			result = false; // ~ 50-100 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			result = false; // ~ 14-64 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			result = false; // ~ 50-100 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			result = true; // ~ 400-1000 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			result = true; // ~ 600-1400 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			result = false; // ~ 100
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			result = true; // ~ 2-14 Mbps
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			result = true; // ~ 700-1700 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			result = true; // ~ 1-23 Mbps
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			result = true; // ~ 400-7000 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			result = true; // ~ 1-2 Mbps
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			result = true; // ~ 5 Mbps
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			result = true; // ~ 10-20 Mbps
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			result = false; // ~25 kbps
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			result = true; // ~ 10+ Mbps
			break;
			// Unknown
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
		default:
			result = false;
		}
		return result;
	}
    public static void hid_edittext(Context ctx,View view){
    	  InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE); 
          // Flag 0 hides the keyboard whether it was shown explicitly or implicitly, using the
          // window token of the given view.
          imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    
    public static void show_edittext(Context ctx,View view){
    	InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
    	// Toggles rather than shows, so a keyboard that is already visible gets hidden; the view
    	// argument is not consulted.
    	imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    	
    }
    public static void showScaleAnimal(final Context ctx, final View view){
    	final Animation animBig=AnimationUtils.loadAnimation(ctx, R.anim.anim_big);
    	final Animation animSmall=AnimationUtils.loadAnimation(ctx, R.anim.anim_small);
    	
    	// When anim_big ends, its listener starts anim_small on the same view, so the two play one
    	// after the other.
    	animBig.setAnimationListener(new Animation.AnimationListener() {
    		
    		@Override
    		public void onAnimationStart(Animation animation) {
    			
    		}
    		
    		@Override
    		public void onAnimationRepeat(Animation animation) {
    			
    		}
    		
    		@Override
    		public void onAnimationEnd(Animation animation) {
    			view.startAnimation(animSmall);
    			
    		}
    	});
    	view.startAnimation(animBig);
    	
    }
    
    /**
     * Any exception while checking, including the NullPointerException from a null f, is reported
     * as false.
     */
    public static boolean fileIsExists(File f){
        try{
                if(!f.exists()){
                        return false;
                }

        }catch (Exception e) {
                return false;
        }
        return true;
}
    
    
    public static int px2sp(Context context, float pxValue){
    	 // scaledDensity is density times the user's font-size setting: at 2.3, 46 px gives 20 +
    	 // 0.5 = 20.5, cast to 20.
    	 final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
    	 return (int) (pxValue / fontScale + 0.5f);
    	}
    	/**
    	 * 根据手机的分辨率从sp 的单位 转成为px(像素)
    	 */
    	public static int sp2px(Context context, float spValue){
    	 final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
    	 // At scaledDensity 2.3, 14 sp is 32.2 + 0.5 = 32.7, cast to 32.
    	 return (int) (spValue * fontScale + 0.5f);
    	}
    public static void sendMediaBroadcast(Context context,String mPath) {
    	Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    	Uri u = Uri.fromFile(new File(mPath));
    	intent.setData(u);
    	context.sendBroadcast(intent);

    	}
}
