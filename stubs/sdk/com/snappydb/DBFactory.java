// Stand-in for snappydb's DBFactory (com.snappydb.DBFactory), whose store is native: opens the
// file-backed DB under the app's files directory (files/snappydb).
package com.snappydb;

import android.content.Context;

import java.io.File;

public class DBFactory {
    public static DB open(Context context) throws SnappydbException {
        File dir = new File(context.getFilesDir(), "snappydb");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new SnappydbException("cannot create " + dir);
        }
        return new DB(dir);
    }
}
