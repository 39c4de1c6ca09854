/*
 * Binds BoxMode messages to rows of one layout, in one of two modes fixed at construction. User
 * messages show the sender's avatar, a colored title and a quoted reply. System messages show the
 * avatar of the User cached under "user" and hide the title, icon and reply. Colors are parsed and
 * the cached user is read once, in the constructor. Clicks on the title or the icon are forwarded
 * with the row position to the listener inherited from BaseListAdapter, when one is set.
 */
package com.dratevan.adppter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.rest.model.BoxMode;
import com.dratevan.rest.model.User;
import com.dratevan.util.XSCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MessageListAdapter extends BaseListAdapter<BoxMode> {

	/**
	 * Set only in the constructor, so all rows of one adapter take the same branch in getView. For
	 * that reason the views hidden in system mode are never needed visible again.
	 */
	private boolean isSystem;
	private int lightColor;
	private int deepColor;
	private int redColor;
	private int grayColor;
	private int greyColor;
	private User user;

	public MessageListAdapter(Context ctx, ArrayList<BoxMode> list,
			boolean isSystem) {
		super(ctx, list, -1, 1000);
		this.isSystem = isSystem;
		lightColor = Color.parseColor("#373737");
		deepColor = Color.parseColor("#303030");
		redColor = Color.parseColor("#b9272a");
		grayColor = Color.parseColor("#50aeda");
		greyColor = Color.parseColor("#cccccc");

		// Read once at construction; system rows take their avatar from it.
		user = XSCache.getInstance().get("user", User.class);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_message_apd,
					parent, false);
			vHolder = new ViewHolder();
			vHolder.img_head = (ImageView) convertView
					.findViewById(R.id.img_head);
			vHolder.txt_person_name = (TextView) convertView
					.findViewById(R.id.txt_person_name);
			vHolder.txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			vHolder.img_play = (ImageView) convertView
					.findViewById(R.id.img_play);
			vHolder.txt_msg = (TextView) convertView.findViewById(R.id.txt_msg);
			vHolder.txt_date = (TextView) convertView
					.findViewById(R.id.txt_date);
			vHolder.txt_other_msg = (TextView) convertView
					.findViewById(R.id.txt_other_msg);

			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		// Backgrounds alternate: odd positions get lightColor and even ones get deepColor. For
		// example, position 3 gives 3 % 2 = 1, so the row gets lightColor.
		if (position % 2 == 1) {
			convertView.setBackgroundColor(lightColor);
		} else if (position % 2 == 0) {
			convertView.setBackgroundColor(deepColor);
		}

		BoxMode item = (BoxMode) getItem(position);
		if (!isSystem) {// 非系统信息
			ImageLoader.getInstance().displayImage(
					item.member_avatar,vHolder.img_head, options);
			vHolder.txt_person_name.setText(item.member_name);
			// Type "1" gives a redColor title with the play icon; any other type gives a grayColor
			// title with the gif icon.
			if ("1".equals(item.type)) {
				vHolder.txt_title.setTextColor(redColor);
				vHolder.img_play.setImageResource(R.drawable.ic_start_bofang);
			} else {
				vHolder.txt_title.setTextColor(grayColor);
				vHolder.img_play.setImageResource(R.drawable.msg_gif);
			}
			vHolder.txt_title.setText(item.subject);
			vHolder.txt_msg.setText(item.content);
			vHolder.txt_date.setText(item.datetime);

			// The quoted reply reads "@name：text". The prefix up to and including the full-width
			// colon is red and the rest is grey. For example, name "Ann" and text "hi" give a
			// 7-character string, red on 0 to 5 and grey on 5 to 7.
			String total = "@" + item.r_member_name + "：" + item.r_comment_content;
			SpannableString sp = new SpannableString(total);
			sp.setSpan(new ForegroundColorSpan(redColor), 0, ("@"
					+ item.r_member_name + "：").length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(greyColor), ("@"
					+ item.r_member_name + "：").length(), total.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			vHolder.txt_other_msg.setText(sp);
		} else {
			ImageLoader.getInstance().displayImage(user.member_avatar, vHolder.img_head);
			vHolder.txt_person_name.setText(item.sender);
			vHolder.txt_msg.setText(item.content);
			vHolder.txt_date.setText(item.datetime);
			// INVISIBLE rather than GONE keeps these views' space in the layout.
			vHolder.txt_title.setVisibility(View.INVISIBLE);
			vHolder.img_play.setVisibility(View.INVISIBLE);
			vHolder.txt_other_msg.setVisibility(View.INVISIBLE);
		}

		// Both click handlers pass the captured position to the inherited listener, and do nothing
		// when no listener is set.
		vHolder.txt_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});

		vHolder.img_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView img_head, img_play;
		TextView txt_date, txt_msg, txt_other_msg, txt_person_name, txt_title;
	}
}
