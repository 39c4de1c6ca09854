/*
 * Public-field holder for a video's id, title, status and thumbnail.
 */
package com.dratevan.rest.model;

public class Ad {//推荐视频数据模型
    public String vid;
    public String video_title;
    public String status;
    public String video_thumb4;
}
