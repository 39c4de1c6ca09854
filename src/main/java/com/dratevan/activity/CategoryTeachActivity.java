/*
 * Shows a teaching screen with a row of category buttons above a list of paired lessons.
 * afterViews sends an asynchronous category request and fills the list with one sample Recommend
 * item made on the spot. The reply, tagged "category", arrives in onEvent, which adds one button
 * per category to title_bar. Only one button at a time is drawn as selected. Each list row shows a
 * left and a right lesson, and tapping the left one opens the lesson detail screen. Other controls
 * open search, the filter screen, or go back.
 */
package com.dratevan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Category;
import com.dratevan.rest.model.Recommend;
import com.dratevan.rest.model.Result;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_category_teach)
public class CategoryTeachActivity extends BaseActivity {

	@ViewById
	ListView main_list;
	/**
	 * Rows for MainAdapter, which reads this list on every call.
	 */
	List<Recommend> mList = new ArrayList<Recommend>();

	@ViewById
	LinearLayout title_bar;
	@Bean
	XSRestService service;
	/**
	 * Categories collected from replies. Every entry gets a button each time a category reply is
	 * handled.
	 */
	List<Category> categoryList=new ArrayList<Category>();

	@AfterViews
	void afterViews() {
		// The request is asynchronous; onEvent builds the category buttons when the reply arrives.
		service.getCategory();
			Recommend item = new Recommend();
			item.type="篮球教学";
			item.leftImage="http://img4.imgtn.bdimg.com/it/u=3871216431,1459977995&fm=21&gp=0.jpg";
			item.leftTime="03:00";
			item.leftCount=10;
			item.leftTitle="科比铁神";
			
			item.rightImage="http://img4.imgtn.bdimg.com/it/u=3871216431,1459977995&fm=21&gp=0.jpg";
			item.rightTime="03:00";
			item.rightCount=10;
			item.rightTitle="科比铁神";
			
			mList.add(item);

		// The first call attaches the adapter. Later calls only tell it that the data changed.
		notifyDataSetChanged();
	}

	@UiThread
	public void onEvent(Result res) {
		if ("category".equals(res.tag)) {
			List<Category> list = res.getListBody(Category.class);
			if (list != null) {
				categoryList.addAll(list);
			}
			for (final Category category : categoryList) {
				Button btn = new Button(this);
				btn.setBackgroundResource(R.drawable.shape_red_button_bg);
				// The category named "采访" starts out selected with an opaque background and white
				// text. All others get a transparent background and grey (148,148,148) text.
				if ("采访".equals(category.category_name)) {
					btn.getBackground().setAlpha(255);
					btn.setTextColor(Color.rgb(255, 255, 255));
				} else {
					btn.getBackground().setAlpha(0);
					btn.setTextColor(Color.rgb(148, 148, 148));
				}
				btn.setTypeface(null, Typeface.BOLD);
				btn.setText(category.category_name);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins and padding are in pixels, not dp, so on screen they scale with display
				// density.
				param.setMargins(5, 10, 5, 0);
				btn.setPadding(20, 10, 20, 10);
				btn.setLayoutParams(param);
				btn.setTextSize(18);
				title_bar.addView(btn);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every child of title_bar is reset and then cast to Button, so the bar
						// must hold only buttons. Once all are cleared, the tapped one is
						// highlighted, which leaves exactly one selected.
						for (int i = 0; i < title_bar.getChildCount(); i++) {
							title_bar.getChildAt(i).getBackground().setAlpha(0);
							((Button) title_bar.getChildAt(i)).setTextColor(Color.rgb(148, 148, 148));
						}
						v.getBackground().setAlpha(255);
						((Button) v).setTextColor(Color.rgb(255, 255, 255));

					}
				
				});
			}
		}
	}
	
	

	@Click(R.id.ll_search)
	void keywordClick() {
		startActivity(new Intent(this, SearchActivity_.class));
	}
	@Click(R.id.btn_all)
	void openAllCategory(){//所有分类
	}
	
	
	@Click(R.id.ib_back)
	void back() {
		onBackPressed();
	}
	
	
	@Click(R.id.type_shaixuan)
	void openTeachCategory() {
		startActivity(new Intent(this, CategoryTeachDetailActivity_.class));
	}
	@UiThread
	void notifyDataSetChanged() {
		// Called from afterViews, and forced onto the UI thread by @UiThread.
		if (main_list.getAdapter() == null) {
			main_list.setAdapter(new MainAdapter());
		} else {
			((BaseAdapter) main_list.getAdapter()).notifyDataSetChanged();
		}
	}

	private class MainAdapter extends BaseAdapter {

	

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
			// Rows are recycled: the holder saved in the tag holds the views found at inflation,
			// so they are not looked up again.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.category_teach_lv_item, parent, false);
				vHolder = new ViewHolder();
				vHolder.main_title = (TextView) convertView.findViewById(R.id.main_title);
				vHolder.left_image = (ImageView) convertView.findViewById(R.id.left_image);
				vHolder.left_title = (TextView) convertView.findViewById(R.id.left_title);
				vHolder.left_eye = (TextView) convertView.findViewById(R.id.left_eye);
				vHolder.left_clock = (TextView) convertView.findViewById(R.id.left_clock);
				vHolder.left_content = convertView.findViewById(R.id.left_content);
				
				vHolder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				vHolder.right_title = (TextView) convertView.findViewById(R.id.right_title);
				vHolder.right_eye = (TextView) convertView.findViewById(R.id.right_eye);
				vHolder.right_clock = (TextView) convertView.findViewById(R.id.right_clock);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			Recommend item = (Recommend) getItem(position);
			
			vHolder.main_title.setText(item.type);
			
			// Images are stored as full addresses and are only loaded when one is present.
			if (!TextUtils.isEmpty(item.leftImage)) {
				ImageLoader.getInstance().displayImage(
						item.leftImage, vHolder.left_image);
			}
			vHolder.left_title.setText(item.leftTitle);
			// Counts are turned into strings first, because setText with an int would be read as a
			// string resource id.
			vHolder.left_eye.setText(String.valueOf(item.leftCount));
			vHolder.left_clock.setText(item.leftTime);
			
			if (!TextUtils.isEmpty(item.rightImage)) {
				ImageLoader.getInstance().displayImage(
						item.rightImage, vHolder.right_image);
			}
			vHolder.right_title.setText(item.rightTitle);
			vHolder.right_eye.setText(String.valueOf(item.rightCount));
			vHolder.right_clock.setText(item.rightTime);
			
			
			// The listener is set again on every bind, so a recycled row does not keep a listener
			// from an earlier position.
			vHolder.left_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(CategoryTeachActivity.this, LessionDetailActivity_.class));
				}
			});

			return convertView;
		}

		private class ViewHolder {
			ImageView left_image, right_image;
			TextView left_title, left_eye, left_clock, right_title,
					right_eye, right_clock,main_title;
			View left_content;
			
		}

	}
}
