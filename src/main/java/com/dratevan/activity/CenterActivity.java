/*
 * Lets the user compose a topic post with a title, content, tags and either up to six images or
 * one video, and an emoji keyboard feeds whichever text field last had focus. The selected media
 * live in static lists on Bimp that AlbumActivity and GalleryActivity also fill, and GridAdapter
 * re-reads them on each onResume. Sending validates the fields and shows a loading dialog, then
 * chains the steps: upload the video, then the images, then sendText through XSRestService.
 * onEvent receives the outcome, and clear() resets all shared selection state before finishing.
 */
package com.dratevan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratevan.R;
import com.dratevan.activity.photo.AlbumActivity;
import com.dratevan.activity.photo.GalleryActivity;
import com.dratevan.app.BaseActivity;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.Emoji;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.User;
import com.dratevan.util.HuaTiUtils;
import com.dratevan.util.ImageLoaderUtils;
import com.dratevan.util.JsonUtils;
import com.dratevan.util.Utils;
import com.dratevan.util.XSCache;
import com.dratevan.widget.photo.Bimp;
import com.dratevan.widget.photo.BitmapCache;
import com.dratevan.widget.photo.PublicWay;
import com.dratevan.widget.photo.Res;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yixia.camera.demo.ui.record.VideoPlayerActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.kymjs.emoji.KJEmojiFragment;

@EActivity(R.layout.activity_center)
public class CenterActivity extends BaseActivity {
    /**
     * Emoji keyboard fragment placed in ll_center_activity_bottom by initPW; onStop and onKeyDown
     * call into it, so initPW must run before either.
     */
    private KJEmojiFragment emojiFragment;
    @ViewById
    TextView name;// 用户名
    @ViewById
    ImageView icon;// 用户图标
    @ViewById
    TextView tv_tag;// 标签内容
    @ViewById
    EditText edit_center_activity_name;
    @ViewById
    EditText edit_center_activity_content;
    @ViewById
    Button send;// 发布按钮
    @ViewById
    CheckBox emoji_title_menu;
    @ViewById
    RelativeLayout rl_video_back;// 视频返回图层
    @ViewById
    ImageView iv_video;// 视频预览图

    /**
     * Post category; sendText replaces an empty or missing value with "4".
     */
    @Extra("type")
    String type;
    /**
     * Category id; sendText replaces an empty or missing value with "".
     */
    @Extra("type_id")
    String type_id;

    private GridAdapter adapter;
    private View parentView;// 自定义的底部popupwindow弹出的总布局
    private PopupWindow pop = null;// 自定义的底部弹出拍照框
    private View ll_popup;// 自定义的底部弹出拍照框布局
    private GridView noScrollgridview;// 图片列表
    /**
     * Plus-sign bitmap decoded again in initData each time the views are set up; it is public and
     * static so other classes can read it.
     */
    public static Bitmap addPicBitmap;
    private User user;// 用户信息
    /**
     * Server path of the uploaded video. sendVideo sets it so that a following sendImage can pass
     * it on to sendText, and onEvent resets it to "" after every Result.
     */
    private String videoString = "";

    @AfterViews
    @SuppressLint("NewApi")
    void afterViews() {
        initData();
        initPW();
        setData();
        setListener();
    }

    private void initPW() {
        emojiFragment = new KJEmojiFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ll_center_activity_bottom, emojiFragment).commit();
        // These statics tell the emoji fragment where to insert input; the title field is the
        // target until the content field gains focus.
        Emoji.editText = edit_center_activity_name;
        Emoji.name = name;
        Emoji.checkBox = emoji_title_menu;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the soft keyboard when the screen is no longer visible.
        emojiFragment.hideSoftKeyboard();
    }

    private void setListener() {
        // Gaining focus retargets Emoji.editText, while losing focus leaves it alone, so emoji
        // always go into the field focused most recently.
        edit_center_activity_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Emoji.editText = edit_center_activity_name;
                }
            }
        });
        edit_center_activity_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Emoji.editText = edit_center_activity_content;
                }
            }
        });
    }

    private void setData() {
    }

    private void initData() {
        // Cached login user; sendImage and sendVideo read user.mid, so a user must be cached
        // before anything is published.
        user = XSCache.getInstance().get("user", User.class);
        Res.init(this);
        addPicBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);// 添加图片的加号
        // A fresh inflation of the layout, separate from the displayed content view, used only as
        // the anchor passed to pop.showAtLocation.
        parentView = getLayoutInflater().inflate(R.layout.activity_center, null);// 获取当前页面布局
        Init();
    }

    public void Init() {
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);// 图片组建
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉选中背景
        adapter = new GridAdapter(this);// 适配器
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == Bimp.tempSelectImg.size()) {
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(CenterActivity.this,
                            R.anim.activity_translate_in));
                    pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                } else {
                    // Tapping an existing image opens GalleryActivity at that index, with the same
                    // shared settings opPhoto uses: image mode (type 1) and a limit of 6.
                    Intent intent = new Intent(CenterActivity.this, GalleryActivity.class);
                    PublicWay.type = 1;
                    Bimp.setImg();
                    Bimp.activity = 0;
                    PublicWay.num = 6;
                    intent.putExtra("position", "0");
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
    }

    public String getString(String s) {
        String path1 = null;

        if (s == null) {
            path1 = "";
            return path1;
        } else {
            for (int i = s.length() - 1; i > 0; i--) {
                s.charAt(i);
            }
        }
        return path1;
    }

    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private boolean shape;

        private int selectedPosition = -1;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Posts mRunnable to the handler instead of refreshing directly, so the refresh runs on
         * the thread whose looper the handler was created on.
         */
        public void update() {
            loading();
        }

        @Override
        public int getCount() {
            // Exactly one cell per selected image; an empty selection shows an empty grid.
            return Bimp.tempSelectImg.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Item设置
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the ViewHolder stored in the tag of a recycled view, so findViewById runs
            // only when a new cell is inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);// 加载布局
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);// 图片信息
                holder.mImageClear = (ImageView) convertView.findViewById(R.id.item_grida_image_clear);// 删除图片按钮
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A bitmap already held in memory is shown directly; otherwise BitmapCache loads the
            // image from its file path.
            if (Bimp.tempSelectImg.get(position).getBitmap() != null) {
                holder.image.setImageBitmap(Bimp.tempSelectImg.get(position).getBitmap());
            } else {
                BitmapCache.displayBmp(holder.image, "", Bimp.tempSelectImg.get(position).getImagePath(), null);
            }

            // The listener is rebuilt on each bind so that it captures this cell's current
            // position. Deleting also lowers Bimp.max so it stays equal to the list size (for
            // example, 3 images with max 3 become 2 and 2), broadcasts "data.broadcast.action" and
            // redraws the grid.
            holder.mImageClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bimp.tempSelectImg.remove(position);
                    Bimp.max -= 1;
                    Intent intent = new Intent("data.broadcast.action");
                    sendBroadcast(intent);
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            public ImageView mImageClear;
        }

        /**
         * Message 1 shows the video layer with the first video's thumbnail when any video is
         * selected and hides it otherwise, then redraws the image grid.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (Bimp.tempSelectVideo != null
                                && Bimp.tempSelectVideo.size() != 0) {
                            rl_video_back.setVisibility(View.VISIBLE);
                            BitmapCache.displayBmp2(CenterActivity.this, iv_video,
                                    "", Bimp.tempSelectVideo.get(0).getImagePath(),
                                    null);
                        } else {
                            rl_video_back.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        public void loading() {
            handler.post(mRunnable);
        }

        /**
         * Every branch sends message 1; the only difference is that Bimp.max is raised by one when
         * the image list is exactly one longer than it. For example, max 2 and size 3 give max 3,
         * while a gap of two or more, or a shorter list, leaves max unchanged.
         */
        private Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                if (Bimp.max == Bimp.tempSelectImg.size()) {
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    if (Bimp.tempSelectImg.size() - Bimp.max == 1) {
                        Bimp.max += 1;
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                    } else {
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the grid and video layer so that selections made in the album or gallery
        // screens show up on return.
        adapter.update();
        User user = XSCache.getInstance().get("user", User.class);
        // A locally saved avatar file, built from the photo directory, the user's mid and
        // "_icon.jpg", is preferred. Without it the avatar URL is loaded, and with no avatar URL a
        // default drawable is shown.
        if (user != null && !TextUtils.isEmpty(user.member_avatar)) {
            File file = new File(ImageLoaderUtils.getString(Utils.getPhotoDir(), user.mid,
                    "_icon.jpg"));
            if (Utils.fileIsExists(file)) {
                icon.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            } else {
                ImageLoader.getInstance().displayImage(user.member_avatar, icon);
            }
        } else {
            icon.setImageResource(R.drawable.home_icon_06);
        }
        if (user != null) {
            name.setText(user.member_nick);
        }
        // Builds the tag line from the shared list; the "," argument is passed for every tag
        // except the last, so no separator follows the final tag.
        if (HuaTiUtils.listTag != null) {
            String tvTag = "";
            for (int i = 0; i < HuaTiUtils.listTag.size(); i++) {
                if (i == HuaTiUtils.listTag.size() - 1) {
                    tvTag = ImageLoaderUtils.getString(tvTag, HuaTiUtils.listTag.get(i));
                } else {
                    tvTag = ImageLoaderUtils.getString(tvTag, HuaTiUtils.listTag.get(i), ",");
                }
            }
            tv_tag.setText(tvTag);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 按键监听事件
        // Back first closes a visible emoji keyboard and otherwise discards the draft through
        // clear(). The method returns true for every key code, so no key reaches the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (emojiFragment.isShowEmojiKeyBoard()) {
                emojiFragment.hideAllKeyBoard();
            } else {
                clear();
            }
        }
        return true;
    }

    /**
     * Resets the shared image, video, tag and max state so the next compose starts empty,
     * broadcasts the change, finishes each non-null activity in PublicWay.activityList and then
     * this one.
     */
    private void clear() {
        if (Bimp.tempSelectBitmap != null) {
            Bimp.tempSelectBitmap.clear();// 清空选择的图片的二进制数据
        }
        if (HuaTiUtils.listTag != null) {
            HuaTiUtils.listTag.clear();
        }
        Bimp.tempSelectImg.clear();
        Bimp.tempSelectVideo.clear();
        Bimp.max = 0;
        Intent intent = new Intent("data.broadcast.action");
        sendBroadcast(intent);
        for (int i = 0; i < PublicWay.activityList.size(); i++) {
            if (null != PublicWay.activityList.get(i)) {
                PublicWay.activityList.get(i).finish();
            }
        }
        finish();
    }

    @Click(R.id.back_ib)
    void back() {// 返回上一页
        clear();
    }

    @Click(R.id.video)
    void video() {
        // Plays the first selected video; the button is reachable only while the video layer is
        // visible, which the handler shows only when a video exists.
        startActivity(new Intent(this, VideoPlayerActivity.class).putExtra("path",
                Bimp.tempSelectVideo.get(0).getImagePath()));
    }

    @Click(R.id.video_clear)
    void videoClear() {
        // Removes the single video, lowers Bimp.max and broadcasts. update() then sends message 1,
        // which hides the video layer because the list is now empty.
        Bimp.tempSelectVideo.remove(0);
        Bimp.max -= 1;
        Intent intent = new Intent("data.broadcast.action");
        sendBroadcast(intent);
        adapter.update();
    }

    @Click(R.id.send)
    void send() {// 发布按钮
        // Video upload runs first and, on success, chains into image upload when images exist, and
        // both end in sendText. A text-only post skips uploads and sends an empty image list and
        // an empty video path.
        if (isInputAllRight()) {
            Log.e("====", edit_center_activity_name.getText().toString());
            Log.e("====", edit_center_activity_content.getText().toString());
            showLoading("发布中..", false);
            if (Bimp.tempSelectVideo.size() != 0) {
                sendVideo();
            } else if (Bimp.tempSelectImg.size() != 0) {
                sendImage();
            } else {
                sendText(new ArrayList<String>(), "");
            }
        }
    }

    boolean isInputAllRight() {
        boolean flag = false;
        // Fields are trimmed, so whitespace-only input fails. The title is checked before the
        // content, and the first empty field gets focus and a toast.
        if (TextUtils.isEmpty(edit_center_activity_name.getText().toString().trim())) {
            edit_center_activity_name.requestFocus();
            showDarkToast("请输入标题");
        } else if (TextUtils.isEmpty(edit_center_activity_content.getText().toString().trim())) {
            edit_center_activity_content.requestFocus();
            showDarkToast("请输入内容");
        } else {
            flag = true;
        }
        return flag;
    }

    public void sendText(ArrayList<String> image, String video) {
        if (TextUtils.isEmpty(type)) {
            type = "4";
        }
        if (TextUtils.isEmpty(type_id)) {
            type_id = "";
        }
        // Sends the trimmed title, content and tag line with the uploaded image paths and video
        // path; onEvent reacts only to a Result tagged "postTopic".
        service.sendHuatiText(type, type_id, edit_center_activity_name.getText().toString().trim()
                , edit_center_activity_content.getText().toString().trim()
                , tv_tag.getText().toString().trim(), image, video);
    }

    /**
     * Multipart upload with each image under "tmp_name[]" named photo0.png, photo1.png and so on,
     * plus uid and type "2". On success the returned list goes to sendText together with
     * videoString, which is filled only if sendVideo ran first; any failure dismisses the loading
     * dialog and shows a toast.
     */
    public void sendImage() {
        String url = "https://www.app-host.example/index.php/appapi/uploadPhotos";
        PostFormBuilder post = OkHttpUtils.post();
        if (Bimp.tempSelectImg != null && Bimp.tempSelectImg.size() != 0) {
            for (int i = 0; i < Bimp.tempSelectImg.size(); i++) {
                post.addFile("tmp_name[]", "photo" + i + ".png",
                        new File(Bimp.tempSelectImg.get(i).getImagePath()));
                Log.e("====", Bimp.tempSelectImg.get(i).getImagePath());
            }
        }
        post.addParams("uid", user.mid);
        post.addParams("type", "2");
        post.url(url)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("====", "onSuccess--" + response);
                        Result result = JsonUtils.getObjectBody(response, Result.class);
                        if (result != null && result.isSuccess()) {
                            Log.e("====", "isSuccess" + result.data);
                            // result.data is turned into a string and parsed as a JSON list of
                            // image path strings.
                            ArrayList<String> imgPaths = JsonUtils
                                    .getListObject("" + result.data, String.class);
                            Log.e("====", "isSuccess---------" + imgPaths.size());
                            sendText(imgPaths, videoString);
                        } else {
                            dismissLoading();
                            Toast.makeText(CenterActivity.this,
                                    getResources().getString(R.string.send_huati_false),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        dismissLoading();
                        Toast.makeText(CenterActivity.this,
                                getResources().getString(R.string.send_huati_false),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void inProgress(float progress) {
                        super.inProgress(progress);
                        Log.e("====", "inProgress--" + progress);
                    }
                });
    }

    /**
     * Same flow as sendImage, but each video goes under "tmp_name" named Video0.mp4 and so on; its
     * success leads to image upload or directly to sendText.
     */
    public void sendVideo() {
        String url = "https://www.app-host.example/index.php/appapi/uploadVideo";
        PostFormBuilder post = OkHttpUtils.post();
        if (Bimp.tempSelectVideo != null && Bimp.tempSelectVideo.size() != 0) {
            for (int i = 0; i < Bimp.tempSelectVideo.size(); i++) {
                post.addFile("tmp_name", "Video" + i + ".mp4",
                        new File(Bimp.tempSelectVideo.get(i).getImagePath()));
                Log.e("====", Bimp.tempSelectVideo.get(i).getImagePath());
            }
        }
        post.addParams("uid", user.mid);
        post.addParams("type", "2");
        post.url(url).build().execute(new StringCallback() {

            @Override
            public void onResponse(String response) {
                Log.e("====", "onSuccess--" + response);
                Result result = JsonUtils.getObjectBody(response, Result.class);
                if (result != null && result.isSuccess()) {
                    // Kept in the field so that sendImage, which runs next when images exist, can
                    // forward it to sendText.
                    videoString = JsonUtils.getObjectBody("" + result.data, String.class);
                    Log.e("====", "videoString--" + videoString);
                    if (Bimp.tempSelectImg.size() != 0) {
                        sendImage();
                    } else {
                        sendText(new ArrayList<String>(), videoString);
                    }
                } else {
                    dismissLoading();
                    Toast.makeText(CenterActivity.this,
                            getResources().getString(R.string.send_huati_false),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                dismissLoading();
                Toast.makeText(CenterActivity.this,
                        getResources().getString(R.string.send_huati_false),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void inProgress(float progress) {
                super.inProgress(progress);
                Log.e("====", "inProgress--" + progress);
            }
        });
    }

    @Bean
    XSRestService service;

    @UiThread
    public void onEvent(Result res) {
        if ("postTopic".equals(res.tag)) {
            Log.e("====", "--------->" + res.statusNum);
            Log.e("====", "--------->" + res.error);
            Log.e("====", "--------->" + res.data);
            if (res != null && res.isSuccess()) {
                clear();
            } else {
                Toast.makeText(this, getResources().getString(R.string.send_huati_false),
                        Toast.LENGTH_SHORT).show();
            }
            dismissLoading();
        }
        videoString = "";
    }

    @Click({R.id.tv_tag, R.id.tag})
    void opTag() {
        // The tag picker fills HuaTiUtils.listTag, which onResume reads back into tv_tag.
        startActivity(HuaTiTagActivity_.class);
    }

    /**
     * opPhoto 添加图片
     */
    @Click(R.id.photo)
    void opPhoto() {
        // Image mode (type 1) with a limit of 6; opvideo uses video mode (type 2) with a limit of
        // 1.
        Intent intent = new Intent(this, AlbumActivity.class);
        intent.putExtra("activity", 1);
        PublicWay.type = 1;
        Bimp.setImg();
        Bimp.activity = 0;
        PublicWay.num = 6;
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
    }

    @Click(R.id.video_add)
    void opvideo() {
        Intent intent = new Intent(this, AlbumActivity.class);
        intent.putExtra("activity", 1);
        PublicWay.type = 2;
        Bimp.setVideo();
        Bimp.activity = 0;
        PublicWay.num = 1;
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including the one inside clear(), uses the slide-out animation.
        overridePendingTransition(0, R.anim.activity_translate_out);
    }
}
