/*
 * Shows a paged, pull-to-refresh list of bloggers and a drop-down menu under the top bar. The
 * list, the adapter and the refresh handlers all share one mList: requests go out through
 * service.getlistPo with a page offset, and onEvent appends each returned page to mList and
 * redraws. Pull-down clears the list and starts again at offset 0, while pull-up asks for the next
 * page. Tapping a row opens that blogger's user page. The top bar toggles a popup whose two
 * buttons either leave this screen or report that it is already showing.
 */
package com.dratevan.activity;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Bloggers;
import com.dratevan.rest.model.Result;
import com.dratevan.util.ImageLoaderUtils;
import com.dratevan.util.JsonUtils;
import com.dratevan.widget.CircleImageView;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bloggers)
public class BloggersActivity extends BaseActivity {
	@ViewById PullToRefreshListView ptrl_bloggers_fragment_content;//动态栏
	@ViewById TextView tv_top;//发现栏
	@ViewById ImageView iv_top_image; //发现栏图片 旋转
	private PopupWindow mPopupWindow; //发现栏弹窗
	BloggersAdapter mAdapter;
	@Bean XSRestService service;
	/**
	 * Owned by the activity and shared with mAdapter, so clearing or adding here and then
	 * notifying the adapter is how the list contents change.
	 */
	private ArrayList<Bloggers> mList;
	/**
	 * Offset of the next page request, stepped by 10 on each pull-up and reset to 0 on pull-down.
	 */
	private int pageOffset=0;

@AfterViews
void afterViews() {
	// initData must run before setListener, because the refresh handlers use mList and mAdapter.
	// setData builds the popup that the top-bar click checks for.
	initData();
   setData();
   setListener();
}

private void setListener() {
	ptrl_bloggers_fragment_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// Rows are offset by one against mList: position 1 maps to mList index 0, and position
			// 0 is ignored.
			if(position >=1){
				UserActivity_.intent(BloggersActivity.this).id(mList.get(position-1).getMid()).start();
			}
		}
	});
	
	ptrl_bloggers_fragment_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The list is cleared and redrawn before the request, so the page that arrives in
			// onEvent is appended to an empty list and replaces the old entries.
			pageOffset=0;
			mList.clear();
			mAdapter.notifyDataSetChanged();
			service.getlistPo(pageOffset);
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Example: the first load uses offset 0, and two pull-ups request offsets 10 and then
			// 20. Each reply is appended after what is already shown.
			pageOffset +=10;
			service.getlistPo(pageOffset);
		}
	});
	
	tv_top.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mPopupWindow != null) {
				if (!mPopupWindow.isShowing()) {
					// The popup is placed centred near the top, at the bar's y plus twice its
					// height. For example, y 0 and height 48 put it at y 96. The arrow turns to
					// 180 while the popup is open, and the dismiss listener turns it back.
					mPopupWindow.showAtLocation(v,Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,(int)v.getY()+ v.getHeight() *2);
					ViewHelper.setRotation(iv_top_image, 180);
				} else {
					mPopupWindow.dismiss();
				}
			}
		}
	});
}

private void setData() {
	popup();
}

private void initData() {
	mList = new ArrayList<Bloggers>();
	mAdapter = new BloggersAdapter(mList);
	ptrl_bloggers_fragment_content.setAdapter(mAdapter);
	// This first request uses offset 0. Its reply fills the empty list through onEvent.
	service.getlistPo(pageOffset);

}

protected void popup(){
	View view = LayoutInflater.from(this).inflate(R.layout.explore_top, null);
	Button faxian = (Button) view.findViewById(R.id.faxian);
	Button bozhu = (Button) view.findViewById(R.id.bozhu);
	
	mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
	// The window gets a transparent background so that, together with setOutsideTouchable, a touch
	// outside it dismisses it.
	mPopupWindow.setBackgroundDrawable(getDrawable());
	mPopupWindow.setOutsideTouchable(true);
	
	mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// A rotation of 360 draws the arrow the same as 0, so it points back to its closed
			// direction.
			ViewHelper.setRotation(iv_top_image,360);
		}
	});
	faxian.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {//跳转至发现
			mPopupWindow.dismiss();
			// Closes the window first, then ends this activity, so the screen underneath is shown
			// again.
			finish();
		}
	});
	
	// The blogger button is highlighted because this screen already is the blogger page.
	bozhu.setBackgroundResource(R.color.explore_top);
	bozhu.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {//已在博主页
			Toast.makeText(BloggersActivity.this, "已在本页..", Toast.LENGTH_SHORT).show();
			mPopupWindow.dismiss();
		}
	});
}
private Drawable getDrawable() {
	// An oval painted fully transparent, so the popup shows no visible background of its own.
	ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
	bgdrawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));
	return bgdrawable;
}
class BloggersAdapter extends BaseAdapter {
	private ArrayList<Bloggers> mList;
	public BloggersAdapter(ArrayList<Bloggers> mList) {
		this.mList = mList;
	}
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

	// 每次都重新加载条目布局
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;
	if (true) {
		// A new row is inflated on every call, so any field skipped below keeps its layout default
		// rather than an old row's text.
		convertView = LayoutInflater.from(BloggersActivity.this).inflate(R.layout.bloggers_fragment_listview_item, null);
		holder = new ViewHolder();
		holder.mCircleImageViewLogo = (CircleImageView) convertView.findViewById(R.id.ci_bloggers_fragment_logo);
		holder.mTextViewName = (TextView) convertView.findViewById(R.id.tv_bloggers_fragment_name);
		holder.mTextViewGuanzhu = (TextView) convertView.findViewById(R.id.tv_bloggers_fragment_guanzhu);
		holder.mTextViewNeirong = (TextView) convertView.findViewById(R.id.tv_bloggers_fragment_neirong);
		holder.mTextViewContent = (TextView) convertView.findViewById(R.id.tv_bloggers_fragment_content);
		holder.mImageViewBG = (ImageView) convertView.findViewById(R.id.iv_bloggers_fragment_background);
		convertView.setTag(holder);
	} else { // 拿到复写过的convertView中的holder
		holder = (ViewHolder) convertView.getTag();
	}
	// 取出当前位置对应的博主
	Bloggers content = mList.get(position);
	if (content != null) { // 数据源不为空
		ImageLoader.getInstance().displayImage(content.getMember_avatar(), holder.mCircleImageViewLogo,ImageLoaderUtils.getImageOptions565(R.drawable.ic_launcher));
		// Each text is set only when the value is non-empty, so a blank value leaves the layout's
		// default in place.
		if (content.getMember_nick() != null && !TextUtils.isEmpty(content.getMember_nick())) {
			holder.mTextViewName.setText(content.getMember_nick());
		}
		if (content.getNmember_signature() !=null && !TextUtils.isEmpty(content.getNmember_signature())) {
			holder.mTextViewContent.setText(content.getNmember_signature());
		}
		if (content.getArticles() != null && !TextUtils.isEmpty(content.getArticles())) {
			holder.mTextViewNeirong.setText(ImageLoaderUtils.getString("内容 ", content.getArticles()));
		}
		if (content.getVisits() != null && !TextUtils.isEmpty(content.getVisits())) {
			holder.mTextViewGuanzhu.setText(ImageLoaderUtils.getString("关注度 ", content.getVisits()));
		}
		ImageLoader.getInstance().displayImage(content.getBg(),holder.mImageViewBG,ImageLoaderUtils.getImageOptions565(R.drawable.home_example));
	    // The background image is dimmed to 70% opacity so the text drawn over it stays readable.
	    ViewHelper.setAlpha(holder.mImageViewBG, 0.7f);
	}
	return convertView;
}
}
class ViewHolder {
	CircleImageView mCircleImageViewLogo;
	TextView mTextViewName;
	TextView mTextViewGuanzhu;
	TextView mTextViewNeirong;
	TextView mTextViewContent;
	ImageView mImageViewBG;
}
@UiThread
public void onEvent(Result res){
	// Only replies tagged "listPo" are handled, which matches the tag of the getlistPo request.
	if("listPo".equals(res.tag)){
		if (res.data != null) {
			   // The reply body is turned into a string and parsed into Bloggers. A null or empty
			   // page leaves the list unchanged.
			   List<Bloggers> page = JsonUtils.getListObject(res.data+"", Bloggers.class);
			   if (page != null && page.size() != 0) {
				   mList.addAll(page);
				   mAdapter.notifyDataSetChanged();
			  }
		  }
			// Runs whether or not data came back, so the refresh indicator always stops.
			ptrl_bloggers_fragment_content.onRefreshComplete();
	}
}
@Click(R.id.ib_bloggers_back)
void back() {
	finish();
}
}
