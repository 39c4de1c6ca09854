/*
 * Static mutable fields: ints defaulting to 6, 1, 6 and 1, plus a shared Activity list.
 */
package com.dratevan.widget.photo;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static int num = 6;
	public static int type = 1;
	public static int numImg = 6;
	public static int numVideo = 1;
	public static List<Activity> activityList = new ArrayList<Activity>();

}
