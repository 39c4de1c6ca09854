/*
 * Shows the user's messages in three tabs, outbox, inbox and system, each with its own list,
 * adapter and paging offset, all sharing one pull-to-refresh list view. The type field names the
 * active tab. Tab clicks set it and call initBtn, which restyles the buttons, swaps the adapter
 * and fetches the first page when that tab's list is empty. Pulling down resets the active tab's
 * offset to 0, pulling up adds 12, and each fetch asks the service for that tab at that offset.
 * onEvent routes results by tag: message pages go into the matching list, and message-state
 * results toggle the new-message icons.
 */
package com.dratevan.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dratevan.R;
import com.dratevan.adppter.MessageListAdapter;
import com.dratevan.adppter.OnCustomListener;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.BoxMode;
import com.dratevan.rest.model.Result;
import com.dratevan.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 我的消息
 */
@EActivity(R.layout.activity_message)
public class MyMessageActivity extends BaseActivity {

	@ViewById
	LinearLayout linearLayout1;
	@ViewById
	Button outbox_btn, inbox_btn, systembox_btn;
	@ViewById
	PullToRefreshListView skim_lv;
	@Bean
	XSRestService service;
	/**
	 * One list per tab. The adapters are built over these same objects, so onEvent changes them in
	 * place and calls notifyDataSetChanged instead of replacing them.
	 */
	private ArrayList<BoxMode> outList = new ArrayList<BoxMode>();
	private ArrayList<BoxMode> inList = new ArrayList<BoxMode>();
	private ArrayList<BoxMode> systemList = new ArrayList<BoxMode>();
	/**
	 * "1" opens the system tab, "2" the inbox, and any other value, or none, the outbox.
	 */
	@Extra
	String isSystem;
	/**
	 * Paging offsets sent to the service, one per tab. 0 means the first page, and each pull-up
	 * adds 12, for example 0, 12, 24.
	 */
	private int outLim, inLim, sysLim;
	@ViewById
	RelativeLayout layout_no_data;
	@ViewById
	ImageView img_out_have_message;
	@ViewById
	ImageView img_system_have_message;

	private MessageListAdapter outAdapter, inAdapter, sysAdapter;
	private String type;

	@AfterViews
	void afterViews() {
		// Asks for the new-message state; the answer is handled by the "check_is_message" branch
		// of onEvent.
		service.CheckIsMessages();
		outAdapter = new MessageListAdapter(this, outList, false);
		outAdapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				BoxMode message = outList.get(position);
				// Type "1" opens the lesson detail for vid; any other type opens the comment
				// screen, passing vid as gid.
				if ("1".equals(message.type)) {
					LessionDetailActivity_.intent(MyMessageActivity.this).videoId(message.vid).start();
				} else {
					ExPinLunActivity_.intent(MyMessageActivity.this).gid(message.vid).start();
				}
			}

		});
		inAdapter = new MessageListAdapter(this, inList, false);
		inAdapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				BoxMode message = inList.get(position);
				if ("1".equals(message.type)) {
					LessionDetailActivity_.intent(MyMessageActivity.this).videoId(message.vid).start();
				} else {
					ExPinLunActivity_.intent(MyMessageActivity.this).gid(message.vid).start();
				}
			}

		});
		sysAdapter = new MessageListAdapter(this, systemList, true);
		// The tab chosen just below calls initBtn, which sets the adapter again for that tab.
		skim_lv.setAdapter(outAdapter);
		// 选中初始标签页（会设置对应的适配器）
		if ("1".equals(isSystem)) {
			systemClick();
		} else if ("2".equals(isSystem)) {
			inboxClick();
		} else {
			outClick();
		}
		skim_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				if ("inbox".equals(type)) {
					// Resetting the offset to 0 makes onEvent clear the list before adding the
					// reply, so a refresh replaces the rows instead of appending.
					inLim = 0;
					service.getOutBoxMessage(type, String.valueOf(inLim));
				} else if ("outbox".equals(type)) {
					outLim = 0;
					service.getOutBoxMessage(type, String.valueOf(outLim));
				} else {
					sysLim = 0;
					service.getOutBoxMessage(type, String.valueOf(sysLim));
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载
				if ("inbox".equals(type)) {
					// The offset moves one page of 12 forward before the request; because it is no
					// longer 0, onEvent appends the reply to the existing rows.
					inLim += 12;
					service.getOutBoxMessage(type, String.valueOf(inLim));
				} else if ("outbox".equals(type)) {
					outLim += 12;
					service.getOutBoxMessage(type, String.valueOf(outLim));
				} else {
					sysLim += 12;
					service.getOutBoxMessage(type, String.valueOf(sysLim));
				}

			}
		});
	}

	@UiThread
	public void onEvent(Result res) {
		if ("check_is_message".equals(res.tag)) {
			// Stores the state in preferences under "hasNewMessage", then updates the icons from
			// the same value.
			PreferencesUtil.setPreferences(MyMessageActivity.this, "hasNewMessage", res.geIntBody());
			change_msg_state(res.geIntBody());
		} else if (("message" + type).equals(res.tag) && type.equals("outbox")) {
			skim_lv.onRefreshComplete();
			List<BoxMode> list = res.getListBody(BoxMode.class);
			// Offset 0 means a first page or a refresh, so the old rows are cleared; any later
			// offset appends.
			if (outLim == 0) {
				outList.clear();
			}
			if (list != null && !list.isEmpty()) {
				outList.addAll(list);
			}
			outAdapter.notifyDataSetChanged();
			if (outList != null && !outList.isEmpty()) {
				layout_no_data.setVisibility(View.GONE);
			} else {
				layout_no_data.setVisibility(View.VISIBLE);
			}
		} else if (("message" + type).equals(res.tag) && type.equals("inbox")) {
			skim_lv.onRefreshComplete();
			List<BoxMode> list = res.getListBody(BoxMode.class);
			if (inLim == 0) {
				inList.clear();
			}
			if (list != null && !list.isEmpty()) {
				inList.addAll(list);
			}
			inAdapter.notifyDataSetChanged();
			if (inList != null && !inList.isEmpty()) {
				layout_no_data.setVisibility(View.GONE);
			} else {
				layout_no_data.setVisibility(View.VISIBLE);
			}
			// After an inbox page the message state is requested again, so the icons are updated
			// from the server's next answer.
			service.CheckIsMessages();
		} else if (("message" + type).equals(res.tag) && type.equals("system")) {
			skim_lv.onRefreshComplete();
			List<BoxMode> list = res.getListBody(BoxMode.class);
			if (sysLim == 0) {
				systemList.clear();
			}
			if (list != null && !list.isEmpty()) {
				systemList.addAll(list);
			}
			sysAdapter.notifyDataSetChanged();

			if (systemList != null && !systemList.isEmpty()) {
				layout_no_data.setVisibility(View.GONE);
			} else {
				layout_no_data.setVisibility(View.VISIBLE);
			}
			service.CheckIsMessages();

		}
	}

	/**
	 * 根据消息状态显示或隐藏新消息提示图标
	 */
	public void change_msg_state(int state) {
		// 1 shows both icons, 0 hides both, 2 shows only the outbox one and 3 only the system one;
		// any other value leaves them as they are.
		if (state == 1) {
			img_out_have_message.setVisibility(View.VISIBLE);
			img_system_have_message.setVisibility(View.VISIBLE);
		} else if (state == 0) {
			img_out_have_message.setVisibility(View.GONE);
			img_system_have_message.setVisibility(View.GONE);
		} else if (state == 2) {
			img_out_have_message.setVisibility(View.VISIBLE);
			img_system_have_message.setVisibility(View.GONE);
		} else if (state == 3) {
			img_out_have_message.setVisibility(View.GONE);
			img_system_have_message.setVisibility(View.VISIBLE);
		}
	}

	@Click(R.id.img_back)
	void onBack() {
		onBackPressed();
	}

	@Click
	void systemClick() {
		type = "system";
		initBtn();
	}

	/**
	 * 收件箱
	 */
	@Click
	void inboxClick() {
		type = "inbox";
		initBtn();
	}

	/**
	 * 发件箱
	 */
	@Click
	void outClick() {
		type = "outbox";
		initBtn();
	}

	private void initBtn() {
		// Every tab button is dimmed first, with a transparent background and grey text; then only
		// the active one is made opaque with white text.
		inbox_btn.getBackground().setAlpha(0x00);
		inbox_btn.setTextColor(Color.rgb(0x94, 0x94, 0x94));
		outbox_btn.getBackground().setAlpha(0x00);
		outbox_btn.setTextColor(Color.rgb(0x94, 0x94, 0x94));
		systembox_btn.getBackground().setAlpha(0x00);
		systembox_btn.setTextColor(Color.rgb(0x94, 0x94, 0x94));
		if ("inbox".equals(type)) {
			inbox_btn.getBackground().setAlpha(0xff);
			inbox_btn.setTextColor(Color.rgb(0xff, 0xff, 0xff));
			skim_lv.setAdapter(inAdapter);
			// A tab that already holds rows is shown as it is, without a new request; only an
			// empty tab fetches its first page at offset 0.
			if (inList != null && !inList.isEmpty()) {
				layout_no_data.setVisibility(View.GONE);
			} else {
				layout_no_data.setVisibility(View.VISIBLE);
				inLim = 0;
				service.getOutBoxMessage(type, String.valueOf(inLim));
			}
		} else if ("outbox".equals(type)) {
			outbox_btn.getBackground().setAlpha(0xff);
			outbox_btn.setTextColor(Color.rgb(0xff, 0xff, 0xff));
			skim_lv.setAdapter(outAdapter);
			if (outList != null && !outList.isEmpty()) {
				layout_no_data.setVisibility(View.GONE);
			} else {
				layout_no_data.setVisibility(View.VISIBLE);
				outLim = 0;
				service.getOutBoxMessage(type, String.valueOf(outLim));
			}
		} else {
			systembox_btn.getBackground().setAlpha(0xff);
			systembox_btn.setTextColor(Color.rgb(0xff, 0xff, 0xff));
			skim_lv.setAdapter(sysAdapter);
			if (systemList != null && !systemList.isEmpty()) {
				layout_no_data.setVisibility(View.GONE);
			} else {
				layout_no_data.setVisibility(View.VISIBLE);
				sysLim = 0;
				service.getOutBoxMessage(type, String.valueOf(sysLim));
			}
		}
	}

}
