/*
 * Subclass that inflates the header layout into itself and binds the parent's view fields. Each
 * constructor registers the instance with its own OnViewChangedNotifier. onFinishInflate is called
 * by build, or by the framework after XML inflation. It inflates the layout once and fires the
 * notifier, which runs onViewChanged to look up the views and attach the start-button click.
 * Create instances through build so the fields are set before init is used.
 */
package com.dratevan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratevan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoDetailHeader_
    extends VideoDetailHeader
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation when build has already called onFinishInflate and the framework
     * calls it again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VideoDetailHeader_(Context context) {
        super(context);
        init_();
    }

    public VideoDetailHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static VideoDetailHeader build(Context context) {
        VideoDetailHeader_ instance = new VideoDetailHeader_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_lession_detail_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super runs on every call, after the one-time inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only long enough to register, then restores the
        // previous static one so other views being set up keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static VideoDetailHeader build(Context context, AttributeSet attrs) {
        VideoDetailHeader_ instance = new VideoDetailHeader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigns each field from the inflated layout. An id the layout lacks leaves that field
        // null.
        relate_video_container = ((LinearLayout) hasViews.findViewById(R.id.relate_video_container));
        up_tv = ((TextView) hasViews.findViewById(R.id.up_tv));
        button = ((Button) hasViews.findViewById(R.id.button));
        image_iv = ((ImageView) hasViews.findViewById(R.id.image_iv));
        fav_tv = ((TextView) hasViews.findViewById(R.id.fav_tv));
        layout_request = ((RelativeLayout) hasViews.findViewById(R.id.layout_request));
        txt_pinlun_count = ((TextView) hasViews.findViewById(R.id.txt_pinlun_count));
        history_tv = ((TextView) hasViews.findViewById(R.id.history_tv));
        time_tv = ((TextView) hasViews.findViewById(R.id.time_tv));
        title_tv = ((TextView) hasViews.findViewById(R.id.title_tv));
        content_tv = ((TextView) hasViews.findViewById(R.id.content_tv));
        {
            // The click is attached only if the layout has image_start. Without it, openVideo
            // cannot be reached.
            View view = hasViews.findViewById(R.id.image_start);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VideoDetailHeader_.this.openVideo();
                    }

                }
                );
            }
        }
    }

}
