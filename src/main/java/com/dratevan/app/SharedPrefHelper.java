/*
 * Declares the allowWifiDownload and isReceivePush boolean preferences, each defaulting to true;
 * SharedPrefHelper_ implements them.
 */
package com.dratevan.app;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref
public interface SharedPrefHelper{
	@DefaultBoolean(true)
	boolean allowWifiDownload();
	
	@DefaultBoolean(true)
	boolean isReceivePush();
}
