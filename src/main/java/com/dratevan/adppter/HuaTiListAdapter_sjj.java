/*
 * Binds a list of HuaTi items to list rows in one of two layouts, chosen for the whole list by the
 * static HuaTiUtils.type. getView inflates a layout once per recycled row and keeps its child
 * views in a ViewHolder on the row's tag. Each bind then clears what the previous item left behind
 * and fills the row. The full layout builds tag buttons, a video cover and photo views, and wires
 * like, share, comment and tag clicks to the service and to other screens. The share values live
 * in adapter fields that every full-layout bind overwrites, so they are copied into a Bundle on
 * the share button before the next row is bound.
 */
package com.dratevan.adppter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratevan.R;
import com.dratevan.activity.ExploreActivity_;
import com.dratevan.activity.LoginActivity_;
import com.dratevan.activity.PublishHuaTiActivity_;
import com.dratevan.activity.ShowGifActivity_;
import com.dratevan.activity.TextHuaTiActivity_;
import com.dratevan.activity.VideoPlayerActivity_;
import com.dratevan.app.Constants;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.HuaTi;
import com.dratevan.util.HuaTiUtils;
import com.dratevan.util.ImageLoaderUtils;
import com.dratevan.util.ImageWH;
import com.dratevan.util.Share;
import com.dratevan.util.Utils;
import com.dratevan.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.kymjs.emoji.helper.InputHelper;

public class HuaTiListAdapter_sjj extends BaseListAdapter<HuaTi> {

	/**
	 * Share image for the row being bound. It is reset to the default picture on each full-layout
	 * bind and replaced by the item's first photo when the item has one.
	 */
	private String mImageurl = "http://www.video-site.example/social/miaopai/photos/default_300x169.png";

	/**
	 * Title, content and link offered by the share dialog. Like mImageurl, they are shared by all
	 * rows and hold only until the next bind, which is why getView copies them into a Bundle.
	 */
	private String mTitle, mContent, mUrl;
	/**
	 * A single space used as the blank text when a recycled row is cleared, and as the share
	 * default when an item has no title or content.
	 */
	private String DATA = " ";
	/**
	 * View type ids. The framework requires them to lie in 0 to getViewTypeCount() - 1, hence 0
	 * and 1.
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	/**
	 * Used only by the like button, to post likes.
	 */
	XSRestService service;

	public HuaTiListAdapter_sjj(Context context, ArrayList<HuaTi> list,
			int defaultImageRes, XSRestService service) {
		super(context, list, defaultImageRes);
		this.service = service;
	}

	@Override
	public int getItemViewType(int position) {
		// The position is ignored: the static HuaTiUtils.type decides the layout for every row at
		// once. A value of 1 gives the full layout, 2 gives the compact one, and any other value
		// falls back to the full layout.
		int type = HuaTiUtils.type;
		if (type == 1) {
			return TYPE_1;
		} else if (type == 2) {
			return TYPE_2;
		}
		return TYPE_1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);
		// A new row is inflated and its views are looked up once. A recycled row, which the
		// ListView only passes back for the same view type, reuses the holder stored in its tag.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				// Full layout with avatar, name, tag strip, image strip and the like, share and
				// comment buttons.
				convertView = mInflater.inflate(R.layout.huati_trpe_1, null);
				holder = new ViewHolder();
				holder.mCircleImageViewLogo = (CircleImageView) convertView
						.findViewById(R.id.ci_mainfragment_listview_item_avatar);
				holder.mTextViewName = (TextView) convertView
						.findViewById(R.id.tv_mainfragment_listview_item_name);
				holder.mTextViewData = (TextView) convertView
						.findViewById(R.id.tv_mainfragment_listview_item_data);

				holder.mTextViewCommon = (TextView) convertView
						.findViewById(R.id.tv_mainfragment_listview_item_common);
				holder.mTextViewXiangxi = (TextView) convertView
						.findViewById(R.id.tv_mainfragment_listview_item_xiangxi);
				holder.mButtonRead = (Button) convertView
						.findViewById(R.id.bt_miaopai_listview_item_read);
				holder.mButtonComment = (Button) convertView
						.findViewById(R.id.bt_miaopai_listview_item_comment);
				holder.mImageButtonCommment = (ImageButton) convertView
						.findViewById(R.id.ib_miaopai_listview_item_commment);

				holder.mImageButtonShare = (ImageButton) convertView
						.findViewById(R.id.ib_mainfragment_listview_item_share);
				holder.mImageButtonLike = (ImageButton) convertView
						.findViewById(R.id.ib_miaopai_listview_item_like);

				holder.mLinearLayoutHuati = (LinearLayout) convertView
						.findViewById(R.id.ll_text_activity_item_huati);
				holder.mLinearLayoutTag = (LinearLayout) convertView
						.findViewById(R.id.ll_text_activity_item_tag);
				holder.mLinearLayoutImage = (LinearLayout) convertView
						.findViewById(R.id.ll_text_activity_image);
				holder.mImageViewV = (ImageView) convertView
						.findViewById(R.id.iv_mainfragment_listview_item_v);

				convertView.setTag(holder);
				break;

			case TYPE_2:
				// Compact layout with only title, content, one image, date and the two counters.
				// The holder's other fields stay null for these rows.
				convertView = mInflater.inflate(R.layout.huati_type_2, null);
				holder = new ViewHolder();
				holder.mTextViewCommon = (TextView) convertView
						.findViewById(R.id.tv_mainfragment_listview_item_common);
				holder.mTextViewXiangxi = (TextView) convertView
						.findViewById(R.id.tv_mainfragment_listview_item_xiangxi);
				holder.mImageViewImage = (ImageView) convertView
						.findViewById(R.id.iv_mainfragment_listview_item_image);
				holder.mButtonRead = (Button) convertView
						.findViewById(R.id.bt_mainfragment_listview_item_read);
				holder.mButtonComment = (Button) convertView
						.findViewById(R.id.bt_mainfragment_listview_item_comment);
				holder.mTextViewData = (TextView) convertView
						.findViewById(R.id.tv_mainfragment_listview_item_data);
				convertView.setTag(holder);
				break;
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HuaTi content = mList.get(position);
		switch (type) {
		case TYPE_1:
			// A recycled row still shows the previous item, so the text, the V badge and every
			// added tag and image view are cleared first. Without removeAllViews, the strips would
			// keep growing on each rebind.
			holder.mTextViewXiangxi.setVisibility(View.GONE);
			holder.mTextViewXiangxi.setText(DATA);

			holder.mTextViewCommon.setText(DATA);
			holder.mTextViewCommon.setVisibility(View.GONE);
			holder.mImageViewV.setVisibility(View.GONE);
			holder.mLinearLayoutHuati.removeAllViews();
			holder.mLinearLayoutTag.removeAllViews();
			holder.mLinearLayoutImage.removeAllViews();
			// Reset so a row without a title, content or photo does not share the previous row's.
			mImageurl = "http://www.video-site.example/social/miaopai/photos/default_300x169.png";
			mTitle = DATA;
			mContent = DATA;
			mUrl = DATA;
			// The fill below runs only for a non-null item; a null item leaves the row cleared.
			if (mList.get(position) != null) {
				// 是否是V
				if ("1".equals(content.getLevel())) {
					holder.mImageViewV.setVisibility(View.VISIBLE);
				}

				holder.mTextViewName.setText(content.getMember_nick());
				holder.mTextViewData.setText(content.getDate());
				// A likes value of 1 shows home_icon_20 and any other value shows home_icon_31.
				// The like click flips the value between 1 and 2 to match.
				if (content.getCommon().getLikes() == 1) {
					holder.mImageButtonLike
							.setImageResource(R.drawable.home_icon_20);
				} else {
					holder.mImageButtonLike
							.setImageResource(R.drawable.home_icon_31);
				}

				holder.mButtonComment.setText(ImageLoaderUtils.getString(
						content.getComments(), " 评论"));
				holder.mButtonRead.setText(ImageLoaderUtils.getString(
						content.getHits(), " 阅读"));

				holder.mImageButtonLike.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A logged-out user gets a toast and the login screen instead of a like.
						if (!Constants.isLogin()) {
							Toast.makeText(mContext, "需要登陆", Toast.LENGTH_SHORT)
									.show();
							LoginActivity_.intent(mContext).start();
						} else {
							Utils.showScaleAnimal(mContext, v);
							// The like is sent to the service, then the item's likes value and the
							// icon are flipped locally. The row shows the new state at once and
							// keeps it when it is rebound from the same item.
							service.postLikeHuati("3",
									content.getTid(), content.getTitle(),
									content.getCreater());
							if (content.getCommon().getLikes() == 1) {
								content.getCommon().setLikes(2);
								((ImageView) v)
										.setImageResource(R.drawable.home_icon_31);
							} else {
								content.getCommon().setLikes(1);
								((ImageView) v)
										.setImageResource(R.drawable.home_icon_20);
							}
						}
					}
				});

				ImageLoader
						.getInstance()
						.displayImage(
								content.getMember_avatar(),
								holder.mCircleImageViewLogo,
								ImageLoaderUtils
										.getImageOptions565(R.drawable.ic_launcher));

				holder.mCircleImageViewLogo
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
				// Inflates one button per tag. The tag text is stored on the button so the click
				// handler can read it back and open ExploreActivity_ with it.
				if (content.getTags() != null && content.getTags().size() != 0) {
					holder.mLinearLayoutTag.setVisibility(View.VISIBLE);
					for (int i = 0; i < content.getTags().size(); i++) {
						View view = mInflater.inflate(R.layout.button, null);
						Button button = (Button) view
								.findViewById(R.id.button1);
						button.setText(content.getTags().get(i));
						button.setTag(content.getTags().get(i));
						button.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ExploreActivity_.intent(mContext)
										.k((String) v.getTag()).start();
							}
						});
						holder.mLinearLayoutTag.addView(view);
					}
				} else {
					holder.mLinearLayoutTag.setVisibility(View.GONE);
				}

				// Content and title are set through InputHelper.input. When present, their trimmed
				// text replaces the blank share defaults for this row.
				if (content.getContent() != null
						&& !TextUtils.isEmpty(content.getContent())) {
					InputHelper.input(holder.mTextViewXiangxi,
							content.getContent());
					holder.mTextViewXiangxi.setVisibility(View.VISIBLE);
					mContent = content.getContent().trim();
				} else {
					holder.mTextViewXiangxi.setVisibility(View.GONE);
				}

				if (content.getTitle() != null
						&& !TextUtils.isEmpty(content.getTitle())) {
					InputHelper.input(holder.mTextViewCommon,
							content.getTitle());
					holder.mTextViewCommon.setVisibility(View.VISIBLE);
					mTitle = content.getTitle().trim();
				} else {
					holder.mTextViewCommon.setVisibility(View.GONE);
				}

				// An item with a video gets one cover view with the play icon shown. It always
				// uses the same fixed cover picture, sized to the screen width from that picture's
				// dimensions, and a tap opens the player with the item's video address.
				if (!TextUtils.isEmpty(content.getOvideo())) {
					View view = LayoutInflater.from(mContext).inflate(
							R.layout.image, null);
					ImageView imageView = (ImageView) view
							.findViewById(R.id.iv_mainfragment_listview_item_content);
					ImageView imageStart = (ImageView) view
							.findViewById(R.id.iv_mainfragment_listview_item_start);
					TextView textview = (TextView) view
							.findViewById(R.id.tv_mainfragment_listview_item_gif);

					// fixed cover image for videos
					String videoCover = "http://www.video-site.example/social/miaopai/photos/site_miaopai_300x169.png";
					String imageSize = ImageWH.getImageWH(videoCover);

					ImageWH.setImageLayoutParam(imageView,
							ImageWH.getWidth(mContext),
							Integer.parseInt(ImageWH.getImageWidth(imageSize)),
							Integer.parseInt(ImageWH.getImageHeight(imageSize)),
							1.0F);

					ImageLoader.getInstance().displayImage(videoCover, imageView,
							options);

					imageStart.setVisibility(View.VISIBLE);
					textview.setVisibility(View.GONE);
					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									VideoPlayerActivity_.class);
							intent.putExtra("videoUrl", content.getOvideo());
							intent.putExtra("bool", "0");
							mContext.startActivity(intent);
						}
					});
					holder.mLinearLayoutImage.addView(view);
				}

				// Each photo gets its own view in the image strip, and the first photo becomes the
				// share image.
				if (content.getOphotos() != null
						&& content.getOphotos().size() != 0) {
					mImageurl = content.getOphotos().get(0);
					for (int i = 0; i < content.getOphotos().size(); i++) {
						if (i == 0) {
							mImageurl = content.getOphotos().get(0);
						}
						View view = LayoutInflater.from(mContext).inflate(
								R.layout.image, null);
						ImageView imageView = (ImageView) view
								.findViewById(R.id.iv_mainfragment_listview_item_content);
						ImageView imageStart = (ImageView) view
								.findViewById(R.id.iv_mainfragment_listview_item_start);
						TextView textview = (TextView) view
								.findViewById(R.id.tv_mainfragment_listview_item_gif);
						imageStart.setVisibility(View.GONE);
						textview.setVisibility(View.GONE);
						String imageSize = ImageWH.getImageWH(content
								.getOphotos().get(i));
						// An empty size string skips sizing and loading, so the view is still
						// added but left unfilled.
						if (!"".equals(imageSize)) { // 判断图片的大小是否不为0
							ImageWH.setImageLayoutParam(
									imageView,
									ImageWH.getWidth(mContext),
									Integer.parseInt(ImageWH
											.getImageWidth(imageSize)),
									Integer.parseInt(ImageWH
											.getImageHeight(imageSize)), 1.0F);
							ImageLoader
									.getInstance()
									.displayImage(content.getOphotos().get(i),
											imageView, options);
						}
						// The index stored as the view's tag tells the viewer which photo to open
						// first. For example, tapping the third photo passes position 2 along with
						// the full photo list.
						imageView.setTag(i);
						imageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ShowGifActivity_.intent(mContext)
										.img(content.getOthumb())
										.position((Integer) v.getTag())
										.photo(content.getOphotos()).type(1)
										.start();
							}
						});
						holder.mLinearLayoutImage.addView(view);
					}
				}

				// The share link is built from the site prefix, a path segment and the item's tid.
				mUrl = ImageLoaderUtils.getString("http://www.video-site.example/",
						"TShowing/", content.getTid());

				// The shared fields are overwritten by the next bind, so their current values are
				// copied into a Bundle on the button. The click handler reads that tag rather than
				// the fields, so it always shares the item this row was bound to.
				Bundle bundle = new Bundle();
				bundle.putString("mTitle", mTitle);
				bundle.putString("mImageurl", mImageurl);
				bundle.putString("mContent", mContent);
				bundle.putString("mUrl", mUrl);
				holder.mImageButtonShare.setTag(bundle);
				holder.mImageButtonShare
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Utils.showScaleAnimal(mContext, v);
								Bundle bundle = (Bundle) v.getTag();
								Share.showDialog(mContext,
										bundle.getString("mTitle"),
										bundle.getString("mImageurl"),
										bundle.getString("mContent"),
										bundle.getString("mUrl"));
							}
						});

				holder.mImageButtonCommment
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Commenting needs a login. Otherwise it opens the publish screen
								// with type "2", the item's tid, title and creator, and blank
								// reply fields. The slide-in transition casts mContext, so the
								// adapter's context must be an Activity.
								if (!Constants.isLogin()) {
									Toast.makeText(mContext, "需要登陆",
											Toast.LENGTH_SHORT).show();
									LoginActivity_.intent(mContext).start();
								} else {
									Utils.showScaleAnimal(mContext, v);
									Intent intent = new Intent(mContext,
											PublishHuaTiActivity_.class);
									intent.putExtra("type", "2");
									intent.putExtra("tid", content.getTid());
									intent.putExtra("ctid", "");
									intent.putExtra("r_mid", "");
									intent.putExtra("r_mid", "");
									intent.putExtra("r_source_ctid", "");
									intent.putExtra("title", content.getTitle());
									intent.putExtra("creater",
											content.getCreater());

									mContext.startActivity(intent);
									((Activity) mContext)
											.overridePendingTransition(
													R.anim.activity_translate_in,
													0);
								}

							}
						});

				// The comment counter opens the detail screen with isPinlun set to "yes". The row
				// click below sends only status and id.
				holder.mButtonComment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, TextHuaTiActivity_.class);
						intent.putExtra("isPinlun", "yes");
						intent.putExtra("status", "0");
						intent.putExtra("id", content.getTid());
						mContext.startActivity(intent);
					}
				});

			}

			break;

		case TYPE_2:
			// Compact rows clear the text fields, then show the title and content only when
			// present. The single image gets the first photo, falling back to the author's avatar.
			holder.mTextViewXiangxi.setText(DATA);
			holder.mTextViewCommon.setText(DATA);
			if (content.getTitle() != null
					&& !TextUtils.isEmpty(content.getTitle())) {
				InputHelper.input(holder.mTextViewCommon, content.getTitle()
						.trim());
				holder.mTextViewCommon.setVisibility(View.VISIBLE);
				mContent = content.getTitle().trim();
			} else {
				holder.mTextViewCommon.setVisibility(View.GONE);
			}

			if (content.getContent() != null
					&& !TextUtils.isEmpty(content.getContent())) {
				InputHelper.input(holder.mTextViewXiangxi,
						content.getContent().trim());
				holder.mTextViewXiangxi.setVisibility(View.VISIBLE);
				mContent = content.getContent().trim();
			} else {
				holder.mTextViewXiangxi.setVisibility(View.GONE);
			}

			holder.mTextViewData.setText(content.getDate());
			if (content.getOphotos() != null
					&& content.getOphotos().size() != 0) {
				ImageLoader.getInstance().displayImage(content.getOphotos().get(0),holder.mImageViewImage, options);
			} else {
				ImageLoader
						.getInstance()
						.displayImage(content.getMember_avatar(),holder.mImageViewImage, options);
			}
			// The counters here pass only the raw counts to ImageLoaderUtils.getString, without
			// the label argument used in the full layout.
			holder.mButtonComment
					.setText(ImageLoaderUtils.getString(content.getComments()));
			holder.mButtonRead
					.setText(ImageLoaderUtils.getString(content.getHits()));
			break;
		}
		// Set on every bind, so a recycled row opens the detail screen for the item it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, TextHuaTiActivity_.class);
				intent.putExtra("status", "0");
				intent.putExtra("id", content.getTid());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the looked-up child views of one row. Compact rows fill only the fields assigned in
	 * the TYPE_2 branch.
	 */
	class ViewHolder {

		CircleImageView mCircleImageViewLogo;

		TextView mTextViewName;
		TextView mTextViewTimeAgo;
		TextView mTextViewData;

		TextView mTextViewCommon;
		TextView mTextViewXiangxi;
		ImageView mImageViewImage;
		ImageView mImageViewContent;
		ImageView mImageViewStart;

		Button mButtonRead;
		Button mButtonComment;
		ImageButton mImageButtonCommment;
		ImageButton mImageButtonShare;
		ImageButton mImageButtonLike;
		ImageButton mImageButtonCreate;

		LinearLayout mLinearLayoutHuati;
		LinearLayout mLinearLayoutTag;
		LinearLayout mLinearLayoutImage;

		ImageView mImageViewV;
	}

	class ViewHolder2 {

	}
}
