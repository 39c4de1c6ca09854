/*
 * Public-field record of a favorited video: id, thumbnail, title, update time and duration.
 */
package com.dratevan.rest.model;

public class FavoriteMode {//收藏页面数据模型
    public String vid;
    public String video_thumb4;//视频缩略图
    public String video_title;//视频标题
    public String video_update_time;
    public String video_time;//视频时间
}
