/*
 * Loads version numbers once from the VersionInfo resource bundle into an eagerly created
 * singleton and formats them as text. The constructor reads five keys in order; a missing key or
 * non-numeric value stops the reads and logs a warning. Values parsed before the failure stay set,
 * and fields not yet read keep their defaults of zero or null.
 */
package com.lanteza.gocoder.sdk.api;

import com.lanteza.gocoder.sdk.api.logging.WZLog;

import java.util.Locale;
import java.util.ResourceBundle;

public class WZVersionInfo {
	private static final String BUNDLE_NAME = "VersionInfo";

    private static volatile WZVersionInfo instance = new WZVersionInfo();
    
    public static WZVersionInfo getInstance() {
        return instance;
    }

	private int majorVersion = 0;
	private int minorVersion = 0;
	private int revision = 0;
	private int buildNumber = 0;
	private String preRelease = null;
	
	WZVersionInfo() {
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());
			
			String major = bundle.getString("majorVersion");
			majorVersion = Integer.parseInt(major);
			
			String minor = bundle.getString("minorVersion");
			minorVersion = Integer.parseInt(minor);
			
			String rev = bundle.getString("revision");
			revision = Integer.parseInt(rev);
			
			String build = bundle.getString("buildNumber");
			buildNumber = Integer.parseInt(build);
			
			preRelease = bundle.getString("preRelease");
			
		} catch(Exception ex) {
			WZLog.warn("Version information could not be loaded.");
		}
	}

	public int getMajorVersion() {
		return majorVersion;
	}
	
	public int getMinorVersion() {
		return minorVersion;
	}

	public int getRevision() {
		return revision;
	}

	public int getBuildNumber() {
		return buildNumber;
	}

	public String getPreRelease() {
		return preRelease;
	}

	@Override
	public String toString() {
		// Revision appears only when above zero, and preRelease is appended with no separator:
		// major 2, minor 1, revision 0 gives "2.1", while revision 3 with preRelease "b1" gives
		// "2.1.3b1".
		return majorVersion + "." + minorVersion + (revision > 0 ? "." + revision : "") + (preRelease == null || preRelease.length() <= 0 ? "" : preRelease);
	}

	public String toVerboseString() {
		return toString() + " build " + buildNumber;
	}
}
