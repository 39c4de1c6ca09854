/*
 * Shows one discover category as a pull-to-refresh staggered grid, fed by the REST service in
 * pages of 15 items and keyed by the w and k fragment arguments. On start it shows the last cached
 * response from preferences, then requests offset 0. Pulling down clears the grid and reloads from
 * 0, and pulling up requests the next page. The headRefrsh flag tells onEvent whether a result
 * replaces the list and is cached, or is appended to it.
 */
package com.dratevan.fragment;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.dratevan.R;
import com.dratevan.adppter.MyStaggeredGridViewAdapter;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Discovery;
import com.dratevan.rest.model.Result;
import com.dratevan.util.ImageLoaderUtils;
import com.dratevan.util.JsonUtils;
import com.dratevan.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_exploremain)
public class ExploreMainFragment extends BaseFragment {
    @ViewById
    PullToRefreshStaggeredGridView ptrsg_exploremain_fragment;

    @ViewById
    LinearLayout ll_person_zero;
    @ViewById
    LinearLayout loading_dialog;

    @FragmentArg("w")
    String w;
    @FragmentArg("k")
    String k;

    private ArrayList<Discovery> mListContent;
    MyStaggeredGridViewAdapter mAdapter;
    /**
     * The start index of the next page request. It moves in steps of 15, e.g. 0, then 15, then 30
     * after two pull-ups.
     */
    private int offset = 0;

    @Bean
    XSRestService service;

    private boolean headRefrsh = true;

    @AfterViews
    void afterViews() {
        initData();

        setData();

        setListener();
    }

    private void setListener() {
        ptrsg_exploremain_fragment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                headRefrsh = true;
                // Clearing before the request empties the grid at once, and resetting offset to 0
                // makes the request fetch the first page again.
                mListContent.clear();
                mAdapter.notifyDataSetChanged();
                offset = 0;
                service.getlistDiscovery(offset, w, k);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                headRefrsh = false;
                offset += 15;
                service.getlistDiscovery(offset, w, k);
            }
        });
    }


    private void setData() {
        service.getlistDiscovery(offset, w, k);
    }

    private void initData() {
        // BOTH enables the pull-down and pull-up gestures.
        ptrsg_exploremain_fragment.setMode(PullToRefreshBase.Mode.BOTH);
        mListContent = new ArrayList<>();
        mAdapter = new MyStaggeredGridViewAdapter(getActivity(), mListContent);
        ptrsg_exploremain_fragment.getRefreshableView().setAdapter(mAdapter);

        // Cached JSON is stored under a key built from listDiscovery, w and k. onEvent rewrites it
        // on each head refresh that returns items.
        String content = PreferencesUtil.getStringPreferences(getActivity(), ImageLoaderUtils.getString("listDiscovery", w, k));
        List<Discovery> list = JsonUtils.getListObject(content, Discovery.class);
        if (list != null && list.size() != 0) {
            mListContent.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @UiThread
    public void onEvent(Result res) {
        if (ImageLoaderUtils.getString("listDiscovery", w).equals(res.tag)) {
            if (res.data != null) {

                List<Discovery> list = JsonUtils.getListObject(res.data.toString(), Discovery.class);

                if (list != null && list.size() != 0) {
                    // On a head refresh the cached items shown at start are dropped, so the grid
                    // ends up holding only the fresh first page.
                    if (headRefrsh) {
                        mListContent.clear();
                        PreferencesUtil.setPreferences(getActivity(), ImageLoaderUtils.getString("listDiscovery", w, k), res.data + "");
                    }
                    mListContent.addAll(list);

                    mAdapter.notifyDataSetChanged();

                }
            }
            Log.e("====", mListContent.size() + "");
            // The empty-state layout appears only when no items remain after this result,
            // including when the response had no parsable items.
            if (mListContent != null && mListContent.size() != 0) {
                ll_person_zero.setVisibility(View.GONE);

            } else {
                ll_person_zero.setVisibility(View.VISIBLE);

            }
            // Ends the pull animation, whichever gesture started the request.
            ptrsg_exploremain_fragment.onRefreshComplete();
        }
        if (ImageLoaderUtils.getString("nolistDiscovery", w).equals(res.tag)) {
            if (mListContent != null && mListContent.size() != 0) {
                ll_person_zero.setVisibility(View.GONE);

            } else {
                ll_person_zero.setVisibility(View.VISIBLE);

            }
            ptrsg_exploremain_fragment.onRefreshComplete();
        }
        // This runs for every event the fragment receives, so the loading overlay is hidden after
        // the first event of any tag.
        if (loading_dialog.getVisibility() == View.VISIBLE) {
            loading_dialog.setVisibility(View.GONE);
        }
    }
}
