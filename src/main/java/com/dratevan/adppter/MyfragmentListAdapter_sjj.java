/*
 * Binds feed entries to list rows and reuses row views through a ViewHolder kept in each view's
 * tag. Per the code's own comments, entries of type "1" are images and type "3" are videos.
 * getView first resets every part of a recycled row. It then fills the header, badges, tag
 * buttons, a photo strip and the counters from the entry. It also wires listeners that open user,
 * explore, gallery, video, comment and detail screens, or post a like through the XSRestService
 * given to the constructor. Share values are collected in instance fields while a row is bound,
 * then saved in a Bundle on the share button, because the next row overwrites those fields.
 */
package com.dratevan.adppter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.dratevan.activity.CenterActivity_;
import com.dratevan.activity.ExploreActivity_;
import com.dratevan.activity.LoginActivity_;
import com.dratevan.activity.PublishCommentActivity_;
import com.dratevan.activity.ShowGifActivity_;
import com.dratevan.activity.TextActivity_;
import com.dratevan.activity.UserActivity_;
import com.dratevan.activity.VideoPlayerActivity_;
import com.dratevan.app.Constants;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.MainFragmentContent_sjj;
import com.dratevan.util.ImageLoaderUtils;
import com.dratevan.util.ImageWH;
import com.dratevan.util.Share;
import com.dratevan.util.Utils;
import com.dratevan.widget.CircleImageView;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yixia.camera.util.Log;

import java.util.ArrayList;

public class MyfragmentListAdapter_sjj extends BaseListAdapter<MainFragmentContent_sjj> {

	/**
	 * Holds a row's child views, looked up once when the row is inflated and stored with setTag,
	 * so a recycled row skips every findViewById call.
	 */
	class ViewHolder {
		CircleImageView mCircleImageViewLogo;
		TextView mTextViewName;
		TextView mTextViewData;
		TextView mTextViewTimeAgo;
		Button mButtonRead;
		Button mButtonComment;
		Button mButtonYuan;
		TextView mTextViewCommon;
		LinearLayout mLinearLayoutTag;
		ImageView mImageViewStart;
		LinearLayout mLinearLayoutImage;
		ImageView mImageViewContent;
		TextView mTextViewXiangxi;
		ImageButton mImageButtonCommment;
		ImageButton mImageButtonShare;
		ImageButton mImageButtonCreate;
		ImageButton mImageButtonLike;
		LinearLayout mLinearLayoutHuati;
		ImageView mImageViewV;
		ImageView mImageViewZhiDing;
	}

	/**
	 * Used only by the like listeners, to post a like for the row's entry.
	 */
	XSRestService service;

	/**
	 * A single space, copied into the four share fields at the start of every getView so that a
	 * row with no value of its own never shares the previous row's text.
	 */
	private String DATA = " ";

	/**
	 * The four share fields are shared by all rows and rewritten on every getView, so they are
	 * read only while building the current row's Bundle, never from a click listener.
	 */
	private String mTitle;// 标题
	private String mContent;// 内容
	private String mImageurl;// 图片
	private String mUrl;// 链接

	public MyfragmentListAdapter_sjj(Context context,
			ArrayList<MainFragmentContent_sjj> list,
			int defaultImageRes,
			XSRestService service) {
		super(context, list, defaultImageRes);
		this.service = service;
	}
	
	
	/**
	 * position is final because the avatar listener calls mList.get(position) when tapped, while
	 * the other listeners use the captured content.
	 */
	public View getView(final int position, View convertView,ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.main_fragment_listview_item,null);
			holder = new ViewHolder();
			holder.mCircleImageViewLogo = (CircleImageView) convertView.findViewById(R.id.ci_mainfragment_listview_item_avatar);
			holder.mTextViewName = (TextView) convertView.findViewById(R.id.tv_mainfragment_listview_item_name);
			holder.mTextViewData = (TextView) convertView.findViewById(R.id.tv_mainfragment_listview_item_data);
			holder.mTextViewTimeAgo= (TextView) convertView.findViewById(R.id.tv_mainfragment_listview_item_timeago);
			holder.mTextViewCommon = (TextView) convertView.findViewById(R.id.tv_mainfragment_listview_item_common);
			holder.mTextViewXiangxi = (TextView) convertView.findViewById(R.id.tv_mainfragment_listview_item_xiangxi);
			holder.mButtonRead = (Button) convertView.findViewById(R.id.bt_mainfragment_listview_item_read);
			holder.mButtonYuan = (Button) convertView.findViewById(R.id.bt_mainfragment_listview_item_text);
			holder.mButtonComment = (Button) convertView.findViewById(R.id.bt_mainfragment_listview_item_comment);
			holder.mImageButtonCommment = (ImageButton)convertView.findViewById(R.id.ib_mainfragment_listview_item_commment);
			holder.mImageButtonShare = (ImageButton)convertView.findViewById(R.id.ib_mainfragment_listview_item_share);
			holder.mImageButtonCreate = (ImageButton)convertView.findViewById(R.id.iv_mainfragment_listview_item_huati);
			holder.mImageButtonLike = (ImageButton)convertView.findViewById(R.id.ib_mainfragment_listview_item_like);
			holder.mLinearLayoutHuati = (LinearLayout)convertView.findViewById(R.id.ll_text_activity_item_huati);
			holder.mLinearLayoutTag = (LinearLayout) convertView.findViewById(R.id.ll_text_activity_item_tag);
			holder.mLinearLayoutImage = (LinearLayout)convertView.findViewById(R.id.ll__mainfragment_listview_item_image);
			holder.mImageViewV = (ImageView)convertView.findViewById(R.id.iv_mainfragment_listview_item_v);
			holder.mImageViewZhiDing = (ImageView)convertView.findViewById(R.id.iv_mainfragment_listview_item_zhiding);
			convertView.setTag(holder);
		} else {
			holder =  (ViewHolder) convertView.getTag();
		}
		//复用
		holder.mTextViewXiangxi.setVisibility(View.GONE);
		holder.mTextViewCommon.setVisibility(View.GONE);
		holder.mImageViewV.setVisibility(View.GONE);
		holder.mLinearLayoutHuati.removeAllViews();
		holder.mLinearLayoutTag.removeAllViews();
		holder.mLinearLayoutImage.removeAllViews();
		//初始化分享内容
	    mTitle = DATA;
		mContent = DATA;
		mImageurl = DATA;
		mUrl = DATA;
		//设置数据
		if(mList.get(position)!=null){
			final MainFragmentContent_sjj content = mList.get(position);
			//是否加V
			if("1".equals(content.getLevel())){
				holder.mImageViewV.setVisibility(View.VISIBLE);
			}
			holder.mTextViewName.setText(content.getMember_nick());
			holder.mTextViewData.setText(content.getA_date());
			holder.mTextViewTimeAgo.setText(content.getTimeAgo());
			//置顶的内容只在前15条中显示置顶图标
			if("1".equals(content.getA_top())&&position<15){
				holder.mImageViewZhiDing.setVisibility(View.VISIBLE);
			}else{
				holder.mImageViewZhiDing.setVisibility(View.GONE);
			}
			//设置喜欢的图标
			if(content.getCommon().getLikes()==1){
				holder.mImageButtonLike.setImageResource(R.drawable.home_icon_20);
			}else{
				holder.mImageButtonLike.setImageResource(R.drawable.home_icon_31);
			}
			//不同界面，绑定数据
			if("1".equals(content.getA_type())){//图片
				holder.mButtonComment.setText(ImageLoaderUtils.getString(content.getBd_comments()," 评论"));
				holder.mButtonRead.setText(ImageLoaderUtils.getString(content.getBd_hits()," 阅读"));
				holder.mImageButtonLike.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!Constants.isLogin()){
							Toast.makeText(mContext, "需要登陆", Toast.LENGTH_SHORT).show();
							LoginActivity_.intent(mContext).start();
						}
						else{
							Utils.showScaleAnimal(mContext, v);
							service.postLike("1",content.getA_aid(), content.getA_creater());
							//改变喜欢的图标
							if(content.getCommon().getLikes()==1){
								content.getCommon().setLikes(2);
								((ImageView)v).setImageResource(R.drawable.home_icon_31);
							}else{
								content.getCommon().setLikes(1);
								((ImageView)v).setImageResource(R.drawable.home_icon_20);
							}
						}
					}
				});
			}else if("3".equals(content.getA_type())){//视频
				holder.mButtonComment.setText(ImageLoaderUtils.getString(content.getVd_comments()," 评论"));
				holder.mButtonRead.setText(ImageLoaderUtils.getString(content.getVd_hits()," 阅读"));
				holder.mImageButtonLike.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!Constants.isLogin()){
							Toast.makeText(mContext, "需要登陆", Toast.LENGTH_SHORT).show();
							LoginActivity_.intent(mContext).start();
						}
						else{
							Utils.showScaleAnimal(mContext, v);
							service.postLike("2",content.getA_aid(), content.getA_creater());
							//改变喜欢的图标
							if(content.getCommon().getLikes()==1){
								content.getCommon().setLikes(2);
								((ImageView)v).setImageResource(R.drawable.home_icon_31);
							}else{
								content.getCommon().setLikes(1);
								((ImageView)v).setImageResource(R.drawable.home_icon_20);
							}
						}
					}
				});
			}
			//显示头像
			ImageLoader.getInstance().displayImage(content.getMember_avatar(), holder.mCircleImageViewLogo,ImageLoaderUtils.getImageOptions565(R.drawable.ic_launcher));
			holder.mCircleImageViewLogo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UserActivity_.intent(mContext).id(mList.get(position).getA_creater()).start();
				}
			});
			//设置Tag
			if(content.getTags()==null||content.getTags().size()==0){
				holder.mLinearLayoutTag.setVisibility(View.GONE);
			}else{
				//显示标签
				holder.mLinearLayoutTag.setVisibility(View.VISIBLE);
				for (int i = 0; i < content.getTags().size(); i++) {
					View view = mInflater.inflate(R.layout.button, null);
					Button button = (Button) view.findViewById(R.id.button1);
					button.setText(content.getTags().get(i));
					button.setTag(content.getTags().get(i));
					button.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//点击标签进入探索界面，k为要显示的标签
							ExploreActivity_.intent(mContext).k((String) v.getTag()).start();
							
						}
					});
					holder.mLinearLayoutTag.addView(view);
				}
			}
			//设置描述
			if(content.getB_content()==null||TextUtils.isEmpty(content.getB_content())){
				holder.mTextViewXiangxi.setVisibility(View.GONE);
			}else{
				holder.mTextViewXiangxi.setText(content.getB_content().trim());//trim去除首尾空格
				holder.mTextViewXiangxi.setVisibility(View.VISIBLE);
				mContent = content.getB_content().trim();
			}
			//设置标题
			if(content.getV_title()==null||TextUtils.isEmpty(content.getV_title())){
				holder.mTextViewCommon.setVisibility(View.GONE);
			}else{
				holder.mTextViewCommon.setText(content.getV_title().trim());
				holder.mTextViewCommon.setVisibility(View.VISIBLE);
				mContent = content.getV_title().trim();
			}
			//设置资源
			if("3".equals(content.getA_type())){
				// The source button appears only for video entries, dimmed to 40% opacity, and
				// keeps v_source_url in its tag for the listener.
				ViewHelper.setAlpha(holder.mButtonYuan, 0.4f);
				holder.mButtonYuan.setVisibility(View.VISIBLE);
				holder.mButtonYuan.setTag(content.getV_source_url());
				holder.mButtonYuan.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						    Log.e("====", "getTag"+v.getTag());
							// Without a source address, or an app to open it, the tap does nothing.
							if(TextUtils.isEmpty((String)v.getTag()))
								return;
							Uri uri = Uri.parse((String)v.getTag());
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(uri);
							try{
								mContext.startActivity(intent);
							}catch(ActivityNotFoundException e){
							}
					}
				});
			}else{
				holder.mButtonYuan.setVisibility(View.GONE);
			}
			//图片多张
			if(content.getPhotos()!=null&&content.getPhotos().size()!=0){
				mImageurl = ImageLoaderUtils.getString("http://www.media-site.example/",content.getPhotos().get(0));
				for(int i=0;i<content.getPhotos().size();i++){
					View view = LayoutInflater.from(mContext).inflate(R.layout.image, null);
					ImageView imageView = (ImageView)view.findViewById(R.id.iv_mainfragment_listview_item_content);
					ImageView imageViewStart = (ImageView)view.findViewById(R.id.iv_mainfragment_listview_item_start);
					TextView textview= (TextView) view.findViewById(R.id.tv_mainfragment_listview_item_gif);
					//设置图片的长宽
					String imageSize = ImageWH.getImageWH(content.getPhotos().get(i));
					if(!"".equals(imageSize)){
						ImageWH.setImageLayoutParam(imageView, ImageWH.getWidth(mContext), Integer.parseInt(ImageWH.getImageWidth(imageSize)), Integer.parseInt(ImageWH.getImageHeight(imageSize)), 1.0f);
						ImageLoader.getInstance().displayImage(ImageLoaderUtils.getString("http://www.media-site.example/",content.getPhotos().get(i)), imageView,options);  
					}
					//不同界面，绑定数据
					if("1".equals(content.getA_type())){//图片
						mUrl = ImageLoaderUtils.getString("http://www.media-site.example/","AShowing/",content.getA_aid());
						// The photo's index is kept in the tag so the gallery listener opens that
						// photo, passing along the entry's thumbs and full photo list.
						imageView.setTag(i);
						// An image entry with a non-empty b_video shows the play overlay and opens
						// the player instead of the gallery. The GIF label is shown only for
						// photos that ImageWH.getImageGif accepts.
						if(TextUtils.isEmpty(content.getB_video())){
							imageViewStart.setVisibility(View.GONE);
							//是否是GIF
							if(ImageWH.getImageGif(content.getPhotos().get(i))){
								textview.setVisibility(View.VISIBLE);
							}else{
								textview.setVisibility(View.GONE);
							}
							//调用自定义的activity展示图片
							imageView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									ShowGifActivity_.intent(mContext).img(content.getThumbs()).position((Integer)v.getTag()).photo(content.getPhotos()).start();
								}
							});
						}else{
							//调用视频播放activity
							imageViewStart.setVisibility(View.VISIBLE);
							textview.setVisibility(View.GONE);
							imageView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if(!Constants.isLogin()){
										Toast.makeText(mContext, "需要登陆", Toast.LENGTH_SHORT).show();
										LoginActivity_.intent(mContext).start();
									}
									else if(content.getMuho_video()!=null){
										Intent intent =  new Intent(mContext,VideoPlayerActivity_.class);
										intent.putExtra("videoUrl", content.getMuho_video());
										// "bool" is "0" when muho_video contains "http" and "1"
										// otherwise. Without a muho_video the tap opens nothing.
										if(content.getMuho_video().contains("http")){
											intent.putExtra("bool", "0");
										}else{
											intent.putExtra("bool", "1");
										}
										mContext.startActivity(intent);
									}
								}
							});
						}
					}else if("3".equals(mList.get(position).getA_type())){//视频
						mUrl = ImageLoaderUtils.getString("http://www.media-site.example/","VShowing/",content.getA_aid());
						// Video entries always show the play overlay. A tap opens the player with
						// v_video_url and "bool" "0", and does nothing when that address is empty.
						imageViewStart.setVisibility(View.VISIBLE);
						textview.setVisibility(View.GONE);
						imageView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(content!=null&&!TextUtils.isEmpty(content.getV_video_url())){
									Intent intent =  new Intent(mContext,VideoPlayerActivity_.class);
									intent.putExtra("videoUrl", content.getV_video_url());
									intent.putExtra("bool", "0");
									mContext.startActivity(intent);
								}
							}
						});
					}
					holder.mLinearLayoutImage.addView(view);
				}
				
			}
			//分享内容开始
			Bundle bundle = new Bundle();
			bundle.putString("mTitle",mTitle);
			bundle.putString("mImageurl",mImageurl);
			bundle.putString("mContent",mContent);
			bundle.putString("mUrl",mUrl);
			holder.mImageButtonShare.setTag(bundle);
			holder.mImageButtonShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.showScaleAnimal(mContext, v);
					Bundle bundle = (Bundle)v.getTag();
					Share.showDialog(mContext,bundle.getString("mTitle"), bundle.getString("mImageurl"), bundle.getString("mContent"),bundle.getString("mUrl"));
				}
			});
			//分享内容结束
			//发表评论
			holder.mImageButtonCommment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!Constants.isLogin()){
						Toast.makeText(mContext, "需要登陆", Toast.LENGTH_SHORT).show();
						LoginActivity_.intent(mContext).start();
					}
					else{
						Utils.showScaleAnimal(mContext, v);
						// The type extra is "1" for image entries and "2" for video entries, and
						// the four r_ extras are sent as empty strings.
						Intent intent = new Intent(mContext, PublishCommentActivity_.class);
						if("1".equals(content.getA_type())){
							intent.putExtra("type", "1");
							}else if("3".equals(content.getA_type())){
							intent.putExtra("type", "2");
						}
						intent.putExtra("id", content.getA_aid());
						intent.putExtra("r_cbid", "");
						intent.putExtra("r_mem", "");
						intent.putExtra("r_mid", "");
						intent.putExtra("r_source_cbid", "");
						// overridePendingTransition needs an Activity, so this listener and the
						// one on mImageButtonCreate throw ClassCastException when the adapter was
						// built with a non-Activity context.
						mContext.startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.activity_translate_in, 0);
					}

				}
			});
			// Opens the same detail screen as a row tap, plus isPinlun "yes". status is "0" for an
			// image entry without muho_video, and "1" for an image entry with one and for every
			// video entry.
			holder.mButtonComment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, TextActivity_.class);
					if("1".equals(content.getA_type())){//图片
						if(content.getMuho_video()==null){
							intent.putExtra("status", "0");
						}else{
							intent.putExtra("status", "1");
						}
						intent.putExtra("type", "1");
					}else if("3".equals(content.getA_type())){//视频
						intent.putExtra("type", "2");
						intent.putExtra("status", "1");
					}
					intent.putExtra("id", content.getA_aid());
					intent.putExtra("isPinlun", "yes");
					mContext.startActivity(intent);
					
				}
			});
			holder.mImageButtonCreate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!Constants.isLogin()){
						Toast.makeText(mContext, "需要登陆", Toast.LENGTH_SHORT).show();
						LoginActivity_.intent(mContext).start();
					}
					else{
						Utils.showScaleAnimal(mContext, v);
						Intent intent = new Intent(mContext, CenterActivity_.class);
						// The type extra is "1" for image entries and "9" for video entries, with
						// the entry id sent as type_id; an entry of any other type sends no type.
						if("1".equals(content.getA_type())){//图片的
							intent.putExtra("type", "1");
						}else if("3".equals(content.getA_type())){//视频的
							intent.putExtra("type", "9");
						}
						intent.putExtra("type_id", content.getA_aid());
						mContext.startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.activity_translate_in, 0);
					}
				}
			});
			//点击item显示描述的内容
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sends the same extras as the comment button except isPinlun; an entry of
					// neither type carries only its id.
					Intent intent = new Intent(mContext, TextActivity_.class);
					if("1".equals(content.getA_type())){
						if(content.getMuho_video()==null){
							intent.putExtra("status", "0");//纯图片
						}else{
							intent.putExtra("status", "1");//有视频
						}
						intent.putExtra("type", "1");
						}else if("3".equals(content.getA_type())){//视频
							intent.putExtra("type", "2");
							intent.putExtra("status", "1");
						}
						intent.putExtra("id", content.getA_aid());
						mContext.startActivity(intent);
				}
			});
			
		}
		return convertView;
	}
}
