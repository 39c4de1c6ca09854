// Stand-in for snappydb's DB (com.snappydb.DB), whose store is native: a persistent string
// key/value store, one file per key in its directory, written whole and then renamed into place.
// Every instance over the same directory sees the same data; access is serialised.
package com.snappydb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DB {
    private static final Object lock = new Object();
    private final File dir;

    DB(File dir) {
        this.dir = dir;
    }

    /** Stores value under key, replacing any earlier value. */
    public void put(String key, String value) throws SnappydbException {
        byte[] bytes = utf8(value);
        File file = file(key);
        File tmp = new File(dir, file.getName() + ".tmp");
        synchronized (lock) {
            try {
                FileOutputStream out = new FileOutputStream(tmp);
                try {
                    out.write(bytes);
                    out.getFD().sync();
                } finally {
                    out.close();
                }
                if (!tmp.renameTo(file)) {
                    throw new IOException("cannot rename " + tmp + " to " + file);
                }
            } catch (IOException e) {
                throw new SnappydbException("cannot put " + key + ": " + e.getMessage());
            }
        }
    }

    /** The value stored under key; throws SnappydbException when there is none. */
    public String get(String key) throws SnappydbException {
        File file = file(key);
        synchronized (lock) {
            if (!file.isFile()) {
                throw new SnappydbException("key not found: " + key);
            }
            try {
                InputStream in = new FileInputStream(file);
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    return out.toString("UTF-8");
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new SnappydbException("cannot get " + key + ": " + e.getMessage());
            }
        }
    }

    private File file(String key) throws SnappydbException {
        if (key == null || key.isEmpty()) {
            throw new SnappydbException("empty key");
        }
        try {
            return new File(dir, URLEncoder.encode(key, "UTF-8") + ".value");
        } catch (UnsupportedEncodingException e) {
            throw new SnappydbException(e.getMessage());
        }
    }

    private static byte[] utf8(String value) throws SnappydbException {
        if (value == null) {
            throw new SnappydbException("null value");
        }
        try {
            return value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new SnappydbException(e.getMessage());
        }
    }
}
