/*
 * Backs the SharedPrefHelper settings with a private SharedPreferences file named after the
 * context's class. Each key is exposed as a field that reads with a default of true, and edit()
 * returns an editor whose matching methods stage writes to the same file.
 */
package com.dratevan.app;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class SharedPrefHelper_ extends SharedPreferencesHelper {

    public SharedPrefHelper_(Context context) {
        // The file name depends on the Context passed in, so helpers built from different Context
        // classes read and write different files.
        super(context.getSharedPreferences((getLocalClassName(context) + "_SharedPrefHelper"), Context.MODE_PRIVATE));
    }

    public SharedPrefHelperEditor_ edit() {
        return new SharedPrefHelperEditor_(getSharedPreferences());
    }

    /**
     * Strips the package prefix from the context's class name. With package com.x and class
     * com.x.App the result is App, giving the file App_SharedPrefHelper; a class outside the
     * package keeps its full name.
     */
    private static String getLocalClassName(Context context) {
        final String packageName = context.getPackageName();
        final String className = context.getClass().getName();
        final int packageLen = packageName.length();
        // The length and dot checks reject a name like com.xyz.App for package com.x, which shares
        // the prefix but is not inside the package.
        if ((!className.startsWith(packageName)) || (className.length() <= packageLen) || (className.charAt(packageLen) != '.')) {
            return className;
        }
        return className.substring(packageLen + 1);
    }

    public BooleanPrefField allowWifiDownload() {
        // The read falls back to true when the key has never been written.
        return booleanField("allowWifiDownload", true);
    }

    public BooleanPrefField isReceivePush() {
        return booleanField("isReceivePush", true);
    }

    public static final class SharedPrefHelperEditor_ extends EditorHelper<SharedPrefHelperEditor_> {

        SharedPrefHelperEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<SharedPrefHelperEditor_> allowWifiDownload() {
            // Editor keys must match the reader's key strings, or written values would never be
            // read back.
            return booleanField("allowWifiDownload");
        }

        public BooleanPrefEditorField<SharedPrefHelperEditor_> isReceivePush() {
            return booleanField("isReceivePush");
        }

    }

}
