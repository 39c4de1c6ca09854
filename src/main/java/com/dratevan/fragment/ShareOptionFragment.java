/*
 * Shows a dialog of social share targets and sends the ShareObj passed to newInstance to the one
 * tapped. onClick maps the tapped button to a ShareSDK platform name and stores it on shareData.
 * If the content is not empty, share() closes the dialog and builds the parameter set for that
 * platform. ShareSDK reports back through the PlatformActionListener methods. Each of these wraps
 * its result in a Message whose arg1 is 1 for success, 2 for cancel or 0 for error, and UIHandler
 * delivers it to handleMessage, which shows a toast. Toasts go through mActivity, so they still
 * work after the dialog is dismissed.
 */
package com.dratevan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;
import com.dratevan.R;
import com.dratevan.rest.model.ShareObj;
import com.dratevan.util.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;

public class ShareOptionFragment extends DialogFragment implements View.OnClickListener, Handler.Callback, PlatformActionListener {
	private Activity mActivity;
	private ShareObj shareData;
    private TextView tv_sina, tv_wechant, tv_cancel, tv_moments,tv_qq,tv_qzone;
    /**
     * One toast is kept and its text replaced, so quick repeats update a single toast instead of
     * queueing several.
     */
    private Toast mToast;
	
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    	mActivity=activity;
    }
    
    /**
     * The ShareObj travels in the arguments Bundle, so onCreate can read it back after the
     * framework recreates the fragment.
     */
    public static ShareOptionFragment newInstance(ShareObj share){
    	ShareOptionFragment f=new ShareOptionFragment();
    	Bundle args=new Bundle();
    	args.putSerializable("share", share);
    	f.setArguments(args);
    	return f;
    	
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle( DialogFragment.STYLE_NORMAL, R.style.DialogStyles);
        // Requires construction through newInstance; without arguments, getArguments returns null
        // and this line throws.
        shareData=(ShareObj) getArguments().getSerializable("share");
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.share_pop_win, container, false);
		tv_sina =(TextView)v.findViewById(R.id.tv_sina) ;
		tv_sina.setOnClickListener(this);
		tv_wechant =(TextView)v.findViewById(R.id.tv_wechant) ;
		tv_wechant.setOnClickListener(this);
		tv_moments =(TextView)v.findViewById(R.id.tv_moments) ;
		tv_moments.setOnClickListener(this);
		tv_cancel =(TextView)v.findViewById(R.id.tv_cancel) ;
		tv_cancel.setOnClickListener(this);
		tv_qq =(TextView)v.findViewById(R.id.tv_qq) ;
		tv_qq.setOnClickListener(this);
		tv_qzone =(TextView)v.findViewById(R.id.tv_qzone) ;
		tv_qzone.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		// Stays empty for cancel and unknown ids, which skips the sharing block below.
		String platName="";
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;
		case R.id.tv_wechant:
			platName=Wechat.NAME;
			break;
		case R.id.tv_moments:
			platName=WechatMoments.NAME;
			break;
		case R.id.tv_sina:
			platName=SinaWeibo.NAME;
			break;
		case R.id.tv_qq:
			platName=QQ.NAME;
			break;
		case R.id.tv_qzone:
			platName=QZone.NAME;
			break;
		default:
			break;
		}
		// A missing ShareObj becomes an empty one, whose empty content leads to the EmptyShare
		// toast instead of a share.
		if(shareData==null){shareData=new ShareObj();}
		if(!TextUtils.isEmpty(platName)){
			shareData.setPlatName(platName);
			if(TextUtils.isEmpty(shareData.getContent())){
				showToast(R.string.EmptyShare);
			}else{
			share();
			}
		}
	}
	
	
	public void showToast(int resId) {
		if(mToast==null){
          mToast=Toast.makeText(mActivity, "", Toast.LENGTH_LONG);
		}
          mToast.setText(getResString(resId));
          mToast.show();
     }
	
	    private void share() {
		  // ShareSDK is initialised on every share, before the platform is looked up.
		  ShareSDK.initSDK(mActivity);
	      Platform plat = ShareSDK.getPlatform(mActivity, shareData.getPlatName());
	      showToast(R.string.sharing);
		  // The dialog closes before the share starts; the listener set next still points at this
		  // fragment, so the results come back to it.
		  dismiss();
		  plat.setPlatformActionListener(this);
		  // For Sina Weibo, the text is the content followed by the app suffix, with the URL
		  // inserted between them when one is set.
		  if(SinaWeibo.NAME.equals(shareData.getPlatName())){
			SinaWeibo.ShareParams sinaSp = new SinaWeibo.ShareParams();
			if(TextUtils.isEmpty(shareData.getUrl())){
				sinaSp.setText(ImageLoaderUtils.getString(shareData.getContent(),
						" (来自 @示例视频站 客户端。 下载地址： http://www.video-site.example/app )"));
			}else{
				sinaSp.setText(ImageLoaderUtils.getString(shareData.getContent(),
						shareData.getUrl()," (来自 @示例视频站 客户端。 下载地址： ","http://www.video-site.example/app )"));
			}
			// No image is attached when the image URL equals this fixed default; GIF URLs are
			// passed as URLs, and any other image only as a cached local file.
			if(!"http://www.video-site.example/social/miaopai/photos/default_miaopai_300x169.png".equals(shareData.getImageUrl())){
			if(!TextUtils.isEmpty(shareData.getImageUrl())&&shareData.getImageUrl().contains(".gif")){
				sinaSp.setImageUrl(shareData.getImageUrl());
			}else{
				// Returns null when the image is not in the disk cache, and the post then goes out
				// as text only.
				File pic= ImageLoader.getInstance().getDiskCache().get(shareData.getImageUrl());
				if(pic!=null){
					Log.e("====", "setImagePath");
					sinaSp.setImagePath(pic.getAbsolutePath());
				}
			}
			}
			plat.SSOSetting(true);
			plat.share(sinaSp);
		  }else if(Wechat.NAME.equals(shareData.getPlatName())){
			    Wechat.ShareParams wechatSp = new Wechat.ShareParams();
			    wechatSp.setShareType(shareData.getShareType());
			    wechatSp.setText(shareData.getContent());
			    wechatSp.setImageUrl(shareData.getImageUrl());
			    wechatSp.setUrl(shareData.getUrl());
			    wechatSp.setTitle(shareData.getTitle());
			    plat.share(wechatSp);
		  }else if(WechatMoments.NAME.equals(shareData.getPlatName())){
			    // Moments swaps the two fields: the text is the title and the title is the
			    // content.
			    WechatMoments.ShareParams momentsSp = new WechatMoments.ShareParams();
			    momentsSp.setShareType(shareData.getShareType());
			    momentsSp.setText(shareData.getTitle());
			    momentsSp.setImageUrl(shareData.getImageUrl());
			    momentsSp.setUrl(shareData.getUrl());
			    momentsSp.setTitle(shareData.getContent());
			    plat.share(momentsSp);
		  }else if(QQ.NAME.equals(shareData.getPlatName())){
			    QQ.ShareParams qqSp = new QQ.ShareParams();
			    qqSp.setShareType(shareData.getShareType());
			    qqSp.setText(shareData.getContent());
			    qqSp.setImageUrl(shareData.getImageUrl());
			    // QQ and QZone take the link through setTitleUrl rather than setUrl.
			    qqSp.setTitleUrl(shareData.getUrl());
			    qqSp.setTitle(shareData.getTitle());
			    plat.share(qqSp);
		  }else if(QZone.NAME.equals(shareData.getPlatName())){
			    QZone.ShareParams qzoneSp = new QZone.ShareParams();
			    qzoneSp.setShareType(shareData.getShareType());
			    qzoneSp.setText(shareData.getContent());
			    qzoneSp.setImageUrl(shareData.getImageUrl());
			    qzoneSp.setTitleUrl(shareData.getUrl());
			    qzoneSp.setTitle(shareData.getTitle());
			    plat.share(qzoneSp);
		  }
	}

	private String getResString(int resId){
		
		return  mActivity.getResources().getString(resId);
		
	}

	/**
	 * Forwards to handleMessage through UIHandler with code 2, where the ShareStop toast is shown.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
	    Message msg = new Message();
		msg.arg1 = 2;
		msg.obj = platform;
		UIHandler.sendMessage(msg,this);
		
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) {
		 Message msg = new Message();
		 msg.arg1 = 1;
		 msg.obj = result;
		 UIHandler.sendMessage(msg, this);
		
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Forwards the throwable itself with code 0, so handleMessage can choose the message by
		// its class name.
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 0;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
		// 分享失败的统计
		ShareSDK.logDemoEvent(4, platform);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.arg1) {
        case 1: { // 成功
        	    showToast(R.string.ShareSuccess);
        	    mActivity.sendBroadcast(new Intent("com.threeti.share"));
        	} break;
        case 2: { // 取消
        	showToast(R.string.ShareStop);
        	} break;
        case 0: { // 失败
        	// Matching on the simple class name picks the WeChat-unavailable message for a missing
        	// WeChat client or a Moments share it cannot do; any other error gets the generic
        	// failure toast.
        	String expName = msg.obj.getClass().getSimpleName();
        	if ("WechatClientNotExistException".equals(expName)||
					"WechatTimelineNotSupportedException".equals(expName)) {
				showToast(R.string.wechat_client_inavailable);
			} else {
			 showToast(R.string.ShareFail);
			}
        	} break;
        }
		return false;
	}

	
}
