/*
 * Shared static slots for one int and three widget references; every use of the class sees the
 * same values.
 */
package com.dratevan.rest.model;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class Emoji {//发帖分享页输入表情模型
    public static int EMOJI_TAB_CONTENT;
    public static TextView name ;
    public static CheckBox checkBox ;
    public static EditText editText;
}
