/*
 * Binds a list of Discovery records to feed cards for an adapter-backed grid. Each card shows an
 * avatar, nickname, date, text, hit count and a strip of photo views, plus a badge when the level
 * is "1". Rows are recycled through a ViewHolder kept in the view's tag, and the photo strip is
 * cleared and rebuilt on every bind. Click listeners open a user profile, a photo viewer, a video
 * player or a detail screen, depending on the record's type and video fields.
 */
package com.dratevan.adppter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratevan.R;
import com.dratevan.activity.LoginActivity_;
import com.dratevan.activity.ShowGifActivity_;
import com.dratevan.activity.TextActivity_;
import com.dratevan.activity.UserActivity_;
import com.dratevan.activity.VideoPlayerActivity_;
import com.dratevan.app.Constants;
import com.dratevan.rest.model.Discovery;
import com.dratevan.util.ImageLoaderUtils;
import com.dratevan.util.ImageWH;
import com.dratevan.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 发现首页
 */
public class MyStaggeredGridViewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Kept by reference, so getCount, getItem and getView always read the caller's current list.
	 */
	private List<Discovery> mList;

	public MyStaggeredGridViewAdapter(Context context, List<Discovery> list) {
		this.mContext = context;
		this.mList = list;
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
		// The id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the item layout's root layout params are ignored.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.exploremain_fragment_item, null);
			holder = new ViewHolder();
			holder.mCircleImageViewLogo = (CircleImageView) convertView.findViewById(R.id.ci_explpremain_fragment_listview_item_avatar);
			holder.mTextViewName = (TextView) convertView.findViewById(R.id.tv_explpremain_fragment_listview_item_name);
			holder.mTextViewContent = (TextView) convertView.findViewById(R.id.tv_exploremain_fragment_recyclerview_item_content);
			holder.mTextViewRead = (TextView) convertView.findViewById(R.id.tv_exploremain_fragment_recyclerview_item_read);
			holder.mTextViewData = (TextView) convertView.findViewById(R.id.tv_exploremain_fragment_recyclerview_item_data);
			holder.mLinearLayoutImage = (LinearLayout) convertView.findViewById(R.id.ll__mainfragment_listview_item_image);
			holder.mImageViewV = (ImageView) convertView.findViewById(R.id.iv_mainfragment_listview_item_v);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Discovery content = mList.get(position);
		// A recycled view still holds the previous row's photos and badge, so both are reset
		// before binding.
		holder.mLinearLayoutImage.removeAllViews();
		holder.mImageViewV.setVisibility(View.GONE);
		if (content != null) {
			if ("1".equals(content.getLevel())) {
				holder.mImageViewV.setVisibility(View.VISIBLE);
			}
			ImageLoader.getInstance().displayImage(content.getMember_avatar(), holder.mCircleImageViewLogo, ImageLoaderUtils.getImageOptions565(R.drawable.ic_launcher));
			holder.mCircleImageViewLogo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The member id is read from mList at click time, using the captured position
					// rather than the captured record.
					UserActivity_.intent(mContext).id(mList.get(position).getMember_id()).start();
				}
			});
			holder.mTextViewData.setText(content.getDate());
			holder.mTextViewName.setText(content.getMember_nick());
			// Null and empty content both end up as an empty string, so recycled text never leaks
			// into this row.
			if (content.getContent() != null && !TextUtils.isEmpty(content.getContent())) {
				holder.mTextViewContent.setText(content.getContent());
			} else {
				holder.mTextViewContent.setText("");
			}
			holder.mTextViewRead.setText(content.getHits());
			// Adds one inflated child per photo, so getPhotos() must not return null for a
			// non-null record.
			for (int i = 0; i < content.getPhotos().size(); i++) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.image,
						null);
				ImageView imageview = (ImageView) view
						.findViewById(R.id.iv_mainfragment_listview_item_content);
				ImageView imageViewStart = (ImageView) view.findViewById(R.id.iv_mainfragment_listview_item_start);
				TextView textViewGif = (TextView) view.findViewById(R.id.tv_mainfragment_listview_item_gif);
				// An empty size string skips both sizing and loading, but the blank child is still
				// added to the strip below.
				String imageSize = ImageWH.getImageWH(content.getPhotos().get(i));
				if (!"".equals(imageSize)) {
					// Sizing uses the screen width from ImageWH, the photo's own width and height
					// parsed as integers, and a factor of 1.0f/2. Integer.parseInt throws if
					// either part is not numeric.
					ImageWH.setImageLayoutParam(
							imageview,
							ImageWH.getWidth(mContext),
							Integer.parseInt(ImageWH.getImageWidth(imageSize)),
							Integer.parseInt(ImageWH.getImageHeight(imageSize)),
							1.0f/2);
					ImageLoader.getInstance().displayImage(ImageLoaderUtils.getString("http://www.images-host.example/",content.getPhotos().get(i)), imageview, ImageLoaderUtils.getImageOptions565(R.drawable.video_default));
				}
				if ("1".equals(content.getType())) {
					// The photo index is stored as the tag so the click handler knows which photo
					// was tapped; the third photo carries tag 2 and opens the viewer at position
					// 2.
					imageview.setTag(i);
					// For type "1" with no video, the photo opens the gallery viewer, and a GIF
					// label appears when ImageWH reports the photo as a GIF.
					if (TextUtils.isEmpty(content.getVideo())) {
						imageViewStart.setVisibility(View.GONE);
						if (ImageWH.getImageGif(content.getPhotos().get(i))) {
							textViewGif.setVisibility(View.VISIBLE);
						} else {
							textViewGif.setVisibility(View.GONE);
						}
						imageview.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ShowGifActivity_.intent(mContext).img(content.getThumb()).position((Integer) v.getTag()).photo(content.getPhotos()).start();
							}
						});
					} else {
						// For type "1" with a video, tapping needs a login. Otherwise the
						// muho_video value is passed with bool "0" when it contains "http", else
						// "1".
						imageViewStart.setVisibility(View.VISIBLE);
						textViewGif.setVisibility(View.GONE);
						imageview.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!Constants.isLogin()) {
									Toast.makeText(mContext, "需要登陆", Toast.LENGTH_SHORT).show();
									LoginActivity_.intent(mContext).start();
								} else {
									Intent intent = new Intent(mContext, VideoPlayerActivity_.class);
									intent.putExtra("videoUrl", content.getMuho_video());
									if (content.getMuho_video().contains("http")) {
										intent.putExtra("bool", "0");
									} else {
										intent.putExtra("bool", "1");
									}
									mContext.startActivity(intent);
								}
							}
						});
					}

				} else if ("3".equals(mList.get(position).getType())) { // 视频
					// For type "3", the play icon is always shown, but tapping starts the player
					// only when getVideo() is non-empty, always with bool "0".
					imageViewStart.setVisibility(View.VISIBLE);
					textViewGif.setVisibility(View.GONE);
					imageview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (content != null && !TextUtils.isEmpty(content.getVideo())) {
								Intent intent = new Intent(mContext, VideoPlayerActivity_.class);
								intent.putExtra("videoUrl", content.getVideo());
								intent.putExtra("bool", "0");
								mContext.startActivity(intent);
							}
						}
					});
				}
				// Photos of any other type are still added, but they get no click listener of
				// their own.
				holder.mLinearLayoutImage.addView(view);
			}
			// Tapping anywhere else on the card opens TextActivity_ with the record's aid.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, TextActivity_.class);
					// Type "1" maps to type "1", with status "0" when muho_video is null and "1"
					// otherwise. Type "3" maps to type "2" with status "1", and any other type
					// sends only the id.
					if ("1".equals(content.getType())) {
						intent.putExtra("type", "1");
						if (content.getMuho_video() == null) {
							intent.putExtra("status", "0");
						} else {
							intent.putExtra("status", "1");
						}
					} else if ("3".equals(content.getType())) { // 视频
						intent.putExtra("type", "2");
						intent.putExtra("status", "1");
					}
					intent.putExtra("id", content.getAid());
					mContext.startActivity(intent);
				}
			});
		}
		// For a null record, only the photo strip and badge are reset; the texts and listeners
		// from an earlier row stay on a recycled view.
		return convertView;
	}


	/**
	 * Caches the child views found at inflation so recycled rows skip repeated findViewById
	 * lookups.
	 */
	class ViewHolder {
		CircleImageView mCircleImageViewLogo;
		TextView mTextViewName;
		TextView mTextViewData;
		TextView mTextViewContent;
		TextView mTextViewRead;
		LinearLayout mLinearLayoutImage;
		ImageView mImageViewContent;
		ImageView mImageViewStart;
		TextView mTextViewGif;
		ImageView mImageViewV;
	}

}
