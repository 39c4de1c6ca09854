/*
 * Lists videos in two tabs over one SwipeListView: finished downloads under the inbox button and
 * running downloads under the outbox button. Finished rows come from the "videos" preference list
 * and are kept only when their video_path matches a path from Utils.getVideolist. Running rows are
 * built from the DownloadManager task map. Each tab has its own DownloadListAdapter whose swipe
 * action deletes a row, and onEvent rebuilds the running rows when a "downrefresh" Result arrives.
 * initBtn sets isDownLoading, which stops row clicks from opening the player while the running tab
 * is shown.
 */
package com.dratevan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dratevan.R;
import com.dratevan.adppter.DownloadListAdapter;
import com.dratevan.app.BaseActivity;
import com.dratevan.down.DownloadManager;
import com.dratevan.down.DownloadOperator;
import com.dratevan.down.DownloadTask;
import com.dratevan.rest.XSRestService;
import com.dratevan.rest.model.DownFileMode;
import com.dratevan.rest.model.Result;
import com.dratevan.rest.model.VideoDetail;
import com.dratevan.util.PreferencesUtil;
import com.dratevan.util.Utils;
import com.dratevan.widget.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_download)
public class MyDownloadActivity extends BaseActivity {
    @ViewById
    Button inbox_btn, outbox_btn;
    @ViewById
    SwipeListView skim_lv;
    @Bean
    XSRestService service;
    List<DownFileMode> mList = new ArrayList<>();
    @ViewById
    RelativeLayout layout_no_data;
    /**
     * Both lists back their adapters. They are cleared and refilled in place, never reassigned, so
     * the adapters keep seeing the current rows.
     */
    List<VideoDetail>downloading=new ArrayList<VideoDetail>();
    List<VideoDetail>downloaded=new ArrayList<VideoDetail>();
    DownloadListAdapter ingAdapter,edAdapter;
    public boolean isDownLoading=false;
    @AfterViews
    void afterViews() {
        Log.e("====","1");
        updateDowned();
        Log.e("====","2");
        // The swipe width from skim_lv tells the adapter how wide the right-hand action area is.
        // The last argument marks this adapter as the finished list.
        edAdapter= new DownloadListAdapter(this,downloaded,skim_lv.getRightViewWidth(),false);
        edAdapter.setOnRightItemClickListener(new DownloadListAdapter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, int position) {
                if (v.getId() == R.id.item_right) {
                    VideoDetail vd = downloaded.get(position);
                    // After deleting the thumbnail and video files, the remaining list is written
                    // back to "videos". Since downloaded holds only records with a matching local
                    // file, this also drops stored records whose files are gone.
                    Utils.DeleteLocalData(vd.video_thumb4, vd.video_path);
                    showToast("删除本地指定文件成功");
                    downloaded.remove(position);
                    PreferencesUtil.setPreferences(MyDownloadActivity.this, "videos", downloaded);
                    edAdapter.notifyDataSetChanged();
                }
            }
        });
        Log.e("====","3");
        uploadDownLoadingData();
        Log.e("====","4");
        ingAdapter= new DownloadListAdapter(this,downloading,skim_lv.getRightViewWidth(),true);
        ingAdapter.setOnRightItemClickListener(new DownloadListAdapter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, int position) {
                VideoDetail vd=downloading.get(position);
                if (v.getId() == R.id.item_right) {
                    // a running row's video_path is the task's address
                    DownloadManager.getInstance(MyDownloadActivity.this).deleteDownloadTask(vd.video_path);
                    showToast("删除成功");
                    downloading.remove(position);
                    ingAdapter.notifyDataSetChanged();
                }else if (v.getId() == R.id.progressBar){
                        showToast("下载完成");
                        updateDowned();
                        edAdapter.notifyDataSetChanged();
                }


            }
        });
        skim_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row clicks act only on the finished tab, so position indexes downloaded.
                if(!isDownLoading) {
                    Intent intent = new Intent(MyDownloadActivity.this, VideoPlayerActivity_.class);
                    intent.putExtra("videoUrl", downloaded.get(position).video_path);
                    intent.putExtra("bool", "0");
                    startActivity(intent);
                }
            }
        });
        Log.e("====","5");
        // The screen opens on the finished tab.
        inboxClick();
        Log.e("====","6");
    }
    /**
     * For each local path, the first record with an equal video_path is added, so downloaded
     * follows the order of Utils.getVideolist. For example, local paths [a, b] and records [b, a,
     * c] give [a, b], and c is dropped. If there are no records or no local files, the method
     * returns with the list empty.
     */
    private void updateDowned(){
        downloaded.clear();
        ArrayList<VideoDetail> edList=(ArrayList<VideoDetail>)PreferencesUtil.getPreferences(this, "videos");
        ArrayList<String>videos=(ArrayList<String>) Utils.getVideolist();
        int length=videos.size();
        if (edList==null||edList.isEmpty()||length<=0){
            return;
        }else{
            for (int i=0;i<length;i++) {
                for (VideoDetail record : edList) {
                    if (videos == null) {
                        continue;
                    } else if (videos.get(i) == null) {
                        continue;
                    }
                    String video = videos.get(i);
                    if (video.equals(record.video_path)) {
                        downloaded.add(record);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Each task is copied into a VideoDetail by reusing its fields: title for the chapter name,
     * thumb4 for the lesson name, vid for the lesson id, path for the URL and praise count for the
     * progress. Row order follows HashMap iteration, which Java does not guarantee.
     */
    private void uploadDownLoadingData(){
           downloading.clear();
        HashMap<DownloadTask, DownloadOperator> hashMap = DownloadManager.getInstance(this).getTaskOperators();
        Iterator<DownloadTask> iterator = hashMap.keySet().iterator();
        while (iterator.hasNext()){
            DownloadTask downLoadTask=iterator.next();
              VideoDetail video=new VideoDetail();
            video.video_title = downLoadTask.getChaptername();
            video.video_thumb4 = downLoadTask.getLessionname();
            video.vid=downLoadTask.getLessionid();
            video.video_path=downLoadTask.getUrl();
            video.video_praise_counts=downLoadTask.getProgress();
            downloading.add(video);
        }
    }

    @Click(R.id.rl_back)
    void onBack() {
        onBackPressed();
    }

    @Click(R.id.inbox_btn)
    void inboxClick() {
        initBtn(true);
        updateDowned();
        if (downloaded.isEmpty()) {
            skim_lv.setVisibility(View.GONE);
            layout_no_data.setVisibility(View.VISIBLE);
        } else {
            skim_lv.setVisibility(View.VISIBLE);
            skim_lv.setAdapter(edAdapter);
            layout_no_data.setVisibility(View.GONE);
        }
    }
    @Click(R.id.outbox_btn)
    void outClick() {
        initBtn(false);
        // The running list is not reloaded here. It shows what afterViews or the last
        // "downrefresh" built.
        if (downloading.isEmpty()) {
            skim_lv.setVisibility(View.GONE);
            layout_no_data.setVisibility(View.VISIBLE);
        } else {
            skim_lv.setVisibility(View.VISIBLE);
            skim_lv.setAdapter(ingAdapter);
            layout_no_data.setVisibility(View.GONE);
        }
    }

    private void initBtn(boolean in) {
        if (in) {
            inbox_btn.getBackground().setAlpha(255);
            inbox_btn.setTextColor(Color.rgb(255, 255, 255));
            outbox_btn.getBackground().setAlpha(0);
            outbox_btn.setTextColor(Color.rgb(148, 148, 148));
        } else {
            inbox_btn.getBackground().setAlpha(0);
            inbox_btn.setTextColor(Color.rgb(148, 148, 148));
            outbox_btn.getBackground().setAlpha(255);
            outbox_btn.setTextColor(Color.rgb(255, 255, 255));
        }
        // isDownLoading is true exactly while the running tab is selected.
        isDownLoading=!in;
    }

    @UiThread
    public void onEvent(Result res) {
        if ("downrefresh".equals(res.tag)) {
                uploadDownLoadingData();
                // The running adapter is notified even while the finished tab is shown, so its
                // rows are current when the user switches.
                ingAdapter.notifyDataSetChanged();

        }
    }

}
