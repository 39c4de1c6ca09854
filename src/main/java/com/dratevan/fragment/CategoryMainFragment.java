/*
 * Builds a home screen of ad banners, recommended videos and up to five category rows from three
 * service requests. afterViews starts the ad, recommendation and main-list requests. Each reply
 * comes back through onEvent, whose tag picks initAd, initRecommend or initCategory, so the
 * sections fill in whatever order the replies arrive. Banner pages, recommendation slots and
 * category tiles all send clicks to openDetail, and the five category layouts also hand a number
 * from 1 to 5 to MainActivity.
 */
package com.dratevan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.activity.LessionDetailActivity_;
import com.dratevan.activity.LoginActivity_;
import com.dratevan.activity.MainActivity;
import com.dratevan.app.Constants;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Ad;
import com.dratevan.rest.model.Recommend;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.VideoItem;
import com.dratevan.util.Utils;
import com.dratevan.widget.SwitchViewPager;
import com.dratevan.widget.SwitchViewPagerIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

@EFragment(R.layout.fragment_categorymain)
public class CategoryMainFragment extends BaseFragment{

	@Bean
	XSRestService service;
	@ViewById
	SwitchViewPager image_svp;
	@ViewById
	SwitchViewPagerIndicator image_svpi;
	@ViewById
	LinearLayout video_mainList;
	@ViewById
	LinearLayout category_layout_1;
	@ViewById
	LinearLayout category_layout_2;
	@ViewById
	LinearLayout category_layout_3;
	@ViewById
	LinearLayout category_layout_4;
	@ViewById
	LinearLayout category_layout_5;
	@ViewById
	LinearLayout video_recommend_1;
	@ViewById
	LinearLayout video_recommend_2;
	@ViewById
	LinearLayout video_recommend_3;
	@ViewById
	LinearLayout video_recommend_4;
	@ViewById
	TextView title_tv;
	@ViewById
	ImageView search_btn;
	List<Recommend> mList = new ArrayList<Recommend>();
	/**
	 * Replaced by each ad reply. The banner click listener reads it at click time, so a page
	 * position indexes the latest list.
	 */
	List<Ad> adList = new ArrayList<Ad>();
	/**
	 * Holds the last recommendation reply; only its first four entries are ever shown.
	 */
	List<VideoItem> recommendList = new ArrayList<VideoItem>();

	@AfterViews
	void afterViews(){
		// Only fires the requests and draws nothing; each section is filled later from onEvent
		// when its reply arrives.
		service.getAdList();
		service.getRecommendList();
		service.getMainList();
	}

	/**
	 * Inflates one tile for a category row without a parent, so its layout params are set by hand.
	 * The width is half the screen, for example 540 px on a 1080 px screen, so two tiles sit side
	 * by side. The thumbnail URL is the fixed host prefix plus video_thumb4.
	 */
	@SuppressLint("InflateParams")
	View createRelateView(final VideoItem item) {
		View view = mActivity.getLayoutInflater().inflate(
				R.layout.main_lv_item, null, false);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				Utils.getScreenWidth(mActivity) / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(0, 0, 0, 0);
		view.setLayoutParams(param);
		ImageView imageView = (ImageView) view.findViewById(R.id.lv_image);
		ImageLoader.getInstance().displayImage(
				"http://muho.tv/" + item.video_thumb4, imageView);
		TextView videoTitle = (TextView) view.findViewById(R.id.lv_title);
		videoTitle.setText(item.video_title);
		TextView videoCount = (TextView) view.findViewById(R.id.lv_count);
		videoCount.setText(item.video_hit_counts);
		TextView videoTime = (TextView) view.findViewById(R.id.lv_time);
		videoTime.setText(item.video_time);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDetail(item.status, item.vid);
			}
		});
		return view;
	}
	
	/**
	 * Gate shared by every click path. A status of exactly "1" while logged out shows a toast and
	 * opens the login screen. Any other status, including null, opens the lesson detail screen
	 * with vid in the "id" extra.
	 */
	private void openDetail(String status, String vid) {
		if ("1".equals(status) && !Constants.isLogin()) {
			showToast("需要登陆");
			LoginActivity_.intent(mActivity).start();
		} else {
			Intent intent = new Intent(mActivity, LessionDetailActivity_.class);
			intent.putExtra("id", vid);
			startActivity(intent);
		}
	}

	/**
	 * The three ifs are independent, and a tag matching none of them is ignored. Ad and
	 * recommendation replies replace the stored list before the matching init runs, while the
	 * main-list reply hands its raw JSON to initCategory.
	 */
	@UiThread
	public void onEvent(Result res) {
		if ("getAdList".equals(res.tag)) {
			adList = res.getListBody(Ad.class);
			initAd();
		}
		if ("getRecommendList".equals(res.tag)) {
			recommendList = res.getListBody(VideoItem.class);
			initRecommend();
		}
		if ("getMainList".equals(res.tag)) {
			initCategory(res.data);
		}
	}

	/**
	 * Builds one image URL and one title per ad, in the same order, so a page position indexes
	 * both lists and adList. A null or empty list leaves the pager untouched. Pages switch every 5
	 * seconds.
	 */
	void initAd() {
		if (adList == null || adList.isEmpty()) {
			return;
		}
		List<String> images = new ArrayList<String>();
		List<String> mTitleList = new ArrayList<String>();
		for (Ad item : adList) {
			images.add("http://muho.tv/" + item.video_thumb4);
			mTitleList.add(item.video_title);
		}
		image_svp.setTitleTv(title_tv);
		image_svp.setTitleList(mTitleList);
		image_svp.setIndicatorView(image_svpi);
		image_svp.setDrawableUriList(images);
		image_svp.setSwitchDurationSeconds(5);
		image_svp
				.setOnItemClickListener(new SwitchViewPager.OnItemClickListener() {

					@Override
					public void onItemClick(int position) {
						openDetail(adList.get(position).status,
								adList.get(position).vid);
					}
				});
	}

	/**
	 * Fills up to four fixed slots in list order. With 3 items, slots 1 to 3 are filled and slot 4
	 * keeps whatever it showed before.
	 */
	void initRecommend() {
		if (recommendList == null || recommendList.isEmpty()) {
			return;
		}
		if (recommendList.size() > 0) {
			initRecommendItem(video_recommend_1, recommendList.get(0));
		}
		if (recommendList.size() > 1) {
			initRecommendItem(video_recommend_2, recommendList.get(1));
		}
		if (recommendList.size() > 2) {
			initRecommendItem(video_recommend_3, recommendList.get(2));
		}
		if (recommendList.size() > 3) {
			initRecommendItem(video_recommend_4, recommendList.get(3));
		}
	}

	/**
	 * Finds the slot's children by view tag, not by id, so each slot layout must carry views
	 * tagged videoImage, videoTitle, videoCount and videoTime.
	 */
	void initRecommendItem(View view, final VideoItem item) {
		ImageView imageView = (ImageView) view.findViewWithTag("videoImage");
		ImageLoader.getInstance().displayImage(
				"http://muho.tv/" + item.video_thumb4, imageView);
		TextView videoTitle = (TextView) view.findViewWithTag("videoTitle");
		videoTitle.setText(item.video_title);
		TextView videoCount = (TextView) view.findViewWithTag("videoCount");
		videoCount.setText(item.video_hit_counts);
		TextView videoTime = (TextView) view.findViewWithTag("videoTime");
		videoTime.setText(item.video_time);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDetail(item.status, item.vid);
			}
		});
	}
	/**
	 * Each category layout passes its position, 1 to 5, to the host activity, which is cast to
	 * MainActivity.
	 */
	@Click(R.id.category_layout_1)
	void opencategory_layout_1(){
		((MainActivity)mActivity).goCategoryBySpecify(1);
	}
	@Click(R.id.category_layout_2)
	void opencategory_layout_2(){
		((MainActivity)mActivity).goCategoryBySpecify(2);
	}
	@Click(R.id.category_layout_3)
	void opencategory_layout_3(){
		((MainActivity)mActivity).goCategoryBySpecify(3);
	}
	@Click(R.id.category_layout_4)
	void opencategory_layout_4(){
		((MainActivity)mActivity).goCategoryBySpecify(4);
	}
	@Click(R.id.category_layout_5)
	void opencategory_layout_5(){
		((MainActivity)mActivity).goCategoryBySpecify(5);
	}
	/**
	 * Pairs the top-level JSON elements in order with the five category layouts. Elements beyond
	 * the fifth are not read, and layouts without a matching element keep their content. Each
	 * element supplies a title and a list array, whose videos are appended as tiles to the child
	 * tagged category_container. A null node changes nothing.
	 */
	void initCategory(JsonNode node) {
		if (node != null) {
			video_mainList.setVisibility(View.VISIBLE);
			LinearLayout[] linelayout = new LinearLayout[] { category_layout_1,
					category_layout_2, category_layout_3,
					category_layout_4, category_layout_5 };
			Iterator<JsonNode> ite = node.getElements();
			for (int i = 0; ite.hasNext() && i < linelayout.length; i++) {
				JsonNode item = ite.next();
				LinearLayout layoutGroup = linelayout[i];
				TextView videoTitle = (TextView) layoutGroup
						.findViewWithTag("category_title");
				videoTitle.setText(item.get("title").asText());
				LinearLayout layout = (LinearLayout) layoutGroup
						.findViewWithTag("category_container");
				List<VideoItem> data = getListBody(item.get("list"),
						VideoItem.class);
				// getListBody returns null when the list could not be parsed
				if (data == null) {
					continue;
				}
				for (VideoItem v : data) {
					layout.addView(createRelateView(v));
				}
			}
		}
	}

	<T> List<T> getListBody(JsonNode node, Class<T> clazz) {
		// Writes the node back to text, reparses it into a tree and maps each element to clazz
		// with readValue. Any failure is printed and yields null rather than a partial list. This
		// includes the NullPointerException raised when the node itself is null, such as a missing
		// list field.
		try {
			ObjectMapper om = new ObjectMapper();
			JsonNode jns = om.getJsonFactory().createJsonParser(node.toString())
					.readValueAsTree();
			List<T> list = new ArrayList<T>(jns.size());
			for (JsonNode jn : jns)
				list.add(om.<T> readValue(jn, clazz));
			return list;
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
