/*
 * Results of the three category requests come back as Result objects passed to onEvent, which runs
 * on the UI thread and sorts them by tag: ads and recommendations go to the header, and video
 * pages go into the list. reset and both pull gestures set the shared up flag and offset before
 * requesting, and onEvent reads up later to decide whether to append a page or replace the list.
 * afterViews must run before any result arrives, because it builds the header and attaches the
 * adapter. Each row holds two videos, and tapping either opens its detail screen, requiring login
 * first when the video's status is "1".
 */
package com.dratevan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dratevan.R;
import com.dratevan.activity.LessionDetailActivity_;
import com.dratevan.activity.LoginActivity_;
import com.dratevan.app.Constants;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Ad;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.TuiJianVideo;
import com.dratevan.rest.model.VideoItem;
import com.dratevan.util.Utils;
import com.dratevan.widget.CategoryDetailHeader;
import com.dratevan.widget.CategoryDetailHeader_;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Lists one category's videos two to a row, below a header that shows that category's ads and
 * recommendations. Pages are fetched by offset in steps of 12.
 */
@EFragment(R.layout.fragment_common_category)
public class CategoryCommonFragment extends BaseFragment{

	/**
	 * Only sends requests here; the responses come back through onEvent.
	 */
	@Bean
	XSRestService service;
	
	@ViewById
	PullToRefreshListView main_list;
	/**
	 * Built in afterViews and added as the list header; onEvent calls into it, so results must not
	 * arrive before afterViews has run.
	 */
	CategoryDetailHeader head;
	
	/**
	 * Rows shown by the adapter, which reads this field on every call, so onEvent may swap in a
	 * new list object.
	 */
	List<DoubleItem> mList = new ArrayList<DoubleItem>();
	MainAdapter adapter = new MainAdapter();
	private String id;
	
	/**
	 * Set by reset and the pull handlers before each request and read in onEvent: true appends the
	 * returned page, false replaces the list with it.
	 */
	boolean up = true;
	/**
	 * Offset of the page last requested, sent to the service as a string.
	 */
	private int offset=0;
	
	/**
	 * Switches to a category and reloads from offset 0; the current rows are replaced once the
	 * video page returns. service must already be injected.
	 */
	public void reset(String id){
		this.id = id;
		up = false;
		offset = 0;
		service.getCategoryRecommendList(id);
		service.getCategoryAdList(id);
		service.getCategoryVideoList(id,String.valueOf(offset));
	}
	
	@AfterViews
	void afterViews(){
		// The adapter goes on the pull-to-refresh wrapper, while the header goes on the inner
		// ListView that getRefreshableView returns.
		main_list.setAdapter(adapter);
		head = CategoryDetailHeader_.build(mActivity);
		main_list.getRefreshableView().addHeaderView(head);
		
		main_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				up = false;
				// Steps the offset back one page, never below 0. For example, 24 becomes 12,
				// and 0 stays 0. The result replaces the list.
				offset = offset - 12;
				if(offset < 0){
					offset = 0;
				}
				service.getCategoryRecommendList(id);
				service.getCategoryAdList(id);
				service.getCategoryVideoList(id,String.valueOf(offset));
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advances one page and appends it; from 12 the next request asks for offset 24.
				// Ads and recommendations are fetched again with every page.
				up = true;
				offset = offset + 12;
				service.getCategoryRecommendList(id);
				service.getCategoryAdList(id);
				service.getCategoryVideoList(id,String.valueOf(offset));
			}
		
		});
	}
	
	@UiThread
	public void onEvent(Result res){
		if("categoryad".equals(res.tag)){
			head.init(res.getListBody(Ad.class));
		}
		
		if("categoryvideo".equals(res.tag)){
			ArrayList<VideoItem> list = res.getListBody(VideoItem.class);
			// Comes before the empty check so the refresh indicator stops even when no page
			// arrives.
			main_list.onRefreshComplete();
			// A null or empty page leaves mList unchanged, even though offset has already moved.
			if (list == null || list.isEmpty()) {
				return;
			}
			// Pairs videos in order: 5 videos give the rows (0,1), (2,3) and (4, null).
			List<DoubleItem> rows = new ArrayList<DoubleItem>();
			// 两个视频一行，奇数个时最后一行右侧为空
			for(int i=0;i<list.size();i+=2){
				DoubleItem item = new DoubleItem();
				item.left = list.get(i);
				item.right = i+1 < list.size() ? list.get(i+1) : null;
				rows.add(item);
			}
			
			// Appending keeps earlier pages; a pull-down or reset sets up to false, so only the
			// returned page remains.
			if(up){
				mList.addAll(rows);
			}else{
				mList = rows;
			}
			
			notifyDataSetChanged();
		}
		
		if("video_cate_recommend_list".equals(res.tag)){
			head.init_tuijian(res.getListBody(TuiJianVideo.class),mActivity);
		}
	}

	/**
	 * Serves mList rows; each row view shows a left video and an optional right one, and row views
	 * are reused through ViewHolder.
	 */
	private class MainAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder vHolder;
			
			// A freshly inflated row looks up its views once and stores them in its tag; recycled
			// rows read them back.
			if(convertView == null){
				convertView = mActivity.getLayoutInflater().inflate(R.layout.category_lv_item,parent,false);
				
				vHolder = new ViewHolder();
				
				vHolder.left_image = (ImageView) convertView.findViewById(R.id.left_image);
				vHolder.left_title = (TextView) convertView.findViewById(R.id.left_title);
				vHolder.left_eye   = (TextView) convertView.findViewById(R.id.left_eye);
				vHolder.left_clock = (TextView) convertView.findViewById(R.id.left_clock);
				vHolder.left_content = convertView.findViewById(R.id.left_content);
				
				vHolder.right_image = (ImageView)convertView.findViewById(R.id.right_image);
				vHolder.right_title = (TextView)convertView.findViewById(R.id.right_title);
				vHolder.right_eye   = (TextView)convertView.findViewById(R.id.right_eye);
				vHolder.right_clock = (TextView)convertView.findViewById(R.id.right_clock);
				vHolder.right_content = convertView.findViewById(R.id.right_content);
				
				vHolder.imageView3 = (ImageView)convertView.findViewById(R.id.imageView3);
				vHolder.imageView4 = (ImageView)convertView.findViewById(R.id.imageView4);
				
				convertView.setTag(vHolder);
			}else{
				vHolder = (ViewHolder) convertView.getTag();
			}
			
			final DoubleItem item = (DoubleItem) getItem(position);
			
			if(!TextUtils.isEmpty(item.left.video_thumb4))
				ImageLoader.getInstance().displayImage("http://video-host.example/"+item.left.video_thumb4, vHolder.left_image);
			vHolder.left_title.setText(item.left.video_title);
			vHolder.left_eye.setText(String.valueOf(item.left.video_hit_counts));
			vHolder.left_clock.setText(item.left.video_time);
			// A new listener is set on every bind, so a recycled row opens the video it now shows.
			vHolder.left_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Status "1" requires login: signed-in users go to the detail screen, and
					// others see a toast and then the login screen. Any other status opens the
					// detail screen directly.
					if(item.left.status.equals("1")){
						if(Constants.isLogin()){
							Intent intent = new Intent(mActivity,LessionDetailActivity_.class);
							intent.putExtra("id", item.left.vid);
							startActivity(intent);
						}else{
							showToast("需要登陆");
							// 进入登陆界面
							LoginActivity_.intent(mActivity).start();
						}
					}else{
						Intent intent = new Intent(mActivity,LessionDetailActivity_.class);
						intent.putExtra("id", item.left.vid);
						startActivity(intent);
					}
				}
			});
			
			if(item.right != null){
				// 复用的行可能之前隐藏了右侧
				vHolder.right_image.setVisibility(View.VISIBLE);
				vHolder.right_title.setVisibility(View.VISIBLE);
				vHolder.right_eye.setVisibility(View.VISIBLE);
				vHolder.right_clock.setVisibility(View.VISIBLE);
				vHolder.imageView3.setVisibility(View.VISIBLE);
				vHolder.imageView4.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(item.right.video_thumb4))
					ImageLoader.getInstance().displayImage("http://video-host.example/"+item.right.video_thumb4,vHolder.right_image);
				vHolder.right_title.setText(item.right.video_title);
				vHolder.right_eye.setText(String.valueOf(item.right.video_hit_counts));
				vHolder.right_clock.setText(item.right.video_time);
				vHolder.right_content.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(item.right.status.equals("1")){
							if(Constants.isLogin()){
								Intent intent = new Intent(mActivity,LessionDetailActivity_.class);
								intent.putExtra("id", item.right.vid);
								startActivity(intent);
							}else{
								showToast("需要登陆");
								// 进入登陆界面
								LoginActivity_.intent(mActivity).start();
							}
						}else{
							Intent intent = new Intent(mActivity,LessionDetailActivity_.class);
							intent.putExtra("id", item.right.vid);
							startActivity(intent);
						}
					}
				});
			}else{
				// Clearing the listener stops a recycled row from opening the video it showed
				// before; INVISIBLE rather than GONE keeps the empty half's space in the layout.
				vHolder.right_content.setOnClickListener(null);
				vHolder.right_image.setVisibility(View.INVISIBLE);
				vHolder.right_title.setVisibility(View.INVISIBLE);
				vHolder.right_eye.setVisibility(View.INVISIBLE);
				vHolder.right_clock.setVisibility(View.INVISIBLE);
				vHolder.imageView3.setVisibility(View.INVISIBLE);
				vHolder.imageView4.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}
		
		/**
		 * Views of one row, looked up once for each inflated row view.
		 */
		private class ViewHolder{
			ImageView left_image;
			TextView left_title;
			TextView left_eye;
			TextView left_clock;
			ImageView right_image;
			TextView right_title;
			TextView right_eye;
			TextView right_clock;
			View left_content;
			View right_content;
			ImageView imageView3;
			ImageView imageView4;
		}
	}
	
	/**
	 * One list row: onEvent always sets left, and right is null for the last row of a page with an
	 * odd count.
	 */
	private class DoubleItem{
		VideoItem left;
		VideoItem right;
	}
	
	/**
	 * Opens the detail screen for id with no login check; status is not read.
	 */
	void openDetail(String id,String status){
		Intent intent = new Intent(mActivity,LessionDetailActivity_.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}
	
	/**
	 * The annotation posts the body to the UI thread, so this may be called from any thread.
	 */
	@UiThread
	void notifyDataSetChanged(){
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds a standalone tile half the screen wide that applies the same login rule on click; it
	 * is inflated with a null parent, so its layout params are set by hand.
	 */
	@SuppressLint("InflateParams")
	View createRelateView(final VideoItem item){
		View view = mActivity.getLayoutInflater().inflate(R.layout.main_lv_item,null,false);
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(Utils.getScreenWidth(mActivity)/2,LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(0, 0, 0, 0);
		view.setLayoutParams(param);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.lv_image);
		ImageLoader.getInstance().displayImage("http://video-host.example/"+item.video_thumb4,imageView);
		TextView videoTitle = (TextView) view.findViewById(R.id.lv_title);
		videoTitle.setText(item.video_title);
		TextView videoCount = (TextView) view.findViewById(R.id.lv_count);
		videoCount.setText(item.video_hit_counts);
		TextView videoTime = (TextView) view.findViewById(R.id.lv_time);
		videoTime.setText(item.video_time);
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(item.status.equals("1")){
					if(Constants.isLogin()){
						Intent intent = new Intent(mActivity,LessionDetailActivity_.class);
						intent.putExtra("id", item.vid);
						startActivity(intent);
					}else{
						showToast("需要登陆");
						// 进入登陆界面
						LoginActivity_.intent(mActivity).start();
					}
				}else{
					Intent intent = new Intent(mActivity,LessionDetailActivity_.class);
					intent.putExtra("id", item.vid);
					startActivity(intent);
				}
			}
		});
		
		return view;
	}
}
