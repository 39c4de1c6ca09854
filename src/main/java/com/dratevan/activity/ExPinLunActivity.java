/*
 * Shows one library item and its paged comments, and lets a logged-in user comment, reply, praise
 * the item or a comment, and share it. Every request goes through the XSRestService bean, and each
 * reply comes back later to onEvent(Result), which branches on the result's tag. The header
 * request fills PinLunHeader and the praise icon, comment pages fill pinlist, and a posted comment
 * triggers a reload from the first page. The state shared between handlers is the paging offset
 * lim, the reply target currPos, the praised comment and the last loaded item post. pinlist is the
 * same list object the adapter draws from, so changing it and calling notifyDataSetChanged is what
 * updates the rows.
 */
package com.dratevan.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dratevan.R;
import com.dratevan.adppter.OnCustomListener;
import com.dratevan.app.BaseActivity;
import com.dratevan.app.Constants;
import com.dratevan.fragment.ShareOptionFragment;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.ExplorePl;
import com.dratevan.rest.model.PinLunMode;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.ShareObj;
import com.dratevan.rest.model.User;
import com.dratevan.util.StrParseUtil;
import com.dratevan.util.Utils;
import com.dratevan.util.XSCache;
import com.dratevan.widget.PinLunHeader;
import com.dratevan.widget.PinLunHeader_;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pinlun)
public class ExPinLunActivity extends BaseActivity {
    @ViewById RelativeLayout title_layout, rel_share, rel_zhan, rel_pinlun;
    @ViewById ImageView back_ib, btn_pinlun, btn_zhan, btn_share;
    @ViewById PullToRefreshListView comment_list;
    /**
     * layout_request is the reply prompt shown after tapping someone else's comment; its buttons
     * and cancels lead to the compose box ed_layout or close the prompt.
     */
    @ViewById RelativeLayout layout_request;
    @ViewById Button buttons, cancels;
    /**
     * ed_layout holds et_txt with pin_cancel and pin_enter; it is shown both for top-level
     * comments and for replies, and currPos decides which kind is sent.
     */
    @ViewById RelativeLayout ed_layout;
    @ViewById EditText et_txt;
    @ViewById Button pin_cancel, pin_enter;
    private MainAdapter adapter;
    /**
     * Handed to MainAdapter by reference, so clear and addAll here change what the list shows once
     * the adapter is notified.
     */
    private List<PinLunMode> pinlist = new ArrayList<PinLunMode>();
    private PinLunHeader head;
    @Extra String gid;
    @Bean XSRestService service;
    /**
     * Starts as an empty object rather than null, so sharing and submitting work before the first
     * header response; each "gif_library_show" result then replaces it.
     */
    private ExplorePl post = new ExplorePl();
    /**
     * Index into pinlist of the comment being replied to. -1 means none is selected, so
     * a submitted comment is top-level.
     */
    private int currPos = -1;
    /**
     * The comment whose praise is under way; the "gif_library_praiseComment" result bumps its count.
     */
    private PinLunMode praised;
    /**
     * Offset sent with each comment page request: 0 means the first page, which replaces the list,
     * and each pull-up adds 12, giving 0, 12, 24.
     */
    private int lim = 0;

    @AfterViews
    void afterViews() {
        head = PinLunHeader_.build(this);
        // The header is added before setAdapter, because older ListView versions reject headers
        // added after an adapter is set.
        comment_list.getRefreshableView().addHeaderView(head);
        adapter = new MainAdapter(pinlist);
        comment_list.setAdapter(adapter);

        comment_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over: the offset goes back to 0 and both the item header and
                // the first comment page are requested again.
                lim = 0;
                service.getLibraryshow(gid);
                service.getPinLunList(gid, lim);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up moves to the next page; because lim is then non-zero, the response is
                // appended instead of replacing the list.
                lim = lim + 12;
                service.getPinLunList(gid, lim);
            }

        });
        comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts the list's header views, so they are subtracted to get
                // a pinlist index; with one header, position 1 maps to index 0, and a tap on a
                // header gives a negative index that is ignored.
                int pos = position - comment_list.getRefreshableView().getHeaderViewsCount();
                if (pos >= 0) {
                    User user = XSCache.getInstance().get("user", User.class);
                    if (user != null && !TextUtils.isEmpty(user.mid)) {
                        // Only comments written by another member open the reply prompt; tapping
                        // one's own comment does nothing.
                        if (!pinlist.get(pos).mid.equals(user.mid)) {
                            et_txt.setText("");
                            layout_request.setVisibility(View.VISIBLE);
                            currPos = pos;
                        }
                    } else {
                        showToast("需要登陆");
                        LoginActivity_.intent(ExPinLunActivity.this).start();
                    }
                }
            }
        });
        adapter.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View v, int position) {
                if (Constants.isLogin()) {
                    // The comment is stored before the request so the later
                    // "gif_library_praiseComment" result knows which count to raise. The adapter
                    // passes its own row position, which is already a pinlist index with no header
                    // offset.
                    praised = pinlist.get(position);
                    service.getPinLunData(pinlist.get(position).gcid);
                    Utils.showScaleAnimal(ExPinLunActivity.this, v);
                } else {
                    showToast("需要登陆");
                    LoginActivity_.intent(ExPinLunActivity.this).start();
                }
            }
        });
        // Initial load: the item header and the first page at offset 0.
        service.getLibraryshow(gid);
        service.getPinLunList(gid, lim);
    }

    /**
     * Receives results from every service call on the UI thread. The refresh indicator is
     * completed first, whichever request answered, so a pull gesture never stays spinning.
     */
    @UiThread public void onEvent(Result res) {
        comment_list.onRefreshComplete();
        if ("gif_library_show".equals(res.tag)) {
            post = res.getObjectBody(ExplorePl.class);
            if (post != null) {
                head.init(post);
                // A zero praise state leaves the button's current icon in place; any other value
                // goes to change_zhan_state.
                if (post.is_praise != 0) {
                    change_zhan_state(post.is_praise);
                }
            }
        } else if ("gif_library_comments".equals(res.tag)) {
            List<PinLunMode> list = res.getListBody(PinLunMode.class);
            // At offset 0 the page replaces the list. A null list keeps the old entries and skips
            // the notify, while an empty list still notifies, so the list redraws unchanged.
            if (lim == 0 && list != null) {
                pinlist.clear();
            }

            if (list != null) {
                if (list != null && !list.isEmpty()) {
                    pinlist.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }
        } else if ("gif_library_comment".equals(res.tag)) {
            // A comment was posted, so the list is reloaded from the first page to include it.
            lim = 0;
            service.getPinLunList(gid, lim);
        } else if ("gif_library_praise".equals(res.tag)) {
            change_zhan_state(res.geIntBody());
        } else if ("gif_library_praiseComment".equals(res.tag)) {

            // Updated locally instead of refetched. good_counts is held as a string, e.g. "7"
            // becomes "8".
            int num = StrParseUtil.parseInt(praised.good_counts);
            ++num;
            praised.good_counts = String.valueOf(num);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    @UiThread public void onEvent(String error) {
        comment_list.onRefreshComplete();
        // Only this specific server message is mapped to the login toast; other error strings just
        // stop the refresh.
        if ("请先登录".equals(error)) {
            showToast("需要登陆");
        }
    }

    /**
     * Only state 1 shows the red praised icon; every other value, including 0 and -1, shows the
     * plain one.
     */
    public void change_zhan_state(int praiseState) {
        if (praiseState == 1)
            btn_zhan.setImageResource(R.drawable.up_big_red_icon);
        else
            btn_zhan.setImageResource(R.drawable.up_big_icon);
    }

    @Click({ R.id.back_ib, R.id.rel_back }) void back() {
        onBackPressed();
    }

    /**
     * Moves from the reply prompt to the compose box; currPos keeps the row chosen by the item
     * click, so the text is sent as a reply.
     */
    @Click(R.id.buttons) void request() {
        layout_request.setVisibility(View.GONE);
        et_txt.setText("");
        ed_layout.setVisibility(View.VISIBLE);
    }

    @Click(R.id.cancels) void cancel() {
        layout_request.setVisibility(View.GONE);
    }

    @Click({ R.id.btn_pinlun, R.id.rel_pinlun }) void enter_pinlun() {
        if (Constants.isLogin()) {
            // Cleared so the text goes out as a top-level comment even if a reply prompt was
            // opened earlier.
            currPos = -1;
            et_txt.setText("");
            ed_layout.setVisibility(View.VISIBLE);
        } else {
            showToast("需要登陆");
            LoginActivity_.intent(ExPinLunActivity.this).start();
        }
    }

    /**
     * post is replaced by each header response and can be null if that body did not parse.
     */
    @Click({ R.id.btn_share, R.id.rel_share }) void showDialog() {
        // DialogFragment.show() will take care of adding the fragment 
        // in a transaction.  We also want to remove any currently 
        // showing dialog, so make our own transaction and take care of
        // that here. 
        if (post != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            // Added to the back stack, so pressing back dismisses the share dialog first.
            ft.addToBackStack(null);

            // Create and show the dialog.
            ShareObj share = new ShareObj();
            share.setShareType(2);
            // Only the first image path is shared, prefixed with the site host to form a full URL;
            // with no paths the share has no image.
            if (post.path != null && post.path.size() > 0) {
                share.setImageUrl("http://www.video-site.example" + post.path.get(0));
            }

            share.setContent(post.content);
            ShareOptionFragment.newInstance(share).show(ft, "dialog");
        }

    }

    @Click(R.id.pin_enter) void pinlun_enter() {
        // Hides the soft keyboard before the box is closed.
        Utils.hid_edittext(ExPinLunActivity.this, et_txt);
        ed_layout.setVisibility(View.GONE);
        // The first 10 characters of the item's content go along as a summary; a 25-character
        // content sends 10. Before the header has loaded (or without content) it is empty.
        String txt = post == null || post.content == null ? "" : post.content;
        if (txt.length() > 10) {
            txt = txt.substring(0, 10);
        }
        // A reply also sends the target comment's mid, gcid and rmnick taken from pinlist at
        // currPos.
        if (currPos != -1) {
            PinLunMode pin = pinlist.get(currPos);
            service.getPinLunEdit(gid, et_txt.getText().toString(), txt, pin.mid, pin.gcid, pin.rmnick);
        } else {
            service.getPinLunEdit(gid, et_txt.getText().toString(), txt);
        }
        // The header and first page are requested right away, in addition to the reload that the
        // "gif_library_comment" result starts; results come back in whatever order the server
        // answers.
        service.getLibraryshow(gid);
        lim = 0;
        service.getPinLunList(gid, lim);
        // Reset so the next submission is top-level unless another comment is tapped.
        currPos = -1;
    }

    @Click(R.id.pin_cancel) void pinlun_cancel() {
        ed_layout.setVisibility(View.GONE);
        et_txt.setText("");
        Utils.hid_edittext(ExPinLunActivity.this, et_txt);
    }

    @Click({ R.id.btn_zhan, R.id.rel_zhan }) void enter_zhan() {
        if (Constants.isLogin()) {
            Utils.showScaleAnimal(ExPinLunActivity.this, btn_zhan);
            // The new praise state comes back under the "gif_library_praise" tag and sets the
            // icon.
            service.getZhan(gid);
        } else {
            showToast("需要登陆");
            LoginActivity_.intent(ExPinLunActivity.this).start();
        }
    }

    /**
     * Row adapter for pinlist. Each row shows the avatar, nick, time, comment text and praise
     * count, and its praise icon reports clicks to the activity through OnCustomListener.
     */
    private class MainAdapter extends BaseAdapter {
        // DisplayImageOptions
        protected DisplayImageOptions options;
        private List<PinLunMode> mList;
        private OnCustomListener listener;
        private int greyColor, redColor;

        public MainAdapter(List<PinLunMode> list) {
            this.mList = list;
            greyColor = Color.parseColor("#959595");
            redColor = Color.parseColor("#b9272a");
            // Avatars are cached in memory and on disk and decoded as RGB_565, which uses half the
            // memory of ARGB_8888.
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .resetViewBeforeLoading(true).cacheOnDisk(true)
                    .considerExifParams(true).displayer(new RoundedBitmapDisplayer(1000)).bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        public void setOnCustomListener(OnCustomListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList == null ? null : mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vHolder;
            // Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.activity_pinlun_list_adp, parent, false);
                vHolder = new ViewHolder();
                vHolder.user_head = (ImageView) convertView.findViewById(R.id.img_head);
                vHolder.person_name = (TextView) convertView.findViewById(R.id.name_tv);
                vHolder.txt_date = (TextView) convertView.findViewById(R.id.txt_time);
                vHolder.txt_msg = (TextView) convertView.findViewById(R.id.content_tv);
                vHolder.up_num = (TextView) convertView.findViewById(R.id.up_num);
                vHolder.img_zhan = (ImageView) convertView.findViewById(R.id.img_zhan);
                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }
            if (mList != null) {

                PinLunMode item = mList.get(position);
                ImageLoader.getInstance().displayImage(item.member_avatar, vHolder.user_head, options);
                vHolder.person_name.setText(item.member_nick);
                vHolder.txt_date.setText(item.datetime);
                // A comment counts as a reply when r_gcid is not "0" and rmnick is set. For rmnick
                // "Li" and content "ok" the text is "@Li：ok", with characters 0 to 4 in red and 4
                // to 6 in grey.
                if (!"0".equals(item.r_gcid) && !TextUtils.isEmpty(item.rmnick)) {
                    String total = "@" + item.rmnick + "：" + item.comment_content;
                    SpannableString str = new SpannableString(total);
                    str.setSpan(new ForegroundColorSpan(redColor), 0, ("@" + item.rmnick + "：").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    str.setSpan(new ForegroundColorSpan(greyColor), ("@" + item.rmnick + "：").length(), total.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    vHolder.txt_msg.setText(str);
                } else {
                    SpannableString str = new SpannableString(item.comment_content);
                    str.setSpan(new ForegroundColorSpan(greyColor), 0, item.comment_content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    vHolder.txt_msg.setText(str);
                }

                vHolder.up_num.setText(item.good_counts);
                // The listener is set again on every bind because recycled rows would otherwise
                // keep the position of the item they showed before.
                vHolder.img_zhan.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCustomerListener(v, position);
                        }
                    }
                });
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView img_zhan, user_head;
            private TextView person_name, txt_date, txt_msg, up_num;
        }
    }
}
