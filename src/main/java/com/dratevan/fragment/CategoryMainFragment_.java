/*
 * Extends CategoryMainFragment with its lifecycle wiring: it supplies the service, inflates the
 * layout, binds each @ViewById field, attaches the category click handlers and then calls
 * afterViews. onCreate registers this object on its own view-change notifier, onViewCreated fires
 * that notifier, and onViewChanged does the binding. As a result, view lookups happen only once
 * the content view exists. onEvent is moved onto the main thread before the parent's handler runs,
 * and FragmentBuilder_ creates instances that carry arguments.
 */
package com.dratevan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratevan.R;
import com.dratevan.rest.XSRestService_;
import com.dratevan.rest.model.Result;
import com.dratevan.widget.SwitchViewPager;
import com.dratevan.widget.SwitchViewPagerIndicator;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryMainFragment_ extends CategoryMainFragment
    implements HasViews, OnViewChangedListener {


    /**
     * Root view from onCreateView. It is cleared in onDestroyView, so findViewById returns null
     * outside the view's lifetime.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while init_ runs, so the registerOnViewChangedListener
        // call there attaches to it. The previous notifier is restored afterwards so other
        // registrations are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Prefers a view returned by the parent class. Only when that is null is
        // fragment_categorymain inflated, without attaching it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_categorymain, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        service = XSRestService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies the listener registered during onCreate, which is this fragment, so binding
        // runs against the view just created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Binds each field by id, attaches click listeners only to layouts that were found, and calls
     * afterViews last so the service requests start after every field is set.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        image_svp = ((SwitchViewPager) hasViews.findViewById(R.id.image_svp));
        image_svpi = ((SwitchViewPagerIndicator) hasViews.findViewById(R.id.image_svpi));
        video_mainList = ((LinearLayout) hasViews.findViewById(R.id.video_mainList));
        category_layout_1 = ((LinearLayout) hasViews.findViewById(R.id.category_layout_1));
        category_layout_2 = ((LinearLayout) hasViews.findViewById(R.id.category_layout_2));
        category_layout_3 = ((LinearLayout) hasViews.findViewById(R.id.category_layout_3));
        category_layout_4 = ((LinearLayout) hasViews.findViewById(R.id.category_layout_4));
        category_layout_5 = ((LinearLayout) hasViews.findViewById(R.id.category_layout_5));
        video_recommend_1 = ((LinearLayout) hasViews.findViewById(R.id.video_recommend_1));
        video_recommend_2 = ((LinearLayout) hasViews.findViewById(R.id.video_recommend_2));
        video_recommend_3 = ((LinearLayout) hasViews.findViewById(R.id.video_recommend_3));
        video_recommend_4 = ((LinearLayout) hasViews.findViewById(R.id.video_recommend_4));
        title_tv = ((TextView) hasViews.findViewById(R.id.title_tv));
        search_btn = ((ImageView) hasViews.findViewById(R.id.search_btn));
        if (category_layout_5!= null) {
            category_layout_5 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    opencategory_layout_5();
                }
            }
            );
        }
        if (category_layout_2!= null) {
            category_layout_2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    opencategory_layout_2();
                }
            }
            );
        }
        if (category_layout_4!= null) {
            category_layout_4 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    opencategory_layout_4();
                }
            }
            );
        }
        if (category_layout_1!= null) {
            category_layout_1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    opencategory_layout_1();
                }
            }
            );
        }
        if (category_layout_3!= null) {
            category_layout_3 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    opencategory_layout_3();
                }
            }
            );
        }
        afterViews();
    }

    @Override
    public void onEvent(final Result res) {
        // Because of the post, the parent's handler, which touches views, runs on the main thread
        // even when the reply is delivered on another thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CategoryMainFragment_.super.onEvent(res);
            }
        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CategoryMainFragment> {


        @Override
        public CategoryMainFragment build() {
            CategoryMainFragment_ fragment_ = new CategoryMainFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
