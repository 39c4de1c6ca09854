/*
 * Subclass of CategoryDetailHeader that inflates the header layout and binds its view fields and
 * the keyword click. Each constructor registers the instance as a listener on its own notifier.
 * onFinishInflate then inflates the layout once and fires that notifier, which calls onViewChanged
 * to look up each view by id. When the view comes from XML, the framework calls onFinishInflate.
 * The build factories call it themselves.
 */
package com.dratevan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratevan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryDetailHeader_
    extends CategoryDetailHeader
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CategoryDetailHeader_(Context context) {
        super(context);
        init_();
    }

    public CategoryDetailHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static CategoryDetailHeader build(Context context) {
        CategoryDetailHeader_ instance = new CategoryDetailHeader_(context);
        // onFinishInflate is called directly because a view built in code never gets that
        // callback, and without it every bound field stays null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second call from inflating the layout again and adding duplicate
        // children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_category_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The instance's own notifier becomes the current one only long enough to register this
        // listener. The previous notifier is then put back, so an outer view being built keeps its
        // registrations.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CategoryDetailHeader build(Context context, AttributeSet attrs) {
        CategoryDetailHeader_ instance = new CategoryDetailHeader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup leaves its field null if the inflated layout has no view with that id.
        image_svpi = ((SwitchViewPagerIndicator) hasViews.findViewById(R.id.image_svpi));
        right_clock = ((TextView) hasViews.findViewById(R.id.right_clock));
        left_clock = ((TextView) hasViews.findViewById(R.id.left_clock));
        title_tv = ((TextView) hasViews.findViewById(R.id.title_tv));
        right_eye = ((TextView) hasViews.findViewById(R.id.right_eye));
        image_svp = ((SwitchViewPager) hasViews.findViewById(R.id.image_svp));
        left_image = ((ImageView) hasViews.findViewById(R.id.left_image));
        right_content = ((LinearLayout) hasViews.findViewById(R.id.right_content));
        right_title = ((TextView) hasViews.findViewById(R.id.right_title));
        left_content = ((LinearLayout) hasViews.findViewById(R.id.left_content));
        left_eye = ((TextView) hasViews.findViewById(R.id.left_eye));
        left_title = ((TextView) hasViews.findViewById(R.id.left_title));
        right_image = ((ImageView) hasViews.findViewById(R.id.right_image));
        {
            View view = hasViews.findViewById(R.id.keyword_et);
            // The keyword field is optional, so the click handler is wired only when that view is
            // found.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        keywordClick();
                    }

                }
                );
            }
        }
    }

}
