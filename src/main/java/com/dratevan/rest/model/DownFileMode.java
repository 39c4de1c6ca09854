/*
 * Public-field record of a downloaded video's id, title, thumbnail and update time.
 */
package com.dratevan.rest.model;

public class DownFileMode {//下载文件界面数据模型
    public String vid;
    public String video_title;//视频标题
    public String video_thumb4;//缩略图
    public String video_update_time;
}
