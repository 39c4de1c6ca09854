package com.dratevan.rest.model;

/**
 * Adds vid and video_title to the comment fields; all values are strings.
 */
public class CommentListMode {
    public String commentid;//评论id
    public String member_avatar;//评论者头像图片地址
    public String member_nick;//评论者昵称
    public String vid;//视频id
    public String video_title;//视频标题
    public String comment_content;//评论内容
    public String date_time;
    public String mid;
    public String r_commentid;//被回复者id
}
