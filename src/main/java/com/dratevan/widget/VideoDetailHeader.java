/*
 * Header of a video detail screen. init fills the title, counts, time, introduction and thumbnail
 * from one VideoDetail, and initRelative adds a tile half the screen wide for each related video.
 * The start image leads to playback or to login. VideoDetailHeader_ binds the view fields after
 * the layout is inflated, so init and initRelative need a built instance. Tapping a related tile
 * opens that video's detail screen and finishes the current one.
 */
package com.dratevan.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratevan.R;
import com.dratevan.activity.LessionDetailActivity_;
import com.dratevan.activity.LoginActivity_;
import com.dratevan.activity.VideoPlayerActivity_;
import com.dratevan.app.Constants;
import com.dratevan.rest.model.VideoDetail;
import com.dratevan.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_lession_detail_header)
public class VideoDetailHeader extends LinearLayout {

    @ViewById
    TextView up_tv;
    @ViewById
    Button button;
    @ViewById
    ImageView image_iv;
    @ViewById
    TextView fav_tv;
    @ViewById
    RelativeLayout layout_request;
    @ViewById
    TextView txt_pinlun_count;
    @ViewById
    TextView history_tv;
    @ViewById
    TextView time_tv;
    @ViewById
    TextView title_tv;
    @ViewById
    TextView content_tv;
    @ViewById
    LinearLayout relate_video_container;


    private Context mContext;
    /**
     * Set by init. openVideo does nothing while this is null.
     */
    VideoDetail video = null;
    int count = 0;


    public VideoDetailHeader(Context context) {
        super(context);
        mContext = context;
    }

    public VideoDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Assumes the views are bound. Before inflation these fields are null.
     */
    public void init(VideoDetail item) {
        video = item;
        title_tv.setText(item.video_title);
        fav_tv.setText(item.video_collect_counts);
        // Concatenating with an empty string makes setText get text, so the value is shown as
        // text.
        up_tv.setText(""+item.video_praise_counts);
        history_tv.setText(item.video_hit_counts);
        time_tv.setText(item.video_update_time);
        // The count is wrapped in parentheses with a suffix, for example (12条).
        txt_pinlun_count.setText("(" + item.comment_counts + "条)");
        content_tv.setText(item.video_introduction);
        ImageLoader.getInstance().displayImage(
                "http://media.example/" + item.video_thumb4, 
                image_iv);
    }

    public void initRelative(List<VideoDetail> videos) {
        if (videos != null) {
            // Tiles are appended, so a second call adds to the tiles already there.
            for (final VideoDetail related : videos) {
                relate_video_container.addView(createRelateView(related));
            }
        }
    }
    
    @Click(R.id.image_start)
    void openVideo(){
    	if(video!=null && !TextUtils.isEmpty(video.video_path)){
    		 // A logged-out user gets a toast and the login screen instead of playback.
    		 if (!Constants.isLogin()) {
                 Toast.makeText(mContext, "需要登陆", Toast.LENGTH_SHORT).show();
                 LoginActivity_.intent(mContext).start();
             } else {
                 Intent intent = new Intent(mContext, VideoPlayerActivity_.class);
                 intent.putExtra("videoUrl", video.video_path);
                 // The player receives the video path as videoUrl and the string "1" under bool.
                 intent.putExtra("bool", "1");
                 getContext().startActivity(intent);
             }
    		
    	}
    }

    View createRelateView(final VideoDetail item) {
        View view = inflate(getContext(), R.layout.relate_lv_item, null);
        // getContext() must be an Activity for this cast. Each tile is half the screen width.
        LayoutParams param = new LayoutParams(Utils.getScreenWidth((Activity) getContext()) / 2, LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 0, 0, 0);
        view.setLayoutParams(param);
        ImageView imageView = (ImageView) view.findViewById(R.id.lv_image);
        ImageLoader.getInstance().displayImage("http://media.example/" + item.video_thumb4, imageView);
        TextView videoTitle = (TextView) view.findViewById(R.id.video_title);
        videoTitle.setText(item.video_title);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openDetail(item.vid, item.status);
            }

        });
        return view;
    }

    /**
     * Starts a new detail screen with the related id passed as the extra id, then finishes the
     * hosting Activity so this screen is replaced.
     */
    void openDetail(String id, String status) {
        Intent intent = new Intent(getContext(), LessionDetailActivity_.class);
        intent.putExtra("id", id);
        getContext().startActivity(intent);
        ((Activity) getContext()).finish();
    }
}
