/*
 * Public-field record of a viewed video: id, title, thumbnail and update time.
 */
package com.dratevan.rest.model;

public class LookHistoryMode {//查看历史页面数据模型
    public String vid;
    public String video_title;
    public String video_thumb4;//视频缩略图
    public String video_update_time;
}
