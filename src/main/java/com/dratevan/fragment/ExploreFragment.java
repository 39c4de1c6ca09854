/*
 * Hosts the discover tab. It requests the category list from the REST service, and when the
 * matching result arrives it builds one ExploreMainFragment per category inside a tab strip and
 * view pager. A popup under the top title switches between this page and the bloggers screen, and
 * an arrow image is rotated while it is open. On resume it refreshes the avatar from the cached
 * user and the new-message badge from two stored counters. The pager, tabs and popup only exist
 * after the first category result, because setData runs from onEvent rather than from afterViews.
 */
package com.dratevan.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dratevan.R;
import com.dratevan.activity.BloggersActivity_;
import com.dratevan.activity.HuaTiSearchActivity_;
import com.dratevan.activity.LoginActivity_;
import com.dratevan.activity.PersonalActivity_;
import com.dratevan.adppter.ViewpagerAdpter;
import com.dratevan.app.Constants;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.CatDiscovery;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.User;
import com.dratevan.util.HuaTiUtils;
import com.dratevan.util.ImageLoaderUtils;
import com.dratevan.util.JsonUtils;
import com.dratevan.util.PreferencesUtil;
import com.dratevan.util.Utils;
import com.dratevan.util.XSCache;
import com.dratevan.widget.CircleImageView;
import com.dratevan.widget.PagerSlidingTabStrip;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_explore)
public class ExploreFragment extends BaseFragment{
    @ViewById
    PagerSlidingTabStrip psts_explore_fragment_tab;
    @ViewById
    ViewPager vp_explore_fragment_content;
    @ViewById
    CircleImageView iv_exolore_fragment_personal;
    ViewpagerAdpter mAdapter;
    List<String> mListTitle;
    List<Fragment> mListFragment;

    private PopupWindow mPopupWindow;
    @ViewById
    TextView tv_top;
    @ViewById
    ImageView iv_top_image;
    @ViewById
    ImageView img_have_newmessage;

    @Bean
    XSRestService service;
    @AfterViews
    void afterViews() {
        initData();

        setListener();
    }
    // 设置监听
    private void setListener() {
        tv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is null until the first category result has run setData, so taps on
                // the title do nothing before then. A tap while the popup is shown closes it
                // instead.
                if (mPopupWindow!=null){
                    if (!mPopupWindow.isShowing()) {
                        // The y offset is the title's top plus twice its height; for example, getY
                        // 10 and height 40 give 90 px from the top. The arrow is flipped 180
                        // degrees while the popup is open.
                        mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) v.getY() + v.getHeight()*2);
                        ViewHelper.setRotation(iv_top_image, 180);
                    } else {
                        mPopupWindow.dismiss();
                    }
                }
            }
        });
    }
    //给控件set数据
    private void setData() {
        mAdapter = new ViewpagerAdpter(getChildFragmentManager(), mListFragment,mListTitle);
        vp_explore_fragment_content.setAdapter(mAdapter);
        psts_explore_fragment_tab.setViewPager(vp_explore_fragment_content);
        // Keeps up to four pages on each side of the current one alive, so nearby category
        // fragments are not torn down and reloaded when swiping.
        vp_explore_fragment_content.setOffscreenPageLimit(4);


        popup();
    }

    //初始化数据
    private void initData() {
        mListTitle = new ArrayList<>();
        mListFragment = new ArrayList<>();
        // This only starts the request; the lists are filled in onEvent when the CatDiscovery
        // result arrives.
        service.getCatDiscovery();
    }
    protected void popup() {
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.explore_top,null);
        Button faxian= (Button) view.findViewById(R.id.faxian);
        Button bozhu= (Button) view.findViewById(R.id.bozhu);


        mPopupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable so that touches outside can
        // close the popup; on many platform versions a PopupWindow without a background ignores
        // them.
        mPopupWindow.setBackgroundDrawable(getDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Rotating to 360 returns the arrow to the orientation it had before the 180
                // degree flip.
                ViewHelper.setRotation(iv_top_image, 360);
            }
        });

        faxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(),"已在本页..",Toast.LENGTH_SHORT).show();;
                mPopupWindow.dismiss();
            }
        });
        // Highlights the discover button to mark it as the current page; tapping it only shows a
        // toast and closes the popup.
        faxian.setBackgroundResource(R.color.explore_top);
        bozhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                startActivity(new Intent(getActivity(), BloggersActivity_.class));

            }
        });

    }
    private Drawable getDrawable(){
        ShapeDrawable bgdrawable=new ShapeDrawable(new OvalShape());
        // A fully transparent oval, so the background itself stays invisible.
        bgdrawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));
        return bgdrawable;
    }

    @Override
    public void onResume() {
        super.onResume();

        User user = XSCache.getInstance().get("user", User.class);
        if (user != null && !TextUtils.isEmpty(user.member_avatar)) {
            File file = new File(ImageLoaderUtils.getString(Utils.getPhotoDir(), user.mid, "_icon.jpg"));
            if (Utils.fileIsExists(file)) {
                iv_exolore_fragment_personal.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            } else {
                ImageLoader.getInstance().displayImage(user.member_avatar, iv_exolore_fragment_personal);
            }
        } else {
            iv_exolore_fragment_personal.setImageResource(R.drawable.home_icon_06);
        }
        //消息的之的数量
        int state_msg = PreferencesUtil.getIntPreferences(mActivity, "hasNewMessage",0);
        int state_sysg = PreferencesUtil.getIntPreferences(mActivity, "check_is_smessage",0);
        HuaTiUtils.change_msg_state(state_msg,state_sysg,img_have_newmessage);
    }

    @Click(R.id.iv_exolore_fragment_personal)
    void openPersonal(){
        if (!Constants.isLogin()) {
            Toast.makeText(getActivity(), "需要登陆", Toast.LENGTH_SHORT).show();
            LoginActivity_.intent(getActivity()).start();
        }else{
            startActivity(new Intent(getActivity(), PersonalActivity_.class));
        }

    }
    @Click(R.id.top)
    void top(){
    }
    @Click(R.id.ib_explore_names)
    void search(){
        startActivity(new Intent(getActivity(), HuaTiSearchActivity_.class));
    }

    /**
     * Replaces the fragment list with one ExploreMainFragment per category, passing that
     * category's w as its argument. An empty list yields no pages.
     */
    private void getFragment(List<CatDiscovery> list) {
        mListFragment = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            mListFragment.add(ExploreMainFragment_.builder()
                    .w(list.get(i).getW())
                    .build());
        }
    }

    @UiThread
    public void onEvent(Result res) {
        // Tags route the results: CatDiscovery carries the category JSON, while noCatDiscovery
        // triggers another request for it.
        if ("CatDiscovery".equals(res.tag)) {
            if (res.data != null) {
                // A null parse is replaced by an empty list below, so getFragment never receives
                // null and setData still builds an empty pager.
                List<CatDiscovery> list = JsonUtils.getListObject(res.data+"", CatDiscovery.class);
                if (list != null && list.size() != 0) {

                    for (CatDiscovery tag : list) {
                        mListTitle.add(tag.getName());
                    }

                }

                getFragment(list != null ? list : new ArrayList<CatDiscovery>());
                setData();
            }
        }else if ("noCatDiscovery".equals(res.tag)){
            service.getCatDiscovery();
        }
    }
}
