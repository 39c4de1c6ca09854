/*
 * Handles JPush broadcasts and acts only when the user opens a notification. The notification's
 * extra JSON is parsed into a PushMsgObj, and its type string picks which screen to start. For
 * types 4 and 5, and for type 1 with status "1", a user with no cached login goes to the login
 * screen instead. Every started screen uses the clear-top and new-task flags; new-task is required
 * when starting an activity from a receiver's context. Types not listed here do nothing.
 */
package com.dratevan.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.dratevan.activity.CategoryTeachDetailActivity_;
import com.dratevan.activity.ExPinLunActivity_;
import com.dratevan.activity.LessionDetailActivity_;
import com.dratevan.activity.LoginActivity_;
import com.dratevan.activity.MainActivity_;
import com.dratevan.activity.MyMessageActivity_;
import com.dratevan.activity.PersonalActivity_;
import com.dratevan.activity.TextActivity_;
import com.dratevan.rest.model.PushMsgObj;
import com.dratevan.rest.model.User;
import com.dratevan.util.PreferencesUtil;
import com.dratevan.util.XSCache;

public class MessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())){
			Gson gson=new Gson();
			// Gson returns null when the extra string is null or empty, which is the
			// no-extra-fields case checked next.
			PushMsgObj msg=gson.fromJson(bundle.getString(JPushInterface.EXTRA_EXTRA),PushMsgObj.class);
			if (msg == null)//没有附加字段
				return;
			// Read once here; in the branches below a null user means not logged in.
			User user = XSCache.getInstance().get("user", User.class);
			Log.e("====", msg.getType()+"");
			if (("1").equals(msg.getType())){//课程详情
				// Type 1 needs login only when status is "1"; any other status opens lesson
				// details with the message's video id, even when logged out.
				if (("1").equals(msg.getStatus())&&user==null){
					Intent i = new Intent(context, LoginActivity_.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}else{
					Intent i = new Intent(context,LessionDetailActivity_.class);
					i.putExtra("id", msg.getVid());
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			}else if (("2").equals(msg.getType())){
				// Type 2 starts ExPinLunActivity_ with the message's gid.
				Intent i = new Intent(context,ExPinLunActivity_.class);
				i.putExtra("gid", msg.getGid());
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}else if (("3").equals(msg.getType())){
				// Type 3 reopens the main screen, passing type "3" and the message's category.
				Intent i = new Intent(context,MainActivity_.class);
				i.putExtra("type", "3");
				i.putExtra("cat", msg.getCat());
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}else if (("4").equals(msg.getType())){
				// Types 4 and 5 differ only in the isSystem extra, "1" or "2", which is passed to
				// the message screen once the user is logged in.
				if (user==null){
					Intent i = new Intent(context, LoginActivity_.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}else{
					Intent i = new Intent(context,MyMessageActivity_.class);
					i.putExtra("isSystem", "1");
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
				
			}else if (("5").equals(msg.getType())){
				if (user==null){
					Intent i = new Intent(context,LoginActivity_.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}else{
					Intent i = new Intent(context,MyMessageActivity_.class);
					i.putExtra("isSystem", "2");
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
				
			}else if (("6").equals(msg.getType())){
				// Type 6 opens the category detail screen for the message's category.
				Intent i = new Intent(context,CategoryTeachDetailActivity_.class);
				i.putExtra("cat", msg.getCat());
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}else if (("11").equals(msg.getType())){
				Intent i = new Intent(context,PersonalActivity_.class);
				i.putExtra("type", "11");
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
				// Type 11 stores the preference value 1 before starting the personal screen with
				// type "11".
				PreferencesUtil.setPreferences(context, "check_is_smessage", 1);
				context.startActivity(i);
			}else if (("12").equals(msg.getType())){
				// Type 12 forwards the message's t, id and status to TextActivity_ under the extra
				// names type, id and status.
				Intent i = new Intent(context,TextActivity_.class);
				i.putExtra("type", msg.getT());
				i.putExtra("id", msg.getId());
				i.putExtra("status", msg.getStatus());
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}
	}

}
