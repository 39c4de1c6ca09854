package com.dratevan.rest.model;

/**
 * Adds commentid, member_nick, mid and r_commentid to the MyComment fields.
 */
public class MyCommentList {// 我的评论数据模型
    public String vid;//视频id
    public String commentid;//评论id
    public String date_time;//评论时间
    public String video_title;//视频标题
    public String comment_content;//评论内容
    public String member_nick;//评论者昵称
    public String mid;
    public String r_commentid;//被回复者id
}
