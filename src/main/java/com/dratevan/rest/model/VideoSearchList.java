/*
 * Public-field record of a search-result video; every value, counts and duration included, is a
 * string.
 */
package com.dratevan.rest.model;

public class VideoSearchList {//搜索页面数据模型
    public String vid;
    public String video_title;
    public String video_thumb4;
    public String video_hit_counts;
    public String video_time;//视频时间
    public String video_update_time;
    public String status;
}
