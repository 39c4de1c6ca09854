/*
 * Shows two paged comment lists in one pull-to-refresh list: the inbox tab loads pages through
 * service.getComments and the outbox tab through service.getMyComment. Choosing a tab styles the
 * buttons through initBtn, clears mList, resets that tab's offset to 0, requests the first page
 * and installs a refresh listener that moves that tab's offset by 12 before each new request.
 * Replies arrive asynchronously in onEvent on the UI thread, which checks the Result tag against
 * the inbox flag so that a page for the hidden tab is dropped. mList is shared by both tabs and by
 * MainAdapter, and up tells onEvent whether to append or replace.
 */
package com.dratevan.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.CommentListMode;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.User;
import com.dratevan.util.XSCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_comment)
public class MyCommentActivity extends BaseActivity{
	@ViewById
	Button inbox_btn, outbox_btn;
	@ViewById
	PullToRefreshListView skim_lv;
	@Bean
	XSRestService service;
	/**
	 * Rows of whichever tab is shown. onEvent replaces or extends it, and MainAdapter reads this
	 * field directly, so a reassignment is seen by the next bind.
	 */
	private ArrayList<CommentListMode> mList;
	@ViewById
	RelativeLayout layout_no_data;
	private boolean up=true;//向上滑动/下拉刷新
	/**
	 * Paging offsets of the inbox and outbox tabs. Both move in steps of 12.
	 */
	private int inLim=0;
	private int outLim=0;
	/** Whether the inbox tab is shown; onEvent takes only the shown tab's pages. */
	private boolean inbox=true;
	
	/**
	 * First load: initBtn(true) sets inbox before the request, so the "comments" reply is
	 * accepted. up starts true, and the first page is appended to the empty list.
	 */
	@AfterViews
	void afterViews(){
		mList  = new ArrayList<CommentListMode>();
		initBtn(true);
		service.getComments(String.valueOf(inLim));
		skim_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				up=false;
				// Pull-down steps back one page. For example, an offset of 24 becomes 12. From 0
				// it would be -12, so it is clamped and the first page is requested again.
				inLim=inLim-12;
				if(inLim<0)
				inLim=0;
				service.getComments(String.valueOf(inLim));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				up=true;
				// Pull-up has no upper bound. The offset goes 0, 12, 24 and so on, and an empty
				// reply leaves mList unchanged in onEvent.
				inLim=inLim+12;
				service.getComments(String.valueOf(inLim));
			}
		});
		skim_lv.setAdapter(new MainAdapter());
		notifyDataSetChanged();
	}
	
	@Click(R.id.rl_back)
	void onBack() {
		onBackPressed();
	}
	
	@Click(R.id.inbox_btn)
	void inboxClick(){
		initBtn(true);
		// Clearing first keeps the outbox rows from staying on screen or being appended to when
		// the inbox pages arrive.
		mList.clear();
		// The inbox reloads from its first page.
		inLim=0;
		service.getComments(String.valueOf(inLim));
		// The listener is replaced so that pulls move inLim and call getComments rather than the
		// outbox pair.
		skim_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				up=false;
				inLim=inLim-12;
				if(inLim<0)
				inLim=0;
				service.getComments(String.valueOf(inLim));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				up=true;
				inLim=inLim+12;
				service.getComments(String.valueOf(inLim));
			}
		});
		
		skim_lv.setAdapter(new MainAdapter());
		notifyDataSetChanged();
	}
	
	@Click(R.id.outbox_btn)
	void outClick(){
		initBtn(false);
		// Clearing here keeps inbox rows from mixing with outbox pages. The outbox uses its own
		// offset, so switching tabs never carries the inbox position over.
		if(mList!=null)
		mList.clear();
		outLim=0;
		service.getMyComment(String.valueOf(outLim));
		// The outbox listener moves outLim and calls getMyComment, with the same clamp at 0 and
		// the same step of 12 as the inbox.
		skim_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				up=false;
				outLim=outLim-12;
				if(outLim<0)
					outLim=0;
				service.getMyComment(String.valueOf(outLim));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				up=true;
				outLim=outLim+12;
				service.getMyComment(String.valueOf(outLim));
			}
		});
		
		skim_lv.setAdapter(new MainAdapter());
		notifyDataSetChanged();
	}
	
	/**
	 * Sets inbox first, because onEvent uses it to accept or drop replies. The chosen button gets
	 * an opaque background and white text, and the other gets a transparent background and grey
	 * text.
	 */
	private void initBtn(boolean in){
		inbox=in;
		if(in){
			inbox_btn.getBackground().setAlpha(255);
			inbox_btn.setTextColor(Color.rgb(255, 255, 255));
			outbox_btn.getBackground().setAlpha(0);
			outbox_btn.setTextColor(Color.rgb(148, 148, 148));
		}else{
			inbox_btn.getBackground().setAlpha(0);
			inbox_btn.setTextColor(Color.rgb(148, 148, 148));
			outbox_btn.getBackground().setAlpha(255);
			outbox_btn.setTextColor(Color.rgb(255, 255, 255));
		}
	}
	
	@UiThread
	public void onEvent(Result res) {
		// A "my_comment" reply is handled only while the outbox tab is shown.
		if ("my_comment".equals(res.tag) && !inbox) {
			// A null or empty page leaves mList as it was, so rows loaded earlier stay on screen. A
			// page after a pull-up is appended, any other page replaces the list.
			ArrayList<CommentListMode> page = res.getListBody(CommentListMode.class);
			if(page!=null && page.size()>0){
				if(up){
					mList.addAll(page);
				}else{
					// The page list itself becomes mList, so a later pull-up's addAll extends this
					// object.
					mList = page;
				}
			}
			// onRefreshComplete runs for every accepted reply, including empty ones, so the pull
			// indicator always stops.
			skim_lv.onRefreshComplete();
			if(mList!=null && mList.size()>0){
				layout_no_data.setVisibility(View.GONE);
				// A fresh adapter is set so the list rebinds from the current mList.
				skim_lv.setAdapter(new MainAdapter());
				notifyDataSetChanged();
			}else{
				layout_no_data.setVisibility(View.VISIBLE);
			}
			
		}
		
		if ("comments".equals(res.tag) && inbox) {
			// A page after a pull-up is appended to mList, any other page replaces it; a null or
			// empty page leaves mList as it was, and the no-data view shows while nothing is listed.
			ArrayList<CommentListMode> page = res.getListBody(CommentListMode.class);
			// Unlike the outbox branch, the no-data view is hidden only when the page has rows.
			skim_lv.onRefreshComplete();
			if(page!=null && page.size()>0){
				layout_no_data.setVisibility(View.GONE);
				if(up){
					mList.addAll(page);
				}else{
					mList = page;
				}
				skim_lv.setAdapter(new MainAdapter());
				notifyDataSetChanged();
			}else if(mList.isEmpty()){
				layout_no_data.setVisibility(View.VISIBLE);
			}
			
		}
	}

	@UiThread
	void notifyDataSetChanged() {
		new MainAdapter().notifyDataSetChanged();
	}
	
	/**
	 * Binds each mList row to activity_comment_adp with alternating background colours, a rounded
	 * avatar, nick, video title, comment text and date.
	 */
	private class MainAdapter extends BaseAdapter {
		private int lightColor = Color.parseColor("#373737");
		private int deepColor = Color.parseColor("#303030");
		/**
		 * The images are cached in memory and on disk, and resetViewBeforeLoading clears a
		 * recycled view while a new avatar loads. RoundedBitmapDisplayer(1000) rounds the corners,
		 * and RGB_565 halves the bitmap memory compared with ARGB_8888.
		 */
		protected DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(1000)).bitmapConfig(Bitmap.Config.RGB_565).build();
		public MainAdapter() {
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList != null ? mList.get(position) : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View contentView = convertView;

			ViewHolder vHolder;
			// The row is inflated and its child views are looked up once. They are then kept in a
			// ViewHolder tag and reused when convertView is recycled.
			if (contentView == null) {
				contentView = getLayoutInflater().inflate(R.layout.activity_comment_adp, parent, false);

				vHolder = new ViewHolder();
				vHolder.img_head = (ImageView) contentView.findViewById(R.id.img_head);
				vHolder.txt_person_name = (TextView) contentView.findViewById(R.id.txt_person_name);
				vHolder.txt_title = (TextView) contentView.findViewById(R.id.txt_title);
				vHolder.img_play = (ImageView) contentView.findViewById(R.id.img_play);
				vHolder.txt_msg = (TextView) contentView.findViewById(R.id.txt_msg);
				vHolder.txt_date = (TextView) contentView.findViewById(R.id.txt_date);
				contentView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) contentView.getTag();
			}

			if (mList != null) {
				final CommentListMode item = (CommentListMode) getItem(position);
				// Odd positions get lightColor and even positions get deepColor. For example,
				// position 3 gets #373737 and position 4 gets #303030.
				if(position%2==1)
				contentView.setBackgroundColor(lightColor);
				else if(position%2==0)
					contentView.setBackgroundColor(deepColor);

				if(!TextUtils.isEmpty( item.member_avatar)){
					ImageLoader.getInstance().displayImage(item.member_avatar , vHolder.img_head,options);
				}else{
					User user = XSCache.getInstance().get("user", User.class);
					if(user!=null && !TextUtils.isEmpty(user.member_avatar)){
						ImageLoader.getInstance().displayImage(user.member_avatar , vHolder.img_head,options);
					}
				}
				vHolder.txt_person_name.setText(item.member_nick);
				vHolder.txt_title.setText(item.video_title);
				vHolder.txt_msg.setText(item.comment_content);
				vHolder.txt_date.setText(item.date_time);
			
				// The listeners are rebound on each bind so a recycled row opens the item at its
				// current position. Both the play icon and the title open LessionDetailActivity_
				// with item.vid.
				vHolder.img_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {//去课程播放界面
						LessionDetailActivity_.intent(MyCommentActivity.this).videoId(item.vid).start();
					}
				});
				
				vHolder.txt_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {//去课程播放界面
						LessionDetailActivity_.intent(MyCommentActivity.this).videoId(item.vid).start();
					}
				});
				
			}
			return contentView;
		}

		private class ViewHolder {
			ImageView img_head;
			TextView txt_person_name, txt_title, txt_msg, txt_date;
			ImageView img_play;
		}
	}
}
