/*
 * Public-field record of a video entry, with hit count, duration and status all as strings.
 */
package com.dratevan.rest.model;

public class TuiJianVideo { //推荐视频数据模型
    public String vid;
    public String video_title;
    public String video_thumb4;
    public String video_hit_counts;
    public String video_time;
    public String status;
}
