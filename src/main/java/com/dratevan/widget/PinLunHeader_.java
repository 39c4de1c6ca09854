/*
 * Supplies the inflation and view binding that PinLunHeader's annotations declare. Construction
 * registers this object as a listener on its own notifier. onFinishInflate inflates
 * activity_pinlun_head once and fires that notifier, which runs onViewChanged to assign every
 * @ViewById field. The build methods create an instance and trigger inflation directly, for
 * callers that make the view in code.
 */
package com.dratevan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratevan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PinLunHeader_ extends PinLunHeader
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second inflation if onFinishInflate is called again, for example by build
     * and then by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PinLunHeader_(Context context) {
        super(context);
        init_();
    }

    public PinLunHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view made in code gets no onFinishInflate call from layout inflation, so build makes that
     * call itself. When it returns, the fields are bound and init may be called.
     */
    public static PinLunHeader build(Context context) {
        PinLunHeader_ instance = new PinLunHeader_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the inflated children directly to this view.
            inflate(getContext(), R.layout.activity_pinlun_head, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current just long enough to register the listener on it,
        // then restores the previous notifier so that other registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PinLunHeader build(Context context, AttributeSet attrs) {
        PinLunHeader_ instance = new PinLunHeader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the inflated children. An id missing from the layout
        // leaves its field null, and init would then fail on it.
        clock = ((TextView) hasViews.findViewById(R.id.clock));
        fav_tv = ((TextView) hasViews.findViewById(R.id.fav_tv));
        img_right1 = ((ImageView) hasViews.findViewById(R.id.img_right1));
        img_left3 = ((ImageView) hasViews.findViewById(R.id.img_left3));
        video_recommend_1 = ((LinearLayout) hasViews.findViewById(R.id.video_recommend_1));
        video_recommend_5 = ((LinearLayout) hasViews.findViewById(R.id.video_recommend_5));
        img_left2 = ((ImageView) hasViews.findViewById(R.id.img_left2));
        video_recommend_6 = ((LinearLayout) hasViews.findViewById(R.id.video_recommend_6));
        video_recommend_2 = ((LinearLayout) hasViews.findViewById(R.id.video_recommend_2));
        video_recommend_3 = ((LinearLayout) hasViews.findViewById(R.id.video_recommend_3));
        pinlun_count = ((TextView) hasViews.findViewById(R.id.pinlun_count));
        video_recommend_4 = ((LinearLayout) hasViews.findViewById(R.id.video_recommend_4));
        img_right2 = ((ImageView) hasViews.findViewById(R.id.img_right2));
        comment_tv = ((TextView) hasViews.findViewById(R.id.comment_tv));
        img_left1 = ((ImageView) hasViews.findViewById(R.id.img_left1));
        content = ((TextView) hasViews.findViewById(R.id.content));
        img_right3 = ((ImageView) hasViews.findViewById(R.id.img_right3));
        title_tv = ((TextView) hasViews.findViewById(R.id.title_tv));
        image = ((ImageView) hasViews.findViewById(R.id.image));
    }

}
