package com.dratevan.util;

import android.text.TextUtils;

public class StrParseUtil {

    /**
     * Parse a string to float
     *
     * @param string
     * @return float
     */
    public static float parseFloat(String string) {
        float res = 0;
        if (!TextUtils.isEmpty(string)) {
            try {
                 res = Float.parseFloat(string);
            } catch (NumberFormatException e) {
            }
        }
        return res;
    }

    /**
     * Parse a string to int
     *
     * @param string
     * @return int
     */
    public static int parseInt(String string) {
        int res = 0;
        if (!TextUtils.isEmpty(string)) {
            try {
                res = Integer.parseInt(string);
            } catch (NumberFormatException e) {
            }
        }
        return res;
    }

    /**
     * Parse a string to double
     *
     * @param string
     * @return double
     */
    public static double parseDouble(String string) {
        double res = 0;
        if (!TextUtils.isEmpty(string)) {
            try {
                res = Double.parseDouble(string);
            } catch (NumberFormatException e) {
            }
        }
        return res;
    }

    /**
     * Parse a string to long
     *
     * @param string
     * @return long
     */
    public static long parseLong(String string) {
        long res = 0;
        if (!TextUtils.isEmpty(string)) {
            try {
                res = Long.parseLong(string);
            } catch (NumberFormatException e) {
            }
        }
        return res;
    }

    /**
     * Parse a string to boolean
     *
     * @param string
     * @return boolean
     */
    public static boolean parseBoolean(String string) {
        boolean res = false;
        if (!TextUtils.isEmpty(string)) {
            try {
                res = Boolean.parseBoolean(string);
            } catch (NumberFormatException e) {
            }
        }
        return res;
    }

    public static boolean equal(String oldString, String newString) {
        if (TextUtils.isEmpty(oldString)) {
            return false;
        } else {
            return oldString.equals(newString);
        }
    }
}
