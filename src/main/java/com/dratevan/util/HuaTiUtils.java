/*
 * Holds mutable static values shared app-wide, with a default string "tid-DESC", and toggles an
 * unread-message indicator.
 */
package com.dratevan.util;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class HuaTiUtils {

	public static int type = 2;
	public static ArrayList<String> listTag = new ArrayList<String>();
	
	public static String paixu = "tid-DESC";
	
	public static void change_msg_state(int messageCount, int sMessageCount, ImageView img_have_message) {
		// The indicator is hidden only when both counts are zero.
		if(messageCount==0&&sMessageCount==0){
			img_have_message.setVisibility(View.GONE);
		}else{
			img_have_message.setVisibility(View.VISIBLE);
		}
	}

}
