/*
 * Public-field record of a comment: video title, video id, time and content.
 */
package com.dratevan.rest.model;

public class MyCommentMode {//我的评论数据模型
    public String video_title;
    public String vid;
    public String date_time;
    public String comment_content;
}
