package com.dratevan.widget.photo;

import android.content.Context;

/**
 * Looks up the app's resources by name for the photo picker.
 */
public class Res {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static int getDrawableID(String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static String getString(String name) {
		return context.getString(context.getResources().getIdentifier(name, "string",
				context.getPackageName()));
	}
}
