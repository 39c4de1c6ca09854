/*
 * Composes and publishes a blog post from typed text, selected images or a selected video, plus
 * the chosen tags. The picked media live in static lists on Bimp that other screens fill, and this
 * screen shows them through GridAdapter and the video panel. onResume refreshes the grid, avatar,
 * nick and tag line each time the screen comes back. Publishing chains callbacks: a video is
 * uploaded first, then its cover image, then addSocialBlog is called with the returned image paths
 * and video token, and the outcome returns through onEvent. clear() resets the shared selection
 * state and closes the screens in PublicWay.activityList.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratevan.R;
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

/**
 * 创建博文
 */
@EActivity(R.layout.activity_create_bowen)
public class CreateBoWenActivity extends BaseActivity {

    @ViewById
    EditText edit_center_activity_content;// 内容
    @ViewById
    ImageView icon;
    @ViewById
    TextView name, tv_tag;

    @Bean
    XSRestService service;
    /**
     * Post type sent to addSocialBlog. send() overwrites it after validation, and validation
     * guarantees that one of its three cases matches, so the extra never reaches the server.
     */
    @Extra("type")
    String type;

    @Extra("type_id")
    String type_id;

    private GridView noScrollgridview;

    private GridAdapter adapter;
    private View parentView;
    /**
     * Decoded from the add-picture drawable each time initData runs. Because it is public static,
     * it stays reachable after this activity finishes until it is replaced.
     */
    public static Bitmap addPicBitmap;
    @ViewById
    ImageView iv_video;
    @ViewById
    RelativeLayout rl_video_back;

    private PopupWindow pop = null;
    private View ll_popup;
    /**
     * Cached user read in initData; its mid is sent as uid with every upload.
     */
    private User user;
    @ViewById
    Button send;

    @SuppressLint("NewApi")
    @AfterViews
    void afterViews() {
        // initData must run first, because Init builds the grid adapter that onResume calls
        // update() on. AndroidAnnotations runs this method while the activity is being created,
        // before onResume.
        initData();
        initPW();
        setData();
        setListener();
    }

    private void initPW() {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void setListener() {
        // Whenever the text box gains focus, it is stored as the target in the static
        // Emoji.editText.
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
        user = XSCache.getInstance().get("user", User.class);
        Res.init(this);
        addPicBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
        parentView = getLayoutInflater().inflate(R.layout.activity_center, null);

        Init();

    }

    public void Init() {

        // Wires the image grid to GridAdapter. update() posts a refresh that also sets the video
        // panel's visibility.
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == Bimp.tempSelectImg.size()) {
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(CreateBoWenActivity.this,
                            R.anim.activity_translate_in));
                    pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                } else {
                    // Tapping an image opens GalleryActivity at that index, after setting the
                    // shared static fields in PublicWay and Bimp (type 1, activity 2, num 6).
                    Intent intent = new Intent(CreateBoWenActivity.this, GalleryActivity.class);
                    PublicWay.type = 1;
                    Bimp.setImg();
                    Bimp.activity = 2;
                    PublicWay.num = 6;
                    intent.putExtra("position", "0");
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });

    }

    public String getString(String s) {
        String path = null;
        if (s == null)
            return "";
        for (int i = s.length() - 1; i > 0; i--) {
            s.charAt(i);
        }
        return path;
    }

    @Override
    protected void onResume() {
        super.onResume();

        adapter.update();

        // Re-read from the cache here rather than taken from the field, so a user changed on
        // another screen shows up on return.
        User user = XSCache.getInstance().get("user", User.class);
        if (user == null || TextUtils.isEmpty(user.member_avatar)) {
            icon.setImageResource(R.drawable.home_icon_06);

        } else {
            // A file built from the photo directory, the mid and "_icon.jpg" is shown when it
            // exists; otherwise the avatar URL is loaded by ImageLoader.
            File f = new File(ImageLoaderUtils.getString(Utils.getPhotoDir(), user.mid, "_icon.jpg"));
            if (Utils.fileIsExists(f)) {
                icon.setImageBitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));
            } else {
                ImageLoader.getInstance().displayImage(user.member_avatar, icon);
            }
        }
        if (user != null) {
            name.setText(user.member_nick);
        }
        if (HuaTiUtils.listTag != null) {
            String stringTag = "";
            // Joins the tags in list order. Every tag except the last is passed together with a
            // "," argument, so for tags a, b, c the calls add a with ",", then b with ",", then c
            // alone.
            for (int i = 0; i < HuaTiUtils.listTag.size(); i++) {
                if (i == HuaTiUtils.listTag.size() - 1) {
                    stringTag = ImageLoaderUtils.getString(stringTag, HuaTiUtils.listTag.get(i));
                } else {
                    stringTag = ImageLoaderUtils.getString(stringTag, HuaTiUtils.listTag.get(i), ",");
                }
            }
            tv_tag.setText(stringTag);
        }

    }

    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater; // 视图容器
        private int selectedPosition = -1;// 选中的位置
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        /**
         * The count follows the shared static list, so notifyDataSetChanged must follow any change
         * to that list, as the clear button and the handler do.
         */
        public int getCount() {
            return Bimp.tempSelectImg.size();
        }

        public Object getItem(int position) {

            return null;
        }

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
         * GridView Item设置
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.mImageClear = (ImageView) convertView.findViewById(R.id.item_grida_image_clear);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A bitmap already held by the entry is shown directly; otherwise BitmapCache loads
            // the image from its path.
            if (Bimp.tempSelectImg.get(position).getBitmap() != null) {
                holder.image.setImageBitmap(Bimp.tempSelectImg.get(position).getBitmap());
            } else {
                BitmapCache.displayBmp(holder.image, "", Bimp.tempSelectImg.get(position).getImagePath(), null);
            }

            // The listener captures this position, so it is set again on every bind to keep
            // recycled cells pointing at their current index. Removing an image also lowers
            // Bimp.max and broadcasts data.broadcast.action.
            holder.mImageClear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bimp.tempSelectImg.remove(position);
                    Bimp.max--;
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

        private Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // Message 1 is the only case. It shows the video panel with the first video's
                // thumbnail when a video is selected, hides the panel otherwise, and then
                // refreshes the grid.
                switch (msg.what) {
                case 1:
                    if (Bimp.tempSelectVideo != null && Bimp.tempSelectVideo.size() != 0) {
                        rl_video_back.setVisibility(View.VISIBLE);
                        BitmapCache.displayBmp2(CreateBoWenActivity.this, iv_video, "",
                                Bimp.tempSelectVideo.get(0).getImagePath(), null);

                    } else {
                        rl_video_back.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();
                    break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Posts mRunnable to the main-thread handler, so the refresh runs after the current call
         * returns rather than inside it.
         */
        public void loading() {
            handler.post(mRunnable);
        }

        private Runnable mRunnable = new Runnable() {

            @Override
            public void run() {
                // Every branch sends message 1. The only difference is that Bimp.max catches up by
                // one when the list is exactly one longer. For example, max 2 with 3 images makes
                // max 3, while max 2 with 5 images leaves max at 2.
                if (Bimp.max == Bimp.tempSelectImg.size()) {
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    if ((Bimp.tempSelectImg.size() - Bimp.max) == 1) {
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs clear(), which finishes this screen. Every key returns true, so no key reaches
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clear();
        }
        return true;
    }

    /**
     * Resets all shared selection state (images, video, tags and max) and broadcasts the change.
     * It then finishes every activity listed in PublicWay.activityList, then this one. It runs on
     * back and after a successful publish, so the next compose screen starts empty.
     */
    private void clear() {
        if (Bimp.tempSelectBitmap != null) {
            Bimp.tempSelectBitmap.clear();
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

    @Click(R.id.tv_create_bowen_back)
    void back() {
        clear();
    }

    @Click(R.id.iv_video)
    void video() {
        // Plays the first selected video; the handler only shows this view when a video exists.
        startActivity(new Intent(this, VideoPlayerActivity.class).putExtra("path", Bimp.tempSelectVideo.get(0).getImagePath()));
    }

    @Click(R.id.iv_video_clear)
    void videoClear() {
        // Removes the single shown video and refreshes through update(), whose message hides the
        // panel once the list is empty.
        Bimp.tempSelectVideo.remove(0);
        Bimp.max--;
        Intent intent = new Intent("data.broadcast.action");
        sendBroadcast(intent);
        adapter.update();
    }

    /**
     * 发布
     */
    @Click(R.id.send)
    void send() {
        // Type rule: any non-blank text gives "1", blank text with a video gives "3", and blank
        // text with only images gives "2". The upload order then follows the media: the video
        // first, else the images, else the text alone with no paths and an empty token.
        if (isInputAllRight()) {
            Log.e("====", edit_center_activity_content.getText().toString());
            showLoading("发布中..", false);
            if (!TextUtils.isEmpty(edit_center_activity_content.getText().toString().trim())) {
                type = "1";
            } else if (TextUtils.isEmpty(edit_center_activity_content.getText().toString().trim())
                    && Bimp.tempSelectVideo.size() != 0) {
                type = "3";
            } else if (TextUtils.isEmpty(edit_center_activity_content.getText().toString().trim())
                    && Bimp.tempSelectImg.size() != 0) {
                type = "2";
            }
            Log.e("====", type);
            if (Bimp.tempSelectVideo.size() != 0) {
                sendVideo();
            } else if (Bimp.tempSelectImg.size() != 0) {
                sendImage();
            } else {
                sendText(new ArrayList<String>(), "");
            }

        }
    }

    /**
     * Rejects only a post with blank text, no video and no images; any one of the three is enough.
     */
    boolean isInputAllRight() {
        if (TextUtils.isEmpty(edit_center_activity_content.getText().toString().trim())
                && Bimp.tempSelectVideo.size() == 0 && Bimp.tempSelectImg.size() == 0) {
            showDarkToast("内容不能为空");
            return false;
        }

        return true;
    }

    public void sendText(ArrayList<String> imgPaths, String videoToken) {
        // Sends the trimmed text and tag line; the reply comes back in onEvent as a Result tagged
        // addSocialBlog.
        service.addSocialBlog(type, edit_center_activity_content.getText().toString().trim(), tv_tag.getText().toString()
                .trim(), imgPaths, videoToken);

    }

    public void sendImage() {

        String path = "https://www.app-server.example/index.php/appapi/uploadPhotos";
        PostFormBuilder builder = OkHttpUtils.post();
        // With a video selected, only its cover image Bimp.tempSelectVideoImg is uploaded, under
        // the same tmp_name[] field. Otherwise each image goes up as photo0.png, photo1.png and so
        // on.
        if (Bimp.tempSelectVideo.size() != 0) {
            builder.addFile("tmp_name[]", "photo.png", new File(Bimp.tempSelectVideoImg));
        } else if (Bimp.tempSelectImg != null && Bimp.tempSelectImg.size() != 0) {
            for (int i = 0; i < Bimp.tempSelectImg.size(); i++) {
                builder.addFile("tmp_name[]", "photo" + i + ".png", new File(Bimp.tempSelectImg.get(i).getImagePath()));
                Log.e("====", Bimp.tempSelectImg.get(i).getImagePath());
            }
        }

        builder.addParams("uid", user.mid);
        builder.addParams("type", "1");
        builder.url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                dismissLoading();
                Toast.makeText(CreateBoWenActivity.this, getResources().getString(R.string.send_huati_false),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void inProgress(float progress) {
                super.inProgress(progress);
                Log.e("====", "inProgress--" + progress);
            }

            @Override
            public void onResponse(String response) {
                Log.e("====", "onSuccess--" + response);
                Result result = JsonUtils.getObjectBody(response, Result.class);
                if (result != null && result.isSuccess()) {
                    Log.e("====", "isSuccess" + result.data);
                    // data is parsed as a list of strings, the uploaded image paths. These are
                    // passed on with videoString, which is empty unless sendVideo ran first.
                    ArrayList<String> imgPaths = JsonUtils.getListObject(result.data + "", String.class);
                    Log.e("====", "isSuccess---------" + imgPaths.size());
                    sendText(imgPaths, videoString);
                } else {
                    dismissLoading();
                    Toast.makeText(CreateBoWenActivity.this, getResources().getString(R.string.send_huati_false),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Token from the video upload, kept between sendVideo and the later sendText; onEvent resets
     * it to empty after every Result event.
     */
    private String videoString = "";

    public void sendVideo() {

        String path = "https://www.app-server.example/index.php/appapi/uploadVideo";
        PostFormBuilder builder = OkHttpUtils.post();

        // Each video is added under the single field name tmp_name, unlike the tmp_name[] field
        // used for images.
        if (Bimp.tempSelectVideo != null && Bimp.tempSelectVideo.size() != 0) {
            for (int i = 0; i < Bimp.tempSelectVideo.size(); i++) {
                builder.addFile("tmp_name", "Video" + i + ".mp4", new File(Bimp.tempSelectVideo.get(i).getImagePath()));
                Log.e("====", Bimp.tempSelectVideo.get(i).getImagePath());
            }
        }
        builder.addParams("uid", user.mid);
        builder.addParams("type", "1");
        builder.url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                dismissLoading();
                Toast.makeText(CreateBoWenActivity.this, getResources().getString(R.string.send_huati_false),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void inProgress(float progress) {
                super.inProgress(progress);
                Log.e("====", "inProgress--" + progress);
            }

            @Override
            public void onResponse(String response) {
                Log.e("====", "onSuccess--" + response);
                Result result = JsonUtils.getObjectBody(response, Result.class);
                if (result != null && result.isSuccess()) {
                    videoString = JsonUtils.getObjectBody(result.data + "", String.class);
                    Log.e("====", "videoString--" + videoString);
                    // sendVideo only runs with a video selected, so both lists being empty means
                    // the selection was cleared during the upload, and the post goes out without
                    // images. Otherwise sendImage uploads the cover image or images, then posts.
                    if (Bimp.tempSelectImg.size() == 0 && Bimp.tempSelectVideo.size() == 0) {
                        sendText(new ArrayList<String>(), videoString);
                    } else {
                        sendImage();
                    }
                } else {
                    dismissLoading();
                    Toast.makeText(CreateBoWenActivity.this, getResources().getString(R.string.send_huati_false),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @UiThread
    public void onEvent(Result res) {
        // Only addSocialBlog results are handled here. Success closes the compose flow through
        // clear(), while failure keeps the draft and shows a toast.
        if ("addSocialBlog".equals(res.tag)) {
            Log.e("====", "--------->" + res.statusNum);
            Log.e("====", "--------->" + res.error);
            Log.e("====", "--------->" + res.data);
            if (res != null && res.isSuccess()) {
                clear();
            } else {
                Toast.makeText(this, getResources().getString(R.string.send_huati_false), Toast.LENGTH_SHORT).show();
            }

            dismissLoading();
        }
        // Runs for every Result event, including events with other tags.
        videoString = "";
    }

    @Click({R.id.rl_tag, R.id.iv_tag})
    void opTag() {
        // On return, onResume rebuilds the tag line from HuaTiUtils.listTag.
        startActivity(HuaTiTagActivity_.class);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide-out animation on every finish, including the one from clear().
        overridePendingTransition(0, R.anim.activity_translate_out);
    }
}
